/*
 * A plain array of task entries, with no XML binding of its own.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

public class GetUsrTaskRes {
    public TaskUserInfo[] taskUserInfo;

}
