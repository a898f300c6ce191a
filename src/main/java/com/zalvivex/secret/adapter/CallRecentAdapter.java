/*
 * Turns a list of CallData into rows showing a contact photo, a call-direction icon, the name, the
 * number and the time. Each row also has a checkbox for selecting several rows. The selection is
 * kept on each item's isSelected flag. onCheckedChanged updates that flag and recomputes the
 * checkedAll and checkedHas summaries by scanning the whole list. The MyEditadapter methods let a
 * screen show the checkboxes and select or clear every row.
 */
package com.zalvivex.secret.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivex.secret.R;
import com.zalvivex.secret.data.CallData;
import com.zalvivex.secret.interfaces.MyEditadapter;
import com.zalvivex.secret.utils.ContactPhoto;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallRecentAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,MyEditadapter
{
	private LayoutInflater inflater;
	private ArrayList<CallData> list;
    private Boolean checkState = false;
	private Boolean checkedAll = false;
	private Boolean checkedHas = false;
	private Context context;

	public CallRecentAdapter(Context context, ArrayList<CallData> list)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are reused: the holder is created once per new row, stored as its tag and read back
		// when the row is recycled.
		ViewHolder holder = null;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.phone_call_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.text = (TextView)convertView.findViewById(R.id.cont);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.fileSelect = (CheckBox)convertView.findViewById(R.id.fileCheck);
			convertView.setTag(holder) ;
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		int drawId ;
		CallData data = list.get(position);
		Date d = new Date(data.getMils());
		// The pattern puts the date on one line and the time on the next.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd \nHH:mm:ss");
		String date = dateFormat.format(d);
		Bitmap bit =ContactPhoto.get(data.getContactId());
		if(bit!=null)
		{
			holder.photo.setImageBitmap(bit);
		}
		// Voicemail and any type not listed share the missed-call icon.
		switch (data.getType())
		{
		case CallLog.Calls.INCOMING_TYPE:
			drawId = R.drawable.incomingcall;
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			drawId = R.drawable.outgoingcall;
			break;
		case CallLog.Calls.MISSED_TYPE:
			drawId = R.drawable.missedcall;
			break;
		case CallLog.Calls.VOICEMAIL_TYPE:
			drawId = R.drawable.missedcall;
			break;
		default:
			drawId = R.drawable.missedcall;
			break;
		}
		holder.type.setImageResource(drawId);
		holder.name.setText(data.getName());
		holder.text.setText(data.getNumber());
		holder.date.setText(date);
		// The tag is set before setChecked, so the callback that setChecked can fire reads this
		// row's position and not the one the recycled row showed before.
		holder.fileSelect.setOnCheckedChangeListener(this);
		holder.fileSelect.setTag(position);
		holder.fileSelect.setChecked(data.getIsSelected());
		// In edit mode the checkbox takes the date's place. INVISIBLE keeps both views' space, so
		// the row layout does not shift.
		if(checkState)
		{
			holder.fileSelect.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.fileSelect.setVisibility(View.INVISIBLE);
			holder.date.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	class ViewHolder
	{
		public ImageView photo;
		public ImageView type;
		public TextView name;
		public TextView date;
		public TextView text;
		public CheckBox fileSelect;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Scans every item after each change. For example, with three items of which one is
		// selected, checkedAll ends false and checkedHas ends true.
		list.get((Integer) buttonView.getTag()).setIsSelected(isChecked);
		checkedAll = true; 
		checkedHas = false;
		for(int i = 0;i<list.size();i++)
		{
			if(!list.get(i).getIsSelected())
			{
				checkedAll = false;
			}
			else
			{
				checkedHas = true;
			}
		}
	}

	@Override
	public void setCheckState(boolean b)
	{
		checkState = b;
		notifyDataSetChanged();
	}

	@Override
	public void changeAllState(Boolean b)
	{
		// Sets every flag but does not update checkedAll or checkedHas directly. They change only
		// when a bound checkbox changes state during the rebind that notifyDataSetChanged causes.
		for(int i = 0;i<list.size();i++)
		{
			list.get(i).setIsSelected(b);
		}
		notifyDataSetChanged();
	}

	@Override
	public Boolean isCheckedAll()
	{
		return checkedAll;
	}

	@Override
	public Boolean isCheckedHas()
	{
		return checkedHas;
	}
}
