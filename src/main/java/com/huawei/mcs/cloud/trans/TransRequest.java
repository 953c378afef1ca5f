package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base of the transfer-task requests on the OSE server; HTTPS when "use_https_hicloud_trans" is
 * set.
 */
public abstract class TransRequest extends OseRequest {

    public TransRequest(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected HttpClient getHttpClient() {
        if (McsConfig.getObject("use_https_hicloud_trans") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_trans")) {
            return McsClient.getOseHttpsClient();
        }
        return McsClient.getOseClient();
    }
}
