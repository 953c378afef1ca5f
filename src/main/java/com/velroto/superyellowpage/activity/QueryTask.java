/*
 * Runs one merchant query off the UI thread and reports to the activity's handler. A result goes
 * as message 1 with the SearchEntity attached, and any of the listed exceptions as empty message
 * 3, which ResultHandler shows as a timeout.
 */
package com.velroto.superyellowpage.activity;

import android.os.Message;

import com.velroto.superyellowpage.entity.SearchEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

final class QueryTask implements Runnable {
    final NearlyListActivity activity;
    QueryTask(NearlyListActivity nearlyListActivity) {
        activity=nearlyListActivity;
    }

    @Override
    public final void run() {
        try {
            // The paging and location fields are read when the task runs, not when it is queued.
            SearchEntity result = activity.appMap.yellowPageApi.queryMerchants(activity.linkUrl, activity.cityId,
                    activity.stepIndex, activity.pageSize, activity.latitude, activity.longitude,false,null);
            Message msg = activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            activity.handler.sendEmptyMessage(3);
        } catch (ClientProtocolException e) {
            activity.handler.sendEmptyMessage(3);
        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(3);
        } catch (IOException e) {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
