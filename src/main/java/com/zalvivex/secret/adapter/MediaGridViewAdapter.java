package com.zalvivex.secret.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.FileData;
import com.zalvivex.secret.interfaces.MyEditadapter;

import java.util.ArrayList;

/** The grid of a folder's files: each with its picture, its name and, in edit mode, a check box. */
public class MediaGridViewAdapter extends ArrayAdapter<FileData> implements CompoundButton.OnCheckedChangeListener, MyEditadapter {
	private LayoutInflater inflater;
	private ImageLoader loader;
	private int resId, mWidth;
	private Boolean checkState = false;
	private Boolean checkedAll = false;
	private Boolean checkedHas = false;

	public MediaGridViewAdapter(Context context, int resource, ArrayList<FileData> list, int defResId) {
		super(context, resource, list);
		inflater = LayoutInflater.from(context);
		loader = new ImageLoader(context, defResId);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		resId = defResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, null);
		}
		FileData file = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.fileIcon);
		if (file.getType() == 1) {
			loader.DisplayImage("content:/" + file.getNewPath(), icon, mWidth / 2);
		} else {
			icon.setImageResource(resId);
		}
		((TextView) convertView.findViewById(R.id.fileName)).setText(file.getName());
		CheckBox fileSelect = (CheckBox) convertView.findViewById(R.id.fileCheck);
		fileSelect.setOnCheckedChangeListener(this);
		fileSelect.setTag(position);
		fileSelect.setChecked(file.getIsSelected());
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
