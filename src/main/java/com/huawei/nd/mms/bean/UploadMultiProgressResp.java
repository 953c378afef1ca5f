package com.huawei.nd.mms.bean;

/**
 * Progress of uploadMultiMMS.
 */
public class UploadMultiProgressResp extends ProgressResp {
}
