/*
 * Holds the event identifier from newEventRes as text, and it is null when the element is missing.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "newEventRes", strict = false)
public class NewEventRes {
    @Element(name = "eventID", required = false)
    public String eventID;

}
