package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.mms2.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.mms2.view.SelectPhoneDialogItem;

public class SelectPhoneDialogAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not show here.
     */
    private final ContactList mListData = new ContactList();
    private Context mContext;
    private SelectPhoneDialog mDialog;
    
    public SelectPhoneDialogAdapter(Context context, ContactList listData, SelectPhoneDialog dialog) {
	mContext = context;
	// Called before mDialog is set; binding uses mDialog only when views are created later.
	changeDataSet(listData);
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

    public void changeDataSet( final ContactList listData) {
	// Replaces the contents without calling notifyDataSetChanged; the caller has to refresh the
	// list.
	mListData.clear();
	mListData.addAll(listData);
    }

    @Override
    public long getItemId(int position) {
        // Uses the contact raw id as the row id, not the position.
        return mListData != null ? mListData.get(position).getRawId() : 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		// When view is not null, we can reuse it directly, there is no need
		// to reinflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (convertView == null) {
			v = newView(position, parent);
		} else {
			v = convertView;
		}
		// Bind the data efficiently with the holder
		bindView(v, position);

		return v;
	}
    
    private void bindView(View view, int position) {
	final SelectPhoneDialogItem item = (SelectPhoneDialogItem) view;
	item.bind(mListData.get(position), position, mDialog);
    }
    
    private View newView(int position, ViewGroup parent) {
	final SelectPhoneDialogItem item = new SelectPhoneDialogItem(mContext);
	return item;
    }
}
