/*
 * Runs the login screen. onCreate first checks the phone-state permission, then startLoginFlow
 * binds the views and builds a two-page pager with an SMS-code page and a SIM page. It also wires
 * the shared LoginManager singleton to this screen through its callback, its handler and its
 * uiHandler. User actions and automatic attempts go to LoginManager, and results come back through
 * onResult, AutoLoginHandler or loginHandler. A successful result runs handleLoginSuccess, which
 * stores the account, notifies the rest of the app and may open a plugin page parsed from the
 * launch intent. Static fields such as autoFillEnabled, isActive, pendingPhone and dynamicMode
 * hold state shared with other classes or kept across instances, and onDestroy detaches the
 * LoginManager hooks again.
 */
package com.chinamobile.contacts.im.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.DeclarationOfCompetenceActivity;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.contacts.repository.ContactDataHelper;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.mms2.ui.MmsManager;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMActivity;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.MainSettingActivity;
import com.chinamobile.contacts.im.setting.SidebarConfigLoader;
import com.chinamobile.contacts.im.setting.manager.ConfigureSwitchEvent;
import com.chinamobile.contacts.im.setting.manager.SectionUpdater;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.FirstPageOfTimeMachineActivity;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CommonClickableSpan;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.cmic.sso.sdk.authn.TokenListener;
import com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import com.chinamobile.contacts.im.call.manager.CallLogManager;
import com.chinamobile.contacts.im.call.tips.FamilyNetHelper.FamilyStatusTask;
import com.chinamobile.contacts.im.call.tips.VmessageStatusHelper.VmessageStatusSaveTask;
import com.chinamobile.contacts.im.utils.PrivilegeChecker;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;

/**
 * Activity that is at once the text watcher for the static and dynamic phone fields, the click
 * listener for nearly every control, the LoginManager result callback, the listener for the
 * sub-phone load started after some logins, and an AutoSyncNotifier observer. Because LoginManager
 * is a singleton, whichever callback and handler this screen last installed decide where results
 * are delivered, so the order of setCallback and setHandler calls below matters.
 */
