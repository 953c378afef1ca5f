/*
 * Sends a register-and-login request as an HTTP GET on a background thread and turns the XML reply
 * into a RegisterAndLoginResp. send hands a Runnable to ThreadUtils, so the caller gets nothing
 * back directly. Inside the Runnable, the request's fields become query parameters, the connection
 * is opened and read, and a pull parser copies the tags it recognises into the response bean. The
 * request's observers are attached to a fresh NDResponse, which then reports either notifyLoaded
 * or notifyError with ErrorCode.get(30).
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.RegisterAndLoginReq;
import com.huawei.nd.mgr.bean.RegisterAndLoginResp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegisterAndLogin {
    public void send(final NDRequest<RegisterAndLoginReq> ndReq) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;

                RegisterAndLoginReq req = ndReq.getRequest();

                // The NDResponse is built around the response class and hands out its bean through
                // getResponse, so the parser below fills the same object the observers later
                // receive.
                NDResponse<RegisterAndLoginResp> ndResp =
                        new NDResponse<RegisterAndLoginResp>(RegisterAndLoginResp.class);
                RegisterAndLoginResp resp = ndResp.getResponse();

                // Observers are copied before any network work, so both the success path and every
                // failure path reach them.
                for (int i = 0; i < ndReq.getObservers().size(); i++) {
                    ndResp.addObserver(ndReq.getObservers().get(i));
                }

                try {
                    // Each optional field adds "&name=value" only when it is non-null, URL-encoded
                    // as UTF-8; for example, account "a b" becomes "&account=a+b", and a null once
                    // adds nothing.
                    String once = req.getOnce() == null ? "" : "&" + "once=" + URLEncoder.encode(String.valueOf(req.getOnce()), "UTF-8");
                    String account = req.getAccount() == null ? "" : "&" + "account=" + URLEncoder.encode(String.valueOf(req.getAccount()), "UTF-8");
                    String password = req.getPassword() == null ? "" : "&" + "password=" + URLEncoder.encode(String.valueOf(req.getPassword()), "UTF-8");
                    String code = req.getCode() == null ? "" : "&" + "code=" + URLEncoder.encode(String.valueOf(req.getCode()), "UTF-8");
                    String gateway = req.getGateway() == null ? "" : "&" + "gateway=" + URLEncoder.encode(String.valueOf(req.getGateway()), "UTF-8");
                    String credential = req.getCredential() == null ? "" : "&" + "credential=" + URLEncoder.encode(String.valueOf(req.getCredential()), "UTF-8");
                    String type = req.getType() == null ? "" : "&" + "type=" + URLEncoder.encode(String.valueOf(req.getType()), "UTF-8");
                    // appid and service are always present and are appended without encoding; the
                    // optional pieces follow in a fixed order, with once last.
                    String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/registerAndLogin.xml?appid=" + req.getAppid() + "&" + "service=" + req.getService() + account
                            + password + code + gateway + credential + type + once;
                    // The full URL carries the password, so only the endpoint and service are logged
                    Log.i("tag", "registerAndLogin service=" + req.getService());
                    URL reqUrl = new URL(url);

                    con = (HttpURLConnection) reqUrl.openConnection();

                    // Connect timeout in milliseconds: 6000 unless MyApp.properties is loaded, in
                    // which case its value wins. Only the connect phase is bounded here.
                    int timeout = 6000; // 请求超时时间
                    if (MyApp.properties != null) {
                        timeout = MyApp.properties.getTimeout();
                    }
                    con.setConnectTimeout(timeout);

                    con.setRequestMethod("GET"); // 构造请求

                    con.connect(); // 建立http连接

                    // getResponseCode waits for the reply; any status other than 200 is thrown
                    // below and ends up in the catch as an error notification.
                    int rc = con.getResponseCode();

                    if (rc == 200) {
                        in = con.getInputStream();
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xmlPullParser = factory.newPullParser();
                        xmlPullParser.setInput(in, "UTF-8");
                        // The loop walks parser events until END_DOCUMENT; only START_TAG events
                        // carry work.
                        int evnType = xmlPullParser.getEventType();
                        while (evnType != XmlPullParser.END_DOCUMENT) {
                            switch (evnType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    if ("error_code".equalsIgnoreCase(xmlPullParser.getName())) {
                                        // nextText returns the element's text and leaves the
                                        // parser on its END_TAG, so the following next() resumes
                                        // after that element. A non-numeric error_code makes
                                        // parseInt throw, which the catch reports as an error.
                                        resp.setResultCode(Integer.parseInt(xmlPullParser.nextText()));
                                    } else if ("msg".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
                                    } else if ("st".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
                                    } else if ("expires".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
                                    } else if ("id".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;
                                default:
                                    break;
                            }
                            evnType = xmlPullParser.next();
                        }
                    } else {
                        throw new RuntimeException("response code is not 200 but " +
                                rc);
                    }
                    // Reached only after the whole document has been parsed, so observers see a
                    // fully filled bean.
                    ndResp.notifyLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception, including the non-200 RuntimeException and parse failures,
                    // is reported with the same code from ErrorCode.get(30).
                    ndResp.notifyError(e.toString(), ErrorCode.get(30));
                } finally {
                    // 关闭流
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ndResp.notifyError(e.toString(), ErrorCode.get(30));
                        }
                    }
                    // disconnect releases the connection whether or not the body was read.
                    if (con != null) {
                        con.disconnect();
                    }
                }

            }
        });
    }
}
