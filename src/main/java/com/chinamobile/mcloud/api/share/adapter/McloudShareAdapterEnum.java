/*
 * Maps share sort orders and share types between the SDK enums and the Mcloud enums by matching
 * constant names one to one. Orders convert in both directions through two overloads of
 * shareOrder, chosen by argument type, while types convert only from the SDK side. Null input
 * returns null.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

public class McloudShareAdapterEnum
{
    /**
     * Returns the Mcloud order with the same name; for example, Downloads_Reverse becomes
     * McloudShareNode.Order.Downloads_Reverse.
     */
    public static McloudShareNode.Order shareOrder(McsShareNode.Order mcsShareOrder)
    {
        if (mcsShareOrder == null)
        {
            return null;
        }
        
        switch (mcsShareOrder)
        {
            case createTime:
                return McloudShareNode.Order.createTime;
            case createTime_Reverse:
                return McloudShareNode.Order.createTime_Reverse;
            case Downloads:
                return McloudShareNode.Order.Downloads;
            case Downloads_Reverse:
                return McloudShareNode.Order.Downloads_Reverse;
            case UpdateTime:
                return McloudShareNode.Order.UpdateTime;
            case UpdateTime_Reverse:
                return McloudShareNode.Order.UpdateTime_Reverse;
            // Any SDK constant not listed here falls through to the null return below instead of
            // throwing.
            default:
                break;
        }
        
        return null;
    }
    
    /**
     * Inverse of the overload above; the six cases must stay in step with it so that an order
     * survives a round trip unchanged.
     */
    public static McsShareNode.Order shareOrder(McloudShareNode.Order mcloudShareOrder)
    {
        if (mcloudShareOrder == null)
        {
            return null;
        }
        
        switch (mcloudShareOrder)
        {
            case createTime:
                return McsShareNode.Order.createTime;
            case createTime_Reverse:
                return McsShareNode.Order.createTime_Reverse;
            case Downloads:
                return McsShareNode.Order.Downloads;
            case Downloads_Reverse:
                return McsShareNode.Order.Downloads_Reverse;
            case UpdateTime:
                return McsShareNode.Order.UpdateTime;
            case UpdateTime_Reverse:
                return McsShareNode.Order.UpdateTime_Reverse;
            default:
                break;
        }
        
        return null;
    }
    
    /**
     * Covers three share kinds; any unlisted SDK type maps to null.
     */
    public static McloudShareNode.Type shareType(McsShareNode.Type mcsShareType)
    {
        if (mcsShareType == null)
        {
            return null;
        }
        
        switch (mcsShareType)
        {
            case sharedFile:
                return McloudShareNode.Type.sharedFile;
            case sharedFolder:
                return McloudShareNode.Type.sharedFolder;
            case sharedGroup:
                return McloudShareNode.Type.sharedGroup;
            default:
                break;
        }
        
        return null;
    }
}
