/*
 * Runs the main screen, which has three tabs (call log with dialer, contacts and messages) and a
 * title bar whose three buttons and horizontal swipes pick a sub-number mode. onCreate sends the
 * user to the guide if it has not been shown yet. Otherwise it registers the SIM receiver and the
 * card and sync observers and loads data for the default tab. When the tab bar first draws, its
 * one-shot observer switches to the default tab through handleIntent, and 500 ms later it runs
 * initAfterLaunch for deferred loading. A tab switch runs switchTab, then a once-only init*Tab,
 * then selectTab, which reuses one fragment per tab, showing it and hiding the others. The mode is
 * shared through subIndex and the static CallLogsListFragment.currentSimSlot, and background jobs
 * run on the static cachedThreadPool and report back through handler.
 */
package com.chinamobile.contacts.im;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.call.manager.CallLogManager;
import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactCache;
import com.chinamobile.contacts.im.sim.CardEvents;
import com.chinamobile.contacts.im.sim.CardEventManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.MmsConfig;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.DraftCache;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.transaction.MessagingNotification;
import com.chinamobile.contacts.im.mms2.transaction.NotificationIds;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.DownloadManager;
import com.chinamobile.contacts.im.mms2.utils.GroupSearchMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.RateController;
import com.chinamobile.contacts.im.mms2.utils.SmileyParser;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.OneCardContactListFgment;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.setting.SettingAboutActivity;
import com.chinamobile.contacts.im.startup.ContactsStartup;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.ui.TabBarView;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主界面：包含电话、通讯录、信息三个模块
 */
public class OneCardShortcutMain extends ICloudActivity implements View.OnClickListener, CallLogsListFragment.SearchCallback, CardEvents.OnCardChangeListener, AutoSyncNotifier.Observer2 {

    private final boolean disabled = false;

    /**
     * Created and initialized in onCreate; its startBackgroundTasks is called only from
     * initAfterLaunch, so initialize always runs first.
     */
    private AppStartupManager startupManager;
    /**
     * Fragment of the selected tab, assigned by the create*Fragment methods; it receives
     * onTabChange, back presses and menu key presses.
     */
    private ICloudFragment currentFragment;

    /**
     * One fragment per tab, each created lazily on its first selection and then kept, so switching
     * tabs reuses the same instances.
     */
    private CallLogsListFragment callFragment;
    private ConversationListFragment conversationFragment;
    private OneCardContactListFgment contactListFragment;

    private RelativeLayout dialerContainer;   //电话
    private RelativeLayout contactsContainer; //通信录
    private RelativeLayout mmsContainer; //信息

    private TabBarView tabBar;

    /**
     * -1 means no tab has been selected yet; selectTab relies on this to only add, not show or
     * hide, on the first selection.
     */
    private int currentTab = -1;
    /**
     * Holds the value currentTab had when selectTab was last entered; refreshDialState passes it
     * to the call fragment.
     */
    private int previousTab = -1;
    /**
     * Never reassigned here, so both initDefaultTab and handleIntent always work on the dialer
     * tab.
     */
    private int defaultTab = TAB_INDEX_DIALER;
    /**
     * Built in initReceiver and handed to the tab bar in findViews; it removes itself on the first
     * draw, and onNewIntent treats its absence as the sign that the first draw has happened.
     */
    private TabBarView.BarDrawObserver barDrawObserver;

    private LinearLayout dialUpLayout;
    private ImageView callIcon;

    private ViewGroup dialerView;

    /**
     * Second call button; refreshSimTabs shows it only for the dual-SIM status or one listed
     * device model.
     */
    private ViewGroup dialerView2;  //双卡
    private Handler handler;
    /**
     * Digits last reported by the call fragment through onSearch; it stays null until the first
     * onSearch.
     */
    private String dialNumber;
    /**
     * These flags make initMessaging, initContactsTab and initCallTab each do their work at most
     * once per activity instance.
     */
    private boolean messagingInited = false;
    /**
     * Set by notification type 8227 and cleared by type 8226 or once onResume has shown the
     * binding dialog.
     */
    private boolean needBindHint = false;
    private boolean contactsInited = false;
    private boolean callInited = false;

    private ImageView syncNoticeIcon;
    private ImageView mmsNoticeIcon;

    //一卡多号
    private int subIndex;
    /**
     * Action bar holding the three mode titles; title index 0, 1 and 2 correspond to modes 1, 2
     * and 3.
     */
    private IcloudActionBar mActionBar;
    /**
     * X positions of the last touch down and up; a difference of more than 80 pixels in either
     * direction counts as a swipe in dispatchTouchEvent.
     */
    float touchDownX = 0;
    float touchUpX = 0;

