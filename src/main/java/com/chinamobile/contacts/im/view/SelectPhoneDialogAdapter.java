/*
 * Feeds SelectPhoneDialog's list with SelectPhoneDialogItem rows, each bound to one single-number
 * ContactRecord2. It passes along the dialog's regexes and the dialog itself, so each row can read
 * and write the dialog's selection states.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.contacts.cache.ContactList2;

public class SelectPhoneDialogAdapter extends BaseAdapter{
	private Context mContext;
	private SelectPhoneDialog mDialog;
	/**
	 * The adapter's own list: changeDataSet copies entries in, so later edits to the caller's list
	 * are not seen until changeDataSet runs again.
	 */
	private final ContactList2 mListData = new ContactList2();
	private String mDisableReg = null;
	private String mFilterReg = null;
	
	public SelectPhoneDialogAdapter(Context context, ContactList2 data, SelectPhoneDialog dialog){
		mContext = context;
		changeDataSet(data);
		mDialog = dialog;
	}
	
	public void setReg(String disable, String filter) {
		mDisableReg = disable;
		mFilterReg = filter;
	}
	
	@Override
	public int getCount() {
		if(mListData != null){
			return mListData.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(mListData != null){
			return mListData.get(position);
		}else{
			return null;
		}
	}
	
	/**
	 * Clears before adding, so the adapter holds exactly the given entries and nothing from
	 * earlier calls.
	 */
	public void changeDataSet(ContactList2 dataSet){
		mListData.clear();
		mListData.addAll(dataSet);
	}

	/**
	 * Rows split from one contact share a raw contact id, so their ids are equal.
	 */
	@Override
	public long getItemId(int position) {
		if(mListData != null){
		    return mListData.get(position).getRawContactId();
		}else{
			return 0;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		// Recycled views are cast to SelectPhoneDialogItem in bindView, which holds because
		// newView creates only that type.
		if (convertView == null) {
			ret = newView(position, parent);
		} else {
			ret = convertView;
		}

		bindView(ret, position);
		return ret;
	}
	
	/**
	 * The regexes are set before bind because bind draws the checkbox state from them.
	 */
	private void bindView(View view, int position) {
		SelectPhoneDialogItem SelectPhoneDialogItem = (SelectPhoneDialogItem) view;
		SelectPhoneDialogItem.setReg(mDisableReg, mFilterReg);
		SelectPhoneDialogItem.bind(mListData.get(position), position, mDialog);
	}
	
	private View newView(int position, ViewGroup parent) {
		return new SelectPhoneDialogItem(mContext);
	}

}
