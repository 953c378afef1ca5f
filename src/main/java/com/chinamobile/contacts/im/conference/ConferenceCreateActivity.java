/*
 * Builds a conference call of up to seven attendees besides the calling user and asks the server
 * to create it. Numbers come from several places: the launching intent, contacts picked in
 * ContactSelectionActivity (request code 1), SelectPhoneDialog for contacts with several phones,
 * or the manual input dialog. Each path passes validateNumber and ends in addAttendeeView, which
 * keeps the attendees map, the attendeeItems map and the layout in step and refreshes both
 * buttons. Pressing create runs CreateConferenceTask: it posts buildRequestJson, parses the answer
 * into conferenceData, saves the conference through submitConferenceInfo and opens
 * ConferenceControlActivity.
 */
package com.chinamobile.contacts.im.conference;

import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import com.chinamobile.contacts.im.conference.util.AttendeeAddChecker;
import com.chinamobile.contacts.im.conference.view.AttendeeEventListener;
import com.chinamobile.contacts.im.conference.view.AttendeeItem;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog.OnSelectPhoneFinishedListener;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceCreateActivity extends ICloudActivity implements OnClickListener, AttendeeEventListener, OnSelectPhoneFinishedListener {
	private IcloudActionBar actionBar;
	private LinearLayout attendeeLayout;
	Button createButton;
	private Button addButton;
	private TextView creatorView;
	ProgressDialog progressDialog;
	Context context;
	private ContextMenuDialog contextMenuDialog;
	InputDialog inputDialog;
	private SelectPhoneDialog selectPhoneDialog;
	/**
	 * Filled from the server answer by parseResult and parseConferenceData. CreateConferenceTask
	 * reads its code and message, and submitConferenceInfo reads the conference fields.
	 */
	ConferenceData conferenceData = new ConferenceData();
	/**与会者**/
	HashMap<String, Attendee> attendees = new HashMap<String, Attendee>();
	/**
	 * Holds the row shown for each attendee under the same address key as attendees, so
	 * removeAttendeeView can find the row to drop.
	 */
	private HashMap<String, AttendeeItem> attendeeItems = new HashMap<String,AttendeeItem>();
	/**主叫号码**/
	private String creatorNumber;
	/**
	 * Both listeners are static nested classes that hold this activity and call back into it.
	 */
	private BaseDialog.ButtonListener buttonListener = new InputDialogListener(this);

	private OnItemClickListener itemClickListener = new ItemClickListener(this);

	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ConferenceCreateActivity.class);
		return intent;
	}
	
	/**
	 * Keeps at most the first seven numbers under the "numberList" extra that initData reads. For
	 * example, a list of ten passes only its first seven.
	 */
	public static Intent createIntent(Context context, ArrayList<String> numbersList) {
		Intent intent = createIntent(context);
		ArrayList<String> tempList = new ArrayList<String>();
		for(int i=0; i<numbersList.size(); i++){
			if(i<7){
				tempList.add(numbersList.get(i));
			}else{
				break;
			}
		}
		intent.putStringArrayListExtra("numberList", tempList);
		return intent;
	}
	
	/**
	 * 添加联系人到与会者
	 * @param contact
	 * @param number
	 */
	private void addAttendee(ContactItem2 contact, String number) {
		// When number is null, the contact's first phone is validated instead; when it is given,
		// only that number is checked. On failure validateNumber has already chosen any toast, and
		// nothing is added.
		if ((number == null || validateNumber(number)) && (number != null || validateNumber(contact.getPhone(0).getNumber()))) {
			String normalizedNumber = normalizeNumber(number);
			if (contact != null) {
				Attendee attendee = buildAttendee(contact, normalizedNumber);
				// A second size guard after validation; reaching it shows the seven-person limit
				// toast and adds nothing.
				if(attendees.size()>7){
					BaseToast.makeText(this, "可添加人数不超过7人", 1000).show();
					return ;
				}
				attendees.put(attendee.getAddressEntry().getAddress(),attendee);
				addAttendeeView(attendee);
			} 
		}
	}

	/**
	 * 与会者列表中是否已存在该号码
	 * @param normalizedNumber
	 * @return
	 */
	private boolean hasAttendee(String normalizedNumber) {
		// Matches exact keys only, so two forms of a number count as the same only when they
		// differ just by "+86".
		return attendees.containsKey(normalizedNumber);
	}

	/**
	 * 组装与会者数据
	 * @param contact
	 * @param number
	 * @return
	 */
	private Attendee buildAttendee(ContactItem2 contact, String number) {
		Attendee attendee = new Attendee();
		AddressEntry addressEntry = new AddressEntry();
		// A null number means the contact's first phone is used, normalized the same way as typed
		// numbers.
		if (number != null) {
			addressEntry.setAddress(number);
		} else {
			addressEntry.setAddress(normalizeNumber(contact.getPhone(0).getNumber()));
		}
		attendee.setAddressEntry(addressEntry);
		attendee.setAttendeeName(contact.getName());
		return attendee;
	}

	/**
	 * Runs after initViews, since it shows contextMenuDialog and writes creatorView. Without a
	 * "numberList" extra the add menu opens at once; with one, each number goes through addNumber
	 * and its checks.
	 */
	private void initData() {
		 ArrayList<String> numbersList = getIntent().getStringArrayListExtra("numberList");
		 if(numbersList == null){
			 contextMenuDialog.show();
		 }else{
			 for(int i=0; i<numbersList.size(); i++){
				 addNumber(numbersList.get(i));
			 }
		 }	
		 
		 // creatorNumber is what validateNumber compares against to reject the user's own number.
		 creatorNumber = ContactAccessor.getEntity(this).getNumber();
		 
		 creatorView.setText(com.chinamobile.contacts.im.common.AccountUtils.getUserNumber(context));
	}

	/**
	 * Inflates a row that has this activity as its AttendeeEventListener, so its remove action
	 * comes back through onAttendeeRemove.
	 */
	private void addAttendeeView(Attendee attendee) {
		AttendeeItem attendeeItem = (AttendeeItem) View.inflate(context,
				R.layout.conference_attendee_item, null);
		attendeeItem.setAttendee(attendee);
		attendeeItem.setEventListener(this);
		attendeeItems.put(attendee.getAddressEntry().getAddress(),attendeeItem);
		attendeeLayout.addView(attendeeItem);
		updateCreateButton();
		updateAddButton();
	}

	/**
	 * 验证号码合法性
	 * @param number
	 * @return
	 */
	private boolean validateNumber(String number) {
		// Checks run in order: the seven-person limit, a duplicate, a number rejected by
		// CallLogQueryUtil or AttendeeAddChecker (this branch shows no toast itself), then the
		// user's own number. Only the first failing check applies, and empty input returns false
		// with no toast. For example "+8613800000000" is checked as "13800000000".
		boolean validated = false;
		if (!TextUtils.isEmpty(number)) {
			String normalizedNumber = normalizeNumber(number);
			if (attendees.size() == 7) {
				showToast("可添加人数不超过7人");
			} else if (hasAttendee(normalizedNumber)) {
				showToast("号码已存在");
			} else if (!CallLogQueryUtil.isValidNumber(normalizedNumber)
					|| !AttendeeAddChecker.isAllowed(normalizedNumber,context)) {
			} else if (normalizedNumber.equals(creatorNumber)) {
				showToast("不能添加主叫号码，主叫号码已经存在！");
			} else {
				validated = true;
			}
		}
		return validated;
	}

	private void initViews() {
		// Item order matters: ItemClickListener treats position 0 as the contact picker and any
		// other position as the manual dialog.
		String[] items = new String[] { "从联系人列表添加", "手动添加" };
		ContextAdapter adapter = new ContextAdapter(this, items);
		adapter.setNoIcon(true);
		contextMenuDialog = new ContextMenuDialog(this, adapter,
				itemClickListener, "添加通话成员");
		inputDialog = new InputDialog(this, "手动添加", "请输入要添加的号码");
		inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
		inputDialog.setButton(buttonListener, R.string.setting_add_number,
				R.string.cancel);

		attendeeLayout = (LinearLayout) findViewById(R.id.multi_call_attendee_layout);
		createButton = (Button) findViewById(R.id.multi_call_create_btn);
		createButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.add_button);
		addButton.setOnClickListener(this);
		creatorView = (TextView) findViewById(R.id.creator);
		// The dialog needs context, so onCreate assigns context before calling initViews.
		selectPhoneDialog = new SelectPhoneDialog(context, null, this);
		setupActionBar();

		// With no attendees yet, this leaves create disabled and add enabled.
		updateCreateButton();
		updateAddButton();
	}

	/**
	 * Removes the map entry, then the row found under the same address key.
	 */
	private void removeAttendee(Attendee attendee) {
		attendees.remove(attendee.getAddressEntry().getAddress());
		removeAttendeeView(attendee);
	}

	private void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			BaseToast.makeText(context, message, 1).show();
		}
	}

	private void updateCreateButton() {
		// Create needs at least two attendees besides the user; with one attendee it stays
		// disabled.
		if (attendees.size() > 1) {
			createButton.setEnabled(true);
		} else {
			createButton.setEnabled(false);
		}
	}

	private void removeAttendeeView(Attendee attendee) {
		AttendeeItem item = attendeeItems.get(attendee.getAddressEntry().getAddress());
		attendeeLayout.removeView(item);
		updateCreateButton();
		updateAddButton();
	}


	/**
	 * A valid number that matches a stored contact takes that contact's name through addAttendee;
	 * otherwise the attendee gets the generic name "通话成员".
	 */
	private void addNumber(String number) {
		if (validateNumber(number)) {
			String normalizedNumber = normalizeNumber(number);

			ContactItem2 contact = ContactManager.getInstance()
					.findContactByNumber(normalizedNumber);
			if (contact != null) {
				addAttendee(contact, normalizedNumber);
			} else {
				Attendee attendee = new Attendee();
				AddressEntry addressEntry = new AddressEntry();
				addressEntry.setAddress(number);
				attendee.setAddressEntry(addressEntry);
				attendee.setAttendeeName("通话成员");
				attendees.put(attendee.getAddressEntry().getAddress(),attendee);
				addAttendeeView(attendee);
			}
		}
	}

	/**
	 * 处理+86
	 * @param number
	 * @return
	 */
	private String normalizeNumber(String number) {
		// Returns null for null input; otherwise every "+86" is removed, and a number without it
		// comes back unchanged.
		String normalizedNumber = null;

		if (number != null) {
			normalizedNumber = number;
			if (normalizedNumber.contains("+86")) {
				normalizedNumber = normalizedNumber.replace("+86", "");
			}
		}

		return normalizedNumber;
	}


	private void updateAddButton() {
		// Add stays enabled below seven attendees and is disabled at seven, the same limit
		// validateNumber enforces.
		if (attendees.size() < 7) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("新建通话");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
    
    private void requestCreate() {
		// Connectivity is checked before the task starts, so pressing create offline shows only
		// the network toast.
		if(!ApplicationUtils2.isNetworkAvailable(this)){
			BaseToast.makeText(this, "连接失败，请检查网络配置", 1000).show();
		}else{
			new CreateConferenceTask(this).execute();
		}
	}
	
	/**
	 * Builds a JSON-RPC 2.0 call to ims/conference/create. It is called from
	 * CreateConferenceTask.doInBackground, so it reads attendees off the UI thread.
	 */
	final String buildRequestJson() {
		// The current time in milliseconds serves as the request id.
		String id = Long.toString(System.currentTimeMillis());
		JsonObject jObject = new JsonObject();
		jObject.addProperty("id", id);
		jObject.addProperty("jsonrpc", "2.0");
		jObject.addProperty("method","ims/conference/create");
		jObject.add("params", buildParams());
		return jObject.toString();
	}

	private JsonElement buildParams() {
		JsonObject params = new JsonObject();
		params.addProperty("session", ContactAccessor.getAuth(context).getSession());
		params.add("attendees", buildAttendeeList());
		params.addProperty("client_id", "4");
		params.addProperty("device_id", ApplicationUtils2.getSavedDeviceId(context));
		params.addProperty("version", ApplicationUtils2.getVersionName(context));
		params.addProperty("from", ApplicationUtils2.getMobileChannel(context));
		return params;
	}
	
	private JsonElement buildAttendeeList() {
		// Sends only the addresses, as a JSON array of strings in the map's iteration order, which
		// need not be the order attendees were added.
		List<Attendee> mAttendees = new ArrayList<Attendee>(attendees.values());
		List<String> addresses = new ArrayList<String>();
		for(int i=0; i<mAttendees.size(); i++){
			addresses.add(mAttendees.get(i).getAddressEntry().getAddress());
		}
		Gson gson = new Gson();
		JsonElement jsonElement = gson.toJsonTree(addresses);
		return jsonElement;
	}
	
	public void submitConferenceInfo() {
		ConferenceInfo conferenceInfo = new ConferenceInfo();
		// Integer.valueOf throws NumberFormatException if conference_id is not a decimal integer.
		conferenceInfo.setId(Integer.valueOf(conferenceData.conferenceId));
		conferenceInfo.setStartTime(System.currentTimeMillis());
		conferenceInfo.setAccessNumber(conferenceData.accessNumber);
		
		// Stores two password entries, one for the chair role and one for the general role, taken
		// from the passwords in conferenceData.
		PasswordEntry passwordEntry = new PasswordEntry();
		passwordEntry.setConferenceRole(ConferenceRole.chair);
		passwordEntry.setPassword(conferenceData.attendeePassword);
		conferenceInfo.addPasswords(passwordEntry);
		PasswordEntry passwordEntry2 = new PasswordEntry();
		passwordEntry2.setConferenceRole(ConferenceRole.general);
		passwordEntry2.setPassword(conferenceData.creatorPassword);
		conferenceInfo.addPasswords(passwordEntry2);
		
		List<Attendee> mAttendees = new ArrayList<Attendee>(attendees.values());
		for(int i=0; i<mAttendees.size(); i++){
			conferenceInfo.addAttendees(mAttendees.get(i));
		}
		// Saved under the user's number, the same key ConferenceLogActivity uses to list stored
		// conferences.
		ConferenceDBManager.insertConference(conferenceInfo, ContactAccessor.getEntity(this).getNumber());
		
	}

	@Override
	public void onSelectPhoneFinished(ArrayList<ActivatableItem> resultList) {
		
	}

	@Override
	public void onAttendeeRemove(Attendee attendee) {
		// Called by the rows registered in addAttendeeView when their remove action fires.
		removeAttendee(attendee);
	}

	/**
	 * A null result, from an empty or result-less response, becomes code "-1" with a failure
	 * message. Otherwise code and message are copied; a missing one throws JSONException, which
	 * CreateConferenceTask turns into the failure message.
	 */
	public void parseResult(JSONObject jsonResponse) throws JSONException {
		if(jsonResponse==null){
			conferenceData.code = "-1";
			conferenceData.message = "请求失败";
		}else{
			String code = jsonResponse.getString("code");
			String message = jsonResponse.getString("message");
			conferenceData.code = code;
			conferenceData.message = message;
		}
	}

	/**
	 * All five fields are read before any is stored, so a missing field throws and leaves
	 * conferenceData's conference fields unchanged.
	 */
	public void parseConferenceData(JSONObject jobRequest) throws JSONException {
		String creatorPwd = jobRequest.getString("creator_pwd");
		String attendeePwd = jobRequest.getString("attendee_pwd");
		String conference_id = jobRequest.getString("conference_id");
		String conference_state = jobRequest.getString("conference_state");
		String access_number = jobRequest.getString("access_number");
		
		conferenceData.creatorPassword = creatorPwd;
		conferenceData.attendeePassword = attendeePwd;
		conferenceData.conferenceId = conference_id;
		conferenceData.conferenceState = conference_state;
		conferenceData.accessNumber = access_number;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, from the contact picker started in ItemClickListener, is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				ArrayList<Integer> selectedList = data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				
				ContactList2 result = ContactManager.getInstance().getContactList().getContactsByIds(selectedList);

				if(result.size()>7 || attendees.size() + result.size() > 7){
					BaseToast.makeText(this, "可添加人数不超过7人", 1000).show();
				}
				// Handles only as many picked contacts as there are free places. For example, with
				// 5 attendees and 4 picked, the toast shows and only the first 2 are handled.
				int size = result.size();
				if(result.size()>7-attendees.size()){
					size = 7-attendees.size();
				}
				ContactList2 needSelectList = new ContactList2();
				for (int i=0;i<size;i++) {
					ContactRecord2 contact = result.get(i);
					// Contacts without a phone are skipped and one-phone contacts are added
					// directly. Those with several go to SelectPhoneDialog, which was given this
					// activity as its listener.
					if (contact.getPhoneCount() != 0) {
						if (contact.getPhoneCount() == 1) {
							addAttendee(contact, null);
						} else {
							needSelectList.add(contact);
						}
					}
				}
				
				if (!needSelectList.isEmpty()) {
					selectPhoneDialog.setDataList(needSelectList);
					// The dialog's list is replaced either way, but it is shown only if not
					// already open.
					if (!selectPhoneDialog.isShowing()) {
						selectPhoneDialog.show();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.multi_call_create_btn:
			// Logs an analytics event before sending the request.
			MobclickAgent.onEvent(this, "Conference_new_ok");
			requestCreate();
			break;
		case R.id.add_button:
			contextMenuDialog.show();
			break;
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_create_activity);
		// context must be set before initViews and initData, which use it for the dialogs and
		// inflated rows; the views must exist before initData fills them.
		context = this;
		initViews();
		initData();
		
	}

	@Override
	public void onSelectPhoneFinished(ContactList2 contacts) {
		// Each contact is added with its first phone, through the same checks as single-phone
		// contacts.
		for(int i=0; i<contacts.size(); i++){
			addAttendee(contacts.get(i), null);
		}
	}

	/**
	 * Sends ims/conference/create with the attendees. The answer's result holds code and message,
	 * and for code "0" the new conference, which is saved and opened in the control screen.
	 */
	static final class CreateConferenceTask extends android.os.AsyncTask<Void, Void, String> {
		private final ConferenceCreateActivity activity;
		private ProgressDialog progress;

		CreateConferenceTask(ConferenceCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request and dismissed at the start of
			// onPostExecute on every path.
			progress = new ProgressDialog(activity, "正在创建会议，请稍候…");
			progress.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts the request body to ServerUrls.pimRpcUrl; an empty answer is handled in
			// onPostExecute.
			return SyncNetwork.postRequest(activity, new String[] { ServerUrls.pimRpcUrl,
					activity.buildRequestJson() });
		}

		@Override
		protected void onPostExecute(String response) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				// An empty response, or a body without a "result" object, gives null and so code
				// "-1". A body that is not JSON throws and lands in the catch.
				JSONObject result = TextUtils.isEmpty(response) ? null
						: new JSONObject(response).optJSONObject("result");
				activity.parseResult(result);
				// Only code "0" counts as success; the activity then finishes and the toast below
				// is skipped.
				if ("0".equals(activity.conferenceData.code)) {
					activity.parseConferenceData(result);
					activity.submitConferenceInfo();
					activity.startActivity(ConferenceControlActivity.createIntent(activity,
							activity.conferenceData.conferenceId, activity.conferenceData.creatorPassword));
					activity.finish();
					return;
				}
			} catch (JSONException e) {
				activity.conferenceData.message = "请求失败";
			}
			// Reached on every failure; it shows the server's message or the failure text, and
			// nothing if the message is empty.
			activity.showToast(activity.conferenceData.message);
		}
	}

	/** The manual-add dialog: adds the typed number. */
	static final class InputDialogListener implements BaseDialog.ButtonListener {
		private final ConferenceCreateActivity activity;

		InputDialogListener(ConferenceCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String number) {
			// addNumber does the validation and shows any toast; an invalid number is dropped.
			activity.addNumber(number);
		}
	}

	/** The add menu: 0 picks contacts (result code 1), 1 types a number. */
	static final class ItemClickListener implements OnItemClickListener {
		private final ConferenceCreateActivity activity;

		ItemClickListener(ConferenceCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Closes the menu before opening the picker or the input dialog.
			activity.contextMenuDialog.dismiss();
			if (position == 0) {
				// Request code 1 matches the only case handled in onActivityResult.
				activity.startActivityForResult(ContactSelectionActivity.buildIntent(activity,
						"选择联系人", null, null, true), 1);
			} else {
				activity.inputDialog.show();
			}
		}
	}
}
