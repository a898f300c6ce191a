/*
 * Feeds three call records, one per call type, to CallRecentAdapter inside a ListView and checks
 * each row's name, number, formatted date and type icon. It then switches on edit mode and
 * verifies that the checkboxes appear while the date hides. Finally it selects all rows and clicks
 * individual checkboxes, checking that the all-selected and any-selected queries follow the
 * clicks.
 */
package com.zalvivex.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivex.secret.adapter.CallRecentAdapter;
import com.zalvivex.secret.data.CallData;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call log rows, their edit mode and selection. */
@RunWith(RobolectricTestRunner.class)
public class CallRecentAdapterTest {

	@Test
	public void rowsShowCallsThenEditModeSelects() {
		int[] types = { CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE };
		int[] icons = { R.drawable.incomingcall, R.drawable.outgoingcall, R.drawable.missedcall };
		ArrayList<CallData> calls = new ArrayList<CallData>();
		for (int i = 0; i < 3; i++) {
			CallData call = new CallData();
			call.setName("Ann" + i);
			call.setNumber("555" + i);
			// The times are 50,000,000 ms (about 14 hours) apart, so each row gets a different
			// date text.
			call.setMils(1700000000000L + i * 50000000L);
			call.setType(types[i]);
			calls.add(call);
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		CallRecentAdapter adapter = new CallRecentAdapter(list.getContext(), calls);
		list.setAdapter(adapter);
		// The expected pattern contains a line break, matching the two-line date that the row
		// shows.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd \nHH:mm:ss");
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals("Ann" + i, ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals("555" + i, ((TextView) row.findViewById(R.id.cont)).getText().toString());
			assertEquals(format.format(new Date(calls.get(i).getMils())), ((TextView) row.findViewById(R.id.date)).getText().toString());
			// getCreatedFromResId reports which drawable resource the icon was loaded from, so
			// index i of types must map to index i of icons.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());
			// Outside edit mode the checkbox is INVISIBLE, so it still takes up its space in the
			// row.
			assertEquals(View.INVISIBLE, row.findViewById(R.id.fileCheck).getVisibility());
		}

		// Rows are built again from null after switching mode so they are bound in the new state;
		// they are kept for the click steps below.
		adapter.setCheckState(true);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = adapter.getView(i, null, list);
			assertEquals(View.VISIBLE, rows[i].findViewById(R.id.fileCheck).getVisibility());
			assertEquals(View.INVISIBLE, rows[i].findViewById(R.id.date).getVisibility());
		}
		adapter.changeAllState(true);
		for (int i = 0; i < 3; i++) {
			// The kept views are passed back as convertView, so the checkboxes clicked below
			// belong to views bound to the all-checked state.
			rows[i] = adapter.getView(i, rows[i], list);
		}
		assertTrue(adapter.isCheckedAll());
		assertTrue(adapter.isCheckedHas());
		// Unticking row 1 leaves two rows ticked: no longer all, but still some.
		rows[1].findViewById(R.id.fileCheck).performClick();
		assertFalse(adapter.isCheckedAll());
		assertTrue(adapter.isCheckedHas());
		rows[0].findViewById(R.id.fileCheck).performClick();
		// Once rows 0 and 2 are unticked as well, no row is ticked, so isCheckedHas turns false.
		rows[2].findViewById(R.id.fileCheck).performClick();
		assertFalse(adapter.isCheckedHas());
	}
}
