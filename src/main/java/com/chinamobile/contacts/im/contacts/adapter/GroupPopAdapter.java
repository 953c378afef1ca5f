/*
 * Feeds a popup list from a ContactGroupList that setContacts swaps in, notifying observers so the
 * list redraws. Every accessor treats a missing list as empty, item ids come from each group's own
 * id, and rows are inflated from one layout and bound only when the inflated view is a
 * GroupPopWindowItem.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.view.GroupPopWindowItem;

public class GroupPopAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private ContactGroupList groups;

	public GroupPopAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setContacts(ContactGroupList contacts) {
		this.groups = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (groups != null) {
			return groups.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (groups != null) {
			return groups.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to id 0 when there is no list yet or the entry at that position is null.
		if (groups != null && groups.get(position) != null) {
			return groups.get(position).getGroupId();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, but binding still runs below so it shows the group at
		// the new position.
		if (convertView == null) {
			convertView = this.inflateItem(position, parent);
		}

		this.bindView(convertView, position);
		return convertView;
	}

	private void bindView(View convertView, int position) {
		// groups is not null-checked here; getView is only asked for positions below getCount,
		// which is 0 while groups is unset.
		if (convertView instanceof GroupPopWindowItem) {
			((GroupPopWindowItem) convertView).bind(groups.get(position), position);
		}
	}

	private View inflateItem(int position, ViewGroup parent) {
		return this.inflater.inflate(R.layout.groups_contacts_pop, parent, false);
	}

}
