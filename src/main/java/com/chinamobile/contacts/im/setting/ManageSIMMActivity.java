/*
 * Drives a screen for managing the secondary numbers stored by OneCardDao, with one ViewPager page
 * per number and tabs above it for one to three numbers. onCreate builds the action bar and finds
 * the header views, then initPages either inflates a page per number and selects a starting page,
 * or hands off to BusinessIntroductionActivity when no number is stored. Selecting a page rebinds
 * the shared view fields to that page's layout and fills them from SubPhoneConfig, so every click
 * and check handler acts on the number at currentPage. Power, call and SMS changes run as
 * runnables on Main.executor, the timer schedules AlarmManager broadcasts, and group choices come
 * back through onActivityResult.
 */
package com.chinamobile.contacts.im.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.SubPhoneConfig;
import com.chinamobile.contacts.im.contacts.ContactListActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.view.timePickerView.TimingSmsPickerDialog;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.receiver.AlarmReceiver;
import com.chinamobile.contacts.im.service.ServiceUtils;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.NumberNameUtils;
import com.chinamobile.contacts.im.utils.PhoneNumberUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.im.pullableview.PullToRefreshLayout;
import com.chinamobile.im.pullableview.PullableScrollView;
import com.umeng.analytics.AspMobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own listener for page changes, clicks and check changes, so those handlers
 * dispatch on view id. As a SubPhoneListener it is registered with RemarkDialog and reloads the
 * numbers when onSubPhonesChanged is called.
 */
public class ManageSIMMActivity extends ICloudActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SubPhoneListener {
	private ImageView cursorImage1, cursorImage2, cursorImage3;
	private IcloudActionBar actionBar;
	ViewPager viewPager;
	List<View> pageViews;
	SubPhonePagerAdapter pagerAdapter;

	/**
	 * Holds the power box state from just before a power-row click toggles it; being static, it is
	 * shared by every instance of this activity.
	 */
	private static boolean powerOn = false;
	private RelativeLayout tabContainer;
	private ImageButton addSubPhoneButton;
	private LinearLayout tabLayout, tabLayout1, tabLayout2, tabLayout3;
	private TextView subPhoneTab1, subPhoneTab2, subPhoneTab3;
	private int lastPage = 0;
	/**
	 * Index into both subPhones and pageViews for the page on screen; handlers read the number at
	 * this index, so it must be set before bindPageViews and updateCurrentPage run.
	 */
	int currentPage = 0;
	private int pendingTab = 0;
	Context context;

	Handler handler = new ManageSimmHandler(this);

	/**
	 * These view fields belong to no single page: bindPageViews reassigns them to the views of the
	 * selected page each time, so they point into the page at currentPage.
	 */
	TextView subPhoneText;
	private TextView attributionText;
	TextView powerStateText;
	TextView powerOnTimeText;
	TextView powerOffTimeText;
	private RelativeLayout powerStateLayout;
	RelativeLayout timerLayout;
	RelativeLayout timerPowerOnLayout;
	RelativeLayout timerPowerOffLayout;
	RelativeLayout acceptCallLayout;
	RelativeLayout acceptSmsLayout;
	private RelativeLayout notificationLayout;
	private RelativeLayout remarkLayout;
	private RelativeLayout disableLayout;
	private RelativeLayout subPhoneGroupLayout;
	CheckBox powerStateCheck;
	CheckBox timerCheck;
	CheckBox acceptCallCheck;
	CheckBox acceptSmsCheck;
	private CheckBox notificationCheck;
	TextView timerText;
	TextView acceptCallText;
	TextView acceptSmsText;
	private View settingLine;
	/**
	 * Secondary numbers in tab and page order; updateSubPhone and onSubPhonesChanged refill this
	 * list in place with clear and addAll rather than replacing it.
	 */
	List<SubPhone> subPhones;
	List<OtherNumBean> otherNumbers;
	OneCardDao oneCardDao;

	/**
	 * Scratch value that updateTimeText reuses for both the on and the off time text.
	 */
	String timeSeparator;
	private TextView stateText;
	private LinearLayout manageStateLayout;
	private RelativeLayout attributionLayout;
	private TextView pullHintText;

	private PullableScrollView scrollLayout;

	PullToRefreshLayout refreshLayout;

	/**
	 * Receive the time picked in the power-on and power-off picker dialogs opened from onClick.
	 */
	TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner powerOnTimeListener = new PowerOnTimeSettedListener(this);

	TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner powerOffTimeListener = new PowerOffTimeSettedListener(this);

	/**
	 * Shows a single-button notice that the disable request went out; cancel and outside touch are
	 * turned off, so the dialog closes only through its button, handled by
	 * DisableHintButtonListener.
	 */
	final void showDisableSubmittedDialog() {
		HintsDialog dialog = new HintsDialog(context, HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示",
				"副号停用申请已提交成功啦！请您注意查收短信，并且回复短信确认停用情况哦~");
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setButton(new DisableHintButtonListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_manage_simm_tab);
		// context is set before findViews and initPages because the later inflations, dialogs and
		// SubPhoneConfig calls all go through it.
		context = this;
		initActionBar();
		findViews();

		// initPages needs the header views from findViews, since updateTabs changes their
		// visibility and text.
		initPages();
	}

