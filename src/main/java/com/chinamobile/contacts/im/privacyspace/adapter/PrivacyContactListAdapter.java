/*
 * Supplies rows for the privacy contact list from a PrivacyContactList handed in through
 * changeDataSet. Until a list is set, the adapter reports no rows and null items. Each row is
 * inflated from the list-item layout and bound through PrivacyContactListItem.bind with its
 * contact and position.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactList;
import com.chinamobile.contacts.im.privacyspace.view.PrivacyContactListItem;

public class PrivacyContactListAdapter extends BaseAdapter {

	private final LayoutInflater mFactory;
	private PrivacyContactList mPrivacyContactList;

	public PrivacyContactListAdapter(Context ctx) {
		this.mFactory = LayoutInflater.from(ctx);
	}

	/**
	 * 设置数据更新列表
	 * 
	 * @param contactList
	 */
	public void changeDataSet(PrivacyContactList contactList) {
		this.mPrivacyContactList = contactList;
		notifyDataSetChanged();// 内部方法调用更新
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the view shows nothing before changeDataSet runs.
		return mPrivacyContactList != null ? mPrivacyContactList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPrivacyContactList != null ? mPrivacyContactList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The contact's raw id serves as the row id; a missing list or entry gives 0.
		return mPrivacyContactList != null
				&& mPrivacyContactList.get(position) != null ? mPrivacyContactList
				.get(position).getRawId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View view, int position) {
		// Binding happens only when the inflated root is a PrivacyContactListItem; any other view
		// is returned unbound.
		if (view instanceof PrivacyContactListItem) {
			((PrivacyContactListItem) view).bind(
					mPrivacyContactList.get(position), position);
		}
	}

	private View newView(int positon, ViewGroup parent) {
		return mFactory
				.inflate(R.layout.privacy_contact_list_item, parent, false);
	}
}
