/*
 * Holds one modification record parsed from XML, with sequence, folder identity, name, time and
 * path as text and the changed items as a nested array.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "pubAccModRecord", strict = false)
public class PubAccModRecord {
    /**
     * All of these fields stay strings, and no time or sequence is parsed here.
     */
    @Element(name = "modSeq", required = false)
    public String modSeq;

    @Element(name = "folderId", required = false)
    public String folderId;

    @Element(name = "folderName", required = false)
    public String folderName;

    @Element(name = "modTime", required = false)
    public String modTime;

    @Element(name = "path", required = false)
    public String path;

    /**
     * Items come from an "items" element array and stay null when it is absent, and toString
     * prints them through Arrays.toString.
     */
    @ElementArray(name = "items", required = false)
    public PubAccModRecordItem[] items;

    @Override
    public String toString() {
        return "PubAccModRecord [modSeq=" + modSeq + ", folderId=" + folderId + ", folderName=" + folderName
                + ", modTime=" + modTime + ", path=" + path + ", items=" + Arrays.toString(items) + "]";
    }

}
