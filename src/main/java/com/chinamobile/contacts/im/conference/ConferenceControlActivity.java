/*
 * Runs the screen that controls a conference call: it loads the stored conference and its
 * attendees from the local database, shows one row per attendee, and sends invite, hang-up,
 * invite-all and close commands through a conference commander. Two maps keyed by phone number
 * hold the shared state: attendeeMap for attendee data and attendeeItemMap for the row views.
 * onCreate must run initViews before initCommander and loadConference, because both of those write
 * into the views. After that, the commander polls the conference every 5000 units and
 * onRefreshSucceeded merges its list back into both maps, while per-attendee command results come
 * back through AttendeeCallback on the UI thread.
 */
package com.chinamobile.contacts.im.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import com.chinamobile.contacts.im.conference.model.ConferenceDetail;
import com.chinamobile.contacts.im.conference.util.AttendeeAddChecker;
import com.chinamobile.contacts.im.conference.view.AttendeeEventListener2;
import com.chinamobile.contacts.im.conference.view.ConferenceAttendeeItem;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog.OnSelectPhoneFinishedListener;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.dorvonor.mmeeting.sdk.ConferenceCommander;
import com.dorvonor.mmeeting.sdk.ConferenceCommander.InviteAllAttendeesListener;
import com.dorvonor.mmeeting.sdk.ConferenceCommander.OnNetworkStateChangeListener;
import com.dorvonor.mmeeting.sdk.ConferenceCommander.OnRefreshConferenceListener;
import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.AttendeeState;
import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for the row buttons (onHangup, onInvite), phone selection, invite-all
 * results, network changes and periodic refresh results, so every outside event lands on one of
 * its methods.
 */
