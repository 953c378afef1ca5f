/*
 * Builds mail single-sign-on web URLs from the logged-in user's number and a token, and fetches
 * that token or a message id with a JSON-RPC post. Callers first build the request body with one
 * of the create methods, which store it in the data field. They then call loadData, which hands
 * that body to an AsyncTask that reports back through the listener. The instance is created lazily
 * as a singleton, and the context from its first creation is kept in a static field for all later
 * calls.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Get139InfoUtils {

    public static Context mContext = null;

    private static Get139InfoUtils m139InfoUtils = null;
    private static final String TAG = "Get139InfoUtils";
    /**
     * Request body shared by the create methods and loadData; each create call overwrites it, and
     * a JSON failure leaves it empty.
     */
    private String data;

    private Get139InfoUtils(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance, so the context passed in by later callers is
     * ignored.
     */
    public static Get139InfoUtils getInstance(Context cx) {
        if (m139InfoUtils == null) {
            m139InfoUtils = new Get139InfoUtils(cx);
        }
        return m139InfoUtils;
    }

    public Uri getWriteMailURL(String strMailToken, String mailTo) {
        String number = null;
        String mailToken = null;

        // The number is added only when the stored account reports a result; otherwise Mobile_No
        // stays empty.
        if (ContactAccessor.getEntity(mContext).isResult())
            number = ContactAccessor.getEntity(mContext).getNumber();

        try {
            // Any parse or encoding failure drops mailTo but keeps a token that was already read,
            // so the URL is still built, just without the recipient.
            if (strMailToken != null) {
                JSONObject job = new JSONObject(strMailToken);
                mailToken = job.getString("139mail_token");
            }

            if (mailTo != null) {
                mailTo = URLEncoder.encode(mailTo, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            mailTo = null;
        }

        // Missing parts are left out, so with no token and no recipient the URL ends at Flag=1.
        String url = "https://wapmail.10086.cn/wapsso2?Mobile_No="
                + (number == null ? "" : number) + "&Flag=1"
                + (mailTo == null ? "" : ("&mailto=" + mailTo))
                + (mailToken == null ? "" : ("&SSOID=" + mailToken));
        // The token is replaced with asterisks before the URL is logged.
        LogUtils.d(TAG, mailToken == null ? url : url.replace("&SSOID=" + mailToken, "&SSOID=***"));
        return Uri.parse(url);
    }

    public Uri getReadMailURL(String strMessageID, String strMailToken) {
        String number = null;
        String mailToken = null;

        if (ContactAccessor.getEntity(mContext).isResult())
            number = ContactAccessor.getEntity(mContext).getNumber();

        try {
            if (strMailToken != null) {
                JSONObject job = new JSONObject(strMailToken);
                mailToken = job.getString("139mail_token");
            }
            if (strMessageID != null) {
                // 只校验 message id 是否可解析，不拼入 URL
                JSONObject min = new JSONObject(strMessageID);
                min.getString("139mail_id");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            // Unlike the write URL, a bad token or message id makes this method return null
            // instead of a URL.
            return null;
        }

        String url = "https://wapmail.10086.cn/wapsso2?Mobile_No="
                + (number == null ? "" : number) + "&Flag=4"
                + (mailToken == null ? "" : ("&SSOID=" + mailToken));
        LogUtils.d(TAG, mailToken == null ? url : url.replace("&SSOID=" + mailToken, "&SSOID=***"));
        return Uri.parse(url);
    }

    /**
     * Builds the same Flag=4 URL as getReadMailURL, with the same validation and the same null on
     * failure.
     */
    public Uri getOpen139MainMailBoxURL(String strMessageID,
            String strMailToken) {
        String number = null;
        String mailToken = null;

        if (ContactAccessor.getEntity(mContext).isResult())
            number = ContactAccessor.getEntity(mContext).getNumber();

        try {
            if (strMailToken != null) {
                JSONObject job = new JSONObject(strMailToken);
                mailToken = job.getString("139mail_token");
            }
            if (strMessageID != null) {
                // 只校验 message id 是否可解析，不拼入 URL
                JSONObject min = new JSONObject(strMessageID);
                min.getString("139mail_id");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }

        String url = "https://wapmail.10086.cn/wapsso2?Mobile_No="
                + (number == null ? "" : number) + "&Flag=4"
                + (mailToken == null ? "" : ("&SSOID=" + mailToken));
        LogUtils.d(TAG, mailToken == null ? url : url.replace("&SSOID=" + mailToken, "&SSOID=***"));
        return Uri.parse(url);
    }

    public interface Get139InfoListener {
        public void do139InfoRequest(String mes);

        public void do139InfoResponse(String response, String errMsg,
                String errCode);
    }

    private Get139InfoListener listener = null;

    /**
     * Stores a JSON-RPC 2.0 token request in data, carrying the current session and an id from
     * ApplicationUtils.generateString(2); call it before loadData.
     */
    public void createGetTokenJosonString() {
        JSONObject job = new JSONObject();
        try {
            job.put("jsonrpc", "2.0");
            JSONObject params = new JSONObject();
            job.put("method", "sso/139mail/token/get");
            params.put("session", ContactAccessor.getAuth(mContext)
                    .getSession());
            params.put("client_id", "4");
            job.put("params", params);
            job.put("id", ApplicationUtils.generateString(2));
            data = job.toString();
        } catch (JSONException e) {
            data = "";
        }
    }

    /**
     * Works like the token request, but asks for a message id for the given port number.
     */
    public void createGetMsgIDJosonString(String _port_number) {
        JSONObject job = new JSONObject();
        try {
            job.put("jsonrpc", "2.0");
            JSONObject params = new JSONObject();
            job.put("method", "sso/139mail/id/get");
            params.put("session", ContactAccessor.getAuth(mContext)
                    .getSession());
            params.put("port_number", _port_number);
            params.put("client_id", "4");
            job.put("params", params);
            job.put("id", ApplicationUtils.generateString(2));
            data = job.toString();
        } catch (JSONException e) {
            data = "";
        }
    }

    /**
     * The listener is kept in a shared field that the task reads when it finishes, so a later
     * loadData call also redirects the callbacks of a task that is still running.
     */
    public void loadData(Get139InfoListener _listener) {
        listener = _listener;
        new Get139InfoTask(data).execute();
    }

    class Get139InfoTask extends AsyncTask<Void, Void, String> {
        private String data = null;
        private String errMsg = null;
        private String errCode = null;

        public Get139InfoTask(String _data) {
            data = _data;
        }

        /**
         * AsyncTask runs this and onPostExecute on the main thread around doInBackground, so the
         * listener gets the waiting notice first and the response last.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.do139InfoRequest("请稍候...");

            }
        }

        protected String doInBackground(Void... params) {
            String response = null;
            try {
                String temp = NetworkUtilities.doPost(mContext,
                        GlobalAPIURLs.BASE_MCLOUD_URL, data);
                // A reply that contains the text error anywhere is parsed as an error object, and
                // codes -32032 and -32034 also log the user out. The response stays null, so the
                // listener receives null along with the code and message.
                if (temp != null && temp.contains("error")) {
                    JSONObject job = new JSONObject(temp);
                    LogUtils.e(TAG, temp);
                    JSONObject error = job.getJSONObject("error");
                    errCode = error.getString("code");
                    if (errCode.equals("-32032") || errCode.equals("-32034")) {
                        //如果是-32032或者-32034 就退出登录
                        ContactAccessor.getInstance().loginOut();
                    }
                    errMsg = error.getString("message");
                } else if (temp != null) {
                    JSONObject job = new JSONObject(temp);
                    response = job.getJSONObject("result").toString();
                }

            } catch (Exception e) {
                // Network or JSON failures are only logged, which leaves the response null and may
                // leave errMsg and errCode null too.
                LogUtils.e(TAG, e.toString());
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.do139InfoResponse(result, errMsg, errCode);
            }
        }
    }
}
