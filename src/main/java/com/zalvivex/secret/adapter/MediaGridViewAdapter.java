/*
 * Fills the folder grid from FileData items and reuses recycled rows. Photos, of type 1, get a
 * thumbnail from the lazy image loader at half the screen width, and other files get the default
 * picture. The name and check box are set on every bind, so a recycled row never shows the
 * previous item's values.
 */
package com.zalvivex.secret.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.FileData;

import java.util.ArrayList;

/** The grid of a folder's files: each with its picture, its name and, in edit mode, a check box. */
public class MediaGridViewAdapter extends EditArrayAdapter<FileData> {
	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * resId is the default picture for files that are not photos; mWidth is the screen width in
	 * pixels, read once.
	 */
	private int resId, mWidth;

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
			// Inflated without a parent, so the layout parameters of the item's root are not
			// applied against the grid.
			convertView = inflater.inflate(R.layout.image_item, null);
		}
		FileData file = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.fileIcon);
		if (file.getType() == 1) {
			// The target size is half the screen width, for example 540 pixels on a
			// 1080-pixel-wide screen.
			loader.DisplayImage("content:/" + file.getNewPath(), icon, mWidth / 2);
		} else {
			// Set every time so that a recycled view does not keep a photo from another item.
			icon.setImageResource(resId);
		}
		((TextView) convertView.findViewById(R.id.fileName)).setText(file.getName());
		bindCheck((CheckBox) convertView.findViewById(R.id.fileCheck), position);
		return convertView;
	}

	@Override
	protected Boolean getIsSelected(FileData item) {
		return item.getIsSelected();
	}

	@Override
	protected void setIsSelected(FileData item, Boolean b) {
		item.setIsSelected(b);
	}
}
