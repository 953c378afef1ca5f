/*
 * Bridges a hybrid web page to native phone features: contact lookup and picking, sharing,
 * dialing, sending a text, number-region lookup, location, city choice and payment. Each request
 * reaches a handler method as a Message whose obj is a JSON string; the method reads ActionID and
 * parameters, does the native work, and answers by loading javascript:javaScriptCallBack('<action
 * code>',<json>) into the WebView, with code "0" for normal and "1" for failure. Results that come
 * back later (activity results, dialogs, location, payment) read the static actionID that the last
 * request stored. So overlapping requests of different kinds answer with whichever ActionID was
 * stored last.
 */
package com.zentezo.yellowpage.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zentezo.yellowpage.pay.AlipayHelper;
import com.zentezo.yellowpage.pay.PayResultListener;
import com.chinamobile.contacts.im.localdata.CityLookup;
import com.chinamobile.contacts.im.localdata.ProvinceLookup;
import com.zentezo.yellowpage.entity.FlowOrderEntity;
import com.zentezo.yellowpage.location.CatalogLoader;
import com.chinamobile.contacts.im.share.ShareDialog;
import com.chinamobile.contacts.im.share.ShareLauncher;
import com.chinamobile.contacts.im.share.ShareResultHandler;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.chinamobile.contacts.im.jni.Jni;
import com.zentezo.yellowpage.main.AppTasks;
import com.zentezo.yellowpage.main.ChooseCityActivity;
import com.zentezo.yellowpage.main.H5Activity;
import com.umeng.analytics.AspMobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayResultListener so the payment helper created in callAliPay can report its outcome
 * through notifyPayResult.
 */
public class BrowserHandle implements PayResultListener {

    /**
     * Created in both constructors with this instance, so messages posted to it can reach the
     * handler methods below.
     */
    public Handler mWebJsHandler;
    /**
     * Each JS_ACTION value is passed as the first argument of javaScriptCallBack so the page can
     * tell which request a callback answers.
     */
    public static final int JS_ACTION_CONTACT_CHOOSE = 0;//选择联系人信息
    public static final int JS_ACTION_SHARE = 2;//分享
    public static final int JS_ACTION_LOGIN_RETURN_INFO = 3;  //登陆
    public static final int JS_ACTION_GET_SIMPLE_CONTACT = 5;//通过电话取得联系人信息
    public static final int JS_ACTION_CALL_DIAL = 16;//打电话
    public static final int JS_ACTION_AUTO_SEND_MESSAGE = 18; //自动向指定号码发信息
    public static final int JS_ACTION_CITY_CHOOSE = 22; //地理位置选择
    public static final int JS_ACTION_GET_LOCATION = 23; //获取地理位置
    public static final int JS_ACTION_GET_PHONE_LOCATION = 25;//获取号码归属地
    private static final String TAG = BrowserHandle.class.getSimpleName();
    public static final int JS_ACTION_PAY_MONEY = 26;//付款

    private static final String ActionID = "ActionID";
    private static final String CODE = "code";
    private static final String STATE = "state";
    /**
     * Value of the "code" field in every callback: CODE_NORMAL for success, CODE_EXPTION for any
     * failure.
     */
    private static final String CODE_NORMAL = "0";
    private static final String CODE_EXPTION = "1";
    /**
     * Hand-off slot between onResultGetLocation and the PostResultRunnable it posts; it holds the
     * finished location JSON until that runnable runs on the WebView's thread.
     */
    static String LocationString = "";

    private ShareDialog shareDialog;
    private ShareLauncher shareProcess;
    /**
     * Given to both ShareLauncher and ShareDialog in jsShare, so either share path reports back
     * through the same listener.
     */
    private ShareResultHandler mShareCallBackListener = new ShareListener(this);

    public static final int CONTACT_PHONE_CHOOSE = 1001;
    public static final int GET_PAY_MONEY_ORDER_DONE = 1000;

    /**
     * Must be the hosting H5Activity for the methods that cast it to start activities; a different
     * Context type fails those casts.
     */
    Context mContext;
    WebView mWebView;
    BroadcastReceiver locationBroadcastReceiver;
    /**
     * number, name and contactId carry the picked contact between onActivityResultChooContact, the
     * number dialog and choosePhoneCallBack.
     */
    String number = null;
    String name = null;
    String contactId = null;

