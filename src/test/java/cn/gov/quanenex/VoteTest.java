/*
 * Walks the vote feature as a logged-in user. voteList logs in and opens the vote list; open taps
 * a row and returns the started VoteActivity once its content is visible; tap picks answers by
 * view id; and results opens the result view and maps each answer's label to its bar's count. Bars
 * are found by a depth-first walk of the question layout, and the label is the view just before
 * each bar in its row. Requests are checked through sent, so a refused action shows up as an empty
 * list for its request name.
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.gov.quanenex.app.AppApplication;
import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.view.VoteProgress;
import cn.gov.quanenex.ui.DetailsActivity;
import cn.gov.quanenex.ui.LoginActivity;
import cn.gov.quanenex.ui.VoteActivity;

import com.android.volley.Request;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Votes as a user casts them. The server keeps its votes for the whole run, and a user votes once per vote:
 * only lisi votes, and only on vote 1; zhangsan reads vote 2 and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest extends AppTestSupport {

	/**
	 * Titles of the votes in the server's list, used to find rows and to wait for content.
	 */
	private static final String VOTE1 = "法律服务满意度调查";
	private static final String VOTE2 = "《广东省法律援助条例》修订意见征集";
	private static final String VOTE3 = "公共法律服务中心开放时间调查";

	/** Logs in, opens the drawer's vote entry and waits for the list's first page. */
	private ListView voteList(Activity main, String user, String password) {
		login(main, user, password);
		main.findViewById(R.id.vote_btn).performClick();
		// The vote screen is the fragment tagged with the drawer entry's string, and its list
		// carries the xlistview_list id.
		final ListView list = (ListView) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.left_drawer_item_vote)).getView().findViewById(R.id.xlistview_list);
		waitFor("the vote list", new Callable<Boolean>() {
			public Boolean call() {
				// VOTE2's title appearing is taken as the sign that the first page is bound.
				return texts(list).contains(VOTE2);
			}
		});
		return list;
	}

	/** Taps the list row with this title and opens the VoteActivity it starts, once its vote has loaded. */
	private VoteActivity open(Activity main, ListView list, String title) {
		// Only laid-out children are searched, and the adapter position is the first visible
		// position plus the child index, so the title has to be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(title)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		// vote_show_srv becomes visible once the vote's content has loaded, and that is the
		// readiness signal waited on.
		final VoteActivity vote = (VoteActivity) follow(main);
		waitFor("the vote", new Callable<Boolean>() {
			public Boolean call() {
				return vote.findViewById(R.id.vote_show_srv).getVisibility() == View.VISIBLE;
			}
		});
		return vote;
	}

	/** Taps the result button and reads each answer's bar. */
	private Map<String, Integer> results(final VoteActivity vote) {
		vote.findViewById(R.id.vote_result_btn).performClick();
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				// The bars are created when the results arrive, so finding at least one marks them
				// as loaded.
				return bars(vote.findViewById(R.id.vote_auto_lay), new ArrayList<VoteProgress>()).size() > 0;
			}
		});
		// A LinkedHashMap keeps layout order, which the tests' string comparisons rely on.
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (VoteProgress bar : bars(vote.findViewById(R.id.vote_auto_lay), new ArrayList<VoteProgress>())) {
			ViewGroup row = (ViewGroup) bar.getParent();
			// The answer's label is the sibling directly before the bar in its row.
			String answer = ((TextView) row.getChildAt(row.indexOfChild(bar) - 1)).getText().toString();
			out.put(answer, bar.getProgress());
		}
		return out;
	}

	/** Taps the answer with this id (answer ids are view ids among the questions). */
	private static void tap(Activity vote, int answer) {
		// Searching under vote_auto_lay limits the lookup to the generated questions.
		vote.findViewById(R.id.vote_auto_lay).findViewById(answer).performClick();
	}

	/**
	 * Collects depth-first into out, so bars come in layout order.
	 */
	private static List<VoteProgress> bars(View view, List<VoteProgress> out) {
		if (view instanceof VoteProgress) {
			out.add((VoteProgress) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bars(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void waitForToast(String what, final String text) {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// Matches only when the most recent toast has exactly this text.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Events go straight to the list, in the list's own coordinates at x = 50, as seven events
		// 10 ms apart that end at t + 60.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void theListShowsTheVotesRefreshesAndEndsWithNotMore() {
		Activity main = launchApp();
		final ListView list = voteList(main, "zhangsan", "123456");
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains(VOTE1) && shown.contains("有效期：2015-03-01 至 2015-04-30"));

		// Pulling 380 pixels down starts a refresh, which shows the loading hint at once.
		drag(list, 20, 400);
		assertTrue(texts(list).contains(main.getString(R.string.xlistview_header_hint_loading)));
		waitFor("the refreshed list", new Callable<Boolean>() {
			public Boolean call() {
				return texts(list).contains(list.getContext().getString(R.string.xlistview_header_hint_normal));
			}
		});
		// Three votes remain after the refresh, counted without the header and footer.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The footer is the last laid-out child and shows the normal hint while more may still
		// load.
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		assertEquals(main.getString(R.string.xlistview_footer_hint_normal), footer.getText().toString());
		footer.performClick();
		// With everything loaded, clicking the footer only shows the not_more toast and sends no
		// page request.
		assertEquals(main.getString(R.string.not_more), ShadowToast.getTextOfLatestToast());
		assertTrue(sent("listWebInvestExam").isEmpty());
	}

	@Test
	public void withoutALiveSessionTheListOpensLogin() throws Exception {
		Activity main = launchApp();
		login(main, "zhangsan", "123456");
		String session = ((AppApplication) main.getApplication()).getAccount().getResult().getSessionid();
		// the session ends on the server (as when it expires)
		new URL(String.format(Const.LOGOUT, session)).openStream().close();
		main.findViewById(R.id.vote_btn).performClick();
		waitForToast("the expiry", "登陆已经过期,请重新登陆");
		assertTrue(follow(main) instanceof LoginActivity);
		// The expired account is cleared from the application.
		assertNull(((AppApplication) main.getApplication()).getAccount());
	}

	@Test
	public void aFullAnswerIsCountedOnceAndItsReplyIsKept() {
		Activity main = launchApp();
		ListView list = voteList(main, "lisi", "abc123");
		VoteActivity vote = open(main, list, VOTE1);
		List<String> shown = texts(vote.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(VOTE1, "\t 为改进全省法律服务工作，现开展满意度调查，欢迎参与。",
				"律师工作管理处", "发起时间 : 2015-03-01", "截止时间 : 2015-06-30", "已投20票",
				"单选", "您对我省律师服务总体是否满意？", "基本满意", "多选", "律师事务所现场咨询")));
		// Answer 12 belongs only to the single-choice question, so the multi-choice question is
		// still unanswered and commit is refused without a request.
		tap(vote, 12);
		vote.findViewById(R.id.vote_commit_btn).performClick();
		assertEquals("有未选中投票", ShadowToast.getTextOfLatestToast());
		assertTrue(sent("submitWebInvestExam").isEmpty());

		// 21 and 23 are two answers to the multi-choice question.
		tap(vote, 21);
		tap(vote, 23);
		((EditText) vote.findViewById(R.id.content_edt)).setText("希望 增加夜间咨询");
		vote.findViewById(R.id.vote_commit_btn).performClick();
		List<Request<?>> urls = sent("submitWebInvestExam");
		assertEquals(1, urls.size());
		// Questions are sent as question-answer pairs joined by semicolons, with several answers
		// to one question joined by commas: 1-12;2-21,23. The reply is form-encoded in UTF-8, so
		// 希望 becomes %E5%B8%8C%E6%9C%9B and the space after it becomes a plus.
		assertTrue(urls.get(0).getUrl(), urls.get(0).getUrl().contains("webInvestExamId=1&questionAndAnswer=1-12;2-21,23&replyContent=%E5%B8%8C%E6%9C%9B+"));
		waitForToast("the server's answer", "投票成功");
		assertTrue(vote.isFinishing());

		// Reopening the same vote after voting shows the count risen from 20 to 21, commit hidden,
		// and the reply shown read-only.
		vote = open(main, list, VOTE1);
		assertTrue(texts(vote.getWindow().getDecorView()).contains("已投21票"));
		assertFalse(vote.findViewById(R.id.vote_commit_btn).isShown());
		EditText reply = (EditText) vote.findViewById(R.id.content_edt);
		assertEquals("希望 增加夜间咨询", reply.getText().toString());
		assertFalse(reply.isEnabled());
		// the seed's 12, 6, 2 and 9, 14, 7, 4, each chosen answer one more
		assertEquals("{满意=12, 基本满意=7, 不满意=2, 12348法律服务热线=10, 网站和手机客户端=14, 律师事务所现场咨询=8, 基层法律服务所=4}",
				results(vote).toString());
	}

	@Test
	public void theResultButtonShowsEachAnswersCountAndShare() {
		Activity main = launchApp();
		ListView list = voteList(main, "zhangsan", "123456");
		VoteActivity vote = open(main, list, VOTE2);
		// Before the results are shown, the vote offers three radio buttons, one per answer.
		assertEquals(3, radios(vote.findViewById(R.id.vote_auto_lay)));
		Map<String, Integer> counts = results(vote);
		// The result view replaces the radio buttons, and commit is hidden.
		assertEquals(0, radios(vote.findViewById(R.id.vote_auto_lay)));
		assertFalse(vote.findViewById(R.id.vote_commit_btn).isShown());
		assertEquals("{赞成=6, 不赞成=1, 无所谓=1}", counts.toString());
		List<VoteProgress> bars = bars(vote.findViewById(R.id.vote_auto_lay), new ArrayList<VoteProgress>());
		for (VoteProgress bar : bars) {
			// Each bar's maximum is the total vote count, 6 + 1 + 1 = 8.
			assertEquals(8, bar.getMax());
		}
		// The label is read by reflection from the bar's textName field: 6 of 8 votes is 75%.
		assertEquals(" 6票(75%)", ReflectionHelpers.<String>getField(bars.get(0), "textName"));

		// nobody has voted on vote 3 yet: each share is 0%
		results(vote = open(main, list, VOTE3));
		bars = bars(vote.findViewById(R.id.vote_auto_lay), new ArrayList<VoteProgress>());
		// With a total of zero, the share is shown as 0%.
		assertEquals(" 0票(0%)", ReflectionHelpers.<String>getField(bars.get(0), "textName"));
	}

	@Test
	public void theLinkedArticleOpensInDetails() {
		Activity main = launchApp();
		VoteActivity vote = open(main, voteList(main, "zhangsan", "123456"), VOTE2);
		// The link row opens DetailsActivity for the article tied to the vote.
		vote.findViewById(R.id.vote_news_link_rel).performClick();
		final DetailsActivity details = (DetailsActivity) follow(vote);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) details.findViewById(R.id.wb_details))
						.getLastLoadDataWithBaseURL();
				// page is null until the activity loads HTML, so it is checked before its data is
				// read.
				return page != null && page.data.contains("《广东省法律援助条例》修订工作座谈会在广州召开");
			}
		});
	}

	private static int radios(View view) {
		// Counts the view itself when it is a radio button, then adds the counts of its
		// descendants.
		int n = view instanceof RadioButton ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += radios(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}
}
