/*
 * XML mapping of the getLevel response result root; it mirrors GetLevelOutput but holds the
 * annotated GetLevelResTransfer, with resultCode read from an attribute.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetLevelOutputTransfer {

    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    @Element(name = "getLevelRes", required = false)
    public GetLevelResTransfer getLevelRes;
    
}
