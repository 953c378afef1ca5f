package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of resumeDownloadTask.
 */
public class ResumeDownloadTaskResp extends ResultResp {
}
