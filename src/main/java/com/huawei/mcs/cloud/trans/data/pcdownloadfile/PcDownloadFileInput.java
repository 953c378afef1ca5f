/*
 * Carries the parameters of a PC file download. pack only validates url and localFilePath and
 * returns null, so no request body is produced from these fields.
 */
package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class PcDownloadFileInput extends McsInput
{
    public String url;
    
    public String range;
    
    public String localFilePath;
    
    public Long localFileOffset;
    
    @Override
    public String toString()
    {
        return "PcDownloadFileInput [url=" + url + ", range=" + range + ", localFilePath=" + localFilePath
            + ", localFileOffset=" + localFileOffset + "]";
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
        // Both values must be non-empty, with url up to 20480 characters and localFilePath up to
        // 4096. range and localFileOffset are not checked, and localFileOffset may be null.
        if (StringUtil.isNullOrEmpty(url) || url.length() > 20480)
        {
            throw new McsException(McsError.IllegalInputParam, "url is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(localFilePath) || localFilePath.length() > 4096)
        {
            throw new McsException(McsError.IllegalInputParam, "localFilePath is error", 0);
        }
    }
}
