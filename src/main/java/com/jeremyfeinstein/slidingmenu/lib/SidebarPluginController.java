/*
 * Builds and keeps up to date the side-menu plugin list inside a container view. Fixed entries are
 * found by id and share one click listener, while server-supplied web plugins are created at run
 * time and inserted at the top of a LinearLayout. initPlugins must run before refreshVisibility or
 * any other refresh method, because those use the view fields it fills. Every entry's tag holds a
 * PluginInfo, which PluginClickListener reads to either open a cloud plugin's URL or route the
 * entry's name through handleItemClick. Visibility and badges follow preference flags and login
 * state, and two Handlers bring asynchronous results back to the thread that built the controller.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.PrivacyPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.CancelPhoneNumManagerActivity;
import com.chinamobile.contacts.im.contacts.CancelPhoneNumberNotLoginActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.DistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.permission.PermissionChecker;
import com.chinamobile.contacts.im.permission.PermissionListCallback;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.model.CallRecordList;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactList;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.FunctionIntroductionActivity;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.PrivilegeChecker;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.PluginItemView;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏插件UI控制
 */
public class SidebarPluginController {

    private final int initialMode = 1;
    /**
     * Used as the Context for preferences, string lookups, permission checks and every screen
     * launch in this class.
     */
    private Activity activity;
    private ViewGroup container;
    /**
     * May be null when the container has no view with this id; reload and addWebPluginView then do
     * nothing.
     */
    private LinearLayout webPluginLayout;
    /**
     * Fixed entries bound by initPlugins (privacyView by refreshPrivacyView); they stay null until
     * then, so refresh methods called earlier would fail.
     */
    private PluginItemView vipView,
            simMaxView,
            voiceView,
            enterpriseView,
            smsBackupView,
            contactsBackupView,
            mailView, inviteView, multiCallView, cloudSpaceView,
            donotDisturbView, cancelPhoneView, privacyView;

    /**
     * Badge inside the mail entry; it is looked up in initPlugins and written only by
     * refreshUnreadCount.
     */
    private TextView unreadCountView;
    private ProgressDialog progressDialog;
    /**
     * Set by startLoginRequired and read by loadHandler once the privilege check answers; only one
     * target is held, so a second request before the reply replaces the first.
     */
    private Class<?> pendingTargetClass;
    private PluginClickListener clickListener;
    /**
     * Written by refreshVisibility from per-mobile preferences; -1 marks that the user was logged
     * out and no value was read.
     */
    private int voiceMailUnreadCount = 0;
    private int voiceMailState = 1;

    /**
     * Created lazily by loadPluginIcon on the first web plugin icon, together with imageOptions.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Only finds the web plugin layout and creates the shared listener; no entry is bound until
     * initPlugins runs.
     */
    public SidebarPluginController(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.webPluginLayout = (LinearLayout) container.findViewById(R.id.web_plugin_layout);
        this.clickListener = new PluginClickListener();
    }

    /**
     * Removes the dynamically added web plugin views before rebinding, so that initPlugins does
     * not add them a second time. If the layout is missing, the fixed entries are not rebound
     * either.
     */
    public void reload() {
        if (webPluginLayout != null) {
            webPluginLayout.removeAllViews();
            initPlugins();
        }
    }

    public void refreshPrivacy() {
        refreshPrivacyView();
    }

