/*
 * Application that keeps itself as a static instance and loads DDConfig before any activity
 * starts.
 */
package com.alsavo.ui.context;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.config.DDConfig;

public class DDUIApplication extends Application {

	private static DDUIApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DDConfig.load(this);
	}

	public static DDUIApplication getInstance() {
		return instance;
	}

	/**
	 * Inflates with the application context and no parent.
	 */
	public static View getView(int layoutId) {
		return LayoutInflater.from(instance).inflate(layoutId, null);
	}
}
