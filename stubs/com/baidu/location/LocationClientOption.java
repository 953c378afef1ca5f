// Stand-in for the Baidu location SDK (device location service, not served): request settings.
package com.baidu.location;

public class LocationClientOption {
    public static final int NetWorkFirst = 2;

    boolean openGps;
    String coorType;
    String addrType;
    int scanSpan;
    int priority;
    int timeOut;
    boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
