/*
 * Single callback that returns a list for a filter constraint.
 */
package com.chinamobile.contacts.im.recent.adapter;

import java.util.List;

public interface FilterQueryProvider {
	public List<?> runQuery(CharSequence constraint);
}
