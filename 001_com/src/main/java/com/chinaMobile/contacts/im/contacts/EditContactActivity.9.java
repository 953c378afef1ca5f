package com.chinamobile.contacts.im.contacts;
import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.AlumniCardStore;
import com.chinamobile.contacts.im.contacts.adapter.ContactSuggestionAdapter;
import com.chinamobile.contacts.im.contacts.model.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactManager;
import com.chinamobile.contacts.im.contacts.search.ContactSearcher;
import com.chinamobile.contacts.im.contacts.view.SuggestionPopup;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.BaseAsyncTask;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.icloud.im.sync.model.ContactData;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class EditContactActivity extends ICloudActivity implements
		OnAccountsUpdateListener, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, AspObservableScrollView.ScrollViewListener {

	public static final int[] emailTypes = { 4, CommonDataKinds.Email.TYPE_HOME, CommonDataKinds.Email.TYPE_WORK, CommonDataKinds.Email.TYPE_OTHER };
	public static final int ORGANIZATION_TYPES[] = { CommonDataKinds.Organization.TYPE_WORK,
			CommonDataKinds.Organization.TYPE_OTHER };

	private LayoutInflater inflater;
	private Context context;
	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;
	private EditText nameEditText;
	private EditText companyEditText;
	private EditText depEditText;
	private AspObservableScrollView scrollView;

	ContentResolver contentResolver;
	private SuggestionPopup suggestionPopup;
	private ContactSuggestionAdapter groupPicker;

	final int mode;

	ArrayList<ContactDataField> phoneEntries;
	ArrayList<ContactDataField> emailEntries;
	ArrayList<ContactDataField> noteEntries;
	ArrayList<ContactDataField> sipEntries2;
	ArrayList<ContactDataField> groupEntries;

	private ContactData contact;
	private int defaultMood = 0; // 0: name or company suggestions; 1: phone suggestions
	private ExecutorService executor;
	private Future<?> pendingLookup;
	private boolean contactChanged;
	ContactSuggestionAdapter.SuggestionListener groupPickListener;

	/**
	 * Applies a label picked from the list to one data field and marks the contact changed.
	 */
	private final class LabelItemClickListener implements AdapterView.OnItemClickListener {

		ContactDataField entry;
		String[] labels;

		public LabelItemClickListener(ContactDataField f, String[] l) {
			entry = f;
			labels = l;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 联系人事件处，已有生日事件不能继续添加
			if (entry.mimeType
					.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)
					&& labels[position].equals("生日")) {
				// Returns before contactChanged is set, so a rejected birthday pick leaves the
				// contact unmarked.
				if (hasBirthdayEvent())
					return;
			}

			contactChanged = true;
			entry.updateLabel(EditContactActivity.this, position,
					labels[position]);
		}
	}

	/**
	 * Watches an organization field: offers company suggestions while typing and keeps exactly one
	 * blank entry of the type available.
	 */
	private class OrganizationTextWatcher implements TextWatcher {

		boolean wasEmpty = false;
		ContactDataField dataField;
		View anchorView = null;

		public OrganizationTextWatcher(ContactDataField anEntry) {
			dataField = anEntry;
		}

		public void setAnchorView(View view) {
			this.anchorView = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			wasEmpty = TextUtils.isEmpty(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			contactChanged = true;
			contactChanged = true;

			// suggest
			int length = s.length();
			if(dataField.mimeType.equals(Organization.CONTENT_ITEM_TYPE) || dataField.mimeType.equals("data5")){
				// Lookups need a focused anchor and non-empty text; clearing the field starts no
				// search.
				if (anchorView != null && anchorView.hasFocus() && length > 0) {
					// The previous lookup is cancelled and its popup closed before the new query
					// is submitted, so only the latest text produces suggestions.
					cancelPendingTask();
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
					// The future is kept so the next keystroke can cancel this lookup.
					pendingLookup = executor.submit(new ContactSuggestionTask(
							s.toString(), false, true, anchorView));
				}
			}
			showDeleteButton(dataField);

			if (isEditableType(dataField.mimeType)) {
				// True only when every entry of this type is local, not deleted and non-empty; any
				// cloud or deleted entry keeps it false. A blank entry is then appended for the
				// next value.
				if (allFieldsFilled(dataField)) {
					addField(indexOfMimeType(dataField.mimeType), false, true);
				} else {
					// More than one empty local entry means a blank is left over, so the last
					// entry of the type is removed, leaving at most one trailing blank.
					if (hasMultipleEmptyFields(dataField)) {
						focusLastField();
					}
				}
			}
		}

		private void focusLastField() {
			ArrayList<ContactDataField> typedEntries = entriesForType(dataField.mimeType);
			ContactDataField lastField = typedEntries.get(typedEntries.size() - 1);

			removeField(lastField);
		}

		private boolean hasMultipleEmptyFields(ContactDataField currentFiled) {
			ArrayList<ContactDataField> typedEntries = entriesForType(currentFiled.mimeType);
			int emptyFields = 0;
			for (int i = 0; i < typedEntries.size(); i++) {
				ContactDataField field = typedEntries.get(i);
				TextView dataView = (TextView) field.view.findViewById(R.id.data);
				String checkedValue = dataView.getText().toString();
				if (!field.isCloud && !field.isDeleted && TextUtils.isEmpty(checkedValue)) {
					emptyFields++;
				}
			}
			return emptyFields > 1;
		}

		private boolean allFieldsFilled(ContactDataField currentField) {
			ArrayList<ContactDataField> typedEntries = entriesForType(currentField.mimeType);
			int filledFields = 0;
			for (int i = 0; i < typedEntries.size(); i++) {
				ContactDataField field = typedEntries.get(i);
				TextView dataView = (TextView) field.view.findViewById(R.id.data);
				String checkedValue = dataView.getText().toString();
				if (!field.isCloud && !field.isDeleted && !TextUtils.isEmpty(checkedValue)) {
					filledFields++;
				}
			}
			return filledFields == typedEntries.size();
		}
	};

	/**
	 * Watches a data field: phone fields get number suggestions, organization fields company
	 * suggestions, and blank entries are added or removed as text changes.
	 */
	private class FieldTextWatcher implements TextWatcher {

		boolean wasEmpty = false;
		ContactDataField dataField;
		View anchorView = null;

		public FieldTextWatcher(ContactDataField anEntry) {
			dataField = anEntry;
		}

		public void setAnchorView(View view) {
			this.anchorView = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			wasEmpty = TextUtils.isEmpty(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			contactChanged = true;
			contactChanged = true;

			// suggest
			int length = s.length();
			// Phone lookups only need an anchor view, with no focus check, unlike the organization
			// branch below.
			if(dataField.mimeType.equals(Phone.CONTENT_ITEM_TYPE) && anchorView != null){
				if (length > 0) {
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}

					cancelPendingTask();
					pendingLookup = executor.submit(new ContactSuggestionTask(
							s.toString(), false, false, anchorView));
				}
			}else if(dataField.mimeType.equals(Organization.CONTENT_ITEM_TYPE) || dataField.mimeType.equals("data5")){
				if (anchorView != null && anchorView.hasFocus() && length > 0) {
					cancelPendingTask();
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
					pendingLookup = executor.submit(new ContactSuggestionTask(s.toString(), false, true, anchorView));
				}
			}
			showDeleteButton(dataField);

			if (isEditableType(dataField.mimeType)) {
				if (allFieldsFilled(dataField)) {
					addField(indexOfMimeType(dataField.mimeType), false, true);
				} else {
					if (hasMultipleEmptyFields(dataField)) {
						focusLastField();
					}
				}
			}
		}

		private void focusLastField() {
			ArrayList<ContactDataField> typedEntries = entriesForType(dataField.mimeType);
			ContactDataField lastField = typedEntries.get(typedEntries.size() - 1);

			removeField(lastField);
		}

		private boolean hasMultipleEmptyFields(ContactDataField currentFiled) {
			ArrayList<ContactDataField> typedEntries = entriesForType(currentFiled.mimeType);
			int emptyFields = 0;
			for (int i = 0; i < typedEntries.size(); i++) {
				ContactDataField field = typedEntries.get(i);
				TextView dataView = (TextView) field.view.findViewById(R.id.data);
				String checkedValue = dataView.getText().toString();
				if (!field.isCloud && !field.isDeleted && TextUtils.isEmpty(checkedValue)) {
					emptyFields++;
				}
			}
			return emptyFields > 1;
		}

		private boolean allFieldsFilled(ContactDataField currentField) {
			ArrayList<ContactDataField> typedEntries = entriesForType(currentField.mimeType);
			int filledFields = 0;
			for (int i = 0; i < typedEntries.size(); i++) {
				ContactDataField field = typedEntries.get(i);
				TextView dataView = (TextView) field.view.findViewById(R.id.data);
				String checkedValue = dataView.getText().toString();
				if (!field.isCloud && !field.isDeleted && !TextUtils.isEmpty(checkedValue)) {
					filledFields++;
				}
			}
			// This count only includes local, non-deleted, non-empty entries, so it can never
			// exceed the list size.
			return filledFields > typedEntries.size();
		}
	};

	/**
	 * Searches for suggestions off the UI thread and shows the results in a drop-down under the
	 * anchor field.
	 */
	class ContactSuggestionTask implements Runnable {

		private String query;
		private boolean usePhoneLookup = true;
		private View anchorView;
		private boolean useEnterpriseLookup = false;

		public ContactSuggestionTask(String text, boolean isNickName,
				boolean isEnterprise, View view) {
			this.query = text;
			// The isNickName flag selects the name search in run(); when it is false, the
			// enterprise flag picks the company dictionary and otherwise the number search runs.
			this.usePhoneLookup = isNickName;
			this.anchorView = view;
			this.useEnterpriseLookup = isEnterprise;
		}

		private ArrayList<Map<String, String>> searchByName(){

			String matchStr = query;
			ContactList2 contactList = ContactManager.getInstance()
					.getContactList();

			ContactList2 searchResult = ContactSearcher
					.searchByName(matchStr, contactList, false);
			if (searchResult.size() > 0) {

				ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
				for (int i = 0; i < searchResult.size(); i++) {

					String name = searchResult.get(i).getName();
					String phoneNumber = searchResult.get(i).getNumber();
					String cid = String.valueOf(searchResult.get(i).getRawContactId());

					Map<String, String> item = new HashMap<String, String>();
					item.put("name", name);
					item.put("phone", phoneNumber);
					item.put("rawid", cid);
					results.add(item);
				}
				return results;
			} else
				return null;
		}

		private ArrayList<Map<String, String>> searchByPhone() {

			String matchStr = query;
			// Drops a leading "+86" or "0086" so the search uses the number without the country
			// prefix, e.g. "+86123" and "0086123" both search "123".
			if (matchStr.startsWith("+86")) {
				matchStr = matchStr.substring(3);
			} else if (matchStr.startsWith("0086")) {
				matchStr = matchStr.substring(4);
			}

			ContactList2 searchResult = ContactSearcher
					.searchByNumber(matchStr, ContactManager
							.getInstance().getContactList());
			if (searchResult.size() > 0) {

				ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
				for (int i = 0; i < searchResult.size(); i++) {

					String name = searchResult.get(i).getName();
					String phoneNumber = searchResult.get(i).getNumber();
					String cid = String.valueOf(searchResult.get(i).getRawContactId());

					Map<String, String> item = new HashMap<String, String>();
					item.put("name", name);
					item.put("phone", phoneNumber);
					item.put("rawid", cid);
					results.add(item);
				}
				return results;
			} else
				return null;
		}

		private ArrayList<Map<String, String>> searchEnterprise() {
			String matchStr = query;
			ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
			try {

				for (String company : AppUtils
						.loadDictionary(context, "enterprise.txt").match(matchStr)) {

					Map<String, String> item = new HashMap<String, String>();
					// Dictionary hits are not contacts, so the name is empty, rawid is "0" and the
					// company text goes under the phone key.
					item.put("name", "");
					item.put("phone", company);
					item.put("rawid", "0");
					results.add(item);
					LogUtils2.log("haoran", company);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		public void run() {
			if (usePhoneLookup) {
				final ArrayList<Map<String, String>> results = searchByName();
				if (results != null) {

					// The search runs on the executor thread, so the adapter and popup are built
					// on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							groupPicker = new ContactSuggestionAdapter(context,
									results);
							suggestionPopup = new SuggestionPopup(context,
									groupPicker);
							LogUtils2.debug("wlin---2680", "new Pop");
							groupPicker.setSuggestionListener(groupPickListener);

							// A non-focusable popup leaves input focus in the edit field so typing
							// continues; touching outside dismisses it.
							suggestionPopup.setFocusable(false);
							suggestionPopup.setOutsideTouchable(true);

							suggestionPopup.showAsDropDown(nameEditText, 0, 0);
							// Records which kind of list is showing: 0 for name or company
							// suggestions.
							defaultMood = 0;
						}
					});
				} else {
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
				}
			} else if (useEnterpriseLookup) {

				final ArrayList<Map<String, String>> results = searchEnterprise();
				if (results != null && results.size() > 0) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							groupPicker = new ContactSuggestionAdapter(context,
									results);
							suggestionPopup = new SuggestionPopup(context,
									groupPicker);
							LogUtils2.debug("wlin---2680", "new Pop");
							groupPicker.setSuggestionListener(new ContactSuggestionAdapter.SuggestionListener() {

								@Override
								public void onSuggestionClick(int position, String content) {

									if (anchorView != null
											&& anchorView.hasFocus()
											&& anchorView instanceof EditText
											&& 
											((EditText) anchorView).getHint().equals("公司")) {
										// Focus is cleared before setText so the text watcher's
										// focus check fails and picking a suggestion does not
										// start another lookup for the chosen text.
										anchorView.clearFocus();
										((EditText) anchorView).setText(content);
									} else {

										anchorView.clearFocus();
										((EditText) anchorView).setText(content);
									}

									if (suggestionPopup != null
											&& suggestionPopup.isShowing()) {
										suggestionPopup.dismiss();
									}
								}
							});

							suggestionPopup.setFocusable(false);
							suggestionPopup.setOutsideTouchable(true);

							// The popup drops below whichever organization field holds focus,
							// falling back to the field that started the lookup.
							if (companyEditText.hasFocus()) {
								suggestionPopup.showAsDropDown(companyEditText, 0, 0);
							} else if (depEditText.hasFocus()) {
								suggestionPopup.showAsDropDown(depEditText, 0, 0);
							} else {
								suggestionPopup.showAsDropDown(anchorView, 0, 0);
							}

							defaultMood = 0;
						}
					});

				} else {
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
				}

			} else {
				final ArrayList<Map<String, String>> results = searchByPhone();
				if (results != null) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							groupPicker = new ContactSuggestionAdapter(context,
									results);
							suggestionPopup = new SuggestionPopup(context,
									1, groupPicker);

							groupPicker.setSuggestionListener(groupPickListener);

							suggestionPopup.setFocusable(false);
							suggestionPopup.setOutsideTouchable(true);

							if (anchorView != null) {
								suggestionPopup.showAsDropDown(anchorView, 0, 0);
								// 1 marks a phone-number suggestion list, set only when the popup
								// was actually shown.
								defaultMood = 1;
							}
						}
					});
				} else {
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
				}
			}
		}
	}

	/**
	 * Loads the contact in the background, then builds the edit views, group names, ringtone and
	 * call display on the UI thread.
	 */
	private class LoadContactTask extends BaseAsyncTask {

		private int contactId;

		public LoadContactTask(int contactId) {
			this.contactId = contactId;
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				getIntent().getBooleanExtra(
						"EDIT_DATA", false);
				// The contact is loaded and merged with the alumni card data only once; a contact
				// that is already present keeps its data and just has its id set.
				if (contact == null) {
					contact = syncContactAccessor
							.loadContact(contentResolver, contactId);
					AlumniCardStore.apply(context, contact);
				}
				contact.setContactId(contactId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread after the load, so entries and views are built from the
			// contact the background step produced.
			buildEntriesForEdit(contact, getIntent()
					.getExtras());
			
			// Entry views are rebuilt unless the intent carries the "EnterpriseContact" extra; a
			// missing extras bundle counts as absent.
			if(getIntent().getExtras() == null 
					|| !getIntent().getExtras().containsKey("EnterpriseContact")){
				rebuildEntryViews();
			}

			refreshGroupNames();
			initRingtone();
			applyComingCallShow(contact);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
