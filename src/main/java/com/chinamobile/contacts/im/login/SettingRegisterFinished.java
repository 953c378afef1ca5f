/*
 * Shows the outcome of a registration with the pass id and mobile number highlighted, and logs in
 * with the mobile and password received as extras when the finish button is pressed. LoginManager
 * reports progress to onMessage, which shows a non-cancelable dialog, and the outcome to onResult,
 * which dismisses that dialog. On success, saveLoginInfo stores the session and account state,
 * starts background refreshes of plugins, sidebar config, adverts and points, and marks contacts
 * and groups as not loaded. The activity is the LoginManager callback from onResume until
 * onDestroy.
 */
package com.chinamobile.contacts.im.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.contacts.repository.ContactDataHelper;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.setting.SidebarConfigLoader;
import com.chinamobile.contacts.im.setting.manager.ConfigureSwitchEvent;
import com.chinamobile.contacts.im.setting.manager.SectionUpdater;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.precall.utils.ApplicationUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingRegisterFinished extends ICloudActivity implements
		View.OnClickListener, LoginManager.LoginCallback {
	private IcloudActionBar actionBar;
	private Button finishButton;
	private Context context;
	/**
	 * Both statics are overwritten in each onCreate from the "mobile" and "password" extras.
	 */
	public static String mobile;
	public static String password;
	private ProgressDialog progressDialog;
	private TextView contentText;
	private LoginManager loginManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting_register_end);
		this.context = this;
		loginManager = LoginManager.getInstance(this);
		finishButton = (Button) findViewById(R.id.setting_registe_finish_btn);
		finishButton.setOnClickListener(this);
		initActionBar();
		int color = Color.rgb(70, 179, 158);
		contentText = (TextView) findViewById(R.id.content_tv);
		String pass_id = getIntent().getStringExtra("pass_id");
		// Falling back to "" keeps the span end below at 9 for a missing pass id.
		if (pass_id == null) {
			pass_id = "";
		}
		// The first span starts at 9 because this label has 9 characters, so the span begins right
		// after it.
		String str = "你的通行证号码为：";
		String prefix = str + pass_id + "你今后可以使用通行证，或手机";

		// The second span uses mobile.length(), so a missing "mobile" extra would throw in
		// onCreate.
		mobile = getIntent().getStringExtra("mobile");

		String spannableString = prefix + mobile + "登录以下平台。";
		password = getIntent().getStringExtra("password");
		SpannableString msp = new SpannableString(spannableString);
		// For example, with pass_id "12345" the first span covers indices 9 to 14.
		msp.setSpan(new ForegroundColorSpan(color), 9, 9 + pass_id.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The mobile span starts right after the prefix, where the mobile number is appended.
		msp.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length()
				+ mobile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentText.setText(msp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginManager.setCallback(this);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("注册");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginManager.setCallback(null);
	}

	@Override
	public void onClick(View v) {
		// The callback is set again on each click, so this screen receives the login reply even if
		// another screen set its own callback in between.
		loginManager.setCallback(this);
		switch (v.getId()) {
		case R.id.setting_registe_finish_btn:
			EventTracker.onEvent(context, "loginRegister_finish_register");
			if (AppUtils.isNetworkConnected(context)) {
				// Type 9 logs in with mobile and password; progress and result come back through
				// onMessage and onResult.
				loginManager.login(9, mobile,
						password);
			} else {
				BaseToast.makeText(context, "网络不稳定，请稍候", 1000).show();
				AppUtils.showNetworkSettings(context);
			}

			break;
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(String prompt) {
		// Each message creates a new dialog and replaces the reference, so onResult dismisses only
		// the latest one.
		progressDialog = new ProgressDialog(context, prompt);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onResult(int type, SyncInfo result) {
		// The dialog is closed before branching so that it disappears on both success and failure.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result.getResultCode() == 1) {
			saveLoginInfo(result);
			finish();
		} else {
			BaseToast.makeText(this, result.getResultMessage(), 2000).show();
		}

	}

	private void saveLoginInfo(final SyncInfo result) {
		// This reads the previous login mobile before setLoginMobile overwrites it below;
		// EnterpriseDataManager.onAccountChanged receives that earlier value.
		final String mobile = AccountUtils.getLastLoginMobile(context);

		AccountUtils.setSessionId(context, result.getSessionId());
		AccountUtils.setLoggedIn(context, true);
		LoginManager loginManager = LoginManager.getInstance(context);
		if (loginManager.isLoggingIn()) {
			loginManager.setLoggingIn(false);
		}

		SyncNetwork.notifySwitchState(context, result);
		AccountUtils.setLoginMobile(context, result.getMobile());
		AccountUtils.setAccountName(context, result.getMobile());
		AppUtils.cacheMobile(context, result.getMobile());
		if (AppUtils.isChinaMobileNumber(result.getMobile())) {
			AccountUtils.setChinaMobileUser(context, true);
		}
		ApplicationUtils.setMobileByLogin(context, result.getMobile());

		// An 11-digit number has characters 3 to 6 masked with String.replace, which masks every
		// copy of that substring: "13812341234" becomes "138********".
		String number = result.getMobile();
		if (TextUtils.isEmpty(number)) {
			number = "";
		}else {
			if(number.length()==11){
				String suf = number.substring(3, 7);
				number =number.replace(suf, "****");
			}
		}
		BaseToast.makeText(this,
				getResources().getString(R.string.login_success) + number,
				2000).show();

		PointsMallUtils.asyncGetPointsSignInfo(context);

		getAuthorizedAccount();
		// The counter is post-incremented, so the stored value is the count before the increment;
		// together with the identical step below, the counter rises by two per login.
		OfflineDataUploader.getInstance().getStatsPrefs()
				.setLoginFrequency(OfflineDataUploader.uploadSequence++);
		LocalBroadcastManager.getInstance(SettingRegisterFinished.this)
				.sendBroadcast(new Intent("register"));

		PlugInManager.getInstance().updateNetPlugInsInBackground();

		AccountUtils.setNumberLocation(context, "");
		OneCardLoginController loginController = new OneCardLoginController(
				App.getAppContext());
		// Starts a separate login through OneCardLoginController with the application context and
		// a null argument.
		loginController.getLogin(null);
		// 检查配置
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on Main.executor; when the sidebar config loads, the callback refreshes
				// MultCallUrls and posts ConfigureSwitchEvent on EventBus.
				SidebarConfigLoader.loadSidebarConfig(context,
						new SidebarConfigLoader.ConfigCallback() {

							@Override
							public void onConfigLoaded(String str) {
								MultCallUrls.getInstance().update(context);
								EventBus.getDefault().post(new ConfigureSwitchEvent());
							}
						});

			}
		});
		OfflineDataUploader.getInstance().getStatsPrefs()
				.setLoginFrequency(OfflineDataUploader.uploadSequence++);
		LocalBroadcastManager.getInstance(SettingRegisterFinished.this)
				.sendBroadcast(new Intent("register"));
		EnterpriseDataManager.onAccountChanged(context, mobile);

		// A further LoginManager request with type 13 and an empty string follows the account
		// change.
		LoginManager.getInstance(this).login(13, "");
		SectionUpdater.fetchSideAdvert(context);
		// Clearing both flags marks contacts and groups as not yet loaded for the new account.
		ContactDataHelper.setContactsLoaded(context, false);
		ContactDataHelper.setGroupsLoaded(context, false);
		// finish() is called here and again by onResult after this method returns.
		finish();
		// finish() does not stop the method, so this event is still tracked.
		EventTracker.onEvent(this, "Sign_001");
	}

	private void getAuthorizedAccount() {
		// The service-info query runs only when the stored contact entity reports a result, and it
		// uses the stored auth session id.
		if (ContactAccessor.getEntity(App.getAppContext()).isResult()) {
			String url = ServerUrls.serviceInfosQueryUrl;

			SettingManager.createIsBudingJSonObj(ContactAccessor.getAuth(
					App.getAppContext()).getSessionId(), url);

		}

	}
}
