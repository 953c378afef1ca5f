/*
 * A factor whose value is an image URL string: constructing it registers the URL under its cache
 * status in the session's URL map and starts a download, and it is ready once the image for that
 * status exists and decodes.
 */
package com.d.a.storage;

import java.net.URL;
import java.util.HashMap;

public class UrlCacheEntry extends Factor {

    @Override
    protected boolean isReady()
    {
        return cacheType.equals("temp") ? ImageCache.isTempCached(getUrl()) : ImageCache.isCurrentCached(getUrl());
    }

    UrlCacheEntry(String oid, String key, String label, String cacheStatus) {
        this.value = oid;
        this.key = key;
        this.label = label;
        this.cacheType = cacheStatus;
        registerUrl();
    }

    UrlCacheEntry(String oid, String key, long index, String label, String cacheStatus) {
        this.value = oid;
        this.key = key;
        this.id = index;
        this.label = label;
        this.cacheType = cacheStatus;
        registerUrl();
    }

    /**
     * Null for a non-string value or a malformed URL, which is logged.
     */
    protected URL getUrl() {
        if (!(this.value instanceof String)) {
            return null;
        }
        try {
            return new URL((String) this.value);
        } catch (Exception exp) {
            Logger2.error("remoteURL exception:" + exp.getMessage());
        }
        return null;
    }

    /**
     * A URL already in the status map, even with the empty placeholder, is neither registered nor
     * fetched again, so registerUrl starts at most one download per URL and status until clearAll
     * empties the map.
     */
    protected void registerUrl() {
        // getUrl returns null for a non-string or malformed value, in which case nothing is
        // registered or downloaded.
        URL url = getUrl();
        if (url == null) {
            return;
        }
        String urlString = url.toString();
        CacheManager cache = SdkCore.getCurrent().getSession();
        HashMap<String, String> map = cache.getUrlMap().get(cacheType);
        if (map == null) {
            map = new HashMap<>();
            // The empty path marks the URL as pending; putUrl replaces it once the file is
            // written.
            map.put(urlString, "");
            cache.getUrlMap().put(cacheType, map);
        } else {
            if (map.get(urlString) != null) {
                return;
            }
            cache.getUrlMap().get(cacheType).put(urlString, "");
        }
        // Passes no callback; readiness is checked later through isReady.
        ImageCache.downloadImage(getUrl(), cacheType, null);
    }
}
