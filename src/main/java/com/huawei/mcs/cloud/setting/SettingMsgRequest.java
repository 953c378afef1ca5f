/*
 * Base for message-setting requests sent through the OSE client. It chooses HTTPS or plain HTTP
 * from a configuration flag, and it fills the headers: an optional gzip Accept-Encoding,
 * Authorization from configuration, and X-EventID when one is set. Both result hooks return 0.
 */
package com.huawei.mcs.cloud.setting;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class SettingMsgRequest extends OseRequest {

    public SettingMsgRequest(Object context, McsResponse response) {
        super(context, response);
    }

    @Override
    protected HttpClient getHttpClient() {

        // The null check runs before the cast, so an absent flag falls back to the plain client
        // instead of failing when the Boolean is unboxed.
        if (McsConfig.getObject("use_https_hicloud_msg") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_msg")) {
            return McsClient.getOseHttpsClient();
        }
        else {
            return McsClient.getOseClient();
        }
    }

    @Override
    protected void setRequestHead() throws McsException {
        // There is no null check here, so "Mcs_GZip_Response" must be present in configuration, or
        // unboxing throws NullPointerException.
        boolean gzipResponse = (Boolean)McsConfig.getObject("Mcs_GZip_Response");
        if (gzipResponse) {
            this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        this.mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        // eventID is inherited; when it is null the X-EventID header is left out entirely.
        if (eventID != null) {
            this.mRequestHeadMap.put("X-EventID", eventID);
        }
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

}
