/*
 * Shared base for these requests that fills in common HTTP headers from configuration. Compression
 * is requested only when the configured flag is set. Every request carries the stored
 * authorization key and the XML content type, and it carries an event ID only when one is set.
 * Both result hooks return 0.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;

public abstract class OseRequest extends McsBaseRequest {

    public OseRequest(Object input, McsResponse output) {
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
    protected void setRequestHead() throws McsException {
        // The config value is cast and unboxed directly, so Mcs_GZip_Response must hold a Boolean.
        Boolean gzip = (Boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (gzip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        String autho = McsConfig.get("user_author_key");
        mRequestHeadMap.put("Authorization", autho);

        // X-EventID is added only when an event ID was set.
        if (eventID != null)
            mRequestHeadMap.put("X-EventID", eventID);
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
