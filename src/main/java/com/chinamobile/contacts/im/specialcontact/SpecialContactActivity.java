/*
 * Shows and edits a list of special contacts kept by SpecialContactUtil, where each entry is
 * either a contact raw id or a number typed by hand. Every load and write runs on a new thread: it
 * calls SpecialContactUtil, replaces mSpecialContactList, and posts a what code to handler. On the
 * main thread the handler dismisses any progress dialog, shows a toast through onDBOperatorResult,
 * and calls notifyDataFresh to push the list into the adapter. A row tap must set mCurrentContact
 * before the options dialog opens, because the option handlers read that field. ContactsCache
 * updates also trigger a reload.
 */
package com.chinamobile.contacts.im.specialcontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.specialcontact.adapter.SpecialContactListAdapter;
import com.chinamobile.contacts.im.specialcontact.model.SpecialContact;
import com.chinamobile.contacts.im.specialcontact.util.SpecialContactUtil;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own cache listener (reload on update), row-click listener (options dialog), top
 * bar listener (back) and bottom bar listener (add or clear).
 */
public class SpecialContactActivity extends Activity implements
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, AdapterView.OnItemClickListener,
		View.OnClickListener, BottomBarView.OnBottomBarClickListener {

	// 添加方式
	private static final String[] titles = new String[] { "从联系人列表添加", "手动添加" };
	private static final String LOCATION_KEY = "location";
	// 联系人操作标题集合
	private static final String[] optionTitle = new String[] { "打电话", "发短信",
			"查看联系人", "移除" };

	private static final String NUMBER_KEY = "number";
	private static final int REFRESH_DATA = 4;
	/**
	 * Besides being a message code, this is compared with the value saveSpecialContact returns, in
	 * both the manual and the picker save paths.
	 */
	private static final int SAVE_SUS = 1;
	private static final int SAVE_FAIL_EXIST = 0;
	private static final int DELETE_SUS = 3;
	private static final int DELETE_ALL_SUS = 5;

	/**
	 * Matched in onActivityResult to recognise the contact picker's answer.
	 */
	private static final int REQUEST_CODE_ADD_SPECIAL_CONTACT = 0;

	/**
	 * Shared state: background threads replace the whole list, and notifyDataFresh and
	 * clearAllSpecialContact read it on the main thread.
	 */
	private List<SpecialContact> mSpecialContactList = new ArrayList<SpecialContact>();
	private SpecialContactListAdapter mAdapter;
	private BottomBarView mBottomBarView;
	private ListView mListView;
	private TextView emptyText;
	private TopBarView mTopBarView;
	/**
	 * Set by onItemClick just before showOptionDialog; read later by optionListener,
	 * menuSeeContactOption and showOptionDialog.
	 */
	private SpecialContact mCurrentContact;
	/**
	 * Created only for picker adds in onActivityResult, so the handler checks it for null before
	 * dismissing.
	 */
	ProgressDialog progressDlg;
	Dialog settingsDialog;

	/**
	 * Both list dialogs are built once in onCreate and reused for every bar press and row tap.
	 */
	private ListDialog listDialog;
	private ListDialog optionListDialog;
	/**
	 * Shown by onCreate and cleared by the first notifyDataFresh, or by onStop if the load has not
	 * finished.
	 */
	private ProgressDialog waittingDialog;

	public static Intent createIntent(Context context) {
		final Intent intent = new Intent(context, SpecialContactActivity.class);
		return intent;
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle("静音白名单");
	}

	private boolean isForceRing() {
		// Defaults to false when the flag was never stored in the settings preferences.
		boolean force = ApplicationUtils.getSettingNamePreferences(this)
				.getBoolean("special_force_ring", false);
		log("force=" + force);
		return force;
	}

	/**
	 * Touches views, so it runs only from handler on the main thread. On an empty list the adapter
	 * keeps its old rows, and only the list view is hidden behind the empty text.
	 */
	private void notifyDataFresh() {
		log("refreshData notifyDataFresh:mSpecialContactList.size="
				+ mSpecialContactList.size());
		if (waittingDialog != null) {
			waittingDialog.dismiss();
			waittingDialog = null;
		}
		if (mSpecialContactList.size() > 0) {
			emptyText.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.changeDataSet(mSpecialContactList);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reloads the whole list off the main thread and posts REFRESH_DATA, which only redraws and
	 * shows no toast.
	 */
	private void refreshData() {
		new Thread() {

			public void run() {
				mSpecialContactList = SpecialContactUtil
						.getSpecialContactList();
				Message m = new Message();
				m.what = REFRESH_DATA;
				handler.sendMessage(m);
			};
		}.start();
	}

	private void showTwiceAffirm(String title, String msg,
			BaseDialog.ButtonListener buttonListener, int yesButton, int noButton) {
		HintsDialog hintsDialog = new HintsDialog(this, title, msg);
		hintsDialog.setButton(buttonListener, yesButton, noButton);
		hintsDialog.show();
	}

	public void clearAllSpecialContact() {
		// Checks the list as last loaded; with no entries no confirmation dialog appears.
		if (mSpecialContactList.size() == 0) {
			return;
		}

		showTwiceAffirm(
				getString(R.string.setting_clear),
				"将删除全部静音白名单",
				buttonListenerToClear, R.string.setting_clear, R.string.cancel);

	}

	/**
	 * On confirm, a thread deletes the entry by raw id and number, reloads the list and posts
	 * DELETE_SUS.
	 */
	public void deleteSpecialContactOption(final SpecialContact currentContact) {
		HintsDialog hintsDialog = new HintsDialog(this, "移除",
				"是否移除该静音白名单联系人?（不删除联系人数据）");
		BaseDialog.ButtonListener buttonListener = new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String editText) {
				new Thread() {

					@Override
					public void run() {
						// Entries without any address pass a null number, so the delete goes by
						// raw id alone.
						String number = currentContact.getAddressCount() == 0 ? null
								: currentContact.getAddress(0).getValue();
						SpecialContactUtil.deleteSpecialContact(
								(int) currentContact.getRawId(), number);
						mSpecialContactList = SpecialContactUtil
								.getSpecialContactList();
						Message m = new Message();
						m.what = DELETE_SUS;
						handler.sendMessage(m);
					}

				}.start();
			}
		};
		hintsDialog.setButton(buttonListener,
				R.string.group_remove_contact_confirm, R.string.cancel);
		hintsDialog.show();
	}

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it binds to the
	 * main looper and handleMessage runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Nothing new was stored, so only the toast is shown and the displayed list stays as
			// it was.
			case SAVE_FAIL_EXIST:
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				onDBOperatorResult(SAVE_FAIL_EXIST);
				break;
			case SAVE_SUS:
				// progressDlg exists only after a contact-list selection. A manual add also posts
				// SAVE_SUS or SAVE_FAIL_EXIST, so the dialog may be null or already dismissed.
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				onDBOperatorResult(SAVE_SUS);
				notifyDataFresh();
				break;
			case DELETE_SUS:
				// Deletes show no progress dialog, so there is nothing to dismiss here.
				onDBOperatorResult(DELETE_SUS);
				notifyDataFresh();
				break;

			case REFRESH_DATA:
				notifyDataFresh();
				break;
			case DELETE_ALL_SUS:
				onDBOperatorResult(DELETE_ALL_SUS);
				notifyDataFresh();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Confirm handler for the manual-add input dialog. The number is saved with raw id 0, which
	 * menuSeeContactOption and showOptionDialog later read as "not a contact".
	 */
	private BaseDialog.ButtonListener buttonListener = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			// 手动添加
			if (!TextUtils.isEmpty(editText)) {
				final String number = editText.trim();
				log("save:" + number);
				// Only numbers that PhoneNumberUtils accepts as global phone numbers are saved;
				// anything else gets a toast and no thread is started.
				boolean b = PhoneNumberUtils.isGlobalPhoneNumber(number);
				if (b) {
					new Thread() {

						@Override
						public void run() {
							int result = SpecialContactUtil
									.saveSpecialContact(0, number);
							// The list is reloaded only on success; on any other result the list
							// already shown is kept.
							if (result == SAVE_SUS) {
								mSpecialContactList = SpecialContactUtil
										.getSpecialContactList();
							}
							// the save result doubles as the handler message code
							Message m = new Message();
							m.what = result;
							handler.sendMessage(m);
						}

					}.start();
				} else {
					BaseToast.makeText(SpecialContactActivity.this, "号码不合法",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Confirm handler for clear-all. After the delete the list is set to a new empty list rather
	 * than reloaded, so notifyDataFresh then shows the empty text.
	 */
	private BaseDialog.ButtonListener buttonListenerToClear = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			new Thread() {

				@Override
				public void run() {
					SpecialContactUtil.deleteAllSpecialContact();
					mSpecialContactList = new ArrayList<SpecialContact>();
					Message m = new Message();
					m.what = DELETE_ALL_SUS;
					handler.sendMessage(m);
				}

			}.start();
		}
	};

	/** The add chooser: from the contact list (the picker, answered in onActivityResult), or by hand. */
	private AdapterView.OnItemClickListener addListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the first entry of titles (from the contact list); any other position
			// opens the manual input dialog.
			if (position == 0) {
				startActivityForResult(ContactSelectionActivity.buildIntent(SpecialContactActivity.this,
						"添加静音白名单", null, null, false), REQUEST_CODE_ADD_SPECIAL_CONTACT);
			} else {
				InputDialog inputDialog = new InputDialog(SpecialContactActivity.this, "手动添加", "请输入要添加的号码");
				// The phone input type brings up a numeric keypad for the number field.
				inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
				inputDialog.setButton(buttonListener);
				inputDialog.show();
			}
		}
	};

	/** The tapped row's options, in optionTitle's order. */
	private AdapterView.OnItemClickListener optionListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String number = mCurrentContact.getAddressCount() == 0 ? null
					: mCurrentContact.getAddress(0).getValue();
			// A call is started only when the entry has an address.
			if (position == 0 && number != null) {
				ContactsUtils.initiateCall(SpecialContactActivity.this, number);
			} else if (position == 1) {
				ContactsUtils.initiateSms(SpecialContactActivity.this, number);
			} else if (position == 2) {
				menuSeeContactOption();
			} else if (position == 3) {
				deleteSpecialContactOption(mCurrentContact);
			}
		}
	};

	/**
	 * A raw id of 0 marks an entry added by hand, which has no contact detail screen to open.
	 */
	protected void menuSeeContactOption() {
		int rawId = (int) mCurrentContact.getRawId();

		if (rawId != 0) {
			Intent intent = ContactDetailActivity.createIntent(this, rawId);
			this.startActivity(intent);
		} else {
			BaseToast.makeText(this, "不是联系人", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, as are unknown request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_SPECIAL_CONTACT:
				final ArrayList<Integer> rawList = data
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				// An empty selection starts no thread and shows no dialog.
				if (rawList.size() != 0) {
					progressDlg = new ProgressDialog(this, "正在添加静音白名单，请稍候…");
					// Not cancelable, so it stays up until the handler gets SAVE_SUS or
					// SAVE_FAIL_EXIST.
					progressDlg.setCancelable(false);
					progressDlg.show();
					new Thread() {
						@Override
						public void run() {

							// Each selected raw id is saved with a null number. SAVE_SUS is posted
							// when at least one was new, SAVE_FAIL_EXIST when all were listed.
							int result = SAVE_FAIL_EXIST;
							// Example: with three ids picked, two already in the list and one new,
							// the new one returns SAVE_SUS and result ends as SAVE_SUS; if all
							// three are already listed, result stays SAVE_FAIL_EXIST.
							for (int i = 0; i < rawList.size(); i++) {
								if (SpecialContactUtil.saveSpecialContact(
										rawList.get(i), null) == SAVE_SUS) {
									result = SAVE_SUS;
								}
							}
							// The list is reloaded whatever the outcome, but the handler redraws
							// it only on SAVE_SUS.
							mSpecialContactList = SpecialContactUtil
									.getSpecialContactList();
							Message m = new Message();
							m.what = result;
							handler.sendMessage(m);
						}
					}.start();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBarButtonClick(int buttonId) {
		switch (buttonId) {
		case 5:
			showAddSpecialContactDialog();
			break;
		case 31:
			clearAllSpecialContact();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCacheUpdated(ArrayList<?> result, boolean isAllDataFinished) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// refreshData does its own work on a new thread, so this hop only starts that
				// thread from the main thread.
				refreshData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mTopBarView.getButtonLeft()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_contact);
		initTopbar();
		mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);
		mBottomBarView.changeLayout(46);
		mBottomBarView.setOnBottomBarClickListener(this);
		emptyText = (TextView) findViewById(R.id.empty);
		emptyText.setVisibility(View.INVISIBLE);
		mListView = (ListView) this
				.findViewById(R.id.specila_contact_listview);
		mAdapter = new SpecialContactListAdapter(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Paired with removeOnCacheUpdatedListener in onDestroy.
		ContactsCache.getInstance().addOnCacheUpdatedListener(this);
		ContextAdapter addAdapter = new ContextAdapter(this, titles);
		addAdapter.setNoIcon(true);
		listDialog = new ListDialog(this, addAdapter, addListener, "添加静音白名单");

		ContextAdapter optionAdapter = new ContextAdapter(this, optionTitle);
		optionAdapter.setNoIcon(true);
		optionListDialog = new ListDialog(this, optionAdapter, optionListener, "");

		// Removes invalid entries before the first load, so the first display already leaves them
		// out.
		new Thread() {

			@Override
			public void run() {
				SpecialContactUtil.deleteInvalidSpecialContact();
				mSpecialContactList = SpecialContactUtil
						.getSpecialContactList();
				// The handler is on the main looper, which is still busy running onCreate, so
				// REFRESH_DATA is handled only after the waiting dialog below has been created.
				Message m = new Message();
				m.what = REFRESH_DATA;
				handler.sendMessage(m);
			}
		}.start();

		// If creating or showing the dialog throws, the exception is dropped and the load goes on
		// with no waiting dialog.
		try {
			if (waittingDialog != null) {
				waittingDialog.dismiss();
				waittingDialog = null;
			}
			waittingDialog = new ProgressDialog(this, "正在获取静音白名单...");
			waittingDialog.setCancelable(false);
			if (!waittingDialog.isShowing()) {
				waittingDialog.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Maps a message code to its toast; REFRESH_DATA and unknown codes show nothing.
	 */
	public void onDBOperatorResult(int result) {
		if (result == SAVE_SUS) {
			BaseToast.makeText(this, "成功添加到静音白名单", Toast.LENGTH_SHORT).show();
		} else if (result == SAVE_FAIL_EXIST) {
			BaseToast
					.makeText(this, "已存在该静音白名单联系人", Toast.LENGTH_SHORT)
					.show();
		} else if (result == DELETE_SUS) {
			BaseToast.makeText(this, "已删除该静音白名单联系人", Toast.LENGTH_SHORT)
					.show();
		} else if (result == DELETE_ALL_SUS) {
			BaseToast.makeText(this, "已清空静音白名单", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,

	long id) {
		// Stored so the option handlers can act on this entry after the dialog returns.
		mCurrentContact = (SpecialContact) mAdapter.getItem(position);
		showOptionDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cache loading runs only while the screen is in the foreground; onResume starts it again.
		ContactsCache.getInstance().stopLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		ContactsCache.getInstance().startLoading();
	}

	@Override
	public void onStop() {
		// Dismissed here so the dialog does not outlive the visible screen; notifyDataFresh
		// handles the null it leaves behind.
		if (waittingDialog != null) {
			waittingDialog.dismiss();
			waittingDialog = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
		super.onDestroy();
	}

	public void showAddSpecialContactDialog() {
		listDialog.show();
	}

	public void showOptionDialog() {
		// Contact entries are titled by name, and entries added by hand by their first address.
		if (mCurrentContact.getRawId() != 0) {
			optionListDialog.setDialogTitle(mCurrentContact.getName());
		} else {
			optionListDialog.setDialogTitle(mCurrentContact.getAddress(0).getValue());
		}
		optionListDialog.show();
	}

	public void log(String str) {
		LogUtils.d("lzt", str);
	}
}
