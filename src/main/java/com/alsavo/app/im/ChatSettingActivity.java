/*
 * Hosts the group settings screen: it registers with IMContext so finishAll can close it, shows a
 * ChatSettingFragment in root_view, and colors the action bar with the IM theme color or else the
 * app's main color.
 */
package com.alsavo.app.im;

import android.os.Bundle;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.activity.DDBaseActivity;

public class ChatSettingActivity extends DDBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_main_layout);
		IMContext.addActivity(this);
		// A restored activity gets its fragment back from the fragment manager, so adding one here
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.root_view, new ChatSettingFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IMContext.removeActivity(this);
	}
	
	@Override
	protected void initActionBar() {
		int preColor = IMMainFragment.getThemeColor();
		if (preColor != 0) {
			actionBar.setBackgroundColor(preColor);
		}else{
			actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		}
		
		actionBar.setTitle("群设置");
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
	}
}
