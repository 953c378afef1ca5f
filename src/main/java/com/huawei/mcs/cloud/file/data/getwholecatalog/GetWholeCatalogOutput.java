package com.huawei.mcs.cloud.file.data.getwholecatalog;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of getWholeCatalog: every folder of the user.
 */
@Root(strict = false)
public class GetWholeCatalogOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @ElementArray(name = "catalogList", entry = "catalogInfo", required = false)
    public CatalogInfo[] catalogList;
}
