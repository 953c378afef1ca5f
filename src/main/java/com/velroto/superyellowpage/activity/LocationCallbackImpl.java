/*
 * Turns the location result into the activity's query state. On a usable fix it stores the
 * coordinates and the city id, then starts the first query. On a failure it hides the spinner and
 * shows the relocation prompt, and a click with ClickListener code 3 retries location.
 */
package com.velroto.superyellowpage.activity;

import android.view.View;

import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.VelrotoLocation;

final class LocationCallbackImpl implements LocationApi.LocationCallback {
    final NearlyListActivity activity;
    LocationCallbackImpl(NearlyListActivity nearlyListActivity) {
        activity=nearlyListActivity;
    }

    @Override
    public final void locationFailed() {
        activity.loadingView.setVisibility(View.GONE);
        // 定位失败提示用户
        activity.relocationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void locationSuccess(VelrotoLocation location) {
        // A null location, or a zero latitude or longitude, counts as no fix.
        if (location != null && location.getLatitude() != 0
                && location.getLongitude() != 0) {
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            if (location.getCityName() != null) {
                String locationCity = location.getCityName();
                // Only one trailing 市 is removed, so a name like X市 is looked up as X.
                if (locationCity.endsWith("市")) { // 去掉"市"字
                    locationCity = locationCity.substring(0,
                            locationCity.length() - 1);
                }
                int id=  ApplicationMap.getInstance().getCityIdByName(locationCity);
                // An unknown city gives -1; then the relocation prompt is shown.
                if (id!= -1) {
                    activity.cityId = id;
                    activity.loadData();
                    return;
                }
            }
            // Reached when the city name is null or unknown; the coordinates stay stored but no
            // query runs.
            locationFailed();
        } else {
            activity.loadingView.setVisibility(View.GONE);
            // 定位失败提示用户
            activity.relocationLayout.setVisibility(View.VISIBLE);
        }

    }
}
