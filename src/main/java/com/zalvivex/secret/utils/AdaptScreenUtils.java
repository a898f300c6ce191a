/*
 * Reads the screen's width and height in pixels from the display metrics taken from the context at
 * construction.
 */
package com.zalvivex.secret.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size in pixels. */
public class AdaptScreenUtils {
	private final DisplayMetrics metrics;

	public AdaptScreenUtils(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getW() {
		return metrics.widthPixels;
	}

	public int getH() {
		return metrics.heightPixels;
	}
}
