/*
 * Request body for the set-meal token report. It holds the values the handler passes in and
 * serializes sceneId, passId, uid, token and a fixed platform of "Android" into a JSON string.
 */
package com.evledex.scanlib.module.setmeal.response;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.network.body.RequestBody;
import com.evledex.scanlib.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SetMealReportTokenBody implements RequestBody {
    private String sceneId;
    private String passId;
    private String uid;
    private String token;
    private String phoneKey;
    private String platform;

    public SetMealReportTokenBody(String sceneId, String passId, String uid, String token, String phoneCrypt) {
        this.sceneId = sceneId;
        this.passId = passId;
        this.uid = uid;
        this.token = token;
        this.phoneKey = phoneCrypt;
        // Platform is fixed rather than passed in.
        this.platform = "Android";
    }

    @Override
    public String toJson() {
        JSONObject mJSON = new JSONObject();
        // With org.json, putting a null value removes the key, so a null passId, uid or token is
        // left out of the JSON instead of being written as null.
        try {
            mJSON.put("sceneId", sceneId);
            mJSON.put("passId", passId);
            mJSON.put("uid", uid);
            mJSON.put("token", token);
            mJSON.put("platform", platform);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        // mJSON is never null at this point, so the instrumented toString branch is taken.
        return mJSON instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(mJSON) : mJSON.toString();
    }
}
