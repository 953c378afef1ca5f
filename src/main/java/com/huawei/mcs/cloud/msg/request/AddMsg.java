/*
 * Adds a message on the message service, as plain XML or, when a small attachment is set, as a
 * multipart/related body holding the packed XML and the raw attachment bytes. getHttpClient picks
 * the base address and headers, getRequestBody builds the text body, createHttpRequest swaps in
 * its bytes for the multipart case, and onSuccess parses the XML reply into output. The caller
 * sets input, and optionally attachment, before the request runs. isUploadAttachment is checked
 * again at each step, so attachment must stay the same until the request is built.
 */
package com.huawei.mcs.cloud.msg.request;

import android.os.Build;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class AddMsg extends MsgRequest
{
    private static final String TAG = "AddMsg";

    // ---------------------------7d9950509b4
    private static final String BONDARY = "---------------------------7d9950509b4";

    /**
     * Packed into the XML body; in the multipart case the first entry of uniMsg.ctnLst is changed
     * before packing.
     */
    public AddMsgReq input;

    public AddMsgRes output;

    /**
     * Sent only when non-null and under 100 * 1024 = 102400 bytes: 102399 bytes go multipart,
     * while 102400 or more are ignored and the plain XML body is sent.
     */
    public byte[] attachment = null;

    public AddMsg(Object from, McsResponse callback)
    {
        super(from, callback);
    }

    protected int onSuccess()
    {
        try
        {
            Logger.d(TAG, "packedString==" + mcsResponse);
            XmlParser parser = new XmlParser();
            // A parse failure is recorded in result as IllegalOutputParam, yet the method still
            // returns 0 and still clears attachment below.
            this.output = parser.parseXmlString(AddMsgRes.class, this.mcsResponse);

            Logger.d(TAG, "parse(), AddMsgRt = " + this.output);
        }
        catch (Exception ex)
        {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }
        // Cleared after every reply, so a reused instance sends plain XML unless attachment is set
        // again.
        this.attachment = null;
        return 0;
    }

    protected int onError()
    {
        return 0;
    }

    protected HttpClient getHttpClient()
    {
        // The null test comes first because casting and unboxing a missing value would throw
        // NullPointerException; a true flag selects the HTTPS address, anything else the plain
        // one.
        if ((McsConfig.getObject("use_https_hicloud_msg") != null)
                && ((Boolean) McsConfig.getObject("use_https_hicloud_msg")))
        {
            String addr = McsConfig.get("addr_rif_https");
            // One trailing '/' is removed; the path from getRequestUrl already starts with '/'.
            if ((addr != null) && (addr.endsWith("/")))
            {
                addr = addr.substring(0, addr.length() - 1);
            }
            mHttpClient = new HttpClient(addr);
        }
        else
        {

            String addr = McsConfig.get("addr_rif");
            if ((addr != null) && (addr.endsWith("/")))
            {
                addr = addr.substring(0, addr.length() - 1);
            }
            mHttpClient = new HttpClient(addr);
        }

        mHttpClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
        mHttpClient.addDefaultHeader("Accept-Charset", "UTF-8");
        // SDK_INT is compared strictly, so "close" is used from API level 14 up and "keep-alive"
        // below that.
        mHttpClient.addDefaultHeader("Connection", isBuildVersionHigh(13) ? "close" : "keep-alive");
        mHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));

        // add channel below
        mHttpClient.addDefaultHeader("x-DeduplicateFlag", "1");
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
        {
            mHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
        }

        // The multipart type is set as a client default header carrying the same boundary that
        // getBody4Attachment writes; plain XML puts its type in mRequestHeadMap instead.
        if (isUploadAttachment())
        {
            mHttpClient.addDefaultHeader("Content-Type", " multipart/related; boundary=\"" + BONDARY + "\"");
        }
        else
        {
            mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
        }

        return mHttpClient;
    }

    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/extIntf/IMessage";
    }

    protected String getRequestBody() throws McsException
    {
        if (isUploadAttachment())
        {
            return getBody4Attachment();
        }
        else
        {
            return input.pack();
        }
    }

    /**
     * Builds two CRLFs, then an XML part and an octet-stream part, each opened by "--" plus the
     * boundary and ending its headers with a blank line, then the closing delimiter "--" plus the
     * boundary plus "--". input.uniMsg.ctnLst needs at least one entry, and input and attachment
     * must be non-null.
     */
    private String getBody4Attachment() throws McsException
    {
        input.uniMsg.ctnLst[0].ctn = 1; //当upload参数为true时，总是要求设置上传的ctn字段为1

        StringBuffer buffer = new StringBuffer();
        buffer.append("\r\n");
        buffer.append("\r\n");
        buffer.append("--").append(BONDARY).append("\r\n");
        buffer.append("Content-Type: text/xml;charset=UTF-8").append("\r\n");
        buffer.append("Content-Transfer-Encoding:8bit").append("\r\n\r\n");
        // The multipart body holds one char per byte (ISO-8859-1; see createHttpRequest), so the
        // XML goes in as its UTF-8 bytes.
        buffer.append(new String(input.pack().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)).append("\r\n");

        buffer.append("--").append(BONDARY).append("\r\n");
        buffer.append("Content-Type: application/octet-stream").append("\r\n");
        buffer.append("Content-Transfer-Encoding:8bit").append("\r\n\r\n");
        try
        {
            // One char per byte, so the attachment is sent as it stands.
            buffer.append(new String(attachment, "ISO-8859-1"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            buffer.append(new String(attachment));
        }
        buffer.append("\r\n").append("--").append(BONDARY).append("--");

        return buffer.toString();
    }

    @Override
    protected Request createHttpRequest() throws McsException
    {
        // Only the multipart case replaces the body; a plain XML request keeps the body the
        // superclass set.
        Request httpRequest = super.createHttpRequest();
        if (isUploadAttachment())
        {
            // The multipart body is sent byte for byte, as getBody4Attachment built it.
            httpRequest.setBody(mRequestBody.getBytes(StandardCharsets.ISO_8859_1));
        }
        return httpRequest;
    }

    private boolean isUploadAttachment()
    {
        // The same test chooses the body format, the Content-Type header and the byte conversion,
        // so all three stay in step.
        return (attachment != null && attachment.length < 100 * 1024);
    }

    /**
     * Returns true only when the running API level is strictly greater than version.
     */
    private boolean isBuildVersionHigh(int version)
    {
        return (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > version);
    }
}
