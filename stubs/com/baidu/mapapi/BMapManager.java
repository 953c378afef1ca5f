// Stand-in for the Baidu map SDK (a map view and map search service, not served): the map engine's life cycle; nothing to start here.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
    private final Application application;

    public BMapManager(Application application) {
        this.application = application;
    }

    /** For this stand-in's search, which needs a context for the Geocoder. */
    public Application getApplication() {
        return application;
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
