/*
 * Opens settings from the main screen and checks two things: feedback is validated and then stored
 * by the server, and help and about start views of the server's pages. openSettings is the shared
 * entry point: it launches the app, taps the settings button and returns the activity that click
 * started.
 */
package cn.gov.quanenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.ui.FeedbackActivity;
import cn.gov.quanenex.ui.SettingsActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	private Activity openSettings() {
		Activity main = launchApp();
		main.findViewById(R.id.setting_btn).performClick();
		Activity settings = follow(main);
		assertTrue(settings instanceof SettingsActivity);
		return settings;
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsNotSent() {
		Activity settings = openSettings();
		settings.findViewById(R.id.settings_feedback).performClick();
		final Activity feedback = follow(settings);
		assertTrue(feedback instanceof FeedbackActivity);
		// The server's feedback list persists across tests, so the count before submitting marks
		// where this test's entry lands.
		final int stored = server.feedback().size();

		((EditText) feedback.findViewById(R.id.feedback_title)).setText("建议");
		// With empty content the submit is refused with the content hint, and the screen stays
		// open.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("查询律师 & 律所=方便");
		// The content holds & and =, so the stored value proves the form encoding survives the
		// round trip.
		feedback.findViewById(R.id.submit).performClick();
		// thanked once the server has stored it
		waitFor("the server's answer", new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals(feedback.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().size() > stored);
		Map<String, String> entry = server.feedback().get(stored);
		assertEquals("建议", entry.get("title"));
		assertEquals("查询律师 & 律所=方便", entry.get("content"));
		// The device name and app version are added by the app, not typed by the user.
		assertEquals(Build.MODEL, entry.get("deviceName"));
		assertEquals("1.0", entry.get("appVersion"));
	}

	@Test
	public void helpAndAboutOpenTheServersPages() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.settings_help).performClick();
		// getNextStartedActivity removes the intent it returns, so each intent is read right after
		// its own click.
		Intent help = shadowOf(settings).getNextStartedActivity();
		settings.findViewById(R.id.settings_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(Const.USER_HELP, help.getDataString());
		assertEquals(Const.USER_ABOUT, about.getDataString());
		// The help address must answer with an HTML page.
		assertTrue(LoginTest.get(Const.USER_HELP, "").contains("<html"));
	}
}
