/*
 * Simple XML mapping for one eventInfo element. Every field is an optional child element, so
 * strings missing from the response stay null and the int fields objectNum, eventType, status and
 * spaceContext stay 0. Unknown child elements are ignored because the root is not strict.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "eventInfo", strict = false)
public class EventInfo {
    @Element(name = "eventID", required = false)
    public String eventID;
    @Element(name = "operator", required = false)
    public String operator;
    @Element(name = "clientType", required = false)
    public String clientType;
    @Element(name = "extInfo", required = false)
    public String extInfo;
    @Element(name = "version", required = false)
    public String version;
    @Element(name = "eventOwner", required = false)
    public String eventOwner;
    @Element(name = "objectName", required = false)
    public String objectName;
    /**
     * Numeric fields are read as int, so a missing element cannot be told apart from an explicit 0
     * once parsed.
     */
    @Element(name = "objectNum", required = false)
    public int objectNum;
    @Element(name = "spaceName", required = false)
    public String spaceName;
    @Element(name = "spaceOwner", required = false)
    public String spaceOwner;
    @Element(name = "space", required = false)
    public String space;
    @Element(name = "eventType", required = false)
    public int eventType;
    @Element(name = "subObjects", required = false)
    public String subObjects;
    @Element(name = "status", required = false)
    public int status;
    @Element(name = "oprTime", required = false)
    public String oprTime;
    @Element(name = "spaceContext", required = false)
    public int spaceContext;
    @Element(name = "relativeEventID", required = false)
    public String relativeEventID;
}
