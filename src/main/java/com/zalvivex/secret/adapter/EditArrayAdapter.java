/*
 * Base adapter for lists with optional check boxes. Subclasses build the rows, call bindCheck for
 * each check box and expose each item's selection flag. Every check change updates the item and
 * then rescans all items to learn whether all or any are selected, which callers read through
 * MyEditadapter.
 */
package com.zalvivex.secret.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvivex.secret.interfaces.MyEditadapter;

import java.util.List;

/** A list whose rows show a check box in edit mode, with select all and none. */
public abstract class EditArrayAdapter<T> extends ArrayAdapter<T> implements CompoundButton.OnCheckedChangeListener, MyEditadapter {
	/**
	 * True while in edit mode; subclasses read it to show or hide parts of a row.
	 */
	protected Boolean checkState = false;
	private Boolean checkedAll = false;
	private Boolean checkedHas = false;

	public EditArrayAdapter(Context context, int resource, List<T> list) {
		super(context, resource, list);
	}

	protected abstract Boolean getIsSelected(T item);

	protected abstract void setIsSelected(T item, Boolean b);

	/** Binds a row's check box to the item at position. */
	protected void bindCheck(CheckBox fileSelect, int position) {
		fileSelect.setOnCheckedChangeListener(this);
		// The tag must be set before setChecked, which can fire onCheckedChanged on a recycled
		// view and reads the tag to find the item.
		fileSelect.setTag(position);
		fileSelect.setChecked(getIsSelected(getItem(position)));
		fileSelect.setVisibility(checkState ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setIsSelected(getItem((Integer) buttonView.getTag()), isChecked);
		// Starts from "all and none" and lets one pass correct both; for 3 items with 1 selected,
		// the result is not all, but some.
		checkedAll = true;
		checkedHas = false;
		for (int i = 0; i < getCount(); i++) {
			if (getIsSelected(getItem(i))) {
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
		// Only the items change here; the all and any flags follow only when rebinding fires
		// onCheckedChanged, which happens just for check boxes whose state changes.
		for (int i = 0; i < getCount(); i++) {
			setIsSelected(getItem(i), b);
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
