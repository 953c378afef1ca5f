/*
 * Holds the parsed reply to a content update: Simple XML reads the root's resultCode attribute and
 * the nested updateContentInfoRes element into updateContentInfoResult, ignoring unknown content;
 * absent parts stay 0 or null.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateContentInfoRes {
    @Attribute(required = false)
    public int resultCode;
    @Element(name = "updateContentInfoRes", required = false)
    public UpdateContentInfoResult updateContentInfoResult;

    @Override
    public String toString() {
        return "UpdateContentInfoRes [resultCode=" + this.resultCode + ", result=" + this.updateContentInfoResult + "]";
    }
}