	/**
	 * Reads the stored numbers on the calling thread, starts the background load, then inflates
	 * one fresh page per number; a null or empty result opens BusinessIntroductionActivity and
	 * finishes this screen.
	 */
	private void initPages() {
		pageViews = new ArrayList<View>();
		oneCardDao = new OneCardDao(getApplicationContext());
		subPhones = oneCardDao.getAll();

		if (subPhones != null && subPhones.size() > 0) {
			loadSimmData();
			for (int i = 0; i < subPhones.size(); i++) {
				// Each page is a separate inflation of the same layout, so view ids repeat across
				// pages and must be looked up under that page's own root.
				pageViews.add(i, View.inflate(context, R.layout.setting_manage_simm, null));
			}
			updateTabs();
			// initViewPager selects a page, which binds and fills its views; it has to follow the
			// inflation loop and updateTabs.
			initViewPager();
		} else {
			startActivity(new Intent(this, BusinessIntroductionActivity.class));
			finish();
		}
	}

	private void loadSimmData() {
		// LoadSimmDataRunnable runs on the shared Main.executor, off the main thread.
		Main.executor.execute(new LoadSimmDataRunnable(this));
	}

	/**
	 * Looks up the fixed header views once; the add button and the three tab layouts all send
	 * their clicks to onClick.
	 */
	private void findViews() {
		addSubPhoneButton = (ImageButton) findViewById(R.id.addSubPhoneBtn);
		tabContainer = (RelativeLayout) findViewById(R.id.tabContain);
		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		tabLayout1 = (LinearLayout) findViewById(R.id.tab_layout1);
		tabLayout2 = (LinearLayout) findViewById(R.id.tab_layout2);
		tabLayout3 = (LinearLayout) findViewById(R.id.tab_layout3);
		addSubPhoneButton.setOnClickListener(this);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		subPhoneTab1 = (TextView) findViewById(R.id.tv_subphone);
		subPhoneTab2 = (TextView) findViewById(R.id.tv_subphone1);
		subPhoneTab3 = (TextView) findViewById(R.id.tv_subphone2);
		cursorImage1 = (ImageView) findViewById(R.id.cursor1);
		cursorImage2 = (ImageView) findViewById(R.id.cursor2);
		cursorImage3 = (ImageView) findViewById(R.id.cursor3);
	}

