/*
 * Maps getEventsRes: an optional count and an optional eventList array of EventInfo entries, left
 * 0 and null when missing.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getEventsRes", strict = false)
public class GetEventsRes {
    @Element(name = "count", required = false)
    public int count;

    @ElementArray(name = "eventList", required = false)
    public EventInfo[] eventList;
}
