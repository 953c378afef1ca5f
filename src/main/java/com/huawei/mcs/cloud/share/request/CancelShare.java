/*
 * A share request that cancels a share by sending CancelShareReq. It does not parse the response,
 * so nothing is read back on success.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.cancelshare.CancelShareReq;

public class CancelShare extends ShareRequest {
    public CancelShareReq input;

    public CancelShare(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {

        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        // input must be set before the request is sent, or building the body fails with
        // IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "CancelShare pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        // Uses the same endpoint path as GetShareInfo, GetShareList and InviteShare.
        return "/richlifeApp/devapp/saes_share.IShare";
    }

    @Override
    protected int onError() {

        return 0;
    }

}
