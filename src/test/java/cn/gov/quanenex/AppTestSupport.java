package cn.gov.quanenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.server.StubServer;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the server stand-in at Const.DOMAIN (once per JVM) and drives the app as its host does.
 */
public abstract class AppTestSupport {

	/**
	 * This field is static, so one server serves every test class in the JVM. MessageTest stops it
	 * and then replaces it.
	 */
	protected static StubServer server;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		// The server starts only on the first test. Later tests reuse it on the port taken from
		// Const.DOMAIN.
		if (server == null) {
			server = StubServer.start(URI.create(Const.DOMAIN).getPort());
		}
	}

	@After
	public void closeActivities() {
		// Newest first, so an activity is destroyed before the one that opened it. An activity
		// that already finished throws, and the exception is skipped.
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished
			}
		}
	}

	/** The manifest's launcher activity, created the way the launcher starts it. */
	protected Activity launchApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try {
			return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() creates, starts and resumes the activity, so it is visible when returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Opens the activity that the given one asked for last. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in as a user does: the drawer's login entry, LoginActivity, the name and password, the button. */
	protected void login(Activity main, String name, String password) {
		main.findViewById(R.id.login_btn).performClick();
		final Activity login = follow(main);
		((EditText) login.findViewById(R.id.user_edit)).setText(name);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		// Any new toast counts as the answer, so a failed login also ends the wait.
		final int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn).performClick();
		waitFor("the login answer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	/** The requests for this method that the app has sent and not yet got an answer for. */
	protected static List<Request<?>> sent(final String method) {
		final List<Request<?>> requests = new ArrayList<Request<?>>();
		// The filter always returns false, so cancelAll cancels nothing and only walks the queued
		// requests. Example: method=login matches ?method=login&x=1 but not method=loginX.
		VolleyUtil.get().cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				if (request.getUrl().matches(".*[?&]method=" + method + "(&.*)?")) {
					requests.add(request);
				}
				return false;
			}
		});
		return requests;
	}

	/** Runs the main looper, where Volley delivers its answers, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// Gives up after 15 s. An exception from the condition fails the test at once.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The texts of the visible TextViews below a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// GONE and INVISIBLE views hide their whole subtree. Empty TextViews are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
