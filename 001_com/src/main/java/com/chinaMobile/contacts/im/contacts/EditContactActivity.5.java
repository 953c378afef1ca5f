package com.chinamobile.contacts.im.contacts;

import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chinamobile.contacts.im.PrivacyNotice;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.AlumniCardStore;
import com.chinamobile.contacts.im.contacts.cache.ContactManager;
import com.chinamobile.contacts.im.contacts.helper.ContactLinker;
import com.chinamobile.contacts.im.contacts.helper.ContactLoader;
import com.chinamobile.contacts.im.contacts.helper.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.helper.ContactNoteWriter;
import com.chinamobile.contacts.im.contacts.helper.SelectionManager;
import com.chinamobile.contacts.im.contacts.model.AccountInfo;
import com.chinamobile.contacts.im.contacts.model.ContactIdentity;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.notify.ContactListNotifier;
import com.chinamobile.contacts.im.stats.events.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppLog;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.PermissionRequestHelper;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.sync.model.CallShowEntry;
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
import com.chinamobile.icloud.im.sync.storage.ContactUriCollector;
import com.chinamobile.icloud.im.sync.storage.ContactWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating or editing one contact. saveContact collects the form into a ContactData,
 * writes it, then patches photo, nickname, account, starred flag and ringtone against the
 * resulting raw contact id.
 */
