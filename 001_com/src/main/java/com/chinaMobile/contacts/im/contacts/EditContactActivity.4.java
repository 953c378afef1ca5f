package com.chinamobile.contacts.im.contacts;

import android.accounts.OnAccountsUpdateListener;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Intents;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.view.SelectNoteGridView;
import com.chinamobile.contacts.im.enterpriseContact.data.ContactMatcher;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.NumberNameCache;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContactActivity extends ICloudActivity implements OnAccountsUpdateListener,TextWatcher, View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener,CompoundButton.OnCheckedChangeListener,
		AspObservableScrollView.ScrollViewListener {

	final int mode;

	private EditText nameEditText;

	//条目的布局和数据
	private LinearLayout contentLayout;
	private Context context;
	private LayoutInflater inflater;
	private int editMode;
	private EditText nameEdit;
	ContentResolver contentResolver;
	private ContactItem2 contactData;
	private boolean photoChanged;

	ArrayList<ContactDataField> phoneEntries;
	ArrayList<ContactDataField> emailEntries;
	ArrayList<ContactDataField> addressEntries;   //邮寄地址的
	ArrayList<ContactDataField> organizationEntries;
	ArrayList<ContactDataField> eventEntries;
	ArrayList<ContactDataField> nicknameEntries;
	ArrayList<ContactDataField> imEntries;
	ArrayList<ContactDataField> websiteEntries;
	ArrayList<ContactDataField> noteEntries;
	ArrayList<ContactDataField> relationEntries;
	ArrayList<ContactDataField> groupEntries;
	ArrayList<ContactDataField> addressEntries2;
	ArrayList<ContactDataField> attributeEntries;

	public static final int[] emailTypes = {
		ContactsContract.CommonDataKinds.Email.TYPE_MOBILE,
		ContactsContract.CommonDataKinds.Email.TYPE_HOME,
		ContactsContract.CommonDataKinds.Email.TYPE_WORK,
		ContactsContract.CommonDataKinds.Email.TYPE_OTHER
	};
	public static final int[] ORGANIZATION_TYPES = new int[]
			{
					ContactsContract.CommonDataKinds.Organization.TYPE_WORK,
					ContactsContract.CommonDataKinds.Organization.TYPE_OTHER,
			};
	private int contactId2;

	private ArrayList<Integer> cachedGroupIds;

	private Future<?> pendingLookup;

	HashMap<Integer,ViewGroup> containerViews;

	private boolean hasPhoneEntry;
	private boolean hasEmailEntry;
	private boolean contactChanged;
	/**
	 * Fills the form from an insert intent's extras. Each extra that is applied sets
	 * contactChanged, so going back asks before discarding. Any exception is logged, and the
	 * remaining extras are skipped.
	 */
	private void loadExtras(Bundle extras,Uri referenceUri,Uri referenceUri2){
		try{
			LogUtils2.debug("extras:*******", extras + "");

			CharSequence name;

			name = extras.getCharSequence(Intents.Insert.NAME);
			if (name != null && !TextUtils.isEmpty(name)) {
				LogUtils2.debug("name:*******", name + "");
				nameEditText.setText(name);
				contactChanged = true;
			}
			CharSequence pName = extras.getCharSequence(Intents.Insert.PHONETIC_NAME);
			if (!TextUtils.isEmpty(pName)) {
				nameEdit.setText(pName);
				contactChanged = true;
			}
			String enterpriseContact = null;
			enterpriseContact =extras.getString("EnterpriseContact");
			// A parsed enterprise contact replaces all per-field extras. The return skips the
			// postal, email, phone and IM extras. If the JSON fails to parse, loading falls
			// through to those extras.
			if(!TextUtils.isEmpty(enterpriseContact)){
				try {
					populateEntriesFromContact(ContactMatcher.parse(new JSONObject(enterpriseContact)),null);
					rebuildEntryViews();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			CharSequence postalAddress;
			int postalAddressType = -1;

			postalAddress = extras.getCharSequence(Intents.Insert.POSTAL);
			postalAddressType = extras.getInt(Intents.Insert.POSTAL_TYPE, -1);

			if (!TextUtils.isEmpty(postalAddress) && postalAddressType == -1) {
				postalAddressType = StructuredPostal.TYPE_HOME;
			}
			if (postalAddressType != -1) {
				ContactDataField entry = ContactDataField.createPostalEntry(this,null, postalAddressType,
						postalAddress.toString(), referenceUri2, 0, null);
				boolean isPrimary = extras.getBoolean(Intents.Insert.POSTAL_ISPRIMARY, false);
				entry.isPrimary = isPrimary;
				addressEntries.add(entry);
				contactChanged = true;
			}

			loadEmailExtra(extras,referenceUri2,Intents.Insert.EMAIL,Intents.Insert.EMAIL_TYPE,Intents.Insert.EMAIL_ISPRIMARY);
			loadEmailExtra(extras,referenceUri2,Intents.Insert.SECONDARY_EMAIL,Intents.Insert.SECONDARY_EMAIL_TYPE,null);
			loadEmailExtra(extras,referenceUri2,Intents.Insert.TERTIARY_EMAIL,Intents.Insert.TERTIARY_EMAIL_TYPE,null);

			loadPhoneExtra(extras,referenceUri,Intents.Insert.PHONE ,Intents.Insert.PHONE_TYPE,Intents.Insert.PHONE_ISPRIMARY);
			loadPhoneExtra(extras,referenceUri,Intents.Insert.SECONDARY_PHONE,Intents.Insert.SECONDARY_PHONE_TYPE,null);
			loadPhoneExtra(extras,referenceUri,Intents.Insert.TERTIARY_PHONE,Intents.Insert.TERTIARY_PHONE_TYPE,null);

			CharSequence imHandle;
			CharSequence imProtocol;
			imHandle = extras.getCharSequence(Intents.Insert.IM_HANDLE);
			imProtocol = extras.getCharSequence(Intents.Insert.IM_PROTOCOL);
			if (imHandle != null && imProtocol != null) {
				// A Number result is a predefined protocol and indexes the IM type labels. Any
				// other result is a custom protocol name, used as the label with type -1.
				Object type = Contacts.ContactMethods.decodeImProtocol(imProtocol.toString());
				ContactDataField entry;
				if (type instanceof Number) {
					int typeInt = ((Number)type).intValue();
					String[] labels = getTypeLabels(this, Im.CONTENT_ITEM_TYPE);
					entry = ContactDataField.createImEntry(this, labels[typeInt], typeInt,imHandle.toString(),referenceUri2,0);
				} else {
					entry = ContactDataField.createImEntry(this,type.toString(), -1,imHandle.toString(),referenceUri2,0);
				}
				boolean isPrimary = extras.getBoolean(Intents.Insert.IM_ISPRIMARY, false);
				entry.isPrimary = isPrimary;
				imEntries.add(entry);
				contactChanged = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The type extra may be a String, which is a custom label stored with type 0, or an int. When
	 * it is absent and an address is present, the type defaults to home. A null isPrimary key
	 * means this extra has no primary flag.
	 */
	private void loadEmailExtra(Bundle extras,Uri referenceUri,String emailExtra,String emailType,String isPrimary){
		CharSequence emailAddress;
		String btnText = null;
		int emailAddressType = -1;

		emailAddress = extras.getCharSequence(emailExtra);
		if(extras.get(emailType) instanceof String){
			btnText = extras.getString(emailType);
			emailAddressType = 0;
		}else{
			emailAddressType = extras.getInt(emailType, -1);
		}
		if (!TextUtils.isEmpty(emailAddress) && emailAddressType == -1) {
			emailAddressType = Email.TYPE_HOME;
			hasEmailEntry = true;
		}
		if (emailAddressType != -1) {
			ContactDataField entry = ContactDataField.createEmailEntry(this,btnText,emailAddressType,emailAddress.toString(),referenceUri,0);
			boolean thisIsPrimary = false;
			if(isPrimary != null){
				thisIsPrimary = extras.getBoolean(isPrimary);
			}
			entry.isPrimary = thisIsPrimary;
			emailEntries.add(entry);
			contactChanged = true;
			if(entry.isPrimary){
				hasEmailEntry = true;
			}
		}
	}
	/**
	 * The type is handled as in loadEmailExtra, with mobile as the default. hasPhoneEntry is set
	 * only when the resulting type is mobile. A String label gives type 0, so it does not count.
	 */
	private void loadPhoneExtra(Bundle extras,Uri uri,String phoneExtra,String phoneType,String isPrimary){
		CharSequence phoneNumber;
		String btnText = null;
		int phoneNumberType = -1;

		phoneNumber = extras.getCharSequence(phoneExtra);
		LogUtils2.debug("phoneNumber:*******",phoneNumber + "");
		if(extras.get(phoneType) instanceof String){
			btnText = extras.getString(phoneType);
			phoneNumberType = 0;
		}else{
			phoneNumberType = extras.getInt(phoneType, -1);
		}
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumberType == -1) {
			phoneNumberType = Phone.TYPE_MOBILE;
		}
		if (phoneNumberType != -1) {
			ContactDataField entry = ContactDataField.createPhoneEntry(this,btnText,0,phoneNumber.toString(),false,uri,0);
			boolean thisIsPrimary = false;
			if(isPrimary != null){
				thisIsPrimary = extras.getBoolean(isPrimary);
			}
			entry.isPrimary = thisIsPrimary;
			phoneEntries.add(entry);
			contactChanged = true;
			if(phoneNumberType == Phone.TYPE_MOBILE){
				hasPhoneEntry = true;
			}
		}
		// For edit mode 2, prefill the name known for this number
		if(!TextUtils.isEmpty(phoneNumber) && editMode == 2){
			NumberNameCache.Entry entry = (NumberNameCache.Entry) NumberNameCache.getInstance().getEntryMap().get(phoneNumber);
			if(entry != null && !TextUtils.isEmpty(entry.name)){
				nameEditText.setText(entry.name);
			}
		}
	}
	/**
	 * Rebuild all the entry sections from the current entry lists.
	 */
	private void rebuildEntryViews() {
		// The last argument of addSection is the key in containerViews. The keys do not follow
		// display order: IM is shown after nickname but keyed 2. Only these nine lists get
		// sections.
		LinearLayout contentLayout = this.contentLayout;
		contentLayout.removeAllViews();

		addSection(contentLayout, phoneEntries, R.string.editPhoneNumber,0);
		addSection(contentLayout, emailEntries, R.string.editEmail,1);
		addSection(contentLayout, addressEntries, R.string.editAddress,3);
		addSection(contentLayout, organizationEntries, R.string.editCompany,4);
		addSection(contentLayout, eventEntries, R.string.editEvent,5);
		addSection(contentLayout, nicknameEntries, R.string.editNickname,6);
		addSection(contentLayout, imEntries, R.string.editIm,2);
		addSection(contentLayout, websiteEntries, R.string.editWeb,7);
		addSection(contentLayout, noteEntries, R.string.label_notes,8);
	}


	/**
	 * Creates the section in the UI for the fields of a particular kind.
	 * @param contentLayout The parent layout
	 * @param entries The list of entries of this kind
	 * @param resourceId The String resource ID to use for the section label
	 * @param type The key under which the section view is stored
	 */
	private void addSection(LinearLayout contentLayout,
							ArrayList<ContactDataField> entries, int resourceId,int type) {
		// A section with no undeleted entries still gets a divider, which is hidden. The divider
		// is stored in containerViews so later additions can find it.
		int numNotDeleted = 0;

		for (int i = entries.size() - 1; i >= 0; i--) {
			if (!entries.get(i).isDeleted) {
				numNotDeleted++;
			}
		}

		// Create the divider view before adding the entry views
		ViewGroup dividerView = (ViewGroup) inflater.inflate(
				R.layout.edit_divider, contentLayout, /* attach */ false);
		LinearLayout dividerLayout = (LinearLayout)dividerView.findViewById(R.id.divider_layout);
		TextView labelView = (TextView) dividerView.findViewById(R.id.text);
		labelView.setText(getText(resourceId));
		if(numNotDeleted == 0){
			dividerLayout.setVisibility(View.GONE);
		}
		// Add the entry views
		String mimeType = null;
		// Every entry gets the activity, deleted ones included. After the loop, mimeType holds the
		// kind of the last undeleted entry, or null if there is none.
		for (ContactDataField entry : entries) {
			entry.activity = this;  //给每个entry都设置Activity对象
			if (!entry.isDeleted) {
				dividerView.addView(createEntryView(entry));
				mimeType = entry.mimeType;
			}
		}
		containerViews.put(type,dividerView);
		contentLayout.addView(dividerView);
		// Append one empty field to editable kinds that already have entries (edit mode 1)
		if (numNotDeleted > 0 && isEditableType(mimeType) && editMode == 1) {
			addField(formatCallNumber(mimeType),false,false);
		}
	}

	// Creates the view for an entry, choosing the layout by its mime type.
	private View createEntryView(final ContactDataField entry) {
		// Carry over the values shown in the entry's previous view.
		if(entry.view != null && entry.syncDataWithView){
			String entryValue = ((TextView)entry.view.findViewById(R.id.data)).getText().toString();
			TextView temp2 = (TextView)entry.view.findViewById(R.id.data1);
			TextView temp3 = (TextView)entry.view.findViewById(R.id.data2);
			if(!TextUtils.isEmpty(entryValue)){
				entry.value = entryValue;
			}
			if(temp2 != null && !TextUtils.isEmpty(temp2.getText().toString())){
				entry.data1 = temp2.getText().toString();
			}
			if(temp3 != null && !TextUtils.isEmpty(temp3.getText().toString())){
				entry.data2 = temp3.getText().toString();
			}
		}
		LinearLayout contentLayout = this.contentLayout;
		View fieldView = null;

		String mimeType = entry.mimeType;
		// Organization, postal and note entries have their own layouts. Other kinds use the
		// generic layout, where data1 and data2 may be absent, hence the null checks below.
		boolean isOrganization = mimeType.equals(Organization.CONTENT_ITEM_TYPE);
		if(isOrganization){
			fieldView = inflater.inflate(R.layout.edit_contact_entry_organization,contentLayout,false);
		}else
		{
			if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
				fieldView = inflater.inflate(R.layout.edit_contact_entry_structuredpostal,contentLayout,false);
			}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
				fieldView = inflater.inflate(R.layout.edit_contact_entry_note, contentLayout, false);
			}else
			{
				fieldView =inflater.inflate(R.layout.edit_contact_entry,contentLayout,false);
			}

		}
		entry.view = fieldView;
		fieldView.setTag(entry);
		entry.bindLabelView(this);

		final TextView dataField = (TextView) fieldView.findViewById(R.id.data);
		dataField.setHint(entry.hint);

		TextView temp2 = (TextView)fieldView.findViewById(R.id.data1);
		TextView temp3 = (TextView)fieldView.findViewById(R.id.data2);
		if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
			dataField.setInputType(InputType.TYPE_CLASS_PHONE);
			// The primary flag of a phone entry is kept as the tag of its data view.
			dataField.setTag(entry.isPrimary);
		}
		if(isOrganization){
			temp2.setHint("部门");
			temp3.setHint("职位");
		}
		if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
			temp2.setHint("邮编");
			temp2.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
			View linxGroup = fieldView.findViewById(R.id.label_image);
			linxGroup.setVisibility(View.INVISIBLE);
			SelectNoteGridView noteGv = (SelectNoteGridView)fieldView.findViewById(R.id.edit_note_grid_view);
			EditText noteEdittext = (EditText)fieldView.findViewById(R.id.data);
			View line = fieldView.findViewById(R.id.edit_note_grid_view_bottom_line);
			//控制备注输入框图片笔记输入footView的显示隐藏
			noteGv.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
			View linx = fieldView.findViewById(R.id.label_image);
			linx.setVisibility(View.INVISIBLE);
		}
		// Focus and click both open the picker. In focusable-in-touch-mode, the first tap only
		// gives focus and does not fire a click.
		if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
			dataField.setFocusableInTouchMode(true);
			dataField.setFocusable(true);
			dataField.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDatePicker(dataField,entry);
					}
				}
			});
			dataField.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showDatePicker(dataField,entry);
				}
			});
		}
		if (dataField instanceof Button) {
			dataField.setOnClickListener(this);
		}
		// Only views that are still empty are filled. Entries not synced with their view are
		// rendered by applyCustomField instead.
		if(dataField.length() == 0){
			if(entry.syncDataWithView){
				dataField.setText(entry.value);
			}
			else
				applyCustomField(entry);
		}
		if(temp2 != null && temp2.length() == 0){
			temp2.setText(entry.data1);
		}
		if(temp3 != null && temp3.length() == 0){
			temp3.setText(entry.data2);
		}
		if(dataField instanceof EditText){
			FieldTextWatcher watcher = new FieldTextWatcher(entry);
			watcher.setAnchorView(dataField);
			dataField.addTextChangedListener(watcher);
		}
		if(temp2 instanceof EditText){
			OrganizationTextWatcher textChangedListener = new OrganizationTextWatcher(entry);
			textChangedListener.setAnchorView(temp2);
			temp2.addTextChangedListener(textChangedListener);
		}
		if(temp3 instanceof EditText){
			temp3.addTextChangedListener(this);
		}
		// Cloud entries are read-only: their fields are disabled, the delete button is hidden and
		// the cloud icon is shown.
		if(entry.isCloud){
			View cloudIcon = fieldView.findViewById(R.id.cloud_icon);
			if(entry.type == 1){
				TextView label = (TextView)fieldView.findViewById(R.id.label);
				if(label != null){
					if(entry.mimeType.equals(Organization.CONTENT_ITEM_TYPE))
						label.setText("公司部门");
					else
						label.setText("其他邮箱");
				}
			}
			if(cloudIcon != null){
				cloudIcon.setVisibility(View.VISIBLE);
			}
			if(dataField != null){
				dataField.setEnabled(false);
			}
			if(temp2 != null){
				temp2.setEnabled(false);
			}
			if(temp3 != null){
				temp3.setEnabled(false);
			}
			hideDeleteButton(entry);
		}else
		{
			View deleteButton = fieldView.findViewById(R.id.delete);
			if(deleteButton != null){
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(this);
			}
			showDeleteButton(entry);
		}
		return fieldView;
	}
	/*
     * Hide Delete view
     *
     */
	private void hideDeleteButton(ContactDataField entry) {
		View deleteClosebable = entry.view.findViewById(R.id.delete);
		if (deleteClosebable != null) {
			deleteClosebable.setVisibility(View.GONE);
		}
	}
	/*
     * Show Delete view
     *
     */
	private void showDeleteButton(ContactDataField entry) {
		View deleteClosebable = entry.view.findViewById(R.id.delete);
		if (deleteClosebable == null) {
			return;
		}
		deleteClosebable.setVisibility(View.VISIBLE);
	}
	/**
	 * The stored date is read as "year-month-day" with a 1-based month, while the picker uses a
	 * 0-based month. For example, "1985-3-7" opens at year 1985, month index 2, day 7. An empty
	 * value keeps the default of 1990, index 0, day 1. An unparsable part leaves that part and the
	 * later ones at their defaults. The chosen date is written back without zero padding, as
	 * "1985-3-7".
	 */
	private void showDatePicker(final TextView dataField,final ContactDataField entry){
		String date = entry.value;
		String[] dates = null;
		if(!TextUtils.isEmpty(date)){
			dates = date.split("-");
		}
		int year = 1990;
		int monthInYear = 0;
		int dayInMonth = 1;
		if(dates != null){
			try{
				year = Integer.valueOf(dates[0]);
				monthInYear = Integer.valueOf(dates[1]) - 1;
				dayInMonth = Integer.valueOf(dates[2]);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		DatePickerDialog dlg = new DatePickerDialog(context, R.style.AppBaseDialogTheme,new DatePickerDialog.OnDateSetListener(){
			public void onDateSet(DatePicker datePicker, int year,
								  int monthOfYear, int dayOfMonth) {
				String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				dataField.setText(date);
				entry.value = date;
			}}, year, monthInYear, dayInMonth);
	/*
         * Make the min date to minimum 1901/01/01 and  max date to maximum 2100/12/31
         */
		try {
			// Picker range is 1901-01-01 to 2100-12-31 in the default time zone. A failure here is
			// logged and no dialog is shown.
			Calendar mincalendar = Calendar.getInstance();
			mincalendar.set(1901,0,1,00,00,00);
			dlg.getDatePicker().setMinDate(mincalendar.getTimeInMillis());
			Calendar calendar = Calendar.getInstance();
			calendar.set(2100,11,31,00,00,00);
			dlg.getDatePicker().setMaxDate(calendar.getTimeInMillis());

			dlg.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * cancel(true) also interrupts the lookup if it is running.
	 */
	private void cancelPendingTask(){
		if(pendingLookup != null && !pendingLookup.isDone()){
			pendingLookup.cancel(true);
		}
	}

	private final class LabelItemClickListener implements AdapterView.OnItemClickListener{
		ContactDataField entry;
		String[] labels;
		public LabelItemClickListener(ContactDataField entry,String[] labels){
			this.entry = entry;
			this.labels = labels;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// Picking the birthday label is ignored when the contact already has a birthday event.
			// The label and the changed flag stay as they were.
			if (entry.mimeType.equals(Event.CONTENT_ITEM_TYPE)
					&& labels[position].equals("生日") && hasBirthdayEvent()) {
				return;
			}
			contactChanged = true;
			entry.updateLabel(EditContactActivity.this, position, labels[position]);
		}
	}
	private boolean isEditableType(String mimeType){
		return mimeType.equals(Phone.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Email.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Event.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Nickname.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Im.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Website.CONTENT_ITEM_TYPE);
	}

	/**
	 * Returns null for any mime type not listed here.
	 */
	private ArrayList<ContactDataField> entriesForType(String mimeType){
		if(mimeType.equals(Phone.CONTENT_ITEM_TYPE)){
			return phoneEntries;
		}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){
			return emailEntries;
		}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
			return organizationEntries;
		}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
			return addressEntries;
		}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
			return noteEntries;
		}else if(mimeType.equals(Website.CONTENT_ITEM_TYPE)){
			return websiteEntries;
		}else if(mimeType.equals(Im.CONTENT_ITEM_TYPE)){
			return imEntries;
		}else if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
			return nicknameEntries;
		}else if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
			return eventEntries;
		}else{
			return null;
		}
	}

	private void applyCustomField(final ContactDataField entry) {
		// Custom Ringtone
		if (matchesField(entry, ContactsContract.RawContacts.CUSTOM_RINGTONE)) {
			showRingtoneTitle(entry);
		}
		// Send To Voicemail
		else if (matchesField(entry, ContactsContract.RawContacts.SEND_TO_VOICEMAIL) && entry.value != null) {
			Integer.valueOf(entry.value);
		}
	}

	private static boolean matchesField(ContactDataField entry, String field) {
		return entry != null && entry.column != null && entry.column.equals(field);
	}


	private void showRingtoneTitle(ContactDataField entry){
		// A null value shows the default ringtone title. A URI that resolves to no ringtone leaves
		// the field unchanged.
		if(entry.value == null){
			setEntryText(entry, getString(R.string.default_ringtone));
		}else{
			Ringtone ringTone = RingtoneManager.getRingtone(this, Uri.parse(entry.value));
			if (ringTone == null) {
			/*
			 * Ringtone cannot be resolved
             */
				LogUtils2.e("EditContactActivity", "ringtone's URI doesn't resolve to a Ringtone");
				return;
			}
			setEntryText(entry, ringTone.getTitle(this));
		}
	}
	private void setEntryText(ContactDataField entry,String text){
		TextView dataField = (TextView)entry.view.findViewById(R.id.data);
		dataField.setText(text);
	}
	/**
	 * Walks up through the parents to the view tagged with its ContactDataField, so a click on a
	 * nested child, such as the delete button, maps to its entry. Returns null when no ancestor
	 * has such a tag.
	 */
	private ContactDataField entryFromView(View view){
		while(true){
			Object tag = view.getTag();
			if(tag != null && tag instanceof ContactDataField){
				return (ContactDataField)tag;
			}
			ViewParent parent = view.getParent();
			if(parent != null && parent instanceof View){
				view = (View)parent;
			}else{
				view = null;
			}
			if (view == null)
				return null;
		}
	}

	/**
	 * Deletes the cached ids except contactId2. Each id is unboxed, so values are compared. An
	 * empty cache skips the call.
	 */
	private void deleteRemovedIds(){
		if(cachedGroupIds.size() > 0){
			List<Integer> groupIds = new ArrayList<Integer>();
			for(Integer id:cachedGroupIds){
				if(id != contactId2)
					groupIds.add(id);
			}
			ContactManager.getInstance().deleteByIds(getContentResolver(), groupIds);
		}
	}


	/**
	 * Opens the detail screen for contactData's id, then finishes so that going back does not
	 * return to the editor.
	 */
	private void openContactDetail(ContactItem2 contactItem2) {
		Intent intent = new Intent();
		intent.setClass(EditContactActivity.this, ContactDetailActivity.class);
		intent.putExtra("_id", (int) contactData.getId());
		startActivity(intent);
		finish();
	}
	/**
	 * With no field or photo change the screen closes at once. Otherwise the user is asked to
	 * confirm.
	 */
	@Override
	public void onBackPressed() {
		LogUtils2.debug("EditContactActivity", this.hashCode() + "onBackPressed->mContactChanged:" + contactChanged);
		if(!contactChanged && !photoChanged)
			finish();
		else
			showCancelDialog();
	}

}
