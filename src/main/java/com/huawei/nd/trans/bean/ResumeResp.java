package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of resumeUploadTask.
 */
public class ResumeResp extends ResultResp {
}
