/*
 * Reads the stored messages that have hideType 1 and a contactId equal to the number extra, sorted
 * by time, and lists each with a sent or received label, its date and its text.
 */
package com.zalvivex.secret.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.SMSData;

import java.util.ArrayList;

/** Shows the hidden messages of the conversation in the "number" extra, oldest first. */
public class HideSMSContentActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		// contactId holds the thread id that SMSListActivity saved, so the extra must carry a
		// thread id.
		for (SMSData sms : KJDB.create(this).findAllByWhere(SMSData.class, "contactId=? and hideType=1 order by mils",
				getIntent().getStringExtra("number"))) {
			// Each row resets the title, so the last message's address is the one that stays; with
			// no rows the title is left as it was.
			setTitle(sms.getAddress());
			// A type of 2 shows as sent; every other value shows as received.
			rows.add(getString(sms.getType() == 2 ? R.string.sms_sent : R.string.sms_received) + " "
					+ DateFormat.format("yyyy-MM-dd HH:mm", sms.getMils()) + "\n" + sms.getSmsbody());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