    /**
     * Static, so it is shared by every instance. Each request overwrites it, and later callbacks
     * echo it; shareCallBack clears it after use.
     */
    static String actionID = "";
    /**
     * flowOrderEntity has to be set before callAliPay runs; flowOrderId is stored by jsPayMoney
     * and copied onto the entity there.
     */
    FlowOrderEntity flowOrderEntity;
    String flowOrderId;


    /**
     * Leaves mContext and mWebView null, so every callback is skipped by the null checks and
     * anything that uses mContext fails.
     */
    public BrowserHandle() {
        mWebJsHandler = new WebJsHandler(this);
    }

    public BrowserHandle(Context context, WebView webView) {
        super();
        mWebJsHandler = new WebJsHandler(this);
        mContext = context;
        mWebView = webView;
    }

    /*
     *Json格式要求
     a:{ActionID:'12345', phone:'号码1,号码2'}

	 b对应函数的接口要求 {code:'0',ActionID:'12345', contacts:[{id:'', name:'456', phones:['号码1']}]}
	 name 为名称，未查到联系人时 contacts 为空
	 */
    final void jsActionGetSimpleContact(Message msg) {
        // Answers a lookup by phone number. It takes the first two keys of the request and uses
        // the one that is not ActionID as the query key. Example: {ActionID:'12345',
        // phone:'111,222'} gives tmpKey "phone", and only "111" is looked up. A request with fewer
        // than two keys makes iterator.next() throw; the outer catch swallows it and no callback
        // is sent.
        if (msg.obj == null)
            msg.obj = "";
        String result = msg.obj.toString();
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            Iterator<?> iterator = obj.keys();
            // If key1 is ActionID, key2 is used; otherwise key1 is used even when key2 is "phone".
            // A phone key in third position or later is therefore never seen.
            String key1 = iterator.next().toString();
            String key2 = iterator.next().toString();
            //就目前的Json Key 不是数值所以判断一下
            String tmpKey = ActionID.equals(key1) ? key2 : key1;
            JSONObject objSend = new JSONObject();
            JSONArray arraySend = new JSONArray();

            // Any key other than "phone" falls through to the empty answer, with code still "0".
            if ("phone".equals(tmpKey)) {
                String number = obj.optString(tmpKey);
                // Only the first comma-separated number is queried and returned; the rest are
                // ignored.
                String[] numbers = number.split(",");
                String contactName = queryNameByNum(numbers[0]);
                if (TextUtils.isEmpty(contactName)) {
                    objSend.put("ActionID", obj.optString("ActionID"));
                    objSend.put("code", "0");
                    // When no contact matches, "contacts" is an empty string rather than an empty
                    // array, and code stays "0".
                    objSend.put("contacts", "");
                } else {
                    try {
                        JSONObject tmNew = new JSONObject();
                        JSONArray tmArraynew = new JSONArray();
                        tmNew.put("id", "");
                        tmNew.put("name", contactName == null ? "" : contactName);
                        tmArraynew.put(numbers[0]);
                        tmNew.put("phones", tmArraynew);
                        arraySend.put(0, tmNew);
                        objSend.put("ActionID", obj.optString("ActionID"));
                        objSend.put("code", "0");
                        objSend.put("contacts", arraySend);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                objSend.put("ActionID", obj.optString("ActionID"));
                objSend.put("code", "0");
                objSend.put("contacts", "");
            }
            //call JS function
            if (mWebView != null)
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_GET_SIMPLE_CONTACT + "'," + objSend.toString() + ")");
        } catch (Exception e) {
            // Catches Exception rather than JSONException so an empty body or a missing second key
            // ends quietly without a callback.
            e.printStackTrace();
        }

    }

