/*
 * Publishes the application instance through a static field once the process starts, for code that
 * holds no Context.
 */
package com.zalvivex.secret;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for ContactPhoto. */
public class App extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
