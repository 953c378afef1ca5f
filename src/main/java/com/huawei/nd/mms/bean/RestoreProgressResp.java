package com.huawei.nd.mms.bean;

/**
 * Progress of restoreMMS.
 */
public class RestoreProgressResp extends ProgressResp {
}
