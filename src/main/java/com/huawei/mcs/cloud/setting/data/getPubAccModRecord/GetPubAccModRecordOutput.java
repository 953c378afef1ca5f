/*
 * Maps a Simple XML "result" document to a numeric result code attribute and the nested record
 * response, and strict = false skips any unknown content.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetPubAccModRecordOutput {
    /**
     * A missing attribute leaves resultCode at 0.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getPubAccModRecordRsp", required = false)
    public GetPubAccModRecordRsp getPubAccModRecordRsp;

    @Override
    public String toString() {
        return "GetPubAccModRecordOutput [resultCode=" + resultCode + ", getPubAccModRecordRsp="
                + getPubAccModRecordRsp + "]";
    }

}
