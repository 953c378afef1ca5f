/*
 * Lets a class expose a platform Filter for its data.
 */
package com.chinamobile.contacts.im.recent.adapter;

import android.widget.Filter;

public interface Filterable {
	Filter getFilter();
}
