/*
 * Lists attendee kinds, from ordinary participants to room systems and h323 endpoints. Each
 * constant is serialized as one property holding its constant name, and setProperty changes
 * nothing. fromValue relies on valueOf, so incoming text must match a constant name exactly, case
 * included, or an IllegalArgumentException is thrown.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

/**
 * ClassName: AttendeeType
 * Function: 与会人类型.
 */
public enum AttendeeType implements PxmSerializable {


    /**
     * 普通与会人
     */
    normal,
    /**
     * ViewWay会议室
     */
    telepresence,
    /**
     * 思科单屏会议室
     */
    singleCiscoTP,
    /**
     * 思科三屏会议室
     */
    threeCiscoTP,
    /**
     * h323与会人
     */
    h323;

    public static AttendeeType fromValue(String value) {
        return valueOf(value);
    }

    @Override
    public Object getProperty(int index) {
        return value();
    }


    @Override
    public int getPropertyCount() {
        return 1;
    }


    @Override
    public void setProperty(int index, Object value) {

    }

    /**
     * value:(得到枚举值的名称). <br/>
     * @return 枚举字符串
     */
    public String value() {
        return name();
    }
}