public class EditContactActivity extends ICloudActivity implements
        OnAccountsUpdateListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, AspObservableScrollView.ScrollViewListener {

    /**
     * Each ContactDataField.type is an index into the matching array below. The array order
     * therefore is the label order, and reordering an array changes which type code a saved entry
     * gets. An index past the end throws.
     */
    public static final int[] phoneTypes = new int[] {2, 1, 3, 7, 5, 4, 13};

    public static final int[] emailTypes = new int[] {4, 1, 2, 3};

    public static final int[] postalTypes = new int[] {1, 2, 3};

    public static final int[] imTypes = new int[] {4, 0, 1, 2, 3, 5, 6, 7};

    public static final int[] ORGANIZATION_TYPES = new int[]{1, 2};

    public static final int[] websiteTypes = new int[]{1, 4, 5, 7};

    public static final int[] eventTypes = new int[]{3, 1, 2};

    /**
     * Built with -1 as the no-match code. saveContact takes the raw contact id only from a URI
     * that matches with code 0.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(-1);

    boolean rawContactDeleted;
    private DetailContact detailContact;
    private LayoutInflater inflater;
    private int editMode;
    private Context context;
    private ContactAccessor contactAccessor;
    private byte[] photoBytes;
    private String ringtoneUri;
    private String originalRingtoneUri;
    private EditText nameEditText;
    private EditText companyEditText;
    private EditText depEditText;
    private EditText jobEditText;
    private CheckBox starredCheckBox;
    private LinearLayout callShowContainer;
    private TextView callShowButton;
    private ImageView callShowArrow;
    ContentResolver contentResolver;
    private HorizontalScrollView callShowScrollView;
    final int mode;
    private boolean photoChanged;
    private boolean saveSucceeded;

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
    ArrayList<ContactDataField> sipEntries;
    ArrayList<ContactDataField> identityEntries;
    ArrayList<ContactDataField> customEntries;
    ArrayList<ContactDataField> hiddenEntries;
    ArrayList<ContactDataField> pendingEntries;

    ArrayList<ArrayList<ContactDataField>> allEntryLists;

    private ArrayList<Integer> groupIds;
    private int contactId;
    private int editingRawContactId;
    private boolean nameEmpty;
    private int callShowId;
    private int changeCount;
    private String accountType;
    private String accountTypeName;
    private boolean groupsChanged;
    private int promptType;
    ArrayList<ImageView> callShowImages;

    /**
     * The label list is indexed by the clicked position, and that position also becomes the
     * entry's new type index. The labels must therefore line up with the type array for the
     * entry's kind.
     */
    private final class LabelItemClickListener implements AdapterView.OnItemClickListener {

        ContactDataField entry;
        String[] labels;

        public LabelItemClickListener(ContactDataField entry, String[] labels) {
            this.entry = entry;
            this.labels = labels;
        }

        @Override
        public void onItemClick(
                AdapterView<?> parent, View view, int position, long id) {
            // When an event entry picks this label while hasBirthdayEvent() reports true, the
            // click is dropped. Neither the label nor contactChanged changes.
            if(entry.mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE) &&
                labels[position].equals("\u751f\u65e5") && hasBirthdayEvent()){

                        return;
            }
            contactChanged = true;
            entry.updateLabel(EditContactActivity.this, position, labels[position]);
        }
    }

    /**
     * Confirming leaves the screen without saving; cancelling keeps the edit open.
     */
    private void showCancelDialog(){
        HintsDialog dialog = new HintsDialog(context, getString(R.string.cozyNotice), getString(R.string.giveUpThisEdit));

        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

                finish();
            }
        }, R.string.ok, R.string.cancel);

        dialog.show();
    }

    /**
     * A promptType of 0 shows the general message and any other value shows the phone message.
     * Only the positive button runs the task for id; the negative one does nothing.
     */
    private void confirmSave(final int id){
        HintsDialog dialog = null;

        if (promptType == 0) {
            dialog = new HintsDialog(context, getString(R.string.contactPromptTitle), getString(R.string.contactPromptContent));
        } else {
            dialog = new HintsDialog(context, getString(R.string.contactPromptTitle), getString(R.string.contactPhonePromptContent));
        }

        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

                new ConfirmedActionTask(id).executeOnMainExecutor();
            }
        }, new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

            }
        }, R.string.ok, R.string.cancel);

        dialog.show();
    }

    /**
     * A trimmed empty name sets nameEmpty and returns before anything is written. This method only
     * ever clears saveSucceeded, so the caller must set it true beforehand for the cache update
     * near the end to run.
     */
    private void saveContact() {
        // Runs first so rawContactDeleted reflects the store before any write.
        checkRawContactExists();

        //首先将联系人数据装入ContactData
        String name = nameEditText.getText().toString().trim();
        if (name.length() == 0) {
            nameEmpty = true;
            return;
        } else {
            nameEmpty = false;
        }

        ContactData contactData = new ContactData();
        contactData.setContactId(editingRawContactId);
        contactData.getStructuredName().setValue(name);

        boolean primary = false;
        boolean hasPhoneNumber = false;

        // Cloud entries and blank phones are skipped. Only the first non-blank phone takes its
        // primary flag from the view tag; later phones keep the ContactPhone default.
        for (int i = 0; i < phoneEntries.size(); i++) {
            ContactDataField entry = phoneEntries.get(i);
            if (entry.isCloud)
                continue;
            ContactPhone phone = new ContactPhone();
            String value = ((EditText) entry.view.findViewById(R.id.data)).getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                phone.setType(phoneTypes[entry.type]);
                phone.setValue(value);

                if (!primary) {
                    // The data view's tag must hold a Boolean, because unboxing a null tag throws.
                    boolean isa = (Boolean)(entry.view.findViewById(R.id.data).getTag());
                    phone.setPrimary(isa);
                    primary = true;
                }

                contactData.getPhones().add(phone);
                hasPhoneNumber = true;
            }
        }

        // Unlike phones, emails are added even when blank, and without trimming.
        for (int i = 0; i < emailEntries.size(); i++) {
            ContactDataField entry = emailEntries.get(i);
            if (entry.isCloud)
                continue;
            ContactEmail email = new ContactEmail();
            email.setType(emailTypes[entry.type]);
            email.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getEmails().add(email);
        }

        for (int i = 0; i < addressEntries.size(); i++) {
            ContactDataField entry = addressEntries.get(i);
            if (entry.isCloud)
                continue;
            PostalEntry address = new PostalEntry();
            address.setType(postalTypes[entry.type]);
            address.setStreet(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            address.setPostalCode(((EditText) entry.view.findViewById(R.id.data1)).getText().toString());
            // An address is kept only when its street or value is non-empty.
            if(!TextUtils.isEmpty(address.getStreet()) || !TextUtils.isEmpty(address.getValue())) {
                contactData.getStructuredPostals().add(address);
            }
        }

        // The header company, department and title go in first, ahead of the per-entry
        // organizations, and use ORGANIZATION_TYPES[0].
        addOrganizationFromFields(contactData);
        for (int i = 0; i < organizationEntries.size(); i++) {
            ContactDataField entry = organizationEntries.get(i);
            if (entry.isCloud)
                continue;
            OrganizationEntry src = new OrganizationEntry();
            src.setType(ORGANIZATION_TYPES[entry.type]);
            src.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            src.setDepartment(((EditText) entry.view.findViewById(R.id.data1)).getText().toString());
            src.setTitle(((EditText) entry.view.findViewById(R.id.data2)).getText().toString());
            contactData.getOrganizations().add(src);
        }

        for (int i = 0; i < eventEntries.size(); i++) {
            ContactDataField entry = eventEntries.get(i);
            if (entry.isCloud)
                continue;
            EventEntry src = new EventEntry();
            src.setType(eventTypes[entry.type]);
            src.setValue(((EditText)entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getEvents().add(src);
        }

        for (int i = 0; i < imEntries.size(); i++) {
            ContactDataField entry = imEntries.get(i);
            if (entry.isCloud)
                continue;
            ImEntry im = new ImEntry();
            im.setProtocol(imTypes[entry.type]);
            im.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getIms().add(im);
        }

        for (int i = 0; i < websiteEntries.size(); i++) {
            ContactDataField entry = websiteEntries.get(i);
            if (entry.isCloud)
                continue;
            WebsiteField website = new WebsiteField();
            website.setType(websiteTypes[entry.type]);
            website.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getWebsites().add(website);
        }

        for (int i = 0; i < noteEntries.size(); i++) {
            ContactDataField entry = noteEntries.get(i);
            if (entry.isCloud)
                continue;
            NoteEntry note = new NoteEntry();
            note.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            // Each note is queued here, and the queue is committed once after the loop, even when
            // there are no notes.
            ContactNoteWriter.getInstance(context).add(note.getNote());
            contactData.getNotes().add(note);
        }
        
        ContactNoteWriter.getInstance(context).commit();

        if(groupIds != null) {
            for(int i = 0;i<groupIds.size();i++){
                GroupEntry groupEntry = new GroupEntry();
                groupEntry.setGroupId(groupIds.get(i));
                contactData.getGroups().add(groupEntry);
            }
        }

        // -1 means no call show was chosen, so no entry is written.
        if(callShowId != -1){
            CallShowEntry callShowEntry = new CallShowEntry();
            callShowEntry.setValue(String.valueOf(callShowId));
            contactData.getComingCallShow().add(callShowEntry);
        }

        //  save or update here
        long rawContactId = 0l;
        // Modes 0 and 2 insert a new contact; any other mode updates editingRawContactId.
        if (this.editMode == 2 || this.editMode == 0) {
            ContactUriCollector uriCollector = new ContactUriCollector(context, contentResolver);
            ContactWriter.insert(context, contactData, uriCollector, 1);

            try {
                List<Uri> uris = uriCollector.getUris();

                AppLog.info("LOGIN", "uris 1=" + uris.size());

                // With no URIs collected, the method returns here and skips the photo, nickname,
                // account, starred, ringtone and result steps.
                if(uris.size() <= 0){
                    saveSucceeded = false;
                    return;
                }

                // If no URI matches code 0, rawContactId stays 0, and every later write in this
                // method targets 0.
                for (Uri uri : uris) {
                    if (URI_MATCHER != null && URI_MATCHER.match(uri) == 0) {
                        rawContactId = ContentUris.parseId(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SelectionManager.select(rawContactId);
        }else {
            try {
                ContactUriCollector uriCollector = new ContactUriCollector(context, contentResolver);
                contactData.setContactId(editingRawContactId);
                ContactWriter.update(context, contactData, uriCollector, 1);
                List<Uri> uris = uriCollector.getUris();
                AppLog.info("LOGIN", "uris=" + uris.toString());

                // Failure is read from the list's string form: "[null]" is a single null URI and
                // "[]" is an empty list. Unlike insert, the steps below still run.
                if (uris.toString().equals("[null]") || uris.toString().equals("[]")) {
                    saveSucceeded = false;
                }
                AppLog.info("LOGIN", "uris=" + uris.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In update mode the later steps always target the edited raw contact, whatever the
            // update returned.
            rawContactId = editingRawContactId;

            AppLog.info("ID", contactData.getContactId() + "");
        }

        // This runs after the insert or update because the photo row needs the raw contact id.
        if (photoChanged) {
            savePhoto(rawContactId);
        }

        // Only the first nickname entry is saved. It is inserted as a new data row on every save,
        // and failures are ignored.
        if (nicknameEntries.size() > 0) {
            ContactDataField entry = nicknameEntries.get(0);
            if (entry != null && !entry.isCloud) {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);

                String value = ((EditText) entry.view.findViewById(R.id.data)).getText().toString();
                values.put(CommonDataKinds.Nickname.NAME, value);
                values.put(CommonDataKinds.Nickname.TYPE, CommonDataKinds.Nickname.TYPE_DEFAULT);
                try {
                    getContentResolver().insert(Data.CONTENT_URI, values);
                } catch (Exception e) {
                }
            }
        }

        if(Build.MODEL.equals("TCL H900M") || Build.MODEL.equals("TCL P500M")){
            accountType = "phone";
            accountTypeName = "Local Phone Account";
        }else if(Build.MODEL.equals("Lenovo A320t") || Build.MODEL.equals("V188S")
                || Build.MODEL.equals("V183") || Build.MODEL.equals("ZTE Q5-T")
                || Build.MODEL.equals("ZHUOMI A2")){
            accountType = "Phone";
            accountTypeName = "Local Phone Account";
        }else if(Build.MODEL.equals("HUAWEI G628-TL00") || Build.MODEL.equals("HUAWEI ROCK-TL00")){
            accountType = "Phone";
            accountTypeName = "com.android.huawei.phone";
        }else if("Coolpad 8106".equals(Build.MODEL)){
            accountType = "Phone";
            accountTypeName = "Phone";
        }else if(Build.MODEL.equals("HL-6370T") || Build.MODEL.equals("Lenovo A3900")){
            accountType = "Phone";
            accountTypeName = "Phone";
        }else if(Build.MODEL.equals("HUAWEI ROCK-TL00")){
            accountType = "Phone";
            accountTypeName = "com.android.huawei.phone";
        }

        //modify account type and name
        AccountInfo accountInfo = new AccountInfo();
        // The raw contact's account type and name are rewritten whenever AccountInfo reports a
        // non-empty account name. Update failures are ignored.
        if(!"".equals(accountInfo.getAccountName())){
            ContentValues values = new ContentValues();
            values.put(ContactsContract.RawContacts.ACCOUNT_TYPE,accountInfo.getAccountType());
            values.put(ContactsContract.RawContacts.ACCOUNT_NAME,accountInfo.getAccountName());
            try {
                getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI,
                        values, ContactsContract.RawContacts._ID + " =? ",
                        new String[]{String.valueOf(rawContactId)});
                values.clear();
            } catch (Exception e) {
            }
        }

        // The long id is narrowed to int. An id of 2147483648 would become -2147483648.
        changeCount = contactAccessor.updateContactStarred((int) rawContactId, starredCheckBox.isChecked() ? 1 : 0);

        // This comparison is null-safe, so clearing the ringtone to null also counts as a change.
        // Recording the new value stops a repeat save from linking it again.
        if (ringtoneUri == null ? originalRingtoneUri != null : !ringtoneUri.equals(originalRingtoneUri)) {
            ContactLinker.update(ringtoneUri, (int) rawContactId, contactId);
            originalRingtoneUri = ringtoneUri;
        }

        // Reuses the launching intent. The RAW_CONTACT_ID extra is editingRawContactId, not the id
        // produced by an insert.
        try {
            Intent intent = getIntent();
            intent.putExtra("_address", name);
            intent.putExtra("hasPhoneNumber", hasPhoneNumber);
            intent.putExtra(Data.RAW_CONTACT_ID, editingRawContactId);
            AppLog.debug("zyu", "Result_ok");
            setResult(Activity.RESULT_OK, intent);
            ContactListNotifier.getInstance().notifyChanged();

            detailContact = new DetailContact();
            detailContact.setContactId((long) contactId);
            detailContact.setRawContactId(rawContactId);
            detailContact.setName(name);
            ContactIdentity ci = ContactIdentity.of(detailContact.getName());
            detailContact.setIdentity(ci);
            detailContact.setPhones(contactData.getPhones());
            // Falls back to the first phone when no number is set.
            if (TextUtils.isEmpty(detailContact.getNumber())&&detailContact.getPhoneCount()>0){
                detailContact.setNumber(detailContact.getPhone(0).getValue());
            }
            detailContact.setStarred(starredCheckBox.isChecked() ? 1 : 0);
            detailContact.setAccountType("ACCOUNT_MOBILE_CONTACT");

            // The cache is updated only on success. The merge runs only for mode 0, not mode 2.
            if (saveSucceeded) {
                ContactManager.getInstance().put(detailContact);
                if (editMode == 0) {
                    ContactMergeHelper.merge(String.valueOf(rawContactId),detailContact);
                }
            }

            // The upload runs whether or not the save succeeded. Any exception here is only
            // printed.
            AlumniCardStore.upload(context,contactData);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

    }

    private void addOrganizationFromFields(ContactData contactData2) {
        String company = companyEditText.getText().toString();
        String department = depEditText.getText().toString();
        String title = jobEditText.getText().toString();
        if (hasOrganizationFields()) {
            OrganizationEntry organizationEntry = new OrganizationEntry();
            organizationEntry.setType(ORGANIZATION_TYPES[0]);
            organizationEntry.setValue(company);
            organizationEntry.setDepartment(department);
            organizationEntry.setTitle(title);
            contactData2.getOrganizations().add(organizationEntry);
        }
    }

    /**
     * Only trimmed company or department counts, so a title alone creates no organization.
     */
    private boolean hasOrganizationFields(){
        String company = companyEditText.getText().toString().trim();
        String department = depEditText.getText().toString().trim();
        String title = jobEditText.getText().toString();
        return !TextUtils.isEmpty(company) || !TextUtils.isEmpty(department);
    }

    /**
     * The store is queried only when groups changed and an id exists; otherwise rawContactDeleted
     * stays false. A null cursor or a failed query also leaves it false. An error while reading
     * the cursor marks the contact deleted.
     */
    private void checkRawContactExists() {
        rawContactDeleted = false;
        if (this.groupsChanged && editingRawContactId != 0) {
            try {
                Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, " _id =? ", new String[]{String.valueOf(editingRawContactId)}, null);
                if (cursor == null) {
                    return;
                }
                try {
                    cursor.moveToLast();
                    if (cursor.getCount() == 0) {
                        rawContactDeleted = true;
                    } else {
                        rawContactDeleted = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rawContactDeleted = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e2) {
                return;
            }
        }
    }

    /**
     * Existing photo rows are deleted before the insert, so this raw contact keeps at most the one
     * new photo row. Failures are ignored, but photoBytes is still cleared and the loader entry is
     * still invalidated.
     */
    private void savePhoto(long rawContactId) {
        ContentValues imEntryValues = new ContentValues();
        imEntryValues.put(Photo.RAW_CONTACT_ID, rawContactId);
        imEntryValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        imEntryValues.put(Photo.PHOTO, photoBytes);
        String[] selectionArgs = new String[]{String.valueOf(rawContactId)};
        try {
            getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? and mimetype='vnd.android.cursor.item/photo'", selectionArgs);
            getContentResolver().insert(Data.CONTENT_URI, imEntryValues);
            imEntryValues.clear();
        } catch (Exception e) {
        }
        photoBytes = null;
        ContactLoader.getInstance().invalidate(rawContactId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_contact_header_icon:
            case R.id.edit_contact_header_icon_layout:
                // The privacy notice comes before the storage permission request. If storage is
                // granted, photo picking starts. If it is denied, the camera permission is
                // requested with request code 2002.
                PrivacyNotice.show(EditContactActivity.this, "contact_detail_head", "\u548c\u901a\u8baf\u5f55\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u7528\u4e8e\u8bbe\u7f6e\u8054\u7cfb\u4eba\u5934\u50cf\u3002", new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {

                        PermissionUtils.request(EditContactActivity.this, new String[]{
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                        }, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onResult(boolean isAllowed) {
                                if (isAllowed) {
                                    //编辑联系人头像
                                    EventTracker.onEvent(context, "contactListScreen_new_avatar");
                                    pickPhotoSource();
                                } else {
                                    PermissionRequestHelper.request(EditContactActivity.this, new String[]{
                                            "android.permission.CAMERA",//授权相机
                                    }, 2002);
                                }
                            }
                        });
                    }
                });
                break;
            case R.drawable.ibb_item_cancel:
                onBackPressed();
                break;
            case R.id.add_more_attribute:
                EventTracker.onEvent(context, "contactListScreen_new_moredata");
                showTypeDialog();
                break;
            case R.id.call_show_btn:
                // The button's tag holds the expanded state as a Boolean. Collapsing shrinks the
                // scroll view to 1 dp rather than 0.
                if ((Boolean) callShowButton.getTag()) {
                    callShowContainer.setVisibility(View.GONE);
                    callShowScrollView.getLayoutParams().height = AppUtils.dipToPx(this.context, 1.0F);
                    callShowButton.setTag(false);
                    callShowArrow.setImageResource(R.drawable.up_arrow);
                } else {
                    callShowContainer.setVisibility(View.VISIBLE);
                    callShowScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    callShowButton.setTag(true);
                    callShowArrow.setImageResource(R.drawable.down_arrow);
                }
                break;
            case R.id.delete:
                // entryFromView may find no field for the view, in which case nothing is removed.
                ContactDataField field = entryFromView(view);
                if (field != null) {
                    removeField(field);
                }
                break;
        }

    }
}
