// Stand-in for the online (network-side) call interception service at ServerUrls.DISTURBE_URL:
// a JSON-RPC 2.0 service that keeps, per signed-in user (StandIns.accounts), the state ("1" on,
// "0" off) of each interception type (ytype 10 crank, 11 fraud, 12 ad, 13 agent, 14 insurance) in
// memory. incall/gettransferset answers the stored list, incall/transferset stores one type's
// state; an unknown session gets error 106. Started by the launcher (server.StandIns); tests add
// a session through it.
package server.disturb;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DisturbServer extends LocalHttpServer {

	private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<String, Map<String, String>>();
	private final List<String> methods = new ArrayList<String>();

	public DisturbServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/disturb/jsonrpc_api.php", this);
	}

	/** A signed-in session; its user's types start as given, e.g. "10" -> "1". */
	public void addSession(String session, Map<String, String> states) {
		settings.put(standIns.accounts.add(session, null, null), new TreeMap<String, String>(states));
	}

	/** The stored state of one type for a session's user, or null. */
	public String state(String session, String ytype) {
		String userId = standIns.accounts.userId(session);
		Map<String, String> s = userId == null ? null : settings.get(userId);
		return s == null ? null : s.get(ytype);
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return answer(new String(body, "UTF-8")).toString();
	}

	private JSONObject answer(String body) throws Exception {
		JSONObject request = new JSONObject(body);
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		synchronized (this) {
			methods.add(method);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String userId = standIns.accounts.userId(params.optString("session"));
		if (userId == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		if (!settings.containsKey(userId)) {
			settings.put(userId, new TreeMap<String, String>());
		}
		Map<String, String> states = settings.get(userId);
		if ("incall/gettransferset".equals(method)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : states.entrySet()) {
				list.put(new JSONObject().put("ytype", e.getKey()).put("state", e.getValue()));
			}
			return reply.put("result", list);
		}
		if ("incall/transferset".equals(method)) {
			String ytype = params.optString("ytype");
			String state = params.optString("state");
			if (ytype.length() == 0 || !("0".equals(state) || "1".equals(state))) {
				return reply.put("error", new JSONObject().put("code", "101").put("message", "bad ytype or state"));
			}
			states.put(ytype, state);
			return reply.put("result", new JSONObject().put("ytype", ytype).put("state", state));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
	}
}
