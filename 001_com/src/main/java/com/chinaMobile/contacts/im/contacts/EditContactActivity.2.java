package com.chinamobile.contacts.im.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.logic.ContactFormat;
import com.chinamobile.contacts.im.contacts.logic.DuplicateContacts;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.theme.style.TitleBarStyler;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.CallShowUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.MeCardParser;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.vcard.VCardParser;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.icloud.im.sync.model.ComingCallShowEntry;
import com.chinamobile.icloud.im.sync.model.ContactData;
import com.chinamobile.icloud.im.sync.model.ContactEmail;
import com.chinamobile.icloud.im.sync.model.ContactPhone;
import com.chinamobile.icloud.im.sync.model.EventEntry;
import com.chinamobile.icloud.im.sync.model.GroupEntry;
import com.chinamobile.icloud.im.sync.model.ImEntry;
import com.chinamobile.icloud.im.sync.model.NoteEntry;
import com.chinamobile.icloud.im.sync.model.OrganizationEntry;
import com.chinamobile.icloud.im.sync.model.PostalEntry;
import com.chinamobile.icloud.im.sync.model.WebsiteField;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating or editing one contact. Phone, email, address, organization, event,
 * nickname, IM, website and note rows are kept as ContactDataField lists, and the company,
 * department and job fields hold one organization directly.
 */
