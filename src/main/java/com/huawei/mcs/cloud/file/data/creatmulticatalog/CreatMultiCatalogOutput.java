/*
 * Top-level parsed response for multi-level catalog creation: resultCode comes from a root
 * attribute, and the nested creatMultiCatalogRes element is mapped to CreatMultiCatalogRes.
 * Unmapped content is skipped; missing parts leave 0 and null.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 新建多层相册目录回参类
 * 
 */
@Root(strict = false)
public class CreatMultiCatalogOutput
{
    
    @Attribute(required = false)
    public int resultCode;
    
    @Element(name = "creatMultiCatalogRes", required = false)
    public CreatMultiCatalogRes creatMultiCatalogRes;
    
    @Override
    public String toString()
    {
        return "CreatMultiCatalogOutput [resultCode=" + resultCode + ", creatMultiCatalogRes="
            + creatMultiCatalogRes + "]";
    }
    
}
