package com.alsavo.app.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alsavo.app.StubServer;
import com.alsavo.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMMainTest extends StubServer {

	@Test
	public void signedOutShowsLoginLayerWhoseButtonOpensSignIn() {
		IMMainActivity activity = Robolectric.buildActivity(IMMainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.coverlayer_layout).getVisibility());
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
