/*
 * Serializes a download request into XML. pack checks length limits on the string fields, then
 * writes every field as an element in a fixed order under downloadRequest, with no XML declaration
 * in front. All fields are optional: a null string becomes an empty element, and operation and
 * fileVersion are always written as numbers, 0 if never set.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class DownloadRequestInput extends McsInput
{
    public String appName; // 应用名称
    
    public String msisdn;
    
    public String contentID;
    
    public String ownerMsisdn;
    
    public String entryShareCatalogID;
    
    public int operation;
    
    public long fileVersion;
    
    public String path;
    
    @Override
    public String toString()
    {
        return "DownloadRequestInput [appName=" + appName + ", msisdn=" + msisdn + ", contentID=" + contentID + ", ownerMsisdn=" + ownerMsisdn + ", entryShareCatalogID="
            + entryShareCatalogID + ", operation=" + operation + ", fileVersion=" + fileVersion + ", path=" + path + "]";
    }

    // 将本类实例转化成xml文档字符串
    @Override
    public String pack()
        throws McsException
    {
        // Any over-long field aborts pack with McsException before the buffer is built.
        checkInput();
        return new StringBuffer().append("<downloadRequest>")
            .append("<appName>")
            .append(appName == null ? "" : appName)
            .append("</appName>")
            .append("<MSISDN>")
            .append(msisdn == null ? "" : msisdn)
            .append("</MSISDN>")
            .append("<contentID>")
            .append(contentID == null ? "" : contentID)
            .append("</contentID>")
            .append("<OwnerMSISDN>")
            .append(ownerMsisdn == null ? "" : ownerMsisdn)
            .append("</OwnerMSISDN>")
            .append("<entryShareCatalogID>")
            .append(entryShareCatalogID == null ? "" : entryShareCatalogID)
            .append("</entryShareCatalogID>")
            .append("<operation>")
            .append(operation)
            .append("</operation>")
            .append("<fileVersion>")
            .append(fileVersion)
            .append("</fileVersion>")
            .append("<path>")
            .append(path == null ? "" : path)
            .append("</path>")
            .append("</downloadRequest>")
            .toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // Each check only caps the length and lets null or empty through. The limits are appName
        // 64, msisdn 128, contentID 1650, ownerMsisdn 128 and entryShareCatalogID 32, and path has
        // no limit. The first failing check decides the error message.
        if (appName != null && appName.length() > 64)
        {
            throw new McsException(McsError.IllegalInputParam, "appname is error", 0);
        }
        
        if (msisdn != null && msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        }
        
        if (contentID != null && contentID.length() > 1650)
        {
            throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
        }
        
        if (ownerMsisdn != null && ownerMsisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "owner msisdn is error", 0);
        }
        
        if (entryShareCatalogID != null && entryShareCatalogID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "entryShareCatalogID is error", 0);
        }
    }
}
