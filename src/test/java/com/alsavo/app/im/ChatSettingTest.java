/*
 * Robolectric tests for the group settings screen, opened the way the app does it, through a view
 * link carrying the group id. They check that the title bar colour falls back from the IM theme to
 * the menu colour, that the group name and members load once, and that quitting a group broadcasts
 * and closes the IM pages only when the server accepts the quit.
 */
package com.alsavo.app.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.StubServer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.context.DDUserSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest extends StubServer {

	static Intent link(String group) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.alsavo.app.im/conversationsetting/group?targetId=" + group));
		// Targets the activity that resolves the link explicitly; a null resolution here means no
		// activity handles the link and throws.
		return link.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
	}

	static ChatSettingActivity open(String group) {
		return Robolectric.buildActivity(ChatSettingActivity.class, link(group)).setup().get();
	}

	static int barColor(ChatSettingActivity activity) {
		View title = findText(activity.getWindow().getDecorView(), "群设置");
		// The bar colour is read from the background of the title text's parent.
		return ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor();
	}

	@Test
	public void actionBarTakesTheImThemeElseTheMenuColourAndGoesBack() throws Exception {
		// Starting the IM main screen first sets the static theme colour the settings bar uses.
		IMMainTest.start();
		assertEquals(DDConfig.modules.get("im").getThemeColor(), barColor(open("g1")));
		Field themeColor = IMMainFragment.class.getDeclaredField("themeColor");
		themeColor.setAccessible(true);
		// Zeroing that static field makes the bar fall back to the menu's main colour.
		themeColor.setInt(null, 0);
		ChatSettingActivity activity = open("g1");
		assertEquals(DDConfig.menu.mainColor.getColor(), barColor(activity));
		findText(activity.getWindow().getDecorView(), "返回").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheGroupAndItsMembers() throws Exception {
		// After recreate the content must load again and appear only once, so the root holds a
		// single child.
		ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class, link("g1")).setup().recreate().get();
		waitFor(() -> findText(activity.getWindow().getDecorView(), "徒步群") != null);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.root_view)).getChildCount());
		assertNotNull(findText(activity.getWindow().getDecorView(), "群成员：alice  bob"));
	}

	@Test
	public void quitBroadcastsAndClosesTheImPagesUnlessRefused() throws Exception {
		signIn("alice");
		// The first user is refused on g2: a toast shows and the screen stays open.
		ChatSettingActivity refused = open("g2");
		findText(refused.getWindow().getDecorView(), "退出群组").performClick();
		waitFor(() -> "不是群成员".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());

		signIn("bob");
		ChatSettingActivity activity = open("g2");
		findText(activity.getWindow().getDecorView(), "退出群组").performClick();
		waitFor(activity::isFinishing);
		// The earlier, refused screen closes too, so the quit closes other IM pages as well.
		assertTrue(refused.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Three broadcasts in all, the last the group-quit action; the server then no longer lists
		// the second user in g2.
		assertEquals(3, sent.size());
		assertEquals(IMContext.ACTION_GROUP_QUIT, sent.get(2).getAction());
		assertFalse(post("group/detail", "groupId=g2").contains("bob"));
	}
}
