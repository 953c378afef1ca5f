// Stand-in for the black/white list cloud sync (contact/blackwhite/sync and contact/blackwhite/count
// at ServerUrls.mcloudRpcEndpoint and pimRpcUrl, the auto-sync switch at mcloudRpcEndpoint): keeps
// each signed-in user's (StandIns.accounts) cloud blacklist and whitelist in memory. A sync merges
// the lists the phone sends into the cloud ones and answers the merged lists; count answers their
// sizes; contact/auto/sync/set and unset switch the user's cloud auto-sync on or off; an unknown
// session gets error 106. Started by the launcher (server.StandIns); tests add a session through it.
package server.blackwhite;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BlackWhiteServer extends LocalHttpServer {

	private final Map<String, Set<String>> blacks = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, Set<String>> whites = new ConcurrentHashMap<String, Set<String>>();
	private final List<String> methods = new ArrayList<String>();
	private final Map<String, Boolean> autoSync = new ConcurrentHashMap<String, Boolean>();

	public BlackWhiteServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/mcloud/jsonrpc_api.php", this, "contact/blackwhite/sync", "contact/blackwhite/count",
				"contact/auto/sync/set", "contact/auto/sync/unset");
		standIns.route("/pim/jsonrpc_api.php", this, "contact/blackwhite/sync", "contact/blackwhite/count");
	}

	/** A signed-in session whose user has these cloud lists. */
	public void addSession(String session, List<String> black, List<String> white) {
		String userId = standIns.accounts.add(session, null, null);
		blacks.put(userId, new LinkedHashSet<String>(black));
		whites.put(userId, new LinkedHashSet<String>(white));
		autoSync.remove(userId);
	}

	/** The cloud auto-sync switch of the session's user, or null when the phone never set it. */
	public Boolean autoSync(String session) {
		String userId = standIns.accounts.userId(session);
		return userId == null ? null : autoSync.get(userId);
	}

	public synchronized List<String> blackList(String session) {
		return new ArrayList<String>(blacks.get(standIns.accounts.userId(session)));
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return answer(new String(body, "UTF-8")).toString();
	}

	private synchronized JSONObject answer(String body) throws Exception {
		JSONObject request = new JSONObject(body);
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		methods.add(method);
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0");
		String session = standIns.accounts.userId(params.optString("session"));
		if (session == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		if (!blacks.containsKey(session)) {
			blacks.put(session, new LinkedHashSet<String>());
			whites.put(session, new LinkedHashSet<String>());
		}
		Set<String> black = blacks.get(session);
		Set<String> white = whites.get(session);
		if ("contact/blackwhite/sync".equals(method)) {
			addAll(black, params.optJSONArray("black_list"));
			addAll(white, params.optJSONArray("white_list"));
			return reply.put("result", new JSONObject().put("black_list", new JSONArray(black))
					.put("white_list", new JSONArray(white)));
		}
		if ("contact/auto/sync/set".equals(method) || "contact/auto/sync/unset".equals(method)) {
			autoSync.put(session, "contact/auto/sync/set".equals(method));
			return reply.put("result", "1");
		}
		if ("contact/blackwhite/count".equals(method)) {
			return reply.put("result", new JSONObject().put("black_count", black.size()).put("white_count", white.size()));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
	}

	private static void addAll(Set<String> into, JSONArray numbers) {
		for (int i = 0; numbers != null && i < numbers.length(); i++) {
			into.add(numbers.optString(i));
		}
	}
}
