/** Stand-in for the InMobi SDK's global set-up: nothing to initialise, as no ad is ever served. */
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
	public enum LOG_LEVEL { DEBUG }

	/**
	 * Does nothing, where the SDK would initialise itself.
	 */
	public static void initialize(Context context, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
