package com.zalvivex.secret.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvivex.secret.R;
import com.zalvivex.secret.data.SMSData;
import com.zalvivex.secret.interfaces.MyEditadapter;

import java.util.ArrayList;

/** The hidden conversations: number, a message and its date; a check box in edit mode. */
public class SMSListAdapter extends ArrayAdapter<SMSData> implements CompoundButton.OnCheckedChangeListener, MyEditadapter {
	private LayoutInflater inflater;
	private Boolean checkState = false;
	private Boolean checkedAll = false;
	private Boolean checkedHas = false;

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
		date.setText(DateFormat.format("yyyy-MM-dd\nHH:mm", sms.getMils()));
		date.setVisibility(checkState ? View.INVISIBLE : View.VISIBLE);
		CheckBox fileSelect = (CheckBox) convertView.findViewById(R.id.fileCheck);
		fileSelect.setOnCheckedChangeListener(this);
		fileSelect.setTag(position);
		fileSelect.setChecked(sms.getIsSelected());
		fileSelect.setVisibility(checkState ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		getItem((Integer) buttonView.getTag()).setIsSelected(isChecked);
		checkedAll = true;
		checkedHas = false;
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getIsSelected()) {
				checkedHas = true;
			} else {
				checkedAll = false;
			}
		}
	}

	@Override
	public void setCheckState(boolean b) {
		checkState = b;
		notifyDataSetChanged();
	}

	@Override
	public void changeAllState(Boolean b) {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).setIsSelected(b);
		}
		notifyDataSetChanged();
	}

	@Override
	public Boolean isCheckedAll() {
		return checkedAll;
	}

	@Override
	public Boolean isCheckedHas() {
		return checkedHas;
	}
}
