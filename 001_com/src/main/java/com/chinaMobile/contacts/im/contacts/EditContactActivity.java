package com.chinamobile.contacts.im.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.changes.ChangeNotifier;
import com.chinamobile.contacts.im.changes.ContactChangeNotifier;
import com.chinamobile.contacts.im.changes.GroupChangeNotifier;
import com.chinamobile.contacts.im.common.AppConfig;
import com.chinamobile.contacts.im.contacts.adapter.ContactSuggestionAdapter;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.repository.ContactLinker;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.repository.GroupNameFormatter;
import com.chinamobile.contacts.im.contacts.view.SuggestionPopup;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.CardNameUtils;
import com.chinamobile.contacts.im.utils.ContextMenuAdapter;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.StyleIcons;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.ContactData;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Contact editor with multiple sections.
 */
public class EditContactActivity extends ICloudActivity implements OnAccountsUpdateListener,
		TextWatcher,
		View.OnClickListener,
		View.OnFocusChangeListener,
		View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,
		AspObservableScrollView.ScrollViewListener {

	/**
	 * Same length as phoneTypes, 7 entries.
	 */
	private static final int[] phoneSlots = new int[]{
			0, 1, 2, 3, 4, 5, 6
	};

	/**
	 * Same length as emailTypes, 4 entries.
	 */
	private static final int[] emailSlots = new int[]{
			0, 1, 2, 3
	};

	/**
	 * Same length as postalTypes, 3 entries.
	 */
	private static final int[] addressSlots = new int[]{
			0, 1, 2
	};

	/**
	 * Same length as imTypes, 8 entries.
	 */
	private static final int[] eightIndexes = new int[]{
			0, 1, 2, 3, 4, 5, 6, 7
	};

	/**
	 * Same length as ORGANIZATION_TYPES, 2 entries.
	 */
	private static final int[] organizationSlots = new int[]{
			0, 1
	};

	/**
	 * Same length as websiteTypes, 4 entries.
	 */
	private static final int[] fourIndexesAlt = new int[]{
			0, 1, 2, 3
	};

	/**
	 * Same length as eventTypes, 3 entries.
	 */
	private static final int[] eventSlots = new int[]{
			0, 1, 2
	};

	/**
	 * Type codes offered for each kind of contact field.
	 */

	public static final int[] phoneTypes = new int[]{
			2, 1, 3, 7, 5, 4, 13
	};

	public static final int[] emailTypes = new int[]{
			4, 1, 2, 3
	};

	public static final int[] postalTypes = new int[]{
			1, 2, 3
	};

	public static final int[] imTypes = new int[]{
			4, 0, 1, 2, 3, 5, 6, 7
	};

	public static final int[] ORGANIZATION_TYPES = new int[]{
			1, 2
	};

	public static final int[] websiteTypes = new int[]{
			1, 4, 5, 7
	};

	public static final int[] eventTypes = new int[]{
			3, 1, 2
	};

	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only URIs of the form raw_contacts/<number> match, with code 0. Any other URI returns
		// UriMatcher.NO_MATCH (-1).
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
	}

	/**
	 * This resolves to an "Icloud" folder under the public DCIM directory and is computed once,
	 * when the class loads.
	 */
	private static final File ICLOUD_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath() + File.separator + "Icloud");

	boolean dirty;

	private ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

	private ContactItem2 contactData;

	private LayoutInflater layoutInflater;

	private EditText nameEdit;

	private int editMode;

	private Context context;

	private ContactAccessor contactAccessor;

	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;

	private ArrayList<Account> accounts;

	private byte[] photoBytes;

	private String accountName;

	private String originalRingtoneUri;

	private String pendingValue;

	/**
	 * 默认铃声
	 */
	private String defaultRing;


	private View dividerNameTop;
	private View dividerCompanyTop;
	private View dividerDepTop;

	private View dividerNameBottom;
	private View dividerCompanyBottom;
	private View dividerDepBottom;

	private View titleBar;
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
	private File photoFile;

	private ProgressDialog progressDialog;

	private LinearLayout callShowContainer;

	private LinearLayout callShowLayout2;
	private TextView callShowButton;

	private ImageView callShowArrow;
	private ContextMenuAdapter helper;

	private ContextMenuDialog contextMenu;
	ContentResolver contentResolver;

	private ContactGroupIndex contactGroups;

	private SuggestionPopup suggestionPopup;

	private ContactSuggestionAdapter groupPicker;

	private String selectedGroupName;

	private int mood;

	private HorizontalScrollView callShowScrollView;
	final int mode = 11001;

	private boolean photoChanged = false;

	private boolean photoEnabled = true;

	private boolean photoSet = false;

	private Uri cropUri;

	private File tempPhotoFile;
	private File cropFile;
	ArrayList<ContactDataField> phoneEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> emailEntries = new ArrayList<ContactDataField>();
	ArrayList<ContactDataField> addressEntries = new ArrayList<ContactDataField>();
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

	ArrayList<ArrayList<ContactDataField>> allEntryLists = new ArrayList<ArrayList<ContactDataField>>();

	private boolean hasPhoto = false;

	/**
	 * Group id list of this contact.
	 */
	private ArrayList<Integer> groupIds = new ArrayList<>();

	private int contactId = 0;
	private int contactId2 = 0;

	private boolean nameEmpty = false;

	//联系人的通话显示ID
	private int callShowId = -1;

	private int changeCount = 0;

	private ContactData contact = null;

	private String accountType = "";

	private String accountTypeName = "";

	private boolean groupsChanged = false;

	private String pendingGroupName = null;

	private boolean loadByKey = false;

	private ArrayList<Integer> cachedGroupIds = new ArrayList<Integer>();

	private int defaultMood = 0;

	private Boolean starredFlag = true;

	/**
	 * Executor for background tasks.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private Future<?> pendingLookup = null;

	boolean enabled = true;

	private final String moodNames[] = {"星空", "春秀", "仲夏", "秋瑟", "冬日"};

	private boolean returnToDetail = true;


	// Mode 1 flags a group change; mode 2 drops the cached group list.
	private ChangeNotifier.OnChangeListener syncListener = new ChangeNotifier.OnChangeListener() {
		@Override
		public void onChange(int mode) {
			// The same listener is registered on both the contact and group notifiers. Setting
			// contactGroups to null forces the next buildGroupNames or appendGroupNames to reload
			// it.
			if (mode == 1) {
				groupsChanged = true;
			} else if (mode == 2) {
				contactGroups = null;
			}

		}
	};

	ArrayList<ImageView> avatarViews = new ArrayList<ImageView>();
	HashMap<Integer, ViewGroup> containerViews = new HashMap<Integer, ViewGroup>();
	private boolean hasPhoneEntry = true;
	private boolean hasEmailEntry = false;

	private boolean allowEdit = true;

	private boolean contactChanged = false;

	ContactSuggestionAdapter.OnSuggestionClickListener suggestionClickListener =
			new ContactSuggestionAdapter.OnSuggestionClickListener() {
		@Override
		public void onSuggestionClick(int position, String text) {
			// The name is stored before applySuggestion runs. After that the popup closes and the
			// name field loses focus.
			selectedGroupName = text;
			applySuggestion(position);
			suggestionPopup.dismiss();
			if (nameEditText.hasFocus()) {
				nameEditText.clearFocus();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// App config is initialised here when nothing has done so yet in this process.
		if (!AppConfig.initialized) {
			AppUtils.initialize(this);
		}
		context = this;
		// requestWindowFeature must be called before setContentView. Calling it afterwards makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_contact_activity);

		String data = getIntent().getDataString();
		if (!TextUtils.isEmpty(data)) {
			// Editing a profile URI is refused with a toast. finish() does not return from
			// onCreate, so the setup below still runs.
			if (data.contains("profile") && Intent.ACTION_EDIT.equals(getIntent().getAction())) {
				BaseToast.makeText(context, R.string.not_support_profile, Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		// mood has to be read before the group preselection below. A missing extra gives 0, which
		// preselects nothing.
		readMoodFromIntent(getIntent());

		initViews();

		setupFromIntent(savedInstanceState);

		ContactChangeNotifier.getInstance().addListener(syncListener);
		GroupChangeNotifier.getInstance().addListener(syncListener);

		ContactLoader.init();

		// In mode 2 a positive mood preselects that mood's group. resolveGroupName also adds the
		// group id and shows a toast.
		if (editMode == 2) {
			if (mood > 0) {
				String moodGroup = resolveGroupName(context, mood);
				showGroupNames(moodGroup);
			}
		}
		// The extra defaults to true when it is absent.
		returnToDetail = getIntent().getBooleanExtra("istocontactdetail", true);
	}

	private void readMoodFromIntent(Intent intent) {
		try {
			mood = intent.getIntExtra("CURRENT_MOOD", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A photo file or bytes already set in this instance are kept. photoChanged is always
		// taken from the bundle.
		if (null == photoFile && savedInstanceState != null) {
			String pathString = savedInstanceState.getString("filepath");
			if (!TextUtils.isEmpty(pathString)) {
				photoFile = new File(pathString);
			}
		}
		photoChanged = savedInstanceState.getBoolean("mPhotoChanged");
		// This logs contactChanged as it stands when state is restored.
		LogUtils2.debug("EditContactActivity", "onRestoreInstanceState mContactChanged:" + contactChanged);
		if (null == photoBytes) {
			photoBytes = savedInstanceState.getByteArray("headPhoto");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Failures while removing listeners are swallowed, so the account listener below is still
		// removed.
		try {
			ContactChangeNotifier.getInstance().removeListener(syncListener);
			GroupChangeNotifier.getInstance().removeListener(syncListener);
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
		// In mode 2 with a positive mood, the mood's group replaces the contact's own groups.
		if (editMode == 2 && mood > 0) {
			groupNames = resolveGroupName(context, mood);
		} else {
			groupNames = buildGroupNames(contactId2);
		}
		showGroupNames(groupNames);
	}

	/**
	 * This loads the groups once and caches them in contactGroups until syncListener clears the
	 * cache. Each call appends the ids to groupIds without clearing it first. Example: groups A
	 * and B give "A,B".
	 */
	private String buildGroupNames(int contactId) {
		// Read group memberships
		if (contactGroups == null) {
			contactGroups = contactAccessor.getContactInGroups(contactId);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contactGroups.size(); i++) {
			sb.append(GroupNameFormatter.format(contactGroups.get(i).getName()));
			groupIds.add((int) contactGroups.get(i).getId());

			if (i != contactGroups.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}


	private void showGroupNames(String groupNames) {
		// Empty text shows the default group label and leaves the layout's visibility unchanged.
		if (TextUtils.isEmpty(groupNames)) {
			groupLabel.setText(getString(R.string.contact_detail_default_group_name));
		} else {
			groupLayout.setVisibility(View.VISIBLE);
			groupLabel.setText(groupNames);
		}
	}

	private String resolveGroupName(Context context, int mood) {
		int groupId = CardNameUtils.getGroupId(context, mood);
		String groupName = "";
		// A non-positive id means the mood has no group, and "" is returned. The id is added even
		// when the group lookup returns null.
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
		// The current label is split on commas and used to skip names already shown. Example:
		// label "A" with contact groups [C] gives "A,C".
		if (contactGroups == null) {
			contactGroups = contactAccessor.getContactInGroups(contactId);
		}
		List<String> oldGroups = Arrays.asList(groupLabel.getText().toString().split(","));
		StringBuilder sb = new StringBuilder();
		// When the label holds the ungrouped placeholder, the old names are dropped and only the
		// contact's groups are written.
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
			String name = GroupNameFormatter.format(contactGroups.get(i).getName());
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


	private void initRingtone() {
		String uri = null;
		Ringtone ringtone = null;
		try {
			uri = getIntent().getStringExtra("ringtonguri");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The intent's ringtone extra takes precedence over the stored ringtone. Only the stored
		// one sets originalRingtoneUri, so the two can be compared later.
		if (!TextUtils.isEmpty(uri)) {
			extraLayout.setVisibility(View.VISIBLE);
			Uri ringtoneUri = Uri.parse(uri);
			ringtone = ContactLinker.getRingtone(context, ringtoneUri);
			ringtoneLabel.setText(ringtone.getTitle(context));
			accountName = uri;
		} else {
			ringtone = null;
			Uri ringtoneUri = contactAccessor.getRingtoneUri(contactId2);
			if (ringtoneUri != null) {
				accountName = ringtoneUri.toString();
				originalRingtoneUri = accountName;
				ringtone = ContactLinker.getRingtone(context, ringtoneUri);
			}
			if (null != ringtone) {
				ringtoneLabel.setText(ringtone.getTitle(context));
				extraLayout.setVisibility(View.VISIBLE);
			} else {
				// With no ringtone found, the label shows defaultRing and the layout's visibility
				// is left as it is.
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
		// On focus, the top divider is swapped for the bottom one. On focus loss, all three pairs
		// are reset, whichever field had focus.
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
		starredCheckBox.setOnCheckedChangeListener(this);

		scrollView = (AspObservableScrollView) findViewById(R.id.edit_contact_scrollview);
		scrollView.setOnTouchListener(this);
		scrollView.setScrollViewListener(this);
		progressDialog = new ProgressDialog(this, "正在保存...");
		callShowLayout2 = (LinearLayout) findViewById(R.id.edit_contact_top_bar);
		// callShowId is still -1 here, so the top bar starts with whatever resource StyleIcons
		// maps -1 to.
		callShowLayout2.setBackgroundResource(StyleIcons.getTopBarResource(callShowId));
		refreshCallShowLabel();
		companyEditText = (EditText) findViewById(R.id.edit_contact_company);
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
		// This runs after all the fields and listeners are set up, so the cleared focus does not
		// fire before the dividers exist.
		clearNameFocus();
		initCallShowViews();
		initTitleBar();
	}

	private void initCallShowViews() {
		// The call-show row starts visible, with its images wired before the first one is
		// highlighted.
		callShowContainer = (LinearLayout) EditContactActivity.this.findViewById(R.id.edit_contact_call_show_layout);
		callShowButton = (TextView) EditContactActivity.this.findViewById(R.id.call_show_btn);
		callShowArrow = (ImageView) EditContactActivity.this.findViewById(R.id.call_show_arrow);

		callShowButton.setTag(true);
		callShowButton.setOnClickListener(this);
		callShowContainer.setVisibility(View.VISIBLE);

		for (int i = 0; i < callShowContainer.getChildCount(); i++) {
			View child = callShowContainer.getChildAt(i);
			if (child instanceof ImageView) {
				// The tag is the child index within the container, not a count of image views. If
				// non-image children sit between them, the ids skip numbers.
				child.setTag(i);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						contactChanged = true;
						// Clearing every image before selecting the tapped one keeps exactly one
						// image selected.
						clearCallShowSelection();
						view.setSelected(true);
						callShowId = (Integer) view.getTag();
						callShowLayout2.setBackground(new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + StyleIcons.getTopBarResource(callShowId))));
					}
				});
				avatarViews.add((ImageView) child);
			}
		}
		clearCallShowSelection();
		// Only a tap sets callShowId, so this initial highlight of the first image leaves
		// callShowId at -1. It also needs at least one ImageView child, or get(0) throws
		// IndexOutOfBoundsException.
		avatarViews.get(0).setSelected(true);
	}


	protected void clearCallShowSelection() {
		for (int i = 0; i < avatarViews.size(); i++) {
			avatarViews.get(i).setSelected(false);
		}
	}

}
