/*
 * Drives the notices screen, article details, picture viewer and attachment download through the
 * views of the launched app, checking what the server's data produces on screen. Views are found
 * by walking the layout: tabs finds a screen's tab strip from its fragment tag, pager reaches the
 * ViewPager beside it, page resolves the pager's current fragment, and list reads that page's
 * XListView. Because list follows the pager's current page, it must be called again after the
 * pager moves. Gestures go through move and touch, which build MotionEvents in window coordinates,
 * then run the main looper and draw the window so scrolling settles before anything is asserted.
 */
package cn.gov.quanenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.gov.quanenex.common.Const;
import cn.gov.quanenex.framework.view.imageshow.ImageShowViewPager;
import cn.gov.quanenex.framework.view.imageshow.TouchImageView;
import cn.gov.quanenex.framework.view.xlistview.XListView;
import cn.gov.quanenex.logic.model.News;
import cn.gov.quanenex.server.StubServer;
import cn.gov.quanenex.ui.DetailsActivity;
import cn.gov.quanenex.ui.ImageShowActivity;
import cn.gov.quanenex.utils.FileUtil;
import cn.gov.quanenex.utils.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends AppTestSupport {

	@Test
	public void noticesShowTheServersColumnsListPagesAndFollowTheTabs() throws Exception {
		// Seeds the cached column list with a single stale column, so the assertions below show
		// that the server's three columns replace it, both on screen and in the cache file.
		File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "noticelist");
		FileUtil.writeStringToFile("{\"result\":{\"items\":[{\"id\":\"101\",\"name\":\"旧栏目\"}]}}", cache.getPath());
		// a write that fails (onto a folder) gives no file
		assertNull(FileUtil.stringToFile("{}", cache.getParent()));
		// The byte writer answers a folder path the same way, with null.
		assertNull(FileUtil.byteToFile(new byte[1], cache.getParent()));
		final Activity main = launchApp();
		final ViewGroup tabs = tabs(main, R.string.left_drawer_item_dynamic);
		waitFor("the server's columns", () -> texts(tabs).size() == 3);
		assertEquals(Arrays.asList("通知公告", "工作动态", "法规文件"), texts(tabs));
		// The cache file is rewritten from the server's answer, so it now holds the third column's
		// name.
		assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("法规文件"));

		final XListView list = list(main, R.string.left_drawer_item_dynamic);
		// Rows exclude the list's header and footer, so the first page is ten notices.
		waitFor("the first page", () -> rows(list) == 10);
		assertEquals("1001", item(list, 0).getId());
		// Clicking the adapter's last position requests the next page, which here adds two rows,
		// taking the count from 10 to 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer
		waitFor("the second page", () -> rows(list) == 12);
		assertEquals("1012", item(list, 11).getId());
		// A 300-pixel pull down from near the top of the list triggers a refresh, which reloads
		// page one and drops the second page's rows.
		drag(list, 10, 100, 10, 400);
		waitFor("the refreshed first page", () -> rows(list) == 10);

		// Tapping the second tab moves the pager to item 1; list is resolved again below because
		// it follows the pager's current page.
		tabs.getChildAt(1).performClick();
		ViewPager pager = pager(main, R.string.left_drawer_item_dynamic);
		assertEquals(1, pager.getCurrentItem());
		final XListView second = list(main, R.string.left_drawer_item_dynamic);
		waitFor("the second column", () -> rows(second) > 0);
		assertEquals("1021", item(second, 0).getId());
		// A leftward swipe of 250 pixels advances the pager from item 1 to item 2.
		drag(pager, 300, 100, 50, 100);
		assertEquals(2, pager.getCurrentItem());
		// Only the selected tab shows its iv_tabs indicator; the previously selected tab's
		// indicator becomes invisible rather than gone.
		assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.iv_tabs).getVisibility());
		assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(R.id.iv_tabs).getVisibility());
	}

	@Test
	public void delegateColumnsKeepTheirPagesInTheirOwnPager() {
		final Activity main = launchApp();
		// Logs in, then fills the lawyer screen's pager before switching to the delegate screen,
		// so three screens hold pagers at the same time.
		login(main, "zhangsan", "123456");
		main.findViewById(R.id.lawyer_btn).performClick();
		waitFor("the lawyer pages", () -> pager(main, R.string.left_drawer_item_lawyer).getChildCount() > 0);
		main.findViewById(R.id.news_btn).performClick();
		assertEquals("代表专栏", texts(main.findViewById(R.id.title_recent)).get(0));
		final ViewGroup tabs = tabs(main, R.string.left_drawer_item_news);
		waitFor("the delegate columns", () -> texts(tabs).size() == 2);
		final XListView list = list(main, R.string.left_drawer_item_news);
		waitFor("the delegate articles", () -> rows(list) == 3);
		assertEquals("2011", item(list, 0).getId());
		// For each screen, the fragment tagged for its pager's current item must sit inside that
		// same pager, which shows no screen's pages were attached to another screen's pager.
		for (int tag : new int[] { R.string.left_drawer_item_news, R.string.left_drawer_item_dynamic, R.string.left_drawer_item_lawyer }) {
			ViewPager pager = pager(main, tag);
			assertSame(pager, page(main, pager).getView().getParent());
		}
	}

	@Test
	public void anArticleShowsItsContentAndARightSwipeGoesBack() {
		DetailsActivity details = openFirstNotice();
		// The WebView shadow records the HTML the activity passed to loadDataWithBaseURL, so the
		// article text is read back from it.
		String page = shadowOf(web(details)).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] { "<h1>关于开展2015年度律师事务所年度检查考核工作的通知</h1>", "2015-03-02", "律师工作管理处", "4月30日前报送" }) {
			assertTrue(part, page.contains(part));
		}
		// A drag of 400 pixels to the right with only 10 pixels of vertical drift counts as the
		// back swipe.
		drag(details.getWindow().getDecorView(), 50, 300, 450, 310);
		assertTrue(details.isFinishing());
	}

	@Test
	public void anArticleNoLongerAvailableSaysSoAndClosesAfterTwoSeconds() {
		// The server reports article 1023 as no longer valid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("ConnectedWebInfoId", "1023");
		final Activity details = open(DetailsActivity.class, intent);
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("该信息已失效，2秒后将关闭页面！", ShadowToast.getTextOfLatestToast());
		// The activity stays open until the main looper's clock is advanced by the full two
		// seconds.
		assertFalse(details.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(details.isFinishing());
	}

	@Test
	public void aClickedPictureOpensThePicturesAtItWhichPageAndZoom() {
		DetailsActivity details = openFirstNotice();
		ShadowWebView web = shadowOf(web(details));
		// onPageFinished is called by hand because no page finishes loading under Robolectric; the
		// call makes the activity inject the script that routes image clicks to the imagelistner
		// interface.
		web.getWebViewClient().onPageFinished(web(details), "about:blank");
		assertTrue(web.getLastLoadedUrl().matches("javascript:.*imagelistner.openImage\\(imgurl,this.src\\).*"));
		String content = web.getLastLoadDataWithBaseURL().data;
		String pic1 = find(content, "<img src=\"([^\"]*pic1.png)\""), pic2 = find(content, "<img src=\"([^\"]*pic2.png)\"");
		((DetailsActivity.JavascriptI) web.getJavascriptInterface("imagelistner")).openImage(pic1 + "," + pic2 + ",", pic2);

		// openImage was given the comma-joined list with a trailing comma, plus the clicked src;
		// the empty trailing entry is not passed on, and pic2's index in the list becomes the
		// position.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList(pic1, pic2), next.getStringArrayListExtra("infos"));
		assertEquals(1, next.getIntExtra("position", -1));
		Activity show = open(ImageShowActivity.class, next);
		ImageShowViewPager pager = (ImageShowViewPager) show.findViewById(R.id.image_show_pager);
		// Idling lets the pager apply its starting position before that position is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		final TouchImageView second = pager.mCurrentView;
		waitFor("the picture", () -> second.getDrawable() != null);
		// A 250-pixel swipe to the right moves back to the first picture, whose unzoomed view
		// still lets the pager scroll.
		drag(pager, 50, 300, 300, 300);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(pager.mCurrentView != second && pager.mCurrentView.pagerCanScroll());
		// The two fingers on x = 160 start 180 pixels apart and end 300 apart, a spread of about
		// 1.67 times that zooms the picture.
		move(pager.mCurrentView, new float[] { 160, 145, 160, 325 }, new float[] { 160, 85, 160, 385 }); // fingers apart
		assertFalse(pager.mCurrentView.pagerCanScroll());
		// With the picture zoomed, pagerCanScroll is false, so this leftward drag pans the image
		// and the page stays at 0.
		drag(pager, 200, 300, 150, 300); // pans the zoomed picture
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void anAttachmentIsSavedWithProgressAndOpenedWhenThereIsStorage() throws Exception {
		final DetailsActivity details = openFirstNotice();
		String url = find(shadowOf(web(details)).getLastLoadDataWithBaseURL().data, "<a href=\"([^\"]*)\"");
		assertTrue(url, url.startsWith(Const.DOMAIN));
		DownloadListener link = shadowOf(web(details)).getDownloadListener();
		// External storage is not mounted at this point, so the download is refused with a toast.
		link.onDownloadStart(url, "", "attachment", "text/plain", 0);
		assertEquals("存储卡不存在或不可用,下载失败", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The saved copy is expected under the SD card storage path as notice.txt.
		final File file = new File(Util.getSDCardStoragePath(), "notice.txt");
		link.onDownloadStart(url, "", "attachment", "text/plain", 0);
		// peek leaves the started intent queued so that getNextStartedActivity can still read it
		// below; its arrival marks the download as finished and the file as opened.
		waitFor("the opened file", () -> shadowOf(details).peekNextStartedActivity() != null);
		// The saved bytes must equal the resource the server serves for this attachment.
		assertArrayEquals(Files.readAllBytes(Paths.get(StubServer.class.getResource("files/notice.txt").toURI())),
				Files.readAllBytes(file.toPath()));
		// Exactly one notification is posted by the end, titled as finished.
		List<Notification> shown = shadowOf((NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("下载完成", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
	}

	private DetailsActivity openFirstNotice() {
		Activity main = launchApp();
		final XListView list = list(main, R.string.left_drawer_item_dynamic);
		waitFor("the notices", () -> rows(list) > 0);
		// The position equal to the header count is the first notice row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		final DetailsActivity details = (DetailsActivity) follow(main);
		// The article counts as shown once the activity has handed HTML to the WebView.
		waitFor("the article", () -> shadowOf(web(details)).getLastLoadDataWithBaseURL() != null);
		return details;
	}

	/**
	 * Returns group 1 of the first match, and fails the test, naming the pattern, when nothing
	 * matches.
	 */
	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	private static WebView web(Activity details) {
		return (WebView) details.findViewById(R.id.wb_details);
	}

	/** The tab views of a screen (a drawer entry's fragment). */
	private static ViewGroup tabs(Activity main, int tag) {
		// Screens are fragments tagged with their drawer entry's string, and the tab views sit in
		// the first child of the scrollingtabs view.
		View screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(main.getString(tag)).getView();
		return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.scrollingtabs)).getChildAt(0);
	}

	private static ViewPager pager(Activity main, int tag) {
		// The pager is taken as the second child of the tab strip's grandparent, so this depends
		// on that exact layout nesting.
		return (ViewPager) ((ViewGroup) tabs(main, tag).getParent().getParent()).getChildAt(1);
	}

	private static Fragment page(Activity main, ViewPager pager) {
		// Builds the tag FragmentPagerAdapter gives its fragments from the pager's id and the
		// current position used as the item id; this matches as long as the adapter keeps item ids
		// equal to positions.
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
	}

	/** The list of the shown page of a screen. */
	private static XListView list(Activity main, int tag) {
		return (XListView) page(main, pager(main, tag)).getView().findViewById(R.id.xlistview_list);
	}

	private static int rows(XListView list) {
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static News.NewsItem item(XListView list, int row) {
		// Row 0 maps to adapter position getHeaderViewsCount(), skipping the headers.
		return (News.NewsItem) list.getAdapter().getItem(row + list.getHeaderViewsCount());
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		move(view, new float[] { x0, y0 }, new float[] { x1, y1 });
	}

	/** One or two fingers (x, y pairs in the view) moved in 0.1 s, then the screen settles. */
	private static void move(View view, float[] from, float[] to) {
		// Every event shares this down time, and later events are stamped relative to it.
		long t = SystemClock.uptimeMillis();
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT (8) gives 256, which marks pointer index 1 in
		// the POINTER_DOWN and POINTER_UP actions.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, t, t, MotionEvent.ACTION_DOWN, from[0], from[1]);
		// A second finger exists only when from holds four values; it goes down after the first
		// one.
		if (from.length > 2)
			touch(view, t, t, MotionEvent.ACTION_POINTER_DOWN | second, from);
		float[] at = from.clone();
		// The move takes five steps of 20 ms; at step i each coordinate is from + (to − from)·i/5,
		// so step 5 lands exactly on to. For example, x from 300 to 50 passes 250, 200, 150, 100,
		// 50.
		for (int i = 1; i <= 5; i++) {
			for (int k = 0; k < at.length; k++)
				at[k] = from[k] + (to[k] - from[k]) * i / 5;
			touch(view, t, t + 20 * i, MotionEvent.ACTION_MOVE, at);
		}
		// The second finger lifts first, because ACTION_UP has to be the last pointer's release.
		if (to.length > 2)
			touch(view, t, t + 100, MotionEvent.ACTION_POINTER_UP | second, to);
		touch(view, t, t + 100, MotionEvent.ACTION_UP, to[0], to[1]);
		// Advancing the looper by a second lets flings, page settling and delayed callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = view.getRootView(); // it draws twice: a scroll ends, then the pages settle
		for (int i = 0; i < 2; i++) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** A touch at points in the view's coordinates, given to its window as the screen does. */
	private static void touch(View view, long down, long t, int action, float... xy) {
		int[] at = new int[2];
		// The view's position in its window turns view coordinates into window ones; for example,
		// a view at (0, 120) turns (10, 100) into (10, 220).
		view.getLocationInWindow(at);
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(p[i] = new MotionEvent.PointerProperties()).id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = at[0] + xy[2 * i];
			c[i].y = at[1] + xy[2 * i + 1];
		}
		// Dispatching to the root rather than to the view lets parents hit-test and intercept as
		// with a real touch. The trailing arguments set no meta or button state, precision 1,
		// device 0, and no edge flags, source or flags.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
