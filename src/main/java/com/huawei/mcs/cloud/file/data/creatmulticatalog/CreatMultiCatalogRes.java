/*
 * Maps the creatMultiCatalogRes response element, reading its ctlgNodeList array into CatalogNode
 * objects; with strict off, other children are ignored, and a missing list stays null.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.cloud.file.data.CatalogNode;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 新建多层目录，回参
 * 
 */
@Root(name = "creatMultiCatalogRes", strict = false)
public class CreatMultiCatalogRes
{
    
    /**
     * 结点列表
     */
    @ElementArray(name = "ctlgNodeList", required = false)
    public CatalogNode[] ctlgNodeList;
    
    @Override
    public String toString()
    {
        return "CreatMultiCatalogRes [creatMultiCatalogRes=" + Arrays.toString(ctlgNodeList) + "]";
    }
}
