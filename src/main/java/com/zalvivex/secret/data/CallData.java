/*
 * Holds one call's name, number, time in milliseconds, type and contact id, plus a selection flag
 * for edit mode. It declares no id field, so KJDB can insert it but cannot update or delete it.
 */
package com.zalvivex.secret.data;

/** A call log entry. */
public class CallData {
	private String name;
	private String number;
	private long mils;
	private int type;
	private long contactId;
	/**
	 * Starts false, so a new entry begins unselected.
	 */
	private Boolean isSelected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getMils() {
		return mils;
	}

	public void setMils(long mils) {
		this.mils = mils;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
