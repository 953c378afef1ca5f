/*
 * Simple XML maps the response's resultCode attribute and optional getDiskResult element here.
 * strict = false skips unmatched content, and anything absent stays 0 or null.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetAllContentInfosBySuffixOutput {
    @Attribute(required = false, name = "resultCode")
    public int resultCode;

    @Element(required = false, name = "getDiskResult")
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetAllContentInfosBySuffixOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
}
