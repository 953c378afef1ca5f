/*
 * Binds the "result" reply to a new-event request, made of a resultCode attribute and an optional
 * newEventRes element.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class NewEventOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "newEventRes", required = false)
    public NewEventRes newEventRes;

}
