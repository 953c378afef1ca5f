/*
 * Builds JSON-RPC 2.0 request bodies for the VIP query, VIP opening, unsubscribe and auto-sync
 * status calls, then sends them off the UI thread through DirectoryHttp. Each outcome reaches the
 * caller as a Boolean in the obj of a Message the caller supplies. vipQAT produces the body, and
 * DirectoryHttp's doInBackground posts it through requestNet. onPostExecute then uses requestIsOk
 * to choose between a per-type reply parser and a false result. Other helpers use saved login data
 * to decide whether the VIP option view is shown, and check for or uninstall one fixed package;
 * the shared instance holds no state besides its log tag.
 */
package com.chinamobile.contacts.im.directory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.sync.util.TimeMachineUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import org.json.JSONObject;

public class DirectoryUtil {

    /**
     * Request-type codes given to the DirectoryHttp constructor and compared against mType in
     * onPostExecute; the same values 1 to 4 select the method in vipQAT's switch.
     */
    public static final int QUERY_VIP_P = 1;

    public static final int ACT_VIP_P = 2;

    public static final int UNSUBSCRIBE_P = 3;

    public static final int SYNC_GET_P = 4;

    private static DirectoryUtil instance;

    public static final String VIP_HELP = "http://pim1.service.example/getThirdHlp.action" +
            "?os=hy&inSec=1&inThird=3";

    // 查询vip
    private static final String QUERY_VIP = "user/vip/get";

    // 开通vip
    private static final String ACT_VIP = "user/vip/open";

    // 退订
    private static final String UNSUBSCRIBE = "user/vip/unsubscribe";

    // 查询自动同步状态
    private static final String SYNC_GET = "contact/auto/sync/get";

    // 是否开启通讯录 目录版，对于目录版手机
    public static final boolean IS_OPEN_DIRECTORY = true;

