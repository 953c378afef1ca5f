/*
 * Holds the parsed move response: a resultCode attribute and an optional moveContentCatalogRes
 * element, left at 0 and null when absent. It extends McsInput, but pack() returns null and builds
 * no body.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MoveContentCatalogOutput extends McsInput {

    @Attribute(name = "resultCode",required = false)
    public int resultCode;
    
    @Element(name = "moveContentCatalogRes",required = false)
    public MoveContentCatalogRes moveContentCatalogRes;
    
    @Override
    public String pack() throws McsException {
        return null;
    }

}
