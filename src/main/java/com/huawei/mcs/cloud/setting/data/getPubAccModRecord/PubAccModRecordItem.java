/*
 * Describes one changed item inside a modification record, bound by Simple XML from a
 * pubAccModRecordItem element.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "pubAccModRecordItem", strict = false)
public class PubAccModRecordItem {
    @Element(name = "itemId", required = false)
    public String itemId;

    @Element(name = "itemName", required = false)
    public String itemName;

    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    /**
     * type is read as an int, so a missing element leaves it at 0, which cannot be told apart from
     * an explicit 0.
     */
    @Element(name = "type", required = false)
    public int type;

    @Element(name = "modTime", required = false)
    public String modTime;

    @Override
    public String toString() {
        return "PubAccModRecordItem [itemId=" + itemId + ", itemName=" + itemName + ", thumbnailURL=" + thumbnailURL
                + ", type=" + type + ", modTime=" + modTime + "]";
    }

}
