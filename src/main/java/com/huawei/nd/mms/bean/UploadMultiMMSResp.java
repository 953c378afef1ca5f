package com.huawei.nd.mms.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of uploadMultiMMS: resultCode 0 when the messages were uploaded.
 */
public class UploadMultiMMSResp extends ResultResp {
}
