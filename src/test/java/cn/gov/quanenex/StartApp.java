/*
 * Runs the app's startup as a single test that can also be launched as a plain program. main hands
 * the class to JUnitCore, prints each failure's trace, and exits with 0 on success and 1
 * otherwise.
 */
package cn.gov.quanenex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the server stand-in and the app in Robolectric, its host here, prints what the first
 * screen shows and saves it as target/first-screen.png. Run with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestSupport {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final Activity main = launchApp();
		waitFor("the notices", new Callable<Boolean>() {
			public Boolean call() {
				// More than four texts means the tab labels and notice rows together have
				// appeared.
				return texts(main.findViewById(R.id.content)).size() > 4;
			}
		});
		System.out.println("Server stand-in: " + cn.gov.quanenex.common.Const.DOMAIN);
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_recent)).getText());
		// The drawer's labels are read from the login button's parent, which holds the drawer
		// entries.
		System.out.println("Drawer: " + texts((View) main.findViewById(R.id.login_btn).getParent()));
		System.out.println("Notices (tabs, then rows): " + texts(main.findViewById(R.id.content)));
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw produce real pixels, and the bitmap takes the decor
		// view's size, set by the 360×640 dp qualifier.
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/first-screen.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/first-screen.png");
	}
}
