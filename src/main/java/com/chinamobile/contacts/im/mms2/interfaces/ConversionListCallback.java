/*
 * Lets a caller fetch the implementer's current selection states as an Android SparseBooleanArray.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import android.util.SparseBooleanArray;

public interface ConversionListCallback {
	
	public SparseBooleanArray getSelectionStates();
}
