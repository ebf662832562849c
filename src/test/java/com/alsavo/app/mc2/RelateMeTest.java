/*
 * Robolectric tests for the paged SeekhelpRelateMe list screen. start builds the activity, finds
 * its list layout as the second child of the content root and the cover layer inside that, and can
 * wait for a full first page: a header plus LIST_PAGE_COUNT rows. Tests cover the themed bar and
 * cache reuse, loading further pages when scrolled to the end, and the failure states.
 */
package com.alsavo.app.mc2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsavo.app.StubServer;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelateMeTest extends StubServer {

	SeekhelpRelateMe activity;
	ListView list;
	View cover;

	static ListViewLayout layout(SeekhelpRelateMe activity) {
		return (ListViewLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	void start(boolean waitForRows) throws Exception {
		activity = Robolectric.buildActivity(SeekhelpRelateMe.class).setup().get();
		ListViewLayout layout = layout(activity);
		list = layout.getListView();
		cover = layout.getChildAt(1);
		if (waitForRows) {
			// Later asserts expect 11 here, that is one header plus ten rows per page.
			waitFor(() -> list.getCount() == 1 + SeekhelpUtil.LIST_PAGE_COUNT);
		}
	}

	void scrollToEnd() throws Exception {
		list.setSelection(list.getCount() - 1);
		// Idling the looper lets the scroll listener fire and request the next page.
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void firstPageShowsUnderItsBarAndIsCachedForTheNextStart() throws Exception {
		signIn("alice");
		start(true);
		assertNotNull(findText(list, "回复了你的求助"));
		View title = findText(activity.getWindow().getDecorView(), "我的消息");
		assertEquals(SeekhelpFragment.getThemeColor(), ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
		assertNotNull(findText(activity.getWindow().getDecorView(), "返回"));

		// Clearing leaves only the header; a new activity first shows the 11 rows cached before
		// the clear, then the network's empty result.
		findText(activity.getWindow().getDecorView(), "清空").performClick();
		waitFor(() -> list.getCount() == 1);
		SeekhelpRelateMe cached = Robolectric.buildActivity(SeekhelpRelateMe.class).create().get();
		ListView cachedList = layout(cached).getListView();
		assertEquals(11, cachedList.getCount());
		waitFor(() -> cachedList.getCount() == 1);
		stopServer();
		startServer();
	}

	@Test
	public void endOfListLoadsTheNextPageUntilAShortOrEmptyOne() throws Exception {
		signIn("alice");
		start(true);
		scrollToEnd();
		// The second page holds three rows, 11 + 3 = 14; being short of a full page it ends
		// paging, so the next scroll makes no request and no toast.
		waitFor(() -> list.getCount() == 14);
		scrollToEnd();
		Thread.sleep(300);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		start(true);
		// Clearing on the server before scrolling makes the next page empty, which shows the
		// no-more-data toast and keeps the 11 rows.
		post("seekhelp/relateme/clear", "accessToken=" + DDUserSharePreference.getSp().getToken());
		scrollToEnd();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(activity.getString(com.alsavo.ui.R.string.seekhelp2_no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(11, list.getCount());
		stopServer();
		startServer();
	}

	@Test
	public void failuresShowFailureOrTheServersRefusal() throws Exception {
		// Signed out, the screen shows the empty layer with the server's refusal toasted; clearing
		// gets the same refusal as a second toast.
		start(false);
		waitFor(() -> findText(cover, "暂无内容") != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		findText(activity.getWindow().getDecorView(), "清空").performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		stopServer();
		try {
			start(false);
			// With the server down the cover shows the failure text; finally restarts it for later
			// tests.
			waitFor(() -> findText(cover, "加载失败，点击重试") != null);
		} finally {
			startServer();
		}
	}
}
