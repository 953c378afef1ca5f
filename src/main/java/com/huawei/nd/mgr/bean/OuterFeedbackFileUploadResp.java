package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Reply of the feedback file upload.
 */
public class OuterFeedbackFileUploadResp extends ResultResp {
    private Result rusult;

    public Result getRusult() {
        return rusult;
    }

    public void setRusult(Result rusult) {
        this.rusult = rusult;
    }
}
