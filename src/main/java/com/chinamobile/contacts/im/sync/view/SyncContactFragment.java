package com.chinamobile.contacts.im.sync.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.service.ContactAutoSyncService;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.FunctionIntroductionActivity;
import com.chinamobile.contacts.im.setting.SettingSyncActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.FirstPageOfTimeMachineActivity;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.sync.model.KeyValuePair;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.manager.BlackWhiteSyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncCheckTask;
import com.chinamobile.contacts.im.sync.manager.SyncCounter;
import com.chinamobile.contacts.im.sync.manager.SyncCountTask;
import com.chinamobile.contacts.im.sync.manager.SyncLogFetchTask;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.sync.manager.SyncPrefsHelper;
import com.chinamobile.contacts.im.sync.manager.SyncRequestTask;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.BitmapUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.TimeUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ChooseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.MarqueeTextView;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.icloud.im.exception.ContactAccessException;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.model.SyncAction;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@NBSInstrumented
public class SyncContactFragment extends ICloudMainFragment implements View.OnClickListener, SyncManager.SyncListener {
    /**
     * Set to the host activity in onCreate and used for toasts, preferences and dialogs, so every
     * use assumes onCreate has already run.
     */
    private Context hostContext;
    /**
     * The "on" and "off" switch icons. setBackupSwitchState shows exactly one of them,
     * showSyncingUi and hideBackupIcons hide both, and showIdleUi makes both visible.
     */
    private ImageView recycleBackupOn;
    private ImageView recycleBackupOff;
    /**
     * Container of the on/off wording. It is hidden while the spinner runs and shown again by
     * showIdleUi.
     */
    private LinearLayout backupOnoffWord;
    /**
     * Shows "已关闭" from setBackupSwitchState(3) or "已开启" from showEnabledLabel. Font size and
     * colour are set again on each switch, so both variants must keep setting them.
     */
    private TextView backupOffWord;
    /**
     * Its checked state mirrors the switch: checked while smart sync is on (states 0 and 4),
     * unchecked when it is closed (3). It is hidden only while the spinner runs.
     */
    private CheckBox syncCheckBox;
    /**
     * Visible in state 0 and made INVISIBLE, not GONE, in state 3, so the layout keeps its space.
     */
    private LinearLayout syncingTipBar;

    /**
     * Last phone contact count delivered by SyncCountTask. It is static so it outlives a recreated
     * fragment and can be read by the static PostSyncTask. -1 means no count has arrived yet and
     * is shown as "--人".
     */
    private static int localContactCount = -1;
    /**
     * The phone count view, filled by showLocalCount.
     */
    private TextView phoneCountText;
    /**
     * The cloud count view, filled by showCloudCount, which also covers the logged-out and
     * failed-fetch cases.
     */
    private TextView cloudCountText;
    /**
     * Hidden unless the user is logged in and a non-empty time is given; see setLastSyncTime.
     */
    private TextView lastSyncTimeText;
    /**
     * Shown only when ApplicationUtils2 reports a system cloud account, and then carries a fixed
     * marquee notice.
     */
    private RelativeLayout notificationLayout;
    private MarqueeTextView notificationTitle;
    private Button btnUpload;
    private Button btnDownload;
    private LinearLayout uploadLayout;
    private LinearLayout downloadLayout;
    private Button btnTimeMachine;
    private Button btnContactRecycle;

    private View rootView;
    private View ignoredRoot;
    private View autoSyncChoice;
    private LayoutInflater layoutInflater;

    private ImageView contactImage;//通讯录图标

    /**
     * Holds the percent text written by UiUpdateTask. It is visible only while a sync is running
     * or being restored in onResume.
     */
    private TextView syncPercentText;
    /**
     * Holds either the current stage label, the time-stamp label from showLastSyncTime and
     * onFinish, or the last backup description.
     */
    private TextView syncDescText;
    /**
     * The one- or two-line summary of the latest cloud log built by showResultText. It is GONE
     * when there is no log or the user is logged out.
     */
    private TextView resultText;
    /**
     * Labels of the download and upload buttons. They turn gray with the buttons while smart sync
     * is on and white again when it is off.
     */
    private TextView changeText1;
    private TextView changeText2;

    private static int cachedLocalCount = -1;
    private static int cachedRemoteCount = -1;

    /**
     * Built in onCreate. cacheListener sends it an empty message on every real cache change so
     * that the flipper is refreshed with localContactCount on this handler's thread.
     */
    private Handler countHandler;

    /**
     * Registered in onCreate on the host activity and unregistered in onDestroy, so both calls
     * must see the same activity.
     */
    private SyncBroadcastReceiver syncReceiver;

    /**
     * True from the rotation's start callback until its end callback or stopCircleAnimation. While
     * set, startCircleAnimation does nothing.
     */
    private boolean animating = false;
    /**
     * The rotating ring and its static background, shown together by showSyncingUi and hidden by
     * showIdleUi.
     */
    private ImageView circleImage;
    private ImageView circleBackground;
    /**
     * The last dialog opened by showDialogWithButtons. createConfirmListener reads its merge
     * checkbox when a tag matches no other branch.
     */
    private HintsDialog hintsDialog;
    /**
     * Refreshed from ContactAccessor.getAuth on every onResume and null before the first one.
     * showDialogWithButtons, startSmartSync, applySyncMode and the cloud count request all read
     * it.
     */
    private SyncInfo syncAuth;

    /**
     * Raw list passed in through onContacts and turned into the per-contact line of the final
     * notice in onFinish. It is kept until the next onContacts call replaces it.
     */
    private List contactChanges;
    /**
     * Copies of the last phone and cloud counts taken in contactCountCallback. startConfirmFlow
     * and its dialogs read these. -1 means not fetched, and a phone value of -2 is read as missing
     * contacts permission.
     */
    private int localCountSnapshot = -1;
    private int remoteCountSnapshot = -1;
    /**
     * Rotating notice strip that shows sync log changes and large-change warnings. Its views are
     * removed in onDestroyView and it stops flipping in onStop.
     */
    private SyncViewFlipper noticeFlipper;

    private int pendingLocalCount = -1;
    private int pendingRemoteCount = -1;
    /**
     * Three-way choice dialog, created on first use by showChooseList and reused afterwards.
     */
    private ChooseDialog singleChooseDialog;
    /**
     * Row chosen in the three-way dialog, where -1 means none. It is preset from the checked row,
     * updated by the adapter's selection callback and reset to -1 on cancel or by dialog tag 113.
     */
    private int choiceIndex = -1;
    /**
     * Both built once in initActionBar. showPopMenu pushes popMenuItems into them again before
     * each drop-down.
     */
    private IcloudActionBarPopRedAdapter popMenuAdapter;
    private IcloudActionBarPopNavi popNavi;
    /**
     * Upload/download mode chooser dialog, created on first use by showChooseDialog and reused for
     * both directions.
     */
    private ChooseDialog confirmChooseDialog;
    /**
     * Row order matters: index 0 is cover and index 1 is merge, as showModeChooser maps them to
     * types 5/24 and 4/23. setChoiceText matches the exact index-0 strings to add the recommended
     * marker.
     */
    private String[] downloadOptions = new String[]{"云端通讯录覆盖手机", "云端通讯录与手机合并"};
    private String[] uploadOptions = new String[]{"手机通讯录覆盖云端", "手机通讯录与云端合并"};
    /**
     * Registered with ContactCache in onCreate and removed and nulled in onDestroy. The null check
     * there keeps a second onDestroy from removing it twice.
     */
    BaseCache.CacheListener<ArrayList<?>> cacheListener;
    private IcloudActionBar actionBar;
    /**
     * Menu labels from R.array.sync_fragment_menu. They are filled only on the first call to
     * initPopMenuItems.
     */
    private ArrayList<String> popMenuItems;
    /**
     * Set to 0 for an upload tap and 1 for a download tap just before startDownloadOrUpload runs.
     */
    private int syncDirection;
    /**
     * Read once in onCreate from the "isrepeatCome" intent extra. When true, switch, time machine
     * and transfer taps set ContactsCheckActivity.needsRefresh.
     */
    private boolean isRepeatCome = false;
    /**
     * Set true by startConfirmFlow and applySyncMode(4), and set back to false in onCreate and on
     * each manual upload or download tap. isUserTriggeredSync exposes it.
     */
    private boolean userTriggered = false;
    /**
     * Formats the date part of the time stamps built by showLastSyncTime and onFinish.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * The host activity captured in onCreate. Login checks and page launches use it instead of
     * calling getActivity again.
     */
    private Activity activity;

    /**
     * Every message first closes any progress dialog. 88133 is the membership check started from
     * verifyMembership: a negative answer toasts and sends a second request whose reply (88131)
     * opens the member page when still negative, and a positive answer goes on to confirmation.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (message.what) {
                case 88100:
                    BaseToast.makeText(hostContext, "操作失败，请稍后重试", 0).show();
                    break;
                case 88133:
                    // message.obj is unboxed as a Boolean, so every VipRequestTask callback wired
                    // to 88133 or 88131 must deliver a Boolean.
                    boolean vip = (Boolean) message.obj;
                    if (!vip) {
                        BaseToast.makeText(hostContext, "开启即时同步失败,请检查是否会员", 0).show();
                        // The follow-up request is built with type 1, not the 4 used by
                        // verifyMembership, and it reports back as 88131.
                        VipClient.VipRequestTask task = new VipClient.VipRequestTask(1, hostContext);
                        String json = VipClient.getInstance().buildRequestJson(hostContext, syncAuth, 1);
                        task.setCallback(messageHandler.obtainMessage(88131));
                        task.executeOnMainExecutor(new String[]{ServerUrls.pimRpcUrl, json});
                    } else {
                        // A positive membership answer continues exactly as a direct tap by an
                        // account with VIP flag "2" does.
                        startConfirmFlow(hostContext);
                    }
                    break;
                case 88131:
                    boolean isVip = (Boolean) message.obj;
                    if (!isVip) {
                        try {
                            // Opening the member page is wrapped because it reads the auth token
                            // and starts an activity from a handler message, and a failure there
                            // is only printed.
                            openMemberPage(hostContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Moves the pop menu to match the action bar. It does nothing until initActionBar has stored
     * the bar.
     */
    @Override
    public void reAllocateFloatPop() {
        if (actionBar != null) {
            setPopLocation(actionBar);
        }
    }

