/*
 * Holds the parsed reply to a catalog update: Simple XML reads the root's resultCode attribute and
 * the nested updateCatalogInfoRes element, ignoring unknown content; absent parts stay 0 or null.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateCatalogInfoRes {
    @Attribute(required = false)
    public int resultCode;
    @Element(name = "updateCatalogInfoRes", required = false)
    public UpdateCatalogInfoResult result;

    @Override
    public String toString() {
        return "UpdateCatalogInfoRes [resultCode=" + this.resultCode + ", result=" + this.result + "]";
    }
}
