/*
 * Maps the result root of a getEvents response: resultCode comes from an attribute and the
 * optional getEventsRes child holds the event count and list.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetEventsOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getEventsRes", required = false)
    public GetEventsRes getEventsRes;
}
