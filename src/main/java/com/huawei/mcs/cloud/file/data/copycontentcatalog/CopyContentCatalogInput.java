/*
 * Builds the XML request body for copying a batch of content IDs and catalog IDs into one target
 * catalog. pack validates the public fields through checkInput and only then serializes them
 * through covertToString. covertToString writes msisdn, the content list, the catalog list and
 * newCatalogID in that fixed order. Both ID lists go through StringArray2String, so each gets the
 * same wrapper element with a length attribute and one ID child per entry.
 */
package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 批量复制内容和目录到指定目录下
 */
public class CopyContentCatalogInput extends McsInput
{
    
    /**
     * 内容列表属性字段
     */
    private final static String CONTENT_LIST_NODE = "contentInfoList";
    
    /**
     * 目录列表属性字段
     */
    private final static String CATALOG_LIST_NODE = "catalogInfoList";
    
    /**
     * 用户账号用户账号
     */
    public String msisdn;
    
    /**
     * 内容ID列表。contentInfoList和catalogInfoList中至少要有一个不为空，且不超过200个
     */
    public String[] contentInfoList;
    
    /**
     * 复制目录要携带的属性信息
     */
    public String[] catalogInfoList;
    
    /**
     * 新的目录ID
     */
    public String newCatalogID;
    
    @Override
    public String toString()
    {
        return "CopyContentCatalogInput [msisdn=" + msisdn + ", contentInfoList=" + Arrays.toString(contentInfoList)
                + ", catalogInfoList=" + Arrays.toString(catalogInfoList) + ", newCatalogID=" + newCatalogID + "]";
    }
    
    /**
     * 组装的Xml报文体
     */
    @Override
    public String pack()
        throws McsException
    {
        // Validation runs before any text is built, so a bad field surfaces as McsException with
        // IllegalInputParam and no body is returned.
        checkInput();
        return covertToString();
    }
    
    private String covertToString()
    {
        StringBuffer body = new StringBuffer();
        
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<copyContentCatalog>")
            .append("<msisdn>")
            .append(msisdn)
            .append("</msisdn>")
            .append(StringArray2String(contentInfoList, CONTENT_LIST_NODE))
            .append(StringArray2String(catalogInfoList, CATALOG_LIST_NODE))
            .append("<newCatalogID>")
            .append(newCatalogID)
            .append("</newCatalogID>")
            .append("</copyContentCatalog>");
            
        return body.toString();
    }
    
    /**
     * 校验入参
     * 
     * @throws McsException
     */
    private void checkInput()
        throws McsException
    {
        
        // msisdn must hold 1 to 128 characters; 129 characters fails.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        // Either list may be null or empty, but not both; for example, three content IDs with a
        // null catalog list passes.
        if (CommonUtil.isStrArrayNullOrEmpty(contentInfoList) && CommonUtil.isStrArrayNullOrEmpty(catalogInfoList))
        {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList and catalogInfoList is null or empty error", 0);
        }
        
        // Each list is capped at 200 entries on its own, so the two together may carry up to 400;
        // only the count is checked, not the entries themselves.
        if (null != contentInfoList && contentInfoList.length > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList is error", 0);
        }
        
        if (null != catalogInfoList && catalogInfoList.length > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogInfoList is error", 0);
        }
        
        // The target catalog ID only has to be non-empty; no length limit is applied to it.
        if (StringUtil.isNullOrEmpty(newCatalogID))
        {
            throw new McsException(McsError.IllegalInputParam, "newCatalogID is error", 0);
        }
    }
    
    /**
     * A null or empty array still yields the element, with length="0" and one empty ID child;
     * ["a","b"] under contentInfoList yields <contentInfoList
     * length="2"><ID>a</ID><ID>b</ID></contentInfoList>.
     */
    private String StringArray2String(String[] arr, String nodeName)
    {
        StringBuilder result = new StringBuilder(1024);
        
        if (CommonUtil.isStrArrayNullOrEmpty(arr))
        {
            result.append("<" + nodeName + " length=\"0\">");
            result.append("<ID></ID>");
        }
        else
        {
            result.append("<" + nodeName + " length=\"" + arr.length + "\">");
            for (int i = 0; i < arr.length; i++)
            {
                result.append("<ID>");
                result.append(arr[i]);
                result.append("</ID>");
            }
        }
        result.append("</" + nodeName + ">");
        return result.toString();
    }
    
}