    //通过电话号码取得联系人姓名
    private String queryNameByNum(String number) {

        //连接查询通讯录数据库
        String contactName = null;
        // Queries through AppTasks.getContext(), not mContext, so it also works for an instance
        // built with the no-argument constructor. PhoneLookup's filter URI matches the number
        // against stored numbers.
        ContentResolver cr = AppTasks.getContext().getContentResolver();
        Cursor pCur = cr.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
                new String[]{
                        ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.NUMBER,
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.TYPE,
                        ContactsContract.PhoneLookup.LABEL
                },
                null, null,
                null);
        // Returns null when there is no match; index 2 in the projection is DISPLAY_NAME, so only
        // the first matching row's name is read.
        if (pCur.getCount() != 0 && pCur.getCount() > 0) {
            pCur.moveToFirst();
            contactName = pCur.getString(2);
        }
        pCur.close();
        return contactName;

    }

    /**
     * 取得用户信息
     */
    protected void jsUserInfo(Message msg) {
        // Returns session data and the supported action codes to the page. A body that is not
        // valid JSON (including the empty string used for null) ends in the catch, with no
        // callback and with actionID left empty.
        if (msg.obj == null)
            msg.obj = "";
        String result = msg.obj.toString();
        JSONObject obj = null;

        JSONObject jsonUserInfo = new JSONObject();
        // Reset first so a parse failure leaves no stale ActionID from an earlier request.
        actionID = "";
        try {
            obj = new JSONObject(result);
            actionID = obj.optString(ActionID);
            jsonUserInfo.put(ActionID, actionID);
            jsonUserInfo.put("channelId", "mcontact_hy_htxl_sdk_android");
            // Token comes from the LoginManager singleton at call time, so the page sees the
            // current login state.
            jsonUserInfo.put("token", LoginManager.getInstance().getToken());
            jsonUserInfo.put("version", "1.0.8");
            jsonUserInfo.put("interfaceVersion", "2.0.0");

            // These ten values match the ten JS_ACTION constants, so a new action needs both a
            // constant and an entry here.
            JSONArray tmArray = new JSONArray();
            tmArray.put("0");
            tmArray.put("2");
            tmArray.put("3");
            tmArray.put("5");
            tmArray.put("16");
            tmArray.put("18");
            tmArray.put("22");
            tmArray.put("23");
            tmArray.put("25");
            tmArray.put("26");

            jsonUserInfo.put("interfaceDetail", tmArray);
            jsonUserInfo.put(CODE, CODE_NORMAL);
            //call JS function
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_LOGIN_RETURN_INFO + "'," + jsonUserInfo.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享功能
     */
    protected void jsShare(Message msg) {
        // Returns without any callback for a null or empty body, unlike the other handlers.
        if (msg.obj == null || msg.obj.toString().equals(""))
            return;
        String result = msg.obj.toString();
        JSONObject jsShareInfo = null;
        String title = "";
        String url = "";
        String src = "";
        String content = "";
        String isNativeChoose = "";
        actionID = "";
        // These defaults only survive when parsing fails. After a successful parse, optInt returns
        // 0 for a missing key, so missing shareChannel, cancel and more become 0.
        int shareChannel = 7;
        int more = 1;
        int cancel = 1;
        try {
            jsShareInfo = new JSONObject(result);
            title = jsShareInfo.optString("title");  //分享标题
            url = jsShareInfo.optString("url");   //分享地址
            src = jsShareInfo.optString("src");      //Logo地址
            content = jsShareInfo.optString("content");  //分享内容
            // cancel and more are 0/1 flags for hiding or showing the dialog's cancel and "more"
            // entries.
            shareChannel = jsShareInfo.optInt("shareChannel");//分享渠道
            cancel = jsShareInfo.optInt("cancel");// 当为0时，表示不显示分享选项中的取消按钮，为1时表示显示
            more = jsShareInfo.optInt("more");//为0时不显示分享选项中的更多，为1时显示
            isNativeChoose = jsShareInfo.optString("isNativeChoose");// h5choose 为用h5页面来选择分享面板
            actionID = jsShareInfo.optString("ActionID");//请求ID，唯一标识
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject jsonShare = new JSONObject();
        try {

            // Content is the only required field; an empty content answers code "1" at once, which
            // also covers bodies that failed to parse.
            if (!TextUtils.isEmpty(content)) {
                // "h5choose" means the page already chose the channel, so ShareLauncher shares
                // straight to shareChannel without showing the native panel.
                if ("h5choose".equals(isNativeChoose)) {
                    shareProcess = new ShareLauncher(mContext, title, content, url, src, false);
                    shareProcess.setWebCallback(mWebView, actionID);
                    shareProcess.startShare(shareChannel, mShareCallBackListener);
                } else {
                    // The dialog is kept in a field along with the WebView and actionID, so the
                    // later result can still call back to the page after this method returns.
                    shareDialog = new ShareDialog(mContext, title, content, url, src, false);
                    shareDialog.setWebCallback(mWebView, actionID);
                    shareDialog.setLayoutMode(shareChannel, mShareCallBackListener, more, cancel);
                    shareDialog.show();
                }
            } else {
                // This branch answers immediately; the other two answer later through
                // mShareCallBackListener.
                jsonShare.put(ActionID, actionID);
                jsonShare.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_SHARE + "'," + jsonShare.toString() + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a finished share with code "0" and the share state. It is static, so it reads the
     * shared actionID rather than instance state.
     */
    public static void shareCallBack(WebView mWebView, String shareType) {
        JSONObject jsonShare = new JSONObject();
        try {
            Log.i("aspire", "shareCallBack actionID " + actionID);
            jsonShare.put(CODE, CODE_NORMAL);
            jsonShare.put(ActionID, actionID);
            jsonShare.put(STATE, shareType);
            // Cleared after one use, so a second share result without a new request would report
            // an empty ActionID.
            actionID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_SHARE + "'," + jsonShare.toString() + ")");
        }
    }

    /**
     * Starts the actual payment once an order is ready. flowOrderEntity must already be set; a
     * null entity or a failed prepare() answers code "1" at once. Otherwise the final outcome
     * arrives later through notifyPayResult.
     */
    final void callAliPay() {
        try {
            JSONObject jsonPay = new JSONObject();
            jsonPay.put(ActionID, actionID);
            if (flowOrderEntity != null) {
                // Copies the orderId that jsPayMoney stored, so jsPayMoney must run before this
                // method.
                flowOrderEntity.setOrderId(flowOrderId);
                AlipayHelper pay = new AlipayHelper(mContext, this);
                // pay() runs only when prepare() accepts the entity.
                if (pay.prepare(flowOrderEntity)) {
                    pay.pay();
                } else {
                    jsonPay.put(CODE, CODE_EXPTION);
                    jsCallBack(JS_ACTION_PAY_MONEY, jsonPay.toString());
                }
            } else {
                jsonPay.put(CODE, CODE_EXPTION);
                jsCallBack(JS_ACTION_PAY_MONEY, jsonPay.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a payment request and starts order preparation in the background. It also stores
     * actionID and flowOrderId for callAliPay and notifyPayResult to use later.
     */
    final void jsPayMoney(Message msg) {

        if (msg.obj == null)
            msg.obj = "";

        String result = msg.obj.toString();
        String token, crumb, type, url, api, action, payType;
        token = crumb = type = url = api = action = payType = "";
        JSONObject jsPay = null;
        JSONObject jsonPay = new JSONObject();
        try {
            jsPay = new JSONObject(result);
            actionID = jsPay.optString(ActionID);
            flowOrderId = jsPay.optString("orderId");
            payType = jsPay.optString("payMethod");

            token = jsPay.optString("token");
            crumb = jsPay.optString("crumb");
            type = jsPay.optString("type");
            url = jsPay.optString("url");

            api = jsPay.optString("api");
            action = jsPay.optString("action");

            jsonPay.put(ActionID, actionID);
            // Rejects only when all six of orderId, token, url, crumb, type and api are empty;
            // "action" is not checked. Example: {orderId:'A1'} passes here.
            if (TextUtils.isEmpty(flowOrderId) && TextUtils.isEmpty(token) && TextUtils.isEmpty(url) && TextUtils.isEmpty(crumb) && TextUtils.isEmpty(type) && TextUtils.isEmpty(api)) {
                jsonPay.put(CODE, CODE_EXPTION);
                jsCallBack(JS_ACTION_PAY_MONEY, jsonPay.toString());
                return;
            } else {
                // Only the method "alipay" proceeds; any other payMethod, including a missing one,
                // answers code "1". Example: {orderId:'A1', payMethod:'other'} passes the check
                // above but fails here.
                if ("alipay".equals(payType)) {
                    // PayTask gets this instance and the request fields and runs on
                    // AppTasks.executor, keeping network work off the handler's thread.
                    PayTask payTask = new PayTask(this, url, type, crumb, token, api, action);
                    AppTasks.executor.execute(payTask);
                } else {
                    jsonPay.put(CODE, CODE_EXPTION);
                    jsCallBack(JS_ACTION_PAY_MONEY, jsonPay.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动发送短信
     */
    final void autoSentTextMsg(Message msg) {
        // Asks the user to confirm sending a text with the given body to the given number. Both an
        // empty phone or smsBody and a shown dialog answer code "0".
        if (msg.obj == null) msg.obj = "";
        String result = msg.obj.toString();
        JSONObject jsSendMsg = null;
        JSONObject jsonSendMsg = new JSONObject();
        try {
            jsSendMsg = new JSONObject(result);
            actionID = jsSendMsg.optString(ActionID);
            jsonSendMsg.put(ActionID, actionID);
            final String number = jsSendMsg.optString("phone");
            final String content = jsSendMsg.optString("smsBody");

            // Missing number or body still answers code "0"; the page is not told that nothing was
            // sent.
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
                jsonSendMsg.put(CODE, CODE_NORMAL);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_AUTO_SEND_MESSAGE + "'," + jsonSendMsg.toString() + ")");
                }
                return;
            }
            // mContext has to be able to show a dialog, which in practice means an Activity.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("提示");
            dialog.setMessage("系统会向运营商发送一条短信查询余额");
            // The number and body go into AlertConfirmListener, which acts only if the user
            // confirms; "取消" just closes the dialog.
            dialog.setPositiveButton("确定", new AlertConfirmListener(this, number, content));
            dialog.setNegativeButton("取消", null);
            dialog.show();

            // Sent as soon as the dialog is shown, before the user answers, so code "0" does not
            // mean the text was sent.
            jsonSendMsg.put(CODE, CODE_NORMAL);
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_AUTO_SEND_MESSAGE + "'," + jsonSendMsg.toString() + ")");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
     *获取手机归属地的Json 如下
     *a{ActionID:'1234', phone:133535643}
     *b对应的函数的接口要求
     * {ActionID:'1234', code:0, provinceId:*, provinceName:'江苏', cityId:*, cityName:'南京'}
	 */
    protected void jsGetPhoneLoc(Message msg) {
        // Looks up the region of a phone number through the native Jni.findLoc and answers with
        // province and city names and ids. An empty phone or an empty lookup result answers code
        // "1" with only the ActionID.
        if (msg.obj == null)
            msg.obj = "";

        String result = msg.obj.toString();
        String phone;
        JSONObject jsGetLoc = null;
        JSONObject jsonGetLoc = new JSONObject();
        try {
            jsGetLoc = new JSONObject(result);
            actionID = jsGetLoc.optString(ActionID);
            phone = jsGetLoc.optString("phone");
            jsonGetLoc.put(ActionID, actionID);
            if (!TextUtils.isEmpty(phone)) {
                // The result is either "province-city" or a single name; the two shapes are
                // handled separately below.
                String loc = Jni.findLoc(phone);
                if (!TextUtils.isEmpty(loc)) {
                    jsonGetLoc.put(CODE, CODE_NORMAL);
                    if (loc.contains("-")) {
                        // Limit 2 splits only at the first dash. Example: "A-B-C" gives province
                        // "A" and city "B-C".
                        String[] locInfo = loc.split("-", 2);
                        // Only the province part is normalized before its id lookup; the city name
                        // is looked up and returned as it stands.
                        locInfo[0] = CityNameUtils.formatCityName(locInfo[0]);
                        String province_id = ProvinceLookup.getInstance(mContext).findProvinceId(locInfo[0]);
                        String city_id = CityLookup.getInstance(mContext).findCityId(locInfo[1]);

                        jsonGetLoc.put("provinceName", locInfo[0]);
                        jsonGetLoc.put("cityId", city_id + "");
                        jsonGetLoc.put("provinceId", province_id + "");
                        jsonGetLoc.put("cityName", locInfo[1]);

                    } else {
                        // With no dash the single name serves as both province and city, and the
                        // province id fills both id fields. A null id becomes the string "null"
                        // through + "".
                        String city_id = ProvinceLookup.getInstance(mContext).findProvinceId(loc);
                        jsonGetLoc.put("provinceName", loc);
                        jsonGetLoc.put("cityName", loc);
                        jsonGetLoc.put("provinceId", city_id + "");
                        jsonGetLoc.put("cityId", city_id + "");
                    }

                } else {
                    jsonGetLoc.put(CODE, CODE_EXPTION);
                }
            } else {
                // Code "1" here covers the missing-phone case.
                jsonGetLoc.put(CODE, CODE_EXPTION);
            }
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_GET_PHONE_LOCATION + "'," + jsonGetLoc.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取定位信息
     *a{ActionID:'1234'}
     *b对应的函数的接口要求
     *jsonJson = {ActionID:'1234', lat:31,lon:121,address:*,code:0}
	 */

    final void jsActionGetLocation(Message msg) {
        // Starts a location request. The result returns asynchronously, so this method sends
        // nothing itself.
        if (msg.obj == null)
            msg.obj = "";
        String result = msg.obj.toString();

        JSONObject jsGetLocation = null;
        try {
            jsGetLocation = new JSONObject(result);
            // If parsing fails, actionID keeps its value from the previous request.
            actionID = jsGetLocation.optString("ActionID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LocationCallback is given this instance, and CatalogLoader.load(...).start() begins the
        // lookup; onResultGetLocation is the method here that turns a position into the page
        // callback.
        CatalogLoader.load(new LocationCallback(this)).start();

    }

    /*
     *唤起地理位置选择界面
     *a{ActionID#1234}
     *b对应的函数的接口要求
     *jsnoJson = {ActionID#1234, code:0, cityId:*, cityName:*, provinceId:*, provinceName:*}
     */
    final void jsActionCityChoose(Message msg) {

        // Opens the city chooser. Nothing is sent now; onActivityResultChooseCity turns the
        // chooser's result into the page callback.
        if (msg.obj == null)
            msg.obj = "";
        String result = msg.obj.toString();

        JSONObject jsChoose = null;
        try {
            jsChoose = new JSONObject(result);
            actionID = jsChoose.optString(ActionID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity is started through a cast of mContext to H5Activity, with request code 1012
        // to mark this launch in onActivityResult.
        Intent i = new Intent(mContext, ChooseCityActivity.class);
        ((H5Activity) mContext).startActivityForResult(i, 1012);

    }

    /**
     * Registers LocationReceiver for the custom location broadcast action, on mContext.
     */
    private void getLocationReceiver() {
        locationBroadcastReceiver = new LocationReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.aspire.location.GET_LOCATION");
        // The receiver stays registered on mContext until it is unregistered on that same context.
        mContext.registerReceiver(locationBroadcastReceiver, intentFilter);

    }

    /**
     * Builds the location answer (lat and lon as strings) under the stored actionID and posts it
     * to the WebView's thread, since the caller may not be on that thread.
     */
    public void onResultGetLocation(double lat, double lon, String address) {
        JSONObject jsGetLocation = null;
        try {
            jsGetLocation = new JSONObject();
            jsGetLocation.put(ActionID, actionID);
            jsGetLocation.put("lat", lat + "");
            jsGetLocation.put("lon", lon + "");
            jsGetLocation.put("address", address);
            jsGetLocation.put(CODE, CODE_NORMAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            if (jsGetLocation != null) {
                // Goes through the static LocationString because PostResultRunnable only receives
                // this instance. A second result arriving before the runnable runs would overwrite
                // the first.
                LocationString = jsGetLocation.toString();
            }
            // Nothing is posted when mWebView is null, and then LocationString is not updated
            // either.
            mWebView.post(new PostResultRunnable(this));
        }
    }

    /**
     * Turns the city chooser's result into the JS_ACTION_CITY_CHOOSE callback; a null Intent (such
     * as a cancel) answers code "1".
     */
    public void onActivityResultChooseCity(Intent data, WebView mWebView) {
        try {
            JSONObject jsGetLocation = new JSONObject();
            if (data != null) {
                String cityName = data.getExtras().getString("cityName");
                // getInt returns 0 when an id extra is missing, which feeds the province check
                // below.
                int cityId = data.getExtras().getInt("cityId");
                String provinceName = data.getExtras().getString("provinceName");
                int pro_id = data.getExtras().getInt("provinceId");

                jsGetLocation.put(ActionID, actionID);
                jsGetLocation.put(CODE, CODE_NORMAL);
                jsGetLocation.put("cityName", cityName);
                jsGetLocation.put("cityId", cityId + "");
                // provinceId 0 means the chosen entry has no separate province, so the city's id
                // and name fill the province fields too. Example: cityId 10, provinceId 0 gives
                // provinceId "10".
                if (pro_id == 0) {
                    jsGetLocation.put("provinceId", cityId + "");
                    jsGetLocation.put("provinceName", cityName);
                } else {
                    jsGetLocation.put("provinceId", pro_id + "");
                    jsGetLocation.put("provinceName", provinceName);
                }
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CITY_CHOOSE + "'," + jsGetLocation.toString() + ")");
                }
            } else {
                // The cancel path still echoes actionID so the page can match the failure to its
                // request.
                jsGetLocation.put(ActionID, actionID);
                jsGetLocation.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CITY_CHOOSE + "'," + jsGetLocation.toString() + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 唤起联系人选择
     */
    private void jsActionContactChoose(Message msg) {
        // Opens the system contact picker with request code 1011, the same code the single-contact
        // chooser uses. actionID is cleared, so the answer carries an empty ActionID.
        actionID = "";
        // ACTION_PICK on Contacts.CONTENT_URI returns a contact URI, which
        // onActivityResultChooContact reads.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ((H5Activity) mContext).startActivityForResult(intent, 1011);

    }
    //开始选人

    final void jsActionHTXLSingleContactChoose(Message msg) {
        // Stores actionID, then launches the picker intent from LoginManager with request code
        // 1011. When getPickIntent returns null, nothing is launched and nothing is sent.
        if (msg.obj == null) msg.obj = "";
        String result = msg.obj.toString();
        JSONObject jsChoose;
        try {
            JSONObject jsContactChoose = new JSONObject();

            jsChoose = new JSONObject(result);
            actionID = jsChoose.optString(ActionID);
            String fromNumber = "werqwe";
            if (!TextUtils.isEmpty(fromNumber)) {
                // The result comes back as extras "number" and "name", which
                // onActivityResultHTXLChooContact reads.
                Intent intent = LoginManager.getInstance().getPickIntent(mContext);
                if (intent != null) {
                    ((H5Activity) mContext).startActivityForResult(intent, 1011);
                }
            } else {
                if (mWebView != null) {
                    jsContactChoose.put(CODE, CODE_EXPTION);
                    jsContactChoose.put(ActionID, actionID);
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsContactChoose.toString() + ")");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a picked contact and answers with one number. A contact with several numbers goes
     * through a chooser dialog and answers later via choosePhoneCallBack. A contact with no
     * numbers answers code "1", and a null Intent answers code "1" without an ActionID.
     */
    public void onActivityResultChooContact(Intent data, WebView mWebView) {
        Cursor cursor = null;
        try {
            JSONObject jsonContact = new JSONObject();

            ArrayList<String> list = new ArrayList<String>();
            String[] arraryList = null;
            if (null != data) {
                // managedQuery on the picked URI returns the contact row; its display name and _ID
                // are read from the first row.
                cursor = ((H5Activity) mContext).managedQuery(data.getData(), null, null, null, null);
                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));

                // A second query lists every phone row whose CONTACT_ID equals the id just read,
                // replacing the first cursor.
                cursor = mContext.getContentResolver().query(
                        Phone.CONTENT_URI,
                        null,
                        Phone.CONTACT_ID + " = " + contactId, null, null);
                // Each pass overwrites the number field, so after the loop it holds the last
                // number, which is the only one when the list has one entry.
                while (cursor.moveToNext()) {
                    number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    list.add(number);

                }

                // With more than one number the user picks in a dialog; ContactItemClickListener
                // gets the array, so the answer is sent from the click, not here.
                if (list.size() > 1) {
                    arraryList = new String[list.size()];
                    arraryList = list.toArray(arraryList);
                    AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                    b.setTitle("选择号码").setItems(arraryList, new ContactItemClickListener(this, arraryList)).create().show();

                } else if (list.isEmpty()) {
                    // An empty list means the contact has no phone numbers; code "1" is sent with
                    // the stored actionID.
                    jsonContact.put(ActionID, actionID);
                    jsonContact.put(CODE, CODE_EXPTION);
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
                    }
                } else {
                    // Dashes are removed before returning. Example: "12-34-56" becomes "123456".
                    if (number.contains("-")) {
                        number = number.replaceAll("-", "");
                    }
                    jsonContact.put("id", contactId + "");
                    jsonContact.put("name", name);
                    JSONArray array = new JSONArray();
                    array.put(number);
                    jsonContact.put("phones", array);
                    jsonContact.put(ActionID, actionID);
                    jsonContact.put(CODE, CODE_NORMAL);
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
                    }
                }

            } else {
                // Null data (picker cancelled) sends code "1" without an ActionID field.
                jsonContact.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with the number and name from the custom picker's extras; id is always empty. A null
     * Intent sends nothing, so the cancel path has to use onActivityResultHTXLChooContactCancel.
     */
    public void onActivityResultHTXLChooContact(Intent data, WebView mWebView) {
        try {
            JSONObject jsonContact = new JSONObject();
            if (data != null) {
                // A missing "number" extra makes number null and the contains call below throws.
                number = data.getExtras().getString("number");
                name = data.getExtras().getString("name");
                if (number.contains("-")) {
                    number = number.replaceAll("-", "");
                }
                jsonContact.put("id", "");
                jsonContact.put("name", name);
                JSONArray array = new JSONArray();
                array.put(number);
                jsonContact.put("phones", array);
                jsonContact.put(ActionID, actionID);
                jsonContact.put(CODE, CODE_NORMAL);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel answer for the custom picker: code "1" only, with no ActionID.
     */
    public void onActivityResultHTXLChooContactCancel(WebView mWebView) {
        try {
            JSONObject jsonContact = new JSONObject();
            jsonContact.put(CODE, CODE_EXPTION);
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the contact after the user picks a number in the dialog from
     * onActivityResultChooContact. name, contactId and a non-null number must already be set in
     * the fields.
     */
    final void choosePhoneCallBack() {
        try {
            JSONObject jsonContact = new JSONObject();
            // Same dash stripping as the single-number path, so both paths return digits only.
            if (number.contains("-")) {
                number = number.replaceAll("-", "");
            }
            jsonContact.put("id", contactId + "");
            jsonContact.put("name", name);
            JSONArray array = new JSONArray();
            array.put(number);
            jsonContact.put("phones", array);
            jsonContact.put(ActionID, actionID);
            jsonContact.put(CODE, CODE_NORMAL);
            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CONTACT_CHOOSE + "'," + jsonContact.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒拨号功能
     */
    final void jsCallDialFormWeb(Message msg) {

        // Dials a number requested by the page, logs the dial to both analytics channels, then
        // answers code "0" with the request's own ActionID. This method does not touch the static
        // actionID.
        if (msg.obj == null)
            msg.obj = "";
        String result = msg.obj.toString();

        JSONObject jsCallDial = null;
        JSONObject jsonCallDial = new JSONObject();
        try {
            jsCallDial = new JSONObject(result);
            // The ActionID is echoed straight from the request, so this answer is not affected by
            // other pending requests.
            jsonCallDial.put(ActionID, jsCallDial.optString(ActionID));    //作为回调参数一起回传

            if (jsCallDial == null || jsCallDial.optString("phone") == null) {
                jsonCallDial.put(CODE, CODE_EXPTION);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CALL_DIAL + "'," + jsonCallDial.toString() + ")");
                }
                return;
            }

            // Code is set before dialing; the answer only reports that dialing was started, not
            // that a call connected.
            jsonCallDial.put(CODE, CODE_NORMAL);
            String phoneNumber = jsCallDial.optString("phone");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone_number", phoneNumber);
            // Logs the same number to both the analytics agent and StatisticsLogger before
            // dialing.
            AspMobclickAgent.onEvent(mContext, "yellowPage_dial", map);
            StatisticsLogger.logClick("servicepage", "H5_dial", phoneNumber);
            //应用层调用拨号功能
            CityNameUtils.dial(mContext, jsCallDial.optString("phone"));

            if (mWebView != null) {
                mWebView.loadUrl("javascript:javaScriptCallBack('" + JS_ACTION_CALL_DIAL + "'," + jsonCallDial.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both success and parse failure; after a failure it logs only the empty answer
        // object.
        Log.e("aspire", "call=" + jsonCallDial.toString());
    }

    /**
     * Shared sender for callbacks built as strings; it does nothing when mWebView is null.
     */
    private void jsCallBack(int actionId, String jsonContent) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:javaScriptCallBack('" + actionId + "'," + jsonContent + ")");
        }
    }

    /**
     * Opens the platform chooser to share url as plain text through ACTION_SEND.
     */
    private void systemsShare(String url) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        mContext.startActivity(Intent.createChooser(shareIntent, "选择分享"));
    }

    /**
     * Called by the payment helper with its result flag; code is always "0", and success or
     * failure is carried in "status".
     */
    @Override
    public void notifyPayResult(int flag) {
        try {
            JSONObject jsonPay = new JSONObject();
            jsonPay.put(ActionID, actionID);
            jsonPay.put(CODE, CODE_NORMAL);
            // flag is passed through unchanged, so the page has to read status to learn the
            // payment outcome.
            jsonPay.put("status", flag);
            jsCallBack(JS_ACTION_PAY_MONEY, jsonPay.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
