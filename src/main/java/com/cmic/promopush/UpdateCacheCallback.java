/*
 * Turns the getPushContent reply for an UpdateCacheTask into a call of
 * PromoPush.callBackOnMainThread. HTTP errors, codes other than 103000 and parse failures report
 * empty lists directly. A 103000 reply is parsed and handed to PromoContentCache.loadContents,
 * whose CacheLoadCallback makes the final call. Cache and reach-state fields are written into the
 * task's shared log and event bundles before loading.
 */
package com.cmic.promopush;

import android.text.TextUtils;

import com.cmic.promopush.bean.PromoContentBean;
import com.cmic.tyrz_android_common.http.HttpCallback;
import com.cmic.tyrz_android_common.http.HttpError;
import com.cmic.tyrz_android_common.http.HttpResponse;
import com.cmic.tyrz_android_common.utils.RzLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class UpdateCacheCallback implements HttpCallback {
    final UpdateCacheTask task;

    UpdateCacheCallback(UpdateCacheTask task) {
        this.task = task;
    }

    @Override
    public void onError(HttpError exception) {
        // Reports the HTTP error code and description with empty lists, so the callback gets no
        // content.
        task.promoPush.callBackOnMainThread(task.promoPush.mContext,
                new ArrayList<PromoContentBean>(),
                task.eventBundle,
                task.logBundle,
                task.callback,
                String.valueOf(exception.getCode()),
                new ArrayList<PromoContentBean>(),
                exception.getDesc());
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            JSONObject resultObject = new JSONObject(response.getBody());
            final String resultCode = resultObject.getString("resultCode");
            // A missing resultCode or desc throws and ends in the 102223 path below.
            String description = resultObject.getString("desc");
            RzLogUtils.d(PromoPush.TAG, "updataCache resultCode :" + resultCode);

            if ("103000".equals(resultCode)) {
                String content = resultObject.getJSONArray("data").toString();
                List<PromoContentBean> contentBeanList = PromoContentCache.getInstance().parseContents(content);

                // An empty parsed list sets cache result 0. It also records the requested
                // contactId, if any, and whether the cache says the event must be deleted.
                if (contentBeanList.size() == 0) {
                    PromoLogFields.setCacheResult(task.logBundle, "0");
                    PromoEventBundle.setCacheFlag(task.eventBundle, "0");
                    if (!TextUtils.isEmpty(task.contactId)) {
                        PromoEventBundle.setContactId(task.eventBundle, task.contactId);
                        PromoLogFields.setContactId(task.logBundle, task.contactId);
                    }
                    if (PromoContentCache.getInstance().isEventDeleteRequired()) {
                        PromoEventBundle.setEventReachState(task.eventBundle, "eventDel");
                        PromoLogFields.setEventReachState(task.logBundle, "eventDel");
                    } else {
                        PromoEventBundle.setEventReachState(task.eventBundle, "eventKeep");
                        PromoLogFields.setEventReachState(task.logBundle, "eventKeep");
                    }
                } else {
                    // Any parsed content sets cache result 1.
                    PromoLogFields.setCacheResult(task.logBundle, "1");
                    PromoEventBundle.setCacheFlag(task.eventBundle, "1");
                }

                RzLogUtils.d(PromoPush.TAG, "updataCache");
                // Loading runs even for an empty list; CacheLoadCallback keeps contentBeanList so
                // loaded beans can be flagged.
                PromoContentCache.getInstance().loadContents(task.promoPush.mContext, contentBeanList, task.contactId, new CacheLoadCallback(this, contentBeanList));
            } else {
                task.promoPush.callBackOnMainThread(task.promoPush.mContext,
                        new ArrayList<PromoContentBean>(),
                        task.eventBundle,
                        task.logBundle, task.callback,
                        resultCode, new ArrayList<PromoContentBean>(),
                        description);
            }
        } catch (Exception e) {
            // Any exception, JSON errors included, reports code 102223, whose message
            // callBackOnMainThread stores as the error text.
            String errorMsg = TextUtils.isEmpty(e.getMessage()) ? "unknow error" : e.getMessage();
            RzLogUtils.e(PromoPush.TAG, e);
            //解析异常
            task.promoPush.callBackOnMainThread(task.promoPush.mContext,
                    new ArrayList<PromoContentBean>(),
                    task.eventBundle,
                    task.logBundle,
                    task.callback,
                    "102223",
                    new ArrayList<PromoContentBean>(),
                    errorMsg);
        }
    }
}
