// Stand-in for the Baidu map SDK (a map view and map search service, not served): the layer that marks the user's location.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    protected final MapView mapView;
    private LocationData data;
    private Drawable marker;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