    /**
     * Sets up everything that must live as long as the fragment instance: the broadcast receiver,
     * the count handler, the contact-cache listener and the EventBus subscription. onDestroy
     * undoes each of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        hostContext = getActivity();
        userTriggered = false;
        Logger2.error("SyncContactFragment", "onCreate");
        syncReceiver = new SyncBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts to sync completion, forced closes, lost contact permission,
        // connectivity changes and the keep-run mode. The "sync_switch_state" action is received
        // but has no effect.
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("sync_switch_state");
        intentFilter.addAction("com.chinamobile.contact.im.SYNC_CLOSE_ACTION");
        intentFilter.addAction("com.chinamobile.contacts.action.NO_RIGHT_RW_CONTACT");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.chinamobile.contact.im.keep.runAroundMode");
        // Registered on the hosting activity in onCreate and removed in onDestroy. Both must use
        // that same activity.
        getActivity().registerReceiver(syncReceiver, intentFilter);
        // Defaults to false when the extra is absent.
        isRepeatCome = getActivity().getIntent().getBooleanExtra("isrepeatCome",
                false);

        // Created in onCreate, so its messages run on that thread. Cache listener callbacks reach
        // the flipper only through it.
        countHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    if (null != noticeFlipper) {
                        noticeFlipper.setLocalContact(localContactCount);
                        noticeFlipper.refreshView(0);
                    }
                } catch (Exception e) {
                    Logger2.info("gyptest", "mCountHandler e" + e.getMessage());
                }
            }
        };
        // ContactCache calls this listener; it only forwards to countHandler, so no view is
        // touched from the cache's callback.
        cacheListener = new BaseCache.CacheListener<ArrayList<?>>() {
            @Override
            public void onCacheUpdated(ArrayList<?> result, boolean changed) {
                cacheChanged(result, changed);
            }

            public void cacheChanged(final ArrayList<?> objects, final boolean changed) {
                Logger2.info("gyptest", "Sync cacheChanged=" + changed);
                // Only real cache changes push the cached local count into the flipper.
                if (changed) {
                    countHandler.sendEmptyMessage(0);
                }
            }
        };
        ContactCache.getInstance().addListener(cacheListener);
        // Subscribes onUpdateSyncInfoEvent. onDestroy unregisters it only if it is still
        // registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Any SyncCounter event posted on EventBus triggers a full count refresh on the main thread.
     * The event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSyncInfoEvent(SyncCounter counter) {
        refreshContactCounts();
    }

    /**
     * Inflates the layout, wires all clicks and starts in the idle look. The time machine button,
     * auto-sync choice and flipper are hidden, and the counts, last time and result line stay
     * empty until onResume's fetches fill them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.rootView = inflater.inflate(R.layout.sync_contact_fragment, container, false);
        // Kept for onHiddenChanged, which adds or removes this view from the ignored set as the
        // fragment is shown or hidden.
        this.ignoredRoot = ApplicationUtils2.getContentView(getActivity());
        this.circleImage = (ImageView) rootView.findViewById(R.id.circle_image);
        this.circleBackground = (ImageView) rootView.findViewById(R.id.circle_bg);

        uploadLayout = (LinearLayout) rootView.findViewById(R.id.contact_layout_upload_ll);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.contact_layout_download_ll);
        uploadLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        btnUpload = (Button) rootView.findViewById(R.id.contact_btn_upload);
        btnUpload.setOnClickListener(this);
        btnDownload = (Button) rootView.findViewById(R.id.contact_btn_download);
        btnDownload.setOnClickListener(this);
        autoSyncChoice = (LinearLayout) rootView.findViewById(R.id.auto_sync_choice);

        recycleBackupOn = (ImageView) rootView.findViewById(R.id.recycle_backup_on);
        recycleBackupOn.setOnClickListener(this);
        recycleBackupOff = (ImageView) rootView.findViewById(R.id.recycle_backup_off);
        recycleBackupOff.setOnClickListener(this);
        backupOnoffWord = (LinearLayout) rootView.findViewById(R.id.backup_onoff_word);
        backupOffWord = (TextView) rootView.findViewById(R.id.back_off_word);
        autoSyncChoice.setVisibility(View.GONE);

        btnTimeMachine = (Button) rootView.findViewById(R.id.btn_time_machine);
        btnTimeMachine.setVisibility(View.GONE);
        btnTimeMachine.setOnClickListener(this);
        btnContactRecycle = (Button) rootView.findViewById(R.id.backup_contactrecycle);
        btnContactRecycle.setOnClickListener(this);

        noticeFlipper = (SyncViewFlipper) rootView.findViewById(R.id.notice_vf);
        noticeFlipper.setVisibility(View.GONE);
        // The flipper is seeded with the last known counts so a recreated view has values before
        // the fetches return.
        noticeFlipper.setLocalContact(localContactCount);
        noticeFlipper.setNetworkStorageContact(App.activeSimSlot);
        noticeFlipper.resetViews();
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_rl);
        notificationTitle = (MarqueeTextView) rootView.findViewById(R.id.notification_title_tv);
        if (TextUtils.isEmpty(ApplicationUtils2.getSystemCloudAccount())) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
            notificationTitle.setText("为了提供更优质的备份体验,请确认您当前已退出小米账号");
        }
        syncPercentText = (TextView) rootView.findViewById(R.id.sync_percent);
        syncDescText = (TextView) rootView.findViewById(R.id.sync_text_desc);
        syncCheckBox = (CheckBox) rootView.findViewById(R.id.sync_contact_chckbox);
        changeText1 = (TextView) rootView.findViewById(R.id.sync_contact_fragment_text1);
        changeText2 = (TextView) rootView.findViewById(R.id.sync_contact_fragment_text2);
        contactImage = (ImageView) rootView.findViewById(R.id.sync_fragment_contactimage);
        syncingTipBar = (LinearLayout) rootView.findViewById(R.id.snycing_tip_bar);
        // Any account whose stored VIP flag is not "2" gets the VIP icon, pushed 62 dp down from
        // the top.
        if (!isChinaMobileUser(hostContext)) {
            contactImage.setImageResource(R.drawable.icon_vip);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contactImage.getLayoutParams();
            lp.setMargins(0, AppUtils.dip2px(hostContext, 62.0F), 0, 0);
            contactImage.setLayoutParams(lp);
        }

        // When the account flag is set, an automatic time machine check runs. It can show the
        // one-time upgrade prompt but never opens a page by itself, because isClick is false.
        if (SyncPreferences.isSyncEnabledForAccount(getActivity())) {
            openTimeMachine(false);
        }
        // The background bitmap is decoded at screen size rather than from the full resource.
        Bitmap bitmap = BitmapUtils.decodeBitmap(getActivity().getResources(), R.drawable.sys_contact_fragment_bg, ApplicationUtils2.getScreenWidth(getActivity()), ApplicationUtils2.getScreenHeight(getActivity()));
        rootView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));

        cloudCountText = (TextView) rootView.findViewById(R.id.tv_cloud_num);
        phoneCountText = (TextView) rootView.findViewById(R.id.tv_mobile_num);
        // These three calls put the views in their empty states, using -1 and "" and null, before
        // any data arrives.
        showLocalCount(localContactCount);
        lastSyncTimeText = (TextView) rootView.findViewById(R.id.tv_last_sync_time);
        setLastSyncTime("");
        resultText = (TextView) rootView.findViewById(R.id.tv_result);
        showResultText((SyncHistoryItem) null);
        initActionBar();
        return this.rootView;
    }

    /**
     * Rebuilds the screen from stored state on every return: it refreshes auth and counts, fetches
     * or suppresses the latest log, and then either restores a running sync's progress or redraws
     * the idle switch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Shows the cloud count left by the previous fetch before the new one returns.
        showCloudCount(App.activeSimSlot);
        // A logged-out user has no time or result line, even if earlier values were shown.
        if (!LoginPrefs.isLoggedIn(activity)) {
            setLastSyncTime("");
            showResultText((SyncHistoryItem) null);
        }
        // The recycle entry is hidden on every resume. The pop menu's index 1 opens the recycle
        // bin instead.
        if (this.btnContactRecycle != null) {
            btnContactRecycle.setVisibility(View.GONE);
        }
        Logger2.error("SyncContactFragment", "onResume");

        // Re-attaches the sync callbacks that onDestroyView cleared, so a sync started earlier
        // reports to this view again.
        SyncManager.getInstance().setListener(this);
        // This must come before refreshContactCounts below, which passes syncAuth to the cloud
        // count request.
        this.syncAuth = ContactAccessor.getAuth(hostContext);

        // Normalizes stored states 1 and 2 to closed before getSyncState is read below.
        startAutoSyncService();
        refreshContactCounts();

        // A pending large-change record closes sync on every resume until the user settles it, and
        // the latest log is not fetched.
        if (SyncPreferences.isLargeContactChangedStatus(hostContext)) {
            showLargeChangeNotice(noticeFlipper);
            showSyncClosed();
        } else if (ApplicationUtils2.isNetworkAvailable(getActivity())) {
            new SyncLogFetchTask(hostContext, 0, fetchCountCallback).setShowProgress(false).executeOnMainExecutor(new String[0]);
        }

        boolean shown = SyncManager.isSyncEnabled(hostContext);
        boolean wasSyncing = SyncManager.getInstance().isSyncing();
        // The stored switch state, normally 0 for on and 3 for off.
        int syncMode = getSyncState();
        int type = SyncManager.getInstance().getSyncType();

        // A sync still running, and not cancelled, restores its progress UI, but only while auto
        // sync is set. Otherwise this resume shows neither progress nor idle text.
        if (wasSyncing && !ContactSyncManager.isSyncCancelled()) {
            if (shown) {
                // A merge-type sync in progress redraws the "on" state with the spinner. Any other
                // running type keeps the closed switch look while the spinner and a time stamp are
                // shown.
                if (isMergeMode(type)) {
                    runAutoSyncOff();
                } else {
                    prepareSyncUi(type);
                    setBackupSwitchState(3);
                    recycleBackupOff.setVisibility(View.GONE);
                }
                // The label reads "正在" plus the type name, for example the name of the current
                // SyncManager sync type followed by "..".
                String msg = ContactSyncManager.getSyncTypeName(SyncManager.getInstance().getSyncType());
                syncDescText.setText("正在" + msg + "..");
                if (syncPercentText != null) {
                    syncPercentText.setVisibility(View.VISIBLE);
                    // Restores the last percent text saved on SyncManager by UiUpdateTask, so the
                    // progress survives a recreated view.
                    syncPercentText.setText(SyncManager.getInstance().name);
                }
            }
        } else {
            // When idle, stored state 3 redraws the closed switch and state 0 redraws the quiet
            // "on" switch.
            if (syncMode == 3) {
                showSyncClosed();
            } else if (syncMode == 0) {
                runAutoSyncOn();
            }

            if (syncPercentText != null) {
                syncPercentText.setText("");
                syncPercentText.setVisibility(View.GONE);
            }

            // The idle label falls back to "未备份过" when no last description is stored, so it is
            // never empty here.
            String backupLabel = getLastBackupText();
            if (syncDescText != null && !TextUtils.isEmpty(backupLabel)) {
                syncDescText.setText(backupLabel);
            }
        }
    }

    /**
     * Stops the flipper's automatic rotation when the screen is no longer visible. onResume does
     * not restart it.
     */
    @Override
    public void onStop() {
        noticeFlipper.stopFlipping();
        super.onStop();
    }

    /**
     * Undoes onCreate's registrations: the EventBus subscription, both sync listeners, the
     * broadcast receiver and the cache listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Errors during teardown, such as a receiver already removed, are swallowed so the rest of
        // the cleanup is not cut short.
        try {
            BlackWhiteSyncManager.getInstance().setProgressListener((BlackWhiteSyncManager.ProgressCallback) null);
            SyncManager.getInstance().setListener((SyncManager.SyncListener) null);
            if (this.syncReceiver != null) {
                // Uses getActivity(), so this assumes the fragment is still attached to the
                // activity it registered on in onCreate.
                getActivity().unregisterReceiver(this.syncReceiver);
            }

            if (null != cacheListener) {
                ContactCache.getInstance().removeListener(cacheListener);
                cacheListener = null;
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Builds the endless ring rotation. Each call returns a new animation that carries the shared
     * linear interpolator and rotateListener.
     */
    public Animation createRotateAnimation() {
        // The pivot sits at the image's centre (relative to itself), and one full turn takes 3
        // seconds.
        Animation a = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        a.setDuration(3000L);
        a.setFillAfter(true);
        a.setRepeatMode(-1);
        a.setRepeatCount(Animation.INFINITE);
        // With the identity interpolator below, the ring turns at a constant speed instead of
        // easing in and out.
        a.setInterpolator(linearInterpolator);
        a.setAnimationListener(rotateListener);
        return a;
    }

