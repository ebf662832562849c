/*
 * Navigation helpers: one opens the login screen, the other hands urls[index] to any image viewer
 * through ACTION_VIEW.
 */
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.login.LoginActivity;

public class DDController {

	public static void goToLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * index must lie within urls, and only that one URL is passed on.
	 */
	public static void goToImagePager(Activity activity, int index, String[] urls) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urls[index]), "image/*");
		activity.startActivity(intent);
	}
}
