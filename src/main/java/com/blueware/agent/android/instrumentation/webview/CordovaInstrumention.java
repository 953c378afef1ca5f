/*
 * Static factories that take the same CordovaInterface and CordovaWebView arguments as the Cordova
 * client types and return Instrumented subclasses of those types, passing both arguments through
 * unchanged. Callers that expect the declared base type can use the results directly.
 */
package com.blueware.agent.android.instrumentation.webview;

import com.blueware.agent.android.instrumentation.TraceConstructor;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

public class CordovaInstrumention {
    @TraceConstructor
    public static CordovaWebViewClient newCordovaWebViewClient(CordovaInterface cordovaInterface, CordovaWebView cordovaWebView) {
        return new InstrumentedCordovaWebViewClient(cordovaInterface, cordovaWebView);
    }

    @TraceConstructor
    public static IceCreamCordovaWebViewClient newIceCreamCdvaWebViewClient(CordovaInterface cordovaInterface, CordovaWebView cordovaWebView) {
        return new InstrumentedIceCreamCordovaWebViewClient(cordovaInterface, cordovaWebView);
    }
}
