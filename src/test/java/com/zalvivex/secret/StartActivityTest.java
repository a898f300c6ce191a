/*
 * Tests StartActivity as launched from the launcher. On first run it sets a password on the
 * keypad, three security questions with answers, and the icon switch. Later runs check the
 * password. Forgot password asks the questions and then either sets a new password or closes.
 * State lives in the default-named shared preferences under first, pass, quet/ans, quet2/ans2,
 * quet3/ans3 and hideIcon, and MainActivityTest reuses type and hint.
 */
package com.zalvivex.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.activity.StartActivity;
import com.zalvivex.secret.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first start, the lock and the forgotten password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Keypad buttons are found by a tag equal to their label, so each digit is clicked by its
	 * character and the entry ends with the OK tag.
	 */
	static void type(Activity activity, String keys) {
		for (char key : keys.toCharArray()) {
			activity.findViewById(android.R.id.content).findViewWithTag(String.valueOf(key)).performClick();
		}
		activity.findViewById(android.R.id.content).findViewWithTag("OK").performClick();
	}

	/**
	 * editText2 holds the prompt text shown above the keypad.
	 */
	static String hint(Activity activity) {
		return ((TextView) activity.findViewById(R.id.editText2)).getText().toString();
	}

	/**
	 * Fills the answer field and presses button1 to submit the answer.
	 */
	private static void answer(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.editText1)).setText(text);
		activity.findViewById(R.id.button1).performClick();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE);
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Writes a finished setup straight into preferences: password 12, question index 0 for all
	 * three questions, and answers a, b and c.
	 */
	private static void saveQuestions() {
		prefs().edit().putBoolean("first", false).putString("pass", "12").putString("quet", "0").putString("ans", "a")
				.putString("quet2", "0").putString("ans2", "b").putString("quet3", "0").putString("ans3", "c").commit();
	}

	@Test
	public void firstStartSetsPasswordQuestionsAndIcon() {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("Enter the password", hint(activity));
		type(activity, "12");
		assertEquals("Enter the password again", hint(activity));
		// A mismatching second entry shows the toast and returns to the first prompt.
		type(activity, "13");
		assertEquals("The passwords differ, please try again", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter the password", hint(activity));
		type(activity, "12");
		type(activity, "12");
		assertEquals("12", prefs().getString("pass", null));

		// textView2 opens the question list dialog; clicking row 1 picks the second question,
		// whose text replaces the label, and its index 1 is saved as quet.
		activity.findViewById(R.id.textView2).performClick();
		ListView questions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		questions.getAdapter().getView(1, null, questions).performClick();
		assertEquals("Where were you born?", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
		// A one-space answer is rejected with a toast; the next three answers fill ans, ans2 and
		// ans3, after which first becomes false.
		answer(activity, " ");
		assertEquals("Please enter an answer", ShadowToast.getTextOfLatestToast());
		answer(activity, "a");
		answer(activity, "b");
		answer(activity, "c");
		assertEquals("1", prefs().getString("quet", null));
		assertEquals("c", prefs().getString("ans3", null));
		assertEquals(false, prefs().getBoolean("first", true));

		SwitchButton icon = (SwitchButton) activity.findViewById(R.id.switch1);
		ComponentName launcher = new ComponentName(activity, StartActivity.class);
		PackageManager pm = activity.getPackageManager();
		// Checking the switch opens DialogHideApp; OK disables the launcher activity and sets
		// hideIcon.
		icon.setChecked(true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
		assertTrue(prefs().getBoolean("hideIcon", false));
		// Unchecking enables the launcher activity again and writes hideIcon false without a
		// dialog.
		icon.setChecked(false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
		assertEquals(false, prefs().getBoolean("hideIcon", true));
		icon.setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancel unchecks the switch through the dialog's cancel listener; idling lets that run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, icon.isChecked());

		// After setup, button1 starts MainActivity and finishes this screen.
		activity.findViewById(R.id.button1).performClick();
		assertEquals(MainActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	/** Rotating at the keypad, the icon and the questions starts the saved state's step again. */
	@Test
	public void eachStepSurvivesRotation() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// The first recreate happens before any input, and 12 is still entered twice on the new
		// instance.
		type(start.recreate().get(), "12");
		type(start.get(), "12");
		answer(start.get(), "a");
		answer(start.get(), "b");
		answer(start.get(), "c");
		// After setup the saved step is the lock. Tapping Forgot and then recreating returns to
		// the password keypad, where 12 unlocks.
		start.recreate().get().findViewById(R.id.forgot).performClick();
		type(start.recreate().get(), "12");
		assertEquals(MainActivity.class.getName(), next(start.get()));
	}

	@Test
	public void laterStartAsksForTheSavedPassword() {
		saveQuestions();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A wrong password shows a toast, clears editText1 and starts nothing.
		type(activity, "13");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		type(activity, "12");
		assertEquals(MainActivity.class.getName(), next(activity));
	}

	/** Starts with saved questions, taps Forgot password and gives the first two answers. */
	private static Activity forgot() {
		saveQuestions();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		activity.findViewById(R.id.forgot).performClick();
		answer(activity, "a");
		answer(activity, "b");
		return activity;
	}

	@Test
	public void forgottenPasswordRightAnswersSetANewOne() {
		Activity activity = forgot();
		// The third correct answer leads to new-password entry; a mismatching pair returns to its
		// first prompt.
		answer(activity, "c");
		assertEquals("Enter the new password", hint(activity));
		type(activity, "34");
		type(activity, "35");
		assertEquals("Enter the new password", hint(activity));
		type(activity, "34");
		type(activity, "34");
		// Confirming saves 34 as pass and opens MainActivity; a fresh start then accepts 34.
		assertEquals("34", prefs().getString("pass", null));
		assertEquals(MainActivity.class.getName(), next(activity));

		activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		type(activity, "34");
		assertEquals(MainActivity.class.getName(), next(activity));
	}

	@Test
	public void forgottenPasswordWrongAnswerCloses() {
		Activity activity = forgot();
		// A wrong third answer shows a toast and finishes the screen, leaving the old password in
		// place.
		answer(activity, "x");
		assertEquals("The answers are wrong", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("12", prefs().getString("pass", null));
	}
}
