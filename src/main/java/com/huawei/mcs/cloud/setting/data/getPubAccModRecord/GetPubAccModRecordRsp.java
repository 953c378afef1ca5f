/*
 * Receives the inner getPubAccModRecordRsp element, which holds a total count and an array of
 * modification records, both optional.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getPubAccModRecordRsp", strict = false)
public class GetPubAccModRecordRsp {
    @Element(name = "totalNum", required = false)
    public int totalNum;

    /**
     * Read from a "records" element array and left null when that element is missing, in which
     * case toString prints "null".
     */
    @ElementArray(name = "records", required = false)
    public PubAccModRecord[] records;

    @Override
    public String toString() {
        return "GetPubAccModRecordRsp [records=" + Arrays.toString(records) + ", totalNum=" + totalNum + "]";
    }

}
