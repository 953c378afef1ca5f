// Stand-in for the V-net ("虚拟网", group short numbers) lookup of the cloud service at
// GlobalAPIURLs.BASE_MCLOUD_URL: a small HTTP server on this machine that keeps, in memory, the
// long (mobile) number behind each short number a test adds, and answers the JSON-RPC
// vcontact/mobile/get (params.short_nums -> result {short: {"mobile": long}} for the known ones).
// Tests start it and point the app at url() through GlobalAPIURLs.BASE_MCLOUD_URL.
package server.vnet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.sync.LocalHttpServer;

public class VnetServer extends LocalHttpServer {

	private final Map<String, String> longNumbers = new HashMap<String, String>();
	private final List<String> asked = new ArrayList<String>();

	public VnetServer() throws IOException {
		super("VnetServer");
	}

	public String url() {
		return address("/mcloud/jsonrpc");
	}

	public synchronized void addMember(String shortNumber, String longNumber) {
		longNumbers.put(shortNumber, longNumber);
	}

	/** Every short number asked for, in the order asked. */
	public synchronized List<String> asked() {
		return new ArrayList<String>(asked);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		if (!"vcontact/mobile/get".equals(request.optString("method"))) {
			return new JSONObject().put("id", request.opt("id")).put("error",
					new JSONObject().put("code", 404).put("message", "unknown method")).toString();
		}
		JSONArray shorts = request.getJSONObject("params").optJSONArray("short_nums");
		JSONObject result = new JSONObject();
		for (int i = 0; shorts != null && i < shorts.length(); i++) {
			String s = shorts.getString(i);
			asked.add(s);
			if (longNumbers.containsKey(s)) {
				result.put(s, new JSONObject().put("mobile", longNumbers.get(s)));
			}
		}
		return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id")).put("result", result).toString();
	}
}