    /**
     * Binds each fixed entry through createPluginView, passing an optional subtitle from
     * preferences (null or empty hides the subtitle). It then decides the visibility of the
     * invite, privacy and cloud-space entries, and adds cloud plugins only for logged-in users.
     */
    public void initPlugins() {
        vipView = createPluginView(R.id.plugin_vip_view, SideBarPrefs.getMemberManageShlValue(activity));
        multiCallView = createPluginView(R.id.plugin_multi_call_view, null);
        contactsBackupView = createPluginView(R.id.plugin_contacts_backup_view, null);
        smsBackupView = createPluginView(R.id.plugin_sms_backup_view, null);
        simMaxView = createPluginView(R.id.plugin_simmax_view, SideBarPrefs.getMultinumberShlValue(activity));
        voiceView = createPluginView(R.id.plugin_voice_view, SideBarPrefs.getVoicemailShlValue(activity));
        enterpriseView = createPluginView(R.id.plugin_enterprise_view, SideBarPrefs.getEnterpriseShlValue(activity));
        mailView = createPluginView(R.id.plugin_139mail_view, null);
        // refreshUnreadCount relies on this lookup, so refreshMail must not run before
        // initPlugins.
        unreadCountView = (TextView) mailView.findViewById(R.id.unread_count);
        inviteView = createPluginView(R.id.plugin_contacts_invite_view, SettingsPrefs.getInviteNumberSideSubTitle(activity));
        cloudSpaceView = createPluginView(R.id.plugin_cloudspace_view, null);
        donotDisturbView = createPluginView(R.id.plugin_donot_distrube_view, null);
        cancelPhoneView = createPluginView(R.id.plugin_cancel_phone_view, null);
        // The invite entry needs all three conditions: logged in, side switch on and a non-empty
        // title. That title is also the key handleItemClick matches to open the invite link.
        if (LoginPrefs.isLoggedIn(activity) && SettingsPrefs.isInviteSideSwitch(activity)
                && !TextUtils.isEmpty(SettingsPrefs.getInviteNumberSideTitle(activity))) {
            inviteView.setVisibility(View.VISIBLE);
            // The tag was built in createPluginView before this rename, so a click still carries
            // the name the view had in the layout. PluginClickListener maps the name 推荐活动 to this
            // current title.
            inviteView.setName(SettingsPrefs.getInviteNumberSideTitle(activity));
            final ImageView im = inviteView.getIconIm();
            if (null != im) {
                final String iconUrl = SettingsPrefs.getInviteNumberSideIcon(activity);
                if (!TextUtils.isEmpty(iconUrl)) {
                    try {
                        // Glide is only called on the main thread; on any other thread the icon
                        // keeps its layout drawable. Load failures fall back to the invite
                        // drawable, and exceptions are printed rather than thrown.
                        if (Util.isOnMainThread())
                            Glide.with(activity)
                                    .load(iconUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.icon_invite)
                                    .error(R.drawable.icon_invite)
                                    .into(im);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            inviteView.setVisibility(View.GONE);
        }

        // Handled separately because the privacy view is created lazily and shown under its own
        // rules.
        refreshPrivacyView();


        if (LoginPrefs.isLoggedIn(activity)) {
            loadCloudPlugins();
        }

        // Same rule as refreshCloudSpace: visible only when logged in and the cloud-space
        // preference is open.
        if (LoginPrefs.isLoggedIn(activity) && SideBarPrefs.getCloudSpaceOpen(activity)) {
            cloudSpaceView.setVisibility(View.VISIBLE);
        } else {
            cloudSpaceView.setVisibility(View.GONE);
        }
    }


    /**
     * Asks PlugInManager to load its cells on every call. Only the entry whose visible name is
     * 骚扰拦截 can become unread: when the plugin-intercept flag is set, or when both the first-notify
     * flag and the first-intercept flag are set. Every other entry is marked read.
     */
    public void updateReadState(PluginItemView labelView) {
        PlugInManager.getInstance().loadPlugInCells();
        boolean hasNew;
        if ("骚扰拦截".equals(labelView.getName())) {
            if (MessagePrefs.getPluginIntercept(activity)) {
                hasNew = MessagePrefs.getPluginIntercept(activity);
            } else if (InterceptManager.InterceptPrefs.isInterceptFirstNotify2(activity) && MessagePrefs.getPluginFirstIntercept(activity)) {
                hasNew = true;
            } else {
                hasNew = false;
            }
        } else {
            hasNew = false;
        }

        if (!hasNew) {
            labelView.setReaded();
        } else {
            labelView.setUnRead();
        }
    }

    /**
     * Static, so the value is shared by every controller instance; it is set when the mail entry
     * is clicked.
     */
    static boolean mail139Opened = false;

    /**
     * The mail entry is shown only for logged-in users with the mail switch on who pass the
     * operator check. The unread count is then loaded asynchronously. The callback ignores its
     * result string and only posts message 1, and the handler reads the stored count back from
     * DialerPrefs on its own thread.
     */
    public void refreshMail() {
        if (LoginPrefs.isLoggedIn(activity)
                && SideBarPrefs.get139MailSwitch(activity)
                && VipClient.getInstance().isCmOperator(activity)) {
            final Mail139Manager manager = new Mail139Manager();
            mailView.setVisibility(View.VISIBLE);
            manager.loadUnreadCount(activity, new Mail139Manager.ResultCallback() {
                @Override
                public void onResult(String result) {
                    refreshHandler.sendEmptyMessage(1);// 通知UI线程刷新界面
                }
            });
        } else {
            mailView.setVisibility(View.GONE);
        }
    }

    public void refreshCloudSpace() {
        if (LoginPrefs.isLoggedIn(activity) && SideBarPrefs.getCloudSpaceOpen(activity)) {
            cloudSpaceView.setVisibility(View.VISIBLE);
        } else {
            cloudSpaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Created with no explicit Looper, so it posts to the thread that constructed the controller;
     * that thread must be the UI thread for the badge update to touch views.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshUnreadCount();
            }
        }
    };

    /**
     * The text and background follow the stored count. For 5 the badge reads "5" with
     * contact_helper_noice. For 42 it uses red_dot_circle_bg. For 150 the text becomes "99+" and,
     * since "150" has three digits, the background is also red_dot_circle_bg. A count of 0 or less
     * hides the badge.
     */
    private void refreshUnreadCount() {

        if (DialerPrefs.getMailUnreadCount(activity) > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("" + DialerPrefs.getMailUnreadCount(activity));
            if (DialerPrefs.getMailUnreadCount(activity) > 99) {
                unreadCountView.setText("99+");
            }
            if (String.valueOf(DialerPrefs.getMailUnreadCount(activity)).length() > 1) {
                unreadCountView.setBackgroundResource(R.drawable.red_dot_circle_bg);
            } else {
                unreadCountView.setBackgroundResource(R.drawable.contact_helper_noice);
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the side-bar switches to each fixed entry in turn, then hands the mail, multi-call,
     * cloud-space, do-not-disturb and cancel-phone entries to their own refresh methods. It must
     * follow initPlugins.
     */
    public void refreshVisibility() {

        Logger2.info("sidebar", "侧边栏插件显示" + SideBarPrefs.getMemberManageSwitch(activity));
        // 会员管家
        if (SideBarPrefs.getMemberManageSwitch(activity)) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        // 多个号码
        if (SideBarPrefs.getMultinumberSwitch(activity)) {
            simMaxView.setVisibility(View.VISIBLE);
        } else {
            simMaxView.setVisibility(View.GONE);
        }

        // 语音信箱
        if (SideBarPrefs.getVoicemailSwitch(activity)) {
            // For a logged-in user the tip is chosen in priority order. The free-trial text wins
            // when the free switch is on, the free-experience value is 0 and the type is 2.
            // Otherwise the configured subtitle is used, and with no subtitle the tip is hidden.
            TextView voiceMailTipTextView = (TextView) voiceView
                    .findViewById(R.id.plugin_voice_mail_tips);
            if (LoginPrefs.isLoggedIn(activity)) {
                voiceMailUnreadCount = SettingsPrefs.getVoiceMailFreeExperience(activity,
                        LoginPrefs.getMobile(activity));
                voiceMailState = SettingsPrefs.getVoiceMailType(activity,
                        LoginPrefs.getMobile(activity));

                if (SettingsPrefs.isVoiceMailFreeSwitch(activity)
                        && voiceMailUnreadCount == 0 && voiceMailState == 2) {
                    voiceMailTipTextView.setVisibility(View.VISIBLE);
                    voiceMailTipTextView.setText("免费体验，重要电话不错过");
                } else if (!TextUtils.isEmpty(SideBarPrefs.getVoicemailShlValue(activity))) {
                    voiceMailTipTextView.setVisibility(View.VISIBLE);
                    voiceMailTipTextView
                            .setText(SideBarPrefs.getVoicemailShlValue(activity));
                } else {
                    voiceMailTipTextView.setVisibility(View.GONE);
                }
            } else {
                // Logged-out users have no per-mobile values, so only the configured subtitle can
                // appear.
                voiceMailUnreadCount = -1;
                if (!TextUtils.isEmpty(SideBarPrefs.getVoicemailShlValue(activity))) {
                    voiceMailTipTextView.setVisibility(View.VISIBLE);
                    voiceMailTipTextView
                            .setText(SideBarPrefs.getVoicemailShlValue(activity));
                } else {
                    voiceMailTipTextView.setVisibility(View.GONE);
                }
            }
        } else {
            voiceView.setVisibility(View.GONE);
        }

        // 企业联系人
        if (SideBarPrefs.getEnterpriseSwitch(activity)) {
            enterpriseView.setVisibility(View.VISIBLE);
        } else {
            enterpriseView.setVisibility(View.GONE);
        }

        // 短信备份
        if (SideBarPrefs.getSidebarSysnScreen(activity)) {
            smsBackupView.setVisibility(View.VISIBLE);
        } else {
            smsBackupView.setVisibility(View.GONE);
        }

        // 未读数
        refreshMail();
        // 多方电话

        refreshMultiCall();

        refreshCloudSpace();
        refreshDonotDisturb();
        refreshCancelPhone();

    }

    /**
     * Uses remainingTime when it is positive and falls back to initLeftTime otherwise. For
     * example, remainingTime 10 gives a name with 10 formatted minutes and shows the tip if one is
     * configured, while remainingTime 0 with initLeftTime 30 shows 30 and hides the tip. Because
     * any exception is swallowed, a failure leaves the entry unchanged.
     */
    public void refreshMultiCall() {
        try {
            if (MultiCallManager.getInstance().isAvailable(activity)) {
                multiCallView.setVisibility(View.VISIBLE);
                if (App.callSession.remainingTime > 0) {
                    // The name now contains the minutes, which is why handleItemClick matches this
                    // entry by substring rather than by equality.
                    multiCallView.setName("多方电话   剩余" + MultiCallApi.formatMinutes(App.callSession.remainingTime));

                    if (App.callSession.remainingTime < 15) {
                        if (TextUtils.isEmpty(SideBarPrefs.getMultiCallShlValue(activity))) {
                            multiCallView.getTipNameTextView().setVisibility(View.GONE);
                        } else {
                            multiCallView.setTipName(SideBarPrefs.getMultiCallShlValue(activity));
                            multiCallView.getTipNameTextView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        multiCallView.getTipNameTextView().setVisibility(View.GONE);
                    }
                } else {
                    multiCallView.setName("多方电话   剩余" + MultiCallApi.formatMinutes(App.callSession.initLeftTime));
                    if (App.callSession.initLeftTime < 15) {
                        if (TextUtils.isEmpty(SideBarPrefs.getMultiCallShlValue(activity))) {
                            multiCallView.getTipNameTextView().setVisibility(View.GONE);
                        } else {
                            multiCallView.setTipName(SideBarPrefs.getMultiCallShlValue(activity));
                            multiCallView.getTipNameTextView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        multiCallView.getTipNameTextView().setVisibility(View.GONE);
                    }
                }
            } else {
                multiCallView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows or hides the do-not-disturb entry from its side-bar switch alone, with no login check.
     */
    private void refreshDonotDisturb() {
        if (SideBarPrefs.getDistrubeViewSwitch(activity)) {
            donotDisturbView.setVisibility(View.VISIBLE);
        } else {
            donotDisturbView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the cancel-phone entry from its side-bar switch alone;
     * handleCancelPhoneNumber handles the logged-out case on click.
     */
    private void refreshCancelPhone() {
        if (SideBarPrefs.getCancelPhoneSwitch(activity)) {
            cancelPhoneView.setVisibility(View.VISIBLE);
        } else {
            cancelPhoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the privacy view once and reuses it. It is shown when the side-bar switch is on,
     * with its read state refreshed. Otherwise it is shown only when a password exists and stored
     * privacy content is found; hasPrivacyContent queries storage, and it runs only when the
     * switch is off and a password is set.
     */
    private void refreshPrivacyView() {
        if (privacyView == null) {
            privacyView = createPluginView(R.id.plugin_privacy_view, null);
        }
        if (SideBarPrefs.getSidebarPrivacySwitch(activity)) {
            privacyView.setVisibility(View.VISIBLE);
            updateReadState(privacyView);
        } else if (PrivacyPrefs.hasPassword(activity) && hasPrivacyContent()) {
            privacyView.setVisibility(View.VISIBLE);
        } else {
            privacyView.setVisibility(View.GONE);
        }
    }

    /**
     * The container must contain a PluginItemView with this id, or the cast or the calls that
     * follow fail. The tag is a non-web PluginInfo holding the view's current name, so clicks are
     * routed through handleItemClick by that name.
     */
    private PluginItemView createPluginView(int id, String tipName) {
        PluginItemView view = (PluginItemView) container.findViewById(id);
        view.setTag(new PluginInfo(view.getName(), false));
        view.setOnClickListener(clickListener);
        updateReadState(view);

        if (!TextUtils.isEmpty(tipName)) {
            view.getTipNameTextView().setVisibility(View.VISIBLE);
            view.setTipName(tipName);
        } else {
            view.getTipNameTextView().setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * When PlugInManager reports plugins available, only a background network update is started
     * and nothing is added here. Otherwise each enabled entity is added now. Each one is inserted
     * at index 0, so entities A, B, C end up shown as C, B, A above any existing children.
     */
    private void loadCloudPlugins() {
        if (PlugInManager.getInstance().isPlugInsAvailable()) {
            PlugInManager.getInstance().updateNetPlugInsInBackground();
        } else {
            for (PlugInCellEntity entity : PlugInManager.getInstance().getEnabledPlugIns()) {
                addCloudPlugin(entity);
            }
        }
    }

    /**
     * Null entities and the entity named 亲情短号 are skipped, and exceptions are printed, so one bad
     * entity does not stop the loop in loadCloudPlugins.
     */
    private void addCloudPlugin(PlugInCellEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            if ("亲情短号".equals(entity.getName())) {
                Logger2.info("plugintest", entity.getName() + " found but not show");
                return;
            }
            // Marked as web, so a click goes to dismissCloudPlugin with this URL instead of
            // handleItemClick.
            PluginInfo info = new PluginInfo(entity.getName(), true);
            info.setUrl(entity.getUrl());
            addWebPluginView(info, entity.getIconLeftNew());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only web PluginInfo objects produce a view; non-web ones and a missing layout are ignored.
     */
    private void addWebPluginView(PluginInfo plugin, final String iconUrl) {
        if (webPluginLayout == null || plugin == null) {
            return;
        }
        if (plugin.isWebPlugin()) {
            PluginItemView view = new PluginItemView(activity, null);
            view.setTag(plugin);
            view.setName(plugin.getName());

            view.setIcon(plugin.getName());
            FeiliaoLogger.logInfo("pluginview", "setWebPluginView--plugin.getName()----" + plugin.getName() +
                    "iconUrl-->" + iconUrl);
            Logger2.info("pluginview", "setWebPluginView--plugin.getName()----" + plugin.getName() +
                    "iconUrl-->" + iconUrl);
            view.setOnClickListener(clickListener);
            view.setBackgroundResource(R.drawable.slidingmenu_plugin_item_bg);
            // Index 0 places each new web plugin above everything already in the layout.
            webPluginLayout.addView(view, 0);
            // V网使用固定图标，不加载网络图片
            if (!"V网".equals(plugin.getName())) {
                loadPluginIcon(view.getIconIm(), iconUrl);
            }

            // Runs last, after the view is tagged, named and attached, so the read state is based
            // on the final name.
            updateReadState(view);
        }
    }

    /**
     * Runs after every click, with an entity built from the tag that carries only a name and a
     * URL. It sets the notice to off and stores it. For the intercept entry it also clears the
     * three intercept flags, so that updateReadState later reports it as read.
     */
    private void disableCloudPlugin(PlugInCellEntity entity) {
        entity.setNotice("off");
        PlugInManager.getInstance().updatePlugInCell(entity);
        if ("骚扰拦截".equals(entity.getName())) {
            MessagePrefs.setPluginIntercept(activity, false);
            MessagePrefs.setPluginFirstIntercept(activity, false);
            MessagePrefs.setHasNewIntercept(activity, false);
        }
    }

    /**
     * Records statistics only for the entity named 亲情短号. It then turns the notice off, stores the
     * entity and asks PlugInManager to open its URL.
     */
    private void dismissCloudPlugin(PlugInCellEntity entity) {
        if ("亲情短号".equals(entity.getName())) {
            ClickStatistics.onEvent(activity, "side_bar_homenetwork");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.homeNetOpenButton);
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceHomeNet);
        }
        entity.setNotice("off");
        PlugInManager.getInstance().updatePlugInCell(entity);
        PlugInManager.getInstance().openPlugInUrl(activity, entity);
    }

    /**
     * Passes position 1, which startActivityWithPosition maps to no extra; when logged out it goes
     * instead to the introduction screen for the backup feature.
     */
    private void startContactsBackup() {
        OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.slidingMenuBackup);
        ContactsPrefs.setUseBackupShow(activity, false);
        startActivityOrLogin(SyncActivity.class, getText(R.string.slidingmenu_item_contacts_backup),
                1);
        MessagePrefs.setPluginFirstUseRecycleSms(activity, false);
    }

    /**
     * Dispatches on the entry's name, compared with localized string resources, so it depends on
     * names matching the layout text. Branches are tested in order, and the multi-call branch uses
     * contains. An empty or null name returns at once, and an unmatched name does nothing.
     */
    private void handleItemClick(String itemName) {
        if (TextUtils.isEmpty(itemName)) {
            return;
        }
        if (itemName.equals(getText(R.string.slidingmenu_item_contacts_backup))) {
            ClickStatistics.onEvent(activity, "side_bar_sync");
            ClickStatistics.onEvent(activity, "side_bar_sync");
            // The backup starts only after contacts permissions are granted; if they are refused,
            // a tip naming the contacts permission and the backup feature is shown instead.
            PermissionUtils.checkPermissionsWithCallback(activity, PermissionUtils.contactsPermissions,
                    new PermissionUtils.PermissionResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                startContactsBackup();
                            } else
                                PermissionUtils.showPermissionTip("联系人", "联系人备份");
                        }
                    });

        } else if (itemName.equals(getText(R.string.slidingmenu_item_sms_backup))) {
            ClickStatistics.onEvent(activity, "side_bar_sync");
            ClickStatistics.onEvent(activity, "side_bar_sync");
            // The dialog cannot be cancelled by back or outside touch, so it closes only through
            // its single button.
            HintsDialog dialog = new HintsDialog(activity, HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示", "由于业务调整，目前和通讯录客户端的信息备份功能已下线停用。如您需要查看历史信息备份记录，可登录cloudportal.example或contactsweb.example进行查看。如您需下载历史备份数据，可使用和彩云客户端。对您造成的不便，敬请原谅，谢谢。");
            dialog.setpositive("我知道了");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (itemName.equals(getText(R.string.slidingmenu_item_disturb))) {
            ClickStatistics.onEvent(activity, "side_bar_intercept");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceAntiDisturb);
            MessagePrefs.setMainRed(activity, false);
            AutoSyncNotifier.getInstance().notifyObservers(8231);
            startActivity(DonotDistrubeMainActivity.class);
        } else if (itemName.equals(getText(R.string.slidingmenu_item_simmax))) {
            ClickStatistics.onEvent(activity, "side_bar_multinumber");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceMultipleCard);
            PlugInManager.openFunctionPage(activity,
                    getText(R.string.slidingmenu_item_simmax), 2);
        } else if (itemName.equals(getText(R.string.slidingmenu_item_voice))) {
            ClickStatistics.onEvent(activity, "side_bar_voicemail");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceVoiceMailbox);
            if (!ApplicationUtils2.isNetworkAvailable(activity)) {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            // Logged-in users open voicemail settings directly with the slide_menu extra;
            // logged-out users get the introduction screen with plugin type 3.
            if (LoginPrefs.isLoggedIn(activity)) {
                Intent intent = new Intent(activity, SettingVoiceMailActivity.class);
                intent.putExtra("slide_menu", true);
                activity.startActivity(intent);

            } else {
                if (ApplicationUtils2.isNetworkAvailable(activity))
                    startIntroductionFor(SettingVoiceMailActivity.class,
                            getText(R.string.slidingmenu_item_voice), 3);
                else
                    BaseToast.makeText(activity, getText(R.string.netword_error),
                            1).show();

            }
        } else if (itemName.contains("多方")) {
            // Matched by substring because refreshMultiCall adds the remaining minutes to this
            // entry's displayed name.
            ClickStatistics.onEvent(activity, "side_bar_privateCall");
            if (!ApplicationUtils2.isNetworkAvailable(activity)) {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            MultiCallManager.enterMultiCall(activity);
        } else if (itemName.equals(getText(R.string.slidingmenu_item_enterprise))) {
            ClickStatistics.onEvent(activity, "side_bar_enterprise");
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entranceEnterpriseContact);
            ClickStatistics.onEvent(activity, "side_bar_enterprise");
            try {
                Logger2.info("sidebar", "main islogin=" + LoginPrefs.isLoggedIn(activity) + ",qysession="
                        + (TextUtils.isEmpty(SettingsPrefs.getEnterpriseToken(activity)) ? "empty" : "set"));

                // A logged-in user with no enterprise token first triggers SSO login. Any
                // exception there is printed, and the enterprise list is still opened below.
                if (LoginPrefs.isLoggedIn(activity) && TextUtils.isEmpty(SettingsPrefs.getEnterpriseToken(activity))) {
                    EnterpriseUtils.loginBySsoArtifact(activity, "", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            startActivityOrLogin(EnterpriseListActivity.class,
                    getText(R.string.slidingmenu_item_enterprise), 4);
        } else if (itemName.equals(getText(R.string.slidingmenu_item_privacy))) {
            ClickStatistics.onEvent(activity, "side_bar_privacy");

            // The privacy space opens when the flag is enabled, or when a password exists and
            // there is stored privacy content; otherwise a toast reports that the feature is
            // paused.
            if (ApplicationUtils2.isFlagEnabled(activity) || (PrivacyPrefs.hasPassword(activity) && hasPrivacyContent())) {
                handlePrivacyClick();
            } else {
                BaseToast.makeText(activity, "功能暂时停用", 0).show();
            }

        } else if (itemName.equals(getText(R.string.slidingmenu_item_alumni))) {
            // 校友插件点击不做处理
        } else if (itemName.equals(getText(R.string.slidingmenu_item_vip))) {
            ClickStatistics.onEvent(activity, "side_bar_vip_clicked");
            ClickStatistics.onEvent(activity, "side_bar_vip_entrance");
            ClickStatistics.onEvent(activity, "side_bar_member");
            if (!ApplicationUtils2.isNetworkAvailable(activity)) {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            // The member page URL is built by appending token, endpointId, version and channel as
            // query parameters to the configured base URL.
            String token = ContactAccessor.getAuth(activity).getToken();
            String endpointId = ApplicationUtils2.getSavedDeviceId(activity);
            String version = ApplicationUtils2.getVersionName(activity);
            String channel = ApplicationUtils2.getMobileChannel(activity);
            String url = ServerUrls.membersUrl + "token=" + token + "&endpointId=" + endpointId + "&version=" + version + "&channel=" + channel;
            startWebActivity(BrowserActivity.class, url, getText(R.string.slidingmenu_item_vip));
        } else if (itemName.equals(getText(R.string.slidingmenu_item_139))) {
            ClickStatistics.onEvent(activity, "side_bar_139mail");
            if (!ApplicationUtils2.isNetworkAvailable(activity)) {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            mail139Opened = true;
            // When the mail package is installed, its launch intent is started in a new task.
            // Otherwise logged-in users open mail through Mail139Manager, and logged-out users go
            // to the login screen with the browser as the target.
            if (NotificationManagerPopMain.isPackageInstalled(activity, "cn.cj.pe")) {
                Intent intent = new Intent();
                intent = activity.getPackageManager().getLaunchIntentForPackage("cn.cj.pe");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(intent);
            } else {
                Mail139Manager mailManager = new Mail139Manager();
                if (LoginPrefs.isLoggedIn(activity)) {
                    mailManager.openMail(activity, true);
                } else {
                    startLoginForIntent(BrowserActivity.class, mailManager.getWapMailUrl(activity),
                            "139邮箱");
                }
            }

        } else if (itemName.equals(getText(R.string.slidingmenu_item_cloudspace))) {
            if (!ApplicationUtils2.isNetworkAvailable(activity)) {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            if (!LoginPrefs.isLoggedIn(activity)) {
                BaseToast.makeText(activity, "请先登录通讯录", 1000).show();
                return;
            }
            // Installation is detected by getApplicationInfo, where NameNotFoundException means
            // not installed. An installed package with no launch intent leads to no action.
            boolean isInstall = false;
            try {
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.chinamobile.mcloud", PackageManager.GET_UNINSTALLED_PACKAGES);
                if (info != null) {
                    isInstall = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (isInstall) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.chinamobile.mcloud");
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else {
                // Without the app, the web portal opens with the stored token and the username as
                // query parameters.
                String userName = LoginPrefs.getUsername(activity);
                String token = McloudConfig.get("user_token");
                String url = "http://cloudportal.example:7070/portal/login.jsp?token=" + token + "&account=" + userName;
                startWebActivity(BrowserActivity.class, url, "云盘空间");
            }

        } else if (itemName.equals(SettingsPrefs.getInviteNumberSideTitle(activity))) {
            // A single separator is added before the token depending on whether the link already
            // has a query. For example, link "p" becomes "p?token=S&endpointId=…", and "p?x=1"
            // becomes "p?x=1&token=S&endpointId=…".
            String url = SettingsPrefs.getInviteNumberSideLink(activity);
            if (url.contains("?")) {
                url += "&token=" + LoginPrefs.getSession(activity);
            } else {
                url += "?token=" + LoginPrefs.getSession(activity);
            }
            String endpointId = ApplicationUtils2.getSavedDeviceId(activity);
            String version = ApplicationUtils2.getVersionName(activity);
            String channel = ApplicationUtils2.getMobileChannel(activity);
            url += "&endpointId=" + endpointId + "&version=" + version + "&channel=" + channel;
            startWebActivity(BrowserActivity.class, url,
                    SettingsPrefs.getInviteNumberSideTitle(activity));
        } else if (itemName.equals(getText(R.string.cancel_phone_number_remind))) {
            ClickStatistics.onEvent(activity, "sidebar_numbercancel");
            handleCancelPhoneNumber();
        } else if (itemName.equals(getText(R.string.do_not_distrube))) {
            ClickStatistics.onEvent(activity, "sidebar_disturbe");
            // Opened through startWebActivity, so the screen receives an empty url extra and the
            // title.
            startWebActivity(DistrubeMainActivity.class, "", getText(R.string.do_not_distrube));
        }
    }

    /**
     * Logged-out users go to the not-logged-in screen. Logged-in users with VIP level 2 get no
     * action. Otherwise, if any contacts match, the stored numbers are cleared and the manager
     * screen opens; if none match, the toast depends on whether the white-list status is "1".
     */
    private void handleCancelPhoneNumber() {
        if (LoginPrefs.isLoggedIn(activity)) {
            boolean isShowCancelPhoneDialog = CancelPhoneHelper.getVipLevel(activity) != 2;
            if (isShowCancelPhoneDialog) {
                if (CancelPhoneHelper.countMatchedContacts(activity) > 0) {
                    CancelPhoneHelper.clearCancelNumbers(activity);
                    Intent intent = new Intent(activity, CancelPhoneNumManagerActivity.class);
                    activity.startActivity(intent);
                } else {
                    if ("1".equals(DialerPrefs.getCancelPhoneWhiteStatus(activity))) {
                        BaseToast.makeText(activity, "启禀皇上，草民绝对忠诚，没一个换号",
                                0).show();
                    } else {
                        BaseToast.makeText(activity, "功能暂时停用", 0).show();
                    }
                }
            }
        } else {
            Intent intent = new Intent(activity, CancelPhoneNumberNotLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Merges the SMS, call, contacts and phone-state permission arrays into one request without
     * removing duplicates. If any are denied, only those are requested again. If they are still
     * refused, the tip names every group that is still missing, joined by 、, so missing contacts
     * and phone-state gives 联系人、本机识别码.
     */
    private void handlePrivacyClick() {
        String[] allPermissions;
        List<String> permissionList = new ArrayList<String>();
        for (String str : PermissionUtils.smsPermissions) {
            permissionList.add(str);
        }
        for (String str : PermissionUtils.callPermissions) {
            permissionList.add(str);
        }
        for (String str : PermissionUtils.contactsPermissions) {
            permissionList.add(str);
        }
        for (String str : PermissionUtils.phoneStatePermissions) {
            permissionList.add(str);
        }
        allPermissions = new String[permissionList.size()];
        permissionList.toArray(allPermissions);
        PermissionChecker.create(activity).permissions(allPermissions)
                .check(new PermissionListCallback() {
                    @Override
                    public void result(List<String> deniedPermissions) {
                        if (deniedPermissions.size() == 0) {
                            // 已获得全部权限
                            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entrancePrivateRoom);
                            // Goes to the password screen when a password exists, otherwise
                            // straight to the privacy space; either way it passes through the
                            // network, login and privilege checks in startLoginRequired.
                            startLoginRequired(
                                    PrivacyPrefs.hasPassword(activity) ? InputPasswordActivity.class
                                            : PrivacySpaceActivity.class, getText(R.string.slidingmenu_item_privacy), 7);
                        } else {
                            String[] deniedPermissionsArray = new String[deniedPermissions.size()];
                            deniedPermissions.toArray(deniedPermissionsArray);
                            PermissionUtils.checkPermissionsWithCallback(activity, deniedPermissionsArray,
                                    new PermissionUtils.PermissionResultCallback() {
                                        @Override
                                        public void onResult(boolean granted) {
                                            if (granted) {
                                                OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.entrancePrivateRoom);
                                                startLoginRequired(
                                                        PrivacyPrefs.hasPassword(activity) ? InputPasswordActivity.class
                                                                : PrivacySpaceActivity.class, getText(R.string.slidingmenu_item_privacy), 7);
                                            } else {
                                                StringBuilder refusePermissions = new StringBuilder();

                                                if (!PermissionUtils.hasPermissions(activity, PermissionUtils.contactsPermissions)) {
                                                    refusePermissions.append("联系人");
                                                }
                                                if (!PermissionUtils.hasPermissions(activity, PermissionUtils.smsPermissions)) {
                                                    if (!TextUtils.isEmpty(refusePermissions.toString()))
                                                        refusePermissions.append("、");
                                                    refusePermissions.append("短信");
                                                }
                                                if (!PermissionUtils.hasPermissions(activity, PermissionUtils.callPermissions)) {
                                                    if (!TextUtils.isEmpty(refusePermissions.toString()))
                                                        refusePermissions.append("、");
                                                    refusePermissions.append("电话");
                                                }
                                                if (!PermissionUtils.hasPermissions(activity, PermissionUtils.phoneStatePermissions)) {
                                                    if (!TextUtils.isEmpty(refusePermissions.toString()))
                                                        refusePermissions.append("、");
                                                    refusePermissions.append("本机识别码");
                                                }
                                                PermissionUtils.showPermissionTip(refusePermissions.toString(), "隐私空间");
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Checks privacy contacts, intercepted SMS and intercepted call records in that order and
     * stops at the first non-empty one. A null result counts as empty. Each check reads from
     * storage, so this is not cheap.
     */
    private boolean hasPrivacyContent() {
        // 隐私联系人
        PrivacyContactList list = PrivacyContactDao.loadPrivacyContacts();
        if (list != null && list.size() > 0)
            return true;
        // 骚扰短信
        List<SmsMessage> result = KeyWordListDBManager.getInterceptSmsList(null, true);
        if (result != null && result.size() > 0)
            return true;

        // 骚扰电话
        CallRecordList callList = CallInterceptDao.loadCallRecords();
        if (callList != null && callList.size() > 0)
            return true;

        return false;
    }

    private String getText(int id) {
        return activity.getString(id);
    }

    /**
     * Logged-in users open the target directly; others are sent to the introduction screen
     * carrying the title and position.
     */
    private void startActivityOrLogin(Class<?> targetClass, String title, int position) {
        if (LoginPrefs.isLoggedIn(activity)) {
            startActivityWithPosition(targetClass, position);
        } else {
            startIntroductionFor(targetClass, title, position);
        }
    }

    /**
     * Without network it only shows a toast. A logged-in user gets a progress dialog that cannot
     * be cancelled, plus an asynchronous privilege request; the dialog closes only when
     * loadHandler receives the reply. Logged-out users go to the introduction screen.
     */
    private void startLoginRequired(Class<?> targetClass, String title, int position) {
        if (!ApplicationUtils2.isNetworkAvailable(activity)) {
            BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
            return;
        }

        if (LoginPrefs.isLoggedIn(activity)) {
            pendingTargetClass = targetClass;

            progressDialog = new ProgressDialog(activity, "加载中");
            progressDialog.setCancelable(false);
            progressDialog.show();

            PrivilegeChecker.getInstance().requestPrivilege(activity, loadHandler);
        } else {
            startIntroductionFor(targetClass, title, position);
        }
    }

    /**
     * Message code 0 means the privilege was granted and the pending target starts; any other code
     * shows the network toast. The dialog is dismissed in both cases.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                startActivity(pendingTargetClass);
            } else {
                BaseToast.makeText(activity, "网络不给力,请检查网络设置", 1000).show();
            }

            super.handleMessage(msg);
        }
    };

    private void startActivity(Class<?> targetClass) {
        Intent intent = new Intent(activity, targetClass);
        activity.startActivity(intent);
    }

    /**
     * Only position 9 adds an extra, mapped to position 1; every other position starts the target
     * with no extras.
     */
    private void startActivityWithPosition(Class<?> targetClass, int position) {
        Intent intent = new Intent(activity, targetClass);
        if (position == 9) {
            intent.putExtra("position", 1);
        }
        activity.startActivity(intent);
    }

    /**
     * Passes the url and title as extras; DistrubeMainActivity is started through here with an
     * empty url.
     */
    private void startWebActivity(Class<?> targetClass, String url, String title) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Serializes the target intent with the intent URI scheme and passes it to the login screen as
     * plugins_intent_uri, together with url and title.
     */
    private void startLoginForIntent(Class<?> targetClass, String url, String title) {
        Intent targetIntent = new Intent(activity, targetClass);
        String uri = targetIntent.toUri(Intent.URI_INTENT_SCHEME);
        Intent intent = new Intent(activity, SettingNewLoginMainActivity.class);
        intent.putExtra("plugins_intent_uri", uri);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Same serialization as startLoginForIntent, but sent to the introduction screen, with the
     * position passed as pluginType.
     */
    private void startIntroductionFor(Class<?> targetClass, String title, int position) {
        Intent targetIntent = new Intent(activity, targetClass);
        String uri = targetIntent.toUri(Intent.URI_INTENT_SCHEME);
        Intent intent = new Intent(activity, FunctionIntroductionActivity.class);
        intent.putExtra("plugins_intent_uri", uri);
        intent.putExtra("title", title);
        intent.putExtra("pluginType", position);
        activity.startActivity(intent);
    }

    /**
     * Initializes the shared loader on first use, so the options are ready before displayImage.
     */
    private void loadPluginIcon(ImageView iconView, String iconUrl) {
        FeiliaoLogger.logInfo("pluginview", "displayImage---url>" + iconUrl);
        Logger2.info("pluginview", "displayImage---url>" + iconUrl);

        if (imageLoader == null) {
            initImageLoader();
        }
        imageLoader.displayImage(iconUrl, iconView, imageOptions);
    }

    /**
     * Calls init on the process-wide ImageLoader singleton with default configuration. The options
     * use plugin_default while loading, on failure and for an empty URI, and they cache in memory
     * and on disc.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.plugin_default)
                .showImageForEmptyUri(R.drawable.plugin_default)
                .showImageOnLoading(R.drawable.plugin_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * Tag object on every entry. toEntity builds a new entity holding only the name and URL, so
     * other entity fields are left at their defaults when it is passed to PlugInManager.
     */
    class PluginInfo {
        String name;
        boolean isWeb;
        String url;

        public PluginInfo(String name, boolean isWeb) {
            this.name = name;
            this.isWeb = isWeb;
        }

        public PlugInCellEntity toEntity() {
            PlugInCellEntity entity = new PlugInCellEntity();
            entity.setName(name);
            entity.setUrl(url);
            return entity;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the isWeb
         */
        public boolean isWebPlugin() {
            return isWeb;
        }

        /**
         * @param url the url to set
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PluginInfo [name=" + name + ", isWeb=" + isWeb + ", url=" + url + "]";
        }
    }

    @NBSInstrumented
    private class PluginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Every view using this listener gets a PluginInfo tag from createPluginView or
            // addWebPluginView; a view with any other tag would fail this cast.
            PluginInfo plugin = (PluginInfo) view.getTag();
            if (plugin.isWebPlugin()) {
                dismissCloudPlugin(plugin.toEntity());
            } else if ("推荐活动".equals(plugin.getName())) {
                handleItemClick(SettingsPrefs.getInviteNumberSideTitle(activity));
            } else {
                handleItemClick(plugin.getName());
            }
            // Runs for every click, whether the entry is web or fixed, so the notice is stored as
            // off and the intercept flags are cleared for the intercept entry. The view is then
            // marked read without calling updateReadState.
            disableCloudPlugin(plugin.toEntity());
            if (view instanceof PluginItemView) {
                ((PluginItemView) view).setReaded();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
