/*
 * Implements the transfer API as a process-wide singleton that forwards each call to the SDK
 * transfer API taken from the stored McsApi. Every call converts the Mcloud listener and enum
 * arguments to their SDK forms, then starts the SDK operation. It wraps the SDK operation that
 * comes back in a McloudOperation through McloudBaseAdapterOper.operation.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudTransSdk implements McloudTransApi
{
    private McsApi mcsApi;
    
    private McloudTransSdk(McsApi mcsApi)
    {
        this.mcsApi = mcsApi;
    }
    
    private static McloudTransSdk instance;
    
    /**
     * Synchronized so that concurrent first calls create only one instance; any McsApi passed on
     * later calls is ignored, because the instance keeps the one from the first call.
     */
    public static synchronized McloudTransSdk getInstance(McsApi mcsApi)
    {
        if (instance == null)
        {
            instance = new McloudTransSdk(mcsApi);
        }
        
        return instance;
    }
    
    @Override
    public McloudOperation getFile(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag) {
        // A new SDK listener wrapper is created on each call, so one app listener passed to
        // several transfers gets a separate wrapper for each transfer.
        return McloudBaseAdapterOper.operation(mcsApi.mcsTransApi().getFile(
                tag,                                      
                McloudTransAdapterOper.transListener(listener),
                srcPath,
                desPath,
                McloudTransAdapterEnum.transOper(flag)));
    }
    
    @Override
    public McloudOperation getThumb(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag, McloudFileNode.ThumbType type)
    {
        // Works like getFile, plus the thumbnail size type converted to its SDK constant.
        return McloudBaseAdapterOper.operation(mcsApi.mcsTransApi().getThumb(
                tag, 
                McloudTransAdapterOper.transListener(listener), 
                srcPath, 
                desPath, 
                McloudTransAdapterEnum.transOper(flag),
                McloudFileAdapterEnum.thumbType(type)));
    }
    
    @Override
    public McloudOperation putFile(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag)
    {
        return McloudBaseAdapterOper.operation(mcsApi.mcsTransApi().putFile(
                tag, 
                McloudTransAdapterOper.transListener(listener), 
                srcPath, 
                desPath, 
                McloudTransAdapterEnum.transOper(flag)));
    }
    
    @Override
    public McloudOperation getFileFromURL(Object tag, McloudTransListener listener, String url, String desPath, McloudTransNode.Oper flag)
    {
        // The url takes the place of a cloud source path, and the download is written to desPath.
        return McloudBaseAdapterOper.operation(mcsApi.mcsTransApi().getFileFromURL(
                tag, 
                McloudTransAdapterOper.transListener(listener), 
                url, 
                desPath, 
                McloudTransAdapterEnum.transOper(flag)));
    }
}
