/*
 * Simple XML binding for the getPubAcc response. It reads resultCode from an attribute on the root
 * and the result list from a child element.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetPubAccOutput {

    /**
     * An attribute, not an element, and primitive, so it is 0 when the attribute is absent.
     */
    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public GetPubAccRspList getPubAccRspList;

    @Override
    public String toString() {
        return "GetPubAccOutput [GetPubAccRspList=" + getPubAccRspList + "]";
    }
    
}
