/*
 * Searches contacts by keyword and lets the user pick one for a multi-party call, merging local
 * matches with enterprise directory results. Each text change cancels pending work and runs a
 * local search on a single-thread executor. When the network is up, it also schedules a remote
 * search 800 ms later on the same executor. Both searches fill the shared tempContacts list, and
 * handler messages 0 (local) and 1 (remote) copy it into resultContacts for the adapter. Tapping a
 * row turns it into CallMember objects, hands them to the static callback, posts an EventBus event
 * and finishes.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.SelectPhoneNewDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

public class MultCallContactSearchActivity extends Activity implements TextWatcher, View.OnClickListener
,AdapterView.OnItemClickListener{

	/**
	 * Receives the chosen members. addContact returns at once while this is null, so whoever opens
	 * the screen must assign it before starting the activity.
	 */
	public static MultCallMainActivity.ContactSelectCallback callback;
	private Context context;
	/**
	 * Display modes for showMode. Each call hides every panel first and then shows the one for the
	 * mode.
	 */
	private final int MODE_HINT = 0;
	private final int MODE_SEARCHING = 1;
	private final int MODE_RESULTS = 2;
	private final int MODE_EMPTY = 3;
	private Button cancelButton;
	private View deleteButton;
	private View searchHint;
	private EditText searchEdit;
	private View loadingPrompt;
	private View emptyView;
	private ListView resultList;
	private LinearLayout loadingFooter;
	private MultCallMixedSearchAdapter adapter;
	private Handler handler;
	/**
	 * The list the adapter shows, and the one onItemClick indexes by position.
	 */
	private ContactList2 resultContacts;
	/**
	 * Staging list for results. The local search refills it and the remote search appends to it,
	 * before a handler message copies it into resultContacts.
	 */
	private ContactList2 tempContacts;
	/**
	 * The full local contact set that the local search filters.
	 */
	private ContactList2 orgContacts;
	/**
	 * Handle for the remote search; searchFuture tracks the local one, and cancelPendingSearch
	 * cancels both.
	 */
	private SearchTask searchTask;
	private String keyword;
	/**
	 * Keyword of the last remote search started. startRemoteSearch compares it with keyword to
	 * skip repeating the same request.
	 */
	private String lastKeyword;
	private Future<?> searchFuture = null;
	/**
	 * A single worker thread runs local and remote searches one after another, in submission
	 * order. For example, the local search for "ab" finishes before the remote search for "ab"
	 * begins.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Paging start for the enterprise request. It is reset to 0 and advanced by 20 on every run,
	 * so only the page starting at "0" is ever requested here.
	 */
	private int offset = 0;
	/**
	 * remoteResults holds the raw directory entries; remoteContacts holds the same entries turned
	 * into list rows with contact type -1.
	 */
	private List<ContactEntry> remoteResults = new ArrayList<ContactEntry>();
	private List<ContactRecord2> remoteContacts = new ArrayList<ContactRecord2>();

	// Started with a delay after typing, so the enterprise search only runs once the input settles
	private Runnable remoteSearchTask = new Runnable() {
		@Override
		public void run() {
			// Network is checked again because it may have dropped during the delay.
			if (PermissionUtils.isNetworkAvailable(context)) {
				startRemoteSearch();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mult_call_contact_search);
		context = this;
		initViews();
		showMode(MODE_HINT);
		bindListeners();
		initHandler();
		// Takes a snapshot of local contacts. If it is empty a reload is triggered, and
		// SearchRunnable later falls back to getAllContacts while the snapshot stays empty or
		// null.
		try {
			resultContacts = new ContactList2();
			tempContacts = new ContactList2();
			orgContacts = ContactManager.getInstance().queryContacts(null);
			LogUtils2.d("gyptest","multcall_search mContactList.size=" + orgContacts.size());
			if(orgContacts.size() == 0){
				ContactManager.getInstance().reloadContacts();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		cancelButton = (Button)findViewById(R.id.contact_search_cancel_btn);
		cancelButton.setVisibility(View.VISIBLE);
		searchHint = findViewById(R.id.multcall_searchhint);
		searchEdit = (EditText)findViewById(R.id.multcall_search_edit);
		loadingPrompt = findViewById(R.id.multcall_search_loading_prompt);
		emptyView = findViewById(R.id.multcall_search_empty);
		resultList = (ListView)findViewById(R.id.multcall_searchlistview);
		deleteButton = findViewById(R.id.contact_search_del_btn);
		deleteButton.setVisibility(View.GONE);
		// Built once with no parent. It is attached to the list only in searching mode or while a
		// remote request runs.
		loadingFooter = (LinearLayout)getLayoutInflater().inflate(R.layout.enterprise_sreach_loading_prompt, null);
		loadingFooter.findViewById(R.id.enterprise_searchloading_title_layout).setVisibility(View.GONE);
		((TextView)loadingFooter.findViewById(R.id.loading_prompt_text)).setText("正在加载...");
		// The adapter starts with an empty keyword; onTextChanged passes each new keyword so rows
		// can reflect the current search.
		adapter = new MultCallMixedSearchAdapter(this, "");
		resultList.setAdapter(adapter);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		// Asks for the soft keyboard to be shown as soon as the window opens, so the user can type
		// straight away.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		deleteButton.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
	}

	private void initHandler() {
		// Created in onCreate on the main thread, so handleMessage and every posted Runnable run
		// there, in the order they were queued.
		handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch(msg.what) {
						// Local results are ready. The empty view is shown here only when offline,
						// because online a remote search may still add rows.
						case 0 :
							if(resultContacts == null){
								resultContacts = new ContactList2();
							}
							resultContacts.clear();
							resultContacts.addAll(tempContacts);
							adapter.setContacts(resultContacts);
							if(!PermissionUtils.isNetworkAvailable(context) && resultContacts.size()==0){
								showMode(MODE_EMPTY);
							}
							break;
						// Remote rows have been appended after the local ones. The empty view
						// appears only if the combined list is still empty.
						case 1:
							if(resultContacts == null){
								resultContacts = new ContactList2();
							}
							resultContacts.clear();
							resultContacts.addAll(tempContacts);
							adapter.setContacts(resultContacts);
							if(resultContacts.size() == 0){
								showMode(MODE_EMPTY);
							}
							break;
						}
					}
				};
	}

	private void showMode(int mode) {
		searchHint.setVisibility(View.GONE);
		loadingPrompt.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		resultList.setVisibility(View.GONE);
		// Any footer is detached first so a mode switch never leaves the loading row behind.
		if(resultList.getFooterViewsCount() > 0){
			resultList.removeFooterView(loadingFooter);
		}
		switch(mode) {
		case MODE_HINT:
			searchHint.setVisibility(View.GONE);
			break;
		case MODE_RESULTS:
			resultList.setVisibility(View.VISIBLE);
			break;
		case MODE_SEARCHING:
			resultList.setVisibility(View.VISIBLE);
			// Removing before adding keeps a single footer. The false argument makes the row not
			// selectable.
			if(resultList.getFooterViewsCount() > 0){
				resultList.removeFooterView(loadingFooter);
			}
			resultList.addFooterView(loadingFooter, null, false);
			break;
		case MODE_EMPTY:
			emptyView.setVisibility(View.VISIBLE);
			break;
		// Reached only for values other than the four mode constants.
		default:
			searchHint.setVisibility(View.VISIBLE);
			break;
		}
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.contact_search_cancel_btn:
			hideKeyboard();
			finish();
			break;
		case R.id.contact_search_del_btn:
			// Emptying the field triggers onTextChanged with an empty string, which hides this
			// button and switches to hint mode.
			searchEdit.setText("");
			break;
		}
	}


	@Override
	public void afterTextChanged(Editable s) {

	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Drops the remote search queued by the previous keystroke, so only a pause of 800 ms
			// starts one. Typing "a" then "b" within 800 ms searches remotely for "ab" only.
			if (remoteSearchTask != null)
				handler.removeCallbacks(remoteSearchTask);
			keyword = s.toString();
			if(TextUtils.isEmpty(keyword)){
				deleteButton.setVisibility(View.GONE);
				showMode(MODE_HINT);
			}else{
				showMode(MODE_RESULTS);
				deleteButton.setVisibility(View.VISIBLE);
				adapter.setKeyword(keyword);
				cancelPendingSearch();
				lastKeyword = null;
				// The new local search waits behind whatever task the single executor thread is
				// running.
				searchFuture = executor.submit(new SearchRunnable(this,keyword,handler));
				if (PermissionUtils.isNetworkAvailable(context)) {
					// The remote search is scheduled only when the network is up now;
					// remoteSearchTask checks again when it fires.
					handler.postDelayed(remoteSearchTask, 800);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Local search run on the executor thread. It keeps the keyword given at submit time, so later
	 * edits do not change what it searches for.
	 */
	class SearchRunnable implements Runnable{
		private String keyword;
		private Context context;
		private Handler handler;
		public SearchRunnable(Context context,String keyword, Handler handler) {
			this.keyword = keyword;
			this.context = context;
			this.handler = handler;
		}
		@Override
		public void run() {
			ContactList2 tmpSearchs = new ContactList2();
			// An empty keyword returns without sending a message, so the list stays as it was.
			if(TextUtils.isEmpty(keyword)){
				return;
			}else{
				// Falls back to the full contact list when the snapshot from onCreate is missing
				// or empty.
				if(orgContacts == null || orgContacts.size() == 0){
					orgContacts = ContactManager.getInstance().getAllContacts();
				}
				if(tempContacts == null){
					tempContacts = new ContactList2();
				}
				// tempContacts is shared with the remote task's handleResult. It is cleared and
				// refilled on the UI thread, in queue order before message 0.
				final ContactList2 found = ContactSearch.searchWithProvider(context, keyword, orgContacts);
				handler.post(new Runnable() {
					@Override
					public void run() {
						tempContacts.clear();
						tempContacts.addAll(found);
					}
				});
				LogUtils2.d("gyptest","multcall_search_loc mTmpContactList.size=" + found.size() + ",mOrgContactList.size=" + orgContacts.size());
				handler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * cancel(true) keeps a queued local search from ever running and asks a running one to stop.
	 * The remote task is cancelled as well.
	 */
	private void cancelPendingSearch() {
		if (searchFuture != null && !searchFuture.isDone()) {
			searchFuture.cancel(true);
		}
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		try {
			// Positions outside resultContacts are ignored. With 3 results, a tap on a footer at
			// position 3 does nothing.
			if (resultContacts != null && resultContacts.size() > 0 && position<resultContacts.size() && position>=0) {
				addContact(resultContacts.get(position));
			}
		} catch (Exception e) {
			LogUtils2.d("gyptest","multcall_search_activity onItemClick e:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void sendResultAndFinish(){
		MultiCallEvent event = new MultiCallEvent();
		// Code 200 is posted on EventBus before the activity finishes, after the callback has
		// already received the members, so that the other pickers close too.
		event.code = 200;
		EventBus.getDefault().post(event);
		finish();
	}

	/**
	 * Enterprise rows (type -1) use the first phone of the directory entry. Local rows with more
	 * than one phone open a phone picker, and other local rows use their single phone.
	 */
	private void addContact(ContactRecord2 item) {
		if(callback==null){
			return;
		}
		if(item == null)
			return;
		ContactEntry enterpriseMember = null;
		List<CallMember> mCallMemberList = new ArrayList<CallMember>();
		// Type -1 is assigned to remote rows in SearchTask.doInBackground.
		if(item.getContactType() == -1){
			mCallMemberList = new ArrayList<CallMember>();
			CallMember callMember = new CallMember();
			enterpriseMember = (ContactEntry) item.getEnterpriseMember();
			if(enterpriseMember == null || enterpriseMember.getContactData()==null){
				return;
			}
			if(enterpriseMember.getContactData().getPhones() != null && enterpriseMember.getContactData().getPhones().size()>0){
				callMember.phoneNumber = enterpriseMember.getContactData().getPhones().get(0).getNumber();
				if(TextUtils.isEmpty(callMember.phoneNumber)){
					BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
					return;
				}
				String number = callMember.phoneNumber;
				// Skipped when either the login account or the number is empty. Otherwise a number
				// that contains the account string is refused: account "123" blocks number
				// "86123".
				if(!(TextUtils.isEmpty(AccountUtils.getLoginAccount(context)) || TextUtils.isEmpty(number))
						&& number.contains(AccountUtils.getLoginAccount(context))){
					BaseToast.makeText(context, "不能选择登录账号", Toast.LENGTH_SHORT).show();
					return;
				}
				callMember.name = enterpriseMember.getContactData().getStructuredName().getDisplayName();
				callMember.contactId = (int) enterpriseMember.getContactData().getContactId();
				// sourceType is "1" for directory members and "0" for local contacts.
				callMember.sourceType = "1";
				mCallMemberList.add(callMember);
				// A positive selectedCount on the other picker triggers a confirm dialog. Its
				// positive button sends this member and finishes; its negative button only closes
				// the dialog.
				if(MultCallChooseContactNewActivity.selectedCount > 0){
					String str = MultCallChooseContactNewActivity.selectedCount + "个本地联系人未添加,如继续\n添加将放弃选择本地联系人";
					final HintsDialog dialog = new HintsDialog(context, "温馨提示",str);
					dialog.setnegativeName("取消");
					dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String text) {
							dialog.dismiss();
						}
					});
					final List<CallMember> memberList = mCallMemberList;
					dialog.setpositive("继续添加");
					dialog.setButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String text) {
							callback.onContactsSelected(memberList);
							sendResultAndFinish();
						}
					});
					dialog.show();
				}else{
					callback.onContactsSelected(mCallMemberList);
					sendResultAndFinish();
				}
			}else{
				BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
			}
		}else{
			// The picker is given a one-element list holding just this contact.
			if(item.getPhoneCount() > 1){
				ContactList2 contacts = new ContactList2();
				ContactRecord2 c = item;
				contacts.add(c);
				showMultiSelect(contacts);
			}else{
				String phone = item.getPhone();
				if(TextUtils.isEmpty(phone)){
					BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!(TextUtils.isEmpty(AccountUtils.getLoginAccount(context)) || TextUtils.isEmpty(phone))
						&& phone.contains(AccountUtils.getLoginAccount(context))){
					BaseToast.makeText(context, "不能选择登录账号", Toast.LENGTH_SHORT).show();
					return;
				}
				mCallMemberList = new ArrayList<CallMember>();
				CallMember callMember = new CallMember();
				callMember.phoneNumber = item.getPhone();
				callMember.name = item.getName();
				callMember.contactId = (int) item.getContactId();
				callMember.sourceType = "0";
				// Only local members get a photo; directory members are sent without an avatar.
				callMember.avatar = ContactAccessor.getInstance().loadContactPhoto(item.getContactId(), true, false, true);
				mCallMemberList.add(callMember);
				if(MultCallChooseContactNewActivity.selectedCount > 0){
					String str = MultCallChooseContactNewActivity.selectedCount + "个本地联系人未添加,如继续\n添加将放弃选择本地联系人";
					final HintsDialog dialog = new HintsDialog(context, "温馨提示",str);
					dialog.setnegativeName("取消");
					dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String text) {
							dialog.dismiss();
						}
					});
					final List<CallMember> memberList = mCallMemberList;
					dialog.setpositive("继续添加");
					dialog.setButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String text) {
							callback.onContactsSelected(memberList);
							sendResultAndFinish();
						}
					});
					dialog.show();
				}else{
					callback.onContactsSelected(mCallMemberList);
					sendResultAndFinish();
				}
			}
		}
	}

	/**
	 * The picker returns the contact with a checked state per phone. A single checked entry with
	 * no number, or matching the login account, aborts the whole selection.
	 */
	private void showMultiSelect(ContactList2 mobileContactList){
		SelectPhoneNewDialog dialog = new SelectPhoneNewDialog(context,mobileContactList,null,
				new SelectPhoneNewDialog.OnSelectPhoneFinishedListener() {
					@Override
					public void onSelectPhoneFinished(ContactList2 mobileContactList) {
						if(mobileContactList != null && mobileContactList.size() >= 1){
							// Upper limit on how many people can be added at once.
							int maxCount = CallStateUtils.getMaxCount();
							ContactList2 contactList2 = new ContactList2();
							for (ContactRecord2 contactItem2 : mobileContactList) {
								if(contactItem2.getCheckedState() == 1){
									String phone = contactItem2.getPhone();
									if(TextUtils.isEmpty(phone)){
										BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
										return;
									}
									if(!(TextUtils.isEmpty(AccountUtils.getLoginAccount(context)) || TextUtils.isEmpty(phone))
											&& phone.contains(AccountUtils.getLoginAccount(context))){
										BaseToast.makeText(context, "不能选择登录账号", Toast.LENGTH_SHORT).show();
										return;
									}
									contactList2.add(contactItem2);
								}
							}
							// The limit applies to checked entries. With a maximum of 8, checking
							// 9 shows a toast and sends nothing.
							if(contactList2.size() > maxCount){
								BaseToast.makeText(context, "可添加人数不超过"+maxCount+"人", Toast.LENGTH_SHORT).show();
								return;
							}else{
								List<CallMember> mCallMemberList = new ArrayList<CallMember>();
								// A second pass over the picker's list builds the members. The key
								// adds the list index, so the same number checked twice gives
								// distinct keys such as "100_0" and "100_1".
								for(int i=0;i<mobileContactList.size();i++){
									ContactRecord2 item = mobileContactList.get(i);
									if(item.getCheckedState() == 1){
										Bitmap bt = ContactAccessor.getInstance().loadContactPhoto(item.getContactId(), true, false, true);
										CallMember callMember = new CallMember();
										// The number comes from the first phone item of each
										// checked entry.
										if (item.getPhoneItems()!=null&&item.getPhoneCount() > 0) {
											callMember.phoneNumber = item.getPhoneItem(0).getNumber();
										}
										callMember.name = item.getName();
										callMember.contactId = (int) item.getContactId();
										callMember.avatar = bt;
										callMember.sourceType = "0";
										callMember.key = callMember.phoneNumber + "_" + i;
										mCallMemberList.add(callMember);
									}
								}
								if(MultCallChooseContactNewActivity.selectedCount > 0){
									String str = MultCallChooseContactNewActivity.selectedCount + "个本地联系人未添加,如继续\n添加将放弃选择本地联系人";
									final HintsDialog dialog = new HintsDialog(context, "温馨提示",str);
									dialog.setnegativeName("取消");
									dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
										@Override
										public void OnPositiveButtonClickListener(String text) {
											dialog.dismiss();
										}
									});
									final List<CallMember> memberList = mCallMemberList;
									dialog.setpositive("继续添加");
									dialog.setButton(new BaseDialog.ButtonListener() {
										@Override
										public void OnPositiveButtonClickListener(String text) {
											callback.onContactsSelected(memberList);
											sendResultAndFinish();
										}
									});
									dialog.show();
								}else{
									callback.onContactsSelected(mCallMemberList);
									sendResultAndFinish();
								}
							}
						}
					}

					@Override
					public void onSelectPhoneFinished(ArrayList<ActivatableItem> contactPhones) {

					}
				});
		dialog.show();
	}

	/**
	 * Does nothing for an empty keyword, for a keyword already searched remotely, or when not
	 * logged in or offline. Otherwise it marks a remote search in prefs and saves the keyword
	 * before queuing the task.
	 */
	private void startRemoteSearch() {
		if (TextUtils.isEmpty(keyword))
			return;
		if (keyword.equals(lastKeyword)
				|| !AccountUtils.isLoggedIn(context) || !PermissionUtils.isNetworkAvailable(context))
			return;
		if (TextUtils.isEmpty(keyword))
			return;
		EnterprisePrefs.setRemoteSearching(context, true);
		EnterprisePrefs.saveLastKeyword(context, keyword);
		searchTask = new SearchTask();
		// Runs on the same single-thread executor, so it starts after the local search for the
		// same keyword.
		searchTask.executeOnExecutor(executor,keyword);
	}

	/**
	 * Fetches one page of enterprise directory results in the background and turns each entry into
	 * a type -1 row. onPostExecute then appends those rows to the local results.
	 */
	private class SearchTask extends MainExecutorTask {
		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				if(isCancelled()){
					return false;
				}
				// lastKeyword is set before the request runs and is reset whenever the text
				// changes, so a new local search is always followed by a remote one.
				lastKeyword = (String)params[0];
				// Each run starts from empty lists and offset 0, so results never carry over from
				// an earlier keyword.
				remoteResults.clear();
				remoteContacts.clear();
				offset = 0;
				// start is "0" and offset becomes 20.
				String start = String.valueOf(offset);
				offset += 20;
				String keyword = (String)params[0];
				EnterprisePrefs.clearSearchState(context);
				// Fills remoteResults and returns whether the request succeeded.
				boolean isSearchResult = EnterpriseContactUtils.searchEnterprise(context, keyword, start, remoteResults, "", "", "");
				if(isSearchResult){
					for (ContactEntry enterpriseMember : remoteResults) {
						// Entries with no contact data are skipped. Name and phone are set only
						// when the entry has them.
						if(enterpriseMember.getContactData()!=null){
							ContactRecord2 contact = new ContactRecord2();
							contact.setContactType(-1);
							contact.setEnterpriseMember(enterpriseMember);
							if(enterpriseMember.getContactData().getStructuredName()!=null){
								contact.setName(enterpriseMember.getContactData().getStructuredName().getDisplayName());
							}
							if(enterpriseMember.getContactData().getPhones()!=null&&
									enterpriseMember.getContactData().getPhones().size()>0){
								contact.setPhone(enterpriseMember.getContactData().getPhones().get(0).getNumber());
							}
							contact.setContactId(enterpriseMember.getContactData().getContactId());
							remoteContacts.add(contact);
						}
					}
				}
				return isSearchResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception is reported as false and handled like a failed search.
			return false;
		}

		@Override
		protected void onCancelled(Object result) {
			handleCancelled((Boolean) result);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Boolean) result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the loading row while the request runs, detaching any existing footer first.
			removeLoadingFooter();
			resultList.addFooterView(loadingFooter);
		}

		protected void handleCancelled(Boolean isSearchResult){
			// Removes the footer only when the search field is empty and a footer is attached.
			// While text remains, it returns and leaves the list unchanged.
			if(!TextUtils.isEmpty(keyword) || resultList.getFooterViewsCount() <= 0){
				return;
			}
			resultList.removeFooterView(loadingFooter);
		}

		/**
		 * Always removes the loading row. The empty view is shown only when the local results are
		 * empty too, whether the request succeeded with no hits or failed.
		 */
		protected void handleResult(Boolean isSearchResult) {
			try {
				removeLoadingFooter();
				if(isSearchResult){
					if(remoteResults.isEmpty()){
						if(resultContacts != null && resultContacts.isEmpty()){
							showMode(MODE_EMPTY);
						}
					}else if(remoteContacts.size() > 0){
						if(tempContacts == null){
							tempContacts = new ContactList2();
						}
						// Remote rows are appended after the local matches already in
						// tempContacts; message 1 then publishes the combined list.
						tempContacts.addAll(remoteContacts);
						handler.sendEmptyMessage(1);
					}
				}else{
					if(resultContacts != null && resultContacts.isEmpty()){
						showMode(MODE_EMPTY);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils2.d("gyptest","multcallsearch onPostExecute e=" + e.getMessage());
				if(resultContacts != null && resultContacts.isEmpty()){
					showMode(MODE_EMPTY);
				}
			}
		}
	}

	private void removeLoadingFooter(){
		// Guards against a call before initViews has created the list and footer.
		if(resultList != null && loadingFooter != null && resultList.getFooterViewsCount() > 0){
			resultList.removeFooterView(loadingFooter);
		}
	}

	private void hideKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard only when the input method is active and a focused view has a
			// window token; any exception is ignored.
			if (inputMethodManager.isActive()) {
				if (this.getCurrentFocus() != null
						&& this.getCurrentFocus().getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(
							MultCallContactSearchActivity.this.getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
