/*
 * Robolectric tests for the drawer's lawyer screen, a pager with a lawyer tab and a law-office
 * tab. Each list offers paging, pull-to-refresh, a keyword box that highlights matches, a senior
 * query dialog and a detail screen. Each screen test starts at lawyerScreen, which waits until
 * both tabs hold ten rows from the server, then drives views with clicks, typed text and synthetic
 * touch events. The helpers locate tab fragments by tag, read the adapter's items through names or
 * the rows on screen through shown, and poll with waitFor, which runs the main looper where
 * answers arrive.
 */
package cn.gov.quanenex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.quanenex.logic.adapter.LawFirmAdapter;
import cn.gov.quanenex.logic.adapter.LawyerAdapter;
import cn.gov.quanenex.logic.model.Law;
import cn.gov.quanenex.logic.model.Layer;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LawyerSearchTest extends AppTestSupport {

	/**
	 * The lawyer tab's first page in server order; clearing the keyword and refreshing both come
	 * back to exactly these ten.
	 */
	private static final List<String> LAWYERS = asList("陈志明", "陈晓红", "黄伟", "林晓燕", "刘建国", "王海涛", "张丽",
			"李振华", "周敏", "陈国栋");

	/**
	 * The office tab's first page, used the same way.
	 */
	private static final List<String> OFFICES = asList("广东南粤律师事务所", "广州珠江律师事务所", "广东羊城律师事务所",
			"广州天河正平律师事务所", "广东鹏城律师事务所", "深圳前海明德律师事务所", "深圳福田公信律师事务所", "深圳罗湖法正律师事务所",
			"佛山禅城律师事务所", "广东顺德明法律师事务所");

	@Test
	public void lawyersPageSearchAndOpenADetail() {
		Activity main = lawyerScreen();
		Fragment lawyers = page(main, 0);
		// Page two raises the lawyer list from 10 to 14 rows.
		loadMoreThenRefresh(lawyers, 14);
		// 梁国强 is not among the ten rows loaded, so the final expected set comes from the server's
		// keyword query, not only from filtering the loaded rows.
		type(lawyers, "国", "刘建[国]", "陈[国]栋", "梁[国]强");
		clear(lawyers, LAWYERS);
		// With no rows given, the wait ends only when no row on screen has a lawyer_text view.
		type(lawyers, "无此人");

		// The dialog is read after its positive button; on the lawyer tab its lawyer_lay section
		// is hidden, while the office tab shows it.
		assertEquals(View.GONE, senior(lawyers, "陈", "深圳", null).findViewById(R.id.laywer_lay).getVisibility());
		waitForNames(lawyers, asList("陈国栋"));
		Activity detail = openFirstRow(main, lawyers);
		waitForText(detail, R.id.lawyer_name);
		// subList(1, 13) skips the first visible text on the screen and keeps the next twelve: the
		// title plus eleven fields.
		assertEquals(asList("律师详情", "姓名: 陈国栋", "性别: 男", "民族: 中国", "学历: 硕士", "事务所: 广东鹏城律师事务所",
				"执业状态: 正常执业", "考核情况: 0", "营业证号 :A20100101010", "执业证取得日期 :2010-12-20",
				"资格证号: 14403201210001010", "资格证取得日期: 2012-07-01"), texts(detail.findViewById(R.id.title).getRootView()).subList(1, 13));
	}

	@Test
	public void lawOfficesPageSearchAndOpenADetail() {
		Activity main = lawyerScreen();
		Fragment offices = page(main, 1);
		loadMoreThenRefresh(offices, 12);
		Dialog dialog = senior(offices, "律师", "佛山", "佛山");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.laywer_lay).getVisibility());
		waitForNames(offices, asList("佛山禅城律师事务所", "佛山南海诚信律师事务所", "佛山岭南律师事务所"));
		Activity detail = openFirstRow(main, offices);
		waitForText(detail, R.id.law_lawOfficeName);
		assertEquals(asList("律所详情", "事务所: 佛山禅城律师事务所", "佛山市禅城区祖庙路33号", "负责人: 梁国强", "执业证号: 24406200010090009",
				"组织形式: 合伙所", "成立时间: 2000-07-07", "状态: 正常执业", "考核情况: 0", "办公电话: 0757-83009001",
				"传真: 0757-83009002", "邮箱: chancheng@example.cn", "邮编: 528000"), texts(detail.findViewById(R.id.title).getRootView()).subList(1, 14));
		detail.findViewById(R.id.back).performClick();

		// the office list filters its own rows at once too: the last no-match answer may come after the test
		type(offices, "南", "广东[南]粤律师事务所", "佛山[南]海诚信律师事务所", "佛山岭[南]律师事务所");
		clear(offices, OFFICES);
		type(offices, "无此所");
	}

	@Test
	public void aRowWithoutANameNeverMatchesAKeyword() {
		Law.LawItem office = new Law.LawItem();
		Layer.LayerItem lawyer = new Gson().fromJson("{\"name\":\"陈国栋\"}", Layer.LayerItem.class);
		// The same unnamed item appears twice, so both copies must be dropped for the count to
		// reach 0.
		final LawFirmAdapter offices = new LawFirmAdapter(RuntimeEnvironment.getApplication(), asList(office, office));
		final LawyerAdapter lawyers = new LawyerAdapter(RuntimeEnvironment.getApplication(), asList(new Layer.LayerItem(), lawyer));
		offices.getFilter().filter("南");
		lawyers.getFilter().filter("国");
		// Filter work runs off the main thread and publishes through the main looper, so the
		// counts are polled.
		waitFor("both filters", new Callable<Boolean>() {
			public Boolean call() {
				return offices.getCount() == 0 && lawyers.getCount() == 1;
			}
		});
	}

	@Test
	public void tabsSwitchByClickAndSwipeAndKeepTheirLists() {
		Activity main = lawyerScreen();
		View root = screen(main).getView();
		ViewPager pager = find(root, ViewPager.class);
		// The tab views sit inside the first child of the scrolling tab strip.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.scrollingtabs)).getChildAt(0);
		int selected = main.getResources().getColor(R.color.rgb_1977bd);

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tabs)).getCurrentTextColor());
		View window = main.getWindow().getDecorView();
		// A rightward drag across the window, from x 40 to 300, goes back from tab 1 to tab 0.
		swipe(window, 40, 300);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(selected, ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tabs)).getCurrentTextColor());
		swipe(window, 300, 40);
		assertEquals(1, pager.getCurrentItem());

		// Both tab fragments stay attached under the same pager after the switching, and their
		// lists still hold their first pages.
		assertSame(pager, page(main, 0).getView().getParent());
		assertSame(pager, page(main, 1).getView().getParent());
		assertEquals(LAWYERS, names(page(main, 0)));
		assertEquals(OFFICES, names(page(main, 1)));
	}

	@Test
	public void aKeywordPagesAndRefreshesItsOwnQuery() {
		Fragment offices = page(lawyerScreen(), 1);
		loadMore(offices, 12);
		// the whole list filtered at once shows 12; the query's first page 10
		((EditText) offices.getView().findViewById(R.id.keyword_edit)).setText("律师");
		waitForNames(offices, OFFICES);
		// The keyword's query pages and refreshes on its own: loading more gives 12 and pulling
		// down returns the ten.
		loadMoreThenRefresh(offices, 12);
	}

	@Test
	public void aSeniorQueryByCityAloneListsAllItsLawyers() {
		Fragment lawyers = page(lawyerScreen(), 0);
		senior(lawyers, "", "佛山", null);
		waitForNames(lawyers, asList("梁国强", "何志坚", "冯丽华", "邓文"));
	}

	/** The drawer's lawyer entry, once both tabs show their first page. */
	private Activity lawyerScreen() {
		final Activity main = launchApp();
		main.findViewById(R.id.lawyer_btn).performClick();
		waitFor("both first pages", new Callable<Boolean>() {
			public Boolean call() {
				// page(main, 1) is checked first because the office tab's fragment may not exist
				// yet; && stops before names reads its view.
				return page(main, 1) != null && names(page(main, 0)).size() == 10 && names(page(main, 1)).size() == 10;
			}
		});
		return main;
	}

	private static Fragment screen(Activity main) {
		// The lawyer screen fragment is tagged with the drawer item's label string.
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.left_drawer_item_lawyer));
	}

	private static Fragment page(Activity main, int position) {
		ViewPager pager = find(screen(main).getView(), ViewPager.class);
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so a tab is found by its index.
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}

	/** The footer loads the next page; pulling the list down shows the first page again. */
	private static void loadMoreThenRefresh(Fragment page, int all) {
		List<String> first = names(page);
		loadMore(page, all);
		// Loading more keeps the first ten rows in place and appends after them.
		assertEquals(first, names(page).subList(0, 10));
		ListView list = list(page);
		long t = SystemClock.uptimeMillis();
		// A pull-down on the list: down at y 50, fifteen moves in steps of 20 up to 350, then up
		// there, with event times rising along with y.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 350; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 350, 0));
		// The refresh has to drop the extra pages and show the first page again.
		waitForNames(page, first);
	}

	private static void loadMore(final Fragment page, final int all) {
		ListView list = list(page);
		// The last adapter position is the footer; clicking the view returned for it triggers the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor("the next page", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact total, e.g. 14 lawyers after a 10-row first page.
				return names(page).size() == all;
			}
		});
	}

	/** Types into the keyword box and waits for the rows shown, the red part in brackets. */
	private static void type(Fragment page, String keyword, final String... rows) {
		((EditText) page.getView().findViewById(R.id.keyword_edit)).setText(keyword);
		final ListView list = list(page);
		waitFor("the rows for \"" + keyword + "\"", new Callable<Boolean>() {
			public Boolean call() {
				// Rows are compared in screen order; intermediate results keep the wait going
				// until the final set shows.
				return shown(list).equals(asList(rows));
			}
		});
	}

	private static void clear(Fragment page, List<String> all) {
		((EditText) page.getView().findViewById(R.id.keyword_edit)).setText("");
		waitForNames(page, all);
	}

	private static Dialog senior(Fragment page, String name, String city, String office) {
		page.getView().findViewById(R.id.query_btn).performClick();
		// The latest dialog is the query dialog the button just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		((EditText) dialog.findViewById(R.id.city)).setText(city);
		if (office != null)
			((EditText) dialog.findViewById(R.id.lawyer_offlice)).setText(office);
		dialog.findViewById(R.id.base_dialog_positive).performClick();
		return dialog;
	}

	private Activity openFirstRow(Activity main, Fragment page) {
		ListView list = list(page);
		// The first data row sits at the adapter position equal to the header count.
		list.performItemClick(list.getChildAt(1), list.getHeaderViewsCount(), 0);
		return follow(main);
	}

	private static void waitForText(final Activity detail, final int id) {
		waitFor("the detail", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(id)).getText().length() > 0;
			}
		});
	}

	private static void waitForNames(final Fragment page, final List<String> names) {
		waitFor("the names " + names, new Callable<Boolean>() {
			public Boolean call() {
				return names(page).equals(names);
			}
		});
	}

	private static void swipe(View view, int from, int to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		// step is +20 or -20 by direction, and n numbers the moves so that each comes 10 ms after
		// the one before; swipe(40, 300) sends thirteen moves, at x 60 to 300, and the up at t +
		// 140.
		int step = from < to ? 20 : -20, n = 1;
		for (int x = from + step; from < to ? x <= to : x >= to; x += step)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * n++, MotionEvent.ACTION_MOVE, x, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * n, MotionEvent.ACTION_UP, to, 300, 0));
		// Runs whatever the main looper has due within the next second, so the pager's work from
		// the gesture has finished before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.mListView);
	}

	/** The names the list's adapter holds now. */
	private static List<String> names(Fragment page) {
		ListView list = list(page);
		List<String> out = new ArrayList<String>();
		// getCount includes header and footer positions; their items are of neither type and add
		// no name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Layer.LayerItem)
				out.add(((Layer.LayerItem) item).getName());
			if (item instanceof Law.LawItem)
				out.add(((Law.LawItem) item).getLawOfficeName());
		}
		return out;
	}

	/** The rows on screen, each red part in brackets. */
	private static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a lawyer_text view are skipped.
			TextView row = (TextView) list.getChildAt(i).findViewById(R.id.lawyer_text);
			if (row == null)
				continue;
			StringBuilder text = new StringBuilder(row.getText());
			if (row.getText() instanceof Spanned) {
				Spanned s = (Spanned) row.getText();
				// The end bracket goes in first so the start offset still points at the right
				// char: "刘建国" with a span over 2..3 becomes "刘建[国]"; empty spans are ignored.
				for (ForegroundColorSpan red : s.getSpans(0, s.length(), ForegroundColorSpan.class))
					if (s.getSpanEnd(red) > s.getSpanStart(red))
						text.insert(s.getSpanEnd(red), ']').insert(s.getSpanStart(red), '[');
			}
			out.add(text.toString());
		}
		return out;
	}

	private static <T> T find(View view, Class<T> type) {
		// Depth-first search: returns the view itself if it matches, else the first match among
		// its descendants, or null if there is none.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
