package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of pauseDownloadTask.
 */
public class PauseDownloadTaskResp extends ResultResp {
}
