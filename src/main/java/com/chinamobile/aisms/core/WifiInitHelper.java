package com.chinamobile.aisms.core;

import android.content.Context;

import com.chinamobile.aisms.lib.logger.Logger;

/**
 * Stand-in for the smart-SMS core's template initialisation that waits for Wi-Fi
 * ({@code AISMSOption.INIT_TEMPLATE_WIFI}). The template engine, its cache and its server are not
 * part of this tree and nothing starts the SDK, so no template download is pending: init only
 * notes the call.
 */
public class WifiInitHelper {

    private static final WifiInitHelper INSTANCE = new WifiInitHelper();

    public static WifiInitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Logger.e("no smart-SMS template download is pending");
    }
}
