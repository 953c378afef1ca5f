/*
 * Drives the cloud-service tab: a header with the logged-in user's own card (name, number, company
 * line, avatar, background style) or a login prompt, local and cloud contact counts, the sync
 * mode, a ringtone button and a paged grid of options with dot indicators. onCreateView binds the
 * views and creates mHandler on the main thread; onResume then reloads session state, counts and
 * pages. Worker threads fetch the user's card and the ringtone status and report back only through
 * messages: mHandler (what 1, 2, 3) and ringtoneHandler (arg1 0, 1, 2) are the only paths from
 * those threads to the views. Clicks and onActivityResult send the user to login first and then,
 * through request codes, on to the screen that was first asked for.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.Alumniactivity;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.Org;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.cloudserver.view.PlugView;
import com.chinamobile.contacts.im.conference.ConferenceActivity;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.directory.DirectoryUtil;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.SelectLongNumberActivity;
import com.chinamobile.contacts.im.feiliao.CinVerifyUser;
import com.chinamobile.contacts.im.feiliao.ui.CinIMIntroDialog;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.ui.QuickGroupSessionsActivity;
import com.chinamobile.contacts.im.provider.IContacts;
import com.chinamobile.contacts.im.ringtone.RingToneMainActivity;
import com.chinamobile.contacts.im.ringtone.data.RingtoneListManager;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.ringtone.util.RingJRpcInvoker;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.MainSettingActivity;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.sync.util.AsyncQueryContactCount;
import com.chinamobile.contacts.im.sync.util.AsyncQueryContactCountTask;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.voicemail.VoiceMailListActivity;
import com.chinamobile.contacts.im.voicemail.data.VoicemailMsgDBManager;
import com.chinamobile.contacts.im.voicemail.model.VoiceItem;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements ICloudContactManager.Callback so the manager can call invoke() after a card sync; the
 * fragment registers itself in onActivityCreated and unregisters in onDestroyView.
 */
