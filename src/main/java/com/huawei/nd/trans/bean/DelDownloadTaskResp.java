package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of delDownloadTask.
 */
public class DelDownloadTaskResp extends ResultResp {
}
