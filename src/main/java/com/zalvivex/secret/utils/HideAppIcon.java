/*
 * Switches a launcher activity between enabled and disabled through the package manager, so its
 * icon leaves or returns to the launcher while the app keeps running.
 */
package com.zalvivex.secret.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Hides or shows the app's launcher icon. */
public class HideAppIcon {
	/** Disables (hide) or enables the given launcher activity. */
	public static void hideLauncherIcon(Context context, Class<?> cls, boolean hide) {
		// DONT_KILL_APP keeps the process alive, since DialogHideApp calls this while its own
		// screen is showing.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
				hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
}
