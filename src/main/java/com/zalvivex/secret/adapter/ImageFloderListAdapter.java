/*
 * Lists FileFloder entries, each with a cover thumbnail, its name and how many files of fileType
 * it holds. Every getView call queries KJDB for that folder's FileData records. The first record's
 * newPath, prefixed with "content:/", goes to ImageLoader; an empty folder shows defResId instead.
 * Selection works as in CallRecentAdapter: checkboxes write isSelected on each entry, and the
 * summary flags are recomputed on every change.
 */
package com.zalvivex.secret.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.FileData;
import com.zalvivex.secret.data.FileFloder;
import com.zalvivex.secret.interfaces.MyEditadapter;

import java.util.ArrayList;
import java.util.List;

public class ImageFloderListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,MyEditadapter {
	private LayoutInflater inflater;
	private ArrayList<FileFloder> list;
	private Boolean checkState = false;
	private Boolean checkedAll = false;
	private Boolean checkedHas = false;
	/**
	 * Starts at 0 and is used in every row query. setFileType does not refresh the list, so a new
	 * value shows only on the next getView.
	 */
	private int fileType = 0;	
	private KJDB db;
    private ImageLoader loader;
    private int mWidth;
    private int resId;
	public ImageFloderListAdapter(Context context, ArrayList<FileFloder> list,int defResId)
	{
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Screen width in pixels; a third of it is passed as the thumbnail size, so 1080 gives
		// 360.
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		loader = new ImageLoader(context,defResId);
		db = KJDB.create(context);
		resId = defResId;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image_item, null);
			holder.fileIcon =  (ImageView) convertView
					.findViewById(R.id.fileIcon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.fileName);
			holder.fileSelect = (CheckBox) convertView
					.findViewById(R.id.fileCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String floder = list.get(position).getFloferName();
		// Runs a database query each time a row is bound, and the number of results becomes the
		// count shown in the label.
		List<FileData> all = db.findAllByWhere(FileData.class, "type="+fileType +" and parentFlolder='"+KJDB.fmValues(floder)+"'");
		if(all.size()>0)
		{
			loader.DisplayImage("content:/"+all.get(0).getNewPath(), holder.fileIcon, mWidth/3);
		}
		else
		{
			holder.fileIcon.setImageResource(resId);
		}
		// A folder "Trip" with four matching records shows as "Trip(4)".
		holder.fileName.setText(floder+"("+all.size()+")");
		holder.fileSelect.setOnCheckedChangeListener(this);
		holder.fileSelect.setTag(position);
		// The listener and tag are set before setChecked, so a state change during binding updates
		// this row's entry and recomputes the flags.
		holder.fileSelect.setChecked(list.get(position).getIsSelected());
		if(checkState)
		{
			holder.fileSelect.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.fileSelect.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView fileName;
		public ImageView fileIcon;
		public CheckBox fileSelect;
	}
	
	public void setFileType(int fileType)
	{
		this.fileType=fileType;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Marks the entry at the position stored in the checkbox tag, then sets checkedAll only
		// when no entry is unselected and checkedHas when any entry is selected.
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
	
	/**
	 * Reports whether the checkboxes are currently shown, which setCheckState controls.
	 */
	public Boolean getCheckState()
	{
		return checkState;
	}

	@Override
	public void changeAllState(Boolean b)
	{
		// The selection summary is not set here; it follows only from checkbox changes when rows
		// rebind.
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
