/*
 * Routes clicks from the three views tagged in NearlyListActivity.initData to an action, using
 * each view's Integer tag as a command code: 1 closes the screen, 2 retries the merchant query and
 * 3 restarts location.
 */
package com.velroto.superyellowpage.activity;

import android.view.View;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;

final class ClickListener implements View.OnClickListener {
    final NearlyListActivity activity;
    ClickListener(NearlyListActivity nearlyListActivity) {
        activity=nearlyListActivity;
    }

    @Override
    public final void onClick(View v) {
        // Unboxing needs an Integer tag, so this listener should only be set on views that have
        // one; codes other than 1 to 3 do nothing.
        int flag = (Integer) v.getTag();
        switch (flag) {
            case 1:
                activity.finish();
                activity.overridePendingTransition(VelrotoResourceMap.getAnimId(activity
                        .getApplicationContext(), "velroto_superyellowpage_back_left_in"), VelrotoResourceMap
                        .getAnimId(activity.getApplicationContext(), "velroto_superyellowpage_back_right_out"));
                break;
            case 2:
                activity.reloadView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadData();
                break;
            case 3:
                activity.relocationLayout.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.locationApi.startLocation(activity.locationCallback);

                break;
        }
    }
}
