/*
 * Robolectric tests for the handlers the IM screen installs on the kit: message taps, portrait
 * taps and the location provider. tap wraps content in a message and passes it to the behaviour
 * listener, whose return value says whether the tap was consumed. Image taps open a viewer,
 * location taps open LocationActivity, and the provider opens LocationActivity to send the
 * device's last known position back through a callback.
 */
package com.alsavo.app.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.alsavo.app.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageTapTest extends StubServer {

	static boolean tap(Context context, RongIMClient.MessageContent content) {
		return RongIM.behaviorListener.onClickMessage(context, new RongIMClient.Message(1, content));
	}

	@Test
	public void tappedImageOpensTheViewerOnItsLocalElseRemoteUri() {
		IMMainActivity activity = IMMainTest.start();
		Uri local = Uri.parse("file:///sdcard/a.jpg");
		Uri remote = Uri.parse("http://localhost/b.jpg");
		assertTrue(tap(activity, new ImageMessage(local, remote)));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals(local, viewer.getData());
		// With no local URI the remote one is used.
		assertTrue(tap(activity, new ImageMessage(null, remote)));
		assertEquals(remote, shadowOf(activity).getNextStartedActivity().getData());
		// With neither URI the tap is still consumed but nothing starts.
		assertTrue(tap(activity, new ImageMessage(null, null)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tappedLocationOpensItsPlaceAndPortraitsAreHandled() {
		IMMainActivity activity = IMMainTest.start();
		// Returns false yet still starts an activity for the place; LocationActivity built from
		// that intent shows the name above the coordinates.
		assertFalse(tap(activity, new LocationMessage(31.2, 121.5, "外滩")));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LocationActivity place = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		assertNotNull(findText(place.getWindow().getDecorView(), "外滩\n31.2, 121.5"));
		// Portrait taps in a group conversation are consumed.
		assertTrue(RongIM.behaviorListener.onClickUserPortrait(activity, RongIMClient.ConversationType.GROUP, new RongIMClient.UserInfo("u2", "bob", null)));
	}

	@Test
	public void locationProviderSendsTheLastKnownLocation() throws Exception {
		signIn("alice");
		IMMainActivity activity = IMMainTest.start();
		waitFor(() -> RongIM.locationProvider != null);
		LocationMessage[] sent = {null};
		RongIM.locationProvider.onStartLocation(activity, message -> sent[0] = message);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The provider's intent has no location extra, so LocationActivity looks up the position
		// itself.
		assertFalse(intent.hasExtra("location"));

		LocationActivity none = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		// With no last known position a toast shows and sending passes nothing to the callback.
		assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
		findText(none.getWindow().getDecorView(), "发送").performClick();
		assertNull(sent[0]);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		// With a GPS fix the screen shows it, and sending passes it to the callback and closes.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		LocationActivity located = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		// Without a name, the first line holds the bare coordinates joined by a comma.
		assertNotNull(findText(located.getWindow().getDecorView(), "39.9,116.4\n39.9, 116.4"));
		findText(located.getWindow().getDecorView(), "发送").performClick();
		assertEquals(39.9, sent[0].getLat(), 0);
		assertEquals(116.4, sent[0].getLng(), 0);
		assertTrue(located.isFinishing());
	}
}
