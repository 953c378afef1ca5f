/*
 * Builds a JSON-RPC request through the inherited buildRequest, merges caller parameters into its
 * "params" object, posts it synchronously and keeps the raw reply for subclasses. A subclass calls
 * sendRequest, reads getResponse to parse the reply, then hands its result to the optional
 * callback through notifyResult. The response field is overwritten on every send, so it must be
 * read before the next one.
 */
package com.chinamobile.contacts.im.config;

import android.content.Context;

import com.chinamobile.contacts.im.mms2.rpc.JsonRpcRequest;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ConfigRequest extends JsonRpcRequest {

	private ResultCallback callback;
	private Context context;
	private String response;
	
	public ConfigRequest(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	protected Context getContext() {
		return context;
	}
	
	protected String getResponse() {
		return response;
	}
	
	/**
	 * With no callback supplied the result is silently dropped.
	 */
	protected void notifyResult(Object result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	/**
	 * Returns false only when a parameter cannot be put into the JSON; after posting it always
	 * returns true, whatever the reply. The url argument goes only to buildRequest, while the post
	 * itself always targets ServerUrls.pimRpcUrl.
	 */
	protected boolean sendRequest(HashMap<String, Object> params, String url) {
		JSONObject req = buildRequest(context, url);
		if (params != null && params.size() > 0) {
			JSONObject p = req.optJSONObject("params");
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				// Elements of a List value are read as Strings and copied one by one into a
				// JSONArray; any other value is put as it is.
				if (value instanceof List) {
					JSONArray array = new JSONArray();
					for (String s : (List<String>) value) {
						array.put(s);
					}
					try {
						p.put(key, array);
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				} else {
					try {
						p.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		// 请求参数中含有会话令牌，不写入日志
		Logger2.info("gyptest", "configure/popup/get req");
		// The endpoint and the serialized request body travel together as a two-element array.
		response = SyncNetwork.postRequest(context,
                new String[] { ServerUrls.pimRpcUrl, req instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject)req) : req.toString() });
		Logger2.info("gyptest", "configure/popup/get rep " + response);
		return true;
	}
	
	
	public interface ResultCallback {
		public void onResult(Object result);
	}
	
}
