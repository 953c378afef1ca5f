package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base of the message-box requests on the OSE server; HTTPS when "use_https_hicloud_msg" is set.
 */
public abstract class MsgRequest extends OseRequest {

    public MsgRequest(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected HttpClient getHttpClient() {
        if (McsConfig.getObject("use_https_hicloud_msg") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_msg")) {
            return McsClient.getOseHttpsClient();
        }
        return McsClient.getOseClient();
    }
}
