/*
 * Edits one contact on a single scrollable form: a new contact, an existing raw contact, or a
 * merge of duplicates into one new contact. setupFromIntent picks the mode from the launching
 * intent. Mode 2 is a new contact seeded from insert extras or a vCard/MeCard string, mode 1 an
 * existing raw contact loaded by LoadContactTask, and mode 0 a merged duplicate set. The per-kind
 * ContactDataField lists are the model: rebuildEntryViews inflates one section per list, and text
 * watchers add or remove spare rows and submit suggestion lookups to a single-thread executor.
 * Picking a suggestion loads that raw contact through LoadContactTask2, folds it into the form and
 * remembers the previous id for deletion after saving. SaveContactTask runs saveContact in
 * doInBackground, then reports the outcome and either opens the detail screen or finishes.
 */
package com.chinamobile.contacts.im.contacts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.PrivacyNotice;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.observer.GroupObserver;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.contacts.adapter.NaviAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.utils.CustomNoteManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.adapter.RepeatContactsAdapter;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.AccountInfo;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.model.ContactIdentity;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.utils.RingToneUtils;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.contacts.view.SelectNoteGridView;
import com.chinamobile.contacts.im.contacts.view.NaviPopWindow;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.theme.style.TitleBarStyler;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.ImageCropUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.MeCardParser;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.vcard.VCardParser;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact editor with multiple sections: the screen for creating or editing one contact. Phone,
 * email, address, organization, event, nickname, IM, website and note rows are kept as
 * ContactDataField lists, one list per kind, and the company, department and job fields hold one
 * organization directly. It loads a contact by raw contact id and saves on a background task:
 * saveContact collects the form into a VCardContact, writes it, then patches photo, nickname,
 * account, starred flag and ringtone against the resulting raw contact id, and the result is
 * reported through toasts and hint dialogs.
 */
