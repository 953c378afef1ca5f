/*
 * Shows a dialog in which the user ticks single phone numbers taken from a list of contacts, then
 * passes the ticked numbers to a listener. Each contact is split into one row per number, and
 * every row is a new contact holding just that address. Row views write their checked state into
 * the shared SparseBooleanArray, keyed by row position. The positive button reads those keys back
 * to collect the addresses. setDataList rebuilds the rows and clears that map, so its keys always
 * refer to the current list.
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
import com.chinamobile.contacts.im.mms2.adapter.SelectPhoneDialogAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;

public class SelectPhoneDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "SelectPhoneDialog";
	private ContactList mContactList;
	/**
	 * Keys are row positions in mContactList, and only checked rows have an entry, because the row
	 * view deletes a key when it is unchecked.
	 */
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private ListView mListView;
	private SelectPhoneDialogAdapter mAdapter;
	private OnSelectPhoneFinishedListener mListener;

	public SelectPhoneDialog(Context context, ContactList list,
			OnSelectPhoneFinishedListener listener) {
		super(context);
		// Runs before onCreate, so mAdapter is still null here and only the list is built;
		// onCreate later hands it to the adapter.
		setDataList(list);
		if (listener == null) {
			throw new NullPointerException("listener is null");
		}
		mListener = listener;
	}

	private void clearSelectionStates() {
		mSelectionStates.clear();
	}

	/**
	 * For example, contact A with two numbers and B with one give three rows: A(no. 0), A(no. 1),
	 * B(no. 0). A contact with no numbers gives no row.
	 */
	private ContactList convertToSingleNumberContactList(ContactList list) {
		ContactList result = new ContactList();
		for (int i = 0; i < list.size(); ++i) {
			SimpleContact contact = list.get(i);
			LogUtils.e(TAG, "contact:" + contact.getName());
			for (int j = 0; j < contact.getAddressCount(); ++j) {
				SimpleContact singleContact = new SimpleContact();
				singleContact.setName(contact.getName());
				singleContact.addAddress(contact.getAddress(j));
				result.add(singleContact);
			}
		}
		return result;
	}

	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}

	@Override
	public void onClick(View v) {
		if (v == mPositiveBtn) {
			ArrayList<ActivatableItem> addressList = new ArrayList<ActivatableItem>();
			// SparseBooleanArray keeps its keys sorted, so the addresses come out in list order
			// rather than click order.
			for (int i = 0; i < mSelectionStates.size(); ++i) {
				int key = mSelectionStates.keyAt(i);
				SimpleContact contact = mContactList.get(key);
				// Index 0 is the one address each split contact was given.
				ActivatableItem address = contact.getAddress(0);
				addressList.add(address);
			}
			mListener.onSelectPhoneFinished(addressList);
		}
		// Any other view, such as the negative button, only dismisses; the listener is not called.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_dialog);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择号码");
		mListView = (ListView) findViewById(R.id.datalist);
		// Passing the dialog as the attached object lets each row reach getSelectionStates.
		mAdapter = new SelectPhoneDialogAdapter(getContext(), mContactList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap is routed through the checkbox, so it updates the selection map the same way a
		// tap on the box itself does.
		SelectPhoneDialogItem item = (SelectPhoneDialogItem) view;
		item.clickCheckBox();
	}

	public void setDataList(ContactList list) {
		mContactList = convertToSingleNumberContactList(list);
		// Old positions would point at the wrong rows of the rebuilt list, so all selections are
		// dropped.
		clearSelectionStates();
		if (mAdapter != null) {
			mAdapter.changeDataSet(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface OnSelectPhoneFinishedListener {
		public void onSelectPhoneFinished(ArrayList<ActivatableItem> addressList);
	}
}
