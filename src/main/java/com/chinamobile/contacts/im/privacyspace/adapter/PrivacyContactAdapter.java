/*
 * Feeds a PrivacyContactList into a list view. setContacts swaps the data and triggers a refresh,
 * while count, item and id fall back to 0 or null until a list is set. getView reuses or inflates
 * a row, then binds the contact at that position when the row is a PrivacyContactListItem.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactList;
import com.chinamobile.contacts.im.privacyspace.view.PrivacyContactListItem;

public class PrivacyContactAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Null until setContacts runs; getCount then reports 0, so getView is never asked for rows.
	 */
	private PrivacyContactList contacts;
	
	public PrivacyContactAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setContacts (PrivacyContactList contacts) {
		this.contacts = contacts;
		// Makes the attached list re-query count and rows; without it the old rows stay on screen.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contacts != null ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {		
		// A missing list or a null entry yields id 0.
		return contacts != null && contacts.get(position) != null ? contacts.get(position).getId() : 0L;
	}

	@Override
	public View getView(int position, View contactListItem, ViewGroup parent) {
		View itemView = contactListItem;
        if (itemView == null) {
            itemView = createItemView(position, parent);
        }
        bindView(itemView, position);
        return itemView;
	}
	
	private void bindView (View itemView, int position) {
		// Rows whose inflated root is not a PrivacyContactListItem are returned unbound.
		if (itemView instanceof PrivacyContactListItem) {
			((PrivacyContactListItem)itemView).bind(contacts.get(position), position);		
		}
	}
	
	private View createItemView (int position, ViewGroup parent){
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the row; the list attaches it itself.
		return inflater.inflate(R.layout.privacy_contact_list_item, parent, false);
	}
}
