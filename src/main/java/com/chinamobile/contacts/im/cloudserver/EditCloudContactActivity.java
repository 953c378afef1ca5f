/*
 * Edits a user's personal cloud business card in an Android activity. The activity loads the
 * card's local contact row and data rows into one list of ContactEntry per kind, shows them as
 * editable rows, and rebuilds every row each time an entry is added or cleared. On open it also
 * fetches the card from the server, stores it in the local card cache, and reloads. Tapping done
 * checks the name and sends an update or create call, uploading a changed avatar first. A Handler
 * message then starts a background task that writes the same data to the local provider and
 * finishes the activity. Avatar, ringtone and birthday choices come back through pickers and
 * activity results.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.AlumniManager;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.Org;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.provider.IContacts;
import com.chinamobile.contacts.im.theme.style.TitleBarStyler;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.ImageCropUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import com.chinamobile.contacts.im.contacts.adapter.NaviAdapter;
import com.chinamobile.contacts.im.contacts.view.NaviPopWindow;

/**
 * The activity is its own text, click, focus and touch listener, so one onClick, one onTouch and
 * one afterTextChanged serve many rows and buttons, told apart by view id or by the ContactEntry
 * in a view tag.
 */
public final class EditCloudContactActivity extends ICloudActivity
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Candidate subtype indexes that findFreeSlot hands to new email and address entries, tried in
     * this order.
     */
    private static final int[] typeSlotsA = new int[] {1, 2, 3, 4};
    /**
     * Candidate subtype indexes for new IM entries, tried in this order by findFreeSlot.
     */
    private static final int[] typeSlotsB = new int[] {5, 0, 1, 2, 7};
    /**
     * Candidate subtype indexes for new organisation entries.
     */
    private static final int[] typeSlotsC = new int[] {1, 2};

    /**
     * Set to this activity in onCreate. Dialogs, adapters and the enterprise dictionary lookup use
     * it.
     */
    private Context appContext;
    /**
     * Created in onCreate after the entry views are built. It receives the integer returned by the
     * server update and create tasks: 0 shows the error message, 1 starts the local save, 2
     * finishes, and 3 reports an avatar upload failure.
     */
    private Handler resultHandler;

    // UI components
    private LinearLayout contentLayout;
    private RelativeLayout topBar;
    private EditText nameEdit;
    private ImageView avatarView;
    private ViewGroup avatarLayout;
    private TextView accountView;
    private CheckBox syncFlagCheck;
    private LinearLayout addActionLayout;
    private LinearLayout callShowLayout;
    private TextView callShowButton;
    private ImageView callShowArrow;
    private View dividerTop;
    private View dividerBottom;

    // Data fields
    private ArrayList<ContactEntry> phoneEntries = new ArrayList<>();
    private ArrayList<ContactEntry> faxEntries = new ArrayList<>();
    private ArrayList<ContactEntry> emailEntries = new ArrayList<>();
    private ArrayList<ContactEntry> imEntries = new ArrayList<>();
    private ArrayList<ContactEntry> addressEntries = new ArrayList<>();
    private ArrayList<ContactEntry> orgEntries = new ArrayList<>();
    private ArrayList<ContactEntry> websiteEntries = new ArrayList<>();
    private ArrayList<ContactEntry> noteEntries = new ArrayList<>();
    private ArrayList<ContactEntry> specialEntries = new ArrayList<>();
    /**
     * Filled by registerEntryLists in a fixed order. The save loops walk it through DetailItems,
     * so a kind of entry that is missing from this list is never saved to the server or the local
     * provider.
     */
    private ArrayList<ArrayList<ContactEntry>> allEntries = new ArrayList<>();

    // State
    private LayoutInflater inflater;
    private ContentResolver resolver;
    private FrameLayout rootLayout;
    private View guideView;
    /**
     * Holds one of the four mode constants below. onCreate finishes the activity if the mode is
     * still modeView after the intent is parsed. saveCard acts only in modeEdit and modeInsert.
     */
    private int editMode;
    private final int modeView = 0;
    private final int modeEdit = 1;
    private final int modeInsert = 2;
    private final int modeDelete = 3;
    /**
     * 1 or 0, kept in step with the sync check box by its change listener and sent as the card's
     * sync_flag.
     */
    private int syncFlag;
    /**
     * Index of the selected call-show style. It selects a child of callShowLayout and the top bar
     * background, and it is sent to the server and stored as "style".
     */
    private int cardStyle;
    /**
     * Set by any text change, picker choice or style click, and cleared at the end of
     * loadContactData. Together with avatarChanged it decides whether leaving asks for
     * confirmation and whether the update task shows a progress dialog and a toast.
     */
    private boolean dirty = false;
    private boolean avatarChanged = false;
    /**
     * True while an avatar is shown. createAvatarMenu then adds a delete item at the top of the
     * menu and shifts item positions by one.
     */
    private boolean hasCustomAvatar = false;
    /**
     * Set in onPause and cleared in onResume. The load and create tasks check it so they do not
     * show a progress dialog over a paused activity.
     */
    private boolean isPaused;
    /**
     * Guards against a second note entry. addEntry(8), showAddEntryMenu and loadContactData check
     * it, and clearEntry resets it when the note row is removed.
     */
    private boolean noteAdded = false;
    /**
     * Set when a stored non-fax phone row is loaded, so loadContactData and initNewContact add an
     * empty mobile row only when none exists.
     */
    private boolean hasPhoneEntry = false;
    /**
     * Recomputed by addEntries on every rebuild from the rows actually shown. showAddEntryMenu
     * uses it to hide the birthday and gender options.
     */
    private boolean hasBirthdayEntry = false;
    private boolean hasGenderEntry = false;

    // Contact URI
    private Uri contactUri;
    /**
     * Value of the contact row's account_id column. It is sent as the card id on update, replaced
     * by the server's card_id after a create, and written back to account_id by the local save
     * tasks.
     */
    String cardId;
    /**
     * photo_id read from the contact row. It is sent unchanged when the avatar was not edited, and
     * written as photo_id when a new photo is stored locally.
     */
    String avatarId;
    /**
     * Extra "account" from the starting intent. It is shown when no mobile extra is present,
     * written as account_name, and used as the cache key when a fetched card is saved in edit
     * mode.
     */
    String accountName;
    String mobileNumber;

    // Photo fields
    private Bitmap avatarBitmap;
    /**
     * temp.jpg inside iconDir, recreated by pickAvatar. Crop and gallery intents write their
     * output to it, and request 3021 decodes it first.
     */
    private File tempPhotoFile;
    /**
     * Temporary file for the camera shot, created in requestCameraPermission. Its path survives
     * activity recreation through onSaveInstanceState.
     */
    private File cameraFile;
    /**
     * File URI of cropOutputFile. It is set when a picked image is sent to
     * ImageCropUtils.startCrop, and it is decoded when request 162 returns.
     */
    private Uri cropInputUri;
    private File cropSourceFile;
    /**
     * Output file for the crop started after request 0xA0 returns, in the external storage root.
     */
    private File cropOutputFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * DCIM subfolder that holds the temp crop output and the camera temp files. pickAvatar creates
     * it before use.
     */
    private static final File iconDir = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
            + File.separator + "Icloud");

    // Executors
    private ExecutorService lookupExecutor = Executors.newSingleThreadExecutor();
    /**
     * Future of the latest enterprise-name lookup, submitted to the single-thread lookupExecutor.
     * cancelLookup interrupts it before a newer query is queued, so only the latest text drives
     * the popup.
     */
    private Future<?> lookupFuture = null;

    // Suggestions
    private NaviPopWindow suggestionPopup;
    private NaviAdapter suggestionAdapter;
    private int suggestionIndex = 0;

    // Misc
    private String networkErrorMessage = "请检查网络配置";
    private IcloudActionBar actionBar;
    private ContextAdapter genderMenu;
    private ContextMenuDialog genderDialog;

    // Request codes
    private static final int REQUEST_PICK_RINGTONE_FOR_CONTACT = 3023;
    /**
     * Camera request. The other request codes are literals: 3021 for crop and gallery results,
     * 0xA0 (160) for the photo picker, and 0xA2 (162) for the crop started from it, which arrives
     * as case 162.
     */
    private static final int REQUEST_TAKE_PHOTO = 3121;

    /**
     * Used by addEntries to sort specialEntries. For a list that holds one gender entry (type 104)
     * and one birthday entry, in either order, the sort puts the gender entry first.
     */
    protected Comparator<ContactEntry> entryOrder = new Comparator<ContactEntry>() {
        @Override
        public int compare(ContactEntry obj1, ContactEntry obj2) {
            return compareEntries(obj1, obj2);
        }

        // Returns -1 when the first argument is the gender entry. Otherwise it returns 0.
        public int compareEntries(ContactEntry a, ContactEntry b) {
            if (a.type == 104) {
                return -1;
            } else if (a.type == a.type) {
                return 0;
            }
            return 1;
        }
    };

    /**
     * Runs after a successful server update (handler message 1). saveLocalContact runs off the UI
     * thread. The post-execute step shows a toast only if something changed, reloads the cached
     * card accounts, refreshes the contact loader when the avatar changed, and finishes the
     * activity.
     */
    private class LocalContactUpdateTask extends MainExecutorTask {
        public LocalContactUpdateTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // dirty is cleared only by loadContactData, so any edit made since the last load leads
            // to the toast here.
            if (dirty || avatarChanged) {
                BaseToast.makeText(EditCloudContactActivity.this, "\u4fdd\u5b58\u6210\u529f", 0).show();
            }
            // The cached card accounts are reloaded so that callers see the saved card.
            ICloudContactManager.reloadCachedAccounts(EditCloudContactActivity.this);
            // The shared contact loader is refreshed only for avatar changes, because only then
            // does the stored photo differ.
            if (avatarChanged) {
                ContactLoader.getInstance().refresh();
            }
            finish();
        }

        @Override
        protected Object doInBackground(Object... args) {
            saveLocalContact();
            return null;
        }
    }

    /**
     * Runs after a successful server create in insert mode. insertLocalContact adds the new
     * contact and data rows in the background. The post-execute step always shows the saved toast,
     * reloads cached accounts, refreshes the loader if an avatar was set, and finishes the
     * activity.
     */
    private class LocalContactInsertTask extends MainExecutorTask {
        public LocalContactInsertTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            BaseToast.makeText(EditCloudContactActivity.this, "个人名片已保存。", 0).show();
            ICloudContactManager.reloadCachedAccounts(EditCloudContactActivity.this);
            if (avatarChanged) {
                ContactLoader.getInstance().refresh();
            }
            finish();
        }

        @Override
        protected Object doInBackground(Object... args) {
            insertLocalContact();
            return null;
        }
    }

    /**
     * Fetches the user's card from the server when the activity opens. A card without an error
     * message goes to CardSyncTask to be cached locally and shown. For either of the two listed
     * error codes the activity switches to insert mode, so done creates a card instead of updating
     * one.
     */
    private class CardLoadTask extends MainExecutorTask {
        Context context;
        ProgressDialog progressDialog;

        public CardLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog text differs by connectivity, but in both cases a dialog is shown only
            // while the activity is in the foreground.
            if (!isPaused) {
                if (ICloudContactManager.isNetworkConnected(EditCloudContactActivity.this)) {
                    progressDialog = new ProgressDialog(this.context, "正在加载云名片，请稍候");
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this.context, "读取缓存，加载云名片");
                    progressDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute((AlumniCard) result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AlumniCard card = (AlumniCard) result;
            // A result with no error message counts as a real card and is passed on to be stored.
            // Any other error leaves the mode as onCreate set it.
            if (card.errorMessage == null) {
                new CardSyncTask(context).executeOnMainExecutor(new AlumniCard[]{card});
            } else if ("-32323".equals(card.errorCode) || "32323".equals(card.errorCode)) {
                editMode = modeInsert;
            }
        }

        @Override
        protected Object doInBackground(Object... args) {
            return fetchCard((Void[]) args);
        }

        /**
         * The varargs come from executeOnMainExecutor(new Void[0]) and are not used.
         */
        protected AlumniCard fetchCard(Void... params) {
            // Without a network it waits three seconds before calling getCard. It runs off the UI
            // thread, so the sleep does not block the screen.
            if (!ICloudContactManager.isNetworkConnected(EditCloudContactActivity.this)) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return JsonRpcInvoker.getCard();
        }
    }

    /**
     * Stores a fetched card in the local card cache, then reloads the local contact and rebuilds
     * the rows on the UI thread so that the screen shows the cached data.
     */
    private class CardSyncTask extends MainExecutorTask {
        Context context;
        ProgressDialog progressDialog;

        public CardSyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            finishUpload((Void) result);
        }

        @Override
        protected Object doInBackground(Object... args) {
            return uploadCard((AlumniCard[]) args);
        }

        /**
         * noteAdded must be cleared before the reload, because loadContactData skips stored notes
         * while it is set, and the first load already set it.
         */
        protected void finishUpload(Void result) {
            super.onPostExecute(result);
            noteAdded = false;
            loadContactData(getIntent().getExtras());
            rebuildEntryViews();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        /**
         * Returns nothing useful. Its effects are the cache write and, in insert mode, the switch
         * of contactUri and editMode.
         */
        protected Void uploadCard(AlumniCard... params) {
            AlumniCard card = params[0];
            // A missing card or one that carries an error code is not cached.
            if (card == null || card.errorCode != null) {
                return null;
            }
            // In edit mode the card is tied to the open contact's id and stored under the intent's
            // account name. The sync account number is passed as the owner.
            if (editMode == modeEdit) {
                card.setContactId((int) ContentUris.parseId(contactUri));
                HashMap<String, AlumniCard> cardMap = new HashMap<String, AlumniCard>();
                cardMap.put(accountName, card);
                String account = ContactAccessor.getEntity(context).getNumber();
                ICloudContactManager.saveCards(context, account, cardMap, true);
                return null;
            }
            // In insert mode the card is stored under the local account. The cached entry is then
            // read back to learn which contact id it got, and contactUri and editMode are switched
            // to that contact. The reload in finishUpload then reads it, and a later save is an
            // update.
            HashMap<String, AlumniCard> cardMap = new HashMap<String, AlumniCard>();
            cardMap.put(AppUtils.getLocalAccount(context), card);
            String account = ContactAccessor.getEntity(context).getNumber();
            ICloudContactManager.saveCards(context, account, cardMap, true);
            AlumniCard savedCard = ICloudContactManager.getCardByAccount(context, AppUtils.getLocalAccount(context));
            if (savedCard != null) {
                contactUri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI,
                        savedCard.getContactId().intValue());
                editMode = modeEdit;
            }
            return null;
        }
    }

    /**
     * Sends the edited card to the server off the UI thread and forwards the integer result to
     * resultHandler. A progress dialog is shown only when fields were edited.
     */
    private class CardUpdateTask extends MainExecutorTask {
        Context context;
        ProgressDialog progressDialog;

        public CardUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dirty) {
                progressDialog = new ProgressDialog(this.context, "正在更新云名片，请稍候");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            finishUpdate((Integer) result);
        }

        @Override
        protected Object doInBackground(Object... args) {
            return runUpdate((Void[]) args);
        }

        /**
         * The result from saveCardToServer is never null (it is 0 on failure), so intValue is
         * called on it directly. It becomes the handler's message code.
         */
        protected void finishUpdate(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            resultHandler.sendEmptyMessage(result.intValue());
        }

        protected Integer runUpdate(Void... params) {
            return saveCardToServer();
        }
    }

    /**
     * Creates a new card on the server in insert mode. createCardOnServer returns 1 with cardId
     * set on success, 3 on avatar upload failure, and 0 otherwise. The value is forwarded to
     * resultHandler, as for the update task.
     */
    private class CardCreateTask extends MainExecutorTask {
        Context context;
        ProgressDialog progressDialog;

        public CardCreateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isPaused) {
                progressDialog = new ProgressDialog(this.context, "正在更新云名片，请稍候");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            finishCreate((Integer) result);
        }

        @Override
        protected Object doInBackground(Object... args) {
            return runCreate((Void[]) args);
        }

        protected void finishCreate(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            resultHandler.sendEmptyMessage(result.intValue());
        }

        protected Integer runCreate(Void... params) {
            return createCardOnServer();
        }
    }

    /**
     * Click handler for each call-show style child. It selects the clicked child, deselects the
     * others, records the index as cardStyle and repaints the top bar to match. index must be the
     * child's position in group.
     */
    private class StyleOptionClickListener implements View.OnClickListener {
        int index;
        ViewGroup group;

        public StyleOptionClickListener(int index, ViewGroup group) {
            this.index = index;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            dirty = true;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (this.index == i) {
                    EventTracker.onEvent(EditCloudContactActivity.this, "cloudServer_edit_choice_show");
                    cardStyle = i;
                    group.getChildAt(i).setSelected(true);
                    topBar.setBackgroundResource(CloudCardBgUtils.getCloudCardBgRes(cardStyle));
                } else {
                    group.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * One editable row of the card, such as a phone, email, IM, address, organisation, website,
     * note, birthday or gender. It holds the stored value and row URI, the view that shows it
     * (rowView), and the flags that decide how it is saved. title, value, uri, rowId, type and
     * maxLines come from the base item.
     */
    private static final class ContactEntry extends DetailItems.BaseDetailItem {
        public View rowView;
        /**
         * Column key under which fillValues stores the value. It is "data1" for data-row kinds,
         * and "birthday" or "gender" for the kinds saved on the contact row itself.
         */
        public String dataColumn;
        public String labelHint;
        /**
         * Second and third texts of an organisation row, read from the data2 and data3 views and
         * saved as data3 and data4 (department and position).
         */
        public String value2;
        public String value3;
        public String hintSecond;
        public String hintThird;
        /**
         * Set by clearEntry. Removed entries are not rendered, do not occupy a subtype slot in
         * findFreeSlot, and count as empty on save, so the local save deletes their stored rows.
         */
        public boolean removed = false;
        public boolean fixedEntry = false;
        /**
         * False only for birthday and gender. The save paths then write the value to the contact
         * row column named by dataColumn instead of a data row, and createEntryView binds the
         * value through bindEntryValue.
         */
        public boolean editable = true;
        /**
         * View id to focus after the row is rebuilt, with cursorPos as the caret position.
         * createEntryView uses both once and then resets them to -1 and 0.
         */
        public int focusId = -1;
        public int cursorPos = 0;
        public int lineCount = 1;
        /**
         * Subtype index saved as data2. For phone rows, 4 marks a fax, and the save and load code
         * splits phone and fax rows by it.
         */
        public int typeIndex;
        public int inputType;
        public EditCloudContactActivity owner;
        /**
         * Set from is_primary on load, and for the first phone of a new card. fillValues then
         * writes is_primary = 1.
         */
        public boolean primary;

        public ContactEntry(EditCloudContactActivity owner) {
            this.owner = owner;
        }

        /**
         * Base constructor used by the multi-row kinds. Each factory then overwrites title with
         * its fixed label.
         */
        public ContactEntry(EditCloudContactActivity owner, String label, int typeIndex, String value, Uri uri, long id) {
            this.owner = owner;
            primary = false;
            title = label;
            this.typeIndex = typeIndex;
            this.value = value;
            this.uri = uri;
            rowId = id;
        }

        /**
         * Fills the row's label view. fixedEntry is forced to true first, so the label is always
         * the entry's title.
         */
        public void showLabel(Context context) {
            TextView labelView = rowView.findViewById(R.id.label);
            fixedEntry = true;
            // Labels are always fixed, so the type-based labels below are never used.
            if (fixedEntry) {
                labelView.setText(title);
                return;
            }
            switch (type) {
                case 3:
                    labelView.setText(EditCloudContactActivity.loadLabelArray(context, type)[typeIndex]);
                    break;
                case 7:
                    labelView.setText(EditCloudContactActivity.loadLabelArray(context, type)[typeIndex]);
                    break;
                case 5:
                    labelView.setText(EditCloudContactActivity.resolveLabel(context, typeIndex, title, null));
                    break;
                case 4:
                    labelView.setText(EditCloudContactActivity.resolveLabel(context, typeIndex, title, null));
                    break;
                default:
                    labelView.setText(EditCloudContactActivity.resolveLabel(context, typeIndex, title, null));
                    if (type == 2) {
                        labelView.setMaxLines(3);
                        break;
                    }
                    break;
            }
            labelView.setOnClickListener(owner);
        }

        /**
         * Returns the first non-empty text among the data2 view, the data3 view and the data view,
         * falling back to the stored value when there is no row view. For an organisation row with
         * a department filled in it returns the department, so any of the three fields makes the
         * row count as non-empty on save.
         */
        public String getValueText() {
            if (rowView != null) {
                CharSequence dataText = ((TextView) rowView.findViewById(
                        R.id.data)).getText();
                TextView tv = rowView.findViewById(R.id.data2);
                TextView tv3 = rowView.findViewById(R.id.data3);
                // The data2 and data3 views exist only in the organisation layout. For other kinds
                // both lookups return null and the data view decides.
                if (tv != null && tv.getText() != null
                        && !TextUtils.isEmpty(tv.getText().toString())) {
                    return tv.getText().toString();
                }
                if (tv3 != null && tv3.getText() != null
                        && !TextUtils.isEmpty(tv3.getText().toString())) {
                    return tv3.getText().toString();
                }
                if (dataText != null) {
                    return dataText.toString();
                }
            }
            return value != null ? value.toString() : null;
        }

        /**
         * Copies this entry into values as columns of a data row: mimetype is the entry type,
         * data2 is typeIndex, and dataColumn is the value. It returns true when the value has a
         * printing character, or, for organisations, when department or position does.
         */
        public boolean fillValues(ContentValues values) {
            String data = null;
            if (rowView != null) {
                // The label text is the candidate for data1 when typeIndex is 0. Because every
                // data-row kind uses data1 as dataColumn, the value written at the end of this
                // method replaces it.
                data = ((TextView) rowView.findViewById(R.id.label)).getText().toString();
            }
            boolean filled = false;
            switch (type) {
                case 1:
                case 2:
                    // For email and address rows data1 ends up holding the typed value, or null
                    // when the value is blank, because of the dataColumn put below.
                    values.put("data1", typeIndex == 0 ? data : null);
                    values.put("mimetype", type);
                    values.put("data2", typeIndex);
                    break;
                case 3:
                    values.put("mimetype", type);
                    values.put("data2", typeIndex);
                    values.putNull("data1");
                    // The label is encoded as "pre:<index>" or "custom:<text>" so that parseLabel
                    // can read it back. For an IM row with a graphic value, the final put replaces
                    // it.
                    if (typeIndex != -1) {
                        values.put("data1", EditCloudContactActivity.encodePresetLabel(typeIndex));
                    } else {
                        values.put("data1", EditCloudContactActivity.encodeCustomLabel(title.toString()));
                    }
                    break;
                case 5:
                    values.put("data1", typeIndex == 0 ? data : null);
                    values.put("mimetype", type);
                    values.put("data2", typeIndex);
                    break;
                case 4:
                    values.put("data1", typeIndex == 0 ? data : null);
                    values.put("mimetype", type);
                    values.put("data2", typeIndex);
                    // The department and position views are read back only while the row is on
                    // screen. Otherwise the values given to the factory are used.
                    if (rowView != null) {
                        value2 = ((TextView) rowView.findViewById(R.id.data2)).getText().toString();
                        value3 = ((TextView) rowView.findViewById(R.id.data3)).getText().toString();
                    }
                    if (TextUtils.isGraphic(value2)) {
                        values.put("data3", value2.toString());
                        filled = true;
                    } else {
                        values.putNull("data3");
                    }
                    if (TextUtils.isGraphic(value3)) {
                        values.put("data4", value3.toString());
                        filled = true;
                    } else {
                        values.putNull("data4");
                    }
                    break;
                default:
                    values.put("data1", data);
                    values.put("mimetype", type);
                    values.put("data2", typeIndex);
                    break;
            }
            // The flag is only ever added, never cleared. A non-primary row simply leaves
            // is_primary out of values.
            if (primary) {
                values.put("is_primary", 1);
            }
            // Non-editable rows keep the value set by their picker, since their data view is not a
            // text field the user types into.
            if (rowView != null && editable) {
                value = ((TextView) rowView.findViewById(R.id.data)).getText().toString();
            }
            // isGraphic needs at least one printing character, so a value of only spaces is stored
            // as null and does not count as filled.
            if (TextUtils.isGraphic(value)) {
                values.put(dataColumn, value.toString());
                return true;
            }
            // For an organisation row whose company is blank, filled still reports whether
            // department or position was written.
            values.putNull(dataColumn);
            return filled;
        }

        /**
         * Empty organisation row for the add menu. The type argument becomes typeIndex, chosen by
         * findFreeSlot from typeSlotsC.
         */
        public static final ContactEntry createOrgEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createOrgEntry(owner, null, type, null, null, null, uri, 0);
        }

        /**
         * Organisation rows are type 4. Company is the value, department is value2 and position is
         * value3, with hints for the three fields. CompanyWatcher looks for the "公司" hint set
         * here.
         */
        public static final ContactEntry createOrgEntry(EditCloudContactActivity owner, String label, int type, String value, String value2, String value3, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "公司";
            entry.labelHint = "公司";
            entry.hintSecond = "部门";
            entry.hintThird = "职位";
            entry.value2 = value2;
            entry.value3 = value3;
            entry.dataColumn = "data1";
            entry.type = 4;
            entry.inputType = 8193;
            return entry;
        }

        /**
         * Note without a stored row (id 0). The add menu and the empty default use this.
         */
        public static final ContactEntry createNoteEntry(EditCloudContactActivity owner, String value, Uri uri) {
            return createNoteEntry(owner, value, uri, 0);
        }

        /**
         * Note rows are type 6 with a fixed label. A loaded note passes its data row id so it is
         * updated instead of inserted.
         */
        public static final ContactEntry createNoteEntry(EditCloudContactActivity owner, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner);
            entry.title = "备注";
            entry.labelHint = "我的备注";
            entry.value = value;
            entry.uri = uri;
            entry.dataColumn = "data1";
            entry.rowId = id;
            entry.type = 6;
            entry.inputType = 139377;
            entry.fixedEntry = true;
            return entry;
        }

        public static final ContactEntry createWebsiteEntry(EditCloudContactActivity owner, String value, Uri uri) {
            return createWebsiteEntry(owner, value, uri, 0);
        }

        /**
         * Website rows are type 7, stored in data1 with the website label.
         */
        public static final ContactEntry createWebsiteEntry(EditCloudContactActivity owner, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner);
            entry.title = "web网站";
            entry.labelHint = "网站";
            entry.value = value;
            entry.uri = uri;
            entry.dataColumn = "data1";
            entry.rowId = id;
            entry.type = 7;
            entry.inputType = 33;
            return entry;
        }

        /**
         * Birthday is type 103 and not editable. Its value lives in the contact row's birthday
         * column, so uri is the contact URI and not a data row. lineCount -1 skips the line
         * settings in createEntryView.
         */
        public static final ContactEntry createBirthdayEntry(EditCloudContactActivity owner, String value, Uri uri) {
            ContactEntry entry = new ContactEntry(owner);
            entry.title = "生日";
            entry.labelHint = "我的生日";
            entry.value = value;
            entry.uri = uri;
            entry.dataColumn = "birthday";
            entry.type = 103;
            entry.fixedEntry = true;
            entry.editable = false;
            entry.lineCount = -1;
            return entry;
        }

        /**
         * Gender is type 104 and stored in the contact row's gender column as "1", "0" or "2".
         * Like birthday, it is not editable and has no label hint.
         */
        public static final ContactEntry createGenderEntry(EditCloudContactActivity owner, String value, Uri uri) {
            ContactEntry entry = new ContactEntry(owner);
            entry.title = "性别";
            entry.value = value;
            entry.uri = uri;
            entry.dataColumn = "gender";
            entry.type = 104;
            entry.fixedEntry = true;
            entry.editable = false;
            entry.lineCount = -1;
            return entry;
        }

        public static final ContactEntry createMobileEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createMobileEntry(owner, null, type, null, uri, 0);
        }

        /**
         * Phone rows are type 5 with typeIndex taken from the type argument. A caller that passes
         * 4 gets a fax, which is why createFaxEntry shares this type.
         */
        public static final ContactEntry createMobileEntry(EditCloudContactActivity owner, String label, int type, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "手机";
            entry.labelHint = "电话号码";
            entry.dataColumn = "data1";
            entry.type = 5;
            entry.inputType = 2;
            return entry;
        }

        public static final ContactEntry createFaxEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createFaxEntry(owner, null, type, null, uri, 0);
        }

        /**
         * Fax rows are phone rows (type 5). Only the title, the hint and a typeIndex of 4 set them
         * apart.
         */
        public static final ContactEntry createFaxEntry(EditCloudContactActivity owner, String label, int type, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "传真";
            entry.labelHint = "传真号码";
            entry.dataColumn = "data1";
            entry.type = 5;
            entry.inputType = 2;
            return entry;
        }

        public static final ContactEntry createEmailEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createEmailEntry(owner, null, type, null, uri, 0);
        }

        /**
         * Email rows are type 1, saved into the card's email list.
         */
        public static final ContactEntry createEmailEntry(EditCloudContactActivity owner, String label, int type, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "邮箱";
            entry.labelHint = "电子邮件地址";
            entry.dataColumn = "data1";
            entry.type = 1;
            entry.inputType = 33;
            return entry;
        }

        public static final ContactEntry createAddressEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createAddressEntry(owner, null, type, null, uri, 0);
        }

        /**
         * Address rows are type 2 and allow up to four lines.
         */
        public static final ContactEntry createAddressEntry(EditCloudContactActivity owner, String label, int type, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "地址";
            entry.labelHint = "邮政地址";
            entry.dataColumn = "data1";
            entry.type = 2;
            entry.inputType = 139377;
            entry.maxLines = 4;
            return entry;
        }

        public static final ContactEntry createImEntry(EditCloudContactActivity owner, Uri uri, int type) {
            return createImEntry(owner, null, type, null, uri, 0);
        }

        /**
         * IM rows are type 3 and are saved into the card's QQ list.
         */
        public static final ContactEntry createImEntry(EditCloudContactActivity owner, String label, int type, String value, Uri uri, long id) {
            ContactEntry entry = new ContactEntry(owner, label, type, value, uri, id);
            entry.title = "QQ号";
            entry.labelHint = "即时通讯帐号";
            entry.dataColumn = "data1";
            entry.type = 3;
            entry.inputType = 33;
            return entry;
        }
    }

    /**
     * Watches the second field of an organisation row (department). Every change marks the card
     * dirty, and non-empty text typed while the field has focus starts a fresh enterprise-name
     * lookup.
     */
    private class SuggestionWatcher implements TextWatcher {
        ContactEntry entry;
        View hostView = null;
        boolean wasEmpty = false;

        public SuggestionWatcher(ContactEntry entry) {
            this.entry = entry;
        }

        public void setHostView(View view) {
            hostView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            wasEmpty = TextUtils.isEmpty(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dirty = true;
            dirty = true;
            int length = s.length();
            // The focus check keeps programmatic setText calls, such as a suggestion being applied
            // after focus is cleared, from starting another lookup. hostView must be set before
            // text changes arrive.
            if (hostView.hasFocus() && length > 0) {
                cancelLookup();
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
                lookupFuture = lookupExecutor.submit(
                        new EnterpriseSuggestionTask(s.toString(), false, true, hostView));
            }
        }
    }

    /**
     * Watches the company field of an organisation row. It marks the card dirty and queues an
     * enterprise-name lookup, like SuggestionWatcher, but only for the entry whose hint is the
     * company hint.
     */
    private class CompanyWatcher implements TextWatcher {
        ContactEntry entry;
        View hostView = null;
        boolean wasEmpty = false;

        public CompanyWatcher(ContactEntry entry) {
            this.entry = entry;
        }

        public void setHostView(View view) {
            hostView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            wasEmpty = TextUtils.isEmpty(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dirty = true;
            dirty = true;
            int length = s.length();
            // All four conditions must hold: the company hint, a host view, focus, and non-empty
            // text. Clearing the field therefore never queues a lookup.
            if (entry.labelHint != null && entry.labelHint.equals("公司")
                    && hostView != null && hostView.hasFocus() && length > 0) {
                cancelLookup();
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
                lookupFuture = lookupExecutor.submit(
                        new EnterpriseSuggestionTask(s.toString(), false, true, hostView));
            }
        }
    }

    /**
     * Runnable executed on lookupExecutor. It searches the bundled enterprise dictionary for names
     * that contain the typed text and, on the UI thread, shows them in a drop-down under the
     * field. Picking one writes it into the field.
     */
    class EnterpriseSuggestionTask implements Runnable {
        private String query;
        private boolean useCache = true;
        private boolean showPopup = false;
        private View anchorView;

        public EnterpriseSuggestionTask(String query, boolean useCache, boolean showPopup, View view) {
            this.query = query;
            this.useCache = useCache;
            anchorView = view;
            this.showPopup = showPopup;
        }

        /**
         * Each match becomes a map with an empty name, the match under "phone" and a raw id of
         * "0", which is the shape NaviAdapter is built from. An IOException while opening the
         * dictionary yields an empty list.
         */
        private ArrayList<Map<String, String>> loadEnterpriseSuggestions() {
            String query = this.query;
            ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
            try {
                // getValuesByKeyPart matches on part of a key, so typing a fragment of a company
                // name is enough to find it.
                for (String match : AppUtils.openDictionary(appContext, "enterprise.txt").getValuesByKeyPart(query)) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("name", "");
                    item.put("phone", match);
                    item.put("rawid", "0");
                    results.add(item);
                    LogUtils2.i("sample_dev", match);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return results;
        }

        /**
         * Does nothing unless showPopup was requested. Every caller here passes true.
         */
        @Override
        public void run() {
            if (showPopup) {
                final ArrayList<Map<String, String>> items = loadEnterpriseSuggestions();
                // No match closes any open popup, so suggestions for older text do not stay on
                // screen.
                if (items == null || items.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (suggestionPopup != null && suggestionPopup.isShowing()) {
                                suggestionPopup.dismiss();
                            }
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter and popup are built each time. Any earlier popup was
                        // dismissed by the watcher before this lookup was queued.
                        suggestionAdapter = new NaviAdapter(appContext, items);
                        suggestionPopup = new NaviPopWindow(
                                appContext, suggestionAdapter);
                        LogUtils2.d("demo_dev---2680", "new Pop");
                        suggestionAdapter.setListener(
                                new NaviAdapter.OnPhoneSelectListener() {
                            @Override
                            public void onPhoneSelected(int position, String text) {
                                // Focus is cleared before setText in both branches. This stops the
                                // field's watcher from starting a new lookup for the chosen text.
                                if (anchorView != null && anchorView.hasFocus()
                                        && anchorView instanceof EditText
                                        && ((EditText) anchorView).getHint().equals("公司")) {
                                    anchorView.clearFocus();
                                    ((EditText) anchorView).setText(text);
                                } else {
                                    anchorView.clearFocus();
                                    ((EditText) anchorView).setText(text);
                                }
                                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                                    suggestionPopup.dismiss();
                                }
                            }
                        });
                        // The popup is not focusable, so the field keeps focus and the keyboard
                        // while the list is shown. Touches outside close it.
                        suggestionPopup.setFocusable(false);
                        suggestionPopup.setOutsideTouchable(true);
                        suggestionPopup.showAsDropDown(anchorView, 0, 0);
                        suggestionIndex = 0;
                    }
                });
            }
        }
    }

    /**
     * Builds the avatar action menu. The item list depends on whether an avatar exists and on two
     * device models matched by Build.MODEL, where the camera item is left out.
     */
    public Dialog createAvatarMenu() {
        String[] menuItems;
        // On the matched models the menu is only delete (when an avatar exists) and gallery. Their
        // switch path below therefore sends index 1 to the gallery instead of the camera.
        if (("Coolpad 8106".equals(Build.MODEL) || "Coolpad 8732".equals(Build.MODEL))) {
            if (hasCustomAvatar) {
                menuItems = new String[]{"删除图标", "从图库中选择"};
            } else {
                menuItems = new String[]{"从图库中选择"};
            }
        } else if (hasCustomAvatar) {
            menuItems = new String[]{"删除图标", "拍照", "从图库中选择"};
        } else {
            menuItems = new String[]{"拍照", "从图库中选择"};
        }

        ContextAdapter adapter = new ContextAdapter(this, menuItems);
        adapter.setNoIcon(true);

        return new ContextMenuDialog(this, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are mapped onto one index scheme (0 delete, 1 camera, 2 gallery) by
                // adding 1 when the delete item is absent. For example, with no avatar, tapping
                // the first item "拍照" (position 0) gives index 1 and asks for camera permission.
                int index = position;
                if (!hasCustomAvatar) {
                    index = position + 1;
                }
                switch (index) {
                    case 0:
                        clearAvatar();
                        break;
                    case 1:
                        if ("Coolpad 8106".equals(Build.MODEL) || "Coolpad 8732".equals(Build.MODEL)) {
                            pickFromGallery();
                        } else {
                            requestCameraPermission();
                        }
                        break;
                    case 2:
                        // From API 24 the gallery choice goes through ImageCropUtils' picker with
                        // request 0xA0. Its result is cropped in onActivityResult.
                        if (Build.VERSION.SDK_INT >= 24) {
                            ImageCropUtils.startPhotoPicker(EditCloudContactActivity.this, 0xA0);
                        } else {
                            pickFromGallery();
                        }
                        break;
                }
            }
        }, getString(R.string.attachToContact));
    }

    /**
     * One dispatcher for all views that register the activity as their click listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_contact_header_icon:
            case R.id.edit_contact_header_icon_layout:
                pickAvatar();
                break;
            case R.id.call_show_btn:
                toggleCallShow();
                break;
            case R.id.doAddAction:
                showAddEntryMenu();
                break;
            // The tag on a section's add button is the add key set in addSection. For example, the
            // fax section carries 10.
            case R.id.separator:
                int type = ((Integer) view.getTag()).intValue();
                addEntry(type);
                break;
            case R.id.delete:
                clearEntry(view);
                break;
            case R.id.data:
                pickBirthday(view);
                break;
            case R.id.entry_ringtone:
                pickRingtone(view);
                break;
            case R.id.gender_layout:
                showGenderMenu(view);
                break;
            case R.id.sync_flag_check:
                toggleSyncFlag();
                break;
            case R.id.guide_cloud_contact:
                dismissGuide();
                break;
        }
    }

    /**
     * Logs the event, makes sure iconDir exists and deletes any old temp.jpg before the menu
     * opens. Request 3021 decodes that file first, so a leftover file would be taken as the new
     * photo.
     */
    private void pickAvatar() {
        EventTracker.onEvent(this, "personalCard_addPicture");
        iconDir.mkdirs();
        tempPhotoFile = new File(iconDir, "temp.jpg");
        // delete on a file that does not exist just returns false, so the first use is fine.
        tempPhotoFile.delete();
        createAvatarMenu().show();
    }

    /**
     * The Boolean tag on the button records whether the style panel is open. onCreate starts it at
     * true, so the first click hides the panel.
     */
    private void toggleCallShow() {
        if (((Boolean) callShowButton.getTag()).booleanValue()) {
            callShowLayout.setVisibility(View.GONE);
            callShowButton.setTag(Boolean.valueOf(false));
            callShowArrow.setImageResource(R.drawable.up_arrow);
        } else {
            callShowLayout.setVisibility(View.VISIBLE);
            callShowButton.setTag(Boolean.valueOf(true));
            callShowArrow.setImageResource(R.drawable.down_arrow);
        }
    }

    /**
     * Opens a date picker set to today, then writes the chosen date into both the row's field and
     * the entry's value, formatted yyyy/MM/dd. anchorView must be the row's EditText.
     */
    private void pickBirthday(final View anchorView) {
        final ContactEntry entry = findEntry(anchorView);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                R.style.AppBaseDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        EditText editText = (EditText) anchorView;
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar pickedCal = Calendar.getInstance();
                        // The picker's month is zero-based and Calendar.set takes the same base,
                        // so no adjustment is needed before formatting.
                        pickedCal.set(year, month, day);
                        editText.setText(fmt.format(pickedCal.getTime()));
                        entry.value = editText.getText().toString();
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Opens the system ringtone picker with the entry's current URI preselected, or the default
     * ringtone when the entry has none. The result returns as REQUEST_PICK_RINGTONE_FOR_CONTACT
     * and is applied by applyRingtone.
     */
    private void pickRingtone(View anchorView) {
        ContactEntry entry = findEntry(anchorView);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                entry.value != null ? Uri.parse(entry.value) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intent, REQUEST_PICK_RINGTONE_FOR_CONTACT);
    }

    /**
     * Adds an empty entry of the kind given by the add key, rebuilds all rows and focuses the new
     * row. Keys 3 to 10 come from the section add buttons, and 101 and 102 add gender and
     * birthday. Note, gender and birthday are added at most once. An unknown key changes nothing.
     */
    private void addEntry(int type) {
        ContactEntry entry = null;
        switch (type) {
            case 3:
                entry = ContactEntry.createMobileEntry(this, null, 2);
                phoneEntries.add(entry);
                break;
            case 4:
                // findFreeSlot picks the first subtype not used by a shown row. For example, with
                // emails at 1 and 2 already present, the new one gets 3.
                entry = ContactEntry.createEmailEntry(this, null, findFreeSlot(emailEntries, typeSlotsA));
                emailEntries.add(entry);
                break;
            case 5:
                entry = ContactEntry.createImEntry(this, null, findFreeSlot(imEntries, typeSlotsB));
                imEntries.add(entry);
                break;
            case 6:
                entry = ContactEntry.createAddressEntry(this, null, findFreeSlot(addressEntries, typeSlotsA));
                addressEntries.add(entry);
                break;
            case 7:
                entry = ContactEntry.createOrgEntry(this, null, findFreeSlot(orgEntries, typeSlotsC));
                orgEntries.add(entry);
                break;
            case 8:
                if (!noteAdded) {
                    entry = ContactEntry.createNoteEntry(this, null, null);
                    noteEntries.add(entry);
                    noteAdded = true;
                }
                break;
            case 9:
                entry = ContactEntry.createWebsiteEntry(this, null, null);
                websiteEntries.add(entry);
                break;
            case 10:
                // Subtype 4 is what marks a phone-type row as a fax when saving and loading.
                entry = ContactEntry.createFaxEntry(this, null, 4);
                faxEntries.add(entry);
                break;
            case 101: // Add gender
                if (!hasGenderEntry) {
                    // A new gender row starts as "1", the first option, both in the entry and in
                    // genderValue, which the save tasks send.
                    genderValue = "1";
                    entry = ContactEntry.createGenderEntry(this, genderValue, contactUri);
                    specialEntries.add(entry);
                    hasGenderEntry = true;
                }
                break;
            case 102: // Add birthday
                if (!hasBirthdayEntry) {
                    entry = ContactEntry.createBirthdayEntry(this, null, contactUri);
                    specialEntries.add(entry);
                    hasBirthdayEntry = true;
                }
                break;
        }
        // rebuildEntryViews creates rowView for every shown entry, so rowView is set by the time
        // focus is requested.
        if (entry != null) {
            rebuildEntryViews();
            dirty = true;
            View focusView = entry.rowView.findViewById(R.id.data);
            if (focusView == null) {
                entry.rowView.requestFocus();
            } else {
                focusView.requestFocus();
                hideKeyboard();
            }
        }
    }

    /**
     * Starts the server update in edit mode or the server create in insert mode, each only after
     * validateName passes. In any other mode nothing is sent.
     */
    private void saveCard() {
        // Sets the detail screen's static mode before the save starts, whichever branch runs.
        CloudContactDetailActivity.editMode = modeEdit;
        switch (editMode) {
            case modeEdit:
                if (validateName()) {
                    new CardUpdateTask(this).executeOnMainExecutor(new Void[0]);
                    break;
                }
                break;
            case modeInsert:
                if (validateName()) {
                    new CardCreateTask(this).executeOnMainExecutor(new Void[0]);
                    break;
                }
                break;
        }
    }

    /**
     * Blanks all texts of the row, hides it and marks the entry removed, then rebuilds. On save a
     * removed entry counts as empty, so the local save deletes its stored data row.
     */
    private void clearEntry(View view) {
        ContactEntry entry = findEntry(view);
        if (entry != null) {
            ((TextView) entry.rowView.findViewById(R.id.data)).setText(null);
            if (entry.rowView.findViewById(R.id.data2) != null) {
                ((TextView)entry.rowView.findViewById(R.id.data2)).setText(null);
            }
            if (entry.rowView.findViewById(R.id.data3) != null) {
                ((TextView)entry.rowView.findViewById(R.id.data3)).setText(null);
            }
            entry.rowView.setVisibility(View.GONE);
            entry.removed = true;
            // Clearing the note frees the add-note option again.
            if (entry.type == 6) {
                noteAdded = false;
            }
        }
        rebuildEntryViews();
    }

    /**
     * Shows the add-field menu built from a string array. Gender, birthday and note are hidden
     * while present, and the chosen item is turned into an add key for addEntry.
     */
    private void showAddEntryMenu() {
        String[] items = getResources().getStringArray(R.array.edit_cloud_contact_item_titles1);
        List<String> filtered = new ArrayList<String>();
        HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Array indexes 1 (gender), 2 (birthday) and 8 (note) are dropped while that entry
                // exists. Every title is still put in indexMap with its original index.
                if ((i != 2 || !hasBirthdayEntry) && (i != 1 || !hasGenderEntry) && (i != 8 || !noteAdded)) {
                    filtered.add(items[i]);
                }
                indexMap.put(items[i], i);
            }
        }
        ContextAdapter adapter = new ContextAdapter(this,
                filtered.toArray(new String[0]), indexMap);
        new ContextMenuDialog(this, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int typeKey;
                // id is read as the position in the full resource array, not in the filtered list.
                // For example, id 3 adds a fax (key 10) and id 6 an IM address (key 5).
                switch ((int) id) {
                    case 0: typeKey = 3; break;
                    case 4: typeKey = 4; break;
                    case 5: typeKey = 7; break;
                    case 6: typeKey = 5; break;
                    case 7: typeKey = 9; break;
                    case 3: typeKey = 10; break;
                    case 2: typeKey = 102; break;
                    case 8: typeKey = 8; break;
                    case 1: typeKey = 101; break;
                    default: typeKey = -1; break;
                }
                if (typeKey != -1) {
                    addEntry(typeKey);
                }
            }
        }, getString(R.string.chooseType)).show();
    }

    /**
     * Gender chooser opened from the row's gender layout. Each option stores "1", "0" or "2" in
     * both the entry and genderValue, and shows the option text without its leading spaces.
     */
    private void showGenderMenu(View anchorView) {
        dirty = true;
        final ContactEntry entry = findEntry(anchorView);
        final TextView genderLabel = entry.rowView.findViewById(R.id.data);
        if (entry != null) {
            final String[] genderOptions = new String[]{"  男", "  女", "  保密"};
            genderMenu = new ContextAdapter(appContext, genderOptions);
            genderMenu.setNoIcon(true);
            genderDialog = new ContextMenuDialog(appContext, genderMenu, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The options are 男 (male) = "1", 女 (female) = "0" and 保密 (undisclosed) = "2".
                    // bindEntryValue uses the same codes to show the value again.
                    switch (position) {
                        case 0:
                            entry.value = "1";
                            genderValue = "1";
                            genderLabel.setText(genderOptions[0].trim());
                            break;
                        case 1:
                            entry.value = "0";
                            genderValue = "0";
                            genderLabel.setText(genderOptions[1].trim());
                            break;
                        case 2:
                            entry.value = "2";
                            genderValue = "2";
                            genderLabel.setText(genderOptions[2].trim());
                            break;
                    }
                }
            }, appContext.getString(R.string.selectGenderLabel));
            genderDialog.show();
        }
    }

    /**
     * By the time this click handler runs, the CheckBox has already toggled itself. Setting the
     * same state again changes nothing, so the method only logs when the box is turned off and
     * marks the card dirty.
     */
    private void toggleSyncFlag() {
        if (syncFlagCheck.isChecked()) {
            syncFlagCheck.setChecked(true);
        } else {
            EventTracker.onEvent(appContext, "cloudServer_edit_showCard_off");
            syncFlagCheck.setChecked(false);
        }
        dirty = true;
    }

    /**
     * Removes the full-screen guide overlay that showGuideIfNeeded added and saves the preference
     * through AppPrefs2.
     */
    private void dismissGuide() {
        rootLayout.removeView(guideView);
        guideView = null;
        AppPrefs2.setGuideShown(this, false);
    }

    /**
     * With an avatar the image is cropped to fill its view. Without one the image view is hidden
     * and the layout falls back to the default head icon background.
     */
    private void setAvatarPresent(boolean present) {
        hasCustomAvatar = present;
        if (hasCustomAvatar) {
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            avatarView.setVisibility(View.GONE);
            avatarLayout.setBackgroundResource(R.drawable.edit_contact_head_icon);
        }
    }

    // Walks up the view hierarchy to the view tagged with its entry.
    private ContactEntry findEntry(View view) {
        do {
            Object tag = view.getTag();
            if (tag != null && (tag instanceof ContactEntry)) {
                return (ContactEntry) tag;
            }
            ViewParent parent = view.getParent();
            // The walk stops at the first ancestor that is not a View, such as the view root, and
            // then returns null.
            if (parent != null && (parent instanceof View)) {
                view = (View) parent;
            } else {
                view = null;
            }
        } while (view != null);
        return null;
    }

    /**
     * Wires up the views and reads the intent: data is the contact URI, and the extras "account"
     * and "mobile" are required. EDIT loads the contact and INSERT prepares an empty card; both
     * then start the server fetch. Any other combination leaves modeView and closes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolver = getContentResolver();
        setAppContext(this);
        // The per-kind lists must be registered before any load, or the save loops would see no
        // entries.
        registerEntryLists();

        inflater = getLayoutInflater();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_cloud_contact);

        dividerTop = findViewById(R.id.divider_1);
        dividerBottom = findViewById(R.id.divider1);
        topBar = (RelativeLayout) findViewById(R.id.edit_contact_top_bar);
        contentLayout = (LinearLayout) findViewById(R.id.list);

        nameEdit = (EditText) findViewById(R.id.edit_contact_name);
        // The name field is watched from here on, so setText during loadContactData marks the card
        // dirty. loadContactData clears dirty at its end for that reason.
        nameEdit.addTextChangedListener(this);
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividerTop.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.VISIBLE);
                } else {
                    dividerTop.setVisibility(View.VISIBLE);
                    dividerBottom.setVisibility(View.GONE);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.edit_contact_header_icon);
        avatarView.setOnClickListener(this);
        avatarLayout = (ViewGroup) findViewById(R.id.edit_contact_header_icon_layout);
        avatarLayout.setOnClickListener(this);

        accountView = (TextView) findViewById(R.id.account_name);
        syncFlagCheck = (CheckBox) findViewById(R.id.sync_flag_check);
        syncFlagCheck.setOnClickListener(this);
        // syncFlag follows the box both for user clicks and for setChecked calls made while
        // loading.
        syncFlagCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncFlag = isChecked ? 1 : 0;
            }
        });

        addActionLayout = (LinearLayout) findViewById(R.id.doAddAction);
        addActionLayout.setOnClickListener(this);

        callShowLayout = (LinearLayout) findViewById(R.id.edit_contact_call_show_layout);
        callShowButton = (TextView) findViewById(R.id.call_show_btn);
        callShowArrow = (ImageView) findViewById(R.id.call_show_arrow);
        // The style panel starts open, and toggleCallShow reads this tag to decide which way to
        // switch.
        callShowButton.setTag(Boolean.valueOf(true));
        callShowButton.setOnClickListener(this);

        // Each child of the style panel is one card style, and its position is the style index
        // saved as cardStyle.
        int childCount = callShowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = callShowLayout.getChildAt(i);
            child.setClickable(true);
            child.setOnClickListener(new StyleOptionClickListener(i, callShowLayout));
        }
        actionBar = getIcloudActionBar();
        editMode = modeView;

        // Parse intent
        Intent intent = getIntent();
        String action = intent.getAction();
        contactUri = intent.getData();
        Bundle extras = intent.getExtras();
        // getExtras would return null without extras, so the starting intent must carry them.
        accountName = extras.getString("account");
        mobileNumber = extras.getString("mobile");

        if (mobileNumber != null) {
            accountView.setText(mobileNumber);
        } else {
            accountView.setText(accountName);
        }

        // action is compared only when a URI is present, and it must then be non-null.
        if (contactUri != null) {
            if (action.equals("android.intent.action.EDIT")) {
                if (savedInstanceState == null) {
                    loadContactData(getIntent().getExtras());
                    rebuildEntryViews();
                    // After recreation from saved state the lists are not reloaded here and no
                    // fetch is started. Only the mode is set.
                    new CardLoadTask(this).executeOnMainExecutor(new Void[0]);
                }
                // Set after the fetch task starts, so its post-execute can still switch to
                // modeInsert.
                editMode = modeEdit;
            } else if (action.equals("android.intent.action.INSERT")) {
                if (savedInstanceState == null) {
                    initNewContact(getIntent().getExtras());
                    rebuildEntryViews();
                    new CardLoadTask(this).executeOnMainExecutor(new Void[0]);
                }
                editMode = modeInsert;
            }
        }

        // Reached when there is no contact URI or the action is neither EDIT nor INSERT.
        if (editMode == modeView) {
            finish();
            return;
        }

        // Handler
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A failed server call shows networkErrorMessage, which holds the server's
                    // error text when the reply carried one.
                    case 0:
                        if (editMode == modeInsert) {
                            BaseToast.makeText(EditCloudContactActivity.this, EditCloudContactActivity.this.networkErrorMessage, 0).show();
                            return;
                        }
                        BaseToast.makeText(EditCloudContactActivity.this, EditCloudContactActivity.this.networkErrorMessage, 0).show();
                        return;
                    // The server accepted the change, so the card is now written locally: inserted
                    // in insert mode, updated otherwise. The task finishes the activity
                    // afterwards. The side menu's last sync time is reset to 0 first.
                    case 1:
                        com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader.lastCloudSyncTime = 0L;
                        if (editMode == modeInsert) {
                            new LocalContactInsertTask(EditCloudContactActivity.this).executeOnMainExecutor();
                            return;
                        }
                        new LocalContactUpdateTask(EditCloudContactActivity.this).executeOnMainExecutor();
                        return;
                    case 2:
                        finish();
                        return;
                    // Code 3 comes from saveCardToServer or createCardOnServer when uploadAvatar
                    // returned no id.
                    case 3:
                        BaseToast.makeText(EditCloudContactActivity.this, R.string.upload_icon_error, 0).show();
                        return;
                    default:
                        return;
                }
            }
        };

        setupTitleBar();
        showGuideIfNeeded();
    }

    private void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Hides the shared action bar and sets up this screen's own title bar. Back asks before
     * dropping edits. Done checks for a name and a network connection before saveCard.
     */
    private void setupTitleBar() {
        IcloudActionBar actionBar = getIcloudActionBar();
        actionBar.setVisibility(8, false);
        View titleBar = findViewById(R.id.titlebar);
        TextView title = titleBar.findViewById(R.id.iab_title);
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTextSize(16.0f);
        TitleBarStyler.apply(appContext, titleBar);
        TitleBarUtils.setLeftButton(titleBar, R.drawable.iab_icloud_contact_back, "名片编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Unsaved edits or a new avatar lead to a confirm dialog instead of closing right
                // away.
                if (dirty || avatarChanged) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        });
        TextView rightBtn = titleBar.findViewById(R.id.iab_tv_finish);
        rightBtn.setTextColor(Color.parseColor("#ffffff"));
        rightBtn.setTextSize(16.0f);
        TitleBarUtils.setRightButton(titleBar, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check here is on the untrimmed name. validateName repeats it after trimming,
                // so a name of only spaces is still refused there.
                String name = nameEdit.getText().toString();
                hideKeyboard();
                if (TextUtils.isEmpty(name)) {
                    BaseToast.makeText(EditCloudContactActivity.this, "请输入姓名", 0).show();
                } else if (ICloudContactManager.isNetworkConnected(EditCloudContactActivity.this)) {
                    saveCard();
                } else {
                    BaseToast.makeText(EditCloudContactActivity.this, "网络不给力,请检查网络设置", 0).show();
                }
            }
        });
    }

    /**
     * Lays the guide layout over the whole content view when the preference asks for it. Its click
     * reaches onClick through the id set here, which removes it.
     */
    private void showGuideIfNeeded() {
        if (AppPrefs2.shouldShowGuide(this)) {
            rootLayout = (FrameLayout) findViewById(android.R.id.content);
            guideView = inflater.inflate(R.layout.guide_edit_cloud_contact, null);
            guideView.setOnClickListener(this);
            guideView.setId(R.id.guide_cloud_contact);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            rootLayout.addView(guideView, params);
        }
    }

    /**
     * The order here is the order DetailItems walks when saving. Display order is set separately
     * by rebuildEntryViews.
     */
    private void registerEntryLists() {
        allEntries.add(phoneEntries);
        allEntries.add(faxEntries);
        allEntries.add(emailEntries);
        allEntries.add(imEntries);
        allEntries.add(addressEntries);
        allEntries.add(orgEntries);
        allEntries.add(websiteEntries);
        allEntries.add(noteEntries);
        allEntries.add(specialEntries);
    }

    /**
     * Hides any keyboard left over from a picker and marks the activity visible for the tasks'
     * dialog checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * The avatar bitmap is owned by this activity, so it is recycled here unless that already
     * happened.
     */
    @Override
    protected void onDestroy() {
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard only when the input method is active and some view has focus.
     * Otherwise there is no window token to pass.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (imm.isActive() && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Returns null when the URI cannot be opened. Request 3021 then falls back to the intent's own
     * data.
     */
    private Bitmap decodeBitmap(Uri uri) {
        try {
            return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles the avatar chain, in which camera or gallery results lead to a crop and the cropped
     * result becomes avatarBitmap, and also the ringtone pick. Results other than RESULT_OK (-1)
     * are ignored, so cancelling a step leaves the current avatar in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may still be null later for RESULT_OK, and several cases read it.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // Some cameras return only a thumbnail in the "data" extra instead of writing the
                // output file. The thumbnail is then saved into cameraFile so the crop has a
                // source file.
                if (!cameraFile.exists()) {
                    ImageCropUtils.saveBitmap(
                            (Bitmap) data.getExtras().get("data"), cameraFile);
                }
                cropImageFile(cameraFile);
                break;
            // Crop started from the photo picker (0xA2 is 162). The cropped file at cropInputUri
            // becomes the avatar, shown as a round bitmap.
            case 162:
                dirty = true;
                Bitmap avatarResult = ImageCropUtils.decodeUriAsBitmap(cropInputUri, this);
                if (avatarResult != null) {
                    avatarBitmap = avatarResult;
                    avatarChanged = true;
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setImageBitmap(AppUtils.toRoundBitmap(avatarBitmap));
                    avatarLayout.setBackgroundResource(R.drawable.icon_border2);
                    setAvatarPresent(true);
                }
                break;
            // Photo picker result. The picked image is cropped 1:1 to 144 x 144 (0x90) pixels into
            // cropOutputFile, and the crop result comes back as 162.
            case 0xA0:
                if (ContactDetailActivity.isSdCardMounted()) {
                    cropInputUri = Uri.fromFile(cropOutputFile);
                    Uri srcUri = Uri.parse(ImageCropUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= 24) {
                        srcUri = FileProvider.getUriForFile(this,
                                "com.chinamobile.contacts.im.fileprovider",
                                new File(srcUri.getPath()));
                    }
                    ImageCropUtils.startCrop(this, srcUri, cropInputUri, 1, 1, 0x90, 0x90, 0xA2);
                } else {
                    BaseToast.makeText(this, "设备没有SD卡！", 1).show();
                }
                break;
            // Result of the crop intent or the gallery intent. Both write to tempPhotoFile, which
            // is tried first, then the "data" parcelable, then a 144 x 144 decode of the returned
            // content URI.
            case 3021:
                dirty = true;
                // dirty is set before decoding, so even a failed decode makes back ask for
                // confirmation.
                Bitmap pickedBitmap = decodeBitmap(Uri.fromFile(tempPhotoFile));
                if (pickedBitmap == null) {
                    pickedBitmap = (Bitmap) data.getParcelableExtra("data");
                }
                if (pickedBitmap == null && data.getData() != null) {
                    pickedBitmap = MessageUtils.getMmsImage(
                            data.getData(), this, true, 144.0F, 144.0F);
                }
                if (pickedBitmap != null) {
                    avatarBitmap = pickedBitmap;
                    avatarChanged = true;
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setImageBitmap(AppUtils.toRoundBitmap(avatarBitmap));
                    avatarLayout.setBackgroundResource(R.drawable.icon_border2);
                    setAvatarPresent(true);
                }
                break;
            // The picked URI may be null (silent is hidden) or the default ringtone. applyRingtone
            // stores null for either.
            case REQUEST_PICK_RINGTONE_FOR_CONTACT:
                applyRingtone((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
                dirty = true;
                break;
        }
    }

    /**
     * Back is handled as in onBackPressed and consumed. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (dirty || avatarChanged) {
            confirmDiscard();
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (dirty || avatarChanged) {
            confirmDiscard();
        } else {
            finish();
        }
    }

    /**
     * Asks whether to drop the edits. Only the positive button finishes the activity, and nothing
     * is saved.
     */
    private void confirmDiscard() {
        HintsDialog dialog = new HintsDialog(appContext, getString(R.string.cozyNotice),
                getString(R.string.giveUpThisEdit));
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String text) {
                finish();
            }
        }, R.string.ok, R.string.cancel);
        dialog.show();
    }

    /**
     * Returns the first slot not used by a shown entry of the list, or the last slot when all are
     * taken. For example, IM entries at 5 and 0 with typeSlotsB {5, 0, 1, 2, 7} give 1; with all
     * five used it returns 7 again.
     */
    private int findFreeSlot(ArrayList<ContactEntry> entries, int[] slots) {
        SparseBooleanArray occupied = new SparseBooleanArray(entries.size());
        for (int i = entries.size() - 1; i >= 0; i--) {
            ContactEntry entry = entries.get(i);
            if (!entry.removed) {
                occupied.put(entry.typeIndex, true);
            }
        }
        for (int i = 0; i < slots.length; i++) {
            if (!occupied.get(slots[i], false)) {
                return slots[i];
            }
        }
        // The last slot is reused once the list is full, so two entries can share a subtype.
        return slots[slots.length - 1];
    }

    /**
     * Name prefix for the camera temp file, IMG_ followed by the current date and time to the
     * second. createTempFile adds its own random part, so two shots in the same second still get
     * different files.
     */
    private String createTempFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date);
    }

    /**
     * Keeps the camera target path, since the camera can run long enough for the activity to be
     * recreated before REQUEST_TAKE_PHOTO returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("filepath",
                    cameraFile != null ? cameraFile.toString() : null);
        }
    }

    /**
     * Restores cameraFile only when it is not set yet, so a value already set in this instance is
     * not replaced.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (cameraFile == null && savedInstanceState != null) {
            String path = savedInstanceState.getString("filepath");
            if (!TextUtils.isEmpty(path)) {
                cameraFile = new File(path);
            }
        }
    }

    /**
     * Asks for camera and storage access, then creates a temp file in iconDir and opens the camera
     * with it as the output. Failures while creating the file or starting the camera show the
     * picker-not-found toast.
     */
    protected void requestCameraPermission() {
        PermissionRequester.create(this)
                .permissions("android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .requestPermissions(new PermissionCallback() {
            @Override
            public void onDenied(String[] permissions) {
                BaseToast.makeText(appContext, "编辑联系人头像需要获取拍照和存储空间权限，请允许后重试。", 1).show();
            }

            @Override
            public void onAllGranted() {
                try {
                    // createTempFile creates the file on disk, so buildCameraIntent always finds
                    // it and sets the output extra.
                    cameraFile = File.createTempFile(createTempFileName(), ".jpg", iconDir);
                    Intent cameraIntent = buildCameraIntent(cameraFile);
                    startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
                } catch (Exception e) {
                    BaseToast.makeText(appContext, R.string.photoPickerNotFoundText, 1).show();
                }
            }
        });
    }

    /**
     * Adds an output URI only when the target file exists. Without it, the camera result arrives
     * as a "data" thumbnail, which onActivityResult handles.
     */
    public Intent buildCameraIntent(File photoFile) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        if (photoFile.exists()) {
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(this,
                        "com.chinamobile.contacts.im.fileprovider",
                        photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra("output", photoUri);
        }
        return intent;
    }

    /**
     * Registers the new photo with the media scanner, then opens the system crop screen. Its
     * result arrives as 3021. Any failure is only logged, so the avatar stays as it was.
     */
    protected void cropImageFile(File sourceFile) {
        try {
            // A null MIME type lets the scanner infer it from the file extension.
            MediaScannerConnection.scanFile(this,
                    new String[]{sourceFile.getAbsolutePath()},
                    new String[]{null}, null);
            Intent cropIntent = buildCropIntent(Uri.fromFile(sourceFile));
            startActivityForResult(cropIntent, 3021);
        } catch (Exception e) {
            LogUtils2.e("EditContactActivity", "Cannot crop image", e);
        }
    }

    /**
     * Builds a 1:1, 144 x 144 crop intent that writes a JPEG to tempPhotoFile instead of returning
     * the bitmap in the result. srcUri must be a file URI, because cropSourceFile is built from
     * it.
     */
    public Intent buildCropIntent(Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        try {
            cropSourceFile = new File(new URI(srcUri.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Up to API 23 the file URI is passed as is. Newer versions get a FileProvider URI plus
        // the read permission grant (flag 1) so the crop app can open it.
        if (Build.VERSION.SDK_INT <= 23) {
            intent.setDataAndType(srcUri, "image/*");
        } else {
            Uri uri = FileProvider.getUriForFile(this,
                    "com.chinamobile.contacts.im.fileprovider", cropSourceFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("noFaceDetection", true);
            intent.addFlags(1);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 144);
        intent.putExtra("outputY", 144);
        // With return-data off, the result has to be read from the output file, which is why
        // request 3021 decodes tempPhotoFile first.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(tempPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Asks for storage permission, then opens the gallery with crop options (result 3021), or the
     * photo picker (result 0xA0) on two device models. A denial shows a hint instead.
     */
    protected void pickFromGallery() {
        PermissionUtils.requestPermissions(this,
                PermissionUtils.storagePermissions,
                new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onResult(boolean z) {
                if (!z) {
                    PermissionUtils.showPermissionTip("存储", "修改头像");
                    return;
                }
                try {
                    // Those models go through the picker and the separate crop step instead of a
                    // gallery intent with crop extras.
                    if (Build.MODEL.equals("M3 Max") || "Mi Note 2".equals(Build.MODEL)) {
                        ImageCropUtils.startPhotoPicker(EditCloudContactActivity.this, 0xA0);
                    } else {
                        Intent photoIntent = buildGalleryIntent();
                        startActivityForResult(photoIntent, 3021);
                    }
                } catch (ActivityNotFoundException e) {
                    BaseToast.makeText(EditCloudContactActivity.this, R.string.photoPickerNotFoundText, 1).show();
                }
            }
        });
    }

    /**
     * A PICK intent on internal images for three device models, GET_CONTENT elsewhere. Both carry
     * the same crop extras and the same output file as buildCropIntent, so request 3021 can read
     * either result the same way.
     */
    public Intent buildGalleryIntent() {
        Intent intent;
        if ("vivo Y22iL".equals(Build.MODEL) || "H300".equals(Build.MODEL)
                || "Coolpad 8021".equals(Build.MODEL)) {
            intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
        }
        intent.addFlags(1);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 144);
        intent.putExtra("outputY", 144);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(tempPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Marks the avatar as removed. On save, the update sends a null avatar id and the local update
     * writes an empty photo and photo_id.
     */
    private void clearAvatar() {
        avatarBitmap = null;
        avatarChanged = true;
        dirty = true;
        setAvatarPresent(false);
    }

    /**
     * Stores the picked ringtone in the last special entry of type 101 and refreshes its label.
     * Null or the default ringtone is stored as null, meaning the default. Without such an entry
     * the pick is ignored.
     */
    private void applyRingtone(Uri uri) {
        ContactEntry entry = findLastEntryOfType(101);
        if (entry == null) {
            return;
        }
        if (uri == null || RingtoneManager.isDefault(uri)) {
            entry.value = null;
        } else {
            entry.value = uri.toString();
        }
        updateRingtoneLabel(entry);
    }

    /**
     * A null value shows "默认" (default). An unknown URI for which RingtoneManager returns no
     * ringtone leaves the label unchanged.
     */
    private void updateRingtoneLabel(ContactEntry entry) {
        String title;
        if (entry.value == null) {
            title = "默认";
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(entry.value));
            if (ringtone == null) {
                return;
            }
            title = ringtone.getTitle(this);
        }
        setEntryLabel(entry, title);
    }

    private void setEntryLabel(ContactEntry entry, String label) {
        ((TextView) entry.rowView.findViewById(R.id.data)).setText(label);
    }

    /**
     * Touch handler on the gender row's label area and text. Down events are not consumed. A
     * release on the label layout opens the same gender chooser as showGenderMenu. The event is
     * never consumed, so normal click handling still runs.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Returning false here lets the view keep getting the rest of the gesture, including the
        // up event handled below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getY();
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && (v.getId() == R.id.label_layout)) {
            dirty = true;
            final ContactEntry entry = findEntry(v);
            final TextView genderLabel = entry.rowView.findViewById(R.id.data);
            if (entry != null) {
                String[] genderOptions = new String[]{"  男", "  女", "  保密"};
                genderMenu = new ContextAdapter(appContext, genderOptions);
                genderMenu.setNoIcon(true);
                genderDialog = new ContextMenuDialog(appContext, genderMenu, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                entry.value = "1";
                                genderValue = "1";
                                genderLabel.setText("男");
                                break;
                            case 1:
                                entry.value = "0";
                                genderValue = "0";
                                genderLabel.setText("女");
                                break;
                            case 2:
                                entry.value = "2";
                                genderValue = "2";
                                genderLabel.setText("保密");
                                break;
                        }
                    }
                }, appContext.getString(R.string.selectGenderLabel));
                genderDialog.show();
            }
        }
        return false;
    }

    /**
     * Only dialog id 2 is built here: a delete confirmation that cannot be cancelled with back. OK
     * runs deleteListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 2) {
            return super.onCreateDialog(id);
        }
        return new AlertDialog.Builder(this)
                .setTitle("删除")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("将会删除此联系人。")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, deleteListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Deletes the contact at contactUri from the provider and closes the editor.
     */
    private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            resolver.delete(contactUri, null, null);
            finish();
        }
    };

    /**
     * Maps an entry type to its label array: the platform's phone, postal, email, IM and
     * organisation arrays for types 5, 2, 1, 3 and 4, the app's web array for 7, and a generic
     * array for anything else.
     */
    private static String[] loadLabelArray(Context context, int type) {
        Resources res = context.getResources();
        switch (type) {
            case 5:
                return res.getStringArray(android.R.array.phoneTypes);
            case 2:
                return res.getStringArray(android.R.array.postalAddressTypes);
            case 1:
                return res.getStringArray(android.R.array.emailAddressTypes);
            case 3:
                return res.getStringArray(android.R.array.imProtocols);
            case 4:
                return res.getStringArray(android.R.array.organizationTypes);
            case 7:
                return res.getStringArray(R.array.webTypes);
            default:
                return res.getStringArray(R.array.otherLabels);
        }
    }

    /**
     * Searches only specialEntries, from the end, so the most recently added entry of the type
     * wins.
     */
    private ContactEntry findLastEntryOfType(int type) {
        for (int i = specialEntries.size() - 1; i >= 0; i--) {
            ContactEntry entry = specialEntries.get(i);
            if (hasType(entry, type)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean hasType(ContactEntry entry, int type) {
        return entry != null && entry.type == type;
    }

    /**
     * Builds an AlumniCard from the name, sync flag, style and every entry, uploads a changed
     * avatar, and calls the update method. It returns the server's integer result, 3 when the
     * avatar upload gives no id, and 0 on an error reply or any exception. The error reply's
     * message replaces networkErrorMessage for the handler's toast.
     */
    private int saveCardToServer() {
        try {
            AlumniCard card = AlumniManager.createAlumniCard();
            ContentValues values = new ContentValues();
            String name = nameEdit.getText().toString().trim();
            // After trim, any name with a printing character makes ret true, and done requires a
            // name, so the update is normally sent even with no filled fields.
            boolean ret = name != null && TextUtils.isGraphic(name);
            card.setName(name);
            card.setCard_id(cardId);
            card.setSync_flag(String.valueOf(syncFlag));
            card.setStyle(String.valueOf(cardStyle));
            int entryCount = DetailItems.count(allEntries, false);
            for (int i = 0; i < entryCount; i++) {
                ContactEntry entry = DetailItems.get(allEntries, i, false);
                String text = entry.getValueText();
                boolean isEmpty = text == null || !TextUtils.isGraphic(text);
                // Birthday and gender rows are taken from their shown text. Birthday goes into the
                // card's birthday list. Gender is sent as genderValue, the code chosen in the
                // menu, not the displayed word.
                if (!entry.editable) {
                    values.clear();
                    if (isEmpty) {
                        values.put(entry.dataColumn, (String) null);
                        values.getAsString(entry.dataColumn);
                        continue;
                    }
                    values.put(entry.dataColumn, text);
                    String data1 = values.getAsString(entry.dataColumn);
                    if (!entry.removed) {
                        if (entry.type == 103) {
                            card.getBirthday().add(data1);
                        } else if (entry.type == 104) {
                            card.setGender(data1);
                            // The second call replaces the first, so the card carries the code
                            // ("1", "0" or "2") and not the label text.
                            card.setGender(genderValue);
                        }
                    }
                    if (101 == entry.type || 102 == entry.type) {
                        continue;
                    }
                } else {
                    // Blank rows, including removed ones, are left out of the card. The server
                    // receives only the remaining values.
                    if (isEmpty) {
                        if (entry.removed) {
                            Uri removedUri = entry.uri;
                        }
                        continue;
                    }
                    values.clear();
                    entry.fillValues(values);
                    String data1 = values.getAsString("data1");
                    String data2 = values.getAsString("data2");
                    String data3 = values.getAsString("data3");
                    String data4 = values.getAsString("data4");
                    if (entry.type == 1) {
                        card.getEmail().add(data1);
                    } else if (entry.type == 3) {
                        card.getQq().add(data1);
                    } else if (entry.type == 4) {
                        Org org = new Org();
                        org.company = data1;
                        org.department = data3;
                        org.position = data4;
                        card.getOrg().add(org);
                    } else if (entry.type == 5) {
                        // data2 holds typeIndex, so a phone row with subtype 4 goes to the fax
                        // list and any other subtype to the mobile list. For example, a row
                        // created by createFaxEntry has typeIndex 4, so its number ends up in fax.
                        if (Integer.parseInt(data2) == 4) {
                            card.getFax().add(data1);
                        } else {
                            card.getMobile().add(data1);
                        }
                    } else if (entry.type == 6) {
                        card.setRemark(data1);
                    } else if (entry.type == 7) {
                        card.getWebsite().add(data1);
                    }
                    if (101 == entry.type || 102 == entry.type) {
                        continue;
                    }
                }
                ret = true;
            }
            // Three outcomes: a new bitmap is uploaded and its id is sent, a removed avatar sends
            // a null id, and an unedited avatar resends the id read from the contact.
            if (avatarChanged) {
                if (avatarBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    String uploadedId = uploadAvatar(baos.toByteArray());
                    // An empty or missing id stops the save before the card is sent, and the
                    // handler shows the upload error.
                    if (TextUtils.isEmpty(uploadedId)) {
                        return 3;
                    }
                    card.setAvatar_id(uploadedId);
                    if (uploadedId == null) {
                        return 15;
                    }
                } else {
                    card.setAvatar_id(null);
                }
            } else {
                card.setAvatar_id(avatarId);
            }
            if (ret) {
                // Send update to server
                String response = JsonRpcInvoker.invoke(ServerUrls.baseUrl, "alumni/card/update", card);
                // The reply is JSON-RPC shaped: either a result integer, which becomes the handler
                // code (1 leads to the local save), or an error object.
                JSONObject json = new JSONObject(response);
                JSONObject error = json.optJSONObject("error");
                if (error == null) {
                    return json.getInt("result");
                }
                Long.toString(error.getLong("code"));
                // The error code is read but not kept. Only the message is stored, and 0 is
                // returned below.
                networkErrorMessage = error.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds and sends a new card. It differs from saveCardToServer in that gender comes from
     * genderValue only when a gender row exists, a present bitmap is always uploaded, and only
     * editable entries whose fillValues reports content are added. On success the server's card_id
     * is kept in cardId for insertLocalContact.
     */
    private int createCardOnServer() {
        int result = 0;
        try {
            AlumniCard card = AlumniManager.createAlumniCard();
            ContentValues values = new ContentValues();
            String name = nameEdit.getText().toString().trim();
            boolean ret = name != null && TextUtils.isGraphic(name);
            card.setName(name.toString());
            card.setStyle(String.valueOf(cardStyle));
            // hasGenderEntry is recomputed by addEntries on each rebuild, so it reflects whether a
            // gender row is shown.
            if (hasGenderEntry) {
                card.setGender(genderValue);
            }
            if (avatarBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                String uploadedId = uploadAvatar(baos.toByteArray());
                if (TextUtils.isEmpty(uploadedId)) {
                    return 3;
                }
                card.setAvatar_id(uploadedId);
                if (uploadedId == null) {
                    return 15;
                }
            }
            int entryCount = DetailItems.count(allEntries, false);
            for (int i = 0; i < entryCount; i++) {
                ContactEntry entry = DetailItems.get(allEntries, i, false);
                // Non-editable rows, birthday and gender, are not read in this loop.
                if (entry.editable) {
                    values.clear();
                    if (entry.fillValues(values)) {
                        String data1 = values.getAsString("data1");
                        String data2 = values.getAsString("data2");
                        String data3 = values.getAsString("data3");
                        String data4 = values.getAsString("data4");
                        if (entry.type == 1) {
                            card.getEmail().add(data1);
                        } else if (entry.type == 3) {
                            card.getQq().add(data1);
                        } else if (entry.type == 4) {
                            Org org = new Org();
                            org.company = data1;
                            org.department = data3;
                            org.position = data4;
                            card.getOrg().add(org);
                        } else if (entry.type == 5) {
                            if (Integer.parseInt(data2) == 4) {
                                card.getFax().add(data1);
                            } else {
                                card.getMobile().add(data1);
                            }
                        } else if (entry.type == 6) {
                            card.setRemark(data1);
                        } else if (entry.type == 7) {
                            card.getWebsite().add(data1);
                        }
                        if (101 != entry.type && 102 != entry.type) {
                            ret = true;
                        }
                    }
                }
            }
            if (ret) {
                String response = JsonRpcInvoker.invoke(ServerUrls.baseUrl, "alumni/card/create", card);
                JSONObject json = new JSONObject(response);
                JSONObject resultJson = json.optJSONObject("result");
                JSONObject error = json.optJSONObject("error");
                // A result object means success. Its card_id becomes cardId and 1 is returned,
                // which leads to LocalContactInsertTask. An error reply leaves result at 0.
                if (resultJson != null) {
                    cardId = resultJson.getString("card_id");
                    result = 1;
                } else {
                    Long.toString(error.getLong("code"));
                    error.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uploads JPEG bytes as base64 inside an authenticated JSON body and returns the avatar_id
     * from the reply. It returns null when the reply holds an error, is missing, or any step
     * throws.
     */
    public String uploadAvatar(byte[] data) {
        String avatarResult = null;
        try {
            JSONObject params = AlumniManager.createAuthJSONObject();
            new Random();
            // The request id is the current time in milliseconds, and the file name follows the
            // IMG_yyyyMMdd_HHmmss pattern with a .jpg suffix.
            params.put("id", Long.toString(System.currentTimeMillis()));
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat fmt = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            params.put("file_name", fmt.format(date) + ".jpg");
            // NO_WRAP keeps the base64 text on one line, so it fits in one JSON string value.
            params.put("file_content", Base64.encodeToString(data, Base64.NO_WRAP));
            String body = params.toString();
            byte[] responseBytes = HttpUtils.doRequest(ServerUrls.avatarBaseUrl + "avatar/upload.json", body);
            String responseStr = responseBytes == null ? null : new String(responseBytes);
            JSONObject json = new JSONObject(responseStr);
            JSONObject result = json.optJSONObject("result");
            JSONObject error = json.optJSONObject("error");
            // Reading the error object's code and message has no effect on the return value, which
            // stays null.
            if (result != null) {
                avatarResult = result.getString("avatar_id");
            } else {
                Long.toString(error.getLong("code"));
                error.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarResult;
    }

    /**
     * Writes the saved card back into the local contact after the server accepted it. The contact
     * row gets name, account, card id, sync flag, style and gender. The photo is replaced or
     * cleared if it changed. Each entry updates, inserts or deletes its data row. Birthday and
     * gender are written into the contact row columns through their URI.
     */
    private void saveLocalContact() {
        ContentValues values = new ContentValues();
        String name = nameEdit.getText().toString();
        boolean ret = name != null && TextUtils.isGraphic(name);
        values.put("display_name", name);
        values.put("account_name", accountName);
        values.put("account_id", cardId);
        values.put("sync_flag", Integer.valueOf(syncFlag));
        values.put("style", String.valueOf(cardStyle));
        values.put("gender", genderValue);
        resolver.update(contactUri, values, null, null);
        // A new photo is stored as JPEG bytes at quality 75. A removed photo is written as an
        // empty byte array and an empty photo_id.
        if (avatarChanged) {
            if (avatarBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                ContentValues photoValues = new ContentValues();
                photoValues.put("photo", baos.toByteArray());
                photoValues.put("photo_id", avatarId);
                resolver.update(contactUri, photoValues, null, null);
            } else {
                ContentValues clearValues = new ContentValues();
                clearValues.put("photo", new byte[0]);
                clearValues.put("photo_id", new String());
                resolver.update(contactUri, clearValues, null, null);
            }
        }
        int entryCount = DetailItems.count(allEntries, false);
        String text = null;
        for (int i = 0; i < entryCount; i++) {
            ContactEntry entry = null;
            boolean isEmpty;
            try {
                entry = DetailItems.get(allEntries, i, false);
                text = entry.getValueText();
                isEmpty = text == null || !TextUtils.isGraphic(text);
            } catch (Exception e) {
                isEmpty = false;
            }
            // Birthday and gender entries point at the contact URI, so these updates set the
            // contact row's birthday or gender column, or clear it when the text is blank.
            if (entry != null && !entry.editable) {
                values.clear();
                if (isEmpty) {
                    values.put(entry.dataColumn, (String) null);
                    resolver.update(entry.uri, values, null, null);
                    continue;
                }
                values.put(entry.dataColumn, text);
                resolver.update(entry.uri, values, null, null);
                if (101 == entry.type || 102 == entry.type) {
                    continue;
                }
            } else {
                // A blank row that was never stored (no URI) and is not removed is skipped.
                // Otherwise the stored row is deleted, which covers both cleared and removed rows.
                // Failures are logged and the loop goes on.
                if (isEmpty) {
                    if (!entry.removed && entry.uri == null) {
                        continue;
                    }
                    try {
                        resolver.delete(entry.uri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                values.clear();
                entry.fillValues(values);
                // Rows loaded from the provider carry a data URI and are updated in place. Rows
                // added in this session have none and are inserted under the contact's id.
                if (entry.uri != null) {
                    resolver.update(entry.uri, values, null, null);
                } else {
                    values.put("contact_id", Long.valueOf(ContentUris.parseId(contactUri)));
                    resolver.insert(IContacts.iData.CONTENT_URI, values);
                }
                if (101 == entry.type || 102 == entry.type) {
                    continue;
                }
            }
            ret = true;
        }
        // ret starts as whether the name has a printing character, so the contact is deleted only
        // when both the name and every entry are empty.
        if (!ret) {
            resolver.delete(contactUri, null, null);
            contactUri = null;
            setResult(0);
        }
    }

    /**
     * Creates the local contact for a newly created card. It inserts the contact row, including
     * the sync account number when known, then the photo, then a data row for each filled editable
     * entry, and birthday or gender as contact row columns. It sets a RESULT_OK result with the
     * new URI and the name, or deletes the row and cancels when nothing was filled.
     */
    private void insertLocalContact() {
        ContentValues values = new ContentValues();
        String name = nameEdit.getText().toString();
        boolean ret = name != null && TextUtils.isGraphic(name);
        values.put("display_name", name.toString());
        values.put("account_name", accountName);
        values.put("account_id", cardId);
        values.put("sync_flag", Integer.valueOf(syncFlag));
        values.put("style", String.valueOf(cardStyle));
        if (hasGenderEntry) {
            values.put("gender", String.valueOf(genderValue));
        }
        SessionInfo syncEntity = ContactAccessor.getEntity(this);
        // The account number is stored in the contact row's data1 only when the sync account has a
        // non-empty number.
        if (syncEntity != null && !TextUtils.isEmpty(syncEntity.getNumber())) {
            values.put("data1", syncEntity.getNumber());
        }
        Uri newContactUri = resolver.insert(IContacts.iContacts.CONTENT_URI, values);
        if (avatarBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            ContentValues photoValues = new ContentValues();
            photoValues.put("photo", baos.toByteArray());
            photoValues.put("photo_id", avatarId);
            resolver.update(newContactUri, photoValues, null, null);
        }

        int entryCount = DetailItems.count(allEntries, false);
        for (int i = 0; i < entryCount; i++) {
            ContactEntry entry = DetailItems.get(allEntries, i, false);
            // Each inserted data row's URI and id are kept on the entry, so a later save updates
            // the row instead of inserting it again.
            if (entry.editable) {
                values.clear();
                if (!entry.fillValues(values)) {
                    continue;
                }
                values.put("contact_id", Long.valueOf(ContentUris.parseId(newContactUri)));
                entry.uri = resolver.insert(IContacts.iData.CONTENT_URI, values);
                entry.rowId = ContentUris.parseId(entry.uri);
                if (101 == entry.type || 102 == entry.type) {
                    continue;
                }
                values.getAsString("data1");
            } else {
                String data1 = entry.getValueText();
                values.clear();
                if (data1 == null || !TextUtils.isGraphic(data1)) {
                    continue;
                }
                values.put(entry.dataColumn, data1);
                resolver.update(newContactUri, values, null, null);
                if (101 == entry.type || 102 == entry.type) {
                    continue;
                }
            }
            ret = true;
        }
        // ret was already true for a graphic name. Done refuses an empty name, so the cancel
        // branch runs only if the name field was changed after that check.
        if (!ret) {
            resolver.delete(newContactUri, null, null);
            setResult(0);
        } else {
            contactUri = newContactUri;
            setResult(-1, new Intent().setData(contactUri).putExtra("android.intent.extra.shortcut.NAME", name));
        }
    }

    /**
     * Reads the contact row and its data rows from the provider into the entry lists and the
     * header views. The lists are cleared first, so calling it again replaces the rows instead of
     * adding more. A missing contact closes the activity. When it returns, at least one phone
     * entry and one note entry exist and dirty is false.
     */
    private void loadContactData(Bundle extras) {
        Cursor cursor = resolver.query(contactUri, null, null, null, null);

        // moveToFirst also fails on an empty cursor, so a contact URI with no row ends the editor.
        // A null cursor is handled by closeCursor.
        if (cursor == null || !cursor.moveToFirst()) {
            AppUtils.closeCursor(cursor);
            finish();
            return;
        }

        // Read column indices
        int idxName = cursor.getColumnIndex("display_name");
        int idxAccountId = cursor.getColumnIndex("account_id");
        int idxPhoto = cursor.getColumnIndex("photo");
        int idxPhotoId = cursor.getColumnIndex("photo_id");
        int idxRingtone = cursor.getColumnIndex("ringtone");
        int idxVoicemail = cursor.getColumnIndex("send_to_voicemail");
        int idxSyncFlag = cursor.getColumnIndex("sync_flag");
        int idxStyle = cursor.getColumnIndex("style");
        int idxBirthday = cursor.getColumnIndex("birthday");
        int idxGender = cursor.getColumnIndex("gender");

        // Read values
        String name = cursor.getString(idxName);
        // account_id is kept as cardId and photo_id as avatarId. The save paths send them back
        // when these fields are not changed.
        cardId = cursor.getString(idxAccountId);
        avatarId = cursor.getString(idxPhotoId);
        syncFlag = cursor.getInt(idxSyncFlag);
        // ContactUtils.filterCallshowId maps the stored value to a style index. That index must be below
        // the child count of callShowLayout, or getChildAt returns null below.
        cardStyle = ContactUtils.filterCallshowId(cursor.getInt(idxStyle));
        String birthday = cursor.getString(idxBirthday);
        String gender = cursor.getString(idxGender);
        genderValue = cursor.getString(idxGender);

        // Only the child at the stored style index stays selected, matching what
        // StyleOptionClickListener does on a click.
        for (int i = 0; i < callShowLayout.getChildCount(); i++) {
            callShowLayout.getChildAt(i).setSelected(false);
        }
        callShowLayout.getChildAt(cardStyle).setSelected(true);
        topBar.setBackgroundResource(CloudCardBgUtils.getCloudCardBgRes(cardStyle));
        if (syncFlag == 1) {
            syncFlagCheck.setChecked(true);
        } else {
            syncFlagCheck.setChecked(false);
        }

        cursor.getString(idxRingtone);
        cursor.getString(idxVoicemail);
        // The caret is put at the end of the loaded name. setText fires the name watcher, which is
        // why dirty is cleared at the end.
        nameEdit.setText(name);
        if (name != null) {
            nameEdit.setSelection(name.length());
        }
        nameEdit.addTextChangedListener(this);

        // Load photo
        avatarBitmap = CloudContactDetailActivity.loadPhoto(resolver, cursor, idxPhoto, null);
        // loadPhoto decides whether an avatar is shown. A failure to draw the round bitmap is
        // logged and leaves the avatar flagged as present.
        if (avatarBitmap == null) {
            setAvatarPresent(false);
        } else {
            setAvatarPresent(true);
            try {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageBitmap(AppUtils.toRoundBitmap(avatarBitmap));
                avatarLayout.setBackgroundResource(R.drawable.icon_border2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.closeCursor(cursor);

        // Clear all entry lists
        int listCount = allEntries.size();
        // Entries from a previous load are dropped, including rows the user added or removed. Only
        // stored data appears after a reload.
        for (int i = 0; i < listCount; i++) {
            allEntries.get(i).clear();
        }

        // Parse gender
        if (gender != null) {
            ContactEntry entry = ContactEntry.createGenderEntry(this, gender, contactUri);
            specialEntries.add(entry);
            hasGenderEntry = true;
        }
        // Parse birthday
        if (birthday != null) {
            ContactEntry entry = ContactEntry.createBirthdayEntry(this, birthday, contactUri);
            specialEntries.add(entry);
            hasBirthdayEntry = true;
        }

        // Load raw entries
        cursor = resolver.query(IContacts.iData.CONTENT_URI, null,
                "contact_id=" + ContentUris.parseId(contactUri), null, null);
        // Data rows belong to the contact through contact_id. Each row's URI is built from its
        // _id, so saves update that exact row.
        if (cursor != null && cursor.moveToFirst()) {
            int idxId = cursor.getColumnIndex("_id");
            int idxContactId = cursor.getColumnIndex("contact_id");
            int idxMimetype = cursor.getColumnIndex("mimetype");
            int idxData1 = cursor.getColumnIndex("data1");
            int idxData2 = cursor.getColumnIndex("data2");
            int idxData3 = cursor.getColumnIndex("data3");
            int idxData4 = cursor.getColumnIndex("data4");
            cursor.getColumnIndex("data15");
            int idxPrimary = cursor.getColumnIndex("is_primary");

            do {
                int mime = cursor.getInt(idxMimetype);
                int type = cursor.getInt(idxData2);
                String data1 = cursor.getString(idxData1);
                String data3 = cursor.getString(idxData3);
                String data4 = cursor.getString(idxData4);
                cursor.getInt(idxContactId);
                boolean isPrimary = cursor.getLong(idxPrimary) != 0;
                int rowId = cursor.getInt(idxId);
                Uri dataUri = ContentUris.withAppendedId(IContacts.iData.CONTENT_URI, rowId);

                // mimetype is read as an integer and matches the type numbers used by the
                // factories: 4 organisation, 6 note, 7 website, 5 phone or fax, 1 email, 2 address
                // and 3 IM.
                if (mime == 4) {
                    ContactEntry entry = ContactEntry.createOrgEntry(this, null, type, data1, data3, data4, dataUri, rowId);
                    entry.primary = isPrimary;
                    orgEntries.add(entry);
                } else if (mime == 6) {
                    if (!noteAdded) {
                        ContactEntry entry = ContactEntry.createNoteEntry(this, data1, dataUri, rowId);
                        noteEntries.add(entry);
                        noteAdded = true;
                    }
                } else if (mime == 7) {
                    ContactEntry entry = ContactEntry.createWebsiteEntry(this, data1, dataUri, rowId);
                    websiteEntries.add(entry);
                } else if (mime == 5) {
                    // Phone rows with subtype 4 go to the fax list. Only the other phone rows
                    // count as a phone for the empty-row check below.
                    if (type == 4) {
                        ContactEntry entry = ContactEntry.createFaxEntry(this, null, type, data1, dataUri, rowId);
                        entry.primary = isPrimary;
                        faxEntries.add(entry);
                    } else {
                        hasPhoneEntry = true;
                        ContactEntry entry = ContactEntry.createMobileEntry(this, null, type, data1, dataUri, rowId);
                        entry.primary = isPrimary;
                        phoneEntries.add(entry);
                    }
                } else if (mime == 1) {
                    ContactEntry entry = ContactEntry.createEmailEntry(this, null, type, data1, dataUri, rowId);
                    entry.primary = isPrimary;
                    emailEntries.add(entry);
                } else if (mime == 2) {
                    ContactEntry entry = ContactEntry.createAddressEntry(this, null, type, data1, dataUri, rowId);
                    entry.primary = isPrimary;
                    addressEntries.add(entry);
                } else if (mime == 3) {
                    // parseLabel decides how the IM label is read. "pre:<n>" picks the nth name
                    // from the platform IM array and uses n as typeIndex. Any other text is used
                    // as the label, with data2 as typeIndex. A null data1 skips the row.
                    Object parsedType = parseLabel(data1);
                    if (parsedType != null) {
                        ContactEntry entry;
                        if (parsedType instanceof Number) {
                            int imType = ((Number) parsedType).intValue();
                            entry = ContactEntry.createImEntry(this, loadLabelArray(this, 3)[imType], imType, data1, dataUri, rowId);
                        } else {
                            entry = ContactEntry.createImEntry(this, parsedType.toString(), type, data1, dataUri, rowId);
                        }
                        imEntries.add(entry);
                    }
                }
            } while (cursor.moveToNext());
        }
        AppUtils.closeCursor(cursor);

        // Ensure there's at least one phone entry and a note entry
        if (!hasPhoneEntry) {
            ContactEntry entry = ContactEntry.createMobileEntry(this, null, 2);
            phoneEntries.add(entry);
        }
        // noteAdded is already set if a stored note was loaded, so only a contact without a note
        // gets the empty one.
        if (!noteAdded) {
            ContactEntry entry = ContactEntry.createNoteEntry(this, null, null);
            noteEntries.add(entry);
            noteAdded = true;
        }
        // Loading fires text watchers, so the dirty flag is cleared last, making only the user's
        // own changes count.
        dirty = false;
    }

    /**
     * Prepares an empty card for insert mode: cleared lists, sync turned on, the first style
     * selected, one primary mobile row and one note row.
     */
    private void initNewContact(Bundle extras) {
        int entryCount = allEntries.size();
        for (int i = 0; i < entryCount; i++) {
            allEntries.get(i).clear();
        }
        // New cards are synced by default. The listener on the box mirrors the state into
        // syncFlag.
        syncFlag = 1;
        if (syncFlag == 1) {
            syncFlagCheck.setChecked(true);
        } else {
            syncFlagCheck.setChecked(false);
        }
        cardStyle = 0;
        callShowLayout.getChildAt(cardStyle).setSelected(true);
        topBar.setBackgroundResource(CloudCardBgUtils.getCloudCardBgRes(cardStyle));
        // The first phone of a new card is marked primary, so fillValues writes is_primary for it.
        if (!hasPhoneEntry) {
            ContactEntry entry = ContactEntry.createMobileEntry(this, null, 2);
            entry.primary = true;
            phoneEntries.add(entry);
        }
        if (!noteAdded) {
            ContactEntry entry = ContactEntry.createNoteEntry(this, null, null);
            noteEntries.add(entry);
        }
    }

    /**
     * Rebuilds the whole entry area from the lists, in a fixed order: phone, gender and birthday
     * rows, fax, email, IM, address, organisation, website and note. Each section's last argument
     * is the add key its add button passes to addEntry. Existing row texts are carried over by
     * createEntryView.
     */
    private void rebuildEntryViews() {
        LinearLayout layout = contentLayout;
        layout.removeAllViews();
        addSection(layout, phoneEntries, "电话号码", 3);
        addEntries(layout, specialEntries);
        addSection(layout, faxEntries, "传真号码", 10);
        addSection(layout, emailEntries, "电子邮件地址", 4);
        addSection(layout, imEntries, "聊天地址", 5);
        addSection(layout, addressEntries, "邮政地址", 6);
        addSection(layout, orgEntries, "组织", 7);
        addSection(layout, websiteEntries, "网站", 9);
        addSection(layout, noteEntries, "备注", 8);
    }

    /**
     * Adds a divider and a section with a title and an add button, then one row view for each
     * entry not removed. A section with no shown rows uses the "alone" layout.
     */
    private void addSection(LinearLayout parent, ArrayList<ContactEntry> entries, String title, int addType) {
        parent.addView(inflater.inflate(R.layout.edit_cloud_divider, parent, false));
        int count = entries.size();
        int visibleCount = 0;
        for (int i = count - 1; i >= 0; i--) {
            ContactEntry entry = entries.get(i);
            if (!entry.removed) {
                visibleCount++;
            }
        }
        ViewGroup sectionView;
        // For example, a fax list holding only removed entries has visibleCount 0 and gets the
        // "alone" layout.
        if (visibleCount == 0) {
            sectionView = (ViewGroup) inflater.inflate(R.layout.edit_cloud_separator_alone, parent, false);
        } else {
            sectionView = (ViewGroup) inflater.inflate(R.layout.edit_cloud_separator, parent, false);
        }
        sectionView.setOnFocusChangeListener(this);
        TextView label = (TextView) sectionView.findViewById(R.id.text);
        label.setText(title);
        if (visibleCount > 0) {
            label.setTextColor(label.getTextColors().getDefaultColor());
        }
        View addButton = sectionView.findViewById(R.id.separator);
        // onClick reads this tag under R.id.separator to learn which kind to add.
        addButton.setTag(Integer.valueOf(addType));
        addButton.setOnClickListener(this);

        for (ContactEntry entry : entries) {
            entry.owner = this;
            if (!entry.removed) {
                sectionView.addView(createEntryView(entry));
            }
        }
        parent.addView(sectionView);
    }

    /**
     * Adds gender and birthday rows directly to the parent, each after a divider, with one closing
     * divider at the end. It also recomputes hasBirthdayEntry and hasGenderEntry from the rows
     * actually shown.
     */
    private void addEntries(LinearLayout parent, ArrayList<ContactEntry> entries) {
        // The flags are reset first, so a removed birthday or gender row makes its add option
        // available again.
        hasBirthdayEntry = false;
        hasGenderEntry = false;
        Collections.sort(specialEntries, entryOrder);
        for (ContactEntry entry : entries) {
            parent.addView(inflater.inflate(
                    R.layout.edit_cloud_divider, parent, false));
            entry.owner = this;
            View view = createEntryView(entry);
            view.setOnClickListener(this);
            if (!entry.removed) {
                parent.addView(view);
                if (entry.type == 103) {
                    hasBirthdayEntry = true;
                } else if (entry.type == 104) {
                    hasGenderEntry = true;
                }
            }
        }
        parent.addView(inflater.inflate(R.layout.edit_cloud_divider, parent, false));
    }

    /**
     * Inflates a fresh row view for an entry, binds its value, hints, input type and listeners,
     * and stores the view in entry.rowView and the entry in the view's tag. findEntry relies on
     * that tag to map clicks back to the entry.
     */
    View createEntryView(ContactEntry entry) {
        // Before the old view is replaced, non-empty texts typed into it are copied back into the
        // entry. Empty fields leave the stored values as they were, and non-editable rows keep the
        // values set by their pickers.
        if (entry.rowView != null && entry.editable) {
            TextView dataText = (TextView) entry.rowView.findViewById(R.id.data);
            TextView data2Text = (TextView) entry.rowView.findViewById(R.id.data2);
            TextView data3Text = (TextView) entry.rowView.findViewById(R.id.data3);
            if (dataText != null && !TextUtils.isEmpty(dataText.getText().toString())) {
                entry.value = dataText.getText().toString();
            }
            if (data2Text != null && !TextUtils.isEmpty(data2Text.getText().toString())) {
                entry.value2 = data2Text.getText().toString();
            }
            if (data3Text != null && !TextUtils.isEmpty(data3Text.getText().toString())) {
                entry.value3 = data3Text.getText().toString();
            }
        }

        LinearLayout parent = contentLayout;
        View view;
        // Organisation rows get a three-field layout. Ringtone, voicemail, birthday and gender get
        // their own layouts, and every other kind, note included, gets the static-label layout.
        if (entry.type == 4) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_org, parent, false);
        } else if (EditCloudContactActivity.hasType(entry, 101)) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_ringtone, parent, false);
            view.setOnFocusChangeListener(this);
        } else if (EditCloudContactActivity.hasType(entry, 102)) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_voicemail, parent, false);
            view.setOnFocusChangeListener(this);
        } else if (EditCloudContactActivity.hasType(entry, 103)) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_birthday, parent, false);
            view.setOnFocusChangeListener(this);
        } else if (EditCloudContactActivity.hasType(entry, 104)) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_gender, parent, false);
            view.setOnFocusChangeListener(this);
        } else if (EditCloudContactActivity.hasType(entry, 6)) {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_static_label, parent, false);
            EditText noteText = (EditText) view.findViewById(R.id.data);
        } else {
            view = inflater.inflate(R.layout.edit_cloud_contact_entry_static_label, parent, false);
        }

        entry.rowView = view;
        view.setTag(entry);
        entry.showLabel(this);

        TextView mainData = (TextView) view.findViewById(R.id.data);
        TextView data2 = (TextView) view.findViewById(R.id.data2);
        TextView data3 = (TextView) view.findViewById(R.id.data3);

        if (mainData instanceof Button) {
            mainData.setOnClickListener(this);
        }
        // A freshly inflated data view is empty, so the entry's value is always bound here.
        // Editable rows get it as text, and the others go through bindEntryValue.
        if (mainData.length() == 0) {
            if (entry.editable) {
                mainData.setText(entry.value);
            } else {
                bindEntryValue(entry);
            }
        }
        if (data2 != null && data2.length() == 0) {
            data2.setText(entry.value2);
        }
        if (data3 != null && data3.length() == 0) {
            data3.setText(entry.value3);
        }

        mainData.setHint(entry.labelHint);
        if (data2 != null) {
            data2.setHint(entry.hintSecond);
        }
        if (data3 != null) {
            data3.setHint(entry.hintThird);
        }

        // Only kinds with lineCount above 1 get fixed line settings. Birthday and gender use -1
        // and the factories leave the rest at 1, so the layouts' own settings apply.
        if (entry.lineCount > 1) {
            mainData.setLines(entry.lineCount);
            mainData.setMaxLines(entry.maxLines);
            if (data2 != null) {
                data2.setLines(entry.lineCount);
                data2.setMaxLines(entry.maxLines);
            }
            if (data3 != null) {
                data3.setLines(entry.lineCount);
                data3.setMaxLines(entry.maxLines);
            }
        }
        if (entry.inputType != 0) {
            mainData.setInputType(entry.inputType);
            if (data2 != null) {
                data2.setInputType(entry.inputType);
            }
            if (data3 != null) {
                data3.setInputType(entry.inputType);
            }
            // The low four bits of an android.text.InputType value are its class, and 3 is the
            // phone class. For example, 33 & 0xF is 1, so an email field gets no phone formatter.
            if ((entry.inputType & 0xF) == 3) {
                mainData.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                if (data2 != null) {
                    data2.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                }
                if (data3 != null) {
                    data3.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                }
            }
        }

        // focusId is -1 unless a caller set it, and findViewById(-1) returns null, so nothing is
        // focused in that case.
        View focusTarget = view.findViewById(entry.focusId);
        if (focusTarget != null) {
            focusTarget.requestFocus();
            if (focusTarget instanceof EditText) {
                ((EditText) focusTarget).setSelection(entry.cursorPos);
            }
        }
        entry.focusId = -1;
        entry.cursorPos = 0;

        // Watchers are added only after the texts are bound, so binding does not mark the card
        // dirty. A company field gets the suggestion watcher, and every other text field simply
        // marks the card dirty.
        if (mainData instanceof EditText) {
            if (entry.labelHint != null && entry.labelHint.contains("公司")) {
                CompanyWatcher watcher = new CompanyWatcher(entry);
                watcher.setHostView(mainData);
                mainData.addTextChangedListener(watcher);
            } else {
                mainData.addTextChangedListener(this);
            }
        }
        // data2 exists only in the organisation layout, so only the department field gets
        // enterprise suggestions.
        if (data2 instanceof EditText) {
            SuggestionWatcher watcher = new SuggestionWatcher(entry);
            watcher.setHostView(data2);
            data2.addTextChangedListener(watcher);
        }
        if (data3 instanceof EditText) {
            data3.addTextChangedListener(this);
        }

        View deleteButton = view.findViewById(R.id.delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Binds a non-editable row by its type: a ringtone title, a voicemail check box (checked for
     * "1"), a birthday field that opens the date picker instead of the keyboard, or a gender row
     * wired to the chooser.
     */
    private void bindEntryValue(ContactEntry entry) {
        if (EditCloudContactActivity.hasType(entry, 101)) {
            updateRingtoneLabel(entry);
        } else if (EditCloudContactActivity.hasType(entry, 102)) {
            CheckBox voicemailCheck = (CheckBox) entry.rowView.findViewById(R.id.checkbox);
            // Integer.valueOf would throw for a non-numeric value, so a voicemail value must be a
            // number string or null.
            boolean checked = entry.value != null && Integer.valueOf(entry.value).intValue() == 1;
            voicemailCheck.setChecked(checked);
        } else if (EditCloudContactActivity.hasType(entry, 103)) {
            EditText data = (EditText) entry.rowView.findViewById(R.id.data);
            if (entry.value != null) {
                data.setText(entry.value);
            } else {
                data.setHint(entry.labelHint);
            }
            data.setFocusable(false);
            data.setOnClickListener(this);
        } else if (hasType(entry, 104)) {
            TextView genderLabel = (TextView) entry.rowView.findViewById(R.id.data);
            genderLabel.setOnTouchListener(this);
            LinearLayout genderLayout = entry.rowView.findViewById(R.id.gender_layout);
            genderLayout.setOnClickListener(this);
            LinearLayout labelLayout = entry.rowView.findViewById(R.id.label_layout);
            labelLayout.setOnTouchListener(this);
            RadioGroup radioGroup = entry.rowView.findViewById(R.id.radiogroup1);
            final RadioButton maleRadio = entry.rowView.findViewById(R.id.radiobutton1);
            maleRadio.setOnClickListener(radioClickListener);
            RadioButton femaleRadio = (RadioButton) entry.rowView.findViewById(R.id.radiobutton2);
            femaleRadio.setOnClickListener(radioClickListener);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    maleRadio.getId();
                }
            });
            // Loading a stored gender also sets genderValue, which the save tasks send. Both the
            // codes and the display words are accepted, so a value of "男" or "1" shows 男 (male),
            // and anything that is neither male nor female shows 保密 (undisclosed).
            if (entry.value != null) {
                genderValue = entry.value;
                if ("1".equals(entry.value) || "男".equals(entry.value)) {
                    genderLabel.setText("男");
                } else if ("0".equals(entry.value) || "女".equals(entry.value)) {
                    genderLabel.setText("女");
                } else {
                    genderLabel.setText("保密");
                }
            }
        }
    }

    /**
     * Gender code sent to the server and written to the contact row: "1", "0" or "2". It starts as
     * "1" and is set by the chooser, by bindEntryValue and by loadContactData.
     */
    String genderValue = "1";

    /**
     * The radio buttons only mark the card dirty. The gender value is changed through the chooser
     * dialog.
     */
    View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dirty = true;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared watcher for the name and plain fields. Any text change makes back ask for
     * confirmation.
     */
    @Override
    public void afterTextChanged(Editable s) {
        dirty = true;
    }

    /**
     * Rows and sections show their selected state while they or a child hold focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
    }

    /**
     * Reverses the label encoding: "pre:3" gives Integer 3, "custom:Work" gives "Work", and other
     * text is returned as it is. A non-numeric "pre:" suffix throws NumberFormatException.
     */
    public static Object parseLabel(String data) {
        if (data == null) {
            return null;
        }
        if (data.startsWith("pre:")) {
            return Integer.parseInt(data.substring(4));
        }
        if (data.startsWith("custom:")) {
            return data.substring(7);
        }
        return data;
    }

    /**
     * Encodes a preset label index. For example, 3 gives "pre:3".
     */
    public static String encodePresetLabel(int type) {
        return "pre:" + type;
    }

    public static String encodeCustomLabel(String type) {
        return "custom:" + type;
    }

    /**
     * A non-zero typeIndex picks entry typeIndex-1 of the given array, or of the platform phone
     * type names when none is given. For example, 2 gives the second name, and an index past the
     * end falls back to the first. Index 0 keeps the custom label, with null or empty turned into
     * "".
     */
    public static final CharSequence resolveLabel(Context context, int typeIndex, CharSequence label, CharSequence[] extra) {
        if (typeIndex != 0) {
            if (extra == null) {
                extra = context.getResources().getTextArray(android.R.array.phoneTypes);
            }
            try {
                label = extra[typeIndex - 1];
            } catch (ArrayIndexOutOfBoundsException e) {
                label = extra[0];
            }
        } else if (TextUtils.isEmpty(label)) {
            label = "";
        }
        return label;
    }

    /**
     * Trims the name and requires a printing character. Otherwise a toast is shown and saveCard
     * sends nothing.
     */
    private boolean validateName() {
        String name = nameEdit.getText().toString().trim();
        if (name == null || !TextUtils.isGraphic(name)) {
            BaseToast.makeText(this, "请输入姓名", 0).show();
            return false;
        }
        return true;
    }

    /**
     * Interrupts an unfinished lookup so a slower older query cannot replace a newer popup. A
     * finished or null future is left alone.
     */
    private void cancelLookup() {
        if (lookupFuture != null && !lookupFuture.isDone()) {
            lookupFuture.cancel(true);
        }
    }
}
