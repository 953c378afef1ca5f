/*
 * Adapts a list of contacts for the phone-contact picker dialog: the constructor fills an
 * adapter-owned ContactList, and getView recycles or creates one SelectFromPhoneDualogItem per
 * row. It then binds that row to its contact, position and the owning dialog.
 */
package com.chinamobile.contacts.im.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.mms2.ui.SelectFromPhoneDialog;
import com.chinamobile.contacts.im.mms2.ui.SelectFromPhoneDualogItem;

public class SelectFromPhoneDialogAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Never null and never replaced, only refilled, so the null checks below always see a list.
	 */
	private final ContactList mListData = new ContactList();
	private SelectFromPhoneDialog mDialog;

	public SelectFromPhoneDialogAdapter(Context context,
			ContactList listData,SelectFromPhoneDialog dialog) {
		mContext = context;
		changeDataSet(listData);
		mDialog = dialog;
	}

	/**
	 * Clears and refills mListData from list; a caller showing the list must call
	 * notifyDataSetChanged afterwards for rows to refresh.
	 */
	public void changeDataSet(ContactList list) {
		mListData.clear();
		mListData.addAll(list);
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
	 * Uses the contact's raw id as the row id rather than the position.
	 */
	@Override
	public long getItemId(int position) {
		return mListData != null ? mListData.get(position).getRawId() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as is, so bindView must reset every field it shows.
		if (view == null)
			view = newView(position, parent);
		bindView(view, position);
		return view;
	}

	private View newView(int position, ViewGroup parent) {

		return new SelectFromPhoneDualogItem(mContext);
	}

	private void bindView(View view, int position) {
		SelectFromPhoneDualogItem item = (SelectFromPhoneDualogItem) view;
		item.bind(mListData.get(position), position,mDialog);
	}
}
