/*
 * Binds each stored message to a phone_call_item row, showing its address, its text and a two-line
 * date, and hands the check box to the base class. In edit mode the date becomes invisible, and
 * its space stays in the layout.
 */
package com.zalvivex.secret.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvivex.secret.R;
import com.zalvivex.secret.data.SMSData;

import java.util.ArrayList;

/** The hidden conversations: number, a message and its date; a check box in edit mode. */
public class SMSListAdapter extends EditArrayAdapter<SMSData> {
	private LayoutInflater inflater;

	public SMSListAdapter(Context context, ArrayList<SMSData> list) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_call_item, null);
		}
		SMSData sms = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(sms.getAddress());
		((TextView) convertView.findViewById(R.id.cont)).setText(sms.getSmsbody());
		TextView date = (TextView) convertView.findViewById(R.id.date);
		// mils is in milliseconds since the epoch and is shown in the device's local time zone,
		// with the day on one line and the time on the next.
		date.setText(DateFormat.format("yyyy-MM-dd\nHH:mm", sms.getMils()));
		// INVISIBLE rather than GONE keeps the row's layout the same in both modes.
		date.setVisibility(checkState ? View.INVISIBLE : View.VISIBLE);
		// Called on every bind so that a recycled row takes this item's selection.
		bindCheck((CheckBox) convertView.findViewById(R.id.fileCheck), position);
		return convertView;
	}

	@Override
	protected Boolean getIsSelected(SMSData item) {
		return item.getIsSelected();
	}

	@Override
	protected void setIsSelected(SMSData item, Boolean b) {
		item.setIsSelected(b);
	}
}
