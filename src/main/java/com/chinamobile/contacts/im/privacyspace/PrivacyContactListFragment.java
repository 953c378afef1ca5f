/*
 * Shows the user's privacy-space contacts and lets them add, act on, and remove them, moving call
 * logs and SMS between the system stores and the privacy space. Row taps store selectedContact and
 * open a per-contact menu built by showEditMenu. The add button opens a menu that leads either to
 * a contact picker, whose result is processed on a background executor and reported through
 * progressHandler, or to a manual-entry dialog. Additions fill selectedNumbers and set
 * pendingRefresh, so the next refreshList offers to transfer that contact's records. The transfer,
 * restore and move tasks all share the single progressDialog field.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.BaseCache.CacheListener;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacyContactAdapter;
import com.chinamobile.contacts.im.privacyspace.bean.PrivacyContactInfo;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactList;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PhoneListAdapter;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseDialog.NegativeButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is its own row-click listener, add-button click listener and contact-cache listener,
 * so all three kinds of event end up in methods of this class.
 */
@NBSInstrumented
public class PrivacyContactListFragment extends ICloudFragment implements
		OnClickListener, OnItemClickListener, CacheListener{

	private ListView listView;
	/**
	 * Static, yet rebuilt on every onCreateView; showAddMenu guards against null because the field
	 * is only set once a view has been created.
	 */
	private static ContextMenuDialog addMenuDialog;
	private View rootView;
	private PrivacyContactInfo selectedContact;
	private PrivacyContactAdapter adapter;
	private InputDialog manualAddDialog;
	private PrivacyContactList privacyContacts;
	/**
	 * Order matters: index 0 (pick from contacts) and index 1 (manual entry) match the cases in
	 * addMenuListener.
	 */
	private static final String addMenuItems[] = { "从联系人列表添加", "手动添加" };
	private ContextMenuDialog contactMenuDialog;
	/**
	 * Menu for a number that matches a system contact: five entries, without the add-contact item.
	 * contactMenuListener shifts indexes 2 and above by one so both menus share one switch.
	 */
	private static final String contactMenuItems[] = { "打电话", "发短信", "移入短信记录","移入通话记录", "移除隐私联系人" };
	/**
	 * Menu for a number with no matching system contact: six entries, whose indexes equal the
	 * switch cases directly.
	 */
	private static final String unknownContactMenuItems[] = { "打电话", "发短信",
			"添加联系人", "移入短信记录", "移入通话记录","移除隐私联系人" };
	private ProgressDialog progressDialog;
	/**
	 * Set after a successful add so the next refreshList offers the transfer dialog for
	 * selectedNumbers; refreshList clears it once the dialog is shown.
	 */
	private boolean pendingRefresh = false;

	// 点击联系人后显示的菜单
	private OnItemClickListener contactMenuListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int 位置, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, 位置, this);
			// Example: for a known contact, tapping index 4 (remove) becomes 5 and reaches case 5,
			// and index 2 (move SMS) becomes 3. For an unknown contact the index is used as is.
			位置 = unknownContact || 位置 < 2 ? 位置 : 位置 + 1; // 已知联系人的菜单没有“添加联系人”项

			switch (位置) {
			case 0: // 打电话
				// Each action except removal first checks the privacy-space entitlement flag and
				// shows an expiry toast when it is off, so removal still works after expiry.
				if (ApplicationUtils2.isFlagEnabled(getActivity())) {
					callNumber();
				} else {
					BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
				}
				break;
			case 1: // 发短信
				if (ApplicationUtils2.isFlagEnabled(getActivity())) {
					sendSms();
				} else {
					BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
				}
				break;
			case 2: // 添加联系人，或查看联系人信息
				if (ApplicationUtils2.isFlagEnabled(getActivity())) {
					// selectedContactInfo comes from the lookup in showEditMenu. When it is null,
					// the first phone of selectedContact is passed to the add-contact flow, so
					// this branch assumes the contact has at least one phone.
					if (selectedContactInfo != null) {
						openContactDetail();
					} else {
						ContactsUtils.addToContacts(getActivity(),
								selectedContact.getPhone(0)
										.getNumber());
					}
					selectedContactInfo = null;
				} else {
					BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
				}
				break;

			case 3: // 转移短信
				// The statistics event is recorded before the entitlement check, so it is counted
				// even when the action is refused.
				ClickStatistics.onEvent(getActivity(), "privacySpace_contacts_item_click_import_sms");
				if (ApplicationUtils2.isFlagEnabled(getActivity())) {
					showMoveSmsDialog();
				} else {
					BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
				}
				break;
			case 4: // 转移通话记录
				if (ApplicationUtils2.isFlagEnabled(getActivity())) {
					showMoveCallLogDialog();
				} else {
					BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
				}
				break;
			case 5: // 移除联系人
				showRemoveDialog();
				break;
			}
			NBSEventTraceEngine.onItemClickExit();
		}

	};

	// 点击添加按钮后弹出的菜单
	private OnItemClickListener addMenuListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int 位置, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, 位置, this);
			switch (位置) {
			case 0: {
				
				ClickStatistics.onEvent(getActivity(), "privacySpace_right_pop_addContacts_from_contacts");
				// 从联系人列表中添加
				Intent selectContacts = ContactSelectionActivity.buildIntent(getActivity(),null, null, null, true);
				// Request code 0 is handled by case 0 of onActivityResult, which adds the picked
				// contacts.
				startActivityForResult(selectContacts,0);

				break;
			}
			case 1:
				// 手动添加
				ClickStatistics.onEvent(getActivity(), "privacySpace_right_pop_addContacts_from_hand");
				// manualAddDialog is created in onCreateView, so this menu works only after the
				// view exists.
				manualAddDialog.show();
				break;
			}
			NBSEventTraceEngine.onItemClickExit();
		}

	};

	// 在点击添加按钮后弹出的菜单中，选择手动添加
	private ButtonListener manualAddListener = new ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String securityNumStr) {
			// Empty input returns without touching the dialog text. A duplicate also returns early
			// and leaves the text in place. Invalid input and successful adds fall through to the
			// line that clears the field.
			String phone = null;
			if (TextUtils.isEmpty(securityNumStr)) {
				return;
			}
			phone = securityNumStr.trim();
			// The duplicate check runs on the trimmed number, before format validation.
			if(PrivacyContactDao.containsContact(phone)){
				BaseToast.makeText(getActivity(), "隐私联系人已存在", 0).show();
				return;
			}else{
				if(PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
					PrivacyContactDao.addPrivacyContact(phone);
					// pendingRefresh and selectedNumbers must be set before refreshList, because
					// refreshList shows the transfer dialog only when both are set. Here the list
					// holds just this one number.
					pendingRefresh = true;
					selectedNumbers.clear();
					selectedNumbers.add(phone);
					refreshList();
				} else {
					BaseToast.makeText(getActivity(), "号码不合法", 0).show();
				}
			}
			manualAddDialog.getInputEditText().setText(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater 前, ViewGroup 组, Bundle 套) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		rootView = 前.inflate(R.layout.privacy_contact_list_fragment, 组, false);
		listView = (ListView) rootView.findViewById(R.id.privacy_listview);
		View emptyFullScreenView = rootView.findViewById(R.id.privacy_empty);
		// The list shows the empty-state view while the adapter has no rows.
		listView.setEmptyView(emptyFullScreenView);
		listView.setOnItemClickListener(this);
		rootView.findViewById(R.id.privacy_add_contact).setOnClickListener(this);
		adapter = new PrivacyContactAdapter(getActivity());
		listView.setAdapter(adapter);
		// Paired with removeListener in onDestroyView; cache updates arrive through onCacheUpdated
		// and refresh the list.
		ContactCache.getInstance().addListener(this);
		manualAddDialog = new InputDialog(getActivity(), "手动添加", "请输入要添加的号码");
		// Phone input type, so the user gets a dial-pad keyboard.
		manualAddDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
		manualAddDialog.setButton(manualAddListener,
				R.string.setting_add_number, R.string.cancel);
		manualAddDialog.setNegativeButton(new NegativeButtonListener() {

			@Override
			public void OnNegativeButtonClickListener() {
				// Cancelling clears the field so the next manual add starts empty.
				manualAddDialog.getInputEditText().setText(null);
				manualAddDialog.dismiss();

			}
		});
		//显示添加联系人菜单框
		ContextAdapter contextAdapter = new ContextAdapter(getActivity(),
				addMenuItems);
		contextAdapter.setNoIcon(true);
		addMenuDialog = new ContextMenuDialog(getActivity(), contextAdapter,addMenuListener, "添加隐私联系人");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The contact cache is started and photo loading resumed on every resume; photo loading is
		// paused again in onPause.
		ContactCache.getInstance().start();
		ContactPhotoManager.getInstance().resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ContactPhotoManager.getInstance().pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters here so the cache stops calling refreshList after the list view is gone.
		ContactCache.getInstance().removeListener(this);
	}

	/**
	 * 显示添加联系人的菜单
	 */
	public void showAddMenu() {
		// Null until onCreateView has run at least once.
		if (addMenuDialog != null) {// 显示可添加的联系人菜单
			addMenuDialog.show();
		}

	}

	/**
	 * 移除成功提示框
	 */
	private void showRestoreDialog() {
		// Shown right after a removal. Confirming opens a second dialog, and only its button
		// starts RestoreRecordsTask. selectedContact still refers to the removed contact here,
		// because it changes only on the next row tap.
		HintsDialog dlg = new HintsDialog(getActivity(), "恢复", "已成功移除隐私联系人。\n你可将该联系人的短信及通话记录恢复至系统");
		dlg.setButton(new ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String s) {
				
				/**
				 * 首先提示用户，需要切换成默认短信应用
				 */
				
				HintsDialog dialog=new HintsDialog(getActivity(),HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示", "短信恢复至系统记录需要先将和通讯录客户端设为默认应用。");
				dialog.setpositive("我知道了");
				dialog.setButton(new ButtonListener() {
					
					@Override
					public void OnPositiveButtonClickListener(String s) {
						// selectedNumbers is shared with the add and transfer flows, so it is
						// cleared before it is refilled with every phone of the removed contact.
						selectedNumbers.clear();
						for (int i = 0; i < selectedContact.getPhoneCount(); i++) { // 收集需要从隐私空间恢复到系统的号码
							selectedNumbers.add(selectedContact.getPhone(i).getNumber());
						}
						new RestoreRecordsTask(getActivity(),selectedNumbers)
								.executeOnMainExecutor();
					}
					
				});
				// The notice cannot be dismissed by an outside touch or the back key, so the
				// restore always starts through its single button.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}, R.string.setting_recover, R.string.cancel);
		dlg.show();
	}

	// 移除隐私联系人提示框
	private void showRemoveDialog() {
		HintsDialog dlg = new HintsDialog(getActivity(), "移除",
				"从隐私联系人列表中移除该隐私联系人（联系人不会被删除）");
		dlg.setButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String s) {

				// 移除对应的隐私联系人
				String number = null;
				// Only the first phone is removed from the privacy list; a contact without phones
				// passes null to deleteContact.
				if (selectedContact.hasPhone()) {
					number = selectedContact.getPhone(0).getNumber();
				} else {
					number = null;
				}
				PrivacyContactDao.deleteContact(number);
				// 恢复短信通话记录提示框
				showRestoreDialog();
				refreshList();
			}
		}, R.string.privacy_remove, R.string.cancel);
		dlg.show();
	}

	/**
	 * System contact matched to the first phone of selectedContact; null means no match was found
	 * and the unknown-contact menu is used.
	 */
	ContactRecord2 selectedContactInfo = null;
	/**
	 * Chooses the index mapping in contactMenuListener; set on each call to showEditMenu.
	 */
	boolean unknownContact = false;
	/**
	 * Numbers handed to the transfer, restore and call-log tasks. The tasks keep this same list
	 * object, so clearing or refilling it changes what a task will read.
	 */
	private ArrayList<String> selectedNumbers = new ArrayList<String>();

	protected void showMoveCallLogDialog() {
		HintsDialog dialog = new HintsDialog(getActivity(), "移入通话记录", "将该联系人的通话记录移入隐私空间");
		dialog.setButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String s) {
				// Collects every phone of selectedContact, not just the first, before moving call
				// logs.
				selectedNumbers.clear();
				for (int i = 0; i < selectedContact.getPhoneCount(); i++) {
					selectedNumbers.add(selectedContact.getPhone(i).getNumber());
				}
				new MoveCallLogsTask(getActivity(), selectedNumbers).executeOnMainExecutor();
			}
		}, R.string.privacy_movein, R.string.cancel);
		dialog.show();

	}

	protected void showMoveSmsDialog() {
		HintsDialog dialog = new HintsDialog(getActivity(), "移入短信记录", "将该联系人的短信移入隐私空间");
		dialog.setButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String s) {
				// Uses a fresh local list instead of selectedNumbers, so numbers waiting for a
				// transfer are left as they are.
				List<String> numbers = new ArrayList<String>();
				for (int i = 0; i < selectedContact.getPhoneCount(); i++) {
					numbers.add(selectedContact.getPhone(i).getNumber());
				}
				new MoveSmsTask(getActivity(), numbers).executeOnMainExecutor();

			}
		}, R.string.privacy_movein, R.string.cancel);
		dialog.show();
	}

	/**
	 * 打开联系人详情的界面
	 */
	private void openContactDetail() {
		// The id is narrowed to int; 0 is treated as "not a contact". Request code 1 makes
		// onActivityResult refresh the list 300 ms after the detail screen returns.
		int contactId = (int) selectedContactInfo.getContactId();
		if (contactId != 0) {
			Intent intent=ContactDetailActivity.createIntent(getActivity(),contactId );
			startActivityForResult(intent,1);
		} else {
			BaseToast.makeText(getActivity(), "不是联系人", 0).show();
		}
	}

	/**
	 * 电话联系人
	 */
	private void callNumber() {
		// With no phones a toast is shown. With several phones a chooser lists each number with
		// its location and dials the tapped one; a single phone is dialled directly.
		if (!selectedContact.hasPhone()) {
			BaseToast.makeText(getActivity(), "联系人无号码", 0).show();
			return;
		}
		List<ActivatableItem> numbers = selectedContact.getPhones();
		if (numbers.size() > 1) {

			// These keys name both the map entries and the adapter's columns, so they must match
			// the put calls below.
			String[] from = { "number", "location" };
			final ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < numbers.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("number", numbers.get(i).getNumber());
				map.put("location", ApplicationUtils2.getNumberLocation(numbers.get(i).getNumber()));
				mapList.add(map);
			}
			PhoneListAdapter adapter = new PhoneListAdapter(getActivity(), mapList, from);
			ListDialog dialog = new ListDialog(getActivity(),adapter,new OnItemClickListener() {
						public void onItemClick(AdapterView<?> a, View v, int 位置,
								long id) {
							NBSEventTraceEngine.onItemClickEnter(v, 位置, this);
							AppUtils.dial(
									getActivity(), 
									mapList.get(位置).get("number"));
							NBSEventTraceEngine.onItemClickExit();
						}
			}, "请选择号码");
			dialog.show();
		} else {
			AppUtils.dial(getActivity(), 
					numbers.get(0).getNumber());
		}

	}

	/**
	 * 给联系人发送短信
	 */
	private void sendSms() {
		// Same branching as callNumber, except that it opens the privacy SMS screen for the chosen
		// number, with -1 as the second argument.
		if (!selectedContact.hasPhone()) {
			BaseToast.makeText(getActivity(), "联系人无号码", 0).show();
			return;
		}
		List<ActivatableItem> numbers = selectedContact.getPhones();
		if (numbers.size() > 1) {

			String[] from = { "number", "location" };
			final ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < numbers.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("number", numbers.get(i).getNumber());
				map.put("location",
						ApplicationUtils2.getNumberLocation(numbers.get(i).getNumber()));
				mapList.add(map);
			}
			PhoneListAdapter adapter = new PhoneListAdapter(getActivity(), mapList,
					from);

			ListDialog dialog = new ListDialog(getActivity(),adapter,new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> a, View v, int 位置, long id) {
					NBSEventTraceEngine.onItemClickEnter(v, 位置, this);
					Intent intent = PrivacySmsContentActivtiy.createIntent(getActivity(), mapList
									.get(位置).get("number"),-1);
							startActivity(intent);// 进入短信界面
					NBSEventTraceEngine.onItemClickExit();
				}
				
				
			}, "请选择号码");
			dialog.show();
		} else {
			Intent intent = PrivacySmsContentActivtiy.createIntent(getActivity(), numbers.get(0)
							.getNumber(),-1);
			startActivity(intent);// 进入短信界面
		}
	}

	/**
	 * 展示编辑界面
	 */
	public void showEditMenu() {
		ContextAdapter menuAdapter;

		// The lookup uses the first phone only, so selectedContact must have at least one. The
		// result picks the menu array, the unknownContact mapping and the dialog title: display
		// name for a match, raw number otherwise.
		selectedContactInfo = ContactAccessor.getContactInfoForPhoneNumber(
				selectedContact.getPhone(0).getNumber(), getActivity());

		if (selectedContactInfo != null) {
			unknownContact = false;
			// Both menu variants use the same icon array, although one menu has five items and the
			// other six.
			menuAdapter = new ContextAdapter(getActivity(), contactMenuItems, getResources().obtainTypedArray(R.array.privacy_edit_contacts));
			menuAdapter.setNoIcon(false);
			contactMenuDialog = new ContextMenuDialog(getActivity(), menuAdapter,contactMenuListener, selectedContactInfo.getDisplayName());
		} else {
			unknownContact = true;
			menuAdapter = new ContextAdapter(getActivity(),unknownContactMenuItems, getResources().obtainTypedArray(R.array.privacy_edit_contacts));
			menuAdapter.setNoIcon(false);
			contactMenuDialog = new ContextMenuDialog(getActivity(), menuAdapter,contactMenuListener, selectedContact.getPhone(0).getNumber());
		}
		contactMenuDialog.show();
	}

	/**
	 * 隐私联系人转移到私密信箱，需要用户的授权
	 */
	public void showTransferDialog() {
		// Offered after an add. Confirming transfers only when this app is the default SMS app;
		// otherwise it prompts to change that and no transfer runs. Cancelling clears
		// selectedNumbers.
		final HintsDialog dialog = new HintsDialog(getActivity(), "提示",
				"添加成功。你可将该联系人的所有短信、通话记录转移到隐私空间中");

		dialog.setButton(new ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String s) {
				if (!CommonTools.getInstance().isDefaultApp(
						getActivity())) {
					promptDefaultSmsApp();
				} else {
					new TransferRecordsTask(getActivity(), selectedNumbers)
							.executeOnMainExecutor();
				}
			}
		}, R.string.privacy_zhuanyi, R.string.cancel);
		dialog.setNegtiveButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String s) {
				selectedNumbers.clear();
			}
		});
		dialog.show();
	}

	private void promptDefaultSmsApp() {
		// Repeats the default-app check so the prompt never appears when the app is already the
		// default.
		if (!CommonTools.getInstance().isDefaultApp(
				getActivity())) {
			HintsDialog dialog = new HintsDialog(getActivity(), "提示", "请将和通讯录设为默认应用，才能正常使用短信发送功能");
			dialog.setButton(new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String s) {
					CommonTools.getInstance().setDefaultApp(getActivity());
				}
			}, R.string.setting, 0);
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int 码, int resultCode, Intent 意图) {
		super.onActivityResult(码, resultCode, 意图);
		// Cancelled picks and detail screens do nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (码) {
			case 0:
				// Raw contact ids chosen in the picker are resolved against the in-memory contact
				// cache, not queried again.
				final ArrayList<Integer> ids = 意图
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);

				final ContactList2 contacts = ContactCache.getInstance().
						getContactList().getByIds(ids);
				// The additions run on a background executor. UI work goes through progressHandler
				// or runOnUiThread: what 1 shows progress, what 2 refreshes and hides it, and what
				// 3 also shows the "already exists" toast.
				Main.executor.execute(new Runnable() {
					@Override
					public void run() {

						Message message = new Message();
						message.obj = contacts;
						message.what = 1;
						progressHandler.sendMessage(message);

						// existedCount counts each contact without phones plus each phone already
						// in the privacy list, which mirrors countContactRecords. Example: one
						// contact with two already-private numbers and one with none gives 3
						// against a total of 3, so the result is "already exists".
						boolean existed = true;
						boolean failed = false;
						try {
							int existedCount = 0;
							for (int i = 0; i < contacts.size(); i++) {
								ContactRecord2 contact = contacts.get(i);
								if (contact
										.getPhoneCount() == 0) {
									existedCount++;
								}
								// A lone selected contact without a phone gets an invalid-number
								// toast, posted to the UI thread because this runs in the
								// background.
								if (contacts.size() == 1
										&& contact
												.getPhoneCount() == 0) {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											BaseToast.makeText(getActivity(), "添加失败，号码不合法", 0).show();
											
										}
									});
								}
								for (int k = 0; k < contact
										.getPhoneCount(); k++) {
									if (PrivacyContactDao.containsContact(contact
											.getPhone(k).getNumber())){
										existedCount++;
									}
									String num= contact
											.getPhone(k).getNumber();
									// A null or empty number becomes "" so replace cannot fail.
									// Non-breaking spaces are stripped only for validation, and
									// the unstripped number is what gets stored.
									if(TextUtils.isEmpty(num))
									{
										num = "";
									}
									if(PhoneNumberUtils.isGlobalPhoneNumber(num.replace("\u00a0", ""))){
										PrivacyContactDao.addPrivacyContact(contact
												.getPhone(k)
												.getNumber());
									}
								}
							}
							// Example: if one of those three numbers were new, 2 != 3, so existed
							// becomes false and pendingRefresh is set, and refreshList will offer
							// the transfer dialog.
							if (existedCount != countContactRecords(contacts)) {
								existed = false;
								pendingRefresh = true;
							} else {
								pendingRefresh = false;
							}
						} catch (Exception e) {
							existed = false;
							failed = true;
						}
						if (!failed) {
							try {
								// Every phone of every selected contact is collected without
								// validation, as input for the transfer dialog.
								selectedNumbers.clear();
								for (int i = 0; i < contacts.size(); i++) {
									ContactRecord2 contact = contacts.get(i);
									for (int k = 0; k < contact
											.getPhoneCount(); k++) {
										selectedNumbers.add(contact
												.getPhone(k).getNumber());
									}
								}
							} catch (Exception e) {
								failed = true;
							}
						}
						// 出错时先隐藏进度框
						if (failed) {
							message = new Message();
							message.obj = contacts;
							message.what = 2;
							progressHandler.sendMessage(message);
						}
						// Both messages refresh the list and hide progress; 3 also tells the user
						// nothing new was added.
						if (existed) {
							message = new Message();
							message.obj = contacts;
							message.what = 3;
							progressHandler.sendMessage(message);

						} else {
							message = new Message();
							message.obj = contacts;
							message.what = 2;
							progressHandler.sendMessage(message);
						}
					}
				});
				break;
			case 1:
				// Posted on the list view with a 300 ms delay instead of refreshing at once.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}, 300);
				break;
			}
		}
	}

	/**
	 * Each contact counts as 1 when it has no phones, otherwise as its phone count. Example:
	 * contacts with 0, 1 and 3 phones give 1+1+3 = 5. Null input or any exception yields 0.
	 */
	private int countContactRecords(ContactList2 contacts) {
		int count = 0;
		if (contacts == null) {
			return count;
		}
		try {
			for (ContactRecord2 contactRecord : contacts) {
				if (contactRecord.getPhoneCount() == 0) {
					count++;
				} else {
					count += contactRecord
							.getPhoneCount();
				}
			}
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	private void refreshList() {
		// The transfer dialog is offered at most once per add, because pendingRefresh is cleared
		// right after it is shown.
		if (pendingRefresh && !selectedNumbers.isEmpty()) {
			showTransferDialog();
			pendingRefresh = false;
		}
		// Clears the activity-wide selection so it cannot point at rows that the reload may
		// change.
		PrivacySpaceActivity.selectedItems.clear();
		privacyContacts = PrivacyContactDao.loadPrivacyContacts();
		// The adapter is set again before the fresh data goes in, which rebinds the list to the
		// reloaded contacts.
		listView.setAdapter(adapter);
		adapter.setContacts(privacyContacts);
	}

	public void onDataChanged(final ArrayList<?> data,final boolean changed) {
		// Cache callbacks may arrive off the UI thread, so the refresh is posted to it.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Logger2.info("devtag", "--"+changed+"--");
				refreshList();
			}
		});
	}

	/**
	 * Moves both call logs and SMS for the chosen numbers. hasPrivacyRecords sits on the left of
	 * ||, so the SMS step always runs, even when call logs were moved.
	 */
	private class TransferRecordsTask extends MainExecutorTask<Void, Void, Void> {

		private boolean transferred;
		private List<String> numbers;
		private Context context;

		public TransferRecordsTask(Context context, List<String> numbers) {
			this.context = context;
			this.numbers = numbers;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// All tasks and progressHandler share one progressDialog; any earlier one is
				// dismissed before a new one is created.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在转移通话记录和短信记录...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				transferred = moveRecordsToPrivacy(numbers);
				transferred = hasPrivacyRecords(numbers) || transferred;
			} catch (Exception e) {
				transferred = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The catch also covers a dialog that onStop has already dismissed and set to
				// null.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (transferred) {
				BaseToast.makeText(context, "转移成功", 0).show();
			} else {
				BaseToast.makeText(context, "暂无可转移的记录", 0).show();
			}
		}

	};

	/**
	 * Returns -1 when the app cannot be made the default SMS app, and null after a normal run;
	 * onPostExecute chooses the toast from that.
	 */
	private class RestoreRecordsTask extends MainExecutorTask<Void, Void, Integer> {

		private boolean restored;
		private List<String> numbers;
		private Context context;
		private String defaultSmsPackage;

		public RestoreRecordsTask(Context context, List<String> numbers) {
			this.context = context;
			this.numbers = numbers;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (!CommonTools.getInstance()
						.isDefaultApp(context)) {
					defaultSmsPackage = Telephony.Sms
							.getDefaultSmsPackage(context);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在恢复...");
				if (!progressDialog.isShowing()) {
					progressDialog.show();
					progressDialog.setCancelable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Restoring SMS needs default-app status, so nothing is restored without it.
			if(!PrivacySmsManager.getInstance(context).ensureDefaultApp(context)){
				return -1;
			}
			try {
				for (int i = 0; i < numbers.size(); i++) {
					ArrayList<ExtendedCallRecord> logs = (ArrayList<ExtendedCallRecord>) CallInterceptDao.loadCallRecordsByNumber(numbers.get(i));
					boolean hasCallLog = logs != null && !logs.isEmpty();
					// restored is reassigned for each number, so after the loop it reflects the
					// last number's call logs or SMS state.
					restored = hasCallLog;
					if (restored) {
						CallInterceptDao.insertIntoSystemCallLog(context, logs);
					}
					// A number that already starts with 12583 is filtered first. In both branches
					// the base form and the three 12583x-prefixed forms are removed from the
					// intercept store.
					if(!TextUtils.isEmpty(numbers.get(i))){
						if(numbers.get(i).startsWith("12583")){
							CallInterceptDao.removeByNumber(
									MessageUtils.numberFilterForNotification(numbers.get(i)));
							CallInterceptDao.removeByNumber(
									"125831"+MessageUtils.numberFilterForNotification(numbers.get(i)));
							CallInterceptDao.removeByNumber(
									"125832"+MessageUtils.numberFilterForNotification(numbers.get(i)));
							CallInterceptDao.removeByNumber(
									"125833"+MessageUtils.numberFilterForNotification(numbers.get(i)));
						}else{
							CallInterceptDao.removeByNumber(numbers.get(i));
							CallInterceptDao.removeByNumber("125831"+numbers.get(i));
							CallInterceptDao.removeByNumber("125832"+numbers.get(i));
							CallInterceptDao.removeByNumber("125833"+numbers.get(i));
						}
					}
					// SMS for this number are restored, its intercept entries deleted, and then
					// isNotIntercepted can count as success.
					PrivacySmsManager.getInstance(getActivity()).restoreSmsByAddress(numbers.get(i));
					PrivacySmsManager.getInstance(getActivity()).deleteInterceptByAddress(numbers.get(i));
					restored = restored || PrivacySmsManager.getInstance(getActivity()).isNotIntercepted(numbers.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null means the loop ran; any other value means default-app status was refused.
			if(result==null){
				if (restored) {
					BaseToast.makeText(context, "恢复成功", 0).show();
				} else {
					BaseToast.makeText(context, "暂无可恢复的记录", 0).show();
				}
			}else{
				BaseToast.makeText(context, "请设置和通讯录为默认短信应用后再恢复短信", 0).show();
			}
		}
	};

	/**
	 * Moves only call logs, so unlike the SMS tasks it does not need default-app status.
	 */
	public class MoveCallLogsTask extends MainExecutorTask<Void, Void, Void> {

		private boolean moved;
		private List<String> numbers;
		private Context context;

		public MoveCallLogsTask(Context context, List<String> numbers) {
			this.context = context;
			this.numbers = numbers;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在转移...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reports whatever moveRecordsToPrivacy returns; there is no catch here.
			moved = moveRecordsToPrivacy(numbers);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (moved) {
				BaseToast.makeText(context, "转移成功", 0).show();
			} else {
				BaseToast.makeText(context, "暂无可移入的记录", 0).show();
			}
		}

	};

	/**
	 * Moves SMS only; returns -1 without moving anything when default-app status cannot be
	 * ensured.
	 */
	public class MoveSmsTask extends MainExecutorTask<Void, Void, Integer> {

		boolean moved = false;
		private List<String> numbers;
		private Context context;
		private String defaultSmsPackage;

		public MoveSmsTask(Context context, List<String> numbers) {
			this.context = context;
			this.numbers = numbers;

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (!CommonTools.getInstance()
						.isDefaultApp(context)) {
					defaultSmsPackage = Telephony.Sms
							.getDefaultSmsPackage(context);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, "正在转移...");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if(!PrivacySmsManager.getInstance(context).ensureDefaultApp(context)){
				return -1;
			}
			// hasPrivacyRecords both checks for SMS and, when the entitlement flag is on, moves
			// them.
			moved = hasPrivacyRecords(numbers);
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();

			} catch (Exception e) {

				e.printStackTrace();

			}
			if(result==null){
				if (moved) {
					BaseToast.makeText(context, "转移成功", 0).show();
				} else {
					BaseToast.makeText(context, "暂无可移入的记录", 0).show();
				}
			}else{
				BaseToast.makeText(context, "请设置和通讯录为默认短信应用后再恢复短信", 0).show();
			}
		
		}

	};

	/**
	 * 迁移通话记录
	 */
	private boolean moveRecordsToPrivacy(List<String> numbers) {
		// For each number, loads call logs (with 10 as the first argument) and saves them either
		// through the SIM accessor when the SIM status equals 23 or into CallInterceptDao. It then
		// deletes the system logs under the number and its three 12583x-prefixed forms. moved
		// reflects only the last number.
		boolean moved = false;
		for (int i = 0; i < numbers.size(); i++) {
			ArrayList logs = (ArrayList) MultiSimCardAccessor.getInstance()
					.loadCallLogsByNumber(10, numbers.get(i));
			moved = logs != null && !logs.isEmpty() ? true : false;
			if (moved) {
				if(MultiSimCardAccessor.getInstance().getCurrentSimStatus()==23){
					MultiSimCardAccessor.getInstance().insertPrivacySpaceCalllog(logs);
				} else {
					CallInterceptDao.saveCallRecords(logs);
				}
			}
			if(!TextUtils.isEmpty(numbers.get(i))){
				if(numbers.get(i).startsWith("12583")){
					ContactAccessor.deleteByNumber(getActivity(), MessageUtils.numberFilterForNotification(numbers.get(i)));
					ContactAccessor.deleteByNumber(getActivity(), "125831"+MessageUtils.numberFilterForNotification(numbers.get(i)));
					ContactAccessor.deleteByNumber(getActivity(), "125832"+MessageUtils.numberFilterForNotification(numbers.get(i)));
					ContactAccessor.deleteByNumber(getActivity(), "125833"+MessageUtils.numberFilterForNotification(numbers.get(i)));
				}else{
					ContactAccessor.deleteByNumber(getActivity(), numbers.get(i));
					ContactAccessor.deleteByNumber(getActivity(), "125831"+numbers.get(i));
					ContactAccessor.deleteByNumber(getActivity(), "125832"+numbers.get(i));
					ContactAccessor.deleteByNumber(getActivity(), "125833"+numbers.get(i));
				}
			}
		}
		return moved;
	}

	// 是否存在这些号码的短信；权益有效时把短信移入隐私空间
	private boolean hasPrivacyRecords(List<String> numbers) {
		boolean hasPrivacy = false;
		boolean hasSmsRecord = false;
		for (int i = 0; i < numbers.size(); i++) {
			hasSmsRecord = PrivacySmsManager.getInstance(getActivity()).existsSmsFrom(numbers.get(i));
			if(hasSmsRecord){
				break;
			}
		}
			
		hasPrivacy = hasSmsRecord;
		if (hasPrivacy) {
			boolean powerUser = ApplicationUtils2
					.isFlagEnabled(App.getAppContext());
			if (powerUser) {
				for (int i = 0; i < numbers.size(); i++) {
					if(PrivacySmsManager.getInstance(
							getActivity()).moveSmsToPrivacy(
							numbers.get(i)) == 0){
						hasPrivacy = false;
					}
				}
			} 
		}
		return hasPrivacy;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so messages from the
	 * background add run on that thread.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 显示progressDialog
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = new ProgressDialog(getActivity(),
							 "正在添加...");
					progressDialog.setCancelable(false);
							 
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				} catch (Exception e) {
				}
				break;
			case 2:// 隐藏progressDialog
				refreshList();
				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				break;
			case 3:// 隐藏progressDialog
				BaseToast.makeText(getActivity(), "隐私联系人已存在", 0).show();
				refreshList();
				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> a, View v, int 位置, long id) {
		NBSEventTraceEngine.onItemClickEnter(v, 位置, this);
		// Every later menu action reads this field, so it must be set before showEditMenu runs.
		selectedContact = (PrivacyContactInfo) adapter.getItem(位置);
		showEditMenu();
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The add menu is gated by the same entitlement flag as the contact actions.
		if (ApplicationUtils2.isFlagEnabled(getActivity())) {// 显示可添加的联系人菜单
			showAddMenu();
		} else {
			BaseToast.makeText(getActivity(), "亲，你的隐私空间权益已过期！", 500).show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onStop() {
		// Dismisses the shared dialog before stopping; any task that finishes later hits null here
		// and its catch handles it.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	@Override
	public void onCacheUpdated(Object data, boolean changed) {
		// The cache payload is cast to ArrayList and sent through the same refresh path as
		// onDataChanged.
		onDataChanged((ArrayList<?>) data, changed);
	}

}
