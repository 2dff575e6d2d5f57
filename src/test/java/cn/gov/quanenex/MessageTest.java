/*
 * Each test logs in, opens the drawer's message list and waits for its rows, then works the rows
 * and MessageDetailActivity with clicks, typed text and synthetic touches. Rows are addressed by
 * data index: helpers add the list's header count and subtract the first visible position. layout
 * measures the list at 480 by 2000 so its rows exist as child views before they are read. One test
 * stops the shared server and starts it again, since AppTestSupport starts it only while the field
 * is null.
 */
package cn.gov.quanenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.logic.model.Message;
import cn.gov.quanenex.server.StubServer;
import cn.gov.quanenex.ui.DetailsActivity;
import cn.gov.quanenex.ui.LoginActivity;
import cn.gov.quanenex.ui.MessageDetailActivity;
import cn.gov.quanenex.utils.PopwindowsUtil;

import com.android.volley.Request;
import com.google.gson.Gson;

import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer's "message" screen against the stand-in. zhangsan has 301 (reply + receipt), 302 (linked article 1002)
 * and 303; the server keeps replies for the whole run, so only one test replies (to 301).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestSupport {

	/**
	 * Indexes into the texts of a message row: the sender comes first and the title third.
	 */
	private static final int SENDER = 0, TITLE = 2;

	@Test
	public void listsTheMessagesAndRepliesToOne() throws Exception {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		ListView list = openMessages(main, 3);
		// Row 2 is message 303, which has no reply yet.
		TextView state = (TextView) row(list, 2).findViewById(R.id.state_text);
		assertEquals("未回复", state.getText().toString());
		assertEquals(main.getResources().getColor(R.color.rgb_fe8f01), state.getCurrentTextColor());
		assertEquals(0, item(list, 2).getStatus());

		// Opening message 301 marks it read, status 1.
		Activity detail = openRow(main, list, 0);
		assertEquals(1, item(list, 0).getStatus());
		// texts reads the detail's visible texts in view order: title, sender, time, body, receipt
		// label.
		List<String> shown = texts(detail.findViewById(R.id.message_srv));
		assertEquals("请按时报送年度检查考核材料", shown.get(0));
		assertEquals("律师工作管理处", shown.get(1));
		assertEquals("2015-03-02 09:30", shown.get(2));
		assertTrue(shown.get(3).startsWith("请于4月30日前"));
		assertEquals("回执", shown.get(4));
		// 301 asks for a receipt, so the yes/no choice and the reply box show, and the article
		// link does not.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.show_yesorno).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.msg_news_link_rel).getVisibility());
		EditText reply = (EditText) detail.findViewById(R.id.content_edt);
		assertEquals(View.VISIBLE, reply.getVisibility());

		reply.setText("已收到，按时报送");
		((RadioButton) detail.findViewById(R.id.no_radio)).setChecked(true);
		final int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.right_text).performClick();
		// the session goes in the cookie, not in the URL
		Request<?> sent = sent("replyNoti").get(0);
		String session = ((AppApplication) main.getApplication()).getAccount().getResult().getSessionid();
		// The URL is the failure message, so a failed check shows what was sent.
		assertFalse(sent.getUrl(), sent.getUrl().contains(session));
		assertEquals("JSESSIONID=" + session, sent.getHeaders().get("Cookie"));
		waitFor("the reply's answer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// A successful reply closes the detail; the list is laid out again so row 0 shows its new
		// state.
		assertTrue(detail.isFinishing());
		layout(list);
		state = (TextView) row(list, 0).findViewById(R.id.state_text);
		assertEquals("已回复", state.getText().toString());
		assertEquals(main.getResources().getColor(R.color.rgb_909090), state.getCurrentTextColor());
		// Only the replied row changes; message 302 still reads as unanswered.
		assertEquals("未回复", ((TextView) row(list, 1).findViewById(R.id.state_text)).getText().toString());

		Activity again = openRow(main, list, 0);
		reply = (EditText) again.findViewById(R.id.content_edt);
		// Reopened, the stored reply and choice show but can no longer be edited or sent.
		assertEquals("已收到，按时报送", reply.getText().toString());
		assertFalse(reply.isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.right_text).getVisibility());
		RadioButton no = (RadioButton) again.findViewById(R.id.no_radio);
		assertTrue(no.isChecked());
		assertFalse(no.isEnabled());
	}

	@Test
	public void aReplyThatCannotBeSentSaysSoAndEndsTheWait() {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		Activity detail = openRow(main, openMessages(main, 3), 2);
		// A stopped server makes the reply fail at the network level.
		server.stop();
		try {
			final int toasts = ShadowToast.shownToastCount();
			detail.findViewById(R.id.right_text).performClick();
			waitFor("the failure", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts;
				}
			});
		} finally {
			// Restarted in finally so later tests find it running: startServer skips any non-null
			// field.
			server = StubServer.start(URI.create(Const.DOMAIN).getPort());
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// The wait popup's static field is cleared after the failure.
		assertNull(ReflectionHelpers.getStaticField(PopwindowsUtil.class, "mPopupWindow"));
		assertFalse(detail.isFinishing());

		// a wait shown again shows the new caller's text
		View window = detail.getWindow().getDecorView();
		PopwindowsUtil.showPopwindows(detail, "登录中..", window);
		View shown = PopwindowsUtil.showPopwindows(detail, "", window).getContentView();
		assertEquals("", ((TextView) shown.findViewById(R.id.msg_text)).getText().toString());
		// Closed here so no popup outlives the test.
		PopwindowsUtil.dismissPopwindows();
	}

	@Test
	public void aLinkedArticleOpensInTheDetails() {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		Activity detail = openRow(main, openMessages(main, 3), 1);
		// 302 links an article, so neither the reply box nor the choice shows.
		assertEquals(View.GONE, detail.findViewById(R.id.content_edt).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.show_yesorno).getVisibility());
		assertEquals("关于做好春节期间法律援助值班工作的通知",
				((TextView) detail.findViewById(R.id.msg_news_link)).getText().toString());

		detail.findViewById(R.id.msg_news_link_rel).performClick();
		Activity article = follow(detail);
		assertTrue(article instanceof DetailsActivity);
		final WebView web = (WebView) article.findViewById(R.id.wb_details);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				// The article counts as loaded once loadDataWithBaseURL has been called on the
				// WebView.
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("关于做好春节期间法律援助值班工作的通知"));
	}

	@Test
	public void anExpiredSessionAsksForALoginAndTheLoginReloads() {
		final Activity main = launchApp();
		login(main, "lisi", "abc123");
		AppApplication app = (AppApplication) main.getApplication();
		// Replaces the account with a session id the server does not know, so the next request
		// gets code 2.
		app.setAccount(new Gson().fromJson("{\"result\":{\"sessionid\":\"EXPIRED\"}}", Account.class));
		main.findViewById(R.id.message_btn).performClick();
		final int toasts = ShadowToast.shownToastCount();
		waitFor("the server's code 2", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("登陆已经过期,请重新登陆", ShadowToast.getTextOfLatestToast());
		// Code 2 clears the account and starts LoginActivity.
		assertNull(app.getAccount());
		Activity login = follow(main);
		assertTrue(login instanceof LoginActivity);

		((EditText) login.findViewById(R.id.user_edit)).setText("lisi");
		((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		ListView list = messageList(main);
		// After the new login the message list reloads with lisi's single message.
		waitFor("lisi's message after the login", countIs(list, 1));
		layout(list);
		assertEquals("执业证年度注册提醒", texts(row(list, 0)).get(TITLE));
	}

	@Test
	public void loadMoreAddsThePageAfterAndRefreshStartsAgain() {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		final ListView list = openMessages(main, 3);
		// The footer is the list's last child view.
		final TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		// The footer's text changes as soon as it is clicked, before any answer.
		assertEquals("正在加载", footer.getText().toString());
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return footer.getText().toString().equals("查看更多");
			}
		});
		// Subtracting the header and footer leaves three rows: page 2 added none to zhangsan's
		// three.
		assertEquals(3, list.getAdapter().getCount() - 2);

		final TextView header = (TextView) list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// One large move, from y 10 to 600, is sent straight to onTouchEvent and pulls the header
		// far enough to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		assertEquals("正在刷新", header.getText().toString());
		waitFor("page 1 again", new Callable<Boolean>() {
			public Boolean call() {
				// The header's text returning to its idle label marks the end of the refresh.
				return header.getText().toString().equals("下拉刷新");
			}
		});
		layout(list);
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertEquals("律师工作管理处", texts(row(list, 0)).get(SENDER));
	}

	private ListView messageList(Activity main) {
		return (ListView) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.left_drawer_item_message)).getView()
				.findViewById(R.id.xlistview_list);
	}

	/** The drawer's "message" entry; waits for the given number of rows. */
	private ListView openMessages(Activity main, int rows) {
		main.findViewById(R.id.message_btn).performClick();
		ListView list = messageList(main);
		waitFor(rows + " messages", countIs(list, rows));
		layout(list);
		return list;
	}

	private static Callable<Boolean> countIs(final ListView list, final int rows) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Counts data rows only: e.g. 5 adapter positions minus one header and one footer
				// make 3.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		};
	}

	/** Taps a row and waits for the message detail it opens. */
	private Activity openRow(Activity main, ListView list, int i) {
		// Adapter position of data row i, which performItemClick expects.
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), position, list.getItemIdAtPosition(position));
		final Activity detail = follow(main);
		assertTrue(detail instanceof MessageDetailActivity);
		waitFor("the message", new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.message_srv).getVisibility() == View.VISIBLE;
			}
		});
		layout(list);
		return detail;
	}

	/** A row's message (the host's Paint keeps no fake-bold flag, so unread shows as status 0 here). */
	private static Message.MessageItem item(ListView list, int i) {
		return (Message.MessageItem) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	private static View row(ListView list, int i) {
		// Child index of data row i; valid only while that row is on screen.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static void layout(View v) {
		// An exact 480 by 2000 size, tall enough that the few rows here are all laid out.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
	}
}
