package com.chinaMobile;

import org.json.JSONObject;

/** Told the online parameters (mmsdk:getappparameter) after MobileAgent has cached them. */
public interface MMOnlineConfigureListener {
    void onDataReceive(JSONObject params);
}
