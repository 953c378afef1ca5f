/*
 * Unannotated level data holding an array of user level entries.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

public class GetLevelRes {
    public UsrLev[] usrLev;
}
