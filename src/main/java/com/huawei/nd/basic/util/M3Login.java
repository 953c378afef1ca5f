/*
 * Logs in with a GET to BASE_URL plus /login.xml, passing appid, service, gateway, credential,
 * type and an optional once value in the query string. The work runs on a background thread, and
 * the observers registered on the request are copied onto a new NDResponse. A 200 reply is read as
 * XML for the error_code, msg, expires and st elements and then notifyLoaded fires, while other
 * statuses and exceptions go to notifyError. stepThrough separately prints a DOM tree to standard
 * output.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.M3LoginReq;
import com.huawei.nd.mgr.bean.M3LoginResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * M3流程登录
 * 携带gateway与credential发起认证请求
 */
public class M3Login {
    public void send(final NDRequest<M3LoginReq> ndReq) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;
                boolean baosOpened = false;
                ByteArrayOutputStream baos = null;
                M3LoginReq req = ndReq.getRequest();
                NDResponse<M3LoginResp> ndResp = new NDResponse<M3LoginResp>(M3LoginResp.class);
                M3LoginResp resp = ndResp.getResponse();
                // The observers are copied by index, so the list returned by getObservers has to
                // support get(i).
                for (int i = 0; i < ndReq.getObservers().size(); i++) {
                	ndResp.addObserver(ndReq.getObservers().get(i));
                }
                try {
                	// once is added only when it is non-null; otherwise the parameter is left out
                	// rather than sent empty.
                	String onceStr = "";
                	if(req.getOnce()!=null){
                		onceStr = "&once="+req.getOnce();
                	}
                	// gateway and credential are percent-encoded after String.valueOf, so a null
                	// value is sent as "null" and a credential of "a/b" becomes a%2Fb. appid,
                	// service and type are appended as they are.
                	String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/login.xml?appid="+req.getAppid()
                			+"&"
                			+"service="+req.getService()
                			+"&"
                			+"gateway="+URLEncoder.encode(String.valueOf(req.getGateway()), "UTF-8")
                			+"&"
                			+"credential="+URLEncoder.encode(String.valueOf(req.getCredential()), "UTF-8")
                			+"&"
                			+"type="+req.getType()
                			+onceStr
                			;
                    URL reqURL = new URL(url);
                    con = (HttpURLConnection) reqURL.openConnection();
                    // GET carries no body, so the request goes straight from connect to
                    // getResponseCode.
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(MyApp.properties != null ? MyApp.properties.getTimeout()
                            : 6000);
                    con.connect();
                    int rc = con.getResponseCode();
                   
                    if (rc == 200) {
                        in = con.getInputStream();
                        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
                        .newPullParser();
                        xmlPullParser.setInput(in, "UTF-8");
                        int evnType = xmlPullParser.getEventType();
                        // Tags are matched case-insensitively at any depth; a later element with
                        // the same name overwrites the earlier value, and a non-numeric error_code
                        // throws into the catch.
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
                        ndResp.setResponse(resp);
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
                    // Cleanup runs after either notification, so a close failure can add a
                    // notifyError after notifyLoaded.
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

    /**
     * Walks the tree depth-first from n's first child, printing the name and value of every
     * Element below n but not n itself. It recurses into all child nodes, including text nodes. By
     * the DOM rules getNodeValue is null for an Element, so each printed value reads null, and the
     * recursion goes as deep as the tree.
     */
    public void stepThrough(Node n) {
        Node nd = null;
        // 下移一个节点
        nd = n.getFirstChild();
        while (nd != null) {
            if (nd instanceof Element) {
                System.out.print("节点名:" + nd.getNodeName());
                System.out.println("\t节点值:" + nd.getNodeValue());
            }
            // 递归调用。
            if (nd != null) {
                stepThrough(nd);
            }
            nd = nd.getNextSibling();
        }
    }
   
}
