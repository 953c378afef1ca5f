package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of getCatalogInfos: the sub folders of a folder.
 */
@Root(strict = false)
public class GetCatalogInfosOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @ElementArray(name = "catalogList", entry = "catalogInfo", required = false)
    public CatalogInfo[] catalogList;
}
