/*
 * Holds the parsed response to catalog creation: the result code from a root attribute and the
 * created catalog record from a catalogInfo element. Unmapped content is ignored, and missing
 * optional parts leave resultCode 0 and catalogInfo null.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 新建相册（文件夹）回参类
 * 
 */
@Root(strict = false)
public class CreatCatalogOutput
{
    
    /**
     * 结果码
     */
    @Attribute(required = false)
    public int resultCode;
    
    /**
     * 文件夹记录
     */
    @Element(required = false)
    public CatalogInfo catalogInfo;
    
    @Override
    public String toString()
    {
        return "CreatCatalogOutput [resultCode=" + resultCode + ", CatalogInfo=" + catalogInfo + "]";
    }
    
}
