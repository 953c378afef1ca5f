/*
 * Builds the XML body of a delete-upload-task request from four public fields. pack first
 * validates account and uploadTaskID, then writes all four in a fixed element order after an XML
 * declaration, so callers set the fields before calling pack.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class DelUploadtaskInput extends McsInput
{
    public String account;
    
    public String uploadTaskID;
    
    public String fileName;
    
    public String path;
    
    @Override
    public String toString()
    {
        return "DelUploadtaskInput [account=" + account + ", uploadTaskID=" + uploadTaskID + ", fileName=" + fileName + ", path=" + path + "]";
    }
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation runs before serialization, so a missing account or task ID raises
        // McsException and no partial XML is produced.
        checkInput();
        return covertToString();
    }
    
    private String covertToString()
    {
        // Only fileName goes through CommonUtil.addCDATA; account, uploadTaskID and path are
        // appended as they are, and uploadTaskID is written under the element name taskID.
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<delUploadTask>")
            .append("<account>")
            .append(account)
            .append("</account>")
            .append("<taskID>")
            .append(uploadTaskID)
            .append("</taskID>")
            .append("<fileName>")
            .append(CommonUtil.addCDATA(fileName))
            .append("</fileName>")
            .append("<path>")
            .append(path)
            .append("</path>")
            .append("</delUploadTask>")
            .toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // account must hold 1 to 128 characters, uploadTaskID only needs to be non-empty, and
        // fileName and path are not checked.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(uploadTaskID))
        {
            throw new McsException(McsError.IllegalInputParam, "UploadTaskID length is error", 0);
        }
    }
}
