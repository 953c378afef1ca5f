/*
 * Shows the privacy-space contact list loaded from PrivacyContactDBManager and lets the user add
 * numbers, either by picking contacts or by typing one. The add menu (listDialog) sends choice 0
 * to ContactSelectionActivity through startActivityForResult and choice 1 to the input dialog.
 * Results come back through onActivityResult or buttonListener, which save the numbers, record
 * them in numberList and call refreshData. refreshData also runs whenever ContactsCache reports an
 * update. The cache listener is registered in onCreateView and removed in onDestroyView, so
 * callbacks arrive only while the view exists.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.ContactPhotoLoader;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacyContactListAdapter;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactDBManager;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactList;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContact;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FirstPrivacyContactFragment extends ICloudFragment implements
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Menu labels for listDialog; index 0 and 1 match the cases in listener.onItemClick.
	 */
	private static final String[] titles = { "从联系人列表添加", "手动添加" };
	/**
	 * Request codes matched in onActivityResult to tell a contact pick from a return from the
	 * viewing screen.
	 */
	private static final int REQUEST_CODE_ADD_PRI_CONTACT = 0;
	private static final int REQUEST_CODE_SEE = 1;
	private ListView mListView;
	private PrivacyContactListAdapter mAdapter;
	private PrivacyContactList mPrivacyContactList;
	/**
	 * Adapter item last tapped in the list, set by onItemClick.
	 */
	private PrivacyContact mCurrentContact;
	private View mView;
	private SimpleContact contact = null;
	private InputDialog inputDialog;
	private ContextMenuDialog listDialog;
	/**
	 * Dismissed and released in onStop if it has been set.
	 */
	private ProgressDialog waittingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.first_privacy_contact_list_fragment,
				container, false);
		mListView = (ListView) mView.findViewById(R.id.first_privacy_listview);
		// The empty view replaces the list whenever the adapter has no items.
		mListView.setEmptyView(mView.findViewById(R.id.first_privacy_empty));
		mListView.setOnItemClickListener(this);
		mAdapter = new PrivacyContactListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Paired with removal in onDestroyView, so the cache does not call refreshData on a
		// fragment whose view is gone.
		ContactsCache.getInstance().addOnCacheUpdatedListener(this);
		// The dialogs are built once per view and reused. The phone input type gives a dial-pad
		// keyboard.
		inputDialog = new InputDialog(getActivity(), "手动添加", "请输入要添加的号码");
		inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
		inputDialog.setButton(buttonListener, R.string.setting_add_number,
				R.string.cancel);
		ContextAdapter adapter = new ContextAdapter(getActivity(), titles);
		adapter.setNoIcon(true);
		listDialog = new ContextMenuDialog(getActivity(), adapter, listener,
				"添加隐私联系人");
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starting the load eventually triggers onCacheUpdated, which reloads the list. The photo
		// loader is paused and resumed with the fragment.
		ContactsCache.getInstance().startLoading();
		ContactPhotoLoader.getInstance().resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ContactPhotoLoader.getInstance().pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
	}

	public void showAddPrivacyContactDialog() {
		// listDialog exists only after onCreateView, so a call made earlier does nothing.
		if (listDialog != null)
			listDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK is handled; a cancelled pick leaves the stored list untouched.
		if (resultCode == getActivity().RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_ADD_PRI_CONTACT:
				// Raw contact ids chosen in the picker are resolved to SimpleContact objects
				// through the loaded cache.
				ArrayList<Integer> ids = intent
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				ContactList selectedContacts = ContactsCache.getInstance()
						.getContactList().searchContactByRawId(ids);
				int count_ = 0, i, j;
				for (i = 0; i < selectedContacts.size(); i++) {
					SimpleContact contact = selectedContacts.get(i);
					// The invalid-number toast appears only when exactly one contact was picked
					// and it has no numbers. With several contacts, a contact without numbers is
					// passed over by the inner loop.
					if (selectedContacts.size() == 1
							&& contact.getAddressCount() == 0) {

						Toast.makeText(getActivity(), "添加失败，号码不合法",
								Toast.LENGTH_SHORT).show();

					}
					// Each number of each contact is checked separately. count_ counts numbers
					// already stored, across all selected contacts. A number is saved only if
					// isGlobalPhoneNumber accepts it.
					for (j = 0; j < contact.getAddressCount(); j++) {
						if (PrivacyContactDBManager
								.isExistPrivacyContact(contact.getAddress(j)
										.getValue())) {
							count_++;
							Toast.makeText(getActivity(), "隐私联系人已存在",
									Toast.LENGTH_SHORT).show();
						}
						if (PhoneNumberUtils.isGlobalPhoneNumber(contact
								.getAddress(j).getValue()))
							PrivacyContactDBManager.savePrivacyContact(contact
									.getAddress(j).getValue());
					}
				}
				if (count_ == selectedContacts.size()) {
				}
				// numberList is rebuilt from every number of every selected contact, not only from
				// those that were saved.
				numberList.clear();

				for (i = 0; i < selectedContacts.size(); i++) {
					SimpleContact contact = selectedContacts.get(i);
					for (j = 0; j < contact.getAddressCount(); j++) {
						numberList.add(contact.getAddress(j).getValue());
					}
				}
				refreshData();
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_CODE_SEE:
				// The reload waits 300 ms after returning from the viewing screen.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshData();
					}
				}, 300);

				break;
			}
	}

	/**
	 * Holds the numbers from the latest add. getNumberList returns this field itself, so callers
	 * see later changes.
	 */
	private ArrayList<String> numberList = new ArrayList<String>();

	public ArrayList<String> getNumberList() {
		return numberList;
	};

	public void clearNumberList() {
		numberList.clear();
	}

	private void refreshData() {

		// The static map in PrivacySpaceActivity is emptied before the list is reloaded from the
		// database.
		PrivacySpaceActivity.contactMap.clear();

		mPrivacyContactList = PrivacyContactDBManager.getPrivacyContactList();
		mAdapter.changeDataSet(mPrivacyContactList);

	};

	@Override
	public void onCacheUpdated(ArrayList<?> list, boolean flag) {
		// The cache can call back off the main thread, and the adapter must be changed on the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		mCurrentContact = (PrivacyContact) mAdapter.getItem(position);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is an index into titles.
			switch (position) {
			case 0:
				MobclickAgent.onEvent(getActivity(),
						"privacySpace_right_pop_addContacts_from_contacts");
				// The picker result returns under REQUEST_CODE_ADD_PRI_CONTACT.
				Intent intent0 = ContactSelectionActivity
						.buildIntent(getActivity(),
								null,
								null,
								null, true);
				startActivityForResult(intent0, REQUEST_CODE_ADD_PRI_CONTACT);
				break;
			case 1:
				MobclickAgent.onEvent(getActivity(),
						"privacySpace_right_pop_addContacts_from_hand");
				inputDialog.show();
				break;
			}
		}
	};
	private BaseDialog.ButtonListener buttonListener = new BaseDialog.ButtonListener() {
		@Override
		public void OnPositiveButtonClickListener(String title) {
			// title holds the typed text. Empty input is ignored and the dialog keeps its text.
			if (!TextUtils.isEmpty(title)) {
				// The input is trimmed before the checks, so " 13800000000 " is looked up and
				// saved as "13800000000".
				title = title.trim();
				if (PrivacyContactDBManager.isExistPrivacyContact(title)) {
					Toast.makeText(getActivity(), "隐私联系人已存在",
							Toast.LENGTH_SHORT).show();
				} else {

					if (PhoneNumberUtils.isGlobalPhoneNumber(title)) {
						PrivacyContactDBManager.savePrivacyContact(title);
						// After a manual add, numberList holds only this one number.
						numberList.clear();
						numberList.add(title);
						refreshData();

						Toast.makeText(getActivity(), "添加成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "号码不合法",
								Toast.LENGTH_SHORT).show();
					}
					// The field is cleared after a save or an invalid entry. When the number
					// already exists, the typed text stays.
					inputDialog.getInputEditText().setText(null);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Any view that has this fragment as its click listener opens the add menu.
		showAddPrivacyContactDialog();
	}

	@Override
	public void onStop() {
		// The dialog is dismissed before the fragment stops and the reference dropped, so the next
		// run starts without one.
		if(waittingDialog != null){
			waittingDialog.dismiss();
			waittingDialog = null;
		}
		
		super.onStop();
	}
}
