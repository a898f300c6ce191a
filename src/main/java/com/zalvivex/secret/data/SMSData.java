/*
 * Record for one hidden message, filled from the SMS provider by SMSListActivity and stored by
 * KJDB.
 */
package com.zalvivex.secret.data;

/** A hidden text message. */
public class SMSData {
	private int id;
	/**
	 * Holds the provider's thread id, not a contact id, so all messages of one conversation share
	 * it.
	 */
	private long contactId;
	private String address;
	private String smsbody;
	/**
	 * The provider's date in milliseconds, used both for sorting and for display.
	 */
	private long mils;
	/**
	 * 2 shows as sent; any other value shows as received.
	 */
	private int type;
	private int read;
	/**
	 * 1 is set for messages moved from the SMS provider, and it is the value
	 * HideSMSContentActivity lists.
	 */
	private int hideType;
	private Boolean isSelected = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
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

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getHideType() {
		return hideType;
	}

	public void setHideType(int hideType) {
		this.hideType = hideType;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
