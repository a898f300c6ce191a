/*
 * Builds a two-entry map of storage root paths, keyed by the internal and external constants: the
 * primary external storage directory, and the root of a second storage when the device reports an
 * app-specific directory on one.
 */
package com.zalvivex.secret.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/** Finds the internal and external storages. */
public class SDCardUtil {
	public static final String SDCARD_INTERNAL = "internal";
	public static final String SDCARD_EXTERNAL = "external";

	/** Returns both storages; without a second storage the external one is the internal one. */
	public static HashMap<String, SDCardInfo> getSDCard(Context context) {
		String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		String external = internal;
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 of getExternalFilesDirs is the primary storage; the second entry is missing or
		// null when no other storage is available, and then external stays equal to internal.
		if (dirs.length > 1 && dirs[1] != null) {
			String path = dirs[1].getAbsolutePath();
			// Strips the app-specific suffix, so /storage/ABCD/Android/data/pkg/files becomes
			// /storage/ABCD; a path without /Android/ is used whole.
			int end = path.indexOf("/Android/");
			external = end < 0 ? path : path.substring(0, end);
		}
		HashMap<String, SDCardInfo> map = new HashMap<String, SDCardInfo>();
		map.put(SDCARD_INTERNAL, new SDCardInfo(internal));
		map.put(SDCARD_EXTERNAL, new SDCardInfo(external));
		return map;
	}
}
