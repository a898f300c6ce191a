/*
 * Immutable holder for one storage's mount point path, filled in by SDCardUtil.
 */
package com.zalvivex.secret.utils;

/** A storage's mount point. */
public class SDCardInfo {
	private final String mountPoint;

	public SDCardInfo(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public String getMountPoint() {
		return mountPoint;
	}
}
