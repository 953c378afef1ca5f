/*
 * Composes a new SMS/MMS message. When this app is the default SMS app, it shows a compose screen
 * with a recipient editor, a recipient list and a message view; otherwise it passes the launching
 * intent to the SMS app's package and closes. Recipients come from intent extras, typed input, a
 * frequent-contacts panel and a contact picker; the picker's result is resolved on Main.executor
 * and posted back through resultHandler to the UI thread. A quick group-send path sends through
 * GroupsSendUtils, and this activity receives its request, error and response callbacks. When
 * logged in with sub-phones enabled, an accelerometer listener is registered in onResume and
 * removed in onStop, and shakes start the message view's animation.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.contacts.model.CachedContact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.CachedContact.ContactListener;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.MmsConfig;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.GroupsSendUtils;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialog;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener;
import com.chinamobile.contacts.im.mms2.ui.RecipientList;
import com.chinamobile.contacts.im.mms2.ui.RecipientListAdapter;
import com.chinamobile.contacts.im.mms2.view.RecipientsEditor;
import com.chinamobile.contacts.im.mms2.view.ScrollViewRecipient;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.mms2.view.UsContactView;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.ShakeDetector;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog.OnSelectPhoneFinishedListener;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateMmsActivity extends BaseSendActivity implements
		OnClickListener,Animation.AnimationListener,CachedContact.ContactListener, GroupsSendUtils.GroupsSendListener, RecipientListAdapter.RecipientChangeListener, RecipientsEditor.RecipicentsLayoutChanged, SentMmsView.ChangModelListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener,SensorEventListener {

	/** 发信的副号前缀：主号时为空，副号 N 时为 "12583N"（写信框切换发信号码时设置）。 */
	public static String cardPrefix = "";

	private LinearLayout bottomPanel;

	/**
	 * Message codes handled by resultHandler. The worker in applySelectedContacts posts
	 * msgRecipientsLoaded with the resolved ContactList, then msgPhoneSelected with the contacts
	 * that have more than one phone.
	 */
	private static final int msgRecipientsLoaded = 28;
	private static final int msgPhoneSelected = 29;
	private static final int msgGroupsSelected = 30;
	private static final int msgRecipientsRefresh = 31;
	private static final int msgSoftInputAdjust = 32;

	private IcloudActionBar actionBar;

	private ScrollViewRecipient recipientScrollView;
	
	private ImageView sendGroupButton;
	private ListView contactListView;
	private RecipientList recipientList;
	private UsContactView usuallyContactView;
	private RecipientsEditor recipientsEditor;
	/**
	 * Handed unchanged to usuallyContactView.showUsuallySendContact on every call, keyed by
	 * number; this class only passes it along.
	 */
	private HashMap<String, TextView> contactViewsByNumber = new HashMap<String, TextView>();
	/**
	 * Raw contact ids returned by the picker. applySelectedContacts removes the ids already
	 * present as recipients before the worker resolves the rest.
	 */
	private ArrayList<Integer> selectedRawIds;
	/**
	 * Filled by snapshotRecipients from the recipient adapter before the picker opens. The picker
	 * worker drops entries whose contact id is above 0 and appends whatever remains to the loaded
	 * list.
	 */
	private ContactList pendingRecipients = new ContactList();
	private Handler mainHandler = new Handler();
	/**
	 * The other contacts the user picked in GroupsSelectPhoneDialog. They are sent through the
	 * normal path by sendConfirmListener once a group send reports success.
	 */
	private ContactList selectedGroupContacts;
	private ProgressDialog loadingDialog;

	private ArrayList<String> navigationTitles = new ArrayList<String>();
	/**
	 * Counts onProtocolChanged calls. A toast on leaving the protocol appears only when the count
	 * is even.
	 */
	private int protocolToggleCount = 0;
	/**
	 * When true, a cancelled picker result for request code 19 finishes the activity. It is
	 * cleared on an OK result.
	 */
	private boolean finishOnResult = false;
	private ProgressDialog sendingDialog;

	private SensorManager sensorManager = null; 

	/**
	 * Starts at creation time, so a shake within 2 seconds of creating the activity fails
	 * isShakeCooldownOver.
	 */
	private long lastShakeTime = System.currentTimeMillis();
	
	/**
	 * Besides reacting to typing, this watcher is called directly with the synthetic texts "-" and
	 * "" to resync the editor, the working message and the recipient limit checks.
	 */
	private TextWatcher recipientTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onUserInteraction();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// A concrete number toggles: if the editor already holds it, it is deleted rather than
			// added a second time.
			if (!TextUtils.isEmpty(text) && !text.equals("-")) {
				if (!recipientsEditor.ishasRecipient(text)) {
					CachedContact c = CachedContact.getContact(text);
					recipientsEditor.addContact(c);
				} else {
					recipientsEditor.deleteRecipient(text);
				}
			} else if (text.equals("-")) {
				ContactList list = recipientsEditor.constructContactsFromInput();
				workingMessage.setWorkingRecipients(list);
				workingMessage.setHasEmail(recipientsEditor.containsEmail(), true);
				updateRecipientState();
			} else {
				ContactList list = recipientsEditor.constructContactsFromInput();
				recipientsEditor.populate(list);
				workingMessage.setWorkingRecipients(list);
				workingMessage.setHasEmail(recipientsEditor.containsEmail(), true);
				updateRecipientState();
			}
		}
	};
	/**
	 * Built with the no-argument constructor during activity setup, so it runs on the main
	 * thread's looper and the worker's messages are handled on the UI thread. Its two dialog
	 * fields are reused across messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
    	private SelectPhoneDialog selectDialog;
    	private GroupsSelectPhoneDialog groupsDialog;
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case msgRecipientsLoaded:
            	ContactList contacts = (ContactList) msg.obj;
            	recipientList.populate(contacts);
            	recipientsEditor.populate(contacts);
				// The editor was just populated, so "-" only syncs the working message and the
				// limit checks.
				recipientTextWatcher
						.afterTextChanged(new SpannableStringBuilder("-"));
				if (contacts.size() > 0) {
					if (usuallyContactView.getVisibility() == View.VISIBLE) {
						usuallyContactView.setVisibility(View.GONE);
					}
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if(!recipientList.getRecipients().isEmpty()){
					// Posted so the focus request runs after this message has been handled. Focus
					// moves to the text box only when there are recipients.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							mmsView.mEditText.requestFocus();
						}
					});
				}
            	break;
            case msgPhoneSelected:
            	final ContactList2 contactList2= (ContactList2) msg.obj;
            	// For contacts with several phones, each number the user picks is typed into the
            	// editor, then the list is rebuilt from the editor and resynced with "-".
            	OnSelectPhoneFinishedListener listener = new OnSelectPhoneFinishedListener() {
					
					@Override
					public void onSelectPhoneFinished(ContactList2 contactList) {
						
					}

					@Override
					public void onSelectPhoneFinished(ArrayList<ActivatableItem> selectedData) {
				    	for (int i = 0; i < selectedData.size(); i++) {
				    		recipientsEditor.inputRecipient(selectedData.get(i).getNumber());
						}
				    	
				    	ContactList cList = recipientsEditor.constructContactsFromInput();
				    	recipientList.populate(cList);
				    	recipientTextWatcher.afterTextChanged(new SpannableStringBuilder("-"));
				    	if (selectedData.size() > 0) {
				    		if (usuallyContactView.getVisibility() == View.VISIBLE) {
				    			usuallyContactView.setVisibility(View.GONE);
				    		}
				    	}
					}
				};
				
				if (!contactList2.isEmpty()) {
					// The dialog is created once and afterwards only receives new data, so a
					// second picker result reuses the same dialog.
					if (selectDialog == null) {
						selectDialog = new SelectPhoneDialog(CreateMmsActivity.this, contactList2, listener);
					} else {
						selectDialog.setDataList(contactList2);
					}
					if (!selectDialog.isShowing()) {
						selectDialog.show();
					}
				}
				
				if(!recipientList.getRecipients().isEmpty()){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							mmsView.mEditText.requestFocus();
						}
					});
				}            	
				break;
            case msgGroupsSelected:
            	ContactList cList = (ContactList) msg.obj;
            	final ContactList groupContacts = new ContactList();
            	ContactList otherContacts = new ContactList();
            	// Numbers accepted by AppUtils.isChinaMobileNumber go to the group send. All other
            	// numbers are offered in a dialog for the normal send path.
            	for (CachedContact contact:cList) {
            		if (AppUtils.isChinaMobileNumber(contact.getNumber())) {
            			groupContacts.add(contact);
            		} else {
                		otherContacts.add(contact);
            		}
            	}
				GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener grouplistener = new OnGroupsSelectPhoneFinishedListener() {
					
					@Override
					public void onSelectPhoneFinished(ContactList selectedData) {
						// Picking in the dialog both stores the other contacts and starts the
						// group send with the accepted numbers. If otherContacts is empty no
						// dialog opens, so nothing in this case starts a send.
						selectedGroupContacts = selectedData;
						sendGroupsMessage(groupContacts,mmsView.mEditText.getText().toString());
					}
				};
				
				if (!otherContacts.isEmpty()) {
					// A dialog that is not showing is replaced by a new one, while a showing
					// dialog only gets new data. The isShowing check below therefore shows only a
					// fresh dialog.
					if (groupsDialog == null || !groupsDialog.isShowing()) {
						groupsDialog = new GroupsSelectPhoneDialog(CreateMmsActivity.this, otherContacts, grouplistener);
					} else {
						groupsDialog.setDataList(otherContacts);
					}
					if (!groupsDialog.isShowing()) {
						groupsDialog.show();
					}
				}
				
				break;
			case msgRecipientsRefresh:
				// Rebuilds the list from the editor, resyncs with "" so the editor is repopulated
				// too, then hides the frequent-contacts panel.
				ContactList rl = recipientsEditor.constructContactsFromInput();
				recipientList.populate(rl);
				recipientTextWatcher
						.afterTextChanged(new SpannableStringBuilder(""));
				
				hideUsuallyContacts();
				break;
			default:
				break;
			}
		}
	};

	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			LogUtils2.d("king", "onFocusChange hasFocus "+hasFocus);
			// On gaining focus, the frequent-contacts panel is shown only while the editor is
			// visible and no recipient is listed yet.
			if(hasFocus){
				if(recipientsEditor.getVisibility()==View.VISIBLE
						&& recipientList.getCount()==0){
					usuallyContactView.showUsuallySendContact(
							recipientsEditor, recipientTextWatcher,
							contactViewsByNumber);
				}

				if(mmsView.getMmsOption() == 0){
					mmsView.mMMS_option.setVisibility(View.GONE);
				}
				if (workingMessage.hasAttachment()) {
					// With an attachment present, the window pans instead of resizing when the
					// soft keyboard opens.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
			}else{
				// On losing focus, the panel is hidden only when mmsView is not focusable.
				if (!mmsView.isFocusable()) {
					hideUsuallyContacts();
				}				
			}
		}
	};

	private ButtonListener sendConfirmListener = new ButtonListener() {
		// Positive button of the group-send success dialog. It sends the other contacts chosen
		// earlier, and does nothing if none were chosen.
		public void OnPositiveButtonClickListener(String userInput) {
			if(selectedGroupContacts != null){
				sendToRecipients(selectedGroupContacts);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As the default SMS app this app is the SMS app: the hand-off below would come back here
		// with no screen to take it, so the new message is written on this screen.
		if (CommonTools.getInstance().isDefaultApp(this)) {
			initComposeViews();
			return;
		}
		// Shrink this window to nothing, hand the intent to the SMS app's package and close
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = 1;
        lp.width = 1;
        window.setAttributes(lp);
        Intent intent = getIntent();
        // Clearing the explicit component lets the intent resolve by its action and data inside
        // the SMS app's package; otherwise it would still name this class.
        intent.setComponent(null);
        String packageName = AppUtils.getSmsPackageName(this);
        intent.setPackage(packageName);
        startActivity(intent);
        // Zero animations keep the hand-off from showing a transition before finish.
        this.overridePendingTransition(0, 0);
        finish();
	}

	/**
	 * 写信界面：收件人编辑框（createIntent 的 "sendto"，群发的 "group_numbers"）和写信框（"sms_body"）。
	 */
	private void initComposeViews() {
		setContentView(R.layout.create_mms_activity);
		actionBar = getIcloudActionBar();
		actionBar.setDisplayAsUpTitle(getString(R.string.mms_new_message));
		mmsView = (SentMmsView) findViewById(R.id.sent_mms);
		recipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);
		mmsView.mRecipientsEditor = recipientsEditor;
		sendGroupButton = (ImageView) findViewById(R.id.send_group_button);
		sendGroupButton.setOnClickListener(this);
		usuallyContactView = (UsContactView) findViewById(R.id.usually_contacts);
		groupsTipView = (TextView) findViewById(R.id.groups_tip);
		// Starts with an empty conversation and binds the working message to it before any
		// recipient is entered.
		conversation = Conversation.get(this, new ContactList(), false);
		workingMessage.setConversation(conversation);
		// Must run after recipientsEditor is assigned, because it reads the editor's input, and
		// before mmsView.mRecipientList is set.
		initRecipientList();
		mmsView.mRecipientList = recipientList;
		Intent intent = getIntent();
		if (intent.getStringExtra("sendto") != null) {
			recipientsEditor.inputRecipient(intent.getStringExtra("sendto"));
		}
		String[] groupNumbers = intent.getStringArrayExtra("group_numbers");
		for (int i = 0; groupNumbers != null && i < groupNumbers.length; i++) {
			recipientsEditor.inputRecipient(groupNumbers[i]);
		}
		if (intent.getStringExtra("sms_body") != null) {
			mmsView.mEditText.setText(intent.getStringExtra("sms_body"));
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called from RecipientChanged whenever the list adapter reports a change.
	 */
	private void refreshUsuallyContacts() {
		usuallyContactView.showUsuallySendContact(
				recipientsEditor, recipientTextWatcher, contactViewsByNumber);
	}
	
	/**
	 * Shows a toast when the count exceeds MmsConfig.getRecipientLimit(), but only when the count
	 * differs from lastRecipientCount. With a limit of 100, reaching 101 toasts once, staying at
	 * 101 stays silent and reaching 102 toasts again. A limit of Integer.MAX_VALUE skips the check
	 * entirely.
	 */
	private void updateRecipientState() {
		int maxRecipients = MmsConfig.getRecipientLimit();
		int recipientCount = getRecipientCount();
		boolean isRecipientLimit = recipientCount > maxRecipients;
		
		if (maxRecipients != Integer.MAX_VALUE) {
			if (recipientCount != lastRecipientCount) {
				lastRecipientCount = recipientCount;
				if (isRecipientLimit) {
					String tooManyRecipients = getString(R.string.too_many_recipients, recipientCount, maxRecipients);
					BaseToast.makeText(this, tooManyRecipients, 1).show();
				}
			}
		}
		
		updateGroupsSendState();
	}

	private TextView groupsTipView;
	
	/**
	 * In group mode with the tips flag set, cached tips are shown and the flag is cleared. If no
	 * tips are cached, they are requested with operation 0, which comes back through
	 * doGroupsResponse to showGroupsTips. Outside group mode, 20 or more recipients calls
	 * markManyRecipients.
	 */
	private void updateGroupsSendState() {
		if (mmsView.IsGroupsSendMode()) {
			if (ContactsFlags.isShowGroupsTips(this)) {
				String tips = ContactsFlags.getGroupsTips(this);
				if (tips != null) {
					groupsTipView.setVisibility(View.VISIBLE);
					groupsTipView.setText(tips);
					ContactsFlags.setShowGroupsTips(this, false);
				} else {
					GroupsSendUtils.getInstance(this).setGroupsHttpListener(this);
					GroupsSendUtils.getInstance(this).onLoadData(0);
				}
			} else {
				groupsTipView.setVisibility(View.GONE);
			}
		} else {
			int recipientCount = getRecipientCount();
			if (recipientCount >= 20) {
				ContactsFlags.markManyRecipients(this);
			}
		}
	}
	
	private int getRecipientCount() {
		return recipientsEditor.getRecipientCount();
	}
	
	
	/**
	 * Maps each current number to its raw contact id, skips numbers without a known contact (id 0)
	 * and removes duplicates. For numbers A and B belonging to raw id 7 plus an unknown C, the
	 * picker opens with [7] preselected. Request code 19 is handled in onActivityResult.
	 */
	private void startContactsSelectionActivity() {
		List<String> recipients = recipientsEditor.getNumbers();
		ArrayList<Integer> recipientRawIds = new ArrayList<Integer>();
		LogUtils2.log("lzt","startContactsSelectionActivity:numbers="+recipients);
		for (String n : recipients) {
			int rawid = 0;
			ContactItem2 contact = ContactManager.getInstance().getContactByNumber(n);
			if(contact !=null){
				rawid = (int)contact.getRawContactId();
			}
			LogUtils2.log("lzt","startContactsSelectionActivity:n="+n+" rawid="+rawid);
			if (rawid == 0)
				continue;
			boolean added = false;
			for (Integer raw : recipientRawIds) {
				if (raw == rawid) {
					added = true;
					break;
				}
			}
			if (!added)
				recipientRawIds.add(rawid);
		}
		LogUtils2.log("lzt","startContactsSelectionActivity:recipientRawIds="+recipientRawIds.size());
		Intent startAct = ContactSelectionActivity.buildIntentWithDisplayTop(this
				.getBaseContext(), this.getResources().getString(
				R.string.select_recipient), null, recipientRawIds,true,null,true);

		startActivityForResult(startAct,
				19);
	}
	
	/**
	 * Clears the editor's typed text, then compares the picker's selection with the current
	 * recipients. For each recipient with a known raw id, an id still in the selection is dropped
	 * from the selection because it is already present, and a recipient no longer selected is
	 * deleted. Recipients with raw ids 5 and 9 against a selection [3, 5] leave [3] to resolve and
	 * remove the recipient with id 9.
	 */
	private void applySelectedContacts(Intent data){
		recipientsEditor.setText("");
		if(data==null)
			return;
		try{
			selectedRawIds = (data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY));
		}catch(Exception e){

		}
		if(selectedRawIds == null || selectedRawIds.isEmpty())
			return;
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		List<String> numbers = recipientsEditor.getNumbers();
		List<String> removeRecipients = new ArrayList<String>();
		List<Integer> duplicatedRecipientsIdx = new ArrayList<Integer>();
		if (recipientsEditor != null && recipientList != null && selectedRawIds != null && selectedRawIds.size() > 0) {
			for (String n : numbers) {
				int rawid = 0;
				ContactItem2 contact = ContactManager.getInstance().getContactByNumber(n);
				if(contact != null){
					rawid = (int)contact.getRawContactId();						
				}	
				if (rawid == 0)
					continue;
				boolean inSelectedList = false;
				for (int i = 0, size = selectedRawIds.size(); i<size; i++) {
					// Comparing Integer with int unboxes, so this compares values, not references.
					if (selectedRawIds.get(i) == rawid) {
						boolean containCurr = false;
						for (int index : duplicatedRecipientsIdx) {
							if (index == i) {
								containCurr = true;
								break;
							}
						}
						if (!containCurr) {
							// keep the indices in descending order so the removals below don't shift them
							int index = 0;
							while (true) {
								if (index >= duplicatedRecipientsIdx.size()) {
									break;
								}
								if (duplicatedRecipientsIdx.get(index) < i) {
									break;
								}
								index++;
							}
							duplicatedRecipientsIdx.add(index, i);
						}
						inSelectedList = true;
						break;
					}
				}
				if (!inSelectedList) {
					removeRecipients.add(n);
				}
				
			}
		}
		for (int idx : duplicatedRecipientsIdx) {
			// idx is a primitive int, so ArrayList.remove(int) removes by position. The descending
			// order means indices [2, 0] remove position 2 before 0.
			selectedRawIds.remove(idx);
		}
		recipientsEditor.deleteRecipients(removeRecipients);

		pendingRecipients.clear();
		// Runs on a background executor. Contacts with more than one phone go to the phone dialog,
		// and single-phone contacts with a non-empty number are added unless the editor already
		// holds that number. The two messages are sent in order, so the loaded list is applied
		// before the phone dialog opens.
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
		        ContactList2 selectedData = ContactManager.getInstance().getContactCache().getContactsByRawIds(selectedRawIds);
		        ContactList2 phoneSelectedData = new ContactList2();
		        ContactList cList = recipientsEditor.constructContactsFromInput();
				for (ContactRecord2 contactItem : selectedData) {
					if (contactItem.getPhoneCount() > 1) {
						phoneSelectedData.add(contactItem);
					}
					else if(contactItem.getPhone(0) != null && !TextUtils.isEmpty(contactItem.getPhone(0).getNumber())){
						String phoneNumber = contactItem.getPhone(0).getNumber();
						if (!recipientsEditor.ishasRecipient(phoneNumber)) {
							cList.add(recipientsEditor.inputRecipient(contactItem));
						}
					}
				}

		    	Message msg = resultHandler.obtainMessage(msgRecipientsLoaded);
				//矫正pendingRecipients中的List
				if (!pendingRecipients.isEmpty()) {
					for (int i = pendingRecipients.size() - 1; i >= 0; i--) {
						CachedContact contactDisplayHelper = pendingRecipients.get(i);
						if (contactDisplayHelper.getContactId()>0) {
							pendingRecipients.remove(i);
						}
					}
				}
				cList.addAll(pendingRecipients);
		    	msg.obj = cList;
		    	recipientsEditor.constructContactsFromInput();
		    	resultHandler.sendMessage(msg);
		    	
		    	Message msg2 = resultHandler.obtainMessage(msgPhoneSelected);
		    	msg2.obj = phoneSelectedData;
		    	resultHandler.sendMessage(msg2);
			}		
		});		
	}
	
	/**
	 * Keeps the last 11 characters of longer numbers; a 14-character number loses its first 3.
	 * Returns null for an empty list.
	 */
	private List<String> getRecipientNumbers(ContactList list) {
    	if (!list.isEmpty()) {
    		List<String> numbers = new ArrayList<String>();
    		for (CachedContact c:list) {
    			String number = c.getNumber();
    			if (number.length() > 11) {
    				number = number.substring(number.length() - 11);
    			}
    			numbers.add(number);
    		}
    		return numbers.isEmpty() ? null : numbers;
    	}
    	return null;
    }
	
	/**
	 * Operation 1 marks a send, so doGroupsResponse routes the reply to handleGroupsSendResult.
	 * Without any numbers only a toast is shown.
	 */
	private void sendGroupsMessage(ContactList list,String content) {
		List<String> numbers = getRecipientNumbers(list);
		if (numbers != null && !numbers.isEmpty()) {
			GroupsSendUtils.getInstance(this).setGroupsHttpListener(this);
			GroupsSendUtils.getInstance(this).onLoadData(1, numbers,content);
		} else {
			BaseToast.makeText(this, "你未添加群发短信的收件人", 0).show();
		}
	}
	
    /**
     * An empty list does nothing. Otherwise the list replaces the working recipients before
     * mmsView runs its send confirmation.
     */
    private void sendToRecipients(ContactList list) {
		if (!list.isEmpty()) {
			workingMessage.setWorkingRecipients(list);
			mmsView.confirmSendMessageIfNeeded();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mmsView receives every result first, including cancelled ones, before this class checks
		// the result code.
		mmsView.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			if (requestCode == 19) {
				if (finishOnResult) {
					finish();
				}
			}
			return;
		}
		// A missing data intent ends handling for every request code except 11.
		if (data == null && requestCode != 11) {
			return;
		}
		if (requestCode == 19) {
			selectingContacts = false;
			finishOnResult = false;
			if (resultCode == RESULT_OK)
					applySelectedContacts(data);
		}
		
	}

	@Override
	public void onProtocolChanged(final boolean enterIcloudProtocol) {
		runOnUiThread(new Runnable() {
			public void run() {
				mmsView.setSendButtonText(enterIcloudProtocol);
				if(enterIcloudProtocol){
					showConversionToast(enterIcloudProtocol);
				}
				if(!enterIcloudProtocol && protocolToggleCount % 2 == 0){
					showConversionToast(enterIcloudProtocol);
				}
				protocolToggleCount++;
				mmsView.updateCounter(mmsView.mEditText.getText(), 0, 0, -1);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Lifts the portrait lock that onResume applies.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		// Unregisters under the same conditions that onResume checks before registering.
		if(sensorManager != null && AccountUtils.isLoggedIn(this) && AppPrefs2.isShakeEnabled(this) && AccountUtils.isSubPhoneEnabled(this) && ! Main.oneCardMode && OneCardUtils.getOrderedSubPhoneLabels().length > 0){
			sensorManager.unregisterListener(this);
		}
		
		// Resets the shared static mode of SentMmsView to 0.
		SentMmsView.currentMode = 0;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
    protected void onResume() {
        // Portrait is requested before super.onResume and released in onStop.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        
        if(forwardMode){
			mmsView.mAttachmentEditor.updateForward(workingMessage);
			mmsView.mEditText.setMaxLines(2);
			mmsView.mSentButton.requestFocus();
			mmsView.changePhoneType();
			// SIM status value 23 selects updateSendButton; any other status makes the send button
			// visible. The bottom panel is redrawn in both cases.
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
				mmsView.mAttachmentEditor.updateSendButton();
				mmsView.drawBottomPanel();
			} else {
				mmsView.mAttachmentEditor.sendButtonVisible();
				mmsView.drawBottomPanel();
			}
        }else{
			mmsView.mAttachmentEditor.update(workingMessage);
        }
          
		restoreInputFocus();
		// Frequent contacts are reloaded on a background thread only when ContactAccessor reports
		// a contact change.
		if (ContactAccessor.getInstance().getContactChanged()) {
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					ContactAccessor.getInstance().LoadPeopleUsuallySend();
				}
			});
		}
		if (sensorManager != null && AccountUtils.isLoggedIn(this) && AppPrefs2.isShakeEnabled(this) && AccountUtils.isSubPhoneEnabled(this) && ! Main.oneCardMode && OneCardUtils.getOrderedSubPhoneLabels().length > 0) {
			// listen to the accelerometer for shake gestures
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			motionFilter.reset();
		}
    }
	
    private void restoreInputFocus() {
    	if (!recipientList.getRecipients().isEmpty()) {
    		mainHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
    	} else if (mmsView.getMmsOption() == 0){
			View focusView = getCurrentFocus();
			if (focusView == recipientsEditor) {
				focusChangeListener.onFocusChange(recipientsEditor, true);
			} else {
				mmsView.mOnFocusChangeListener.onFocusChange(mmsView.mEditText, true);
			}
    	}
    }

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A thread id other than 0 makes the conversation ensure its thread id. A discarded
		// message is restored if worth saving; otherwise the draft is reloaded when there are no
		// working recipients or a thread exists, and the message is rebound to the conversation.
		if (threadId != 0) {
			conversation.ensureThreadId();
		}
		if (workingMessage.isDiscarded()) {
			if (workingMessage.isWorthSaving()) {
				workingMessage.unDiscard();
			} else {
				if (workingMessage.getWorkingRecipients() == null
						|| conversation.getThreadId() != 0) {
					reloadDraft();
				}
				workingMessage.setConversation(conversation);
				mmsView.mAttachmentEditor.update(workingMessage);
			}
		}
	}
	
	private void onSendGroupClick() {
		// The snapshot is taken before the picker opens. selectingContacts is cleared when the
		// picker returns OK.
		snapshotRecipients();
		selectingContacts = true;
		startContactsSelectionActivity();
		workingMessage.unDiscard();
	}
	
	@Override
	public void onClick(View v) {
		// Send-group clicks return early. Clicks on the recipient editor adjust the panels and
		// still reach super.onClick, while drop-down clicks return after switching numbers.
		if (v == sendGroupButton) {
			onSendGroupClick();
			return;
		}
		if(v == recipientsEditor){
			if(mmsView.getMmsOption() == 0){
				mmsView.mMMS_option.setVisibility(View.GONE);
			}
			if(mmsView.emoticonLayoutView.getVisibility() == View.VISIBLE){
				mmsView.emoticonLayoutView.setVisibility(View.GONE);
			}
			if (workingMessage.hasAttachment()) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
        if(v.getId() == R.id.iab_drop_down){
        	if(AccountUtils.isLoggedIn(this) && AccountUtils.isSubPhoneEnabled(this) && !Main.oneCardMode && OneCardUtils.getOrderedSubPhoneLabels().length > 0){
        		dropDownLabel.setVisibility(View.VISIBLE);
        		// When the label reads 切换副号, a single sub-phone is chosen directly with
        		// clickItem(1) and several open a chooser. Otherwise the label is reset,
        		// changemode(0) returns to the main number and the hint is restored.
        		if(dropDownLabel.getText().toString().trim().equals("切换副号")){
        			String[] simNames = OneCardUtils.getOrderedSubPhoneLabels();
        			if (simNames.length == 1) {
        				mmsView.clickItem(1);
        			} else {
        				mmsView.showDialog(simNames, "选择副号");
        			}
        		}else{
        			dropDownLabel.setText("切换副号");
        			mmsView.changemode(0);
        			BaseToast.makeText(this, "已切换到主号", 1000).show();
					mmsView.mEditText.setHint("短信/彩信");
        		}
        	}else{
        		dropDownLabel.setVisibility(View.GONE);
        	}
        	return;
        }
		super.onClick(v);
	}

	/**
	 * Copies the adapter's current recipients into pendingRecipients, replacing any earlier
	 * snapshot.
	 */
	private void snapshotRecipients() {
		pendingRecipients.clear();
		if(recipientList != null ){
			RecipientListAdapter adapter = (RecipientListAdapter)recipientList.getAdapter();
			if(adapter != null){
				pendingRecipients.addAll(adapter.getRecipints());
			}			
		}
	}


	/**
	 * A null number omits "sendto", which initComposeViews reads. A threadId of -1 omits
	 * "threadid".
	 */
	public static Intent createIntent(Context context, String number, long threadId) {
		Intent intent = new Intent(context, CreateMmsActivity.class);
		if (number != null) {
			intent.putExtra("sendto", number);
		}
		if (threadId != -1) {
			intent.putExtra("threadid",threadId);
		}
		
		return intent;
	}
	public static String defaultText = "";
	public static TextView dropDownLabel;
	private ProgressDialog groupsRequestDialog;
	
	@Override
	public void onAttachmentChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mmsView.drawBottomPanel();
				mmsView.mAttachmentEditor.update(workingMessage);
			}
		});
	}

	private void hideUsuallyContacts() {
		// The list is created first because hideUsuallySendContact needs it. In forward mode the
		// text box gets back 50 lines after onResume limited it to 2.
		initRecipientList();
		usuallyContactView.hideUsuallySendContact(recipientsEditor, recipientList);
		if(forwardMode){
			mmsView.mEditText.setMaxLines(50);
		}		
	}

	/**
	 * Idempotent: once the list exists, later calls return at once. The list is first populated
	 * from whatever the editor already holds.
	 */
	private void initRecipientList() {
		if(recipientList != null){
			return;
		}
		ContactList cl = recipientsEditor.constructContactsFromInput();
		
		recipientList = (RecipientList)findViewById(R.id.recipients_list);
		RecipientListAdapter adapter = new RecipientListAdapter(this);
		adapter.setRecipientChangeListener(this);
		recipientList.setAdapter(adapter);
		
		recipientList.populate(cl);	
		
		recipientList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final CachedContact contact = recipientList
								.getRecipients().get(position);
						// A contact without info is shown under the label 陌生人 instead of a display
						// name.
						String name = contact.getInfo() == null ? "陌生人" : contact
								.getDisplayName();
						String tipMsg = name
								+ "("
								+ CommonTools.getInstance().moveSpace(contact
										.getNumber()) + ")";
						// Tapping a recipient asks for confirmation, then deletes the number from
						// the editor, rebuilds the list and resyncs with "".
						HintsDialog dialog = new HintsDialog(CreateMmsActivity.this, "删除",
								tipMsg);
						dialog.setButton(new ButtonListener() {

							@Override
							public void OnPositiveButtonClickListener(
									String userInput) {
								recipientsEditor.deleteRecipient(contact.getNumber());
								ContactList cList = recipientsEditor
										.constructContactsFromInput();
								if (cList.isEmpty()) {
									recipientList.populate(cList);
								} else {
									recipientList.populate(cList);
								}

								// Clears typed text that equals the deleted number, so the editor
								// no longer shows it.
								if (contact.getNumber().equals(
										recipientsEditor.getText().toString()
												.trim())) {
									recipientsEditor.setText("");
								}
								recipientTextWatcher
										.afterTextChanged(new SpannableStringBuilder(
												""));
							}

						}, R.string.confirm_dialog_title,
								R.string.confirm_mms_cancel);
						dialog.show();
					}
				});
		// Lets the editor push its changes to the list.
		recipientsEditor.setOnRecipientsEditorChanged(recipientList);
	}

	@Override
	public void RecipientChanged(ContactList contactList) {
		refreshUsuallyContacts();
	}

	@Override
	public void doGroupsRequest(String action, int operation) {
		// Operation 0, the tips fetch, runs without a progress dialog; sends show
		// groupsRequestDialog.
		if (operation == 0) {
			return;
		}
		groupsRequestDialog.show();
	}

	@Override
	public void doGroupsException(int error, int operation) {
		if (operation == 0) {
			return;
		}
		// Only error 2 on a send shows the network-failure dialog; other errors show nothing here.
		if (error == 2) {
			GroupsSendUtils.showGroupsResultDialog(this, "发送失败", "当前无网络或网络不稳定，请检查设置后重试！", false);
		}
	}
	
	/**
	 * A reply containing "result" counts as success: an empty or "null" success_count shows the
	 * success dialog wired to sendConfirmListener. A reply containing "error" shows the server's
	 * message unless that message is "Parse error". Anything else, including null, ends with the
	 * generic failure dialog.
	 */
	private void handleGroupsSendResult(String json) {
		
		groupsRequestDialog.dismiss();
		boolean isFail = true;
		if (json != null) {
			if (json.contains("result")) {
				//群发成功
				String result = GroupsSendUtils.parseJsonData(json, "result");
				String countData = GroupsSendUtils.parseJsonData(result, "success_count");	
				if (TextUtils.isEmpty(countData) || "null".equals(countData)) {
					String msg = "";
					if (selectedGroupContacts != null && !selectedGroupContacts.isEmpty()) {
						msg = "短信已发送成功" + ", 确定后发送非中国移动号码";
					} else {
						msg = "短信已发送成功";
					}
					GroupsSendUtils.showGroupsResultDialog(this, "发送成功", msg, true,sendConfirmListener);
				} else {
					String msg = "已成功发送至" + countData + "个收件人";
					if (selectedGroupContacts != null && !selectedGroupContacts.isEmpty()) {
						msg += ", 确定后发送非中国移动号码";
					}
				}
				isFail =false;
			} else if (json.contains("error")) {
				String error = GroupsSendUtils.parseJsonData(json, "error");
				String msg = GroupsSendUtils.parseJsonData(error, "message");
				if (error != null && !"Parse error".equals(msg)) {
					GroupsSendUtils.showGroupsResultDialog(this, "发送失败", msg, false);
					isFail =false;
				}
			}
		}
		if(isFail){
			GroupsSendUtils.showGroupsResultDialog(this, "发送失败", "当前网络不稳定，请检查设置后重试！", false);
		}
	}
	
	/**
	 * Stores the three tip strings in ContactsFlags, where updateGroupsSendState later reads them
	 * through getGroupsTips. In group mode the new-user tip is shown at once and the show flag is
	 * cleared.
	 */
	private void showGroupsTips(String json) {
		
		groupsRequestDialog.dismiss();
		
		if (json != null && json.contains("result")) {
			String result = GroupsSendUtils.parseJsonData(json, "result");
			
			if (result != null) {
				String tipsNewUser = GroupsSendUtils.parseJsonData(result, "tips_new_user");
				String tipsNewMsg = GroupsSendUtils.parseJsonData(result, "tips_new_msg");
				String tipsHelp = GroupsSendUtils.parseJsonData(result, "tips_help");
				
				if (mmsView.IsGroupsSendMode()) {
					if (tipsNewUser != null) {
						groupsTipView.setVisibility(View.VISIBLE);
						groupsTipView.setText(tipsNewUser);
					}
					ContactsFlags.setShowGroupsTips(this, false);
				}
				ContactsFlags.setTipsNewUser(this, tipsNewUser);
				ContactsFlags.setTipsNewMsg(this, tipsNewMsg);
				ContactsFlags.setTipsHelp(this, tipsHelp);
			}
		}
	}

	@Override
	public void doGroupsResponse(String json, int operation) {
		if (operation == 0) {
			showGroupsTips(json);
		} else {
			handleGroupsSendResult(json);
		}
	}

	@Override
	public void onUpdate() {
		if(recipientList!=null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseAdapter adapter=(BaseAdapter)recipientList.getAdapter();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			});			
		}
	}


	@Override
	public void openComposeAfterSend(final long threadId) {
		if(sendingDialog != null && sendingDialog.isShowing()){
			sendingDialog.dismiss();
		}		
		super.openComposeAfterSend(threadId);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(ComposeMessageActivity.createIntent(CreateMmsActivity.this, threadId)
					.putExtra("isSending", true));
				finish();
			}
		}, 100);
	}
	
	@Override
	public void onDestroy() {
		CachedContact.removeListener(this);
		if(mmsView!=null){
			mmsView.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void showSendingProgress(ContactList list) {
		super.showSendingProgress(list);
		if(list.size()>=50){
			if(sendingDialog==null){
				sendingDialog = new ProgressDialog(this, getString(R.string.sending_message));
				sendingDialog.show();
			}else if(!sendingDialog.isShowing()){
				sendingDialog.show();
			}
		}
	}
	
	
    /**
     * 进入快速群发模式
     */
    private void enterQuickGroupMode() {
    	// Text starting with "timingsms" or an attachment rejects the mode and falls back to
    	// exitQuickGroupMode. Otherwise the add button is hidden, group mode turns on and the tip
    	// state is refreshed.
    	if (mmsView.mEditText.getText().toString().startsWith("timingsms")) {
    		BaseToast.makeText(this, "快速群发模式不支持定时短信功能", 0).show();
    		exitQuickGroupMode();
    	} else if (workingMessage != null && workingMessage.hasAttachment()) {
    		BaseToast.makeText(this, "快速群发暂不支持语音/图片发送，请删除相应内容后重试！", 0).show();
    		exitQuickGroupMode();
    	} else {
    		mmsView.setVisibilyAdd(View.GONE);

    		mmsView.getEditText().setHint("短信");

    		mmsView.groupsModeChange(true);
    		mmsView.changeToOnlyGroup();

    		actionBar.setNavigationDropDownTitle(navigationTitles.get(0));
    		
    		updateGroupsSendState();
    	}
    }
    
    /**
     * 退出快速群发模式
     */
    private void exitQuickGroupMode() {
    	// Restores the add button and the hint, turns group mode off and refreshes the tip state.
    	actionBar.setNavigationDropDownTitle(navigationTitles.get(0));
    	mmsView.setVisibilyAdd(View.VISIBLE);

    	mmsView.getEditText().setHint("短信");

    	mmsView.groupsModeChange(false);
    	updateGroupsSendState();
    }

	@Override
	public void OnPopNaviClick(int pos) {
		switch (pos) {
		case 0:
			exitQuickGroupMode();
			break;
		case 1:
			// Position 1 needs a login. Without one, a dialog offers the login screen under
			// request code 1021; with one, the tip is hidden and quick group mode starts.
			if (!AccountUtils.isLoggedIn(this)) {
				HintsDialog dialog = new HintsDialog(CreateMmsActivity.this,
						getString(R.string.cozyNotice), getString(R.string.groups_login_tip));
				dialog.setButton(new ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String userInput) {
						Intent intent = new Intent(CreateMmsActivity.this,
								SettingNewLoginMainActivity.class);
						startActivityForResult(intent, 1021);
					}
				});
				dialog.show();
			} else {
				EventTracker.onEvent(this, "createMsg_right_pop_quickMode");
				groupsTipView.setVisibility(View.GONE);
				enterQuickGroupMode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecipientsLayoutChanged(int w, int h) {
		recipientScrollView.setMeasureAllChildren(false);
	}

	@Override
	public void onRecipientItemClick(boolean isLast) {
		LogUtils2.log("test","dd:"+isLast);
		// The frequent-contacts panel hides when the last recipient item is clicked and shows
		// otherwise.
		if (isLast) {
			usuallyContactView.setVisibility(View.GONE);
		} else {
			usuallyContactView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fullScroll(int direction) {
		recipientScrollView.fullScroll(direction);
	}

	@Override
	public void onChangedParentBackgroundResource(int resid) {
		recipientScrollView.setBackgroundResource(resid);
	}

	@Override
	public void onScrollChanged(boolean isUpScroll) {
		LogUtils2.log("test","onScrollChanged:"+isUpScroll);
		recipientScrollView.needComputeScrollLayout(isUpScroll);
	}

	@Override
	public int getTopOffset() {
		// Adds the heights of the visible panels to the base offset, counting the contact list as
		// a fixed 90 dp.
		int offset = super.getTopOffset();
		offset += 0;
		if (usuallyContactView.getVisibility() == View.VISIBLE) {
			offset += usuallyContactView.getRealHeight();
		}
		if (bottomPanel.getVisibility() == View.VISIBLE) {
			offset += bottomPanel.getHeight();
		}
		if (recipientList.getVisibility() == View.VISIBLE) {
			offset += recipientList.getHeight();
		}
		if (contactListView.getVisibility() == View.VISIBLE) {
			offset += AppUtils.dip2px(this, 90.0F);
		}
		return offset;
	}

	@Override
	public void onHeiChanged() {
		if(mmsView!=null){
			mmsView.updateEditText(0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	
	
	@Override
	public void onProgressTick(long progress) {
		
	}

	/**
	 * Shake state fed to AppUtils.isShake; it is reset each time onResume registers the listener.
	 */
	private ShakeDetector motionFilter = new ShakeDetector();
	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The cooldown time is recorded only when an animation actually starts, which needs at
		// least one sub-phone label.
		boolean bol = AppUtils.isShake(event, motionFilter);
		if ( bol && isShakeCooldownOver()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(OneCardUtils.getOrderedSubPhoneLabels().length > 0){
						mmsView.startAnim();
						lastShakeTime = System.currentTimeMillis();
					}
				}
			});
		}
	}
	
	public boolean isShakeCooldownOver(){
		long currentTime = System.currentTimeMillis();
		// The window is 2000 ms. With the last shake at 10,000 ms, a shake at 11,500 ms (diff
		// 1,500) is refused and one at 12,000 ms (diff 2,000) passes; a diff of 0 or below also
		// passes.
		if (0L < currentTime - lastShakeTime && currentTime - lastShakeTime < 2000) {
			return false;
		}
		return true;
	}
	@Override
	public void onChangeModel(int mode) {
		// Whatever the mode, the label goes back to the switch prompt that onClick tests for.
		dropDownLabel.setText("切换副号");		
	}
}
