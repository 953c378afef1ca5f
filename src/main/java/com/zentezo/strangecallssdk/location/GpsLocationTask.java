/*
 * Waits on a worker thread for a device location and reports either a point or a failure through a
 * LocationCallback. The constructor registers a GPS update listener right away. run() then polls
 * the last known network location every 300 ms until a fix arrives from either source or the
 * timeout passes. The listener and the loop share the providerDisabled and gotLocation flags,
 * which decide when polling stops and whether onGpsFailed is called.
 */
package com.zentezo.strangecallssdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zentezo.strangecallssdk.model.GeoPoint;
import com.zentezo.strangecallssdk.util.LogUtil;

public class GpsLocationTask extends Thread {

    private LocationCallback callback = null;
    private Context context = null;
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    private Location lastLocation = null;
    private boolean providerDisabled = false;
    private boolean gotLocation = false;

    /**
     * Default of 5 seconds, replaced by the constructor argument.
     */
    private long timeoutMillis = 5 * 1000;

    public GpsLocationTask(Context pContext, LocationCallback callback, long pTimeoutMillis) {
        this.callback = callback;
        this.context = pContext;
        this.timeoutMillis = pTimeoutMillis;

        registerListener();
    }

    private void registerListener() {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A disabled GPS provider sets the flag before run() starts, so the loop is skipped and
        // run() goes straight to onGpsFailed.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providerDisabled = true;
        }

        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location pLocation) {
                gotLocation = true;
                callback.onLocationReceived(toLocationData(pLocation));
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };


        try {
            // Asks for updates with no minimum time and a 100 m minimum distance; an exception
            // here is dropped, which leaves the polling in run() as the only source.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, locationListener);
        } catch (Exception pE) {
        }
    }

    @Override
    public void run() {
        try {
            LogUtil.debug("GpsTask", "GpsTask running");
            long startTime = System.currentTimeMillis();


            while (!providerDisabled && !gotLocation) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null && callback != null) {
                    callback.onLocationReceived(toLocationData(lastLocation));
                    break;
                }

                sleep(300);

                // A timeout is recorded as providerDisabled so that the failure callback fires;
                // with the 5000 ms default this happens after about 17 sleeps of 300 ms.
                if (System.currentTimeMillis() - startTime > timeoutMillis) {
                    providerDisabled = true;
                    break;
                }
            }

            // Reached on each exit from the loop, whether the location came from the listener,
            // from polling or from the timeout, so the GPS listener is removed in all three cases.
            locationManager.removeUpdates(locationListener);

            locationManager = null;
            locationListener = null;

            if (providerDisabled && callback != null) {
                callback.onGpsFailed();
            }

        } catch (Throwable pE) {
            pE.printStackTrace();
        }
    }

    private GeoPoint toLocationData(Location location) {
        if (location != null) {
            GeoPoint locationData = new GeoPoint();
            locationData.latitude = location.getLatitude();
            locationData.longitude = location.getLongitude();
            return locationData;
        }

        return null;
    }
}
