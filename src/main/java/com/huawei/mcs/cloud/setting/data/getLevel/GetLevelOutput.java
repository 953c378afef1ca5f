/*
 * Unannotated getLevel result holding a result code and level data.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

public class GetLevelOutput {
    public int resultCode;
    public GetLevelRes getLevelRes;
}
