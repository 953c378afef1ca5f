/*
 * Shows the blacklist as a list and lets the user delete one entry, clear all entries, add a typed
 * number, or add numbers picked from contacts. Every list change goes through
 * BlackWhiteListDBManager with type flag 0, and refreshList then reloads contactList, the list the
 * adapter displays. Adding from contacts launches ContactSelectionActivity with request code 2.
 * The result is handled on Main.executor, which posts to resultHandler on the UI thread so
 * contacts with several numbers can be resolved in a SelectPhoneDialog. The shared addResult field
 * carries the outcome into showAddResult.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptListAdapter;
import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.donotdisturbe.view.DonotdisturbeListView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageBlackListActivity extends ICloudActivity implements
		View.OnClickListener, BlackListManager.BlackListListener,
		DonotdisturbeListView.ItemClickListener{

	private Context context;
	private DonotdisturbeListView listView;
	private RelativeLayout whiteManageLayout;
	
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same list instance.
	 */
	private List<InterceptNumberList> contactList;
	private InterceptListAdapter adapter;
	/**
	 * Set by onItemClicked; showInputDialog and addBlackNumber read it when prefill is true, so a
	 * row must have been clicked before that path runs.
	 */
	private InterceptNumberList selectedContact;
	private ContextAdapter optionAdapter;
	private ListDialog choiceDialog;
	private InputDialog inputDialog;
	private IcloudActionBar actionBar;
	private LinearLayout interceptChoiceLayout;
	private ProgressDialog progressDialog;
	/**
	 * Outcome code written by the worker thread and the phone-selection callback: 0 no number, 1
	 * added, 2 already listed, 3 nothing chosen. Each contact overwrites it, so only the last one
	 * processed decides the toast.
	 */
	private int addResult;
	private ArrayList<Integer> selectedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews because the adapter is built over contactList. The
		// action bar is set up first because refreshList, called from onResume, updates its delete
		// button.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.donot_disturbe_manage_black_list);
		initActionBar();
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made while the screen was hidden; the
		// listener registered here is removed again in onPause.
		refreshList();
		BlackListManager.getInstance().addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BlackListManager.getInstance().removeListener(this);
		hideInputMethod();
	}
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only if an input dialog was created at some point; without one
		// there is no window token to hide from.
		if (imm.isActive()) {
			if (inputDialog != null && inputDialog.getInputEditText() != null) {
				imm.hideSoftInputFromWindow(inputDialog.getInputEditText()
						.getWindowToken(), 0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("管理黑名单");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet, this);
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_add_contact, this);
		setHasOptionsMenu(false);
	}

	private void initData() {
		context = this;
		contactList = new ArrayList<InterceptNumberList>();
		ContactManager.getInstance().loadContacts();
	}

	private void initViews() {
		interceptChoiceLayout = (LinearLayout) findViewById(R.id.intercept_choice);
		interceptChoiceLayout.setOnClickListener(this);
		
		whiteManageLayout = (RelativeLayout) findViewById(R.id.white_manage_layout);
		listView = (DonotdisturbeListView) findViewById(R.id.white_list);
		listView.setItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty_text));
		adapter = new InterceptListAdapter(context, contactList);
		listView.setAdapter(adapter);
		listView.setMyAdapter(adapter);
	}

	/**
	 * Queries with flag 0, the same value this class passes on insert and delete. An empty result
	 * removes the delete icon by passing -1 and null, and a non-empty one restores it. The row
	 * selection is reset each time.
	 */
	private void refreshList() {
		contactList.clear();
		contactList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(0));
		if (contactList.size() == 0) {
			actionBar.setDisplayAsUpTitleIBAction(-1, null);
		} else {
			actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
			actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet,
					this);
		}
		adapter.setSelectedPosition(-1);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only the first phone of the entry is captured, before the dialog opens, and that number is
	 * what the confirm button deletes.
	 */
	public void showDeleteDialog(InterceptNumberList contact, final int index) {
		adapter.setSelectedPosition(-1);
		HintsDialog dialog = new HintsDialog(context,
				getString(R.string.donot_disturbe_delete),
				getString(R.string.delete_the_black_number));
		final String name = contact.getStructuredName().getDisplayName();
		final String number = contact.getPhones().get(0).getNumber();
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String data) {
				deleteBlackNumber(name, number, 0);
			}
		}, R.string.contact_delete_confirm,
				R.string.cancel);
		dialog.show();
	}
	
	public void deleteBlackNumber(String name, String number, int flag) {
		// Deletes, refreshes, records the deletion with type "b", then toasts; if any step throws,
		// revertDeleted is called for that number instead of showing the toast.
		try {
			BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number, flag, true);
			refreshList();
			BlackListHelper.recordDeleted(context, "b", number);
			BaseToast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			BlackListHelper.revertDeleted(context, "b", number);
		}
	}
	
	public void showAddMenu(String[] array, final String title) {
		optionAdapter = new ContextAdapter(this, array);
		optionAdapter.setNoIcon(true);
		choiceDialog = new ListDialog(context, optionAdapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						// Position 0 posts the launch onto the view's message queue so it runs
						// after the click callback returns. Request code 2 is the value
						// onActivityResult checks.
						case 0:
							// 从联系人中选择要加入黑名单的号码。
							whiteManageLayout.post(new Runnable() {
								@Override
								public void run() {
									Intent intent = ContactSelectionActivity
											.buildIntent(context, null,
													null, null, true);
									startActivityForResult(intent, 2);
								}
							});
							break;
						case 1:
							// 通过手动输入来添加黑名单。
							showInputDialog(
									title,
									getString(R.string.setting_input_number),
									false,
									R.string.setting_add_number,
									R.string.cancel);
							break;
						default:
							break;
						}
					}
				}, title);
		choiceDialog.show();
	}
	
	// 黑白名单输入
	public void showInputDialog(String title, String message,
			final boolean prefill, int confirm, int cancel) {
		inputDialog = new InputDialog(context, title, message);
		inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
		// With prefill the field starts with the clicked contact's number, so selectedContact must
		// not be null here.
		if (prefill == true) {
			inputDialog.setEditContent(selectedContact.getNumber());
		}
		inputDialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String data) {
				addBlackNumber(data, prefill);
			}
		}, confirm, cancel);
		inputDialog.show();
	}
	
	private void addBlackNumber(String data, boolean prefill) {
		// Spaces are removed before validation; blank input closes the dialog with no message.
		String number = data.replace(" ", "");
		if (TextUtils.isEmpty(number)) {
			return;
		}
		boolean isValidNumber = isValidNumber(number);
		if (isValidNumber == true) {
			int result = -1;
			String failed = getString(R.string.setting_add_black_failed);
			String succeed = getString(R.string.setting_add_black_succeed);
			if (prefill == true) {
				// When editing, the stripped number is checked first and the edit is refused with
				// a toast if a positive flag is returned. The update itself receives the raw
				// input, the contact's display name and its id truncated to int.
				int flag = BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0);
				if (flag > 0) {
					BaseToast.makeText(context, data + " 已存在",
							Toast.LENGTH_SHORT).show();
					return;
				}
				result = BlackWhiteListDBManager.updateKeyWordList(data,
						selectedContact.getStructuredName().getDisplayName(),
						(int) selectedContact.getContactId(), 0);
			} else {
				result = BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);
			}
			// 0 means failure, 1 success (the list refreshes only then), and 2 an existing number;
			// any other result shows nothing.
			switch (result) {
			case 0:
				BaseToast.makeText(context, number + failed,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (prefill == true) {
					BaseToast.makeText(context, "编辑成功",
							Toast.LENGTH_SHORT).show();
				} else {
					BaseToast.makeText(context, succeed,
							Toast.LENGTH_SHORT).show();
				}
				
				refreshList();
				break;
			case 2:
				BaseToast.makeText(context,
						getString(R.string.setting_number_existed),
						Toast.LENGTH_SHORT).show();
				break;
			}
		} else {
			BaseToast.makeText(context,
					getString(R.string.setting_wrong_number_format),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	// 判断输入的电话号码是否合法
	public static boolean isValidNumber(String newFilter) {
		// The argument must be non-empty, since substring(0, 1) throws otherwise; addBlackNumber
		// guarantees this. A leading "+" is dropped and the remainder must consist only of ASCII
		// digits, e.g. "+8613800000000" passes and "138-0000" fails.
		String regex = "(\\d+)";
		String prefix = newFilter.substring(0, 1);
		if ("+".equals(prefix)) {
			newFilter = newFilter.substring(1, newFilter.length());
		} else if ("+86".equals(prefix)) {
			newFilter = newFilter.substring(3, newFilter.length());
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(newFilter);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iab_ib_action:
			clearAllBlackList();
			break;
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.iab_ib_more:
			// The add menu always has two entries in this order, matching positions 0 and 1 in
			// showAddMenu's click handler.
			EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager_click_blacklist_add");
			showAddMenu(new String[] { context
					.getString(R.string.setting_add_from_contacts),
					context.getString(R.string.setting_add_by_hand) }, context
					.getString(R.string.setting_add_black_list));
			break;
		case R.id.intercept_choice:
			// Tapping the area outside the list clears the highlighted row.
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// The caller receives the current entry count under "black_list_count"; the result is set
		// before super.onBackPressed finishes the activity.
		data.putExtra("black_list_count", contactList.size());
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	public static Intent createIntent(Context context) {
		Intent launchIntent = new Intent();
		launchIntent.setClass(context, ManageBlackListActivity.class);
		return launchIntent;
	}
	
	@Override
	public void onItemClicked(AdapterView<?> parent, View v, int position, long id) {
		// Only remembers the row; it opens nothing.
		selectedContact = contactList.get(position);
	}

	public void clearAllBlackList() {
		// With no entries the clear action does nothing, so no confirmation dialog appears.
		if (contactList.size() == 0) {
			// ArrayList为空
		} else {
			// ArrayList不为空
			showHintDialog(
					getString(R.string.setting_clear),
					getString(R.string.clear_all_black_list),
					clearListener,
					R.string.setting_clear,
					R.string.cancel);
		}
	}

	private BaseDialog.ButtonListener clearListener = new BaseDialog.ButtonListener() {
		@Override
		public void OnPositiveButtonClickListener(String data) {
			// The whole list is recorded as deleted before the database call so revertDeleted can
			// undo the record if the delete throws. The toast and refresh run whether or not it
			// threw.
			BlackListHelper.recordDeleted(context, "b", contactList);
			try {
				BlackWhiteListDBManager.deleteBlackWhiteListByFlag(0);
			} catch (Exception e1) {
				e1.printStackTrace();
				BlackListHelper.revertDeleted(context, "b");
			}
			BaseToast.makeText(context, "已清空所有黑名单", Toast.LENGTH_SHORT).show();
			refreshList();
		}
	};

	private void showHintDialog(String title, String content, BaseDialog.ButtonListener b,
			int confirm, int cancel) {
		HintsDialog dialog = new HintsDialog(context, title, content);
		dialog.setButton(b, confirm, cancel);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (requestCode == 2)) {
			addContactsToBlackList(data);
		}
	}
	
	private void addContactsToBlackList(Intent data) {
		// Any earlier progress dialog is dismissed first so only one is ever referenced. The new
		// one cannot be cancelled by the user and is dismissed on each early return.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(context, "正在添加黑名单，请稍候…");
		progressDialog.setCancelable(false);
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (data == null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		selectedIds = data
				.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
		// A missing or empty id list means nothing was picked, so the method stops without
		// touching the database.
		if (selectedIds == null || selectedIds.isEmpty()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		// Database work runs off the UI thread; its results reach the UI only through
		// resultHandler.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				ContactList2 cl = ContactManager.getInstance().getContacts()
						.filterByIds(selectedIds);
				ContactList2 contactList2 = new ContactList2();
				for (ContactItem2 c : cl) {
					// 多号码联系人交由用户选择号码
					if(c.getPhoneCount() > 1) {
						addResult = 1;
						contactList2.add((ContactRecord2) c);
					} else {
						if(c.getPhone(0) == null || TextUtils.isEmpty(c.getPhone(0).getPhoneNumber())) {
							addResult = 0;
						} else {
							String number = c.getPhone(0).getPhoneNumber();
							// Inserts only when checkBlackByNumber returns 0. For example, a
							// number already listed gives a nonzero flag, so addResult becomes 2
							// and no row is written.
							int flag = BlackWhiteListDBManager.checkBlackByNumber(number);
							if (flag == 0) {
								BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);
								addResult = 1;
							} else {
								addResult = 2;
							}
						}
					}
				}
				// The message always goes out, even when every contact was single-number, so the
				// progress dialog is dismissed and a result toast is shown in all cases.
				Message msg = resultHandler.obtainMessage(1);
				msg.obj = contactList2;
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Built while the activity is constructed, this handler runs on the UI thread, so dialogs and
	 * toasts are safe to touch inside it.
	 */
	private Handler resultHandler = new Handler() {
		// One dialog is kept across messages; a later batch replaces its data instead of creating
		// a new dialog.
		private SelectPhoneDialog selectPhoneDialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ContactList2 ml = (ContactList2) msg.obj;
				SelectPhoneDialog.OnSelectPhoneFinishedListener selectPhoneListener = new SelectPhoneDialog.OnSelectPhoneFinishedListener() {

					@Override
					public void onSelectPhoneFinished(
							ContactList2 contactlist) {
						LogUtils2.d("whj", "选择号码数" + contactlist.size());
						// An empty selection sets code 3. Otherwise the first phone of each
						// returned item is inserted if not yet listed, with the last item deciding
						// addResult.
						if(contactlist.size() == 0) {
							addResult = 3;
						} else {
							for(int i = 0; i < contactlist.size(); i++) {
								ContactItem2 c = contactlist.get(i);
								String number = c.getPhone(0).getPhoneNumber();
								int flag = BlackWhiteListDBManager.checkBlackByNumber(number);
								if(flag == 0) {
									BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);
									addResult = 1;
								} else {
									addResult = 2;
								}
							}
						}
						showAddResult();
					}

					@Override
					public void onSelectPhoneFinished(
							ArrayList<ActivatableItem> phonelist) {
						}
				};
				
				
				// When no multi-number contacts were collected, the outcome from the worker thread
				// is reported at once.
				if (!ml.isEmpty()) {
					if (selectPhoneDialog == null) {
						selectPhoneDialog = new SelectPhoneDialog(
								context, ml, selectPhoneListener);
					} else {
						selectPhoneDialog.setDataList(ml);
					}
					if (!selectPhoneDialog.isShowing()) {
						selectPhoneDialog.show();
					}
				} else {
					showAddResult();
				}
			}
		}
	};

	/**
	 * Maps addResult to a toast; values outside 0 to 3 show nothing. The list is always reloaded
	 * afterwards.
	 */
	private void showAddResult() {
		if(addResult == 1) {
			BaseToast.makeText(context, getString(R.string.add_black_name_success_tips), Toast.LENGTH_SHORT).show();
		}  else if (addResult == 0) {
			BaseToast.makeText(context, "联系人无号码", Toast.LENGTH_SHORT).show();
		} else if (addResult == 2) {
			BaseToast.makeText(context, "此号码已存在", Toast.LENGTH_SHORT).show();
		} else if (addResult == 3) {
			BaseToast.makeText(context, "并无选择号码", Toast.LENGTH_SHORT).show();
		}
		refreshList();
	}

	@Override
	public void onBlackListChanged(Object o) {
	}

}