	/**
	 * Points every per-page field at the views inside pageViews[currentPage] and wires their
	 * listeners. When currentPage is past the inflated pages the method does nothing, and the
	 * fields keep pointing at the previously bound page.
	 */
	private void bindPageViews() {
		if (pageViews.size() > 0 && pageViews.size() > currentPage) {
			refreshLayout = (PullToRefreshLayout) pageViews.get(currentPage).findViewById(R.id.simm_refresh_root);
			refreshLayout.setOnRefreshListener(new SimmRefreshListener(this));
			// Only pull-down refresh is used on a page; SimmRefreshListener receives it.
			refreshLayout.setEnablePullUp(false);

			scrollLayout = (PullableScrollView) pageViews.get(currentPage).findViewById(R.id.simm_sv_layout);
			manageStateLayout = (LinearLayout) pageViews.get(currentPage).findViewById(R.id.manageStateLay);
			attributionLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.attrubitionReLay);
			stateText = (TextView) pageViews.get(currentPage).findViewById(R.id.subphone_state);
			pullHintText = (TextView) pageViews.get(currentPage).findViewById(R.id.pullHint);
			subPhoneText = (TextView) pageViews.get(currentPage).findViewById(R.id.subPhone);
			attributionText = (TextView) pageViews.get(currentPage).findViewById(R.id.subphone_attribution);
			powerStateText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_power_state_tv);
			powerOnTimeText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_poweron_tv);
			powerOffTimeText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_poweroff_tv);
			powerStateLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_power_state_layout);
			timerLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_layout);
			timerPowerOnLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_poweron_layout);
			timerPowerOffLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_poweroff_layout);
			acceptCallLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_call_layout);
			acceptSmsLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_sms_layout);
			notificationLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_notification_layout);
			remarkLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_remark_layout);
			disableLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_disable_layout);
			subPhoneGroupLayout = (RelativeLayout) pageViews.get(currentPage).findViewById(R.id.setting_simm_subphone_groud_layout);

			timerText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_txt);
			acceptCallText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_call_txt);
			acceptSmsText = (TextView) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_sms_txt);
			settingLine = pageViews.get(currentPage).findViewById(R.id.setting_manages_settinglineone);
			// A long press on the number text is handled by SubPhoneLongClickListener.
			subPhoneText.setOnLongClickListener(new SubPhoneLongClickListener(this));

			powerStateLayout.setOnClickListener(this);
			timerLayout.setOnClickListener(this);
			timerPowerOnLayout.setOnClickListener(this);
			timerPowerOffLayout.setOnClickListener(this);
			acceptCallLayout.setOnClickListener(this);
			acceptSmsLayout.setOnClickListener(this);
			notificationLayout.setOnClickListener(this);
			remarkLayout.setOnClickListener(this);
			disableLayout.setOnClickListener(this);
			subPhoneGroupLayout.setOnClickListener(this);

			powerStateCheck = (CheckBox) pageViews.get(currentPage).findViewById(R.id.setting_simm_power_state_cbox);
			timerCheck = (CheckBox) pageViews.get(currentPage).findViewById(R.id.setting_simm_timer_cbox);
			acceptCallCheck = (CheckBox) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_call_cbox);
			acceptSmsCheck = (CheckBox) pageViews.get(currentPage).findViewById(R.id.setting_simm_accept_sms_cbox);
			notificationCheck = (CheckBox) pageViews.get(currentPage).findViewById(R.id.setting_simm_notification_cbox);
			// Because these listeners are live before updateCurrentPage calls setChecked, any box
			// whose state changes there fires onCheckedChanged, which writes the value just read
			// back to SubPhoneConfig.
			powerStateCheck.setOnCheckedChangeListener(this);
			timerCheck.setOnCheckedChangeListener(this);
			acceptCallCheck.setOnCheckedChangeListener(this);
			acceptSmsCheck.setOnCheckedChangeListener(this);
			notificationCheck.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Shows a one-item menu whose selection goes to CopyItemClickListener with the given number;
	 * back or a touch outside dismisses it.
	 */
	private void showCopyDialog(final String subPhone) {
		String[] items = { "复制" };
		android.app.AlertDialog contextMenuDialog = new AlertDialog.Builder(this).setItems(items, new CopyItemClickListener(this, subPhone))
				.setCancelable(true).create();

		contextMenuDialog.setCanceledOnTouchOutside(true);
		contextMenuDialog.show();
	}

	/**
	 * Fills the bound page from the number at currentPage: status layout, number, location text,
	 * the five boxes from SubPhoneConfig keyed by the number's order, and the enabled states and
	 * colors derived from them. It relies on bindPageViews having run for the same page.
	 */
	private void updateCurrentPage() {
		if (subPhones != null && subPhones.size() > 0 && subPhones.size() > currentPage) {
			SubPhone subPhone = subPhones.get(currentPage);
			// A status of "0" hides the management block and shows the pull hint instead; any
			// other status, null included, shows the management controls and hides the hint.
			if (subPhone.getStatus() != null && subPhone.getStatus().equals("0")) {
				LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Wrap-content params are set only in this branch; the other branch changes
				// gravity but keeps whatever params the attribution layout already has.
				attributionLayout.setLayoutParams(param1);
				attributionLayout.setGravity(Gravity.CENTER_VERTICAL);

				manageStateLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.GONE);
				pullHintText.setVisibility(View.VISIBLE);
			} else {
				attributionLayout.setGravity(Gravity.CENTER);

				manageStateLayout.setVisibility(View.VISIBLE);
				stateText.setVisibility(View.GONE);
				pullHintText.setVisibility(View.GONE);
			}
			subPhoneText.setText(subPhones.get(currentPage).getSubphone());
			// The number is formatted by PhoneNumberUtils before Jni.findLoc, and that result is
			// shown as the attribution text.
			attributionText.setText(Jni.findLoc(PhoneNumberUtils.formatNumber(subPhones.get(currentPage).getSubphone(), true)));

			powerStateCheck.setChecked(SubPhoneConfig.isPowerOn(context, subPhones.get(currentPage).getOrder()));
			timerCheck.setChecked(SubPhoneConfig.isTimerOn(context, subPhones.get(currentPage).getOrder()));
			acceptCallCheck.setChecked(SubPhoneConfig.isAcceptCall(context, subPhones.get(currentPage).getOrder()));
			acceptSmsCheck.setChecked(SubPhoneConfig.isAcceptSms(context, subPhones.get(currentPage).getOrder()));
			notificationCheck.setChecked(SubPhoneConfig.isNotificationOn(context, subPhones.get(currentPage).getOrder(),
					subPhones.get(currentPage).getSubphone()));

			// Call, SMS and timer rows are enabled only while the power box is checked, and their
			// labels turn gray_light when it is not.
			acceptCallLayout.setEnabled(powerStateCheck.isChecked());
			acceptSmsLayout.setEnabled(powerStateCheck.isChecked());
			timerLayout.setEnabled(powerStateCheck.isChecked());
			if (powerStateCheck.isChecked()) {
				powerStateText.setText("已开机");
			} else {
				powerStateText.setText("己关机");
			}
			if (powerStateCheck.isChecked()) {
				timerText.setTextColor(getResources().getColor(R.color.black));
				acceptCallText.setTextColor(getResources().getColor(R.color.black));
				acceptSmsText.setTextColor(getResources().getColor(R.color.black));
			} else {
				timerText.setTextColor(getResources().getColor(R.color.gray_light));
				acceptCallText.setTextColor(getResources().getColor(R.color.gray_light));
				acceptSmsText.setTextColor(getResources().getColor(R.color.gray_light));
			}
			// The on and off time rows and the divider follow the timer box, the same rule
			// onCheckedChanged applies when that box changes.
			if (!timerCheck.isChecked()) {
				timerPowerOnLayout.setVisibility(View.GONE);
				timerPowerOffLayout.setVisibility(View.GONE);
				settingLine.setVisibility(View.GONE);
			} else {
				timerPowerOnLayout.setVisibility(View.VISIBLE);
				timerPowerOffLayout.setVisibility(View.VISIBLE);
				settingLine.setVisibility(View.VISIBLE);
			}
			updateTimeText();
		}
	}

	/**
	 * Shows one tab per number for one to three numbers and hides the add button at three; any
	 * other size leaves visibility alone. The one-number case hides all three cursors, which a
	 * later updateCursors call shows again for the selected page.
	 */
	final void updateTabs() {
		switch (subPhones.size()) {
		case 1:
			addSubPhoneButton.setVisibility(View.VISIBLE);
			tabLayout1.setVisibility(View.VISIBLE);
			tabLayout2.setVisibility(View.GONE);
			tabLayout3.setVisibility(View.GONE);
			cursorImage1.setVisibility(View.GONE);
			cursorImage2.setVisibility(View.GONE);
			cursorImage3.setVisibility(View.GONE);
			break;
		case 2:
			addSubPhoneButton.setVisibility(View.VISIBLE);
			tabLayout1.setVisibility(View.VISIBLE);
			tabLayout2.setVisibility(View.VISIBLE);
			tabLayout3.setVisibility(View.GONE);
			break;
		case 3:
			addSubPhoneButton.setVisibility(View.GONE);
			tabLayout1.setVisibility(View.VISIBLE);
			tabLayout2.setVisibility(View.VISIBLE);
			tabLayout3.setVisibility(View.VISIBLE);
			break;
		}

		updateTabNames();
	}

	/**
	 * Tab labels come from NumberNameUtils by each number's order, not from the number itself;
	 * sizes outside 1 to 3 set no label.
	 */
	private void updateTabNames() {
		switch (subPhones.size()) {
		case 1:
			subPhoneTab1.setText(NumberNameUtils.getSubPhoneName(subPhones.get(0).getOrder()));
			break;
		case 2:
			subPhoneTab1.setText(NumberNameUtils.getSubPhoneName(subPhones.get(0).getOrder()));
			subPhoneTab2.setText(NumberNameUtils.getSubPhoneName(subPhones.get(1).getOrder()));
			break;
		case 3:
			subPhoneTab1.setText(NumberNameUtils.getSubPhoneName(subPhones.get(0).getOrder()));
			subPhoneTab2.setText(NumberNameUtils.getSubPhoneName(subPhones.get(1).getOrder()));
			subPhoneTab3.setText(NumberNameUtils.getSubPhoneName(subPhones.get(2).getOrder()));
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtils.debug("Alex", "--------onWindowFocusChanged-------");
		super.onWindowFocusChanged(hasFocus);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("副号管理");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	/**
	 * Builds the adapter over pageViews and picks the starting page. onPageSelected is called
	 * directly after setCurrentItem so the page gets bound even when the pager reports no change,
	 * as when it already sits on page 0.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		pagerAdapter = new SubPhonePagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);

		// This local shadows the lastPage field. With isApplayed set and more than one number the
		// last page is shown, e.g. three numbers give 2; with one number lastPage is 0 and the
		// else branch shows page 0 anyway.
		boolean isApplayed = getIntent().getBooleanExtra("isApplayed", false);
		int lastPage = subPhones.size() - 1;
		if (isApplayed && lastPage > 0) {
			viewPager.setCurrentItem(lastPage);
			onPageSelected(lastPage);
		} else {
			viewPager.setCurrentItem(0);
			onPageSelected(0);
		}
	}

	/**
	 * Dispatches every click by view id; row handlers act on subPhones[currentPage]. The power,
	 * call and SMS rows toggle their box first and then hand the new state to a background
	 * runnable behind a progress dialog.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.setting_simm_power_state_layout:
			showProgessDialog(context, "加载中...");
			// powerOn keeps the state from before the toggle, so a checked box here means the
			// number is being switched off, which picks the analytics event.
			powerOn = powerStateCheck.isChecked();
			if (powerOn) {
				AspMobclickAgent.onEvent(context, "managesimm_subphone_poweroff");
			} else {
				AspMobclickAgent.onEvent(context, "managesimm_subphone_poweron");
			}
			powerStateCheck.toggle();
			// After the toggle, a checked box sends status "1" and an unchecked one "0".
			String status = powerStateCheck.isChecked() ? "1" : "0";
			Main.executor.execute(new PowerStateRunnable(this, status));
			break;
		case R.id.setting_simm_timer_layout:
			// toggle fires onCheckedChanged at once, which saves the timer flag and shows or hides
			// the time rows, so createTimerIntent below already reads the new flag.
			timerCheck.toggle();
			if (timerCheck.isChecked()) {
				AspMobclickAgent.onEvent(context, "managesimm_timer_on");

				// Defaults of 7:00 on and 22:00 off apply when SubPhoneConfig returns -1 for no
				// stored time; a stored time contributes only its hour and minute.
				int startHour = 7;
				int startMinute = 0;

				long startTime = SubPhoneConfig.getPowerOnTime(context, subPhones.get(currentPage).getOrder());
				if (startTime != -1) {
					startHour = hourOfMillis(startTime);
					startMinute = minuteOfMillis(startTime);
				}

				// calendarAt moves the time to its next occurrence, so an on time already passed
				// today is scheduled for tomorrow.
				long startTimeMillis = calendarAt(startHour, startMinute).getTimeInMillis();
				scheduleStartAlarm(startTimeMillis);

				int hour = 22;
				int minute = 0;

				long time = SubPhoneConfig.getPowerOffTime(context, subPhones.get(currentPage).getOrder());
				if (time != -1) {
					hour = hourOfMillis(time);
					minute = minuteOfMillis(time);
				}

				long timeMillis = calendarAt(hour, minute).getTimeInMillis();
				scheduleEndAlarm(timeMillis);
			} else {
				AspMobclickAgent.onEvent(context, "managesimm_timer_off");
				cancelTimer();
			}
			break;
		case R.id.setting_simm_timer_poweron_layout:
			AspMobclickAgent.onEvent(context, "managesimm_poweron_time");

			// The picker opens at the next occurrence of the stored on time, or of 7:00 when none
			// is stored; the chosen value goes to powerOnTimeListener.
			long startTime = SubPhoneConfig.getPowerOnTime(context, subPhones.get(currentPage).getOrder());
			if (startTime != -1) {
				int hour = hourOfMillis(startTime);
				int minute = minuteOfMillis(startTime);
				long time = calendarAt(hour, minute).getTimeInMillis();
				TimingSmsPickerDialog timingSmsPickerDialog = new TimingSmsPickerDialog(context, time, true);
				timingSmsPickerDialog.setOnTimeSettedListerner(powerOnTimeListener);
				timingSmsPickerDialog.getTitleTV().setText("开机时间");
				timingSmsPickerDialog.show();
			} else {
				long time = calendarAt(7, 0).getTimeInMillis();
				TimingSmsPickerDialog timingSmsPickerDialog = new TimingSmsPickerDialog(context, time, true);
				timingSmsPickerDialog.setOnTimeSettedListerner(powerOnTimeListener);
				timingSmsPickerDialog.getTitleTV().setText("开机时间");
				timingSmsPickerDialog.show();
			}
			break;
		case R.id.setting_simm_timer_poweroff_layout:
			AspMobclickAgent.onEvent(context, "managesimm_poweroff_time");

			// Same as the on-time row, with 22:00 as the default and powerOffTimeListener
			// receiving the choice.
			long endTime = SubPhoneConfig.getPowerOffTime(context, subPhones.get(currentPage).getOrder());
			if (endTime != -1) {
				int hour = hourOfMillis(endTime);
				int minute = minuteOfMillis(endTime);
				long time = calendarAt(hour, minute).getTimeInMillis();
				TimingSmsPickerDialog timingSmsPickerDialog = new TimingSmsPickerDialog(context, time, true);
				timingSmsPickerDialog.setOnTimeSettedListerner(powerOffTimeListener);
				timingSmsPickerDialog.getTitleTV().setText("关机时间");
				timingSmsPickerDialog.show();
			} else {
				long time = calendarAt(22, 0).getTimeInMillis();
				TimingSmsPickerDialog timingSmsPickerDialog = new TimingSmsPickerDialog(context, time, true);
				timingSmsPickerDialog.setOnTimeSettedListerner(powerOffTimeListener);
				timingSmsPickerDialog.getTitleTV().setText("关机时间");
				timingSmsPickerDialog.show();
			}
			break;
		case R.id.setting_simm_accept_call_layout:
			acceptCallCheck.toggle();
			if (acceptCallCheck.isChecked()) {
				AspMobclickAgent.onEvent(context, "managesimm_accept_call_on");
			} else {
				AspMobclickAgent.onEvent(context, "managesimm_accept_call_off");
			}
			showProgessDialog(context, "加载中...");
			// The value sent is the inverse of the box: checked sends "0" and unchecked sends "1";
			// the SMS row below follows the same rule.
			String acceptCallStatus = acceptCallCheck.isChecked() ? "0" : "1";
			Main.executor.execute(new AcceptCallRunnable(this, acceptCallStatus));
			break;
		case R.id.setting_simm_accept_sms_layout:
			acceptSmsCheck.toggle();
			if (acceptSmsCheck.isChecked()) {
				AspMobclickAgent.onEvent(context, "managesimm_accept_sms_on");
			} else {
				AspMobclickAgent.onEvent(context, "managesimm_accept_sms_off");
			}
			showProgessDialog(context, "加载中...");
			String acceptSmsStatus = acceptSmsCheck.isChecked() ? "0" : "1";
			Main.executor.execute(new AcceptSmsRunnable(this, acceptSmsStatus));
			break;
		case R.id.setting_simm_notification_layout:
			notificationCheck.toggle();
			if (notificationCheck.isChecked()) {
				AspMobclickAgent.onEvent(context, "managesimm_notification_on");
				// The order string parsed as an int serves as the notification id, so showing and
				// cancelling for one number use the same id; a non-numeric order throws
				// NumberFormatException.
				NotificationHelper.getInstance(context).showNotification(Integer.valueOf(Integer.parseInt(subPhones.get(currentPage).getOrder())),
						NumberNameUtils.getSubPhoneName(subPhones.get(currentPage).getOrder()),
						subPhones.get(currentPage).getSubphone());
			} else {
				AspMobclickAgent.onEvent(context, "managesimm_notification_off");
				NotificationHelper.getInstance(context).cancelNotification(Integer.parseInt(subPhones.get(currentPage).getOrder()));
			}
			break;
		case R.id.setting_simm_remark_layout:
			// The rename dialog gets the number, its current name and its order; registering this
			// activity as listener lets onSubPhonesChanged refresh the names afterwards.
			RemarkDialog remarkDialog = new RemarkDialog(context, "副号名字", subPhones.get(currentPage).getSubphone(),
					NumberNameUtils.getSubPhoneName(subPhones.get(currentPage).getOrder()), subPhones.get(currentPage).getOrder());
			remarkDialog.setCanceledOnTouchOutside(true);
			remarkDialog.setCancelable(true);
			remarkDialog.show();
			remarkDialog.focusInput();
			remarkDialog.setSubPhoneListener(this);
			break;
		case R.id.setting_simm_subphone_groud_layout:
			showGroupDialog();
			break;
		case R.id.setting_simm_disable_layout:
			// The confirmation text is built from the trimmed name and number; the disable request
			// itself starts in DisableSubPhoneListener.
			HintsDialog disableHintsDialog = new HintsDialog(context, "取消副号", "取消副号"
					+ NumberNameUtils.getSubPhoneName(subPhones.get(currentPage).getOrder()).trim() + "("
					+ subPhones.get(currentPage).getSubphone().trim() + ")" + "后,该号码将无法恢复，确定取消吗？");
			disableHintsDialog.setButton(new DisableSubPhoneListener(this), R.string.simm_disable, R.string.simm_cancel);
			disableHintsDialog.show();
			break;
		case R.id.tab_layout1:
			// Tab clicks only move the pager, without animation; binding happens when the pager
			// reports the change to onPageSelected.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tab_layout2:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.tab_layout3:
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.addSubPhoneBtn:
			onAddSubPhone();
			break;
		}
	}

	/**
	 * Offers creating a new group or choosing an existing one; GroupItemClickListener handles the
	 * chosen item.
	 */
	private void showGroupDialog() {
		String[] items = { "创建分组", "选择已有分组" };
		ContextAdapter adapter = new ContextAdapter(context, items);
		adapter.setNoIcon(true);
		ListDialog dialog = new ListDialog(context, adapter, new GroupItemClickListener(this), "副号分组");
		dialog.showNegativeBtn();
		dialog.show();
	}

	/**
	 * Starts a cache reload from the network only when asked; passing false does nothing.
	 */
	private void loadSubPhonesIfNeeded(boolean needToReloadFromNet) {
		if (needToReloadFromNet) {
			SubPhonesCache.getInstance().startLoadingSubPhones(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 refreshes tab names. Request 112 with RESULT_OK keeps only the first id from
		// GROUP_IDS_KEY for the current number, then rechecks whether the group row should stay
		// visible.
		switch (requestCode) {
		case 111:
			updateTabNames();
			break;
		case 112:

			if (resultCode == RESULT_OK) {
				Toast.makeText(context, "已成功选择分组", 2000).show();
				ArrayList<Integer> sgroupIds = data.getIntegerArrayListExtra("GROUP_IDS_KEY");
				String phone = subPhones.get(currentPage).getSubphone();
				SubPhoneConfig.setSubPhoneGroupId(context, phone, sgroupIds.get(0));
				updateGroupEntry(currentPage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Receiver for the managersim action; registered in onResume and removed in onDestroy through
	 * ServiceUtils.
	 */
	private BroadcastReceiver managerReceiver = new ManageSimmReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter resumeFilter = new IntentFilter();
		resumeFilter.addAction("android.com.chinamoblie.im.managersim");
		registerReceiver(managerReceiver, resumeFilter);
		// The group row is rechecked on resume because the group list is read fresh each time, so
		// groups created or removed on other screens show up here.
		updateGroupEntry(currentPage);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServiceUtils.unregisterReceiver(context, managerReceiver);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Order matters: currentPage must be set before bindPageViews and updateCurrentPage, which
	 * both read it, and updateGroupEntry uses the group row those calls bound.
	 */
	@Override
	public void onPageSelected(int page) {
		LogUtils.debug("Robin", "onPageSelected---->" + page);
		updateTabColors(page);
		currentPage = page;
		updateCursors(page);
		bindPageViews();
		updateCurrentPage();
		lastPage = page;
		updateGroupEntry(currentPage);
		LogUtils.debug("Alex", "onPageSelected end---->" + page);
	}

	/**
	 * Highlights the selected tab with bg_title_text and dims the other two; a page outside 0 to 2
	 * changes nothing.
	 */
	private void updateTabColors(int page) {
		if (page == 0) {
			subPhoneTab1.setTextColor(getResources().getColor(R.color.bg_title_text));
			subPhoneTab2.setTextColor(getResources().getColor(R.color.contact_detail_content2));
			subPhoneTab3.setTextColor(getResources().getColor(R.color.contact_detail_content2));
		} else if (page == 1) {
			subPhoneTab1.setTextColor(getResources().getColor(R.color.contact_detail_content2));
			subPhoneTab2.setTextColor(getResources().getColor(R.color.bg_title_text));
			subPhoneTab3.setTextColor(getResources().getColor(R.color.contact_detail_content2));
		} else if (page == 2) {
			subPhoneTab1.setTextColor(getResources().getColor(R.color.contact_detail_content2));
			subPhoneTab2.setTextColor(getResources().getColor(R.color.contact_detail_content2));
			subPhoneTab3.setTextColor(getResources().getColor(R.color.bg_title_text));
		}
	}

	/**
	 * Shows only the cursor under the selected tab; a page outside 0 to 2 leaves the cursors as
	 * they are.
	 */
	private void updateCursors(int page) {
		switch (page) {
		case 0:
			cursorImage1.setVisibility(View.VISIBLE);
			cursorImage2.setVisibility(View.GONE);
			cursorImage3.setVisibility(View.GONE);
			break;
		case 1:
			cursorImage1.setVisibility(View.GONE);
			cursorImage2.setVisibility(View.VISIBLE);
			cursorImage3.setVisibility(View.GONE);
			break;
		case 2:
			cursorImage1.setVisibility(View.GONE);
			cursorImage2.setVisibility(View.GONE);
			cursorImage3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Saves each box change to SubPhoneConfig under the current number's order. It also runs when
	 * code calls setChecked or toggle, not only on taps; the power box has no case here, so this
	 * method never saves its state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_simm_timer_cbox:
			SubPhoneConfig.setTimerOn(context, isChecked, subPhones.get(currentPage).getOrder());

			if (!isChecked) {
				timerPowerOnLayout.setVisibility(View.GONE);
				timerPowerOffLayout.setVisibility(View.GONE);
				settingLine.setVisibility(View.GONE);
			} else {
				timerPowerOnLayout.setVisibility(View.VISIBLE);
				timerPowerOffLayout.setVisibility(View.VISIBLE);
				settingLine.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.setting_simm_accept_call_cbox:
			SubPhoneConfig.setAcceptCall(context, isChecked, subPhones.get(currentPage).getOrder());
			break;
		case R.id.setting_simm_accept_sms_cbox:
			SubPhoneConfig.setAcceptSms(context, isChecked, subPhones.get(currentPage).getOrder());
			break;
		case R.id.setting_simm_notification_cbox:
			SubPhoneConfig.setNotificationOn(context, isChecked, subPhones.get(currentPage).getOrder(),
					subPhones.get(currentPage).getSubphone());
			break;

		}
	}

	/**
	 * Pads minutes below ten, so 7 and 5 become "7:05" while 7 and 30 give "7:30"; the hour is
	 * never padded.
	 */
	private String minuteSeparator(int minute) {
		return minute < 10 ? ":0" : ":";
	}

	/**
	 * Shows the stored on and off times as H:MM, falling back to 7:00 and 22:00 when
	 * SubPhoneConfig returns -1; hour and minute are read in the device's default time zone.
	 */
	private void updateTimeText() {
		int hour = 7;
		int minute = 0;

		long startTime = SubPhoneConfig.getPowerOnTime(context, subPhones.get(currentPage).getOrder());
		if (startTime != -1) {
			hour = hourOfMillis(startTime);
			minute = minuteOfMillis(startTime);
		}

		timeSeparator = minuteSeparator(minute);
		powerOnTimeText.setText(hour + timeSeparator + minute);

		hour = 22;
		minute = 0;

		long endTime = SubPhoneConfig.getPowerOffTime(context, subPhones.get(currentPage).getOrder());
		if (endTime != -1) {
			hour = hourOfMillis(endTime);
			minute = minuteOfMillis(endTime);
		}

		timeSeparator = minuteSeparator(minute);
		powerOffTimeText.setText(hour + timeSeparator + minute);
	}

	/**
	 * Uses setExact on API 19 and later, where plain set may be deferred, and set on older
	 * releases.
	 */
	private void scheduleStartAlarm(long startTime) {
		LogUtils.debug("Robin", "startTime-------->>" + startTime);
		AlarmManager am = getAlarmManager();
		Intent i = createTimerIntent();
		// 开机传值
		i.putExtra("requeststaus", "1");
		// 通过副号Id来区分开机闹钟
		int orderId = Integer.parseInt(subPhones.get(currentPage).getId() + "1");
		LogUtils.info("Robin", "当前副号id----->>" + orderId);
		// The request code is the number's id with "1" appended, e.g. id 12 gives 121, so each
		// number's on alarm has its own PendingIntent and FLAG_UPDATE_CURRENT replaces the extras
		// of an earlier one.
		PendingIntent pi = PendingIntent.getBroadcast(context, orderId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		if (ApplicationUtils.getSystemVersion() >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, startTime, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, startTime, pi);
		}
	}

	private void scheduleEndAlarm(long endTime) {
		LogUtils.debug("Robin", "endTime-------->>" + endTime);
		AlarmManager am = getAlarmManager();
		Intent i = createTimerIntent();
		// 关机传值
		i.putExtra("requeststaus", "0");
		// 通过副号Id来区分关机闹钟
		int orderId = Integer.parseInt(subPhones.get(currentPage).getId() + "0");
		LogUtils.info("Robin", "当前副号id----->>" + orderId);
		// Here "0" is appended, so id 12 gives 120, keeping the off alarm apart from the on alarm
		// of the same number.
		PendingIntent pi = PendingIntent.getBroadcast(context, orderId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		if (ApplicationUtils.getSystemVersion() >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, endTime, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, endTime, pi);
		}
	}

	/**
	 * Returns today at hour:minute with seconds and millis zeroed, or tomorrow when that time is
	 * not after now. At 08:30, calendarAt(7, 0) and calendarAt(8, 30) both roll to tomorrow while
	 * calendarAt(22, 0) stays today.
	 */
	private Calendar calendarAt(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		long nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		long nowMinute = calendar.get(Calendar.MINUTE);
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Reads the hour in the default time zone, matching how calendarAt builds the times it is
	 * given.
	 */
	private int hourOfMillis(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	private int minuteOfMillis(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		return calendar.get(Calendar.MINUTE);
	}

	private void cancelTimer() {
		Intent i = createTimerIntent();
		i.putExtra("requeststaus", "0");
		// scheduleStartAlarm and scheduleEndAlarm register theirs as id followed by "1" or "0". A
		// PendingIntent only matches when the request code and the intent filter fields agree, so
		// both alarms are cancelled with those same request codes.
		int orderId = Integer.parseInt(subPhones.get(currentPage).getId() + "1");
		PendingIntent pending = PendingIntent.getBroadcast(context, orderId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		getAlarmManager().cancel(pending);
		int endOrderId = Integer.parseInt(subPhones.get(currentPage).getId() + "0");
		getAlarmManager().cancel(PendingIntent.getBroadcast(context, endOrderId, i, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Builds the broadcast for AlarmReceiver with the number, its order and the timer and power
	 * flags as SubPhoneConfig holds them when the alarm is set.
	 */
	private Intent createTimerIntent() {
		Intent i = new Intent(context, AlarmReceiver.class);
		i.setAction("android.alarm.action.timingonoroff");
		i.putExtra("subPhone", subPhones.get(currentPage).getSubphone());
		i.putExtra("timerState", SubPhoneConfig.isTimerOn(context, subPhones.get(currentPage).getOrder()));
		i.putExtra("deputyState", SubPhoneConfig.isPowerOn(context, subPhones.get(currentPage).getOrder()));
		i.putExtra("order", subPhones.get(currentPage).getOrder());
		return i;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Opens a name prompt prefilled with groupName and with setLimitedSize bounds of 1 and 50;
	 * CreateGroupButtonListener receives the number the new group is for.
	 */
	public void showCreateGroupDialog(String groupName, final String subPhone) {
		final InputDialog dialog = new InputDialog(context, "新建分组", groupName);
		dialog.setLimitedSize(true, 1, 50);
		dialog.setEditContent(groupName);
		dialog.setOnDismissListener(new CreateGroupDismissListener(this));
		dialog.setButton(new CreateGroupButtonListener(this, subPhone));
		dialog.show();
	}

	/**
	 * Opens the contact list for a group id, passing the number under INTENT_CARD_MODE.
	 */
	private void openContactList(int id, final String msisdn) {
		Intent intent = ContactListActivity.createIntent(context, id);
		intent.putExtra("INTENT_CARD_MODE", msisdn);
		startActivity(intent);
	}

	private void showToast(String text) {
		BaseToast.makeText(context, text, 0).show();
	}

	/**
	 * isExistGroup returns -1 when no group has that name; any other id counts as existing and
	 * shows a toast.
	 */
	private boolean checkGroupExists(String groupName) {
		long groupId = ContactAccessor.getInstance().isExistGroup(groupName);
		boolean exists = groupId != -1;
		if (exists) {
			showToast("分组存在");
		}
		return exists;
	}

	/**
	 * Hides the group row when the number has a stored group id above zero that is still in the
	 * manager's group list, and shows it otherwise, so a deleted group brings the row back.
	 * Nothing happens while subPhones is null.
	 */
	private void updateGroupEntry(int currentPage) {
		if (subPhones != null) {
			String suPhone = subPhones.get(currentPage).getSubphone();
			int orderId = SubPhoneConfig.getSubPhoneGroupId(context, suPhone);
			ContactGroupList groups = ContactGroupManager.getInstance().getGroupList();
			ArrayList<Integer> orderIds = new ArrayList<Integer>();
			orderIds.add(orderId);
			ContactGroupList mList = groups.filterByIds(orderIds);

			if (orderId > 0 && mList != null && !mList.isEmpty()) { // 表明该副号已分配有分组
				subPhoneGroupLayout.setVisibility(View.GONE);
				return;
			}
			subPhoneGroupLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same test as updateGroupEntry, but looks the id up with getGroupById and returns the answer
	 * instead of changing views.
	 */
	private boolean isGroupExist(SubPhone subPhone) {
		LogUtils.debug("Robin", "suPhone.getAlias()----->>" + subPhone.getAlias());
		String suPhone = subPhone.getSubphone();
		int groupId = SubPhoneConfig.getSubPhoneGroupId(context, suPhone);
		ContactGroupManager mcGManager = ContactGroupManager.getInstance();
		boolean isGroupExist = false;
		ContactGroup group = mcGManager.getGroupList().getGroupById(groupId);
		if (groupId > 0 && group != null) {
			isGroupExist = true;
		}

		LogUtils.debug("Robin", "isGroupExit---->>" + isGroupExist);
		return isGroupExist;
	}

	/**
	 * Checks network, then login, before starting ApplySubPhoneRunnable; without a network it
	 * toasts and stops, without login it opens the login screen, and neither case shows the
	 * progress dialog.
	 */
	private void onAddSubPhone() {
		AspMobclickAgent.onEvent(context, "introduce_applySubPhone");

		if (!ApplicationUtils.isNetworkAvailable(context)) {
			BaseToast.makeText(context, "网络不给力,请检查网络设置", 1).show();
			return;
		}

		if (!LoginInfoSP.isLogin(context)) {
			startActivity(new Intent().setClass(context, SettingNewLoginMainActivity.class));
			return;
		}

		showProgessDialog(context, "加载中...");
		Main.executor.execute(new ApplySubPhoneRunnable(this));

	}

	/**
	 * Writes one number, reloads the cache from the database and rebuilds both lists in place,
	 * with a fresh page per number. The pager's child views are removed before
	 * notifyDataSetChanged and the current page is then rebound, so currentPage must still index
	 * the new list.
	 */
	private void updateSubPhone(SubPhone subPhone) {
		oneCardDao.update(subPhone);
		SubPhonesCache.getInstance().loadSubPhonesFromDB();
		ArrayList<SubPhone> list = SubPhonesCache.getInstance().getSubPhones();
		subPhones.clear();
		subPhones.addAll(list);
		pageViews.clear();
		for (int i = 0; i < subPhones.size(); i++) {
			pageViews.add(i, View.inflate(context, R.layout.setting_manage_simm, null));
		}
		viewPager.removeAllViews();

		pagerAdapter.notifyDataSetChanged();
		updateTabs();
		bindPageViews();
		updateCurrentPage();
		updateGroupEntry(currentPage);
	}

	/**
	 * Rereads all numbers through a new OneCardDao and refreshes only the tab names; the bound
	 * page, number text included, is left as it was, and code is not read.
	 */
	@Override
	public void onSubPhonesChanged(String code) {
		oneCardDao = new OneCardDao(getApplicationContext());
		subPhones.clear();
		subPhones.addAll(oneCardDao.getAll());
		updateTabNames();
	}

}
