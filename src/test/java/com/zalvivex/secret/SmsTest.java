/*
 * Tests hiding SMS conversations. SmsProvider is registered under the sms authority and seeded
 * with four messages through the content resolver. Two conversations are picked in
 * SMSListActivity, and the test checks that they leave the store and appear as rows in the SMS
 * section. One is then opened in HideSMSContentActivity, the other is deleted from the vault, and
 * the first is restored, with a check that every one of its messages returns to the store with its
 * original fields.
 */
package com.zalvivex.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivex.secret.activity.HideSMSContentActivity;
import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.activity.SMSListActivity;
import com.zalvivex.secret.data.SMSData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.sms.SmsProvider;

/** SMS conversations hidden from the phone's store, read, deleted and restored. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	private static final Uri SMS = Uri.parse("content://sms");
	/**
	 * Base timestamp; store() prints dates as offsets from it, so the expected strings stay short.
	 */
	private static final long T = 1700000000000L;

	private static void sms(Activity activity, String address, String body, long date, int type, int read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		activity.getContentResolver().insert(SMS, values);
	}

	private static String store(Activity activity) {
		StringBuilder rows = new StringBuilder();
		try (Cursor c = activity.getContentResolver().query(SMS, new String[] { "address", "body", "date", "type", "read" },
				null, null, "date")) {
			while (c.moveToNext()) {
				rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getLong(2) - T)
						.append(' ').append(c.getInt(3)).append(' ').append(c.getInt(4)).append(';');
			}
		}
		return rows.toString();
	}

	/**
	 * Binds a fresh row view for the position and returns the text of one of its TextViews.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void hideReadDeleteAndRestoreConversations() throws InterruptedException {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 5551 has two messages, received at +1000 and sent at +3000, inserted out of date order.
		sms(main, "5551", "see you", T + 3000, 2, 1);
		sms(main, "5551", "hi", T + 1000, 1, 0);
		sms(main, "5552", "call me", T + 2000, 1, 1);
		sms(main, "5553", "kept", T + 4000, 1, 1);
		MainActivityTest.click(main, R.id.section3);

		MainActivityTest.click(main, R.id.addFile);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(SMSListActivity.class, pick).setup().get();
		ListView choices = (ListView) picker.findViewById(android.R.id.list);
		assertEquals("5551\nsee you", choices.getItemAtPosition(1));
		// Ticking positions 1 and 2 hides every message of 5551 and 5552, leaving only 5553 in the
		// store.
		choices.setItemChecked(1, true);
		choices.setItemChecked(2, true);
		MainActivityTest.click(picker, R.id.ok);
		// The picker's result is delivered by hand, because the two activities are built
		// separately.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5553 kept 4000 1 1;", store(main));

		ListView list = (ListView) main.findViewById(R.id.listFile);
		assertEquals(2, list.getAdapter().getCount());
		// The order of the two conversation rows is not fixed, so a is whichever position shows
		// 5551.
		int a = text(list, 0, R.id.name).equals("5551") ? 0 : 1;
		assertEquals("5552", text(list, 1 - a, R.id.name));

		list.performItemClick(null, a, a);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(HideSMSContentActivity.class.getName(), open.getComponent().getClassName());
		Activity content = Robolectric.buildActivity(HideSMSContentActivity.class, open).setup().get();
		// The content screen's only view is a ListView.
		ListView messages = (ListView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, messages.getAdapter().getCount());
		// Messages are listed oldest first and labelled Received for type 1 and Sent for type 2,
		// with the date formatted to the minute.
		assertEquals("Received " + DateFormat.format("yyyy-MM-dd HH:mm", T + 1000) + "\nhi", text(messages, 0, android.R.id.text1));
		assertEquals("Sent " + DateFormat.format("yyyy-MM-dd HH:mm", T + 3000) + "\nsee you", text(messages, 1, android.R.id.text1));

		MainActivityTest.menu(main, R.id.action_edit);
		// Ticks the 5552 row, the one that is not a.
		list.getAdapter().getView(1 - a, null, list).findViewById(R.id.fileCheck).performClick();
		MainActivityTest.click(main, R.id.del);
		// Deleting drops 5552's vault record without returning the message to the store.
		assertEquals(0, KJDB.create(main).findAllByWhere(SMSData.class, "address='5552'").size());
		assertEquals(1, list.getAdapter().getCount());

		MainActivityTest.menu(main, R.id.action_edit);
		list.getAdapter().getView(0, null, list).findViewById(R.id.fileCheck).performClick();
		main.findViewById(R.id.reback).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Restoring shows a ProgressDialog while it works; the loop waits up to 40 times 50 ms for
		// it to close.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		for (int i = 0; i < 40 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayout2).getVisibility());
		// 5551's two messages are back with their original dates, types and read flags, next to
		// the untouched 5553.
		assertEquals("5551 hi 1000 1 0;5551 see you 3000 2 1;5553 kept 4000 1 1;", store(main));
		assertEquals(0, KJDB.create(main).findAllByWhere(SMSData.class, "hideType=1").size());
		// Switching away and back reloads the section, and it is still empty.
		MainActivityTest.click(main, R.id.section1);
		MainActivityTest.click(main, R.id.section3);
		assertEquals(0, ((ListView) main.findViewById(R.id.listFile)).getAdapter().getCount());
	}
}