    private DirectoryUtil() {
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at the
     * same moment cannot each create one.
     */
    public static synchronized DirectoryUtil getIntance() {
        if (null == instance) {
            instance = new DirectoryUtil();
        }
        return instance;
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * 是否安装了华为目录版通讯录
     */
    public boolean checkIsInstalledDiretory(Context context) {
        boolean isInstalled = false;
        // getPackageInfo throws when the package is absent, so the catch is the normal
        // not-installed path, not the null check; any other exception also reports false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.huawei.pisa.activity", 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 卸载目录版
     */
    public void unInstalledOld(Context context) {
        // Starts the system uninstall prompt for the same package that checkIsInstalledDiretory
        // looks for; the user still has to confirm it there.
        Uri packageURI = Uri.parse("package:com.huawei.pisa.activity");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    /**
     * 请求网络，无网络时返回null
     */
    public String requestNet(Context context, String url, String content) {
        // When the network is off, null is returned without sending anything; DirectoryHttp turns
        // that null into arg1 = 1.
        if (!NetworkUtilities.isNetWorkEnabled(context)) {// 没开启网络
            return null;
        }
        String json = NetworkUtilities.doPost(context, url, content);
        LogUtils.d(TAG, json + " ");
        return json;
    }

    /**
     * 请求网络是否成功
     */
    public boolean requestIsOk(String json) {
        // Any reply containing the substring "error" counts as a failure, whether it appears in a
        // key or a value; null is also a failure but is not logged.
        if (json != null && !json.contains("error")) {
            return true;
        }
        if (json != null) {
            LogUtils.d(TAG, " json " + json);
        }
        return false;
    }

    /**
     * 查询vip 返回json
     * 
     * @param type 1是vip查询 2是开通vip 3退订vip 4查询自动同步
     */
    public String vipQAT(Context context, Auth auth, int type) {
        // Without an auth object no body is built and null is returned.
        if (auth != null) {
            try {
                JSONObject object = new JSONObject();
                // type follows the *_P constants; any other value falls through to default, and
                // the body is built with no method field.
                switch (type) {// 参数处理
                    case 1:// vip查询
                        object.put("method", QUERY_VIP);
                        break;
                    case 2:// vip开通
                        object.put("method", ACT_VIP);
                        break;
                    case 3:// vip退订
                        object.put("method", UNSUBSCRIBE);
                        break;
                    case 4:// 查询自动同步
                        object.put("method", SYNC_GET);
                        break;
                    default:
                        break;
                }
                object.put("id", String.valueOf(System.currentTimeMillis()));
                object.put("jsonrpc", "2.0");
                JSONObject jsonObjectParam = new JSONObject();
                // The session comes from auth, and the channel, device id and version name come
                // from ApplicationUtils for the given context.
                jsonObjectParam.put("session", auth.getSession());
                jsonObjectParam.put("from", ApplicationUtils.getChannel(context));
                jsonObjectParam.put("device_id", ApplicationUtils.getUUID(context));
                jsonObjectParam.put("version", ApplicationUtils.getVersionName(context));
                jsonObjectParam.put("client_id", "4");
                object.put("params", jsonObjectParam);
                return object.toString();
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage() + " ");
                return null;
            }
        }
        return null;
    }

    /**
     * 判断是移动收费
     */
    public boolean cmOrCharge(Context context) {
        // True only when the saved network type is exactly "CM" and the saved charge value is
        // anything other than "0"; a null network type gives false.
        String ret = LoginInfoSP.getMobileNet(context);
        if (ret != null) {
            String charge = LoginInfoSP.getMobileCharge(context);
            if (ret.equals("CM")) {
                if (!charge.equals("0")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCmcc(Context context){
        // Same network test as cmOrCharge, but the charge value plays no part: only the type "CM"
        // gives true.
        String ret = LoginInfoSP.getMobileNet(context);
        if (ret != null) {
            String charge = LoginInfoSP.getMobileCharge(context);
            if (ret.equals("CM")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提示设置网络
     */
    public void showSettingNet(Context context) {
        TimeMachineUtils.isNetworkOk(context, false);
    }

    /**
     * 显示vip开通选项
     */
    public void showVip(Context context, View view, boolean isVal) {
        // With isVal false the sync status is never read and stays 0, so the sync check cannot
        // hide the view.
        int syncStatus = 0;
        if (isVal) {
            syncStatus = SyncSP.getContactSyncStatus(context);
        }
        if (syncStatus != 0) {// 关闭同步不显示其他的
            view.setVisibility(View.GONE);
            return;
        }
        // Checks run in order: sync status, login, network type, charge; the first one that fails
        // hides the view. A null network type does not hide it here, unlike in cmOrCharge, so the
        // charge check decides.
        String ret = LoginInfoSP.getMobileNet(context);
        if (!checkIfLogin(context)) {
            view.setVisibility(View.GONE);
            return;
        }
        if (ret != null && !ret.equals("CM")) {
            view.setVisibility(View.GONE);
            return;
        }
        String charge = LoginInfoSP.getMobileCharge(context);
        if (charge.equals("0")) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the three-argument showVip with the sync-status check turned on.
     */
    public void showVip(Context context, View view) {
        showVip(context, view, true);
    }

    private boolean checkIfLogin(Context context) {
        return ContactAccessor.getEntity(context).isResult();
    }

    /**
     * One-shot task: the constructor fixes the request type, setMessage supplies the Message to
     * fill, and execute takes the URL plus an optional body. Results reach the caller only through
     * that Message; if none is set, every outcome is dropped.
     */
    public static class DirectoryHttp extends AsyncTask<String, Integer, String> {

        private final String TAG = getClass().getSimpleName();

        private int mType;

        private Context mContext;

        private Message mMessage;

        public DirectoryHttp(int type, Context context) {
            mType = type;
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length < 0) {
                return null;
            }
            // params[0] is the URL and must be present; params[1], if given, is the POST body,
            // otherwise an empty body is sent.
            String url = params[0];
            String content = "";
            if (params.length > 1) {
                content = params[1];
            }
            // Runs on the background thread; null here means requestNet found the network off.
            String json = DirectoryUtil.getIntance().requestNet(mContext, url, content);
            return json;
            
        }

        @Override
        protected void onPostExecute(String json) {
            // arg1 = 1 marks a network failure. Server-side failures leave arg1 as the Message
            // already had it, so a handler can tell the two kinds of false apart.
            if (json == null) {// 网络异常
                if (mMessage != null) {
                    mMessage.arg1 = 1;
                }
                messageDate(false);
                return;
            }

            boolean ok = DirectoryUtil.getIntance().requestIsOk(json);

            // A failed VIP query reports false, like the other request types.
            if (mType == QUERY_VIP_P) {
                if (ok) {
                    queryVip(json);
                } else {
                    messageDate(false);
                }
            } else if (mType == ACT_VIP_P) {
                // Opening and unsubscribing report true for any reply that passed requestIsOk,
                // without reading its body.
                if (ok) {
                    actVip(json);
                } else {
                    messageDate(false);
                }
            } else if (mType == UNSUBSCRIBE_P) {
                if (ok) {
                    unsubscribe(json);
                } else {
                    // For a failed unsubscribe, the server's error.message text goes into the
                    // Message data under "message" before false is sent. If the reply has no such
                    // field, the parse error is only logged and false is still sent, with no data.
                    try {
                        Bundle bundle = new Bundle();
                        JSONObject err = new JSONObject(json).getJSONObject("error");
                        String error = err.getString("message");
                        bundle.putString("message", error);
                        if (mMessage != null) {
                            mMessage.setData(bundle);
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.getMessage() + " ");
                    }
                    messageDate(false);
                }
            } else if (mType == SYNC_GET_P) {
                if (ok) {
                    get(json);
                } else {
                    messageDate(false);
                }
            }
            super.onPostExecute(json);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Must be set before the task finishes. The Message is sent at most once per run, because
         * each path in onPostExecute ends in at most one messageDate call.
         */
        public void setMessage(Message message) {
            mMessage = message;
        }

        /**
         * 查询vip
         */
        private void queryVip(String json) {
            // is_vip "1" sends true and "0" sends false. Any other value, or a reply missing
            // result or is_vip, sends nothing, so the handler gets no message at all.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject resultJson = jsonObject.getJSONObject("result");
                String isVip = resultJson.getString("is_vip");
                if (isVip.equals("1")) {
                    messageDate(true);
                } else if (isVip.equals("0")) {
                    messageDate(false);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage() + " ");
            }
        }

        /**
         * Reaching here means requestIsOk passed, so true is sent without looking at the reply.
         */
        private void actVip(String json) {
            try {
                messageDate(true);
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage() + " ");
            }
        }

        /**
         * Reads result.is_sync by the same rules as queryVip: "1" sends true, "0" sends false, and
         * anything else or a parse failure sends no message.
         */
        private void get(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject resultJson = jsonObject.getJSONObject("result");
                String isSync = resultJson.getString("is_sync");
                if (isSync.equals("1")) {
                    messageDate(true);
                } else if (isSync.equals("0")) {
                    messageDate(false);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage() + " ");
            }
        }

        /**
         * Puts the Boolean into obj and sends the Message to its target Handler; if no Message is
         * set, nothing happens.
         */
        private void messageDate(boolean b) {
            if (mMessage != null) {
                mMessage.obj = b;
                mMessage.sendToTarget();
            }
        }

        private void unsubscribe(String json) {
            try {
                messageDate(true);
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage() + " ");
            }
        }

    }

}
