package com.chinamobile.contacts.im.contacts;
import android.Manifest;
import android.accounts.OnAccountsUpdateListener;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.permission.PermissionDeniedCallback;
import com.chinamobile.contacts.im.permission.PermissionManager2;
import com.chinamobile.contacts.im.statistics.tracking.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.ImageCropUtils;
import com.chinamobile.contacts.im.utils.ContextMenuAdapter;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class EditContactActivity extends ICloudActivity implements OnAccountsUpdateListener, TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, AspObservableScrollView.ScrollViewListener {

    private static final File ICLOUD_DIR = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + "Icloud");

    private static final int[] eightIndexes = {0, 1, 2, 3, 4, 5, 6, 7};
    private static final int[] fourIndexesAlt = {0, 1, 2, 3};
    private static final int[] eventSlots = {0, 1, 2};

    public static final int[] phoneTypes = {2, 1, 3, 7, 5, 4, 13};

    public static final int[] emailTypes = {4, 1, 2, 3};

    public static final int[] postalTypes = {1, 2, 3};

    public static final int[] imTypes = {4, 0, 1, 2, 3, 5, 6, 7};

    public static final int[] organizationTypes = {1, 2};

    public static final int[] websiteTypes = {1, 4, 5, 7};

    /**
     * Slot i of an event entry stores eventTypes[i]. The other type arrays work the same way, and
     * each slot array has the same length as its type array: 7 phone, 4 email, 3 postal, 8 im, 2
     * organization, 4 website, 3 event.
     */
    public static final int[] eventTypes = {3, 1, 2};

    private RelativeLayout photoContainer;
    private EditText nameEditText, companyEditText, depEditText;
    private LinearLayout groupLayout, extraLayout;
    private AspObservableScrollView scrollView;
    private ContextMenuAdapter helper;
    ContentResolver contentResolver;

    private ArrayList<Dialog> dialogs = new ArrayList<>();

    private boolean contactChanged;
    private boolean photoChanged;
    private boolean photoSet;
    private static final int phoneSlots[] = {
            0, 1, 2, 3, 4, 5, 6
    };
    private static final int emailSlots[] = {
            0, 1, 2, 3
    };
    private static final int addressSlots[] = {0, 1, 2};
    private static final int organizationSlots[] = {0, 1};
    private File photoFile, tempPhotoFile;

    private boolean hasPhoto;
    ArrayList<ContactDataField> phoneEntries;
    ArrayList<ContactDataField> emailEntries;
    ArrayList<ContactDataField> addressEntries;
    ArrayList<ContactDataField> organizationEntries;
    ArrayList<ContactDataField> eventEntries;
    ArrayList<ContactDataField> nicknameEntries;
    ArrayList<ContactDataField> imEntries;
    ArrayList<ContactDataField> websiteEntries;
    ArrayList<ContactDataField> noteEntries;
    private byte[] photoBytes;

    private LayoutInflater layoutInflater;
    private com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex contactGroups;
    private ArrayList<Integer> groupIds;
    private ContactAccessor contactAccessor;
    private int contactId2;

    private String accountName;
    private int editMode;
    private ContextMenuDialog contextMenu;
    private ImageView headIcon;
    HashMap<Integer, ViewGroup> containerViews;
    final int mode;
    private ExecutorService executor;
    private Future<?> pendingLookup;
    private com.chinamobile.contacts.im.contacts.view.SuggestionPopup suggestionPopup;
    private Context context;


    private final class LabelItemClickListener implements AdapterView.OnItemClickListener {

        ContactDataField entry;
        String[] labels;

        public LabelItemClickListener(ContactDataField entry, String[] labels) {
            super();
            this.entry = entry;
            this.labels = labels;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing the birthday label for an event is ignored, and the contact is not marked
            // changed, while any live event already has the birthday type.
            if (!entry.mimeType.equals("vnd.android.cursor.item/contact_event")
                    || !labels[position].equals("生日")
                    || !hasBirthdayEvent()) {
                contactChanged = true;
                entry.updateLabel(EditContactActivity.this, position, labels[position]);
            }
        }
    }


    private void pickPhotoSource() {
        // The directory must exist before the temp file and the camera file are placed in it.
        // tempPhotoFile is set here, before any menu item can call buildGalleryIntent, which
        // writes the crop output to it.
        ICLOUD_DIR.mkdirs();
        tempPhotoFile = new File(ICLOUD_DIR, "temp.jpg");
        Dialog dialog;
        if (hasPhoto) {
            dialog = buildPhotoMenu();
        } else {
            dialog = buildPhotoPickerMenu();
        }
        showDialog(dialog);
    }


    /**
     * Numbering matches the fieldId cases of addField; -1 for any other MIME type.
     */
    private int indexOfMimeType(String mimeType) {

        if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
            return 0;
        }

        if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
            return 1;
        }

        if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
            return 3;
        }

        if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
            return 2;
        }
        if (mimeType.equals("vnd.android.cursor.item/note")) {
            return 8;
        }

        if (mimeType.equals("vnd.android.cursor.item/website")) {
            return 7;
        }

        if (mimeType.equals("vnd.android.cursor.item/im")) {
            return 6;
        }

        if (mimeType.equals("vnd.android.cursor.item/nickname")) {
            return 5;
        }

        if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
            return 4;
        }

        return -1;

    }


    /**
     * Numbering used as the key of containerViews. It differs from indexOfMimeType for im, postal,
     * organization, event and nickname, so the two must not be swapped.
     */
    private int legacyIndexOfMimeType(String mimeType) {
        if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
            return 0;
        }

        if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
            return 1;
        }

        if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
            return 4;
        }

        if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
            return 3;
        }
        if (mimeType.equals("vnd.android.cursor.item/note")) {
            return 8;
        }

        if (mimeType.equals("vnd.android.cursor.item/website")) {
            return 7;
        }

        if (mimeType.equals("vnd.android.cursor.item/im")) {
            return 2;
        }

        if (mimeType.equals("vnd.android.cursor.item/nickname")) {
            return 6;
        }

        if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
            return 5;
        }

        return -1;

    }

    private void startGroupSelection() {
        EventTracker.track(this, "contactCreate_group_select");
        // Mode 1 loads the contact's groups once and reuses them on later calls. Modes 0 and 2
        // launch the same picker, and any other mode does nothing.
        if (editMode == 1) {
            if (contactGroups == null) {
                contactGroups = contactAccessor.getContactInGroups(contactId2);
            }
            startActivityForResult(GroupSelectionActivity.createIntent(context, 1, groupIds), 5);
        } else if (editMode == 2 || editMode == 0) {
            startActivityForResult(GroupSelectionActivity.createIntent(context, 1, groupIds), 5);
        }
    }

    private void startAccountRequest() {
        startActivityForResult(
                com.chinamobile.contacts.im.contacts.helper.ContactIntentHelper.createIntent(accountName), 3023);
    }

    void showDialog(Dialog dialog) {
        trackDialog(dialog);
        dialog.show();
    }

    private void trackDialog(Dialog dialog) {
        // Guarded, since the list is shared and ArrayList is not thread-safe.
        synchronized (dialogs) {
            dialogs.add(dialog);
        }
    }

    private Dialog buildPhotoPickerMenu() {
        String[] items = {
                getString(R.string.pickPhoto),
        };
        helper = new ContextMenuAdapter(context, items);
        helper.setShowIcons(true);
        contextMenu = new ContextMenuDialog(context, helper,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position == 0) {
                            // This menu has only the "pick photo" item, so position 0 is the only
                            // case.
                            if (Build.VERSION.SDK_INT >= 24) {
                                ImageCropUtils.startPhotoPicker(EditContactActivity.this, 160);
                            }else
                            openGalleryPicker();
                        }
                    }
                }, context.getString(R.string.attachToContact));
        return contextMenu;
    }

    private Dialog buildPhotoMenu() {
        String[] allItems = new String[]{
                getString(R.string.removePhoto),
                getString(R.string.takePhoto),
                getString(R.string.pickPhoto),
        };
        // These models get no "take photo" entry
        String[] items;
        if ("Coolpad 8106".equals(Build.MODEL)||"Coolpad 8732".equals(Build.MODEL)) {
            items = new String[]{
                    getString(R.string.removePhoto),
                    getString(R.string.pickPhoto),
            };
        } else {
            items = new String[]{
                    getString(R.string.removePhoto),
                    getString(R.string.takePhoto),
                    getString(R.string.pickPhoto),
            };
        }
        helper = new ContextMenuAdapter(context, items);
        helper.setShowIcons(true);
        contextMenu = new ContextMenuDialog(context, helper,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (position) {
                            case 0:
                                resetPhoto();
                                break;
                            case 1:
                                // On these models entry 1 is "pick photo", because "take photo"
                                // was left out of the list, so this check must stay identical to
                                // the one that built the items. Case 2 is reached only on other
                                // models.
                                if ("Coolpad 8106".equals(Build.MODEL)||"Coolpad 8732".equals(Build.MODEL)) {
                                    openGalleryPicker();
                                } else {
                                    openCamera();
                                }
                                break;
                            case 2:
                                if (Build.VERSION.SDK_INT >= 24) {
                                    ImageCropUtils.startPhotoPicker(EditContactActivity.this, 160);
                                }else
                                openGalleryPicker();
                                break;
                        }

                    }
                }, context.getString(R.string.attachToContact));
        return contextMenu;

    }


    /**
     * Clears the photo and marks both the photo and the contact as changed, so the removal counts
     * as an edit.
     */
    protected void resetPhoto() {
        photoContainer.setBackgroundResource(R.drawable.edit_contact_head_icon);
        headIcon.setVisibility(View.GONE);
        photoBytes = null;
        hasPhoto = false;
        photoChanged = true;
        contactChanged = true;
    }

    protected void openCamera() {
        // The photo file goes to external storage, so without an SD card nothing is launched and
        // no permission is asked.
        if (!AppUtils.isSdCardAvailable()) {
            BaseToast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        PermissionManager2.with(context)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionDeniedCallback() {
                    @Override
                    public void onDenied(String[] permissions) {
                        BaseToast.makeText(context, "请允许权限后重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAllGranted() {
                        try {
                            // Set before launching so it already holds true when the capture
                            // result arrives. The gallery path sets it to false.
                            photoSet = true;
                            // The name is IMG_ followed by the yyyyMMdd_HHmmss timestamp.
                            // createTempFile adds random digits and ".jpg", so two shots in the
                            // same second still get distinct files. An IOException here shows the
                            // picker-not-found toast.
                            photoFile = File.createTempFile(createImageFileName(), ".jpg", ICLOUD_DIR);
                            Intent intent = buildCaptureIntent(photoFile);
                            // 3024 marks the camera result. The gallery uses 3021, groups 5 and
                            // accounts 3023.
                            startActivityForResult(intent, 3024);
                        } catch (Exception e) {
                            BaseToast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    private String createImageFileName() {
        Date time = new Date(System.currentTimeMillis());
        // No locale is given, so the default locale formats the digits.
        SimpleDateFormat timeFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return timeFormat.format(time);
    }

    public Intent buildCaptureIntent(File destinationFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The file already exists, because createTempFile creates it. Without EXTRA_OUTPUT the
        // camera returns only a small thumbnail in the result data.
        if (destinationFile.exists()) {
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= 24) {
                photoURI = FileProvider.getUriForFile(this,
                        "com.chinamobile.contacts.im.fileprovider", destinationFile);
            } else {
                photoURI = Uri.fromFile(destinationFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        return intent;
    }

    protected void openGalleryPicker() {
        PermissionUtils.requestPermission(this, PermissionUtils.STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    try {
                        photoSet = false;
                        // These models use ImageCropUtils at any API level instead of the gallery
                        // intent.
                        if (Build.MODEL.equals("M3 Max") || "Mi Note 2".equals(Build.MODEL)) {
                            ImageCropUtils.startPhotoPicker( EditContactActivity.this, 160);
                        } else {
                            Intent intent = buildGalleryIntent();
                            startActivityForResult(intent, 3021);
                        }
                    } catch (ActivityNotFoundException e) {
                        BaseToast.makeText(EditContactActivity.this,
                                R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    PermissionUtils.reportDenied("存储", "修改头像");
                }
            }
        });
    }

    public Intent buildGalleryIntent() {
        Intent intent;
        // These models get ACTION_PICK on the internal media store; all others get
        // ACTION_GET_CONTENT.
        if ("vivo Y22iL".equals(Build.MODEL)
                || "H300".equals(Build.MODEL)
                || "Coolpad 8021".equals(Build.MODEL)) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Asks the crop step for a square 92x92 JPEG written to tempPhotoFile instead of being
        // returned in the result data. These extras take effect only if the crop activity supports
        // them.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 92);
        intent.putExtra("outputY", 92);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    private void addField(int fieldId, boolean focus, boolean changed) {
        ContactDataField entry;
        boolean ignoreAddention = false;

        switch (fieldId) {
            case 2:
                entry = ContactDataField.newPostalEntry(this, null, nextFreeSlot(addressEntries, addressSlots));
                addressEntries.add(entry);
                break;
            case 1:
                entry = ContactDataField.newEmailEntry(this, null, nextFreeSlot(emailEntries, emailSlots));
                emailEntries.add(entry);
                break;
            case 5:
                // Only one nickname is kept. An existing one is focused again instead of being
                // added a second time.
                if (!nicknameEntries.isEmpty()) {
                    entry = nicknameEntries.get(0);
                    ignoreAddention = true;
                } else {
                    entry = ContactDataField.newNicknameEntry(this, null, nextFreeSlot(nicknameEntries, new int[]{0}));
                    nicknameEntries.add(entry);
                }
                break;
            case 4:
                entry = ContactDataField.newEventEntry(this, null, nextFreeSlot(eventEntries, eventSlots));
                eventEntries.add(entry);
                break;
            case 0:
                entry = ContactDataField.newPhoneEntry(this, null, nextFreeSlot(phoneEntries, phoneSlots));
                phoneEntries.add(entry);
                break;
            case 3:
                entry = ContactDataField.newCompanyEntry(this, null, nextFreeSlot(organizationEntries, organizationSlots));
                organizationEntries.add(entry);
                break;
            case 6:
                entry = ContactDataField.newImEntry(this, null, nextFreeSlot(imEntries, eightIndexes));
                imEntries.add(entry);
                break;
            case 7:
                entry = ContactDataField.newWebsiteEntry(this, null, nextFreeSlot(websiteEntries, fourIndexesAlt));
                websiteEntries.add(entry);
                break;
            case 8:
                entry = ContactDataField.createNotesEntry(this, null, null, nextFreeSlot(noteEntries, new int[]{0}));
                noteEntries.add(entry);
                break;
            // Groups and extras have no data entry, so they only reveal their layout and skip the
            // focus handling below.
            case 9:
                groupLayout.setVisibility(View.VISIBLE);
                return;
            case 10:
                extraLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }

        // An existing nickname entry is only focused, not added again
        if (!ignoreAddention) {
            // Containers are keyed by legacyIndexOfMimeType, not by the fieldId numbering of
            // indexOfMimeType used in this switch: an im field is fieldId 6 but sits in container
            // 2.
            ViewGroup containerView = containerViews.get(legacyIndexOfMimeType(entry.mimeType));
            if (containerView == null) {
                return;
            }
            View view = createEntryView(entry);
            containerView.addView(view);
            // Assigned rather than set to true, so a call with changed false also clears an
            // earlier change flag.
            contactChanged = changed;
        }
        View dataField = entry.view.findViewById(R.id.data);

        // Scrolls to the top, then focuses the data field and toggles the soft keyboard. If the
        // entry view has no data field, the whole view takes the focus.
        if (focus) {
            scrollView.scrollTo(0, 0);
            if (dataField == null) {
                entry.view.requestFocus();
            } else {
                dataField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * Requires a container for the entry's legacy index; it throws if none exists.
     */
    private void removeField(ContactDataField entry) {
        contactChanged = true;
        entriesForType(entry.mimeType).remove(entry);
        containerViews.get(legacyIndexOfMimeType(entry.mimeType))
                .removeView(entry.view);
    }

    private boolean hasBirthdayEvent() {
        for (int i = 0; i < eventEntries.size(); i++) {
            ContactDataField field = eventEntries.get(i);
            // field.type is a slot index, so it is mapped through eventTypes. Slot 0 maps to 3,
            // the type the birthday check looks for. Deleted entries are skipped.
            if (eventTypes[field.type] == 3 && !field.isDeleted) {
                return true;
            }
        }
        return false;
    }

    // First slot not taken by a live entry, else the last slot
    private int nextFreeSlot(ArrayList<ContactDataField> entries, int[] defaultTo) {
        SparseBooleanArray usedSlots = new SparseBooleanArray(entries.size());
        for (int i = entries.size() - 1; i >= 0; i--) {
            ContactDataField entry = entries.get(i);
            if (!entry.isDeleted) {
                usedSlots.put(entry.type, true);
            }
        }
        for (int slot : defaultTo) {
            if (!usedSlots.get(slot, false)) {
                return slot;
            }
        }
        return defaultTo[defaultTo.length - 1];
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, EditContactActivity.class);
    }

    /**
     * Returns null for any MIME type not listed.
     */
    public static String[] getTypeLabels(Context context, String mimeType) {
        Resources resources = context.getResources();
        if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
            return resources.getStringArray(R.array.phoneTypes);
        }

        if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
            return resources.getStringArray(R.array.emailTypes);
        }

        if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
            return resources.getStringArray(R.array.addressTypes);
        }

        if (mimeType.equals("vnd.android.cursor.item/im")) {
            return resources.getStringArray(R.array.imTypes);
        }

        if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
            return resources.getStringArray(R.array.organizationTypes);
        }

        if (mimeType.equals("vnd.android.cursor.item/website")) {
            return resources.getStringArray(R.array.webTypes);
        }

        if (mimeType.equals("vnd.android.cursor.item/nickname")) {
            return resources.getStringArray(R.array.nicknameTypes);
        }

        if (mimeType.equals("vnd.android.cursor.item/note")) {
            return resources.getStringArray(R.array.noteTypes);
        }

        if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
            return resources.getStringArray(R.array.eventTypes);
        }
        return null;

    }


    @Override
    public void afterTextChanged(Editable s) {
        contactChanged = true;
        // Every edit marks the contact changed. Only the focused field of name, company or
        // department starts a lookup. Any earlier lookup is cancelled first, so only the newest
        // text is searched. Empty text only closes the popup.
        if (nameEditText.hasFocus()) {
            if (s.length() > 0) {
                cancelPendingTask();
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
                pendingLookup = executor.submit(new ContactSuggestionTask(s.toString(), true, false, nameEditText));
            } else {
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
            }
        } else if (companyEditText.hasFocus()) {
            if (s.length() > 0) {
                cancelPendingTask();
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
                // Company and department pass the same flags; the name field passes the opposite
                // pair.
                pendingLookup = executor.submit(new ContactSuggestionTask(s.toString(), false, true, companyEditText));
            } else {
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
            }
        } else if (depEditText.hasFocus()) {
            if (s.length() > 0) {
                cancelPendingTask();
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
                pendingLookup = executor.submit(new ContactSuggestionTask(s.toString(), false, true, depEditText));
            } else {
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
            }
        }
    }

    /**
     * Returns null when the URI cannot be opened or the stream cannot be decoded.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        ContentResolver cr = getContentResolver();
        try {
            bitmap = BitmapFactory.decodeStream(cr.
                    openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
