/*
 * Extends JSONObject with two constructors: the Context one ignores its argument and yields an
 * empty object, and the String one parses JSON text.
 */
package com.chinamobile.contacts.im.setting.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingJsonObject extends JSONObject {

    public SettingJsonObject(Context context) {
    }

    public SettingJsonObject(String input) throws JSONException {
        super(input);
    }
}
