/*
 * Shows a short toast with the given text.
 */
package com.alsavo.ui.dialog;

import android.content.Context;
import android.widget.Toast;

public class DDToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
