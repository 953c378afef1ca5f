package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of pauseUploadTask.
 */
public class PauseUploadResp extends ResultResp {
}
