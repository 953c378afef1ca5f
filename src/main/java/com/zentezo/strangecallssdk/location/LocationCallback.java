/*
 * Receives a located point, or notice that locating failed.
 */
package com.zentezo.strangecallssdk.location;

import com.zentezo.strangecallssdk.model.GeoPoint;

public interface LocationCallback {

    public void onLocationReceived(GeoPoint location);

    public void onGpsFailed();
}
