// Stand-in for the Baidu location SDK (device location service, not served): one location fix.
// Latitude and longitude stay Double.MIN_VALUE when there is no fix.
package com.baidu.location;

public class BDLocation {
    /** A network fix, the type that callers take as a located result (161 in their code). */
    public static final int TypeNetWorkLocation = 161;
    static final int GPS_FIX = 1;
    static final int NO_FIX = 0;

    int locType = NO_FIX;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    @Override
    public String toString() {
        return "BDLocation[type=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + "]";
    }
}
