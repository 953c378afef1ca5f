/*
 * Simple XML maps the resultCode attribute of the delete response root into this class; strict =
 * false skips unmatched content.
 */
package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DelCatalogContentOutput {
    @Attribute(required = false, name = "resultCode")
    public int resultCode;

    @Override
    public String toString() {
        return "DelCatalogContentOutput [resultCode=" + resultCode + "]";
    }
}
