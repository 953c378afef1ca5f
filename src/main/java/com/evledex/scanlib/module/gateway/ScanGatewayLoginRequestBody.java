/*
 * Builds the JSON body for a gateway-login token report: scene id, uuid, token and masked phone
 * come from the caller. The public constructor fixes simFlag to "0", and the private one fixes
 * platform to "Android" and tokenType to "1". toJson writes all seven fields into one JSON object.
 */
package com.evledex.scanlib.module.gateway;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.network.body.RequestBody;
import com.evledex.scanlib.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 网关登录请求RequestBody body
 */
@NBSInstrumented
public class ScanGatewayLoginRequestBody implements RequestBody {

    private String sceneId;
    private String uuid;
    private String token;
    private String phoneMask;
    private String platform;
    private String tokenType;
    private String simFlag;

    public ScanGatewayLoginRequestBody(String sceneId, String uuid,
                                       String token, String phoneMask) {
        // The private constructor takes simFlag third and token fourth, so the literal "0" lands
        // in simFlag while token and phoneMask shift one place right.
        this(sceneId, uuid, "0", token, phoneMask);
    }

    /**
     * Private, so simFlag is always "0" for callers outside this class.
     */
    private ScanGatewayLoginRequestBody(String sceneId, String uuid, String simFlag,
                                        String token, String phoneMask) {
        this.sceneId = sceneId;
        this.uuid = uuid;
        this.token = token;
        this.phoneMask = phoneMask;
        this.platform = "Android";
        this.tokenType = "1";
        this.simFlag = simFlag;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so a null phoneMask or token is left out of
        // the body rather than sent as null.
        try {
            jsonObject.put("sceneId", sceneId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("token", token);
            jsonObject.put("tokenType", tokenType);
            jsonObject.put("simFlag", simFlag);
            jsonObject.put("phoneMask", phoneMask);
            jsonObject.put("platform", platform);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }
}
