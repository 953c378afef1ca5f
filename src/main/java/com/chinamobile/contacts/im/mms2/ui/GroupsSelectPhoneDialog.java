/*
 * A dialog that lists the recipient contacts with check boxes, all selected at the start, and
 * returns the chosen subset. Selection is kept in a SparseBooleanArray keyed by list position. The
 * item views reach it through getSelectionStates, reading it when bound and writing to it when
 * toggled. The positive button gathers the checked contacts into a new ContactList for the
 * listener. Both buttons close the dialog.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.GroupsSelectPhoneDialogAdapter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.view.BaseDialog;

/**
 * 选择收件人号码
 *
 */
public class GroupsSelectPhoneDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private GroupsSelectPhoneDialogAdapter mAdapter;
	
	/**
	 * Keys are positions in mContactList. A true value means that contact stays selected, and
	 * unchecked rows keep their key with the value false.
	 */
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	private ContactList mContactList;
	private OnGroupsSelectPhoneFinishedListener mListener;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	
	public interface OnGroupsSelectPhoneFinishedListener {
		public void onSelectPhoneFinished(ContactList dataList);
	}
	
	public GroupsSelectPhoneDialog(Context context, ContactList data, OnGroupsSelectPhoneFinishedListener listener) {
		super(context);
		
		setDataList(data);
		// The listener is required because onClick calls it without a check whenever the positive
		// button is pressed.
		if (listener == null) throw new NullPointerException("listener is null");
		mListener = listener;
	}
	
	private void clearSelectionStates() {
		mSelectionStates.clear();
	}
	
	/**
	 * Every position is marked selected, so a list of 3 contacts gives {0:true, 1:true, 2:true}.
	 */
	private void setSelectionStates() {
		int size = mContactList.size();
		for (int i = 0; i < size; i++) {
			mSelectionStates.put(i, true);
		}
	}
	
	/**
	 * This returns the live array, and the item views change it in place.
	 */
	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}
	
	@Override
	public void onClick(View view) {
		if(view == mPositiveBtn) {
			ContactList contacts = new ContactList();
			// SparseBooleanArray keys are visited in ascending order, so the returned contacts
			// keep the order of the original list, and false entries are skipped.
			for(int i=0; i <mSelectionStates.size(); i++) {
				int key = mSelectionStates.keyAt(i);
				if (mSelectionStates.get(key)) {
					contacts.add(mContactList.get(key));
				}
			}
			mListener.onSelectPhoneFinished(contacts);
		}
		// Both buttons dismiss the dialog, but only the positive button reports a result. Cancel
		// passes nothing to the listener.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.groups_list_dialog);
		
		TextView title = (TextView) findViewById(R.id.groups_dialog_title);
		String str = getContext().getResources().getString(R.string.remote_warm_notice);
		title.setText(str);
		mListView = (ListView) findViewById(R.id.groups_dialog_datalist);
		// The dialog passes itself to the adapter so that each row can reach the shared selection
		// states.
		mAdapter = new GroupsSelectPhoneDialogAdapter(getContext(), mContactList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	/**
	 * A tap anywhere on a row is sent to its check box, which toggles it and updates the states
	 * through the row's change listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		((GroupsSelectPhoneDialogItem)view).clickCheckBox();
	}
	
	/**
	 * The states are cleared first, so no keys remain beyond the end of a shorter new list.
	 */
	public void setDataList(ContactList data) {
		mContactList = data;
		clearSelectionStates();
		setSelectionStates();
		// The adapter exists only after onCreate, so a call from the constructor just resets the
		// states.
		if (mAdapter != null) {
			mAdapter.changeDataSet(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}

}
