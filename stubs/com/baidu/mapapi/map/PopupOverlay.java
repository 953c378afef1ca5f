// Stand-in for the Baidu map SDK (a map view and map search service, not served): a popup bubble over a map point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        mapView.getController().setCenter(point);
    }
}
