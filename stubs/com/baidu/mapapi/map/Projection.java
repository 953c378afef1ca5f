// Stand-in for the Baidu map SDK (a map view and map search service, not served): turns view pixels into map points around the centre (plain degrees per pixel at the zoom level).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public GeoPoint fromPixels(int x, int y) {
        MapController c = mapView.getController();
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, c.zoom));
        int dLat = (int) ((mapView.getHeight() / 2 - y) * degreesPerPixel * 1e6);
        int dLng = (int) ((x - mapView.getWidth() / 2) * degreesPerPixel * 1e6);
        return new GeoPoint(c.center.getLatitudeE6() + dLat, c.center.getLongitudeE6() + dLng);
    }
}
