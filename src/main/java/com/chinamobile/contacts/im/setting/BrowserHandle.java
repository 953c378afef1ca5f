/*
 * Bridges a WebView page to the phone's native contacts, call log, messages, login, sharing and
 * payment. The page's requests arrive as Handler messages whose what is a JS_ACTION code and whose
 * obj is a JSON string, and mWebJsHandler routes each one to a js* method. Each method parses the
 * request, reads local data or starts a native screen, and answers by loading
 * javascript:javaScriptCallBack('<code>',<json>) into the WebView. The static actionID keeps the
 * latest request id, so replies produced later by activity results, share, pay or dialogs can echo
 * it. Those delayed replies usually clear it.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactSingleSelectionActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.localdata.CityLookup;
import com.chinamobile.contacts.im.localdata.ProvinceLookup;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.DraftCache;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.ui.SmsMmsClearActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.DeleteMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.share.ShareDialog;
import com.chinamobile.contacts.im.share.ShareLauncher;
import com.chinamobile.contacts.im.share.ShareResultHandler;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.wxapi.WXPayEntryActivity;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.im.pay.PayInfo;
import com.chinamobile.im.pay.PayInfoFetcher;
import com.chinamobile.im.pay.PayManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.chinamobile.contacts.im.utils.PrivilegeChecker;
import com.chinamobile.contacts.im.service.sms.SmsBalanceSender;

/**
 * Implements both payment listener interfaces so pay outcomes come back to this object;
 * notifyPayResult is the shown override and forwards a result code to the page. Many methods cast
 * mContext to Activity or BrowserActivity for startActivityForResult or finish, so the context
 * given to the constructor must be such an activity or those requests fail with a
 * ClassCastException.
 */
