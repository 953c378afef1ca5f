/*
 * Binds the device by data SMS, then polls the service until the binding shows up. start builds
 * the SMS text from the IMEI, IMSI and a random UUID, keeps an MD5 of part of it as queryKey, and
 * sends it through SMSVerify with a 6 second timeout; onResult receives that outcome. After a
 * successful send, delayQuery waits 2 seconds and queryActive sends toXML() plus the key from a
 * worker thread. A result of 0 calls onBind on the main thread; anything else sends MSG_ACTIVE_RE,
 * which schedules another attempt until the retry limit.
 */
package com.jaldedor.vvmsdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.jaldedor.vvmsdk.keep.BindCallback;
import com.jaldedor.vvmsdk.util.L;
import com.jaldedor.vvmsdk.util.MD5Util;
import com.jaldedor.vvmsdk.util.MobileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * <blockquote>使用短信绑定实现绑定</blockquote>
 */

public class SmsBinder implements SMSVerify.SMSCallback {
    Context context;
    String queryKey;
    /**
     * Counts retries after failed queries. It is reset to 0 when the limit ends the binding.
     */
    int queryCount = 0;

    /**
     * Message code that a failed query sends to the polling handler to ask for another attempt.
     */
    public static final int MSG_ACTIVE_RE = 0x12;
    BindCallback callback;

    public SmsBinder(Context context) {
        this.context = context;
    }

    public void start(BindCallback callback) {
        this.callback = callback;
        SMSVerify verify = new SMSVerify(context);
        verify.setTimeOut(6000L);
        StringBuilder builder = new StringBuilder();
        builder.append(MobileUtils.getIMIE(context));
        builder.append("_").append(MobileUtils.getIMSI(context));
        builder.append("_,").append(UUID.randomUUID().toString().replace("-", ""));
        // For IMEI 111, IMSI 222 and a UUID whose hex without dashes is abc, the builder holds
        // "111_222_,abc". Removing the underscores gives "111222,abc", whose MD5 becomes queryKey.
        // The suffixes added next appear only in the SMS text, "111_222_,abc_11_3_0_he_3".
        queryKey = MD5Util.md5(builder.toString().replace("_", ""));
        builder.append("_11");
        builder.append("_3").append('_').append("0").append('_').append("he").append('_').append(3);
        verify.verifyBySms(builder.toString(), this);
    }


    @Override
    public void onResult(int code, String desc) {
        // Only a successful send starts polling. Any SMSVerify failure code, such as 144 or 146,
        // goes straight to onFailed.
        if (code == 0) {
            delayQuery();
        } else {
            callback.onFailed(code, desc);
        }
    }

    private void delayQuery() {
        // Each attempt gets a new main-looper handler, whose handleMessage decides on the main
        // thread whether to retry.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ACTIVE_RE) {
                    // queryCount is checked before it is raised. Failures of queries 1 to 15 raise
                    // it to 15 and each schedule one more query; the failure of query 16 sees 15 >
                    // 14 and ends with code 256. So at most 16 queries run, each about 2 seconds
                    // after the last failure.
                    if (queryCount > 14) {//超过一定重试次数
                        L.d("绑定失败");
                        queryCount = 0;
                        callback.onFailed(256, "绑定失败,请重试");
                        return;
                    }
                    queryCount++;
                    L.d("正在重新查询绑定情况:第" + queryCount + "次");
                    delayQuery();
                }
            }
        };

        // Each query's worker thread starts 2000 ms after scheduling, from the main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryActive(queryKey, handler);
            }
        }, 2000);
    }

    /**
     * <ul>
     * <li>将要查询的key请求服务端是否完成绑定</li>
     * </ul>
     *
     * @param key 绑定短信对应的查询key
     */
    private void queryActive(final String key, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // toXML() is passed through addData along with the key parameter. toXML()
                    // reads queryKey, so start must have set it.
                    String result = new VVMRequest.Builder(URLDefine.SDK_QUERY_TOKEN_BY_SMS)
                            .addData(toXML())
                            .addParams("key", key)
                            .build().request();
                    int resultCode = -1;
                    String resultDesc = "";
                    String userId = "";
                    String token = "";
                    InputStream stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(stream, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String tagName = parser.getName();
                                if ("result".equals(tagName)) {
                                    resultCode = Integer.valueOf(parser.nextText());
                                } else if ("desc".equals(tagName)) {
                                    resultDesc = parser.nextText();
                                } else if ("uid".equals(tagName)) {
                                    userId = parser.nextText();
                                } else if ("token".equals(tagName)) {
                                    token = parser.nextText();
                                }
                                break;
                        }
                        eventType = parser.next();
                    }

                    stream.close();
                    L.d("resultCode:%s,uid:%s", resultCode, userId);
                    final int resultCode1 = resultCode;
                    final String userId1 = userId;
                    final String token1 = token;
                    // Only result 0 ends polling, with onBind on the main thread. A non-zero code,
                    // an I/O error or malformed XML each send MSG_ACTIVE_RE and count as one
                    // failed attempt.
                    if (resultCode1 == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBind(token1, userId1);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(MSG_ACTIVE_RE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_ACTIVE_RE);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_ACTIVE_RE);
                }
            }
        }.start();
    }


    /**
     * Writes a <v> document holding actkey set to queryKey, empty userid and apptoken, fixed
     * optway, channel, ver and appid values, and the device brand, model, OS release, IMEI and
     * IMSI. Any serializer exception is logged and an empty string is returned.
     */
    public String toXML() {

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);


            serializer.startTag(null, "v");


            serializer.startTag(null, "actkey");
            serializer.text(queryKey);
            serializer.endTag(null, "actkey");

            serializer.startTag(null, "userid");
            serializer.text("");
            serializer.endTag(null, "userid");

            serializer.startTag(null, "optway");
            serializer.text("61");
            serializer.endTag(null, "optway");

            serializer.startTag(null, "channel");
            serializer.text("0");
            serializer.endTag(null, "channel");

            serializer.startTag(null, "brandname");
            serializer.text(android.os.Build.BRAND);
            serializer.endTag(null, "brandname");

            serializer.startTag(null, "devicetype");
            serializer.text(android.os.Build.MODEL);
            serializer.endTag(null, "devicetype");

            serializer.startTag(null, "osver");
            serializer.text(Build.VERSION.RELEASE);
            serializer.endTag(null, "osver");

            serializer.startTag(null, "ver");
            serializer.text("3");
            serializer.endTag(null, "ver");

            serializer.startTag(null, "appid");
            serializer.text("he");
            serializer.endTag(null, "appid");

            serializer.startTag(null, "apptoken");
            serializer.text("");
            serializer.endTag(null, "apptoken");

            serializer.startTag(null, "imei");
            serializer.text(MobileUtils.getIMIE(context));
            serializer.endTag(null, "imei");

            serializer.startTag(null, "imsi");
            serializer.text(MobileUtils.getIMSI(context));
            serializer.endTag(null, "imsi");


            serializer.endTag(null, "v");
            serializer.endDocument();
            return writer.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
