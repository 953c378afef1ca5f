// Stand-in for the Baidu map SDK (a map view and map search service, not served): reverse
// geocoding through the platform Geocoder, answered on the main thread; the error code is 0 when
// an address was found, else NOT_FOUND (strAddr null).
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {
    static final int NOT_FOUND = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private Geocoder geocoder;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        this.geocoder = new Geocoder(manager.getApplication());
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MKAddrInfo info = new MKAddrInfo();
                info.geoPt = point;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> list = geocoder.getFromLocation(point.getLatitudeE6() / 1e6,
                                point.getLongitudeE6() / 1e6, 1);
                        if (list != null && !list.isEmpty()) {
                            info.strAddr = list.get(0).getAddressLine(0);
                        }
                    }
                } catch (Exception e) {
                    // no address
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetAddrResult(info, info.strAddr == null ? NOT_FOUND : 0);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /** Drops the listener, so a pending answer is not delivered. */
    public void destory() {
        listener = null;
    }
}
