/*
 * Shows a location and, when opened without one, lets the user send the device's last known
 * position back. A location passed in the "location" extra is only displayed. Otherwise the last
 * GPS fix, or failing that the last network fix, becomes a LocationMessage labelled "lat,lng". The
 * send menu hands that message to the callback stored in IMContext and finishes.
 */
package com.alsavo.app.im;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDScreenUtils;

import io.rong.message.LocationMessage;

public class LocationActivity extends DDBaseActivity {

	/**
	 * Menu id given to addCustomerMenu and matched again in onMenuClick.
	 */
	private static final int MENU_SEND = 3000;
	private LocationMessage location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		location = getIntent().getParcelableExtra("location");
		if (location == null) {
			Location last = lastKnownLocation();
			if (last != null) {
				location = new LocationMessage(last.getLatitude(), last.getLongitude(), last.getLatitude() + "," + last.getLongitude());
			} else {
				DDToast.showToast(this, "无法获取当前位置");
			}
		}
		TextView place = new TextView(this);
		place.setGravity(Gravity.CENTER);
		place.setPadding(0, DDScreenUtils.toDip(24), 0, 0);
		if (location != null) {
			place.setText(location.getPoi() + "\n" + location.getLat() + ", " + location.getLng());
		}
		setContentView(place);
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Falls back to the network provider only when GPS has no cached fix; the result is null
		// when neither provider has one.
		return last != null ? last : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("位置");
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		// initActionBar runs inside super.onCreate, before the location field is filled, so it
		// decides from the intent extra rather than from the field.
		if (!getIntent().hasExtra("location")) {
			TextView send = new TextView(this);
			send.setText("发送");
			send.setTextColor(Color.WHITE);
			send.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
			actionBar.addCustomerMenu(MENU_SEND, send);
		}
	}

	@Override
	public void onMenuClick(int id, View view) {
		if (id == MENU_SEND && location != null && IMContext.getLastLocationCallback() != null) {
			IMContext.getLastLocationCallback().onSuccess(location);
			// The callback is cleared after use, so it is invoked at most once.
			IMContext.setLastLocationCallback(null);
			finish();
		}
	}
}
