/*
 * Reads the phone's SMS provider newest first and keeps the first message met in each thread, so
 * each conversation appears once, with its latest address and text. On OK, every message of each
 * ticked thread is copied oldest first into the app's store with hideType 1. The thread is then
 * deleted from the provider, and the screen reports RESULT_OK.
 */
package com.zalvivex.secret.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.SMSData;

import java.util.ArrayList;

/** Lists the conversations of the phone's SMS store; the ticked ones move into the vault. */
public class SMSListActivity extends AppCompatActivity implements View.OnClickListener {
	private static final Uri SMS = Uri.parse("content://sms");
	private static final String[] COLUMNS = { "thread_id", "address", "body", "date", "type", "read" };
	/**
	 * Thread ids in list order, so list position i belongs to threads.get(i).
	 */
	private ArrayList<String> threads = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = getContentResolver().query(SMS, COLUMNS, null, null, "date desc");
		while (c.moveToNext()) {
			// contains scans the whole list, so each message costs time in proportion to the
			// threads already found; rows grows only for a new thread, which keeps both lists
			// aligned.
			if (!threads.contains(c.getString(0))) {
				threads.add(c.getString(0));
				rows.add(c.getString(1) + "\n" + c.getString(2));
			}
		}
		c.close();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		KJDB db = KJDB.create(this);
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < threads.size(); i++) {
			if (!checked.get(i)) {
				continue;
			}
			String[] args = { threads.get(i) };
			Cursor c = getContentResolver().query(SMS, COLUMNS, "thread_id=?", args, "date");
			while (c.moveToNext()) {
				SMSData sms = new SMSData();
				// The thread id goes into contactId, and HideSMSContentActivity later matches on
				// it.
				sms.setContactId(c.getLong(0));
				sms.setAddress(c.getString(1));
				sms.setSmsbody(c.getString(2));
				sms.setMils(c.getLong(3));
				sms.setType(c.getInt(4));
				sms.setRead(c.getInt(5));
				sms.setHideType(1);
				// Each message is saved before the thread is deleted below, so if save throws,
				// that thread stays in the provider.
				db.save(sms);
			}
			c.close();
			getContentResolver().delete(SMS, "thread_id=?", args);
		}
		setResult(RESULT_OK);
		finish();
	}
}
