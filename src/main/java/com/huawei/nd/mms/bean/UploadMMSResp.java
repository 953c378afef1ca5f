package com.huawei.nd.mms.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of uploadMMS: resultCode 0 when the messages were uploaded.
 */
public class UploadMMSResp extends ResultResp {
}
