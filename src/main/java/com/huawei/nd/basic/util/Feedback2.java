/*
 * Sends a user feedback form to a server on a background thread and reports the outcome to the
 * observers registered on the request. The worker gathers the device model, OS release and an
 * installed client's version name. It builds a form body from those and the request's token,
 * product, title, content, token type and file id, then POSTs it as UTF-8 to the request's URL. A
 * 200 reply is read as XML, taking the code and msg elements into the response object before
 * notifyLoaded runs. Any other status or any exception goes to notifyError, and the stream and
 * connection are released in finally either way.
 */
package com.huawei.nd.basic.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.FeedbackReq2;
import com.huawei.nd.mgr.bean.FeedbackResp2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * 意见反馈
 */
public class Feedback2 {
    protected static final String TAG = Feedback.class.getName();

    /**
     * send only hands a Runnable to ThreadUtils.execute, so it returns before any network call,
     * and observers are called from whatever thread runs that Runnable.
     */
    public void send(final NDRequest<FeedbackReq2> ndReq) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;
                FeedbackReq2 req = ndReq.getRequest();
                String requestURL = req.getUrl();
                // A new NDResponse is built on each call and the request's observers are copied
                // onto it, so only observers added to ndReq before the Runnable runs hear about
                // this call.
                NDResponse<FeedbackResp2> ndResp = new NDResponse<FeedbackResp2>(FeedbackResp2.class);
                FeedbackResp2 resp = ndResp.getResponse();
                for (Observer observer : ndReq.getObservers()) {
                    ndResp.addObserver(observer);
                }
                // Build.MODEL and Build.VERSION.RELEASE are null-guarded so the form carries an
                // empty value rather than the text null; a release of "4.4" becomes "android 4.4".
                String device = Build.MODEL;
                if (device == null) {
                    device = "";
                }
                String os = Build.VERSION.RELEASE;
                if (os == null) {
                    os = "";
                } else {
                    StringBuffer buffer = new StringBuffer("android");
                    buffer.append(" ");
                    buffer.append(os);
                    os = buffer.toString();
                }
                // The version name is looked up for a fixed package name, not taken from the
                // request; a null versionName becomes an empty string.
                String clienVersio = null;

                try {
                    String versionName = MyApp.context.getPackageManager().getPackageInfo(
                            "com.chinamobile.mcloud",
                            0).versionName;
                    clienVersio = versionName;
                    if (clienVersio == null) {
                        clienVersio = "";
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "===devType===" + MyApp.devType + "===device===" + device + "===os====" + os + "===clienVersio===" + clienVersio);
                // Only title and content pass through encode; the other values are appended as
                // they are, and a null getter result is appended as the text null.
                StringBuilder info = new StringBuilder();
                info.append("token=");
                info.append(req.getToken());
                info.append("&product=");
                info.append(req.getProduct());
                info.append("&clientType=");
                info.append(MyApp.devType);
                info.append("&clientVersion=");
                info.append(clienVersio);
                info.append("&device=");
                info.append(device);
                info.append("&os=");
                info.append(os);
                info.append("&title=");
                info.append(encode(req.getTitle()));
                info.append("&content=");
                info.append(encode(req.getContent()));
                info.append("&tokenType=");
                info.append(req.getTokenType());
                info.append("&fileId=");
                info.append(req.getFileId());
                String param = info.toString();
                byte[] byHex = null;
                try {
                    byHex = param.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // The connect timeout comes from MyApp.properties when it is loaded, otherwise
                    // 6000 ms; no read timeout is set here.
                    URL url = new URL(requestURL);
                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(
                            MyApp.properties != null ? MyApp.properties.getTimeout() : 6000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("charset", "UTF-8");
                    // The channel header uses the loaded properties when present and falls back to
                    // Config.channel, so the header is always sent.
                    if (MyApp.properties != null) {
                        con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
                    } else {
                        con.addRequestProperty("x-huawei-channelSrc", Config.channel);
                    }
                    con.addRequestProperty("x-UserAgent", Config.UserAgent);
                    // setDoOutput(true) has to be set before connect and getOutputStream, or the
                    // connection refuses to give a stream for the request body.
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.connect();
                    Log.i(TAG, "===connect: " + requestURL);
                    Log.i(TAG, "---request: " + req.getClass().getName());
                    // The whole body is written and the stream closed before getResponseCode,
                    // because asking for the status finishes sending the request.
                    OutputStream output = con.getOutputStream();
                    output.write(byHex, 0, byHex.length);
                    output.flush();
                    output.close();
                    // Only 200 counts as success; any other status is thrown so it takes the same
                    // catch and notifyError path as network failures.
                    int rc = con.getResponseCode();
                    if (rc == 200) {
                        in = con.getInputStream();
                        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                        xmlPullParser.setInput(in, "UTF-8");
                        int evnType = xmlPullParser.getEventType();
                        // The loop looks only at START_TAG events named code or msg,
                        // case-insensitive and at any depth; nextText moves to that element's
                        // END_TAG, so next() carries on after it. A non-numeric code makes
                        // parseInt throw, which is reported as an error.
                        while (evnType != XmlPullParser.END_DOCUMENT) {
                            switch (evnType) {
                            case XmlPullParser.START_TAG:
                                if ("code".equalsIgnoreCase(xmlPullParser.getName())) {
                                    resp.setResultCode(Integer.parseInt(xmlPullParser.nextText()));
                                } else if ("msg".equalsIgnoreCase(xmlPullParser.getName())) {
                                    resp.setDescription(xmlPullParser.nextText());
                                }
                                break;
                            }
                            evnType = xmlPullParser.next();
                        }
                        Log.i(TAG, "feedback----" + resp.getDescription());
                        ndResp.notifyLoaded();
                    } else {
                        throw new RuntimeException("response code is not 200 but " + rc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ndResp.notifyError(e.toString(), ErrorCode.get(30));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ndResp.notifyError(e.toString(), ErrorCode.get(30));
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * String.valueOf turns a null into "null" before encoding; spaces become + and non-ASCII
     * characters become UTF-8 percent escapes, so "é" is sent as %C3%A9. If encoding fails the raw
     * text is returned.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }
}
