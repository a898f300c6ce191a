/*
 * Record for one folder of hidden files: its id, name, file type and edit-mode selection.
 */
package com.zalvivex.secret.data;

/** A folder of hidden files of one type. */
public class FileFloder {
	/**
	 * Defaults to 0, unlike FileData, which starts at -1.
	 */
	private int id;
	private String floferName;
	private int type;
	/**
	 * KJDB keeps it as a column like any other field, stored as 0 or 1.
	 */
	private Boolean isSelected = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFloferName() {
		return floferName;
	}

	public void setFloferName(String floferName) {
		this.floferName = floferName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
