/*
 * Hosts the IM module: it sets up the IM kit only when the config carries an app key, then adds
 * IMMainFragment, tagged with the "im" module sign, into root_view.
 */
package com.alsavo.app.im;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.base.DDBaseModuleFragment;

public class IMMainActivity extends DDBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_main_layout);
		if (!TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {
			IMContext.initImKit(getApplicationContext(), DDConfig.appConfig.appInfo.rcAppKey);
		}
		// Only on a fresh start; after recreation the fragment manager restores the fragment that
		// was already added.
		if (savedInstanceState == null) {
			IMMainFragment fragment = new IMMainFragment();
			Bundle args = new Bundle();
			args.putString(DDBaseModuleFragment.SIGN, "im");
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.root_view, fragment).commit();
		}
	}
}
