/*
 * Counts successful image fetches for a WidgetStyle: each successful onResult raises its
 * completedDownloads, which isReady compares with the number of fetches started.
 */
package com.d.a.storage;

class PrefetchCallback extends ImageCache.ImageCallback {

    final WidgetStyle widgetStyle;

    PrefetchCallback(WidgetStyle widgetStyle, ImageCache cache, Object handle) {
        cache.super(handle);
        this.widgetStyle = widgetStyle;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            widgetStyle.completedDownloads += 1;
        }
    }
}