public class ConferenceControlActivity extends ICloudActivity implements
		View.OnClickListener, AttendeeEventListener2,
		OnSelectPhoneFinishedListener, InviteAllAttendeesListener,
		OnNetworkStateChangeListener, OnRefreshConferenceListener {
	InputDialog inputDialog;
	private SelectPhoneDialog selectPhoneDialog;
	private ContextMenuDialog contextMenuDialog;
	private LinearLayout attendeeLayout;
	private LinearLayout tipLayout;
	private Button networkButton;
	Button endButton;
	private Button inviteAllButton;
	private TextView creatorPwdView;
	private TextView chairPwdView;
	private TextView joinCountView;
	private TextView unjoinCountView;
	TextView timeView;
	private IcloudActionBar actionBar;
	/**
	 * Both values come from the "id" and "pwd" extras. conferenceId is parsed with Integer.valueOf
	 * for every database call, so an id that is not numeric throws NumberFormatException.
	 */
	private String conferenceId, password;
	ConferenceCommander commander;
	/**
	 * Attendee data keyed by phone. Its size is what the limit of 8 is checked against, and that
	 * count includes the placeholder row for the login number.
	 */
	private HashMap<String, ConferenceAttendee> attendeeMap = new HashMap<String, ConferenceAttendee>();
	/**
	 * Row views keyed by phone. Only createAttendeeItem adds to this map, so a phone known from
	 * the server but never added locally has no row, and the refresh paths skip it.
	 */
	private HashMap<String, ConferenceAttendeeItem> attendeeItemMap = new HashMap<String, ConferenceAttendeeItem>();
	/**
	 * Created on the UI thread during construction, so refreshTask always runs there and can touch
	 * timeView directly.
	 */
	Handler handler = new Handler();
	ConferenceDetail conferenceDetail;
	Context context;
	/**
	 * Set by loadConference; RefreshTask measures the elapsed call time from this value.
	 */
	long startTime = 0L;
	Runnable refreshTask = new RefreshTask(this);
	private ButtonListener buttonListener = new InputDialogButtonListener(this);

	/**
	 * The "id" and "pwd" extras written here are the ones initCommander reads back.
	 */
	public static Intent createIntent(Context context, String conferenceId,
			String password) {
		Intent intent = new Intent(context, ConferenceControlActivity.class);
		intent.putExtra("id", conferenceId);
		intent.putExtra("pwd", password);
		return intent;
	}

	/**
	 * Restarts the clock, then builds the rows and password texts from the stored conference. The
	 * first timer tick is posted 1000 ms later even when no stored conference is found; in that
	 * case no rows are built, not even the placeholder.
	 */
	private void loadConference() {
		startTime = System.currentTimeMillis();
		conferenceDetail = (ConferenceDetail) ConferenceDBManager.getConference(Integer
				.valueOf(conferenceId));
		if (conferenceDetail != null) {
			List<ConferenceAttendee> attendees = this
					.fetchAttendeesFromDetail();
			this.refreshAttendeeViews(attendees);
			this.updatePasswordViews();
		}
		handler.postDelayed(refreshTask, 1000);
	}

	/**
	 * Adds nothing unless canAddAttendee passes; otherwise it records the attendee and builds its
	 * row. isNew is true only for numbers the user adds here: those are also invited at once and
	 * stored in the database. Rows rebuilt from stored data pass false, so they are neither
	 * re-invited nor inserted twice.
	 */
	final void addAttendee(ConferenceAttendee attendee, boolean isNew) {
		if (canAddAttendee(attendee.phone)) {
			attendeeMap.put(attendee.phone, attendee);
			createAttendeeItem(attendee);
			if (isNew) {
				this.commander.inviteAttendee(attendee.phone,
						new AttendeeCallback(this, attendee));
				Attendee obj = this.buildAttendee(attendee);
				ConferenceDBManager.insertAttendee(Integer.valueOf(this.conferenceId), obj);
			}
		}
	}

	/**
	 * Clears the layout, then puts the login-number placeholder first and each stored attendee
	 * after it. All of them go through the same checks as a user-added number.
	 */
	private void refreshAttendeeViews(List<ConferenceAttendee> attendees) {
		attendeeLayout.removeAllViews();
		this.addAttendeeView(this.newPlaceholderAttendee());
		if (attendees != null) {
			for (int i = 0; i < attendees.size(); i++) {
				ConferenceAttendee attendee = attendees.get(i);
				addAttendeeView(attendee);
			}
		}
	}

	private boolean containsAttendee(String phone) {
		return attendeeMap.containsKey(phone);
	}

	/**
	 * The joined count starts at 0 and the unjoined count equals the number of rows built so far.
	 * For example, the placeholder plus 3 stored attendees shows 4 unjoined until the first
	 * updateJoinCounts.
	 */
	private void updatePasswordViews() {
		creatorPwdView.setText("发起者密码："
				+ conferenceDetail.getGeneralPassword());
		chairPwdView.setText("与会者密码：" + conferenceDetail.getChairPassword());
		joinCountView.setText("已参与：0人");
		unjoinCountView.setText("未参与：" + attendeeItemMap.size() + "人");
	}

	/**
	 * Runs its checks in this order. An empty phone returns false without a toast. A full list
	 * (size + 1 > 8, so with 7 entries the add is allowed and with 8 it is refused) shows the
	 * limit toast, and a duplicate shows the duplicate toast. Everything else must also pass the
	 * phone-format check and AttendeeAddChecker, and failing those returns false without a toast
	 * here.
	 */
	private boolean canAddAttendee(String phone) {
		boolean check = false;
		if (!TextUtils.isEmpty(phone)) {
			if (attendeeMap.size() + 1 > 8) {
				showToast("可添加人数不超过7人");
			} else if (containsAttendee(phone)) {
				showToast("号码已存在");
			} else if (CallLogQueryUtil.isPhoneNumber(phone)
					&& AttendeeAddChecker.isAllowed(phone, context)) {
				check = true;
			}

		}
		return check;
	}

	/**
	 * Counts rows, not attendees: a row whose getEnableStatus is true counts as joined and any
	 * other row as not joined, and the placeholder is included. Invite-all stays enabled only
	 * while at least one row is not joined.
	 */
	private void updateJoinCounts() {
		int joinedCount = 0;
		int unJoinCount = 0;
		Set<String> keySet = this.attendeeItemMap.keySet();
		for (String key : keySet) {
			ConferenceAttendeeItem attendeeItem = this.attendeeItemMap.get(key);
			if (attendeeItem.getEnableStatus()) {
				joinedCount++;
			} else {
				unJoinCount++;
			}

		}
		this.joinCountView.setText("已参与：" + joinedCount + "人");
		this.unjoinCountView.setText("未参与：" + unJoinCount + "人");
		if (unJoinCount > 0) {
			this.inviteAllButton.setEnabled(true);
		} else {
			this.inviteAllButton.setEnabled(false);
		}
	}

	/**
	 * Used for rows that already exist in the conference, so the isNew side effects (invite and
	 * database insert) are skipped.
	 */
	private void addAttendeeView(ConferenceAttendee attendee) {
		addAttendee(attendee, false);
	}

	/**
	 * Empty messages are dropped, so callers can pass text through without checking it first.
	 */
	private void showToast(String string) {
		if (!TextUtils.isEmpty(string)) {
			BaseToast.makeText(context, string, 1).show();
		}
	}

	/**
	 * Builds the database record for a newly added number: the conference id, an address entry
	 * holding the phone, and the chair role, whichever number it is.
	 */
	private Attendee buildAttendee(ConferenceAttendee attendee) {
		Attendee obj = new Attendee();
		obj.setConference_id(Integer.valueOf(conferenceId));
		AddressEntry entry = new AddressEntry();
		entry.setAddress(attendee.phone);
		obj.setAddressEntry(entry);
		obj.setConferenceRole(ConferenceRole.chair);
		return obj;
	}

	/**
	 * Runs for each successful poll. The counts are updated before this poll's data reaches the
	 * rows, so they reflect the rows as they stood after the previous poll. Server entries are put
	 * into attendeeMap even when no row exists for them, so they count toward the limit of 8 and
	 * are picked up by collectAbsentAttendees. Afterwards every entry in the map has its row
	 * redrawn, and entries without a row are skipped.
	 */
	private void refreshAttendees() {
		List<ConferenceAttendee> attendeeList = commander.getAttendeelist();
		updateJoinCounts();
		for (int i = 0; i < attendeeList.size(); i++) {
			Logger2.log("ConferenceControlActivity",
					"phone:" + attendeeList.get(i).phone + " | " + "state:"
							+ attendeeList.get(i).state);
		}
		for (int i = 0; i < attendeeList.size(); i++) {
			attendeeMap.put(attendeeList.get(i).phone, attendeeList.get(i));
			ConferenceAttendeeItem attendeeItem = this.attendeeItemMap
					.get(attendeeList.get(i).phone);
			if (attendeeItem != null) {
				attendeeItem.setConferenceAttendee(attendeeList.get(i));
			}
		}
		ArrayList<ConferenceAttendee> array = new ArrayList<ConferenceAttendee>(
				this.attendeeMap.values());
		for (int i = 0; i < array.size(); i++) {
			this.refreshAttendeeItem(array.get(i));
		}
	}

	/**
	 * Represents the logged-in user's own number as an attendee that is not yet in the conference,
	 * so it appears as the first row.
	 */
	private ConferenceAttendee newPlaceholderAttendee() {
		ConferenceAttendee attendee = new ConferenceAttendee(
				AccountUtils.getLoginNumber(context),
				AttendeeState.NotInConference);
		return attendee;
	}

	/**
	 * The inflated layout's root must be a ConferenceAttendeeItem for the cast to work. The row
	 * reports its hang-up and invite buttons back to this activity, and adding it may hide the add
	 * action once the list reaches 8 entries.
	 */
	private void createAttendeeItem(ConferenceAttendee attendee) {
		ConferenceAttendeeItem addView = (ConferenceAttendeeItem) View.inflate(
				context, R.layout.conference_conference_attendee_item, null);
		addView.setConferenceAttendee(attendee);
		addView.setEventListener(this);
		attendeeItemMap.put(attendee.phone, addView);
		attendeeLayout.addView(addView);
		updateAddButtonVisibility();
	}

	/**
	 * Keeps only each stored attendee's address and sets every state to NotInConference, whatever
	 * was stored. Returns an empty list when there is no stored conference.
	 */
	private List<ConferenceAttendee> fetchAttendeesFromDetail() {
		List<ConferenceAttendee> attendees = new ArrayList<ConferenceAttendee>();
		if (conferenceDetail == null) {
			return attendees;
		}
		List<Attendee> attendeeList = conferenceDetail.getAttendeeList();
		for (int i = 0; i < attendeeList.size(); i++) {
			Attendee attendee = attendeeList.get(i);
			ConferenceAttendee obj = new ConferenceAttendee(attendee
					.getAddressEntry().getAddress());
			obj.state = AttendeeState.NotInConference;
			attendees.add(obj);
		}
		return attendees;
	}

	/**
	 * Enables the row's actions and redraws it; an unknown phone is ignored. Unlike
	 * onAttendeeUpdated, it leaves attendeeMap and the counts untouched.
	 */
	final void markAttendeeJoined(ConferenceAttendee attendee) {
		ConferenceAttendeeItem attendeeView = (ConferenceAttendeeItem) this.attendeeItemMap
				.get(attendee.phone);
		if (attendeeView != null) {
			attendeeView.setActionEnabled(true);
			attendeeView.refreshState();
		}
	}

	/**
	 * Reads the intent extras and asks the shared MmeetingControl instance for a commander. A null
	 * commander shows a toast and finishes the activity. finish does not stop onCreate, so
	 * onCreate checks for null again, and onDestroy must tolerate a null commander. Otherwise
	 * polling starts, with this activity receiving the refresh callbacks.
	 */
	private void initCommander() {
		conferenceId = getIntent().getStringExtra("id");
		password = getIntent().getStringExtra("pwd");
		Logger2.log("ConferenceControlActivity", "mConferenceId:"
				+ this.conferenceId);
		this.commander = MmeetingControl.getInstance()
				.createConferenceCommander(this, conferenceId, password, this);
		if (commander == null) {
			showToast("创建会议控制器失败");
			finish();
		} else {
			commander.startRefreshConferenceState(this, 5000);
		}
	}

	/**
	 * Reached on the UI thread from AttendeeCallback after both success and failure, so the row's
	 * actions are always re-enabled once a command completes. Only phones that have a row are
	 * stored, but the counts are updated in every case.
	 */
	final void onAttendeeUpdated(ConferenceAttendee attendee) {
		ConferenceAttendeeItem item = attendeeItemMap.get(attendee.phone);
		if (item != null) {
			this.attendeeMap.put(attendee.phone, attendee);
			item.setConferenceAttendee(attendee);
			item.setActionEnabled(true);
			item.refreshState();
		}
		updateJoinCounts();
	}

	/**
	 * The order of the menu entries matters: AttendeeItemClickListener treats position 0 as "pick
	 * from contacts" and any other position as manual entry. The context field must already be
	 * set, because the phone-selection dialog is built from it. The time view stays hidden until
	 * the first timer tick shows it.
	 */
	private void initViews() {
		String[] data = { "从联系人列表添加", "手动添加" };
		ContextAdapter adapter = new ContextAdapter(this, data);
		adapter.setNoIcon(true);
		contextMenuDialog = new ContextMenuDialog(this, adapter,
				this.itemClickListener, "添加通话成员");
		inputDialog = new InputDialog(this, "手动添加", "请输入要添加的号码");
		inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
		inputDialog.setButton(buttonListener, R.string.setting_add_number,
				R.string.cancel);
		attendeeLayout = (LinearLayout) findViewById(R.id.multi_call_attendee_layout);
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		tipLayout.setBackgroundColor(0xFFFFF1BB);
		networkButton = (Button) findViewById(R.id.setting_network);
		networkButton.setOnClickListener(this);
		endButton = (Button) findViewById(R.id.multi_call_end_btn);
		endButton.setOnClickListener(this);
		inviteAllButton = (Button) findViewById(R.id.multi_call_invite_all_btn);
		inviteAllButton.setOnClickListener(this);
		selectPhoneDialog = new SelectPhoneDialog(context, null, this);
		creatorPwdView = (TextView) findViewById(R.id.creator_pwd);
		chairPwdView = (TextView) findViewById(R.id.chair_pwd);
		joinCountView = (TextView) findViewById(R.id.join_count);
		unjoinCountView = (TextView) findViewById(R.id.unjoin_count);
		timeView = (TextView) findViewById(R.id.time);
		timeView.setVisibility(View.GONE);
		initActionBar();
	}

	/**
	 * Redraws the row for this phone and silently skips phones that have no row.
	 */
	private void refreshAttendeeItem(ConferenceAttendee attendee) {
		ConferenceAttendeeItem attendeeItem = attendeeItemMap.get(attendee.phone);
		if (attendeeItem != null) {
			attendeeItem.refreshState();
		}
	}

	/**
	 * Both the back area and the add action send their clicks to onClick, which tells them apart
	 * by the ids iab_back_area and iab_ib_action.
	 */
	private void initActionBar() {
		this.actionBar = this.getIcloudActionBar();
		this.actionBar.setNavigationMode(3);
		this.actionBar.setDisplayAsUpTitle("返回");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleIBAction(
				R.drawable.iab_green_add_contact, this);
	}

	/**
	 * On API levels above 10 it opens the general settings screen; on older levels it opens the
	 * wireless settings screen.
	 */
	private void openNetworkSettings() {
		Intent intent;
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}
		startActivity(intent);
	}

	/**
	 * A visible tip bar means the device is offline, so the command is refused with a toast.
	 * Otherwise the button is disabled until onInviteAllFinished turns it back on, every attendee
	 * that is neither in the conference nor being called is invited, and each of their rows is
	 * redrawn right away.
	 */
	private void inviteAllAttendees() {
		if (this.tipLayout.getVisibility() == View.VISIBLE) {
			showToast("网络不通,请设置网络后在控制!");
		} else {
			this.inviteAllButton.setEnabled(false);
			Iterator<ConferenceAttendee> iterator = collectAbsentAttendees()
					.iterator();
			commander.inviteAllAttendees(collectAbsentAttendees(), 0, this);
			while (iterator.hasNext()) {
				ConferenceAttendee attendee = (ConferenceAttendee) iterator
						.next();
				if (attendee != null && !TextUtils.isEmpty(attendee.phone)) {
					ConferenceAttendeeItem attendeeItem = attendeeItemMap
							.get(attendee.phone);
					if (attendeeItem != null) {
						attendeeItem.refreshState();
					}
				}
			}
		}
	}

	/**
	 * Includes every entry in attendeeMap whose state is neither InConference nor Calling, so
	 * NotInConference entries count, and so do server-only entries that have no row.
	 */
	private Set<ConferenceAttendee> collectAbsentAttendees() {
		Set<ConferenceAttendee> absentAttendees = new HashSet<ConferenceAttendee>();
		ArrayList<ConferenceAttendee> array = new ArrayList<ConferenceAttendee>(
				this.attendeeMap.values());
		for (int i = 0; i < array.size(); i++) {
			ConferenceAttendee attendee = array.get(i);
			if (attendee.state != AttendeeState.InConference
					&& attendee.state != AttendeeState.Calling) {
				absentAttendees.add(attendee);
			}
		}
		Logger2.log("ConferenceControlActivity", "getAbsentAttendeeSet:"

				+ absentAttendees.size());
		return absentAttendees;
	}

	/**
	 * Confirming only finishes the activity. onDestroy then stops polling and destroys the
	 * commander, but no close command is sent for the conference itself.
	 */
	private void confirmExit() {
		HintsDialog dialog = new HintsDialog(context, "温馨提示",
				"退出将无法再次进入会议控制，确定退出吗？");
		dialog.setButton(new ExitConfirmListener(this));
		dialog.show();
	}

	/**
	 * The progress dialog is created here but only shown once the user confirms.
	 * EndConferenceListener dismisses it on both success and failure.
	 */
	private void confirmEndConference() {
		HintsDialog dialog = new HintsDialog(context, "温馨提示",
				"您确定要结束会议么?");
		ProgressDialog dialog2 = new ProgressDialog(context, "正在结束会议...");
		dialog.setButton(new EndConferenceListener(this, dialog2));
		dialog.show();
	}

	/**
	 * Shows the add action while fewer than 8 entries exist and hides it at 8, in line with the
	 * limit in canAddAttendee.
	 */
	private void updateAddButtonVisibility() {
		if (attendeeMap.size() < 8) {
			actionBar.getDisplayAsUpTitleIBAction().setVisibility(View.VISIBLE);
		} else {
			actionBar.getDisplayAsUpTitleIBAction().setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the hang-up and redraws the row at once; AttendeeCallback redraws it again when the
	 * result arrives.
	 */
	@Override
	public void onHangup(ConferenceAttendee attendee) {
		commander.hangupAttendee(attendee.phone, new AttendeeCallback(this,
				attendee));
		ConferenceAttendeeItem attendeeView = this.attendeeItemMap
				.get(attendee.phone);
		attendeeView.refreshState();
	}

	/**
	 * Re-invites a single attendee: the row is redrawn at once and again when AttendeeCallback
	 * gets the result.
	 */
	@Override
	public void onInvite(ConferenceAttendee attendee) {
		commander.inviteAttendee(attendee.phone, new AttendeeCallback(this,
				attendee));
		ConferenceAttendeeItem attendeeView = this.attendeeItemMap
				.get(attendee.phone);
		attendeeView.refreshState();
	}

	/**
	 * Initialized with the other fields when the activity is constructed, so it already exists
	 * when initViews hands it to the menu.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AttendeeItemClickListener(this);

	/**
	 * Request code 1 comes from the contact picker. The selection is cut to the free slots: with 3
	 * entries and 7 contacts picked, 8 - 3 = 5 slots remain, the limit toast shows because 3 + 7 >
	 * 8, and only the first 5 contacts are used. Contacts with no phone are skipped. A contact
	 * with one phone is added directly if the commander accepts it, and contacts with several
	 * phones are gathered into the phone-selection dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				ArrayList<Integer> selectedList = data
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);

				int maxItemCount;
				ContactList2 list2 = ContactManager.getInstance()
						.getContactList().getContactsByIds(selectedList);
				if ((list2.size() > (8 - attendeeMap.size()))) {
					maxItemCount = 8 - attendeeMap.size();
				} else {
					maxItemCount = list2.size();
				}
				if ((maxItemCount == 0)
						|| ((attendeeMap.size() + list2.size()) > 8)) {
					showToast("可添加人数不超过7人");
				}
				ContactList2 contactList = new ContactList2();

				ContactRecord2 contact;
				for (int i = 0; i < maxItemCount; i++) {
					contact = list2.get(i);
					if ((contact.getPhoneCount() != 0)) {
						if ((contact.getPhoneCount() == 1)) {
							ConferenceAttendee attendee1 = new ConferenceAttendee(
									contact.getPhone(0).getNumber(),
									AttendeeState.NotInConference);
							if (commander.addAttendee(attendee1)) {
								addAttendee(attendee1, true);
							}
						} else {
							contactList.add(contact);
						}
					}
				}
				if (!contactList.isEmpty()) {
					this.selectPhoneDialog.setDataList(contactList);
					if (!this.selectPhoneDialog.isShowing()) {
						this.selectPhoneDialog.show();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Back goes through the same confirmation as the action-bar back area instead of closing the
	 * screen straight away.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onSelectPhoneFinished(ArrayList<ActivatableItem> numberList) {
	}

	/**
	 * Invite-all and end record an analytics event before they act.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_network:
			openNetworkSettings();
			break;
		case R.id.multi_call_invite_all_btn:
			MobclickAgent.onEvent(this, "Conference_invite_all_call");
			inviteAllAttendees();
			break;
		case R.id.multi_call_end_btn:
			MobclickAgent.onEvent(this, "Conference_end_call");
			confirmEndConference();
			break;
		case R.id.iab_back_area:
			confirmExit();
			break;
		case R.id.iab_ib_action:
			this.contextMenuDialog.show();
			break;
		}
	}

	/**
	 * context must be set before initViews and MmeetingControl.init must run before initCommander.
	 * loadConference runs only when a commander exists, since its rows send commands through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_control_activity);
		this.context = this;
		MmeetingControl.init(context);
		initViews();
		initCommander();
		if (commander != null) {
			loadConference();
		}
	}

	/**
	 * Stops the elapsed-time timer and polling and releases the commander. The null check covers a
	 * failed commander creation.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refreshTask);
		if(commander!=null){
			commander.stopRefreshConferenceState();
			commander.destroyCommander();
		}
		
	}

	@Override
	public void onInviteAllFailed(Response response) {
		Logger2.log("ConferenceControlActivity", "onInviteAllFailed:response:"
				+ response.getDescription());
	}

	@Override
	public void onInviteAllFinished() {
		// Re-enables the button that inviteAllAttendees disabled.
		Logger2.log("ConferenceControlActivity", "onInviteAllFinished");
		this.inviteAllButton.setEnabled(true);
	}

	@Override
	public void onInviteAllSucceeded() {
		Logger2.log("ConferenceControlActivity", "onInviteAllSucceeded");
	}

	@Override
	public void onNetworkChange(boolean isConnected, Intent intent) {
		Logger2.log("ConferenceControlActivity", "onNetworkChange");
		if (isConnected) {
			tipLayout.setVisibility(View.GONE);
			getIcloudActionBar()
					.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
			endButton.setEnabled(true);
		} else {
			tipLayout.setVisibility(View.VISIBLE);
			getIcloudActionBar().setDisplayAsUpTitleIBActionVisibility(
					View.GONE);
			endButton.setEnabled(false);
		}
	}

	@Override
	public void onRefreshFailed(Response response) {
		Logger2.log("ConferenceControlActivity", "onRefreshFailed:response:"
				+ response.getDescription());
	}

	@Override
	public void onRefreshSucceeded(ConferenceInfo conferenceInfo) {
		Logger2.log("ConferenceControlActivity",
				"onRefreshSucceeded:conferenceInfo:"
						+ commander.getAttendeelist().size());
		if (conferenceInfo.getConferenceState() == ConferenceState.Destroyed) {
			showToast("会议已经结束！");
			commander.stopRefreshConferenceState();
			finish();
		} else {
			refreshAttendees();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ApplicationUtils2.isNetworkAvailable(context)) {
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSelectPhoneFinished(ContactList2 result) {
		for (int i = 0; i < result.size(); i++) {
			ConferenceAttendee attendee = new ConferenceAttendee(result.get(i)
					.getPhone(0).getNumber(), AttendeeState.NotInConference);
			if (commander.addAttendee(attendee)) {
				addAttendee(attendee, true);
			}
		}
	}

	/** Shows how long the conference has run, once a second while the screen lives. */
	static final class RefreshTask implements Runnable {
		private final ConferenceControlActivity activity;

		RefreshTask(ConferenceControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// For example, 125000 ms elapsed gives 125 s, shown as "02:05". Minutes are not capped
			// at 59, so 3700 s shows "61:40". The task posts itself again every second until
			// onDestroy removes it.
			long seconds = (System.currentTimeMillis() - activity.startTime) / 1000L;
			activity.timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			activity.timeView.setVisibility(View.VISIBLE);
			activity.handler.postDelayed(this, 1000);
		}
	}

	/** The manual-add dialog: calls the typed number into the conference. */
	static final class InputDialogButtonListener implements ButtonListener {
		private final ConferenceControlActivity activity;

		InputDialogButtonListener(ConferenceControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String number) {
			ConferenceAttendee attendee = new ConferenceAttendee(number, AttendeeState.NotInConference);
			if (activity.commander.addAttendee(attendee)) {
				activity.addAttendee(attendee, true);
			}
		}
	}

	/** The result of a call or hang-up of one attendee: the row follows the new state. */
	static final class AttendeeCallback implements ConferenceCommander.ConferenceCommandListener {
		private final ConferenceControlActivity activity;
		private final ConferenceAttendee attendee;

		AttendeeCallback(ConferenceControlActivity activity, ConferenceAttendee attendee) {
			this.activity = activity;
			this.attendee = attendee;
		}

		@Override
		public void onRequestSucceeded() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onAttendeeUpdated(attendee);
				}
			});
		}

		@Override
		public void onRequestFailed(Response response) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showToast("操作失败，请稍后再试");
					activity.onAttendeeUpdated(attendee);
				}
			});
		}
	}

	/** Confirms leaving the control screen. */
	static final class ExitConfirmListener implements ButtonListener {
		private final ConferenceControlActivity activity;

		ExitConfirmListener(ConferenceControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			activity.finish();
		}
	}

	/** Confirms ending the conference: closes it on the server, then leaves. */
	static final class EndConferenceListener implements ButtonListener {
		private final ConferenceControlActivity activity;
		private final ProgressDialog progress;

		EndConferenceListener(ConferenceControlActivity activity, ProgressDialog progress) {
			this.activity = activity;
			this.progress = progress;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			// The progress dialog stays up until the close result arrives. On success the screen
			// finishes; on failure only a toast is shown and the user stays on the control screen.
			progress.show();
			activity.commander.closeConference(new ConferenceCommander.ConferenceCommandListener() {
				@Override
				public void onRequestSucceeded() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							activity.finish();
						}
					});
				}

				@Override
				public void onRequestFailed(Response response) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							activity.showToast("结束会议失败，请稍后再试");
						}
					});
				}
			});
		}
	}

	/** The add menu: 0 picks contacts (result code 1), 1 types a number. */
	static final class AttendeeItemClickListener implements AdapterView.OnItemClickListener {
		private final ConferenceControlActivity activity;

		AttendeeItemClickListener(ConferenceControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu is dismissed first. Position 0 opens the contact picker with request code
			// 1, which onActivityResult matches; any other position opens the manual-entry dialog.
			activity.contextMenuDialog.dismiss();
			if (position == 0) {
				activity.startActivityForResult(ContactSelectionActivity.buildIntent(activity,
						"选择联系人", null, null, true), 1);
			} else {
				activity.inputDialog.show();
			}
		}
	}
}
