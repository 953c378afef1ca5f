/*
 * Wraps each SDK share node in a McloudShareNode, keeping array order.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

public class McloudShareAdapterData
{
    public static McloudShareNode[] shareNodes(McsShareNode[] mcsShareNodes)
    {
        if (mcsShareNodes == null)
        {
            return null;
        }
        
        int size = mcsShareNodes.length;
        
        // An empty input yields null rather than an empty array, so callers get the same result as
        // for a null input.
        if (size <= 0)
        {
            return null;
        }
        
        McloudShareNode[] result = new McloudShareNode[size];
        
        for (int i=0; i<size; ++i)
        {
            result[i] = new McloudShareNode(mcsShareNodes[i]);
        }
        
        return result;
    }
}
