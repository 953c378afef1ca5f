/*
 * Passes the result of PromoContentCache.loadContents back to PromoPush.callBackOnMainThread for
 * an UpdateCacheTask. It adds contents, the list that was requested, so beans with a matching
 * loaded contactId get flagged. The bundles and user callback come from the task.
 */
package com.cmic.promopush;

import com.cmic.promopush.bean.PromoContentBean;

import java.util.List;

class CacheLoadCallback implements PromoContentCache.PromoContentCallback {
    final UpdateCacheCallback updateCallback;

    final List contents;

    CacheLoadCallback(UpdateCacheCallback updateCallback, List contents) {
        this.updateCallback = updateCallback;
        this.contents = contents;
    }

    @Override
    public void onContentLoaded(String resultCode, List<PromoContentBean> resultContent, String message) {
        updateCallback.task.promoPush.callBackOnMainThread(updateCallback.task.promoPush.mContext, contents,
                updateCallback.task.eventBundle,
                updateCallback.task.logBundle,
                updateCallback.task.callback,
                resultCode,
                resultContent,
                message);
    }
}