public class CloudServerFragment extends ICloudFragment implements View.OnClickListener,
        ICloudContactManager.Callback {
    /**
     * Set to the host activity in onActivityCreated, so it is null until then; onResume and every
     * click run later, so they can use it.
     */
    private Context context;

    private RelativeLayout login_layout;

    private TextView name;

    private TextView number;

    private ImageView avatar;

    private RelativeLayout avatar_layout;

    /**
     * Child 0 shows the user's name and number or the login prompt; mHandler's what 2 switches to
     * child 1 when the user has no card of their own.
     */
    private ViewFlipper layout1;

    private TextView contect_detail_company;

    /**
     * Static, so it is shared by every instance; refreshed from ContactAccessor.getEntity in
     * updateUserInfo and read by the click handlers and the card fetch.
     */
    private static SessionInfo userInfo;

    private ImageButton ibtn_ringtone;

    private Auth auth;

    private RelativeLayout sync_layout;

    /**
     * Pager of option tiles; init() rebuilds its pages, after which initOptionIndex must rebuild
     * the dots to match the new page count.
     */
    private PlugView mplv;

    /**
     * Holds one dot ImageView per pager page, in page order, so a dot's child index equals its
     * page position.
     */
    private LinearLayout option_index_layout;

    private ImageView vipImage;

    /**
     * Indexed by the status from getCurrentSyncStatus, so the status must lie between 0 and 3 and
     * the order of labels must follow the stored status values.
     */
    private String[] syncArray = {
            "已开启通讯录即时同步", "已开启通讯录每天同步", "已开启通讯录每周同步", "未开启智能同步"
    };

    /**
     * The user's own cloud card; null when not yet loaded or when it belonged to a different bound
     * phone number. A worker thread writes it in getCloudContactsInfo.
     */
    private AlumniCard rawContact;

    /**
     * Created in onCreateView on the main thread; worker threads post what 1 (show the card), 2
     * (no card) or 3 (not logged in) to it.
     */
    private Handler mHandler;

    // 彩铃

    private static int RINGTONE_STYLE = -1;

    private TextView tv_sync_type;

    /**
     * Passed to gotoLoginView from the sync row; onActivityResult has no branch of its own for
     * 100, so its final branch opens SyncActivity after a successful login.
     */
    private static final int REQUEST_CODE_SYNC = 100;
    
    private static final int REQUEST_CODE_MARKETING = 103;
    
    /**
     * The logged-in mobile, or the session number when that is empty; set on the main thread and
     * read by the ringtone worker thread.
     */
    private String ringtone_number;

    /**
     * Sent as an extra to RingToneMainActivity; ringtoneHandler sets it to true only for arg1 0,
     * when the service is already open.
     */
    private boolean hasBeenOpen;

    /**
     * Sent as an extra to RingToneMainActivity; true only when the service is ordered but the
     * stored ringtone list is empty.
     */
    private boolean hasBeenOrder;

    private TextView local_contact_counts;

    /**
     * Static cache of the last local count, where -1 means it was never queried; onCreateView
     * fills the labels from it so a new view shows numbers before the new query ends.
     */
    private static int mLocalContactCounts = -1;
    /** The cloud contact count, kept across instances like the local count. */
    private static int mRemoteContactCounts = -1;
    
    private TextView remote_contact_counts;
    
    /**
     * Cached ringtone list; null forces a read from RingtoneListManager. updateRingtoneView clears
     * it before each check so that stale data is not reused.
     */
    private List<RingToneInfo> mData;
    
    /**
     * Results come in arg1: 0 means open, 1 means ordered (style 1 if no rows are stored, 11
     * otherwise), 2 means hide the button. Messages that arrive while the fragment is not resumed
     * are dropped, and RINGTONE_STYLE is then left unchanged too.
     */
    private Handler ringtoneHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isResumed()) {
                switch (msg.arg1) {
                    case 0:
                        ibtn_ringtone.setVisibility(View.VISIBLE);
                        RINGTONE_STYLE = 0;
                        hasBeenOpen = true;
                        hasBeenOrder = false;
                        break;
                    case 1:
                        // Loads the stored list when the worker left none in mData, for example on
                        // the path where the server returned a single RingToneInfo instead of a
                        // list.
                        if (mData == null) {
                            mData = RingtoneListManager.queryById(-1, "");
                        }
                        if (mData.size() == 0) {
                            hasBeenOrder = true;
                            hasBeenOpen = false;
                            RINGTONE_STYLE = 1;
                        } else {
                            RINGTONE_STYLE = 11;
                            hasBeenOrder = false;
                            hasBeenOpen = false;
                        }
                        ibtn_ringtone.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        // Hides the button only on the first arg1 2; later repeats find style 2
                        // already set and do nothing.
                        if (RINGTONE_STYLE != 2) {
                            ibtn_ringtone.setVisibility(View.GONE);
                            RINGTONE_STYLE = 2;
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    };

    /**
     * Only caches the counts in the static fields; the count views are handed to each query
     * through setTextView. A remote count below zero is ignored, so the last good cloud count
     * survives a failed query.
     */
    private AsyncQueryContactCountTask.SyncQueryResultListener mQueryResultListener = new AsyncQueryContactCountTask.SyncQueryResultListener() {

        @Override
        public void onQueryResult(int what, int itemsCount) {
            switch (what) {
                case 0:
                    mLocalContactCounts = itemsCount;
                    break;

                case 1:
                    if (itemsCount > -1) {
                        mRemoteContactCounts = itemsCount;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Its click is handled under R.id.netintro, which starts user verification or shows an intro
     * dialog.
     */
    private ImageView mNetIntro;
    /**
     * Runs before onResume, so context is set before anything reads it. initActionBar casts the
     * host to ICloudActivity, so this fragment can only be hosted by one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        SettingManager.getIntance().saveDataInSharedPreference();
        initActionBar();
        ICloudContactManager.setCallback(this);
    }

    /**
     * Order matters: updateUserInfo sets auth, and fetchContactCounts runs last because the remote
     * count query reads that auth. The receiver registered here is unregistered in onPause, so
     * intercept notices arrive only while the tab is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isfirstloginvent = LoginInfoSP.isfirstloginvnet(context);
        // The flag is cleared right after the check starts, so the account-type lookup runs once
        // per first login, here or in the 6666 result branch.
        if (LoginInfoSP.isLogin(context) && isfirstloginvent) {
            String session = ContactAccessor.getAuth(App.getAppContext()).getSession();
            isVnetUser(session);
            LoginInfoSP.savefirstloginvnet(context, false);
        }
        // 注册拦截电话监听
        AutoSyncNotifier.registerReceiver(getActivity(), interceptReceiver);
        updateUserInfo();
        flushAutoSyncStatus();
        if (LoginInfoSP.isLogin(context)) {
            getIsHaveNoLeaveVoiceMail();
        }
        // Rebuild the pages first: initOptionIndex reads the adapter count, and its result would
        // be wrong against the old pages.
        mplv.init();
        initOptionIndex();
        // The static flag is set by the page listener when page 1 is shown; it is cleared before
        // use so the page is restored only once, and the dots are marked again because
        // initOptionIndex just selected dot 0.
        if (isViewPagerSecondPage) {
            isViewPagerSecondPage = false;
            mplv.setCurrentItem(1);
            for (int i = 0; i < option_index_layout.getChildCount(); i++) {
                ImageView index = (ImageView) option_index_layout.getChildAt(i);
                if (i == 1) {
                    index.setImageDrawable((getResources()
                            .getDrawable(R.drawable.emoticon_index_select)));
                } else {
                    index.setImageDrawable((getResources()
                            .getDrawable(R.drawable.emoticon_index_unselect)));
                }

            }
        }
        fetchContactCounts();
    }

    /**
     * Sets item 10's notice with an unread text as soon as one voice item has a non-zero unread
     * count, stopping at the first. If OtherSP's read flag is set, the second call runs afterwards
     * and replaces that text with an empty one.
     */
    private void getIsHaveNoLeaveVoiceMail() {
        List<VoiceItem> voiceList = VoicemailMsgDBManager.getAllVoiceItems(LoginInfoSP
                .getMobile(context));
        for (int i = 0; i < voiceList.size(); i++) {
            if (voiceList.get(i).getIsReadCount() != 0) {
                SettingManager.getIntance().setItemIsNotice(10,
                        true, "有未读语音信息。");
                break;
            }
        }
        boolean isRead = OtherSP.getVoiceMailIsRead(context);
        if (isRead) {
            SettingManager.getIntance().setItemIsNotice(10,
                    true, "");
        }
    }

    /**
     * Unregisters from the host activity. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which the catch absorbs.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(interceptReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the callback so that invoke() is not called on a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ICloudContactManager.setCallback(null);
    }

    /**
     * The settings ("more") and action buttons both call back into onClick, under iab_ib_more and
     * iab_ib_action.
     */
    private void initActionBar() {
        IcloudActionBar ab = ((ICloudActivity) getActivity()).getIcloudActionBar();
        ab.setNavigationMode(3);
        ab.setDisplayAsUpTitle(getText(R.string.cloud));
        ab.setDisplayAsUpBack(View.VISIBLE, null);
        ab.setDisplayAsUpTitleIBMore(R.drawable.iab_green_setting, this);
        ab.setDisplayAsUpTitleIBAction(R.drawable.marketing_entrance, this);
        ab.setVisibility(View.VISIBLE, false);
    }

    /**
     * Binds every view and its click listener. When a cached local count exists, the counts, the
     * sync label and the VIP badge are filled at once, so a recreated view shows the last values
     * before the async queries finish.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        View v = inflater.inflate(R.layout.cloud_main, null);
        login_layout = (RelativeLayout) v.findViewById(R.id.login);
        login_layout.setOnClickListener(this);
        sync_layout = (RelativeLayout) v.findViewById(R.id.sync);
        sync_layout.setOnClickListener(this);
        ibtn_ringtone = (ImageButton) v.findViewById(R.id.imgbtn_ringtone);
        ibtn_ringtone.setOnClickListener(this);
        avatar = (ImageView) v.findViewById(R.id.avatar);
        avatar.setImageResource(R.drawable.edit_contact_head_icon);
        avatar_layout = (RelativeLayout) v.findViewById(R.id.avatar_layout);
        mNetIntro = (ImageView) v.findViewById(R.id.netintro);
        mNetIntro.setOnClickListener(this);
        layout1 = (ViewFlipper) v.findViewById(R.id.layout1);
        btn_create = (RelativeLayout) v.findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);
        number = (TextView) v.findViewById(R.id.info1);
        contect_detail_company = (TextView) v.findViewById(R.id.contect_detail_company);
        name = (TextView) v.findViewById(R.id.name);
        // One Build.MODEL value gets a narrower name field, capped at 180 pixels.
        if(android.os.Build.MODEL.equals("HT-A6")){
        	name.setMaxWidth(180);
        }
        local_contact_counts = (TextView) v.findViewById(R.id.local_contact_counts);
        mplv = (PlugView) v.findViewById(R.id.plug);
        option_index_layout = (LinearLayout) v.findViewById(R.id.plug_option_index_view);
        mplv.setOnPageChangeListener(new OnoptionViewPageChangeListenner());
        remote_contact_counts = (TextView) v.findViewById(R.id.remote_contact_counts);
        local_contact_counts = (TextView) v.findViewById(R.id.local_contact_counts);
        vipImage = (ImageView) v.findViewById(R.id.vip);
        tv_sync_type = (TextView) v.findViewById(R.id.sync_type);
        // Cloud counts are shown only together with a cached local count; a remote count of -1
        // means none has been received, so its label keeps the layout text.
        if (mLocalContactCounts != -1) {
            local_contact_counts.setText("手机" + mLocalContactCounts);
            int syncType = getCurrentSyncStatus();
            tv_sync_type.setText(syncArray[syncType]);
            DirectoryUtil.getIntance().showVip(context, vipImage);
            if (mLocalContactCounts != -1) {
                local_contact_counts.setText("手机" + mLocalContactCounts);
            }
            if (mRemoteContactCounts != -1) {
                remote_contact_counts.setText("/网络" + mRemoteContactCounts);
            }
        }
        // Lives on the main thread, so worker threads use it to change the header. what 2 shows
        // flipper child 1 with the default head icon, and what 3 shows the login prompt with the
        // plain background.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        updateUserInfoView();
                        break;

                    case 2:
                        layout1.setDisplayedChild(1);
                        avatar.setVisibility(View.GONE);
                        avatar_layout.setBackgroundResource(R.drawable.edit_contact_head_icon);
                        login_layout.setBackgroundResource(R.drawable.cloudserver_bg);
                        break;

                    case 3:
                        updateNotLoginView();
                        login_layout.setBackgroundResource(R.drawable.cloudserver_bg);
                        break;
                }
            }
        };
        return v;
    }

    /**
     * Maps the cached RINGTONE_STYLE to button visibility: -1 and 2 hide it, 0, 1 and 11 show it,
     * and any other value leaves it as it is.
     */
    private void setRingtoneText() {
        switch (RINGTONE_STYLE) {
            case -1:
                ibtn_ringtone.setVisibility(View.GONE);
                break;
            case 0:
                ibtn_ringtone.setVisibility(View.VISIBLE);
                break;
            case 1:
                ibtn_ringtone.setVisibility(View.VISIBLE);
                break;
            case 2:
                ibtn_ringtone.setVisibility(View.GONE);
                break;
            case 11:
                ibtn_ringtone.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Needs rawContact to be non-null. The number shows the mobile when set and the session number
     * otherwise; the company line uses only the first org. For example, company "A", empty
     * department and position "B" give "A B", and when all three are empty the line is cleared.
     */
    private void updateUserInfoView() {
        name.setText(rawContact.getName());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
            number.setText(userInfo.getMobile());
        } else if (userInfo != null) {
            number.setText(userInfo.getNumber());
        }

        StringBuffer sb = null;
        if (rawContact.getOrg().size() > 0) {
            Org org = rawContact.getOrg().get(0);
            sb = new StringBuffer();
            if (org.company != null && !org.company.equals("")) {
                sb.append(org.company).append(" ");
            }
            if (org.department != null && !org.department.equals("")) {
                sb.append(org.department).append(" ");
            }
            if (org.position != null && !org.position.equals("")) {
                sb.append(org.position);
            }
            if (sb.length() > 0) {
                contect_detail_company.setText(sb.toString());
            } else {
                contect_detail_company.setText(null);
            }
        } else {
            contect_detail_company.setText(null);
        }
        // The style string goes through Integer.valueOf to pick a background from
        // ContactUtils.getCallshowBg, so it must hold a decimal integer.
        if (rawContact.getStyle() != null) {
            login_layout.setBackgroundResource(ContactUtils.getCallshowBg(Integer
                    .valueOf(rawContact.getStyle())));
        } else {
            login_layout.setBackgroundResource(R.drawable.cloudserver_bg);
        }
        // Bytes that BitmapFactory cannot decode give null and fall back to the default head icon,
        // as when there is no photo at all.
        if (rawContact.getPhoto() != null) {
            Bitmap photo = BitmapFactory.decodeByteArray(rawContact.getPhoto(), 0,
                    rawContact.getPhoto().length);
            if (photo != null) {
                avatar.setImageBitmap(ApplicationUtils.getCroppedBitmap(photo, true));
                avatar_layout.setBackgroundResource(R.drawable.icon_border2);
                avatar.setVisibility(View.VISIBLE);
            } else {
                avatar.setVisibility(View.GONE);
                avatar_layout.setBackgroundResource(R.drawable.edit_contact_head_icon);
            }
        } else {
            avatar.setVisibility(View.GONE);
            avatar_layout.setBackgroundResource(R.drawable.edit_contact_head_icon);
        }
        layout1.setDisplayedChild(0);
        updateRingtoneView();
    }

    /**
     * Setting RINGTONE_STYLE to -1 makes a later setRingtoneText hide the ringtone button.
     */
    private void updateNotLoginView() {
        layout1.setDisplayedChild(0);
        name.setText("未登录");
        number.setText("点击进行登录");
        avatar.setVisibility(View.GONE);
        contect_detail_company.setText(null);
        avatar_layout.setBackgroundResource(R.drawable.edit_contact_head_icon);
        RINGTONE_STYLE = -1;
    }

    RelativeLayout btn_create;

    /**
     * When logged in, a cached card is dropped if its number differs from the bound phone, for
     * example after switching accounts. A cached card is shown at once; otherwise a thread fetches
     * it and what 2 shows the no-card state until the thread posts its own result. When logged
     * out, only the login prompt is shown. auth is refreshed last for fetchContactCounts.
     */
    private void updateUserInfo() {
        userInfo = ContactAccessor.getEntity(context);
        if (userInfo.isResult()) {
            updateRingtoneView();
            if (rawContact != null
                    && !ApplicationUtils.getBundedPhoneNumber(context).equals(
                            rawContact.getNumber())) {
                rawContact = null;
            }
            MobclickAgent.onEvent(context, "cloudServer_logined");
            if (rawContact != null) {
                updateUserInfoView();
            } else {
                // Exceptions from the fetch are swallowed, so the view stays in the no-card state
                // that what 2 set.
                new Thread() {
                    public void run() {
                        try {
                            getCloudContactsInfo();
                        } catch (Exception e) {
                        }
                    };
                }.start();
                mHandler.sendEmptyMessage(2);
            }
        } else {
            updateNotLoginView();
        }
        auth = ContactAccessor.getAuth(context);
    }

    /** Called after the cloud cards were synced: reads the user's own card again. */
    @Override
    public void invoke() {
        // getCloudContactsInfo touches the views only through mHandler, so the card is reloaded
        // and shown the same way whichever thread the manager calls from.
        getCloudContactsInfo();
    }

    /**
     * Looks up the card stored locally under the bound phone number, then falls back to
     * JsonRpcInvoker.getCard. A card with no errorCode is saved and read back, so rawContact holds
     * the stored form with the contact id that the edit intent in onClick needs.
     */
    public void getCloudContactsInfo() {
        rawContact = ICloudContactManager.getCardByAccount(getActivity(),
                ApplicationUtils.getBundedPhoneNumber(context));
        if (rawContact == null) {
            rawContact = JsonRpcInvoker.getCard();
            if (rawContact.errorCode == null) {
                HashMap<String, AlumniCard> items = new HashMap<String, AlumniCard>();
                items.put(ApplicationUtils.getBundedPhoneNumber(context), rawContact);
                // Saved under the bound phone number as key, inside the account given by the
                // session number, so the getCardByAccount that follows can find it.
                ICloudContactManager.saveCards(getActivity(), userInfo.getNumber(),
                        items, true);
                rawContact = ICloudContactManager.getCardByAccount(getActivity(),
                        ApplicationUtils.getBundedPhoneNumber(context));
                if (rawContact == null) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                // The view switches to the no-card state before the card with the error is
                // discarded; onClick then offers card creation instead of editing.
                mHandler.sendEmptyMessage(2);
                rawContact = null;
            }
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logged in with a card: edit it through a URI ending in the card's contact id. Bound
            // but no card: open the editor to insert one. Not bound: a toast. Not logged in: login
            // without a request code, so nothing follows it.
            case R.id.login:
                if (userInfo != null && userInfo.isResult()) {

                    if (rawContact != null) {
                        MobclickAgent.onEvent(context, "cloudServer_edit_personalCard");
                        Intent intent = new Intent(context, EditCloudContactActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", ApplicationUtils.getBundedPhoneNumber(context));
                        bundle.putString("mobile", userInfo.getMobile());
                        intent.putExtras(bundle);
                        intent.setAction(Intent.ACTION_EDIT);
                        if (ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI,
                                rawContact.getContactId().intValue()) != null) {
                            intent.setData(ContentUris.withAppendedId(
                                    IContacts.iContacts.CONTENT_URI, rawContact.getContactId().intValue()));
                        }
                        startActivity(intent);
                    } else if (ApplicationUtils.isUserPhoneBunded(context)) {
                        MobclickAgent.onEvent(context, "cloudServer_create_personalCard");
                        Intent intent = new Intent(getActivity(), EditCloudContactActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", ApplicationUtils.getBundedPhoneNumber(context));
                        bundle.putString("mobile", userInfo.getMobile());
                        intent.putExtras(bundle);
                        intent.setAction(Intent.ACTION_INSERT);
                        intent.setData(IContacts.iContacts.CONTENT_URI);
                        startActivity(intent);
                    } else {
                        BaseToast.makeText(context, R.string.not_bind_phone_warning, 2000).show();
                    }

                } else {
                    gotoLoginView(0, 0);
                }
                break;
            // Opens the ringtone screen only for a logged-in, bound user whose number passes
            // isCMCCPhone; the open and order flags from ringtoneHandler tell that screen which
            // state to start in.
            case R.id.imgbtn_ringtone:
                MobclickAgent.onEvent(context, "cloudServer_ringtone");
                if (LoginInfoSP.isLogin(context)) {

                    if (LoginInfoSP.isBunding(context)) {

                        ringtone_number = LoginInfoSP.getMobile(context);
                        if (ringtone_number.length() == 0) {
                            ringtone_number = userInfo.getNumber();
                        }

                        if (ApplicationUtils.isCMCCPhone(ringtone_number)) {
                            Intent intentRing = new Intent(getActivity(),
                                    RingToneMainActivity.class);
                            intentRing.putExtra("hasBeenOpen", hasBeenOpen);
                            intentRing.putExtra("hasBeenOrder", hasBeenOrder);
                            intentRing.putExtra("name", name.getText().toString());
                            intentRing.putExtra("number", ringtone_number);
                            startActivity(intentRing);
                        } else {
                            BaseToast.makeText(context, R.string.ringtone_cm, 2000).show();
                        }
                    } else {
                        BaseToast.makeText(context, R.string.not_bind_phone_warning, 2000).show();
                    }
                } else {
                    gotoLoginView(0, 0);
                }
                break;
            // With no stored user from CinVerifyUser, starts its verification; onActivityResult
            // continues that flow for request code 10086. Otherwise shows the intro dialog.
            case R.id.netintro:
            	
            	if(TextUtils.isEmpty(CinVerifyUser.getFeiliaoUser(getActivity()))){            		
            		new CinVerifyUser(this).startProcess(null);
            	}else{            		
            		CinIMIntroDialog cinimDialog = new CinIMIntroDialog(getActivity());
            		cinimDialog.setpositive("确定");
            		cinimDialog.show();            	
            	}
                break;
            // Unlike the header's insert branch, this passes the session number as the account
            // rather than the bound phone number.
            case R.id.btn_create:
                if (ApplicationUtils.isUserPhoneBunded(context)) {
                    MobclickAgent.onEvent(context, "cloudServer_create_personalCard");
                    Intent intentedit = new Intent(getActivity(), EditCloudContactActivity.class);
                    Bundle bundleedit = new Bundle();
                    bundleedit.putString("account", userInfo.getNumber());
                    bundleedit.putString("mobile", userInfo.getMobile());
                    intentedit.putExtras(bundleedit);
                    intentedit.setAction(Intent.ACTION_INSERT);
                    intentedit.setData(IContacts.iContacts.CONTENT_URI);
                    startActivity(intentedit);
                } else {
                    BaseToast.makeText(context, R.string.not_bind_phone_warning, 2000).show();
                }
                break;
            // Not logged in: login for REQUEST_CODE_SYNC, and onActivityResult's last branch opens
            // SyncActivity once login succeeds.
            case R.id.sync:
                if (checkIfLogin()) {
                    Intent intent_sync = new Intent(context, SyncActivity.class);
                    context.startActivity(intent_sync);
                } else {
                    gotoLoginView(1, REQUEST_CODE_SYNC);
                }
                break;
            // Resets the action icon first, then needs a network. A logged-out user is sent to
            // login with REQUEST_CODE_MARKETING, whose result branch opens the same page.
            case R.id.iab_ib_action:
                ((ICloudActivity) getActivity()).getIcloudActionBar().setDisplayAsUpTitleIBAction(R.drawable.marketing_entrance, this);
                if(!ApplicationUtils.isNetworkAvailable(getActivity())){
                    BaseToast.makeText(context, "无法连接网络,请检查网络配置!", 2000).show();
                    return;
                }
                if(getActivity() instanceof Main){
                ((Main)getActivity()).updateDialerLayout();
                }
                if(!checkIfLogin()){
                    gotoLoginView(1, REQUEST_CODE_MARKETING);
                } else {
                    jumpMarketingView(" ", "http://pim1.carrierportal.example/chatProvinceMain.action?");
                }
                break;
            case R.id.iab_ib_more:
                Intent main = new Intent(getActivity(), MainSettingActivity.class);
                getActivity().startActivity(main);
                break;
        }
    }

    /**
     * Refreshes the sync label, VIP badge and action icon on every resume. The label is
     * null-checked because tv_sync_type is bound only in onCreateView.
     */
    private void flushAutoSyncStatus() {
        int syncType = getCurrentSyncStatus();
        if (tv_sync_type != null) {
            tv_sync_type.setText(syncArray[syncType]);
        }
        DirectoryUtil.getIntance().showVip(context, vipImage);
        ((ICloudActivity) getActivity()).getIcloudActionBar().setDisplayAsUpTitleIBAction(R.drawable.marketing_entrance, this);
    }

    /**
     * On "notify_user", marks option item 1 with a notice, saves the settings, then rebuilds the
     * pages and dots so the new badge is shown.
     */
    private BroadcastReceiver interceptReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("notify_user")) {
                SettingManager.getIntance().setItemIsNotice(
                        1, true, "拦截一个放打扰");
                SettingManager.getIntance().saveDataInSharedPreference();
                mplv.init();
                initOptionIndex();
            }
        }
    };

    /**
     * The local count (what 0) is always queried. The cloud count (what 1) is queried only when
     * logged in, using the auth that updateUserInfo just loaded; otherwise its label reads as not
     * logged in.
     */
    private void fetchContactCounts() {
        AsyncQueryContactCount local = new AsyncQueryContactCount(getActivity(), 0);
        local.setTextView(local_contact_counts).setSyncQueryResultListener(mQueryResultListener)
                .execute();
        if (checkIfLogin()) {
            AsyncQueryContactCount remote = new AsyncQueryContactCount(getActivity(), 1);
            remote.setTextView(remote_contact_counts).setAuth(auth)
                    .setSyncQueryResultListener(mQueryResultListener).execute();
        } else {
            remote_contact_counts.setText("/未登录");
        }
    }

    /**
     * False once the fragment is detached, so later clicks and results never read a session
     * through a missing activity.
     */
    private boolean checkIfLogin() {
        return !this.isDetached() && ContactAccessor.getEntity(getActivity()).isResult();
    }

    public int getCurrentSyncStatus() {
        return SyncSP.getContactSyncStatus(getActivity());
    }

    /**
     * Type 0 starts login without waiting for a result. Any other type uses startActivityForResult
     * with the given code, so onActivityResult can resume the action that was first asked for.
     */
    public void gotoLoginView(int type, int result) {
        Intent intent = new Intent(getActivity(), SettingNewLoginMainActivity.class);
        if (type == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, result);
        }
    }

    /**
     * Static and public; the page listener sets it when page 1 is selected and onResume uses it
     * once to restore that page after the pages are rebuilt.
     */
    public static boolean isViewPagerSecondPage = false;

    /**
     * Rebuilds the option pages and their dots outside onResume, in the same order onResume uses.
     */
    public void refresh() {
        mplv.init();
        initOptionIndex();
    }

    /**
     * Trims the mobile before checking, so a value of only spaces counts as missing here but not
     * in the static hasMobile(Context).
     */
    public boolean hasMobile() {
        SessionInfo userentity = ContactAccessor.getEntity(context);
        return userentity.isResult() && userentity.getMobile() != null
                && userentity.getMobile().trim().length() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("king", "CloudServerFragment onActivityResult");
        if (10086 == requestCode) {
            new CinVerifyUser(this).processFlow(false, true);
        } else if (requestCode == 1231) {

            if (LoginInfoSP.isLogin(context)) {
                if (ApplicationUtils.isUserPhoneBunded(context)) {
                    Intent intentEntity = new Intent(context, EnterpriseMainActivity.class);
                    context.startActivity(intentEntity);
                } else {
                    BaseToast.makeText(context, R.string.not_bind_phone_warning, 2000).show();
                }
            }
            
        }else if (requestCode == 1232) {
        	// Prefixing "" turns a null number into the text "null", which the pattern rejects.
        	// The pattern needs exactly 11 digits starting with 1: "12345678901" matches, while a
        	// number with a "+" prefix or ten digits does not.
        	String phoneNum = "" + ContactAccessor.getEntity(App.getAppContext()).getNumber();
            Pattern p = Pattern.compile("^(1)\\d{10}$");
            Matcher m = p.matcher(phoneNum);

            boolean b = m.find();
            if (b) {
            	if (ApplicationUtils.isUserPhoneBunded(context)) {
            		startActivity(Alumniactivity.createIntent(context));
            	}else{
            		BaseToast.makeText(context, R.string.not_bind_phone_warning, 2000).show();
            	}

            }
        } else if (requestCode == 102) {
            mplv.init();
            initOptionIndex();
        } else if (requestCode == REQUEST_CODE_MARKETING) {
            if (LoginInfoSP.isLogin(context)) {
                jumpMarketingView("营销活动", "http://pim1.carrierportal.example/chatProvinceMain.action?");
            }
        } else if (requestCode == 104) {
            if (LoginInfoSP.isLogin(context)) {
                jumpMarketingView("发现", "http://pim1.carrierportal.example/chatProvinceMain.action?");
            }
        } else if (requestCode == 2211) {
            if (LoginInfoSP.isLogin(context)) {
                showQuickAfterLogin(getActivity(),this);
            }
        } else if (requestCode == 6666) {
            // Repeats onResume's once-per-login account-type check before opening the long-number
            // screen.
            if (LoginInfoSP.isLogin(context)) {
            	boolean isfirstloginvent = LoginInfoSP.isfirstloginvnet(context);
                if (isfirstloginvent) {
                    String session = ContactAccessor.getAuth(App.getAppContext()).getSession();
                    isVnetUser(session);
                    LoginInfoSP.savefirstloginvnet(context, false);
                }
            	
            	Intent intentlong = new Intent(context, SelectLongNumberActivity.class);
            	context.startActivity(intentlong);
            }
        }else if(requestCode == 7666){
            if (LoginInfoSP.isLogin(context)) {
                Intent intentlong = new Intent(context, ConferenceActivity.class);
                context.startActivity(intentlong);
            }
        }else if (requestCode == 1111) {
            // Opens voice mail only when the stored mobile network is "CM"; other logged-in users
            // get a toast, and logged-out users get nothing.
            if (LoginInfoSP.isLogin(context)
                    && ("CM".equals(LoginInfoSP.getMobileNet(context)))) {
                Intent intentvoice = new Intent(context, VoiceMailListActivity.class);
                context.startActivity(intentvoice);
            } else {
                if (LoginInfoSP.isLogin(context)) {
                    Toast.makeText(context, "语音信箱目前只支持中国移动用户！", Toast.LENGTH_LONG).show();
                }
            }
        } 
        else {
            if (checkIfLogin()) {
                startActivity(new Intent(getActivity(), SyncActivity.class));
            }
        }
    }

    /**
     * Does nothing when logged out. Applies the cached style first so the button does not flicker,
     * clears mData to force a reload, and for bound numbers passing isCMCCPhone hides the button
     * while a worker thread decides the state and reports it through ringtoneHandler.
     */
    private void updateRingtoneView() {
        if (LoginInfoSP.isLogin(context)) {
            setRingtoneText();
            if (LoginInfoSP.isBunding(context)) {
                mData = null;
                LoginInfoSP.getMobileNet(context);

                ringtone_number = LoginInfoSP.getMobile(context);
                if (ringtone_number.length() == 0) {
                    ringtone_number = userInfo.getNumber();
                }
                if (RINGTONE_STYLE == -1) {
                    ibtn_ringtone.setVisibility(View.GONE);
                }
                if (ApplicationUtils.isCMCCPhone(ringtone_number)) {
                    ibtn_ringtone.setVisibility(View.GONE);
                    // A stored list means ordered: it is re-fetched when older than one day,
                    // otherwise arg1 1. With no list, a saved open flag gives arg1 0; otherwise
                    // RingJRpcInvoker.isOpen decides.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (mData == null) {
                                mData = RingtoneListManager.queryById(-1, "");
                            }
                            if (mData != null && mData.size() > 0) {

                                // The first row's time is read as epoch milliseconds. For example,
                                // a row stored 25 hours ago gives 90000 seconds, above 86400, so
                                // the list is fetched again.
                                double lastTime = mData.get(0).getTime();
                                // 如果离上次同步时间过一天则同步一次数据库
                                double difference = System.currentTimeMillis() - lastTime;
                                double differenceInSeconds = difference / 1000;
                                LogUtils.e("", "==============" + differenceInSeconds);
                                if (differenceInSeconds > 3600 * 24) {
                                    OtherSP.saveIsRingToneOpen(context, false);
                                    // A single RingToneInfo reply keeps the stored rows and posts
                                    // arg1 1; a list replaces all stored rows, deleting first and
                                    // then inserting each; null posts arg1 2 and hides the button.
                                    Object mdata = RingJRpcInvoker.getRingTones(ringtone_number);
                                    if (mdata != null) {
                                        if (mdata instanceof RingToneInfo) {
                                            Message msg = new Message();
                                            msg.arg1 = 1;
                                            ringtoneHandler.sendMessage(msg);
                                        } else {
                                            @SuppressWarnings("unchecked")
                                            List<RingToneInfo> ringDatatemp = (List<RingToneInfo>) mdata;
                                            mData = ringDatatemp;
                                            RingtoneListManager.delete(-1, "");
                                            for (int k = 0; k < ringDatatemp.size(); k++) {
                                                RingtoneListManager.insertIntoRingtongList(-1, "",
                                                        ringDatatemp.get(k));
                                            }
                                            Message msg = new Message();
                                            msg.arg1 = 1;
                                            ringtoneHandler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.arg1 = 2;
                                        ringtoneHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.arg1 = 1;
                                    ringtoneHandler.sendMessage(msg);
                                }
                            } else {
                                boolean isopen = OtherSP.getRingToneOpen(context);
                                if (isopen) {
                                    Message msg = new Message();
                                    msg.arg1 = 0;
                                    ringtoneHandler.sendMessage(msg);

                                } else {
                                    RingToneInfo Open = RingJRpcInvoker.isOpen(context);
                                    if (Open != null) {
                                        // errorCode 1 with an empty prompt and a price of "0" is
                                        // stored as open and posts arg1 0. Other errorCode 1
                                        // replies fetch the list as above. Any other errorCode, or
                                        // a null reply, posts arg1 2.
                                        if (Open.getErrorCode() == 1) {
                                            if (Open.getPrompt().equals("") && Open.getPrice().equals("0")) {
                                                OtherSP.saveIsRingToneOpen(context, true);
                                                Message msg = new Message();
                                                msg.arg1 = 0;
                                                ringtoneHandler.sendMessage(msg);
                                            } else {
                                                OtherSP.saveIsRingToneOpen(context, false);
                                                Object mdata = RingJRpcInvoker
                                                        .getRingTones(ringtone_number);
                                                if (mdata != null) {
                                                    if (mdata instanceof RingToneInfo) {
                                                        Message msg = new Message();
                                                        msg.arg1 = 1;
                                                        ringtoneHandler.sendMessage(msg);
                                                    } else {
                                                        @SuppressWarnings("unchecked")
                                                        List<RingToneInfo> ringDatatemp = (List<RingToneInfo>) mdata;
                                                        mData = ringDatatemp;
                                                        RingtoneListManager.delete(-1, "");
                                                        for (int k = 0; k < ringDatatemp.size(); k++) {
                                                            RingtoneListManager
                                                                    .insertIntoRingtongList(-1, "",
                                                                            ringDatatemp.get(k));
                                                        }
                                                        Message msg = new Message();
                                                        msg.arg1 = 1;
                                                        ringtoneHandler.sendMessage(msg);
                                                    }
                                                } else {
                                                    Message msg = new Message();
                                                    msg.arg1 = 2;
                                                    ringtoneHandler.sendMessage(msg);

                                                }
                                            }
                                        } else {
                                            Message msg = new Message();
                                            msg.arg1 = 2;
                                            ringtoneHandler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.arg1 = 2;
                                        ringtoneHandler.sendMessage(msg);

                                    }
                                }
                            }
                        }
                    }).start();

                } else {
                    ibtn_ringtone.setVisibility(View.GONE);
                }

            } else {
                ibtn_ringtone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on its own thread and returns at once; the answer is stored through
     * LoginInfoSP.saveIsvnet rather than returned.
     */
    public void isVnetUser(final String session) {

        new Thread() {

            public void run() {

                JSONObject object = new JSONObject();
                try {
                    object.put("jsonrpc", "2.0");
                    object.put("method", "vcontact/user/get");
                    JSONObject params = new JSONObject();
                    params.put("session", session);
                    object.put("params", params);
                    Random r = new Random();
                    // Random id between 1 and 3 for the JSON-RPC 2.0 request.
                    object.put("id", r.nextInt(3) + 1);

                    String urlvent = com.chinamobile.contacts.im.prefs.ServerUrls.mcloudRpcEndpoint;

                    String result = NetworkUtilities.doPost(context, urlvent, object.toString());
                    // 0 is saved before parsing, so a failed call, a bad reply or an
                    // is_vcontact_user value other than 0 or 1 leaves 0. Otherwise 1 maps to 1 and
                    // 0 maps to 2.
                    LoginInfoSP.saveIsvnet(context,0);
                    JSONObject jo_result = new JSONObject(result);
                    JSONObject posts = jo_result.getJSONObject("result");
                    int is_vcontact_user = posts.getInt("is_vcontact_user");
                    if (is_vcontact_user == 1) {
                        LoginInfoSP.saveIsvnet(context,1);
                        Log.e("long", "invoke requestData:" + result);
                    } else if (is_vcontact_user == 0) {
                    	LoginInfoSP.saveIsvnet(context,2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Needs a bound mobile that passes isCMCCPhone, otherwise a tip dialog explains why. The url
     * must end in "?" because "token=<session>&endpointId=<uuid>" is appended to it directly.
     */
    private void jumpMarketingView(String name, String url) {
        String mobile = LoginInfoSP.getMobile(getActivity());
        if(TextUtils.isEmpty(mobile)) {
            showDialogTips("温馨提示", "抱歉，检测到你的账号未绑定手机号，请绑定后参与活动。");
        } else if(!ApplicationUtils.isCMCCPhone(mobile)) {
            showDialogTips("温馨提示","抱歉，和通讯录用户回馈活动目前仅支持中国移动用户参与。");
        } else {
            String param = url + "token=" + ContactAccessor.getAuth(context).getSession()
                    + "&endpointId=" + ApplicationUtils.getUUID(context);
            LogUtils.i("king", "CloudServerFragment jumpMarketingView url "+url);
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", param);
            intent.putExtra("title", name);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Shows a single-button HintsDialog on the host activity with the given title and message.
     */
    public void showDialogTips(String title,String msg) {
        HintsDialog dialog = new HintsDialog(getActivity(), title, msg);
        dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        dialog.show();
    }
    /**
     * Builds one dot per page with the first one selected. The loop condition pageCount > 1 means
     * a single page or none gets no dots at all.
     */
    private void initOptionIndex() {
        option_index_layout.removeAllViews();
        int pageCount = mplv.getAdapter().getCount();
        for (int i = 0; i < pageCount && pageCount > 1; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding(8, 0, 8, 0);
            if (i == 0) {
                imageView.setImageDrawable((getResources()
                        .getDrawable(R.drawable.emoticon_index_select)));
            } else {
                imageView.setImageDrawable((getResources()
                        .getDrawable(R.drawable.emoticon_index_unselect)));
            }
            option_index_layout.addView(imageView);
        }

    }

    /**
     * Only page selection matters: the dot at the selected position is highlighted, and the static
     * flag records whether page 1 is showing. Positions 2 and above leave the flag unchanged.
     */
    private class OnoptionViewPageChangeListenner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < option_index_layout.getChildCount(); i++) {
                ImageView index = (ImageView) option_index_layout.getChildAt(i);
                if (i == position) {
                    index.setImageDrawable((getResources()
                            .getDrawable(R.drawable.emoticon_index_select)));
                } else {
                    index.setImageDrawable((getResources()
                            .getDrawable(R.drawable.emoticon_index_unselect)));
                }
            }
            if (position == 1) {
                isViewPagerSecondPage = true;
            } else if (position == 0) {
                isViewPagerSecondPage = false;
            }
        }
    }

    @Override
    public void onTabChange() {
        super.onTabChange();
    }

    /**
     * Static form of the instance check, used by showQuickAfterLogin; it does not trim, so a
     * mobile of only spaces counts as present.
     */
    public static boolean hasMobile(Context _context) {
        SessionInfo _entity = ContactAccessor.getEntity(_context);
        return _entity.isResult() && _entity.getMobile() != null
                && _entity.getMobile().length() > 0;
    }

    /**
     * Shows a long toast rather than a dialog.
     */
    public static void showNotCmccDialog(Context _context) {
        Toast.makeText(_context, "快速群发目前只支持中国移动用户！", Toast.LENGTH_LONG).show();
    }

    /**
     * Checks in order: a bound mobile, then DirectoryUtil.isCmcc, then opens quick group sessions
     * through the fragment; used by the 2211 result branch.
     */
    public static void showQuickAfterLogin(Context _context, Fragment _fragment) {
        if (!hasMobile(_context)) {
            showBindMobileDialog(_context);
        } else if (!DirectoryUtil.getIntance().isCmcc(_context)) {
            showNotCmccDialog(_context);
        } else {
        	_fragment.startActivity(new Intent(_context, QuickGroupSessionsActivity.class));
        }
    }

    /**
     * Same checks as the fragment form, but starts the activity from the given context.
     */
    public static void showQuickAfterLogin(Context _context) {
        if (!hasMobile(_context)) {
            showBindMobileDialog(_context);
        } else if (!DirectoryUtil.getIntance().isCmcc(_context)) {
            showNotCmccDialog(_context);
        } else {
            _context.startActivity(new Intent(_context, QuickGroupSessionsActivity.class));
        }
    }

    /**
     * Single-button notice asking the user to bind a mobile number.
     */
    public static void showBindMobileDialog(Context _context) {
        HintsDialog dialog = new HintsDialog(_context, HintsDialog.STYLE_SINGLE_BUTTON,
                _context.getString(R.string.cozyNotice), _context
                        .getString(R.string.groups_bindmobile_tip));
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String contents) {

            }
        });
        dialog.show();
    }
}
