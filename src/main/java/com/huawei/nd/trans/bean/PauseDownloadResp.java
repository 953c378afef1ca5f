package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of pauseDownload.
 */
public class PauseDownloadResp extends ResultResp {
}
