/*
 * Builds and refreshes the header of a sliding side menu: a cloud business-card panel inside a
 * ViewFlipper, a balance, data and points strip, QR and scan entries, and a rotating banner of
 * promotional links or a local announcement. The host passes in an Activity and must call
 * initViews before any update method, because every update works on the views found there. After
 * that it calls refreshView, refreshBalanceInfo and the other public update methods. Card data
 * lives in the static alumniCard, which executor tasks write as well as the UI thread. Clicks
 * reach either the onClick switch, keyed by view id, or anonymous listeners, and each click
 * handler sits between NBSEventTraceEngine enter and exit calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.cloudserver.CloudContactDetailActivity;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.view.QrCodeDialog;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.manager.BalanceNotifier;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.provider.IContacts;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.ui.BalanceActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.BalanceReminder;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.GifView;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.ScanHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.MarqueeTextView;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 侧边栏头部控件封装类
 * 包含：云名片、余额流量、扫一扫、广告区域
 */
@NBSInstrumented
public class SideMenuHeader implements View.OnClickListener {

    private final int requestCode = 1003053;

    private ViewFlipper infoFlipper;
    private LinearLayout scanLayout,plazaLayout;
    private LinearLayout qrLayout;
    private TextView scanText;
    private TextView nameText;
    private TextView phoneText;
    private ImageView avatarView;
    private ImageButton qrButton;
    private ImageButton ringtoneButton;
    private ImageView scanIcon;
    private TextView tipText;
    private GifView plazaNewGif;
    private View noLoginLayout;
    private RelativeLayout userInfoLayout;
    /**
     * Set by setSignPending. It gates two things: updatePointsEntry clears the sign-in prompt only
     * while it is true, and syncPointsSignIn runs only while both this and pointsPending are true.
     */
    private boolean signPending;

    private SessionInfo contactEntity;
    private ContentResolver contentResolver;
    private DetailContact contactInfo;
    private HintsDialog hintsDialog;
    /**
     * Stops a second openCloudCard from starting while one is still running. Callers set it before
     * the call, and openCloudCard resets it on its login path, on its offline path and once the
     * background fetch returns.
     */
    private boolean loadingFlag = false;

    //气泡
    private RelativeLayout bigNetLayout;
    private ViewFlipper bigNetFlipper;

    private Activity activity;

    /**
     * Static, so the 500 ms tap debounce is shared by every instance. Only accepted taps update
     * it. With an accepted tap at 1000 ms, taps at 1300 and 1499 are ignored, and a tap at 1500 is
     * accepted because 1500 - 1000 is not below 500.
     */
    private static long lastClickTime;

    //余额流量
    private View balanceFlowBgLayout;
    private View balanceLayout;
    private View balanceFlowLayout;
    private View flowLayout;
    private View balanceFlowLine;
    private View pointsLayout;
    private View pointsLeftLine;
    private TextView balanceValueText;
    private TextView flowValueText;
    private TextView balanceText;
    private TextView pointsText;
    /**
     * Set to true in onClick when the points center is opened. The executor task in
     * syncPointsSignIn clears it, so the sign-in sync runs once for each visit to the points
     * center.
     */
    boolean pointsPending;

