package com.huawei.nd.mms.bean;

/**
 * Progress of backupMMS.
 */
public class BackupProgressResp extends ProgressResp {
}
