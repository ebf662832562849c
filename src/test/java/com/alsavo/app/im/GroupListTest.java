/*
 * Robolectric tests for the groups tab of the IM main screen. openTab signs a user in, starts the
 * screen and waits for four rows: a refresh header at position 0 and groups g1 to g3 at 1 to 3.
 * joined reads a row's flag and row finds a row by group name. Tests cover joined labels,
 * refreshing from cache then network, failure and retry through the cover layer, and tapping a
 * group to open its conversation or be asked to join it.
 */
package com.alsavo.app.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.StubServer;
import com.alsavo.app.im.model.DDIMGroupInfo;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends StubServer {

	IMMainActivity activity;
	ListView list;

	void openTab(String user) throws Exception {
		signIn(user);
		activity = IMMainTest.start();
		waitFor(() -> activity.findViewById(R.id.group_list) != null);
		list = ((ListViewLayout) activity.findViewById(R.id.group_list)).getListView();
		waitFor(() -> list.getCount() == 4);
	}

	boolean joined(int row) {
		return ((DDIMGroupInfo) list.getItemAtPosition(row)).isJoin();
	}

	View row(String name) throws Exception {
		waitFor(() -> findText(list, name) != null);
		// Returns the whole row, so its second child holds the joined label.
		return (View) findText(list, name).getParent();
	}

	@Test
	public void listsGroupsThenRefreshesFromCacheAndNetwork() throws Exception {
		openTab("alice");
		assertEquals("已加入", ((TextView) ((ViewGroup) row("读书群")).getChildAt(1)).getText());
		assertEquals("未加入", ((TextView) ((ViewGroup) row("摄影群")).getChildAt(1)).getText());
		TextView header = (TextView) list.getChildAt(0);
		assertTrue(header.getText().toString().startsWith("上次刷新 "));

		String token = DDUserSharePreference.getSp().getToken();
		post("group/quit", "groupId=g3&accessToken=" + token);
		header.performClick();
		// Right after the tap the list still shows the cached state with g3 joined; the network
		// result flips it later.
		assertTrue(joined(3));
		waitFor(() -> !joined(3));
		assertEquals(4, list.getCount());

		post("group/quit", "groupId=g1&accessToken=" + token);
		// The group-quit broadcast alone makes the tab reload.
		activity.sendBroadcast(new Intent(IMContext.ACTION_GROUP_QUIT));
		waitFor(() -> !joined(1));

		// Signed out, a refresh keeps the four rows already shown.
		DDUserSharePreference.getSp().saveUser(null, null);
		header.performClick();
		assertEquals(4, list.getCount());
	}

	@Test
	public void unreachableOrRefusedShowsFailureWhichRetries() throws Exception {
		openTab("alice");
		// The cover layer is the list layout's second child.
		View cover = ((ViewGroup) activity.findViewById(R.id.group_list)).getChildAt(1);
		stopServer();
		list.getChildAt(0).performClick();
		waitFor(() -> findText(cover, "加载失败，点击重试") != null);
		// Tapping the failure text retries, and the cover hides once the restarted server answers.
		startServer();
		findText(cover, "加载失败，点击重试").performClick();
		waitFor(() -> !cover.isShown());

		// A bad token makes the server refuse; its message is toasted along with the failure text.
		DDUserSharePreference.getSp().saveUser(DDUserSharePreference.getSp().getUser(), "expired");
		list.getChildAt(0).performClick();
		waitFor(() -> findText(cover, "加载失败，点击重试") != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOpensAJoinedGroupOrAsksToJoinIt() throws Exception {
		// This user has joined g2 only, so g2 opens at once and g3 and g1 ask to join.
		openTab("carol");
		row("摄影群").performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The query is stripped to compare the conversation URI base; group id and title are
		// checked as parameters.
		assertEquals("rong://com.alsavo.app.im/conversation/group", open.getData().buildUpon().clearQuery().toString());
		assertEquals("g2", open.getData().getQueryParameter("targetId"));
		assertEquals("摄影群", open.getData().getQueryParameter("title"));

		row("读书群").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否加入群组", shadowOf(ask).getMessage());
		// Declining closes the dialog and opens nothing.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ask.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		row("读书群").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting swaps the question for a progress dialog that stays up until the join request
		// ends.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("targetId=g3"));
		waitFor(() -> joined(3));

		row("徒步群").performClick();
		// Joining g1 on the server before confirming makes the app's own join fail, so only a
		// failure toast follows.
		post("group/join", "groupId=g1&accessToken=" + DDUserSharePreference.getSp().getToken());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !refused.isShowing());
		assertEquals("加入失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
