/*
 * Sends the packed DelUploadtaskInput to the upload-and-download endpoint and reads nothing back
 * from the reply; onSuccess and onError only return 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

public class DelUploadtask extends TransRequest {

    public DelUploadtaskInput input;

    public DelUploadtask(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    /**
     * Throws IllegalInputParam when input was never set, so no body is produced for a missing
     * input.
     */
    @Override
    protected String getRequestBody() throws McsException {
        if (input != null) {
            return input.pack();
        }
        throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected int onError() {
        return 0;
    }

}
