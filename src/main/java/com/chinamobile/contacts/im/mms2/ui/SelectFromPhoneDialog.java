/*
 * Shows a dialog of contacts with checkboxes so the user can pick phone numbers, then hands the
 * chosen numbers to a listener on confirm. setDataList flattens each contact into one entry per
 * number, so each list position maps to exactly one number. The position-keyed selection states
 * are shared with the SelectFromPhoneDualogItem rows, which read them when bound and write them as
 * their boxes change. The positive button collects the numbers at the selected positions for the
 * listener, and either button then closes the dialog.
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
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.view.ContactsMassSelection;
import com.chinamobile.contacts.im.setting.adapter.SelectFromPhoneDialogAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;

public class SelectFromPhoneDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, ContactsMassSelection {

	private static final String TAG = "SelectPhoneDialog";
	/**
	 * Maps a list position to true when selected; rows delete unchecked positions, so its keys are
	 * exactly the selected positions.
	 */
	private final SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	private SelectFromPhoneDialogAdapter mAdapter;
	private OnSelectPhoneFinishedListener1 mListener;
	private ContactList mContactList;
	private ListView mListView;
	private Button mPositiveBtn, mNegativeBtn;

	public SelectFromPhoneDialog(Context context, ContactList contactList,
			OnSelectPhoneFinishedListener1 listener) {
		super(context);
		// Runs before onCreate, so mAdapter is still null and only the list and states are set;
		// onCreate builds the adapter from this list.
		setDataList(contactList);
		if (listener == null) {
			throw new NullPointerException("listener is null");
		}
		mListener = listener;
	}
	
	
	public static interface OnSelectPhoneFinishedListener1 {
		void onSelectPhoneFinished(ArrayList<ActivatableItem> phoneList);
	}

	@Override
	public void onClick(View v) {
		if (v == mPositiveBtn) {
			ArrayList<ActivatableItem> phoneList = new ArrayList<ActivatableItem>();
			// SparseBooleanArray keys come back in ascending order, so numbers reach the listener
			// in list order; getAddress(0) is the entry's only number after flattening.
			for (int i = 0; i < mSelectionStates.size(); i++) {
				int position = mSelectionStates.keyAt(i);
				phoneList.add(mContactList.get(position).getAddress(0));
			}
			mListener.onSelectPhoneFinished(phoneList);
		}
		// Runs for both buttons, so the negative button closes the dialog without calling the
		// listener.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_from_invite_dialog);
		((TextView) findViewById(R.id.title)).setText("温馨提示");
		mListView = (ListView) findViewById(R.id.datalist);
		// SelectFromPhoneDualogItem.bind casts its extra to this dialog type to reach the
		// selection states.
		mAdapter = new SelectFromPhoneDialogAdapter(getContext(), mContactList,
				SelectFromPhoneDialog.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	/**
	 * A tap anywhere on a row toggles its checkbox, and the row's own listener then updates the
	 * selection states.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((SelectFromPhoneDualogItem) view).clickCheckBox();
	}

	@Override
	public void selectAll() {
		clearSelectionStates();
		SparseBooleanArray selectionStates = getSelectionStates();
		// Every position is marked, then the adapter is notified so visible rows rebind and show
		// checked boxes.
		for (int i = 0; i < mContactList.size(); i++) {
			selectionStates.put(i, true);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void selectNone() {
		// Only the states are cleared here; visible boxes change when their rows are next bound.
		clearSelectionStates();
	}

	@Override
	public void selectInverse() {

	}

	@Override
	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}

	private void clearSelectionStates() {
		mSelectionStates.clear();
	}

	public void setDataList(ContactList dataList) {
		mContactList = convertToSingleNumberContactList(dataList);
		clearSelectionStates();
		if (mAdapter != null) {
			mAdapter.changeDataSet(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A contact with two numbers becomes two entries with the same name, each holding one number;
	 * a contact with no numbers adds nothing.
	 */
	private ContactList convertToSingleNumberContactList(ContactList src) {
		ContactList retList = new ContactList();
		for (int i = 0; i < src.size(); i++) {
			SimpleContact c = src.get(i);
			LogUtils.e(TAG, "contact:" + c.getName());
			for (int j = 0; j < c.getAddressCount(); j++) {
				SimpleContact nc = new SimpleContact();
				nc.setName(c.getName());
				nc.addAddress(c.getAddress(j));
				retList.add(nc);
			}
		}
		return retList;
	}
}
