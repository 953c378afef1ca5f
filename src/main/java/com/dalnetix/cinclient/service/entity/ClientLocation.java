/*
 * Mutable holder for cell and position data. The five-argument constructor fills the cell fields,
 * while coordinates and address are set later through setters.
 */
package com.dalnetix.cinclient.service.entity;

public class ClientLocation {

    public ClientLocation() {
    }

    /**
     * The int arguments widen to long fields with no change in value; latiude, longitude and
     * address stay 0 or null here.
     */
    public ClientLocation(int cid, int lac, int mcc, int mnc, String radioType) {
        this.cid = cid;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.radioType = radioType;
    }

    public String getAddress() {
        return this.address;
    }

    public long getCid() {
        return this.cid;
    }

    public long getLac() {
        return this.lac;
    }

    public long getLatiude() {
        return this.latiude;
    }

    public long getLongitude() {
        return this.longitude;
    }

    public long getMcc() {
        return mcc;
    }

    public long getMnc() {
        return mnc;
    }

    /**
     * radioType has no setter, so only the five-argument constructor assigns it.
     */
    public String getRadioType() {
        return radioType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setLac(long lac) {
        this.lac = lac;
    }

    public void setLatiude(long latiude) {
        this.latiude = latiude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public void setMcc(long mcc) {
        this.mcc = mcc;
    }

    public void setMnc(long mnc) {
        this.mnc = mnc;
    }

    @Override
    public String toString() {
        // radioType is not included in this string.
        return "ClientLocation [_cid=" + cid + ", _lac=" + lac + ", _mcc=" + mcc
                + ", _mnc=" + mnc + ", _latiude=" + latiude + ", _longitude="
                + longitude + ", _address=" + address + "]";
    }

    long cid;
    long lac;
    long mcc;
    long mnc;
    String radioType;
    long latiude;
    long longitude;
    String address;
}
