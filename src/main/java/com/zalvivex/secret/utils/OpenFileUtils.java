/*
 * Hands a file to an installed app that handles video, by starting an ACTION_VIEW intent that
 * carries a file URI and a video wildcard type.
 */
package com.zalvivex.secret.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Opens files in other apps. */
public class OpenFileUtils {
	/** Shows the video in a player app. */
	public void openVideoFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		// startActivity throws ActivityNotFoundException when no app handles the intent.
		context.startActivity(intent);
	}
}
