/*
 * Logs out with a GET to BASE_URL plus /logout.xml, always passing appid and adding st, service,
 * keep_session and once only when each is non-null. It runs on a background thread with the
 * request's observers copied onto a new NDResponse. A 200 reply is read as XML for error_code and
 * msg before notifyLoaded fires, and any other status or exception goes to notifyError.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.MLogoutReq;
import com.huawei.nd.mgr.bean.MLogoutResp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MLogout {
    public void send(final NDRequest<MLogoutReq> ndReq) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;
                MLogoutReq req = ndReq.getRequest();
                NDResponse<MLogoutResp> ndResp = new NDResponse<MLogoutResp>(MLogoutResp.class);
                MLogoutResp resp = ndResp.getResponse();
                // Observers are copied by index from the request before any network work, so each
                // one receives exactly the notifications sent for this call.
                for (int i = 0; i < ndReq.getObservers().size(); i++) {
                	ndResp.addObserver(ndReq.getObservers().get(i));
                }
                try {
                	// Each optional value carries its own leading & because appid always follows
                	// the ?. With only service x and once 1 set, the path is
                	// /logout.xml?appid=A&service=x&once=1. None of these values are URL-encoded.
                	String  st = "";
                	if(req.getSt()!=null){
                		st = "&st="+req.getSt();
                	}
                	String  service = "";
                	if(req.getService()!=null){
                		service = "&service="+req.getService();
                	}
                	String  keep_session = "";
                	if(req.getKeep_session()!=null){
                		keep_session = "&keep_session="+req.getKeep_session();
                	
                	}
                	String  once = "";
                	if(req.getOnce()!=null){
                		once = "&once="+req.getOnce();
                	
                	}
                	
                	String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/logout.xml?appid="+req.getAppid()
                			+st+service+keep_session+once
                			;
                	// the ticket (st) is left out of the log
                	Log.i("tag",com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/logout.xml?appid="+req.getAppid()
                			+service+keep_session+once);
                	
                	URL reqURL = new URL(url);
                    con = (HttpURLConnection) reqURL.openConnection();
                    // The timeout and method are both set before connect, which is the point after
                    // which they can no longer be changed.
                    con.setConnectTimeout(MyApp.properties != null ? MyApp.properties.getTimeout()
                            : 6000);
                    con.setRequestMethod("GET");
                    con.connect();
                    
                    int rc = con.getResponseCode();                   
                    // Any status other than 200 is thrown so it takes the same reporting path as
                    // exceptions.
                    if (rc == 200) {
                        in = con.getInputStream();
                        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
                            .newPullParser();
                        xmlPullParser.setInput(in, "UTF-8");
                        int evnType = xmlPullParser.getEventType();
                        // Only error_code and msg are read here; every other element is passed
                        // over, and a non-numeric error_code throws into the catch.
                        while (evnType != XmlPullParser.END_DOCUMENT) {
                            switch (evnType) {
                                case XmlPullParser.START_TAG:
                                    if ("error_code".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setResultCode(Integer.parseInt(xmlPullParser.nextText()));
                                    } else if ("msg".equalsIgnoreCase(xmlPullParser.getName())) {
                                        resp.setDescription(xmlPullParser.nextText());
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
                } catch (Exception e) {
                    e.printStackTrace();
                    ndResp.notifyError(e.toString(), ErrorCode.get(30));
                } finally {
                    // The finally block runs after either notification, so a close failure can
                    // send notifyError after notifyLoaded has already fired.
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
    
}
