/*
 * Shows and edits the settings of one secondary number, the SubPhone passed in the launching
 * intent: its power state, timed power on and off, accepting calls and SMS, a notification bar
 * entry, its name, its contact group, and cancelling it. Server-backed toggles flip their checkbox
 * first, run a controller call on Main.executor, then post a Message to mHandler, which dismisses
 * the progress dialog and either confirms the state from AppPrefs2 or toggles the box back.
 * onCheckedChanged writes every checkbox change into AppPrefs2 under the number's order, so stored
 * values and views move together. Timed power on and off is scheduled as AlarmManager broadcasts
 * to TimingOnOffReceiver, keyed by the number's id plus "1" or "0". onCreate must run
 * initActionBar, initView and initVar in that order, since binding needs the views and nearly
 * every later call needs mSubPhone.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactListActivity;
import com.chinamobile.contacts.im.contacts.GroupSelectionActivity;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.view.timePickerView.TimingSmsPickerDialog;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.controller.CancelOtherNumController;
import com.chinamobile.contacts.im.mobilecard.controller.OneSubphoneQueryController;
import com.chinamobile.contacts.im.mobilecard.controller.OtherNumOnOrOffController;
import com.chinamobile.contacts.im.mobilecard.controller.OtherNumSmsOnOrOffController;
import com.chinamobile.contacts.im.mobilecard.controller.OtherNumVioceOnOrOffController;
import com.chinamobile.contacts.im.mobilecard.controller.UpLoadSubPhoneAliasController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.receiver.TimingOnOffReceiver;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.im.pullableview.PullToRefreshLayout;
import com.chinamobile.im.pullableview.PullableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 副号设置管理界面
 */
public class ManageSIMMActivity extends ICloudActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		DeputyNumberNotesDialog1.OnUpdateTabTitleListener {
	/**
	 * Set by the power row click to whether the power checkbox was checked before it was toggled;
	 * being static, the value is shared by every instance of this screen.
	 */
	private static boolean isCheck;
	private CheckBox acceptCallCb;
	private CheckBox acceptSmsCb;
	private RelativeLayout acceptCallLayout;
	private RelativeLayout acceptSmsLayout;
	private RelativeLayout disableLayout;
	private CheckBox notificationCb;
	private RelativeLayout notificationLayout;
	private View settinglineone;
	private RelativeLayout viceNumStateLayout;
	private RelativeLayout timerLayout;
	private CheckBox timerCb;
	private TextView powerStateTV;
	private TextView poweronTV;
	private TextView poweroffTV;
	private Context mContext;

	private TextView subPhone;
	private TextView mSubPhoneName;
	private TextView subPhoneAttribution;
	private TextView timerTxt;
	private TextView acceptCallTxt;
	private TextView acceptSmsTxt;
	private RelativeLayout powerOffLayout;
	private RelativeLayout powerOnLayout;
	private CheckBox viceNumStateCb;
	private IcloudActionBar mActionBar;
	private static final String PROGESSING = "0";// 处理中
	private static final String CANCELING = "2";
	private static final String SUCCESSED = "0";// 成功

	private RelativeLayout subPhoneGroudLy;
	private RelativeLayout remarklLayout;
	private List<OtherNumBean> otherNumBeans;

	/**
	 * The number being managed, read from the "subPhone" extra in initVar and reloaded in
	 * updateTabTitle; almost every method dereferences it, so they rely on initVar having set it.
	 */
	private SubPhone mSubPhone;
	/**
	 * Separator between hour and minute in the time labels, recomputed by getDivision right before
	 * each label is built.
	 */
	private String mDivision;
	private OneCardDao mOneCardDao;
	private PullableScrollView mScrollView;
	private PullToRefreshLayout pullToRefreshView;

