/*
 * Lets the user change contact-list display, recycle bin, enterprise auto-update and smart merge
 * options, and import SIM contacts into the phone. onCreate reads the display flags into fields,
 * builds the views so each checkbox mirrors its field or pref, and registers a receiver that
 * re-runs refreshSimState whenever the SIM-change action arrives. Recycle bin, enterprise
 * auto-update and smart merge are written to AppPrefs2 at click time. SIM import runs the count
 * and copy on Main.executor and posts its progress, toast and upload prompt back to the UI thread.
 */
package com.chinamobile.contacts.im.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Settings screen for contact display, recycle bin, enterprise auto-update, smart merge and SIM
 * import. Display choices are kept in fields while the screen is open and are written to
 * the contacts prefs in onPause, only when they differ from the stored values.
 */
public class SettingContactActivity extends ICloudActivity implements
		View.OnClickListener {

	/**
	 * Row checkboxes; onClick flips a box when its row is tapped, and its state is set from the
	 * matching field or pref.
	 */
	private CheckBox emptyNumberCheck, showSimCheck, showSimCheck2,
			recycleBinCheck, smartMergeCheck;
	private CheckBox enterpriseBinCheck;
	/**
	 * Clickable rows; refreshSimState shows or hides the SIM rows by which card slots report a
	 * usable card.
	 */
	private RelativeLayout emptyNumberLayout, showSimLayout, showSimLayout2,
			recycleBinLayout, smartMergeLayout, importSimLayout,
			importSimLayout2;
	private RelativeLayout enterpriseBinLayout;
	private IcloudActionBar actionBar;
	/**
	 * Shows either the closed hint or the two counts built by updateMergeHint.
	 */
	private TextView smartMergeText;
	/**
	 * Row labels filled by refreshSimState with the card's alias inserted into a format string.
	 */
	private TextView displaySimText1, displaySimText2, importSimText1,
			importSimText2;

	// 选定的电话号码
	private HashSet<String> selectedNumbers = new HashSet<String>();
	private Context context;
	/**
	 * Working copies of the display flags; loadSettings fills them from ContactsPrefs, and
	 * isConfigChanged compares them back against ContactsPrefs.
	 */
	private boolean emptyNumberEnabled, showSimEnabled, showSim2Enabled;
	/**
	 * Read once in onCreate from the smart-merge pref; it only selects which count formula
	 * updateSmartMerge uses.
	 */
	private boolean dualSimMode = false;
	/**
	 * Mirrors the smart-merge box and is set only through updateSmartMerge.
	 */
	private boolean smartMergeEnabled;

	/**
	 * Upload prompt shown after a SIM import; created on the first import confirm, then cancelled
	 * and cleared in onPause and onDestroy so it does not outlive the window.
	 */
	private HintsDialog hintsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which Android enforces with an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_contact_activity);
		context = this;

		// Must be set before initViews, because updateSmartMerge reads it while the views are
		// being built.
		dualSimMode = AppPrefs2.isSmartMergeEnabled(SettingContactActivity.this);

		// Runs before initViews because the empty-number and SIM checkboxes are set from the
		// fields filled here.
		loadSettings();
		initActionBar();
		initViews();
		// Registered after the views exist; onDestroy unregisters it.
		registerSimReceiver();

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("联系人设置");
		// This activity is passed as the listener; onClick handles the iab_back_area id by calling
		// onBackPressed.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		showSimLayout = (RelativeLayout) findViewById(R.id.setting_contact_show_sim_layout);
		showSimLayout2 = (RelativeLayout) findViewById(R.id.setting_contact_show_sim_layout2);
		recycleBinLayout = (RelativeLayout) findViewById(R.id.setting_contact_recyle_bin_layout);

		enterpriseBinLayout = (RelativeLayout) findViewById(R.id.setting_enterprise_bin_layout);
		smartMergeLayout = (RelativeLayout) findViewById(R.id.setting_contact_smart_merge_layout);
		smartMergeText = (TextView) findViewById(R.id.setting_contact_smart_merge_tv);
		showSimCheck = (CheckBox) findViewById(R.id.setting_contact_show_sim_cbox);
		showSimCheck2 = (CheckBox) findViewById(R.id.setting_contact_show_sim_cbox2);
		recycleBinCheck = (CheckBox) findViewById(R.id.setting_contact_recyle_bin_cbox);
		// The recycle bin box reads its pref directly rather than a field, because a tap writes
		// the pref at once.
		recycleBinCheck.setChecked(AppPrefs2.isRecycleBinEnabled(SettingContactActivity.this));

		enterpriseBinCheck = (CheckBox) findViewById(R.id.setting_enterprise_bin_cbox);
		enterpriseBinCheck.setChecked(AppPrefs2
				.isEnterpriseAutoUpdateEnabled(context));
		
		smartMergeCheck = (CheckBox) findViewById(R.id.setting_contact_smart_merge_cbox);
		// Sets the box and hint from the stored pref; like every call of updateSmartMerge, this
		// also logs an on or off event.
		updateSmartMerge(AppPrefs2.isSmartMergeEnabled(SettingContactActivity.this), true);

		showSimLayout.setOnClickListener(this);
		showSimLayout2.setOnClickListener(this);
		recycleBinLayout.setOnClickListener(this);
		enterpriseBinLayout.setOnClickListener(this);
		smartMergeLayout.setOnClickListener(this);

		emptyNumberLayout = (RelativeLayout) findViewById(R.id.setting_contact_empty_number_layout);
		emptyNumberCheck = (CheckBox) findViewById(R.id.setting_contact_empty_number_cbox);
		// Box follows the field loaded from ContactsPrefs, not a live pref, so unsaved taps are
		// what it reflects.
		if (emptyNumberEnabled) {
			emptyNumberCheck.setChecked(true);
		} else {
			emptyNumberCheck.setChecked(false);
		}

		emptyNumberLayout.setOnClickListener(this);

		importSimLayout = (RelativeLayout) findViewById(R.id.setting_item_import_sim_layout);
		importSimLayout.setOnClickListener(this);
		importSimLayout2 = (RelativeLayout) findViewById(R.id.setting_item_import_sim_layout2);
		importSimLayout2.setOnClickListener(this);

		displaySimText1 = (TextView) findViewById(R.id.sim_card_display_text1);
		displaySimText2 = (TextView) findViewById(R.id.sim_card_display_text2);

		importSimText1 = (TextView) findViewById(R.id.sim_card_import_text1);
		importSimText2 = (TextView) findViewById(R.id.sim_card_import_text2);

		// Called only after every SIM row and label is found, so the first pass sets text and
		// visibility on real views.
		refreshSimState();
		updateLayoutVisibility();

	}

	private void registerSimReceiver() {
		// The receiver is a field initialised when the object is built, so it is already set when
		// onCreate calls this.
		if (simChangeReceiver != null) {
			registerReceiver(simChangeReceiver, new IntentFilter(
					"com.chinamobile.contacts.im.ACTION_SIM_CHANGED"));
		}
	}

	/**
	 * Each SIM-change broadcast re-runs refreshSimState; receivers registered without a handler
	 * run on the main thread, so it can touch views directly.
	 */
	private BroadcastReceiver simChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshSimState();
		}
	};

	private void updateLayoutVisibility() {
		// Rows are set to GONE, taking no space, when PermissionUtils reports the feature is not
		// available.
		boolean visible = PermissionUtils.canShowRecycleBin(context);
		if (visible) {
			recycleBinLayout.setVisibility(View.VISIBLE);
		} else {
			recycleBinLayout.setVisibility(View.GONE);
		}
		visible = PermissionUtils.canShowEnterpriseBin(context);
		if (visible) {
			enterpriseBinLayout.setVisibility(View.VISIBLE);
		} else {
			enterpriseBinLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 当双卡双待手机只有卡1输入SIM卡按钮尾随卡1，两张卡都不可用时SIM卡按钮消失
	 */
	private void refreshSimState() {

			// Single-mode phone: only slot 1 is checked, and the second-card rows keep whatever
			// visibility the layout gives them.
			if (!MultiSimCardAccessor.getInstance().isDualModePhone()) {
				if (MultiSimCardAccessor.getInstance().getSimCardOneStatus()) {
					if (showSimLayout != null) {
						showSimLayout.setVisibility(View.VISIBLE);
					}
					if (importSimLayout != null) {
						importSimLayout.setVisibility(View.VISIBLE);
					}
					// A non-empty alias is wrapped in Chinese quotes, e.g. A becomes “A”; an empty
					// alias is passed to the format unchanged.
					String simCardDesc1 = MultiSimCardAccessor.getInstance()
							.getAliasName(1);
					if (!TextUtils.isEmpty(simCardDesc1)) {
						simCardDesc1 = "“" + simCardDesc1 + "”";
					}
					if (displaySimText1 != null) {
						displaySimText1.setText(String.format(
								getString(R.string.setting_display_sim_contacts),
								simCardDesc1));
					}
					if (importSimText1 != null) {
						importSimText1.setText(String.format(
								getString(R.string.setting_import_sim_contacts),
								simCardDesc1));
					}
				} else {
					if (showSimLayout != null) {
						showSimLayout.setVisibility(View.GONE);
					}
					if (importSimLayout != null) {
						importSimLayout.setVisibility(View.GONE);
					}

				}

			} else {

				// Dual-mode phone: each slot is checked on its own, so neither, either or both row
				// pairs can be visible.
				if (MultiSimCardAccessor.getInstance().getSimCardOneStatus()) {
					if (showSimLayout != null) {
						showSimLayout.setVisibility(View.VISIBLE);
					}
					if (importSimLayout != null) {
						importSimLayout.setVisibility(View.VISIBLE);
					}
					String simCardDesc1 = MultiSimCardAccessor.getInstance()
							.getAliasName(1);
					if (!TextUtils.isEmpty(simCardDesc1)) {
						simCardDesc1 = "“" + simCardDesc1 + "”";
					}
					if (displaySimText1 != null) {
						displaySimText1.setText(String.format(
								getString(R.string.setting_display_sim_contacts),
								simCardDesc1));
					}
					if (importSimText1 != null) {
						importSimText1.setText(String.format(
								getString(R.string.setting_import_sim_contacts),
								simCardDesc1));
					}
				} else {
					if (showSimLayout != null) {
						showSimLayout.setVisibility(View.GONE);
					}
					if (importSimLayout != null) {
						importSimLayout.setVisibility(View.GONE);
					}
				}

				if (MultiSimCardAccessor.getInstance().getSimCardTwoStatus()) {
					if (showSimLayout2 != null) {
						showSimLayout2.setVisibility(View.VISIBLE);
					}
					if (importSimLayout != null) {
						importSimLayout2.setVisibility(View.VISIBLE);
					}
					String simCardDesc2 = MultiSimCardAccessor.getInstance()
							.getAliasName(2);
					if (!TextUtils.isEmpty(simCardDesc2)) {
						simCardDesc2 = "“" + simCardDesc2 + "”";
					}
					if (displaySimText2 != null) {
						displaySimText2.setText(String.format(
								getString(R.string.setting_display_sim_contacts),
								simCardDesc2));
					}
					if (importSimText2 != null) {
						importSimText2.setText(String.format(
								getString(R.string.setting_import_sim_contacts),
								simCardDesc2));
					}
				} else {
					if (showSimLayout2 != null) {
						showSimLayout2.setVisibility(View.GONE);
					}
					if (importSimLayout != null) {
						importSimLayout2.setVisibility(View.GONE);
					}
				}
			}
			// Boxes are set from the fields, not from prefs, so choices not yet saved survive a
			// SIM change.
			if (showSimCheck != null) {
				if (showSimEnabled) {
					showSimCheck.setChecked(true);
				} else {
					showSimCheck.setChecked(false);
				}
			}

			if (showSimCheck2 != null) {
				if (showSim2Enabled) {
					showSimCheck2.setChecked(true);
				} else {
					showSimCheck2.setChecked(false);
				}
			}
	

	}

	/**
	 * Copies the stored number set, keeping only non-empty entries, then reads the three display
	 * flags from ContactsPrefs.
	 */
	private void loadSettings() {
		// getSelectedNumbers
		Set<String> phones = loadSelectedNumbers(this);
		for (String phone : phones) {
			if (!TextUtils.isEmpty(phone)) {
				selectedNumbers.add(phone);
			}
		}

		// getEmptyNumber
		emptyNumberEnabled = ContactsPrefs.isDisplayEmptyNumber(this);

		// getShowSIMable
		showSimEnabled = ContactsPrefs.isDisplaySim(this);
		// getShowSIMable2
		showSim2Enabled = ContactsPrefs.isDisplaySim2(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerSimReceiver in onCreate.
		if (simChangeReceiver != null) {
			unregisterReceiver(simChangeReceiver);
		}
		if (hintsDialog != null) {
			hintsDialog.cancel();
			hintsDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The contact cache is refreshed on every resume, including the return from SyncActivity
		// or a dialog.
		ContactManager.getInstance().refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving only on change avoids setting the selected-accounts-changed flag and forcing a
		// ContactManager reload on every pause.
		if (isConfigChanged()) {
			LogUtils2.info("SettingContactActivity", "ConfigHasChanged");
			saveSettings();
			ContactManager.getInstance().reload();
		}
		if (hintsDialog != null) {
			hintsDialog.cancel();
			hintsDialog = null;
		}
	}

	// 判断设置是否改变
	private boolean isConfigChanged() {
		boolean isChange = false;

		// The number set is compared as the joined string, e.g. {a, b} becomes a;b; and must equal
		// the stored text exactly; any one differing flag also counts as a change.
		isChange = !joinSelectedNumbers().equals(
				ContactsPrefs.getValueOrDefault(context, SELECTED_NUMBERS_KEY, ""))
				|| (emptyNumberEnabled != ContactsPrefs.isDisplayEmptyNumber(context))
				|| (showSimEnabled != ContactsPrefs.isDisplaySim(context))
				|| (showSim2Enabled != ContactsPrefs.isDisplaySim2(context));
		
		boolean isSmartMergeOpen =ContactsPrefs.isDisplaySim2(context);
		return isChange;
	}

	/** The chosen number types, joined by joinSelectedNumbers, in the contacts_info store. */
	private static final String SELECTED_NUMBERS_KEY = "SETTING_SELECTED_NUMBERS";

	/**
	 * Explicit intent with no extras; the screen loads all of its state from prefs.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SettingContactActivity.class);
		return intent;
	}

	/**
	 * Each entry is followed by ';', so an empty set gives "" and {x} gives x;.
	 * loadSelectedNumbers splits on ';' and drops empty pieces, so the trailing separator does not
	 * come back as an entry.
	 */
	private String joinSelectedNumbers() {
		Iterator<String> itr = selectedNumbers.iterator();
		StringBuilder values = new StringBuilder();

		while (itr.hasNext()) {
			values.append(itr.next());
			values.append(";");
		}
		return values.toString();
	}

	/**
	 * Reached only from onPause after isConfigChanged returns true; it also marks the selected
	 * accounts as changed.
	 */
	private void saveSettings() {

		// 保存选定的NumberType
		ContactsPrefs.setValue(context, SELECTED_NUMBERS_KEY, joinSelectedNumbers());
		// button状态默认为开
		ContactsPrefs.setSelectedAccountsChanged(context, true);
		// 保存空号显示
		ContactsPrefs.setDisplayEmptyNumber(context, emptyNumberEnabled);
		// 保存显示sim
		ContactsPrefs.setDisplaySim(context, showSimEnabled);
		// 保存显示第二卡
		ContactsPrefs.setDisplaySim2(context, showSim2Enabled);
		// smartMergeEnabled follows the box (updateSmartMerge), so this keeps the stored choice.
		AppPrefs2.setSmartMergeEnabled(context, smartMergeEnabled);
	}

	/**
	 * Shown each time a SIM display box is turned on; it is a single-button dialog that is not
	 * kept in a field, so pause does not cancel it.
	 */
	void showSimBackupHint() {
		String message = "SIM卡联系人显示后，无法备份至云端。如需备份，建议导入SIM卡联系人。";

		HintsDialog dialog = new HintsDialog(this, "提示",
				message);
		dialog.setButton(null, R.string.first_sync_enter, 0);
		dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		dialog.show();
	}

	/**
	 * 返回设置的电话号码集合
	 */
	public static Set<String> loadSelectedNumbers(Context context) {
		// For stored a;b; the split gives [a, b]; for the "" default, split gives [""], which the
		// empty check drops, so the result is an empty set.
		String numberStr = ContactsPrefs.getValueOrDefault(context, SELECTED_NUMBERS_KEY, "");
		String[] numbers = numberStr.split(";");
		Set<String> idList = new HashSet<String>();
		for (int i = 0; i < numbers.length; ++i) {
			if (!TextUtils.isEmpty(numbers[i])) {
				idList.add(numbers[i]);
			}
		}
		return idList;
	}

	/**
	 * Resolves the message resource id, then uses the same dialog as the dual-mode path.
	 */
	private void showImportConfirm(int simid, int msgId) {
		showImportDialog(simid, getString(msgId));
	}

	/**
	 * Confirm dialog for importing one SIM slot; the positive button shows a progress dialog,
	 * counts and imports on the executor, then reports on the UI thread.
	 */
	private void showImportDialog(final int simid, final String message) {
		HintsDialog dilog = new HintsDialog(context,
				getString(R.string.setting_msg_msg), message);
		dilog.setButton(new BaseDialog.ButtonListener() {
			private ProgressDialog progressDialog;

			@Override
			public void OnPositiveButtonClickListener(String msg) {

				// A new progress dialog is made on each confirm tap and dismissed by whichever
				// result branch runs.
				this.progressDialog = new ProgressDialog(
						SettingContactActivity.this.context,
						SettingContactActivity.this.context.getResources()
								.getString(R.string.setting_input_contacts_msg));

				// An existing upload prompt is reused, so repeated imports in one visit share one
				// dialog.
				if (hintsDialog == null){
					hintsDialog = new HintsDialog(
							context,
							"温馨提示", "导入成功！ 建议立即上传联系人，保证数据安全。");
				}

				// Not cancelable, so the user cannot dismiss it while the worker thread is still
				// importing.
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
				// The SIM count and the import run off the UI thread; every view or toast call is
				// posted back with runOnUiThread.
				Main.executor.execute(new Runnable() {

					@Override
					public void run() {

						// A slot with zero contacts ends with a toast and no import.
						if (MultiSimCardAccessor.getInstance()
								.getSimContactCounts(simid) == 0) {
							SettingContactActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											progressDialog.dismiss();
											BaseToast
													.makeText(
															SettingContactActivity.this,
															"SIM卡联系人为空",
															Toast.LENGTH_SHORT)
													.show();
										}
									});
						} else {
							// Blocks the worker thread until the copy returns; the success toast
							// and prompt are posted only afterwards.
							MultiSimCardAccessor.getInstance().importSimContacts(simid);

							SettingContactActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											progressDialog.dismiss();

											// The count is read again on the UI thread after the
											// import to build the success message.
											BaseToast
													.makeText(
															SettingContactActivity.this.context,
															"已成功导入"
																	+ MultiSimCardAccessor
																			.getInstance()
																			.getSimContactCounts(
																					simid) + "个SIM卡联系人",
															1000).show();

											// Accepting opens SyncActivity with the upload action
											// and closes this screen.
											BaseDialog.ButtonListener uploadConfirm = new BaseDialog.ButtonListener() {
												@Override
												public void OnPositiveButtonClickListener(
														String msg) {
													startActivity(new Intent(
															SettingContactActivity.this,
															SyncActivity.class)
															.setAction("com.chinamobile.contacts.im.contact.UPLOAD"));
													finish();
												}
											};

											if (hintsDialog != null){
												// The upload prompt is shown only when auto sync is
												// off; with auto sync on, the toast is the only
												// feedback.
												if (!ContactAccessor
														.getAuth(SettingContactActivity.this)
														.isAutoSyncOn()) {
													hintsDialog
															.setButton(
																	uploadConfirm,
																	R.string.sync_upload_confirm,
																	R.string.cancel);
													hintsDialog.show();
												} 
											}
										}
									});

						}
					}
				});
			}
		}, R.string.setting_import_text, R.string.cancel);
		dilog.show();
	}

	@Override
	public void onClick(View view) {

		// Starts true; only the smart merge, recycle bin and enterprise branches overwrite and use
		// it.
		boolean isEnabled = true;
		switch (view.getId()) {
		// 导航栏返回
		case R.id.iab_back_area:
			onBackPressed();
			break;
		// 点击空号隐藏
		case R.id.setting_contact_empty_number_layout:
			// After the toggle, the helper sets the box explicitly from the new field value, so
			// the field decides the final state.
			emptyNumberCheck.toggle();
			if (emptyNumberEnabled) {
				disableEmptyNumber();
			} else {
				EventTracker.instance.onEvent(this, "contactSetting_showNull_contact_on");
				enableEmptyNumber();
			}
			break;

		case R.id.setting_contact_smart_merge_layout:
			// The new state is the inverse of the box, e.g. checked gives false. It is written to
			// the pref at once, unlike the display flags.
			isEnabled = !smartMergeCheck.isChecked();
			AppPrefs2.setSmartMergeEnabled(context,isEnabled);
			updateSmartMerge(isEnabled, false);
			break;

		// 点击显示SIM卡
		case R.id.setting_contact_show_sim_layout:
			showSimCheck.toggle();
			if (showSimEnabled) {
				disableShowSim();
			} else {
				enableShowSim();
			}
			break;
		case R.id.setting_contact_show_sim_layout2:
			showSimCheck2.toggle();
			if (showSim2Enabled) {
				disableShowSim2();
			} else {
				enableShowSim2();
			}
			break;
		// Dual-mode phones get a message naming the slot alias; single-mode phones use the string
		// resource.
		case R.id.setting_item_import_sim_layout:
			if (MultiSimCardAccessor.getInstance().isDualModePhone()) {
				showImportDialog(
						1,
						String.format(
								"将SIM卡%s中的联系人保存到手机本地!",
								MultiSimCardAccessor.getInstance().getAliasName(
										1)));
			} else {
				showImportConfirm(1, R.string.setting_import_sim_msg);
			}
			break;

		case R.id.setting_item_import_sim_layout2:
			showImportDialog(
					2,
					String.format(
							"将SIM卡%s中的联系人保存到手机本地!",
							MultiSimCardAccessor.getInstance().getAliasName(2)));
			break;
		// 点击回收站
		case R.id.setting_contact_recyle_bin_layout:
			// The new state is computed before the box changes, and the off event is logged only
			// when the box was checked.
			isEnabled = !recycleBinCheck.isChecked();
			if (recycleBinCheck.isChecked()) {
				EventTracker.instance.onEvent(this, "contactSetting_contact_recyclebin_off");
			}
			recycleBinCheck.setChecked(isEnabled);
			AppPrefs2.setRecycleBinEnabled(this,isEnabled);
			// Sync is paused only when the recycle bin is turned on and the current sync status
			// reads 0; in every other case the pause is cleared.
			ContactSyncManager.getInstance().setPaused(
					isEnabled && SyncPreferences.getCurrentSyncStatusExt(this) == 0 ? true : false);
			break;
		// 点击企业账本
		case R.id.setting_enterprise_bin_layout:
			// Same flow as the recycle bin: invert, log the off event if it was on, then write the
			// pref at once.
			isEnabled = !enterpriseBinCheck.isChecked();
			if (enterpriseBinCheck.isChecked()) {
				EventTracker.instance.onEvent(this, "contactSetting_autoUpdate_enterprise_off");
			}
			enterpriseBinCheck.setChecked(isEnabled);
			AppPrefs2.setEnterpriseAutoUpdateEnabled(context,isEnabled);
			break;
		default:
			break;
		}
	}

	/**
	 * Turning on SIM display always shows the backup hint; turning it off shows nothing.
	 */
	void enableShowSim() {
		showSimEnabled = true;
		showSimBackupHint();
		showSimCheck.setChecked(true);
	}

	void disableShowSim() {
		showSimEnabled = false;
		showSimCheck.setChecked(false);
	}

	void enableShowSim2() {
		showSim2Enabled = true;
		showSimBackupHint();
		showSimCheck2.setChecked(true);
	}

	void disableShowSim2() {
		showSim2Enabled = false;
		showSimCheck2.setChecked(false);
	}

	void enableEmptyNumber() {
		emptyNumberEnabled = true;
		emptyNumberCheck.setChecked(true);
	}

	void disableEmptyNumber() {
		emptyNumberEnabled = false;
		emptyNumberCheck.setChecked(false);
	}

	/**
	 * Sets the field, the box and the hint together. With dualSimMode on, 100 contacts, 5
	 * duplicates and 95 merged give 105 and 95; with it off, they give 100 and 90.
	 */
	private void updateSmartMerge(boolean isChecked, boolean init) {
		smartMergeEnabled = isChecked;
		int phoneSum = 0;
		int simSum = 0;
		if (dualSimMode) {
			phoneSum = ContactManager.getInstance().getAllContacts().size()
					+ ContactManager.getInstance().getDuplicateCount();
			simSum = ContactManager.getInstance().getMergedContacts().size();
		} else {
			phoneSum = ContactManager.getInstance().getAllContacts().size();
			simSum = ContactManager.getInstance().getMergedContacts().size()
					- ContactManager.getInstance().getDuplicateCount();
		}
		if (isChecked) {
			EventTracker.instance.onEvent(context,
					"contact_merge_on");
			smartMergeCheck.setChecked(true);
			updateMergeHint(phoneSum, simSum);
		} else {
			EventTracker.instance.onEvent(context,
					"contact_merge_off");
			smartMergeCheck.setChecked(false);
			smartMergeText
					.setText(R.string.setting_smart_merge_contact_closed_hint);
		}
	}

	/**
	 * Both counts are passed as format arguments to the opened hint string.
	 */
	private void updateMergeHint(int phoneSum, int simSum) {
		LogUtils2.debug("dev", "sum " + phoneSum + " mer " + simSum);
		String hint = getString(
				R.string.setting_smart_merge_contact_opened_hint, phoneSum,
				simSum);
		smartMergeText.setText(hint);
	}
}
