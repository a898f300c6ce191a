/*
 * Lets a screen switch edit mode, select all or none, and ask about the selection.
 */
package com.zalvivex.secret.interfaces;

/** An adapter whose rows can be checked in edit mode. */
public interface MyEditadapter {
	void setCheckState(boolean b);

	void changeAllState(Boolean b);

	Boolean isCheckedAll();

	Boolean isCheckedHas();
}
