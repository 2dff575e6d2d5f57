/*
 * Robolectric tests of signing in and out through the drawer against the test server. They cover
 * the members' entries that appear after login, the account surviving a rerun of the application's
 * onCreate, wrong and empty input, the session ending on the server, and the drawer's toggling and
 * back-key handling. Requests are checked while Volley still holds them, and the server is queried
 * directly over HTTP with a session cookie.
 */
package cn.gov.quanenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.utils.MD5Util;

import com.android.volley.Request;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void loginShowsTheMembersEntriesAndOutlivesARestart() {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		AppApplication app = (AppApplication) main.getApplication();
		Account account = app.getAccount();
		// The session id comes from the server's answer, so any non-empty id passes.
		assertTrue(account.getResult().getSessionid().length() > 0);
		assertEquals("注销", ((TextView) main.findViewById(R.id.login_btn)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.vote_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.news_btn).getVisibility());

		// Rerunning onCreate rebuilds the account; a different object with the same session id
		// shows it was restored, not merely kept.
		app.onCreate();
		assertNotSame(account, app.getAccount());
		assertEquals(account.getResult().getSessionid(), app.getAccount().getResult().getSessionid());
	}

	@Test
	public void aWrongPasswordFailsAndEmptyFieldsSendNothing() throws Exception {
		Activity main = launchApp();
		login(main, "zhangsan", "wrong");
		assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		// A failed login leaves no account behind.
		assertNull(((AppApplication) main.getApplication()).getAccount());

		main.findViewById(R.id.login_btn).performClick();
		Activity login = follow(main);
		login.findViewById(R.id.login_btn).performClick();
		// The empty name is reported before the password is looked at.
		assertEquals(main.getString(R.string.user_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_edit)).setText("zhangsan");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(main.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		// Rejected input keeps the login screen open.
		assertFalse(login.isFinishing());

		// the name and the password's MD5 go in the request's body, not in its URL
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Read straight after the click, before the looper delivers the answer; sent cancels
		// nothing.
		Request<?> request = sent("login").get(0);
		assertEquals(Const.LOGIN, request.getUrl());
		assertEquals("loginName=zhangsan&password=" + MD5Util.md5("123456"), new String(request.getBody()));
	}

	@Test
	public void logoutEndsTheSessionAndHidesTheMembersEntries() throws Exception {
		final Activity main = launchApp();
		login(main, "lisi", "abc123");
		final String session = ((AppApplication) main.getApplication()).getAccount().getResult().getSessionid();
		main.findViewById(R.id.news_btn).performClick();
		assertEquals("代表专栏", ((TextView) main.findViewById(R.id.title_recent)).getText().toString());

		main.findViewById(R.id.login_btn).performClick();
		assertNull(((AppApplication) main.getApplication()).getAccount());
		assertEquals("登录", ((TextView) main.findViewById(R.id.login_btn)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.message_btn).getVisibility());
		// Logging out while on the news page brings the title back to the notices page.
		assertEquals("通知通告", ((TextView) main.findViewById(R.id.title_recent)).getText().toString());
		// Logout reaches the server asynchronously, so the old session is polled until a
		// message-list request made with it gets code 2.
		waitFor("the server to end the session", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(String.format(Const.MESSAGE_LIST, 1), "JSESSIONID=" + session).contains("\"code\":2");
			}
		});
	}

	@Test
	public void theDrawerOpensShowsEachScreenAndBackClosesItThenAsksOnce() {
		Activity main = launchApp();
		View lawyer = main.findViewById(R.id.lawyer_btn);
		// top_head toggles the drawer; isShown follows its visibility.
		main.findViewById(R.id.top_head).performClick();
		assertTrue(lawyer.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertFalse(lawyer.isShown());

		main.findViewById(R.id.top_head).performClick();
		lawyer.performClick();
		assertFalse(lawyer.isShown());
		assertEquals("律师查询", ((TextView) main.findViewById(R.id.title_recent)).getText().toString());
		assertTrue(lawyer.isSelected());
		assertFalse(main.findViewById(R.id.dynamic_btn).isSelected());

		main.findViewById(R.id.top_head).performClick();
		// With the drawer open, the first back only closes it; the second warns and the third
		// finishes.
		back(main);
		assertFalse(lawyer.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity activity) {
		// Activity acts on back at the key-up of a tracked key-down, so both events are sent, and
		// then posted work runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String get(String url, String cookie) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("Cookie", cookie);
		InputStream in = connection.getInputStream();
		try {
			// The \A delimiter makes the whole body one token; an empty body would make next()
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
