/*
 * Narrows the request base for file operations by choosing which shared client sends them: the
 * HTTPS client when use_https_hicloud_file is present and true, otherwise the plain client.
 */
package com.huawei.mcs.cloud.file;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class FileRequest extends OseRequest {

    public FileRequest(Object input, McsResponse output) {
        super(input, output);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected HttpClient getHttpClient() {
        // The null check comes first so that an absent setting falls back to the plain client
        // instead of being unboxed.
        if (McsConfig.getObject("use_https_hicloud_file") != null &&
                (Boolean) McsConfig.getObject("use_https_hicloud_file")) {
            return McsClient.getOseHttpsClient();
        }

        return McsClient.getOseClient();
    }
}
