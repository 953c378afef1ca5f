// Stand-in for the AMap location SDK (a device location service, not served): answers a request on the main thread with the platform
// LocationManager's last known fix, its address from the Geocoder (in the extras as "desc"). No
// fix, no answer: callers time out.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = locate();
                if (location != null && listeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    private AMapLocation locate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : lm.getProviders(true)) {
                Location fix = (gpsEnable || !LocationManager.GPS_PROVIDER.equals(p)) ? lm.getLastKnownLocation(p) : null;
                if (fix != null) {
                    AMapLocation location = new AMapLocation(fix);
                    address(location);
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return null;
    }

    private void address(AMapLocation location) {
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                location.province = a.getAdminArea();
                location.city = a.getLocality();
                location.district = a.getSubLocality();
                Bundle extras = new Bundle();
                extras.putString("desc", a.getAddressLine(0));
                location.setExtras(extras);
            }
        } catch (Exception e) {
            // no address
        }
    }
}
