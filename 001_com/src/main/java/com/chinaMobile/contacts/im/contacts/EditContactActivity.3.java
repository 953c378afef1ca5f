package com.chinamobile.contacts.im.contacts;

import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.icloud.im.sync.model.ContactData;
import com.chinamobile.icloud.im.sync.model.ContactEmail;
import com.chinamobile.icloud.im.sync.model.ContactPhone;
import com.chinamobile.icloud.im.sync.model.EventEntry;
import com.chinamobile.icloud.im.sync.model.ImEntry;
import com.chinamobile.icloud.im.sync.model.NoteEntry;
import com.chinamobile.icloud.im.sync.model.OrganizationEntry;
import com.chinamobile.icloud.im.sync.model.PostalEntry;
import com.chinamobile.icloud.im.sync.model.WebsiteField;
import java.util.ArrayList;
import java.util.List;

public class EditContactActivity extends ICloudActivity 
implements OnAccountsUpdateListener, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener , View.OnTouchListener, CompoundButton.OnCheckedChangeListener, AspObservableScrollView.ScrollViewListener {

	/**
	 * The order of each table is significant: entries store the position found by indexOfValue,
	 * not the raw type, so reordering or inserting values changes which type existing positions
	 * mean. The last value doubles as the type for anything not listed.
	 */
	public static final int[] phoneTypes = { 2, 1, 3, 7, 5, 4, 13 };
	public static final int[] emailTypes = { 4, 1, 2, 3 };
	public static final int[] postalTypes = { 1, 2, 3 };
	public static final int[] imTypes = { 4, 0, 1, 2, 3, 5, 6, 7 };
	
	public static final int[] ORGANIZATION_TYPES = { 1, 2 };
	public static final int[] websiteTypes = { 1, 4, 5, 7 };
	public static final int[] eventTypes = { 3, 1, 2 };

	private int editMode;
	private ContactAccessor contactAccessor;

	private byte[] photoBytes;
	private String contactStoreAccount;

	private EditText nameEditText;
	private EditText companyEditText;
	private EditText depEditText;
	private EditText jobEditText;
	private TextView accountLabel;
	private CheckBox starredCheckBox;	
	
	 ContentResolver contentResolver;
	
	final int mode;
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
    ArrayList<ContactDataField> groupEntries;
    ArrayList<ContactDataField> extraEntries2;
	private boolean contactChanged;

	/*
	 * 保留界面上已填写的条目，再追加联系人数据中的条目
	 */
	 private void rebuildEntriesFromContact(ContactData contact, Bundle savedState) {
			
			// The name is filled only when the field is blank after trimming, so a name already
			// typed is never overwritten. The cursor is then placed at the end of the filled text.
			if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
				nameEditText.setText(contact.getStructuredName().getDisplayName());
				nameEditText.setSelection(contact.getStructuredName().getDisplayName().length());
			}
		
			ArrayList<ContactDataField> needCacheEntries = new ArrayList<ContactDataField>();
			List<String> phones = new ArrayList<String>();
			// Phones are de-duplicated on the number with a leading +86 or 0086 removed, so
			// "+86123", "0086123" and "123" count as one number. Only the first on-screen entry
			// for each number survives.
			for (ContactDataField datafield : phoneEntries) {
				View view = datafield.view;
				if(view != null){
					TextView labe = (TextView) view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = labe.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) && 
							(dataStr != null) && (!dataStr.equals(""))) {
					// 去掉国家码前缀后再比较号码
					if(dataStr.startsWith("+86")){
						dataStr = dataStr.substring(3);
					}else if (dataStr.startsWith("0086")) {
						dataStr = dataStr.substring(4);
					}
					if(!phones.contains(dataStr)){
						phones.add(dataStr);
						needCacheEntries.add(datafield);
					}
					}
				}
			}
			phoneEntries.clear();
			phoneEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			List<ContactPhone> phoneList = contact.getPhones();
			
			if (!(phoneList.size() == 0)) {
				for (int i = 0; i < phoneList.size(); i++) {
				    // A null number is skipped. A contact number already on screen, after the same
				    // prefix stripping, is not added again. Added numbers are stored in their
				    // stripped form.
				    String phone = phoneList.get(i).getValue();
					if (phone != null) {
	                    if (phone.startsWith("+86")) {
	                        phone = phone.substring(3);
	                    } else if (phone.startsWith("0086")) {
	                        phone = phone.substring(4);
	                    }
						if(!phones.contains(phone)){
							int type = phoneList.get(i).getType();
							boolean isPrimary = phoneList.get(i).isPrimary();						
							ContactDataField field = ContactDataField.createPhoneEntry(this, null, indexOfValue(type, phoneTypes), phone, isPrimary, null, 0L);
							/*
							 * 添加其新增的isCloud属性
							 */
							field.isCloud = phoneList.get(i).isCloud();
							phoneEntries.add(field);
						}
					}
				}
			}
			// Guarantees at least one phone row, blank, even when neither the screen nor the
			// contact supplied a number.
			if (phoneEntries.size() == 0) {
				ContactDataField field = ContactDataField.newPhoneEntry(this, null, 0);
				phoneEntries.add(field);
			}
			phones.clear();

			getTypeLabels(this, "vnd.android.cursor.item/email_v2");
			List<ContactEmail> emailList = contact.getEmails();
			// Unlike phones, emails are not de-duplicated: every contact email is appended, even
			// one already shown on screen.
			for (ContactDataField datafield : emailEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView) view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) 
							&& (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			emailEntries.clear();
			emailEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			if(emailList.size() != 0 ){
				for (int i = 0; i < emailList.size(); i++) {
					int type = emailList.get(i).getType();
					String emailStr = emailList.get(i).getAddress();
					ContactDataField field = ContactDataField.createEmailEntry(this, null, indexOfValue(type, emailTypes), emailStr, null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = emailList.get(i).isCloud();
					emailEntries.add(field);
				}
			}
			phones.clear();

			getTypeLabels(this, "vnd.android.cursor.item/postal-address_v2");
			List<PostalEntry> postList = contact.getStructuredPostals();
			// An address row is kept when either of its two text fields is non-empty. Kept rows
			// and new contact rows are gathered in needCacheEntries before the swap, so kept rows
			// still come first.
			for (ContactDataField datafield : addressEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView) view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					EditText data1 = (EditText) view.findViewById(R.id.data1);
					
					String key = label.getText().toString();
					String dataStr = data.getText().toString();
					String dataStr1 = data1.getText().toString();
					
					if ((key != null) 
							&& (!dataStr.equals("") || !dataStr1.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			if(postList.size() != 0){
				for (int i = 0; i < postList.size(); i++) {
					PostalEntry postalentry = postList.get(i);
					int type = postalentry.getType();
					String street = postalentry.getStreet();
					String city = postalentry.getCity();
					String region = postalentry.getRegion();
					String postcode = postalentry.getPostcode();
					String country = postalentry.getCountry();
					String label = postalentry.getLabel();
					
					ContactDataField field = ContactDataField.
							createPostalEntry(this, null,
									indexOfValue(type, postalTypes), (street+city+region+postcode+country).replace("null", ""), 
									null, 0L, label);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = postalentry.isCloud();
					needCacheEntries.add(field);
				}
			}
			addressEntries.clear();
			addressEntries.addAll(needCacheEntries);
			needCacheEntries.clear();

			getTypeLabels(this, "vnd.android.cursor.item/im");
			List<ImEntry> imList = contact.getIms();
			for (ContactDataField datafield : imEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) && (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			imEntries.clear();
			imEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			for (int i = 0; i < imList.size(); i++) {
				int protocol = imList.get(i).getProtocol();
				String imvalue = imList.get(i).getValue();
				ContactDataField field = ContactDataField.createImEntry(this, null, indexOfValue(protocol, imTypes), imvalue, null, 0L);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = imList.get(i).isCloud();
				imEntries.add(field);
			}

			getTypeLabels(this, "vnd.android.cursor.item/organization");
			List<OrganizationEntry> organList = contact.getOrganizations();
			for (ContactDataField datafield : organizationEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					EditText data1 = (EditText) view.findViewById(R.id.data1);
					EditText data2 = (EditText) view.findViewById(R.id.data2);
					String key = label.getText().toString();
					String dataStr = data.getText().toString();
					String dataStr1 = data1.getText().toString();
					String dataStr2 = data2.getText().toString();
					
					// An organization row is kept if any of its three fields has text.
					if ((key != null) 
							&& (!dataStr.equals("") || !dataStr1.equals("") 
							|| !dataStr2.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			organizationEntries.clear();
			organizationEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			for (int i = 0; i < organList.size(); i++) {
				String company = organList.get(i).getCompany();
				String department = organList.get(i).getDepartment();
				String jobTitle = organList.get(i).getJobTitle();
				ContactDataField field = ContactDataField.createCompanyEntry(this, null, indexOfValue(organList.get(i).getType(), ORGANIZATION_TYPES), company,
						null, null, 0L, department, jobTitle);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = organList.get(i).isCloud();
				organizationEntries.add(field);
			}
			
			List<EventEntry> eventlist = contact.getEvents();
			getTypeLabels(this, "vnd.android.cursor.item/contact_event");
			for (ContactDataField datafield : eventEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) 
							&& (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			eventEntries.clear();
			eventEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			for (int i = 0; i < eventlist.size(); i++) {
				int	type = eventlist.get(i).getType();
				String date = eventlist.get(i).getDate();
				ContactDataField field = ContactDataField.createEventEntry(this, null, indexOfValue(type, eventTypes), date,
						null, 0L);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = eventlist.get(i).isCloud();
				eventEntries.add(field);
			}

			List<WebsiteField> weblist = contact.getWebsites();
			getTypeLabels(this, "vnd.android.cursor.item/website");
			for (ContactDataField datafield : websiteEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) 
							&& (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			websiteEntries.clear();
			websiteEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			for (int i = 0; i < weblist.size(); i++) {
				int type = weblist.get(i).getType();
				String url = weblist.get(i).getUrl();
				ContactDataField field = ContactDataField.createWebsiteEntry(this, null, indexOfValue(type, websiteTypes), url, null, 0L);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = weblist.get(i).isCloud();
				websiteEntries.add(field);
			}

			List<NoteEntry> noteList = contact.getNotes(); 
			for (ContactDataField datafield : noteEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) 
							&& (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			noteEntries.clear();
			noteEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			for (int i = 0; i < noteList.size(); i++) {
				ContactDataField field = ContactDataField.
						createNotesEntry(this, noteList.get(i).getText(), null, 0);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = noteList.get(i).isCloud();
				noteEntries.add(field);
			}

			// On-screen nicknames are filtered here. Stored nicknames are only appended further
			// down, and only for a saved contact (non-zero id).
			for (ContactDataField datafield : nicknameEntries) {
				View view = datafield.view;
				if(view != null){
					TextView label = (TextView)view.findViewById(R.id.label);
					EditText data = (EditText) view.findViewById(R.id.data);
					String labeStr = label.getText().toString();
					String dataStr = data.getText().toString();
					if ((labeStr != null) 
							&& (dataStr != null) && (!dataStr.equals(""))) {
						needCacheEntries.add(datafield);
					}
				}
			}
			nicknameEntries.clear();
			nicknameEntries.addAll(needCacheEntries);
			needCacheEntries.clear();

			// Id 0 means the contact has no stored row, so photo, nicknames, account and starred
			// state are loaded only for a saved contact.
			if (contact.getContactId() != 0L) {
				// Photo bytes already held by the activity take precedence over the stored contact
				// photo, so a photo picked during editing is not replaced.
				if(photoBytes != null){
					setPhotoBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
				}else{
					setPhotoBitmap(contactAccessor.loadContactPhoto(contact.getContactId(), true, false, true));
                }
				// 读取该联系人的昵称
				List<String> nicknames = new ArrayList<String>();

				// Nicknames are read straight from the Data table. The contact id is used as the
				// raw_contact_id filter. The loop tolerates a null cursor, and the cursor is
				// closed once all rows are read.
				Cursor cursorNick = contentResolver.query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { "data1" },
						"mimetype='vnd.android.cursor.item/nickname' and raw_contact_id=?",
						new String[] { String.valueOf(contact.getContactId()) }, null);
				while(cursorNick != null && cursorNick.moveToNext()) {
					nicknames.add(cursorNick.getString(0));
				}
				AppUtils.closeCursor(cursorNick);
				for (int i = 0; i < nicknames.size(); i++) {
					ContactDataField entry = ContactDataField.createNicknameEntry(this, 
							null, 
							0,
							nicknames.get(i), null, 0L);
					nicknameEntries.add(entry);
				}

				/*
				 * 查詢该联系人的所属帐户
				 */
				contactStoreAccount = ContactAccessor.getInstance().getContactStoreAccount((int)contact.getContactId());
				// Store names that equal the listed local names, or contain "phone" or "default",
				// are shown as the device label instead of the raw account name.
				if(contactStoreAccount != null && !TextUtils.isEmpty(contactStoreAccount)
						&& !contactStoreAccount.equals("pcsc") 
						&& !contactStoreAccount.contains("phone") 
						&& !contactStoreAccount.contains("default") 
						&& !contactStoreAccount.equals("LG PC Suite")){
					accountLabel.setText(contactStoreAccount);
				}else{
					accountLabel.setText(getString(R.string.mobilePhone));
				}

				// Starred state is read only when editMode is non-zero; in mode 0 the checkbox
				// keeps its current value.
				if (editMode != 0) {
					boolean contactStarred = contactAccessor.getContactStarred((int)contact.getContactId());
					starredCheckBox.setChecked(contactStarred);
				}
			}

			LogUtils2.log("EditContactActivity", hashCode()+"buildEntriesForEdit->mContactChanged:"+contactChanged);
			// Saved extras are applied last, after all lists are rebuilt, so they are layered on
			// top of the contact data.
			if (savedState != null) {
				loadExtras(savedState, null, null);
			}
	}
	 
	 /**
	  * Appends contact values to the current lists without filtering or de-duplicating them, so
	  * calling it on lists that already hold entries produces duplicates. Unlike the rebuild,
	  * phone numbers keep their +86 or 0086 prefix, and no blank phone row is added when the
	  * contact has none.
	  */
	 private void populateEntriesFromContact(ContactData contact, Bundle savedState) {
			
			if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
				nameEditText.setText(contact.getStructuredName().getDisplayName());
				nameEditText.setSelection(contact.getStructuredName().getDisplayName().length());
			}
			
			List<ContactPhone> phoneList = contact.getPhones();
			if (phoneEntries.isEmpty()) {
				for (int i = 0; i < phoneEntries.size(); i++) {
					
				}
			}
			if (!(phoneList.size() == 0)) {
				for (int i = 0; i < phoneList.size(); i++) {
					int type = phoneList.get(i).getType();
					String phone = phoneList.get(i).getValue();
					boolean isPrimary = phoneList.get(i).isPrimary();						
					ContactDataField field = ContactDataField.createPhoneEntry(this, null, indexOfValue(type, phoneTypes), phone, isPrimary, null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = phoneList.get(i).isCloud();
					phoneEntries.add(field);
				}
			}
			List<ContactEmail> emailList = contact.getEmails();
			if (emailList.size() != 0) {
				for (int i = 0; i < emailList.size(); i++) {
					int type = emailList.get(i).getType();
					String emailStr = emailList.get(i).getAddress();
					
					ContactDataField field = ContactDataField.createEmailEntry(this, null, indexOfValue(type, emailTypes), emailStr, null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = emailList.get(i).isCloud();
					emailEntries.add(field);
				}
			}
			List<PostalEntry> postList = contact.getStructuredPostals();
			if (postList.size() != 0) {
				for (int i = 0; i < postList.size(); i++) {
					PostalEntry postalentry = postList.get(i);
					int type = postalentry.getType();
					String street = postalentry.getStreet();
					String city = postalentry.getCity();
					String region = postalentry.getRegion();
					String postcode = postalentry.getPostcode();
					String country = postalentry.getCountry();
					String label = postalentry.getLabel();
					
					ContactDataField field = ContactDataField.
							createPostalEntry(this, null,
									indexOfValue(type, postalTypes), (street+city+region+postcode+country).replace("null", ""), 
									null, 0L, label);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = postalentry.isCloud();
					addressEntries.add(field);
				}
				
			}
			List<ImEntry> imList = contact.getIms();
			if (imList.size() != 0) {
				for (int i = 0; i < imList.size(); i++) {
					int protocol = imList.get(i).getProtocol();
					String imvalue = imList.get(i).getValue();
					
					ContactDataField field = ContactDataField.createImEntry(this, null, indexOfValue(protocol, imTypes), imvalue, null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = imList.get(i).isCloud();
					imEntries.add(field);
				}
			}
			List<OrganizationEntry> organList = contact.getOrganizations();
			if (organList.size() != 0) {
				for (int i = 0; i < organList.size(); i++) {
					String company = organList.get(i).getCompany();
					String department = organList.get(i).getDepartment();
					String jobTitle = organList.get(i).getJobTitle();
					// 第一个非主要的单位信息直接填入界面上的单位、部门、职位
					if(i ==0 && !organList.get(i).isPrimary){
						companyEditText.setText(company);
						depEditText.setText(department);
						jobEditText.setText(jobTitle);
					}else{
						ContactDataField field = ContactDataField.createCompanyEntry(this, null, indexOfValue(organList.get(i).getType(), ORGANIZATION_TYPES), company,
								null, null, 0L, department, jobTitle);
						/*
						 * 添加其新增的isCloud属性
						 */
						field.isCloud = organList.get(i).isCloud();
						organizationEntries.add(field);
					}
				}
			}
				
			List<EventEntry> eventlist = contact.getEvents();
				for (int i = 0; i < eventlist.size(); i++) {
					int	type = eventlist.get(i).getType();
					String date = eventlist.get(i).getDate();
					ContactDataField field = ContactDataField.createEventEntry(this, null, indexOfValue(type, eventTypes), date,
							null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = eventlist.get(i).isCloud();
					eventEntries.add(field);
				}
			
			List<WebsiteField> weblist = contact.getWebsites();
			for (int i = 0; i < weblist.size(); i++) {
					int type = weblist.get(i).getType();
					String url = weblist.get(i).getUrl();
					
					ContactDataField field = ContactDataField.createWebsiteEntry(this, null, indexOfValue(type, websiteTypes), url, null, 0L);
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = weblist.get(i).isCloud();
					websiteEntries.add(field);
			}
			
			List<NoteEntry> noteList = contact.getNotes(); 
				for (int i = 0; i < noteList.size(); i++) {
					ContactDataField field = ContactDataField.
							createNotesEntry(this, noteList.get(i).getText(), null, 0);
					
					/*
					 * 添加其新增的isCloud属性
					 */
					field.isCloud = noteList.get(i).isCloud();
					noteEntries.add(field);
				}
			
			if (contact.getContactId() != 0L) {
				if(photoBytes != null){
					setPhotoBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
				}else{
					setPhotoBitmap(contactAccessor.loadContactPhoto(contact.getContactId(), true, false, true));
                }
				// 读取该联系人的昵称
				List<String> nicknames = new ArrayList<String>();

				Cursor cursorNick = contentResolver.query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { "data1" },
						"mimetype='vnd.android.cursor.item/nickname' and raw_contact_id=?",
						new String[] { String.valueOf(contact.getContactId()) }, null);
				while(cursorNick != null && cursorNick.moveToNext()) {
					nicknames.add(cursorNick.getString(0));
				}
				
				AppUtils.closeCursor(cursorNick);
				for (int i = 0; i < nicknames.size(); i++) {
					ContactDataField entry = ContactDataField.createNicknameEntry(this, 
							null, 
							0,
							nicknames.get(i), null, 0L);
					nicknameEntries.add(entry);
				}

				/*
				 * 查詢该联系人的所属帐户
				 */
				contactStoreAccount = ContactAccessor.getInstance().getContactStoreAccount((int)contact.getContactId());
				if(contactStoreAccount != null && !TextUtils.isEmpty(contactStoreAccount)
						&& !contactStoreAccount.equals("pcsc") 
						&& !contactStoreAccount.contains("phone") 
						&& !contactStoreAccount.contains("default") 
						&& !contactStoreAccount.equals("LG PC Suite")){
					accountLabel.setText(contactStoreAccount);
				}else{
					accountLabel.setText(getString(R.string.mobilePhone));
				}

				if (editMode != 0) {
					boolean contactStarred = contactAccessor.getContactStarred((int)contact.getContactId());
					starredCheckBox.setChecked(contactStarred);
				}
			}
			
			LogUtils2.log("EditContactActivity", hashCode()+"buildEntriesForEdit->mContactChanged:"+contactChanged);
		}

	/**
	 * 返回相应类型的位置，找不到时返回最后一个位置
	 */
	public static int indexOfValue(int type, int[] types) {
		for (int i = 0; i < types.length; i++) {
			if (type == types[i]) {
				return i;
			}
		}
		return types.length - 1;
	}
}
