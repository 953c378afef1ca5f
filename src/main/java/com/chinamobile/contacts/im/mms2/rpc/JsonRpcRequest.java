/*
 * Builds the shared JSON-RPC 2.0 request envelope for a method name. It holds a random id from
 * randomNumberString(4), the method, and a params object with the saved device id, a fixed client
 * id of "4", the mobile channel and the app version name.
 */
package com.chinamobile.contacts.im.mms2.rpc;

import android.content.Context;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcRequest {
	protected static JSONObject buildRequest(Context context, String method) {
		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();

		try {
			request.put("id", ApplicationUtils2.randomNumberString(4));
			request.put("jsonrpc", "2.0");
			request.put("method", method);
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			params.put("client_id", "4");
			params.put("from",
					ApplicationUtils2.getMobileChannel(context));
			params.put("version", ApplicationUtils2.getVersionName(context));
			request.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}
}
