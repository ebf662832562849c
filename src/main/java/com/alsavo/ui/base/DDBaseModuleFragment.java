/*
 * Base for module screens: onCreate looks up the module config by the SIGN argument, and
 * onCreateView then delegates to getContentView, by which time module is set.
 */
package com.alsavo.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.activity.DDBaseSimpleFragment;

public abstract class DDBaseModuleFragment extends DDBaseSimpleFragment {

	public static final String SIGN = "sign";

	protected DDConfig.Module module;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry SIGN; a sign with no entry in the config leaves module null.
		module = DDConfig.modules.get(getArguments().getString(SIGN));
	}

	protected abstract View getContentView(LayoutInflater inflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getContentView(inflater);
	}
}
