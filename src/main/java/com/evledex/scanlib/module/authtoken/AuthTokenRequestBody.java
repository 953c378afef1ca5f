/*
 * Turns a token and a scene id into the JSON text of the auth-token request body, with platform
 * fixed to "Android".
 */
package com.evledex.scanlib.module.authtoken;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.network.body.RequestBody;
import com.evledex.scanlib.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: AuthToken 请求RequestBody body
 */
@NBSInstrumented
public class AuthTokenRequestBody implements RequestBody {
    private String token;
    private String sceneId;
    private String platform;

    public AuthTokenRequestBody(String token, String sceneId) {
        this.token = token;
        this.sceneId = sceneId;
        this.platform = "Android";
    }

    @Override
    public String toJson() {
        // With org.json, putting a null value removes the key, so a null token or sceneId leaves
        // that key out of the JSON instead of writing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("sceneId", sceneId);
            jsonObject.put("platform", platform);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        // jsonObject is always a JSONObject here, so the NBSJSONObjectInstrumentation.toString
        // branch is the one taken.
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }
}
