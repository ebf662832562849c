/*
 * toDip scales dp by screen density; to320 scales a size laid out for a 320-pixel-wide screen;
 * both round to the nearest pixel.
 */
package com.alsavo.ui.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DDScreenUtils {

	public static int toDip(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int to320(float size) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return (int) (size * metrics.widthPixels / 320f + 0.5f);
	}
}