    /**
     * When no user is logged in, it opens the login screen and returns without loading anything.
     * Otherwise, locally stored sub-numbers are first loaded from the database, so a list exists
     * before the server answers. Then the server load starts.
     */
    private void loadSubPhones(){
        if (!AccountUtils.isLoggedIn(OneCardShortcutMain.this)) {
            startActivity(new Intent().setClass(this,
                    SettingNewLoginMainActivity.class));
            return;
        }
        if (AccountUtils.hasLocalSubPhones(OneCardShortcutMain.this)) {
            SubPhonesCache.getInstance().loadSubPhonesFromDB();
        }
        SubPhonesCache.getInstance().startLoadingSubPhones(new OneCardLoginController.OnLoadCompletedListener() {

            @Override
            public void onLoadCompleted(String phoneNumber) {
                // An empty or null number in the callback is how a failed server load is reported,
                // and only that case shows a toast.
                if (TextUtils.isEmpty(phoneNumber)) {
                    //处理服务端加载失败的情况
                    BaseToast.makeText(OneCardShortcutMain.this,"加载一卡多号数据失败!",2000).show();
                }
            }

        });
    }

    /**
     * Sets navigation mode 16 and wires three title buttons. Each button both applies a mode
     * through setOneCardMode and highlights its own title index, so the two always change
     * together.
     */
    private void initActionBar(){
        mActionBar = this.getIcloudActionBar();
        mActionBar.setNavigationMode(16);
        mActionBar.setDisplayAsUpTitle("工作号");
        // The first title goes through onTitleClick, which selects mode 1 and title index 0.
        mActionBar.setTitleActionbtn(0, v -> onTitleClick(v));
        mActionBar.setDisplayAsUpTitle2("家庭号");
        mActionBar.setTitleActionbtn(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOneCardMode(2);
                mActionBar.changeDisplayAsUpTitle(1);
            }
        });
        mActionBar.setDisplayAsUpTitle3("小三号");
        mActionBar.setTitleActionbtn(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOneCardMode(3);
                mActionBar.changeDisplayAsUpTitle(2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before finishing, so it is called here too. Then the
        // guide activity opens and none of the setup below runs for this instance.
        if (!AppPrefs2.isGuideShown(this)) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(this, ICloudLeaderActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // 校验安装包
        if(!AppConfig.skipApkCheck){
            // Compares the package digest computed at runtime with the value from the native
            // library; on a mismatch it shows a toast and calls finish.
            String ss = AppUtils.getApkMd5(this);
            if(!Jni.getApkMd5().equals(ss)){
                BaseToast.makeText(this,getResources().getString(R.string.unofficial_tips),0).show();
                finish();
            }
        }

        super.onCreate(savedInstanceState);
        EventTracker.init(false);
        setContentView(R.layout.activity_main);
        // Must run before findViews, because initReceiver creates barDrawObserver and findViews
        // hands it to the tab bar; in the other order the tab bar would get null and handleIntent
        // would never run on the first draw.
        initReceiver();
        findViews();
        // Observer registration paired with removeObserver in onDestroy; notifyobserver below
        // receives its events.
        AutoSyncNotifier.getInstance().addObserver((AutoSyncNotifier.Observer2) this);
        GuideHelper.getInstance(this).init(this);

        // Card change listener paired with removeListener in onDestroy; onCardChanged receives its
        // events.
        CardEventManager.getInstance().addListener((CardEvents.OnCardChangeListener) this);

        needMoveTaskToBack = true;
        startupManager = new AppStartupManager();
        startupManager.initialize(this);
        // Only loads data for the default tab here; its fragment is added later, when the tab bar
        // draws and handleIntent calls switchTab.
        initDefaultTab();

        // May open the login screen on top of this activity when no user is logged in.
        loadSubPhones();
        initActionBar();
    }

    private void onTitleClick(View v){
        setOneCardMode(1);
        mActionBar.changeDisplayAsUpTitle(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (tabBar.getBarDrawObserver() == null) {
            initDefaultTab();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so SIM changes made while the activity was in the background show
        // up in the call buttons.
        refreshSimTabs();

        // An intent with the call-log MIME type forces the dialer tab. The type is then cleared to
        // "", so later resumes with the same intent don't switch again.
        if (null != getIntent() && VIEW_CALL_RECORD_CATEGORY.equals(getIntent().getType())) {
            switchTab(TAB_INDEX_DIALER);
            getIntent().setType("");
        }

        if(needBindHint){
            // The dialog's positive button opens the binding page in a browser through an
            // ACTION_VIEW intent.
            HintsDialog dialog = new HintsDialog(this, "温馨提示", "你的通行证尚未绑定手机号码，可能影响部分功能的使用，建议你立即绑定!");
            dialog.setpositive("绑定");
            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String content) {
                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse("https://www.service.example/login.php"));
                    OneCardShortcutMain.this.startActivity(it);
                }
            });
            dialog.show();
            // Cleared right after showing, so one 8227 notification yields one dialog.
            needBindHint = false;
        }

        // While the message badge is visible, unread messages are recounted off the UI thread.
        // When none remain, the flag is cleared and notification 8210 is posted, which
        // notifyobserver here answers by hiding the badge.
        if (mmsNoticeIcon != null && mmsNoticeIcon.getVisibility() == View.VISIBLE) {
            cachedThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    CommonTools.getInstance().loadUnreadAll(OneCardShortcutMain.this);
                    if (CommonTools.getInstance().getAllUnRead().size() == 0) {
                        ContactsFlags.setMmsNotice(OneCardShortcutMain.this, false);
                        // handler was created on the main thread in initReceiver, so the
                        // notification is delivered on the UI thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                AutoSyncNotifier.getInstance().notifyObservers(8210);
                            }
                        });
                    }
                }
            });
        }

        // 同步批量联系人
        cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // When auto sync is on and due, a sync is started unless one is already running.
                // The loop then polls every 2 s at most 5 times, so this pool thread waits about
                // 10 s at most.
                if (ContactsFlags.isAutoSyncEnabled(OneCardShortcutMain.this)) {
                    long days = ContactsFlags.getAutoSyncDays(OneCardShortcutMain.this);
                    if (isSyncDue(days)) {
                        try {
                            SyncManager.init(OneCardShortcutMain.this);
                            int i = 0;
                            if (!SyncManager.getInstance().isSyncing())
                                SyncManager.getInstance().startSync(OneCardShortcutMain.this, ContactAccessor.getAuth(OneCardShortcutMain.this));
                            for (; SyncManager.getInstance().isSyncing() && i < 5;) {
                                Thread.sleep(2000L);
                                i++;
                            }
                            SyncManager.getInstance().isSyncing();
                        } catch (Exception localException7) {
                            localException7.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCardChanged(int notifyType) {
        if (notifyType == 4) {
            refreshSimTabs();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoSyncNotifier.getInstance().removeObserver(this);
        // Context.unregisterReceiver throws when the receiver is not registered, for example after
        // the early finish in onCreate. The exception is caught, but MultiSimCardAccessor.destroy
        // in the same try is then skipped.
        try {
            unregisterReceiver(simChangedReceiver);
            MultiSimCardAccessor.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CardEventManager.getInstance().removeListener(this);
        PushService.stopPush(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    private ImageView contactNoticeIcon;
    /**
     * Request codes compared in onActivityResult to pick the guide branch or the login branch.
     */
    private static final int REGIST_GUIDE_REQUEST_CODE = 1;
    private final static int REQUEST_LOGIN_CODE = 1231;

    /**
     * Registers the SIM change receiver and creates handler on the calling thread, which is the
     * main thread here. It also builds the tab bar's first-draw observer.
     */
    private void initReceiver() {
        registerReceiver(simChangedReceiver, new IntentFilter("com.chinamobile.contacts.im.ACTION_SIM_CHANGED"));  // 监听 双卡变化
        handler = new Handler();
        barDrawObserver = new TabBarView.BarDrawObserver() {

            @Override
            public void onDrawNotify() {
                // Removing itself makes this run once, and it is the null state that onNewIntent
                // checks.
                tabBar.setBarDrawObserver(null);

                // Posted rather than called inline, so the tab switch happens on a later pass of
                // the message loop, after the current draw callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleIntent(getIntent());
                    }
                });

                // Deferred startup work starts 500 ms after the first draw; it is posted after
                // handleIntent on the same handler, so the default tab is already selected by
                // then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAfterLaunch();
                    }
                }, 500);
            }
        };

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    private void findViews() {
        dialerContainer = (RelativeLayout) findViewById(R.id.tab_dialer_container);
        dialerContainer.setOnClickListener(this);

        dialUpLayout = (LinearLayout) findViewById(R.id.layout_dial_up);
        dialUpLayout.setOnClickListener(this);

        contactsContainer = (RelativeLayout) findViewById(R.id.tab_contacts_container);
        contactsContainer.setOnClickListener(this);

        mmsContainer = (RelativeLayout) findViewById(R.id.tab_mms_container);
        mmsContainer.setOnClickListener(this);

        // The cloud tab exists in the layout but is always hidden on this screen.
        RelativeLayout cloudContainer = (RelativeLayout) findViewById(R.id.tab_cloud_container);
        cloudContainer.setVisibility(View.GONE);


        syncNoticeIcon = (ImageView) findViewById(R.id.tab_sync_notice);

        tabBar = (TabBarView) findViewById(R.id.tab_bar);
        // barDrawObserver must already exist here, which is why initReceiver runs before findViews
        // in onCreate.
        tabBar.setBarDrawObserver(barDrawObserver);

        dialerView = (ViewGroup) findViewById(R.id.tab_dialer);
        dialerView.setOnClickListener(this);
        callIcon = (ImageView) findViewById(R.id.tab_call);

        mmsNoticeIcon = (ImageView) findViewById(R.id.tab_mms_notice);

        contactNoticeIcon = (ImageView) findViewById(R.id.tab_contact_notice);

        dialerView2 = (ViewGroup) findViewById(R.id.tab_dialer_2);
        dialerView2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tab_dialer_container:

                // Besides switching, tapping the dialer tab updates the dial-up bar and the call
                // icon from the current call state.
                switchTab(TAB_INDEX_DIALER);
                refreshDialState();
                updateDialUpIcon();
                break;
            case R.id.tab_contacts_container: // 通信录

                switchTab(TAB_INDEX_CONTACTS);
                break;
            case R.id.tab_mms_container:

                switchTab(TAB_INDEX_MMS);
                // Opening the messages tab clears the stored notice flag and hides its badge.
                if (ContactsFlags.hasMmsNotice(this)) {
                    ContactsFlags.setMmsNotice(this, false);
                    mmsNoticeIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.tab_dialer:

                EventTracker.onEvent(this,"recentCall_bottom_callBtn");

                // When the device model string is empty, no call is placed, but the digits are
                // still cleared below.
                if (!TextUtils.isEmpty( MultiSimCardAccessor.getModel())) {
                    // A three-digit emergency number on one specific device model gets a toast
                    // instead of a call.
                    if (dialNumber.length() == 3 && AppUtils.isEmergencyNumber(dialNumber) && "Lenovo A858t".equals(MultiSimCardAccessor.getModel()) ) {
                        BaseToast.makeText(this, "和通讯录不支持拨打紧急号码！", 1).show();
                    } else {
                        // Status 23 takes the dual-SIM path and always places the call on slot 1.
                        // Any other status dials through AppUtils.call with the sub-number prefix.
                        boolean isDualSim = MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23;
                        if (isDualSim) {
                            AppUtils.prepareCall(this, dialNumber);
                            MultiSimCardAccessor.getInstance().placeCallEx(dialNumber, 1);
                        } else {
                            if(subIndex>0){
                                // With subIndex 2 and digits "555", the number dialed becomes
                                // "12583" + "2" + "555" = "1258325555". The field keeps this
                                // prefixed value until the next onSearch replaces it.
                                dialNumber = "12583"+subIndex+dialNumber;
                            }
                            AppUtils.call(this, dialNumber, 0,null);
                        }
                    }
                }
                clearDigits();
                break;
            case R.id.tab_dialer_2: // 双卡

                EventTracker.onEvent(this,"recentCall_bottom_callBtn_2");

                // Unlike the first button, there is no model-empty check here, so slot 2 is dialed
                // unless the emergency case applies.
                if (dialNumber.length() == 3 && AppUtils.isEmergencyNumber(dialNumber) && "Lenovo A858t".equals(MultiSimCardAccessor.getModel()) ) {
                    BaseToast.makeText(this, "和通讯录不支持拨打紧急号码！", 1).show();
                } else {
                    AppUtils.prepareCall(this, dialNumber);
                    MultiSimCardAccessor.getInstance().placeCallEx(dialNumber, 2);
                }
                clearDigits();
                break;
        }
    }

    /**
     * The digits field lives in the call fragment's layout; when that view is not in the
     * hierarchy, findViewById returns null and nothing happens.
     */
    private void clearDigits() {
        EditText digits = (EditText) findViewById(R.id.digits);
        if (null != digits) {
            digits.setText("");
        }
    }

    /**
     * Decides whether a tab switch records its click statistic on a pool thread, by the first-time
     * loaders, or directly on the UI thread.
     */
    private boolean tabsLoaded = false;

    /**
     * Loads the tab's data once, selects its fragment, then saves the resulting currentTab; the
     * contacts case also hides the dial-up bar.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case TAB_INDEX_CONTACTS:
                initContactsTab();
                selectContactsTab();
                setDialUpVisible(false);

                if (!tabsLoaded) {
                    cachedThreadPool.execute(() -> loadContactsTabData());
                }else{
                    ClickStatistics.record(this, "contacts_tab");
                }
                break;
            case TAB_INDEX_DIALER:
                initCallTab();
                selectDialerTab();

                if (!tabsLoaded) {
                    cachedThreadPool.execute(() -> loadDialerTabData());
                }else{
                    ClickStatistics.record(this, "dialer_tab");

                }
                break;
            case TAB_INDEX_MMS:
                initMessaging();
                selectMmsTab();

                if (!tabsLoaded) {
                    // The messages tab schedules loadCallTabData, which records "message_tab"
                    // despite its name.
                    cachedThreadPool.execute(() -> loadCallTabData());
                }else{
                    ClickStatistics.record(this, "message_tab");

                }
                break;
            default:
                break;
        }
        // Runs after selectTab, so the saved value is the newly selected index, or the unchanged
        // one when the tab was already selected.
        saveCurrentTab();
    }

    /**
     * 异步加载tab数据
     */
    private void loadDialerTabData() {
        // Each of the three loaders sets tabsLoaded and records the click for its tab; they differ
        // only in the recorded key.
        tabsLoaded = true;

        ClickStatistics.record(this, "dialer_tab");
    }

    private void loadContactsTabData() {
        tabsLoaded = true;

        ClickStatistics.record(this, "contacts_tab");
    }

    private void loadCallTabData() {
        tabsLoaded = true;

        ClickStatistics.record(this, "message_tab");
    }

    /**
     * Both branches switch to the default tab; a non-null intent with action "version_update" also
     * opens the about screen with the flag set to true.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            switchTab(defaultTab);
            if ("version_update".equals(intent.getAction())) {
                startActivity(SettingAboutActivity.createIntent(this, true));
            }
        } else {
            switchTab(defaultTab);
        }

    }

    /**
     * Loads the data of the default tab only; the flags inside each init method stop switchTab
     * from loading it a second time later.
     */
    private void initDefaultTab() {
        switch (defaultTab) {
            case TAB_INDEX_CONTACTS:
                initContactsTab();
                break;
            case TAB_INDEX_DIALER:
                initCallTab();
                break;
            case TAB_INDEX_MMS:
                initMessaging();
                break;
        }
    }

    /**
     * getInstance is called for its side effect of creating the accessor singleton before the call
     * log loads.
     */
    public void initCallTab() {
        if (callInited) {
            return;
        }
        callInited = true;
        ContactAccessor.getInstance();
        CallLogManager.getInstance().load();
    }

    public void initContactsTab() {
        if (contactsInited) {
            return;
        }
        contactsInited = true;

        ContactManager.getInstance().load();
    }

    /**
     * Group search data is set up at once. The rest of the messaging setup is deferred 5000 ms and
     * then moved to the thread pool. Notification ids are set up immediately as well.
     */
    private void initMessaging() {
        if (messagingInited) {
            return;
        }
        messagingInited = true;
        ContactAccessor.getInstance();

        GroupSearchMessageUtil.getInstance().initData(null, getApplicationContext(), null);
        GroupSearchMessageUtil.getInstance().queryForInit();

        new Handler().postDelayed(() -> initMessagingAsync(),5000);
        NotificationIds.init(App.getAppContext());
        MessagingNotification.initWithNothing();

    }

    /**
     * Static and working only with the application context, so the delayed job holds no reference
     * to this activity.
     */
    private static void initMessagingAsync() {
        cachedThreadPool.execute(()->{
            initMessagingData();
        });
    }

    /**
     * Runs on a pool thread, 5 s after the messages tab was first initialized; it sets up each
     * messaging component with the application context.
     */
    private static void initMessagingData() {
        MmsConfig.init(App.getAppContext());
        DraftCache.init(App.getAppContext());
        Conversation.init(App.getAppContext());
        RateController.init(App.getAppContext());

        RecipientIdCache.init(App.getAppContext());

        DownloadManager.getInstance();
        SmileyParser.init(App.getAppContext());
        ContactAccessor.getInstance().LoadPeopleUsuallySend();

    }

    private void saveCurrentTab() {
        PrivacyPrefs.saveCurrentTab(this, currentTab);
    }

    private void selectContactsTab() {
        selectTab(TAB_INDEX_CONTACTS);
    }

    private void selectDialerTab() {
        selectTab(TAB_INDEX_DIALER);
    }

    private void selectMmsTab() {
        selectTab(TAB_INDEX_MMS);
    }

    /**
     * previousTab is updated even when the same tab is selected again. For example, tapping the
     * dialer while on the dialer leaves both previousTab and currentTab at 0.
     */
    private void selectTab(int tab) {
        previousTab = currentTab;
        if (currentTab == tab) {
            return;
        }

        // The outgoing fragment is told about the change before create*Fragment replaces
        // currentFragment with the incoming one.
        if (currentFragment != null && currentTab != tab) {
            currentFragment.onTabChange();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each create method also sets currentFragment, which the add and show steps below rely
        // on.
        switch (tab) {
            case TAB_INDEX_DIALER:
                createCallFragment();
                break;
            case TAB_INDEX_CONTACTS:
                createContactFragment();
                break;
            case TAB_INDEX_MMS:
                createConversationFragment();
                break;
        }

        try {
            // The tag is the tab index as a string, for example "0" for the dialer. The fragment
            // is added only when no fragment has that tag or the tagged one is not added, since
            // adding an already added fragment makes the transaction throw.
            if(fragmentManager.findFragmentByTag(tab + "") == null || (fragmentManager.findFragmentByTag(tab + "") != null && !fragmentManager.findFragmentByTag(tab + "").isAdded())){
                transaction.add(R.id.container, currentFragment, tab + "");
            }
            // On the very first selection currentTab is still -1, so the new fragment is only
            // added. On later selections attachFragment shows the chosen fragment and hides each
            // other existing one.
            if (currentTab != -1) {
                attachFragment(transaction, tab);
            }
            // Any exception from building or committing the transaction is printed and ignored,
            // and currentTab is still updated afterwards.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentTab = tab;
        updateTabSelection(tab);
    }

    /**
     * Configuration is applied once on creation, while the action bar setup and search cancel run
     * on every selection of the contacts tab.
     */
    private void createContactFragment() {
        if (null == contactListFragment) {
            contactListFragment = new OneCardContactListFgment();
            contactListFragment.setPtrEnabled(true);
            contactListFragment.setShowMyGroup(false);
            contactListFragment.setHideActionBarWhenSearching(true);
        }
        currentFragment = contactListFragment;
        contactListFragment.initActionBar();

        contactListFragment.cancelSearchBtn();
    }

    /**
     * Registers this activity as the search callback, so typed digits and the sub-index arrive in
     * onSearch.
     */
    private void createCallFragment() {
        if (null == callFragment) {
            callFragment = new CallLogsListFragment();
            callFragment.setSearchListener( this);
        }
        currentFragment = callFragment;
        callFragment.onTabChangeBack() ;
    }

    private void createConversationFragment() {
        if (conversationFragment == null) {
            conversationFragment = new ConversationListFragment();
        }
        currentFragment = conversationFragment;
        conversationFragment.setTitleActionBar();
        conversationFragment.cancelSearchBtn();
        conversationFragment.refreshNetPlugView();
    }

    //一卡多号
    private void setOneCardMode(int mode){
        if (callFragment != null) {
            CallLogsListFragment.currentSimSlot = mode;
            callFragment.applyCallLogFilter();
        }
        if(contactListFragment!=null){
            contactListFragment.setOneCardModeState(mode);
            contactListFragment.refreshOneCardGroup(mode);
        }
    }

    /**
     * The shown tab's fragment is non-null because selectTab calls its create method first; the
     * other two are hidden only if they already exist.
     */
    private void attachFragment(FragmentTransaction transaction, int tab) {
        switch (tab) {
            case TAB_INDEX_DIALER:
                transaction.show(callFragment);
                if (null != contactListFragment) {
                    transaction.hide(contactListFragment);
                }
                if (null != conversationFragment) {
                    transaction.hide(conversationFragment);
                }
                break;
            case TAB_INDEX_CONTACTS:
                transaction.show(contactListFragment);
                if (null != callFragment) {
                    transaction.hide(callFragment);
                }
                if (null != conversationFragment) {
                    transaction.hide(conversationFragment);
                }
                break;
            case TAB_INDEX_MMS:
                transaction.show(conversationFragment);
                if (null != callFragment) {
                    transaction.hide(callFragment);
                }
                if (null != contactListFragment) {
                    transaction.hide(contactListFragment);
                }
                break;

        }
    }

    /**
     * The call icon goes back to the plain dial image on any non-dialer tab; all three containers
     * are deselected before exactly one is selected.
     */
    private void updateTabSelection(int tab) {
        if (tab != TAB_INDEX_DIALER) {
            callIcon.setImageResource(R.drawable.tab_widget_green_dial);
        }
        dialerContainer.setSelected(false);
        mmsContainer.setSelected(false);
        contactsContainer.setSelected(false);
        switch (tab) {
            case TAB_INDEX_DIALER:
                dialerContainer.setSelected(true);
                break;
            case TAB_INDEX_CONTACTS:
                contactsContainer.setSelected(true);
                break;
            case TAB_INDEX_MMS:
                mmsContainer.setSelected(true);
                break;

        }
    }

    /**
     * The dial-up bar and the messages tab share the same place: true shows the bar and hides
     * messages only on the dialer tab, otherwise nothing changes; false always restores messages.
     */
    private void setDialUpVisible(boolean flag) {
        if (flag) {
            if (currentTab == TAB_INDEX_DIALER) {
                dialUpLayout.setVisibility(View.VISIBLE);
                mmsContainer.setVisibility(View.GONE);

            }
        } else {
            dialUpLayout.setVisibility(View.GONE);
            mmsContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The bar is shown only when the call fragment reports an idle call state and the digits field
     * holds at least one character; without a call fragment it is hidden.
     */
    public void updateDialUpVisibility() {
        EditText digits = (EditText) findViewById(R.id.digits);
        boolean isStateOK = callFragment != null && callFragment.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        boolean isDigitExist = digits != null && digits.length() > 0;
        setDialUpVisible(isStateOK && isDigitExist);
    }

    /**
     * Uses the stored dialNumber rather than the digits view, and does nothing outside the dialer
     * tab.
     */
    public void refreshDialState() {
        if (currentTab == TAB_INDEX_DIALER && callFragment != null) {
            callFragment.setPreviousTab(previousTab);
            setDialUpVisible(callFragment.getCallState() == TelephonyManager.CALL_STATE_IDLE && !TextUtils.isEmpty(dialNumber));
        }
    }

    /**
     * Reads callFragment without a null check; its only caller runs after switchTab to the dialer
     * has created it.
     */
    private void updateDialUpIcon() {
        boolean isStateOk = callFragment.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        if (isStateOk) {
            callIcon.setImageResource(R.drawable.tab_widget_green_dial_up);
        } else {
            callIcon.setImageResource(R.drawable.tab_widget_green_dial_down);
        }
    }

    // 界面绘制完成后的延迟初始化
    private void initAfterLaunch() {
        ContactAccessor.getInstance();
        GroupManager.getInstance().load();
        ContactLoader.init();
        // A cache_data.txt file in the app cache directory means contacts are waiting to be
        // uploaded, and its presence alone triggers the upload.
        if (new File(App.getAppContext().getCacheDir() + "/cache_data.txt").exists()) {
            ContactCache.uploadCachedContacts(this, 0L);
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ServerUrls.init(getApplicationContext());
                ContactManager.getInstance().load();
                ICloudContactManager.autoSyncIfDue(getApplicationContext(), false);
                Jni.init(getApplicationContext());
                ContactsStartup.start();
            }
        });
        SyncManager.init(this);
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                    TrusteeService.start(OneCardShortcutMain.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Type 8210 makes notifyobserver here hide the message badge.
        AutoSyncNotifier.getInstance().notifyObservers(8210);
        startupManager.startBackgroundTasks();
        // Starts a sync right away when the static config flag is set, independently of the due
        // check in onResume.
        if (AppConfig.autoSyncEnabled) {
            SyncManager.getInstance().startSync(this, ContactAccessor.getAuth(this));
        }
    }

    /**
     * On the SIM change broadcast, the call buttons are refreshed and, if the call tab is current,
     * the call fragment is updated.
     */
    private BroadcastReceiver simChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSimTabs();
            updateCallFragment();
        }
    };

    @Override
    public void notifyobserver(Object object) {
        if (object == null) {
            return;
        }
        int notifyType = -1;
        try{
            notifyType = Integer.parseInt(object.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (notifyType == 8214) {
            // oneCardMode is reset before the permission check. Without READ_PHONE_STATE it is
            // still reset, but the serial number is not saved, and no dialog is shown.
            CallLogsListFragment.currentSimSlot = 0;
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String simSerialNumber = tm.getSimSerialNumber();
            AccountUtils.saveSimSerialNumber(getApplicationContext(), simSerialNumber);

            // The dialog offers a new login marked with the SIMCHANGED extra, started with request
            // code 99.
            showSyncErrorDialog();
        } else if (notifyType == 8210) {
            mmsNoticeIcon.setVisibility(View.GONE);
        } else if (notifyType == 8226){
            // Type 8226 runs a forced cloud sync check on the pool and drops any pending binding
            // hint.
            cachedThreadPool.execute(() -> refreshCloudServer());
            needBindHint = false;
        } else if(notifyType == 8227){
            needBindHint = true;
        }
    }

    private void refreshCloudServer() {
        try{
            // true is passed here, while initAfterLaunch passes false for the same call.
            ICloudContactManager.autoSyncIfDue(getApplicationContext(), true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showSyncErrorDialog() {
        HintsDialog dialog = new HintsDialog(this,
                getString(R.string.sync_error_hint),
                getString(R.string.first_user_sync));
        dialog.setStyle(HintsDialog.STYLE_DEFAULT);
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String str) {
                Intent intent = new Intent(OneCardShortcutMain.this,
                        SettingNewLoginMainActivity.class);
                intent.putExtra("SIMCHANGED", true);
                startActivityForResult(intent, 99);
            }
        }, R.string.ok, R.string.cancel);
        dialog.show();
    }

    @Override
    public void onSearch(String dialNumber, int subIndex) {
        this.dialNumber = dialNumber;
        this.subIndex = subIndex;
        setDialUpVisible(!TextUtils.isEmpty(this.dialNumber)&& callFragment.getCallState() == TelephonyManager.CALL_STATE_IDLE );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGIST_GUIDE_REQUEST_CODE) {
            if (!AppPrefs2.isGuideShown(OneCardShortcutMain.this)) {
                finish();
            } else {
                GuideHelper.getInstance(OneCardShortcutMain.this).refreshGuide(OneCardShortcutMain.this);
                GuideHelper.getInstance(OneCardShortcutMain.this).showGuide(OneCardShortcutMain.this);
            }
        } else if (requestCode == REQUEST_LOGIN_CODE) {
            if (AccountUtils.isLoggedIn(this)) {
                if (AppUtils.isPhoneBound(this)) {
                    startActivity(new Intent(this,EnterpriseListActivity.class));
                } else {
                    BaseToast.makeText(this, R.string.not_bind_phone_warning, 2000).show();
                }
            }
        }
    }

    /**
     * Status 23, or one listed device model, shows both SIM aliases and the second call button.
     * Default SIM 0 then disables the second button, 1 disables the first, and any other value
     * leaves both enabled.
     */
    public void refreshSimTabs() {

        // 获得SIM卡相关属性对象
        MultiSimCardAccessor msca = MultiSimCardAccessor.getInstance();


        TextView viewtabNumber1 = (TextView) findViewById(R.id.tab_dial_up_tx);
        TextView viewtabNumber2 = (TextView) findViewById(R.id.tab_dial_up_tx_2);

        // Both buttons are re-enabled first, so a button disabled by an earlier refresh does not
        // stay disabled after the SIM state changes.
        dialerView2.setEnabled(true);
        dialerView.setEnabled(true);

        if (msca.getCurrentSimStatus() != 23 && !Build.MODEL.equals("GT-S7562")) {
            viewtabNumber1.setText("");
            viewtabNumber2.setText("");
            dialerView2.setVisibility(View.GONE);
        } else {
            viewtabNumber1.setText(msca.getAliasName(1));
            viewtabNumber2.setText(msca.getAliasName(2));
            dialerView2.setVisibility(View.VISIBLE);
            if (GuideHelper.getInstance(this).getDefaultSim(OneCardShortcutMain.this) == 0) {
                dialerView2.setEnabled(false);
            }else if(GuideHelper.getInstance(this).getDefaultSim(OneCardShortcutMain.this) == 1){
                dialerView.setEnabled(false);
            }else{
                dialerView2.setEnabled(true);
                dialerView.setEnabled(true);
            }
        }
        // Ends by rechecking whether the dial-up bar should show, based on call state and typed
        // digits.
        updateDialUpVisibility();

    }

    /**
     * Only updates the call fragment while it is the selected tab's fragment.
     */
    protected void updateCallFragment() {
        if (callFragment != null) {
            if (currentFragment == callFragment) {
                callFragment.onUpdate();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (currentFragment != null && currentFragment.onMenuPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These indexes also serve as the fragment tags "0", "1" and "2" in selectTab.
     */
    private static final int TAB_INDEX_DIALER = 0;
    private static final int TAB_INDEX_CONTACTS = 1;
    private static final int TAB_INDEX_MMS = 2;
    private static final String VIEW_CALL_RECORD_CATEGORY = "vnd.android.cursor.dir/calls";
    /**
     * Static, so the pool is shared by all instances of this activity and outlives each one.
     */
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();        //创建线程池,尽量用这个，不用的要注销
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Adds the day count in milliseconds to the last sync time. days is long, so the product has
     * no int overflow; with days = 7 it adds 604,800,000 ms, and the sync is due once the current
     * time reaches that sum.
     */
    private boolean isSyncDue(long days) {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        long sTime = ContactsFlags.getLastSyncTime(this) + days * 24 * 3600
                * 1000;
        long now = System.currentTimeMillis();
        return now >= sTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:{
                touchDownX = ev.getX();
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:{
                touchUpX = ev.getX();
                if (touchDownX - touchUpX > 80) {
                    subIndex++;
                    if(subIndex>=3){
                        subIndex=0;
                    }
                    setOneCardMode(subIndex+1);
                    mActionBar.changeDisplayAsUpTitle(subIndex);
                    return false;
                } else if (touchUpX - touchDownX > 80) {
                    subIndex--;
                    if(subIndex<1){
                        subIndex=0;
                    }
                    mActionBar.changeDisplayAsUpTitle(subIndex);
                    setOneCardMode(subIndex+1);
                    return false;
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }


}
