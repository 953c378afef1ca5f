package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * Outcome of deleteDownloadTask.
 */
public class DeleteDownloadTaskResp extends ResultResp {
}