    /**
     * Identity mapping: time fraction 0.25 gives rotation fraction 0.25, which keeps each turn
     * uniform.
     */
    private Interpolator linearInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    /**
     * Shared by every rotation from createRotateAnimation. It keeps the animating flag in step
     * with the ring.
     */
    private Animation.AnimationListener rotateListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag here lets a later startCircleAnimation start a new rotation.
            animating = false;
            circleImage.setVisibility(View.GONE);
            circleImage.clearAnimation();
            Logger2.error("SyncContactFragment", "animation end"
                    + animation.getStartOffset());
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Logger2.error("SyncContactFragment", "start animation");
            animating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Only 0 (on) and 3 (off) change anything. Other values leave the views as they are. Any
     * exception, such as a missing activity when reading a colour, is caught and printed.
     */
    private void setBackupSwitchState(int syncMode) {
        try {
            switch (syncMode) {
                case 0:
                    recycleBackupOn.setVisibility(View.VISIBLE);
                    recycleBackupOff.setVisibility(View.GONE);
                    backupOffWord.setVisibility(View.GONE);
                    if (syncCheckBox != null) {
                        syncCheckBox.setVisibility(View.VISIBLE);
                        syncCheckBox.setChecked(true);
                    }
                    if (syncingTipBar != null) {
                        syncingTipBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    recycleBackupOn.setVisibility(View.GONE);
                    recycleBackupOff.setVisibility(View.VISIBLE);
                    backupOffWord.setVisibility(View.VISIBLE);
                    backupOffWord.setText("已关闭");
                    backupOffWord.setTextColor(getActivity().getResources().getColor(R.color.contact_label));
                    backupOffWord.setTextSize(12.67f);
                    if (syncCheckBox != null) {
                        syncCheckBox.setVisibility(View.VISIBLE);
                        syncCheckBox.setChecked(false);
                    }
                    if (syncingTipBar != null) {
                        syncingTipBar.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The syncing look: the ring and auto-sync choice replace the switch icons, on/off wording,
     * checkbox and contact icon.
     */
    public void showSyncingUi() {
        recycleBackupOn.setVisibility(View.GONE);
        recycleBackupOff.setVisibility(View.GONE);
        backupOnoffWord.setVisibility(View.GONE);
        autoSyncChoice.setVisibility(View.VISIBLE);
        circleImage.setVisibility(View.VISIBLE);
        circleBackground.setVisibility(View.VISIBLE);
        syncCheckBox.setVisibility(View.GONE);
        contactImage.setVisibility(View.GONE);
    }

    /**
     * The reverse of showSyncingUi. It makes both switch icons visible, so a caller that wants one
     * of them must call setBackupSwitchState afterwards.
     */
    public void showIdleUi() {
        recycleBackupOn.setVisibility(View.VISIBLE);
        recycleBackupOff.setVisibility(View.VISIBLE);
        backupOnoffWord.setVisibility(View.VISIBLE);
        autoSyncChoice.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        circleBackground.setVisibility(View.GONE);
        syncCheckBox.setVisibility(View.VISIBLE);
        contactImage.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the ring and switches to the syncing look. A failure, for example when the views are
     * not yet created, is caught and printed.
     */
    public void startCircleAnimation() {
        // A running rotation is never restarted. The flag is set by the listener's start callback.
        if (animating) {
            return;
        }
        try {
            // The animation is attached before the visibility changes, so the ring is spinning
            // when it appears.
            circleImage.startAnimation(createRotateAnimation());
            circleImage.setVisibility(View.VISIBLE);
            syncPercentText.setVisibility(View.VISIBLE);
            showSyncingUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the ring and restores the idle look. Nothing changes unless an animation is attached
     * to the ring.
     */
    public void stopCircleAnimation() {
        try {
            if (circleImage != null && circleImage.getAnimation() != null) {
                circleImage.clearAnimation();
                circleImage.setVisibility(View.GONE);
                showIdleUi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even when no animation was attached, so the next start is not
        // blocked.
        animating = false;
    }

    /**
     * Central click handler. Each branch that returns early calls onClickEventExit itself, so the
     * enter and exit trace calls stay paired on every path.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.recycle_backup_on:
            case R.id.recycle_backup_off:
            case R.id.auto_sync_choice:
                // Logged-out users get the backup intro page instead of any sync action.
                if (LoginPrefs.isLoggedIn(activity)) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceContactAssistant);
                    // checkSyncAvailable decides whether any switch action may happen. When it is
                    // false, nothing happens here and no message is shown from this code.
                    if (ApplicationUtils2.checkSyncAvailable(hostContext)) {
                        boolean syncing = SyncManager.getInstance().isSyncing();
                        if (!syncing) {
                            int syncMode = getSyncState();
                            // When sync is on, a tap on the switch turns it off. Otherwise the
                            // turn-on path runs its account, operator and membership checks.
                            if (isNoSyncState(syncMode)) {
                                ClickStatistics.onEvent(hostContext, "close_sync");
                                runDisableSync();
                            } else {
                                if (!LoginPrefs.isAccountBound(hostContext)) {
                                    ApplicationUtils2.showBindPhoneDialog(hostContext);
                                    NBSEventTraceEngine.onClickEventExit();
                                    return;
                                }
                                if (!VipClient.getInstance().isCmOperator(hostContext)) {
                                    BaseToast.makeText(hostContext, "此功能仅支持中国移动用户", 0).show();
                                    NBSEventTraceEngine.onClickEventExit();
                                    return;
                                }
                                // Users whose stored VIP flag is not "2" must pass a membership
                                // check first. Only a positive answer (message 88133) continues
                                // into startConfirmFlow.
                                if (!isChinaMobileUser(hostContext)) {
                                    verifyMembership(hostContext);
                                } else {
                                    startConfirmFlow(hostContext);
                                }

                            }
                            // Set whether the tap turned sync off or started a turn-on check.
                            if (isRepeatCome) {
                                ContactsCheckActivity.needsRefresh = true;
                            }
                        } else {
                            // A sync already in progress blocks the switch in both directions.
                            BaseToast.makeText(hostContext, "正在运行中,请稍候!", 1000).show();
                        }
                    }
                } else {
                    openFunctionPage(1, getString(R.string.slidingmenu_item_contacts_backup));
                }
                break;
            // Opens the recycle bin only with a network connection and clears the one-time recycle
            // tip the first time.
            case R.id.backup_contactrecycle:
                // 回收站
                if (!ApplicationUtils2.isNetworkAvailable(hostContext)) {
                    BaseToast.makeText(hostContext, "网络不给力,请检查网络设置", 1000).show();
                    break;
                }
                RecycleActivity.start(hostContext, 0);
                if (ContactsPrefs.hasRecycleTip(hostContext)) {
                    ContactsPrefs.setRecycleTip(hostContext, false);
                }
                break;
            // Same flow as the pop menu's index 0. The network is checked first, then the entity
            // result, and only then is a manual time machine request sent.
            case R.id.btn_time_machine:
                ClickStatistics.onEvent(hostContext, "TimeMachineEntrance");
                OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceTimeMachine);
                if (!ApplicationUtils2.isNetworkAvailable(hostContext)) {
                    BaseToast.makeText(hostContext, "网络不给力,请检查网络设置", 1000).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if (ContactAccessor.getEntity(getActivity()).isResult()) {
                    openTimeMachine(true);
                    if (isRepeatCome) {
                        ContactsCheckActivity.needsRefresh = true;
                    }
                }
                break;
            // Download tap. It needs login, then contacts permission, then phone-state permission,
            // in that order. Each missing step shows its own tip instead of continuing.
            case R.id.contact_layout_download_ll: //这个下载
                if (LoginPrefs.isLoggedIn(activity)) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceContactArrange);
                    if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsPermissions)) {
                        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.phoneStatePermissions)) {
                            // A manual transfer is not a switch-triggered sync, so the flag is
                            // cleared before it starts.
                            userTriggered = false;
                            if (ApplicationUtils2.checkSyncAvailable(hostContext)) {
                                syncDirection = 1;
                                // startDownloadOrUpload silently ignores the tap while smart sync
                                // is on or a task is running.
                                startDownloadOrUpload(1);
                                if (isRepeatCome) {
                                    ContactsCheckActivity.needsRefresh = true;
                                }
                            }
                        } else {
                            PermissionUtils.showPermissionTip("本机识别码", "联系人备份");
                        }
                    } else {
                        PermissionUtils.showPermissionTip("联系人", "联系人备份");
                    }
                } else {
                    openFunctionPage(1, getString(R.string.slidingmenu_item_contacts_backup));
                }
                break;
            // Upload tap. It mirrors the download branch but records a different module counter
            // and passes 0.
            case R.id.contact_layout_upload_ll:  // 这个是上传；
                if (LoginPrefs.isLoggedIn(activity)) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceYellowpage);
                    if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsPermissions)) {
                        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.phoneStatePermissions)) {
                            userTriggered = false;
                            if (ApplicationUtils2.checkSyncAvailable(hostContext)) {
                                syncDirection = 0;
                                startDownloadOrUpload(0);
                                if (isRepeatCome) {
                                    ContactsCheckActivity.needsRefresh = true;
                                }
                            }
                        } else {
                            PermissionUtils.showPermissionTip("本机识别码", "联系人备份");
                        }
                    } else {
                        PermissionUtils.showPermissionTip("联系人", "联系人备份");
                    }
                } else {
                    openFunctionPage(1, getString(R.string.slidingmenu_item_contacts_backup));
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Opens the time machine's first page and passes the current static phone count as
     * "local_counts".
     */
    public void openFirstPage() {
        Intent intent = new Intent(getActivity(),
                FirstPageOfTimeMachineActivity.class);
        intent.putExtra("local_counts", localContactCount);
        startActivity(intent);
    }

    /**
     * Starts the flag request behind the time machine. isClick distinguishes a user tap from the
     * automatic check in onCreateView, and taps within one second of the previous one are dropped.
     */
    private void openTimeMachine(boolean isClick) {
        if (AppUtils.isFastClick(1000L)) {
            return;
        }
        if (SyncRpc.checkNetworkAvailable(getActivity(), false)) {
            ClickStatistics.onEvent(getActivity(), "contact_time_machine");
            new PostSyncTask(this, isClick).executeOnMainExecutor(new String[0]);
        }
    }

    /**
     * Asks the server for the time machine flag in the background and then decides between the
     * upgrade prompt, the first page and TimeMachineActivity. It is static and holds the fragment
     * and activity only through weak references, so a pending request does not keep them alive.
     */
    @NBSInstrumented
    private static class PostSyncTask extends MainExecutorTask {
        private WeakReference<ICloudActivity> activityRef;
        private WeakReference<SyncContactFragment> fragmentRef;
        /**
         * The application context is used for the network call and preferences because it outlives
         * the activity.
         */
        private Context appContext;
        private boolean isManual;

        /**
         * The background step only performs the network call. All view work happens in
         * onPostResult.
         */
        @Override
        protected Object doInBackground(Object[] arrayOfObject) {
            return requestSyncData((String[]) arrayOfObject);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onPostResult((String) obj);
        }

        public PostSyncTask(SyncContactFragment syncContactFragment, boolean manual) {
            // The host must be an ICloudActivity, because the constructor casts it.
            this.activityRef = new WeakReference<ICloudActivity>((ICloudActivity) syncContactFragment.getActivity());
            this.fragmentRef = new WeakReference<SyncContactFragment>(syncContactFragment);
            this.appContext = syncContactFragment.getActivity().getApplicationContext();
            this.isManual = manual;
        }

        /**
         * Builds the flag-get request JSON, posts it to ServerUrls.pimRpcUrl and returns the raw
         * reply. The reply may be empty, which onPostResult treats as nothing to do.
         */
        protected String requestSyncData(String... args) {
            String postData = SyncRpc.buildFlagGetRequest(appContext);
            Logger2.info("king", "postData " + ServerUrls.pimRpcUrl + "  " + postData);
            String result = SyncNetwork.postRequest(appContext, new String[]{ServerUrls.pimRpcUrl, postData});
            Logger2.info("king", "result " + result);
            return result;
        }

        /**
         * Runs after the request. The logged-in check comes first, so a user who logged out during
         * the request sees nothing.
         */
        protected void onPostResult(String result) {
            if (!LoginPrefs.isLoggedIn(appContext)) {
                return;//没有登录,则直接返回
            }
            try {
                super.onPostExecute(result);
                final ICloudActivity activity = this.activityRef.get();
                final SyncContactFragment fragment = this.fragmentRef.get();
                // The task holds only weak references, so a fragment or activity destroyed during
                // the request ends here without touching views.
                if (activity == null || fragment == null) {
                    return;
                }
                // Results that arrive while the fragment is hidden are dropped, including manual
                // taps, so nothing opens from the background.
                if (!fragment.isVisible()) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                int flag;
                try {
                    // The reply is parsed as JSON. A parse failure is caught below and ends the
                    // task quietly.
                    JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    JSONObject r = obj.optJSONObject("result");
                    // A reply without "result" must carry error.message. If it does not,
                    // getJSONObject throws and the inner catch ends the task silently.
                    if (r == null) {
                        String message = obj.getJSONObject("error").getString("message");
                        BaseToast.makeText(activity, message, 1000).show();
                        return;
                    }
                    String fv = r.getString("flag");
                    // The server flag is inverted here. "1" becomes flag 0, which opens
                    // TimeMachineActivity on a manual tap. "0" becomes flag 1, which leads to the
                    // first page or the upgrade prompt. Any other value is rejected with a toast.
                    if (TextUtils.equals("1", fv)) {
                        flag = 0;
                    } else if (TextUtils.equals("0", fv)) {
                        flag = 1;
                    } else {
                        BaseToast.makeText(activity, "返回了非法数据", 1000).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The upgrade prompt appears only for automatic calls on an account with the
                // enabled flag set. The flag is cleared right after showing, so the prompt is
                // offered once.
                if (SyncPreferences.isSyncEnabledForAccount(appContext) && flag != 0 && !isManual) {
                    try {
                        HintsDialog dialog = new HintsDialog(activity,
                                "温馨提示",
                                "尊敬的用户，时光机升级啦！开启后可以帮你记录云端联系人变化记录哦！");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setpositive("确定");
                        dialog.setnegativeName("取消");
                        dialog.setButton(new BaseDialog.ButtonListener() {
                            @Override
                            public void OnPositiveButtonClickListener(String positiveResult) {
                                fragment.openFirstPage();
                            }
                        });
                        dialog.show();
                        // This runs whether the user confirms or cancels, because the prompt must
                        // not repeat.
                        SyncPreferences.setSyncEnabledForAccount(appContext, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isManual) {
                    if (flag != 0) {
                        fragment.openFirstPage();
                    } else {
                        Intent intent = new Intent(activity,
                                TimeMachineActivity.class);
                        // Reads the outer class's static count directly, which a static nested
                        // class can do without a fragment reference.
                        intent.putExtra("local_counts", localContactCount);
                        fragment.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runnable that writes texts into text views and optionally starts or stops the ring. Sync
     * callbacks post it to messageHandler so the view changes run on that handler's thread. It is
     * an inner class because it calls the fragment's animation methods.
     */
    class UiUpdateTask implements Runnable {
        private TextView[] textViews;
        private String[] texts;
        private int updateType;

        /**
         * texts pairs index by index with textViews when the lengths match. The updateType values
         * are described in run.
         */
        public UiUpdateTask(int updateType, String[] texts, TextView... textViews) {
            this.textViews = textViews;
            this.texts = texts;
            this.updateType = updateType;
        }

        @Override
        public void run() {
            for (int i = 0; i < textViews.length; i++) {
                if (textViews[i] != null) {
                    // If the two arrays differ in length, every view gets texts[0]. For example,
                    // onResult's failure path posts only {"10%"} for the single percent view.
                    textViews[i].setText(texts.length == textViews.length ? texts[i] : texts[0]);
                }
            }
            // texts[0] is kept on SyncManager so onResume can put the last percent back into
            // syncPercentText after the view is recreated mid-sync.
            SyncManager.getInstance().name = texts[0];
            // The arrays are dropped once the text is applied, so each UiUpdateTask instance is
            // single-use and must not be posted twice.
            textViews = null;
            texts = null;
            // 1 starts the rotating circle, 2 stops it and restores the idle icons, and 0 changes
            // only the text.
            switch (updateType) {
                case 1:
                    startCircleAnimation();
                    break;
                case 2:
                    stopCircleAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grays both transfer buttons while smart sync is on and checks the checkbox. The layouts
     * still receive taps, but startDownloadOrUpload ignores them in that state.
     */
    private void setDisabledButtons() {
        try {
            btnDownload.setBackgroundResource(R.drawable.sync_download_icon_disable1);
            btnUpload.setBackgroundResource(R.drawable.sync_upload_icon_disable1);
            downloadLayout.setBackgroundResource(R.drawable.recycle_contact_upload_gray);
            uploadLayout.setBackgroundResource(R.drawable.recycle_contact_upload_gray);
            changeText2.setTextColor(getResources().getColor(R.color.sync_gray));
            changeText1.setTextColor(getResources().getColor(R.color.sync_gray));
            if (null != syncCheckBox) {
                syncCheckBox.setVisibility(View.VISIBLE);
                syncCheckBox.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the active look of both transfer buttons when smart sync is off. Unlike the
     * disabled variant, it does not change the checkbox's checked state.
     */
    private void setEnabledButtons() {
        try {
            btnDownload.setBackgroundResource(R.drawable.sync_download_icon);
            btnUpload.setBackgroundResource(R.drawable.sync_upload_icon);
            downloadLayout.setBackgroundResource(R.drawable.recycle_contact_upload_press_bg_2);
            uploadLayout.setBackgroundResource(R.drawable.recycle_contact_upload_press_bg);
            changeText2.setTextColor(getResources().getColor(R.color.white));
            changeText1.setTextColor(getResources().getColor(R.color.white));
            if (null != syncCheckBox) {
                syncCheckBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "on" wording uses the main colour and 14.67 sp, compared with the 12.67 sp gray text of
     * the closed state.
     */
    private void showEnabledLabel() {
        backupOffWord.setVisibility(View.VISIBLE);
        backupOffWord.setText("已开启");
        backupOffWord.setTextColor(getActivity().getResources().getColor(R.color.main_color));
        backupOffWord.setTextSize(14.67f);
    }

    /**
     * Confirm button of the zero-contact dialog. It always starts a merge smart sync (mode 3) with
     * reporting turned on, unlike the other callers that pass false.
     */
    BaseDialog.ButtonListener zeroConfirmListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            ClickStatistics.onEvent(hostContext, "Zero_confirm");
            startSmartSync(true, 3);
        }
    };

    /**
     * Cancel button of the zero-contact dialog. It only records the stat and leaves the switch
     * closed.
     */
    BaseDialog.ButtonListener zeroCancelListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            ClickStatistics.onEvent(hostContext, "Zero_cancle");
        }
    };

    /**
     * Returns the stored last sync description, or "未备份过" when none is stored, so callers never
     * get an empty string.
     */
    public String getLastBackupText() {
        String backupLog = SyncPreferences.getSyncLastDesc(getActivity());
        return (TextUtils.isEmpty(backupLog) ? "未备份过" : backupLog);
    }

    /**
     * Builds the confirm action for a showDialogWithButtons dialog. arg is the same number the
     * dialog was tagged with, so one tag decides both the dialog and what its OK button does.
     */
    private BaseDialog.ButtonListener createConfirmListener(final int arg) {
        return (new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String result) {
                // The dialog tag picks the action. 4, 5, 23 and 24 record a stat and start that
                // sync. 110 and 111 clear a flag and start a merge smart sync. 112 opens wireless
                // settings, and 113 clears the list choice. Other tags only save the merge
                // checkbox, and only when that notice is still first-time.
                if (arg == 5) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.backupContactHandDownloadCover);
                    startSync(arg);
                } else if (arg == 4) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.backupContactHandUploadCover);
                    startSync(4);
                } else if (arg == 23) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.backupContactHandUploadMerge);
                    startSync(arg);
                } else if (arg == 24) {
                    OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.backupContactHandDownloadMerge);
                    startSync(arg);
                } else if (arg == 110) {
                    disableLargeChangeNotice();
                    startSmartSync(false, 3);
                } else if (arg == 113) {
                    choiceIndex = -1;
                } else if (arg == 111) {
                    SyncPreferences.setLargeContactChangedStatus(hostContext, false);
                    startSmartSync(false, 3);
                } else if (arg == 112) {
                    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else if (isChangeNoticeOn() && hintsDialog != null) {
                    // hintsDialog is the most recently shown tagged dialog, which is the one this
                    // listener belongs to as long as no other dialog was opened in between.
                    CheckBox checkBox = findMergeCheckBox(hintsDialog);
                    // The checkbox choice is saved only while it is shown, and saving it marks the
                    // first-time notice as done.
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        SyncPreferences.setBlackwhiteStatusFirst(hostContext, false);
                        SyncPreferences.setBlackwhiteStatus(hostContext, checkBox.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Finds the merge-notice checkbox in the dialog and makes this fragment its click listener.
     * Its id matches no case in onClick, so those clicks fall into the default branch.
     */
    public CheckBox findMergeCheckBox(HintsDialog dialog) {
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.merger_contacts_dialog_show);
        checkBox.setOnClickListener(this);
        return checkBox;
    }

    /**
     * Starts a manual cover or merge transfer. Uploads (4 and 23) are reported with statistics
     * type "6" and downloads (5 and 24) with "7". Any other arg leaves the statistics null.
     */
    public void startSync(int arg) {
        // Auto sync is set first so that SyncManager sees it when startSyncByType runs below.
        SyncManager.setAutoSync(hostContext, true);
        SyncOperation op = null;
        switch (arg) {
            case 4:
                ClickStatistics.onEvent(hostContext, "sysnscreen_upload_cover");
                op = new SyncOperation();
                op.setType("6");
                break;
            case 5:
                ClickStatistics.onEvent(hostContext, "sysnscreen_download_cover");
                op = new SyncOperation();
                op.setType("7");
                break;
            case 23:
                ClickStatistics.onEvent(hostContext, "sysnscreen_upload_append");
                op = new SyncOperation();
                op.setType("6");
                break;
            case 24:
                ClickStatistics.onEvent(hostContext, "sysnscreen_download_append");
                op = new SyncOperation();
                op.setType("7");
                break;
        }
        // The time stamp, ring and gray buttons are set up before the sync starts, so early
        // progress callbacks find them in place.
        prepareSyncUi(arg);
        SyncManager.getInstance().setListener(this).setStatistics(op).startSyncByType(hostContext, arg);
    }

    /**
     * The black/white progress listener is detached on every pause, and onResume does not attach
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        BlackWhiteSyncManager.getInstance().setProgressListener((BlackWhiteSyncManager.ProgressCallback) null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared when the view goes, because the sync callbacks touch views that
        // no longer exist.
        SyncManager.getInstance().setListener((SyncManager.SyncListener) null);
        noticeFlipper.removeAllViews();
    }

    /**
     * Shows the single-choice dialog. choiceTitles fills the rows, mode selects the adapter
     * variant that setChoiceText and the VIP tip read, checkedId is the preselected row, and
     * gravity is applied to the title only when positive.
     */
    public void showChooseList(String[] choiceTitles, int mode, String title, String summary, int checkedId, int gravity) {
        // The dialog is built once and reused. Title, summary and adapter are replaced on every
        // call, but gravity is set only when positive, so an earlier non-zero gravity stays.
        if (singleChooseDialog == null) {
            singleChooseDialog = new ChooseDialog(getActivity());
            singleChooseDialog.setTitleSize(8);
            singleChooseDialog.setNegative("取消");
            singleChooseDialog.setPositive("确认");
        }
        singleChooseDialog.setTitle(title);
        singleChooseDialog.setSubContent(summary);
        // Zero or negative keeps the current title alignment.
        if (gravity > 0) {
            singleChooseDialog.setTitleGravity(gravity);
        }
        // Each call builds a fresh adapter whose selection callback writes choiceIndex. The
        // confirm button below reads that value.
        ChooseDialog.ChooseDialogAdapter adapter = new SyncChoiceAdapter(choiceTitles, mode).setItemSelectedListener(new ChooseDialog.OnItemSelectedListener() {
            @Override
            public void onSelected(int mode, int which) {
                choiceIndex = which;
            }
        });
        singleChooseDialog.setAdapter(adapter);
        // The preset index is used as the choice, so confirming without a tap runs the default
        // row.
        choiceIndex = checkedId;
        ((ChooseDialog.ChooseDialogAdapter) singleChooseDialog.getAdapter()).setSelected(checkedId).notifyDataSetChanged();
        // The click listener is replaced on every call, so the confirm action always reads the
        // choiceIndex of the current showing.
        singleChooseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tag 0 is cancel and 1 is confirm. Choice 0 runs merge (mode 3), choice 1 runs
                // phone-wins (26) and choice 2 runs cloud-wins (27). Confirm with no valid choice
                // just closes the dialog.
                switch ((Integer) v.getTag()) {
                    case 0:
                        // cancel
                        choiceIndex = -1;
                        break;
                    case 1:
                        // confirm
                        if (choiceIndex == 2) {
                            // 云端为准
                            ClickStatistics.onEvent(getActivity(), "sync_cloud");
                            startSmartSync(false, 27);
                        } else if (choiceIndex == 1) {
                            // 手机为准
                            ClickStatistics.onEvent(getActivity(), "sync_phone");
                            startSmartSync(false, 26);
                        } else if (choiceIndex == 0) {
                            // 合并
                            ClickStatistics.onEvent(getActivity(), "sync_phone_and_cloud");
                            startSmartSync(false, 3);
                        }
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed after either button, including a confirm with no valid
                // choice.
                if (singleChooseDialog != null) {
                    singleChooseDialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        singleChooseDialog.show();
    }

    /**
     * Persists the switch state that getSyncState returns on later resumes.
     */
    private void saveSyncMode(int model) {
        SyncPreferences.setCurrentSyncStatusExt(hostContext, model);
    }

    /**
     * Clears the first-auto-sync preference. Dialog tag 110 does this before starting a merge
     * smart sync.
     */
    public void disableLargeChangeNotice() {
        SyncPreferences.setFirstAutoSync(getActivity(), false);
    }

    /**
     * Sets auto sync, then shows the spinner, then hides the switch icons that showSyncingUi left
     * visible.
     */
    private void startManualSync() {
        SyncManager.setAutoSync(hostContext, true);
        startCircleAnimation();
        hideBackupIcons();
    }

    /**
     * Hides both switch icons and the on/off text. startManualSync runs it after the ring starts.
     */
    private void hideBackupIcons() {
        recycleBackupOn.setVisibility(View.GONE);
        recycleBackupOff.setVisibility(View.GONE);
        backupOffWord.setVisibility(View.GONE);
    }

    /**
     * Created by verifyMembership and dismissed by messageHandler when any message arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows a tagged HintsDialog. paramInt1 is both the dialog tag and the createConfirmListener
     * action, paramInt2 is the dialog style, and paramVarArgs are the button label resource ids in
     * order.
     */
    public void showDialogWithButtons(String paramString1, String paramString2,
                                      int paramInt1, int paramInt2, int... paramVarArgs) {
        // Dialogs are shown only for a signed-in auth (page size 1, as getAuth sets it). Otherwise
        // the call returns silently, and the sync it would confirm never starts.
        if (null == syncAuth) {
            return;
        }
        try {
            if (syncAuth.getPageSize() != 1) {
                return;
            }
            BaseDialog.ButtonListener localConfirmn = createConfirmListener(paramInt1);
            hintsDialog = new HintsDialog(getActivity(), paramString1, paramString2);
            hintsDialog.setTag(paramInt1);
            hintsDialog.setButton(localConfirmn, paramVarArgs);
            hintsDialog.setStyle(paramInt2);
            hintsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button notice. It is skipped when the fragment has no activity or the activity is
     * finishing, since a dialog cannot be shown on it.
     */
    public void showTipDialog(String title, String summary, String btnText) {
        try {
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }
            HintsDialog dialog = new HintsDialog(getActivity(), title, summary);
            dialog.setpositive(btnText);
            dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the reusable mode chooser. Title, button labels, click listener and adapter are all
     * replaced on each call, so two callers never share stale handlers.
     */
    public void showChooseDialog(String title, String negativeStr, String positiveStr, BaseAdapter adapter, View.OnClickListener listener) {
        // One dialog is kept for every call; each call sets its labels, listener and adapter
        // again.
        if (confirmChooseDialog == null) {
            confirmChooseDialog = new ChooseDialog(getActivity(), title);
        }
        confirmChooseDialog.setTitle(title);
        confirmChooseDialog.setNegative(negativeStr);
        confirmChooseDialog.setPositive(positiveStr);
        confirmChooseDialog.setOnClickListener(listener);
        confirmChooseDialog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        confirmChooseDialog.show();
    }

    /**
     * Single-button notice built in the single-button style. The two listener parameters are not
     * attached to the dialog.
     */
    public void showStyledDialog(String title, String summary, String confirm, BaseDialog.ButtonListener dismiss, BaseDialog.ButtonListener cancel) {
        if (getActivity() == null) {
            return;
        }
        HintsDialog dialog = new HintsDialog(getActivity(), HintsDialog.STYLE_SINGLE_BUTTON, title, summary);
        dialog.setpositive(confirm);
        dialog.show();
    }

    /**
     * One confirm button whose listener performs the action, for example the log-out confirmation
     * in onResult.
     */
    public void showConfirmDialog(String title, String summary, String confirm, BaseDialog.ButtonListener btnListener) {
        if (getActivity() == null) {
            return;
        }

        HintsDialog dialog = new HintsDialog(getActivity(), title, summary);
        dialog.setpositive(confirm);
        dialog.setButton(btnListener);
        dialog.show();
    }

    /**
     * Two-button dialog whose positive and negative listeners are both attached. It returns
     * silently when the fragment has no activity.
     */
    public void showTwoButtonDialog(String title, String text, String positive, String negative, BaseDialog.ButtonListener confirmListener, BaseDialog.ButtonListener cancelListener) {
        if (getActivity() == null) {
            return;
        }
        HintsDialog dialog = new HintsDialog(getActivity(), title, text);
        dialog.setnegativeName(negative);
        dialog.setpositive(positive);
        dialog.setButton(confirmListener);
        dialog.setNegtiveButton(cancelListener);
        dialog.show();
    }

    /**
     * Returns true when a manual transfer may go on to its confirm dialog. When it returns false,
     * it has already shown a dialog. For example, phone 120 and cloud 60 differ by 60, which is
     * more than 50, so upload gets the warning dialog tagged 4 or 23 and its OK starts that upload
     * directly.
     */
    public boolean checkSyncPrecondition(int arg) {
        switch (arg) {
            case 4:
            case 23:
                // Uploading an empty phone book is refused outright with a single OK button.
                // Dialog type 102 matches no branch in createConfirmListener, so that OK does
                // nothing more.
                if (localContactCount == 0) {
                    showDialogWithButtons(hostContext.getString(R.string.cozyNotice),
                            hostContext.getString(R.string.no_contact_upload_msg), 102,
                            1, R.string.ok);
                    return false;
                } else if (App.activeSimSlot > 0 && Math.abs(localContactCount - App.activeSimSlot) > 50) {
                    showDialogWithButtons(hostContext.getString(R.string.cozyNotice),
                            hostContext.getString(R.string.upload_disbale), arg == 4 ? 4 : 23, 0, R.string.ok, R.string.cancel);
                    return false;
                }
                break;
            case 5:
            case 24:
                // Downloading from an empty cloud is refused the same way. The large-difference
                // case then uses the same more-than-50 rule as upload.
                if (App.activeSimSlot == 0) {
                    showDialogWithButtons(hostContext.getString(R.string.cozyNotice),
                            hostContext.getString(R.string.no_contact_download_msg), 102,
                            1, R.string.ok);
                    return false;
                } else if (App.activeSimSlot > 0 && Math.abs(localContactCount - App.activeSimSlot) > 50) {
                    showDialogWithButtons(hostContext.getString(R.string.setting_add_to_contacts),
                            hostContext.getString(R.string.download_disbale), arg == 5 ? 5 : 24, 0, R.string.ok, R.string.cancel);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The smart-sync request must come back as exactly "OK" before any sync starts. Any other
     * string is the server's message and is shown only while visible. A null result is ignored.
     */
    private void startSmartSync(final boolean shown, final int mode) {
        // The true argument marks this as the opening request; the close requests in this file
        // pass false. shown turns on reporting only for the zero-contact confirm.
        new SyncRequestTask(hostContext, syncAuth, true, new ResultCallback() {
            @Override
            public void onCallback(Object result) {
                if (null != result) {
                    String resultValue = (String) result;
                    if (TextUtils.equals("OK", resultValue)) {
                        SyncOperation op = new SyncOperation();
                        op.setType("4");
                        SyncInfo auth = ContactAccessor.getAuth(hostContext);
                        // The type is set before applySyncMode(0), because showLastSyncTime there
                        // reads it to label the time stamp.
                        SyncManager.getInstance().setSyncType(mode);
                        // applySyncMode(0) stores the "on" state and starts the ring before the
                        // sync itself starts.
                        applySyncMode(0);
                        SyncManager.getInstance().setTag("智能同步").setListener(SyncContactFragment.this).setStatistics(op).startSyncWithAction(hostContext, auth, mode);
                    } else if (isVisible()) {
                        BaseToast.makeText(hostContext, resultValue, 1000).show();
                    }
                }
            }
        }).setReportEnabled(shown).executeOnMainExecutor(new Void[0]);
    }

    /**
     * Confirm of a large-change dialog. It accepts the change by starting a merge smart sync and
     * then clears the pending flag so resumes stop forcing sync closed.
     */
    BaseDialog.ButtonListener changeConfirmListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            startSmartSync(false, 3);
            noticeFlipper.stopFlipping();
            SyncPreferences.setLargeContactChangedStatus(hostContext, false);
        }
    };

    /**
     * Cancel of a large-change dialog. It asks the server to turn sync off and clears the same
     * flag, so the dialog is not offered again.
     */
    BaseDialog.ButtonListener changeCancelListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            runDisableSync();
            noticeFlipper.stopFlipping();
            SyncPreferences.setLargeContactChangedStatus(hostContext, false);
        }
    };

    /**
     * Reports whether the last sync was started from the switch flow (true) rather than a manual
     * transfer (false).
     */
    public boolean isUserTriggeredSync() {
        return userTriggered;
    }

    /**
     * Callback used by SyncRequestTask, SyncLogFetchTask and SyncCheckTask in this file. Each
     * caller casts the object to what its task delivers: a String, a SyncHistoryItem or null.
     */
    public interface ResultCallback {
        void onCallback(Object paramObject);
    }

    /**
     * Handles the actions registered in onCreate. It is an inner class so it can call the
     * fragment's UI methods directly.
     */
    private class SyncBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            String action = paramIntent.getAction();
            if ("sync_complete".equals(action)) {
                // The "action" extra defaults to 0, which is not one of the manual transfer types,
                // so a completion without it does not close the switch.
                int seq = paramIntent.getIntExtra("action", 0);
                if (isSyncActionType(seq)) {
                    showSyncClosed();
                }
                // Counts are refreshed only for a logged-in user, because the cloud count needs
                // the login.
                if (LoginPrefs.isLoggedIn(hostContext)) {
                    refreshContactCounts();
                }
            } else if ("com.chinamobile.contact.im.SYNC_CLOSE_ACTION".equals(action)) {
                showSyncClosed();
                // A forced close with a pending large-change record also refreshes the flipper and
                // shows that record's notice.
                if (SyncPreferences.isLargeContactChangedStatus(hostContext) && noticeFlipper != null) {
                    noticeFlipper.refreshView(0);
                    showLargeChangeNotice(noticeFlipper);
                }
                refreshContactCounts();
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                refreshContactCounts();
            } else if ("sync_switch_state".equals(action)) {
                // nothing to do for a switch state change
            } else if ("com.chinamobile.contacts.action.NO_RIGHT_RW_CONTACT".equals(action)) {
                // Lost contact permission closes sync only while the fragment is visible. A hidden
                // fragment keeps its look until onResume redraws it.
                if (isVisible()) {
                    showSyncClosed();
                }
            } else if ("com.chinamobile.contact.im.keep.runAroundMode".equals(action)) {
                if (isVisible()) {
                    runAutoSyncOff();
                }
            }
        }
    }

    /**
     * Receives both count fetches from refreshContactCounts. It writes the static count or
     * App.activeSimSlot, the matching snapshot, the flipper and the count view. Results are
     * dropped once the flipper is gone.
     */
    private SyncCountTask.ResultCallback contactCountCallback = new SyncCountTask.ResultCallback() {
        @Override
        public void onResult(int log, int count) {
            if (noticeFlipper == null) {
                return;
            }
            // Log 0 is the phone count and 1 the cloud count. Both update the snapshots that
            // startConfirmFlow and the dialogs read.
            if (log == 0) {//本地通讯录
                localContactCount = count;
                localCountSnapshot = count;
                noticeFlipper.setLocalContact(count);
                showLocalCount(count);
            } else if (log == 1) {//云端
                App.activeSimSlot = count;
                remoteCountSnapshot = count;
                noticeFlipper.setNetworkStorageContact(count);
                showCloudCount(count);
            }
            noticeFlipper.refreshView(0);
        }
    };

    /**
     * Result of the SyncCheckTask started for a cloud-side large change. A log item gives its time
     * and change summary, and null gives a generic message. Either way, the user gets the same
     * confirm/cancel pair as the phone-side case.
     */
    ResultCallback largeChangeCallback = new ResultCallback() {
        @Override
        public void onCallback(Object result) {
            String msg;
            if (null != result) {
                SyncHistoryItem item = (SyncHistoryItem) result;
                String summary = getChangeSummary(item);
                msg = item.getCreateTime() + "云端通讯录" + summary + "，重新开启智能同步后，手机通讯录也将变化。";
            } else {
                msg = "云端通讯录大量变化，重新开启智能同步后，手机通讯录也将变化.";
            }

            showTwoButtonDialog("操作确认", msg, "确认", "取消", changeConfirmListener, changeCancelListener);
        }
    };

    /**
     * Opens the member page when its dialog's positive button is pressed.
     */
    BaseDialog.ButtonListener openMemberListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            openMemberPage(hostContext);
        }
    };

    /**
     * Confirm of the log-out dialog from onResult. It logs out, opens the login page and finishes
     * the host activity.
     */
    BaseDialog.ButtonListener loginOutListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String result) {
            ContactAccessor.getInstance().loginOut();
            Intent intent = new Intent(getActivity(),
                    SettingNewLoginMainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    /**
     * Result of the latest-log fetch started in onResume and onFinish. It fills the result line
     * and the last-sync time, and it shows a flipper notice only for a log time that has not been
     * shown before.
     */
    ResultCallback fetchCountCallback = new ResultCallback() {
        @Override
        public void onCallback(Object result) {
            SyncHistoryItem item = (SyncHistoryItem) result;
            if (null == noticeFlipper || null == item) {
                return;
            }

            // Empty values, and the literal string "null" the server may send, both mean no usable
            // log. The result line and time are then left as they are.
            if (TextUtils.isEmpty(item.getCreateTime()) || TextUtils.isEmpty(item.getMode())) {
                return;
            }

            if (TextUtils.equals(item.getCreateTime(), "null") || TextUtils.equals(item.getMode(), "null")) {
                return;
            }

            // The result line is updated on every valid log. Only the flipper notice below is
            // deduplicated.
            showResultText(item);

            String source = getSourceName(item);

            String mode = SyncPrefsHelper.getSyncModeName(item.getMode());

            String logTime = item.getCreateTime();
            String change = getChangeSummary(item);

            // The raw log time is shown as a relative day and is also used in the flipper's update
            // line.
            String date = TimeUtils.formatRelativeDay(logTime);
            setLastSyncTime(date);
            String lastNotice = SyncPrefsHelper.getLastLog(hostContext);
            Logger2.info("huyecheng", "normalChange--->" + "上一次的时间 ： " + lastNotice + "  现在的时间： " + logTime);
            // The log time is kept in preferences, so each server log entry is shown in the notice
            // only once across resumes.
            if (!TextUtils.equals(logTime, lastNotice)) {
                noticeFlipper.setUpdateInfo(date + " " + source + " " + mode);
                noticeFlipper.setChangeInfo("云端" + change);
                noticeFlipper.showNotice();
                SyncPrefsHelper.setLastLog(hostContext, logTime);
            }
        }
    };

    /**
     * Result of the cloud log fetch used for a large change that is not "16". It builds
     * "云端联系人在<day>变成<count>人" from the log's after-count.
     */
    ResultCallback cloudChangeCallback = new ResultCallback() {
        @Override
        public void onCallback(Object result) {
            SyncHistoryItem item = (SyncHistoryItem) result;
            if (noticeFlipper == null || null == item) {
                return;
            }
            String count = item.getAfterCount();
            String logTime = item.getCreateTime();
            String update = "云端联系人在" + TimeUtils.formatRelativeDay(logTime) + "变成" + count + "人";
            // This is the cloud-side counterpart of the phone large-change notice. It shares the
            // same last-log key, so whichever side shows first blocks the same date on the other.
            if (!TextUtils.equals(logTime, SyncPrefsHelper.getLargeChangeLastLog(hostContext))) {
                noticeFlipper.setUpdateInfo(update);
                noticeFlipper.setChangeInfo("变化较大，智能同步已关闭!");
                noticeFlipper.showNotice();
                SyncPrefsHelper.setLargeChangeLastLog(hostContext, logTime);
            }
        }
    };

    /**
     * True only while the fragment is attached and the user is logged in.
     */
    private boolean canFetchCloudCount() {
        if (isDetached()) {
            return false;
        }
        return LoginPrefs.isLoggedIn(activity);
    }

    /**
     * Refetches both counts. The cache load can trigger cacheListener, and both SyncCountTasks
     * report through contactCountCallback.
     */
    private void refreshContactCounts() {
        Logger2.info("gyptest", "fetchContactCounts");
        ContactCache.getInstance().load();
        new SyncCountTask(getActivity(), 0).setCallback(contactCountCallback).executeOnMainExecutor(new Integer[0]);
        // The cloud count is asked for only while attached and logged in. Otherwise the cloud
        // snapshot keeps its last value.
        if (canFetchCloudCount()) {
            new SyncCountTask(getActivity(), 1).setSyncInfo(syncAuth).setCallback(contactCountCallback).executeOnMainExecutor(new Integer[0]);
        }
    }


    /**
     * Reads the stored switch state written by saveSyncMode. Callers treat 0 and 4 as on and 3 as
     * off.
     */
    public int getSyncState() {
        return SyncPreferences.getCurrentSyncStatusExt(getActivity());
    }

    /**
     * Last step before a manual transfer. It refuses while a sync runs, then applies
     * checkSyncPrecondition, then shows the confirm dialog whose tag equals the type so that
     * createConfirmListener calls startSync with the same value.
     */
    private void confirmSyncType(int type) {
        if (SyncManager.getInstance().isSyncing()) {
            HintsDialog dialog = new HintsDialog(hostContext, "温馨提示", "上次任务还在执行，请稍后再试");
            dialog.setpositive("我知道了");
            dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
            dialog.show();
            return;
        }
        if (!checkSyncPrecondition(type)) {
            return;
        }
        // The listener is re-attached here so the transfer's callbacks reach this fragment even if
        // an earlier onDestroyView cleared it.
        SyncManager.getInstance().setListener(this);
        switch (type) {
            case 4:
                showDialogWithButtons(hostContext.getResources().getString(R.string.sync_upload_contact),
                        hostContext.getResources().getString(R.string.sync_upload_contact_dialog_tips),
                        4, 0, R.string.sync_upload_confirm, R.string.cancel);
                break;
            case 5:
                showDialogWithButtons(hostContext.getResources().getString(R.string.sync_download_contact),
                        hostContext.getResources().getString(R.string.sync_download_contact_dialog_tips),
                        5, 0, R.string.sync_download_confirm, R.string.cancel);
                break;
            case 23:
                showDialogWithButtons(hostContext.getResources().getString(R.string.sync_upload_contact),
                        hostContext.getResources().getString(R.string.sync_upload_merge_contact_dialog_tips),
                        23, 0, R.string.sync_upload_confirm, R.string.cancel);
                break;
            case 24:
                showDialogWithButtons(hostContext.getResources().getString(R.string.sync_download_contact),
                        hostContext.getResources().getString(R.string.sync_download_merge_contact_dialog_tips),
                        24, 0, R.string.sync_download_confirm, R.string.cancel);
                break;
            default:
                break;
        }
    }

    /**
     * Early-step callback. Step 0 shows "1%" with a verifying label and step 1 shows "50%" with a
     * processing label. Any other step shows "1%" with an empty label.
     */
    @Override
    public void onCount(int mode, int auth) {
        Logger2.error("SyncContactFragment", "onSyncStep auth:" + auth);
        String percent = "1%";
        String msg = "";
        switch (mode) {
            case 0:
                percent = "1%";
                msg = "正在验证...";
                break;
            case 1:
                percent = "50%";
                msg = "正在处理...";
                break;
        }
        messageHandler.post(new UiUpdateTask(0, new String[]{percent, msg}, syncPercentText, syncDescText));
    }

    /**
     * Called when a sync request ends. On success it either shows the log-out confirmation for two
     * error codes or shows the done dialog and stops the ring at "100%". On failure it only sets
     * the percent text to "10%".
     */
    @Override
    public void onResult(int mode, int auth, SyncInfo info, boolean success) {
        if (success) {
            String currSyncNotice = info.getSyncNotice();
            // These two error codes end in the log-out confirmation instead of the done dialog.
            // Confirming logs out and opens the login page.
            if (info.getErrorCode() == -32034 || info.getErrorCode() == -32032) {
                showConfirmDialog("操作确认", currSyncNotice, "确认", loginOutListener);
                return;
            }

            showSyncDoneDialog(hostContext, currSyncNotice);
            messageHandler.post(new UiUpdateTask(2, new String[]{"100%", currSyncNotice}, syncPercentText, syncDescText));
            // The percent view is hidden right away, while the posted task writes its text later
            // on the handler's turn.
            syncPercentText.setVisibility(View.GONE);
        } else {
            messageHandler.post(new UiUpdateTask(0, new String[]{"10%"}, syncPercentText));
        }
    }

    /**
     * Turns a phase and its progress counts into an overall percentage and a label such as "读取联系人
     * 3/10".
     */
    @Override
    public void onProgress(int mode, int total, int progress) {
        float percent;
        String label = "";
        if (mode == 16) {
            label = String.format("读取联系人 %d/%d", progress, total);
            // Each phase fills its own slice of the bar: reading 10–50%, writing 50–80%, updating
            // 80–95% and deleting 95–100%. For example, mode 17 with progress 30 of total 60 gives
            // 50 + 0.5 × 30 = 65%. Any other mode resets the bar to 0 and leaves the label empty.
            percent = 10 + ((float) progress / total * 40);
        } else if (mode == 17) {
            label = String.format("写入联系人 %d/%d", progress, total);
            percent = 50 + ((float) progress / total * 30);
        } else if (mode == 18) {
            label = String.format("更新联系人 %d/%d", progress, total);
            percent = 80 + ((float) progress / total * 15);
        } else if (mode == 19) {
            label = String.format("删除联系人 %d/%d", progress, total);
            percent = 95 + ((float) progress / total * 5);
        } else {
            percent = 0;
        }
        Logger2.error("SyncContactFragment", "onSyncProgress p:" + percent + " m:" + total + " c:" + progress + " a:" + mode);
        // The BigDecimal conversion truncates toward zero, so 64.9 is shown as "64%". The bar
        // therefore only reaches 100 at the very end of the delete phase.
        messageHandler.post(new UiUpdateTask(0, new String[]{new BigDecimal(percent).intValue() + "%", label}, syncPercentText, syncDescText));
    }

    /**
     * Called when a sync throws. Apart from the contact-access case, it shows the done dialog with
     * the summary or "<type name>失败!" and stops the ring with the last backup text.
     */
    @Override
    public void onException(final SyncInfo info, final int auth, Exception e) {
        Logger2.error("SyncContactFragment", "onSyncThrowsException auth:" + auth);
        // A contact-access failure shows the no-right dialog and returns before any UI reset, so
        // the circle keeps spinning until another event stops it.
        if (e instanceof ContactAccessException) {
            SyncManager.getInstance().showNoRightDialog("系统读取联系人限制，智能同步已关闭");
            return;
        }
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                info.getErrorCode();
                // An empty summary is replaced by the sync type name followed by "失败!".
                String currSyncNotice = info.getSyncSummary();
                if (TextUtils.isEmpty(currSyncNotice)) {
                    String name = ContactSyncManager.getSyncTypeName(auth);
                    currSyncNotice = name + "失败!";
                }
                showSyncDoneDialog(hostContext, currSyncNotice);
                String lastSync = getLastBackupText();
                lastSync = lastSync == null ? "" : lastSync;
                // This runs inside a runnable that messageHandler already runs, so the
                // UiUpdateTask is applied one message later.
                messageHandler.post(new UiUpdateTask(2, new String[]{"100%", lastSync}, syncPercentText, syncDescText));
                syncPercentText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Final callback of a sync. It builds the notice text, picks the completion dialog by success,
     * points setting and mode, writes the time-stamp label, clears any large-change flag and
     * refetches the latest log.
     */
    @Override
    public void onFinish(int type, int mode, SyncInfo info, boolean success) {
        // The final text is the summary, then a newline, then the per-contact notice, with either
        // part left out when empty. An empty summary is first replaced by "<type name>失败!".
        final StringBuffer strB = new StringBuffer();
        int errCode = info.getErrorCode();
        String summary = info.getSyncSummary();
        if (TextUtils.isEmpty(summary)) {
            summary = ContactSyncManager.getSyncTypeName(mode) + "失败!";
        }
        // Uses the list from the most recent onContacts call. It is still set from an earlier sync
        // if this one delivered none.
        String countNotice = SyncPrefsHelper.buildContactNotice(contactChanges);
        if (!TextUtils.isEmpty(summary)) {
            strB.append(summary);
        }
        if (!TextUtils.isEmpty(countNotice)) {
            if (!TextUtils.isEmpty(summary)) {
                strB.append("\n");
            }
            strB.append(countNotice);
        }
        if (success) {
            boolean pointMallOpen = SideBarPrefs.getPointMallSwitchOpen(getActivity());
            if (pointMallOpen) {
                ((SyncActivity) getActivity()).pointsTaskCompletion = 0;
                // Merge-type modes (3, 26, 27, 28) never show a completion dialog on success. Only
                // the cover and merge uploads and downloads do.
                if (!isMergeMode(mode)) {
                    try {
                        // This expects a summary of at least three ';'-separated parts holding the
                        // add, modify and delete labels in that order. The text after each
                        // two-character label, minus its last character, is taken as the number.
                        // For example, "增加3人;修改1人;删除0人" gives "3", "1" and "0". Any other shape
                        // falls back to the plain tip dialog.
                        String[] res = summary.split(";");
                        if (res != null && res.length > 2) {
                            int indexAdd = res[0].indexOf("增加");
                            int indexModify = res[1].indexOf("修改");
                            int indexDelete = res[2].indexOf("删除");
                            Logger2.error("SyncContactFragment", "getPointsMallSwitchOpen index1:" + indexAdd + ", index2:" + indexModify + ", index3:" + indexDelete);
                            // A missing label in any part, or an exception while parsing, shows
                            // the plain summary dialog instead of the points dialog.
                            if (indexAdd == -1 || indexModify == -1 || indexDelete == -1) {
                                showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                            } else {
                                // Cuts from just after the two-character label to one character
                                // before the end of the part. For example, "增加3人" gives "3".
                                String string1 = res[0].substring(indexAdd + 2, res[0].length() - 1);
                                String string2 = res[1].substring(indexModify + 2, res[1].length() - 1);
                                String string3 = res[2].substring(indexDelete + 2, res[2].length() - 1);
                                Logger2.error("SyncContactFragment", "getPointsMallSwitchOpen str1:" + string1 + ", str2:" + string2 + ", str3:" + string3);
                                // If any of the three counts is empty, the plain tip dialog is
                                // shown instead.
                                if (TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2) || TextUtils.isEmpty(string3)) {
                                    showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                                } else {
                                    String addSum = "增加";
                                    // The add label names which side gained contacts: modes 4 and
                                    // 23 upload, so the cloud grew; modes 5 and 24 download, so
                                    // the phone grew.
                                    if (mode == 4 || mode == 23) {
                                        addSum = "云端增加";
                                    } else if (mode == 5 || mode == 24) {
                                        addSum = "本地增加";
                                    }
                                    PointsMallUtils.showPointsContactSyncInfoDialog(getActivity(), addSum, string1, string2, string3, "", new PointsMallUtils.PointsCallBack() {
                                        @Override
                                        public void pointsResult(boolean pointsSuccess) {
                                            // The points dialog reports failure on a callback that
                                            // may not be the UI thread. That is why the fallback
                                            // tip is routed through runOnUiThread, and skipped
                                            // once the fragment has no activity.
                                            if (!pointsSuccess) {
                                                if (getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                        }
                    } catch (Exception e) {
                        showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                    }
                }
            } else {
                // Without the points switch, non-merge successes show the plain tip and merge
                // successes show nothing.
                if (!isMergeMode(mode)) {
                    showTipDialog("温馨提示", "" + strB.toString(), "知道了");
                }
            }
        } else {
            // Too many contacts (5000 per the message) shows the limit dialog and then closes
            // smart sync through a request to the server.
            if (isTooManyContacts(errCode)) {
                showStyledDialog("温馨提示", "联系人数量超出上限5000人,同步失败.", "知道了", openMemberListener, null);
                // The server close request runs right after the limit dialog. Its callback closes
                // the switch whatever the reply.
                syncFromCloudAndClose(hostContext);
            } else {
                // Other failures go through showSyncDoneDialog, which also asks the server to
                // close and then shows the notice or forwards it to the sync tab.
                showSyncDoneDialog(getActivity(), strB.toString());
            }
        }
        // The time stamp is the date in "yyyy/MM/dd", then a newline, then the sync type name in
        // parentheses.
        String dateStr = String.format("%s\n(%s)", dateFormat.format(new Date()), ContactSyncManager.getSyncTypeName(mode));
        // The ring is stopped and the label replaced with the time stamp even when a dialog above
        // is still open.
        messageHandler.post(new UiUpdateTask(2, new String[]{"100%", dateStr}, syncPercentText, syncDescText));
        syncPercentText.setVisibility(View.GONE);

        // Any finished sync clears the large-change flag, then refetches the latest log to refresh
        // the result line and notice.
        boolean currentChangeOnOff = SyncPreferences.isLargeContactChangedStatus(hostContext);
        if (currentChangeOnOff) {
            SyncPreferences.setLargeContactChangedStatus(hostContext, false);
        }
        new SyncLogFetchTask(hostContext, 0, fetchCountCallback).setShowProgress(false).executeOnMainExecutor(new String[0]);
    }

    /**
     * Starts the membership request behind a non-cancellable progress dialog. Its reply arrives as
     * message 88133 in messageHandler, which dismisses the dialog before acting.
     */
    private void verifyMembership(Context context) {
        //验证会员状态
        int mode = getSyncState();
        // The membership check runs only while sync is closed (3). In any other state the tap does
        // nothing.
        if (mode == 3) {//如果处于关闭状态, 则去校验是否会员, 否则什么也不作
            SyncInfo auth = ContactAccessor.getAuth(context);
            try {
                progressDialog = new ProgressDialog(context, "正在验证会员状态，请稍候...");
                // The dialog cannot be cancelled, so it stays until messageHandler receives a
                // reply, or until the catch below closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                VipClient.VipRequestTask task = new VipClient.VipRequestTask(4, context);
                Message msg = messageHandler.obtainMessage(88133);
                String json = VipClient.getInstance().buildRequestJson(context, auth, 4);
                task.setCallback(msg);
                task.executeOnMainExecutor(new String[]{ServerUrls.pimRpcUrl, json});
            } catch (Exception e) {
                Logger2.debug("error", e.getMessage() + " ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Decides which dialog follows a turn-on tap, using the count snapshots and the pending
     * large-change record. It sets userTriggered first, so even an early return counts as a
     * switch-triggered attempt.
     */
    private void startConfirmFlow(Context context) {
        userTriggered = true;
        // A local snapshot of -2 is treated as missing contacts permission. The no-right broadcast
        // makes the receiver close sync while the fragment is visible.
        if (localCountSnapshot == -2) {
            // The app context is used so the broadcast still goes out if the fragment is
            // detaching.
            App.getAppContext().sendBroadcast(new Intent("com.chinamobile.contacts.action.NO_RIGHT_RW_CONTACT"));
            return;
        }
        // Only the cloud count is checked. Any negative value means the fetch failed, so the user
        // is asked to retry rather than shown counts that cannot be trusted.
        if (isRemoteFailed(localCountSnapshot, remoteCountSnapshot)) {
            BaseToast.makeText(context, "获取联系人数量失败,请检查网络或再次获取!", 2000).show();
            return;
        }

        // A pending large-change record takes priority over the zero check and the three-way
        // choice. The user must first settle that change.
        boolean uploadTriggered = SyncPreferences.isLargeContactChangedStatus(context);
        String info = SyncPreferences.getString(context, "LARGE_CHANGE_DATA");
        // A flag without stored LARGE_CHANGE_DATA is ignored here, and the normal count checks run
        // instead.
        if (uploadTriggered && !TextUtils.isEmpty(info)) {
            showLargeChangeDialog();
            return;
        }

        // If either side is empty, the user gets a zero-contact confirm, which always starts a
        // merge sync (mode 3), instead of the three-way choice.
        if (isEitherZero(localCountSnapshot, remoteCountSnapshot)) {
            showZeroContactDialog();
            return;
        }
        showThreeWayChoice();
    }

    /**
     * Returns true only when LoginPrefs holds the VIP flag "2". Any other value, including a
     * missing one, gives false.
     */
    private boolean isChinaMobileUser(Context context) {
        boolean isCm = false;
        String sIsVip = LoginPrefs.getIsVip(context);
        if (TextUtils.equals(sIsVip, "2")) {
            return true;
        }

        return isCm;
    }

    /**
     * The mode is both the target state and the UI variant. 0 turns sync on and starts the syncing
     * animation with a fresh time stamp. 4 turns it on quietly, with no animation or time stamp,
     * and marks it user-triggered. 3 turns it off and re-enables the manual buttons. Any other
     * value does nothing.
     */
    private void applySyncMode(int mode) {
        switch (mode) {
            case 0:
                try {
                    // syncAuth is set only in onResume. A call before the first resume throws
                    // here, and the catch skips the rest of the case.
                    syncAuth.setEnableLog(true);
                    // Records the enabled state with SettingSyncActivity, persists 0 and clears
                    // the close request, starts PushService, and then redraws the switch, ring,
                    // buttons and label in that order.
                    SettingSyncActivity.updateSyncState(hostContext, true, mode, false);
                    saveSyncMode(0);
                    SyncPreferences.setAutoSyncCloseRequest(hostContext, false);
                    PushService.start(hostContext);
                    showLastSyncTime(SyncManager.getInstance().getSyncType());
                    setBackupSwitchState(0);
                    // startManualSync also marks auto sync enabled through
                    // SyncManager.setAutoSync.
                    startManualSync();
                    setDisabledButtons();
                    showEnabledLabel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Records the disabled state, persists 3 and sets the close request before the
                    // switch, ring and buttons are redrawn.
                    SettingSyncActivity.updateSyncState(hostContext, false, mode, false);
                    saveSyncMode(3);
                    SyncPreferences.setAutoSyncCloseRequest(hostContext, true);
                    setBackupSwitchState(3);
                    stopCircleAnimation();
                    setEnabledButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    userTriggered = true;
                    // Like the first case, this throws before the first onResume has set syncAuth,
                    // and the catch then skips the remaining steps.
                    syncAuth.setEnableLog(true);
                    SettingSyncActivity.updateSyncState(hostContext, true, mode, false);
                    SyncPreferences.setAutoSyncCloseRequest(hostContext, false);
                    // Mode 4 is stored as 0, so getSyncState never returns 4 from this path.
                    saveSyncMode(0);
                    PushService.start(hostContext);
                    setBackupSwitchState(0);
                    setDisabledButtons();
                    showEnabledLabel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This applies mode 0, the "on" state with the spinning circle. It is used when a merge-type
     * sync is already running or a keep-run broadcast arrives.
     */
    private void runAutoSyncOff() {
        applySyncMode(0);
    }

    /**
     * Quiet "on" redraw with no ring or time stamp, used when onResume finds state 0 and no sync
     * running.
     */
    private void runAutoSyncOn() {
        applySyncMode(4);
    }


    /**
     * Sends the close request with reporting on. The switch closes when the callback runs,
     * whatever the result, null included.
     */
    private void syncFromCloudAndClose(Context context) {
        SyncInfo auth = ContactAccessor.getAuth(context);
        new SyncRequestTask(context, auth, false, new ResultCallback() {
            @Override
            public void onCallback(Object syncLog) {
                showSyncClosed();
            }
        }).setReportEnabled(true).executeOnMainExecutor(new Void[0]);
    }

    /**
     * Turn-off request from a switch tap or the large-change cancel. The switch closes only on an
     * exact "OK". Any other text is shown as a toast while visible, and a null result changes
     * nothing.
     */
    private void runDisableSync() {
        SyncInfo auth = ContactAccessor.getAuth(hostContext);
        new SyncRequestTask(hostContext, auth, false, new ResultCallback() {
            @Override
            public void onCallback(Object result) {
                if (null != result) {
                    String resultValue = (String) result;
                    if (TextUtils.equals("OK", resultValue)) {
                        showSyncClosed();
                    } else if (isVisible()) {
                        BaseToast.makeText(hostContext, resultValue, 1000).show();
                    }
                }
            }
        }).setReportEnabled(true).executeOnMainExecutor(new Void[0]);
    }

    /**
     * Single entry point for the closed look and stored state 3, used by the receiver, callbacks
     * and close requests.
     */
    private void showSyncClosed() {
        applySyncMode(3);
    }

    /**
     * Sets up the running look for a sync of the given type: the time stamp with the type name,
     * the ring, and the gray transfer buttons.
     */
    private void prepareSyncUi(int type) {
        showLastSyncTime(type);
        startCircleAnimation();
        setDisabledButtons();
    }

    /**
     * This sends the same request used for closing sync. Any non-null result closes sync. When the
     * fragment is hidden, the notice goes to the sync tab instead of a dialog.
     */
    private void showSyncDoneDialog(final Context context, final String syncNotice) {
        SyncInfo auth = ContactAccessor.getAuth(hostContext);
        new SyncRequestTask(hostContext, auth, false, new ResultCallback() {
            @Override
            public void onCallback(Object result) {
                if (null != result) {
                    showSyncClosed();
                    if (isVisible()) {
                        showTipDialog("温馨提示", "" + syncNotice, "知道了");
                    } else {
                        ApplicationUtils2.openSyncTabDefault(context, "温馨提示", syncNotice + "智能同步已关闭!", SyncActivity.class);
                    }
                }
            }
        }).setReportEnabled(true).executeOnMainExecutor(new Void[0]);
    }

    /**
     * Opens the member page in BrowserActivity. The URL is ServerUrls.membersUrl followed by the
     * token, stored device id, version name and channel as query parameters.
     */
    private void openMemberPage(Context context) {
        String token = ContactAccessor.getAuth(context).getToken();
        String endpointId = ApplicationUtils2.getSavedDeviceId(context);
        String url = ServerUrls.membersUrl
                + "token=" + token + "&endpointId=" + endpointId
                + "&version=" + ApplicationUtils2.getVersionName(context)
                + "&channel=" + ApplicationUtils2.getMobileChannel(context);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "开通会员");
        context.startActivity(intent);
    }

    /**
     * Run on every resume before the stored state is read, so onResume only ever sees states other
     * than 1 and 2.
     */
    private void startAutoSyncService() {
        int mode = getSyncState();
        // States 1 and 2 are rewritten as closed (3). The interval sync service is cancelled on
        // every resume, whatever the state.
        if (mode == 1 || mode == 2) {
            saveSyncMode(3);
        }
        ContactAutoSyncService.cancelIntervalSync(hostContext);
    }

    /**
     * Builds the three rows (merge, phone wins, cloud wins) that showChooseList maps to choices 0,
     * 1 and 2. The phone and cloud rows embed the snapshot counts through their format strings.
     */
    private void showThreeWayChoice() {
        String summary = hostContext.getResources().getString(R.string.sync_contact_three_selected_sync);
        String[] choiceTitles =
                new String[]{"保留手机和云端合并后的联系人(荐)",
                        hostContext.getResources().getString(R.string.sync_contact_three_selected_local, localCountSnapshot),
                        hostContext.getResources().getString(R.string.sync_contact_three_selected_remote, remoteCountSnapshot),
                };
        // Row 0, the merged result, is preselected. Gravity 0 keeps the dialog's current title
        // alignment.
        showChooseList(choiceTitles, 4, "操作确认", summary, 0, 0);
    }

    /**
     * Shows the confirm/cancel dialog for a stored large change. LARGE_CHANGE_DATA is JSON for a
     * KeyValuePair whose key is the date and whose value is the side, "16" or "17". Any other
     * value shows nothing.
     */
    private void showLargeChangeDialog() {
        String info = SyncPreferences.getString(hostContext, "LARGE_CHANGE_DATA");
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Gson gson = new Gson();
        // A stored value that is not valid JSON makes Gson throw here, and nothing in this method
        // catches it.
        KeyValuePair kv = gson.fromJson(info, KeyValuePair.class);
        String date = kv.getKey();
        String mode = kv.getValue();
        // "17" defers to a server check whose callback builds the cloud-side message. "16" needs a
        // non-empty date and builds the phone-side message from pending local changes.
        if (TextUtils.equals("17", mode)) {
            new SyncCheckTask(hostContext, largeChangeCallback).setShowDialog(true).executeOnMainExecutor(new String[0]);
        } else if (TextUtils.equals("16", mode) && !TextUtils.isEmpty(date)) {
            String msg;
            // The pending local changes are read from SyncManager with the current auth. A null
            // list falls back to the count difference below.
            List<VCardContact> contacts = SyncManager.getInstance().queryContacts(ContactAccessor.getAuth(hostContext));
            if (contacts != null) {
                int add = 0;
                int modify = 0;
                int delete = 0;
                for (int i = 0; i < contacts.size(); i++) {
                    VCardContact c = contacts.get(i);
                    // States other than ADD, DEL and REP are not counted. If all three counts stay
                    // 0, the message names no change at all.
                    if (c.getState() == SyncAction.ADD) {
                        add++;
                    }
                    if (c.getState() == SyncAction.DEL) {
                        delete++;
                    }
                    if (c.getState() == SyncAction.REP) {
                        modify++;
                    }
                }
                StringBuffer strB = new StringBuffer();
                if (add > 0) {
                    strB.append("增加" + add + "人");
                }
                if (modify > 0) {
                    strB.append("修改" + modify + "人");
                }
                if (delete > 0) {
                    strB.append("删除" + delete + "人");
                }

                msg = kv.getKey() + "手机通讯录" + strB.toString() + ",重新开启智能同步后，云端通讯录也将变化。";
            } else {
                int change = 0;
                // If no pending list is available, the change is the absolute difference of the
                // snapshots. For example, local 120 against cloud 95 gives 25.
                if (remoteCountSnapshot > localCountSnapshot) {
                    change = remoteCountSnapshot - localCountSnapshot;
                } else if (localCountSnapshot > remoteCountSnapshot) {
                    change = localCountSnapshot - remoteCountSnapshot;
                }
                msg = kv.getKey() + "手机通讯录变化" + change + "人，重新开启智能同步后，云端通讯录也将变化。";
            }
            if (!TextUtils.isEmpty(msg)) {
                showTwoButtonDialog("操作确认", msg, "确认", "取消", changeConfirmListener, changeCancelListener);
            }
        }
    }

    /**
     * Picks the zero-contact message. For example, phone 0 and cloud 40 gives the local-zero text
     * with 40, phone 35 and cloud 0 gives the remote-zero text with 35, and both 0 gives the
     * all-zero text.
     */
    private void showZeroContactDialog() {
        String msg;
        if (isLocalZeroOnly(localCountSnapshot, remoteCountSnapshot)) {
            msg = hostContext.getResources().getString(R.string.sync_contact_local_zero_dialog, remoteCountSnapshot);
        } else if (isRemoteZeroOnly(localCountSnapshot, remoteCountSnapshot)) {
            msg = hostContext.getResources().getString(R.string.sync_contact_remote_zero_dialog, localCountSnapshot);
        } else {
            msg = hostContext.getResources().getString(R.string.sync_contact_all_zero_dialog);
        }
        showTwoButtonDialog(hostContext.getResources().getString(R.string.sync_contact_zero_dialog_title), msg,
                hostContext.getResources().getString(R.string.backup_ensure), hostContext.getResources().getString(R.string.cancel), zeroConfirmListener, zeroCancelListener);
    }

    /**
     * Shows the cover/merge chooser for one direction. mode 2 is the upload chooser and mode 3 the
     * download chooser, and selectedIndex is the preselected row. The click handler reads the
     * adapter's fields directly.
     */
    private void showModeChooser(String title, int mode, String[] options, int selectedIndex) {
        final ChooseDialog.ChooseDialogAdapter adapter = new SyncChoiceAdapter(options, mode).setSelected(selectedIndex);
        showChooseDialog(title, "取消", "确定", adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Adapter mode 2 is the upload chooser and mode 3 the download chooser. Selection
                // 0 means cover (4 or 5) and anything else means merge (23 or 24).
                if (((Integer) v.getTag()).intValue() == 0) {
                    // cancel
                    adapter.selected = -1;
                    adapter.mode = -1;
                } else if (adapter.mode == 2) {
                    // upload: cover or merge
                    if (adapter.selected == 0) {
                        confirmSyncType(4);
                    } else {
                        confirmSyncType(23);
                    }
                } else if (adapter.mode == 3) {
                    // download: cover or merge
                    if (adapter.selected == 0) {
                        confirmSyncType(5);
                    } else {
                        confirmSyncType(24);
                    }
                }
                confirmChooseDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Single-choice row adapter shared by the three-way dialog and the mode chooser. Selection is
     * stored in the base class's selected field, and the listener is told of each change.
     */
    @NBSInstrumented
    class SyncChoiceAdapter extends ChooseDialog.ChooseDialogAdapter {

        SyncChoiceAdapter(String[] dataList, int id) {
            super(dataList, id);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.list_item_single_choose, null);
                // A recycled row keeps the id of the position it was first inflated for.
                convertView.setId(position);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
            RadioButton checkedButton = (RadioButton) convertView.findViewById(R.id.radio_button_select);
            // The radio button carries its row position as a tag, which onClick reads back as the
            // new selection.
            checkedButton.setTag(position);
            checkedButton.setOnClickListener(this);
            if (position == selected) {
                checkedButton.setChecked(true);
            } else {
                checkedButton.setChecked(false);
            }
            // Text goes through setChoiceText so the recommended rows get their coloured marker
            // and line break.
            setChoiceText(titleView, this.mode, title[position]);

            String textText = titleView.getText().toString();
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Two-line titles, such as the merge row broken with <br/>, need the taller row
            // height.
            if (textText.contains("\n")) {
                param.height = AppUtils.dip2px(hostContext, 72.67F);
            } else {
                param.height = AppUtils.dip2px(hostContext, 46.67F);
            }
            convertView.setLayoutParams(param);

            // The VIP tip is shown only on the first row of mode-1 lists and is hidden everywhere
            // else.
            if (mode == 1 && position == 0) {
                VipClient.getInstance().updateVisibility(layoutInflater.getContext(), convertView.findViewById(R.id.vip_tips), false);
            } else {
                convertView.findViewById(R.id.vip_tips).setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // A tap on the radio button and a tap on the row both end up updating selected and
            // redrawing the list.
            selected = (Integer) v.getTag();
            if (null != listener) {
                listener.onSelected(mode, selected);
            }
            notifyDataSetChanged();
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            this.selected = position;
            if (null != listener) {
                listener.onSelected(mode, this.selected);
            }
            notifyDataSetChanged();
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * Sets a row title. Three exact option strings are replaced with HTML that adds a coloured
     * "(荐)". The merge row also gets a <br/>, which the adapter detects as a line break to use the
     * taller row.
     */
    private void setChoiceText(TextView titleView, int choiceMode, String text) {
        // The recommended marker is added only for these three chooser modes. Texts are matched
        // exactly, so a changed option string loses its marker.
        if (choiceMode == 2 || choiceMode == 3 || choiceMode == 4) {
            if (text.equals("云端通讯录覆盖手机")) {
                titleView.setText(Html.fromHtml("云端通讯录覆盖手机<font color=\"#02B6FF\"> (荐)</font>"));
            } else if (text.equals("手机通讯录覆盖云端")) {
                titleView.setText(Html.fromHtml("手机通讯录覆盖云端<font color=\"#02B6FF\"> (荐)</font>"));
            } else if (text.equals("保留手机和云端合并后的联系人(荐)")) {
                titleView.setText(Html.fromHtml("保留手机和云端合并后的联<br/>系人<font color=\"#02B6FF\"> (荐)</font>"));
            } else {
                titleView.setText(text);
            }
        } else {
            titleView.setText(text);
        }
    }

    /**
     * Writes "date\n(type name)" into the label and a two-space placeholder into the percent view.
     * It is skipped until both views exist.
     */
    private void showLastSyncTime(int type) {
        if (syncPercentText != null && syncDescText != null) {
            String text = String.format("%s\n(%s)", dateFormat.format(new Date()), ContactSyncManager.getSyncTypeName(type));
            messageHandler.post(new UiUpdateTask(0, new String[]{"  ", text}, syncPercentText, syncDescText));
        }
    }

    /**
     * Describes the server-side add, update and delete counts of a log item for notices. It
     * returns "无变化" when SyncRpc reports no changes. Otherwise the three descriptions are joined
     * and the last character is removed.
     */
    private String getChangeSummary(SyncHistoryItem item) {
        String add = item.getServerAddCount();
        String modify = item.getServerUpdateCount();
        String delete = item.getServerDeleteCount();
        StringBuffer strB = new StringBuffer();
        if (SyncRpc.hasNoChanges(add, modify, delete)) {
            strB.append("无变化");
        } else {
            strB.append(SyncRpc.describeAddedCount(add));
            strB.append(SyncRpc.describeUpdatedCount(modify));
            strB.append(SyncRpc.describeDeletedCount(delete));
        }
        // drop the trailing separator
        if (!strB.toString().equals("无变化") && strB.length() > 0) {
            strB.delete(strB.length() - 1, strB.length());
        }
        return strB.toString();
    }

    private void showLocalCount(int count) {
        // A negative local count, including the initial -1, shows "--" instead of a number.
        if (count >= 0) {
            phoneCountText.setText(count + "人");
        } else {
            phoneCountText.setText("--人");
        }
    }

    /**
     * The view shows "登录后查看" when logged out, whatever the count.
     */
    private void showCloudCount(int count) {
        boolean isLogined = LoginPrefs.isLoggedIn(activity);
        if (isLogined) {
            // -1 means no count has arrived yet and shows "--". Any other negative means the fetch
            // failed and shows the poor-network text.
            if (count == -1) {
                cloudCountText.setText("--人");
            } else if (count < 0) {
                cloudCountText.setText("网络不佳");
            } else {
                cloudCountText.setText(count + "人");
            }
        } else {
            cloudCountText.setText("登录后查看");
        }
    }

    /**
     * Shows "上次同步时间：" plus the given text, or hides the line when the user is logged out or the
     * text is empty.
     */
    private void setLastSyncTime(String lastSyncTime) {
        boolean isLogined = LoginPrefs.isLoggedIn(activity);
        if (isLogined && !TextUtils.isEmpty(lastSyncTime)) {
            lastSyncTimeText.setVisibility(View.VISIBLE);
            lastSyncTimeText.setText("上次同步时间：" + lastSyncTime);
        } else {
            lastSyncTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "在<source>上进行<mode>", followed by a "云端" line listing only the non-zero, non-empty
     * add, update and delete counts. For example, add "2", update "0" and delete "1" gives "云端
     * 增加2人 删除1人".
     */
    private void showResultText(SyncHistoryItem item) {
        if (item == null) {
            resultText.setVisibility(View.GONE);
        } else {
            String mode = SyncPrefsHelper.getSyncModeName(item.getMode());
            resultText.setVisibility(View.VISIBLE);
            String source = item.getModel();
            if (TextUtils.isEmpty(source)) {
                // The source code is used only when the log names no device: 1 WEB, 2 WAP, 3
                // client, 4 automatic, 5 platform, and anything else unknown device.
                if ("1".equals(item.getSourceType())) {
                    source = "WEB";
                } else if ("2".equals(item.getSourceType())) {
                    source = "WAP";
                } else if ("3".equals(item.getSourceType())) {
                    source = "客户端";
                } else if ("4".equals(item.getSourceType())) {
                    source = "自动触发";
                } else if ("5".equals(item.getSourceType())) {
                    source = "开发平台";
                } else {
                    source = "未知设备";
                }
            }
            String upInfo = String.format("在%s上进行%s",  source, mode);
            String add = "";
            if (!TextUtils.isEmpty(item.getServerAddCount()) && !"0".equals(item.getServerAddCount())) {
                add = String.format("增加%s人 ", item.getServerAddCount());
            }
            String update = "";
            if (!TextUtils.isEmpty(item.getServerUpdateCount()) && !"0".equals(item.getServerUpdateCount())) {
                update = String.format("修改%s人 ", item.getServerUpdateCount());
            }
            String delete = "";
            if (!TextUtils.isEmpty(item.getServerDeleteCount()) && !"0".equals(item.getServerDeleteCount())) {
                delete = String.format("删除%s人", item.getServerDeleteCount());
            }
            // With no non-zero counts, only the device and mode line is shown. Otherwise the cloud
            // counts follow on a second line.
            if (TextUtils.isEmpty(add) && TextUtils.isEmpty(update) && TextUtils.isEmpty(delete)) {
                resultText.setText(upInfo);
            } else {
                StringBuilder strB = new StringBuilder(upInfo)
                        .append("\n云端 ")
                        .append(add).append(update).append(delete);
                resultText.setText(strB.toString());
            }
        }
    }

    /**
     * Source name for the flipper's update line, for example "来自WEB" for source type 1.
     */
    private String getSourceName(SyncHistoryItem item) {
        String source = "";
        // Unlike showResultText, source 3 shows the device name only when one is given, and
        // unknown codes give an empty string.
        if ("1".equals(item.getSourceType())) {
            source = "来自WEB";
        } else if ("2".equals(item.getSourceType())) {
            source = "来自WAP";
        } else if ("3".equals(item.getSourceType())) {
            String device = item.getModel();
            if (!TextUtils.isEmpty(device)) {
                source = device;
            }
        } else if ("4".equals(item.getSourceType())) {
            source = "自动触发";
        } else if ("5".equals(item.getSourceType())) {
            source = "开发平台";
        }
        return source;
    }

    /**
     * True when the phone side alone is empty. Both counts being 0 falls to the all-zero message
     * instead.
     */
    private boolean isLocalZeroOnly(int localCount, int remoteCount) {
        return localCount == 0 && remoteCount != 0;
    }

    /**
     * True when the cloud side alone is empty.
     */
    private boolean isRemoteZeroOnly(int localCount, int remoteCount) {
        return localCount != 0 && remoteCount == 0;
    }

    /**
     * True when either side is 0. Negative "not fetched" values do not count as zero.
     */
    private boolean isEitherZero(int localCount, int remoteCount) {
        return localCount == 0 || remoteCount == 0;
    }

    /**
     * The local count is accepted but ignored. Only a negative cloud count counts as a failure.
     */
    private boolean isRemoteFailed(int localCount, int remoteCount) {
        return remoteCount < 0;
    }

    /**
     * The four manual transfer types, cover and merge in each direction. A "sync_complete"
     * broadcast carrying one of them closes smart sync.
     */
    private boolean isSyncActionType(int action) {
        return action == 5 || action == 24
                || action == 4 || action == 23;
    }

    /**
     * The error code that onFinish answers with the contact-limit dialog and a server close.
     */
    private boolean isTooManyContacts(int syncErrorCode) {
        return syncErrorCode == -32023;
    }

    /**
     * States 0 and 4 both mean smart sync is on. applySyncMode(4) also saves 0, so the stored
     * state is normally 0 when on and 3 when off.
     */
    private boolean isNoSyncState(int syncMode) {
        return syncMode == 0 || syncMode == 4;
    }

    /**
     * Smart-sync types: 3 merge, 26 phone wins, 27 cloud wins and 28. These skip the success
     * dialog in onFinish and restore the "on" look in onResume.
     */
    public boolean isMergeMode(int type) {
        return type == 26 || type == 27 || type == 3 || type == 28;
    }

    /**
     * True while the merge-notice checkbox has not yet been saved. createConfirmListener saves it
     * only in that case.
     */
    public boolean isChangeNoticeOn() {
        return SyncPreferences.isBlackwhiteStatusFirst(hostContext);
    }

    /**
     * SyncManager hands over the changed contacts here before onFinish, which turns them into the
     * notice line.
     */
    @Override
    public void onContacts(List contacts) {
        this.contactChanges = contacts;
    }

    /**
     * Starts a manual transfer. arg 0 is upload and 1 is download. A saved cover or merge choice
     * goes straight to confirmSyncType, and otherwise the chooser opens.
     */
    public void startDownloadOrUpload(int arg) {
        int currentSyncMode = getSyncState();
        boolean working = SyncManager.getInstance().isSyncing();
        // Manual upload and download only work while smart sync is off and no task is running.
        // Otherwise the tap is ignored without a message.
        if (working || isNoSyncState(currentSyncMode)) {
            return;
        }
        if (arg == 0) {
            int uploadStatus = SyncPreferences.getUploadStatus(hostContext);
            // A saved choice of 0 means cover and 1 means merge. Any other value asks the user
            // each time, with cover preselected.
            if (uploadStatus == 0) {
                confirmSyncType(4);
            } else if (uploadStatus == 1) {
                confirmSyncType(23);
            } else {
                showModeChooser("选择上传方式", 2, uploadOptions, 0);
            }
            // Only the upload path turns off the upload tip. The download path has no matching
            // call.
            ActivityPrefs.DialogTimeStore.setUploadTipEnabled(hostContext, false);
        } else if (arg == 1) {
            // Download mirrors upload: 0 is cover (5), 1 is merge (24), and any other value opens
            // the chooser with cover preselected.
            int downloadStatus = SyncPreferences.getDownloadStatus(hostContext);
            if (downloadStatus == 0) {
                confirmSyncType(5);
            } else if (downloadStatus == 1) {
                confirmSyncType(24);
            } else {
                showModeChooser("选择下载方式", 3, downloadOptions, 0);
            }
        }
    }

    /**
     * Shows the flipper notice for a stored large change. Any exception, including bad stored
     * JSON, is caught and printed, so a broken record shows nothing.
     */
    private void showLargeChangeNotice(SyncViewFlipper noticeFlipper) {
        try {
            String info = SyncPreferences.getString(hostContext, "LARGE_CHANGE_DATA");
            if (TextUtils.isEmpty(info)) {
                return;
            }
            Gson gson = new Gson();
            KeyValuePair kv = gson.fromJson(info, KeyValuePair.class);
            // "16" records a phone-side change and is shown right away from the cached local
            // count. Any other value fetches the cloud log to build the notice.
            if (TextUtils.equals("16", kv.getValue())) {
                String date = kv.getKey();
                String msg = "手机联系人在" + TimeUtils.formatRelativeDay(date) + "变成" + localContactCount + "人";
                // Large-change notices are deduplicated by their date in the same way, using a
                // separate stored key from normal logs.
                if (!TextUtils.equals(date, SyncPrefsHelper.getLargeChangeLastLog(hostContext))) {
                    noticeFlipper.setUpdateInfo(msg);
                    noticeFlipper.setChangeInfo("变化较大，智能同步已关闭!");
                    noticeFlipper.showNotice();
                    SyncPrefsHelper.setLargeChangeLastLog(hostContext, date);
                }
            } else {
                new SyncLogFetchTask(hostContext, 1, cloudChangeCallback).executeOnMainExecutor(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNotice() {
    }

    /**
     * Shown or hidden by the host's fragment switching. The ignored-view registration follows
     * visibility so that only the visible fragment holds it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The content view is ignored only while this fragment is shown, and handed back when it
        // is hidden.
        if (false == hidden) {
            ignoredView(ignoredRoot);
        } else {
            removeIgnoredView(ignoredRoot);
        }
    }

    /**
     * Configures the shared action bar for this screen. It is skipped when the fragment has no
     * activity or is detached. In plugin mode only the bar reference is kept, so the title,
     * buttons and pop menu are not set up.
     */
    public void initActionBar() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        this.actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
        if (Main.isPluginMode) {
            return;
        }
        this.actionBar.setNavigationMode(3);
        this.actionBar.setDisplayAsUpTitle("和通讯录");
        // A pending sign-in mark takes priority over the message red dot in the title icon.
        if (SideBarPrefs.getPointMallSwitchOpen(activity) && PointsSP.isShowSignStatus(activity)) {
            this.actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_sign);
        } else {
            if (MessagePrefs.getMainRed(activity) && !MessagePrefs.getHasNewIntercept(activity)) {
                this.actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_red);
            } else {
                this.actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu);
            }
        }
        this.actionBar.setTitleActionbtn(0, new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                NBSEventTraceEngine.onClickEventEnter(paramAnonymousView, this);
                SyncContactFragment.this.toggleSlidingMenu();
                SyncContactFragment.this.clearSignStatus();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The right-hand "找回号码" button opens the pop menu for a logged-in user and the login page
        // otherwise.
        this.actionBar.setDisplayAsUpTitleIBFinish("找回号码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (LoginPrefs.isLoggedIn(activity)) {
                    showPopMenu(v);
                } else {
                    openFunctionPage(0, "");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        actionBar.tvFinish.setTextColor(getResources().getColor(R.color.light_blue));
        this.actionBar.setDisplayAsUpBackVisibility(View.GONE);
        initPopMenuItems(getResources().getStringArray(R.array.sync_fragment_menu));
        // The adapter and pop menu are built from the items filled just above, so initPopMenuItems
        // must run first.
        popMenuAdapter = new IcloudActionBarPopRedAdapter(getActivity(), popMenuItems);
        popNavi = new IcloudActionBarPopNavi(getActivity(), popMenuAdapter);
        popNavi.setOnPopNaviItemClickListener(popNaviClickListener);
    }

    /**
     * Clears the red dot and, if a sign-in mark is pending, saves it as shown along with the
     * current time, then puts the plain menu icon back.
     */
    public void clearSignStatus() {
        MessagePrefs.setMainRed(activity, false);
        if (PointsSP.isShowSignStatus(activity)) {
            PointsSP.saveShowSignStatus(activity, false);
            PointsSP.saveLastShowSignDay(activity, System.currentTimeMillis());
        }
        if (null != actionBar) {
            actionBar.setTitleDrawable(R.drawable.sliding_menu);
        }
    }

    /**
     * Pop menu actions: index 0 repeats the time machine tap from onClick and index 1 repeats the
     * recycle tap. Other indexes do nothing.
     */
    private IcloudActionBarPopNavi.OnPopNaviItemClickListener popNaviClickListener = new IcloudActionBarPopNavi.OnPopNaviItemClickListener() {
        @Override
        public void OnPopNaviClick(int index) {
            if (index == 0) {
                ClickStatistics.onEvent(hostContext, "TimeMachineEntrance");
                OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceTimeMachine);
                if (!ApplicationUtils2.isNetworkAvailable(hostContext)) {
                    BaseToast.makeText(hostContext, "网络不给力,请检查网络设置", 1000).show();
                    return;
                }
                if (ContactAccessor.getEntity(getActivity()).isResult()) {
                    openTimeMachine(true);
                    if (isRepeatCome) {
                        ContactsCheckActivity.needsRefresh = true;
                    }
                }
            } else if (index == 1) {//回收站
                if (!ApplicationUtils2.isNetworkAvailable(hostContext)) {
                    BaseToast.makeText(hostContext, "网络不给力,请检查网络设置", 1000).show();
                } else {
                    RecycleActivity.start(hostContext, 0);
                    if (ContactsPrefs.hasRecycleTip(hostContext)) {
                        ContactsPrefs.setRecycleTip(hostContext, false);
                    }
                }
            }
        }
    };

    /**
     * Refreshes the pop menu's data and shows it below the tapped view. The items never change
     * after the first fill, so each showing lists the same entries.
     */
    private void showPopMenu(View view) {
        initPopMenuItems(getResources().getStringArray(R.array.sync_fragment_menu));
        popMenuAdapter.changeDataSource(popMenuItems);
        popNavi.changeAdapterData(popMenuAdapter);
        popNavi.showAsDropDown(view);
    }

    private void initPopMenuItems(String[] items) {
        // The list is filled only once, so later arrays passed here are ignored.
        if (popMenuItems == null) {
            popMenuItems = new ArrayList<String>();
            for (String item : items) {
                popMenuItems.add(item);
            }
        }
    }

    /**
     * type 0 opens the login page. Any other type opens the function intro page with the given
     * title and type, plus Main's intent as a URI string.
     */
    private void openFunctionPage(int type, String title) {
        if (type == 0) {
            Intent intent = new Intent(activity, SettingNewLoginMainActivity.class);
            activity.startActivity(intent);
        } else {
            // Main's intent goes along as a URI string, so the intro page can rebuild it.
            String uri = new Intent(activity, Main.class).toUri(Intent.URI_INTENT_SCHEME);
            Intent intent = new Intent(activity, FunctionIntroductionActivity.class);
            intent.putExtra("plugins_intent_uri", uri);
            intent.putExtra("title", title);
            intent.putExtra("pluginType", type);
            activity.startActivity(intent);
        }
    }

}
