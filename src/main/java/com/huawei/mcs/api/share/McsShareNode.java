package com.huawei.mcs.api.share;

import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

/**
 * 
 * MCS shared group information, used to identify a shared group object, corresponding to the struct SharedGroup
 * maintained at bottom layer
 * 
 * 
 */
public class McsShareNode {
    /**
     * Every share sort key has a _Reverse twin for the descending order.
     */
    public enum Order {
        createTime, createTime_Reverse, UpdateTime, UpdateTime_Reverse, Downloads, Downloads_Reverse
    }

    public enum Type {
        sharedFile, sharedFolder, sharedGroup
    }

    /**
     * 用于标识groupNode对象的唯一ID
     */
    public String id;
    /**
     * Share URL
     */
    public String url;
    /**
     * thumbnail URL of group shared
     */
    public String thumbUrl;
    /**
     * create time of group shared
     */
    public String createTime;
    /**
     * update time of group shared
     */
    public String updateTime;
    /**
     * sub shares of group shared
     */
    public McsShareNode[] subShares;
    /**
     * nodeList of group shared
     */
    public McsFileNode[] file;
    /**
     * the des of group shared
     */
    public String desc;
    /**
     * the downloads of group shared
     */
    public int downloads;
    /**
     * the type of group shared
     */
    public Type type;

    /**
     * Held as a Boolean object, so it may be null as well as true or false.
     */
    public Boolean isSuccess;

    public Order order;
    /**
     * field, ex field, used to extension and cache some information
     */
    public Map<String, String> fields;
}
