package com.huawei.mcs.cloud.msg.base.mms;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Moves an MMS attachment to or from the address the message box handed out: POST uploads the
 * PDU as Base64 text, GET fetches it (the Base64 text stays in byteData).
 */
public class DataTransfer extends McsBaseRequest {

    private final String url;

    private final String method;

    private byte[] attachment;

    public DataTransfer(Object invoker, McsResponse callback, String url, String method) {
        super(invoker, callback);
        this.url = url;
        this.method = method;
    }

    /** The attachment to upload to the given target. */
    public void setParam(Upld upld, byte[] attachment) {
        this.attachment = attachment;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return url;
    }

    @Override
    protected String getRequestMethod() throws McsException {
        return method;
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        if (attachment != null) {
            mRequestHeadMap.put("Content-Type", "text/plain; charset=UTF-8");
        }
    }

    @Override
    protected String getRequestBody() throws McsException {
        return attachment == null ? null : Base64.encodeToString(attachment, android.util.Base64.NO_WRAP);
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        return McsClient.getTransHttpClient();
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
