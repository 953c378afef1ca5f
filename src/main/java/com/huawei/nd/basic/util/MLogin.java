/*
 * Logs in with an account and password by sending a GET to BASE_URL plus /login.xml, with appid,
 * service, account, password and an optional once value in the query string. It runs on a
 * background thread and copies the request's observers onto a new NDResponse. A 200 reply is read
 * as XML for error_code, msg, expires and st before notifyLoaded fires, and any other status or
 * exception goes to notifyError.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.MLoginReq;
import com.huawei.nd.mgr.bean.MLoginResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * M流程的登录,使用帐号和密码认证
 */
public class MLogin {
    public void send(final NDRequest<MLoginReq> ndReq) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;
                boolean baosOpened = false;
                ByteArrayOutputStream baos = null;
                MLoginReq req = ndReq.getRequest();
                NDResponse<MLoginResp> ndResp = new NDResponse<MLoginResp>(MLoginResp.class);
                MLoginResp resp = ndResp.getResponse();
                // The observers have to be registered on ndReq before the Runnable runs to receive
                // this call's result.
                for (int i = 0; i < ndReq.getObservers().size(); i++) {
                	ndResp.addObserver(ndReq.getObservers().get(i));
                }
                try {
                    // once is added only when it is non-null, so a missing value leaves the
                    // parameter out of the URL.
                    String onceStr = "";
                    if(req.getOnce()!=null){
                        onceStr = "&once="+req.getOnce();
                    }
                    // account and password are encoded without String.valueOf, so a null one makes
                    // URLEncoder.encode throw NullPointerException before any connection, and the
                    // catch reports it. A password of "p&ss" becomes p%26ss, so the & does not
                    // start a new parameter.
                    String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/login.xml?appid="+req.getAppid()+"&"
                            +"service="+req.getService()+"&"
                            +"account="+URLEncoder.encode(req.getAccount(), "UTF-8")+"&"
                            +"password="+URLEncoder.encode(req.getPassword(), "UTF-8")+onceStr
                            ;
                      URL reqURL = new URL(url);
                    con = (HttpURLConnection) reqURL.openConnection();
                    con.setRequestMethod("GET");
                    // The connect timeout is the configured value, or 6000 ms when
                    // MyApp.properties is not loaded.
                    con.setConnectTimeout(MyApp.properties != null ? MyApp.properties.getTimeout()
                            : 6000);
                    con.connect();
                    int rc = con.getResponseCode();
                    // Only 200 is treated as success; other statuses are thrown so they reach
                    // notifyError.
                    if (rc == 200) {
                        in = con.getInputStream();
                        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
                        	.newPullParser();
                        xmlPullParser.setInput(in, "UTF-8");
                        int evnType = xmlPullParser.getEventType();
                        // nextText moves the parser to the END_TAG of the matched element, so
                        // next() continues after it; unmatched tags and other event types are
                        // skipped.
                        while (evnType != XmlPullParser.END_DOCUMENT) {
                            switch (evnType) {
                                case XmlPullParser.START_TAG:
                                    if ("error_code".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setResultCode(Integer.parseInt(xmlPullParser.nextText()));
                                    } else if ("msg".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
                                    } else if ("expires".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setExpires(xmlPullParser.nextText());
                                    } else if ("st".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setSt(xmlPullParser.nextText());
                                    }
                                    
                                    break;
                                default:
                                    break;
                            }
                            evnType = xmlPullParser.next();
                        }
                        ndResp.notifyLoaded();
                    } else {
                        throw new RuntimeException("response code is not 200 but " + rc);
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    ndResp.notifyError(e.toString(), ErrorCode.get(30));
                } catch (Exception e) {
                    e.printStackTrace();
                    ndResp.notifyError(e.toString(), ErrorCode.get(30));
                } finally {
                    // Cleanup runs after either notification, so a failure closing the stream can
                    // add an error after a successful load.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ndResp.notifyError(e.toString(), ErrorCode.get(30));
                        }
                    }
                    if (baosOpened) {
                        try {
                            baos.close();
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
}
