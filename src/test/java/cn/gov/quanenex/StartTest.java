/*
 * Checks the state right after launch: the main activity and application classes, the notices
 * title, the selected drawer entry, the hidden message button, and that the server's notice and
 * column names appear.
 */
package cn.gov.quanenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.ui.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void startsOnTheNoticesWithTheDrawerAndTheServersColumns() {
		final Activity main = launchApp();
		assertTrue(main instanceof MainActivity);
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		assertEquals("通知通告", ((TextView) main.findViewById(R.id.title_recent)).getText().toString());
		View drawer = main.findViewById(R.id.dynamic_btn);
		assertTrue(drawer.isSelected());
		// With no one logged in, the message entry is gone from the drawer.
		assertEquals(View.GONE, main.findViewById(R.id.message_btn).getVisibility());

		waitFor("the first notices", new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for a known notice title marks that the server's first page is bound.
				return texts(main.findViewById(R.id.content)).contains("关于开展2015年度律师事务所年度检查考核工作的通知");
			}
		});
		List<String> shown = texts(main.findViewById(R.id.content));
		assertTrue(shown.toString(), shown.contains("通知公告") && shown.contains("法规文件"));
	}
}
