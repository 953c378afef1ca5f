/*
 * Body of a catalog update reply: the folder's dirEtag and the catalogName returned, both optional
 * and left at 0 or null when missing.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateCatalogInfoRes", strict = false)
public class UpdateCatalogInfoResult {
    @Element(required = false)
    public long dirEtag;
    @Element(required = false)
    public String catalogName;

    @Override
    public String toString() {
        return "UpdateCatalogInfoResult [dirEtag=" + this.dirEtag + ", catalogName=" + this.catalogName + "]";
    }
}
