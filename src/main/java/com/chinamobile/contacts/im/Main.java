package com.chinamobile.contacts.im;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.cloudserver.CloudServerFragment;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.mms2.view.CirclePopWindow;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.setting.SettingAboutActivity;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.ui.TabBarView;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader;
import com.jeremyfeinstein.slidingmenu.lib.SidebarPluginController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen: the dialer, contacts, messages and sync tabs, each a fragment tagged with its
 * tab index in R.id.container. The launch intent picks the tab (shortcuts, notifications, other
 * apps' VIEW/DIAL); the start-up work runs once the tab bar is first drawn.
 */
public class Main extends ICloudActivity implements View.OnClickListener, AutoSyncNotifier.Observer2,
        CallLogsListFragment.SearchCallback {

    /** The app's one background pool; every screen and service hands its work to it. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The floating promo of the tab fragments (see ICloudMainFragment), the tab it shows on. */
    public static CirclePopWindow circlePop;
    public static int popPosition = -1;
    public static boolean popDisabled = false;
    /** The fragment of the tab shown. */
    public static ICloudFragment currentFragment;
    /** Comma-wrapped ids of the messages that need the safety prompt, e.g. ",12,40,". */
    public static String pendingText = "";
    public static boolean oneCardMode = false;
    public static boolean isLiteMode = false;
    public static boolean isEditing = false;
    public static boolean toggleEnabled = false;
    public static boolean sShouldToggle = false;
    public static boolean skipActionBarInit = false;
    public static boolean needReloadCallLogs = false;
    public static boolean isPluginMode = false;
    public static boolean contactsChanged = false;

    public static final String ACTION_SIM_CHANGED = "com.chinamobile.contacts.im.ACTION_SIM_CHANGED";
    public static final String ACTION_CLEAR_NOTICE = "com.chinamobile.contacts.im.ACTION_CLEAR_NOTICE";
    private static final String MMS_TYPE = "vnd.android-dir/mms-sms";

    static final int TAB_INDEX_DIALER = 0;
    static final int TAB_INDEX_CONTACTS = 1;
    static final int TAB_INDEX_MMS = 2;
    static final int TAB_INDEX_SYNC = 3;
    /** The cloud-services tab; the sync tab it leads to (SyncActivity) shows under the same button. */
    static final int TAB_INDEX_CLOUD = 4;

    private static final int REGIST_GUIDE_REQUEST_CODE = 1;
    private static final int REQUEST_LOGIN_CODE = 1231;

    private CallLogsListFragment callFragment;
    private ContactListFragment contactListFragment;
    private ConversationListFragment conversationFragment;
    private SyncContactFragment syncFragment;
    private CloudServerFragment cloudFragment;

    private View dialerContainer;
    private View contactsContainer;
    private View mmsContainer;
    private View cloudContainer;
    private LinearLayout dialUpLayout;
    private ImageView callIcon;
    private ImageView syncNoticeIcon;
    private ImageView mmsNoticeIcon;
    private ImageView contactNoticeIcon;
    private TabBarView tabBar;

    private int currentTab = -1;
    /** The digits typed on the dial pad and the sub-number they are dialled with (0 = main). */
    private String dialNumber = "";
    private int subIndex;
    private int defaultTab = TAB_INDEX_DIALER;
    private boolean inForeground = false;
    private boolean needBindHint = false;
    private Handler handler;
    private AppStartupManager startupManager;
    private DrawerLayout sideMenuDrawer;
    private SidebarPluginController sideMenuPlugins;
    private SideMenuHeader sideMenuHeader;
    /** Views whose own horizontal swipes (a web page, a pager) must not pull the side menu. */
    private final Set<View> ignoredViews = new HashSet<View>();

    private final BroadcastReceiver simChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyobserver(8214);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        handler = new Handler();
        findViews();
        registerReceiver(simChangedReceiver, new IntentFilter(ACTION_SIM_CHANGED), RECEIVER_NOT_EXPORTED);
        AutoSyncNotifier.getInstance().addObserver(this);
        defaultTab = DialerPrefs.getLastManuallySelectedTab(this, TAB_INDEX_DIALER);
        GuideHelper.getInstance(this).init(this);
        tabBar.setBarDrawObserver(new TabBarView.BarDrawObserver() {
            @Override
            public void onDrawNotify() {
                // Once per screen: the intent's tab first, the start-up work half a second later.
                tabBar.setBarDrawObserver(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleIntent(getIntent());
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAfterLaunch();
                    }
                }, 500);
            }
        });
    }

    private void findViews() {
        dialerContainer = findViewById(R.id.tab_dialer_container);
        dialerContainer.setOnClickListener(this);
        contactsContainer = findViewById(R.id.tab_contacts_container);
        contactsContainer.setOnClickListener(this);
        mmsContainer = findViewById(R.id.tab_mms_container);
        mmsContainer.setOnClickListener(this);
        cloudContainer = findViewById(R.id.tab_cloud_container);
        cloudContainer.setOnClickListener(this);
        dialUpLayout = (LinearLayout) findViewById(R.id.layout_dial_up);
        dialUpLayout.setOnClickListener(this);
        callIcon = (ImageView) findViewById(R.id.tab_call);
        syncNoticeIcon = (ImageView) findViewById(R.id.tab_sync_notice);
        mmsNoticeIcon = (ImageView) findViewById(R.id.tab_mms_notice);
        contactNoticeIcon = (ImageView) findViewById(R.id.tab_contact_notice);
        tabBar = (TabBarView) findViewById(R.id.tab_bar);
        sideMenuDrawer = (DrawerLayout) findViewById(R.id.side_menu_drawer);
        mmsNoticeIcon.setVisibility(ContactsFlags.hasMmsNotice(this) ? View.VISIBLE : View.GONE);
    }

    private void initAfterLaunch() {
        startupManager = new AppStartupManager();
        startupManager.initialize(this);
        startupManager.startBackgroundTasks();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrusteeService.start(Main.this);
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Before the first draw the draw observer still handles the intent.
        if (tabBar.getBarDrawObserver() == null) {
            handleIntent(intent);
        }
    }

    /** Picks the tab the launch asked for, then what the intent asks beyond a tab. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            switchTab(defaultTab);
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        String shortcut = intent.getStringExtra("tagId");
        if (shortcut == null) {
            shortcut = type;
        }
        Uri data = intent.getData();
        int tab = defaultTab;
        if ("dial_shortcut".equals(shortcut) || CallLog.Calls.CONTENT_TYPE.equals(type)
                || Intent.ACTION_DIAL.equals(action) || (data != null && "tel".equals(data.getScheme()))) {
            tab = TAB_INDEX_DIALER;
        } else if ("contact_shortcut".equals(shortcut)) {
            tab = TAB_INDEX_CONTACTS;
        } else if ("sms_shortcut".equals(shortcut) || MMS_TYPE.equals(action) || MMS_TYPE.equals(type)) {
            tab = TAB_INDEX_MMS;
        } else if ("sync_shortcut".equals(shortcut) || intent.getStringExtra("tab_action") != null
                || "sync_action".equals(action) || intent.hasExtra("voice")) {
            tab = TAB_INDEX_SYNC;
        }
        switchTab(tab);
        if (CallLog.Calls.CONTENT_TYPE.equals(type)) {
            // Later resumes with the same intent stay on the tab the user chose.
            intent.setType("");
        }
        if (ACTION_CLEAR_NOTICE.equals(action)) {
            syncNoticeIcon.setVisibility(View.GONE);
        }
        if ("version_update".equals(action)) {
            startActivity(new Intent(this, SettingAboutActivity.class));
        }
        if ("1".equals(intent.getStringExtra("FeiliaoKicked"))) {
            HintsDialog dialog = new HintsDialog(this, HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示",
                    getString(R.string.feiliao_kicked_hint));
            dialog.show();
        }
    }

    private void switchTab(int tab) {
        switch (tab) {
            case TAB_INDEX_CONTACTS:
                createContactFragment();
                break;
            case TAB_INDEX_MMS:
                createConversationFragment();
                // The messages tab's own bar: its title, none of the other tabs' buttons.
                getIcloudActionBar().setNavigationMode(3);
                getIcloudActionBar().setDisplayAsUpTitle(getString(R.string.mms_tab_title));
                getIcloudActionBar().setDisplayAsUpBackVisibility(View.GONE);
                OfflineDataUploader.getInstance().getStatsPrefs().incrementClickMmsModule();
                if (ContactsFlags.hasMmsNotice(this)) {
                    ContactsFlags.setMmsNotice(this, false);
                    mmsNoticeIcon.setVisibility(View.GONE);
                }
                break;
            case TAB_INDEX_SYNC:
                createSyncFragment();
                break;
            case TAB_INDEX_CLOUD:
                if (cloudFragment == null) {
                    cloudFragment = new CloudServerFragment();
                }
                break;
            default:
                tab = TAB_INDEX_DIALER;
                createCallFragment();
                OfflineDataUploader.getInstance().getStatsPrefs().incrementClickDialModule();
                break;
        }
        selectTab(tab);
        PrivacyPrefs.saveCurrentTab(this, currentTab);
    }

    private void createCallFragment() {
        if (callFragment == null) {
            callFragment = new CallLogsListFragment();
            callFragment.setSearchListener(this);
        }
    }

    private void createContactFragment() {
        if (contactListFragment == null) {
            contactListFragment = new ContactListFragment();
            contactListFragment.setEnterpriseSearchEnabled(true);
            contactListFragment.setRefreshEnabled(true);
        }
    }

    private void createConversationFragment() {
        if (conversationFragment == null) {
            conversationFragment = new ConversationListFragment();
        }
    }

    private void createSyncFragment() {
        if (syncFragment == null) {
            syncFragment = new SyncContactFragment();
        }
    }

    private ICloudFragment fragmentOf(int tab) {
        switch (tab) {
            case TAB_INDEX_DIALER:
                return callFragment;
            case TAB_INDEX_CONTACTS:
                return contactListFragment;
            case TAB_INDEX_MMS:
                return conversationFragment;
            case TAB_INDEX_SYNC:
                return syncFragment;
            case TAB_INDEX_CLOUD:
                return cloudFragment;
        }
        return null;
    }

    /** Shows the tab's fragment (added once, under the tag of its index) and hides the others. */
    private void selectTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        ICloudFragment fragment = fragmentOf(tab);
        if (currentFragment != null) {
            currentFragment.onTabChange();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(tab));
        if (!fragment.isAdded()) {
            if (restored != null && restored != fragment) {
                transaction.remove(restored);
            }
            transaction.add(R.id.container, fragment, String.valueOf(tab));
        }
        for (int i = TAB_INDEX_DIALER; i <= TAB_INDEX_CLOUD; i++) {
            ICloudFragment other = fragmentOf(i);
            if (other != null && other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
            Fragment tagged = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (i != tab && tagged != null && tagged != other) {
                transaction.hide(tagged);
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        currentTab = tab;
        fragment.onTabChangeBack();
        updateTabSelection(tab);
    }

    private void updateTabSelection(int tab) {
        dialerContainer.setSelected(tab == TAB_INDEX_DIALER);
        contactsContainer.setSelected(tab == TAB_INDEX_CONTACTS);
        mmsContainer.setSelected(tab == TAB_INDEX_MMS);
        cloudContainer.setSelected(tab == TAB_INDEX_SYNC || tab == TAB_INDEX_CLOUD);
        if (tab != TAB_INDEX_DIALER) {
            setDialUpVisible(false);
            callIcon.setImageResource(R.drawable.tab_widget_green_dial);
        }
    }

    /** The dial-up bar takes the slot of the messages tab while the dialer has digits. */
    public void setDialUpVisible(boolean visible) {
        dialUpLayout.setVisibility(visible && currentTab == TAB_INDEX_DIALER ? View.VISIBLE : View.GONE);
        mmsContainer.setVisibility(dialUpLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_dialer_container) {
            if (currentTab == TAB_INDEX_DIALER && callFragment != null) {
                callFragment.showDialpad(0); // the dialer's own tab opens or closes its pad
            }
            switchTab(TAB_INDEX_DIALER);
            DialerPrefs.setLastManuallySelectedTab(this, TAB_INDEX_DIALER);
        } else if (id == R.id.tab_contacts_container) {
            switchTab(TAB_INDEX_CONTACTS);
            DialerPrefs.setLastManuallySelectedTab(this, TAB_INDEX_CONTACTS);
        } else if (id == R.id.tab_mms_container) {
            switchTab(TAB_INDEX_MMS);
            DialerPrefs.setLastManuallySelectedTab(this, TAB_INDEX_MMS);
        } else if (id == R.id.tab_cloud_container) {
            switchTab(TAB_INDEX_CLOUD);
        } else if (id == R.id.layout_dial_up && !TextUtils.isEmpty(dialNumber)) {
            // A sub-number is dialled through its prefix: sub-number 2 and 10086 give 12583210086.
            AppUtils.call(this, subIndex > 0 ? "12583" + subIndex + dialNumber : dialNumber, 0, null);
            EditText digits = (EditText) findViewById(R.id.digits);
            if (digits != null) {
                digits.setText("");
            }
        }
    }

    @Override
    public void onSearch(String dialNumber, int subIndex) {
        this.dialNumber = dialNumber;
        this.subIndex = subIndex;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        if (needBindHint) {
            needBindHint = false;
            HintsDialog dialog = new HintsDialog(this, "温馨提示", "你的通行证尚未绑定手机号码，可能影响部分功能的使用，建议你立即绑定!");
            dialog.setpositive("绑定");
            dialog.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String content) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/login.php")));
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoSyncNotifier.getInstance().removeObserver(this);
        try {
            unregisterReceiver(simChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (startupManager != null) {
            startupManager.unregisterLoginReceiver();
        }
        if (circlePop != null) {
            circlePop.dismissCircle();
            circlePop = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && currentFragment != null && currentFragment.onMenuPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGIST_GUIDE_REQUEST_CODE) {
            if (!AppPrefs2.isGuideShown(this)) {
                finish();
            } else {
                GuideHelper.getInstance(this).refreshGuide(this);
                GuideHelper.getInstance(this).showGuide(this);
            }
        } else if (requestCode == REQUEST_LOGIN_CODE && AccountUtils.isLoggedIn(this)) {
            if (AccountUtils.isBunding(this)) {
                startActivity(new Intent(this, EnterpriseListActivity.class));
            } else {
                BaseToast.makeText(this, R.string.not_bind_phone_warning, 2000).show();
            }
        }
    }

    /** 8214 the SIM card changed, 8210 no unread message left, 8226/8227 the bind-phone hint. */
    @Override
    public void notifyobserver(Object object) {
        if (object == null) {
            return;
        }
        int notifyType = -1;
        try {
            notifyType = Integer.parseInt(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notifyType == 8214) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            AccountUtils.saveSimSerialNumber(getApplicationContext(), tm.getSimSerialNumber());
            HintsDialog dialog = new HintsDialog(this, getString(R.string.sync_error_hint),
                    getString(R.string.first_user_sync));
            dialog.show();
        } else if (notifyType == 8210) {
            mmsNoticeIcon.setVisibility(View.GONE);
        } else if (notifyType == 8226) {
            needBindHint = false;
        } else if (notifyType == 8227) {
            needBindHint = true;
        }
    }

    /**
     * Opens or closes the side menu: its header and plugin entries are built when it first opens,
     * and each opening shows the signed-in card and the entries' switches as they are now.
     */
    public void toggleSlidingMenu() {
        if (sideMenuDrawer.isDrawerOpen(Gravity.START)) {
            sideMenuDrawer.closeDrawer(Gravity.START);
            return;
        }
        if (sideMenuPlugins == null) {
            sideMenuHeader = new SideMenuHeader(this);
            sideMenuHeader.initViews(findViewById(R.id.side_menu_plugins));
            sideMenuHeader.setCardFetchListener(new SideMenuHeader.CardFetchListener() {
                @Override
                public void onResult(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sideMenuHeader.updateAllViews(success);
                        }
                    });
                }
            });
            sideMenuPlugins = new SidebarPluginController(this, (ViewGroup) findViewById(R.id.side_menu_plugins));
            sideMenuPlugins.initPlugins();
        } else {
            sideMenuPlugins.reload();
        }
        sideMenuHeader.refreshView();
        sideMenuPlugins.refreshVisibility();
        sideMenuDrawer.openDrawer(Gravity.START);
    }

    public void addIgnoredView(View view) {
        if (view != null) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    /** A swipe that starts on an ignored view stays with that view; the side menu keeps still. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && sideMenuDrawer != null) {
            boolean ignored = false;
            Rect rect = new Rect();
            for (View view : ignoredViews) {
                if (view.isShown() && view.getGlobalVisibleRect(rect)
                        && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    ignored = true;
                    break;
                }
            }
            sideMenuDrawer.setDrawerLockMode(ignored && !sideMenuDrawer.isDrawerOpen(Gravity.START)
                    ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        return super.dispatchTouchEvent(event);
    }

    /** The contacts changed elsewhere: the tab bar is brought up to date. */
    public void refreshTabs() {
        contactsChanged = false;
        updateTabSelection(currentTab);
    }

    public void refreshTabState() {
        needReloadCallLogs = false;
        updateTabSelection(currentTab);
    }

    /** Backs the contacts up, added to the cloud copy (sync action 23), unless a sync runs. */
    public void startContactSync() {
        SyncManager.init(this);
        if (!SyncManager.getInstance().isSyncing()) {
            SyncManager.getInstance().startSyncByType(this, 23);
        }
    }

    public void updateDialerLayout() {
        setDialUpVisible(false);
    }

    public void onDialpadReady() {
        if (currentTab == TAB_INDEX_DIALER) {
            callIcon.setImageResource(R.drawable.tab_widget_green_dial_up);
        }
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public View getDialActionLayout() {
        return dialUpLayout;
    }

    public ImageView getDialTabImage() {
        return callIcon;
    }

    public void setDialTabSelected(boolean selected) {
        dialerContainer.setSelected(selected);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
