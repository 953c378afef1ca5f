/*
 * Parses the mobile key reply and stores it for the subscriber the request was made for. A JSON
 * string whose resultcode is "000" has its mobilenumber saved through AoiPushSetting.putMobileKey
 * under the captured IMSI. Other result codes and errors are only logged. The context and IMSI are
 * held through WeakReferences.
 */
package com.cmcc.aoe.http;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class MobileKeyCallback implements ResponseCallback {
	private final WeakReference contextRef;
	private final WeakReference imsiRef;
	
	final AoeHttpApi api;

	public MobileKeyCallback(AoeHttpApi api, Context context, String imsi) {
		this.api = api;
        contextRef = new WeakReference(context);
        imsiRef = new WeakReference(imsi);
	}

	public final void onSuccess(Object result) {
		if ((result != null) && (result instanceof String)) {
			try {
				JSONObject jso = NBSJSONObjectInstrumentation.init((String) result);
				// A reply without resultcode is ignored. A missing mobilenumber makes getString
				// throw JSONException, which is only printed.
				if (jso.has("resultcode")) {
					String json = jso.getString("resultcode");

					if ("000".equals(json)) {
						String re = jso.getString("mobilenumber");
						// If either weak reference has been cleared, null is passed in its place.
						AoiPushSetting.putMobileKey((Context) contextRef.get(), (String) imsiRef.get(), re);
						Log.showTestInfo("AOEHttpApi", "getMobileKey result = " + re + "    json = " + json);
					} else {
						StringBuilder sb = new StringBuilder("error result is :");
						sb.append(!(jso instanceof JSONObject)?jso.toString():NBSJSONObjectInstrumentation.toString(jso));
						Log.showTestInfo("AOEHttpApi", sb.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void onError(int code, String msg) {
		Log.showTestInfo("AOEHttpApi", "code :" + code + ",summary :" + msg);
	}
}
