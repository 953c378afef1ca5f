/*
 * Base for share-setting requests. It picks the OSE HTTPS client when the
 * "use_https_hicloud_share" flag is set to true, and the plain OSE client otherwise. Both result
 * hooks return 0.
 */
package com.huawei.mcs.cloud.setting;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class SettingShareRequest extends OseRequest {

    public SettingShareRequest(Object context, McsResponse response) {
        super(context, response);
    }

    @Override
    protected HttpClient getHttpClient() {

        // Checking for null first means a missing flag selects plain HTTP rather than throwing on
        // unboxing.
        if (McsConfig.getObject("use_https_hicloud_share") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_share")) {
            return McsClient.getOseHttpsClient();
        }
        else {
            return McsClient.getOseClient();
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
