// Stand-in for the Baidu map SDK (a map view and map search service, not served): the map's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        mapView.invalidate();
    }

    public void enableClick(boolean enable) {
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