	/**
	 * Receives the results of the background controller calls; msg.what picks the operation and
	 * msg.obj carries its Boolean result, and UI work happens here because the workers run on
	 * Main.executor.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			// Result of cancelling the number: on success the notification preference is turned
			// off and the bar entry, whose id is the numeric order, is removed before the cache
			// reload and the confirmation dialog that leaves the screen.
			case 0:// 取消副号使用
				dismissProgressDialog();
				boolean back = (Boolean) msg.obj;
				if (back) {
					AppPrefs2.setNotificationOn(mContext, false, mSubPhone.getOrder(),
							mSubPhone.getSubphone());
					ManageSIMMNotificationUtils.getInstance(mContext).cancel(
							Integer.parseInt(mSubPhone.getOrder()));
					updateUseInfo(back);
					showConfirmDialog();
				} else {
					new HintsDialog(mContext,
							HintsDialog.STYLE_SINGLE_BUTTON, "停用当前副号",
							"网络不给力,副号取消失败，请检查网络设置").show();
				}

				break;
			// Power state result, sent both by the power row worker and by manageSimmmSmsReceiver,
			// which always sends true; the shown state comes from what AppPrefs2 holds for this
			// order, not from the checkbox's current value.
			case 2:// 开关机副号状态
				dismissProgressDialog();
				boolean back2 = (Boolean) msg.obj;
				LogUtils2.info("su", "开关机副号状态平台返回结果------》》》" + back2);
				if (back2) {
					boolean isSwitchOn = AppPrefs2.isSubPhonePowerOn(mContext,
							mSubPhone.getOrder());
					LogUtils2.info("AAA", "开机结果：" + isSwitchOn);
					viceNumStateCb.setChecked(isSwitchOn);
					if (isSwitchOn) {
						powerStateTV.setText("已开机");
					} else {
						powerStateTV.setText("己关机");
					}
					// A powered-off number has its timer preference cleared, so the timer checkbox
					// set further down reads false.
					if (!viceNumStateCb.isChecked()) {
						AppPrefs2.setTimerOn(mContext, false, mSubPhone.getOrder());
					}
					timerLayout.setEnabled(viceNumStateCb.isChecked());
					// The call and SMS preferences are forced to follow the power state, and the
					// rows are enabled from them; for example power on stores true for both and
					// enables both rows.
					AppPrefs2.setAcceptCallOn(mContext, isSwitchOn, mSubPhone.getOrder());
					AppPrefs2.setAcceptSmsOn(mContext, isSwitchOn, mSubPhone.getOrder());
					acceptCallLayout.setEnabled(AppPrefs2.isAcceptCallOn(mContext,
							mSubPhone.getOrder()));
					acceptSmsLayout.setEnabled(AppPrefs2.isAcceptSmsOn(mContext,
							mSubPhone.getOrder()));
					// The time rows are hidden only when power is off; on power on their
					// visibility is left to the timer checkbox.
					if (!isSwitchOn) {
						powerOnLayout.setVisibility(View.GONE);
						powerOffLayout.setVisibility(View.GONE);
					}
					// Each setChecked that changes a value fires onCheckedChanged, which writes it
					// back to AppPrefs2; for timerCb turning false that also hides both time rows
					// and the divider.
					timerCb.setChecked(AppPrefs2.isTimerOn(mContext,
							mSubPhone.getOrder()));
					acceptCallCb.setChecked(AppPrefs2.isAcceptCallOn(mContext,
							mSubPhone.getOrder()));
					acceptSmsCb.setChecked(AppPrefs2.isAcceptSmsOn(mContext,
							mSubPhone.getOrder()));
					if (isSwitchOn) {
						timerTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content));
						acceptCallTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content));
						acceptSmsTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content));
					} else {
						timerTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content2));
						acceptCallTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content2));
						acceptSmsTxt.setTextColor(getResources().getColor(
								R.color.contact_detail_content2));
					}

				} else {
					BaseToast.makeText(mContext, "网络不给力,请检查网络设置",
							Toast.LENGTH_LONG).show();
					// The checkbox was toggled before the request was sent, so toggling again
					// restores the state shown before the click; the power checkbox has no case in
					// onCheckedChanged, so nothing is stored by this.
					viceNumStateCb.toggle();
				}
				break;
			case 3:// 接打电话设置状态
				dismissProgressDialog();
				boolean back3 = (Boolean) msg.obj;
				LogUtils2.info("su", "接听电话平台返回结果------》》》" + back3);
				// On success the checkbox is set from the preference that onCheckedChanged stored
				// when the click toggled it, which normally leaves it as the user set it.
				if (back3) {
					boolean isSwitchOn = AppPrefs2.isAcceptCallOn(mContext,
							mSubPhone.getOrder());
					acceptCallCb.setChecked(isSwitchOn);
				} else {
					BaseToast.makeText(mContext, "网络不给力,请检查网络设置",
							Toast.LENGTH_LONG).show();
					// Toggling back fires onCheckedChanged, which also rewrites the call
					// preference to its previous value.
					acceptCallCb.toggle();
				}
				break;
			case 4:// 接收短信设置状态
				dismissProgressDialog();
				boolean back4 = (Boolean) msg.obj;
				LogUtils2.info("su", "接听短信平台返回结果------》》》" + back4);
				if (back4) {
					boolean isSwitchOn = AppPrefs2.isAcceptSmsOn(mContext,
							mSubPhone.getOrder());
					acceptSmsCb.setChecked(isSwitchOn);
				} else {
					BaseToast.makeText(mContext, "网络不给力,请检查网络设置",
							Toast.LENGTH_LONG).show();
					// As for calls, the reverse toggle restores both the checkbox and the stored
					// SMS preference.
					acceptSmsCb.toggle();
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * The dialog cannot be cancelled, so its button is the only way out: it resets
	 * Main.toggleEnabled, drops the call log's selected SIM slot to 0 when it pointed at this
	 * order, opens Main with the messaging action and "istoggle" false, and finishes this screen.
	 */
	private void showConfirmDialog() {
		HintsDialog dialog = new HintsDialog(mContext,
				HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示", "副号停用申请已提交成功啦！请您注意查收短信，并且回复短信确认停用情况哦~");
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setButton(new BaseDialog.ButtonListener() {
			public void OnPositiveButtonClickListener(String phoneNumber) {
				
				dismissProgressDialog();
				Main.toggleEnabled = true;
				// The order is parsed as an int here and as a notification id elsewhere, so it has
				// to be a numeric string.
				if (Integer.parseInt(mSubPhone.getOrder()) == CallLogsListFragment.currentSimSlot)
				{
					CallLogsListFragment.currentSimSlot = 0;
				}
				Intent intent = new Intent(mContext,Main.class);
				intent.setAction("vnd.android-dir/mms-sms");
				intent.putExtra("istoggle", false);
				mContext.startActivity(intent);
				finish();
			}
		});
	}

	// 定时开机时间设置
	TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner onTimingSmsTimeSettedListerner = new TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner() {

		// Power-on picker callback: time -1 is taken as 0:00; the chosen hour and minute are
		// compared with the stored power-off time, or 22:00 when none is stored, and a clash shows
		// a toast and reopens the picker with this same listener, so the user stays in the loop
		// until the two times differ.
		public void onTimeSetted(long time) {
			LogUtils2.debug("king", "time " + time);
			int alarmHour = 0;
			int alarmMin = 0;
			if (time != -1) {
				alarmHour = getHour(time);
				alarmMin = getMinute(time);
			}

			long powerOn = AppPrefs2.getPowerOnTime(mContext, mSubPhone.getOrder());
			long powerOff = AppPrefs2.getPowerOffTime(mContext, mSubPhone.getOrder());
			int powerOnHour = 0;
			int powerOnMin = 0;
			if (powerOn != -1) {
				powerOnHour = getHour(powerOn);
				powerOnMin = getMinute(powerOn);
			} else {
				long defaultOn = calculateAlarm(7, 0).getTimeInMillis();
				powerOnHour = getHour(defaultOn);
			}
			int powerOffHour = 0;
			int powerOffMin = 0;
			if (powerOff != -1) {
				powerOffHour = getHour(powerOff);
				powerOffMin = getMinute(powerOff);
			} else {
				long defaultOff = calculateAlarm(22, 0).getTimeInMillis();
				powerOffHour = getHour(defaultOff);
				powerOffMin = 0;
			}

			// 开机时间不能与关机时间相同
			if (powerOffHour == alarmHour && powerOffMin == alarmMin) {
				BaseToast.makeText(mContext,
						getString(R.string.setting_simm_time_again),
						Toast.LENGTH_SHORT).show();
				// The reopened picker starts at the stored power-on time, or at 7:00 when none has
				// been saved yet.
				if (powerOn != -1) {
					TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
							mContext, powerOn, true);
					pickerDialog
							.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
					pickerDialog.getTitleTV().setText("开机时间");
					pickerDialog.show();
				} else {
					TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
							mContext, calculateAlarm(7, 0).getTimeInMillis(),
							true);
					pickerDialog
							.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
					pickerDialog.getTitleTV().setText("开机时间");
					pickerDialog.show();

				}

			} else {
				// Builds the label from hour, separator and minute; for example 7 and 5 give
				// "7:05", while 22 and 30 give "22:30".
				mDivision = getDivision(alarmMin);
				poweronTV.setText(alarmHour + mDivision + alarmMin);
				// calculateAlarm gives the next occurrence of that clock time, and that absolute
				// timestamp is both scheduled and stored; later reads use only its hour and
				// minute.
				Calendar cd = calculateAlarm(alarmHour, alarmMin);
				setAlarmStartTime(cd.getTimeInMillis());
				AppPrefs2.setPowerOnTime(mContext, cd.getTimeInMillis(), mSubPhone.getOrder());
			}
		}
	};

	// 定时关机时间设置
	TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner onTimingSmsTimeSettedListerner1 = new TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner() {

		// Power-off picker callback, the mirror of the power-on one: the chosen time is checked
		// against the stored power-on time, or 7:00 when none is stored, and a clash shows a toast
		// and reopens this picker, at the stored power-on time when one exists or at 22:00
		// otherwise.
		public void onTimeSetted(long time) {
			LogUtils2.debug("king", "time " + time);
			int alarmHour = 0;
			int alarmMin = 0;
			if (time != -1) {
				alarmHour = getHour(time);
				alarmMin = getMinute(time);
			}

			long powerOn = AppPrefs2.getPowerOnTime(mContext, mSubPhone.getOrder());
			long powerOff = AppPrefs2.getPowerOffTime(mContext, mSubPhone.getOrder());
			int powerOnHour = 0;
			int powerOnMin = 0;
			if (powerOn != -1) {
				powerOnHour = getHour(powerOn);
				powerOnMin = getMinute(powerOn);
			} else {
				long defaultOn = calculateAlarm(7, 0).getTimeInMillis();
				powerOnHour = getHour(defaultOn);
				powerOnMin = 0;
			}
			int powerOffHour = 0;
			int powerOffMin = 0;
			if (powerOff != -1) {
				powerOffHour = getHour(powerOff);
				powerOffMin = getMinute(powerOff);
			} else {
				long defaultOff = calculateAlarm(22, 0).getTimeInMillis();
				powerOffHour = getHour(defaultOff);
			}

			// 关机时间不能与开机时间相同
			if (powerOnHour == alarmHour && powerOnMin == alarmMin) {
				BaseToast.makeText(mContext,
						getString(R.string.setting_simm_time_again),
						Toast.LENGTH_SHORT).show();
				if (powerOn != -1) {
					TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
							mContext, powerOn, true);
					pickerDialog
							.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner1);
					pickerDialog.getTitleTV().setText("关机时间");
					pickerDialog.show();
				} else {
					TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
							mContext, calculateAlarm(22, 0).getTimeInMillis(),
							true);
					pickerDialog
							.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner1);
					pickerDialog.getTitleTV().setText("关机时间");
					pickerDialog.show();

				}

			} else {
				// On success the label, the power-off alarm and the stored power-off time are all
				// updated from the same next-occurrence timestamp.
				mDivision = getDivision(alarmMin);
				poweroffTV.setText(alarmHour + mDivision + alarmMin);
				Calendar cd = calculateAlarm(alarmHour, alarmMin);
				setAlarmEndTime(cd.getTimeInMillis());
				AppPrefs2.setPowerOffTime(mContext, cd.getTimeInMillis(), mSubPhone.getOrder());
			}
		}
	};

	/**
	 * The order matters: initView finds the views that initVar's bindView fills, and initVar may
	 * finish the activity when no number was passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_manage_simm);
		mContext = this;
		initActionBar();
		initView();
		initVar();
	}

	/**
	 * Without a "subPhone" extra the user is sent to BusinessIntroductionActivity and this screen
	 * finishes; the early return keeps createGroup and bindView from dereferencing a null
	 * mSubPhone.
	 */
	private void initVar() {
		// 获取传来的副号信息
		Intent intent = getIntent();
		mSubPhone = (SubPhone) intent.getSerializableExtra("subPhone");// 获取副号信息
		if (mSubPhone == null) {// 没有副号信息时跳转到业务介绍页面
			Intent intent2 = new Intent(this, BusinessIntroductionActivity.class);
			startActivity(intent2);
			finish();
			return;
		}
		createGroup();
		bindView();

	}

	/**
	 * Runs on Main.executor; only numbers whose business is "0" qualify, their name being the
	 * alias or, when that is empty, the order label. When no valid group is stored for the number,
	 * the name is uploaded and saved locally only if the upload returns true.
	 */
	private void createGroup() {
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				if (mSubPhone.getBusiness().equals("0")) {
					String subName = "";
					if (TextUtils.isEmpty(mSubPhone.getAlias())) {
						subName = OneCardUtils.getOrderLabel(mSubPhone
								.getOrder());
					} else {
						subName = mSubPhone.getAlias();
					}
					if (!isGroupExit(mSubPhone)) {
						if (!UpLoadSubPhoneAliasController.upLoadAlias(mSubPhone.getSubphone(), subName, null)) {
							return;
						}
						AppPrefs2.saveSubPhoneAlias(mContext, mSubPhone.getSubphone(), subName);
					} 
				}
			}
		});

	}

	/**
	 * 
	 * <p>
	 * 能简述:初始化控件
	 * </p>
	 */
	private void initView() {
		// Pull up and pull down are both disabled, so the refresh listener only runs if something
		// else starts a refresh.
		pullToRefreshView = (PullToRefreshLayout)findViewById(R.id.simm_refresh_root);
		pullToRefreshView.setOnRefreshListener(new MPullToRefreshListener());
		pullToRefreshView.setEnablePullUp(false);
		pullToRefreshView.setEnablePullDown(false);
		mScrollView = (PullableScrollView) findViewById(R.id.simm_sv_layout);
		subPhone = (TextView) findViewById(R.id.subPhone);
		mSubPhoneName = (TextView) findViewById(R.id.subPhoneName);
		subPhoneAttribution = (TextView) findViewById(R.id.subphone_attribution);
		
		powerStateTV = (TextView) findViewById(R.id.setting_simm_power_state_tv);
		poweronTV = (TextView) findViewById(R.id.setting_simm_timer_poweron_tv);
		poweroffTV = (TextView) findViewById(R.id.setting_simm_timer_poweroff_tv);
		viceNumStateLayout = (RelativeLayout) findViewById(R.id.setting_simm_power_state_layout);
		timerLayout = (RelativeLayout) findViewById(R.id.setting_simm_timer_layout);
		powerOnLayout = (RelativeLayout) findViewById(R.id.setting_simm_timer_poweron_layout);
		powerOffLayout = (RelativeLayout) findViewById(R.id.setting_simm_timer_poweroff_layout);
		acceptCallLayout = (RelativeLayout) findViewById(R.id.setting_simm_accept_call_layout);
		acceptSmsLayout = (RelativeLayout) findViewById(R.id.setting_simm_accept_sms_layout);

		notificationLayout = (RelativeLayout) findViewById(R.id.setting_simm_notification_layout);
		remarklLayout = (RelativeLayout) findViewById(R.id.setting_simm_remark_layout);
		disableLayout = (RelativeLayout) findViewById(R.id.setting_simm_disable_layout);
		subPhoneGroudLy = (RelativeLayout) findViewById(R.id.setting_simm_subphone_groud_layout);
		
		timerTxt = (TextView) findViewById(R.id.setting_simm_timer_txt);
		acceptCallTxt = (TextView) findViewById(R.id.setting_simm_accept_call_txt);
		acceptSmsTxt = (TextView) findViewById(R.id.setting_simm_accept_sms_txt);

		settinglineone = findViewById(R.id.setting_manages_settinglineone);

		
		// A long press on the number opens a one-item copy menu; returning false leaves the event
		// unconsumed.
		subPhone.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyText(subPhone.getText().toString());
				return false;
			}
		});
		
		// Every settings row is routed to this activity's onClick, which dispatches on the view
		// id.
		viceNumStateLayout.setOnClickListener(this);
		timerLayout.setOnClickListener(this);
		powerOnLayout.setOnClickListener(this);
		powerOffLayout.setOnClickListener(this);
		acceptCallLayout.setOnClickListener(this);
		acceptSmsLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		remarklLayout.setOnClickListener(this);
		disableLayout.setOnClickListener(this);
		subPhoneGroudLy.setOnClickListener(this);
		
		viceNumStateCb = (CheckBox) findViewById(R.id.setting_simm_power_state_cbox);
		timerCb = (CheckBox) findViewById(R.id.setting_simm_timer_cbox);
		acceptCallCb = (CheckBox) findViewById(R.id.setting_simm_accept_call_cbox);
		acceptSmsCb = (CheckBox) findViewById(R.id.setting_simm_accept_sms_cbox);
		notificationCb = (CheckBox) findViewById(R.id.setting_simm_notification_cbox);
		// Listeners are attached before bindView runs, so its setChecked calls go through
		// onCheckedChanged and write the values they read back into AppPrefs2.
		viceNumStateCb.setOnCheckedChangeListener(this);
		timerCb.setOnCheckedChangeListener(this);
		acceptCallCb.setOnCheckedChangeListener(this);
		acceptSmsCb.setOnCheckedChangeListener(this);
		notificationCb.setOnCheckedChangeListener(this);
	}
	
	private void copyText(final String text) {
		// The only item is at index 0, which copies the text to the system clipboard and confirms
		// it with a toast.
		AlertDialog dialog = new AlertDialog.Builder(this).
				setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(text);
							BaseToast.makeText(mContext, "已成功复制" + text + "到剪切板", Toast.LENGTH_LONG).show();
							break;

						default:
							break;
						}
					}
				}).setCancelable(true).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 
	 * <p>
	 * 能简述:绑定控件数据
	 * </p>
	 */
	private void bindView() {
		// The title shows the order label, not the alias; updateTabTitle refreshes it the same
		// way.
		mSubPhoneName.setText(OneCardUtils.getOrderLabel(mSubPhone.getOrder()));
		
		
		// Setting the number and looking up its attribution are wrapped together, so a failure in
		// either only logs a stack trace and leaves the rest of the binding running.
		try {
			subPhone.setText(mSubPhone.getSubphone());
			subPhoneAttribution.setText(AppUtils.getAttribution(CallLogQueryUtil.normalizeNumber(mSubPhone.getSubphone(), true)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Each checkbox starts from the preference stored for this order; the notification
		// preference is keyed by order and number together.
		viceNumStateCb.setChecked(AppPrefs2.isSubPhonePowerOn(mContext, mSubPhone.getOrder()));
		timerCb.setChecked(AppPrefs2.isTimerOn(mContext, mSubPhone.getOrder()));
		acceptCallCb
				.setChecked(AppPrefs2.isAcceptCallOn(mContext, mSubPhone.getOrder()));
		acceptSmsCb.setChecked(AppPrefs2.isAcceptSmsOn(mContext, mSubPhone.getOrder()));
		try {
			notificationCb.setChecked(AppPrefs2.isNotificationOn(mContext, mSubPhone.getOrder(), mSubPhone.getSubphone()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The call, SMS and timer rows are enabled by the power state alone, not by their own
		// preferences.
		acceptCallLayout.setEnabled(viceNumStateCb.isChecked());
		acceptSmsLayout.setEnabled(viceNumStateCb.isChecked());
		timerLayout.setEnabled(viceNumStateCb.isChecked());
		if (viceNumStateCb.isChecked()) {
			powerStateTV.setText("已开机");
		} else {
			powerStateTV.setText("己关机");
		}

		if (viceNumStateCb.isChecked()) {
			timerTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content));
			acceptCallTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content));
			acceptSmsTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content));
		} else {
			timerTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content2));
			acceptCallTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content2));
			acceptSmsTxt.setTextColor(getResources().getColor(
					R.color.contact_detail_content2));
		}

		// The time rows and their divider are shown only while the timer is on, the same rule
		// onCheckedChanged applies to later changes.
		if (!timerCb.isChecked()) {
			powerOnLayout.setVisibility(View.GONE);
			powerOffLayout.setVisibility(View.GONE);
			settinglineone.setVisibility(View.GONE);
		} else {
			powerOnLayout.setVisibility(View.VISIBLE);
			powerOffLayout.setVisibility(View.VISIBLE);
			settinglineone.setVisibility(View.VISIBLE);
		}

		setTimeText();
	}

	/**
	 * 
	 * <p>
	 * 能简述:初始化ActionBar
	 * </p>
	 */
	private void initActionBar() {
		// The back icon is given this activity as its listener, and onClick handles the back area
		// id by calling onBackPressed.
		mActionBar = getIcloudActionBar();
		mActionBar.setNavigationMode(2);
		mActionBar.setDisplayAsUpTitle("副号设置");
		mActionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		mActionBar.setDisplayAsUpTitleBtn("", null);
	}

	/**
	 * 
	 * <p>
	 * 能简述:点击操作
	 * </p>
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:// 返回
			this.onBackPressed();
			break;
		// Asks for confirmation with the order label and number, both trimmed; only the positive
		// button starts the cancel on Main.executor, whose result comes back as what 0.
		case R.id.setting_simm_disable_layout:// 取消副号
			HintsDialog dialog = null;
			try {
				dialog = new HintsDialog(mContext, "取消副号", "取消副号" + OneCardUtils.getOrderLabel(mSubPhone.getOrder()).trim() + "(" + mSubPhone.getSubphone().trim() + ")后,该号码将无法恢复，确定取消吗？");
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String phoneNumber) {
					showProgessDialog(mContext, "操作中，请稍候");
					Main.executor.execute(new Runnable() {
						
						@Override
						public void run() {
							boolean back = CancelOtherNumController.cancel(
									mSubPhone.getSubphone());
								Message msg = Message.obtain();
								msg.what = 0;
								msg.obj = back;
								mHandler.sendMessage(msg);
						}
					});
				}
			}, R.string.simm_disable, R.string.simm_cancel);
			dialog.show();
			break;
		// The checkbox is toggled first so that it shows the requested state; a checked box sends
		// "0" and an unchecked one "1", and success reloads the number list from the network
		// before the result is posted as what 3.
		case R.id.setting_simm_accept_call_layout:// 接打电话

			acceptCallCb.toggle();
			// Assigned once on each branch, so it is effectively final and can be captured by the
			// Runnable below.
			String voiceSatues;
			if (acceptCallCb.isChecked()) {
				EventTracker.onEvent(mContext, "managesimm_accept_call_on");
			}
			showProgessDialog(mContext, "加载中...");
			if (acceptCallCb.isChecked()) {
				voiceSatues = "0";

			} else {
				voiceSatues = "1";

			}
			Main.executor.execute(new Runnable() {

				@Override
				public void run() {
					boolean back = OtherNumVioceOnOrOffController.onOrOff(
							mSubPhone.getSubphone(), voiceSatues);
					if (back) {
						SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
					}
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = back;
					mHandler.sendMessage(msg);
				}
			});

			break;
		// Same flow as calls: "0" for on, "1" for off, a network reload on success, and the result
		// posted as what 4.
		case R.id.setting_simm_accept_sms_layout:// 接收短信
			acceptSmsCb.toggle();
			String smsSatues;
			if (acceptSmsCb.isChecked()) {
				EventTracker.onEvent(mContext, "managesimm_accept_sms_on");
			}
			showProgessDialog(mContext, "加载中...");
			if (acceptSmsCb.isChecked()) {
				smsSatues = "0";
			} else {
				smsSatues = "1";

			}
			Main.executor.execute(new Runnable() {

				@Override
				public void run() {
					boolean back = OtherNumSmsOnOrOffController.onOrOff(
							mSubPhone.getSubphone(), smsSatues);
					if (back) {
						SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
					}
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = back;
					mHandler.sendMessage(msg);
				}
			});
			break;
		// Handled locally with no server call; the toggle stores the preference through
		// onCheckedChanged, and the numeric order is used as the notification id for both opening
		// and cancelling.
		case R.id.setting_simm_notification_layout:// 通知栏设置
			notificationCb.toggle();
			if (notificationCb.isChecked()) {
				EventTracker.onEvent(mContext, "managesimm_notification_on");
				ManageSIMMNotificationUtils.getInstance(mContext).OpenOrCloseNotificationBar(Integer.parseInt(mSubPhone.getOrder()),
						 OneCardUtils.getOrderLabel(mSubPhone.getOrder()),
						 mSubPhone.getSubphone());
			} else {
				ManageSIMMNotificationUtils.getInstance(mContext).cancel(Integer.parseInt(mSubPhone.getOrder()));
			}

			break;
		// The prior state goes into isCheck before the toggle; the code sent is "1" when the box
		// is now checked and "0" otherwise, and the number list is reloaded whatever the result.
		case R.id.setting_simm_power_state_layout:// 开关机设置
			showProgessDialog(mContext, "加载中...");
			isCheck = viceNumStateCb.isChecked();
			if (isCheck) {
				EventTracker.onEvent(mContext, "managesimm_subphone_poweroff");
			}
			viceNumStateCb.toggle();
			String satues = viceNumStateCb.isChecked() ? "1" : "0";
			Main.executor.execute(new Runnable() {

				@Override
				public void run() {
					boolean back = OtherNumOnOrOffController.onOrOff(
							mSubPhone.getSubphone(), satues);
					SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = back;
					mHandler.sendMessage(msg);
				}
			});

			break;
		// The name dialog receives this activity as its listener, so a saved name comes back
		// through updateTabTitle.
		case R.id.setting_simm_remark_layout:// 备注
			DeputyNumberNotesDialog1 deputyNumberNotesDialog = new DeputyNumberNotesDialog1(
					mContext, "副号名字", mSubPhone.getSubphone(),
					 OneCardUtils.getOrderLabel(mSubPhone.getOrder()),  mSubPhone.getOrder());
			deputyNumberNotesDialog.setCanceledOnTouchOutside(true);
			deputyNumberNotesDialog.setCancelable(true);
			deputyNumberNotesDialog.show();
			deputyNumberNotesDialog.showPositiveBtn();
			deputyNumberNotesDialog.setOnUpdateTabTitleListener(this);
			break;
		// The toggle fires onCheckedChanged first, which stores the timer preference, so
		// getPendingIntent reads the new state into the alarm intents; stored times are reused,
		// with 7:00 and 22:00 as defaults.
		case R.id.setting_simm_timer_layout:// 定时开关机

			timerCb.toggle();
			if (timerCb.isChecked()) {
				EventTracker.onEvent(mContext, "managesimm_timer_on");
				long powerOn = AppPrefs2.getPowerOnTime(mContext, mSubPhone.getOrder());
				int alarmHour = 7;
				int alarmMin = 0;
				if (powerOn != -1) {
					alarmHour = getHour(powerOn);
					alarmMin = getMinute(powerOn);
				}
				Calendar calendarOn = calculateAlarm(alarmHour, alarmMin);
				setAlarmStartTime(calendarOn.getTimeInMillis());


				long powerOff = AppPrefs2.getPowerOffTime(mContext,
						mSubPhone.getOrder());
				int alarmHourOff = 22;
				int alarmMinOff = 0;
				if (powerOff != -1) {
					alarmHourOff = getHour(powerOff);
					alarmMinOff = getMinute(powerOff);
				}
				Calendar calendarOff = calculateAlarm(alarmHourOff,
						alarmMinOff);
				setAlarmEndTime(calendarOff.getTimeInMillis());
			} else {
				// Turning the timer off removes both scheduled broadcasts for this number.
				cancelAlarm();
			}
			break;
		case R.id.setting_simm_timer_poweroff_layout:// 定时关机

			// The picker opens on the next occurrence of the stored power-off time, or of 22:00,
			// and reports back to the power-off listener.
			long powerOffTime = AppPrefs2.getPowerOffTime(mContext,
					mSubPhone.getOrder());
			if (powerOffTime != -1) {
				int alarmHour = getHour(powerOffTime);
				int alarmMin = getMinute(powerOffTime);
				TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
						mContext, calculateAlarm(alarmHour, alarmMin)
								.getTimeInMillis(), true);
				pickerDialog
						.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner1);
				pickerDialog.getTitleTV().setText("关机时间");
				pickerDialog.show();
			} else {
				TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
						mContext, calculateAlarm(22, 0).getTimeInMillis(), true);
				pickerDialog
						.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner1);
				pickerDialog.getTitleTV().setText("关机时间");
				pickerDialog.show();
			}

			break;
		case R.id.setting_simm_timer_poweron_layout:// 定时开机
			// The picker opens on the next occurrence of the stored power-on time, or of 7:00, and
			// reports back to the power-on listener.
			long powerOnTime = AppPrefs2.getPowerOnTime(mContext, mSubPhone.getOrder());
			if (powerOnTime != -1) {
				int alarmHour = getHour(powerOnTime);
				int alarmMin = getMinute(powerOnTime);
				TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
						mContext, calculateAlarm(alarmHour, alarmMin)
								.getTimeInMillis(), true);
				pickerDialog
						.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
				pickerDialog.getTitleTV().setText("开机时间");
				pickerDialog.show();
			} else {
				TimingSmsPickerDialog pickerDialog = new TimingSmsPickerDialog(
						mContext, calculateAlarm(7, 0).getTimeInMillis(), true);
				pickerDialog
						.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
				pickerDialog.getTitleTV().setText("开机时间");
				pickerDialog.show();
			}
			break;
		case R.id.setting_simm_subphone_groud_layout: //副号分组
			showCreateGroupDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Item 0 proposes the order label made unique as a new group name in an input dialog; item 1
	 * opens GroupSelectionActivity with request code 112, whose answer arrives in
	 * onActivityResult.
	 */
	private void showCreateGroupDialog() {
		final String[] items = {"创建分组", "选择已有分组"};
		ContextAdapter adapter = new ContextAdapter(mContext, items);
		adapter.setNoIcon(true);
		ListDialog dialog = new ListDialog(mContext, adapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						switch (position)
						{
						case 0:
							EventTracker.onEvent(mContext, "managesimm_group_define");
							String subName = OneCardUtils.getOrderLabel(mSubPhone.getOrder());
							String subPhone = mSubPhone.getSubphone();
							subName = OneCardUtils.makeUniqueGroupName(subName);
							showCreateGroupDialog(subName, subPhone);
							break;
						case 1:
							EventTracker.onEvent(mContext, "managesimm_group_define");
							Intent intent2 = new Intent(mContext, GroupSelectionActivity.class);
							intent2.putExtra("isMoreCard", true);
							startActivityForResult(intent2,112);
							break;
						}
					}
				}, "副号分组");
		dialog.showNegativeBtn();
		dialog.setSingleBtnHighlight(false);
		dialog.show();
	}

	/**
	 * Only a successful cancel restarts loading of the number list; false leaves the cache alone.
	 */
	private void updateUseInfo(boolean status) {
		if (status) {
			SubPhonesCache.getInstance().startLoadingSubPhones(null);
		}
	}

	/**
	 * Only request 112 with RESULT_OK is handled, and only the first id in the "GROUP_IDS_KEY"
	 * list is stored for this number, so that list must not be empty; the group row's visibility
	 * is then rechecked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 112)
		{
			if (resultCode != RESULT_OK) {
				return;
			}
			BaseToast.makeText(mContext, "已成功选择分组", Toast.LENGTH_LONG).show();
			ArrayList<Integer> groupJids = data.getIntegerArrayListExtra("GROUP_IDS_KEY");
			String phone = mSubPhone.getSubphone();
			AppPrefs2.setSubPhoneGroupId(mContext, phone, groupJids.get(0));
			isDisplayCreate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The managersim action is turned into a what 2 message carrying true, so the power section
	 * refreshes from the stored preference as if the server had accepted the change.
	 */
	private BroadcastReceiver manageSimmmSmsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils2.debug("su", "manageSimmmSmsReceiver---action--->>" + action);
			if (action.equals("android.com.chinamoblie.im.managersim")) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = true;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * The receiver is registered on each resume, and the group row is rechecked because groups can
	 * change on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.com.chinamoblie.im.managersim");
		registerReceiver(manageSimmmSmsReceiver, filter);
		isDisplayCreate();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The receiver registered in onResume is unregistered here through AutoSyncNotifier's helper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AutoSyncNotifier.unregisterReceiver(mContext, manageSimmmSmsReceiver);
	}

	/**
	 * Runs both for taps and for programmatic setChecked or toggle calls, so every checkbox change
	 * is written to AppPrefs2; the power checkbox has no case, and its preference is not written
	 * here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.setting_simm_accept_call_cbox:// 接打电话
			AppPrefs2.setAcceptCallOn(mContext, isChecked,
					mSubPhone.getOrder());
			break;
		case R.id.setting_simm_accept_sms_cbox:// 接收短信
			AppPrefs2.setAcceptSmsOn(mContext, isChecked, mSubPhone.getOrder());
			break;
		case R.id.setting_simm_notification_cbox:// 通知栏
			AppPrefs2.setNotificationOn(mContext, isChecked, mSubPhone.getOrder(), mSubPhone.getSubphone());
			break;
		case R.id.setting_simm_timer_cbox:// 定时开关机
			AppPrefs2.setTimerOn(mContext, isChecked, mSubPhone.getOrder());
			if (!isChecked) {
				powerOnLayout.setVisibility(View.GONE);
				powerOffLayout.setVisibility(View.GONE);
				settinglineone.setVisibility(View.GONE);
			} else {
				powerOnLayout.setVisibility(View.VISIBLE);
				powerOffLayout.setVisibility(View.VISIBLE);
				settinglineone.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Shows the stored power on and off times, or 7:00 and 22:00 when nothing is stored; a stored
	 * power-off time at 23:05 shows as "23:05".
	 */
	private void setTimeText() {
		long powerOn = AppPrefs2.getPowerOnTime(mContext, mSubPhone.getOrder());// 获取该副号对应开机时间
		int alarmHour = 7;
		int alarmMin = 0;
		if (powerOn != -1) {
			alarmHour = getHour(powerOn);
			alarmMin = getMinute(powerOn);
		}
		mDivision = getDivision(alarmMin);
		poweronTV.setText(alarmHour + mDivision + alarmMin);

		long powerOff = AppPrefs2.getPowerOffTime(mContext, mSubPhone.getOrder());
		int alarmHourOff = 22;
		int alarmMinOff = 0;
		if (powerOff != -1) {
			alarmHourOff = getHour(powerOff);
			alarmMinOff = getMinute(powerOff);
		}
		mDivision = getDivision(alarmMinOff);
		poweroffTV.setText(alarmHourOff + mDivision + alarmMinOff);

	}

	/**
	 * 
	 * <p> 能简述:启动定时开机的Alarm
	 * @param startTime
	 */
	private void setAlarmStartTime(long startTime){

		LogUtils2.info("su", "startTime-------->>" + startTime);

		// The intent carries "requeststaus" "1" for power on, along with the number, order and a
		// snapshot of the timer and power preferences.
		final AlarmManager amOn = getAlarmManager();//定义AlarmManager
		final Intent mediaService = getPendingIntent();//定义任务，以便AlarmManager交给其他程序执行
		mediaService.putExtra("requeststaus", "1");

		// The request code is the id with "1" appended, so id 12 gives 121 for power on, against
		// 120 for power off; a stored id long enough to pass int range makes parseInt throw.
		int timerOnIdOn = Integer.parseInt(mSubPhone.getId() + "1");
		LogUtils2.warn("su", "当前副号id----->>" + timerOnIdOn);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
		// and setting an alarm with a matching PendingIntent replaces the earlier alarm, so
		// changing the time reschedules rather than adds.
		PendingIntent pendIntentOn = PendingIntent.getBroadcast(mContext,
				timerOnIdOn, mediaService, PendingIntent.FLAG_UPDATE_CURRENT);

		// From API 19, set() may be delayed and batched, so setExact is used there to fire at the
		// chosen minute.
		if (AppUtils.getSdkVersion() >= 19) {
			amOn.setExact(AlarmManager.RTC_WAKEUP, startTime, pendIntentOn);// 实现精确的闹钟任务开，开机时间
		} else {
			amOn.set(AlarmManager.RTC_WAKEUP, startTime, pendIntentOn);
		}
	}

	/**
	 * 
	 * <p> 能简述:启动定时关机的Alarm
	 * @param endTime
	 */
	private void setAlarmEndTime(long endTime){

		LogUtils2.info("su", "endTime-------->>" + endTime);
		final AlarmManager amOff = getAlarmManager();
		final Intent mediaServiceOff =  getPendingIntent();// 关闭开机副号服务
		mediaServiceOff.putExtra("requeststaus", "0");

		// The id with "0" appended separates power-off from power-on, so both alarms can be
		// pending for one number.
		int timerOffIdOn = Integer.parseInt(mSubPhone.getId() + "0");
		LogUtils2.warn("su", "当前副号id----->>" + timerOffIdOn);
		PendingIntent pendIntentOff = PendingIntent.getBroadcast(mContext,
				timerOffIdOn, mediaServiceOff,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (AppUtils.getSdkVersion() >= 19) {
			amOff.setExact(AlarmManager.RTC_WAKEUP, endTime, pendIntentOff);// 实现精确的闹钟任务关，关机时间
		} else {
			amOff.set(AlarmManager.RTC_WAKEUP, endTime, pendIntentOff);
		}
	}

	/**
	 * <p>
	 * 能简述:计算下次执行闹钟活动的时间(时间)
	 * </p>
	 * @param hour
	 * @param minute
	 * @return
	 */
	private Calendar calculateAlarm(int hour, int minute) {
		// Works in the device's default time zone from the current time, and keeps today when the
		// wanted time is still ahead.
		Calendar calSet = Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());

		long longHour = hour;
		long longMinute = minute;
		long nowHour = calSet.get(Calendar.HOUR_OF_DAY);
		long nowMinute = calSet.get(Calendar.MINUTE);

		// A time equal to the current minute counts as passed; at 8:30, asking for 7:00 or 8:30
		// gives tomorrow, and 22:00 gives today.
		if (longHour < nowHour || longHour == nowHour && longMinute <= nowMinute) {// 设定时间已过，推迟到第二天
			calSet.add(Calendar.DAY_OF_YEAR, 1);
		}

		// 设置具体时间
		calSet.set(Calendar.HOUR_OF_DAY, hour);
		calSet.set(Calendar.MINUTE, minute);
		calSet.set(Calendar.SECOND, 0);
		calSet.set(Calendar.MILLISECOND, 0);
		return calSet;
	}

	/**
	 * <p>
	 * 能简述:得到小时
	 * </p>
	 * @param timeStamp
	 * @return
	 */
	private int getHour(long timeStamp) {
		// 时间戳转换成时间
		Calendar ca = Calendar.getInstance();
		// Read in the default time zone, matching how calculateAlarm built the stored timestamps.
		ca.setTimeInMillis(timeStamp);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		return hour;

	}

	/**
	 * <p>
	 * 能简述:得到分钟
	 * </p>
	 * @param timeStamp
	 * @return
	 */
	private int getMinute(long timeStamp) {
		// 时间戳转换成时间
		Calendar ca = Calendar.getInstance();
		// Same default-time-zone reading as getHour, so a stored timestamp splits back into the
		// hour and minute that were chosen.
		ca.setTimeInMillis(timeStamp);
		int minute = ca.get(Calendar.MINUTE);

		return minute;

	}

	/**
	 * 
	 * <p> 能简述:取消定时开关机的Alarm
	 */
	private void cancelAlarm() {

		// PendingIntent matching ignores extras, so this one intent matches both the power-on and
		// power-off PendingIntents, whatever "requeststaus" holds.
		final Intent mediaService =  getPendingIntent();
		mediaService.putExtra("requeststaus", "0");
		// Both alarms are cancelled under the request codes they were set with: the sub-number id
		// with "1" (power on) and with "0" (power off).
		final AlarmManager am = getAlarmManager();
		for (String suffix : new String[] {"1", "0"}) {
			PendingIntent pendIntent = PendingIntent.getBroadcast(mContext,
					Integer.parseInt(mSubPhone.getId() + suffix), mediaService, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pendIntent);
		}
	}

	/**
	 * 
	 * <p> 能简述:获取定时开关机广播的Intent
	 * @return
	 */
	private Intent getPendingIntent(){
		// Returns the broadcast Intent that the alarm methods wrap; the timer and power
		// preferences are copied in when the alarm is set, so later changes reach the receiver
		// only if the alarm is set again.
		final Intent mediaService = new Intent(mContext, TimingOnOffReceiver.class);
		mediaService.setAction("android.alarm.action.timingonoroff");
		mediaService.putExtra("subPhone", mSubPhone.getSubphone());
		boolean timerCheck = AppPrefs2.isTimerOn(mContext, mSubPhone.getOrder());
		mediaService.putExtra("timerState", timerCheck);
		boolean deputyState = AppPrefs2.isSubPhonePowerOn(mContext, mSubPhone.getOrder());
		mediaService.putExtra("deputyState", deputyState);
		mediaService.putExtra("order",  mSubPhone.getOrder());
		return mediaService;
	}
	
	/**
	 * 
	 * <p> 能简述:获取AlarmManager实例
	 * @return
	 */
	private AlarmManager getAlarmManager(){
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 快捷创建分组
	 * 
	 * @param groupdialogCreate
	 */
	public void showCreateGroupDialog(String groupdialogCreate, final String telePhone) {
		// The input is limited to between 1 and 50 characters; an empty word returns silently and
		// a blank one shows a toast. A name whose unique form already exists stops with a tip,
		// otherwise the group is created, its id stored for this number, the group row rechecked
		// and the group's contact list opened.
		InputDialog dialog = new InputDialog(mContext, "新建分组", groupdialogCreate);
		dialog.setLimitedSize(true, 1, 50);
		dialog.setEditContent(groupdialogCreate);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setButton(new BaseDialog.ButtonListener()
		{
			@Override
			public void OnPositiveButtonClickListener(String word)
			{
				if (TextUtils.isEmpty(word)) {
					return;
				}
				if (word.trim().length() == 0) {
					showToastTips("请输入分组名称");
					return;
				}

				String name;
				name = word;
				if (isExistGroupAndShowTips(OneCardUtils.makeUniqueGroupName(name))) {
					return;
				}

				// The trimmed name is made unique before creating, and the returned id is what
				// links the group to the number.
				int groupJid = GroupManager.getInstance().createGroup(OneCardUtils.makeUniqueGroupName(name.trim()));
				AppPrefs2.setSubPhoneGroupId(mContext, telePhone, groupJid);
				// 显示分组按钮
				isDisplayCreate();

				// 跳转
				jumpGroup(groupJid, mSubPhone.getOrder());

			}
		});
		dialog.show();
	}
	
	/**
	 * Opens the contact list of group jid, passing the number's order as the card mode.
	 */
	private void jumpGroup(int jid, String position) {
		Intent intent = ContactListActivity.newIntent(mContext, jid);
		intent.putExtra("INTENT_CARD_MODE", position);
		startActivity(intent);
	}
	
	private void showToastTips(String tips)
	{
		BaseToast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 判断分组是否存在
	 * 
	 * @param name
	 * @return
	 */
	private boolean isExistGroupAndShowTips(String name)
	{
		// isExistGroup returns -1 when no group has that name; any other value means it exists.
		boolean isExit = ContactAccessor.getInstance().isExistGroup(name) == -1 ? false
				: true;
		if (isExit)
		{
			showToastTips("分组存在");
		}
		return isExit;
	}
	
	/**
	 * Safe to call before initVar finishes, since it returns when no number is set. The group row
	 * is hidden only when the stored group id is above 0 and still present in the group index; a
	 * stored 0, or a deleted group, shows it again.
	 */
	private void isDisplayCreate() {
		if (mSubPhone == null) {
			return;
		}
		// 副号对应的分组JID
		String cardPhone = mSubPhone.getSubphone();
		int cardGroupJid = AppPrefs2.getSubPhoneGroupId(mContext, cardPhone);
		ContactGroupIndex allGroups = GroupManager.getInstance().getGroupIndex();
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(cardGroupJid);
		ContactGroupIndex index = allGroups.filterByIds(groupIds);
		if (cardGroupJid > 0 && index != null && !index.isEmpty()) {
			subPhoneGroudLy.setVisibility(View.GONE);
		}else{
			subPhoneGroudLy.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same test as isDisplayCreate but looks up a single group by id; it runs on the executor
	 * thread from createGroup.
	 */
	private boolean isGroupExit(SubPhone suPhone) {
		LogUtils2.info("su", "suPhone.getAlias()----->>" + suPhone.getAlias());
		//是否已有分组
		boolean isGroupExit = false;
		String cardPhone = suPhone.getSubphone();
		int cardGroupJid = AppPrefs2.getSubPhoneGroupId(mContext, cardPhone);
		
		ContactGroupIndex index = GroupManager.getInstance().getGroupIndex();
		
		ContactGroup group = index.getGroupById(cardGroupJid);
		if (cardGroupJid > 0 && group != null) {
			isGroupExit = true;
			
		} else {
			isGroupExit = false;
		}
		LogUtils2.info("su", "isGroupExit---->>" + isGroupExit);
		return isGroupExit;
	}

	/**
	 * Called by the name dialog after a save; the number is reloaded from OneCardDao by its phone
	 * number, and the title is rebuilt from its order label.
	 */
	@Override
	public void updateTabTitle(String cardName) {
		mOneCardDao = new OneCardDao(getApplicationContext()); 
		mSubPhone = mOneCardDao.queryData(mSubPhone.getSubphone());
		mSubPhoneName.setText(OneCardUtils.getOrderLabel(mSubPhone.getOrder()));
	}
	
	private class MPullToRefreshListener implements PullToRefreshLayout.OnRefreshListener
	{

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// With a network, the single-number query runs on Main.executor and posts what 6 with
			// the result map, or what 7 when the map is null.
			if (AppUtils.isNetworkAvailable(mContext)) {
				Main.executor.execute(new Runnable() {

					@Override
					public void run() {

						Map<String, Object> resultParamMap = OneSubphoneQueryController
								.QuerySubphone(mSubPhone.getSubphone());
						if (resultParamMap != null) {
							Message message = Message.obtain();
							message.what = 6;
							message.obj = resultParamMap;
							mHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 7;
							mHandler.sendMessage(message);
						}
					}
				});
			} else {
				if (pullToRefreshView != null) {
					// Without a network the refresh is closed at once with status 1, and a toast
					// explains why.
					pullToRefreshView.refreshFinish(1);
				}
				BaseToast.makeText(mContext, "网络不给力,请检查网络设置", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	 * Pads single-digit minutes: 5 gives ":0", so the label reads "7:05"; 30 gives ":", so the
	 * label reads "7:30".
	 */
	private String getDivision(int alarmMin) {
		if (alarmMin < 10) {
			return ":0";
		} else {
			return ":";
		}
	}

}
