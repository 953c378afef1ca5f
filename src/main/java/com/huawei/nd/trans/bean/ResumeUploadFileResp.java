package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of resumeUploadFile.
 */
public class ResumeUploadFileResp extends ResultResp {
}
