/*
 * Simple XML maps the response's resultCode attribute and optional contentInfo element here.
 * strict = false skips unmatched content, and absent values stay 0 or null.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfo;

import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetContentInfoOutput {
    @Attribute(required = false, name = "resultCode")
    public int resultCode;

    @Element(required = false, name = "contentInfo")
    public ContentInfo contentInfo;

    @Override
    public String toString() {
        return "GetContentInfoOutput [resultCode=" + resultCode + ", contentInfo=" + contentInfo + "]";
    }

}