public class EditContactActivity extends ICloudActivity implements
		OnAccountsUpdateListener, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		AspObservableScrollView.ScrollViewListener {

	/** 电话类型 */
	public static final int[] phoneTypes = new int[] { 2, 1, 3, 7, 5, 4, 13 };

	/** 邮箱类型 */
	public static final int[] emailTypes = new int[] { 4, 1, 2, 3 };

	public static final int[] postalTypes = new int[] { 1, 2, 3 };

	/** 通信方式类型 */
	public static final int[] imTypes = new int[] { 4, 0, 1, 2, 3, 5, 6, 7 };

	/** 工作 单位 类型 */
	public static final int[] ORGANIZATION_TYPES = new int[] { 1, 2 };

	/** 网址类型 */
	public static final int[] websiteTypes = new int[] { 1, 4, 5, 7 };

	/** 其他(事件) 类型 */
	public static final int[] eventTypes = new int[] { 3, 1, 2 };

	/** 布局 **/
	private LayoutInflater layoutInflater;

	/**
	 * 2 is a new contact, 1 is editing a contact loaded by id, and 0 is editing a contact built
	 * from duplicate-contact records. The title text at the end of setupFromIntent is chosen from
	 * this value.
	 */
	private int editMode;// 当前操作状态

	private Context context;
	private ContactAccessor contactAccessor;
	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;
	private ArrayList<Account> accounts;
	private byte[] photoBytes;
	private String contactStoreAccount;
	private String defaultRing;

	private View titleBar;
	private ImageView headIcon;
	private RelativeLayout photoContainer;
	private EditText nameEditText;
	private EditText companyEditText;
	private EditText depEditText;
	private EditText jobEditText;
	private TextView accountLabel;
	private CheckBox starredCheckBox;
	private LinearLayout callShowContainer;
	private LinearLayout callShowLayout2;
	ContentResolver contentResolver;
	private HorizontalScrollView callShowScrollView;
	final int mode;
	private boolean photoChanged;
	// lists
	ArrayList<ContactDataField> phoneEntries;
	ArrayList<ContactDataField> emailEntries;
	ArrayList<ContactDataField> addressEntries;
	ArrayList<ContactDataField> organizationEntries;
	ArrayList<ContactDataField> eventEntries;
	ArrayList<ContactDataField> nicknameEntries;
	ArrayList<ContactDataField> imEntries;
	ArrayList<ContactDataField> websiteEntries;
	ArrayList<ContactDataField> noteEntries;
	ArrayList<ContactDataField> relationEntries;
	ArrayList<ContactDataField> sipEntries2;
	ArrayList<ContactDataField> groupEntries;
	ArrayList<ContactDataField> addressEntries2;
	ArrayList<ContactDataField> extraEntries2;
	ArrayList<ArrayList<ContactDataField>> allEntryLists;
	private ArrayList<Integer> groupIds;
	private int contactId;
	private int contactId2;
	private int callShowId;
	private ContactData contact;
	private String pendingGroupName;
	private boolean loadByKey;
	private ArrayList<Integer> cachedGroupIds;
	boolean contactChangedFlag;
	ArrayList<ImageView> avatarViews;
	private boolean hasPhoneEntry;
	private boolean hasEmailEntry;
	private boolean allowEdit;
	private boolean contactChanged;

	private void initTitleBar() {
		getIcloudActionBar().setVisibility(View.GONE, false);
		titleBar = findViewById(R.id.titlebar);
		TextView title = (TextView) titleBar.findViewById(R.id.iab_title);
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setTextSize(16);
		TitleBarStyler.apply(context, titleBar);
		TitleBarUtils.setLeftButton(titleBar, R.drawable.iab_icloud_contact_back, "编辑联系人",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Leaving with unsaved field or photo changes goes through the cancel
						// dialog instead of closing at once.
						if (contactChanged || photoChanged) {
							showCancelDialog();
						} else {
							finish();
						}
					}
				});

		TextView finish = (TextView) titleBar.findViewById(R.id.iab_tv_finish);
		finish.setTextColor(Color.parseColor("#ffffff"));
		finish.setTextSize(16);
		TitleBarUtils.setRightButton(titleBar, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(context, "contactListScreen_new_save");
				new SaveContactTask().executeOnMainExecutor();
			}
		});
	}

	private void setupFromIntent(Bundle savedInstanceState) {
		context = this;
		contactAccessor = ContactAccessor.getInstance();
		cachedGroupIds.clear();
		syncContactAccessor = com.chinamobile.icloud.im.sync.data.ContactAccessor
				.getInstance();
		defaultRing = getString(R.string.contact_detail_default_ring);

		accounts = new ArrayList<Account>();
		AccountManager accountManager = AccountManager.get(this);
		// Passing true makes AccountManager call onAccountsUpdated right away with the current
		// accounts, as well as on later changes.
		accountManager.addOnAccountsUpdatedListener(this, null, true);
		// allEntryLists stores references to the list fields. It must be filled after the lists
		// exist, and a field that is reassigned later is no longer the list that allEntryLists
		// clears.
		collectEntryLists();
		contentResolver = getContentResolver();
		editMode = 2;

		Intent intent = getIntent();
		layoutInflater = getLayoutInflater();
		String action = intent.getAction();
		// Intent data is only read on a fresh launch. When the saved state carries "state", both
		// branches below are skipped.
		boolean hasSavedState = savedInstanceState != null
				&& savedInstanceState.containsKey("state");
		if ("android.intent.action.EDIT".equals(action) && !hasSavedState) {
			String repeatKey = null;
			try {
				repeatKey = intent.getStringExtra("repeat_key");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(repeatKey)) {
				int flag = intent.getIntExtra("flag", 0);
				// This flag value chooses the merged records for the key. Any other value uses the
				// repeat records and sets loadByKey.
				if (flag == 45678) {
					List<ContactRecord> recordList = DuplicateContacts.mergeRecords
							.get(repeatKey);

					contact = ContactFormat.buildContact(
							contentResolver, recordList);
					pendingGroupName =  contact.getStructuredName().getDisplayName();
				} else {
					loadByKey = true;
					contact = ContactFormat.buildContact(
							contentResolver, DuplicateContacts.repeatRecords
									.get(repeatKey));
				}
				// With photoChanged set, the back button shows the cancel dialog even if nothing
				// was edited.
				photoChanged = true;
				editMode = 0;
				contactChangedFlag = false;
				buildEntriesForEdit(contact, null);
				rebuildEntryViews();
			} else {
				contactId2 = getContactIdFromIntent();
				// -1 means the intent had no data URI. The screen is then filled as a new contact
				// and returns early, so the title block below does not run for this path.
				if (contactId2 == -1) {
					if (savedInstanceState == null) {
						rebuildEntries(getIntent().getExtras());
						rebuildEntryViews();
						applyComingCallShow(contact);
					}
					editMode = 2;
					return;
				} else {
					editMode = 1;
					LogUtils2.log("LOGIN", "ID=" + contactId2);
					// Loads asynchronously, so the fields are not filled when setupFromIntent
					// returns.
					new LoadContactTask(contactId2).executeOnMainExecutor();
				}
			}
		} else if ("android.intent.action.INSERT".equals(action) && !hasSavedState) {
			if (savedInstanceState == null) {
				String vcardString = intent.getStringExtra("VCARD_STRING");
				if (!TextUtils.isEmpty(vcardString)) {

					// Only text starting with one of these two prefixes is parsed. Other text
					// leaves contact unchanged before it is used.
					if (!TextUtils.isEmpty(vcardString) && vcardString.startsWith("BEGIN:VCARD")) {
						contact = VCardParser.parse(context, vcardString);
					} else if (!TextUtils.isEmpty(vcardString) && vcardString.startsWith("MECARD")) {
						contact = MeCardParser.parse(context, vcardString);
					}
					buildEntriesForEdit(contact, null);
					rebuildEntryViews();
				} else {
					rebuildEntries(getIntent().getExtras());
					rebuildEntryViews();
					initRingtone();
					applyComingCallShow(contact);
				}
			} else {
				// Without the class loader, the Bundle cannot recreate the ContactDataField
				// parcelables stored in it.
				savedInstanceState
						.setClassLoader(ContactDataField.class.getClassLoader());
				phoneEntries = savedInstanceState
						.getParcelableArrayList("mPhoneEntries");
				emailEntries = savedInstanceState
						.getParcelableArrayList("mEmailEntries");
				addressEntries = savedInstanceState
						.getParcelableArrayList("mPostalEntries");
				organizationEntries = savedInstanceState
						.getParcelableArrayList("mOrgEntries");
				nicknameEntries = savedInstanceState
						.getParcelableArrayList("mNicknameEntries");
				imEntries = savedInstanceState
						.getParcelableArrayList("mImEntries");
				websiteEntries = savedInstanceState
						.getParcelableArrayList("mWebEntries");
				noteEntries = savedInstanceState
						.getParcelableArrayList("mNoteEntries");
				String name = savedInstanceState.getString("mNameView");
				nameEditText.setText(name);
				nameEditText.setSelection(name.length());
				rebuildEntryViews();

			}

			editMode = 2;
		}
		TextView title = (TextView) findViewById(R.id.titlebar).findViewById(
				R.id.iab_title);
		switch (editMode) {
		case 2:
			title.setText("新建联系人");
			nameEditText.setCursorVisible(true);
			break;
		case 1:
			title.setText("编辑联系人");
			break;
		case 0:
			title.setText("编辑联系人");
			break;
		}
	}

	/**
	 * Does nothing for a null contact. Otherwise callShowId is taken from the first call-show
	 * entry whose value is not null.
	 */
	private void applyComingCallShow(ContactData contact) {
		if (contact == null) {
			return;
		}
		List<ComingCallShowEntry> comingCallShow = contact.getComingCallShow();
		if (comingCallShow != null && !comingCallShow.isEmpty()
				&& comingCallShow.get(0).getValue() != null) {
			callShowId = Integer.valueOf(comingCallShow.get(0).getValue());
		}
		// An avatar is only highlighted when the avatar views exist and an id has been set.
		if (!avatarViews.isEmpty() && callShowId != -1) {
			clearCallShowSelection();
			avatarViews.get(ContactFormat.indexOfCallShow(callShowId)).setSelected(true);
		}
		callShowLayout2.setBackgroundResource(CallShowUtils.getBackground(callShowId));
		refreshCallShowLabel();
		// The call-show picker is only expanded when editing a contact loaded by id.
		if (editMode == 1) {
			callShowContainer.setVisibility(View.VISIBLE);
			callShowScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Returns a raw contact id and stores the matching contact id in contactId as a side effect.
	 * It returns -1 with no data URI and 0 when the authority or MIME type does not match. If
	 * parsing a contact URI fails, the id used is 0. Ids are narrowed from long to int.
	 */
	private int getContactIdFromIntent() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data == null) {
			return -1;
		}
		String authority = data.getAuthority();
		String mimeType = intent.resolveType(contentResolver);
		int rawContactId = 0;
		if ("com.android.contacts".equals(authority)) {
			if ("vnd.android.cursor.item/contact".equals(mimeType)) {
				long id = 0L;
				try {
					id = ContentUris.parseId(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				contactId = (int) id;
				rawContactId = contactAccessor.getRawContactIdFromContactId(contactId);
			} else if ("vnd.android.cursor.item/raw_contact".equals(mimeType)) {
				rawContactId = (int) ContentUris.parseId(data);
				contactId = contactAccessor.getContactIdFromRawContactId(rawContactId);
			}
		} else if ("com.android.contacts".equals(authority)) {
			rawContactId = (int) ContentUris.parseId(data);
		}
		return rawContactId;
	}

	private void collectEntryLists() {

		allEntryLists.add(phoneEntries);
		allEntryLists.add(emailEntries);
		allEntryLists.add(addressEntries);
		allEntryLists.add(organizationEntries);
		allEntryLists.add(eventEntries);
		allEntryLists.add(nicknameEntries);
		allEntryLists.add(imEntries);
		allEntryLists.add(websiteEntries);
		allEntryLists.add(noteEntries);
	}

	/**
	 * Clears every list in allEntryLists and resets the photo to the placeholder. Extras are
	 * loaded first, and hasPhoneEntry is then cleared, so an empty phone row is not added after
	 * extras were applied.
	 */
	private void rebuildEntries(Bundle newExtras) {
		for (int i = 0, count = allEntryLists.size(); i < count; i++) {
			allEntryLists.get(i).clear();
		}
		if (newExtras != null) {
			loadExtras(newExtras, null, null);
			hasPhoneEntry = false;
		}
		headIcon.setImageResource(R.drawable.edit_contact_head_icon);
		photoContainer.setBackgroundResource(R.drawable.edit_contact_head_icon);
		headIcon.setVisibility(View.GONE);

		if (hasPhoneEntry) {
			ContactDataField phoneEntry = ContactDataField.newPhoneEntry(this,
					null, 0);
			phoneEntries.add(phoneEntry);
		}
		if (hasEmailEntry) {
			ContactDataField emailEntry = ContactDataField.newEmailEntry(this,
					null, 0);
			emailEntries.add(emailEntry);
		}
		if (allowEdit) {
			ContactDataField notesEnrty = ContactDataField.createNotesEntry(
					this, null, null, 0);
			noteEntries.add(notesEnrty);
		}

	}

	/**
	 * Fills the views and lists from contact. Phones always get at least one row (an empty one if
	 * there are none), while the other kinds get rows only for existing items.
	 */
	private void buildEntriesForEdit(ContactData contact, Bundle newExtras) {

		if (!TextUtils.isEmpty(contact.getStructuredName().getDisplayName())) {
			nameEditText.setText(contact.getStructuredName().getDisplayName());
			if (contact.getStructuredName().getDisplayName() != null) {
				nameEditText.setSelection(contact.getStructuredName().getDisplayName()
						.length());
			}
		}

		// phone
		List<ContactPhone> phoneList = contact.getPhones();
		if (hasItems(phoneList)) {
			int phoneTypeInt;
			String phoneNoStr;
			boolean primary;
			for (int i = 0, count = phoneList.size(); i < count; i++) {
				phoneTypeInt = phoneList.get(i).getType();
				phoneNoStr = phoneList.get(i).getValue();
				primary = phoneList.get(i).isPrimary();
				int phoneTypeIndex = indexOfValue(phoneTypeInt, phoneTypes);
				ContactDataField phoneEntry = ContactDataField
						.createPhoneEntry(this, null, phoneTypeIndex,
								phoneNoStr, primary, null, 0L);
				phoneEntry.isCloud=phoneList.get(i).isCloud();
				phoneEntries.add(phoneEntry);

			}
		} else {
			ContactDataField phoneEntry = ContactDataField.newPhoneEntry(this,
					null, 0);
			phoneEntries.add(phoneEntry);
		}

		// email
		List<ContactEmail> emailList = contact.getEmails();
		if (hasItems(emailList)) {
			int emailTypeInt;
			String emailStr;

			for (int i = 0, count = emailList.size(); i < count; i++) {
				emailTypeInt = emailList.get(i).getType();
				emailStr = emailList.get(i).getValue();

				int emailTypeIndex = indexOfValue(emailTypeInt, emailTypes);
				ContactDataField emailEntry = ContactDataField
						.createEmailEntry(this, null, emailTypeIndex, emailStr,
								null, 0L);
				emailEntry.isCloud=emailList.get(i).isCloud();
				emailEntries.add(emailEntry);
			}
		}

		// address
		List<PostalEntry> postalEntries = contact.getStructuredPostals();
		if (hasItems(postalEntries)) {
			int addressTypeInt;
			PostalEntry postalEntry;
			for (int i = 0, count = postalEntries.size(); i < count; i++) {
				postalEntry = postalEntries.get(i);
				addressTypeInt = postalEntry.getType();
				String pobox = postalEntry.getPobox();
				String district = postalEntry.getDistrict();
				String city = postalEntry.getCity();
				String state = postalEntry.getState();
				String zip = postalEntry.getZip();
				String country = postalEntry.getCountry();
				// Parts are joined with no separator, and the text "null" is removed so that
				// missing parts vanish. For example, null + "A" + "B" gives "nullAB", which
				// becomes "AB". The country is passed separately.
				String addressStr = pobox + district + city + state + zip;
				addressStr = addressStr.replace("null", "");

				int addressTypeIndex = indexOfValue(addressTypeInt, postalTypes);
				ContactDataField addressEntry = ContactDataField
						.createPostalEntry(this, null, addressTypeIndex,
								addressStr, null, 0L, country);
				addressEntry.isCloud=postalEntry.isCloud();
				addressEntries.add(addressEntry);
			}
		}

		// im
		List<ImEntry> imList = contact.getIms();
		if (hasItems(imList)) {
			int itemTypeInt;
			String itemStr;
			for (int i = 0, count = imList.size(); i < count; i++) {
				itemTypeInt = imList.get(i).getProtocol();
				itemStr = imList.get(i).getValue();

				int itemTypeIndex = indexOfValue(itemTypeInt, imTypes);
				ContactDataField imEntry = ContactDataField.createImEntry(this,
						null, itemTypeIndex, itemStr, null, 0L);
				imEntry.isCloud=imList.get(i).isCloud();
				imEntries.add(imEntry);
			}
		}

		// company
		List<OrganizationEntry> companyList = contact.getOrganizations();
		if (hasItems(companyList)) {
			String companyStr;
			String department;
			String title;
			int i2;
			for (int i = 0, count = companyList.size(); i < count; i++) {
				companyStr = companyList.get(i).getValue();
				department = companyList.get(i).getDepartment();
				title = companyList.get(i).getTitle();

				// The first organization, unless it is marked extra, goes into the fixed company,
				// department and job fields. Every other organization becomes a list entry.
				if (i == 0
						&& !companyList.get(i).extra) {
					companyEditText.setText(companyStr);
					depEditText.setText(department);
					jobEditText.setText(title);
				} else {
					i2 = companyList.get(i).getType();

					int companyTypeIndex = indexOfValue(i2, ORGANIZATION_TYPES);
					ContactDataField companyEntry = ContactDataField
							.createCompanyEntry(this, null, companyTypeIndex,
									companyStr, null, null, 0L, department,
									title);
					companyEntry.isCloud=companyList.get(i).isCloud();
					organizationEntries.add(companyEntry);
				}
			}
		}

		// events
		List<EventEntry> eventList = contact.getEvents();
		if (hasItems(eventList)) {
			int eventTypeInt;
			String eventStr;

			for (int i = 0, count = eventList.size(); i < count; i++) {
				eventTypeInt = eventList.get(i).getType();
				eventStr = eventList.get(i).getValue();
				int eventTipIndex = indexOfValue(eventTypeInt, eventTypes);
				ContactDataField eventEntry = ContactDataField
						.createEventEntry(this, null, eventTipIndex, eventStr,
								null, 0L);
				eventEntry.isCloud=eventList.get(i).isCloud();
				eventEntries.add(eventEntry);
			}
		}

		// website
		List<WebsiteField> webList = contact.getWebsites();
		if (hasItems(webList)) {
			int webTypeInt;
			String webStr;

			for (int i = 0, count = webList.size(); i < count; i++) {
				webTypeInt = webList.get(i).getType();
				webStr = webList.get(i).getValue();

				int webTypeIndex = indexOfValue(webTypeInt, websiteTypes);
				ContactDataField webEntry = ContactDataField
						.createWebsiteEntry(this, null, webTypeIndex, webStr,
								null, 0L);
				webEntry.isCloud=webList.get(i).isCloud();
				websiteEntries.add(webEntry);
			}
		}

		// notes
		List<NoteEntry> noteList = contact.getNotes();
		if (hasItems(noteList)) {
			for (int i = 0, count = noteList.size(); i < count; i++) {
				String noteinfo = noteList.get(i).getValue();
				ContactDataField noteEntry = ContactDataField.createNotesEntry(
						this, noteinfo, null, 0);
				noteEntry.isCloud=noteList.get(i).isCloud();
				noteEntries.add(noteEntry);
			}
		}

		// groups
		StringBuffer groupNames = new StringBuffer();
		List<GroupEntry> groups = this.contact.getGroups();
		// groupIds.get(i) matches the group just added only if groupIds is empty when the loop
		// starts.
		for (int i = 0; i < groups.size(); i++) {
			GroupEntry group = groups.get(i);
			groupIds.add((int) group.getGroupId());
			appendGroupTitle(context, (int) groupIds.get(i),
					groupNames);
		}

		String groupNameString = groupNames.toString();

		// A trailing comma is dropped before display. For example, "A,B," becomes "A,B".
		if (groupNameString.endsWith(",")) {
			groupNameString = groupNameString.substring(0,
					groupNameString.length() - 1);
		} 
		showGroupNames(groupNameString);

		long contactID = contact.getContactId();
		// 设置头像
		if (contactID != 0) {
			if (photoBytes != null) {
				Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoBytes,
						0, photoBytes.length);
				setPhotoBitmap(photoBitmap);

			}

			// nicknames
			List<String> nickNames = new ArrayList<String>();
			Cursor cursor = contentResolver.query(
					ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
					"mimetype='vnd.android.cursor.item/nickname' and raw_contact_id=?",
					new String[] { String.valueOf(contact.getContactId()) },
					null);
			// Each row gives one nickname entry. The cursor is closed even when no rows are read.
			while (cursor != null && cursor.moveToNext()) {
				nickNames.add(cursor.getString(0));
			}
			AppUtils.closeCursor(cursor);
			String nickName;
			for (int i = 0, count = nickNames.size(); i < count; i++) {
				nickName = nickNames.get(i);
				ContactDataField nickNameEntry = ContactDataField
						.createNicknameEntry(this, null, 0, nickName, null, 0L);
				nicknameEntries.add(nickNameEntry);
			}

			contactStoreAccount = ContactAccessor.getInstance()
					.getContactStoreAccount((int) contact.getContactId());
			// Empty names and the listed local-storage names are shown as the phone label. Any
			// other account name is shown as it is.
			if (contactStoreAccount != null
					&& !TextUtils.isEmpty(contactStoreAccount)
					&& !contactStoreAccount.equals("pcsc")
					&& !contactStoreAccount.contains("phone")
					&& !contactStoreAccount.contains("default")
					&& !contactStoreAccount.equals("LG PC Suite")) {
				accountLabel.setText(contactStoreAccount);
			} else {
				accountLabel
						.setText(getString(R.string.mobilePhone));
			}

			// The starred state is not loaded in duplicate-merge mode (0).
			if (editMode != 0) {
				boolean favorites = contactAccessor.getContactStarred(
						(int) contact.getContactId());
				starredCheckBox.setChecked(favorites);
			}
		}

		LogUtils2.log("EditContactActivity", this.hashCode() + "buildEntriesForEdit->mContactChanged:" + contactChanged);
		// Extras are applied after the contact data, so their values are added last.
		if (newExtras != null) {
			loadExtras(newExtras, null, null);
		}

	}

	private boolean hasItems(List<?> list) {
		return (list != null && !list.isEmpty());
	}

	
}
