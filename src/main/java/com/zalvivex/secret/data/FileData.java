/*
 * Record for one hidden file, which KJDB stores with one column per field, isSelected included as
 * 0 or 1.
 */
package com.zalvivex.secret.data;

/** A hidden file: where it was, where it is kept now, and its folder; the id stays -1 until read back from the store. */
public class FileData {
	/**
	 * -1 marks an object not yet read from the store, since KJDB.save leaves the id as it was.
	 */
	private int id = -1;
	private String name;
	private String oldPath;
	/**
	 * Appended after content:/ to form the address the image loader displays.
	 */
	private String newPath;
	private String parentFlolder;
	/**
	 * 1 marks a photo, which MediaGridViewAdapter shows as a thumbnail; other values get the
	 * default picture.
	 */
	private int type;
	private Boolean isSelected = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldPath() {
		return oldPath;
	}

	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}

	public String getNewPath() {
		return newPath;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	public String getParentFlolder() {
		return parentFlolder;
	}

	public void setParentFlolder(String parentFlolder) {
		this.parentFlolder = parentFlolder;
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