public class SettingNewLoginMainActivity extends ICloudActivity
		implements TextWatcher, View.OnClickListener, LoginManager.LoginCallback,
		OneCardLoginController.OnLoadCompletedListener, AutoSyncNotifier.Observer2{


	/**
	 * Static switch that decides whether startLoginFlow builds the pager and whether onResume
	 * pre-fills the phone fields. Anything that clears it must expect it to be set back to true on
	 * back press, on the back arrow, in onDestroy and after a successful login.
	 */
	public static boolean autoFillEnabled = true;
	/** True while this screen exists, so that the login engine reports SMS-code timeouts to it. */
	public static boolean isActive = false;

	DisplayMetrics displayMetrics;

	// login type
	private LinearLayout staticPhoneBg;
	private LinearLayout staticPasswordBg;
	private ImageButton passwordVisibilityButton;
	/**
	 * Tracks which of the two input types the password field has, so the eye button can flip
	 * between them.
	 */
	private boolean passwordVisible;

	private View smsCodeClearButton;

	private TextView getSmsCodeButton;


	private ImageView dynamicAgreementCheck;
	private ImageView simAgreementCheck;


	/**
	 * Receives the outcome of LoginManager.checkLoginSwitch: what 0 goes to doSdkLogin, what 1 to
	 * doUrlLogin, and what 2 shows a progress dialog; it is created in initHandler.
	 */
	private Handler loginHandler;

	/**
	 * Receives automatic-login results once startAutoLogin or doSimLogin has passed it to
	 * LoginManager.setHandler. It also runs the 15-second timeout runnables and the SIM-check UI
	 * updates, and onDestroy clears its queue.
	 */
	private AutoLoginHandler autoLoginHandler;
	/**
	 * Installed as loginManager.uiHandler in initDynamicLoginView, so it must exist before
	 * initLoginPager runs; it drives the resend-code countdown.
	 */
	SmsCountdownHandler smsCountdownHandler;

	/**
	 * Phone number captured from the dynamic phone field at the moment of a get-code or login
	 * click. It is static, so the send-pass and SMS-login branches of onClick read the value from
	 * the last capture.
	 */
	public static String pendingPhone;

	/**
	 * Type of the last request started from this screen; onMessage reads it to decide whether a
	 * progress dialog is shown.
	 */
	private int loginType;

	/**
	 * Refreshes the one-key login entries when the SIM state changes. If a serial was cached
	 * earlier, a missing READ_PHONE_STATE permission or a different non-empty current serial ends
	 * the handler without any change. An empty current serial counts as unchanged. The null check
	 * on autoLoginText keeps it from touching views before the dynamic page is bound.
	 */
	private BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) SettingNewLoginMainActivity.this.context.getSystemService(Context.TELEPHONY_SERVICE);
			String cachedSerial = AccountUtils.getSimSerial(SettingNewLoginMainActivity.this.context);
			if (!TextUtils.isEmpty(cachedSerial)) {
				if (ActivityCompat.checkSelfPermission(SettingNewLoginMainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				String currentSerial = tm.getSimSerialNumber();
				if (!TextUtils.isEmpty(currentSerial) && !TextUtils.equals(currentSerial, cachedSerial)) {
					return;
				}
			}
			if (autoLoginText != null) {
				if (!checkAndShowAutoLogin()) {
					checkSimCards(true);
				}
				checkAndShowSecondAutoLogin();
			}
		}
	};

	/**
	 * Set back to true at the start of every response and set to false when an SMS code request
	 * fails with a code other than 8.
	 */
	public static boolean canRequestSms = true;
	private IcloudActionBar actionBar;
	private Context context;
	private List<View> pageViews;
	private ViewPager loginPager;
	private Button staticLoginTab;
	private Button dynamicLoginTab;
	private Button simLoginTab;
	private RelativeLayout simLoginTabLayout;
	private RelativeLayout titleLayout;
	/**
	 * Display width in pixels from initViews; the tab cursor margin and the PageChangeListener
	 * offsets are derived from it, so it must be read before the pager listener is created.
	 */
	private int screenWidth = 0;
	private ImageView tabCursor;
	/**
	 * Pager page shown before the current selection; onPageSelected picks the cursor animation
	 * from it and then stores the new page.
	 */
	private int currentPage = 0;
	private LoginManager loginManager;
	/**
	 * Static mode flag, set to true in startLoginFlow; onTextChanged updates the dynamic page
	 * controls only when it is true, and afterTextChanged acts only when it is false.
	 */
	public static boolean dynamicMode = true;
	private RelativeLayout staticSimLoginButton;
	private RelativeLayout dynamicSimLoginButton;
	private EditText staticPhoneInput;
	private EditText staticPasswordInput;
	private EditText dynamicPhoneInput;
	private EditText smsInput;
	private EditText smsCodeInput;
	private Button staticLoginButton;
	private Button smsLoginButton;
	private Button smsSubmitButton;
	private View registerButton;
	private EditText simPhoneInput;
	private TextView maskPhoneText;
	private Button simLoginButton;
	private TextView oneKeyLoginText;
	private ImageButton staticPhoneClearButton;
	private ImageButton staticPasswordClearButton;
	private ImageButton dynamicPhoneClearButton;
	private ImageButton smsClearButton;
	private ImageView simNumberClearIcon;
	private ProgressDialog progressDialog;
	private LinearLayout forgotPasswordLayout;
	private int pageState = 0;
	/**
	 * Guards registerReceiver so that binding the dynamic page again cannot register
	 * simStateReceiver twice.
	 */
	private boolean simReceiverRegistered = false;
	private TextView autoLoginText;
	private TextView autoLoginText2;
	/**
	 * Shared by the 15-second timeout runnable and AutoLoginHandler, so one failed automatic login
	 * shows at most one failure toast; startAutoLogin(true) resets it.
	 */
	private boolean autoLoginFailedShown = false;
	private boolean smsLoginPending=false;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver finishReceiver;
	/**
	 * Intent extra key whose value becomes loginSource and picks the follow-up action after a
	 * successful login.
	 */
	public static String loginSourceKey = "loginSource";
	/**
	 * Read in handleLoginResponse and onLoadCompleted; it is set to an empty string when there is
	 * no intent, and otherwise holds the extra, which may be absent.
	 */
	private String loginSource;
	/**
	 * Operation record that a failed login fills with a result and error code and hands to
	 * AppInitializer.
	 */
	private SyncOperation loginLog = new SyncOperation();
	/**
	 * Intent to open after login, accepted only when parsePluginIntent finds a component in this
	 * package; it stays null otherwise.
	 */
	private Intent pluginIntent = null;
	public static ExecutorService workerPool = Executors.newCachedThreadPool();
	/**
	 * Cached from the launch intent during a successful login; when true, ManageSIMMActivity is
	 * opened and the background sub-phone load is skipped.
	 */
	private boolean fromSubphoneDialog = false;
	/**
	 * Time of the last accepted send-pass click, used for an 800 ms debounce.
	 */
	private long lastSmsSendTime;

	/**
	 * Starts the login flow at once when the phone-state permissions are held; otherwise it
	 * requests them and starts the flow or ends the screen depending on the result.
	 */
	private void checkPermissionAndInit() {
		if(PermissionUtils.hasPermissions(this, PermissionUtils.phoneStatePermissions)){
			startLoginFlow();
		}else {
			PermissionUtils.requestPermissions(
					this,
					PermissionUtils.phoneStatePermissions,
					new PermissionUtils.PermissionResultCallback() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								startLoginFlow();
							} else {
								showPermissionDenied();
							}
						}
					});
		}
	}

	/**
	 * Builds the feature name for the permission tip when READ_PHONE_STATE is missing, shows the
	 * tip for the login action and closes the screen, because the flow cannot start without the
	 * permission.
	 */
	private void showPermissionDenied(){
		StringBuilder shortName = new StringBuilder();
		LogUtils2.d("LoginMain","don't have permission, finish");
		if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
			if (!TextUtils.isEmpty(shortName.toString())) {
				shortName.append("和");
			}
			shortName.append("获取设备信息");
		}
		PermissionUtils.showPermissionTip(shortName.toString(), "登录");
		finish();
	}

	/**
	 * The layout is set before the permission check because initViews later looks up the tab and
	 * cursor views in it. isActive is raised here, even before permission is granted, and cleared
	 * in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_new_login_success);
		isActive = true;
		LogUtils2.d("LoginMain","SettingNewLoginMainActivity-- oncreate");
		checkPermissionAndInit();
	}

	/**
	 * Order matters: initIntentExtras sets context and pageViews, which LoginManager.getInstance
	 * and initLoginPager use, and smsCountdownHandler must exist before initLoginPager copies it
	 * into loginManager.uiHandler. viewsReady is set only at the end, so the early SIM-not-ready
	 * return leaves onResume and onDestroy doing nothing.
	 */
	private void startLoginFlow(){
		dynamicMode = true;

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		finishReceiver = new FinishReceiver();
		localBroadcastManager.registerReceiver(finishReceiver, new IntentFilter("register"));
		initIntentExtras();
		initViews();
		initActionBar();
		loginManager = LoginManager.getInstance(context);
		smsCountdownHandler = new SmsCountdownHandler();
		if (autoFillEnabled) {
			initLoginPager();
			setTabClickListeners();
		}
		autoLoginHandler = new AutoLoginHandler();
		initHandler();
		LogUtils2.d("LoginTest", "loginActivity isLogoutManual=" + MainSettingActivity.loggedOut);
		if(!MainSettingActivity.loggedOut && AppUtils.isNetworkAvailable(context)){
			// Status 24, which the log reports as a SIM that is not ready, stops the flow before
			// the background automatic login and before viewsReady is set.
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 24) {
				LogUtils2.i(SettingNewLoginMainActivity.class.getSimpleName(), "SIM IS NOT READY");
				return;
			}
			// Starts an automatic login of type 1 on the shared executor when the user did not log
			// out by hand and a network is present; the attempt runs off the main thread.
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					LoginManager.getInstance(SettingNewLoginMainActivity.this).autoLoginWithType(1);
				}
			});
		}
		viewsReady = true;
	}

	/**
	 * Initialize handlers
	 */
	private void initHandler(){
		// The no-argument Handler binds to the thread that runs startLoginFlow, which here is the
		// main thread, so the dialog code may touch views. Every message except what 2 first
		// closes any open progress dialog, so a what 2 that opens a dialog is normally followed by
		// a 0 or 1 that closes it.
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what != 2 && progressDialog != null){
					progressDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					if(msg.obj != null && msg.obj instanceof JSONObject){
						doSdkLogin((JSONObject) msg.obj);
					}
					break;
				case 1:
					if(msg.obj != null && msg.obj instanceof JSONObject){
						doUrlLogin((JSONObject) msg.obj);
					}
					break;
				case 2:
					progressDialog = new ProgressDialog(context,(String)msg.obj);
					progressDialog.setCancelable(false);
					progressDialog.show();
					break;
				}

			}
		};
	}

	/**
	 * Login from sdk
	 */
	private void doSdkLogin(JSONObject obj) {
		LogUtils2.d("LoginTest", "doSdkLogin");
		// A null object is ignored. Missing keys become 0 or an empty string through optInt and
		// optString, so a type other than 9, 1 or 11 ends the method without a request.
		if(obj == null){
			return;
		}
		int LoginType = obj.optInt(LoginManager.ACTION_KEY);
		String key1 = obj.optString(LoginManager.USER_NAME_KEY);
		String key2 = obj.optString(LoginManager.PASSWORD_KEY);

		// Types 9 and 11 pass both the user name and the password or code to requestAccessToken;
		// type 1 only needs the phone number, to request an SMS code.
		if(LoginType == 9){
			loginManager.requestAccessToken(9, key1, key2);
		}else if(LoginType == 1){
			loginManager.requestSmsCode(1, new String[]{key1});
		}else if(LoginType == 11){
			loginManager.requestAccessToken(11, key1, key2);
		}
	}


	/**
	 * Login from url
	 */
	private void doUrlLogin(JSONObject obj) {
		LogUtils2.d("LoginTest", "doUrlLogin");
		// Same dispatch as doSdkLogin, but each type goes through loginManager.login instead of
		// the token and SMS-code requests.
		if(obj == null){
			return;
		}
		int LoginType = obj.optInt(LoginManager.ACTION_KEY);
		String key1 = obj.optString(LoginManager.USER_NAME_KEY);
		String key2 = obj.optString(LoginManager.PASSWORD_KEY);

		if(LoginType == 9){
			loginManager.login(9, key1, key2);
		}else if(LoginType == 1){
			loginManager.login(1, key1);
		}else if(LoginType == 11){
			loginManager.login(11, key1, key2);
		}
	}

	/**
	 * Shows a progress dialog and starts auto login, or login type 1 when tryautoLogin is false.
	 * The dialog is closed after 15 seconds if no result has arrived.
	 */
	private void startAutoLogin(final boolean tryautoLogin){
		// With tryautoLogin the result reaches both this activity as callback and
		// autoLoginHandler; without it the callback is removed, so only autoLoginHandler hears the
		// type 1 attempt. The handler is installed on the executor thread just before the login
		// call, so it is in place before that call starts.
		autoLoginHandler.setShowFailureToast(tryautoLogin);
		LogUtils2.i("LoginSim", "startAutoLogin");
		progressDialog = new ProgressDialog(context, "正在登录..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		if(tryautoLogin){
			loginManager.setCallback((LoginManager.LoginCallback) this);
		}else{
			loginManager.setCallback((LoginManager.LoginCallback) null);
		}
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				loginManager.setHandler(autoLoginHandler);
				LogUtils2.d("LoginTest", "set mAutoLoginHandler");
				if(tryautoLogin){
					loginManager.autoLogin();
				}else{
					loginManager.autoLoginWithType(1);
				}
			}
		});
		// The 15-second runnable acts only if the dialog is still showing, which means no result
		// has closed it. Both variants then put this activity back as the callback, but only the
		// tryautoLogin variant reports failure, and only when the account is still logged out and
		// no failure toast has been shown.
		if (tryautoLogin) {
			autoLoginFailedShown = false;
			autoLoginHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						if (!AccountUtils.isLoggedIn(context) && !autoLoginFailedShown) {
							autoLoginFailedShown = true;
							BaseToast.makeTextShowCenter(context, "登录不成功，请使用验证码进行登录", 0).show();
							LogUtils2.d("LoginMain", "自动登录失败");
							loginManager.setCallback((LoginManager.LoginCallback) SettingNewLoginMainActivity.this);
						}
					}
				}
			}, 15000L);
		} else {
			autoLoginHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						loginManager.setCallback((LoginManager.LoginCallback) SettingNewLoginMainActivity.this);
					}
				}
			}, 15000L);
		}
	}

	/**
	 * Looks up the tab views and centres the tab cursor within the left half of the screen. For
	 * example, a 1080-pixel width and a 100-pixel cursor give a left margin of (540 - 100) / 2 =
	 * 220. Any exception here, such as layout params of another type, is printed and the cursor
	 * keeps its layout position.
	 */
	private void initViews() {
		staticLoginTab = (Button) findViewById(R.id.btn_login_static);
		dynamicLoginTab = (Button) findViewById(R.id.btn_login_dynamic);
		simLoginTab = (Button) findViewById(R.id.btn_sim);
		simLoginTabLayout = (RelativeLayout) findViewById(R.id.btn_login_sim);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout); 
		tabCursor = (ImageView) findViewById(R.id.cursor);
		try {
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) tabCursor.getLayoutParams();
			layoutparam.setMargins(((screenWidth/2) - layoutparam.width)
								/2 , 0, 0, 0);
			tabCursor.setLayoutParams(layoutparam);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run first in startLoginFlow because it sets context and creates pageViews. With no
	 * intent, loginSource becomes an empty string; with an intent it takes the extra, which may be
	 * null. A plugin URI is parsed into pluginIntent and the url, title and position extras are
	 * copied onto it. A URI that does not parse is printed and leaves pluginIntent null.
	 */
	private void initIntentExtras() {
		try{

			context = this;
			pageViews = new ArrayList<View>();

			Intent intent = getIntent();
			if(intent != null){
				loginSource = intent.getStringExtra(loginSourceKey);
			}else{
				loginSource = "";
			}

			if(intent != null)
			{
				String pluginIntentUri = intent.getStringExtra("plugins_intent_uri");
				int pluginPosition = intent.getIntExtra("position", 0);
				String url = intent.getStringExtra("url");
				String title = intent.getStringExtra("title");

				if(!TextUtils.isEmpty(pluginIntentUri)){
					try {
						pluginIntent = parsePluginIntent(pluginIntentUri);
						if(pluginIntent != null)
						{
						if(!TextUtils.isEmpty(url))
						{
							pluginIntent.putExtra("url", url);
							LogUtils2.d("LoginPlugin","plugin url = " + url);
						}
						if(!TextUtils.isEmpty(title))
						{
							pluginIntent.putExtra("title", title);
							LogUtils2.d("LoginPlugin","plugin title = " + title);
						}
							pluginIntent.putExtra("position", pluginPosition);
							LogUtils2.d("LoginPlugin","plugin uri = " + pluginIntent);
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

				// A notification launch records a tracking event, and a launch flagged SIMCHANGED
				// refreshes the balance notification in its logged-out form.
				if (intent.getBooleanExtra("from_notification", false)) {
					EventTracker.onEvent(context,
							"NotificationBar_login");
					LogUtils2.d("LoginSerial","isFromNotication");
				}
				if (intent.getBooleanExtra("SIMCHANGED", false)) {
					com.chinamobile.contacts.im.manager.BalanceNotifier.updateBalanceNotification(context, false,"","");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null unless the parsed intent names an explicit component in this app's package, so
	 * only this app's own screens can be started after login. Before returning, it removes any
	 * selector and clears the read, write, persistable and prefix URI grant flags from the parsed
	 * intent.
	 */
	private Intent parsePluginIntent(String uri) throws URISyntaxException {
		Intent parsed = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		ComponentName component = parsed.getComponent();
		if (component == null || !TextUtils.equals(getPackageName(), component.getPackageName())) {
			return null;
		}
		parsed.setSelector(null);
		parsed.setFlags(parsed.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		return parsed;
	}

	/**
	 * The back control passes this activity as its listener, so presses arrive in onClick.
	 */
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("登录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	/**
	 * The text watcher and focus listener read simNumberClearIcon, which is assigned only further
	 * down. This works because the saved SIM number is written into the field only after the icon
	 * is found, so the watcher's first run sees a bound view.
	 */
	private void initSimLoginView(View loadview){
		simPhoneInput = (EditText) loadview.findViewById(R.id.et_sim_number);
		maskPhoneText = (TextView) loadview.findViewById(R.id.mask_phone);
		simPhoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					simNumberClearIcon.setVisibility(View.GONE);
				} else {
					simNumberClearIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		simPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(simPhoneInput.getText())) {
						simNumberClearIcon.setVisibility(View.VISIBLE);
					} else {
						simNumberClearIcon.setVisibility(View.GONE);
					}
				} else {
					simNumberClearIcon.setVisibility(View.GONE);
				}
			}
		});
		simNumberClearIcon = (ImageView) loadview.findViewById(R.id.sim_number_clear);
		simNumberClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simPhoneInput.setText("");
			}
		});
		simLoginButton = (Button) loadview.findViewById(R.id.btn_sim_login);
		simLoginButton.setOnClickListener(this);
		oneKeyLoginText = (TextView)loadview.findViewById(R.id.one_key_login);
		oneKeyLoginText.setOnClickListener(this);
		// Restores the number saved after the last successful type 15 login and shows its clear
		// icon.
		String simNum = AppPrefs2.getSimLoginNumber(this);
		if(!TextUtils.isEmpty(simNum)){
			simPhoneInput.setText(simNum);
			simNumberClearIcon.setVisibility(View.VISIBLE);
		}
		simAgreementCheck = (ImageView) loadview.findViewById(R.id.iv_agreement_check);
		simAgreementCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simAgreementCheck.setSelected(!simAgreementCheck.isSelected());
			}
		});
		// The agreement text must contain each bracketed title, because indexOf returns -1 for a
		// missing one and setSpan would then get a negative start. Each span opens the matching
		// page in BrowserActivity.
		String content = getString(R.string.login_agreement_2);
		SpannableString spannableString = new SpannableString(content);
		int startIndex = content.indexOf("《使用协议声明》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(new CommonClickableSpan.IClickListener() {
							@Override
							public void onClick() {
								openBrowserPage(DeclarationOfCompetenceActivity.firstTitle, DeclarationOfCompetenceActivity.protocolUrl);
							}
						}), startIndex, startIndex + "《使用协议声明》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = content.indexOf("《隐私政策》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(() -> showPrivacyPolicy()), startIndex, startIndex + "《隐私政策》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = content.indexOf("《手机快捷登录服务协议》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(new CommonClickableSpan.IClickListener() {
							@Override
							public void onClick() {
								openBrowserPage("手机快捷登录服务协议", "https://portal.sim-login.example/sim/SIMconfirm/serviceagreement/");
							}
						}), startIndex, startIndex + "《手机快捷登录服务协议》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) loadview.findViewById(R.id.tv_agreement);
		// LinkMovementMethod is what makes the clickable spans respond to taps in a plain
		// TextView.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(spannableString);
	}
	private void showPrivacyPolicy() {
		openBrowserPage(DeclarationOfCompetenceActivity.secondTitle, DeclarationOfCompetenceActivity.privacyUrl);
	}
	/**
	 * Binds the SMS-code page and registers simStateReceiver once. On the first run it caches the
	 * SIM serial when permission allows. If a serial is already cached but READ_PHONE_STATE is not
	 * granted, it returns at that point, before the fields and agreement views further down are
	 * bound.
	 */
	private void initDynamicLoginView(View loadview) {
		dynamicSimLoginButton = (RelativeLayout)loadview.findViewById(R.id.sim_login_button);
		dynamicSimLoginButton.setOnClickListener(this);

		smsLoginButton = (Button) loadview.findViewById(R.id.setting_new_login_success_btn_login);
		smsLoginButton.setEnabled(false);

		autoLoginText = (TextView)loadview.findViewById(R.id.auto_login_txt);
		if(!simReceiverRegistered){
			IntentFilter simIntentFilter = new IntentFilter();
			simIntentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
			registerReceiver(simStateReceiver, simIntentFilter);
			simReceiverRegistered = true;
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String serialNumber = AccountUtils.getSimSerial(context);
		try {
			if (TextUtils.isEmpty(serialNumber)){
				if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
					AccountUtils.setSimSerial(context, tm.getSimSerialNumber());
				}else{
					LogUtils2.d("LoginSim","initViewDynamicLogin don't have permission");
				}
			} else {
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				LogUtils2.d("LoginSerial", "serialNumber:" + serialNumber + " tm.getSimSerialNumber():" + tm.getSimSerialNumber());
			}
			// Shows the one-key entry at once when the SIM's own number belongs to the operator;
			// otherwise it asks the SSO SDK for SIM operator details through checkSimCards.
			if (!checkAndShowAutoLogin()) {
				checkSimCards(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dynamicPhoneInput = (EditText) loadview.findViewById(R.id.setting_input_phone_number);
		// The phone field uses the activity's own onTextChanged, while the code field has its own
		// watcher below. Both apply the same rule: login is enabled only when neither field is
		// empty.
		dynamicPhoneInput.addTextChangedListener(this);		

		dynamicPhoneClearButton = (ImageButton) loadview.findViewById(R.id.input_del_btn);
		dynamicPhoneClearButton.setOnClickListener(this);
		dynamicPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(dynamicPhoneInput.getText())) {
						dynamicPhoneClearButton.setVisibility(View.VISIBLE);
					} else {
						dynamicPhoneClearButton.setVisibility(View.GONE);
					}
				} else {
					dynamicPhoneClearButton.setVisibility(View.GONE);
				}
			}
		});

		smsCodeInput = (EditText) loadview.findViewById(R.id.setting_input_phone_smscode);
		smsCodeClearButton = loadview.findViewById(R.id.input_delsmscode_btn);
		smsCodeClearButton.setVisibility(View.GONE);
		smsCodeClearButton.setOnClickListener(this);

		getSmsCodeButton = (TextView)loadview.findViewById(R.id.login_getsmscode);
		getSmsCodeButton.setOnClickListener(this);
		smsCodeInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// Shows the code clear button while there is text and enables the login button
					// only when both the phone and the code are filled, e.g. phone "13812345678"
					// with an empty code keeps login disabled.
					if(TextUtils.isEmpty(smsCodeInput.getText().toString())){
						smsCodeClearButton.setVisibility(View.GONE);
					}else{
						smsCodeClearButton.setVisibility(View.VISIBLE);
					}

					if(TextUtils.isEmpty(dynamicPhoneInput.getText().toString()) || TextUtils.isEmpty(smsCodeInput.getText().toString())){
						smsLoginButton.setEnabled(false);
					}else{
						smsLoginButton.setEnabled(true);
					}
					
				}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(smsCodeInput.getText())) {
						smsCodeClearButton.setVisibility(View.VISIBLE);
					} else {
						smsCodeClearButton.setVisibility(View.GONE);
						
					}
				} else {
					smsCodeClearButton.setVisibility(View.GONE);
				}
			}
			
		});
		// From here on, LoginManager sends its countdown ticks to smsCountdownHandler; onDestroy
		// sets this back to null.
		loginManager.uiHandler = smsCountdownHandler;
		dynamicAgreementCheck = (ImageView) loadview.findViewById(R.id.iv_agreement_check);
		dynamicAgreementCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dynamicAgreementCheck.setSelected(!dynamicAgreementCheck.isSelected());
			}
		});

		// Same span setup as on the SIM page, with the same rule that every bracketed title must
		// appear in the string resource.
		String content = getString(R.string.login_agreement_1);
		SpannableString spannableString = new SpannableString(content);
		int startIndex = content.indexOf("《使用协议声明》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(new CommonClickableSpan.IClickListener() {
							@Override
							public void onClick() {
								openBrowserPage(DeclarationOfCompetenceActivity.firstTitle, DeclarationOfCompetenceActivity.protocolUrl);
							}
						}), startIndex, startIndex + "《使用协议声明》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = content.indexOf("《隐私政策》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(new CommonClickableSpan.IClickListener() {
							@Override
							public void onClick() {
								openBrowserPage(DeclarationOfCompetenceActivity.secondTitle, DeclarationOfCompetenceActivity.privacyUrl);
							}
						}), startIndex, startIndex + "《隐私政策》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = content.indexOf("《中国移动认证服务协议》");
		spannableString.setSpan(
				new CommonClickableSpan()
						.setColor(getColor(R.color.main_color))
						.setOnClickListener(new CommonClickableSpan.IClickListener() {
							@Override
							public void onClick() {
								openBrowserPage("星河通信认证服务协议", "https://wap.passport.example/resources/html/contract.html");
							}
						}), startIndex, startIndex + "《中国移动认证服务协议》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) loadview.findViewById(R.id.tv_agreement);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(spannableString);
	}
	/**
	 * Opens BrowserActivity in mode 2 with the given title and url, and sets add_user_info to
	 * false.
	 */
	private void openBrowserPage(String title,String url) {
		Intent browserIntent = new Intent(context, BrowserActivity.class);
		browserIntent.putExtra("type", 2);
		browserIntent.putExtra("title",title);
		browserIntent.putExtra("url", url);
		browserIntent.putExtra("add_user_info", false);
		startActivity(browserIntent);
	}


	/**
	 * Returns true and makes the dynamic page's one-key entry clickable when the SIM reports an
	 * operator number, recording that an operator card is present. A false result lets callers
	 * fall back to checkSimCards.
	 */
	boolean checkAndShowAutoLogin() {
		String phoneNumber = AppUtils.getSimPhoneNumber(context);
		LogUtils2.d("LoginInfo", "phone number: " + phoneNumber);
		if (!TextUtils.isEmpty(phoneNumber) && AppUtils.isOperatorNumber(phoneNumber)) {
			LogUtils2.d("LoginMain", "11111111111111111");
			autoLoginText.setVisibility(View.VISIBLE);
			autoLoginText.setOnClickListener(this);
			AppPrefs2.setHasOperatorCard(context, true);
			return true;
		}
		return false;
	}

	/**
	 * Same test as checkAndShowAutoLogin for the static page's entry; autoLoginText2 must already
	 * be bound, which initStaticLoginView does before calling it.
	 */
	boolean checkAndShowSecondAutoLogin() {
		String phoneNumber = AppUtils.getSimPhoneNumber(context);
		LogUtils2.d("LoginInfo", "phone number: " + phoneNumber);
		if (!TextUtils.isEmpty(phoneNumber) && AppUtils.isOperatorNumber(phoneNumber)) {
			LogUtils2.d("LoginMain", "11111111111111111");
			autoLoginText2.setVisibility(View.VISIBLE);
			autoLoginText2.setOnClickListener(this);
			AppPrefs2.setHasOperatorCard(context, true);
			return true;
		}
		return false;
	}

	/**
	 * Registers a listener that shows the masked phone number returned by the SSO SDK;
	 * doOneKeyLogin refuses to start while that text is empty.
	 */
	private void requestSecurityPhone(){
		LoginManager.getInstance(context).setSsoListener(response -> showSecurityPhone(response));
	}

	/**
	 * Only a success result code updates the masked number; any other response leaves the view
	 * unchanged.
	 */
	private void showSecurityPhone(JSONObject response){
		int resultCode = response.optInt("resultCode");
		if(resultCode==LoginManager.RESULT_CODE_SUCCESS){
			String securityPhone = response.optString("securityphone");
			maskPhoneText.setText(securityPhone);
		}
	}

	/**
	 * autoLoginText2 is looked up first because checkAndShowSecondAutoLogin writes to it. The Done
	 * key on the password field runs doStaticLogin, and returning false leaves the default
	 * editor-action handling in place.
	 */
	private void initStaticLoginView(View loadview) {
		autoLoginText2 = (TextView)loadview.findViewById(R.id.auto_login_txt2);
		if (!checkAndShowSecondAutoLogin()) {
			checkSimCards(true);
		}
		staticSimLoginButton = (RelativeLayout)loadview.findViewById(R.id.sim_login_button);
		staticSimLoginButton.setOnClickListener(this);

		staticPhoneClearButton = (ImageButton) loadview.findViewById(R.id.account_input_del_btn);
		staticPhoneClearButton.setOnClickListener(this);

		staticPasswordClearButton = (ImageButton) loadview.findViewById(R.id.password_input_del_btn);
		passwordVisibilityButton = (ImageButton) loadview.findViewById(R.id.password_input_visibility_btn);
		staticPasswordClearButton.setOnClickListener(this);
		passwordVisibilityButton.setOnClickListener(this);

		staticPhoneBg = (LinearLayout) loadview.findViewById(R.id.login_static_phonenum_bg);
		staticPasswordBg = (LinearLayout) loadview.findViewById(R.id.login_static_password_bg);

		staticLoginButton = (Button) loadview.findViewById(R.id.setting_new_login_mobile_btn_login);
		staticLoginButton.setEnabled(false);
		registerButton = loadview.findViewById(R.id.setting_new_login_btn_register);
		forgotPasswordLayout = (LinearLayout) loadview.findViewById(R.id.setting_new_login_btn_forgot_pw);

		staticPhoneInput = (EditText) loadview.findViewById(R.id.setting_new_login_mobile_et_num);
		staticPhoneInput.addTextChangedListener(this);
		staticPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(staticPhoneInput.getText())) {
						staticPhoneClearButton.setVisibility(View.VISIBLE);
					} else {
						staticPhoneClearButton.setVisibility(View.GONE);
					}
				} else {
					staticPhoneClearButton.setVisibility(View.GONE);
				}
			}
		});

		staticPasswordInput = (EditText) loadview.findViewById(R.id.setting_new_login_mobile_et_password);
		staticPasswordInput.addTextChangedListener(this);
		staticPasswordInput.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					doStaticLogin();
				}
				return false;
			}
		});
		staticPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(staticPasswordInput.getText())) {
						staticPasswordClearButton.setVisibility(View.VISIBLE);
						passwordVisibilityButton.setVisibility(View.VISIBLE);
					} else {
						staticPasswordClearButton.setVisibility(View.GONE);
						passwordVisibilityButton.setVisibility(View.GONE);
					}
				} else {
					staticPasswordClearButton.setVisibility(View.GONE);
					passwordVisibilityButton.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Set at the end of startLoginFlow; onResume and onDestroy touch the views and handlers only
	 * when it is true, because the permission path or the SIM-not-ready return may have left them
	 * unbound.
	 */
	private boolean viewsReady = false;
	/**
	 * Fills the phone fields from the last saved input account unless the static phone field
	 * already has text. The static field takes any saved account, while the dynamic field takes it
	 * only when it is 1 followed by ten digits. For example, "13812345678" fills both, and a
	 * mail-style account fills only the static field. A phone stored in LoginManager then replaces
	 * the dynamic field.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(viewsReady){
			String content = "";
			String enteredPhone = "";
			String prePhone = "";
			String containChinese = "^(1)\\d{10}$";
			String correctPhoneNumber = "";
			Pattern p = Pattern.compile(containChinese);
			Matcher m;
			loginManager = LoginManager.getInstance(context);
			// an account already typed in is kept as it is
			if(!TextUtils.isEmpty(staticPhoneInput.getText().toString())){
				return;
			}
			enteredPhone = AccountUtils.getInputAccount(App.getAppContext());

			m = p.matcher(enteredPhone);
			if(!TextUtils.isEmpty(enteredPhone)){
				correctPhoneNumber = enteredPhone;
				if(autoFillEnabled){
					staticPhoneInput.setText(enteredPhone);
					staticPhoneInput.setSelection(staticPhoneInput.getText().toString().length());
				}
				if(m.find()){
					if(autoFillEnabled){
						dynamicPhoneInput.setText(enteredPhone);
						dynamicPhoneInput.setSelection(dynamicPhoneInput.getText().toString().length());
					}
				}
			}else{
				if(!TextUtils.isEmpty(correctPhoneNumber)){
					if(autoFillEnabled){
						staticPhoneInput.setText(prePhone);
						dynamicPhoneInput.setText(prePhone);
						dynamicPhoneInput.setSelection(dynamicPhoneInput.getText().toString().length());
						staticPhoneInput.setSelection(staticPhoneInput.getText().toString().length());
					}
				}
			}

			// loginManager.getPhone holds the number set by the last get-code click, so it wins
			// over the saved account for the SMS page.
			content = loginManager.getPhone();
			if(!TextUtils.isEmpty(content)){
				dynamicPhoneInput.setText(content);
			}
			if (dynamicPhoneInput!=null&&dynamicPhoneInput.getText()!=null)
			{
				dynamicPhoneInput.setSelection(dynamicPhoneInput.getText().toString().length());
			}
			if (staticPhoneInput!=null&&staticPhoneInput.getText()!=null)
			{
				staticPhoneInput.setSelection(staticPhoneInput.getText().toString().length());
			}
		}
	}

	/**
	 * Detaches this screen from the LoginManager singleton by clearing the uiHandler, the callback
	 * and the handler, so later results are not delivered here. It unregisters both receivers,
	 * each inside its own catch, and removes pending timeout runnables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		if(viewsReady){
			loginManager.uiHandler = null;
			loginManager.setCallback((LoginManager.LoginCallback) null);
			if(localBroadcastManager != null && finishReceiver != null){
				try {
					localBroadcastManager.unregisterReceiver(finishReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(simStateReceiver != null){
				try {
					unregisterReceiver(simStateReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			loginManager.setHandler((Handler) null);
			autoLoginHandler.removeCallbacksAndMessages(null);
			if(!autoFillEnabled){
				autoFillEnabled = true;
			}
		}
		
	}

	/**
	 * Wires the tab buttons and the action buttons of the pages; it must run after initLoginPager,
	 * which binds the static and dynamic page views it uses.
	 */
	private void setTabClickListeners() {
		staticLoginTab.setOnClickListener(this);
		dynamicLoginTab.setOnClickListener(this);
		simLoginTabLayout.setOnClickListener(this);
		simLoginTab.setOnClickListener(this);

		staticLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgotPasswordLayout.setOnClickListener(this);

		smsLoginButton.setOnClickListener(this);
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Enables the SMS submit button and its clear button the first time the SMS field gets
		// text while the dynamic mode is off.
		if(!dynamicMode && smsInput != null && !TextUtils.isEmpty(smsInput.getText()) && !smsSubmitButton.isEnabled()){
			smsSubmitButton.setEnabled(true);
			smsClearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Shared by the dynamic phone, static phone and static password fields, so every call
	 * re-derives all of their controls, whatever field changed. Clear and eye buttons appear only
	 * while their field has focus and disappear once it is empty. The static login button is
	 * enabled only when both the account and the password are filled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(dynamicMode){
			if(dynamicPhoneInput != null && !TextUtils
					.isEmpty(dynamicPhoneInput.getText())){
				dynamicPhoneClearButton.setVisibility(View.VISIBLE);
			}else{
				dynamicPhoneClearButton.setVisibility(View.GONE);
			}


			if(dynamicPhoneInput != null && !TextUtils
					.isEmpty(dynamicPhoneInput.getText())
					&& smsLoginButton != null
					&& smsCodeInput != null && !TextUtils.isEmpty(smsCodeInput.getText())){
				smsLoginButton.setEnabled(true);
			}else if(smsLoginButton != null){
				smsLoginButton.setEnabled(false);
			}

		}

		if(!TextUtils.isEmpty(staticPhoneInput.getText())){
			if(staticPhoneInput.isFocused()){
				staticPhoneClearButton.setVisibility(View.VISIBLE);
			}
		}else{
			staticPhoneClearButton.setVisibility(View.GONE);
		}

			if(!TextUtils.isEmpty(staticPasswordInput.getText())){
				if(staticPasswordInput.isFocused()){
					staticPasswordClearButton.setVisibility(View.VISIBLE);
					passwordVisibilityButton.setVisibility(View.VISIBLE);
				}
			}else{
				staticPasswordClearButton.setVisibility(View.GONE);
				passwordVisibilityButton.setVisibility(View.GONE);
			}

		if(!TextUtils.isEmpty(staticPasswordInput.getText())
				&& !TextUtils.isEmpty(staticPhoneInput.getText()) && staticLoginButton != null){
			staticLoginButton.setEnabled(true);
		}else if(staticLoginButton != null) {
			staticLoginButton.setEnabled(false);
		}

	}

	/**
	 * Restores the static autoFillEnabled flag so the next login screen fills its fields again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		autoFillEnabled = true;
		LogUtils2.d("LoginMain", "onBackPressed");
	}

	/**
	 * Reinstalls this activity as the LoginManager callback on every click, which undoes the null
	 * callback set by startAutoLogin(false).
	 */
	@Override
	public void onClick(View view) {
		loginManager.setCallback((LoginManager.LoginCallback) this);

		switch (view.getId()) {
		// The three one-key entries share this branch; the dynamic page entry and the SIM page
		// entry each require their own agreement box, while the static page entry has no agreement
		// check. An already logged-in account just closes the screen.
		case R.id.auto_login_txt:
		case R.id.auto_login_txt2:
		case R.id.one_key_login:
			if (view.getId()==R.id.auto_login_txt){
				if(!dynamicAgreementCheck.isSelected()){
					BaseToast.makeText(context,"请先阅读并同意协议",0).show();
					return;
				}
			} else if (view.getId()==R.id.one_key_login){
				if(!simAgreementCheck.isSelected()){
					BaseToast.makeText(context,"请先阅读并同意协议",0).show();
					return;
				}
			}
			if (AccountUtils.isLoggedIn(context)) {
				BaseToast.makeText(context, "已自动登录成功", 0).show();
				finish();
			} else {
				doOneKeyLogin();
				EventTracker.onEvent(this, "login_input_one_key_login");
			}
			break;
		case R.id.iab_back_area:
			// If hiding the keyboard through the window token fails, a second attempt is made
			// through the input-method token before the screen closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        if(!imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)){
	        	imm.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager
							.HIDE_NOT_ALWAYS);
	        }
	        
	        // on old systems the keyboard is given time to close before finishing
	        if(AppUtils.getSdkVersion() <= 10){
	            new Handler().postDelayed(new Runnable() {  
	                 @Override
	                 public void run() {  
	                	finish();
	                 }  
	            }, 200);   	 	        	
	        }else{
	        	finish();
	        }
	        
			autoFillEnabled = true;
			break;
		case R.id.setting_new_login_mobile_btn_login:
			EventTracker.onEvent(context, "login_on");
			ClickStatistics.recordEvent(context, "LOGIN");
			if (AccountUtils.isLoggedIn(context)) {
				BaseToast.makeText(context, "已自动登录成功", 0).show();
				finish();
			} else {
				doStaticLogin();
			}
			break;
		case R.id.setting_new_login_btn_register:
			EventTracker.onEvent(context, "login_static_freeRegister");
			Intent intent = new Intent().setClass(context, SettingNewRegisterActivity.class);
			startActivity(intent);
			break;
		// Requires the agreement box and a phone number, then validates as type 11: the code must
		// be exactly six digits. Valid input goes through checkLoginSwitch, whose reply on
		// loginHandler picks the SDK or URL path.
		case R.id.setting_new_login_success_btn_login:
			if(!dynamicAgreementCheck.isSelected()){
				BaseToast.makeText(context,"请先阅读并同意协议",0).show();
				return;
			}
			EventTracker.onEvent(context, "login_on");
			if(AccountUtils.isLoggedIn(context)){
				BaseToast.makeText(context, "已自动登录成功", 0).show();
				finish();
			}else{
				pendingPhone = dynamicPhoneInput.getText().toString();
				if(TextUtils.isEmpty(pendingPhone)){
					BaseToast.makeText(context, "请输入手机号码", 1000).show();
					return;
				}
				loginType = 11;
				String smsCode = smsCodeInput.getText().toString();
				String result = validateLoginInputs(loginType, pendingPhone, smsCode);
				if (result.equals("ok")) {
					if (!AppUtils.isNetworkAvailable(context)) {
						BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
						break;
					}
					EventTracker.onEvent(context, "loginRegister_dynamic_login");
					JSONObject in = loginManager.buildLoginJsonBase(loginType, pendingPhone, smsCode);
					loginManager.checkLoginSwitch(context,loginHandler,in);
				} else {
					BaseToast.makeText(context, result, 1000).show();
				}
			}
			break;
		// Checks pendingPhone, which an earlier click captured, with the code from smsInput, and
		// sends a type 11 token request directly, without the switch check.
		case R.id.setting_new_login_sms_btn_login: {
			EventTracker.onEvent(context, "login_on");
			if (AccountUtils.isLoggedIn(context)) {
				BaseToast.makeText(context, "已自动登录成功", 0).show();
				return;
			}
			loginType = 11;
			String smsPassword = smsInput.getText().toString();
			String checkResult = validateLoginInputs(loginType, pendingPhone, smsPassword);
			if (checkResult.equals("ok")) {
				if (!AppUtils.isNetworkAvailable(context)) {
					BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
					return;
				}
				loginManager.requestAccessToken(11, pendingPhone, smsPassword);
			} else {
				BaseToast.makeText(context, checkResult, 1000).show();
			}
			break;
		}
		// Clicks less than 800 ms after the last accepted send are dropped, e.g. a click at 10,000
		// ms followed by one at 10,500 ms sends once. The timestamp is stored only after the
		// network check passes.
		case R.id.setting_new_login_success_btn_send_pass:
			long now = System.currentTimeMillis();
			if (now - lastSmsSendTime < 800) {
				break;
			}
			if (!AppUtils.isNetworkAvailable(context)) {
				BaseToast.makeText(context, "网络不给力,请检查网络设置",1000).show();
				break;
			}
			lastSmsSendTime = now;
			String sendPhone = pendingPhone;
			loginType = 1;
			String result = validateLoginInputs(loginType, sendPhone);
			if ("ok".equals(result)) {
				loginManager.requestSmsCode(1, new String[]{sendPhone});
			} else {
				BaseToast.makeText(context, result, 1000).show();
			}
			break;
		// Page 0 of the pager is the SMS-code page and page 1 the SIM page; the tab colours are
		// set here as well as in PageChangeListener.
		case R.id.btn_login_dynamic:
			EventTracker.onEvent(context,
					"loginRegister_login_dynamic");
			loginPager.setCurrentItem(0);
			staticLoginTab.setTextColor(this.getResources().getColor(R.color.contact_label));
			dynamicLoginTab.setTextColor(this.getResources().getColor(R.color.main_color));
			simLoginTab.setTextColor(context.getResources().getColor(R.color.contact_label));
			break;
		case R.id.btn_login_sim:
		case R.id.btn_sim:
			loginPager.setCurrentItem(1);
			staticLoginTab.setTextColor(this.getResources().getColor(R.color.contact_label));
			dynamicLoginTab.setTextColor(this.getResources().getColor(R.color.contact_label));
			simLoginTab.setTextColor(context.getResources().getColor(R.color.main_color));
			break;
		case R.id.btn_sim_login:
			if(!simAgreementCheck.isSelected()){
				BaseToast.makeText(context,"请先阅读并同意协议",0).show();
				return;
			}
			doSimLogin();
			break;
		case R.id.dynapassword_input_del_btn:
			clearDynapasswordInput();
			EventTracker.onEvent(this, "login_input_del_btn");
			break;
		case R.id.password_input_del_btn:
			clearStaticPassword();
			EventTracker.onEvent(this, "login_input_del_btn");
			break;
		case R.id.account_input_del_btn:
			clearStaticPhone();
			EventTracker.onEvent(this, "login_input_del_btn");
			break;
		case R.id.input_delsmscode_btn:
			clearSmsCode();
			EventTracker.onEvent(this, "login_input_del_btn");
			break;
		// Captures the phone number and, for type 1, validates it only as non-empty. It stores the
		// number in LoginManager so onResume can restore it, then lets checkLoginSwitch choose how
		// the code request is sent.
		case R.id.login_getsmscode:
			pendingPhone = dynamicPhoneInput.getText().toString();
			if(TextUtils.isEmpty(pendingPhone)){
				BaseToast.makeText(context, "请输入手机号码", 1000).show();
				return;
			}
			if (!AppUtils.isNetworkAvailable(context)) {
				BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
				return;
			}
			loginType = 1;
			String smsPhone = pendingPhone;
			result = validateLoginInputs(loginType, smsPhone);
			if ("ok".equals(result)) {
				loginManager.setPhone(pendingPhone);
				JSONObject in = loginManager.buildLoginJsonBase(loginType, smsPhone, "");
				loginManager.checkLoginSwitch(context, loginHandler, in);
			} else {
				BaseToast.makeText(context, result, 1000).show();
				return;
			}

				break;
		case R.id.input_del_btn:
			clearDynamicPhone();
			EventTracker.onEvent(this, "login_input_del_btn");
			break;
		// Flips the password field between two input types and the matching eye icon. If the field
		// has focus, the caret is moved back to the end of the text.
		case R.id.password_input_visibility_btn:
			if (!passwordVisible) {
				staticPasswordInput.setInputType(0x90);
				passwordVisibilityButton.setBackgroundResource(R.drawable.register_eye_press);
				passwordVisible = true;
			} else {
				staticPasswordInput.setInputType(0x81);
				passwordVisibilityButton.setBackgroundResource(R.drawable.register_eye_btn);
				passwordVisible = false;
			}
			if (staticPasswordInput.isFocused()) {
				staticPasswordInput.setSelection(staticPasswordInput.getText().toString().length());
			}
			break;
		// Opens the password-recovery page in an external viewer through ACTION_VIEW instead of
		// BrowserActivity.
		case R.id.setting_new_login_btn_forgot_pw:
			EventTracker.onEvent(context, "login_static_forgetPassword");
			Intent goForGotIt = new Intent();
			goForGotIt.setAction(android.content.Intent.ACTION_VIEW);
			goForGotIt.setData(Uri.parse("http://wap.passport.example/fm?optype=10&sourceid=6&backurl=&check=CHECK_KEY_PLACEHOLDER"));
			startActivity(goForGotIt);
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts only an 11-character number starting with 1, e.g. "13812345678". It clears any stuck
	 * logging-in state, points both the callback and the handler at this screen and requests a
	 * token for the number. The result arrives as a type 15 response in handleLoginResponse.
	 */
	private void doSimLogin() {
		String etSim = simPhoneInput.getText().toString();
		if(TextUtils.isEmpty(etSim)){
			BaseToast.makeText(this, "请输入手机号", 0).show();
			return;
		}
		if(etSim.length() == 11 && etSim.startsWith("1")){
			if(loginManager != null){
				loginManager.setLoggingIn(false);
				loginManager.setCallback((LoginManager.LoginCallback) this);
				loginManager.setHandler(autoLoginHandler);
				LogUtils2.i("LoginSim", "simLogin");
				progressDialog = new ProgressDialog(this,"正在登录..");
				progressDialog.show();
				loginManager.requestTokenByPhone(etSim);
			}
		}else {
			BaseToast.makeText(this, "您的号码输入有误", 0).show();
		}
	}

	/**
	 * Reads the operators of the sim cards and shows or hides the one key login entries.
	 */
	private void checkSimCards(final boolean updateViews) {
		LoginManager.getInstance(context).setSsoListener(new TokenListener() {
			@Override
			public void onResult(JSONObject response) {
				LogUtils2.d("LoginInfo", "onGetTokenComplete---->" + response);
				try {
					if (response.optInt("resultCode") == LoginManager.RESULT_CODE_SUCCESS) {
						String sim1Operator = response.optString("sim1Operator");
						String sim2Operator = response.optString("sim2Operator");
						int simCount = 0;
						if (!"未知".equals(sim1Operator) && !TextUtils.isEmpty(sim1Operator)) {
							simCount++;
						}
						if (!"未知".equals(sim2Operator) && !TextUtils.isEmpty(sim2Operator)) {
							simCount++;
						}
						LogUtils2.d("LoginTest", "simCount=" + simCount);
						AppPrefs2.setSimCount(context, simCount);
						if (simCount == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (autoLoginText != null) {
										LogUtils2.d("LoginTest", "mAutoLoginTxt set gone");
										autoLoginText.setVisibility(View.GONE);
									}
									if (autoLoginText2 != null) {
										LogUtils2.d("LoginTest", "mAutoLoginTxt2 set INVISIBLE");
										autoLoginText2.setVisibility(View.GONE);
									}
									if (oneKeyLoginText != null) {
										oneKeyLoginText.setVisibility(View.GONE);
									}
								}
							});
						} else {
							final boolean hasOperatorCard = "移动".equals(sim1Operator) || "移动".equals(sim2Operator);
							LogUtils2.d("LoginInfo", "hasOperatorCard---->" + hasOperatorCard);
							AppPrefs2.setHasOperatorCard(context, hasOperatorCard);
							if (updateViews) {
								autoLoginHandler.post(new Runnable() {
									@Override
									public void run() {
										if (hasOperatorCard) {
											if (autoLoginText != null) {
												autoLoginText.setVisibility(View.VISIBLE);
												autoLoginText.setOnClickListener(SettingNewLoginMainActivity.this);
											}
											if (autoLoginText2 != null) {
												autoLoginText2.setVisibility(View.VISIBLE);
												autoLoginText2.setOnClickListener(SettingNewLoginMainActivity.this);
											}
											if (oneKeyLoginText != null) {
												oneKeyLoginText.setVisibility(View.VISIBLE);
												oneKeyLoginText.setOnClickListener(SettingNewLoginMainActivity.this);
											}
										} else {
											if (autoLoginText != null) {
												autoLoginText.setVisibility(View.GONE);
											}
											if (autoLoginText2 != null) {
												autoLoginText2.setVisibility(View.GONE);
											}
											if (oneKeyLoginText != null) {
												oneKeyLoginText.setVisibility(View.GONE);
											}
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * One-key login needs the masked number fetched by requestSecurityPhone; with none it tells
	 * the user to pick another method. A stuck logging-in flag is cleared so the new automatic
	 * attempt is not refused.
	 */
	private void doOneKeyLogin(){
		if (!AppUtils.isNetworkAvailable(context)) {
			BaseToast.makeText(context, "网络不给力，请检查网络设置", 1000).show();
			return;
		}
		LogUtils2.d("LoginInfo", "Has operator card: " + AppPrefs2.hasOperatorCard(context));
		LogUtils2.d("LoginInfo", "sim card count: " + AppPrefs2.getSimCount(context));
		if(!TextUtils.isEmpty(maskPhoneText.getText().toString())){
			if(loginManager != null && loginManager.isLoggingIn()){
				loginManager.setLoggingIn(false);
			}
			startAutoLogin(true);
		}else{
			BaseToast.makeText(context, "预取号失败，请使用其他方式登录", 1000).show();
		}

	}

	private void clearDynapasswordInput() {
		try {
			if (smsInput != null) {
				smsInput.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearStaticPassword() {
		try {
			if (staticPasswordInput != null) {
				staticPasswordInput.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Focus is requested after clearing so the field can take the next input.
	 */
	private void clearStaticPhone() {
		try {
			if (staticPhoneInput != null) {
				staticPhoneInput.setText("");
				staticPhoneInput.setFocusableInTouchMode(true);
				staticPhoneInput.requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	private void clearSmsCode() {
		try {
			if (smsCodeInput != null) {
				smsCodeInput.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	private void clearDynamicPhone() {
		try {
			if (dynamicPhoneInput != null) {
				dynamicPhoneInput.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	/**
	 * An empty first parameter always yields the empty-account message. Types 2, 9, 10 and 11
	 * validate the account and then, when a second value is given, check it as a password or code.
	 * The == test works because validateAccount returns the "ok" literal itself. Type 1 is not in
	 * the switch, so it passes after the empty check. Example: type 11 with "13812345678" and
	 * "123456" returns "ok".
	 */
	private String validateLoginInputs(int taskId, String... params) {
		String input1 = params[0];
		if (input1.length() == 0) {
			return "帐号不能为空";
		}
		switch (taskId) {
			case 2:
				if (params.length == 2) {
					if(validateAccount(taskId, input1) == "ok"){
						String input2 = params[1];
						if (input2.length() == 0) {
							return "密码不能为空";
						}

						String pwdPattern = validatePassword(taskId, input2);
						return pwdPattern;
					}
					return validateAccount(taskId, input1);

				} else {
					String regionPattern = validateAccount(taskId, input1);
					return regionPattern;
				}
			case 9:
				if (params.length == 2) {
					if(validateAccount(taskId, input1) == "ok"){
						String input2 = params[1];
						if (input2.length() == 0) {
							return "密码不能为空";
						}

						String pwdPattern = validatePassword(taskId, input2);
						return pwdPattern;
					}
					return validateAccount(taskId, input1);

				} else {
					String regionPattern = validateAccount(taskId, input1);
					return regionPattern;
				}
			case 10:
				if (params.length == 2) {
					if(validateAccount(taskId, input1) == "ok"){
						String input2 = params[1];
						if (input2.length() == 0) {
							return "密码不能为空";
						}

						String pwdPattern = validatePassword(taskId, input2);
						return pwdPattern;
					}
					return validateAccount(taskId, input1);

				} else {
					String regionPattern = validateAccount(taskId, input1);
					return regionPattern;
				}
			case 11:
				if (params.length == 2) {
					if(validateAccount(taskId, input1) == "ok"){
						String input2 = params[1];
						if (input2.length() == 0) {
							return "密码不能为空";
						}

						String pwdPattern = validatePassword(taskId, input2);
						return pwdPattern;
					}
					return validateAccount(taskId, input1);

				} else {
					String regionPattern = validateAccount(taskId, input1);
					return regionPattern;
				}
		}
		return "ok";
	}

	private String validateAccount(int taskId, String accounts) {
		String containChinese ="^\\d+$";
		Pattern p = Pattern.compile(containChinese);
		Matcher m;
		switch (taskId) {
			case 9:
				m = p.matcher(accounts);//数字
				if (m.find()) {
					if (accounts.length() < 9) {
						return getString(R.string.accoutshort);
					}
					if(accounts.length() > 15){
						return getString(R.string.accoutlong);
					}
					AccountUtils.saveInputAccount(this, accounts);
					return "ok";

				} else {//非纯数字
					if(accounts.indexOf("@") >=0 && accounts.length() <= 50){
						if(accounts.indexOf("@") > 0 && accounts.length() < 6){
							return getString(R.string.accoutshort);
						}
					}else{
						return getString(R.string.accoutformaterror);
					}
					AccountUtils.saveInputAccount(this, accounts);
					return "ok";
				}
			case 10:
			case 11:
			case 1:
			case 2:
				m = p.matcher(accounts);//数字
				if (m.find()) {
					containChinese = "^(1)\\d{10}$";
					p = Pattern.compile(containChinese);
					m = p.matcher(accounts);
					if(m.find()){

					}else{
						return getString(R.string.phone_number_error);
					}

				}

				AccountUtils.saveInputAccount(this, accounts);
				return "ok";
		}
		AccountUtils.saveInputAccount(this, accounts);
		return "ok";
	}


	/**
	 * Type 9 accepts 6 to 30 characters; type 11 needs exactly six digits, so "12345" and "12345a"
	 * both fail; any other type passes.
	 */
	private String validatePassword(int taskId, String pwd) {
		switch (taskId) {
		case 9:
			if (pwd.length() < 6) {
				return "输入的密码过短，请重新输入";
			}
			if (pwd.length() > 30) {
				return "输入的密码过长，请重新输入";
			}
			break;
		case 11:
			String numberStrExp = "^\\d{6}$";
			Pattern pattern = Pattern.compile(numberStrExp);
			Matcher matcher = pattern.matcher(pwd);
			if (matcher.find()) {

			} else {
				return "请输入6位纯数字验证码";
			}
			break;
		default:
			break;
		}
		return "ok";
	}
	
	/**
	 * fillAfter keeps the tab cursor at the end position of the 300 ms move instead of jumping
	 * back.
	 */
	public Animation createTranslateAnimation(float fromX, float toX,
			float fromY, float toY) {
		Animation translateAnimation = new TranslateAnimation(fromX, toX,
				fromY, toY);  
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300L);
        return translateAnimation;
	}

	/**
	 * Shows a non-cancelable progress dialog with the login engine's message, except for types 1
	 * and 2, which are code requests.
	 */
	@Override
	public void onMessage(String message) {
		if (loginType != 2 && loginType != 1) {
			progressDialog = new ProgressDialog(context, message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * The offset is half the screen width, read when the listener is constructed, e.g. 540 pixels
	 * on a 1080-pixel screen. The move is chosen by the previous page: leaving page 0 animates 0
	 * to offset, leaving page 1 animates offset to 0.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		int offset = screenWidth/2;
		int offset2 = 2 * offset;
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			Animation cursorAnimation = null;
			switch (arg0) {
			case 0:
				dynamicLoginTab.setTextColor(context.getResources().getColor(R.color.main_color));
				simLoginTab.setTextColor(context.getResources().getColor(R.color.contact_label));
				if (currentPage == 0) {
					cursorAnimation = createTranslateAnimation(0,
							offset, 0, 0);
				} else if (currentPage == 1) {
					cursorAnimation = createTranslateAnimation(offset,
							0, 0, 0);
				}
				break;
				
			case 1:
				dynamicLoginTab.setTextColor(context.getResources().getColor(R.color.contact_label));
				simLoginTab.setTextColor(context.getResources().getColor(R.color.main_color));
				if (currentPage == 0) {
					cursorAnimation = createTranslateAnimation(0,
							offset, 0, 0);
				} else if (currentPage == 1) {
					cursorAnimation = createTranslateAnimation(offset,
							0, 0, 0);
				}
				break;
			default:
				break;
						} 
			currentPage = arg0;
			if(tabCursor != null){
				tabCursor.startAnimation(cursorAnimation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
		
	}
	
	/**
	 * Pages are fixed views kept in a list; instantiateItem adds the view to the pager and returns
	 * the view itself, which is why isViewFromObject can compare by identity.
	 */
	private class LoginPagerAdapter extends PagerAdapter {

		private List<View> pageViewList;
		
		private LoginPagerAdapter(List<View> pageViews) {
			pageViewList = pageViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewGroup) container).removeView(pageViewList.get(position));
		}

		@Override
		public int getCount() {
			return pageViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(pageViewList.get(position), 0);
			return pageViewList.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
		
	}

	/**
	 * Closes the login screen when a local broadcast with action "register" arrives;
	 * startLoginFlow registers it and onDestroy unregisters it.
	 */
	private class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	}
	
	/**
	 * Only what 0 is handled, and arg1 is the remaining count. A positive count, e.g. 45, shows
	 * the resend text followed by "(45)" in grey and blocks clicks. Zero or less restores the
	 * plain resend text in the main colour and makes the control clickable again.
	 */
	class SmsCountdownHandler extends Handler {
		private int step = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StringBuilder time = new StringBuilder();
			step = msg.arg1;
			LogUtils2.d("LoginTest", "step=" + step);
			if(msg.what == 0){
				if(step > 0) {
					time.append(context.getString(R.string.setting_get_password_again)).append("(").append(step)
							.append(")");
					if(getSmsCodeButton != null) {
						getSmsCodeButton.setTextColor(getResources().getColor(R.color.common_gray));
						getSmsCodeButton.setText(time.toString());
						getSmsCodeButton.setClickable(false);
					}
				}else{
					if(getSmsCodeButton != null) {
						getSmsCodeButton.setText(R.string.setting_get_password_again);
						getSmsCodeButton.setClickable(true);
						getSmsCodeButton.setSelected(false);
						getSmsCodeButton.setTextColor(getResources().getColor(R.color.main_color));
					}
				}
			}
		}
	}

	/**
	 * Process login results
	 * @param loginType
	 * @param respInfo
	 */
	private void handleLoginResponse(int loginType, SyncInfo respInfo){

		// Resets the side menu's last cloud sync time and allows SMS requests again before any
		// branch runs.
		SideMenuHeader.lastCloudSyncTime = 0L;
		canRequestSms = true;
		if ((loginType == 10 || loginType == 2 || loginType == 1)
				&& respInfo.getResult() == 1 && TextUtils.isEmpty(respInfo.getVerifyCode())) {
			// request succeeded but returned no code: nothing to show
		} else {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Types 9, 11, 15 and 16 are full logins. A success without a token returns with only
			// the dialog closed.
			if (loginType == 9 ||
					loginType == 11
					|| loginType == 15 || loginType == 16) {
				if (respInfo.getResult() == 1) {
					if(TextUtils.isEmpty(respInfo.getToken())){
						return;
					}
					try {
						// Launch extras pick follow-up screens: the sub-phone dialog source opens
						// SIM management, and noSmsOrContact "1" opens SyncActivity, in
						// conversation-list mode when isFromSms is "1".
						fromSubphoneDialog = getIntent().getBooleanExtra("subphoneDialogSource", false);
						if (fromSubphoneDialog) {
							context.startActivity(new Intent(context, ManageSIMMActivity.class));
						}

						String noSmsOrContact = getIntent().getStringExtra("noSmsOrContact");
						LogUtils2.d("LoginInfo", "noSmsOrContact:" + noSmsOrContact);
						if ("1".equals(noSmsOrContact)) {
							Intent intent = new Intent(context, SyncActivity.class);
							String flag = getIntent().getStringExtra("isFromSms");
							LogUtils2.d("LoginInfo", "isFromSms:" + flag);
							if ("1".equals(flag)) {
								intent.putExtra("isConversionListFragment", true);
							}
							context.startActivity(intent);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Type 11 saves the SMS-login phone and refreshes messages; type 15 saves the
					// SIM login number for initSimLoginView to restore.
					if (loginType == 11) {
						AccountUtils.saveInputAccount(context, dynamicPhoneInput.getText().toString());
						MmsManager.getInstance(context).refresh();
					} else if (loginType == 15) {
						AppPrefs2.setSimLoginNumber(this, simPhoneInput.getText().toString());
					}

					handleLoginSuccess(respInfo);
					// For the "CM" operator type, loginSource is mapped to 0 to 4. Sources 0 to 2
					// load sub-phones and finish later in onLoadCompleted. Source 3 opens the
					// enterprise list, after an SSO login when no end time is stored. Source 4
					// opens the private space or its password screen. An unknown source maps to -1
					// and nothing follows.
					if ("CM".equals(AccountUtils.getOperatorType(this))) {
						new VmessageStatusSaveTask(this).execute(new String[0]);
						new FamilyStatusTask(this).execute(new String[0]);
						CallLogManager.getInstance().loadAfterLogin();
						if(!TextUtils.isEmpty(loginSource)){
							int source = -1;
							switch (loginSource){
								case "simm_login":
									source = 0;
									break;
								case "simm_login_from_callfragment":
									source = 1;
									break;
								case "user_layout":
									source = 2;
									break;
								case "enterprise_login":
									source = 3;
									break;
								case "private_space_login":
									source = 4;
									break;
							}
							switch (source){
								case 0:
								case 1:
								case 2:
									progressDialog = new ProgressDialog(context, "正在获取副号信息");
									progressDialog.show();
									SubPhonesCache.getInstance().startLoadingSubPhones(this);
									break;
								case 3:
									if(progressDialog != null && progressDialog.isShowing()){
										progressDialog.dismiss();
									}
									String endTime = AppPrefs2.getEnterpriseEndTime(this);
									if(TextUtils.isEmpty(endTime)){
										try {
											progressDialog = new ProgressDialog(context, "正在获取企业通讯录信息");
											progressDialog.show();
											EnterpriseUtils.loginBySsoArtifactWithCallback(this, "", true, new EnterpriseUtils.ResultCallback() {
												@Override
												public void onResult(final int errorCode) {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if(errorCode == 0) {
																startActivity(new Intent(SettingNewLoginMainActivity.this, EnterpriseListActivity.class));
															}
															progressDialog.dismiss();
															finish();
														}
													});
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else {
										startActivity(new Intent(this, EnterpriseListActivity.class));
										finish();
									}
									break;

								case 4:
									startActivity(new Intent(this, PrivacySP.isHavePassword(this) ? InputPasswordActivity.class : PrivacySpaceActivity.class));
									if(progressDialog != null && progressDialog.isShowing()){
										progressDialog.dismiss();
									}
									finish();
									break;
							}
						}else{
							// Masks digits 4 to 7 of the login phone, e.g. "13812345678" becomes
							// "138****5678", before showing the success toast, then refreshes
							// points, preferences and the balance notification and closes the
							// screen.
							if (AccountUtils.isLoggedIn(context)) {
								String phone = AccountUtils.getLoginPhone(context);
								String hideNumPhone = phone.replace(phone.substring(3, 7), "****");
								BaseToast.makeText(this, getResources().getString(R.string.login_success) + hideNumPhone, 2000).show();
								PointsMallUtils.asyncGetPointsSignInfo(context);
								applyLoginPreferences();
								com.chinamobile.contacts.im.manager.BalanceNotifier.updateBalanceNotification(context, true,"","");
							}
							if(!fromSubphoneDialog) {
								SubPhonesCache.getInstance().startLoadingSubPhones(null);
							}
							if(progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							finish();
						}
					} else {
						if (AccountUtils.isLoggedIn(context)) {
							String phone = AccountUtils.getLoginPhone(context);
							String hideNumPhone = phone.replace(phone.substring(3, 7), "****");
							BaseToast.makeText(this, context.getResources().getString(R.string.login_success) + hideNumPhone, 2000).show();
							PointsMallUtils.asyncGetPointsSignInfo(context);
							applyLoginPreferences();
							com.chinamobile.contacts.im.manager.BalanceNotifier.updateBalanceNotification(context, true,"","");
						}
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						finish();
					}
				} else if (respInfo.getResult() == 0) {
					// Failure path: records the failure operation and clears the password field. A
					// timeout message or error code 2015 only shows the server message. A listed
					// set of codes shows a dialog, each with its own tracking event, and other
					// codes get a toast that depends on the login type.
					loginLog.setResult(String.valueOf(2));//登录失败
					loginLog.setErrorCode(String.valueOf(respInfo.getErrorCode()));
					AppInitializer.getInstance().addOperation(loginLog);
					staticPasswordInput.setText("");
					if (!respInfo.getMessage().contains("超时：请检查网络配置") &&
							respInfo.getErrorCode() != 2015) {
						if (respInfo.getErrorCode() == 2014
				|| respInfo.getErrorCode() == 2016 || respInfo.getErrorCode() == 3002014
				|| respInfo.getErrorCode() == 3004010 || respInfo.getErrorCode() == -32228) {
							if(respInfo.getErrorCode() == 2014){
								EventTracker.onEvent(this, "account_islocked_error_password");
							}
							if(respInfo.getErrorCode() == 2016){
								EventTracker.onEvent(this, "same_password_islocked");
							}
							if (respInfo.getErrorCode() == 3004010) {
								EventTracker.onEvent(this, "get_smscode_hour_limit");
							} else if (respInfo.getErrorCode() == -32228) {
								EventTracker.onEvent(this, "get_smscode_day_limit");
							}
							String promptMessage = respInfo.getMessage();
							// Messages longer than 11 characters get the spacing changes of
							// normalizeErrorMessage; shorter ones are shown as they are.
							promptMessage = promptMessage.length() > 11 ? normalizeErrorMessage(promptMessage) : promptMessage;
							HintsDialog dialog = new HintsDialog(this, "温馨提示", promptMessage);
							dialog.setButton(new BaseDialog.ButtonListener() {
								@Override
								public void OnPositiveButtonClickListener(String money) {
								}
							});
							dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
							dialog.show();
						} else {

							if (loginType == 11) {
								if (TextUtils.isEmpty(respInfo.getMessage())) {
									BaseToast.makeText(this, "登录失败，请稍后重试", 2000).show();
								} else {
									BaseToast.makeText(this, respInfo.getMessage(), 2000).show();
								}
							} else if (loginType == 15) {
								if (103103 == respInfo.getErrorCode()
										|| 105105 == respInfo.getErrorCode()) {
									BaseToast.makeText(this, "您的SIM卡暂不支持SIM认证，请使用短信验证码进行登录", 2000).show();

									// For these SIM-login failure codes the number is copied to
									// the SMS page and the pager switches to it, so the user can
									// continue with a code.
									String simNumber = simPhoneInput.getText().toString();
									dynamicPhoneInput.setText(simNumber);
									loginPager.setCurrentItem(0);
								} else if(105306 == respInfo.getErrorCode()) {
									BaseToast.makeText(this, "您已取消SIM认证，请重新操作登录", 2000).show();
								} else if (200023 == respInfo.getErrorCode() || 102507 == respInfo.getErrorCode()) {
									BaseToast.makeText(this, "登录不成功，请使用短信验证码进行登录", 2000).show();
								} else {
									BaseToast.makeText(this, respInfo.getMessage(), 2000).show();
								}
							} else {
								BaseToast.makeText(this, getString(R.string.loginunifiederror), 2000).show();
							}
						}
					} else {
						if (respInfo.getErrorCode() == 2015) {
							EventTracker.onEvent(this, "ip_islocked_error_password");
						}
						BaseToast.makeText(this, respInfo.getMessage(), 2000).show();
					}
				}
				if(smsLoginPending){
					smsLoginPending = false;
					smsSubmitButton.setClickable(true);
				}
			} else if (loginType == 1) {
				// A type 1 reply that carries the code writes it straight into the code field.
				// Error 8 shows a toast; any other failure blocks further SMS requests and shows a
				// dialog.
				if (respInfo.getResult() == 1 && respInfo.getVerifyCode() != null) {
					try{
						smsCodeInput.setText(respInfo.getVerifyCode());
					}catch(Exception e){
						e.printStackTrace();
					}
				} else if(respInfo.getErrorCode() == 8){
					BaseToast.makeText(context, respInfo.getMessage(), 2000).show();
				}else{
					canRequestSms = false;
					String toastWords = respInfo.getMessage();
					if (TextUtils.isEmpty(toastWords)) {
						toastWords = "服务异常";
					} else if(toastWords.length() > 11) {
						toastWords = normalizeErrorMessage(respInfo.getMessage());
					}
					if (respInfo.getErrorCode() == 3004010) {
						EventTracker.onEvent(this, "get_smscode_hour_limit");
					} else if (respInfo.getErrorCode() == -32228) {
						EventTracker.onEvent(this, "get_smscode_day_limit");
					}
					HintsDialog dialog = new HintsDialog(this, "温馨提示", toastWords);
					dialog.setButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String money) {
						}
					});
					dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
					dialog.show();
				}
			} else if (loginType == 2) {
				// A type 2 reply with a code immediately sends a type 11 token request with the
				// dynamic phone and that code, so the user does not have to type it.
				if (respInfo.getResult() == 1 && respInfo.getVerifyCode() != null) {
					loginManager.requestAccessToken(11, dynamicPhoneInput.getText().toString(), respInfo.getVerifyCode());
				} else if(respInfo.getErrorCode() == 8){
					BaseToast.makeText(context, respInfo.getMessage(), 2000).show();
				} else if(respInfo.getMessage().equals("请求超时：请检查网络配置")){
					BaseToast.makeText(context, respInfo.getMessage(), 2000).show();
				} else if(respInfo.getErrorCode() == 3004010 || respInfo.getErrorCode() == -32228){
					if (respInfo.getErrorCode() == 3004010) {
						EventTracker.onEvent(this, "get_smscode_hour_limit");
					} else if (respInfo.getErrorCode() == -32228) {
						EventTracker.onEvent(this, "get_smscode_day_limit");
					}
					String toastWords = respInfo.getMessage();
					if (TextUtils.isEmpty(toastWords)) {
						toastWords = "服务异常";
					}
					HintsDialog dialog = new HintsDialog(this, "温馨提示", toastWords);
					dialog.setButton(new BaseDialog.ButtonListener() {
						@Override
						public void OnPositiveButtonClickListener(String money) {
						}
					});
					dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
					dialog.show();
				}
			}

		}
	}

	/**
	 * LoginManager may call from a worker thread, so the handling is moved onto the main thread; a
	 * successful type 1 reply also shows a code-sent toast first.
	 */
	@Override
	public void onResult(final int loginType, final SyncInfo respInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loginType == 1
						&& respInfo.getResult() == 1) {
					BaseToast.makeText(context, "验证码已下发", 0).show();
				}
				handleLoginResponse(loginType, respInfo);
			}
		});
	}

	/**
	 * The static page is inflated and bound but only the dynamic and SIM pages go into the pager,
	 * at positions 0 and 1. The static views are still bound because onTextChanged and onResume
	 * use them. Static binding comes first so autoLoginText2 exists before any SIM check posts to
	 * it.
	 */
	private void initLoginPager() {
		LogUtils2.d("LoginMain", "calling loadfirst");
		View loadStaticview = View.inflate(getApplicationContext(), R.layout.setting_new_login_static, null);
		View loadDynamicview = View.inflate(getApplicationContext(), R.layout.setting_new_login_dynamic, null);
		View loadSimview = View.inflate(getApplicationContext(), R.layout.setting_new_login_sim, null);
		pageViews.add(0, loadDynamicview);
		pageViews.add(1, loadSimview);
		
		loginPager = (ViewPager) findViewById(R.id.login_pager);
		loginPager.setAdapter(new LoginPagerAdapter(pageViews));
		loginPager.setOnPageChangeListener(new PageChangeListener());
		
		//初始化viewpager显示dynamiclogin界面
		loginPager.setCurrentItem(0);
		dynamicLoginTab.setTextColor(this.getResources().getColor(R.color.main_color));
		simLoginTab.setTextColor(this.getResources().getColor(R.color.contact_label));
		
		//初始化staticlogin view
		initStaticLoginView(loadStaticview);
		//初始化dynamiclogin view
		initDynamicLoginView(loadDynamicview);
		//初始化sim login view
		initSimLoginView(loadSimview);

		requestSecurityPhone();
	}

	/**
	 * Explicit intent for this screen without extras, so no login source or plugin is set.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, SettingNewLoginMainActivity.class);
	}

	/**
	 * Static login
	 */
	private void doStaticLogin(){
		// A missing network stops the login, while an unreachable server only shows a tip and the
		// login still proceeds.
		if (!AppUtils.isNetworkAvailable(context)) {
			BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
			return;
		}
		if (!AppUtils.isServerReachable(context)) {
			AppUtils.showNetworkTip(context);
		}
		// Type 9 is the account and password path; a valid pair is sent with loginManager.login
		// and its result comes back through onResult.
		loginType = 9;
		String username = staticPhoneInput.getText().toString();
		String password = staticPasswordInput.getText().toString();
		String result = validateLoginInputs(loginType, username, password);
		if (result.equals("ok")) {
			EventTracker.onEvent(context, "loginRegister_passport_login");
			loginManager.login(9, username, password);
		} else {
			BaseToast.makeText(context, result, 1000).show();
		}
	}

	/**
	 * Stores the account data after a successful login and notifies the rest of the app.
	 */
	private void handleLoginSuccess(SyncInfo respInfo){
		// Saves the token and the logged-in state before the sync notification, the bound mobile
		// and the operator flag. It marks contacts and groups as not loaded, and clears the
		// sub-phone cache and the one-card table. It then starts services, an optional sync, a
		// sidebar config load, the plugin intent and privilege sync, and posts the success
		// broadcasts.
		ApplicationUtils.setMobileByLogin(context, respInfo.getUsername());
		String oldAccount = AccountUtils.getAccount(context);
		AccountUtils.setToken(context, respInfo.getToken());
		AccountUtils.setLoginState(context, true);
		if (loginManager == null) {
			loginManager = LoginManager.getInstance(context);
			if (loginManager.isLoggingIn()) {
				loginManager.setLoggingIn(false);
			}
		}
		com.chinamobile.contacts.im.sync.manager.SyncNetwork.notifySwitchState(context, respInfo);
		AccountUtils.setMobile(context, respInfo.getUsername());
		AccountUtils.setBoundMobile(context, respInfo.getUsername());
		AppUtils.saveLoginMobile(context, respInfo.getUsername());
		if (AppUtils.isOperatorNumber(respInfo.getUsername())) {
			AccountUtils.setOperatorUser(context, true);
		}
		autoFillEnabled = true;
		ContactDataHelper.setContactsLoaded(context, false);
		ContactDataHelper.setGroupsLoaded(context, false);

		//Clear cached sub phones info when login
		SubPhonesCache.getInstance().clearCache();

		// clear dao table 
		OneCardDao oneCardDao = new OneCardDao(App.getAppContext()); 
		oneCardDao.deleteAll();
		
		AccountUtils.setManualLogin(context, true);

		LogUtils2.d("LoginInfo", "手动登录");
		AutoSyncNotifier.getInstance().notifyObservers(Integer.valueOf(8226));
		TrusteeService.start(context);
		VoiceSmsManager.getInstance().onLogin();
		OfflineDataUploader.getInstance().getStatsPrefs().setLoginFrequency(OfflineDataUploader.uploadSequence++);

		// RESULT_OK tells the calling activity that the login succeeded.
		setResult(RESULT_OK);
		SettingsPrefs.setLastSyncTime(context, 0L);
		// The last sync time was just reset to 0, and a sync starts immediately only when
		// AppConfig asks for it after login.
		if (AppConfig.syncAfterLogin) {
			SyncManager.getInstance().startSync(context, ContactAccessor.getAuth(context));
		}
		// The sidebar config loads off the main thread; once it arrives, multi-call data is
		// initialised and a ConfigureSwitchEvent is posted to EventBus.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				SidebarConfigLoader.loadSidebarConfig(SettingNewLoginMainActivity.this.context, new SidebarConfigLoader.ConfigCallback() {
					@Override
					public void onConfigLoaded(String class_name) {
						LogUtils2.d("LoginConfig", "not autologin initMultiCallData");
						MultCallUrls.getInstance().initMultiCallData(SettingNewLoginMainActivity.this.context);
						EventBus.getDefault().post(new ConfigureSwitchEvent());
					}
				});
			}
		});

		startPluginIntent();

		SideMenuHeader.lastCloudSyncTime = 0L;
		PlugInManager.getInstance().refresh();
		com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager.onAccountChanged(context, oldAccount);
		PrivilegeChecker.getInstance().syncPrivilege(context);
		AppPrefs2.setLogoutState(context, Boolean.valueOf(false));

		sendBroadcast(new Intent("com.chinamobile.contacts.im.LOGIN_SUCCESS"));
		EventBus.getDefault().post("LoginedSuccess");
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				PointsMallUtils.syncGetPointsSignInfo(context);
			}
		});
		// Sends a type 13 request with an empty argument as the last login step, after the success
		// broadcasts.
		LoginManager.getInstance((Context) this).login(13, "");

		SectionUpdater.updatePhoneSection(context);
	}

	/**
	 * Plugin targets for the private space and enterprise list are skipped because the loginSource
	 * path opens those. The catch only covers the class-name checks, and parsePluginIntent ensures
	 * the component is not null. Time-machine targets first fetch the sync flag off the main
	 * thread and open the first-run page when it is unset.
	 */
	private void startPluginIntent(){
		if(pluginIntent == null){
			return;
		}

		try {
			if (pluginIntent.getComponent().getClassName().contains(PrivacySpaceActivity.class.getSimpleName())) {
				return;
			} else if (pluginIntent.getComponent().getClassName().contains(EnterpriseListActivity.class.getSimpleName())) {
				return;
			}

		} catch (Exception e) {
		}

		if(pluginIntent.getComponent().getClassName().contains(TimeMachineActivity.class.getSimpleName())){
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					if (SyncRpc.fetchSyncFlag(SettingNewLoginMainActivity.this.context)) {
						openPluginPage();
					}else{
						// 跳到首次进入时光机
						Intent i = new Intent(context, FirstPageOfTimeMachineActivity.class);
						startActivity(i);
					}
				}
			});
		}else{
			openPluginPage();
		}

		sendBroadcast(new Intent("com.chinamobile.contacts.im.LOGIN_SUCCESS"));
	}

	/**
	 * Replaces a "token=null" placeholder in the url extra with the current auth token, e.g.
	 * "...?token=null&a=1" becomes "...?token=abc&a=1", then starts the plugin intent.
	 */
	private void openPluginPage(){
		String url  = pluginIntent.getStringExtra("url");
		if (!TextUtils.isEmpty(url) && url.contains("token=null")) {
			SyncInfo info = ContactAccessor.getAuth(context);
			String token = info.getToken();
			String realUrl = url.replace("token=null", "token=" + token);
			pluginIntent.putExtra("url", realUrl);
		}
		startActivity(pluginIntent);
	}

	/**
	 * Called when the sub-phone load started after login ends; an error text becomes a toast. With
	 * no error, a "simm_login" source opens the one-card page. The screen closes in every case.
	 */
	@Override
	public void onLoadCompleted(String errstr) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(!TextUtils.isEmpty(errstr)){
			BaseToast.makeText(context, errstr, 1000).show();
		}else{
			// (the side menu rebuilds its entries when Main opens it)
			if(loginSource.equals("simm_login")){
				PlugInManager.openOneCardPage(this, false);
			}
		}
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		finish();

	}

	/**
	 * Inserts spaces into three known phrases of server error messages, e.g. "请2小时后再试" becomes "请
	 * 2小时后再试". The patterns contain no regex metacharacters, so replaceAll matches them literally.
	 */
	public static String normalizeErrorMessage(String s) {
		return s.replaceAll("请2小时后再试","请 2小时后再试")
			.replaceAll("请1小时后再试","请 1小时后再试")
			.replaceAll("请联系客服QQ：","请联系客服 QQ： ");
	}

	/**
	 * A showing dialog means the result came before the 15-second timeout; otherwise the log marks
	 * it as late, but handling is the same apart from dismissing the dialog. Success shows the
	 * masked number, applies preferences, starts any plugin and closes the screen. Failure shows
	 * at most one toast when failure reporting is on, and reinstalls this activity as the
	 * callback.
	 */
	private class AutoLoginHandler extends Handler {

		private boolean showFailureToast = false;

		public void setShowFailureToast(boolean show) {
			showFailureToast = show;
		}

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// 9999: auto login succeeded
			if (progressDialog != null && progressDialog.isShowing()) {
				if (msg.what == 9999) {
					if (AccountUtils.isLoggedIn(context)) {
						String phone = AccountUtils.getLoginPhone(context);
						String hideNumPhone = phone.replace(phone.substring(3, 7), "****");
						BaseToast.makeText(SettingNewLoginMainActivity.this.context, context.getResources().getString(R.string.login_success) + hideNumPhone, 2000).show();
						PointsMallUtils.asyncGetPointsSignInfo(context);
						applyLoginPreferences();
						com.chinamobile.contacts.im.manager.BalanceNotifier.updateBalanceNotification(context, true,"","");
					}
					progressDialog.dismiss();
					startPluginIntent();
					finish();
				} else {
					if (showFailureToast && !autoLoginFailedShown) {
						autoLoginFailedShown = true;
						BaseToast.makeText(context, "登录失败，请使用其他方式登录", 2000).show();
					}
					loginManager.setCallback((LoginManager.LoginCallback) SettingNewLoginMainActivity.this);
				}
			} else {
				LogUtils2.d("LoginAuto", "-------autologin timeout------");
				if (msg.what == 9999) {
					if (AccountUtils.isLoggedIn(context)) {
						String phone = AccountUtils.getLoginPhone(context);
						String hideNumPhone = phone.replace(phone.substring(3, 7), "****");
						BaseToast.makeText(SettingNewLoginMainActivity.this.context, context.getResources().getString(R.string.login_success) + hideNumPhone, 2000).show();
						PointsMallUtils.asyncGetPointsSignInfo(context);
						applyLoginPreferences();
						com.chinamobile.contacts.im.manager.BalanceNotifier.updateBalanceNotification(context, true,"","");
					}
					startPluginIntent();
					finish();
				} else {
					if (showFailureToast && !autoLoginFailedShown) {
						autoLoginFailedShown = true;
						BaseToast.makeText(context, "登录失败，请使用其他方式登录", 2000).show();
					}
					loginManager.setCallback((LoginManager.LoginCallback) SettingNewLoginMainActivity.this);
				}
			}
		}
	}

	@Override
	public void notifyobserver(Object arg) {
		if(arg == null){
			return;
		}
		try{
			Integer.parseInt(arg.toString());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Uses the logged-in phone. When the account was reset or differs from the last account, and
	 * do-not-disturb is on, blocking and block notifications are switched on. Only afterwards are
	 * the reset flag cleared and the last account updated, so the comparison sees the previous
	 * account.
	 */
	private void applyLoginPreferences() {
		if (!AccountUtils.isLoggedIn(context)) {
			return;
		}
		String msisdn = AccountUtils.getLoginPhone(context);
		String currentAC = AppPrefs2.getLastAccount(context);
		if ((AppPrefs2.isAccountReset(context, msisdn) || !TextUtils.equals(msisdn, currentAC))
				&& AppPrefs2.isDoNotDisturbEnabled(context)) {
			BlackListHelper.setBlockEnabled(
					context.getApplicationContext(), true);
			BlackListHelper.setBlockNotifyEnabled(
					context.getApplicationContext(), true);
		}
		if (AppPrefs2.isAccountReset(context, msisdn)) {
			AppPrefs2.setAccountReset(context, msisdn, false);
		}
		if (!TextUtils.equals(msisdn, currentAC)) {
			AppPrefs2.setLastAccount(context, msisdn);
		}
	}
}
