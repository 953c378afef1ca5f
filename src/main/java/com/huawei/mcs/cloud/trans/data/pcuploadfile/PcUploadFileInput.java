/*
 * Carries the parameters of a PC file upload, including the local path and an optional
 * InputStream. pack runs the checks below and returns null, so it serves only to validate these
 * fields before the transfer uses them.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.io.InputStream;

public class PcUploadFileInput extends McsInput
{
    
    public String url;
    
    public String contentType;
    
    public String range;
    
    public String contentSize;
    
    public String contentLength;
    
    public String uploadTaskID;
    
    public String localFilePath;
    
    /**
     * stream is kept as given and checkInput does not look at it, so it may be null.
     */
    public InputStream stream;
    
    @Override
    public String toString()
    {
        return "PcUploadFileInput [url=" + url + ", contentType=" + contentType + ", range=" + range
            + ", contentSize=" + contentSize + ", contentLength=" + contentLength + ", uploadTaskID=" + uploadTaskID
            + ", localFilePath=" + localFilePath + ", stream=" + stream + "]";
    }
    
    @Override
    public String pack()
        throws McsException
    {
        checkInput();
        return null;
    }
    
    private void checkInput()
        throws McsException
    {
        // The checks run in this order and the first failure ends pack. url must be non-empty with
        // no length cap, contentType up to 256 characters, uploadTaskID up to 32 and localFilePath
        // up to 4096.
        if (StringUtil.isNullOrEmpty(url))
        {
            throw new McsException(McsError.IllegalInputParam, "url is null", 0);
        }
        
        if (StringUtil.isNullOrEmpty(contentType) || contentType.length() > 256)
        {
            throw new McsException(McsError.IllegalInputParam, "contentType is error", 0);
        }
        if (StringUtil.isNullOrEmpty(uploadTaskID) || uploadTaskID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "uploadTaskID is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(localFilePath) || localFilePath.length() > 4096)
        {
            throw new McsException(McsError.IllegalInputParam, "localFilePath is error", 0);
        }
        
        // contentLength, contentSize and range are strings that only need to be non-empty. Their
        // text is not parsed, so a value such as abc passes.
        if (StringUtil.isNullOrEmpty(contentLength))
        {
            throw new McsException(McsError.IllegalInputParam, "contentLength is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(contentSize))
        {
            throw new McsException(McsError.IllegalInputParam, "contentSize is error", 0);
        }
        if (StringUtil.isNullOrEmpty(range))
        {
            throw new McsException(McsError.IllegalInputParam, "range is error", 0);
        }
    }
}
