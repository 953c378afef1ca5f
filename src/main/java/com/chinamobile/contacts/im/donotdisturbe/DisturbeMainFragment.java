/*
 * Drives a do-not-disturb home screen that shows either a permission prompt or the main panel. The
 * main panel holds an intercept-level picker, an intercept count with a red dot, four rows of
 * scrolling marked-number text, and an optional H5 page in a WebView. onCreateView binds views,
 * configures the WebView, registers click, level and broadcast listeners, builds the main-thread
 * Handler and posts GET_CITY_PHONE_MARK. The Handler is the hub: broadcasts, refresh and
 * updateInterceptCount all post message codes to it, and DisturbeRequestUtil.fetchCityPhonemark
 * receives it too. The fields needsRefresh, resumeState and firstLoad are shared across these
 * paths to throttle reloads and tune barrage start delays.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.StrangeCallsAdapter;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.donotdisturbe.model.DisturbeLevelInfo;
import com.chinamobile.contacts.im.donotdisturbe.view.DisturbeLevelSetView;
import com.chinamobile.contacts.im.donotdisturbe.view.SingleBarrageView;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.JsBridge;
import com.chinamobile.contacts.im.setting.manager.ConfigureSwitchEvent;
import com.chinamobile.contacts.im.web.LocationPrefs;
import com.zentezo.yellowpage.utils.BrowserHandle;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.zentezo.yellowpage.utils.JavaScriptInterface;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class DisturbeMainFragment extends ICloudMainFragment implements OnClickListener {
    /**
     * Broadcast actions matched in DisturbeReceiver; CALC_DATA_FINISH and CALC_UPDATE_NET_FINISH
     * are the ones added to the IntentFilter in setupListeners, along with the connectivity
     * action.
     */
    private static final String CALC_DATA_FINISH = "com.chinamobile.contacts.im.donotdisturbe.calcdatafinish";
    private static final String CALC_UPDATE_NET_FINISH = "com.chinamobile.contacts.im.donotdisturbe.calcupdatenetfinish";
    private static final String SMS_INTERCEPT = "com.chinamobile.contacts.im.donotdisturbe.smsintercept";
    /**
     * Message codes for the Handler from createHandler. GET_CITY_PHONE_MARK loads cached marks.
     * SHOW_MARKED_NUMBER starts barrages and fetches marks. UPDATE_MARK_RED shows the count
     * carried in arg1. UPDATE_NET_RECORD reloads strange calls off the UI thread.
     */
    public static final int GET_CITY_PHONE_MARK = 0;
    public static final int SHOW_MARKED_NUMBER = 1;
    public static final int UPDATE_MARK_RED = 2;
    public static final int UPDATE_NET_RECORD = 3;

    /**
     * Passed to requestPermissions from onCreate and onTabChangeBack.
     */
    public static final int REQUEST_QUERY_CALL = 0;

    /**
     * Toast text shown when the online-intercept entry is tapped with no network.
     */
    public static final String NO_NETWORK_TIP = "网络不给力,请检查网络设置";
    /**
     * Page address used instead of the configured H5 url whenever ServerUrls.isTestEnv is true,
     * both for loading in setupWebView and refreshWebView and for the host check in securityHost.
     */
    private static final String SECURITY_TEST_URL = "https://helper.example/helpers/entrance.php?endpointId=ENDPOINT_ID_PLACEHOLDER";
    private Activity activity;
    /**
     * Cleared in onDetach.
     */
    private DisturbeCallback listener;
    private View rootView;
    private Button resolveButton;
    /**
     * Created in createHandler from onCreateView, so it is bound to the main looper and its
     * messages run on the UI thread.
     */
    private Handler handler;
    // 垂直滚动条
    private ScrollView scrollView;
    // 未获取权限view
    private LinearLayout noPermissionView;
    // 获取权限后view
    private LinearLayout mainLayout;
    // 通话详单数量view
    private TextView recordCountView;
    // 黑名单跳转view
    private View blacklistLayout;
    // 短信拦截内容view
    private View smsConfigLayout;
    // 通话详单跳转view
    private View recordLayout;
    // 通话详单小红点view
    private View recordRedDot;

    private LinearLayout markLayout;
    // 在线拦截设置入口view
    private View onlineLayout;
    // 在线拦截设置的小标题view
    private TextView onlineSubtitleView;
    // 被标记的电话数量view
    private TextView markCountView;
    /**
     * Handed to ignoredView and removeIgnoredView together with rootView whenever the fragment is
     * shown or hidden.
     */
    private View emptyView;
    // 免打扰档次view
    private DisturbeLevelSetView levelView;
    /**
     * Four scrolling rows, each fed one of markedList1..4 in loadMarkedPhones and started with its
     * own delay.
     */
    private SingleBarrageView barrageView1;
    private SingleBarrageView barrageView2;
    private SingleBarrageView barrageView3;
    private SingleBarrageView barrageView4;

    // 所有被标记的电话
    private List<String> markedList1;
    /**
     * Together with markedList1, these are the four buckets that loadMarkedPhones fills
     * round-robin.
     */
    private List<String> markedList2;
    private List<String> markedList3;
    private List<String> markedList4;
    /**
     * Holds the same four list objects, in order, so an add through groupedLists.get(i % 4) lands
     * in the list that the matching barrage view was given.
     */
    private List<List<String>> groupedLists;

    /**
     * Registered on the activity in setupListeners and unregistered in onDestroyView; onReceive
     * runs on the main thread, so it may touch views and post to handler directly.
     */
    public class DisturbeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished calculation means the stored intercept lists changed, so the count is
            // recomputed and pushed to the UI through UPDATE_MARK_RED.
            if (intent.getAction().equals(CALC_DATA_FINISH)) {
                updateInterceptCount();
            } else if (intent.getAction().equals(CALC_UPDATE_NET_FINISH)) {
                // Reloads strange-call data on a background executor; see UPDATE_NET_RECORD in
                // createHandler.
                handler.sendEmptyMessage(UPDATE_NET_RECORD);
            } else if (intent.getAction().equals(SMS_INTERCEPT)) {
                updateInterceptCount();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When the network returns, SHOW_MARKED_NUMBER restarts the rows and refetches
                // marks; when it drops, the rows stop scrolling because startBarrages would refuse
                // to run anyway.
                if(ApplicationUtils2.isNetworkAvailable(activity)){
                    handler.sendEmptyMessage(SHOW_MARKED_NUMBER);
                }else{
                    stopBarrages();
                }  
            }
        }

    }

    private IcloudActionBar actionBar;
    private long lastHandleTime = 0;

    /**
     * The four lists and groupedLists are built here, before any view exists, because
     * loadMarkedPhones relies on them once onCreateView posts GET_CITY_PHONE_MARK. The permission
     * check may call showContent before rootView exists, which is why showContent tests rootView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        groupedLists = new ArrayList<>();
        markedList1 = new ArrayList<>();
        markedList2 = new ArrayList<>();
        markedList3 = new ArrayList<>();
        markedList4 = new ArrayList<>();
        groupedLists.add(markedList1);
        groupedLists.add(markedList2);
        groupedLists.add(markedList3);
        groupedLists.add(markedList4);
        requestPermissions(REQUEST_QUERY_CALL);
    }

    /**
     * Step order matters. bindViews must come first because the setup methods dereference webView,
     * levelView and the layouts. createHandler must run before the first sendEmptyMessage.
     * Receiver callbacks can only arrive on the main thread after this method returns, by which
     * time handler is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distrube_main, container, false);
        bindViews(rootView);
        setupWebView();
        setupListeners();
        createHandler();
        checkMiuiNotice();
        checkHuaweiNotice();
        // Reset so the GET_CITY_PHONE_MARK load posted below repopulates the rows, even if the
        // lists still hold items from an earlier view.
        firstLoad = true;
        handler.sendEmptyMessage(GET_CITY_PHONE_MARK);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        // Switches to the main panel only when every contacts-and-phone permission is granted;
        // otherwise the panel visibility is left as inflated.
        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsAndPhonePermissions)) {
            showContent();
        }
        return rootView;
    }

    /**
     * Gate for the count work in refresh. It starts true so the first refresh runs.
     * updateInterceptCount and the UPDATE_NET_RECORD worker set it back to true.
     */
    private boolean needsRefresh = true;

    /**
     * resumeState 1 makes startBarrages use a 400 ms delay instead of 100 ms. refresh(true) posts
     * SHOW_MARKED_NUMBER, which restarts the rows that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeState = 1;
        refresh(true);
        Logger2.info("king", "DistrubeMainFragment onResume");
        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsAndPhonePermissions)) {
            showContent();
        }
    }

    /**
     * The entry shows only when the user is logged in and InterceptPrefs enables it, with its
     * subtitle taken from prefs. The null check covers calls, such as EventBus events, that arrive
     * before bindViews has run.
     */
    private void updateOnlineEntry() {
        if (onlineLayout == null) {
            return;
        }
        if (!LoginPrefs.isLoggedIn(activity)) {
            onlineLayout.setVisibility(View.GONE);
            return;
        }
        if (InterceptPrefs.isShowOnlineIntercept(activity)) {
            onlineLayout.setVisibility(View.VISIBLE);
            onlineSubtitleView.setText(InterceptPrefs.getOnlineInterceptSubTitle(activity));
        } else {
            onlineLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 0 after onHiddenChanged shows the fragment, 1 after onResume; read only by startBarrages to
     * pick the start delay.
     */
    private int resumeState = 0;

    /**
     * Always resyncs the online entry and the level picker with stored prefs. The count work runs
     * only while needsRefresh is set. When isRequestLabel is true, it also posts
     * SHOW_MARKED_NUMBER to restart the rows and refetch marks.
     */
    private void refresh(boolean isRequestLabel) {
        updateOnlineEntry();
        if (levelView != null) {
            levelView.setDefaultLevel(InterceptPrefs.getDonotDisturbSet(activity));
        }
        if (needsRefresh) {
            // Cleared before the work so a second resume does not repeat it. In the third branch,
            // updateInterceptCount sets it back to true at once, so the next refresh recounts
            // again. The first two branches leave it false until a broadcast or the
            // UPDATE_NET_RECORD worker sets it.
            needsRefresh = false;
            // A non-null recordCountView means bindViews has run.
            if (recordCountView != null) {
                // With no strange calls known yet, it asks CallInfoCache to pull from the server.
                // If the adapter is mid-refresh, it schedules a reload. Otherwise it only
                // recounts.
                if (StrangeCallsAdapter.totalCount == 0) {
                    CallInfoCache.refreshFromServer();
                    CallInfoCache.uploadAndNotify();
                } else if (StrangeCallsAdapter.refreshing) {
                    handler.sendEmptyMessage(UPDATE_NET_RECORD);
                } else {
                    updateInterceptCount();
                }
            }
            
        }
        if (isRequestLabel) {
            handler.sendEmptyMessage(SHOW_MARKED_NUMBER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBarrages();
    }
    
    /**
     * Null checks let this run from onPause, the receiver or onDestroyView regardless of binding
     * state.
     */
    private void stopBarrages(){
        if (barrageView1 != null) {
            barrageView1.stop();
        }
        if (barrageView2 != null) {
            barrageView2.stop();
        }
        if (barrageView3 != null) {
            barrageView3.stop();
        }
        if (barrageView4 != null) {
            barrageView4.stop();
        }
    }
    
    /**
     * Does nothing offline. The condition reduces to resumeState == 1, so after onResume the rows
     * start at 400 ms and after onHiddenChanged at 100 ms.
     */
    private void startBarrages(){
        if(ApplicationUtils2.isNetworkAvailable(activity)){
            int delay = 100;
            if (resumeState != 0 && resumeState == 1) {
                delay = 400;
            }
            if (barrageView1 != null) {
                barrageView1.start(delay);
            }
            if (barrageView2 != null) {
                barrageView2.start(delay);
            }
            if (barrageView3 != null) {
                barrageView3.start(delay);
            }
            if (barrageView4 != null) {
                barrageView4.start(delay);
            }
        }
        
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Empty interface that only types the listener field.
     */
    public interface DisturbeCallback {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Repositions the floating popup only when an action bar is set.
     */
    @Override
    public void reAllocateFloatPop() {
        if (actionBar != null) {
            setPopLocation(actionBar);
        }
    }

    /**
     * Used when tabs are switched by show and hide rather than by resume. Showing resets
     * resumeState to 0 for the shorter delay. refresh(true) also posts SHOW_MARKED_NUMBER, which
     * calls startBarrages once more when handled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ignoredView(rootView);
            ignoredView(emptyView);
            resumeState = 0;
            refresh(true);
            startBarrages();
        } else {
            removeIgnoredView(rootView);
            removeIgnoredView(emptyView);
            stopBarrages();
        }
    }

    /**
     * recordLayout and onlineLayout are matched by view identity, the rest by id. The body sits
     * between the click-trace enter and exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == recordLayout) {
            // Clearing both intercept flags keeps the dot hidden, because UPDATE_MARK_RED shows it
            // only while getPluginIntercept is true.
            recordRedDot.setVisibility(View.GONE);
            MessagePrefs.setPluginIntercept(activity, false);
            MessagePrefs.setHasNewIntercept(activity, false);
            ClickStatistics.onEvent(activity, "disturbe_intercept_all_record");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceAntiDisturb);
            AutoSyncNotifier.getInstance().notifyObservers(8231);
            Intent intent = new Intent(activity, DonotDistrubeMainActivity.class);
            startActivity(intent);
        } else if (v == onlineLayout) {
            // Online settings need the network, so offline taps only show NO_NETWORK_TIP.
            if (!ApplicationUtils2.isNetworkAvailable(getActivity())) {
                BaseToast.makeText(getActivity(), NO_NETWORK_TIP, Toast.LENGTH_SHORT).show();
            } else {
                ClickStatistics.onEvent(activity, "disturbe_yun");
                Intent onlineIntent = new Intent(activity, OnlineInterceptSettingActivity.class);
                startActivity(onlineIntent);
            }
        } else {
            // A logged-in user goes straight to the list screen. Otherwise the target intent is
            // flattened to a URI string and passed to the login screen as the "plugins_intent_uri"
            // extra.
            if (v.getId() == R.id.disturbe_blacklistlayout) {
                Intent intent = new Intent(activity, BlackWhiteListActivity.class);
                if (LoginPrefs.isLoggedIn(activity)) {
                    startActivity(intent);
                } else {
                    final String intentUrl = intent.toUri(Intent.URI_INTENT_SCHEME);
                    Intent turnTo = new Intent(activity, SettingNewLoginMainActivity.class);
                    turnTo.putExtra("plugins_intent_uri", intentUrl);
                    startActivity(turnTo);
                }
            } else if (v.getId() == R.id.disturbe_sms_config_layout) {
                // The SMS settings screen opens only after SMS permissions are confirmed; a denial
                // does nothing.
                PermissionUtils.checkPermissionsWithCallback(getActivity(), PermissionUtils.smsPermissions, new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            Intent intent = new Intent(activity, SmsDistrubeSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else if (v.getId() == R.id.btResolve) {
                // A grant swaps in the main panel. The resolve-click flag below is recorded
                // whatever the outcome.
                PermissionUtils.requestPermissions(getActivity(), PermissionUtils.contactsAndPhonePermissions, new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            showContent();
                        }
                    }
                });
                SettingsPrefs.setDistrubeResolveClick(getActivity(), true);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Fetches every view the other setup methods use and seeds the level picker from the stored
     * level.
     */
    private void bindViews(View root) {
        scrollView = (ScrollView) root.findViewById(R.id.distrube_scroll);
        noPermissionView = (LinearLayout) root.findViewById(R.id.no_permission_view);
        mainLayout = (LinearLayout) root.findViewById(R.id.distrube_main);
        resolveButton = (Button) root.findViewById(R.id.btResolve);
        resolveButton.setText("去获取电话和联系人权限");
        barrageView1 = (SingleBarrageView) root.findViewById(R.id.barrageview1);
        barrageView2 = (SingleBarrageView) root.findViewById(R.id.barrageview2);
        barrageView3 = (SingleBarrageView) root.findViewById(R.id.barrageview3);
        barrageView4 = (SingleBarrageView) root.findViewById(R.id.barrageview4);
        markCountView = (TextView) root.findViewById(R.id.contacttotalcnt);
        markLayout = (LinearLayout) root.findViewById(R.id.today_identify);
        levelView = (DisturbeLevelSetView) root.findViewById(R.id.disturbelevelsetview);
        levelView.setDefaultLevel(InterceptPrefs.getDonotDisturbSet(activity));

        recordCountView = (TextView) root.findViewById(R.id.disturbe_recordcntvalue);
        recordRedDot = root.findViewById(R.id.disturbe_recordcntred);
        blacklistLayout = root.findViewById(R.id.disturbe_blacklistlayout);
        smsConfigLayout = root.findViewById(R.id.disturbe_sms_config_layout);
        recordLayout = root.findViewById(R.id.disturbe_recordlayout);
        onlineLayout = root.findViewById(R.id.disturbe_online_ly);
        onlineSubtitleView = (TextView) root.findViewById(R.id.disturbe_online_subtitle_tv);
        webView = (WebView) root.findViewById(R.id.disturbe_webview);
        // Removes these named JavaScript objects from the WebView before any page is loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Enables JavaScript, DOM storage, the database and the app cache, capped at 8 * 1024 * 1024 =
     * 8,388,608 bytes. It then routes link clicks, tags the user agent, installs the "contact"
     * bridge, and loads the H5 page if configured.
     */
    private void setupWebView() {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(securityHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Blocks http resources on https pages. The catch-all keeps setup going on devices where
        // the call throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //修改user agent,使服务器端区分请求来自和通讯录app
        String ua = webView.getSettings().getUserAgentString();
        // For example, a default agent "X" with version name "6.0" becomes "X;CMCCCONTACTS/6.0".
        webView.getSettings().setUserAgentString(ua+ ";"+"CMCCCONTACTS/"+ApplicationUtils2.getVersionName(activity));

        webJsHelper = new BrowserHandle(activity, webView);
        settings = JsBridge.getInstance();

        // On API 17 and above the bridge object is exposed directly under the name "contact".
        // Below that it is stored under the same name in JsBridge's object map.
        if (supportsJsInterface()) {
            webView.addJavascriptInterface(new JavaScriptInterface(webJsHelper.mWebJsHandler), "contact");
        } else {
            settings.getJsObjects().put("contact", new JavaScriptInterface(webJsHelper.mWebJsHandler));
        }
        // All three conditions are required. In the test environment the test url replaces the
        // configured one, but the configured url must still be non-empty.
        if (SideBarPrefs.getSecurityH5Switch(activity) && !TextUtils.isEmpty(SideBarPrefs.getSecurityH5Url(activity)) && ApplicationUtils2.isNetworkAvailable(activity)) {
            webView.setVisibility(View.VISIBLE);
            String safeurl = "";
            if (ServerUrls.isTestEnv) {
                safeurl = SECURITY_TEST_URL;
            }else {
                safeurl = SideBarPrefs.getSecurityH5Url(activity);
            }
            if(safeurl.contains("?")){
                webView.loadUrl(safeurl + "&" +buildWebUrl());
            }else{
                webView.loadUrl(safeurl + "?" +buildWebUrl());
            }
        } else {
            webView.setVisibility(View.GONE);
        }

    }

    /**
     * Clicks on the four entries route to onClick. The level listener writes levels 0..3 to
     * InterceptPrefs. Levels 0 to 2 also clear the model-open flag, while level 3 leaves it as it
     * was.
     */
    private void setupListeners() {
        blacklistLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        smsConfigLayout.setOnClickListener(this);
        levelListener = new DisturbeLevelSetView.LevelChangeListener() {

            @Override
            public void onLevelChanged(int level) {
                if (level == 0) {
                    InterceptPrefs.setDonotDisturbSet(activity, 0);
                    InterceptPrefs.setDonotDisturbModelOpen(activity, false);
                    ClickStatistics.onEvent(activity, "disturbe_setting_level_low");
                } else if (level == 1) {
                    InterceptPrefs.setDonotDisturbSet(activity, 1);
                    InterceptPrefs.setDonotDisturbModelOpen(activity, false);
                    ClickStatistics.onEvent(activity, "disturbe_setting_level_middle");
                } else if (level == 2) {
                    InterceptPrefs.setDonotDisturbSet(activity, 2);
                    InterceptPrefs.setDonotDisturbModelOpen(activity, false);
                    ClickStatistics.onEvent(activity, "disturbe_setting_level_high");
                    // The high level needs contacts; checkContactsPermission may open a dialog
                    // that reverts the choice to 1.
                    checkContactsPermission();
                } else if (level == 3) {
                    InterceptPrefs.setDonotDisturbSet(activity, 3);
                    ClickStatistics.onEvent(activity, "disturbe_setting_level_custom");
                }

            }
        };
        levelView.setOnDisturbeLevelListener(levelListener);
        calcReceiver = new DisturbeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CALC_DATA_FINISH);
        filter.addAction(CALC_UPDATE_NET_FINISH);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // One receiver per view creation, unregistered in onDestroyView.
        activity.registerReceiver(calcReceiver, filter);
        resolveButton.setOnClickListener(this);
    }

    /**
     * Drops the first character of the version string and parses the rest: a value of "V10" gives
     * 10, which is greater than 9, so the banner shows, while "V9" gives 9 and no banner. A
     * remainder that is not a number throws and is caught, leaving the banner hidden.
     */
    private void checkMiuiNotice() {
        String vision = ApplicationUtils2.getMiuiVersion();
        if (!TextUtils.isEmpty(vision)) {
            String latest = vision.substring(1);
            try {
                int model = Integer.parseInt(latest);
                if (model > 9) {
                    ((RelativeLayout) rootView.findViewById(R.id.notification_rl)).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.notification_title_tv)).setText("由于系统原因，小米MIUI10及以上系统暂无法提供来电拦截服务");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Case-insensitive match on either brand plus SDK 29 (Q) or later shows the banner. It shares
     * the banner views with checkMiuiNotice, so if both match, this text wins because it runs
     * second.
     */
    private void checkHuaweiNotice() {
        if ((Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((RelativeLayout) rootView.findViewById(R.id.notification_rl)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.notification_title_tv)).setText("由于系统原因，华为系列手机Android 10及以上系统暂无法提供来电拦截服务");
        }
    }

    /**
     * Reloads the contact cache on the mms thread pool to keep disk work off the UI thread. An
     * empty contact list is taken as a sign of missing access, and the dialog is shown back on the
     * UI thread.
     */
    private void checkContactsPermission() {
        ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
            @Override
            public void run() {
                ContactCache.getInstance().reload();
                final boolean isEmpty = ContactCache.getInstance().getContactList().isEmpty();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isEmpty) {
                            showPermissionDialog();
                        }
                    }
                });

            }
        });
    }

    /**
     * Created lazily and reused for later calls.
     */
    private PermissionConfirmDialog interceptDialog;

    /**
     * Button listeners are attached once at creation, while the cancel listener is replaced on
     * every call. If the dialog is already showing it is not shown again. Cancel and
     * back/outside-touch both revert the level to 1 in the picker and in prefs.
     */
    private void showPermissionDialog() {
        if (null == interceptDialog) {
            interceptDialog = new PermissionConfirmDialog(activity);
            interceptDialog.setPermissionClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // For the two brands matched here, apart from the listed models, this opens
                    // the vendor's permission activity by component name. Every other case,
                    // including an empty brand, opens the system app-details page for this
                    // package.
                    if (!TextUtils.isEmpty(android.os.Build.BRAND)) {
                        String brand = android.os.Build.BRAND.trim().toUpperCase();
                        if (brand.equals("vivo".trim().toUpperCase()) && !"vivo Y85A".equals(android.os.Build.MODEL) && !android.os.Build.MODEL.contains("vivo X20") && !android.os.Build.MODEL.contains("vivo X9")) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                            intent.setComponent(comp);
                            activity.startActivity(intent);
                        } else if (brand.equals("oppo".trim().toUpperCase()) && !"PAAM00".equals(android.os.Build.MODEL) && !android.os.Build.MODEL.contains("OPPO R9") && !android.os.Build.MODEL.contains("OPPO A59") && !"OPPO R11".equals(android.os.Build.MODEL)) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity");
                            intent.setComponent(comp);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                    // Dismissed after launching so returning from settings does not find the
                    // dialog still up.
                    interceptDialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            interceptDialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Declining falls back to level 1, the same writes the level listener makes
                    // for 1.
                    if (levelView != null) {
                        levelView.setDefaultLevel(1);
                        InterceptPrefs.setDonotDisturbSet(activity, 1);
                        InterceptPrefs.setDonotDisturbModelOpen(activity, false);
                        ClickStatistics.onEvent(activity, "disturbe_setting_level_middle");
                    }
                    interceptDialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        // Back press or outside touch (enabled below) reverts the level just like the cancel
        // button.
        interceptDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (levelView != null) {
                    levelView.setDefaultLevel(1);
                    InterceptPrefs.setDonotDisturbSet(activity, 1);
                    InterceptPrefs.setDonotDisturbModelOpen(activity, false);
                    ClickStatistics.onEvent(activity, "disturbe_setting_level_middle");
                }
                interceptDialog.dismiss();
            }
        });
        if (interceptDialog.isShowing()) {
            return;
        }
        interceptDialog.setCanceledOnTouchOutside(true);
        interceptDialog.setCancelable(true);
        interceptDialog.show();
    }

    /**
     * Messages are handled in posting order on the main thread, so the view updates in these cases
     * need no further thread hop.
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GET_CITY_PHONE_MARK:
                        lastHandleTime = 0;
                        loadMarkedPhones();
                        break;

                    // Starts the rows with whatever items they hold, then passes handler to
                    // fetchCityPhonemark.
                    case SHOW_MARKED_NUMBER:
                        startBarrages();
                        DisturbeRequestUtil.fetchCityPhonemark(activity, handler);
                        break;
                    case UPDATE_MARK_RED:
                        // The dot is only ever set visible here; onClick on recordLayout is what
                        // hides it.
                        if (MessagePrefs.getPluginIntercept(activity)) {
                            if (recordRedDot != null) {
                                recordRedDot.setVisibility(View.VISIBLE);
                            }
                        }
                        // A zero count shows blank text rather than "0".
                        if (msg.arg1 == 0) {
                            recordCountView.setText("");
                        } else {
                            recordCountView.setText("" + msg.arg1);
                        }
                        break;
                    case UPDATE_NET_RECORD:
                        // loadStrangeCalls runs on Main.executor with the application context.
                        // needsRefresh is set afterwards so the next refresh recounts with the new
                        // totals.
                        Main.executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                StrangeCallsAdapter.loadStrangeCalls(App.getAppContext());
                                needsRefresh = true;
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private DisturbeLevelSetView.LevelChangeListener levelListener;
    private DisturbeReceiver calcReceiver;
    private WebView webView;
    private BrowserHandle webJsHelper;
    private JsBridge settings;

    /**
     * Undoes onCreateView's registrations in reverse: it stops the rows, unregisters the broadcast
     * receiver, then unregisters from EventBus.
     */
    @Override
    public void onDestroyView() {
        stopBarrages();
        if (calcReceiver != null) {
            activity.unregisterReceiver(calcReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * True until the first load gets past the cached-data check; it guards against rebuilding rows
     * on every GET_CITY_PHONE_MARK.
     */
    private boolean firstLoad = true;

    /**
     * Reads the cached DisturbeLevelInfo and always updates the mark count, hiding the section at
     * 0. Each JSON element becomes a sentence: markNum 0 gives "<phone>被标记为<mark>", otherwise
     * "<phone>被<n>人标记为<mark>". Any exception is swallowed, leaving the previous rows in place.
     */
    private void loadMarkedPhones() {
        try {
            Object data = DisturbeRequestUtil.getObject(activity, "disturbe_getcityphonemark");
            if (null != data) {
                DisturbeLevelInfo disturbeLevelInfo = (DisturbeLevelInfo) data;
                if (disturbeLevelInfo.getMarkCount() == 0) {
                    markLayout.setVisibility(View.GONE);
                } else {
                    markLayout.setVisibility(View.VISIBLE);
                    markCountView.setText(String.valueOf(disturbeLevelInfo.getMarkCount()));
                }
                // After the first load, rows are rebuilt only while markedList1 is empty;
                // otherwise only the count above changes.
                if (!firstLoad && markedList1.size() > 0) {
                    return;
                }
                firstLoad = false;
                String markedPhones = disturbeLevelInfo.getMarkedPhones();
                if (TextUtils.isEmpty(markedPhones))
                    return;
                JSONArray phones = NBSJSONArrayInstrumentation.init(markedPhones);
                List<String> list = new ArrayList<String>();
                JSONObject obj = null;
                for (int i = 0; i < phones.length(); i++) {
                    obj = phones.optJSONObject(i);
                    // If an element is not an object, obj is null and the exception ends the load
                    // via the outer catch, before any list is cleared.
                    if (obj.optInt("markNum") == 0) {
                        list.add(obj.optString("phone") + "被标记为" + obj.optString("mark"));
                    } else {
                        list.add(obj.optString("phone") + "被" + obj.optInt("markNum") + "人标记为" + obj.optString("mark"));
                    }
                }
                int size = list.size();
                // An empty result keeps the old rows. Entries are dealt round-robin: 10 entries
                // give indices 0,4,8 / 1,5,9 / 2,6 / 3,7, i.e. 3,3,2,2 items.
                if (size > 0) {
                    markedList1.clear();
                    markedList2.clear();
                    markedList3.clear();
                    markedList4.clear();
                    for (int i = 0; i < size; i++) {
                        groupedLists.get(i % 4).add(list.get(i));
                    }
                    // Each row is stopped before its items are swapped, then restarted only when
                    // online. The delays of 10, 5000, 10000 and 1000 ms stagger the four rows.
                    barrageView1.stop();
                    barrageView1.setItems(markedList1);
                    if(ApplicationUtils2.isNetworkAvailable(activity)){
                        barrageView1.start(10);
                    }
                    barrageView2.stop();
                    barrageView2.setItems(markedList2);
                    if(ApplicationUtils2.isNetworkAvailable(activity)){
                        barrageView2.start(5000);
                    }
                    barrageView3.stop();
                    barrageView3.setItems(markedList3);
                    if(ApplicationUtils2.isNetworkAvailable(activity)){
                        barrageView3.start(10000);
                    }
                    barrageView4.stop();
                    barrageView4.setItems(markedList4);
                    if(ApplicationUtils2.isNetworkAvailable(activity)){
                        barrageView4.start(1000);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * API 17 is the threshold used by setupWebView to choose between addJavascriptInterface and
     * the JsBridge map.
     */
    private boolean supportsJsInterface() {
        return Build.VERSION.SDK_INT >= 17;
    }

    /**
     * Host of the test url or the configured url; null when the url is empty, in which case every
     * link opens outside the WebView.
     */
    private String securityHost() {
        String url = ServerUrls.isTestEnv ? SECURITY_TEST_URL : SideBarPrefs.getSecurityH5Url(activity);
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    /**
     * Sums the intercepted SMS list, the intercepted call list and StrangeCallsAdapter.totalCount.
     * For example, 2 + 3 + 5 = 10 is shown as "10". The result goes through handler, so the view
     * update runs on the main thread.
     */
    public void updateInterceptCount() {
        needsRefresh = true;
        int count = KeyWordListDBManager.getInterceptSmsList().size() + PhoneInterceptDBManager.getPhoneInterceptList(activity).size() + StrangeCallsAdapter.totalCount;
        Message msg = new Message();
        msg.arg1 = count;
        msg.what = UPDATE_MARK_RED;
        handler.sendMessage(msg);
    }

    /**
     * Reloads the H5 page on every return to this tab. It re-asks for permissions once the stored
     * click count has reached 2.
     */
    @Override
    public void onTabChangeBack() {
        super.onTabChangeBack();
        refreshWebView();
        int requesNumber = SettingsPrefs.getDisturbeClickCount(getActivity());
        if (requesNumber >= 2) {
            requestPermissions(REQUEST_QUERY_CALL);
        }
    }

    /**
     * Offline, it hides the page and stops. Online, it reloads only when the switch is on and a
     * url is set; unlike setupWebView, it leaves visibility unchanged when the switch is off.
     */
    private void refreshWebView() {
        if (!ApplicationUtils2.isNetworkAvailable(activity)) {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            return;
        }
        if (SideBarPrefs.getSecurityH5Switch(activity) && !TextUtils.isEmpty(SideBarPrefs.getSecurityH5Url(activity)) && webView != null) {
            webView.setVisibility(View.VISIBLE);
            String safeurl = "";
            if (ServerUrls.isTestEnv) {
                safeurl = SECURITY_TEST_URL;
            }else {
                safeurl = SideBarPrefs.getSecurityH5Url(activity);
            }
            if(safeurl.contains("?")){
                webView.loadUrl(safeurl + "&" +buildWebUrl());
            }else{
                webView.loadUrl(safeurl + "?" +buildWebUrl());
            }

        }
    }

    /**
     * Builds seven query parameters with values appended raw, without URL encoding. token stays
     * empty when logged out. lat and lon use Java's double formatting, giving "0.0" when no
     * location is stored. client_id is a fixed constant.
     */
    private String buildWebUrl() {

        String token = "";
        String version = "";
        String mobileChannel = "";
        String deviceId = "";
        double latitude = 0;
        double longtitude = 0;
        version = ApplicationUtils2.getVersionName(activity);
        mobileChannel = ApplicationUtils2.getMobileChannel(activity);

        deviceId = ApplicationUtils2.getSavedDeviceId(activity);

        latitude = LocationPrefs.getInstance(App.getAppContext()).getLatitude();
        longtitude = LocationPrefs.getInstance(App.getAppContext()).getLongitude();
        if (LoginPrefs.isLoggedIn(activity)) {
            token = ContactAccessor.getAuth(activity).getToken();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("token").append("=").append(token).append("&")
                .append("version_htxl").append("=").append(version).append("&")
                .append("from_htxl").append("=").append(mobileChannel).append("&")
                .append("client_id").append("=").append(4).append("&")
                .append("device_id").append("=").append(deviceId).append("&")
                .append("lat").append("=").append(latitude).append("&")
                .append("lon").append("=").append(longtitude);
        return  sb.toString();
    }

    /**
     * Configuration switch changes may flip the online-intercept flags, so the entry is
     * re-evaluated on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigureSwitchEvent(ConfigureSwitchEvent event) {
        Logger2.info("king", "onConfigureSwitchEvent ");
        updateOnlineEntry();
    }

    /**
     * String events from EventBus are ignored while actionBar is null. Two events redraw the title
     * icon from points and red-dot prefs; "LoginedSuccess" reloads the H5 page, since its url
     * carries the login token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogined(String event) {
        if (actionBar == null) {
            return;
        }
        if (!TextUtils.isEmpty(event)) {
            if ("AutoLoginedSuccess".equals(event)) {
                if (SideBarPrefs.getPointMallSwitchOpen(getActivity()) && PointsSP.isShowSignStatus(getActivity())) {
                    actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_sign);
                }
            } else if ("PointsCenterEntered".equals(event)) {
                if (MessagePrefs.getMainRed(activity) && !MessagePrefs.getHasNewIntercept(activity)) {
                    actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_red);
                } else {
                    actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu);
                }
            } else if ("LoginedSuccess".equals(event)) {
                refreshWebView();
            }
        }
    }

    /**
     * A grant shows the main panel. A denial builds the list of missing groups joined with "、",
     * e.g. all three missing gives "电话、联系人、本机识别码".
     */
    private void requestPermissions(final int requesCode) {
        PermissionUtils.checkPermissionsWithCallback(getActivity(), PermissionUtils.contactsAndPhonePermissions, new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // 权限已授予
                    showContent();
                } else {
                    // 权限被拒绝
                    StringBuilder tip = new StringBuilder();
                    if(!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.callPermissions)){
                        tip.append("电话");
                    }
                    if(!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsPermissions)){
                        if(!TextUtils.isEmpty(tip.toString())){
                            tip.append( "、");
                        }
                        tip.append("联系人");
                    }
                    if(!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.phoneStatePermissions)){
                        if (!TextUtils.isEmpty(tip.toString())){
                            tip.append( "、");
                        }
                        tip.append("本机识别码");
                    }
                }
            }
        });
    }


    /**
     * Guarded by rootView because onCreate can reach this before views are inflated. It sets the
     * background, shows the main layout and hides the no-permission view; nothing in this class
     * switches back.
     */
    private void showContent(){
        if(rootView != null){
            scrollView.setBackgroundColor(Color.parseColor("#f3f4f4"));
            mainLayout.setVisibility(View.VISIBLE);;
            noPermissionView.setVisibility(View.GONE);
        }

    }



}
