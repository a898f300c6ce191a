/*
 * A fragment reports the confirmed text and its step number through this callback.
 */
package com.zalvivex.secret.interfaces;

/** Callback from a settings fragment to its activity when the user confirms. */
public interface OnOKListener {
	void onOKSelected(String str, int pos);
}
