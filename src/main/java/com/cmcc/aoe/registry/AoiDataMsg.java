/*
 * Plain record for one cached push message; AoiDataMsgDao writes its fields to the aoi_msg table
 * and reads them back, storing appId in encoded form.
 */
package com.cmcc.aoe.registry;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 存储的实体类
 */
public final class AoiDataMsg implements BaseColumns, Serializable {
    public String rowId;
    public String appId;
    public String type;
    public byte[] content;
    public String msgId;
    public String taskId;
    public String msgSeq;
    public String pushType;
    public String pushProperty;

    @Override
    public final String toString() {
        // Leaves out rowId, pushType and pushProperty, and prints content byte by byte.
        return "AoiDataMsg [appid=" + appId + ", type=" + type + ", cont="
                + Arrays.toString(content) + ", msgid=" + msgId + ", taskid="
                + taskId + ", msg_seq=" + msgSeq + "]";
    }

}
