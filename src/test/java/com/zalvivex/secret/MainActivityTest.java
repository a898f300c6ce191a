/*
 * Tests MainActivity's four sections, its keypad-driven password change and its two-step Back from
 * edit mode. The click and menu helpers defined here are also used by the other test classes to
 * drive the app.
 */
package com.zalvivex.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.data.FileFloder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The vault's sections, the change of password and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs queued main-looper work after the click, so title changes and toasts are visible to the
	 * next assertion.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(Activity activity, int id) {
		// Idles first so that menu creation posted during setup has run. A BaseActivity exposes
		// its own menu field; other activities fall back to the options menu that Robolectric
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = activity instanceof BaseActivity ? ((BaseActivity) activity).menu : shadowOf(activity).getOptionsMenu();
		// Goes through onMenuItemSelected with the options-panel feature, the same entry point the
		// framework uses for an options item.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	@Test
	public void sectionsAndChangeOfPassword() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity activity = main.get();
		assertEquals("Photos", activity.getTitle().toString());
		click(activity, R.id.section2);
		assertEquals("Videos", activity.getTitle().toString());
		click(activity, R.id.section3);
		assertEquals("SMS", activity.getTitle().toString());
		click(activity, R.id.section4);
		assertEquals("Change password", activity.getTitle().toString());

		// The first entry asks for confirmation. A different second entry shows the mismatch toast
		// and starts over, so 56 is then entered twice to save it.
		StartActivityTest.type(activity, "56");
		assertEquals("Enter the new password again", StartActivityTest.hint(activity));
		StartActivityTest.type(activity, "57");
		assertEquals("The passwords differ, please try again", ShadowToast.getTextOfLatestToast());
		StartActivityTest.type(activity, "56");
		StartActivityTest.type(activity, "56");
		// Idling lets the save run before the pass preference is read from the default-named
		// shared preferences.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("56", activity.getSharedPreferences((String) null, Context.MODE_PRIVATE).getString("pass", null));
		assertEquals("Password saved", ShadowToast.getTextOfLatestToast());
		// After saving, the title returns to SMS, the section that was shown before section 4.
		assertEquals("SMS", activity.getTitle().toString());
		// A recreated activity starts again at Photos.
		assertEquals("Photos", main.recreate().get().getTitle().toString());
	}

	@Test
	public void backLeavesEditModeFirst() {
		FileFloder floder = new FileFloder();
		floder.setFloferName("a");
		floder.setType(1);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stores a type-1 folder straight into KJDB before section 1 is opened, so the list has a
		// row to edit.
		KJDB.create(activity).save(floder);
		click(activity, R.id.section1);
		menu(activity, R.id.action_edit);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout2).getVisibility());
		// The first Back only leaves edit mode: the bottom bar hides, the edit item shows again
		// and the activity stays open.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout2).getVisibility());
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit).isVisible());
		assertFalse(activity.isFinishing());
		// Only the second Back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
