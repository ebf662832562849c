/*
 * Robolectric tests for the IM main screen and the static IMContext it drives. start builds the
 * activity, shows checks whether a layer is visible, and covers looks for text in the cover layer.
 * Tests trace the screen's states: the login layer when signed out, token fetch and connect before
 * the tabbed main layout, refusals or bad data ending on the failure or blacklist layer, the empty
 * layer when no IM app key is set, and reactions to user-info broadcasts. The last test checks
 * that group and user data reach the kit's providers and that receivers go away on destroy.
 */
package com.alsavo.app.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsavo.app.StubServer;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.login.LoginActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.view.DDViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class IMMainTest extends StubServer {

	static IMMainActivity start() {
		return Robolectric.buildActivity(IMMainActivity.class).setup().get();
	}

	static boolean shows(IMMainActivity activity, int layer) {
		return activity.findViewById(layer).getVisibility() == View.VISIBLE;
	}

	static boolean covers(IMMainActivity activity, String text) {
		return findText(activity.findViewById(R.id.coverlayer_layout), text) != null;
	}

	@Test
	public void signedOutShowsLoginLayerWhoseButtonOpensSignIn() {
		// Signed out, only the login layer is visible, and its button starts LoginActivity.
		IMMainActivity activity = start();
		assertTrue(shows(activity, R.id.login_layout));
		assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.coverlayer_layout).getVisibility());
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInGetsTokenConnectsAndShowsTabsThenReusesTheToken() throws Exception {
		signIn("alice");
		IMMainActivity activity = start();
		waitFor(() -> shows(activity, R.id.main_layout));
		// The fetched IM token is saved to preferences and the kit reports a connected status.
		String token = DDUserSharePreference.getSp().getIMToken();
		assertNotNull(token);
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		assertNotNull(findText(activity.findViewById(R.id.columns_view), "会话"));
		// Tapping the second tab title moves the pager to page 1.
		findText(activity.findViewById(R.id.columns_view), "群组").performClick();
		assertEquals(1, ((DDViewPager) activity.findViewById(R.id.pager_view)).getCurrentItem());

		boolean[] connected = {false};
		// With a live connection connectIM calls onSuccess before returning; the assert right
		// after depends on that.
		IMContext.connectIM("not-asked-when-connected", new IMContext.ConnectListener() {
			public void onSuccess() {
				connected[0] = true;
			}

			public void onFail(String err) {
			}

			public void onHint(String err) {
			}
		});
		assertTrue(connected[0]);

		IMMainActivity again = start();
		waitFor(() -> shows(again, R.id.main_layout));
		// A second start reuses the saved token instead of fetching a new one.
		assertEquals(token, DDUserSharePreference.getSp().getIMToken());
	}

	@Test
	public void refusedSavedTokenIsClearedAndTheFailureLayerRetriesWithANewOne() throws Exception {
		signIn("alice");
		// A stale token is refused on connect: the screen clears it, toasts the incorrect-token
		// text and shows the failure layer, whose tap fetches a fresh token.
		DDUserSharePreference.getSp().saveIMToken("stale");
		IMMainActivity activity = start();
		waitFor(() -> covers(activity, "加载失败，点击重试"));
		assertEquals(IMContext.TOKEN_INCORRECT, ShadowToast.getTextOfLatestToast());
		assertNull(DDUserSharePreference.getSp().getIMToken());
		findText(activity.findViewById(R.id.coverlayer_layout), "加载失败，点击重试").performClick();
		waitFor(() -> shows(activity, R.id.main_layout));
		assertNotEquals("stale", DDUserSharePreference.getSp().getIMToken());
		assertNotNull(DDUserSharePreference.getSp().getIMToken());
	}

	@Test
	public void tokenRefusalsShowBlacklistOrFailure() throws Exception {
		// This user's refusal is a blacklist result, shown as its own cover text instead of the
		// failure text.
		signIn("mallory");
		IMMainActivity blacklisted = start();
		waitFor(() -> covers(blacklisted, "您已被禁止使用该功能"));

		DDUserBean stranger = DDUserSharePreference.getSp().getUser();
		// An unknown member id makes the server refuse the token request, and its message is
		// toasted.
		stranger.memberId = "nobody";
		DDUserSharePreference.getSp().saveUser(stranger, "none");
		IMMainActivity refused = start();
		waitFor(() -> covers(refused, "加载失败，点击重试"));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		stopServer();
		// A plain Python file server on the same port answers with non-JSON, which the screen
		// reports as a parse error.
		Process notJson = start("-m", "http.server", "--bind", "127.0.0.1");
		try {
			IMMainActivity garbled = start();
			waitFor(() -> covers(garbled, "加载失败，点击重试"));
			assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
		} finally {
			notJson.destroy();
			notJson.waitFor();
			// Restarts the API server even when an assert fails, so later tests and the class
			// teardown find it running.
			startServer();
		}
	}

	@Test
	public void noImKeyShowsTheEmptyLayerSignedInOrNot() throws Exception {
		// An empty IM app key shows the empty layer and hides the login layer; signing in later
		// does not change that.
		DDConfig.appConfig.appInfo.rcAppKey = "";
		IMMainActivity activity = start();
		assertTrue(covers(activity, "暂无内容"));
		assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
		signIn("alice");
		assertTrue(covers(activity, "暂无内容"));
	}

	@Test
	public void userInfoBroadcastFollowsSignOutAndSignIn() throws Exception {
		signIn("alice");
		IMMainActivity activity = start();
		waitFor(() -> shows(activity, R.id.main_layout));
		ListView groups = ((ListViewLayout) activity.findViewById(R.id.group_list)).getListView();
		// Clearing the user and broadcasting user info signs the screen out: login layer,
		// disconnected kit, and the group list cut to its header row.
		DDUserSharePreference.getSp().saveUser(null, null);
		activity.sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
		waitFor(() -> shows(activity, R.id.login_layout));
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		assertEquals(1, groups.getCount());

		// The new sign-in is picked up without restarting the activity.
		signIn("alice");
		waitFor(() -> shows(activity, R.id.main_layout) && groups.getCount() == 4);
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
	}

	@Test
	public void connectedLoadsGroupsAndMembersForTheKitAndListsConversations() throws Exception {
		signIn("alice");
		ActivityController<IMMainActivity> controller = Robolectric.buildActivity(IMMainActivity.class).setup();
		IMMainActivity activity = controller.get();
		waitFor(() -> IMContext.getUserInfo("u2") != null && activity.findViewById(R.id.group_list) != null);
		// Groups and users land in IMContext and are served through the kit's group and user info
		// providers.
		assertEquals("徒步群", IMContext.getGroupInfo("g1").getName());
		assertEquals("http://localhost/img/g1.png?size=80", RongIM.groupInfoProvider.getGroupInfo("g1").getPortraitUri());
		assertEquals("bob", RongIM.userInfoProvider.getUserInfo("u2").getName());
		assertEquals("http://localhost/img/u2.png?size=80", IMContext.getUserInfo("u2").getPortraitUri());

		Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.root_view);
		// Detaching and re-attaching the main fragment rebuilds its views, and the conversation
		// list must fill again.
		activity.getSupportFragmentManager().beginTransaction().detach(main).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(main).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> shows(activity, R.id.main_layout));
		// The conversation list is the first child of the pager's first page.
		ListView conversations = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_view)).getChildAt(0)).getChildAt(0);
		waitFor(() -> conversations.getCount() == 2);
		// One conversation per joined group, listed by group name: g1 and g3.
		assertEquals("徒步群", conversations.getItemAtPosition(0));
		assertEquals("读书群", conversations.getItemAtPosition(1));

		String token = DDUserSharePreference.getSp().getToken();
		post("group/quit", "groupId=g3&accessToken=" + token);
		// Resume reloads the conversations, dropping g3 after the quit on the server.
		controller.pause().resume();
		waitFor(() -> conversations.getCount() == 1);
		controller.destroy();
		// Destroy must unregister every receiver the activity registered.
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
