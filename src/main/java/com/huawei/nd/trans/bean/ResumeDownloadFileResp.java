package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of resumeDownloadFile.
 */
public class ResumeDownloadFileResp extends ResultResp {
}