@NBSInstrumented
public class BrowserHandle implements WXPayEntryActivity.PayResultListener,
        PayManager.PayCallback {
    private static final String TAG = BrowserHandle.class.getSimpleName();
    /**
     * JSON keys shared by the replies: code carries CODE_NORMAL or CODE_EXPTION, ActionID echoes
     * the page's request id, and state carries the share or silent-add outcome text.
     */
    private static final String CODE = "code";
    private static final String ActionID = "ActionID";
    private static final String STATE = "state";
    /**
     * Reply status values are sent as the strings "0" for success and "1" for failure, not as
     * numbers.
     */
    public static final String CODE_NORMAL = "0";
    public static final String CODE_EXPTION = "1";

    /**
     * Each request code is the msg.what that mWebJsHandler switches on and also the event id sent
     * back as the first argument of javaScriptCallBack. For screens opened from here, several
     * codes double as startActivityForResult request codes, so the activity's result handling uses
     * the same numbers.
     */
    public static final int JS_ACTION_CONTACT_CHOOSE = 0;
    public static final int JS_ACTION_LOGIN = 1;
    public static final int JS_ACTION_SHARE = 2;
    public static final int JS_ACTION_LOGIN_RETURN_INFO = 3;
    public static final int JS_ACTION_GET_ALLCONTACTS = 4;
    public static final int JS_ACTION_GET_SIMPLE_CONTACT = 5;
    public static final int JS_ACTION_GET_RECENT_CONTACT = 6;
    public static final int JS_ACTION_FUZZY_SEARCH_CONTACT = 7;
    public static final int JS_ACTION_DETAIL_CONTACT = 8;
    public static final int JS_ACTION_GET_BLACK_CONTACTS = 9;
    public static final int JS_ACTION_GET_GROUPS_ID_NAME = 10;
    public static final int JS_ACTION_GET_GROUPS_CONTACTS = 11;
    public static final int JS_ACTION_ADD_CONTACT = 12;
    public static final int JS_ACTION_EDIT_CONTACT = 13;
    public static final int JS_ACTION_CALLER_INFO = 14;
    public static final int JS_ACTION_GET_MESSAGE = 15;
    public static final int JS_ACTION_CALL_DIAL = 16;
    public static final int JS_ACTION_SEND_MESSAGE = 17;
    public static final int JS_ACTION_AUTO_SEND_MESSAGE = 18;
    public static final int JS_ACTION_ADD_CONTACT_SILENCE = 19;
    public static final int JS_ACTION_SELECT_FEATURED_MESSAGE = 20;
    public static final int JS_ACTION_DEAL_BACK = 21;
    //获取归属地信息
    public static final int JS_ACTION_GET_PHONE_LOCATION = 25;
    //电话本通讯录选择联系人
    public static final int JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE = 24;
    // 支付
    public static final int JS_ACTION_PAY_MONEY = 26;
    /**
     * Internal message that the page never sends: the background pay-info fetch in jsPayMoney
     * posts it so that callAliPay runs on the handler's thread after payInfo has been written.
     */
    public static final int GET_PAY_MONEY_ORDER_DONE = 1000;

    public static final int JS_ACTION_CALL_RUBBISH_ACTIVITY = 27;
    public static final int JS_ACTION_MULTI_CALL = 31;
    /**
     * 快拨支付成功，刷新时长
     */
    public static final int JS_ACTION_PAY_SUCCESS = 32;
    /**
     * 通话记录
     */
    public static final int JS_ACTION_CALL_LOG = 33;
    /**
     * 短信清理
     */
    public static final int JS_ACTION_MSG_CLEAR = 34;
    /**
     * 手机备份
     */
    public static final int JS_ACTION_CONTACT_BACKUP = 35;
    /**
     * 积分商城标记号码记录
     */
    public static final int JS_ACTION_POINTS_MARK_NUMBER_RECORD = 36;
    /**
     * 拨号设置
     */
    public static final int JS_ACTION_DIAL_SETTING = 40;

    /**
     * Static, so one slot is shared by every BrowserHandle instance. Each request that expects a
     * later result overwrites it, and the delayed reply methods read it and reset it to an empty
     * string. Two overlapping requests share this one slot, and the id of the later one is what
     * both replies see.
     */
    private static String actionID = "";

    /**
     * Written on a background thread by the alipayinternational branch of jsPayMoney and read by
     * callAliPay when GET_PAY_MONEY_ORDER_DONE arrives. It is not reset afterwards, so it keeps
     * the last fetched value until the next fetch replaces it.
     */
    protected PayInfo payInfo;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this BrowserHandle; the page's bridge must post here so each js* method runs on
     * that thread, where loadUrl and starting activities are allowed. A what value with no case
     * only reaches super.handleMessage and gets no reply.
     */
    public Handler mWebJsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case JS_ACTION_CONTACT_CHOOSE:
                    jsActionContactChoose(msg);
                    break;

                case JS_ACTION_LOGIN:
                    jsActionLogin();
                    break;

                case JS_ACTION_SHARE:
                    jsActionShare(msg);
                    break;

                case JS_ACTION_LOGIN_RETURN_INFO:
                    jsActionLoginReturnInfo(msg);
                    break;

                case JS_ACTION_GET_ALLCONTACTS:
                    jsActionGetAllContact(msg);
                    break;

                case JS_ACTION_GET_SIMPLE_CONTACT:
                    jsActionGetSimpleContact(msg);
                    break;

                case JS_ACTION_GET_RECENT_CONTACT:
                    jsActionGetRecentContact(msg);
                    break;
                case JS_ACTION_FUZZY_SEARCH_CONTACT:
                    jsFuzzySearchContact(msg);
                    break;
                case JS_ACTION_DETAIL_CONTACT:
                    jsGetDetailContact(msg);
                    break;
                case JS_ACTION_GET_BLACK_CONTACTS:
                    jsGetBlackContacts(msg);
                    break;
                case JS_ACTION_GET_GROUPS_ID_NAME:
                    jsGetGroupsNameAndId(msg);
                    break;
                case JS_ACTION_GET_GROUPS_CONTACTS:
                    jsGetGroupsContacts(msg);
                    break;
                case JS_ACTION_ADD_CONTACT:
                    jsAddContact(msg);
                    break;
                case JS_ACTION_EDIT_CONTACT:
                    jsEditContact(msg);
                    break;
                case JS_ACTION_CALLER_INFO:
                    jsGetCallerInfoList(msg);
                    break;
                case JS_ACTION_GET_MESSAGE:
                    jsGetMessageInfoAndContent(msg);
                    break;
                case JS_ACTION_CALL_DIAL:
                    jsCallDialFormWeb(msg);
                    break;
                case JS_ACTION_SEND_MESSAGE:
                    jsActionSendMessage(msg);
                    break;
                case JS_ACTION_AUTO_SEND_MESSAGE:
                    autoSentTextMsg(msg);
                    break;
                case JS_ACTION_ADD_CONTACT_SILENCE:
                    jsAddContactSilence(msg);
                    break;
                case JS_ACTION_SELECT_FEATURED_MESSAGE:
                    jsSelectFeaturedMessage(msg);
                    break;
                case JS_ACTION_DEAL_BACK:
                    jsDealBack(msg);
                    break;
                case JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE:
                    jsPreCallAfterContactChoose(msg);
                    break;
                case JS_ACTION_GET_PHONE_LOCATION:
                    jsGetPhoneLoc(msg);
                    break;
                case JS_ACTION_PAY_MONEY:
                    jsPayMoney(msg);
                    break;
                // This case is not triggered by the page: the Runnable in jsPayMoney sends it
                // after fetching pay info, so callAliPay runs back on this handler's thread.
                case GET_PAY_MONEY_ORDER_DONE:
                    callAliPay();
                    break;
                case JS_ACTION_CALL_RUBBISH_ACTIVITY:
                    jsCallRubbishActivity();
                    break;
                case JS_ACTION_MULTI_CALL:
                    jsMultiCall(msg);
                    break;
                // 购买快拨成功 刷新时长
                case JS_ACTION_PAY_SUCCESS:
                	jsRefreshDuration(msg);
                	break;
                //通话记录
				case JS_ACTION_CALL_LOG:
					jumpToCalllogsListFragment();
					break;
				//短信清理
                case JS_ACTION_MSG_CLEAR:
                	jsPointsSMSClear(msg);
                	break;
                	//手机备份
                case JS_ACTION_CONTACT_BACKUP:
                	jsPointsBackUp(msg);
                	break;
                  //积分商城标记号码记录
                case JS_ACTION_POINTS_MARK_NUMBER_RECORD:
                	jsPointsMarkNumberRecord(msg);
                	break;
                case JS_ACTION_DIAL_SETTING:// 拨号设置

                    jsDialSettingActivity();

                    break;
            }
            super.handleMessage(msg);
        }

    };

 

    /**
     * Used as a plain Context for lookups and cast to Activity or BrowserActivity whenever a
     * screen must be started for a result or the page closed.
     */
    private Context mContext;
    /**
     * Target of every reply; each reply path checks it for null and then simply sends nothing.
     */
    private WebView mWebView;
    /**
     * Singleton contact cache taken at construction; most contact queries here read its in-memory
     * list rather than the contacts provider.
     */
    private ContactCache cache;

    /**
     * Stores the page's context and WebView and takes the contact cache; all three must be set
     * before any request is handled.
     */
    public BrowserHandle(Context context, WebView webView) {
        super();
        cache = ContactCache.getInstance();
        mContext = context;
        mWebView = webView;
    }

    /**
     * Leaves mContext, mWebView and cache null, so an instance built this way can only use members
     * that touch none of them, such as the static reply methods.
     */
    public BrowserHandle() {

    }

    /**
     * Holds the last dialog created by jsActionShare so dimissShareLoadingDialog can reach its
     * progress dialog; each dialog-style share replaces it.
     */
    private ShareDialog shareDialog;

    private com.tencent.mm.opensdk.openapi.IWXAPI wxAPI;

    /**
     * Given to both share paths in jsActionShare. On completion it replies under JS_ACTION_SHARE
     * with the current actionID, the result code as state, the login token, code 0 and the
     * platform name, or an empty string when no platform is given. Unlike shareCallBack it leaves
     * actionID set.
     */
    private ShareResultHandler mShareCallBackListener = new ShareResultHandler() {
        @Override
        public void onShareComplete(ShareDialog.ShareResult result, Platform platform) {
            JSONObject jsonObject = new JSONObject();
            String token = ContactAccessor.getAuth(mContext).getToken();
            try {
                jsonObject.put(ActionID, actionID);
                jsonObject.put(STATE, result.code);
                jsonObject.put("token", token);
                jsonObject.put(CODE, CODE_NORMAL);
                jsonObject.put("platform", platform == null ? "" : platform.getName());
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_SHARE
                            + "',"
                            + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject)
                            : jsonObject.toString()) + ")");
                } else {
                    jsonObject.put(ActionID, actionID);
                    jsonObject.put(CODE, CODE_EXPTION);
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_SHARE
                                + "',"
                                + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject)
                                : jsonObject.toString()) + ")");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Set by the h5choose share path; dimissShareLoadingDialog falls back to it only when
     * shareDialog is null.
     */
    private ShareLauncher shareProcess;

    /**
     * Opens DialSettingActivity only when the user is logged in and SideBarPrefs reports the
     * multi-call switch open; the two other cases show the same suspended-feature toast. The
     * current activity is finished on every path, including right after starting the settings
     * screen, so the page closes either way and no reply is sent.
     */
    private void jsDialSettingActivity(){
         // The click is recorded before any check, so refused attempts are counted as well.
         ClickStatistics.record(mContext, "immediately_setting");
         //判断是否登录
         if (LoginPrefs.isLoggedIn(mContext)) {
            //判断是否有权限
            if (SideBarPrefs.getMultiCallOpen(mContext)) {
                DialSettingActivity.start((Activity) mContext);
            } else {
                BaseToast.makeText(mContext, "抱歉，拨号设置功能已暂停使用",
                        0).show();
            }
        } else {
           
            BaseToast.makeText(mContext, "抱歉，拨号设置功能已暂停使用",
                    0).show();
        }
        ((Activity) mContext).finish();

    }

    // 跳转到通话记录列表
    private void jumpToCalllogsListFragment() {
    	// Opens Main with the call-log content type as the intent type; no result is awaited and
    	// no reply goes to the page.
    	Intent intent = new Intent(mContext, Main.class);
    	intent.setType(CallLog.Calls.CONTENT_TYPE);
    	mContext.startActivity(intent);
    }
    
    /**
     * Unlike most handlers this one does not replace a null obj, so obj must be set or toString
     * fails before the try. The request id is saved, then the message-clean screen opens for a
     * result under JS_ACTION_MSG_CLEAR; if the JSON does not parse, nothing opens and nothing is
     * sent.
     */
    private void jsPointsSMSClear(android.os.Message msg) {
    	String obj = msg.obj.toString();
        try {
        	actionID = NBSJSONObjectInstrumentation.init(obj).optString(ActionID);
        	Context ctx = mContext;
        	Intent intent = new Intent(ctx,SmsMmsClearActivity.class);
        	((Activity) mContext).startActivityForResult(intent, JS_ACTION_MSG_CLEAR);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same pattern as jsPointsSMSClear: saves the request id and opens the sync screen for a
     * result under JS_ACTION_CONTACT_BACKUP, leaving the reply to the activity result. obj must be
     * non-null here.
     */
    private void jsPointsBackUp(android.os.Message msg) {
    	String obj = msg.obj.toString();
        try {
        	actionID = NBSJSONObjectInstrumentation.init(obj).optString(ActionID);
        	Context ctx = mContext;
        	Intent intent = new Intent(ctx,SyncActivity.class);
        	((Activity) mContext).startActivityForResult(intent, JS_ACTION_CONTACT_BACKUP);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same pattern again: saves the request id and opens the do-not-disturb screen for a result
     * under JS_ACTION_POINTS_MARK_NUMBER_RECORD. A parse failure opens nothing; a null obj fails
     * before the try.
     */
    private void jsPointsMarkNumberRecord(android.os.Message msg) {
    	String obj = msg.obj.toString();
        try {
        	actionID = NBSJSONObjectInstrumentation.init(obj).optString(ActionID);
        	Context ctx = mContext;
			Intent intent = new Intent(ctx,
					DonotDistrubeMainActivity.class);
			((Activity) mContext).startActivityForResult(intent,
					JS_ACTION_POINTS_MARK_NUMBER_RECORD);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    

    /**
     * Replies code 0 and enters multi-call when App.callSession reports time left, otherwise
     * replies code 1 without entering. For example leftTime 120 gives code 0 and opens multi-call,
     * while leftTime 0 or any negative value gives code 1. enterMultiCall runs before the reply is
     * loaded into the page.
     */
    private void jsMultiCall(android.os.Message msg) {
    	Logger2.info("gyptest", "jsMultiCall is run");
        // A null obj is replaced by an empty string so that toString cannot fail; the same guard
        // recurs in most handlers below.
        if (msg.obj == null) {
            msg.obj = "";
        }
        String temp = msg.obj.toString();
        try {
            JSONObject response = new JSONObject();

            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(temp);
            actionID = jsonObject.optString(ActionID);
            response.put(ActionID, actionID);
			long leftTime = App.callSession.leftTime;
            if(leftTime>0){
            	response.put("code", "0");
            	MultiCallManager.enterMultiCall(mContext);
        	}else{
        		Logger2.info("gyptest", "jsMultiCall initleftTime=" + App.callSession.leftTime);
        		response.put("code", "1");
        	}
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_MULTI_CALL
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 快拨支付成功，刷新时长
     */
    private void jsRefreshDuration(android.os.Message msg) {
    	// Once the request parses it replies code 0 without checking anything. The three refresh
    	// calls after the try run whether or not the reply was sent, reloading multi-call data,
    	// querying the user status and syncing privileges in that order.
    	Logger2.info("gyptest", "jsRefreshDuration is run");
        if (msg.obj == null) {
            msg.obj = "";
        }
        String temp = msg.obj.toString();
        try {
            JSONObject response = new JSONObject();

            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(temp);
            actionID = jsonObject.optString(ActionID);
            response.put(ActionID, actionID);
			response.put("code", "0");
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_PAY_SUCCESS
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MultiCallManager.getInstance().initMultiCallData(mContext);
        CancelPhoneHelper.queryUserStatus(mContext, true);
        PrivilegeChecker.getInstance().syncPrivilege(mContext);
    }

    /**
     * With a non-empty pre value it opens the single-contact picker carrying pre and leaves the
     * reply to onActivityPreCallAfterContactChoose; with pre missing or empty it replies code 1 at
     * once. Example: {"ActionID":"a","pre":"x"} starts the picker, while {"ActionID":"a"} sends
     * back code 1 with ActionID "a".
     */
    private void jsPreCallAfterContactChoose(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        try {

            JSONObject response = new JSONObject();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(info);
            String pre = jsonObject.optString("pre");
            actionID = jsonObject.optString(ActionID);
            if (!TextUtils.isEmpty(pre)) {
           
                    Context ctx = mContext;
                    Intent intent = new Intent(ctx,
                            ContactSingleSelectionActivity.class);
                    intent.putExtra("pre", pre);
                    ((BrowserActivity) mContext).startActivityForResult(intent,
                            JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE);
            } else {
                if (mWebView != null) {
                    response.put(CODE, CODE_EXPTION);
                    response.put(ActionID, actionID);
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the number's location text and splits it into province and city names plus their
     * ids. An empty phone, or a lookup that returns nothing, replies code 1 with only ActionID.
     */
    protected void jsGetPhoneLoc(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String phoneinfo = msg.obj.toString();

        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(phoneinfo);
            actionID = jsonObject.optString(ActionID);
            String phone = jsonObject.optString("phone");
            response.put(ActionID, actionID);
            if (!TextUtils.isEmpty(phone)) {
                String addr = ApplicationUtils2.getNumberLocation(phone);
                if (!TextUtils.isEmpty(addr)) {// 非空
                    response.put(CODE, CODE_NORMAL);
                    // A location containing a dash is split at the first dash only: "P-C" gives
                    // province P and city C, and "P-C-D" gives province P and city "C-D".
                    if (addr.contains("-")) {
                        String[] split = addr.split("-", 2);
                        // Only the province part is trimmed; that trimmed name is both looked up
                        // and sent to the page, while the city part goes out as split.
                        split[0] = ApplicationUtils2.trimRegionSuffix(split[0]);
                        String provinceId = ProvinceLookup.getInstance(mContext)
                                .findProvinceId(split[0]);
                        String cityId = CityLookup.getInstance(mContext)
                                .findCityId(split[1]);
                        response.put("provinceName", split[0]);
                        // Ids are joined to an empty string, so a null id reaches the page as the
                        // text "null".
                        response.put("cityId", "" + cityId);
                        response.put("provinceId", "" + provinceId);
                        response.put("cityName", split[1]);
                    } else {
                        // Without a dash the whole location serves as both province and city name,
                        // and the province id fills both id fields.
                        String provinceId = ProvinceLookup.getInstance(mContext)
                                .findProvinceId(addr);
                        response.put("provinceName", addr);
                        response.put("cityName", addr);
                        response.put("provinceId", "" + provinceId);
                        response.put("cityId", "" + provinceId);

                    }

                } else {
                    response.put(CODE, CODE_EXPTION);
                }
            } else {
                response.put(CODE, CODE_EXPTION);
            }
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_GET_PHONE_LOCATION
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler thread once the fetch in jsPayMoney posted GET_PAY_MONEY_ORDER_DONE. A
     * null payInfo or a failed signature check replies code 1 under JS_ACTION_PAY_MONEY; a passing
     * check starts the pay flow with this object as its callback, and no reply is sent here on
     * that path.
     */
    protected void callAliPay() {
        try {
            JSONObject response = new JSONObject();
            response.put(ActionID, actionID);
            if (payInfo != null) {
                // 调用支付宝支付
                PayManager pm = new PayManager(mContext, this);
                if (pm.verifySign(payInfo)) {
                    pm.startPay();
                } else {
                    response.put(CODE, CODE_EXPTION);
                    String info = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                            .toString(response) : response
                            .toString();
                    jsCallBack(JS_ACTION_PAY_MONEY, info);
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                String info = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                        .toString(response) : response.toString();
                jsCallBack(JS_ACTION_PAY_MONEY, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

   
    // 支付
    private void jsPayMoney(android.os.Message msg) {
        // Dispatches on payMethod and only replies here on failure. alipayinternational fetches
        // pay info in the background; alipayinfofromh5 and wechatpay take a ready pay string from
        // payInfo and start paying at once. Any other method, or a missing required field, replies
        // code 1 under JS_ACTION_PAY_MONEY.
        if (msg.obj == null) {
            msg.obj = "";
        }
        String payMoney = msg.obj.toString();

        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(payMoney);
            actionID = jsonObject.optString(ActionID);
            String orderId = jsonObject.optString("orderId");
            String goodsId = jsonObject.optString("goodsId");
            String payMethod = jsonObject.optString("payMethod");
            String token = jsonObject.optString("token");
            String crumb = jsonObject.optString("crumb");
            String type = jsonObject.optString("type");
            final String url = jsonObject.optString("url");
            final String api = jsonObject.optString("api");
            final String action = jsonObject.optString("action");
            Logger2.info("aspire", "orderId:" + orderId + "goodsId:" + goodsId
                    + ",payMethod:" + payMethod + ",url:"
                    + url + ",api:" + api + ",action:" + action);

            response.put(ActionID, actionID);
            // 阿里支付宝国际
            if ("alipayinternational".equals(payMethod)) {
                // Any single non-empty field is enough: {"orderId":"","goodsId":"g1"} proceeds to
                // the fetch, while all four empty replies code 1.
                if (!TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(goodsId)
                        || !TextUtils.isEmpty(url)
                        || !TextUtils.isEmpty(crumb)) {
                    // The fetch runs on Main.executor instead of the handler thread; payInfo is
                    // written there first and the empty message afterwards hands control back, so
                    // callAliPay reads the fetched value.
                    Main.executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            payInfo = PayInfoFetcher.requestPayInfo(url, crumb, orderId,
                                    goodsId, action);
                            mWebJsHandler
                                    .sendEmptyMessage(GET_PAY_MONEY_ORDER_DONE);
                        }
                    });
                } else {
                    response.put(CODE, CODE_EXPTION);
                    String info = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                            .toString(response) : response
                            .toString();
                    jsCallBack(JS_ACTION_PAY_MONEY, info);
                }
            } else if ("alipayinfofromh5".equals(payMethod)) {
                String info = jsonObject.optString("payInfo");
                if (!TextUtils.isEmpty(info)) {
                    // The page supplies the whole order string, so this path does no fetch and no
                    // signature check before paying.
                    PayManager pm = new PayManager(mContext, this);
                    Logger2.info("whj", info);
                    pm.setOrderInfo(info);
                    pm.startPay();
                } else {
                    response.put(CODE, CODE_EXPTION);
                    String info1 = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                            .toString(response) : response
                            .toString();
                    jsCallBack(JS_ACTION_PAY_MONEY, info1);
                }
                // 微信支付
            } else if ("wechatpay".equals(payMethod)) {
                String info = jsonObject.optString("payInfo");
                if (!TextUtils.isEmpty(info)) {
                    // Registers this object with WXPayEntryActivity so the WeChat result is
                    // delivered back here; wxpay then builds the request with the application
                    // context.
                    WXPayEntryActivity.registerCallback(this);
                    wxpay(App.getAppContext(), info);
                } else {
                    response.put(CODE, CODE_EXPTION);
                    String info1 = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                            .toString(response) : response
                            .toString();
                    jsCallBack(JS_ACTION_PAY_MONEY, info1);
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                String info = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                        .toString(response) : response
                        .toString();
                jsCallBack(JS_ACTION_PAY_MONEY, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsPaytest() {
        com.chinamobile.contacts.im.wxapi.PayInfo info = new com.chinamobile.contacts.im.wxapi.PayInfo();
        info.setNonceStr("wx201609210953163516a802450077228297");
        info.setSign("27913D0643560A44FF54F873F7361853");
        info.setPackageValue("1474422774");
        info.setPayUrl("o1at57469j2lEnOHtLQlE9WdsU4WMdHw");
    }

    /**
     * 接口回调函数的公用调用接口
     * 
     * @param jsCallEventId 调用的接口事件ID
     * @param jsObject 回传的JS对象的JOSN字符串
     */
    private void jsCallBack(int jsCallEventId, String jsObject) {
        // jsObject is inserted raw after the quoted event id, so it must already be valid JSON
        // text. Example: event 26 with {"code":"1"} loads
        // javascript:javaScriptCallBack('26',{"code":"1"}).
        if (mWebView != null) {
            mWebView.loadUrl("javascript:javaScriptCallBack('"
                    + jsCallEventId + "'," + jsObject + ")");
        }
    }

    /**
     * Opens the multi-contact picker and leaves the answer to onActivityResultAddRecipient.
     * actionID is cleared first so a request that fails to parse leaves no stale id; the picker
     * still opens in that case, as the plain variant.
     */
    private void jsActionContactChoose(android.os.Message msg) {
        // -1 stays when the request has no count key; with a count key, optInt gives 0 when its
        // value is not numeric.
        int count = -1;
        ArrayList<Integer> preselectedIds = new ArrayList<Integer>();
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        String reg = null;
        actionID = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(info);
            reg = jsonObject.optString("reg");
            // An empty reg becomes null so that it selects the plain picker rather than the regex
            // variant.
            if ("".equals(reg)) {
                reg = null;
            }
            if (jsonObject.has("count"))
                count = jsonObject.optInt("count");
            actionID = jsonObject.optString(ActionID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent mIntent;
        if (null == reg) {
            mIntent = ContactSelectionActivity
                    .buildIntent(
                            mContext,
                            mContext.getResources().getString(R.string.select_recipient),
                            null, preselectedIds, true);
        } else {
              // With a reg the regex variant is used, limited to count picks. The fixed pattern
              // accepts an optional +86 or 0086 prefix, then 1 and ten more digits, so 13800000000
              // and +8613800000000 both match while 1380000 does not.
              mIntent = ContactSelectionActivity
                        .buildIntentWithRegex(mContext, null, null, null,
                                false, null, count, reg,
                                "(\\+86|0086)?1[0-9]{10}");
        }
        ((BrowserActivity) mContext).startActivityForResult(mIntent,
                19);
    }

    /**
     * 选择精选短信
     * @param msg
     */
    protected void jsSelectFeaturedMessage(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        Intent intent = new Intent();
        intent.putExtra("selectedsms", info);
    }

    /**
     * Only logs the page's answer about whether it handled back navigation; nothing is sent back.
     */
    protected void jsDealBack(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        Logger2.debug(TAG, "精选短信html页面是否处理返回：" + info);
    }

    /**
     * Opens the login screen for a result under JS_ACTION_LOGIN; onActivityResultLoginRequest
     * sends the token afterwards. actionID is left as it was.
     */
    private void jsActionLogin() {
        Intent mIntent = SettingNewLoginMainActivity.createIntent(mContext);
        ((BrowserActivity) mContext).startActivityForResult(mIntent,
                JS_ACTION_LOGIN);
    }

    private void jsActionShare(android.os.Message msg) {
        // A null or empty request is dropped without any reply.
        if (msg.obj == null || msg.obj.toString().equals("")) {// msg.obj为空
            return;
        }
        String jsObject = msg.obj.toString();
        if (AppConfig.isDebugMode) {
            Logger2.error("share", "share info from H5: " + jsObject);
        }
        String title = "";
        String src = "";
        String content = "";
        String url = "";
        // These defaults last only if the request fails to parse: optInt returns 0 for a missing
        // key, so a request without shareChannel passes 0 rather than 7.
        int shareChannels = 7;
        int cancel = 1;
        int more = 1;
        String flag = "";
        actionID = "";
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsObject);
            title = jsonObj.optString("title");
            url = jsonObj.optString("url");
            src = jsonObj.optString("src");
            content = jsonObj.optString("content");
            shareChannels = jsonObj.optInt("shareChannel");
            cancel = jsonObj.optInt("cancel");
            more = jsonObj.optInt("more");
            flag = jsonObj.optString("isNativeChoose");
            actionID = jsonObj.optString(ActionID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isNativeChoose "h5choose" shares straight to the channel set the page chose; any other
        // value shows the share dialog laid out by shareChannel, more and cancel. Both receive the
        // WebView and actionID and report completion through mShareCallBackListener.
        if ("h5choose".equals(flag)) {
            shareProcess = new ShareLauncher(mContext, title, content,
                    url, src, false);
            shareProcess.setWebCallback(mWebView, actionID);
            shareProcess.startShare(shareChannels, mShareCallBackListener);
        } else {
            shareDialog = new ShareDialog(mContext, title, content, url,
                    src, false);
            shareDialog.setWebCallback(mWebView, actionID);
            shareDialog.setLayoutMode(shareChannels, mShareCallBackListener, more, cancel);
            shareDialog.show();
        }
    }

    /**
     * Replies at once under JS_ACTION_LOGIN_RETURN_INFO. When logged in it sends the token, device
     * id, channel id and app version name with code 0; otherwise it sends only ActionID and code
     * 1.
     */
    private void jsActionLoginReturnInfo(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String loginInfo = msg.obj.toString();
        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(loginInfo);
            actionID = jsonObject.optString(ActionID);
            if (LoginPrefs.isLoggedIn(mContext)) {// 判断是否登陆
                String token = ContactAccessor.getAuth(mContext).getToken();
                String deviceId = ContactAccessor.getAuth(mContext).getDeviceId();
                String channelId = ContactAccessor.getAuth(mContext).getChannelId();
                String version = ApplicationUtils2
                        .getVersionName(mContext);
                response.put("token", token);
                response.put("deviceId", deviceId);
                response.put("channelId", channelId);
                response.put("version", version);
                response.put(ActionID, actionID);
                response.put(CODE, CODE_NORMAL);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_LOGIN_RETURN_INFO
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }

            } else {
                response.put(ActionID, actionID);
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_LOGIN_RETURN_INFO
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends every cached contact as id, name and an array of its numbers. A null or empty cache
     * replies code 1. Example: one contact with id 5 and one number gives
     * {"ActionID":"a","code":"0","contacts":[{"id":5,"name":"N","phones":["138..."]}]}.
     */
    private void jsActionGetAllContact(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String contactsList = msg.obj.toString();
        ContactList2 contactList = cache.getContactList();
        JSONObject response = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(contactsList);
            if (contactList != null && (!contactList.isEmpty())) {
                // size feeds only the log line below.
                String size = String.valueOf(contactList.size());

                response.put(ActionID, jsonObject.optString(ActionID));
                response.put(CODE, CODE_NORMAL);
                for (ContactRecord2 record : contactList) {// 取得联系人

                    JSONObject jsonContact = new JSONObject();
                    jsonContact.put("id", record.getContactId());// id
                    jsonContact.put("name", record.getDisplayName());// 名字
                    JSONArray phones = new JSONArray();
                    for (ActivatableItem phone : record.getPhones()) {// 电话
                        String number = phone.getNumber();
                        phones.put(number);
                    }
                    jsonContact.put("phones", phones);
                    jsonArray.put(jsonContact);
                }
                response.put("contacts", jsonArray);
                Logger2.error("LOGIN", "联系人=" + size
                        + "---->>>"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()));
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_ALLCONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(ActionID, jsonObject.optString(ActionID));
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_ALLCONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks contacts up by the one key besides ActionID: id returns one contact, while phone or
     * name takes a comma-separated list and returns every match for every part in order,
     * duplicates kept. Any other key replies code 1. Only the first two keys are read, so the
     * request must carry ActionID plus exactly one lookup key; with a single key the second next()
     * throws and the outer catch sends nothing.
     */
    private void jsActionGetSimpleContact(android.os.Message msg) {
        ContactList2 contactList2 = cache.getContactList();
        ContactList2 list = new ContactList2();
        if (msg.obj == null) {
            msg.obj = "";
        }
        String simple_contact = msg.obj.toString();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(simple_contact);
            Iterator keys = jsonObject.keys();
            // Key choice: if the first key is not ActionID it is the lookup key, otherwise the
            // second is. {"phone":"1","ActionID":"a"} picks phone from the first position, and
            // {"ActionID":"a","name":"N"} picks name from the second.
            String next1 = keys.next().toString();
            String next = keys.next().toString();
            if (!ActionID.equals(next1)) {
                next = next1;
            }
            JSONObject contactParm = new JSONObject();
            JSONArray jsonArrs = new JSONArray();
            if ("id".equals(next)) {// id获取
                String id = jsonObject.optString(next);
                // parseInt throws on a non-numeric id, and an id with no cached contact gives a
                // null record; both end in the outer catch, which sends no reply.
                ContactRecord2 r = contactList2.getById(Integer
                        .parseInt(id));
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", String.valueOf(r.getContactId()));// 封装id
                    object.put("name", r.getDisplayName());// 封装名字
                    JSONArray phones = new JSONArray();
                    for (ActivatableItem phone : r.getPhones()) {// 电话
                        String number = phone.getNumber();
                        phones.put(number);
                    }
                    object.put("phones", phones);
                    jsonArrs.put(object);// 封装电话
                    contactParm.put(ActionID, jsonObject.optString(ActionID));
                    contactParm.put(CODE, CODE_NORMAL);
                    contactParm.put("contacts", jsonArrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_SIMPLE_CONTACT
                            + "',"
                            + (contactParm instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) contactParm)
                            : contactParm.toString()) + ")");
                }
                Logger2.error("LOGIN", "id获取="
                        + (contactParm instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) contactParm)
                        : contactParm.toString()));

            } else if ("phone".equals(next) || "name".equals(next)) {// 电话&&名字
                if ("phone".equals(next)) {
                    String phone = jsonObject.optString(next);
                    // Example: "111,222" runs filterByNumber twice and appends both result lists
                    // to list in that order.
                    String[] split = phone.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String phone1 = split[i];
                        List<ContactRecord2> findContact = contactList2
                                .filterByNumber(phone1);
                        list.addAll(findContact);
                    }
                } else {
                    String name = jsonObject.optString(next);
                    String[] split = name.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String name2 = split[i];
                        ContactList2 list2 = ContactSearch.searchExactName(
                                name2, contactList2, false);
                        list.addAll(list2);
                    }
                }
                if (list != null && !list.isEmpty()) {
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject oneObject = new JSONObject();
                            ContactRecord2 contactRecord2 = list.get(i);
                            // A null entry becomes an object holding only phones as an empty
                            // string, with no id or name.
                            if (contactRecord2 == null) {
                                oneObject.put("phones", "");
                            } else {
                                oneObject.put("id",
                                        String.valueOf(contactRecord2
                                                .getContactId()));
                                oneObject.put("name",
                                        contactRecord2.getDisplayName());
                                JSONArray phones = new JSONArray();
                                for (ActivatableItem phone : contactRecord2
                                        .getPhones()) {
                                    String number = phone.getNumber();
                                    phones.put(number);
                                }
                                oneObject.put("phones", phones);
                            }
                            jsonArrs.put(i, oneObject);
                        }
                        contactParm.put(ActionID, jsonObject.optString(ActionID));
                        contactParm.put(CODE, CODE_NORMAL);
                        contactParm.put("contacts", jsonArrs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No match still replies code 0, with contacts as an empty string rather than
                    // an empty array.
                    contactParm.put(ActionID, jsonObject.optString(ActionID));
                    contactParm.put(CODE, CODE_NORMAL);
                    contactParm.put("contacts", "");
                }
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_SIMPLE_CONTACT
                            + "',"
                            + (contactParm instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) contactParm)
                            : contactParm.toString()) + ")");
                }
                Logger2.error("LOGIN", "名字和电话="
                        + (contactParm instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) contactParm)
                        : contactParm.toString()));
            } else {
                contactParm.put(ActionID, jsonObject.optString(ActionID));
                contactParm.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_SIMPLE_CONTACT
                            + "',"
                            + (contactParm instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) contactParm)
                            : contactParm.toString()) + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the recent-contact list through ContactAccessor rather than the cache and sends each
     * entry as id text, name and numbers. A null or empty list replies code 1. The response is
     * logged after the try, so a failed parse logs an empty object.
     */
    private void jsActionGetRecentContact(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String contactsList = msg.obj.toString();
        ContactList2 contactList = ContactAccessor.getInstance()
                .loadRecentContactList();
        JSONObject response = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(contactsList);
            // ActionID is added before the branch so both the success and the code 1 reply carry
            // it.
            response.put(ActionID, jsonObject.optString(ActionID));
            if (contactList != null && (!contactList.isEmpty())) {
                response.put(CODE, CODE_NORMAL);
                for (ContactRecord2 record : contactList) {// 取得联系人
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("id", record.getContactId() + "");
                    jsonObject1.put("name", record.getDisplayName());
                    JSONArray phones = new JSONArray();
                    for (ActivatableItem phone : record.getPhones()) {// 电话
                        String number = phone.getNumber();
                        phones.put(number);
                    }
                    jsonObject1.put("phones", phones);
                    jsonArray.put(jsonObject1);
                }
                response.put("contacts", jsonArray);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_RECENT_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }

            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_RECENT_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN",
                ""
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()));

    }

    /**
     * Runs a pinyin search over the cached contacts with the value of the phone or name key; both
     * keys go through the same search. Zero matches still replies code 0 with an empty contacts
     * array, while any other key replies code 1. The lookup key is chosen by the same two-key rule
     * as jsActionGetSimpleContact.
     */
    private void jsFuzzySearchContact(android.os.Message msg) {

        ContactList2 contactList2 = cache.getContactList();
        ContactList2 findContact = new ContactList2();
        if (msg.obj == null) {
            msg.obj = "";
        }
        String name_phone = msg.obj.toString();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(name_phone);
            JSONObject response = new JSONObject();
            Iterator keys = jsonObject.keys();
            String next1 = keys.next().toString();
            String next = keys.next().toString();
            if (!ActionID.equals(next1)) {
                next = next1;
            }
            Logger2.error("LOGIN", "名字和电话key=" + next);
            response.put(ActionID, jsonObject.optString(ActionID));
            if ("phone".equals(next) || "name".equals(next)) {
                String nameorphone = jsonObject.optString(next);
                ContactList2 searchPinyin = ContactSearch.searchPinyin(
                        nameorphone, contactList2, true);
                JSONArray jsonArray = new JSONArray();
                response.put(CODE, CODE_NORMAL);
                for (int i = 0; i < searchPinyin.size(); i++) {
                    JSONObject object = new JSONObject();
                    ContactRecord2 contactRecord2 = searchPinyin.get(i);
                    object.put("id", String.valueOf(contactRecord2
                            .getContactId()));
                    object.put("name", contactRecord2.getDisplayName());
                    JSONArray phones = new JSONArray();
                    for (ActivatableItem phone : contactRecord2.getPhones()) {
                        String number = phone.getNumber();
                        phones.put(number);
                    }
                    object.put("phones", phones);
                    jsonArray.put(object);
                }
                response.put("contacts", jsonArray);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_FUZZY_SEARCH_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
                Logger2.error("LOGIN",
                        "fuzzy_get_contacts="
                                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                                : response.toString()));

            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_FUZZY_SEARCH_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves one contact by id, exact name or phone, loads its full detail record and sends
     * names, numbers, starred flag and each detail list as an array of small objects. When no
     * contact is resolved, including an unknown key, the reply is code 1 with ActionID.
     */
    private void jsGetDetailContact(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String obj = msg.obj.toString();
        ContactList2 contactList2 = cache.getContactList();
        ContactList2 findContact = new ContactList2();
        JSONObject response = new JSONObject();
        DetailContact sDetailContact = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj);
            response = new JSONObject();
            Iterator keys = jsonObject.keys();
            String next1 = keys.next().toString();
            String next = keys.next().toString();
            if (!ActionID.equals(next1)) {
                next = next1;
            }
            // The id must exist in the cache before the detail is loaded, so an id that is not
            // cached counts as not found.
            if ("id".equals(next)) {// id查找详细
                boolean bol = contactList2.getById(Integer.parseInt(jsonObject
                        .optString(next))) != null;
                if (bol)
                    sDetailContact = ContactAccessor.getInstance()
                            .getDetailContact(
                                    Integer.parseInt(jsonObject
                                            .optString(next)));
            } else if ("name".equals(next)) {// 名字
                ContactList2 list = ContactSearch.searchExactName(
                        jsonObject.optString(next), contactList2, true);
                if (list != null && (!list.isEmpty())) {
                    // Only the first exact name match is used; other contacts with the same name
                    // are ignored.
                    ContactRecord2 contactRecord2 = list.get(0);
                    sDetailContact = ContactAccessor.getInstance()
                            .getDetailContact((int) contactRecord2.getContactId());
                }
            } else if ("phone".equals(next)) {// 电话
                ContactRecord2 findContact1 = cache
                        .findContact(jsonObject.optString(next));
                if (findContact1 != null) {
                    sDetailContact = ContactAccessor.getInstance()
                            .getDetailContact((int) findContact1.getContactId());
                }
            }
            response.put(ActionID, jsonObject.optString(ActionID));
            if (sDetailContact != null) {
                response.put(CODE, CODE_NORMAL);
                response.put("name", sDetailContact.getStructuredName()
                        .getDisplayName());
                response.put("nickName", sDetailContact.getStructuredName()
                        .getNickName());
                response.put("id", sDetailContact.getContactId());
                List<ActivatableItem> numbers = sDetailContact.getPhones();
                JSONArray phones = new JSONArray();
                for (ActivatableItem number : numbers) {
                    String number1 = number.getNumber();
                    phones.put(number1);
                }
                response.put("phones", phones);
                response.put("starred", sDetailContact.getStarred());
                JSONArray organization = new JSONArray();
                List<OrganizationInfo> organizations = sDetailContact
                        .getOrganizations();
                for (OrganizationInfo info : organizations) {
                    JSONObject organizationJob = info.toJson();
                    organization.put(organizationJob);
                }
                response.put("organizations", organization);
                List<TaggedSyncItem> events = sDetailContact.getEvents();
                JSONArray eventArray = new JSONArray();
                for (TaggedSyncItem item : events) {
                    JSONObject eventObj = new JSONObject();
                    Logger2.error("LOGIN",
                            "eventkind=" + item.getValue());
                    eventObj.put("event", item.getValue());
                    eventArray.put(eventObj);
                }
                response.put("events", eventArray);
                // Group membership is not part of the detail record, so it is queried separately
                // by contact id.
                ContactGroupList contactInGroups = ContactAccessor
                        .getInstance().getContactInGroups(
                                (int) sDetailContact.getContactId());
                JSONArray groupArray = new JSONArray();
                for (int i = 0; i < contactInGroups.size(); i++) {
                    JSONObject groupObj = new JSONObject();
                    groupObj.put("group", contactInGroups.get(i).getName());
                    groupArray.put(groupObj);
                }
                response.put("groups", groupArray);
                List<NamedSyncItem> emailArray = sDetailContact.getEmails();
                JSONArray email = new JSONArray();
                for (NamedSyncItem item : emailArray) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("email", item.getValue());
                    email.put(jsonObject1);
                }
                response.put("emails", email);
                List<SingleValue> weburl = sDetailContact.getWebsites();
                JSONArray weburlArray = new JSONArray();
                for (SingleValue item : weburl) {
                    JSONObject webObj = new JSONObject();
                    webObj.put("web", item.getValue());
                    weburlArray.put(webObj);
                }
                response.put("webs", weburlArray);
                List<DualKeySyncItem> identitys = sDetailContact.getIdentitys();
                JSONArray identitysArray = new JSONArray();
                for (DualKeySyncItem item : identitys) {
                    JSONObject identityObj = new JSONObject();
                    identityObj.put("identity", item.getValue());
                    identitysArray.put(identityObj);
                }
                response.put("identitys", identitysArray);
                List<CompositeSyncItem> ims = sDetailContact.getIms();
                JSONArray imsArray = new JSONArray();
                for (CompositeSyncItem item : ims) {
                    JSONObject imsObj = new JSONObject();
                    imsObj.put("im", item.getValue());
                    imsArray.put(imsObj);
                }
                response.put("ims", imsArray);
                List<SimpleSyncItem> notes = sDetailContact.getNotes();
                JSONArray notesArray = new JSONArray();
                for (SimpleSyncItem item : notes) {
                    JSONObject notesObj = new JSONObject();
                    notesObj.put("note", item.getValue());
                    notesArray.put(notesObj);
                }
                response.put("notes", notesArray);
                List<KeyedItem> relations = sDetailContact.getRelations();
                JSONArray relationArray = new JSONArray();
                for (KeyedItem item : relations) {
                    JSONObject notesObj = new JSONObject();
                    notesObj.put("relation", item.getValue());
                    relationArray.put(notesObj);
                }
                response.put("relations", relationArray);
                // SIP addresses go out under the key sipAddress_s.
                List<DefaultItem> sipAddress = sDetailContact.getSipAddress();
                JSONArray sipAddressArray = new JSONArray();
                for (DefaultItem item : sipAddress) {
                    JSONObject notesObj = new JSONObject();
                    notesObj.put("sipAddress", item.getValue());
                    sipAddressArray.put(notesObj);
                }
                response.put("sipAddress_s", sipAddressArray);
                JSONArray structuredPostalsArray = new JSONArray();
                List<PostalAddress> structuredPostals = sDetailContact
                        .getStructuredPostals();
                for (PostalAddress address : structuredPostals) {
                    JSONObject addressObj = address.toJson();
                    structuredPostalsArray.put(addressObj);
                }
                response.put("structuredPostals", structuredPostalsArray);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_DETAIL_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_DETAIL_CONTACT
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged after the try, so the log shows whatever response held when the method stopped.
        Logger2.error("LOGIN", "sDetailContact="
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                : response.toString()));

    }

    private void jsGetBlackContacts(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        // The block list is queried before the request is parsed, so the query runs even for a
        // request that later fails.
        List<InterceptNumberList> blackContacts = BlackWhiteListDBManager
                .queryBlackWhiteList(0);// 查询所有黑名单

        String obj = msg.obj.toString();
        JSONObject response = new JSONObject();
        JSONArray blackArray = new JSONArray();

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj);
            response.put(ActionID, jsonObject.optString(ActionID));
            // Each entry sends its first number, adding the cached contact's name when that number
            // matches a contact; an entry with no match carries phone only. A null or empty list
            // replies code 1.
            if (blackContacts != null && (!blackContacts.isEmpty())) {
                response.put(CODE, CODE_NORMAL);
                for (InterceptNumberList white : blackContacts) {
                    JSONObject blackObj = new JSONObject();
                    ContactRecord2 findByNumber = ContactCache.getInstance()
                            .findContact(
                                    white.getFirstNumber());
                    if (findByNumber != null) {
                        blackObj.put("name", findByNumber.getDisplayName());
                        blackObj.put("phone", white.getFirstNumber());
                    } else {
                        blackObj.put("phone", white.getFirstNumber());
                        Logger2.error("LOGIN", "NO CONTACT PHONE="
                                + white.getFirstNumber());
                    }
                    blackArray.put(blackObj);
                }
                response.put("contacts", blackArray);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_BLACK_CONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_BLACK_CONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN", "blackContact="
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                : response.toString()));
    }

    private void jsGetGroupsNameAndId(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String obj = msg.obj.toString();
        // doUpdate refreshes the group cache first, and the ungrouped entry is removed before ids
        // are taken.
        ContactGroupList all_groups = GroupListCache.doUpdate().getGroupList2()
                .getGroupsExcludingUngrouped();
        List groupIds = all_groups.getGroupIds();
        JSONObject response = new JSONObject();
        try {
            JSONArray ID_Name = new JSONArray();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj);
            response.put(ActionID, jsonObject.optString(ActionID));
            // Names and ids are paired by index, so getGroupIds must stay aligned with the group
            // list: id i belongs to group i. No groups replies code 1.
            if (groupIds.size() > 0) {
                response.put(CODE, CODE_NORMAL);
                for (int i = 0; i < groupIds.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("groupName", all_groups.get(i).getName());
                    jsonObject1.put("groupId", groupIds.get(i));
                    ID_Name.put(jsonObject1);
                }
                response.put("groups", ID_Name);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_GROUPS_ID_NAME
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_GROUPS_ID_NAME
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN", "ID_name="
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                : response.toString()));

    }

    private void jsGetGroupsContacts(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String jsInfo = msg.obj.toString();
        ContactList2 contactList2 = cache.getContactList();
        ContactAccessor instance = ContactAccessor.getInstance();
        JSONObject response = new JSONObject();
        try {
            // For every cached contact it queries that contact's groups, so one query runs per
            // contact and the time grows with the size of the list. The success reply holds
            // ActionID and contacts only; an empty cache replies code 1.
            if (!contactList2.isEmpty()) {
                JSONArray array = new JSONArray();
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsInfo);
                response.put(ActionID, jsonObject.optString(ActionID));
                for (ContactRecord2 r : contactList2) {// 获取联系人进行封装
                    ContactGroupList contactInGroups = instance
                            .getContactInGroups((int) r.getContactId());
                    StringBuilder group = new StringBuilder();
                    // Joins display names with commas and no trailing separator: groups A and B
                    // give "A,B", and a contact in no group gets an empty string.
                    for (int i = 0; i < contactInGroups.size(); i++) {
                        group.append(GroupUtils
                                .getGroupDisplayName(contactInGroups.get(i)
                                        .getName()));
                        if (i != contactInGroups.size() - 1) {
                            group.append(",");
                        }
                    }
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("name", r.getDisplayName());
                    jsonObject1.put("id", r.getContactId());
                    jsonObject1.put("group", group.toString());
                    JSONArray numberArray = new JSONArray();
                    for (ActivatableItem value : r.getPhones()) {
                        String number = value.getNumber();
                        numberArray.put(number);
                    }
                    jsonObject1.put("phones", numberArray);
                    array.put(jsonObject1);
                }
                response.put("contacts", array);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_GROUPS_CONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_GET_GROUPS_CONTACTS
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
            Logger2.error("LOGIN", "jsinfo = " + jsInfo.toString()
                    + ", group_contacts="
                    + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                    : response.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the contact editor in insert mode, prefilled with phone when one is given. A parse
     * failure still opens an empty editor. The reply comes later from onActivityAddContact with
     * the saved actionID.
     */
    private void jsAddContact(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        String phone = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(info);
            actionID = jsonObject.optString(ActionID);
            if (!TextUtils.isEmpty(jsonObject.optString("phone"))) {
                phone = jsonObject.optString("phone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent mIntent = EditContactActivity.createIntent(mContext);
        mIntent.setAction(Intent.ACTION_INSERT);
        if (!TextUtils.isEmpty(phone)) {
            mIntent.putExtra("phone", phone);
        }
        ((BrowserActivity) mContext).startActivityForResult(mIntent,
                JS_ACTION_ADD_CONTACT);
    }

    /**
     * Adds a contact from name and shortNum without showing any screen. The failure text and code
     * 1 stand unless both values are non-empty. Success is reported as soon as the background save
     * is queued, before the rows are written.
     */
    private void jsAddContactSilence(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        String state = "添加短号失败";
        String code = CODE_EXPTION;
        JSONObject response = new JSONObject();
        try{
        	JSONObject jsonObject = NBSJSONObjectInstrumentation.init(info);
        	actionID = jsonObject.optString(ActionID);
        	String phoneNumber = jsonObject.optString("shortNum");
        	String name = jsonObject.optString("name");
        	if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber)){
        		saveContactInfo(name, phoneNumber);
        		state = "已添加短号到联系人";
                code = CODE_NORMAL;
        	}
			response.put(ActionID, actionID);
            response.put(STATE, state);
            response.put(CODE, code);
        }catch (JSONException e) {
			e.printStackTrace();
		}finally {
            // Sent from finally, so a reply goes out even when parsing fails; it is then an empty
            // object.
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_ADD_CONTACT_SILENCE
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation
                                .toString(response) : response.toString())
                        + ")");
            }
		}
    }

    /**
     * Treats id as a raw-contact id and opens the editor on that row for a result under
     * JS_ACTION_EDIT_CONTACT. A missing or non-numeric id makes parseInt throw, so nothing opens
     * and nothing is sent.
     */
    private void jsEditContact(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String info = msg.obj.toString();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(info);
            Uri rawContactUri = ContentUris.withAppendedId(
                    ContactsContract.RawContacts.CONTENT_URI,
                    Integer.parseInt(jsonObject.optString("id")));
            // actionID is set only after the URI is built, so on a bad id it keeps the value of an
            // earlier request.
            actionID = jsonObject.optString(ActionID);
            Context ctx = mContext;
            Intent intent = new Intent(ctx, EditContactActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.setData(rawContactUri);
            intent.setClass(mContext, EditContactActivity.class);
            ((BrowserActivity) mContext).startActivityForResult(intent,
                    JS_ACTION_EDIT_CONTACT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jsGetCallerInfoList(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String obj = msg.obj.toString();
        List<CallRecord> calllogs = new ArrayList<CallRecord>();
        try {
        	// Status 23 selects the multi-SIM accessor, called with 10 and -1; any other status
        	// uses ContactAccessor. Any Throwable here leaves the list empty, which leads to the
        	// code 1 reply below.
        	if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
        		calllogs =(ArrayList<CallRecord>) MultiSimCardAccessor.getInstance()
                .loadCallLogs(
                        10,
                        -1);
        	}else{
        		calllogs = ContactAccessor.getInstance().loadCallLogs(
                        mContext,
                        -1);
        	}
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj);
            response.put(ActionID, jsonObject.optString(ActionID));
            Logger2.error("LOGIN", "ActionID=" + jsonObject.optString(ActionID));
            JSONArray array = new JSONArray();
            if (calllogs != null && (!calllogs.isEmpty())) {
                response.put(CODE, CODE_NORMAL);
                // Each call becomes id, type, name, number, location, operator and date.
                for (CallRecord call : calllogs) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("id", call.getContact().getContactId());// id
                    jsonObject1.put("type", call.getCallType());// 类型
                    jsonObject1.put("name", call.getContact().getDisplayName());// 姓名
                    String number = call.getNumber();// 电话
                    jsonObject1.put("phone", number);// 电话
                    // A failing location lookup only drops the local field for that call; the rest
                    // of the entry is still sent.
                    try {
                        jsonObject1.put("local",
                                ApplicationUtils2.getNumberLocation(number));// 归属地
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    jsonObject1.put("Operators",
                            ContactsUtils.queryMobileOperators(number));// 运营商
                    jsonObject1.put("date", call.getDate());// 时间
                    array.put(jsonObject1);// 封装电话
                }
                response.put("callers", array);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_CALLER_INFO
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString())
                            + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_CALLER_INFO
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString())
                            + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN", "CALLINFO="
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString()));
    }

    /**
     * Collects SMS bodies and dates for a name or a phone number and replies code 0 under
     * JS_ACTION_GET_MESSAGE even when nothing is found or the key is neither. The lookup key comes
     * from the same two-key rule used by the contact handlers.
     */
    private void jsGetMessageInfoAndContent(android.os.Message msg) {
        ContactList2 contactList2 = cache.getContactList();
        ContactList2 list = new ContactList2();
        ArrayList<HashMap<String, String>> smssList = new ArrayList<HashMap<String, String>>();
        if (msg.obj == null) {
            msg.obj = "";
        }
        String obj = msg.obj.toString();
        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj);
            response.put(ActionID, jsonObject.optString(ActionID));
            response.put(CODE, CODE_NORMAL);
            JSONArray array = new JSONArray();
            Iterator keys = jsonObject.keys();
            String next1 = keys.next().toString();
            String next = keys.next().toString();
            if (!ActionID.equals(next1)) {
                next = next1;
            }
            // For a name, every exact match's every number is queried; each message becomes an
            // entry with that number, the contact id and the requested name. One thread query runs
            // per number.
            if ("name".equals(next)) {
                String name = jsonObject.optString(next);
                list = ContactSearch.searchExactName(name, contactList2,
                        true);
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        ContactRecord2 r = list.get(i);
                        for (ActivatableItem item : r.getPhones()) {
                            String phone = item.getNumber();
                            smssList = getSmsMessageList(mContext, phone);
                            if (!smssList.isEmpty()) {
                                for (int k = 0; k < smssList.size(); k++) {
                                    JSONObject phoneJson = new JSONObject();
                                    HashMap<String, String> smsMap = new HashMap<String, String>();

                                    smsMap = smssList.get(k);
                                    if (smsMap != null) {
                                        phoneJson.put("body",
                                                smsMap.get("body"));// 短信内容
                                        phoneJson.put("date",
                                                smsMap.get("date"));// 短信时间
                                    }
                                    phoneJson.put("phone", phone);
                                    if (r != null) {
                                        phoneJson.put("id", r.getContactId());
                                        phoneJson.put("name",
                                                jsonObject.optString(next));
                                    }
                                    array.put(phoneJson);
                                }
                            }
                        }
                    }
                }
            } else if ("phone".equals(next)) {
                // For a phone, messages are tagged with id, name and number only when the number
                // matches a cached contact; otherwise an entry carries just body and date.
                JSONObject phoneJson = new JSONObject();
                ContactRecord2 r = cache.findContact(jsonObject
                        .optString(next));
                smssList = getSmsMessageList(mContext, jsonObject.optString(next));
                if (smssList != null) {
                    for (int i = 0; i < smssList.size(); i++) {
                        phoneJson = new JSONObject();
                        HashMap<String, String> smsMap = new HashMap<String, String>();
                        smsMap = smssList.get(i);
                        if (smsMap != null) {
                            phoneJson.put("body", smsMap.get("body"));// 短信内容
                            phoneJson.put("date", smsMap.get("date"));// 短信时间
                        }
                        if (r != null) {
                            phoneJson.put("id", r.getContactId());
                            phoneJson.put("name", r.getDisplayName());
                            phoneJson.put("phone", jsonObject.optString(next));
                        }
                        array.put(phoneJson);
                    }
                }

            }
            response.put("smss", array);
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_GET_MESSAGE
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                        : response.toString()) + ")");
            }
            Logger2.error("LOGIN", "SMS_INFO="
                    + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                    : response.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ArrayList<HashMap<String, String>> getSmsMessageList(
            Context context, String recipient) {
        Conversation c = null;
        long threadId = 0;
        ArrayList<HashMap<String, String>> smssList = new ArrayList<HashMap<String, String>>();

        // Finds the thread for the number through Conversation, calling ensureThreadId when the id
        // is not positive, or falls back to the provider lookup. threadId stays 0 if both fail.
        c = Conversation.get(context,
                ContactList.getByNumbers(recipient, false, false), false);
        if (c != null) {
            if (c.getThreadId() <= 0) {
                c.ensureThreadId();
            }// 取得id
            threadId = c.getThreadId();
        } else {
            try {
                threadId = MmsUris.ThreadIdUris.getThreadIdByNumber(context,
                        recipient);
            } catch (Exception e) {
                Logger2.debug("LOGIN", e.getMessage());
            }
        }
        Cursor cursor = getSmsMessageListCursor((int) threadId);
        if (cursor != null) {
            try {
                // Reads body and date of each row in cursor order. With an empty cursor the first
                // read fails and the catch absorbs it, so the caller gets an empty list.
                cursor.moveToFirst();
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    int bodyIndex = cursor
                            .getColumnIndex("body");
                    int dateIndex = cursor
                            .getColumnIndex("date");
                    String smsBody = cursor.getString(bodyIndex);
                    String smsDate = cursor.getString(dateIndex);
                    map.put("body", smsBody);
                    map.put("date", smsDate);
                    Logger2.error("LOGIN", "smsBody=" + smsBody);
                    Logger2.error("LOGIN", "smsDate=" + smsDate);
                    smssList.add(map);
                } while (cursor.moveToNext());
                Logger2.error("LOGIN", "取值前=" + smssList.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return smssList;
    }

    /***
     * 调用以下方法时的条件是：已取得了指定的短信会话thread_id。
     */
    public Cursor getSmsMessageListCursor(int id) {
        // Needs a known thread id. Returns the thread's SMS rows except type 3, in provider order;
        // the caller owns the cursor and may receive null.
        String[] projection = new String[] { // 规定要返回的列名
                "_id", "thread_id", "address", "date", "type", "body",
                "status", "read" };

        String selection = "thread_id=? and type!=3"; // 根据条件查询特定信息
        String[] selectionArgs = new String[] { String.valueOf(id) };

        Uri CONTENT_URI_SMS = MmsUris.SmsUri.CONTENT_URI;

        Cursor myCursor = mContext.getContentResolver().query(CONTENT_URI_SMS,
                projection, selection, selectionArgs, null);
        return myCursor;
    }

    public Cursor getMmsMessageListCursor(int id) {
        // Returns the thread's MMS rows limited by msg_box and m_type, newest first; the caller
        // owns the cursor.
        String[] projection = new String[] { // 规定要返回的列名
                "_id", "thread_id", "sub", "date", "m_type", "msg_box",
                "read" };

        String selection = "thread_id=? and msg_box!=3 and (m_type=130 or m_type=132 or m_type=128)";

        // 根据时间排序
        String sortOrder = "date DESC";

        String[] selectionArgs = new String[] { String.valueOf(id) };

        Uri uri = MmsUris.EmailAddressUtils.CONTENT_URI;

        Cursor myCursor = mContext.getContentResolver().query(uri, projection,
                selection, selectionArgs, sortOrder);
        return myCursor;
    }

    public int loadMessageCount(Context context, String givenNumber) {
        Conversation c = null;
        long threadId = 0;

        // Resolves the thread id the same way as getSmsMessageList before counting.
        c = Conversation.get(context,
                ContactList.getByNumbers(givenNumber, false, false), false);
        if (c != null) {
            if (c.getThreadId() <= 0) {
                c.ensureThreadId();
            }// 取得id
            threadId = c.getThreadId();
        } else {
            try {
                threadId = MmsUris.ThreadIdUris.getThreadIdByNumber(context,
                        givenNumber);
            } catch (Exception e) {
                Logger2.debug("LOGIN", e.getMessage());
            }
        }

        String[] projection = new String[] { // 规定要返回的列名
                "_id", };

        String selection = "thread_id=?";

        String[] selectionArgs = new String[] { String.valueOf(threadId) };

        Uri CONTENT_URI_SMS = MmsUris.SmsUri.CONTENT_URI;

        int count = 0;
        Cursor myCursor = null;
        try {
            myCursor = context.getContentResolver().query(CONTENT_URI_SMS,
                    projection, selection, selectionArgs, null);
            // Counts SMS rows of the thread first.
            if (myCursor != null) {
                count += myCursor.getCount();
            }
            String messageFirst = ContactAccessor.getInstance().getMessageFirst(
                    threadId);
            // The SMS count is reset to 0 when the thread's first message address is missing or
            // does not match the given number. This happens before MMS rows are added, so 4 SMS
            // with a mismatched first message plus 1 MMS give 1, while a matching first message
            // gives 5.
            if (messageFirst == null
                    || !CallLogQueryUtil.numberMatches(givenNumber, messageFirst)) {
                count = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(myCursor);
        }

        projection = new String[] { // 规定要返回的列名
                "_id", };

        selection = "thread_id=? and msg_box!=3 and (m_type=130 or m_type=132 or m_type=128)";

        selectionArgs = new String[] { String.valueOf(threadId) };

        Uri uri = MmsUris.EmailAddressUtils.CONTENT_URI;

        try {
            myCursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (myCursor != null) {
                count += myCursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            closeCursor(myCursor);
        }

        // When the total is 0 and the thread has no draft, the thread is deleted on the MMS UI
        // thread, so this method changes data rather than only counting.
        if (count == 0 && !DraftCache.getInstance().hasDraft(threadId)) {
            final Context mContext = context;
            final long mThreadId = threadId;
            MmsUiThreads.getInstance().action(context, new Runnable() {
                public void run() {
                    new DeleteMessageUtil(mContext, mThreadId, true, false)
                            .execute();
                }
            });
        }

        return count;
    }

    /**
     * Null-safe close that logs a failure instead of throwing.
     */
    public void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void jsCallDialFormWeb(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String callinfo = msg.obj.toString();
        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(callinfo);
            response.put(ActionID, jsonObject.optString(ActionID));
            // optString returns an empty string, not null, for a missing phone, so any parsed
            // request takes the dialing branch and replies code 0, even without a number.
            if (jsonObject != null && jsonObject.optString("phone") != null) {
                response.put(CODE, CODE_NORMAL);
                ApplicationUtils2.callNumber(mContext, (CharSequence) jsonObject
                        .optString("phone"));
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_CALL_DIAL
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            } else {
                response.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_CALL_DIAL
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN", "call="
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                : response.toString()));

    }

    private void jsActionSendMessage(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String smsInfo = msg.obj.toString();
        try {
            JSONObject response = new JSONObject();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(smsInfo);
            String phoneNumber = jsonObject.optString("phone");
            String smsBody = jsonObject.optString("body");
            String pre = jsonObject.optString("pre");
            actionID = jsonObject.optString(ActionID);
            // The branch depends on a non-empty ActionID, not on the phone value. Without one it
            // replies code 1.
            if (!TextUtils.isEmpty(actionID)) {
                    // phone is split on commas: two or more numbers open the group compose screen
                    // with body and pre; one value goes to CommonTools.sendSms. Splitting an empty
                    // phone still yields one empty element, so the single-number path then
                    // receives "".
                    String[] phoneNumbers = phoneNumber.split(",");
                    if (phoneNumbers.length > 1) {
                        // 发送群发短信
                        startMultiComposeMessageActivity(mContext, phoneNumbers,
                                smsBody, pre);
                    } else {
                        CommonTools.sendSms(mContext, phoneNumbers[0]);
                    }
            } else {
                if (mWebView != null) {
                    response.put(CODE, CODE_EXPTION);
                    response.put(ActionID, actionID);
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_SEND_MESSAGE
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void autoSentTextMsg(android.os.Message msg) {
        if (msg.obj == null) {
            msg.obj = "";
        }
        String autoSmsInfo = msg.obj.toString();

        JSONObject response = new JSONObject();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(autoSmsInfo);
            actionID = jsonObject.optString(ActionID);
            response.put(ActionID, actionID);
            final String phoneNumber = jsonObject.optString("phone");
            final String smsBody = jsonObject.optString("smsBody");
            // With both phone and smsBody present it shows a confirm dialog whose OK button sends
            // the balance SMS through SmsBalanceSender. Code 0 is replied right after the dialog
            // is shown, before the user chooses.
            if (!TextUtils.isEmpty(phoneNumber)
                    && !TextUtils.isEmpty(smsBody)) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("系统会向运营商发送一条短信查询余额")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        SmsBalanceSender
                                                .getInstance(
                                                        App.getAppContext())
                                                .sendBalanceSms(phoneNumber,
                                                        smsBody);
                                    }
                                }).setNegativeButton("取消", null).show();

                response.put(CODE, CODE_NORMAL);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_AUTO_SEND_MESSAGE
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }

            } else {
                // With either value empty it also replies code 0, so the page cannot tell this
                // case from the dialog case by code.
                response.put(CODE, CODE_NORMAL);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('"
                            + JS_ACTION_AUTO_SEND_MESSAGE
                            + "',"
                            + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                            : response.toString()) + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void startComposeMessageActivity(Context context,
            String phoneNumber, String smsBody, String pre) {
        Intent intent = new Intent();
        intent.setClass(mContext, CreateMmsActivity.class);
        intent.putExtra("initEditText", smsBody);
        intent.putExtra("tel", phoneNumber);
        intent.putExtra("pre", pre);
        ((BrowserActivity) mContext).startActivityForResult(intent,
                JS_ACTION_SEND_MESSAGE);
    }

    private void startMultiComposeMessageActivity(Context context,
            String[] phoneNumbers, String smsBody, String pre) {
        // Copies the numbers into an ArrayList so they can travel as a serializable extra under
        // phones; the screen is opened for a result under JS_ACTION_SEND_MESSAGE.
        ArrayList<String> appendContactNumberList = new ArrayList<String>();
        for (int int_index = 0; int_index < phoneNumbers.length; int_index++) {
            appendContactNumberList.add(phoneNumbers[int_index]);
        }
        Intent intent = new Intent();
        intent.setClass(mContext, CreateMmsActivity.class);
        intent.putExtra("initEditText", smsBody);
        intent.putExtra("phones", appendContactNumberList);
        intent.putExtra("pre", pre);
        ((BrowserActivity) mContext).startActivityForResult(intent,
                JS_ACTION_SEND_MESSAGE);
    }

    /**
     * Handles the contact picker's result. No data sends an empty string as the payload. Otherwise
     * the chosen raw-contact ids are resolved from the cache; an empty or missing id list sends
     * nothing.
     */
    public void onActivityResultAddRecipient(Intent data, WebView webView) {
        if (data == null) {
            if (webView != null) {
                webView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_CONTACT_CHOOSE
                        + "',\"\")");
            }
        } else {

            ArrayList<Integer> selectedIds = data
                    .getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);

            if (selectedIds != null && !selectedIds.isEmpty()) {
                final ContactList2 contactList2 = ContactCache.getInstance()
                        .getContactList();
                ContactList2 contacts = contactList2.getByIds(selectedIds);
                // CONTACT_MAX_SIZE defaults to the selection size, so without it the dialog's
                // limit equals the number of contacts picked.
                int mMaxSize = data.getIntExtra("CONTACT_MAX_SIZE",
                        selectedIds.size());
                String disableReg = data.getStringExtra("disableReg");
                String filterReg = data.getStringExtra("filterReg");
                // 判断是否有超过一个电话
                boolean notifyUser = false;
                for (ContactRecord2 contact : contacts) {
                    if (contact.getAddressCount() > 1) {
                        notifyUser = true;
                        break;
                    }
                }
                // If any contact has more than one address, showDialog lets the user pick numbers;
                // otherwise showResult replies at once.
                if (notifyUser) // 如果有多个电话，调用SelectPhoneDialog选择
                {
                    showDialog(contacts, mMaxSize, filterReg, disableReg);
                } else // 直接返回联系人
                {
                    showResult(contacts);
                }
            }
        }

    }

    public static void onActivityResultLoginRequest(WebView webView,
            Context context) {
        // Static; replies under JS_ACTION_LOGIN with the token when logged in and with an empty
        // second argument otherwise. It neither sends nor clears actionID, and webView must be
        // non-null since it is used without a check.
        if (LoginPrefs.isLoggedIn(context)) {// 判断是否登陆
            String token = ContactAccessor.getAuth(context).getToken();// token
            JSONObject response = new JSONObject();
            try {
                response.put("token", token);// 封装token
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.loadUrl("javascript:javaScriptCallBack('"
                    + JS_ACTION_LOGIN
                    + "',"
                    + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString())
                    + ")");
        } else {
            webView.loadUrl("javascript:javaScriptCallBack('"
                    + JS_ACTION_LOGIN + "',)");
        }
    }

    public static void onActivityPreCallAfterContactChoose(WebView webView,
            String displayName) {
        // displayName goes into the code field of the reply, not under a separate key.
        onActivityCallbackAction(webView, JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE,
                displayName);
    }

    public static void onActivityAddContact(WebView webView) {
        // This and the three wrappers below send the saved actionID with code 0 under their own
        // event id, then clear actionID.
        onActivityCallbackAction(webView, JS_ACTION_ADD_CONTACT);
    }

    public static void onActivityEditContact(WebView webView) {
        onActivityCallbackAction(webView, JS_ACTION_EDIT_CONTACT);
    }

    public static void onActivitySendSms(WebView webView) {
        onActivityCallbackAction(webView, JS_ACTION_SEND_MESSAGE);
    }

    public static void onActivityReturnLoginInfo(WebView webView) {
        onActivityCallbackAction(webView, JS_ACTION_LOGIN_RETURN_INFO);
    }

    private static void onActivityCallbackAction(WebView webView,
            int jsCallEventId) {
        JSONObject response = new JSONObject();
        try {
            // actionID is read and cleared before webView is checked, so with a null WebView the
            // id is still consumed and nothing is sent.
            response.put(ActionID, actionID);
            actionID = "";
            if (webView != null) {
                response.put(CODE, CODE_NORMAL);
                webView.loadUrl("javascript:javaScriptCallBack('"
                        + jsCallEventId
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response
                                .toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error(
                "wxp",
                "multi_call_return"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                                : response.toString()));
    }

    private static void onActivityCallbackAction(WebView webView,
            int jsCallEventId, String status) {
        // Same as the two-argument form except that status becomes the value of code.
        JSONObject response = new JSONObject();
        try {
            response.put(ActionID, actionID);
            actionID = "";
            if (webView != null) {
                response.put(CODE, status);
                webView.loadUrl("javascript:javaScriptCallBack('"
                        + jsCallEventId
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response
                                .toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error(
                "LOGIN",
                "add_contact_return"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response)
                                : response.toString()));
    }

    public static void onActivityCallbackStatus(WebView webView,
            int jsCallEventId, int status) {
        // Sends code 0 plus the integer status under the given event id, then clears actionID as
        // the other static replies do.
        JSONObject response = new JSONObject();
        try {
            response.put(ActionID, actionID);
            actionID = "";
            if (webView != null) {
                response.put(CODE, CODE_NORMAL);
                response.put("status", status);
                webView.loadUrl("javascript:javaScriptCallBack('"
                        + jsCallEventId
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response
                                .toString()) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.error("LOGIN", jsCallEventId + ":"
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString()));
    }

    /**
     * 分享回调
     *
     * @param webView
     * @param result
     */
    public static void shareCallBack(WebView webView, String result) {
        // Static share reply: code 0, the saved actionID and result as state. actionID is cleared
        // even when webView is null and nothing is sent.
        JSONObject response = new JSONObject();
        try {
            Logger2.info("king", "shareCallBack actionID " + actionID);
            response.put(CODE, CODE_NORMAL);

            response.put(ActionID, actionID);
            response.put(STATE, result);
            actionID = "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.loadUrl("javascript:javaScriptCallBack('"
                    + JS_ACTION_SHARE
                    + "',"
                    + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response
                            .toString()) + ")");
        }
    }

    private void saveContactInfo(final String name, final String phoneNum) {
        // 保存联系人信息
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {

                ContentValues values = new ContentValues();
                Uri rawContactUri = mContext
                        .getContentResolver()
                        .insert(ContactsContract.RawContacts.CONTENT_URI, values);
                // The new row's id is parsed from the returned URI; both data rows need it as
                // their RAW_CONTACT_ID.
                long rawContactId = ContentUris.parseId(rawContactUri);

                if (!TextUtils.isEmpty(name)) {
                    // values is reused, so it is cleared before each row to drop the previous
                    // row's columns.
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactId);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    values.put(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            name);

                    mContext.getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                if (!TextUtils.isEmpty(phoneNum)) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactId);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            phoneNum);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                    mContext.getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                ContactCache.getInstance().load();
            }
        });
    }

    /**
     * Splits the picked contacts into those with one address, which stay in contacts, and those
     * with several, which go to a phone-choice dialog; the chosen ones are added back and sent
     * when the dialog closes. If no contact needs a choice, showResult runs at once.
     */
    private void showDialog(final ContactList2 contacts, final int remaining, String filterReg, String disableReg) {
        final ContactList2 selectList = new ContactList2();
        // 有多个电话的联系人移出，交由用户选择号码
        for (int n = contacts.size() - 1; n >= 0; n--) {
            if (contacts.get(n).getAddressCount() > 1) {
                selectList.add(contacts.get(n));
                contacts.remove(n);
            }
        }

        SelectPhoneDialog.OnSelectPhoneFinishedListener listener = new SelectPhoneDialog.OnSelectPhoneFinishedListener() {

            @Override
            public void onSelectPhoneFinished(ContactList2 contactList) {
                // Contacts whose numbers the user chose are appended back to contacts, which
                // showResult sends later.
                contacts.addAll(contactList);
            }

            @Override
            public void onSelectPhoneFinished(ArrayList<ActivatableItem> list) {

            }
        };

        if (!selectList.isEmpty()) {
            SelectPhoneDialog dialog = new SelectPhoneDialog(mContext,
                    selectList, listener);
            dialog.setReg(disableReg, filterReg);
            dialog.setOnPostiveBtnCallBack(new SelectPhoneDialog.IPostiveBtnCallBack() {

                @Override
                public boolean onPostiveBtnClick(int selectPhoneSize) {
                    // remaining is the picker's maximum; choosing more numbers than that shows a
                    // toast and returns false, which keeps the dialog open.
                    if (selectPhoneSize > remaining) {
                        BaseToast.makeText(
                                mContext,
                                "最多可以选择" + remaining + "个联系人",
                                3000).show();
                        return false;
                    }
                    return true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The reply is sent when the dialog closes, whether or not numbers were
                    // chosen, so contacts may hold only the single-number ones.
                    showResult(contacts);
                }
            });

            if (!dialog.isShowing())
                dialog.show();
        }
        else {
            showResult(contacts);
        }
    }

    private void showResult(ContactList2 contacts) {
        // Sends the chosen contacts under JS_ACTION_CONTACT_CHOOSE with code 0 and clears
        // actionID; an empty list sends nothing at all.
        if (!contacts.isEmpty()) {
            JSONObject response = new JSONObject();
            try {
                response.put(ActionID, actionID);
                response.put(CODE, CODE_NORMAL);
                actionID = "";
                JSONArray jsonArray = new JSONArray();
                for (ContactRecord2 contact : contacts) {
                    JSONObject jsonContact = new JSONObject();
                    jsonContact.put("id", contact.getContactId() + "");
                    jsonContact.put("name", contact.getDisplayName());
                    JSONArray phones = new JSONArray();
                    for (ActivatableItem phone : contact.getPhones()) {
                        String number = phone.getNumber();
                        // Strips one leading +86 or 0086: "+8613800000000" and "008613800000000"
                        // both become "13800000000", while "13800000000" is unchanged.
                        number = number.replaceFirst("^(00|\\+)86", "");
                        phones.put(number);
                    }
                    jsonContact.put("phones", phones);
                    jsonArray.put(jsonContact);
                }

                response.put("contacts", jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.error("king", "" + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString()));
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('"
                        + JS_ACTION_CONTACT_CHOOSE
                        + "',"
                        + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response
                                .toString()) + ")");
            }
        }
    }

    public void dimissShareLoadingDialog() {
        // Dismisses the progress dialog of shareDialog when one exists, otherwise that of
        // shareProcess; if both exist, only shareDialog's is dismissed.
        if (shareDialog != null) {
            shareDialog.dismissProgressDialog();
        } else if (shareProcess != null) {
            shareProcess.dismissProgressDialog();
        }

    }

    @Override
    public void notifyPayResult(int code) {
        // Forwards a payment outcome to the page under JS_ACTION_PAY_MONEY as code 0 plus status
        // set to the given code, echoing actionID without clearing it.
        try {
            JSONObject response = new JSONObject();
            response.put(ActionID, actionID);
            response.put(CODE, CODE_NORMAL);
            response.put("status", code);
            String jsObject = response instanceof JSONObject ? NBSJSONObjectInstrumentation
                    .toString((JSONObject) response) : response
                    .toString();
            jsCallBack(JS_ACTION_PAY_MONEY, jsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 调用微信支付函数
    public void wxpay(Context context, String info) {
        // 微信appId
        wxAPI = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
                true);
        // Builds a WeChat pay request from the page's info string and sends it; when WeChat is not
        // installed it only shows a toast and returns.
        if (!wxAPI.isWXAppInstalled()) {
            // 未安装微信，提醒安装
            BaseToast.makeText(context, "未安装微信", 500).show();
            return;
        }
        // info is split on &, and each field is taken as the text between the first and second
        // double quote of its segment, so a segment like key="v" yields v. Segments map in order
        // to appId, partnerId, prepayId, package, nonceStr, timeStamp and sign.
        String[] split = info.split("\\&");
        com.tencent.mm.opensdk.modelpay.PayReq payRequest = new com.tencent.mm.opensdk.modelpay.PayReq();
        try {
            if (split.length >= 6) {
                payRequest.appId = split[0].split("\\\"")[1];// APPID
                payRequest.nonceStr = split[4].split("\\\"")[1];
                payRequest.sign = split[6].split("\\\"")[1];// sign 签名
                payRequest.partnerId = split[1].split("\\\"")[1];// partnerId
                payRequest.prepayId = split[2].split("\\\"")[1];// prepayId
                payRequest.timeStamp = split[5].split("\\\"")[1];
                payRequest.packageValue = split[3].split("\\\"")[1];// package
            }
        } catch (Exception e) {

        }


        // registerApp uses the appId parsed above, then the request is sent; exceptions here are
        // caught and ignored, so the page gets no reply from this method.
        try {
            wxAPI.registerApp(payRequest.appId);
            Boolean sendReq = wxAPI.sendReq(payRequest);
        } catch (Exception e) {
        }

    }

    protected void jsCallRubbishActivity() {

    }

}
