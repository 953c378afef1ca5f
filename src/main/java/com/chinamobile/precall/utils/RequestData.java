/*
 * Assembles the JSON request string with "head", "data" and "client" sections. Builder collects
 * the payload, and build hands its own JSONObject to RequestData without copying it. Each get call
 * builds a new head: the request id is the current millisecond time, and the sign is the MD5 of
 * that id with SIGN_END appended. The client section is filled from ApplicationUtils and
 * PhoneUtils, and several fields are always empty strings.
 */
package com.chinamobile.precall.utils;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RequestData {

    private JSONObject mData;
    private String requestId;
    /**
     * Keeps the builder's JSONObject reference, so keys added to the builder after build() still
     * appear in the request.
     */
    private RequestData(Builder builder) {
        mData = builder.data;
    }

    public static class Builder {
        private JSONObject data = new JSONObject();

        public JSONObject getData() {
            return data;
        }

        public Builder add(String key, Object value) throws JSONException {
            data.put(key, value);
            return this;
        }

        /**
         * Nests the other builder's live object by reference, not as a snapshot.
         */
        public Builder addBuilder(String key, Builder builder) throws JSONException {
            data.put(key, builder.getData());
            return this;
        }


        public RequestData build() {
            return new RequestData(this);
        }
    }

    /**
     * Every call regenerates head and client, so two calls in different milliseconds produce
     * different requestId and sign values.
     */
    public String get(Context context) throws JSONException{

        JSONObject request = new JSONObject();

        request.put("head", getHeadBuilder().getData());
        request.put("data", mData);
        request.put("client", getClientBuilder(context).getData());

        String requestString = (request instanceof JSONObject)?NBSJSONObjectInstrumentation.toString((JSONObject)request):request.toString();
        return requestString;
    }

    private Builder getHeadBuilder() throws JSONException {

        Builder b = new Builder();
        // The sign depends on this id; for an id of "123" it is MD5("123" + SIGN_END).
        requestId = getRequestId();
        b.add("requestId", requestId)
                .add("sign", EncryptUtil.MD5(requestId + SIGN_END))
                .add("requestType", "app");
        return b;
    }
    private Builder getClientBuilder(Context context) throws JSONException {

        Builder b = new Builder();

        b.add("channel", ApplicationUtils.getChannel(context))
                .add("phoneNum",ApplicationUtils.getMobileByLogin(context))
                .add("attribution","")
                .add("imei",PhoneUtils.getIMEI(context))
                .add("endpointId", "")
                .add("longitude","")
                .add("latitude","")
                .add("cityId","")
                .add("cityName","")
                .add("version",ApplicationUtils.getVersionName(context));
        return b;
    }

    /**
     * Two calls within the same millisecond return the same id.
     */
    public static String getRequestId() {

        return Long.toString(System.currentTimeMillis());
    }
    public static final String SIGN_END = "@precall$";
}