    /**
     * Only stores the Activity. No view is looked up until initViews runs.
     */
    public SideMenuHeader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up every view of the header and attaches its click handlers. Every later method uses
     * these fields without null checks, so this must run first.
     */
    public void initViews(View parent) {
        userInfoLayout = (RelativeLayout) parent.findViewById(R.id.user_info_layout);
        noLoginLayout = parent.findViewById(R.id.no_login);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                try {
                    // Child 2 is the no-login panel (see showNoLogin). While the user is logged in
                    // but that panel is still showing, taps on the card area do nothing.
                    if (infoFlipper != null) {
                        if (LoginPrefs.isLoggedIn(activity) && infoFlipper.getDisplayedChild() == 2) {
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Debounce: a tap less than 500 ms after the last accepted tap is dropped, so a
                // double tap cannot open the card screen twice.
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime < 500) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    lastClickTime = curTime;
                }
                ClickStatistics.onEvent(activity, "side_bar_cloud_card");
                // If openCloudCard throws, loadingFlag is reset so the next tap can try again.
                // Without that reset, taps would stay blocked for good.
                try {
                    if (!loadingFlag) {
                        loadingFlag = true;
                        openCloudCard();
                    }
                } catch (Exception e) {
                    loadingFlag = false;
                    e.printStackTrace();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        infoFlipper = (ViewFlipper) parent.findViewById(R.id.info_layout);

        tipText = (TextView) parent.findViewById(R.id.tip_tv);
        // A logged-out user sees the no-login panel straight away, before any refresh call.
        if (!LoginPrefs.isLoggedIn(activity)) {
            showNoLogin();
        }

        avatarView = (ImageView) parent.findViewById(R.id.avatar_im);
        nameText = (TextView) parent.findViewById(R.id.name_tv);
        phoneText = (TextView) parent.findViewById(R.id.phone_tv);
        plazaLayout = (LinearLayout)parent.findViewById(R.id.plaza_layout);
        plazaNewGif = (GifView)parent.findViewById(R.id.plaza_new);
        plazaNewGif.setMovieResource(R.drawable.slidingmenu_plaza_new);

        // 余额流量
        balanceFlowBgLayout = parent.findViewById(R.id.slide_menu_bfs_layout);
        balanceText = (TextView) parent.findViewById(R.id.tvBalance);
        balanceFlowLayout = parent.findViewById(R.id.slide_menu_balance_flow_layout);
        // These strip views share this object as listener and are dispatched by id in onClick.
        balanceFlowLayout.setOnClickListener(this);
        balanceLayout = parent.findViewById(R.id.slide_menu_balance_layout);
        flowLayout = parent.findViewById(R.id.slide_menu_flow_layout);
        balanceValueText = (TextView) parent.findViewById(R.id.slide_menu_balance_tv);
        flowValueText = (TextView) parent.findViewById(R.id.slide_menu_flow_tv);
        balanceFlowLine = parent.findViewById(R.id.slide_menu_balance_flow_line);
        pointsLayout = parent.findViewById(R.id.slide_menu_points_layout);
        pointsLeftLine = parent.findViewById(R.id.slide_menu_points_left_line);
        pointsText = (TextView) parent.findViewById(R.id.slide_menu_points_tv);
        balanceLayout.setOnClickListener(this);
        flowLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);

        scanLayout = (LinearLayout)parent.findViewById(R.id.scan_layout);
        qrLayout = (LinearLayout)parent.findViewById(R.id.Qr_layout);
        qrButton = (ImageButton)parent.findViewById(R.id.Qr_ibtn);
        ringtoneButton = (ImageButton)parent.findViewById(R.id.ringtone_ibtn);
        scanIcon = (ImageView)parent.findViewById(R.id.scan_ibtn);
        scanText = (TextView)parent.findViewById(R.id.scan_text);

        // The ringtone button only records a statistics event.
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                ClickStatistics.onEvent(activity, "side_bar_ringtone");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        qrLayout.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        // The scan icon, the scan label and the row that contains them all lead to the same
        // permission-checked scan flow.
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                startScan();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        scanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                startScan();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                startScan();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 气泡
        bigNetLayout = (RelativeLayout)parent.findViewById(R.id.net_rl);
        bigNetFlipper = (ViewFlipper) parent.findViewById(R.id.bignetadvert);
        bigNetFlipper.setOnClickListener(this);
    }

    /**
     * Logs two statistics events, then branches on login. A logged-in user whose VipClient check
     * says they are on the operator opens BalanceActivity. Any other logged-in user gets no
     * screen. A logged-out user goes through openCloudCard, which sends a user without a valid
     * session to the login screen.
     */
    private void openBalance() {
        ClickStatistics.onEvent(activity, "balanceEntrance");

        ClickStatistics.onEvent(activity,"side_bar_hfcx");
        // 未登陆登陆
        if (LoginPrefs.isLoggedIn(activity)) {
            // 移动用户
            if (VipClient.getInstance().isCmOperator(activity)) {
                Intent intent = new Intent();
                intent.setClass(activity, BalanceActivity.class);
                activity.startActivity(intent);
            }
        } else {
            try {
                if (!loadingFlag) {
                    loadingFlag = true;
                    openCloudCard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the user is logged in and the flipper shows a child other than 0, the card
     * panel.
     */
    public boolean isCardShown() {
        return LoginPrefs.isLoggedIn(activity) && infoFlipper.getDisplayedChild() != 0;
    }

    /**
     * Switches the flipper to the card panel, then redraws name, phone, avatar and background from
     * alumniCard and contactEntity.
     */
    public void updateAllViews(boolean includeText) {
        showCardInfo();
        updateNameText();
        updatePhoneText();
        updateAvatar();
        updateBackground();
    }
    public void setSignPending(boolean isPending){
        this.signPending = isPending;
    }

    public void updatePlazaVisibility(){
        if(SideBarPrefs.getPlazaSwitch(activity)){
            plazaLayout.setVisibility(View.VISIBLE);
        }else{
            plazaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the user is logged out. When logged in, updateBackground picks the
     * backgrounds from the card style.
     */
    public void updateCardBackground() {
        if (!LoginPrefs.isLoggedIn(activity)) {
            userInfoLayout
                    .setBackgroundResource(R.drawable.slidingmenu_cloud_card_default);
            balanceFlowBgLayout
                    .setBackgroundResource(R.drawable.slide_balance_flow_alpha_bg_default);
        }
    }

    /**
     * The "new" badge shows when either of the two plaza flags in MessagePrefs is set.
     */
    public void updateNewPlazaIcon(){
        boolean isNew = MessagePrefs.getPlazaNew(activity);
        boolean isNewFrit = MessagePrefs.getPlazaFristNew(activity);
        if(isNew || isNewFrit){
            plazaNewGif.setVisibility(View.VISIBLE);
        }else{
            plazaNewGif.setVisibility(View.GONE);
        }
    }


    /**
     * Three cases. A logged-out user gets the whole strip hidden. A user not on the operator gets
     * no balance or data entries, only the points entry. An operator user with the display switch
     * on gets formatted values: balance "35" shows "35 元", and "--" shows as is with no unit.
     */
    public void refreshBalanceInfo() {
        boolean isOpen = SideBarPrefs.getFareFluxDisplaySwitchOpen(activity);
        if (!LoginPrefs.isLoggedIn(activity)) {
            balanceFlowBgLayout.setVisibility(View.GONE);
        } else if (!VipClient.getInstance().isCmOperator(activity)) {
            balanceFlowBgLayout.setVisibility(View.GONE);
            balanceFlowLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.GONE);
            balanceFlowLine.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            updatePointsEntry(false);
        } else {
            if (isOpen) {
                LoginPrefs.getFlowPercent(activity);
                String balance = LoginPrefs.getBalance(activity);
                String flow = LoginPrefs.getFlow(activity);
                // Keeps the raw value, in M, before the reformatting below, because the
                // notification is given the unformatted figure.
                String oldFlow = new String(flow);
                String unitFee = "";
                if (!"--".equals(balance)) {
                    Integer.valueOf(balance);
                    unitFee = " 元";
                }
                String unitFlow = "";
                // The switch to G happens at 9999.5 rather than 10000, because values from 9999.5
                // up would round to "10000 M". For example, "20480" becomes 20480 / 1024 = 20.0,
                // shown as "20.00 G".
                if (!"--".equals(flow) && Double.parseDouble(flow) < 9999.5) {
                    unitFlow = " M";
                } else if (!"--".equals(flow) && Double.parseDouble(flow) >= 9999.5) {
                    unitFlow = " G";
                }
                // Values from 1000 up to just below 9999.5 are rounded to whole megabytes, so
                // "1234.5" shows as "1235 M". Smaller values keep two decimals with HALF_UP, so
                // "512.345" shows as "512.35 M". The BigDecimal is built from the string, so no
                // binary rounding creeps in.
                if(!"--".equals(flow) && Double.parseDouble(flow)>=1000 &&Double.parseDouble(flow) <9999.5 ){
                    flow = new BigDecimal(flow).setScale(0,RoundingMode.HALF_UP).toString();
                 }else if(!"--".equals(flow) && Double.parseDouble(flow)>=9999.5 ){
                    double gFlow = (Double.parseDouble(flow))/1024;
                    flow = new BigDecimal(String.valueOf(gFlow)).setScale(2,RoundingMode.HALF_UP).toString();
                }else if(!"--".equals(flow)){
                    flow = new BigDecimal(flow).setScale(2,RoundingMode.HALF_UP).toString();
                }
                balanceValueText.setText(balance + unitFee);
                flowValueText.setText(flow + unitFlow);
                balanceLayout.setVisibility(View.VISIBLE);
                balanceFlowLine.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.VISIBLE);
                balanceFlowLayout.setVisibility(View.VISIBLE);
                balanceFlowBgLayout.setVisibility(View.VISIBLE);
                balance.contains("--");
                flow.contains("--");
                // Pushes the stored balance and the raw data value to the ongoing notification
                // each time the strip is drawn with the switch on.
                BalanceNotifier.updateBalanceNotification(activity, true, balance,oldFlow);
            } else {
                balanceFlowBgLayout.setVisibility(View.GONE);
                balanceFlowLayout.setVisibility(View.VISIBLE);
                balanceLayout.setVisibility(View.GONE);
                balanceFlowLine.setVisibility(View.GONE);
                flowLayout.setVisibility(View.GONE);
            }
            // The divider to the left of the points entry is shown only when the balance and data
            // entries are visible, which is when the switch is on.
            updatePointsEntry(isOpen);
        }
    }

    /**
     * When the points mall switch is off, the points entry is hidden. When it is on, the strip
     * background is forced visible, even if refreshBalanceInfo just hid it, so the points entry
     * always has a container.
     */
    private void updatePointsEntry(boolean withLeftLine) {
        if(!SideBarPrefs.getPointMallSwitchOpen(activity)) {
            pointsLayout.setVisibility(View.GONE);
        } else {
            // Runs at most once per prompt: the stored flag is cleared and the time recorded
            // before the "PointsCenterEntered" string is posted on the default EventBus.
            if (signPending && PointsSP.isShowSignStatus(activity)) {
                PointsSP.saveShowSignStatus(activity, false);
                PointsSP.saveLastShowSignDay(activity, System.currentTimeMillis());
                EventBus.getDefault().post("PointsCenterEntered");
            }
            if (withLeftLine) {
                pointsLeftLine.setVisibility(View.VISIBLE);
            } else {
                pointsLeftLine.setVisibility(View.GONE);
            }
            if (balanceFlowBgLayout.getVisibility() == View.GONE) {
                balanceFlowBgLayout.setVisibility(View.VISIBLE);
            }
            pointsLayout.setVisibility(View.VISIBLE);
            // While the slide sign-in flag is set, the entry reads "签到". Otherwise it reads "积分"
            // followed by the stored points count.
            if (PointsSP.isShowSlideSignStatus(activity)) {
                pointsText.setText("签到");
            } else {
                pointsText.setText("积分" + PointsSP.getPoints(activity));
            }
        }
    }

    /**
     * Needs both flags and a non-null activity. The network sync runs on Main.executor.
     * refreshBalanceInfo is then posted back to the UI thread, because it changes views.
     */
    public void syncPointsSignIn() {
        if (signPending && pointsPending && activity != null) {
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared inside the task, before the sync, so a later call does
                    // nothing until the points center is opened again.
                    pointsPending = false;
                    PointsMallUtils.syncGetPointsSignInfo(activity);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshBalanceInfo();
                            }
                        });
                    }
                }
            });
        }
    }

    private static int lastChildIndex = -1;

    /**
     * Child 0 of the info flipper is the card panel.
     */
    private void showCardInfo() {
        infoFlipper.setDisplayedChild(0);
    }

    /**
     * Child 2 is the no-login panel. noLoginLayout is checked for null because this can run from
     * initViews, which finds it in the given parent.
     */
    private void showNoLogin() {
        infoFlipper.setDisplayedChild(2);
        tipText.setVisibility(View.GONE);
        if (noLoginLayout != null) {
            noLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and starts at 0, so the first refreshCloudCard in a process always starts a fetch.
     * After that, at most one fetch starts per hour.
     */
    public static long lastCloudSyncTime;

    /**
     * Reads the name from the static card. With no card or no name, the name line is hidden. The
     * tip line is always hidden.
     */
    private void updateNameText() {
        if (alumniCard == null || alumniCard.getName() == null) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(alumniCard.getName());
            nameText.setVisibility(View.VISIBLE);
        }
        tipText.setVisibility(View.GONE);
    }

    private void updatePhoneText() {
        if (contactEntity != null) {
            String userName = contactEntity.getUserName();
            if (TextUtils.isEmpty(userName)) {
                String number = contactEntity.getNumber();

                if (!TextUtils.isEmpty(number) && number.contains("@")) {
                    String replacePhone = number.substring(2, number.indexOf("@"));
                    String hidePhone = number.replace(replacePhone, "****");
                    number = hidePhone;
                }

                phoneText.setText(number);
            } else {
                String hidePhone = userName.replace(userName.substring(3, 7), "****");
                phoneText.setText(hidePhone);
            }
        }
    }

    /**
     * Restores the logged-out look: the default avatar, the no-login panel and the static
     * lastChildIndex set back to -1.
     */
    private void resetToLogout() {
        clearAvatar();
        showNoLogin();
        lastChildIndex = -1;
    }

    /**
     * The photo bytes last drawn into avatarView. updateAvatar compares against them so it can
     * skip decoding when the photo has not changed.
     */
    private byte[] photoBytes = null;
    private Bitmap photoBitmap;

    /**
     * Clears the cache as well as the image, so the next updateAvatar decodes the card photo
     * again.
     */
    private void clearAvatar() {
        photoBytes = null;
        avatarView.setImageResource(R.drawable.slidingmenu_avatar_unlogin);
    }

    /**
     * Compares the new photo with the cached bytes by content (Arrays.equals), not by reference. A
     * new photo is decoded and drawn through toCircleBitmap. If decoding fails or there is no
     * photo, the default avatar is shown.
     */
    private void updateAvatar() {
        if (alumniCard == null) {
            clearAvatar();
            return;
        } else {
            byte[] exists = alumniCard.getPhoto();
            if (exists != null) {
                if (photoBytes != null && Arrays.equals(photoBytes, exists)) {
                    // the photo is not changed
                    return;
                }
                photoBytes = exists;

                photoBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(exists, 0, exists.length);
                if (photoBitmap != null) {
                    avatarView.setImageBitmap(ApplicationUtils2.toCircleBitmap(photoBitmap, true));
                } else {
                    clearAvatar();
                }

            } else {
                clearAvatar();
            }
        }
    }

    /**
     * Picks the card and strip backgrounds from the card style through CloudCardBgUtils, and uses
     * the defaults when there is no card. For a logged-out user, both are overridden to the
     * defaults whatever the card holds.
     */
    private void updateBackground() {
        int slidingMenuCloudCardRes = 0;
        int balanceFlowAlphaBgRes = 0;
        if (alumniCard == null) {
            slidingMenuCloudCardRes = R.drawable.slidingmenu_cloud_card_default;
            balanceFlowAlphaBgRes = R.drawable.slide_balance_flow_alpha_bg_default;
        } else {
            String style = alumniCard.getStyle();
            // The style is held as an integer in string form and parsed with Integer.valueOf. A
            // null style keeps the default card drawable.
            slidingMenuCloudCardRes = style == null ? R.drawable.slidingmenu_cloud_card_default : CloudCardBgUtils
                    .getSlidingMenuCloudCardRes(Integer.valueOf(style));
            balanceFlowAlphaBgRes = style == null ? R.drawable.slidingmenu_cloud_card_default : CloudCardBgUtils
                    .getBalanceFlowAlphaBgRes(Integer.valueOf(style));
        }
        if (!LoginPrefs.isLoggedIn(activity)) {
            slidingMenuCloudCardRes = R.drawable.slidingmenu_cloud_card_default;
            balanceFlowAlphaBgRes = R.drawable.slide_balance_flow_alpha_bg_default;
        }
        userInfoLayout.setBackgroundResource(slidingMenuCloudCardRes);
        balanceFlowBgLayout.setBackgroundResource(balanceFlowAlphaBgRes);
    }

    /**
     * Decides which card screen to open. Without a valid session it opens the login screen. When
     * offline, it chooses from local state: edit a cached card, create one if a phone number is
     * known, or ask the user to bind a phone. When online, it fetches the card on Main.executor
     * and decides from the reply. Each path resets loadingFlag.
     */
    private void openCloudCard() throws Exception {
        // 判断用户是否已登录，未登录默认登陆
        if (contactEntity == null || !contactEntity.isResult()) {
            loadingFlag = false;
            Intent i = new Intent(activity, SettingNewLoginMainActivity.class);
            activity.startActivity(i);
            return;
        }

        if (!ICloudContactManager.isNetworkConnected(activity)) {
            loadingFlag = false;
            // 断网
            if (alumniCard != null) {
                openEditCard();
            } else {
                if (ApplicationUtils2.hasPhoneNumber(activity)) {
                    openCreateCard();
                } else {
                    showBindHint();
                }
            }
        } else {
            // 网络状态正常
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread. loadingFlag is reset right after the fetch,
                    // whatever the result.
                    AlumniCard newCard = JsonRpcInvoker.getCard();
                    loadingFlag = false;
                    // A null reply still opens the edit screen. openEditCard does nothing if
                    // alumniCard is also null.
                    if (newCard == null) {
                        openEditCard();
                    } else if (newCard.errorMessage == null) {
                        // A fetched card is adopted only when none is cached in memory. A contact
                        // id of -1 means no local contact matched, and the id is left unset.
                        if (alumniCard == null) {
                            int contactId = ICloudContactManager.getContactIdByAccount(activity,
                                    ApplicationUtils2.getPhoneNumber(activity));
                            if (contactId != -1) {
                                newCard.setContactId(contactId);
                            }
                            alumniCard = newCard;
                        }
                        openEditCard();
                    } else {
                        // The error codes are compared with and without a leading minus sign. One
                        // code opens card creation, the other shows an authentication-failure
                        // toast on the UI thread, and any other error falls back to the edit
                        // screen.
                        if ("-32323".equals(newCard.errorCode) || "32323".equals(newCard.errorCode)) {
                            openCreateCard();
                        } else if ("-32034".equals(newCard.errorCode) || "32034".equals(newCard.errorCode)) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    BaseToast.makeText(activity, "身份验证失败,请注销帐号后重新登录",
                                            0).show();
                                }
                            });
                        } else {
                            openEditCard();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the card detail screen in edit mode for the local contact behind alumniCard. It
     * returns without doing anything when there is no card or the card has no contact id, because
     * the data Uri is built from that id.
     */
    private void openEditCard() {
        ClickStatistics.onEvent(activity, "cloudServer_edit_personalCard");
        Intent intent = buildCardIntent();
        intent.setAction(Intent.ACTION_EDIT);
        if (alumniCard != null) {
            Integer cid = alumniCard.getContactId();
            if (cid == null) {
                return;
            }
            Uri cardUri = ContentUris.withAppendedId(
                    IContacts.iContacts.CONTENT_URI,
                    cid);
            if (cardUri != null) {
                intent.setData(ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, cid));
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the same detail screen in insert mode, with the base content Uri and no row id.
     */
    private void openCreateCard() {
        ClickStatistics.onEvent(activity, "cloudServer_create_personalCard");
        Intent intent = buildCardIntent();
        intent.setAction(Intent.ACTION_INSERT);
        intent.setData(IContacts.iContacts.CONTENT_URI);
        activity.startActivity(intent);
    }

    /**
     * Shared by the edit and create paths. It puts the phone number under "account" and the
     * session user name under "mobile", so contactEntity must be non-null; openCloudCard checks
     * this before either path runs.
     */
    private Intent buildCardIntent() {
        Intent intent = new Intent(activity, CloudContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", ApplicationUtils2.getPhoneNumber(activity));
        bundle.putString("mobile", contactEntity.getUserName());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Full redraw. It reloads the session entity through ContactAccessor. With a valid session it
     * refreshes the card, which may start a background fetch. Otherwise it redraws the card views
     * when logged in, or resets to the logged-out state. Both paths end by fixing the backgrounds
     * and rebuilding the banner.
     */
    public void refreshView() {
        if (LoginPrefs.isLoggedIn(activity)) {
            if (noLoginLayout != null) {
                noLoginLayout.setVisibility(View.GONE);
            }
        }

        contactEntity = ContactAccessor.getEntity(activity);
        if (contactEntity.isResult()) {
            refreshCloudCard();
        } else {
            if (LoginPrefs.isLoggedIn(activity)) {
                if (alumniCard != null) {
                    updateAllViews(true);
                } else {
                    updateAllViews(false);
                }
            } else {
                showCardInfo();
                resetToLogout();
            }
        }
        updateCardBackground();
        updateBigNetWork();
    }

    /**
     * Reloads the card from the local store, but only when one is already in memory, so a
     * first-time user waits for the hourly fetch below. lastCloudSyncTime is set before the task
     * is queued, so repeated calls within the hour, 3,600,000 ms, start no second fetch.
     */
    private void refreshCloudCard() {
        try {
            if (alumniCard != null) {
                alumniCard = ICloudContactManager.getCardByAccount(activity,
                        ApplicationUtils2.getPhoneNumber(activity));
                if (alumniCard != null) {
                    updateAllViews(true);
                    Logger2.debug("gypmenu", "runGetCloudContactThread  setAlumniLayout(true)");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((System.currentTimeMillis() - lastCloudSyncTime) > 60 * 60 * 1000) {
            lastCloudSyncTime = System.currentTimeMillis();
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchCloudCard();
                    } catch (Exception ex) {
                        if (cardFetchListener != null) {
                            cardFetchListener.onResult(false);
                        }
                        alumniCard = null;
                    }
                }
            });
        }
    }

    /**
     * Static and shared by every instance. It is written on the UI thread by refreshCloudCard and
     * from executor tasks by fetchCloudCard and openCloudCard.
     */
    public static AlumniCard alumniCard;

    /**
     * Does nothing until a listener is set. When online, it fetches the card, attaches the local
     * contact id, saves an error-free reply under the phone number, and then reloads it from the
     * store, so the in-memory card is what the store returns. When offline, it reads the stored
     * card. The listener gets true only when a card ends up in memory, and it is called on the
     * caller's thread.
     */
    public void fetchCloudCard() {
        if (cardFetchListener == null) {
            return;
        }
        if (SyncNetwork.isNetworkAvailable(activity)) {
            alumniCard = JsonRpcInvoker.getCard();
            int contactId = ICloudContactManager.getContactIdByAccount(activity,
                    ApplicationUtils2.getPhoneNumber(activity));
            if (contactId != -1) {
                alumniCard.setContactId(contactId);
            }
            if (alumniCard != null && TextUtils.isEmpty(alumniCard.errorCode)
                    && TextUtils.isEmpty(alumniCard.errorMessage)) {
                HashMap<String, AlumniCard> map = new HashMap<String, AlumniCard>();
                map.put(ApplicationUtils2.getPhoneNumber(activity), alumniCard);
                ICloudContactManager.saveCards(activity,
                        contactEntity.getNumber(), map, true);
                alumniCard = ICloudContactManager
                        .getCardByAccount(activity, ApplicationUtils2.getPhoneNumber(activity));
                if (alumniCard == null) {
                    cardFetchListener.onResult(false);
                } else {
                    cardFetchListener.onResult(true);
                }
            } else {
                cardFetchListener.onResult(false);
            }
        } else {
            alumniCard = ICloudContactManager
                    .getCardByAccount(activity, ApplicationUtils2.getPhoneNumber(activity));
            if (alumniCard == null) {
                cardFetchListener.onResult(false);
            } else {
                cardFetchListener.onResult(true);
            }
        }
    }

    /**
     * Callback for fetchCloudCard. When the fetch runs from refreshCloudCard, it is invoked on an
     * executor thread, not the UI thread.
     */
    public static interface CardFetchListener {
        public void onResult(boolean success);
    }

    private CardFetchListener cardFetchListener;

    public void setCardFetchListener(CardFetchListener listener) {
        this.cardFetchListener = listener;
    }

    /**
     * Handles the views registered with this object, by id.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // A logged-out user, or one without the discount feature, gets openBalance. Everyone
            // else gets the discount center page. The balance and data entries apply the same
            // rule, but only while the fare and data display switch is on.
            case R.id.llBalance:
                if (!LoginPrefs.isLoggedIn(activity)
                        || !BalanceReminder.isDiscountEnabled(activity)) {
                    openBalance();
                } else {
                    openBigNetWork();
                }
                break;
            case R.id.slide_menu_flow_layout:
            case R.id.slide_menu_balance_layout:
                if (SideBarPrefs.getFareFluxDisplaySwitchOpen(activity)) {
                    if (!LoginPrefs.isLoggedIn(activity)
                            || !BalanceReminder.isDiscountEnabled(activity)) {
                        openBalance();
                    } else {
                        openBigNetWork();
                    }
                }
                break;
            // Clears the slide sign-in prompt, opens the points center and sets pointsPending, so
            // that a later syncPointsSignIn refreshes the points once the user returns.
            case R.id.slide_menu_points_layout:
                if (PointsSP.isShowSlideSignStatus(activity)) {
                    PointsSP.saveShowSlideSignStatus(activity, false);
                    PointsSP.saveLastShowSlideSignDay(activity, System.currentTimeMillis());
                }
                PointsMallUtils.openPointsCenter(activity);
                pointsPending = true;
                break;
            // The QR dialog needs a logged-in user and a card without an error code. contactInfo
            // is rebuilt from the card first, so the dialog shows current data. The card photo is
            // passed when it decodes, and null otherwise. The first-scan flag is cleared on every
            // path.
            case R.id.Qr_layout:
            case R.id.Qr_ibtn:
                ClickStatistics.onEvent(activity, "side_bar_QRcode");
                if (!LoginPrefs.isLoggedIn(activity)) {
                    BaseToast.makeText(activity, "请登录后查看", 0).show();
                } else {
                    fillContactFromCard();
                    if (alumniCard == null || !TextUtils.isEmpty(alumniCard.errorCode)) {
                        BaseToast.makeText(activity, "请创建名片后查看", 0).show();
                    } else {
                        byte[] photo = alumniCard.getPhoto();
                        if (photo != null) {
                            Bitmap bmap = NBSBitmapFactoryInstrumentation.decodeByteArray(photo, 0, photo.length);
                            QrCodeDialog qrCodeDialog = new QrCodeDialog(activity, contactInfo, bmap);
                            qrCodeDialog.show();
                        } else {
                            QrCodeDialog qrCodeDialog = new QrCodeDialog(activity, contactInfo, null);
                            qrCodeDialog.show();
                        }
                    }
                }
                SettingsPrefs.setFristScan(activity,false);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The dialog is created once and reused on later calls. Its positive button opens the account
     * binding page in an external viewer through ACTION_VIEW.
     */
    private void showBindHint() {
        if (hintsDialog == null) {
            hintsDialog = new HintsDialog(activity, "温馨提示",
                    "你的通行证尚未绑定手机号码，可能影响部分功能的使用，建议你立即绑定!");
            hintsDialog.setpositive("绑定");
            hintsDialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String input) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://account.example/login.php"));
                    activity.startActivity(intent);
                }
            });
        }
        hintsDialog.show();
    }

    /**
     * 扫一扫
     */
    private void startScan() {
        // On API levels above LOLLIPOP_MR1, where camera access is a runtime permission, the
        // camera permission is checked and requested when missing. If it is denied, a tip names
        // the camera and the scan feature. Older levels launch the scanner directly.
        ClickStatistics.onEvent(activity, "side_bar_scan");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.create(activity)
                        .permissions(Manifest.permission.CAMERA)
                        .requestPermissions(new PermissionCallback() {
                            @Override
                            public void onAllGranted() {
                                launchScanner();
                            }

                            @Override
                            public void onDenied(String[] deniedPermissions) {
                                PermissionUtils.showPermissionTip("相机", "扫一扫");
                            }
                        });
            } else {
                launchScanner();
            }
        } else {
            launchScanner();
        }
    }

    /**
     * Uri of the local contact behind the card. fillContactFromCard sets it and reads its id.
     */
    private Uri contactUri;

    /**
     * Rebuilds contactInfo for the QR dialog. The card supplies the display name and a mobile
     * number. Emails and organizations are cleared, and then the contact's data rows, newest _ID
     * first, are added by mimetype. Any exception is printed, and contactInfo keeps whatever was
     * filled in up to that point.
     */
    private void fillContactFromCard() {
        if (alumniCard == null) {
            return;
        }

        try {
            Integer cid = alumniCard.getContactId();
            if (cid != null) {
                contactUri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, cid);
            }

            if (contactInfo == null) {
                contactInfo = new DetailContact();
            }
            List<ActivatableItem> phoneImsItems = new ArrayList<ActivatableItem>();
            contactInfo.getStructuredName().setDisplayName(alumniCard.getName());
            ActivatableItem pImpItem = new ActivatableItem();
            pImpItem.setNumber(alumniCard.getNumber());
            pImpItem.setType(Phone.TYPE_MOBILE);
            // The card's own number goes in at index 0, so it stays first ahead of any phone rows
            // added from the cursor.
            phoneImsItems.add(0, pImpItem);
            contactInfo.setPhones(phoneImsItems);
            contactInfo.setEmails(null);
            contactInfo.setOrganizations(null);
            contentResolver = activity.getContentResolver();
            String sId = ContentUris.parseId(contactUri) + "";
            String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + sId;
            Cursor cursor = contentResolver.query(IContacts.iData.CONTENT_URI, null, where,
                    null, BaseColumns._ID + " DESC");

            // An empty or null cursor adds nothing, and contactInfo keeps only the card name and
            // number.
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex("_id");
                int contactIdColumn = cursor.getColumnIndex("contact_id");
                int mimetypeColumn = cursor.getColumnIndex("mimetype");
                int data1Column = cursor.getColumnIndex("data1");
                int personTypeColumn = cursor.getColumnIndex("data2");
                int data3Column = cursor.getColumnIndex("data3");
                int data4Column = cursor.getColumnIndex("data4");
                cursor.getColumnIndex("data15");
                int is_primaryColumn = cursor.getColumnIndex("is_primary");

                List<NamedSyncItem> lEmails = new ArrayList<NamedSyncItem>();
                List<OrganizationInfo> lOrganizations = new ArrayList<OrganizationInfo>();
                do {
                    int mimetype = cursor.getInt(mimetypeColumn);
                    cursor.getInt(personTypeColumn);
                    String data = cursor.getString(data1Column);
                    String data3 = cursor.getString(data3Column);
                    String data4 = cursor.getString(data4Column);
                    cursor.getInt(contactIdColumn);
                    long isPrimaryL = cursor.getLong(is_primaryColumn);
                    boolean isPrimary = isPrimaryL < 0 ? false : (isPrimaryL == 0 ? false : true);
                    int dataId = cursor.getInt(idColumn);
                    ContentUris.withAppendedId(IContacts.iData.CONTENT_URI, dataId);

                    // The row's mimetype column value decides where it goes. Rows with 4 add an
                    // organization from data1, data3 and data4 to a list that grows over the loop.
                    // Rows with 7 replace the website list with a one-item list, so only the last
                    // such row remains. Rows with 5 add a phone of type 2. Rows with 1 add an
                    // email of type 4.
                    if (mimetype == 4) {
                        OrganizationInfo record = new OrganizationInfo();
                        record.setCompany(data);
                        record.setTitle(data3);
                        record.setLabel(data4);
                        lOrganizations.add(record);
                        contactInfo.setOrganizations(lOrganizations);
                    } else if (mimetype == 7) {
                        List<SingleValue> lWesites = new ArrayList<SingleValue>();
                        SingleValue note = new SingleValue();
                        note.setValue(data);
                        lWesites.add(note);
                        contactInfo.setWebsites(lWesites);
                    } else if (mimetype == 5) {
                        ActivatableItem pImItem = new ActivatableItem();
                        pImItem.setNumber(data);
                        pImItem.setType(2);
                        phoneImsItems.add(pImItem);
                        contactInfo.setPhones(phoneImsItems);
                    } else if (mimetype == 1) {
                        NamedSyncItem emailItem = new NamedSyncItem();
                        emailItem.setAddress(data);
                        emailItem.setType(4);
                        lEmails.add(emailItem);
                        contactInfo.setEmails(lEmails);
                    }

                } while (cursor.moveToNext());
            }

            // The cursor is closed before the contact is passed to
            // EnterpriseContactUtils.ignoreTheSameNum.
            ApplicationUtils2.closeCursor(cursor);
            EnterpriseContactUtils.ignoreTheSameNum(contactInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动扫描
     */
    private void launchScanner() {
        ScanHelper.startScan(activity);
    }


    /**
     * Public entry point for refreshing the banner. It logs and then rebuilds it through
     * initBigWork.
     */
    public void updateBigNetWork(){
        Logger2.debug("gyptest","initBigWorkH5()");
        initBigWork();
    }

    /**
     * H5优惠活动---转圈新样式---渲染数据----点击
     */
    public void initBigWork() {
        bigNetLayout.setVisibility(View.GONE);
        bigNetFlipper.stopFlipping();
        bigNetFlipper.removeAllViews();
        if (BalanceReminder.hasUserInfo(activity)) {
            // With user info present but no login, the banner stays hidden.
            if (!LoginPrefs.isLoggedIn(activity)) {
                return;
            }
            String bigWorkJson= SideBarPrefs.getBigNetworkJson(activity);
            Logger2.debug("gyptest","updateBigWorkUI strJson="+bigWorkJson);
            if(!TextUtils.isEmpty(bigWorkJson)){
                try{
                     JSONArray adList = null;
                     // If "result" is missing, optJSONObject returns null and the next call
                     // throws. The empty catch below then leaves the banner hidden, and malformed
                     // JSON ends the same way.
                     adList = NBSJSONObjectInstrumentation.init(bigWorkJson).optJSONObject("result").optJSONArray("adList");
                    if (adList != null && adList.length()>0) {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        bigNetFlipper.stopFlipping();
                        bigNetFlipper.removeAllViews();
                        for (int i = 0; i < adList.length(); i++) {
                            JSONObject obj = adList.optJSONObject(i);
                            if(obj != null && !TextUtils.isEmpty(obj.optString("title"))
                                    && !TextUtils.isEmpty(obj.optString("url"))){
                                View netView = inflater.inflate(R.layout.bignetitemlayout,null,false);
                                // The url is stored as the view's tag, so the shared click handler
                                // reads it back when the item is tapped.
                                netView.setTag(obj.optString("url"));
                                ((TextView)netView.findViewById(R.id.bignet_title)).setText(obj.optString("title"));
                                netView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View itemView) {
                                        NBSEventTraceEngine.onClickEventEnter(itemView, this);
                                        try{
                                            if(itemView.getTag() != null){
                                                String strUrl = (String)itemView.getTag();
                                                openBigNetUrl(strUrl);
                                            }
                                        }catch(Exception e){}
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                });
                                bigNetFlipper.addView(netView);
                            }
                        }
                        // Rotation starts only with more than one item. With none, the whole
                        // banner stays hidden.
                        if(bigNetFlipper.getChildCount() > 0){
                            if (bigNetFlipper.getChildCount()>1){
                                bigNetFlipper.startFlipping();
                            }
                            bigNetLayout.setVisibility(View.VISIBLE);
                        }else{
                            bigNetLayout.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception e){}
            }
        } else {
            showLocalNotice();
        }
    }
    /**
     * Opens the stored discount center url in the in-app browser titled "优惠中心". When there is no
     * network, it shows the network error toast and opens nothing.
     */
    private void openBigNetWork() {
        boolean isNetConnected = ApplicationUtils2.isNetworkAvailable(activity);
        if (isNetConnected) {
            ClickStatistics.onEvent(activity, "side_bar_bignetwork");
            String url = SideBarPrefs.getBigNetworkUrl(activity);
            Logger2.debug("gyptest", "openBigNetWorkH5 url--->"+url);
            activity.startActivity(BrowserActivity.createIntent(activity,
                    url, "优惠中心"));
        } else {
            BaseToast.makeText(activity,
                    activity.getResources().getString(R.string.netword_error), 1).show();
        }
    }
    /**
     * Same flow as openBigNetWork, but for the url of a single banner item.
     */
    private void openBigNetUrl(String strUrl){
        boolean isNetConnected = ApplicationUtils2.isNetworkAvailable(activity);
        if (isNetConnected) {
            ClickStatistics.onEvent(activity, "side_bar_bignetwork");
            Logger2.debug("gyptest", "openBigNetWorkH5 strUrl--->"+strUrl);

            activity.startActivity(BrowserActivity.createIntent(activity,
                    strUrl, "优惠中心"));
        } else {
            BaseToast.makeText(activity,
                    activity.getResources().getString(R.string.netword_error), 1).show();
        }
    }
    /**
     * Fallback banner with a single item holding the locally stored announcement. Since there is
     * only one item, the flipper never rotates. Tapping it shows the full text in a single-button
     * dialog. With no announcement, the banner stays hidden.
     */
    private void showLocalNotice(){
            String announcement = SettingsPrefs.getSidebarAnnouncement(activity);
            if(TextUtils.isEmpty(announcement)){
                bigNetLayout.setVisibility(View.GONE);
            }else{
                bigNetLayout.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(activity);
                bigNetFlipper.stopFlipping();
                bigNetFlipper.removeAllViews();
                View netView = inflater.inflate(R.layout.bignetitemlayout,null,false);
                ((MarqueeTextView)netView.findViewById(R.id.bignet_title)).setText(announcement);
                bigNetFlipper.addView(netView);

                netView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        new HintsDialog(activity,HintsDialog.STYLE_SINGLE_BUTTON,"温馨提醒",announcement).show();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

            }
    }
}
