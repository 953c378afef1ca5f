/*
 * Shows the app's main settings screen: a list of rows that open sub-screens, browser pages or the
 * login flow, plus a login row that shows either the masked account number or a login prompt.
 * onCreate inflates the layout, wires the rows to onClick and registers a receiver for
 * connectivity and sync broadcasts, which onDestroy unregisters. refreshLoginState runs after the
 * views are set up, on every resume and when the login screen returns, so the row follows the
 * account that ContactAccessor holds. Logging out goes through a confirmation dialog that clears
 * local account, sync, multi-party call and sub-number state, and for non-guest accounts posts a
 * logout request through LogoutTask on an executor.
 */
package com.chinamobile.contacts.im.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMNotificationUtils;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.call.manager.CallLogManager;
import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsManager;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.contacts.repository.ContactDataHelper;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.manager.SyncManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling row clicks, the activity receives onLoadCompleted, which either shows the
 * returned text or opens a one-card screen chosen by the stored bind type.
 */
public class MainSettingActivity extends ICloudActivity implements View.OnClickListener,
		OneCardLoginController.OnLoadCompletedListener {
	private RelativeLayout callItem, messageItem, contactItem, otherInfoShareItem, personalInfoItem,
			loginItem, appItem, aboutItem, otherItem, syncBackupItem, logoutTextItem, trusteeItem;

	/**
	 * Request code for the login screen; onActivityResult refreshes the login row only when a
	 * result comes back with this code.
	 */
	private int loginRequestCode = 1311;
	/**
	 * Static, so it can be read outside this activity; in this class it is only ever set to true,
	 * once the user confirms logout.
	 */
	public static boolean loggedOut;

	private NetworkReceiver networkReceiver;

	private IcloudActionBar actionBar;

	private TextView loginText;
	/**
	 * Holds this activity and is used for every preference, toast and intent call, including those
	 * made from executor runnables and LogoutTask.
	 */
	private Context context;

	/**
	 * Last account read by refreshLoginState; it is reloaded on every call, so it is only as fresh
	 * as the last refresh.
	 */
	private SessionInfo account;
	private ImageView loginIcon;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.setting_main_activity);

		initActionBar();

		initViews();

		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity instance.
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_switch_state");
		filter.addAction("com.chinamobile.contact.im.SYNC_CLOSE_ACTION");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("设置");
		// The activity is passed as the back listener; onClick handles the back area id by calling
		// onBackPressed.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.setting_scrollview);
		callItem = (RelativeLayout) findViewById(R.id.setting_item_call);
		messageItem = (RelativeLayout) findViewById(R.id.setting_item_message);
		contactItem = (RelativeLayout) findViewById(R.id.setting_item_contact);
		loginItem = (RelativeLayout) findViewById(R.id.setting_item_login);
		aboutItem = (RelativeLayout) findViewById(R.id.setting_about_icloud);
		personalInfoItem = (RelativeLayout) findViewById(R.id.setting_item_personal_info);
		otherInfoShareItem = (RelativeLayout) findViewById(R.id.setting_item_other_info_share);
		syncBackupItem = (RelativeLayout) findViewById(R.id.setting_item_sync_backup);

		appItem = (RelativeLayout) findViewById(R.id.setting_item_app);
		TextView appTextView = (TextView) findViewById(R.id.setting_item_app_text);
		// The title view is null-checked, so a layout without it still loads; the row itself is
		// later dereferenced without a check.
		if (appTextView != null) {
			appTextView.setText(PermissionUtils.getRecommendAppTitle(context));
		}
		String channel = AppUtils.getChannel(context);
		// The recommend-app row and its divider line are hidden together, for one specific channel
		// or when the feature is disabled; equals is called on the channel, so getChannel must not
		// return null here.
		if (channel.equals("mcontact_mfmfscanzhi") || !PermissionUtils.isRecommendAppEnabled(context)) {
			appItem.setVisibility(View.GONE);
			findViewById(R.id.setting_item_app_line).setVisibility(View.GONE);
		}

		otherItem = (RelativeLayout) findViewById(R.id.setting_item_other);
		trusteeItem = (RelativeLayout) findViewById(R.id.setting_item_trustee);
		// On API level 21 and above the trustee row is hidden, though its click listener is still
		// attached below.
		if(AppUtils.getSdkVersion() >= 21){
			trusteeItem.setVisibility(View.GONE);
		}

		loginText = (TextView) findViewById(R.id.setting_item_login_text);

		logoutTextItem = (RelativeLayout) findViewById(R.id.setting_item_login_logout_text);
		loginIcon = (ImageView) findViewById(R.id.setting_item_login_img);
		logoutTextItem.setOnClickListener(this);
		callItem.setOnClickListener(this);
		messageItem.setOnClickListener(this);
		contactItem.setOnClickListener(this);
		loginItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		personalInfoItem.setOnClickListener(this);
		otherInfoShareItem.setOnClickListener(this);
		syncBackupItem.setOnClickListener(this);
		appItem.setOnClickListener(this);
		otherItem.setOnClickListener(this);
		trusteeItem.setOnClickListener(this);
		// Must run last, because refreshLoginState uses loginIcon, logoutTextItem and loginText,
		// which are assigned only above.
		refreshLoginState();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The enterprise sync runs only when the feature is enabled and a refresh is pending; the
		// pending flag is cleared right after the work is queued, so later resumes do not start
		// another sync.
		if (AccountUtils.isEnterpriseEnabled(context) && AccountUtils.isEnterpriseRefreshPending(context)){
			refreshEnterprise();
			AccountUtils.setEnterpriseRefreshPending(context, false);
		}
		refreshLoginState();
	}

	private void refreshEnterprise() {
		// The sync runs on the shared executor so the data work stays off the UI thread.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				EnterpriseContactUtils.syncEnterpriseData(context);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	public void refreshLoginState() {
		account = ContactAccessor.getEntity(context);
		// When logged in, the row stops being clickable and the separate logout item becomes the
		// way to act on the account; when logged out, the arrow icon returns and tapping the row
		// opens the login screen.
		if (account.isResult()) {
			loginIcon.setVisibility(View.GONE);
			logoutTextItem.setVisibility(View.VISIBLE);
			loginItem.setClickable(false);
			// Masks characters 3 to 6 of the number: for 13812345678, substring(3, 7) is "1234"
			// and the text becomes "138****5678".
			String tempStr = account.getNumber().replace(account.getNumber().substring(3, 7), "****");
			loginText.setText("帐号  " + tempStr);
			LogUtils2.info("AAAAA", account.getNumber());
		} else {
			loginIcon.setVisibility(View.VISIBLE);
			logoutTextItem.setVisibility(View.GONE);
			loginItem.setClickable(true);
			loginText.setText("登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 1232 end here, so they never trigger a login refresh.
		if (requestCode == 1232) {
			return;
		}

		if (requestCode == loginRequestCode) {
			refreshLoginState();
		}
	}

	private void showLogoutDialog() {
		//多方通话中不允许退出登录
		if(MultCallUrls.getInstance().isInMultiCall(context)){
			if(CallStateUtils.isCalling()){
				BaseToast.makeText(context, "多方通话中无法退出登录", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		final HintsDialog dialog = new HintsDialog(this, "温馨提示", "确定要退出登录吗？");
		dialog.setButton(new BaseDialog.ButtonListener() { // 调用确认button的监听器方法
					@Override
					public void OnPositiveButtonClickListener(String str) {
						// The sync state is cleared first, while the auth object still belongs to
						// the signed-in account.
						clearSyncState(context);
						// The session is captured before loginOut so the background logout request
						// can still send the old session to the server.
						String session = ContactAccessor.getAuth(context).getSession();
						boolean guest = AccountUtils.isGuestMode(context);
						ContactAccessor.getInstance().loginOut();
						AccountUtils.setLoggedIn(context, false);
						AccountUtils.setLoginType(context, 0);
						PrivacyPrefs.setLastLoginTime(context, 0L);
						AppPrefs2.setAutoLogin(context, false);
						// The row is refreshed right after the login flags are cleared, so the
						// screen already shows the logged-out state when the dialog closes.
						refreshLoginState();
						// Guest mode (read before the local logout above) skips the server logout
						// request; only the local state below is reset.
						if (!guest) {
							LogoutTask task = new LogoutTask();
							task.executeOnMainExecutor(new String[]{session});
						}
						ContactsFlags.setContactsSynced(context, false);
						EnterprisePrefs.setEnterpriseId(context, "");
						// Account type -1 and empty enterprise id and profile leave no trace of
						// the previous account for the next login.
						AccountUtils.setCurrentAccountType(App.getAppContext(),-1);
						PrivacyPrefs.setUserProfile(context,"");
						PrivacyPrefs.setUserProfileVersion(context,0);

						loggedOut = true;// 已经注销登录，设置此标志位。

						LoginManager.getInstance(context).cancelAuth();

						AppPrefs2.setMultiCallEnabled(context, false);
						AppPrefs2.setMultiCallNumber(context, "");
						AppPrefs2.setMultiCallGroup(context, "");
						// This static filter is reset so the call log list does not keep a filter
						// from the logged-out account.
						CallLogsListFragment.currentFilter = 0;

						CallLogManager.getInstance().clearGroups();
						MultiCallManager.setGroupCount(context, 0);
						if (EnterpriseContactUtils.enterpriseCache != null) {
							EnterpriseContactUtils.enterpriseCache.clear();
						}
						//注销后，清楚一卡双号消息通知与缓存数据
						ManageSIMMNotificationUtils.getInstance(context).cancelAll();
						//把子号都设置为失效状态
						for (SubPhone subPhone: SubPhonesCache.getInstance().getSubPhones()) {
							AppPrefs2.setSubPhoneEnabled(context, false, subPhone.getOrder(), subPhone.getSubphone());
						}
						SubPhonesCache.getInstance().clearCache();
						// Removes the stored one-card rows as well, so the bound state, main
						// number, token and bound number below all describe an account with no
						// card.
						new OneCardDao(context).deleteAll();
						AccountUtils.setOneCardBound(App.getAppContext(),false);
						AccountUtils.setOneCardMainNumber(context,"");
						AccountUtils.setOneCardToken(context,"");
						AccountUtils.setBoundNumber(App.getAppContext(),"");
						//语音短信
						VoiceSmsManager.getInstance().clear();
						ContactLoader.getInstance().resetCount();
						// The sidebar configuration is reloaded on the executor, passing null, so
						// the menu reflects the logged-out state without blocking the UI thread.
						Main.executor.execute(new Runnable() {
							@Override
							public void run() {
                                SidebarConfigLoader.loadSidebarConfig(context, null);
							}
						});
						EnterpriseContactUtils.reloadCallLogCache(context);
						PrivacyPrefs.setHotlineCity(context, "0");
						// Resetting this static time to 0 makes the side menu stop showing the
						// last cloud sync of the old account.
						com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader.lastCloudSyncTime = 0L;
						//回到顶部
						if(scrollView!=null) {
							scrollView.scrollTo(0,0);
						}
					}
				});
		dialog.show();

	}

	@Override
	public void onClick(View view) {
		// Most rows record an analytics event first and then open their screen; rows that need the
		// network check it and return early with a toast.
		switch (view.getId()) {
			case R.id.setting_item_call:
				EventTracker.onEvent(context, "setting_callSetting");
				Intent intent = new Intent(context, SettingCallActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_item_message:
				EventTracker.onEvent(context, "setting_smsSetting");
				startActivity(SettingMessageActivity.createIntent(context));
				break;
			case R.id.setting_item_contact:
				EventTracker.onEvent(context, "setting_contactSetting");
				intent = SettingContactActivity.createIntent(context);
				startActivity(intent);
				break;
			case R.id.setting_item_login_logout_text:
				EventTracker.onEvent(context, "setting_logout_sure");
				showLogoutDialog();
				break;
			case R.id.setting_item_login:
				EventTracker.onEvent(this, "setting_login");
				//如果帐号已登录，显示帐号信息，可点击退出登录
				//如果未登录，显示为登录。点击进入登录页面。
				intent = new Intent().setClass(context, SettingNewLoginMainActivity.class);
				// Opened for a result so onActivityResult can refresh the login row when the user
				// comes back.
				startActivityForResult(intent, loginRequestCode);
				break;
			case R.id.iab_back_area:
				onBackPressed();
				break;

			case R.id.setting_about_icloud:
				EventTracker.onEvent(this, "setting_about");
				intent = new Intent(context, SettingAboutActivity.class);
				context.startActivity(intent);
				break;
			case R.id.setting_item_login_change_pwd:
				EventTracker.onEvent(context, "setting_modifyPassword");
				// Changing the password needs both a network connection and a bound number; each
				// failure shows its own toast and stops.
				if (!AppUtils.isNetworkAvailable(context)) {
					BaseToast.makeText(context, "网络不给力,请检查网络设置", 2000).show();
					return;
				}
				if (!AccountUtils.isNumberBound(context)) {
					BaseToast.makeText(context, "未绑定手机号!", 2000).show();
					return;
				}

				String address = AccountUtils.getBoundNumber(context);
				// The check value is a double MD5: first over "126" plus the bound number, then
				// over that digest plus a fixed suffix; it is sent with the number in the page
				// URL.
				String md51 = AppUtils.digest("MD5", "126" + address);
				String md52 = AppUtils.digest("MD5", md51 + "YOUR_CHECK_SALT");
				String url = "http://account.example/xmdpwd?optype=12&sourceid=6&mobilenumber="
						+ address + "&check=" + md52 + "&backurl=";
				String title = "修改密码";
				startActivity(BrowserActivity.createIntent(context, url, title));
				break;
			case R.id.setting_item_sync_backup:
				EventTracker.onEvent(this, "setting_syncSetting");
				startActivity(new Intent(this, SettingSyncActivity.class));
				break;
			case R.id.setting_item_app:
				EventTracker.onEvent(this, "setting_recommend_application");
				if (!AppUtils.isNetworkAvailable(context)) {
					BaseToast.makeText(context, "网络不给力,请检查网络设置", 2000).show();
					return;
				}
				final String appTitle = PermissionUtils.getRecommendAppTitle(context);
				// The extra parameters are appended with "&", so the configured recommend URL is
				// expected to carry its own query string already.
				String url1 = PermissionUtils.getRecommendAppUrl(context)
						+ "&token=" + AccountUtils.getToken(context)
						+ "&endpointId=" + AppUtils.getDeviceId(context)
						+ "&version=" + AppUtils.getVersionName(context)
						+ "&channel=" + AppUtils.getChannel(context);
				startActivity(BrowserActivity.createIntent(context, url1, appTitle));
				break;
			case R.id.setting_item_other:
				EventTracker.onEvent(this, "setting_appsystemSetting");
				startActivity(new Intent().setClass(context, SettingOtherActivity.class));
				break;
			case R.id.setting_item_personal_info:
				// Both information-list rows open fixed pages through openWebPage rather than
				// through BrowserActivity.createIntent.
				openWebPage("收集个人信息明示清单", "https://info.example/wap/personalinformationlist.html");
				break;
			case R.id.setting_item_other_info_share:
				openWebPage("第三方信息共享清单", "https://info.example/wap/informationsharinglist.html");
				break;
			case R.id.setting_item_trustee:
				startActivity(new Intent(this, SettingTrusteeActivity.class));
				break;

		}
	}

	/**
	 * Asks the server whether the signed-in account has a bound mobile number; the answer goes to
	 * the listener set with setting.util.SettingManager.setCheckingBundingListener.
	 */
	public static void IsBunding() {
		// Uses the application context, so it can be called statically without an activity
		// instance.
		Context context = App.getAppContext();
		SettingManager.createIsBudingJSonObj(
				ContactAccessor.getAuth(context).getSessionId(), ServerUrls.serviceInfosQueryUrl);
	}

	/**
	 * Builds the browser intent by hand with type 2, the title and the URL, and asks the browser
	 * not to add user information to the page.
	 */
	private void openWebPage(String title ,String url){
		Intent intent = new Intent(context,BrowserActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("add_user_info", false);
		startActivity(intent);
	}

	private ProgressDialog progressDialog;

	@Override
	public void onLoadCompleted(String url) {
		// The dialog is dismissed only if it exists and is showing, so the callback also works
		// when no progress dialog was opened.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A non-empty string is shown as a toast and nothing opens; otherwise bind type 0 opens
		// the business introduction and 1 opens the multi-number screen, and any other value does
		// nothing.
		if (!TextUtils.isEmpty(url)) {
			BaseToast.makeText(context, url, 1000).show();
		} else {
			if (AccountUtils.getOneCardBindType(context) == 0) {
				Intent intent = new Intent(context, BusinessIntroductionActivity.class);
				startActivity(intent);
			} else if (AccountUtils.getOneCardBindType(context) == 1) {
				Intent intent = new Intent(context, ACardMoreNumberActivity.class);
				intent.putExtra("title_name",
						context.getString(R.string.onecard_name_setting));
				startActivity(intent);
			}
		}
	}

	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// On a connectivity change, a sync close request that is still pending is retried
				// once the network is available; the outer activity context is used instead of the
				// receiver's parameter.
				if (SyncPreferences.isAutoSyncCloseRequest(MainSettingActivity.this.context)
						&& AppUtils.isNetworkAvailable(MainSettingActivity.this.context)) {
					SyncManager.getInstance().retrySync(MainSettingActivity.this.context);
					LogUtils2.info("long", "Network is available, execute sync close request");
				}
			} else if ("sync_switch_state".equals(action)) {
			}
		}
	}

	/**
	 * Asks the sync manager to retry once, then turns off the sync log flag, writes sync state 3
	 * both through SettingSyncActivity and into SyncPreferences, and clears the pending flag.
	 */
	private void clearSyncState(Context context) {
		SyncInfo auth = ContactAccessor.getAuth(context);
		// 执行一次同步
		SyncManager.getInstance().retrySync(context);
		// 清理同步开关相关参数
		auth.setEnableLog(false);
		SettingSyncActivity.updateSyncState(context, false, 3, false);
		SyncPreferences.setCurrentSyncStatusExt(context, 3);
		SyncManager.getInstance().setSyncPending(false);
	}

	/**
	 * Runs the server logout off the UI thread and resets the remaining account fields there; it
	 * is started only for non-guest accounts.
	 */
	private class LogoutTask extends MainExecutorTask<String, Integer, Boolean> {
		private String result;

		@Override
		protected Boolean doInBackground(String... params) {
			return postLogout(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean postLogout(String... requests) {
			// Sends a JSON-RPC logout carrying the session captured in the dialog, posts it to the
			// logout URL and keeps the parsed outcome in result for onLogoutResult.
			String request = buildLogoutJson(context, requests[0]);
			String url = ServerUrls.LOGOUT_URL;
			String jsonString = SyncNetwork.postRequest(context, new String[] { url, request });
			result = parseLogoutResult(jsonString);
			// 请求体带有 session，不写入日志
			LogUtils2.debug("king", "url=" + url);
			LogUtils2.debug("king", "result=" + jsonString);
			//退出登录时，应该将以下数据删除，或者重置
			AccountUtils.setBuyerId(context, "--");
			AccountUtils.setUserId(context,"--");
			AccountUtils.setUserIdMd5(context,"--");
			AccountUtils.setSecretId(context,"--");
			AccountUtils.setAssetId(context,"--");
			AccountUtils.setSignIn(context,"--");
			AccountUtils.setInfoSummarySwitch(context,"--");
			PermissionUtils.setTokenFetched(context,false);
			PointsSP.savePoints(context,0);//积分
			// Cancels two notifications by their fixed ids, along with the points, sender number
			// and SMS permission values cleared around them.
			NotificationHelper.getInstance().cancel(2000021);
			PermissionUtils.setSenderNumber(context, "");
			PermissionUtils.setPassportSmsAllowed(context, "");
			PermissionUtils.setSmsAuthSwitch(context, "");
			NotificationHelper.getInstance().cancel(2000023);
			AppPrefs2.setPointsMessageDate(context,"");
			return null;
		}

		protected void onLogoutResult(Boolean predict) {
			// Forwards to the base onPostExecute and then logs the text parsed from the server
			// reply.
			super.onPostExecute(predict);
			LogUtils2.debug("king", "logout " + result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLogoutResult(result);
		}

		/**
		 * Produces a body of the form {"id":…, "jsonrpc":"2.0", "method":"auth/logout",
		 * "params":{"session":…, "device_id":…, "client_id":"4", "from":channel, "version":…}}; if
		 * a put fails, whatever was added so far is still returned.
		 */
		private String buildLogoutJson(Context applicationContext, String params) {
			JSONObject resObjs = new JSONObject();
			JSONObject paramsObj = new JSONObject();
			try {
				resObjs.put("id", AppUtils.generateId(4));
				resObjs.put("jsonrpc", "2.0");
				resObjs.put("method", "auth/logout");
				paramsObj.put("session", params);
				paramsObj.put("device_id", AppUtils.getDeviceId(applicationContext));
				paramsObj.put("client_id", "4");
				paramsObj.put("from", AppUtils.getChannel(applicationContext));
				paramsObj.put("version", AppUtils.getVersionName(applicationContext));
				resObjs.put("params", paramsObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resObjs.toString();
		}

		public String parseLogoutResult(String jsonObjectSource) {
			// A null reply, for example when the post gets no response, yields null rather than an
			// error text.
			if (null == jsonObjectSource) {
				return null;
			}
			JSONObject responseObject;
			try {
				responseObject = new JSONObject(jsonObjectSource);
				// The first "result" or "error" key in iteration order decides the outcome: a
				// reply with an error object whose message is "x" returns "x", and any reply with
				// neither key returns "ok".
				for (Iterator<String> iter = responseObject.keys(); iter.hasNext();) {
					String key = iter.next();
					if (key.equals("result")) {
						return "ok";
					} else if (key.equals("error")) {
						JSONObject error = responseObject.getJSONObject(key);
						return error.getString("message");
					}
				}
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}
}
