package com.huawei.nd.basic.http;

import com.huawei.mcs.util.Base64;
import com.huawei.nd.basic.annotation.LoginProp;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.MsgCtn;
import com.huawei.nd.basic.bean.UniMsg;
import com.huawei.nd.basic.util.Config;
import com.huawei.nd.basic.util.ErrorCode;
import com.huawei.nd.basic.util.ExceptionInfo;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.basic.xml.NDParser;
import com.huawei.nd.basic.xml.NDWrapper;
import com.huawei.nd.msg.bean.AddMultiUniMsgReq;
import com.huawei.nd.msg.util.AddMultiMsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Sends one request to its server and fills the response it was given: the request bean's
 * RequestObject names the server (AAS or OSE, whose addresses ICMgr.setProperties gave; its own
 * hwUrl when none was given) and the path; the bean goes out as XML (NDWrapper, or the hand-built
 * addMultiMsg body, multipart when its message carries an MMS), the reply is parsed into the
 * response (NDParser) and the response's observers are told: notifyLoaded, or notifyError with
 * the HTTP status or the ErrorCode of what went wrong. It runs on the caller's thread.
 */
public class HttpHandler {

    private static final String TAG = "HttpHandler";

    /** Separates the XML part from the MMS part of an addMultiMsg body. */
    private static final String BOUNDARY = "---------------------------7d9950509b4";

    private NDResponse<?> response;

    public void setResponse(NDResponse<?> response) {
        this.response = response;
    }

    public void sendRequest(NDRequest<?> request) {
        HttpURLConnection con = null;
        try {
            Object bean = request.getRequest();
            RequestObject ro = bean.getClass().getAnnotation(RequestObject.class);
            con = (HttpURLConnection) new URL(baseAddress(ro) + ro.hwPath()).openConnection();
            int timeout = MyApp.properties != null ? MyApp.properties.getTimeout() : 6 * 1000;
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout * 5);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.addRequestProperty("x-huawei-channelSrc",
                    MyApp.properties != null ? MyApp.properties.getChannel() : Config.channel);
            con.addRequestProperty("x-UserAgent", Config.UserAgent);
            if (!bean.getClass().isAnnotationPresent(LoginProp.class)) {
                makeAuthInfo(con, MyApp.accessName, MyApp.userName, MyApp.rcsToken, 1);
            }
            byte[] body = body(request, con);
            con.setFixedLengthStreamingMode(body.length);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();

            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                MyApp.log.e(TAG, "http status " + code + " for " + ro.hwPath());
                response.notifyError("http status " + code, code);
                return;
            }
            InputStream in = con.getInputStream();
            try {
                NDParser.parse(response, in);
            } finally {
                in.close();
            }
            response.notifyLoaded();
        } catch (MalformedURLException e) {
            response.notifyError(e.toString(), ErrorCode.get(ExceptionInfo.MALFORMEDURL_EXCEPTION));
        } catch (SocketTimeoutException e) {
            response.notifyError(e.toString(), ErrorCode.get(ExceptionInfo.CONNECTTIMEOUT_EXCEPTION));
        } catch (IOException e) {
            response.notifyError(e.toString(), ErrorCode.get(ExceptionInfo.IO_EXCEPTION));
        } catch (Exception e) {
            MyApp.log.e(TAG, "sendRequest: " + e);
            response.notifyError(e.toString(), ErrorCode.get(ExceptionInfo.DOCUMENT_EXCEPTION));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /** Address of the request's server without a trailing slash. */
    private static String baseAddress(RequestObject ro) {
        String addr = null;
        if (MyApp.properties != null) {
            addr = "AAS".equals(ro.server()) ? MyApp.properties.getAasAddr() : MyApp.properties.getOseAddr();
        }
        if (addr == null || addr.length() == 0) {
            addr = ro.hwUrl().length() > 0 ? ro.hwUrl() : com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL;
        }
        return addr.endsWith("/") ? addr.substring(0, addr.length() - 1) : addr;
    }

    /**
     * The XML of the request; an addMultiMsg whose single message holds an MMS goes as a multipart
     * body (the XML, then the Base64 PDU), gzip-compressed when MyApp.isMmsUploadGzip.
     */
    private static byte[] body(NDRequest<?> request, HttpURLConnection con) throws Exception {
        Object bean = request.getRequest();
        if (!(bean instanceof AddMultiUniMsgReq)) {
            con.addRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            return NDWrapper.wrap(request).toByteArray();
        }
        String xml = AddMultiMsgUtil.packAddMultiMsgReq((AddMultiUniMsgReq) bean);
        UniMsg[] msgs = ((AddMultiUniMsgReq) bean).getUniMsgs();
        MsgCtn[] ctns = msgs != null && msgs.length == 1 ? msgs[0].getCtnLst() : null;
        if (ctns == null || ctns.length == 0 || ctns[0].getDatas() == null) {
            con.addRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            return xml.getBytes("UTF-8");
        }
        con.addRequestProperty("Content-Type", "multipart/related; boundary=\"" + BOUNDARY + "\"");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + BOUNDARY + "\r\nContent-Type: text/xml;charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
        out.write(xml.getBytes("UTF-8"));
        out.write(("\r\n--" + BOUNDARY + "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(ctns[0].getDatas());
        out.write(("\r\n--" + BOUNDARY + "--").getBytes("UTF-8"));
        if (!MyApp.isMmsUploadGzip) {
            return out.toByteArray();
        }
        con.addRequestProperty("Content-Encoding", "gzip");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(out.toByteArray());
        gzip.close();
        return zipped.toByteArray();
    }

    /**
     * Puts the session's credentials on the connection: "Authorization: Basic" with the Base64 of
     * account:token, and the client's domain (e.g. mobile) as x-huawei-domain. Nothing without an
     * account or token.
     *
     * @param authType 1 for Basic
     */
    public static void makeAuthInfo(HttpURLConnection con, String domain, String userName, String token,
            int authType) {
        if (userName == null || token == null || authType != 1) {
            return;
        }
        try {
            con.addRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString((userName + ":" + token).getBytes("UTF-8"), 2));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (domain != null && domain.length() > 0) {
            con.addRequestProperty("x-huawei-domain", domain);
        }
    }
}
