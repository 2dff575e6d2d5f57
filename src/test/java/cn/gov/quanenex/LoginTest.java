package cn.gov.quanenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.gov.quanenex.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void loginShowsTheMembersEntries() {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		AppApplication app = (AppApplication) main.getApplication();
		assertTrue(app.getAccount().getResult().getSessionid().length() > 0);
		assertEquals("注销", ((TextView) main.findViewById(R.id.login_btn)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.vote_btn).getVisibility());
	}

	@Test
	public void aWrongPasswordFails() {
		Activity main = launchApp();
		login(main, "zhangsan", "wrong");
		assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(((AppApplication) main.getApplication()).getAccount());
	}
}
