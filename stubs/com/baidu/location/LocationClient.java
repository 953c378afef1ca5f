// Stand-in for the Baidu location SDK (device location service, not served). A request is
// answered on the main thread from the platform LocationManager's last known fix (with the
// Geocoder's address when one is present); without a fix the result has type NO_FIX.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setAK(String key) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location fix = lm.getLastKnownLocation(provider);
                if (fix != null) {
                    result.locType = LocationManager.GPS_PROVIDER.equals(provider)
                            ? BDLocation.GPS_FIX : BDLocation.TypeNetWorkLocation;
                    result.latitude = fix.getLatitude();
                    result.longitude = fix.getLongitude();
                    address(result);
                    break;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        return result;
    }

    private void address(BDLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                result.addrStr = a.getAddressLine(0);
                result.province = a.getAdminArea();
                result.city = a.getLocality();
                result.district = a.getSubLocality();
                result.street = a.getThoroughfare();
                result.streetNumber = a.getSubThoroughfare();
            }
        } catch (Exception e) {
            // no address for this fix
        }
    }
}
