// Stand-in for the Baidu location SDK (device location service, not served): receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onReceivePoi(BDLocation poiLocation) {
    }
}
