// Stand-in for the remote app configuration service (configure/get at ServerUrls.defaultRpcUrl
// and CONFIG_URL): a JSON-RPC 2.0 service holding a key -> value map. configure/get answers the
// requested keys (params.keys) that it holds. configure/pagesSettings/get (at pimRpcUrlLegacy)
// answers the page switches kept (the side bar's entries, announcements, ad slots: page, text,
// link, icon, subTitle, visibility), those kept for signed-in users only when the request's
// session is one that sign-in opened. Started by the launcher (server.StandIns); tests put values
// and pages through it.
package server.appconfig;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer extends LocalHttpServer {

	private final Map<String, String> values = new ConcurrentHashMap<String, String>();
	private final List<String> requestedKeys = new ArrayList<String>();
	private final List<JSONObject> pages = new ArrayList<JSONObject>();
	private final List<JSONObject> signedInPages = new ArrayList<JSONObject>();

	public ConfigServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "configure/get");
		standIns.route("/configure/jsonrpc_api.php", this, "configure/get");
		standIns.route("/pim/jsonrpc.php", this, "configure/pagesSettings/get");
	}

	/** A page switch (page, text, link, icon, subTitle; "" where not given), for everyone or signed-in users only. */
	public synchronized void addPage(JSONObject page, boolean signedInOnly) throws Exception {
		JSONObject p = new JSONObject().put("visibility", "1");
		for (String k : new String[] { "page", "text", "link", "icon", "subTitle" }) {
			p.put(k, page.optString(k));
		}
		(signedInOnly ? signedInPages : pages).add(p);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public synchronized List<String> requestedKeys() {
		return new ArrayList<String>(requestedKeys);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		if ("configure/pagesSettings/get".equals(request.optString("method"))) {
			JSONArray result = new JSONArray(pages);
			if (params != null && standIns.accounts.userId(params.optString("session", null)) != null) {
				for (JSONObject p : signedInPages) {
					result.put(p);
				}
			}
			return reply.put("result", result).toString();
		}
		JSONArray keys = params == null ? null : params.optJSONArray("keys");
		JSONObject result = new JSONObject();
		for (int i = 0; keys != null && i < keys.length(); i++) {
			String key = keys.optString(i);
			requestedKeys.add(key);
			if (values.containsKey(key)) {
				result.put(key, values.get(key));
			}
		}
		return reply.put("result", result).toString();
	}
}
