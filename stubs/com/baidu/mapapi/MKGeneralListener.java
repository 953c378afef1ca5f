// Stand-in for the Baidu map SDK (a map view and map search service, not served): reports network and key state.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
