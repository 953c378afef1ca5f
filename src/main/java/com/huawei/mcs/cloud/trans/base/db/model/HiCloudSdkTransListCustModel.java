/*
 * Holds ten public, mutable fields with no methods or checks, so callers read and write them
 * directly and unset fields stay null or zero.
 */
package com.huawei.mcs.cloud.trans.base.db.model;

public class HiCloudSdkTransListCustModel
{
    public int autoFlag;
    
    public String transID;
    
    public String contentName;
    
    public String contentID;
    
    public int type;
    
    public int mode;
    
    public String contentType;
    
    public String space;
    
    public String batchID;
    
    public String extInfo;
    
}
