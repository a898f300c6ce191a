/*
 * Forwards error-level messages to Android's Log under the given tag.
 */
package com.zalvivex.secret.utils;

import android.util.Log;

/** Logging shortcut. */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
