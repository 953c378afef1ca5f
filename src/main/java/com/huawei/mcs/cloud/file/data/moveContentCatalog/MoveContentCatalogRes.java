/*
 * Holds the nested moveContentCatalogRes element as two arrays of lite content and lite catalog
 * entries. Each array is null when its list is missing, and unmapped elements are ignored because
 * strict is false. pack() returns null, so this class builds no request body.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name="moveContentCatalogRes", strict=false)
public class MoveContentCatalogRes extends McsInput {

    
    /**
     * contentInfo list
     */
    @ElementArray(name = "liteContentInfoList", required=false)
    public LiteContentInfo[] liteContentInfoList;
    
    /**
     * catalogInfo list
     */
    @ElementArray(name = "liteCatalogInfoList", required=false)
    public LiteCatalogInfo[] liteCatalogInfoList;
    
    @Override
    public String pack() throws McsException {
        return null;
    }

}
