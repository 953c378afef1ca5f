package com.chinamobile.contacts.im.call.net.callback;

import org.json.JSONObject;

/**
 * Result of the voicemail free-trial request (vmessage/give/experience).
 */
public interface ExperienceCallback {
    void onSuccess(JSONObject result);

    void onFailure();
}
