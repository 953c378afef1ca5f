/*
 * Shows the call history and caller card for one phone number. The number arrives in the launching
 * intent, and the call entries load asynchronously through a ChoiceDialog query. The header is
 * filled from the local contact, the enterprise directory cache or the bare number. On every
 * onResume the activity re-queries the logs, then loadContactInfo fills fields and refreshUi
 * copies them into views, so refreshUi must always follow loadContactInfo. Contact-cache callbacks
 * repeat that pair, posting refreshUi to the UI thread. Clicks dispatch on view ids and on
 * bottom-bar drawable ids; a source of 1 routes deletes, calls and messages through the
 * privacy-space paths.
 */
package com.chinamobile.contacts.im.call.view;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.call.calllog.CallLogAdapter;
import com.chinamobile.contacts.im.call.calllog.VoipListAdapter;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.data.ChoiceDialog;
import com.chinamobile.contacts.im.call.model.CallLogEntry;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.NoteManager;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.ContactAccessorSdk5;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.privacyspace.PrivacySmsContentActivtiy;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyCallLogDBManager;
import com.chinamobile.contacts.im.sim.CardEventManager;
import com.chinamobile.contacts.im.sim.CardEvents;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.GestureBackActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.bottombar.IcloudBottomBar;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class RecentCallsDetailActivity extends GestureBackActivity implements
		View.OnClickListener,
		View.OnLongClickListener,
		AdapterView.OnItemClickListener,
		ChoiceDialog.ChoiceListener,
		CacheListenerHub.CacheListener<ArrayList<?>>,
		CardEvents.OnCardChangeListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	/**
	 * Self reference so anonymous listeners and dialogs can pass this activity as a context
	 * without qualifying the outer class.
	 */
	private RecentCallsDetailActivity activity;
	private ListView listView;
	private CallLogAdapter callLogAdapter;
	private CallInfoCache callLogLoader;
	private ChoiceDialog callLogManager;
	/**
	 * The number this screen describes; loadContactInfo may replace it with the formatting of the
	 * newest call log entry when both normalize to the same digits.
	 */
	private String phoneNumber;
	/**
	 * Optional explicit call log row ids from the intent; when null, the query is built from the
	 * phone number instead.
	 */
	private ArrayList<Integer> callLogIds;
	/**
	 * Read from the "flay" extra; 1 selects the privacy call log store and the privacy-space
	 * checks, and hides the action bar buttons.
	 */
	private int source;
	private IcloudBottomBar bottomBar;
	private IcloudActionBar actionBar;
	private String displayName;
	private String phoneLocation;
	/**
	 * Parsed from the contact's first call-show entry and turned into the header background by
	 * CloudCardBgUtils; stays 0 when there is no contact data.
	 */
	private int callShowType = 0;
	private TextView nameText;
	private TextView phoneNumberText;
	private TextView callCountText;
	private ImageView contactHeaderIcon;
	private RelativeLayout contactHeaderLayout;
	private TextView companyText;
	private TextView jobText;
	private TextView phoneTypeText;
	private TextView phoneLocationText;
	private String companyName;
	private String jobTitle;
	private ImageView callLogHeader;
	private String phoneTypeName;
	private RelativeLayout phoneLayout;
	private ContactManager contactManager;
	private ContactItem2 contact;
	private DetailContact detailContact;
	/**
	 * Set by onActivityResult after the contact detail screen returns OK, so the next
	 * loadContactInfo re-reads the contact from the cache by id.
	 */
	private boolean pendingRefresh = false;
	private String[] intentData;
	private boolean isEnterpriseContact = false;
	/**
	 * Static and created lazily, so one instance is shared by every instance of this activity and
	 * outlives any single one.
	 */
	private static DetailContact editContactHelper;
	private Bitmap contactPhoto;
	private List<SimpleSyncItem> notes;
	private LinearLayout notesLayout;
	/**
	 * True when LogoCache put a logo into the header icon; refreshUi then keeps that logo instead
	 * of the placeholder background.
	 */
	private boolean headerLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls_detail);
		// Loads SQLCipher's native libraries; this has to happen before any SQLCipher database is
		// opened.
		SQLiteDatabase.loadLibs(this);
		initData();
		initViews();
	}

	private void initData() {
		this.activity = this;
		// 初始化底部标签栏
		this.bottomBar = getIcloudBottomBar();
		Jni.init(this.getApplicationContext());
		// Precondition: the intent must carry extras with a "data" string array whose first
		// element is the number.
		this.intentData = getIntent().getExtras().getStringArray("data");
		this.source = getIntent().getIntExtra("flay", 0);
		this.phoneNumber = this.intentData[0];
		// Numbers beginning with "12583" are passed through stripCallPrefix; any other number is
		// kept unchanged.
		if (this.phoneNumber.startsWith("12583")) {
			this.phoneNumber = stripCallPrefix(this.phoneNumber);
		} else {
			this.phoneNumber = this.phoneNumber;
		}

		try {
			// A missing "ids" extra leaves callLogIds null, which makes initViews query by number
			// instead.
			this.callLogIds = getIntent().getIntegerArrayListExtra("ids");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both registrations are undone in onDestroy; without that the managers would keep calling
		// into a finished activity.
		CardEventManager.getInstance().addListener(this);
		this.contactManager = ContactManager.getInstance();
		this.contactManager.addCacheListener(this);
		setHasOptionsMenu(true);
	}

	/**
	 * The contact is found by number in loadContactInfo, so this stays false until onResume has
	 * run at least once.
	 */
	private boolean isContact() {
		return this.contact != null;
	}

	/**
	 * Runs both from onResume and from cache callbacks, and only sets fields; views are updated
	 * separately by refreshUi.
	 */
	private void loadContactInfo() {
		String firstNumber = "";
		try {
			List<?> callLogList = null;
			// One call log entry is loaded from either the multi-SIM accessor or the regular
			// accessor, depending on the current SIM status value.
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
				callLogList = (ArrayList<?>) MultiSimCardAccessor.getInstance().loadCallLogs(
						10, 1);
			} else {
				callLogList = ContactAccessor.getInstance().loadCallLogs(this,
						1);
			}
			// An empty list or any other failure throws here and is caught, leaving firstNumber
			// empty so the number below stays as it is.
			CallLogEntry callLog = (CallLogEntry) callLogList.get(0);
			firstNumber = callLog.getContact().getNumber();
		} catch (Throwable e) {
			e.printStackTrace();
			firstNumber = "";
		}

		// If the intent number and the newest log number normalize to the same digits, the log's
		// spelling is adopted, so lookups and display use the same form.
		if (CallLogQueryUtil.normalizeNumber(this.phoneNumber).equals(
				CallLogQueryUtil.normalizeNumber(firstNumber))) {
			this.phoneNumber = firstNumber;
		}

		this.displayName = this.phoneNumber;
		if (this.displayName == null) {
			this.displayName = this.phoneNumber;
		}
		this.phoneLocation = AppUtils.getNumberRegion(this.phoneNumber);
		// A null result means the caller is not a saved contact, and every isContact branch below
		// and in refreshUi takes the stranger path.
		this.contact = this.contactManager.findByNumber(this.phoneNumber);
		// After returning from the contact detail screen, the contact is fetched again by id so
		// edits made there are shown.
		if (this.pendingRefresh && this.contact != null) {
			this.pendingRefresh = false;
			this.contact = this.contactManager.getContactCache()
					.findById((int) this.contact.getId());
		}
		// The title is chosen per load, so a caller who is saved while this screen is open
		// switches from the stranger title to the contact title.
		actionBarTitle = isContact() ? "联系人详情" : "陌生人详情";

		if (isContact()) {
			long contactId = contact.getContactId();
			ContactAccessor contactAccessor = ContactAccessorSdk5
					.getInstance();
			detailContact = contactAccessor.getDetailContact((int) contactId);
			if (detailContact != null) {
				contactName = detailContact.getStructuredName().getDisplayName();
				notes = detailContact.getNotes();
			}
			contactPhoto = contactAccessor.loadContactPhoto(contactId, true,
					true, true);
			if (detailContact != null && detailContact.getPhones() != null
					&& detailContact.getPhones().size() > 0) {
				// Only the first phone's type is used for the label, even when the contact has
				// several numbers.
				phoneTypeName = getPhoneTypeLabel(((ActivatableItem) detailContact.getPhones()
						.get(0)).getType());
			}
			// Company and job title come from the first organization entry only.
			if (detailContact != null && detailContact.getOrganizations().size() > 0) {
				companyName = ((OrganizationInfo) detailContact
						.getOrganizations().get(0)).getCompany();
				jobTitle = ((OrganizationInfo) detailContact
						.getOrganizations().get(0)).getTitle();
			}
			if (detailContact != null) {
				loadComingCallShow();
			}

		}
		// With no contact photo, LogoCache may supply a logo for the number; the view change is
		// posted with runOnUiThread because this method is also called from cache callbacks.
		if (contactPhoto == null) {
			headerLoaded = LogoCache.getInstance()
					.loadLogo(phoneNumber, contactHeaderIcon, 0);
			if (headerLoaded) {
				runOnUiThread(new Runnable() {
					public void run() {
						contactHeaderLayout
								.setBackgroundResource(R.drawable.icon_border2);
						contactHeaderIcon.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * Returns the input unchanged unless it contains "12583" and has at least 7 characters; then
	 * the first 6 characters are dropped, so "1258301234" becomes "1234".
	 */
	private String stripCallPrefix(String dialString) {
		try {
			if (dialString != null && dialString.contains("12583")) {
				if (dialString.length() >= 7) {
					dialString = dialString.substring(6, dialString.length());
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return dialString;
	}

	/**
	 * Only the first call-show entry is read; an empty list or a null type leaves callShowType as
	 * it was, and a non-numeric type resets it to 0.
	 */
	private void loadComingCallShow() {
		List<ContactSyncItem> comingCallShow = detailContact
				.getComingCallShow();
		if (!comingCallShow.isEmpty()
				&& (((ContactSyncItem) comingCallShow
						.get(0)).getShowType() != null)) {
			String mType = ((ContactSyncItem) comingCallShow
					.get(0)).getShowType();
			try {
				callShowType = Integer.valueOf(mType);
			} catch (NumberFormatException e) {
				LogUtils2.info("RecentDetailActivity",
						"NumberFormatException");
				callShowType = 0;
			}
		}
	}

	/**
	 * Runs in onCreate before onResume, so the contact fields are still empty and only views and
	 * the query source are set up here.
	 */
	private void initViews() {
		this.listView = ((ListView) findViewById(R.id.list));
		this.listView.setCacheColorHint(0);

		// The query is either limited to the given row ids or made for all entries of this single
		// number; results arrive in onCallLogsLoaded.
		if (this.callLogIds != null) {

			this.callLogManager = new ChoiceDialog(this, this.source,
					this.callLogIds);
		} else {

			String[] phoneNumbers = { this.phoneNumber };
			this.callLogManager = new ChoiceDialog(this, this.source,
					phoneNumbers);
		}

		this.callLogManager.setChoiceListener(this);
		this.callLogAdapter = new CallLogAdapter(this);
		this.listView.setAdapter(this.callLogAdapter);
		this.listView.setOnItemClickListener(this);

		this.nameText = ((TextView) findViewById(R.id.contact_detail_name));
		this.phoneNumberText = ((TextView) findViewById(R.id.contact_detail_phone_number));
		this.phoneTypeText = ((TextView) findViewById(R.id.contact_detail_phone_type_name));
		this.phoneLocationText = ((TextView) findViewById(R.id.contect_detail_phone_location));
		this.contactHeaderIcon = ((ImageView) findViewById(R.id.contact_detail_header_icon));
		this.contactHeaderLayout = ((RelativeLayout) findViewById(R.id.contact_detail_header_icon_layout));
		this.companyText = ((TextView) findViewById(R.id.contect_detail_company));
		this.jobText = ((TextView) findViewById(R.id.contect_detail_job));
		this.callCountText = ((TextView) findViewById(R.id.call_logs_details_count));
		this.phoneLayout = ((RelativeLayout) findViewById(R.id.contact_detail_phone_layout));
		this.notesLayout = ((LinearLayout) findViewById(R.id.notes));

		this.callLogHeader = ((ImageView) findViewById(R.id.calllog_detail_header));

		// Call, SMS and phone-row listeners are attached only for a usable number; "-2" and "-1"
		// are the values getDisplayNumber shows as private and unknown.
		if (!TextUtils.isEmpty(this.phoneNumber)
				&& !this.phoneNumber.equals("-2")
				&& !this.phoneNumber.equals("-1")) {
			this.phoneLayout.setOnClickListener(this);
			this.phoneLayout.setOnLongClickListener(this);
			findViewById(R.id.call).setOnClickListener(this);
			findViewById(R.id.sms)
					.setOnClickListener(this);

		}
		initActionBar();
		// Since contact is still null at this point, the stranger branch always runs here.
		if (!isContact()) {
			doNothing();
		}
	}

	private void doNothing() {
	}

	/**
	 * Turns the sentinel values into labels: "-2" gives private_num, "-1" or empty gives unknown,
	 * "-3" gives payphone, and anything else is returned as it is.
	 */
	private CharSequence getDisplayNumber() {
		if (this.phoneNumber.equals("-2"))
			return getString(R.string.private_num);
		if ((this.phoneNumber.equals("-1"))
				|| (TextUtils.isEmpty(this.phoneNumber))) {
			return getString(R.string.unknown);
		}
		if (this.phoneNumber.equals("-3")) {
			return getString(R.string.payphone);
		}
		return this.phoneNumber;
	}

	private void updateUpTitle() {
		try {
			if (source == 1) {
				// 8 is View.GONE, so in the privacy source both title buttons are hidden.
				actionBar.setDisplayAsUpTitleIBMoreVisibility(8);
				actionBar.setDisplayAsUpTitleIBActionVisibility(8);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Copies the fields set by loadContactInfo into the views; it is called after it in onResume
	 * and posted after it from the cache callbacks.
	 */
	private void refreshUi() {
		this.actionBar.setDisplayAsUpTitle(actionBarTitle);

		// Contacts get no bottom bar, and the list keeps only a small margin; strangers get a 72dp
		// margin so the list clears the blacklist bar.
		if (isContact()) {
			bottomBar
					.setVisibility(View.GONE);
			bottomBar.removeAllBottomItemView();
			RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) this.listView
					.getLayoutParams();
			lLayoutParams.bottomMargin = 5;
		} else {
			RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) this.listView
					.getLayoutParams();
			lLayoutParams.bottomMargin = AppUtils.dip2px(activity, 72.0f);
			bottomBar.removeAllBottomItemView();
			// A count above 0 from the black/white list lookup with type 0 means the number is
			// blacklisted, so the bar offers removal; otherwise it offers adding.
			boolean isBlack = BlackWhiteListDBManager
					.checkBlackOrWhiteByNumber(phoneNumber,
							0) > 0 ? true
					: false;

			if (isBlack) {
				// onClick switches on these drawable ids, so the drawable passed here also
				// identifies the bar item when it is tapped.
				bottomBar.addBottomItem(
						R.drawable.icon_cancel_black,
						"取消黑名单", R.drawable.icon_cancel_black, this);
			} else {
				bottomBar.addBottomItem(R.drawable.icon_black_dan,
						"加入黑名单",
						R.drawable.icon_black_dan, this);
			}
		}

		if (isContact()) {
			this.actionBar
					.setDisplayAsUpTitleIBAction(
							R.drawable.iab_green_edit_contact, this);
			this.actionBar
					.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
							this);
		} else {
			// Strangers get no edit action; the more slot shows the add-contact icon, and
			// showMoreMenu then opens the add-to-contact dialog.
			this.actionBar.setDisplayAsUpTitleIBAction(0, this);
			this.actionBar
					.setDisplayAsUpTitleIBMore(
							R.drawable.iab_green_add_contact, this);
		}

		// Called after the setters above so the source-1 hiding applies to the buttons they just
		// set.
		updateUpTitle();

		int callShowPic = CloudCardBgUtils.getCallWinBgRes(callShowType);

		this.callLogHeader.setImageResource(callShowPic);

		// companyText is cleared for contacts and set again below only when a company name exists.
		if (isContact()) {
			this.nameText.setText(this.contactName);
			companyText.setText("");
		} else {
			this.nameText.setText(getDisplayNumber());
		}

		this.phoneNumberText.setText(getDisplayNumber());
		if (!TextUtils.isEmpty(this.phoneTypeName)) {
			this.phoneTypeText.setText(this.phoneTypeName);
		} else {
			this.phoneTypeText.setVisibility(View.GONE);
		}
		// Two spaces separate the region from AppUtils and the location from ApplicationUtils2 for
		// the same number.
		this.phoneLocationText.setText(
				phoneLocation
						+ "  "
						+ ApplicationUtils2
								.getNumberLocation(phoneNumber));

		// A recycled bitmap cannot be drawn, so it is treated like no photo; the placeholder is
		// used only when LogoCache did not already fill the icon.
		if ((this.contactPhoto != null) && (!this.contactPhoto.isRecycled())) {
			this.contactHeaderLayout
					.setBackgroundResource(R.drawable.icon_border2);
			this.contactHeaderIcon.setVisibility(View.VISIBLE);
			this.contactHeaderIcon.setImageBitmap(this.contactPhoto);
		} else {
			if (!headerLoaded) {
				this.contactHeaderLayout
						.setBackgroundResource(R.drawable.edit_contact_head_icon);
				this.contactHeaderIcon.setVisibility(View.GONE);
			}
		}
		if (companyName != null && !TextUtils.isEmpty(companyName)) {
			this.companyText.setText(this.companyName);
			this.companyText.setVisibility(TextView.VISIBLE);
		}
		if (jobTitle != null && !TextUtils.isEmpty(jobTitle)) {
			this.jobText.setText(this.jobTitle);
			this.jobText.setVisibility(TextView.VISIBLE);
		}

		// Only the first note is shown, with the background for position 0; an empty note adds no
		// view, but the layout is still made visible.
		if (notes != null && !notes.isEmpty()) {
			notesLayout.removeAllViews();
			LinearLayout.LayoutParams noteTvParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			noteTvParams.rightMargin = AppUtils.dip2px(activity, 5.0f);
			noteTvParams.topMargin = AppUtils.dip2px(activity, 5.0f);
			TextView noteTv = new TextView(activity);
			noteTv.setText(notes.get(0).getContent());
			noteTv.setTextColor(getResources().getColor(R.color.white));
			int position = 0;
			noteTv.setBackgroundResource(NoteManager.randomNoteBackground(position));
			noteTv.setSingleLine();
			noteTv.setEllipsize(TextUtils.TruncateAt.END);
			if (!TextUtils.isEmpty(noteTv.getText()))
				notesLayout.addView(noteTv, noteTvParams);
			notesLayout.setVisibility(View.VISIBLE);
		}

		// Strangers can still be found in the enterprise directory cache when the user is logged
		// in; a match renames the header and the title.
		if (!isContact() && AccountUtils.isEnterpriseLoggedIn(activity)) {
			try {
				EnterpriseContact ciq = new EnterpriseContact();
				if (EnterpriseContactUtils.enterpriseCache != null) {
					ciq = EnterpriseContactUtils.enterpriseCache
							.get(phoneNumber);
					if (ciq != null) {
						contactName = ciq.name;
						// The three parts are joined with no separator, so company "A", org "B"
						// and duty "C" display as "ABC".
						companyName = ciq.company + ciq.org + ciq.duty;
						actionBar.setDisplayAsUpTitle("通话详情");
						actionBar.setDisplayAsUpTitleIBMore(
								R.drawable.iab_more, this);
						updateUpTitle();
						isEnterpriseContact = true;
					}
				}
			} catch (Exception e) {
				LogUtils2.debug("jdoe", "号码ciq.getNumber() error:" + e.getMessage());
				e.printStackTrace();
			}
		}

		// Applied after the lookup so the enterprise name and company replace the number shown by
		// the stranger branch above.
		if (isEnterpriseContact && !isContact()) {
			actionBarTitle = "通话详情";
			this.nameText.setText(this.contactName);
			this.companyText.setText(companyName);
			this.companyText.setVisibility(TextView.VISIBLE);
		}
	}

	private String actionBarTitle;

	private String contactName;

	/**
	 * Runs before any contact is loaded, so it always sets the stranger buttons; refreshUi sets
	 * the final ones on each resume.
	 */
	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(3);
		this.actionBar.setDisplayAsUpBack(
				R.drawable.iab_back, this);
		if (isContact()) {
			this.actionBar
					.setDisplayAsUpTitleIBAction(
							R.drawable.iab_green_edit_contact, this);
			this.actionBar
					.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
							this);
		} else {
			this.actionBar
					.setDisplayAsUpTitleIBMore(
							R.drawable.iab_green_add_contact, this);
		}
		updateUpTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The log query starts first and completes asynchronously; loadContactInfo must finish
		// before refreshUi reads the fields it sets.
		reloadCallLogs();
		loadContactInfo();
		refreshUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.contactManager != null) {
			// Matches the registrations made in initData.
			this.contactManager.removeCacheListener(this);
		}
		if ((this.callLogLoader != null) && (this.cacheListener != null)) {
			this.callLogLoader.removeListener(this.cacheListener);
		}
		CardEventManager.getInstance().removeListener(this);
	}

	/**
	 * Cancelling first drops any query still running for token 53, so only the latest result
	 * reaches onCallLogsLoaded.
	 */
	protected void reloadCallLogs() {
		// 53 is the query token shared by cancelQuery and startQuery.
		this.callLogManager.cancelQuery(53);
		this.callLogManager.startQuery(53);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.callLogAdapter.getData() != null) {
			// Positions past the end of the adapter data are ignored, so only real log rows open
			// the delete dialog.
			if (position >= this.callLogAdapter.getData().size()) {
				return;
			}
			if (!isContact()) {
				EventTracker.onEvent(activity,
						"callDetails_strangers_call_log_item");
			}
			// The entry's caller id is the id the dialog later uses to delete the row.
			showDeleteCallLogDialog((int) id,
					((CallLogEntry) this.callLogAdapter.getData().get(
							position)).getCallerId(), "删除通话记录",
					"删除选中的通话记录吗？");
		}
	}

	private void showDeleteCallLogDialog(final int position, final int callId,
			String msg, String title) {

		HintsDialog deleteDialog = new HintsDialog(this, msg, title);
		deleteDialog.setpositive("删除");
		deleteDialog.setnegativeName("取消");
		deleteDialog
				.setButton(new BaseDialog.ButtonListener() {

					public void OnPositiveButtonClickListener(String value) {
						// Privacy-source entries are deleted from the privacy database, and all
						// others from the system call log by _id; failures there are swallowed.
						if (source == 1) {
							PrivacyCallLogDBManager.deleteCallLogById(callId);

						} else {
							try {
								getContentResolver()
										.delete(CallLog.Calls.CONTENT_URI,
												"_id=?",
												new String[] { String
														.valueOf(callId) });
							} catch (Exception e) {
							}
						}
						// Re-queries even if the delete failed, so the list always matches the
						// store.
						reloadCallLogs();
					}
				});
		deleteDialog
				.setNegtiveButton(new BaseDialog.ButtonListener() {

					// Empty handler for the cancel button.
					public void OnPositiveButtonClickListener(String value) {

					}
				});
		deleteDialog.show();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_detail_message_layout:
		case R.id.sms:
			// In the privacy source, messaging opens the privacy SMS screen with thread id -1 and
			// only when the privacy space is still valid; otherwise a toast is shown.
			if (source == 1) {
				boolean isIbmShowStatus = AppUtils.isPrivacySpaceValid(this);
				if (isIbmShowStatus) {

					if (!TextUtils.isEmpty(this.phoneNumber)
							&& !this.phoneNumber.equals("-2")
							&& !this.phoneNumber.equals("-1")) {
						Intent intent = PrivacySmsContentActivtiy.createIntent(this,
								phoneNumber, -1L);
						startActivity(intent);
					}
				} else {
					BaseToast
							.makeText(this, "亲，你的隐私空间权益已过期！",
									500).show();
				}
				break;
			}
			if (!TextUtils.isEmpty(this.phoneNumber)
					&& !this.phoneNumber.equals("-2")
					&& !this.phoneNumber.equals("-1")) {

				CommonTools.sendSms(activity, phoneNumber);
			}

			break;
		case R.id.contact_detail_phone_layout:
		case R.id.call:
			// The dial paths check no number here; the click listeners for these ids are attached
			// only for usable numbers in initViews.
			if (source == 1) {
				boolean isIbmShowStatus = AppUtils.isPrivacySpaceValid(this);
				if (isIbmShowStatus) {
					AppUtils.dial(this, this.phoneNumber);
				} else {
					BaseToast
							.makeText(this, "亲，你的隐私空间权益已过期！",
									500).show();
				}
			} else
				AppUtils.dial(this, this.phoneNumber);
			break;
		case R.id.iab_ib_more:
			showMoreMenu(v);
			break;
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.iab_ib_action:
			// Edit is offered only for contacts; it opens EditContactActivity on a RawContacts URI
			// built from the contact id.
			if (isContact()) {
				if (this.phoneNumber.equals("-2")
						|| this.phoneNumber.equals("-1")
						|| TextUtils.isEmpty(this.phoneNumber)) {
					BaseToast.makeText(this, "此号码不能添加为联系人",
							0).show();
				} else {
					Uri localUri = ContentUris.withAppendedId(
							ContactsContract.RawContacts.CONTENT_URI,
							this.contact.getContactId());
					Intent editAction = new Intent(this,
							EditContactActivity.class);
					editAction.putExtra("openEditContact_KEY",
							"RecentToEdit_VALUE");
					editAction.setAction("android.intent.action.EDIT");
					editAction.setData(localUri);
					editAction.setClass(this,
							EditContactActivity.class);
					startActivity(editAction);
				}
			}
			break;
		case R.drawable.icon_mark:
			showMarkDialog();
			break;
		case R.drawable.icon_black_dan:
			// 弹出拦截提示框
			HintsDialog deleteDialog = new HintsDialog(
					this,
					HintsDialog.STYLE_DEFAULT,
					"温馨提示", "拦截后，该号码将被加入黑名单，来电都会被屏蔽，请确认是否拦截？");
			// The confirmation cannot be dismissed by back or an outside tap, so the user has to
			// pick one of the two buttons.
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.setCancelable(false);
			deleteDialog.setpositive("确认拦截");
			deleteDialog.setnegativeName("暂不拦截");
			deleteDialog.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String value) {
					// On confirm, the number is blacklisted, the bar item switches to the removal
					// action and any mark on the number is cleared.
					BlackListHelper.addToBlackList(activity, phoneNumber);
					bottomBar.removeBottomItemView(R.drawable.icon_black_dan);
					bottomBar.addBottomItem(R.drawable.icon_cancel_black,
							"取消黑名单", R.drawable.icon_cancel_black,
							RecentCallsDetailActivity.this);
					BlackListManager.getInstance(RecentCallsDetailActivity.this)
							.removeMark(phoneNumber);
				}
			});
			deleteDialog.show();
			break;
		case R.drawable.icon_cancel_black:
			try {
				int blackId = BlackWhiteListDBManager
						.deleteBlackWhiteListByNumber(phoneNumber,
								0, true);
				// A zero result from the delete is treated as failure, and the bar keeps its
				// removal item.
				if (blackId != 0) {
					bottomBar.removeBottomItemView(R.drawable.icon_cancel_black);
					bottomBar.addBottomItem(R.drawable.icon_black_dan,
							"加入黑名单", R.drawable.icon_black_dan, this);
					BaseToast.makeText(
							activity,
							getString(R.string.cancel_black_name_tips),
							0).show();
				} else {
					BaseToast.makeText(activity, "取消黑名单失败",
							0).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.drawable.icon_cancel_mark:
			// removeMark runs on the shared executor, so failures report through showToast, which
			// posts back to the UI thread.
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						BlackListManager
								.getInstance(activity).removeMark(phoneNumber);
					} catch (Exception e) {
						showToast("取消标记失败");
					}

				}
			});
			break;
		case R.drawable.ibb_item_ok:
			showMarkDialog();
			break;
		default:
			break;
		}
	}

	private ArrayList<String> popItems;
	private IcloudActionBarPopAdapter popAdapter;
	private IcloudActionBarPopNavi popNavi;

	/**
	 * Contacts and enterprise matches get a one-item popup handled by OnPopNaviClick; other
	 * strangers go straight to the add-to-contact dialog.
	 */
	private void showMoreMenu(View anchor) {
		if (isContact()) {
			popItems = new ArrayList<String>();
			popItems.add("联系人详情");
			popAdapter = new IcloudActionBarPopAdapter(
					this, popItems);
			popNavi = new IcloudActionBarPopNavi(
					this, popAdapter);
			popNavi.setOnPopNaviItemClickListener(this);
			popNavi.showAsDropDown(anchor, AppUtils.dip2px(this, 5.0f), 0);
		} else if (isEnterpriseContact) {
			popItems = new ArrayList<String>();
			popItems.add("企业联系人详情");
			popAdapter = new IcloudActionBarPopAdapter(
					this, popItems);
			popNavi = new IcloudActionBarPopNavi(
					this, popAdapter);
			popNavi.setOnPopNaviItemClickListener(this);
			popNavi.showAsDropDown(anchor, AppUtils.dip2px(this, 5.0f), 0);
		} else {
			EventTracker.onEvent(activity,
					"callDetails_right_action_addContacts_icon");
			ContactUtils.showAddToContactDialogWithDetail(activity, phoneNumber, -1, null, null, false);
		}
	}

	private void showMarkDialog() {
		MarkNumberDialog markDialog = new MarkNumberDialog(activity, phoneNumber);
		markDialog.show();
	}

	/**
	 * The type codes match Android's phone types home 1, mobile 2, work 3 and other 7; any other
	 * value, such as 4, returns the null_str resource.
	 */
	public String getPhoneTypeLabel(int type) {
		String phoneTypeLabel = getResources().getString(R.string.null_str);
		switch (type) {
		case 1:
			phoneTypeLabel = getResources().getString(R.string.home);// 住宅电话
			break;
		case 2:
			phoneTypeLabel = getResources().getString(R.string.mobilePhone);// 移动电话
			break;
		case 3:
			phoneTypeLabel = getResources().getString(R.string.work) // 单位电话
			;

			break;
		case 7:
			phoneTypeLabel = getResources().getString(R.string.other);
			break;
		default:
			break;
		}
		return phoneTypeLabel;
	}

	@Override
	public void onCacheUpdated(ArrayList<?> cached, boolean update) {
		onContactCacheChanged(cached, update);
	}

	/**
	 * Listener for the ChoiceItem cache; only fresh updates reload, with loadContactInfo on the
	 * calling thread and refreshUi posted to the UI thread.
	 */
	CacheListenerHub.CacheListener<HashMap<String, ChoiceItem>> cacheListener = new CacheListenerHub.CacheListener<HashMap<String, ChoiceItem>>() {

		@Override
		public void onCacheUpdated(HashMap<String, ChoiceItem> cached, boolean fresh) {
			if (fresh) {
				loadContactInfo();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshUi();
					}
				});
			}
		}

	};

	/**
	 * Non-fresh notifications are ignored; a fresh one repeats the loadContactInfo then refreshUi
	 * sequence that onResume performs.
	 */
	public void onContactCacheChanged(ArrayList<?> cached, boolean fresh) {
		if (fresh) {
			loadContactInfo();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshUi();
				}
			});
		}
	}

	private void copyToClipboard(String text) {
		// Empty or null text copies nothing and shows no toast.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setText(text);
		BaseToast.makeText(this, "已复制文本", 0).show();
	}

	protected void showCopyMenu(AdapterView.OnItemClickListener listener) {
		// The item order matters: position 0 copies and position 1 opens IP dialing in the
		// onLongClick handler.
		String[] item = new String[] { "复制文本", "IP拨号" };
		Dialog dialog = createContextMenu(
				new ContextAdapter(this, item), listener);
		dialog.show();
	}

	private Dialog createContextMenu(ContextAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		// The menu receives the phone number and a null second value as its content.
		String[] contentValue = new String[] { phoneNumber, null };
		ContextMenuDialog dialog = new ContextMenuDialog(this, adapter,
				listener, contentValue);
		return dialog;
	}

	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.contact_detail_phone_layout:
			showCopyMenu(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					switch (position) {
					case 0:
						// displayName holds the raw number from loadContactInfo, not the private
						// or unknown label shown on screen.
						copyToClipboard(displayName);
						break;
					case 1:
						VoipPrefixDialog ipDialDialog = new VoipPrefixDialog(
								RecentCallsDetailActivity.this, new VoipListAdapter(
										RecentCallsDetailActivity.this),
								displayName);
						ipDialDialog.show();
						break;
					default:
						break;
					}
				}
			});
			break;
		default:
			break;
		}

		// Returning false reports the long press as not consumed to the View framework.
		return false;
	}

	private static final int REQUEST_VIEW_CONTACT = 1;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// -1 is Activity.RESULT_OK; Android delivers this callback before onResume, so the flag is
		// set in time for the reload there.
		case -1:
			switch (requestCode) {
			case REQUEST_VIEW_CONTACT:
				this.pendingRefresh = true;
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Contact positions 0 and 1 open the detail screen for a result and the editor; for enterprise
	 * matches, the item text is compared instead of the position.
	 */
	public void OnPopNaviClick(int position) {
		if (isContact()) {
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(RecentCallsDetailActivity.this,
						ContactDetailActivity.class);
				intent.putExtra("_id", (int) contact
						.getContactId());
				startActivityForResult(intent,
						REQUEST_VIEW_CONTACT);
			} else if (position == 1) {
				editContact(contact.getContactId());
			}
		} else if (isEnterpriseContact) {
			if (popItems.get(position).equals("企业联系人详情")) {
				if (AccountUtils.isEnterpriseLoggedIn(activity)) {
					// The enterprise detail opens only when logged in and online; each failed
					// check shows its own toast.
					if (!EnterpriseUtils.isNetworkAvailable(this)) {
						BaseToast.makeText(activity, "网络连接不可用，请检查网络",
								0).show();
					} else {
						openEnterpriseDetail();
					}
				} else {
					BaseToast.makeText(activity, "请先登录企业通讯录",
							0).show();
				}
			}
		} else { // Not contact
			// For strangers, positions 0 to 3 map to new contact, add to an existing contact, mark
			// and blacklist.
			switch (position) {
			case 0:
				// Add contact
				Intent addToContactIntent = EditContactActivity
						.createIntent(RecentCallsDetailActivity.this);
				addToContactIntent.setAction(Intent.ACTION_INSERT);
				addToContactIntent.putExtra(
						android.provider.ContactsContract.Intents.Insert.PHONE,
						this.phoneNumber);
				startActivity(addToContactIntent);
				break;
			case 1:
				// Add to exsiting contact
				Intent intent = AddToContactActivity.createIntent(
						RecentCallsDetailActivity.this, this.phoneNumber);
				startActivity(intent);
				break;
			case 2:
				// Marker
				EventTracker.onEvent(activity,
						"callDetails_right_pop_mark");
				showMarkDialog();
				break;
			case 3:
				// add to black list
				EventTracker.onEvent(activity,
						"callDetails_right_pop_addBlack");
				BlackListHelper.addToBlackList(RecentCallsDetailActivity.this,
						this.phoneNumber);
				break;
			}
		}
	}

	/**
	 * Builds a new EnterpriseContact carrying the name, id and data of the database row that
	 * matches the number.
	 */
	private void openEnterpriseDetail() {
		EnterpriseDBManager dbManager = EnterpriseDBManager
				.getInstance(activity);
		EnterpriseContact ciq = dbManager.DBselectByNumber(phoneNumber);
		Intent intent = new Intent().setClass(this,
				EnterpriseContactDetailActivity.class);
		EnterpriseContact info = new EnterpriseContact();
		info.setName(ciq.name);
		// The member's id and record (numbers, company, department) travel with the name.
		info.set_id(ciq.get_id());
		info.data = ciq.data;
		// Type "A" sends type 1 to the detail screen, and any other type sends 3.
		if (ciq.getType.equals("A")) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 3);
		}
		intent.putExtra("enterprise_contact_details", info);
		startActivity(intent);
	}

	/**
	 * Records the id in the shared static helper, then opens the editor on the RawContacts URI
	 * with that id appended.
	 */
	public void editContact(long id) {
		if (editContactHelper == null)
			editContactHelper = new DetailContact();
		editContactHelper.setContactId(id);
		Uri localUri = ContentUris.withAppendedId(
				ContactsContract.RawContacts.CONTENT_URI, id);
		Intent editAction = new Intent(
				RecentCallsDetailActivity.this, EditContactActivity.class);
		editAction.setAction(Intent.ACTION_EDIT);
		editAction.setData(localUri);
		editAction
				.setClass(RecentCallsDetailActivity.this,
						EditContactActivity.class);
		startActivity(editAction);
	}

	@Override
	public void onCardChanged(int u) {
		reloadCallLogs();
	}

	/**
	 * Empty messages are dropped; the toast is posted with runOnUiThread so background tasks can
	 * call this method.
	 */
	private void showToast(final String string) {
		if (!TextUtils.isEmpty(string)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseToast.makeText(activity, string, 1000).show();
				}
			});
		}

	}

	@Override
	public void onCallLogsLoaded(int event, List<?> cached) {
		callLogAdapter.setData(cached);
		callCountText.setText("共" + callLogAdapter.getCount() + "次通话");
	}
}
