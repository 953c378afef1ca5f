/*
 * Builds the payload for reporting a scan token: the scene, uuid, pass and user ids, the token and
 * a masked phone number, sent with the Android platform tag as one JSON object.
 */
package com.evledex.scanlib.network.body;

import com.evledex.scanlib.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码上报 token 请求参数
 *
 */
public class TokenRequestBody implements RequestBody {
    private String sceneId;
    private String uuid;
    private String passId;
    private String uid;
    private String token;
    private String phoneMask;
    private String platform;

    public TokenRequestBody(String sceneId, String uuid, String passId, String uid, String token, String
            mobile) {
        this.sceneId = sceneId;
        this.uuid = uuid;
        this.passId = passId;
        this.uid = uid;
        this.token = token;
        // The constructor's mobile argument is stored here and sent under the key phoneMask.
        this.phoneMask = mobile;
        this.platform = "Android";
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sceneId", sceneId);
            json.put("uuid", uuid);
            json.put("passId", passId);
            json.put("uid", uid);
            json.put("token", token);
            json.put("phoneMask", phoneMask);
            json.put("platform", platform);
        } catch (JSONException e) {
            // The keys are literals, so this catch should stay silent. Any field left null is
            // dropped from the output rather than sent as null.
            Logger2.error(e);
        }
        return json.toString();
    }
}
