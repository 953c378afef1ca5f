/*
 * Static helpers that talk to the sync RPC server over HTTP or HTTPS and inspect the active
 * network. The three post methods share one flow: open a connection, send an optional body, read
 * the whole reply into a string, and return null on any failure. HTTPS URLs get a fresh TLS
 * context built around CertificateTrustManager and AllowAllHostnameVerifier. getUrlWithParams
 * feeds JSON payloads into postRequest, and queryCounts, refreshSession and buildAutoSyncRequest
 * build JSON-RPC requests on top of it. refreshSession updates the passed SyncInfo in place and,
 * through notifySwitchState, broadcasts and persists the new session, so queryCounts always sends
 * its batch after that refresh has run.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.utils.AllowAllHostnameVerifier;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CertificateTrustManager;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求、会话刷新、计数查询等网络工具方法。
 * 所有方法均为无状态静态方法。
 */
@NBSInstrumented
public final class SyncNetwork {

    /**
     * Returns true only when an active network exists and reports itself available; any exception,
     * such as one from a missing connectivity service, is logged and yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isAvailable();
        } catch (Exception e) {
            Logger2.info("gyptest", "NetworkUtilties isNetWorkEnabled e");
        }
        return false;
    }

    /**
     * Opens a connection without setting method, headers or timeouts, which is left to the caller;
     * the context is unused. Any failure in URL parsing, opening or TLS setup is printed and null
     * is returned, so callers must check for null.
     */
    public static URLConnection openConnection(Context context, String urlString) {
        URLConnection conn = null;
        try {
            // The prefix test is case-sensitive, so a URL starting with "HTTPS" takes the plain
            // branch.
            if (urlString.startsWith("https")) {
                TrustManager[] trustAllCerts = new TrustManager[]{new CertificateTrustManager()};
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new java.security.SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
            } else {
                conn = NBSInstrumentation.openConnection(new URL(urlString).openConnection());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Publishes the current SyncInfo: it sends a broadcast carrying the switch state, adding user
     * id and name only for login type 1, then stores the sync status, third-party mark status and
     * login info.
     */
    public static void notifySwitchState(Context context, SyncInfo userInfo) {
        Logger2.error("syncManager", "status=" + userInfo.isSwitchOn());
        Intent intent = new Intent("sync_switch_state_for_third");
        intent.putExtra("switch_status", userInfo.isSwitchOn());
        if (userInfo != null && userInfo.getLoginType() == 1) {
            Logger2.error("syncManager", "userInfo.getUserId()=" + userInfo.getUserId()
                    + " userInfo.getUsername()=" + userInfo.getUsername());
            intent.putExtra("userid", userInfo.getUserId());
            intent.putExtra("username", userInfo.getUsername());
        }
        context.sendBroadcast(intent);

        // Stored sync status is 0 when the switch is on and 3 when it is off.
        SyncPreferences.setCurrentSyncStatusExt(context, userInfo.isSwitchOn() ? 0 : 3);
        LoginPrefs.setThirdPartMarkStatus(context, String.valueOf(userInfo.getThirdPartMarkStatus()));
        // Session, token, username and password come from userInfo; user, binding, mobile,
        // artifact and checked-binding values are read back from LoginPrefs and re-saved
        // unchanged.
        LoginPrefs.saveLoginInfo(context,
                LoginPrefs.getUser(context),
                userInfo.getUsername(), userInfo.getPassword(),
                true,
                LoginPrefs.isBunding(context),
                LoginPrefs.getMobile(context),
                LoginPrefs.getArtifact(context),
                userInfo.getToken(), userInfo.getSession(),
                LoginPrefs.isCheckedBunding(context));
    }

    /**
     * True only if the active network is not Wi-Fi and its type name or extra info contains
     * "cmwap" in any case; for example, extra info "CMWAP" gives true, and any Wi-Fi network gives
     * false.
     */
    public static boolean isCmwapNetwork(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() != ConnectivityManager.TYPE_WIFI) {
                String type = ni.getTypeName();
                String extra = ni.getExtraInfo();
                // Null type name or extra info becomes empty so the contains checks cannot throw.
                if (extra == null) extra = "";
                if (type == null) type = "";
                if (type.toLowerCase().contains("cmwap")) flag = true;
                if (extra.toLowerCase().contains("cmwap")) flag = true;
            }
        } catch (Exception e) {
            Logger2.info("gyptest", "NetworkUtilties isCmwap e");
        }
        return flag;
    }

    /**
     * Posts params[1], if given, to the URL in params[0] with 60-second connect and read timeouts,
     * and returns the reply body. It returns null for an empty URL, for any exception such as a
     * bad URL, a timeout or an error status, and when closing the streams fails. params must hold
     * at least the URL.
     */
    public static String postRequest(Context context, String... params) {
        if (TextUtils.isEmpty(params[0])) return null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        ByteArrayOutputStream bos = null;
        OutputStream os = null;
        String content = null;
        try {
            String urlString = params[0];
            if (urlString.startsWith("https")) {
                TrustManager[] trustAllCerts2 = new TrustManager[]{new CertificateTrustManager()};
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts2, new java.security.SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
            } else {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The Charset header is only advertised: the body is written and the reply decoded
            // with the platform default charset.
            conn.setRequestProperty("Charset", "GB2312");
            conn.setRequestProperty("content-type", "text/html");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.connect();
            // Only params[1] is sent and further elements are ignored; closing the writer flushes
            // the body before the reply is read.
            if (params.length > 1) {
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(params[1]);
                osw.close();
            }
            // An error status makes getInputStream throw, so content stays null.
            inStream = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            // The buffered stream wraps bos and must be flushed before toByteArray, or the last
            // partial chunk would be missing.
            os = new BufferedOutputStream(bos, 4096);
            copyStream(inStream, os);
            os.flush();
            byte[] data = bos.toByteArray();
            content = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure while closing nulls an already read reply, and once one close throws, the
            // remaining closes in this block are skipped.
            try {
                if (inStream != null) inStream.close();
                if (bos != null) bos.close();
                if (os != null) os.close();
            } catch (Exception e2) {
                e2.printStackTrace();
                content = null;
            }
            // Disconnect runs even after a close failure because it sits outside the inner try.
            if (conn != null) conn.disconnect();
        }
        return content;
    }

    /**
     * Same flow as postRequest, but the caller supplies the timeouts in milliseconds; 0 means no
     * timeout for HttpURLConnection.
     */
    public static String postRequestWithTimeout(Context context, int connectTimeout, int readTimeout, String... params) {
        if (TextUtils.isEmpty(params[0])) return null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        ByteArrayOutputStream bos = null;
        OutputStream os = null;
        String content = null;
        try {
            String urlString = params[0];
            if (urlString.startsWith("https")) {
                TrustManager[] trustAllCerts2 = new TrustManager[]{new CertificateTrustManager()};
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts2, new java.security.SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
            } else {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "GB2312");
            conn.setRequestProperty("content-type", "text/html");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.connect();
            if (params.length > 1) {
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(params[1]);
                osw.close();
            }
            inStream = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            os = new BufferedOutputStream(bos, 4096);
            copyStream(inStream, os);
            os.flush();
            byte[] data = bos.toByteArray();
            content = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (bos != null) bos.close();
                if (os != null) os.close();
            } catch (Exception e2) {
                e2.printStackTrace();
                content = null;
            }
            if (conn != null) conn.disconnect();
        }
        return content;
    }

    /**
     * Same flow as postRequest, but the caller sets the Charset and content-type headers, and
     * empty or null values fall back to GB2312 and text/html. The charset changes only the header,
     * not how the body or reply is encoded.
     */
    public static String postRequestWithCharset(Context context, String charset, String contentType, String... params) {
        if (TextUtils.isEmpty(params[0])) return null;
        if (TextUtils.isEmpty(charset)) charset = "GB2312";
        if (TextUtils.isEmpty(contentType)) contentType = "text/html";
        HttpURLConnection conn = null;
        InputStream inStream = null;
        ByteArrayOutputStream bos = null;
        OutputStream os = null;
        String content = null;
        try {
            String urlString = params[0];
            if (urlString.startsWith("https")) {
                TrustManager[] trustAllCerts2 = new TrustManager[]{new CertificateTrustManager()};
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts2, new java.security.SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
            } else {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", charset);
            conn.setRequestProperty("content-type", contentType);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.connect();
            if (params.length > 1) {
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(params[1]);
                osw.close();
            }
            inStream = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            os = new BufferedOutputStream(bos, 4096);
            copyStream(inStream, os);
            os.flush();
            byte[] data = bos.toByteArray();
            content = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (bos != null) bos.close();
                if (os != null) os.close();
            } catch (Exception e2) {
                e2.printStackTrace();
                content = null;
            }
            if (conn != null) conn.disconnect();
        }
        return content;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is closed or flushed here,
     * so the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int size;
        while ((size = is.read(buffer)) != -1) {
            out.write(buffer, 0, size);
        }
    }

    /**
     * Sends a POST whose body is paramsObj.toString(), which is the JSON text for a JSONArray or
     * JSONObject, and returns postRequest's result, null on failure. paramsObj must not be null,
     * because the log line dereferences it first.
     */
    public static String getUrlWithParams(Context context, String strUrl, Object paramsObj) {
        Logger2.info("king", "strUrl " + strUrl + paramsObj.toString());
        return postRequest(context, strUrl, paramsObj.toString());
    }

    /**
     * Refreshes the session, then sends a batch of request types 20 and 24 and returns the count
     * from the type-20 reply. Replies are matched by id, so their order does not matter; nothing
     * usable gives -2, and an error reply maps through parseErrorCode. A type-24 status other than
     * "1" sends msg with what = 3.
     */
    public static int queryCounts(Context context, SyncInfo userInfoItem, Message msg) {
        int ret = -2;
        // Runs first so the batch is built from userInfoItem after any session update; false means
        // error codes never trigger a logout here.
        refreshSession(context, userInfoItem, false);
        JSONArray requests = new JSONArray();
        JSONObject versionRequest = null;
        JSONObject renewRequest = null;

        try {
            versionRequest = JSONObjectFactory.getInstance()
                    .createJsonObjectRequest(20, userInfoItem,
                            ApplicationUtils2.getVersionName(context));

            renewRequest = JSONObjectFactory.getInstance()
                    .createJsonObjectRequest(24, userInfoItem,
                            ApplicationUtils2.getVersionName(context));

            requests.put(versionRequest);
            requests.put(renewRequest);

            FeiliaoLogger.logInfo("ContactManager", !(requests instanceof JSONArray) ? requests.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) requests));
            String strResult = getUrlWithParams(context, ServerUrls.mcloudRpcEndpoint, requests);
            FeiliaoLogger.logInfo("ContactManager", strResult);

            if (strResult != null) {
                JSONArray jArrayResult = NBSJSONArrayInstrumentation.init(strResult);
                // An empty array or a null reply leaves ret at -2.
                if (jArrayResult != null && jArrayResult.length() > 0) {
                    for (int i = 0; i < jArrayResult.length(); i++) {
                        JSONObject jso = jArrayResult.getJSONObject(i);
                        String id = jso.getString("id");

                        // Compared with the id stored in each request object; if a request has no
                        // id, get throws and the method returns -2.
                        if (id != null && id.equals(versionRequest.get("id"))) {
                            if (jso.has("result")) {
                                String count = jso.getJSONObject("result").optString("count");
                                // Example: count "57" gives 57 and an empty count gives -2; a
                                // non-numeric count throws NumberFormatException, which is caught
                                // below as -2.
                                ret = Integer.valueOf(TextUtils.isEmpty(count) ? "-2" : count.toString());
                            } else if (jso.has("error")) {
                                String errorCode = jso.getJSONObject("error").optString("code");
                                // Example: "-32034" gives -2 and "-5" gives -5.
                                ret = parseErrorCode(errorCode);
                            } else {
                                ret = -2;
                            }
                        } else if (id != null && id.equals(renewRequest.get("id"))) {
                            if (jso.has("result")) {
                                String state = jso.getJSONObject("result").optString("status");
                                // Any status other than "1", including a missing one (optString
                                // gives ""), triggers the message when msg is non-null;
                                // sendToTarget needs msg to have a target Handler.
                                if (!state.equals("1") && msg != null) {
                                    msg.what = 3;
                                    msg.sendToTarget();
                                }
                            } else {
                                // A renew reply with neither result nor error makes getJSONObject
                                // throw, which ends the loop and sets ret to -2 even if the count
                                // was already parsed.
                                String errorCode = jso.getJSONObject("error").optString("code");
                                Logger2.error("OpenSync", "session renew:" + errorCode);
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
            // Any parse or network failure discards a partly computed count.
            ret = -2;
        }
        return ret;
    }

    /**
     * Requests the current session (type 21) and, when it differs from userInfoItem's, stores it
     * there and publishes it through notifySwitchState. With isChongfu true, error codes -32032
     * and -32034 log out through ContactAccessor. Every failure, including a null reply, is
     * silent, so callers cannot tell whether a refresh happened.
     */
    public static void refreshSession(Context context, final SyncInfo userInfoItem, boolean isChongfu) {
        JSONArray params = new JSONArray();
        JSONObject requestItem = null;
        try {
            requestItem = JSONObjectFactory.getInstance()
                    .createJsonObjectRequest(21, userInfoItem,
                            ApplicationUtils2.getVersionName(context));

            params.put(requestItem);

            FeiliaoLogger.logInfo("NetworkUtilities", !(params instanceof JSONArray) ? params.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) params));
            String strResult = getUrlWithParams(context, ServerUrls.mcloudRpcEndpoint, params);
            FeiliaoLogger.logInfo("NetworkUtilities", strResult);
            if (strResult == null) return;
            JSONArray jArrayResult = NBSJSONArrayInstrumentation.init(strResult);

            if (jArrayResult != null && jArrayResult.length() > 0) {
                for (int i = 0; i < jArrayResult.length(); i++) {
                    JSONObject jso = jArrayResult.getJSONObject(i);
                    String id = jso.getString("id");

                    if (id != null && id.equals(requestItem.get("id"))) {
                        if (jso.has("result")) {
                            String sessionResult = jso.getJSONObject("result").optString("session");
                            // optString gives "" when the field is missing, and that counts as a
                            // change unless the current session is also empty.
                            if (!userInfoItem.getSession().equals(sessionResult)) {
                                Logger2.error("ContactManager", "need refresh session." + sessionResult);
                                userInfoItem.setSession(sessionResult);
                                // userInfoItem is updated first because notifySwitchState reads
                                // the new session from it when saving login info.
                                notifySwitchState(context, userInfoItem);
                            }
                        } else if (jso.has("error")) {
                            String errorCode = jso.getJSONObject("error").optString("code");
                            Logger2.error("ContactManager", "session renew:" + errorCode);
                            if (isChongfu && (errorCode.equals("-32032")
                                    || errorCode.equals("-32034"))) {
                                ContactAccessor.getInstance().loginOut();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e1) {
        }
    }

    /**
     * Maps the listed codes to -2 and parses any other code as an integer; an empty or non-numeric
     * code throws NumberFormatException, which queryCounts turns into -2.
     */
    private static int parseErrorCode(String errorCode) {
        if (errorCode.equals("-32032")) {
            return -2;
        } else if (errorCode.equals("-32034")) {
            return -2;
        } else if (errorCode.equals("-32032")) {
            return -2;
        }
        return Integer.valueOf(errorCode);
    }

    /**
     * Builds a single JSON-RPC 2.0 object, not a batch, that sets or unsets auto sync for this
     * session and device depending on isSet, then posts it. It returns the raw reply, null if the
     * request failed, or the literal "JSONException" if building failed, so callers must tell
     * these apart.
     */
    public static String buildAutoSyncRequest(Context context, SyncInfo userInfoItem, boolean isSet) {
        JSONObject requestItem = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("session", userInfoItem.getSession());
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));

            // A new id from LoginManager.generateSessionId labels the request; the reply is
            // returned unparsed, so the id is not checked here.
            requestItem.put("id", LoginManager.generateSessionId())
                    .put("jsonrpc", "2.0")
                    .put("params", params)
                    .put("method",
                            isSet ? "contact/auto/sync/set" : "contact/auto/sync/unset");

            String strResult = getUrlWithParams(context, ServerUrls.mcloudRpcEndpoint, requestItem);
            return strResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "JSONException";
    }
}
