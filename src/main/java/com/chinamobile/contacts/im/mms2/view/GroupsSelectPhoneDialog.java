/*
 * Dialog listing a ContactList with every row first marked selected in mSelectionStates, keyed by
 * list position. Row taps go to the row view's clickCheckBox, the adapter is given the dialog
 * itself, and getSelectionStates exposes the array. The positive button collects the contacts
 * whose state is true and hands them to the listener; either button then dismisses the dialog.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.GroupsSelectPhoneAdapter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GroupsSelectPhoneDialog extends BaseDialog implements OnClickListener, OnItemClickListener {
	private OnGroupsSelectPhoneFinishedListener mListener;
	private GroupsSelectPhoneAdapter mAdapter;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private ListView mListView;
	// 联系人列表数据
	private ContactList mContactList;
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();

	public GroupsSelectPhoneDialog(Context context, ContactList list, OnGroupsSelectPhoneFinishedListener l) {
		super(context);
		// setDataList runs before onCreate, so mAdapter is still null here and only the states are
		// filled. A null listener then throws NullPointerException, and a null list throws earlier
		// in setSelectionStates.
		setDataList(list);
		if (l == null) {
			throw new NullPointerException("listener is null");
		}
		mListener = l;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.groups_list_dialog);
		
		TextView titleTv = (TextView) findViewById(R.id.groups_dialog_title);
		titleTv.setText(getContext().getResources().getString(R.string.remote_warm_notice));
		
		mListView = (ListView) findViewById(R.id.groups_dialog_datalist);
		mAdapter = new GroupsSelectPhoneAdapter(getContext(), this.mContactList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}
	
	/**
	 * After onCreate, a new list also goes to the adapter and redraws the rows.
	 */
	public void setDataList(ContactList list) {
		mContactList = list;
		setSelectionStates();
		if (mAdapter != null) {
			mAdapter.setContacts(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Marks positions 0 to size - 1 as selected.
	 */
	private void setSelectionStates() {
		int count = mContactList.size();
		for (int i = 0; i < count; i++) {
			mSelectionStates.put(i, true);
		}
	}

	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Rows must be GroupsSelectPhoneDialogItem views for this cast.
		GroupsSelectPhoneDialogItem item = (GroupsSelectPhoneDialogItem)view;
		item.clickCheckBox();
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Contacts are gathered in key order, so states {0: true, 1: false, 2: true} pass contacts
		// 0 and 2. The negative button skips this and only dismisses.
		if (v == mPositiveBtn) {
			ContactList list = new ContactList();
			for (int i = 0; i < mSelectionStates.size(); i++) {
				int key = mSelectionStates.keyAt(i);
				if (mSelectionStates.get(key)) {
					list.add(mContactList.get(key));
				}
			}
			
			mListener.onSelectPhoneFinished(list);
		}
		
		this.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

	public interface OnGroupsSelectPhoneFinishedListener {
		void onSelectPhoneFinished(ContactList list);
	}
}