public class EditContactActivity extends ICloudActivity implements OnAccountsUpdateListener,
		TextWatcher,
		View.OnClickListener,
		View.OnFocusChangeListener,
		View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,
		AspObservableScrollView.ScrollViewListener {

	/**
	 * Candidate type positions for nextFreeSlot when a spare row is added; each array lists every
	 * position of the matching types table, so phoneSlots covers the seven entries of phoneTypes.
	 */
	private static final int[] phoneSlots = new int[]{
			0, 1, 2, 3, 4, 5, 6
	};

	private static final int[] emailSlots = new int[]{
			0, 1, 2, 3
	};

	private static final int[] addressSlots = new int[]{
			0, 1, 2
	};

	/**
	 * Position candidates for new IM rows, one per entry of imTypes, which has eight.
	 */
	private static final int[] eightIndexes = new int[]{
			0, 1, 2, 3, 4, 5, 6, 7
	};

	/**
	 * Same length as organizationTypes, 2 entries.
	 */
	private static final int[] organizationSlots = new int[]{
			0, 1
	};

	/**
	 * Position candidates for new website rows, one per entry of websiteTypes.
	 */
	private static final int[] fourIndexesAlt = new int[]{
			0, 1, 2, 3
	};

	/**
	 * Position candidates for new event rows; position 0 is eventTypes' first code, the platform
	 * birthday type.
	 */
	private static final int[] eventSlots = new int[]{
			0, 1, 2
	};

	/**
	 * Type codes offered for each kind of contact field.
	 * The order of each table is significant: entries store the position found by indexOfValue,
	 * not the raw type, so reordering or inserting values changes which type existing positions
	 * mean. The last value doubles as the type for anything not listed.
	 */

	/** 电话类型 */
	public static final int[] phoneTypes = new int[]{
			2, 1, 3, 7, 5, 4, 13
	};

	/** 邮箱类型 */
	public static final int[] emailTypes = new int[]{
			4, 1, 2, 3
	};

	/**
	 * Platform postal type codes home, work and other, in that order, so an address row at
	 * position 0 saves as home.
	 */
	public static final int[] postalTypes = new int[]{
			1, 2, 3
	};

	/** 通信方式类型 */
	public static final int[] imTypes = new int[]{
			4, 0, 1, 2, 3, 5, 6, 7
	};

	/** 工作 单位 类型 */
	public static final int[] organizationTypes = new int[]{
			1, 2
	};

	/** 网址类型 */
	public static final int[] websiteTypes = new int[]{
			1, 4, 5, 7
	};

	/** 其他(事件) 类型 */
	public static final int[] eventTypes = new int[]{
			3, 1, 2
	};

	/**
	 * Recognises raw contact item URIs (raw_contacts/ followed by a number) among the URIs a batch
	 * insert returns; a match yields code 0, which saveContact uses to find the new raw contact
	 * id.
	 */
	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
	}

	/**
	 * Folder under the public DCIM directory where camera captures and temp.jpg, the crop output
	 * target, are written.
	 */
	private static final File ICLOUD_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath() + File.separator + "Icloud");

	/**
	 * Set by checkRawContactExists when the edited raw contact no longer has a row;
	 * SaveContactTask then skips cleanup and shows the deleted message instead of success.
	 */
	boolean rawContactDeleted;

	/**
	 * Dialogs shown through showDialog, collected while holding this list's own lock.
	 */
	private ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * Summary record of the saved contact, built at the end of saveContact and read by
	 * openContactDetail after a successful save.
	 */
	private ContactItem2 detailContact;

	/** 布局 **/
	private LayoutInflater inflater;

	private EditText nameEdit;

	/**
	 * 0 while merging duplicates, 1 while editing an existing raw contact, 2 for a new contact. It
	 * chooses between insert and replace in saveContact, the title text and which hint dialog
	 * appears.
	 */
	private int editMode;// 当前操作状态

	private Context context;

	private ContactAccessor contactAccessor;

	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;

	private ArrayList<Account> accounts;

	/**
	 * PNG bytes of the photo now shown, filled by setPhotoBitmap; null means no photo. savePhoto
	 * writes and then clears it, and onSaveInstanceState keeps it across recreation.
	 */
	private byte[] photoBytes;

	/**
	 * Holds the chosen ringtone URI as a string, not an account name. initRingtone and the
	 * ringtone picker result set it, and saveContact writes it when it differs from
	 * originalRingtoneUri.
	 */
	private String accountName;

	/**
	 * Ringtone URI the contact had when loaded; comparing against it lets saveContact skip the
	 * ringtone write when nothing new was picked.
	 */
	private String originalRingtoneUri;

	/**
	 * Account name read for the loaded contact; shown in the storage row unless it is empty or one
	 * of the local phone account names.
	 */
	private String contactStoreAccount;

	/**
	 * 默认铃声
	 */
	private String defaultRing;


	/**
	 * Paired dividers for the name, company and department fields: the top divider shows while a
	 * field is not focused and the bottom one while it is.
	 */
	private View dividerNameTop;
	private View dividerCompanyTop;
	private View dividerDepTop;

	private View dividerNameBottom;
	private View dividerCompanyBottom;
	private View dividerDepBottom;

	private View titleBar;
	//条目的布局和数据
	private LinearLayout contentLayout;
	private ImageView headIcon;
	private RelativeLayout photoContainer;
	private EditText nameEditText;
	private EditText companyEditText, depEditText, jobEditText;

	//动态附加栏
	private LinearLayout addMoreLayout;

	private LinearLayout groupLayout;
	//铃声设置
	private LinearLayout extraLayout;
	// 增加通话显示
	private LinearLayout callShowLayout;
	private LinearLayout storeLayout;
	private TextView callShowLabel;
	private TextView groupLabel;
	private TextView accountLabel;
	private TextView ringtoneLabel;

	private AspObservableScrollView scrollView;

	private CheckBox starredCheckBox;
	/**
	 * File the camera writes to; its path survives recreation through the filepath key.
	 */
	private File photoFile;

	private ProgressDialog progressDialog;

	private LinearLayout callShowContainer;

	/**
	 * Top bar whose background shows the selected call-show picture; it is also made focusable in
	 * touch mode so the name field can give up focus.
	 */
	private LinearLayout callShowLayout2;
	private TextView callShowButton;

	private ImageView callShowArrow;
	private ContextAdapter helper;

	private ContextMenuDialog contextMenu;
	ContentResolver contentResolver;

	/**
	 * Cached groups of the edited contact; cleared when an observer reports mode 2, so the next
	 * read queries the provider again.
	 */
	private ContactGroupList contactGroups;

	/**
	 * Popup holding the latest name, phone or company suggestions; replaced on each lookup result
	 * and dismissed before a new lookup starts.
	 */
	private NaviPopWindow suggestionPopup;

	/**
	 * Adapter behind suggestionPopup; applySuggestion reads a row's rawid key from it.
	 */
	private NaviAdapter groupPicker;

	/**
	 * Display text of the last suggestion picked, stored by suggestionClickListener.
	 */
	private String selectedGroupName;

	/**
	 * Mood from the CURRENT_MOOD extra, 0 when absent; a positive mood on a new contact resolves a
	 * group through OneCardUtils and preselects it.
	 */
	private int mood;

	private HorizontalScrollView callShowScrollView;
	final int mode = 11001;

	/**
	 * True once the photo was replaced or removed, and forced on for merges. saveContact writes
	 * the photo only then, and leaving asks for confirmation while it is set.
	 */
	private boolean photoChanged = false;

	/**
	 * Cleared when the batch write yields no URIs or throws; SaveContactTask then skips cleanup
	 * and shows the permission hint.
	 */
	private boolean saveSucceeded = true;

	/**
	 * Records whether the last photo request went to the camera (true) or to the gallery (false).
	 */
	private boolean photoSet = false;

	/**
	 * Destination of the crop started after request 160; request 162 decodes the cropped image
	 * from here.
	 */
	private Uri cropUri;

	/**
	 * temp.jpg inside ICLOUD_DIR, named by pickPhotoSource; gallery and camera crops write their
	 * output here, and request 3021 decodes it first.
	 */
	private File tempPhotoFile;
	/**
	 * Source file of a camera crop, resolved from its file URI in buildCropIntent and shared
	 * through the FileProvider on newer platforms.
	 */
	private File cropFile;
	/**
	 * One list per field kind. Each ContactDataField holds its type position, its data and, once
	 * shown, its view; saveContact reads the live text from the views, not from data.
	 */
	ArrayList<ContactDataField> phoneEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> emailEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> addressEntries = new ArrayList<ContactDataField>();   //邮寄地址的
	ArrayList<ContactDataField> organizationEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> eventEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> nicknameEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> imEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> websiteEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> noteEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> sipEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> relationEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> sipEntries2 = new ArrayList<ContactDataField>();

	ArrayList<ContactDataField> groupEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> photoEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> extraEntries = new ArrayList<ContactDataField>();

	ArrayList<ContactDataField> addressEntries2 = new ArrayList<ContactDataField>();

	ArrayList<ContactDataField> attributeEntries = new ArrayList<ContactDataField>();

	ArrayList<ContactDataField> extraEntries2 = new ArrayList<ContactDataField>();

	/**
	 * The nine lists rebuildEntries clears, filled once by collectEntryLists; the other lists
	 * declared above are not part of it.
	 */
	ArrayList<ArrayList<ContactDataField>> allEntryLists = new ArrayList<ArrayList<ContactDataField>>();

	/**
	 * True once setPhotoBitmap showed a photo; selects the photo menu that offers removal and
	 * camera over the plain picker.
	 */
	private boolean hasPhoto = false;

	/**
	 * Group id list of this contact.
	 */
	private ArrayList<Integer> groupIds = new ArrayList<>();

	/**
	 * Aggregate contact id, taken from the intent or resolved from the raw contact id; used for
	 * saving the ringtone and in the detail record.
	 */
	private int contactId = 0;
	/**
	 * Raw contact id being edited: 0 for a new contact and -1 when getContactIdFromIntent finds no
	 * data URI. The update path of saveContact writes to this id.
	 */
	private int contactId2 = 0;

	/**
	 * Set by saveContact when the trimmed name is empty, in which case nothing is written.
	 */
	private boolean nameEmpty = false;

	//联系人的通话显示ID
	private int callShowId = -1;

	/**
	 * Rows changed by the starred update at the end of saveContact; 0 makes SaveContactTask show
	 * the permission hint instead of success.
	 */
	private int changeCount = 0;

	/**
	 * Contact loaded or parsed for the form. LoadContactTask reuses it when already set, and its
	 * contact id is set to the raw contact id.
	 */
	private VCardContact contact = null;

	private String accountType = "";

	private String accountTypeName = "";

	/**
	 * Set when an observer reports mode 1; only then does checkRawContactExists query whether the
	 * edited raw contact still exists.
	 */
	private boolean groupsChanged = false;

	private String pendingGroupName = null;

	private boolean loadByKey = false;

	/**
	 * Holds raw contact ids, not group ids, that were being edited before a suggestion switched
	 * the form to another contact. deleteRemovedIds deletes them, except the one now edited, after
	 * a successful save.
	 */
	private ArrayList<Integer> cachedGroupIds = new ArrayList<Integer>();

	private int defaultMood = 0; // 0: name or company suggestions; 1: phone suggestions

	private Boolean starredFlag = true;

	/**
	 * Executor for background tasks.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Future of the running suggestion lookup; cancelPendingTask interrupts it before a newer
	 * lookup is submitted.
	 */
	private Future<?> pendingLookup = null;

	/**
	 * When true, a finished save leaves through the detail screen or finish. Merges and an empty
	 * name clear it, and then the screen only finishes if a name was set.
	 */
	boolean contactChangedFlag = true;

	/**
	 * Labels for call-show ids 0 to 4; refreshCallShowLabel maps -1 to index 0.
	 */
	private final String moodNames[] = {"星空", "春秀", "仲夏", "秋瑟", "冬日"};

	/**
	 * From the istocontactdetail extra, true by default; decides whether a finished save opens the
	 * detail screen or just finishes.
	 */
	private boolean returnToDetail = true;


	// Mode 1 flags a group change; mode 2 drops the cached group list.
	private BaseContentObserver.ChangeListener syncListener = new BaseContentObserver.ChangeListener() {
		@Override
		public void onObserved(int mode) {
			if (mode == 1) {
				groupsChanged = true;
			} else if (mode == 2) {
				contactGroups = null;
			}

		}
	};

	/**
	 * Call-show picture views in child order; each one's tag is its child index.
	 */
	ArrayList<ImageView> avatarViews = new ArrayList<ImageView>();
	/**
	 * Section views keyed by the numbers passed to addSection, which are the values
	 * legacyIndexOfMimeType returns; addField and removeField find a row's parent section here.
	 */
	HashMap<Integer, ViewGroup> containerViews = new HashMap<Integer, ViewGroup>();
	/**
	 * Whether rebuildEntries adds a blank phone row; it is set false right after intent extras are
	 * loaded, so forms seeded from extras get no blank phone row.
	 */
	private boolean hasPhoneEntry = true;
	/**
	 * Whether rebuildEntries adds a blank email row; loadEmailExtra sets it when an email arrives
	 * without a type or flagged primary.
	 */
	private boolean hasEmailEntry = false;

	/**
	 * Whether rebuildEntries appends an empty note row.
	 */
	private boolean allowEdit = true;

	/**
	 * Unsaved-change flag set by text watchers, pickers, label and star changes; back and the
	 * title-bar back button ask before discarding while it or photoChanged is set.
	 */
	private boolean contactChanged = false;

	/**
	 * Shared by the name and phone suggestion popups: picking a row asks through confirmSave
	 * whether to load that raw contact into the form.
	 */
	NaviAdapter.OnPhoneSelectListener suggestionClickListener =
			new NaviAdapter.OnPhoneSelectListener() {
		@Override
		public void onPhoneSelected(int rawId, String text) {
			// The text is stored before confirmSave runs for the picked raw contact. After that the popup closes and the
			// name field loses focus.
			selectedGroupName = text;
			confirmSave(rawId);
			suggestionPopup.dismiss();
			if (nameEditText.hasFocus()) {
				nameEditText.clearFocus();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises app-wide configuration when this activity is the first component started.
		if (!AppConfig.initialized) {
			AppUtils.initialize(this);
		}
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_contact_activity);

		// Editing the owner's profile is refused; finish() does not return, so the setup below
		// still runs before the activity closes.
		String data = getIntent().getDataString();
		if (!TextUtils.isEmpty(data)) {
			if (data.contains("profile") && Intent.ACTION_EDIT.equals(getIntent().getAction())) {
				BaseToast.makeText(context, R.string.not_support_profile, Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		// The mood is read before setupFromIntent so the group preselection at the end of onCreate
		// can use it.
		readMoodFromIntent(getIntent());

		// Views are looked up before setupFromIntent, which writes into them and inflates entry
		// rows into contentLayout.
		initViews();

		setupFromIntent(savedInstanceState);

		// Registered here and removed in onDestroy; both observers report through syncListener.
		ContactsObserver.getInstance().addListener(syncListener);
		GroupObserver.getInstance().addListener(syncListener);

		ContactLoader.init();

		// For a new contact with a positive mood, the mood's group is added to groupIds and shown,
		// so saving files the contact into that group.
		if (editMode == 2) {
			if (mood > 0) {
				String moodGroup = resolveGroupName(context, mood);
				showGroupNames(moodGroup);
			}
		}
		returnToDetail = getIntent().getBooleanExtra("istocontactdetail", true);
	}

	private void readMoodFromIntent(Intent intent) {
		// Any failure reading the extra leaves mood at 0.
		try {
			mood = intent.getIntExtra("CURRENT_MOOD", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills values not already set, so a photo file or bytes chosen after creation are
		// not overwritten; the keys match those written by onSaveInstanceState.
		if (null == photoFile && savedInstanceState != null) {
			String pathString = savedInstanceState.getString("filepath");
			if (!TextUtils.isEmpty(pathString)) {
				photoFile = new File(pathString);
			}
		}
		photoChanged = savedInstanceState.getBoolean("mPhotoChanged");
		LogUtils2.debug("EditContactActivity", "onRestoreInstanceState mContactChanged:" + contactChanged);
		if (null == photoBytes) {
			photoBytes = savedInstanceState.getByteArray("headPhoto");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Undoes the registrations made in onCreate and setupFromIntent; failures while
			// removing the observers are ignored.
			ContactsObserver.getInstance().removeListener(syncListener);
			GroupObserver.getInstance().removeListener(syncListener);
		} catch (Exception e) {
		}
		AccountManager.get(this).removeOnAccountsUpdatedListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void refreshGroupNames() {
		String groupNames = null;
		// A new contact with a mood shows the mood's group; otherwise the contact's own groups are
		// listed.
		if (editMode == 2 && mood > 0) {
			groupNames = resolveGroupName(context, mood);
		} else {
			groupNames = buildGroupNames(contactId2);
		}
		showGroupNames(groupNames);
	}

	/**
	 * Joins the contact's group names with commas, e.g. groups Work and Family give "Work,Family",
	 * and appends each group id to groupIds so saveContact keeps those memberships. The group list
	 * is fetched once and cached in contactGroups.
	 */
	private String buildGroupNames(int contactId) {
		// Read group memberships
		if (contactGroups == null) {
			contactGroups = contactAccessor.getContactInGroups(contactId);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contactGroups.size(); i++) {
			sb.append(GroupUtils.filterName(contactGroups.get(i).getName()));
			groupIds.add((int) contactGroups.get(i).getId());

			if (i != contactGroups.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}


	private void showGroupNames(String groupNames) {
		// An empty name list shows the default group label and leaves the group row's visibility
		// unchanged.
		if (TextUtils.isEmpty(groupNames)) {
			groupLabel.setText(getString(R.string.contact_detail_default_group_name));
		} else {
			groupLayout.setVisibility(View.VISIBLE);
			groupLabel.setText(groupNames);
		}
	}

	private String resolveGroupName(Context context, int mood) {
		// A group id above 0 is added to groupIds and its name announced in a toast; otherwise the
		// result is empty and nothing is added.
		int groupId = OneCardUtils.getSubPhoneGroupId(context, mood);
		String groupName = "";
		if (groupId > 0) {
			addGroupId(groupId);
			ContactGroup contactGroup = ContactAccessor.getInstance().getGroupList(false).getGroup(groupId);
			if (null != contactGroup) {
				groupName = contactGroup.getName();
				BaseToast.makeText(this.context, "将添加至" + groupName + "分组", Toast.LENGTH_SHORT).show();
			}
		}
		return groupName;
	}

	private void addGroupId(int id) {
		groupIds.add(id);
	}

	/**
	 * Append group names.
	 */
	private void appendGroupNames(int contactId) {
		if (contactGroups == null) {
			contactGroups = contactAccessor.getContactInGroups(contactId);
		}
		// Keeps the names already in the label unless it holds the ungrouped text, then appends
		// the newly loaded contact's groups not already listed. Example: label "Friends" with
		// groups [Work] gives "Friends,Work". Every loaded group id is added to groupIds.
		List<String> oldGroups = Arrays.asList(groupLabel.getText().toString().split(","));
		StringBuilder sb = new StringBuilder();
		if (oldGroups != null && !oldGroups.contains("未分组")) {
			for (int i = 0; i < oldGroups.size(); i++) {
				sb.append(oldGroups.get(i));
				if (contactGroups.size() > 0) {
					sb.append(",");
				} else {
					if (i != oldGroups.size() - 1) {
						sb.append(",");
					}
				}
			}

		}
		for (int i = 0; i < contactGroups.size(); i++) {
			String name = GroupUtils.filterName(contactGroups.get(i).getName());
			if (oldGroups != null && !oldGroups.contains(name)) {
				sb.append(name);
			}
			groupIds.add((int) contactGroups.get(i).getId());
			if (i != contactGroups.size() - 1) {
				sb.append(",");
			}
		}
		showGroupNames(sb.toString());
	}

	/**
	 * A name or phone suggestion stands for an existing contact, named by its raw id; confirmSave
	 * asks before that contact is merged into this editor.
	 */
	@SuppressWarnings("unchecked")
	private void applySuggestion(int position) {
		Map<String, String> item = (Map<String, String>) groupPicker.getItem(position);
		confirmSave(Integer.parseInt(item.get("rawid")));
	}


	private void initRingtone() {
		String uri = null;
		Ringtone ringtone = null;
		try {
			// A ringtone URI passed by the caller takes precedence and is shown at once;
			// originalRingtoneUri stays unset, so saveContact writes it.
			uri = getIntent().getStringExtra("ringtonguri");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(uri)) {
			extraLayout.setVisibility(View.VISIBLE);
			Uri ringtoneUri = Uri.parse(uri);
			ringtone = RingToneUtils.getRingTone(context, ringtoneUri);
			ringtoneLabel.setText(ringtone.getTitle(context));
			accountName = uri;
		} else {
			ringtone = null;
			// Otherwise the contact's stored ringtone is read. Setting both accountName and
			// originalRingtoneUri to it means saveContact writes nothing unless another ringtone
			// is picked.
			Uri ringtoneUri = contactAccessor.getRingtoneUri(contactId2);
			if (ringtoneUri != null) {
				accountName = ringtoneUri.toString();
				originalRingtoneUri = accountName;
				ringtone = RingToneUtils.getRingTone(context, ringtoneUri);
			}
			if (null != ringtone) {
				ringtoneLabel.setText(ringtone.getTitle(context));
				extraLayout.setVisibility(View.VISIBLE);
			} else {
				// With no stored ringtone, or one that cannot be resolved, the default ringtone
				// label is shown.
				ringtoneLabel.setText(defaultRing);
			}
		}
	}

	private void initViews() {
		dividerNameTop = findViewById(R.id.divider_1);
		dividerCompanyTop = findViewById(R.id.divider_2);
		dividerDepTop = findViewById(R.id.divider_3);

		dividerNameBottom = findViewById(R.id.divider1);
		dividerCompanyBottom = findViewById(R.id.divider2);
		dividerDepBottom = findViewById(R.id.divider3);

		contentLayout = (LinearLayout) findViewById(R.id.edit_contact_content_layout);

		// 姓名
		nameEditText = (EditText) findViewById(R.id.edit_contact_name);
		nameEditText.addTextChangedListener(this);
		// Focusing a header field swaps its top divider for the bottom one; losing focus restores
		// all three pairs, since focus may have moved on from any of them.
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dividerNameTop.setVisibility(View.GONE);
					dividerNameBottom.setVisibility(View.VISIBLE);
				} else {
					dividerNameTop.setVisibility(View.VISIBLE);
					dividerNameBottom.setVisibility(View.GONE);
					dividerCompanyTop.setVisibility(View.VISIBLE);
					dividerCompanyBottom.setVisibility(View.GONE);
					dividerDepTop.setVisibility(View.VISIBLE);
					dividerDepBottom.setVisibility(View.GONE);
				}
			}
		});
		nameEditText.setOnClickListener(this);
		headIcon = (ImageView) findViewById(R.id.edit_contact_header_icon);
		headIcon.setOnClickListener(this);
		photoContainer = (RelativeLayout) findViewById(R.id.edit_contact_header_icon_layout);
		photoContainer.setOnClickListener(this);

		addMoreLayout = (LinearLayout) findViewById(R.id.add_more_attribute);
		addMoreLayout.setOnClickListener(this);

		// 分组
		groupLayout = (LinearLayout) findViewById(R.id.edit_contact_group_layout);
		// The group, ringtone and call-show rows act on touch rather than click: onTouch handles
		// them on ACTION_UP.
		groupLayout.setOnTouchListener(this);

		// 额外的设置
		extraLayout = (LinearLayout) findViewById(R.id.edit_contact_ringtone_layout);
		extraLayout.setOnTouchListener(this);

		//增加通话显示
		callShowLayout = (LinearLayout) findViewById(R.id.edit_contact_callshow_layout);
		callShowLayout.setOnTouchListener(this);

		callShowLabel = (TextView) findViewById(R.id.edit_contact_callshow_name);

		// 存储
		storeLayout = (LinearLayout) findViewById(R.id.edit_contact_store_layout);

		// 分组名称
		groupLabel = (TextView) findViewById(R.id.edit_contact_groups_name);

		// 自选铃声
		ringtoneLabel = (TextView) findViewById(R.id.edit_contact_ringtone_name);

		// 存储方式
		accountLabel = (TextView) findViewById(R.id.edit_contact_store_name);

		//收藏联系人选择复选框
		starredCheckBox = (CheckBox) findViewById(R.id.contact_edit_starred);
		// Toggling the star only marks the form changed; its value is read when saving.
		starredCheckBox.setOnCheckedChangeListener(this);

		scrollView = (AspObservableScrollView) findViewById(R.id.edit_contact_scrollview);
		// The scroll view also reports touches, so onTouch can hide the keyboard on long drags,
		// and scrolls, so the title bar can react.
		scrollView.setOnTouchListener(this);
		scrollView.setScrollViewListener(this);
		progressDialog = new ProgressDialog(this, "正在保存...");
		callShowLayout2 = (LinearLayout) findViewById(R.id.edit_contact_top_bar);
		// callShowId is still -1 here, so the bar starts with the background CloudCardBgUtils
		// gives for no selection.
		callShowLayout2.setBackgroundResource(CloudCardBgUtils.getCallWinBgRes(callShowId));
		refreshCallShowLabel();
		companyEditText = (EditText) findViewById(R.id.edit_contact_company);
		// Company, department and title share the activity's afterTextChanged, which starts
		// company suggestions while company or department has focus.
		companyEditText.addTextChangedListener(this);
		companyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dividerCompanyTop.setVisibility(View.GONE);
					dividerCompanyBottom.setVisibility(View.VISIBLE);
				} else {
					dividerNameTop.setVisibility(View.VISIBLE);
					dividerNameBottom.setVisibility(View.GONE);
					dividerCompanyTop.setVisibility(View.VISIBLE);
					dividerCompanyBottom.setVisibility(View.GONE);
					dividerDepTop.setVisibility(View.VISIBLE);
					dividerDepBottom.setVisibility(View.GONE);
				}
			}
		});

		depEditText = (EditText) findViewById(R.id.edit_contact_dep);
		depEditText.addTextChangedListener(this);
		depEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dividerDepTop.setVisibility(View.GONE);
					dividerDepBottom.setVisibility(View.VISIBLE);
				} else {
					dividerNameTop.setVisibility(View.VISIBLE);
					dividerNameBottom.setVisibility(View.GONE);
					dividerCompanyTop.setVisibility(View.VISIBLE);
					dividerCompanyBottom.setVisibility(View.GONE);
					dividerDepTop.setVisibility(View.VISIBLE);
					dividerDepBottom.setVisibility(View.GONE);
				}
			}
		});

		jobEditText = (EditText) findViewById(R.id.edit_contact_job);
		jobEditText.addTextChangedListener(this);
		callShowScrollView = (HorizontalScrollView) findViewById(R.id.edit_contact_h_layout);
		// Runs after the top bar exists so the name field does not open with focus and the
		// keyboard.
		clearNameFocus();
		initCallShowViews();
		initTitleBar();
	}

	private void initCallShowViews() {
		callShowContainer = (LinearLayout) EditContactActivity.this.findViewById(R.id.edit_contact_call_show_layout);
		callShowButton = (TextView) EditContactActivity.this.findViewById(R.id.call_show_btn);
		callShowArrow = (ImageView) EditContactActivity.this.findViewById(R.id.call_show_arrow);

		// The Boolean tag on the toggle button records whether the picture strip is expanded;
		// onClick flips it.
		callShowButton.setTag(true);
		callShowButton.setOnClickListener(this);
		callShowContainer.setVisibility(View.VISIBLE);

		// Each picture's tag is its child index in the container, counting every child, and that
		// index becomes callShowId when the picture is tapped.
		for (int i = 0; i < callShowContainer.getChildCount(); i++) {
			View child = callShowContainer.getChildAt(i);
			if (child instanceof ImageView) {
				child.setTag(i);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						contactChanged = true;
						clearCallShowSelection();
						view.setSelected(true);
						callShowId = (Integer) view.getTag();
						callShowLayout2.setBackground(new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + CloudCardBgUtils.getCallWinBgRes(callShowId))));
					}
				});
				avatarViews.add((ImageView) child);
			}
		}
		// The first picture starts selected, although callShowId stays -1 until a picture is
		// tapped or a stored value is applied.
		clearCallShowSelection();
		avatarViews.get(0).setSelected(true);
	}


	protected void clearCallShowSelection() {
		for (int i = 0; i < avatarViews.size(); i++) {
			avatarViews.get(i).setSelected(false);
		}
	}

	private void initTitleBar() {
		// The shared action bar is hidden and this layout's own title bar is styled instead.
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
						// Leaving asks for confirmation only when something changed.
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
				// Saving runs as SaveContactTask, whose result handling decides whether the screen
				// closes.
				EventTracker.onEvent(context, "contactListScreen_new_save");
				new SaveContactTask().executeOnMainExecutor();
			}
		});
	}

	private void setupFromIntent(Bundle savedInstanceState) {
		context = this;
		contactAccessor = ContactAccessor.getInstance();
		// cachedGroupIds starts empty each time the form is set up.
		cachedGroupIds.clear();
		syncContactAccessor = com.chinamobile.icloud.im.sync.data.ContactAccessor
				.getInstance();
		defaultRing = getString(R.string.contact_detail_default_ring);

		accounts = new ArrayList<Account>();
		AccountManager accountManager = AccountManager.get(this);
		// Registered with updateImmediately true, so onAccountsUpdated fills accounts at once;
		// removed again in onDestroy.
		accountManager.addOnAccountsUpdatedListener(this, null, true);
		// The nine lists are registered before any branch below calls rebuildEntries, which clears
		// them through allEntryLists.
		collectEntryLists();
		contentResolver = getContentResolver();
		// Default mode; the branches below switch to 1 or 0 when an existing or merged contact is
		// edited.
		editMode = 2;

		Intent intent = getIntent();
		// The inflater must be set before rebuildEntryViews, which inflates every section with it.
		inflater = getLayoutInflater();
		String action = intent.getAction();
		// Only a bundle with a state key counts as saved state. onSaveInstanceState here writes no
		// such key, so after recreation the INSERT branch still runs and restores its lists from
		// the bundle.
		boolean hasSavedState = savedInstanceState != null
				&& savedInstanceState.containsKey("state");
		if ("android.intent.action.EDIT".equals(action) && !hasSavedState) {
			String repeatKey = null;
			try {
				repeatKey = intent.getStringExtra("repeat_key");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A repeat key asks to merge a duplicate set into one new contact: flag 45678 takes
			// the records from the duplicate-name map, any other flag from the repeat groups. The
			// merge is shown in mode 0, and photoChanged is forced so its photo is written on
			// save.
			if (!TextUtils.isEmpty(repeatKey)) {
				int flag = intent.getIntExtra("flag", 0);
				if (flag == 45678) {
					List<ContactRecord> recordList = ContactsMerger.duplicateNameMap
							.get(repeatKey);

					contact = com.chinamobile.contacts.im.contacts.cancel.ContactUtils.loadAndMerge(
							contentResolver, recordList);
					pendingGroupName =  contact.getStructuredName().getDisplayName();
				} else {
					loadByKey = true;
					contact = com.chinamobile.contacts.im.contacts.cancel.ContactUtils.loadAndMerge(
							contentResolver, RepeatContactsAdapter.repeatGroups
									.get(repeatKey));
				}
				photoChanged = true;
				editMode = 0;
				// Clearing this flag makes a finished merge save close the screen rather than open
				// the detail screen.
				contactChangedFlag = false;
				buildEntriesForEdit(contact, null);
				rebuildEntryViews();
			} else {
				// Without a repeat key, the intent's data URI names the contact. -1 means there is
				// none, so an empty new-contact form is built from the extras and the method
				// returns before the title is set.
				contactId2 = getContactIdFromIntent();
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
					// An existing raw contact is loaded by LoadContactTask, which fills the form
					// when it finishes.
					new LoadContactTask(contactId2).executeOnMainExecutor();
				}
			}
		} else if ("android.intent.action.INSERT".equals(action) && !hasSavedState) {
			if (savedInstanceState == null) {
				String vcardString = intent.getStringExtra("VCARD_STRING");
				if (!TextUtils.isEmpty(vcardString)) {

					// A vCard string must begin with BEGIN:VCARD and a MeCard with MECARD; any
					// other text leaves contact unchanged.
					if (!TextUtils.isEmpty(vcardString) && vcardString.startsWith("BEGIN:VCARD")) {
						contact = VCardParser.parse(context, vcardString);
					} else if (!TextUtils.isEmpty(vcardString) && vcardString.startsWith("MECARD")) {
						contact = MeCardParser.parseMeCard(context, vcardString);
					}
					buildEntriesForEdit(contact, null);
					rebuildEntryViews();
				} else {
					// Without a card string the form is built from the standard insert extras.
					rebuildEntries(getIntent().getExtras());
					rebuildEntryViews();
					initRingtone();
					applyComingCallShow(contact);
				}
			} else {
				// Entries are restored from the bundle, which needs ContactDataField's class
				// loader to unparcel them. Event rows are not saved by onSaveInstanceState, so
				// none are restored.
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
		// The title says new for mode 2 and edit for modes 1 and 0.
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

	private void applyComingCallShow(VCardContact contact) {
		if (contact == null) {
			return;
		}
		List<ContactSyncItem> comingCallShow = contact.getComingCallShow();
		// A stored call-show value replaces callShowId; it must parse as an integer.
		if (comingCallShow != null && !comingCallShow.isEmpty()
				&& comingCallShow.get(0).getValue() != null) {
			callShowId = Integer.valueOf(comingCallShow.get(0).getValue());
		}
		// The picture selected is the index ContactUtils.filterCallshowId gives for the id, not
		// necessarily the id itself.
		if (!avatarViews.isEmpty() && callShowId != -1) {
			clearCallShowSelection();
			avatarViews.get(com.chinamobile.contacts.im.contacts.utils.ContactUtils.filterCallshowId(callShowId)).setSelected(true);
		}
		callShowLayout2.setBackgroundResource(com.chinamobile.contacts.im.contacts.utils.ContactUtils.getCallshowBg(callShowId));
		refreshCallShowLabel();
		// When an existing contact is edited, the picture strip is expanded.
		if (editMode == 1) {
			callShowContainer.setVisibility(View.VISIBLE);
			callShowScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	private int getContactIdFromIntent() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		// No data URI means a new contact, signalled by -1.
		if (data == null) {
			return -1;
		}
		String authority = data.getAuthority();
		// The MIME type resolved for the URI decides whether its id is a contact id or a raw
		// contact id; either way contactId and the returned raw id are both filled. Example: a
		// raw_contact item URI ending in 42 returns 42 and looks up its contact id.
		String mimeType = intent.resolveType(contentResolver);
		int rawContactId = 0;
		if ("com.android.contacts".equals(authority)) {
			if ("vnd.android.cursor.item/contact".equals(mimeType)) {
				// A URI without a parsable id leaves id at 0, so contact 0 is looked up.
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
		// Returns 0 when the authority or MIME type is not recognised.
		return rawContactId;
	}

	private void collectEntryLists() {

		// The order follows the kinds, not the section keys; this list only serves clearing.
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

	private void rebuildEntries(Bundle newExtras) {
		// Clears every list, loads the intent extras, resets the photo to the placeholder and
		// appends blank phone, email and note rows as the flags allow.
		for (int i = 0, count = allEntryLists.size(); i < count; i++) {
			allEntryLists.get(i).clear();
		}
		if (newExtras != null) {
			loadExtras(newExtras, null, null);
			// Set after loadExtras, which may have set it to true, so forms seeded from extras get
			// no blank phone row; with null extras the flag is left as it is.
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
	 * Fills the lists for a loaded, merged or parsed contact; the name, header organization and
	 * group label are written straight into views. Extras are applied at the end on top of the
	 * loaded entries.
	 */
	private void buildEntriesForEdit(VCardContact contact, Bundle newExtras) {

		// The name field is only filled when the contact's display name is non-empty.
		if (!TextUtils.isEmpty(contact.getStructuredName().getDisplayName())) {
			nameEditText.setText(contact.getStructuredName().getDisplayName());
			if (contact.getStructuredName().getDisplayName() != null) {
				nameEditText.setSelection(contact.getStructuredName().getDisplayName()
						.length());
			}
		}

		// phone
		List<ActivatableItem> phoneList = contact.getPhones();
		if (hasItems(phoneList)) {
			int phoneTypeInt;
			String phoneNoStr;
			boolean primary;
			for (int i = 0, count = phoneList.size(); i < count; i++) {
				phoneTypeInt = phoneList.get(i).getType();
				phoneNoStr = phoneList.get(i).getValue();
				primary = phoneList.get(i).isPrimary();
				// Types are stored as positions in phoneTypes, and an unknown type maps to the
				// last position. Example: platform type 3 gives position 2; type 12 gives 6.
				int phoneTypeIndex = indexOfValue(phoneTypeInt, phoneTypes);
				ContactDataField phoneEntry = ContactDataField
						.createPhoneEntry(this, null, phoneTypeIndex,
								phoneNoStr, primary, null, 0L);
				phoneEntry.isCloud=phoneList.get(i).isCloud();
				phoneEntries.add(phoneEntry);

			}
		} else {
			// A contact without phones still gets one empty phone row.
			ContactDataField phoneEntry = ContactDataField.newPhoneEntry(this,
					null, 0);
			phoneEntries.add(phoneEntry);
		}

		// email
		List<NamedSyncItem> emailList = contact.getEmails();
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
		List<PostalAddress> postalEntries = contact.getStructuredPostals();
		if (hasItems(postalEntries)) {
			int addressTypeInt;
			PostalAddress postalEntry;
			for (int i = 0, count = postalEntries.size(); i < count; i++) {
				postalEntry = postalEntries.get(i);
				addressTypeInt = postalEntry.getType();
				String pobox = postalEntry.getPobox();
				String district = postalEntry.getDistrict();
				String city = postalEntry.getCity();
				String state = postalEntry.getState();
				String zip = postalEntry.getZip();
				String country = postalEntry.getCountry();
				// Parts are joined without separators and every "null" is then removed, so missing
				// parts vanish: pobox, district, state and zip null with city "C" give
				// "nullnullCnullnull", then "C". The country goes into data1 on its own.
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
		List<CompositeSyncItem> imList = contact.getIms();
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
		List<OrganizationInfo> companyList = contact.getOrganizations();
		if (hasItems(companyList)) {
			String companyStr;
			String department;
			String title;
			int i2;
			for (int i = 0, count = companyList.size(); i < count; i++) {
				companyStr = companyList.get(i).getValue();
				department = companyList.get(i).getDepartment();
				title = companyList.get(i).getTitle();

				// Only the first organization, when not flagged extra, goes into the company,
				// department and title fields; every other one becomes an organization row.
				if (i == 0
						&& !companyList.get(i).extra) {
					companyEditText.setText(companyStr);
					depEditText.setText(department);
					jobEditText.setText(title);
				} else {
					i2 = companyList.get(i).getType();

					int companyTypeIndex = indexOfValue(i2, organizationTypes);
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
		List<TaggedSyncItem> eventList = contact.getEvents();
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
		List<SingleValue> webList = contact.getWebsites();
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
		List<SimpleSyncItem> noteList = contact.getNotes();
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
		// Each group id joins groupIds and its title is appended to groupNames with a trailing
		// comma. Index i is read as the position of the id just added, which holds while groupIds
		// starts empty.
		List<VersionedSyncItem> groups = this.contact.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			VersionedSyncItem group = groups.get(i);
			groupIds.add((int) group.getGroupId());
			appendGroupTitle(context, (int) groupIds.get(i),
					groupNames);
		}

		String groupNameString = groupNames.toString();

		// Drops the trailing comma, e.g. "Work,Family," becomes "Work,Family".
		if (groupNameString.endsWith(",")) {
			groupNameString = groupNameString.substring(0,
					groupNameString.length() - 1);
		} 
		showGroupNames(groupNameString);

		// The steps below need a stored id; merged or parsed contacts with id 0 skip photo,
		// nickname, account and star.
		long contactID = contact.getContactId();
		// 设置头像
		if (contactID != 0) {
			// The photo is only shown from photoBytes, which at this point can come from restored
			// state.
			if (photoBytes != null) {
				Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoBytes,
						0, photoBytes.length);
				setPhotoBitmap(photoBitmap);

			}

			// nicknames
			List<String> nickNames = new ArrayList<String>();
			// Nicknames are read straight from the Data table, using the contact's id as the raw
			// contact id.
			Cursor cursor = contentResolver.query(
					ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
					"mimetype='vnd.android.cursor.item/nickname' and raw_contact_id=?",
					new String[] { String.valueOf(contact.getContactId()) },
					null);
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
			// Empty names and the listed local or phone-like account names show the generic phone
			// label.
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

			// In merge mode the star box is left unchecked.
			if (editMode != 0) {
				boolean favorites = contactAccessor.getContactStarred(
						(int) contact.getContactId());
				starredCheckBox.setChecked(favorites);
			}
		}

		LogUtils2.log("EditContactActivity", this.hashCode() + "buildEntriesForEdit->mContactChanged:" + contactChanged);
		// Extras are applied last so they add to the loaded entries.
		if (newExtras != null) {
			loadExtras(newExtras, null, null);
		}

	}

	private boolean hasItems(List<?> list) {
		return (list != null && !list.isEmpty());
	}

	/*
	 * 保留界面上已填写的条目，再追加联系人数据中的条目
	 */
	 private void rebuildEntriesFromContact(VCardContact contact, Bundle savedState) {
			
			// The contact's name is used only when the name field is blank.
			if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
				nameEditText.setText(contact.getStructuredName().getDisplayName());
				nameEditText.setSelection(contact.getStructuredName().getDisplayName().length());
			}
		
			// Typed phones are kept and compared without a +86 or 0086 prefix, and a contact phone
			// is added only if its stripped form is new. Example: a typed "+8612345" and a contact
			// phone "008612345" both reduce to "12345", so only the typed row remains.
			ArrayList<ContactDataField> needCacheEntries = new ArrayList<ContactDataField>();
			List<String> phones = new ArrayList<String>();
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
			// Phone rows with empty text are dropped here.
			phoneEntries.clear();
			phoneEntries.addAll(needCacheEntries);
			needCacheEntries.clear();
			List<ActivatableItem> phoneList = contact.getPhones();
			
			if (!(phoneList.size() == 0)) {
				for (int i = 0; i < phoneList.size(); i++) {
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
			// An empty phone section still gets one blank row.
			if (phoneEntries.size() == 0) {
				ContactDataField field = ContactDataField.newPhoneEntry(this, null, 0);
				phoneEntries.add(field);
			}
			phones.clear();

			getTypeLabels(this, "vnd.android.cursor.item/email_v2");
			List<NamedSyncItem> emailList = contact.getEmails();
			// Email rows with text are kept and every contact email is appended after them,
			// without comparing values.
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
			List<PostalAddress> postList = contact.getStructuredPostals();
			// Typed addresses with street or postcode text are collected first, then the contact's
			// addresses, and the list is replaced at the end.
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
					PostalAddress postalentry = postList.get(i);
					int type = postalentry.getType();
					String street = postalentry.getStreet();
					String city = postalentry.getCity();
					String region = postalentry.getRegion();
					String postcode = postalentry.getPostcode();
					String country = postalentry.getCountry();
					String label = postalentry.getLabel();
					
					// The contact's street, city, region, postcode and country are joined and
					// stripped of "null" as in buildEntriesForEdit; the address label goes into
					// data1.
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
			List<CompositeSyncItem> imList = contact.getIms();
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
			List<OrganizationInfo> organList = contact.getOrganizations();
			// Every organization of the contact becomes a row; the header company fields are left
			// as they are.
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
				ContactDataField field = ContactDataField.createCompanyEntry(this, null, indexOfValue(organList.get(i).getType(), organizationTypes), company,
						null, null, 0L, department, jobTitle);
				/*
				 * 添加其新增的isCloud属性
				 */
				field.isCloud = organList.get(i).isCloud();
				organizationEntries.add(field);
			}
			
			List<TaggedSyncItem> eventlist = contact.getEvents();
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

			List<SingleValue> weblist = contact.getWebsites();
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

			List<SimpleSyncItem> noteList = contact.getNotes(); 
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

			// Photo, nicknames, account and star apply only when the contact has an id; the photo
			// comes from photoBytes when set, otherwise from the contacts provider.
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
			if (savedState != null) {
				loadExtras(savedState, null, null);
			}
	}
	 
	 /**
	  * Appends every item of the contact to the current lists without dropping or comparing
	  * anything; loadExtras uses it for an enterprise contact. The first organization, when not
	  * primary, goes into the header fields instead.
	  */
	 private void populateEntriesFromContact(VCardContact contact, Bundle savedState) {
			
			if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
				nameEditText.setText(contact.getStructuredName().getDisplayName());
				nameEditText.setSelection(contact.getStructuredName().getDisplayName().length());
			}
			
			List<ActivatableItem> phoneList = contact.getPhones();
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
			List<NamedSyncItem> emailList = contact.getEmails();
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
			List<PostalAddress> postList = contact.getStructuredPostals();
			if (postList.size() != 0) {
				for (int i = 0; i < postList.size(); i++) {
					PostalAddress postalentry = postList.get(i);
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
			List<CompositeSyncItem> imList = contact.getIms();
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
			List<OrganizationInfo> organList = contact.getOrganizations();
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
						ContactDataField field = ContactDataField.createCompanyEntry(this, null, indexOfValue(organList.get(i).getType(), organizationTypes), company,
								null, null, 0L, department, jobTitle);
						/*
						 * 添加其新增的isCloud属性
						 */
						field.isCloud = organList.get(i).isCloud();
						organizationEntries.add(field);
					}
				}
			}
				
			List<TaggedSyncItem> eventlist = contact.getEvents();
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
			
			List<SingleValue> weblist = contact.getWebsites();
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
			
			List<SimpleSyncItem> noteList = contact.getNotes(); 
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
		// Example with phoneTypes {2,1,3,7,5,4,13}: type 7 returns 3, while an unknown code such
		// as 99 returns 6, so unknown codes take the last label.
		for (int i = 0; i < types.length; i++) {
			if (type == types[i]) {
				return i;
			}
		}
		return types.length - 1;
	}

	private void loadExtras(Bundle extras,Uri referenceUri,Uri referenceUri2){
		try{
			LogUtils2.debug("extras:*******", extras + "");

			CharSequence name;

			// Keys are the platform's Intents.Insert extras; each kind found adds a row and marks
			// the form changed.
			name = extras.getCharSequence(Intents.Insert.NAME);
			if (name != null && !TextUtils.isEmpty(name)) {
				LogUtils2.debug("name:*******", name + "");
				nameEditText.setText(name);
				contactChanged = true;
			}
			CharSequence pName = extras.getCharSequence(Intents.Insert.PHONETIC_NAME);
			if (!TextUtils.isEmpty(pName) && nameEdit != null) {
				nameEdit.setText(pName);
				contactChanged = true;
			}
			String enterpriseContact = null;
			enterpriseContact =extras.getString("EnterpriseContact");
			// An EnterpriseContact JSON string takes over: its contact is appended, views are
			// rebuilt and the method returns, skipping the postal, email, phone and IM keys. A
			// JSON parse failure falls through to them.
			if(!TextUtils.isEmpty(enterpriseContact)){
				try {
					populateEntriesFromContact(EnterpriseUtils.parseContact(new JSONObject(enterpriseContact)),null);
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

			// Postal text without a type defaults to the platform home type, position 0 of
			// postalTypes.
			if (!TextUtils.isEmpty(postalAddress) && postalAddressType == -1) {
				postalAddressType = StructuredPostal.TYPE_HOME;
			}
			if (postalAddressType != -1) {
				ContactDataField entry = ContactDataField.createPostalEntry(this,null, indexOfValue(postalAddressType, postalTypes),
						postalAddress.toString(), referenceUri2, 0, null);
				boolean isPrimary = extras.getBoolean(Intents.Insert.POSTAL_ISPRIMARY, false);
				entry.isPrimary = isPrimary;
				addressEntries.add(entry);
				contactChanged = true;
			}

			// Up to three emails and three phones are read from the primary, secondary and
			// tertiary keys; only the first of each kind has a primary-flag key.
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
				// decodeImProtocol gives a Number for a known protocol, used directly as both
				// label index and type, or a custom protocol name, stored as the label with type
				// -1.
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
	private void loadEmailExtra(Bundle extras,Uri referenceUri,String emailExtra,String emailType,String isPrimary){
		CharSequence emailAddress;
		String btnText = null;
		int emailAddressType = -1;

		emailAddress = extras.getCharSequence(emailExtra);
		// A String type is a custom label: it becomes the row label with type code 0, which
		// emailTypes lacks, so the row takes the last position, 3.
		if(extras.get(emailType) instanceof String){
			btnText = extras.getString(emailType);
			emailAddressType = 0;
		}else{
			emailAddressType = extras.getInt(emailType, -1);
		}
		// An address without a type defaults to the platform home type (1), position 1 in
		// emailTypes, and asks rebuildEntries for a blank email row.
		if (!TextUtils.isEmpty(emailAddress) && emailAddressType == -1) {
			emailAddressType = Email.TYPE_HOME;
			hasEmailEntry = true;
		}
		// With neither address nor type, no row is added.
		if (emailAddressType != -1) {
			ContactDataField entry = ContactDataField.createEmailEntry(this,btnText,indexOfValue(emailAddressType, emailTypes),emailAddress.toString(),referenceUri,0);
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
	private void loadPhoneExtra(Bundle extras,Uri uri,String phoneExtra,String phoneType,String isPrimary){
		CharSequence phoneNumber;
		String btnText = null;
		int phoneNumberType = -1;

		phoneNumber = extras.getCharSequence(phoneExtra);
		LogUtils2.debug("phoneNumber:*******",phoneNumber + "");
		// As with email, a String type becomes the row's custom label.
		if(extras.get(phoneType) instanceof String){
			btnText = extras.getString(phoneType);
			phoneNumberType = 0;
		}else{
			phoneNumberType = extras.getInt(phoneType, -1);
		}
		// A number without a type defaults to mobile.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumberType == -1) {
			phoneNumberType = Phone.TYPE_MOBILE;
		}
		if (phoneNumberType != -1) {
			// Every phone row from extras is created at type position 0, the mobile position of
			// phoneTypes, whatever type the extra carried.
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
			// The name is looked up in LogoCache by the exact number text and overwrites the name
			// field when found.
			LogoCache.ContactEntry entry = LogoCache.getInstance().getEntries().get(phoneNumber);
			if(entry != null && !TextUtils.isEmpty(entry.name)){
				nameEditText.setText(entry.name);
			}
		}
	}
	/**
	 * Rebuild all the entry sections from the current entry lists.
	 */
	private void rebuildEntryViews() {
		LinearLayout contentLayout = this.contentLayout;
		// All sections are built from scratch; createEntryView copies typed text back into each
		// entry before inflating, so input survives the rebuild.
		contentLayout.removeAllViews();

		// The last argument is the containerViews key and must match legacyIndexOfMimeType: phone
		// 0, email 1, IM 2, address 3, organization 4, event 5, nickname 6, website 7, note 8.
		// Sections appear in call order, so IM shows after nickname.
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
		// Counts rows not marked deleted; a section with none hides its header.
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
		// Each entry gets the activity back, because entries restored from a parcel have none and
		// bindLabelView uses it as touch listener.
		for (ContactDataField entry : entries) {
			entry.activity = this;  //给每个entry都设置Activity对象
			if (!entry.isDeleted) {
				dividerView.addView(createEntryView(entry));
				mimeType = entry.mimeType;
			}
		}
		// The section is registered before the spare row below is added, because addField looks
		// its parent up in containerViews.
		containerViews.put(type,dividerView);
		contentLayout.addView(dividerView);
		// Append one empty field to editable kinds that already have entries (edit mode 1)
		if (numNotDeleted > 0 && isEditableType(mimeType) && editMode == 1) {
			// numNotDeleted is checked first because mimeType stays null when no entry is live;
			// the spare row is added with changed false.
			addField(indexOfMimeType(mimeType),false,false);
		}
	}

	// Creates the view for an entry, choosing the layout by its mime type.
	private View createEntryView(final ContactDataField entry) {
		// Carry over the values shown in the entry's previous view.
		if(entry.view != null && entry.syncDataWithView){
			String entryValue = ((TextView)entry.view.findViewById(R.id.data)).getText().toString();
			TextView temp2 = (TextView)entry.view.findViewById(R.id.data1);
			TextView temp3 = (TextView)entry.view.findViewById(R.id.data2);
			// Only non-empty texts overwrite the entry, so an emptied field does not clear data
			// here.
			if(!TextUtils.isEmpty(entryValue)){
				entry.data = entryValue;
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
		// Organizations, addresses and notes have their own layouts; every other kind uses the
		// one-line entry layout.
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
		// The root view is tagged with its entry so entryFromView can find it from any child, such
		// as the delete button.
		entry.view = fieldView;
		fieldView.setTag(entry);
		entry.bindLabelView(this);

		final TextView dataField = (TextView) fieldView.findViewById(R.id.data);
		dataField.setHint(entry.hint);

		TextView temp2 = (TextView)fieldView.findViewById(R.id.data1);
		TextView temp3 = (TextView)fieldView.findViewById(R.id.data2);
		if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
			// The phone's primary flag rides on the data view's tag; saveContact reads it back for
			// the first non-blank phone.
			dataField.setInputType(InputType.TYPE_CLASS_PHONE);
			dataField.setTag(entry.isPrimary);
		}
		if(isOrganization){
			// Organization rows show department and title in data1 and data2; address rows show a
			// numeric postcode in data1.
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
		if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
			// Event dates are picked, not typed: focus or a click opens showDatePicker.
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
		// Text is only put into an empty view: synced entries show their data, the others go
		// through applyCustomField.
		if(dataField.length() == 0){
			if(entry.syncDataWithView){
				dataField.setText(entry.data);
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
		// The data field gets a FieldTextWatcher, data1 an OrganizationTextWatcher and data2 the
		// activity itself, so any edit marks the form changed.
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
		// Cloud rows are read-only: fields disabled, cloud icon shown, no delete button. A cloud
		// row at type position 1 gets a set label, one for organizations and another for every
		// other kind.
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
			// Local rows show a delete button; its click reaches onClick, which removes the row.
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
	private void showDatePicker(final TextView dataField,final ContactDataField entry){
		String date = entry.data;
		String[] dates = null;
		// Stored dates read as year-month-day. Example "2001-3-15" opens at year 2001, month index
		// 2, day 15; missing or unparsable parts keep the defaults 1990, January and 1, so "2001"
		// alone opens at January 1, 2001.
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
				// The chosen date is written without zero padding, so 5 March 2001 becomes
				// "2001-3-5", into both the view and the entry.
				String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				dataField.setText(date);
				entry.data = date;
			}}, year, monthInYear, dayInMonth);
	/*
         * Make the min date to minimum 1901/01/01 and  max date to maximum 2100/12/31
         */
		try {
			Calendar mincalendar = Calendar.getInstance();
			mincalendar.set(1901,0,1,00,00,00);
			dlg.getDatePicker().setMinDate(mincalendar.getTimeInMillis());
			Calendar calendar = Calendar.getInstance();
			calendar.set(2100,11,31,00,00,00);
			dlg.getDatePicker().setMaxDate(calendar.getTimeInMillis());

			// show sits in the same try as the date limits, so a failure while setting them means
			// no dialog appears.
			dlg.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	private void cancelPendingTask(){
		// Interrupts a lookup still running; finished lookups are left alone.
		if(pendingLookup != null && !pendingLookup.isDone()){
			pendingLookup.cancel(true);
		}
	}

	private boolean isEditableType(String mimeType){
		// Kinds whose sections keep one spare empty row; organizations, addresses and notes are
		// not among them.
		return mimeType.equals(Phone.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Email.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Event.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Nickname.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Im.CONTENT_ITEM_TYPE) ||
				mimeType.equals(Website.CONTENT_ITEM_TYPE);
	}

	private ArrayList<ContactDataField> entriesForType(String mimeType){
		// Maps a MIME type to its entry list; unknown types return null.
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

	/**
	 * Reached only for entries not synced with their view; a ringtone column shows the ringtone's
	 * title.
	 */
	private void applyCustomField(final ContactDataField entry) {
		// Custom Ringtone
		if (matchesField(entry, ContactsContract.RawContacts.CUSTOM_RINGTONE)) {
			showRingtoneTitle(entry);
		}
		// Send To Voicemail
		else if (matchesField(entry, ContactsContract.RawContacts.SEND_TO_VOICEMAIL) && entry.data != null) {
			Integer.valueOf(entry.data);
		}
	}

	private static boolean matchesField(ContactDataField entry, String field) {
		return entry != null && entry.column != null && entry.column.equals(field);
	}


	private void showRingtoneTitle(ContactDataField entry){
		// A null ringtone shows the default label; a URI that does not resolve leaves the field
		// untouched.
		if(entry.data == null){
			setEntryText(entry, getString(R.string.default_ringtone));
		}else{
			Ringtone ringTone = RingtoneManager.getRingtone(this, Uri.parse(entry.data));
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
	private ContactDataField entryFromView(View view){
		// Walks from the view up through its parents to the first view tagged with a
		// ContactDataField; reaching a parent that is not a View returns null.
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

	private void deleteRemovedIds(){
		// The ids are raw contact ids collected by LoadContactTask2; the one now edited is
		// filtered out so the saved contact is kept.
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
	 * Opens the detail screen for detailContact's id, then finishes so that going back does not
	 * return to the editor.
	 */
	private void openContactDetail(ContactItem2 contactItem2) {
		Intent intent = new Intent();
		intent.setClass(EditContactActivity.this, ContactDetailActivity.class);
		intent.putExtra("_id", (int) detailContact.getId());
		startActivity(intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		LogUtils2.debug("EditContactActivity", this.hashCode() + "onBackPressed->mContactChanged:" + contactChanged);
		// Unchanged forms close at once; otherwise showCancelDialog asks before discarding.
		if(!contactChanged && !photoChanged)
			finish();
		else
			showCancelDialog();
	}

    private void showCancelDialog(){
        HintsDialog dialog = new HintsDialog(context, getString(R.string.cozyNotice), getString(R.string.giveUpThisEdit));

        // Only the positive button finishes; cancelling keeps the form open.
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

                finish();
            }
        }, R.string.ok, R.string.cancel);

        dialog.show();
    }

    /**
     * A defaultMood of 0 shows the general message and any other value shows the phone message.
     * Only the positive button runs the task for id; the negative one does nothing.
     */
    private void confirmSave(final int id){
        HintsDialog dialog = null;

        if (defaultMood == 0) {
            dialog = new HintsDialog(context, getString(R.string.contactPromptTitle), getString(R.string.contactPromptContent));
        } else {
            dialog = new HintsDialog(context, getString(R.string.contactPromptTitle), getString(R.string.contactPhonePromptContent));
        }

        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

                new LoadContactTask2(id).executeOnMainExecutor();
            }
        }, new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {

            }
        }, R.string.ok, R.string.cancel);

        dialog.show();
    }

    private void saveContact() {
        // Runs first so a raw contact deleted elsewhere is noticed; SaveContactTask, not this
        // method, acts on the flag.
        checkRawContactExists();

        //首先将联系人数据装入ContactData
        String name = nameEditText.getText().toString().trim();
        // An empty trimmed name stops the save before anything is written.
        if (name.length() == 0) {
            nameEmpty = true;
            return;
        } else {
            nameEmpty = false;
        }

        VCardContact contactData = new VCardContact();
        // contactId2 is 0 for a new contact; the update path below sets the id again.
        contactData.setContactId(contactId2);
        contactData.getStructuredName().setValue(name);

        boolean primary = false;
        boolean hasPhoneNumber = false;

        // Cloud entries and blank phones are skipped. Only the first non-blank phone takes its
        // primary flag from the view tag; later phones keep the ActivatableItem default.
        for (int i = 0; i < phoneEntries.size(); i++) {
            ContactDataField entry = phoneEntries.get(i);
            if (entry.isCloud)
                continue;
            ActivatableItem phone = new ActivatableItem();
            String value = ((EditText) entry.view.findViewById(R.id.data)).getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                // entry.type is a position, translated back to a platform code: position 0 of
                // phoneTypes is 2 (mobile), 1 is 1 (home), 2 is 3 (work).
                phone.setType(phoneTypes[entry.type]);
                phone.setValue(value);

                if (!primary) {
                    boolean isa = (Boolean)(entry.view.findViewById(R.id.data).getTag());
                    phone.setPrimary(isa);
                    primary = true;
                }

                contactData.getPhones().add(phone);
                hasPhoneNumber = true;
            }
        }

        // Each non-cloud email row is added with its type code and current text, whether or not
        // the text is empty.
        for (int i = 0; i < emailEntries.size(); i++) {
            ContactDataField entry = emailEntries.get(i);
            if (entry.isCloud)
                continue;
            NamedSyncItem email = new NamedSyncItem();
            email.setType(emailTypes[entry.type]);
            email.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getEmails().add(email);
        }

        for (int i = 0; i < addressEntries.size(); i++) {
            ContactDataField entry = addressEntries.get(i);
            if (entry.isCloud)
                continue;
            // The street comes from data and the postcode from data1 of the address layout.
            PostalAddress address = new PostalAddress();
            address.setType(postalTypes[entry.type]);
            address.setStreet(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            address.setPostalCode(((EditText) entry.view.findViewById(R.id.data1)).getText().toString());
            if(!TextUtils.isEmpty(address.getStreet()) || !TextUtils.isEmpty(address.getValue())) {
                contactData.getStructuredPostals().add(address);
            }
        }

        // The header company, department and title go in first, ahead of the per-entry
        // organizations, and use organizationTypes[0].
        addOrganizationFromFields(contactData);
        for (int i = 0; i < organizationEntries.size(); i++) {
            ContactDataField entry = organizationEntries.get(i);
            if (entry.isCloud)
                continue;
            // Extra organization rows keep their own type code from organizationTypes.
            OrganizationInfo src = new OrganizationInfo();
            src.setType(organizationTypes[entry.type]);
            src.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            src.setDepartment(((EditText) entry.view.findViewById(R.id.data1)).getText().toString());
            src.setTitle(((EditText) entry.view.findViewById(R.id.data2)).getText().toString());
            contactData.getOrganizations().add(src);
        }

        for (int i = 0; i < eventEntries.size(); i++) {
            ContactDataField entry = eventEntries.get(i);
            if (entry.isCloud)
                continue;
            TaggedSyncItem src = new TaggedSyncItem();
            src.setType(eventTypes[entry.type]);
            src.setValue(((EditText)entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getEvents().add(src);
        }

        for (int i = 0; i < imEntries.size(); i++) {
            ContactDataField entry = imEntries.get(i);
            if (entry.isCloud)
                continue;
            CompositeSyncItem im = new CompositeSyncItem();
            im.setProtocol(imTypes[entry.type]);
            im.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getIms().add(im);
        }

        for (int i = 0; i < websiteEntries.size(); i++) {
            ContactDataField entry = websiteEntries.get(i);
            if (entry.isCloud)
                continue;
            SingleValue website = new SingleValue();
            website.setType(websiteTypes[entry.type]);
            website.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            contactData.getWebsites().add(website);
        }

        for (int i = 0; i < noteEntries.size(); i++) {
            ContactDataField entry = noteEntries.get(i);
            if (entry.isCloud)
                continue;
            SimpleSyncItem note = new SimpleSyncItem();
            note.setValue(((EditText) entry.view.findViewById(R.id.data)).getText().toString());
            // Every note text is also handed to CustomNoteManager, whose list is saved once after
            // the loop.
            CustomNoteManager.getInstance(context).addNote(note.getValue());
            contactData.getNotes().add(note);
        }
        
        CustomNoteManager.getInstance(context).saveCustomNoteList();

        // Memberships are written from groupIds, built while loading and replaced by the group
        // picker's result.
        if(groupIds != null) {
            for(int i = 0;i<groupIds.size();i++){
                VersionedSyncItem groupEntry = new VersionedSyncItem();
                groupEntry.setGroupId(groupIds.get(i));
                contactData.getGroups().add(groupEntry);
            }
        }

        // A selected call-show picture is saved as its id string; -1 saves none.
        if(callShowId != -1){
            ContactSyncItem callShowEntry = new ContactSyncItem();
            callShowEntry.setValue(String.valueOf(callShowId));
            contactData.getComingCallShow().add(callShowEntry);
        }

        //  save or update here
        long rawContactId = 0l;
        // Modes 0 and 2 insert a new contact; any other mode updates contactId2.
        if (this.editMode == 2 || this.editMode == 0) {
            BatchOperation uriCollector = new BatchOperation(context, contentResolver);
            ContactWriter.writeContactWithMode(context, contactData, uriCollector, 1);

            try {
                // The batch returns the URIs it created. With none, the save is marked failed and
                // returns, skipping photo, nickname, account, star, ringtone and the result
                // intent.
                List<Uri> uris = uriCollector.execute();

                LogUtils.info("LOGIN", "uris 1=" + uris.size());

                if(uris.size() <= 0){
                    saveSucceeded = false;
                    return;
                }

                // The raw contact id comes from a URI matching raw_contacts/#; with several
                // matches the last wins, with none it stays 0.
                for (Uri uri : uris) {
                    if (URI_MATCHER != null && URI_MATCHER.match(uri) == 0) {
                        rawContactId = ContentUris.parseId(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The new raw contact id is registered with ContactKeys, as "0" when no raw contact
            // URI was found.
            ContactKeys.addKey(String.valueOf(rawContactId));
        }else {
            try {
                BatchOperation uriCollector = new BatchOperation(context, contentResolver);
                contactData.setContactId(contactId2);
                ContactWriter.replaceContactWithMode(context, contactData, uriCollector, 1);
                List<Uri> uris = uriCollector.execute();
                LogUtils.info("LOGIN", "uris=" + uris.toString());

                // The update counts as failed when the URI list prints as [] or [null], or when
                // writing throws.
                if (uris.toString().equals("[null]") || uris.toString().equals("[]")) {
                    saveSucceeded = false;
                }
                LogUtils.info("LOGIN", "uris=" + uris.size());
            } catch (Exception e) {
                e.printStackTrace();
                saveSucceeded = false;
            }
            // The steps below target the edited raw contact.
            rawContactId = contactId2;

            LogUtils.info("ID", contactData.getContactId() + "");
        }

        // The photo is rewritten only when it changed; a removed photo writes a row whose image is
        // null.
        if (photoChanged) {
            savePhoto(rawContactId);
        }

        // Only the first nickname row is saved, and only when it is not a cloud row; it is
        // inserted as a new Data row for the raw contact.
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
        // A new AccountInfo supplies the account; when its name is not empty, the raw contact's
        // account type and name are overwritten with it.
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

        // The star update's row count becomes changeCount; a count of 0 is what SaveContactTask
        // treats as a write it could not perform.
        changeCount = contactAccessor.updateContactStarred((int) rawContactId, starredCheckBox.isChecked() ? 1 : 0);

        if (accountName == null ? originalRingtoneUri != null : !accountName.equals(originalRingtoneUri)) {
            RingToneUtils.saveRingToneData(accountName, (int) rawContactId, contactId);
            originalRingtoneUri = accountName;
        }

        // Reuses the launching intent. The RAW_CONTACT_ID extra is contactId2, not the id
        // produced by an insert.
        try {
            Intent intent = getIntent();
            intent.putExtra("_address", name);
            intent.putExtra("hasPhoneNumber", hasPhoneNumber);
            intent.putExtra(Data.RAW_CONTACT_ID, contactId2);
            LogUtils.debug("zyu", "Result_ok");
            setResult(Activity.RESULT_OK, intent);
            // The contacts observer is triggered at once so lists refresh without waiting.
            ContactsObserver.getInstance().triggerImmediate();

            // The summary record is cached only after a successful save, and merge saves also
            // store it under the new raw contact id.
            detailContact = new ContactRecord2();
            detailContact.setContactId((long) contactId);
            detailContact.setRawContactId(rawContactId);
            detailContact.setName(name);
            ContactIdentity ci = ContactIdentity.of(detailContact.getName());
            detailContact.setIdentity(ci);
            detailContact.setPhones(contactData.getPhones());
            // When the record has no number yet, the first saved phone becomes its number.
            if (TextUtils.isEmpty(detailContact.getNumber())&&detailContact.getPhoneCount()>0){
                detailContact.setNumber(detailContact.getPhone(0).getValue());
            }
            detailContact.setStarred(starredCheckBox.isChecked() ? 1 : 0);
            detailContact.setAccountType("ACCOUNT_MOBILE_CONTACT");

            if (saveSucceeded) {
                ContactManager.getInstance().put(detailContact);
                if (editMode == 0) {
                    ContactMergeHelper.putMergedCache(String.valueOf(rawContactId), (ContactRecord2) detailContact);
                }
            }

            // The phones are also handed to ICloudContactManager for background sync, on failed as
            // well as successful writes that reach this point.
            ICloudContactManager.syncPhonesInBackground(context,contactData);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

    }

    private void addOrganizationFromFields(VCardContact contactData2) {
        String company = companyEditText.getText().toString();
        String department = depEditText.getText().toString();
        String title = jobEditText.getText().toString();
        // Untrimmed text is stored, while hasOrganizationFields decides on trimmed text.
        if (hasOrganizationFields()) {
            OrganizationInfo organizationEntry = new OrganizationInfo();
            organizationEntry.setType(organizationTypes[0]);
            organizationEntry.setValue(company);
            organizationEntry.setDepartment(department);
            organizationEntry.setTitle(title);
            contactData2.getOrganizations().add(organizationEntry);
        }
    }

    private boolean hasOrganizationFields(){
        String company = companyEditText.getText().toString().trim();
        String department = depEditText.getText().toString().trim();
        String title = jobEditText.getText().toString();
        // Only company or department count: with both blank and a title filled, no header
        // organization is added.
        return !TextUtils.isEmpty(company) || !TextUtils.isEmpty(department);
    }

    private void checkRawContactExists() {
        rawContactDeleted = false;
        // Queried only after an observer reported a change and for an existing raw contact. Zero
        // rows, or a failure while reading the cursor, mark it deleted; a null cursor or a failed
        // query leaves it not deleted.
        if (this.groupsChanged && contactId2 != 0) {
            try {
                Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, " _id =? ", new String[]{String.valueOf(contactId2)}, null);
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

    private void savePhoto(long rawContactId) {
        ContentValues imEntryValues = new ContentValues();
        imEntryValues.put(Photo.RAW_CONTACT_ID, rawContactId);
        imEntryValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        imEntryValues.put(Photo.PHOTO, photoBytes);
        String[] selectionArgs = new String[]{String.valueOf(rawContactId)};
        try {
            // Existing photo rows of the raw contact are deleted before the new one is inserted,
            // so one photo row remains; errors are ignored.
            getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? and mimetype='vnd.android.cursor.item/photo'", selectionArgs);
            getContentResolver().insert(Data.CONTENT_URI, imEntryValues);
            imEntryValues.clear();
        } catch (Exception e) {
        }
        // photoBytes is consumed here, and the cached photo for the raw contact is invalidated so
        // lists load the new one.
        photoBytes = null;
        ContactLoader.getInstance().invalidate(rawContactId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_contact_header_icon:
            case R.id.edit_contact_header_icon_layout:
                // The header opens a privacy notice and then asks for storage. Granted storage
                // opens the photo menu; refused storage requests the camera under code 2002,
                // handled in onRequestPermissionsResult.
                PrivacyNotice.show(EditContactActivity.this, "contact_detail_head", "\u548c\u901a\u8baf\u5f55\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u7528\u4e8e\u8bbe\u7f6e\u8054\u7cfb\u4eba\u5934\u50cf\u3002", new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {

                        PermissionUtils.requestPermissions(EditContactActivity.this, new String[]{
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                        }, new PermissionUtils.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isAllowed) {
                                if (isAllowed) {
                                    //编辑联系人头像
                                    EventTracker.onEvent(context, "contactListScreen_new_avatar");
                                    pickPhotoSource();
                                } else {
                                    com.zentezo.permission.PermissionUtils.requestPermissions(EditContactActivity.this, new String[]{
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
                // The tag tells whether the strip is expanded; collapsing shrinks the scroll view
                // to 1 dp and hides the container.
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
                // The delete button's row is found through its tagged ancestor.
                ContactDataField field = entryFromView(view);
                if (field != null) {
                    removeField(field);
                }
                break;
        }

    }

    private void pickPhotoSource() {
        // Creates the DCIM folder and names temp.jpg as crop target before either menu can start a
        // picker; a contact with a photo gets the menu with removal and camera.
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
     * Maps a MIME type to addField's ids: phone 0, email 1, address 2, organization 3, event 4,
     * nickname 5, IM 6, website 7, note 8, and -1 otherwise. These differ from the section keys of
     * legacyIndexOfMimeType, so the two cannot be swapped.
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
     * Maps a MIME type to the containerViews key used by rebuildEntryViews: phone 0, email 1, IM
     * 2, address 3, organization 4, event 5, nickname 6, website 7, note 8, and -1 otherwise.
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
        // Request 5. The current groupIds are passed so the picker starts from them, and
        // onActivityResult replaces them with the result; in edit mode the contact's groups are
        // cached first.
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
        // Opens the ringtone picker at the current ringtone under request 3023; the result lands
        // in accountName.
        startActivityForResult(
                RingToneUtils.createPickRingToneIntent(accountName), 3023);
    }

    void showDialog(Dialog dialog) {
        trackDialog(dialog);
        dialog.show();
    }

    private void trackDialog(Dialog dialog) {
        // Synchronised on the list itself.
        synchronized (dialogs) {
            dialogs.add(dialog);
        }
    }

    private Dialog buildPhotoPickerMenu() {
        String[] items = {
                getString(R.string.pickPhoto),
        };
        helper = new ContextAdapter(context, items);
        helper.setNoIcon(true);
        contextMenu = new ContextMenuDialog(context, helper,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // API 24 and above use ImageCropUtils' picker under request 160, which
                        // leads to a crop; older platforms use the gallery intent with built-in
                        // crop.
                        if (position == 0) {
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
        // Two listed models get no camera item, so position 1 means gallery on them and camera on
        // others.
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
        helper = new ContextAdapter(context, items);
        helper.setNoIcon(true);
        contextMenu = new ContextMenuDialog(context, helper,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 removes the photo, 1 takes or picks one as set above, 2 picks
                        // from the gallery.
                        switch (position) {
                            case 0:
                                resetPhoto();
                                break;
                            case 1:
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


    protected void resetPhoto() {
        // Shows the placeholder and sets both flags, so saveContact's photo step replaces the
        // stored photo with an empty row.
        photoContainer.setBackgroundResource(R.drawable.edit_contact_head_icon);
        headIcon.setVisibility(View.GONE);
        photoBytes = null;
        hasPhoto = false;
        photoChanged = true;
        contactChanged = true;
    }

    protected void openCamera() {
        // The camera writes to external storage, so without an SD card no capture starts.
        if (!AppUtils.isSdCardAvailable()) {
            BaseToast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        PermissionRequester.create(context)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestPermissions(new PermissionCallback() {
                    @Override
                    public void onDenied(String[] permissions) {
                        BaseToast.makeText(context, "请允许权限后重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAllGranted() {
                        try {
                            photoSet = true;
                            // The capture file is created first so buildCaptureIntent finds it and
                            // passes it as output; the result arrives as request 3024.
                            photoFile = File.createTempFile(createImageFileName(), ".jpg", ICLOUD_DIR);
                            Intent intent = buildCaptureIntent(photoFile);
                            startActivityForResult(intent, 3024);
                        } catch (Exception e) {
                            BaseToast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    private String createImageFileName() {
        Date time = new Date(System.currentTimeMillis());
        // Gives IMG_ followed by date and time digits; createTempFile then adds its own random
        // part and the .jpg suffix.
        SimpleDateFormat timeFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return timeFormat.format(time);
    }

    public Intent buildCaptureIntent(File destinationFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The output extra is set only for an existing file; API 24 and above share it through the
        // FileProvider, older versions pass a file URI.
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
        PermissionUtils.requestPermissions(this, PermissionUtils.storagePermissions, new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    try {
                        photoSet = false;
                        // Two listed models use ImageCropUtils' picker (request 160); the others
                        // use the gallery intent with built-in crop under request 3021.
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
                    PermissionUtils.showPermissionTip("存储", "修改头像");
                }
            }
        });
    }

    public Intent buildGalleryIntent() {
        Intent intent;
        // Three listed models get ACTION_PICK on the internal images table; the others get an
        // image GET_CONTENT request.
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
        // Asks the picker to crop a 1:1 square to 92 by 92 pixels and write a JPEG into
        // tempPhotoFile rather than return the bitmap; request 3021 decodes that file.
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

    /**
     * fieldId follows indexOfMimeType's numbering, with 9 showing the group row and 10 the
     * ringtone row; other values do nothing. New rows take the first free type position from
     * nextFreeSlot.
     */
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
                // Only one nickname row exists: asking again reuses it and only moves focus to it.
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
            // The row joins the section found by legacyIndexOfMimeType; without that section
            // nothing is shown, although the entry is already in its list.
            ViewGroup containerView = containerViews.get(legacyIndexOfMimeType(entry.mimeType));
            if (containerView == null) {
                return;
            }
            View view = createEntryView(entry);
            containerView.addView(view);
            // contactChanged takes the value of changed: false for the spare row addSection adds,
            // true for rows added by the user or the watchers.
            contactChanged = changed;
        }
        View dataField = entry.view.findViewById(R.id.data);

        // Focus requests scroll to the top and open the keyboard on the new row's data field.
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

    private void removeField(ContactDataField entry) {
        // Removes the entry from its list and its view from the section keyed by
        // legacyIndexOfMimeType; the entry's view must be set.
        contactChanged = true;
        entriesForType(entry.mimeType).remove(entry);
        containerViews.get(legacyIndexOfMimeType(entry.mimeType))
                .removeView(entry.view);
    }

    private boolean hasBirthdayEvent() {
        for (int i = 0; i < eventEntries.size(); i++) {
            ContactDataField field = eventEntries.get(i);
            // Code 3 is the platform birthday event type, position 0 of eventTypes; every live
            // event row counts, including the one being relabelled.
            if (eventTypes[field.type] == 3 && !field.isDeleted) {
                return true;
            }
        }
        return false;
    }

    // First slot not taken by a live entry, else the last slot
    private int nextFreeSlot(ArrayList<ContactDataField> entries, int[] defaultTo) {
        // Example: live phone rows at positions 0 and 2 make 1 the answer; with all seven
        // positions taken, position 6 is returned again.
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

    public static String[] getTypeLabels(Context context, String mimeType) {
        Resources resources = context.getResources();
        // Label arrays indexed by the same positions as the matching types tables; bindLabelView
        // reads labels[type]. Unknown kinds return null.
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
        // Shared by the name, company, department and title fields and the data2 field of rows.
        // Any edit marks the form changed; while name, company or department has focus, non-empty
        // text cancels the previous lookup, closes the popup and submits a new one, while empty
        // text only closes the popup.
        contactChanged = true;
        if (nameEditText.hasFocus()) {
            if (s.length() > 0) {
                cancelPendingTask();
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
                // Name lookups search contacts by name; company and department lookups search the
                // enterprise dictionary.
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

    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        ContentResolver cr = getContentResolver();
        try {
            // A missing file returns null so the caller can try the next source.
            bitmap = BitmapFactory.decodeStream(cr.
                    openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for every request.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 5: // group selection
			try {
				contactChanged  = true;
				if (groupIds != null) {
					groupIds.clear();
				}
				// The picker's list replaces groupIds, so saveContact writes exactly the picked
				// groups; an empty or missing list shows the ungrouped label.
				groupIds = data.getIntegerArrayListExtra("GROUP_IDS_KEY");
				
				if (groupIds == null || groupIds.isEmpty()) {
					groupLabel.setText("未分组");
					break;
				}
				
				StringBuffer sb = new StringBuffer();
				for (int index = 0; index < groupIds.size(); index++) {
                    appendGroupTitle(context, groupIds.get(index), sb);
				}
				// The joined titles end in a comma, which is cut off: "Work,Family," shows as
				// "Work,Family".
				if (sb.toString().length() > 0 && sb.toString().lastIndexOf(
						",") == sb.toString().length() - 1) {
					groupLabel.setText(sb.toString().substring(0,
							sb.toString().length() - 1));
					LogUtils.log("sb.tostring()", sb.toString());
					LogUtils.log(
							"sb.toString().substring(0,sb.toString().length() - 1)",
							sb.toString().substring(0,
									sb.toString().length() - 1));
				} else {
					groupLabel.setText(sb.toString());
				}
			} catch (Exception e) {

			}
			break;
		case 3023: // ringtone picked
			try {
				contactChanged  = true;
				Uri ringtoneUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// RingToneUtils turns the picked URI into the string saveContact compares with
				// originalRingtoneUri; a null URI shows the default label.
				accountName = RingToneUtils.getPickedRingTone(ringtoneUri);
				if (ringtoneUri != null) {
					Ringtone ringtone = RingToneUtils.getRingTone(
							context, ringtoneUri);
					LogUtils.log("ringtone name:****",
							ringtone.getTitle(context));
					ringtoneLabel.setText(ringtone.getTitle(context));
				} else {
					ringtoneLabel.setText(defaultRing);
				}
			} catch (Exception e) {

			}
			break;
		case 11001: // call show selected
			try {
				// A missing extra gives -1, no picture; the bar's background and label follow the
				// new id.
				callShowId = data.getIntExtra("callshow", -1);
				if(callShowLayout2 != null)
				callShowLayout2.setBackground(new BitmapDrawable(
			             ImageLoader.getInstance().loadImageSync("drawable://"+ CloudCardBgUtils
			     				.getCallWinBgRes(callShowId))));
			
				refreshCallShowLabel();
			
			} catch (Exception e) {

			}
			break;
		case 160: // local photo picked, crop it
			try {
				if (ContactDetailActivity.isSdCardMounted()) {
					if (PermissionUtils.hasPermissions(App.getAppContext(),
							PermissionUtils.storagePermissions)) {
						// The crop target is crop_photo.jpg on external storage. The picked
						// image's path is resolved and, on API 24 and above, shared through the
						// FileProvider before a 92 by 92 crop under request 162.
						cropUri = Uri.fromFile(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/crop_photo.jpg"));
						Uri uri = Uri.parse(ImageCropUtils.getPath(this,
								data.getData()));
						if(Build.VERSION.SDK_INT >= 24){
							uri = FileProvider.getUriForFile(this, "com.chinamobile.contacts.im.fileprovider", new File(uri.getPath()));
						}
						ImageCropUtils.startCrop(this, uri, cropUri, 1,
								1, 92, 92, 162);
					} else {
						BaseToast.makeText(this, "请先允许存储权限", Toast.LENGTH_LONG).show();
					}
				} else {
					BaseToast.makeText(this, "设备没有SD卡！",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			}
			break;
		case 162: // cropped photo
			try {
				// Only a decodable crop result replaces the photo and marks the form changed.
				Bitmap bitmap = ImageCropUtils.decodeUriAsBitmap(cropUri, this);
				if (bitmap != null) {
					photoChanged = true;
					contactChanged = true;
					setPhotoBitmap(bitmap);
				}
			} catch (Exception e) {
				
			}
			break;
		case 3021: // crop of a taken photo
			try {
				if (data != null) {
					EventTracker.onEvent(context, "contactCreate_set_headPhoto_success");
					// The cropped file is tried first, then a bitmap in the data extra, then the
					// data URI decoded at 92 by 92. The photo is marked changed even when all
					// three fail, and the placeholder shows then.
					Bitmap bitmap = decodeBitmap(Uri.fromFile(tempPhotoFile));
					if (bitmap == null) {
						bitmap = data.getParcelableExtra("data");
					}
					if (bitmap == null && data.getData() != null) {
						bitmap = MessageUtils.getMmsImage(
								data.getData(), EditContactActivity.this, true, 92, 92);
					}
					photoChanged = true;
					contactChanged = true;
					setPhotoBitmap(bitmap);
					LogUtils.log("EditContactActivity", hashCode() + "setPhotoBitmap->mContactChanged = true");
				}
			} catch (Exception e) {

			}
			break;
		case 3024: // photo taken
			try {
				EventTracker.onEvent(context, "contactCreate_set_headPhoto_success");
				// When the camera did not write photoFile, its thumbnail from the data extra is
				// saved there; the file is then cropped under request 3021.
				if (!photoFile.exists()) {
					ImageCropUtils.saveBitmap((Bitmap) data.getExtras().get(
							"data"), photoFile);
				}
				cropPhoto(photoFile);
			} catch (Exception e) {

			}
			break;
		}
	}

	void refreshCallShowLabel() {
		if (callShowLabel != null) {
			int id = this.callShowId;
			// -1 shows the first label; callShowId has to lie between -1 and 4 to index moodNames.
			int index = id != -1 ? id : 0;
			callShowLabel.setText(moodNames[index]);
		}
	}

	public void setPhotoBitmap(Bitmap bitmap) {

		// A null bitmap shows the placeholder and leaves photoBytes and hasPhoto unchanged.
		if (bitmap == null) {
			photoContainer.setBackgroundResource(R.drawable.edit_contact_head_icon);
			headIcon.setVisibility(View.GONE);
			return;
		}

		photoContainer.setBackgroundResource(R.drawable.icon_border2);
		headIcon.setVisibility(View.VISIBLE);

		final int photoSize = bitmap.getWidth();
		final int photoHeight = bitmap.getHeight();
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// The bitmap is kept as lossless PNG bytes for saving, while the header shows a round
			// copy.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			photoBytes = os.toByteArray();
			os.flush();
			os.close();
			headIcon.setImageBitmap(AppUtils.toRoundBitmap(bitmap,
					true));
			hasPhoto = true;
		} catch (IOException ioe) {
			LogUtils.e("EditContactActivity", "Unable to serialize photo: " + ioe.toString());
		}

	}

	private void cropPhoto(File file) {
		try {
			// The media scanner is told about the file before the crop activity is asked to open
			// it.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { null }, null);
			
			Intent intent = buildCropIntent(Uri.fromFile(file));
			startActivityForResult(intent, 3021);
		} catch (Exception e) {
			LogUtils.errorWithCause("EditContactActivity", "Cannot crop image", e);
		}
	}

	public Intent buildCropIntent(Uri data) {

		Intent localIntent = new Intent("com.android.camera.action.CROP");
			try {
				// cropFile is taken from the file URI; a URI that fails to parse leaves it as
				// before.
				cropFile = new File(new URI(data.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		// API 23 and below pass the file URI; later versions share cropFile through the
		// FileProvider with read permission.
		if (Build.VERSION.SDK_INT <= 23) {
			localIntent.setDataAndType(data, "image/*");
		} else {
			data = FileProvider.getUriForFile(this, "com.chinamobile.contacts.im.fileprovider", cropFile);
			localIntent.setDataAndType(data, "image/*");
			localIntent.putExtra("noFaceDetection", true);
			localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		localIntent.putExtra("crop", "true");
		localIntent.putExtra("aspectX", 1);
		localIntent.putExtra("aspectY", 1);
		localIntent.putExtra("outputX", 92);
		localIntent.putExtra("outputY", 92);

		localIntent.putExtra("return-data", false);
		// The crop output goes to tempPhotoFile, the file request 3021 decodes first.
		localIntent.putExtra("output", Uri.fromFile(tempPhotoFile));

		localIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		localIntent.putExtra("noFaceDetection", true);
		return localIntent;

	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// DOWN is passed on so scrolling and clicks still work; the handlers below act on UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			event.getY();
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.edit_contact_callshow_layout: {
				// An existing contact opens the call-show editor on its raw contact URI; a new one
				// passes name, organization, first phone and the current id instead.
				if (null != contact
						&& !Intent.ACTION_INSERT.equals(getIntent()
								.getAction())) {
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.RawContacts.CONTENT_URI, contact.getContactId());
					Intent intent = new Intent(this.context,
							EditCallShowActivity.class);
					intent.setAction(Intent.ACTION_EDIT);
					intent.setData(uri);
					intent.putExtra("EDIT_DATA", true);
					intent.setClass(this.context, EditCallShowActivity.class);
					startActivityForResult(intent, 11001);
				} else {
					String phoneNumber = "";
					if (phoneEntries.size() > 0) {
						EditText phone = (EditText) phoneEntries.get(0).view
								.findViewById(R.id.data);
						if (!TextUtils.isEmpty(phone.getText().toString()
								.trim())) {
							phoneNumber = phone.getText().toString().trim();
						}
					}

					Intent intent = new Intent(this.context,
							EditCallShowActivity.class);
					intent.putExtra("name", nameEditText.getText()
							.toString());
					// Organization text is the company, a space, then department and title with
					// nothing between them: "A", "B" and "C" give "A BC".
					intent.putExtra("Org",
							companyEditText.getText() + " "
									+ depEditText.getText()
									+ jobEditText.getText());
					intent.putExtra("phone", phoneNumber);
					intent.putExtra("CallShowValue", callShowId);
					intent.setClass(this.context, EditCallShowActivity.class);
					startActivityForResult(intent, 11001);
				}
				break;
			}
			case R.id.edit_contact_group_layout:
				startGroupSelection();
				break;
			case R.id.edit_contact_ringtone_layout:
				startAccountRequest();
				break;
			case R.id.label_layout: {
				ContactDataField field = entryFromView(v);
				if (field != null) {
					String[] labels = getTypeLabels(this, field.mimeType);
					// A kind with a single label has nothing to choose, so no menu opens.
					if (labels.length == 1) {
						return false;
					}
					LabelItemClickListener listener = new LabelItemClickListener(
							field, labels);
					helper = new ContextAdapter(context, labels);
					helper.setNoIcon(true);
					contextMenu = new ContextMenuDialog(context, helper,
							listener, context.getString(R.string.selectLabel));
					contextMenu.show();
				}
				break;
			}
			default:
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - 0) > 85) {
			// A move event more than 85 pixels from the top of the touched view hides the
			// keyboard.
			hideKeyboard();
		}

		return false;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {

		LogUtils.d("EditContactActivity", "Account list update detected");

		// Clear out any account-related state that we have.
		this.accounts.clear();
		AccountManager.get(this).getAuthenticatorTypes();
		for (int i = 0; i < accounts.length; i++) {
			this.accounts.add(accounts[i]);
			LogUtils.log("EditContactActivity", "mAccounts:" + accounts[i].name
					+ ",a.type:" + accounts[i].type);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	private void clearNameFocus() {
		// The top bar becomes focusable in touch mode so focus cleared from the name field has
		// somewhere to go instead of returning to it.
		callShowLayout2.setFocusable(false);
		callShowLayout2.setFocusableInTouchMode(true);
		nameEditText.clearFocus();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focus = this.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void showTypeDialog() {
		// The offered titles leave out rows already visible; the map keeps each title's position
		// in the full array, which is the id addField expects (9 group, 10 ringtone).
		String[] titles = getTitleItems();
		HashMap<String, Integer> map = buildTitleIndexMap();
		helper = new ContextAdapter(context, titles, map);
		contextMenu = new ContextMenuDialog(context, helper,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.log("LOGIN", "ID=" + id);
						addField((int) id, true, true);
					}
				}, context.getString(R.string.chooseType));
		contextMenu.show();
	}

	private HashMap<String, Integer> buildTitleIndexMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		String[] titles = getResources().getStringArray(R.array.edit_contact_item_titles);

		for (int i = 0; i < titles.length; i++) {
			map.put(titles[i], i);
		}
		return map;
	}

	private String[] getTitleItems() {
		ArrayList<String> options = new ArrayList<String>();
		String[] strs = getResources().getStringArray(R.array.edit_contact_item_titles);
		/*add contact item titles in order */
		for (int i = 0; i < strs.length; i++) {
			options.add(strs[i]);
		}
		// The group and ringtone items disappear once their rows are visible, since adding them
		// again would only show the same row.
		if (groupLayout.getVisibility() == View.VISIBLE) {
			removeItem(options, strs[9]);
		}
		if (extraLayout.getVisibility() == View.VISIBLE) {
			removeItem(options, strs[10]);
		}
		/*the item at index 11 is never offered*/
		removeItem(options, strs[11]);

		String[] array = new String[options.size()];
		for (int i = 0; i < options.size(); i++) {
			array[i] = options.get(i);
		}
		return array;
	}

	private void removeItem(ArrayList<String> options, String item) {
		Iterator<String> it = options.iterator();
		while (it.hasNext()) {
			String s = it.next();
			if (s.equals(item)) {
				it.remove();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == starredCheckBox) {
			contactChanged = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String name = nameEditText.getText().toString();
		// Writes the name, eight entry lists (events are not among them), the photo path, the
		// flags and the photo bytes. Parcelling each entry first copies its view text into data.
		// super is not called, so only these keys are in the bundle.
		outState.putString("mNameView", name);
		
		outState.putParcelableArrayList("mPhoneEntries", phoneEntries);
		outState.putParcelableArrayList("mEmailEntries", emailEntries);
		outState.putParcelableArrayList("mPostalEntries", addressEntries);
		outState.putParcelableArrayList("mOrgEntries", organizationEntries);
		outState.putParcelableArrayList("mNicknameEntries", nicknameEntries);
		outState.putParcelableArrayList("mImEntries", imEntries);
		outState.putParcelableArrayList("mWebEntries", websiteEntries);
		outState.putParcelableArrayList("mNoteEntries", noteEntries);
		outState.putString("filepath", photoFile != null ? photoFile.toString()
				: null);
		outState.putBoolean("mPhotoChanged", photoChanged);
		outState.putBoolean("mContactChanged", contactChanged);
		LogUtils.log("EditContactActivity", "onSaveInstanceState mContactChanged:"
				+ contactChanged);

		outState.putByteArray("headPhoto", photoBytes);

	}

    private void appendGroupTitle(Context context, long groupId, StringBuffer sb) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Looks up one group's title; an empty or missing title appends the ungrouped label.
            // Every title is followed by a comma that callers strip, and any failure appends
            // nothing.
            Cursor groupCursor = resolver.query(
                    ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups.TITLE},
                    ContactsContract.Groups._ID + "=?",
                    new String[]{String.valueOf(groupId)}, null);
            String title = "";
            if (groupCursor.moveToFirst()) {
                title = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.Groups.TITLE));
            }
            if (TextUtils.isEmpty(title)) {
                title = "未分组";
            } else {
                if (AppUtils.getSdkVersion() < 19) {
                    title = GroupUtils.filterName(title);
                }
            }
            sb.append(GroupUtils.filterName(title) + ",");
            groupCursor.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onScrollChanged(AspObservableScrollView who, int x, int y, int oldx, int oldy){
        // Lets the title bar react to scrolling over the top bar.
        TitleBarUtils.onScroll(titleBar, callShowLayout2, x, y, oldx, oldy);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2002) {
            try {
                // Request 2002 is the camera request from onClick: any denied permission, or an
                // unreadable result list, shows the notice; otherwise the photo menu opens.
                ArrayList<String> deniedList = com.zentezo.permission.PermissionUtils.filterPermissionsByResult(permissions, grantResults, -1);
                if (deniedList == null || !deniedList.isEmpty()) {
                    showPermissionNotice(deniedList);
                } else {
                    pickPhotoSource();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPermissionNotice(ArrayList<String> permissionList) {
        String title = getString(R.string.permission_notice_title);
        String content = getString(R.string.permission_notice_content,"相机权限 \n此权限用于设置联系人头像\n");
        HintsDialog dlg = new HintsDialog(this, HintsDialog.STYLE_SINGLE_BUTTON, title, content);
        dlg.show();
        dlg.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String inputText) {

            }
        });
    }

	/**
	 * Loads the raw contact picked from a suggestion and folds it into the form, switching the
	 * editor to that raw contact.
	 */
	private class LoadContactTask2 extends MainExecutorTask{
		private int contactId;
		public LoadContactTask2(int contactId){
			this.contactId = contactId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			contact = syncContactAccessor.loadContact(contentResolver, this.contactId);
			ICloudContactManager.fillCardFromContacts(context, contact);
			// Remember the previously edited raw contact before switching to the new one
			if(contactId2 > 0){
			  cachedGroupIds.add(contactId2);
			}
			contact.setContactId(this.contactId);
			contactId2 = this.contactId;
			EditContactActivity.this.contactId = contactAccessor.getContactIdFromRawContactId(contactId2);
			// Drops the new id if it was cached before. Example: editing A, switching to B caches
			// A; switching back to A caches B and removes A, leaving only B.
			cachedGroupIds.remove((Integer)contactId2);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Typed rows are kept and the new contact's rows added, groups are merged into the
			// label and the form switches to edit mode.
			rebuildEntriesFromContact(contact, getIntent().getExtras());
			rebuildEntryViews();
			appendGroupNames(contactId2);
			editMode = 1;
		}
		
	}
	/**
	 * Shows a non-cancellable progress dialog, saves, deletes raw contacts left over from
	 * suggestion merges, then reports the result.
	 */
	private class SaveContactTask extends MainExecutorTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

			// (a call to helper.AppHelper.prepare(ctx) stood here: no such helper exists in the app)
			
			try {
				progressDialog.setCancelable(false);
				if(!progressDialog.isShowing())
				   progressDialog.show();
			} catch (Exception e) {
			}	
			
			
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			saveContact();
			// Removed ids are deleted only when the save found the contact present, the name set,
			// at least one change made, and saveSucceeded true.
			if (!rawContactDeleted && !nameEmpty & 0 != changeCount) {
				if(saveSucceeded){
				     deleteRemovedIds();
                }
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Checks run in order: deleted contact, empty name, no changes, then saveSucceeded
			// false. In the last two the dialog flag stays false, so only the progress dialog is
			// dismissed and the activity stays open.
			boolean showDialog = false;
			if (rawContactDeleted) {
	            BaseToast.makeText(context,
	                   "该联系人已被删除，保存失败",
	                   10).show();
	            showDialog = true;
	        } else if (nameEmpty) {

	        	contactChangedFlag = false;
                BaseToast.makeText(context,
                       "联系人姓名不能为空",
                       10).show();
                showDialog = true;
	        } else if (0 == changeCount) {
	        	showPermissionHint();
	        }
	        else if (!saveSucceeded) {
	        	showPermissionHint();
	        }
	        else {
	            BaseToast.makeText(context,
	                    "保存成功",
	                    10).show();
	            if(editMode == 1){
	            	
	                // For an edited contact, memberships in groups no longer chosen are removed on
	                // Main.executor; GroupUtils.filterDeletedGroupIds picks those groups from
	                // groupIds and the raw contact id.
	                Main.executor.execute(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<Integer> contactIds = new ArrayList<Integer>();
			        		contactIds.add(contactId2);
							// Remove the contact from the groups it no longer belongs to
							ArrayList<Integer> groupIds = GroupUtils.filterDeletedGroupIds(EditContactActivity.this.groupIds, contactId2);
			        		if(!groupIds.isEmpty()){
			        			for(Integer groupId : groupIds){
			        				GroupManager.getInstance().removeContacts(groupId, contactIds);
			        				ContactAccessor.getInstance().deleteContactsFromGroup(groupId, contactIds);
			        			}
			        		}
							
						}
					});
	            	
	            }
	            showDialog = true;
	        }
			
			if(showDialog){
				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
					// A caller that passed a ringtone URI gets result code 22 instead of the OK
					// result set in saveContact.
					if(!TextUtils.isEmpty(getIntent().getStringExtra("ringtonguri"))){
						setResult(22);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(getIntent().getStringExtra("ringtonguri"))){
					setResult(22);
				}
				// After success or a deleted contact, contactChangedFlag decides: when set, the
				// detail screen opens or the screen finishes according to returnToDetail; when
				// clear, it finishes unless the name was empty.
				if(contactChangedFlag){

					if(returnToDetail) {
						openContactDetail(detailContact);
					}else{
						finish();
					}

				}else if(!nameEmpty){
					finish();
				}
			}else{

				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}		
		}
		
		private void showPermissionHint() {
			// Modes 1 and 0 show the edit-permission hint and mode 2 the new-contact one; each
			// offers a details button and a dismiss button and ignores taps outside.
			if(editMode==1){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_edit_title),
						context.getString(R.string.competence_contact_edit));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 5),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
			else if(editMode==2){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_new_title),
						context.getString(R.string.competence_contact_new));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 4),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
			else if(editMode==0){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_edit_title),
						context.getString(R.string.competence_contact_edit));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 5),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
		    // Resets saveSucceeded to true after any hint, so this flag does not block the next
		    // save.
		    EditContactActivity.this.saveSucceeded=true;
		}
	};

	/**
	 * One editable row: its type position, texts data, data1 and data2, display flags and, once
	 * shown, its view. It is Parcelable so the lists survive recreation; view and activity are not
	 * parcelled and are set again by addSection and createEntryView.
	 */
	private static final class ContactDataField extends com.chinamobile.contacts.im.contacts.adapter.entry.BaseEntry implements Parcelable{
		
		/**
		 * Cloud rows are shown read-only and skipped when saving.
		 */
		public boolean isCloud = false; 
		public EditContactActivity activity;

		/**
		 * Set by createEntryView; saving reads texts from this view.
		 */
		public View view;
		public String hint;
		public String hint2;
		public String column;
		public String contentDirectory;
		public String data1;
		public String data2;
		public int contentType;
		public int lines = 1;
		public boolean isPrimary;
		public boolean isDeleted = false;
		public boolean isStaticLabel = false;

		/**
		 * When true the view's text is the source of truth, both for getDisplayText and when views
		 * are rebuilt.
		 */
		public boolean syncDataWithView = true;
		public boolean isFromEnterprise = false;
		/**
		 * Position in this kind's types table, not a platform type code.
		 */
		public int type;

		private ContactDataField() {
		}
		public ContactDataField(EditContactActivity activity) {
			this.activity = activity;
		}
		public ContactDataField(EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			isPrimary = false;
			this.label = label;
			this.type = type;
			this.data = data;
			this.uri = uri;
			this.id = id;
			this.activity = activity;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// data is refreshed from the view before writing, so the parcel keeps typed text. The
			// field order here must match readFromParcel exactly, with the base entry's fields
			// last.
			this.data = this.getDisplayText();
			dest.writeString(hint);
			dest.writeString(hint2);
			dest.writeString(column);
			dest.writeString(contentDirectory);
			dest.writeString(data1);
			dest.writeString(data2);
			dest.writeInt(contentType);
			dest.writeInt(type);
			dest.writeInt(lines);
			dest.writeInt(isPrimary ? 1 : 0);
			dest.writeInt(isDeleted ? 1 : 0);
			dest.writeInt(isStaticLabel ? 1 : 0);
			dest.writeInt(syncDataWithView ? 1 : 0);
			dest.writeInt(isFromEnterprise ? 1 : 0);
			super.writeEntryToParcel(dest);
		}
		
		
		/**
		 * readFromParcel uses the private constructor, leaving activity and view null until the
		 * row is shown again.
		 */
		public static final Parcelable.Creator<ContactDataField> CREATOR = new
				Parcelable.Creator<ContactDataField>() {
		    @Override
		    public ContactDataField createFromParcel(Parcel p) {
		    	return readFromParcel(p);
		    }
		    @Override
		    public ContactDataField[] newArray(int size) {
		        return new ContactDataField[size];
		    }
		    
		    public ContactDataField readFromParcel(Parcel p) {
		    	ContactDataField field = new ContactDataField();
		    	field.hint = p.readString();
		    	field.hint2 = p.readString();
		    	field.column = p.readString();
		    	field.contentDirectory = p.readString();
		    	field.data1 = p.readString();
		    	field.data2 = p.readString();
		    	field.contentType = p.readInt();
		    	field.type = p.readInt();
		    	field.lines = p.readInt();
		    	field.isPrimary = (p.readInt() == 1);
		    	field.isDeleted = (p.readInt() == 1);
		    	field.isStaticLabel = (p.readInt() == 1);
		    	field.syncDataWithView = (p.readInt() == 1);
		    	field.isFromEnterprise = (p.readInt() == 1);
		    	field.readEntryFromParcel(p);
		    	return field;
		    }
		};

		/**
		 * Update entry label view.
		 */

		public void updateLabel(Context context, int type, String label) {
			// type is a position into getTypeLabels; the label view is refreshed only once the row
			// has a view.
			this.type = type;
			this.label = label;
			if(view != null){
				bindLabelView(context);
			}
		}

		public void bindLabelView(Context context) {
			
			TextView labelText = (TextView)view.findViewById(R.id.label);
			// Static labels, as on notes, show the label text and get no type menu.
			if(isStaticLabel){
				labelText.setText(label);
				return;
			}
			// The label is the type's entry in getTypeLabels; local rows also get a touch listener
			// on the label area, handled by onTouch's label_layout case.
			labelText.setText(getTypeLabels(context, mimeType)[type]);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.label_layout);
			if(isCloud){
				view.findViewById(R.id.label_image).setVisibility(View.INVISIBLE);
			}else{
				layout.setOnTouchListener(activity);
			}
			
		}
		public String getDisplayText(){
			// Prefers the view's text while synced; otherwise falls back to data, and null when
			// neither exists.
			CharSequence s2 = null;
			if(view != null && syncDataWithView && (s2=((TextView)view.findViewById(R.id.data)).getText()) != null){
				return s2.toString();
			}else if(data != null){
				return data.toString();
			}
			return null;
		}

		public static final ContactDataField newCompanyEntry(EditContactActivity activity, Uri uri, int type) {
			return createCompanyEntry(activity, null,
					type, null, null, uri, 0L,null,null);

		}
		
		/**
		 * The final two arguments become data1 (department) and data2 (title).
		 */
		public static final  ContactDataField createCompanyEntry(
				EditContactActivity activity, String label, int type, String data, String extra, Uri uri, long id,String data1,String data2) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_company);
			entry.hint2 = activity.getString(R.string.ghostData_title);
			entry.data2 = extra;
			entry.column = "company";
			entry.contentDirectory = "organizations";
			entry.mimeType = "vnd.android.cursor.item/organization";
			entry.contentType = 8193;
			entry.data1 = data1;
			entry.data2 = data2;
			return entry;

		}
		public static final ContactDataField newNicknameEntry(EditContactActivity activity, Uri uri,
				int type) {
			return createNicknameEntry(activity,null, type, null, uri, 0L);

		}
		public static final  ContactDataField createNicknameEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_nickname);
			entry.mimeType = "vnd.android.cursor.item/nickname";
			entry.contentType = 3;
			return entry;

		}
		/**
		 * Notes carry a set label, start at two visible lines and grow to ten.
		 */
		public static final ContactDataField createNotesEntry(
				EditContactActivity activity, String data, Uri uri, int type) {
			ContactDataField entry = new ContactDataField(activity);
			entry.label = activity.getString(R.string.label_notes);
			entry.hint = activity.getString(R.string.ghostData_notes);
			entry.data = data;
			entry.uri = uri;
			entry.type = type;
			entry.column = "notes";
			entry.maxLines = 10;
			entry.lines = 2;
			entry.id = 0L;
			entry.mimeType = "vnd.android.cursor.item/note";
			entry.contentType = 147457;
			entry.isStaticLabel = true;
			return entry;

		}

		public static final ContactDataField newWebsiteEntry(EditContactActivity activity, Uri uri, int type) {
			return createWebsiteEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createWebsiteEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_web);
			entry.column = "number";
			entry.contentDirectory = "phones";
			entry.mimeType = "vnd.android.cursor.item/website";
			entry.contentType = 3;
			return entry;
		}

		public static final ContactDataField newPhoneEntry(EditContactActivity activity, Uri uri, int type) {
			return createPhoneEntry(activity, null, type, null, false, uri, 0L);
		}

		public static final ContactDataField createPhoneEntry(
				EditContactActivity activity, String label, int type, String data, boolean primary, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_phone);
			entry.column = "number";
			entry.contentDirectory = "phones";
			entry.mimeType = "vnd.android.cursor.item/phone_v2";
			entry.contentType = 3;
			entry.isPrimary = primary;
			return entry;
		}

		public static final ContactDataField newEventEntry(EditContactActivity activity, Uri uri, int type) {
			return createEventEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createEventEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_event);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/contact_event";
			entry.contentType = 16;
			return entry;
		}

		public static final ContactDataField newEmailEntry(EditContactActivity activity, Uri uri, int type) {
			return createEmailEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createEmailEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_email);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/email_v2";
			entry.contentType = 33;
			return entry;
		}

		public static final ContactDataField newPostalEntry(EditContactActivity activity, Uri uri, int type) {
			return createPostalEntry(activity, null, type, null, uri, 0L, null);
		}

		/**
		 * The last argument fills data1, the field shown with the postcode hint.
		 */
		public static final ContactDataField createPostalEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id, String data1) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_postal);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/postal-address_v2";
			entry.contentType = 139377;
			entry.maxLines = 4;
			entry.lines = 2;
			entry.data1 = data1;
			return entry;
		}

		public static final ContactDataField newImEntry(EditContactActivity activity, Uri uri, int type) {
			return createImEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createImEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_im);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/im";
			entry.contentType = 33;
			return entry;
		}

		@Override
		public String toString() {
			return "EditEntry [isCloud=" + isCloud + ", activity=" + activity + ", view=" + view + ", hint=" + hint
					+ ", hint2=" + hint2 + ", column=" + column + ", contentDirectory=" + contentDirectory
					+ ", data1=" + data1 + ", data2=" + data2 + ", contentType=" + contentType + ", type=" + type
					+ ", lines=" + lines + ", isPrimary=" + isPrimary + ", isDeleted=" + isDeleted
					+ ", isStaticLabel=" + isStaticLabel + ", syncDataWithView=" + syncDataWithView
					+ ", isFromEnterprise=" + isFromEnterprise + "]";
		}
	}

	/**
	 * Applies the label position chosen from a row's type menu.
	 */
	private final class LabelItemClickListener implements AdapterView.OnItemClickListener{
		ContactDataField entry;
		String[] labels;
		public LabelItemClickListener(ContactDataField entry, String[] labels) {
			this.entry = entry;
			this.labels = labels;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only one birthday event is allowed per contact
			if(entry.mimeType.equals("vnd.android.cursor.item/contact_event")){
				if(labels[position].equals("生日")){
					if(hasBirthdayEvent()){
						return;
					}
				}
			}
			// The form is marked changed only after the birthday check, so a refused second
			// birthday changes nothing.
			contactChanged = true;
			entry.updateLabel(EditContactActivity.this, position, labels[position]);
		}

	}

	/**
	 * Watches a row's data1 field. For organization rows with focus it starts enterprise
	 * suggestions, then shows the delete button and, for kinds in isEditableType, applies the
	 * spare-row rule.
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
				if (anchorView != null && anchorView.hasFocus() && length > 0) {
					cancelPendingTask();
					if (suggestionPopup != null && suggestionPopup.isShowing()) {
						suggestionPopup.dismiss();
					}
					pendingLookup = executor.submit(new ContactSuggestionTask(
							s.toString(), false, true, anchorView));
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

		/**
		 * Removes the last row of this kind rather than moving focus.
		 */
		private void focusLastField() {
			ArrayList<ContactDataField> typedEntries = entriesForType(dataField.mimeType);
			ContactDataField lastField = typedEntries.get(typedEntries.size() - 1);

			removeField(lastField);
		}

		/**
		 * Counts live local rows whose data text is empty; every row of the kind must already have
		 * a view.
		 */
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
	 * Watches a row's data field: phone rows start number suggestions, organization rows
	 * enterprise suggestions, and for editable kinds more than one empty row removes the last row.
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
			// Phone lookups run whether or not the field has focus, as long as an anchor is set.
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
			return filledFields > typedEntries.size();
		}
	};

	/**
	 * Runs on the single-thread executor: searches contacts by name or by phone, or the enterprise
	 * dictionary, and shows matches in a popup below the anchor on the UI thread. Each result row
	 * carries name, phone and rawid keys.
	 */
	class ContactSuggestionTask implements Runnable {

		private String query;
		private boolean usePhoneLookup = true;
		private View anchorView;
		private boolean useEnterpriseLookup = false;

		/**
		 * The second argument selects the name search and the third the enterprise search; with
		 * both false the phone search runs.
		 */
		public ContactSuggestionTask(String text, boolean isNickName,
				boolean isEnterprise, View view) {
			this.query = text;
			this.usePhoneLookup = isNickName;
			this.anchorView = view;
			this.useEnterpriseLookup = isEnterprise;
		}

		private ArrayList<Map<String, String>> searchByName(){

			String matchStr = query;
			ContactList2 contactList = ContactManager.getInstance()
					.getContactList();

			// Pinyin matching over the cached contact list; no match returns null, so run
			// dismisses the popup.
			ContactList2 searchResult = ContactSearch
					.searchPinyin(matchStr, contactList, false);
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
			// Country prefixes are stripped before matching, so "+8612345" searches "12345".
			if (matchStr.startsWith("+86")) {
				matchStr = matchStr.substring(3);
			} else if (matchStr.startsWith("0086")) {
				matchStr = matchStr.substring(4);
			}

			ContactList2 searchResult = ContactSearch
					.searchPhoneNumber(matchStr, ContactManager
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

				// Companies whose key contains the query come from enterprise.txt; rows carry an
				// empty name, the company under phone and rawid 0. A read failure gives an empty
				// list.
				for (String company : AppUtils
						.loadDictionary(context, "enterprise.txt").getValuesByKeyPart(matchStr)) {

					Map<String, String> item = new HashMap<String, String>();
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

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							groupPicker = new NaviAdapter(context,
									results);
							suggestionPopup = new NaviPopWindow(context,
									groupPicker);
							LogUtils2.debug("wlin---2680", "new Pop");
							groupPicker.setListener(suggestionClickListener);

							suggestionPopup.setFocusable(false);
							suggestionPopup.setOutsideTouchable(true);

							// Name suggestions always drop below the name field and make
							// confirmSave use its general message.
							suggestionPopup.showAsDropDown(nameEditText, 0, 0);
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
							groupPicker = new NaviAdapter(context,
									results);
							suggestionPopup = new NaviPopWindow(context,
									groupPicker);
							LogUtils2.debug("wlin---2680", "new Pop");
							groupPicker.setListener(new NaviAdapter.OnPhoneSelectListener() {

								@Override
								public void onPhoneSelected(int rawId, String content) {

									// Picking a company clears the anchor's focus before writing
									// the text, so the text change does not start another lookup.
									if (anchorView != null
											&& anchorView.hasFocus()
											&& anchorView instanceof EditText
											&& 
											((EditText) anchorView).getHint().equals("公司")) {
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

							// The popup anchors to whichever header field has focus, else to the
							// row that asked.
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
							groupPicker = new NaviAdapter(context,
									results);
							suggestionPopup = new NaviPopWindow(context,
									1, groupPicker);

							groupPicker.setListener(suggestionClickListener);

							suggestionPopup.setFocusable(false);
							suggestionPopup.setOutsideTouchable(true);

							if (anchorView != null) {
								suggestionPopup.showAsDropDown(anchorView, 0, 0);
								// Phone suggestions set defaultMood to 1 so confirmSave shows its
								// phone message.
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
	 * Loads an existing raw contact by id and fills the form when done.
	 */
	private class LoadContactTask extends MainExecutorTask {

		private int contactId;

		public LoadContactTask(int contactId) {
			this.contactId = contactId;
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				getIntent().getBooleanExtra(
						"EDIT_DATA", false);
				// A contact already set is reused; its id is set to the raw contact id either way,
				// and failures are only logged.
				if (contact == null) {
					contact = syncContactAccessor
							.loadContact(contentResolver, contactId);
					ICloudContactManager.fillCardFromContacts(context, contact);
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
			
			buildEntriesForEdit(contact, getIntent()
					.getExtras());
			
			// When the extras carry an EnterpriseContact, loadExtras has already rebuilt the
			// views, so they are not rebuilt again.
			if(getIntent().getExtras() == null 
					|| !getIntent().getExtras().containsKey("EnterpriseContact")){
				rebuildEntryViews();
			}

			// Groups, ringtone and call show are applied after the rows exist.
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
