/*
 * Transfer calls that download a file, a thumbnail or a URL, or upload a file. Each takes a caller
 * tag, an event listener, source and destination paths and an Oper mode, and returns an operation
 * handle.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.file.McloudFileNode;

public interface McloudTransApi
{
    McloudOperation getFile(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag);
    
    McloudOperation getThumb(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag, McloudFileNode.ThumbType type);
    
    McloudOperation putFile(Object tag, McloudTransListener listener, String srcPath, String desPath, McloudTransNode.Oper flag);
    
    McloudOperation getFileFromURL(Object tag, McloudTransListener listener, String url, String desPath, McloudTransNode.Oper flag);
}
