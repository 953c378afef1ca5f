/*
 * Backs a dialog list of contacts. The adapter keeps its own ContactList, which changeDataSet
 * fills. Each entry is drawn as a GroupsSelectPhoneDialogItem. That item receives the contact, its
 * position and the owning dialog.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialog;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialogItem;

public class GroupsSelectPhoneDialogAdapter extends BaseAdapter {

	/**
	 * Owned list. changeDataSet empties and refills it instead of replacing the reference, so the
	 * adapter never holds the caller's list object.
	 */
	private final ContactList mListData = new ContactList();
	private Context mContext;
	private GroupsSelectPhoneDialog mDialog;

	public GroupsSelectPhoneDialogAdapter(Context context, ContactList list,GroupsSelectPhoneDialog dialog) {
		mContext = context;
		// changeDataSet touches only mListData, so calling it before mDialog is assigned does not
		// matter.
		changeDataSet(list);
		mDialog = dialog;
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData != null ? mListData.get(position) : null;
	}

	/**
	 * Replaces the contents but issues no notifyDataSetChanged here.
	 */
	public void changeDataSet(ContactList list) {
		mListData.clear();
		mListData.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the contact's raw contact id, not the position. For example, position 2
		// yields the third contact's id rather than 2.
		return mListData != null ? mListData.get(position).getRawContactId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a missing one is created. Every row is then rebound,
		// so old content is overwritten.
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(convertView, position);
		return convertView;
	}
	private void bindView(View view, int position) {
		// The cast holds because every row this adapter creates comes from newView.
		GroupsSelectPhoneDialogItem itemView = (GroupsSelectPhoneDialogItem) view;
		itemView.bind(mListData.get(position),position,mDialog);
		
	}

	private View newView(int pos, ViewGroup parent) {
		GroupsSelectPhoneDialogItem item = new GroupsSelectPhoneDialogItem(mContext);
		return item;
	}

}
