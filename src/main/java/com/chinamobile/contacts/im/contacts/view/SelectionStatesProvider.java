/*
 * Exposes a shared sparse array of selection flags keyed by int.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.util.SparseBooleanArray;

public interface SelectionStatesProvider {
	SparseBooleanArray getSelectionStates();
}
