/*
 * Builds the XML request body for creating one catalog under a parent catalog. pack calls
 * checkInput first, then appends parent ID, name, owner, type and path inside a creatCatalog
 * element in that order.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 新建相册（文件夹）
 * 
 */
public class CreatCatalogInput extends McsInput
{
    
    /**
     * 父文件夹ID
     */
    public String parentcatalogID;
    
    /**
     * 文件夹名称
     */
    public String newcatalogName;
    
    /**
     * 用户账号，手机号码
     */
    public String ownerMSISDN;
    
    /**
     * 文件夹类型
     */
    public int catalogType;
    
    /**
     * 文件夹路径
     */
    public String path;
    
    @Override
    public String toString()
    {
        return "CreatCatalogInput [parentcatalogID=" + parentcatalogID + ", newcatalogName=" + newcatalogName
            + ", ownerMSISDN=" + ownerMSISDN + ", catalogType=" + catalogType + ", path=" + path + "]";
    }
    
    /**
     * 组装的Xml报文体
     */
    @Override
    public String pack()
        throws McsException
    {
        // Validation must precede building; a failing field throws McsException and no body is
        // produced.
        checkInput();
        StringBuffer body = new StringBuffer();
        
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<creatCatalog>");
        body.append("<parentcatalogID>").append(parentcatalogID).append("</parentcatalogID>");
        // Only the name goes through CommonUtil.addCDATA; the other string fields are appended as
        // they are.
        body.append("<newcatalogName>")
            .append(CommonUtil.addCDATA(newcatalogName))
            .append("</newcatalogName>");
        body.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        // catalogType is not validated and is written as its decimal int value, 0 if never set.
        body.append("<catalogType>").append(catalogType).append("</catalogType>");
        // path is optional: null or empty gives an empty path element.
        body.append("<path>").append(StringUtil.isNullOrEmpty(path) ? "" : path).append("</path>");
        body.append("</creatCatalog>");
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
        
        // The parent ID must hold 1 to 32 characters, the name 1 to 256 with nothing that
        // CommonUtil.containSpecialStrs flags, and the owner 1 to 128.
        if (StringUtil.isNullOrEmpty(parentcatalogID) || parentcatalogID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "parentcatalogID is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(newcatalogName) || newcatalogName.length() > 256
            || CommonUtil.containSpecialStrs(newcatalogName))
        {
            throw new McsException(McsError.IllegalInputParam, "newcatalogName is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
        }
        
    }
}
