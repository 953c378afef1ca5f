/*
 * Holds a two-part conference key, a string ID plus an integer sub-ID, and exposes both to the Pxm
 * serializer as indexed properties so it can be written out and rebuilt. Indices 0 and 1 must mean
 * the same field in getProperty, setProperty and getPropertyCount.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public class ConferenceKey implements PxmSerializable {
    public ConferenceKey() {
        this.conferenceID = null;
        this.subConferenceID = 0;
    }

    public String getConferenceID() {
        return this.conferenceID;
    }

    /**
     * Any index outside 0–1 falls to default and returns a new PxmPropertyInfo with nothing set on
     * it.
     */
    public PxmPropertyInfo getProperty(int index) {
        PxmPropertyInfo propertyInfo = new PxmPropertyInfo();
        switch (index) {

            case 0:
                propertyInfo.setName("conferenceID");
                propertyInfo.setValue(this.conferenceID);
                propertyInfo.setType(1);
                break;

            case 1:
                propertyInfo.setName("subConferenceID");
                propertyInfo.setValue(this.subConferenceID);
                propertyInfo.setType(2);
                break;

            default:
                break;
        }

        return propertyInfo;
    }

    public int getPropertyCount() {
        return 2;
    }

    public int getSubConferenceID() {
        return this.subConferenceID;
    }

    public void setConferenceID(String conferenceID) {
        this.conferenceID = conferenceID;
    }

    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.conferenceID = value.toString();
                break;
            case 1:
                // The value is parsed from its string form, so "7" and Integer 7 both give 7. A
                // non-numeric string throws NumberFormatException, and a null value throws
                // NullPointerException at toString.
                this.subConferenceID = Integer.valueOf(value.toString());
                break;
            default:
                break;
        }
    }

    public void setSubConferenceID(int subConferenceID) {
        this.subConferenceID = subConferenceID;
    }

    private String conferenceID;
    private int subConferenceID;
}
