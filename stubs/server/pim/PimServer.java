// Stand-in for the PIM JSON-RPC 2.0 service for the settings and account calls, at the app's
// endpoints (ServerUrls.pimRpcUrl: family/getMembers, configure/plugin/get, user/vip/*,
// contact/auto/sync/get; log/feedback at pimRpcUrlLegacy, FEEDBACK_URL and mcloudRpcEndpoint;
// log/offline at mcloudRpcEndpoint; family/status, whether the user has a family net, at
// pimRpcUrlLegacy): keeps each signed-in user's family-net members, takes
// feedback and serves the plug-in catalogue. Sessions are the ones sign-in opened
// (StandIns.accounts); an unknown session gets error 106; feedback needs text and an 11-digit
// number. VIP membership is a paid operator service and billing is not rebuilt: user/vip/get
// answers the account's is_vip flag as StandIns.accounts keeps it (not paid unless the operator
// data says so, as sign-in answers it) and contact/auto/sync/get lets a member turn instant sync
// on (is_sync from the same flag), user/vip/open is refused (no payment can be taken here),
// unsubscribing is accepted. The daily usage counters (log/offline) are kept in offlineLogs().
// Started by the launcher (server.StandIns); tests add a session through it.
package server.pim;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PimServer extends LocalHttpServer {

	private final Map<String, List<String>> families = new HashMap<String, List<String>>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> offlineLogs = new ArrayList<JSONObject>();
	private JSONArray plugins = new JSONArray();

	public PimServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "family/getMembers", "configure/plugin/get", "user/vip/get",
				"user/vip/open", "user/vip/unsubscribe", "contact/auto/sync/get");
		standIns.route("/pim/jsonrpc.php", this, "log/feedback", "family/status");
		standIns.route("/feedback/jsonrpc_api.php", this, "log/feedback");
		standIns.route("/mcloud/jsonrpc_api.php", this, "log/feedback", "log/offline");
	}

	/** A signed-in session and the numbers of its user's family net. */
	public synchronized void addSession(String session, String... familyNumbers) {
		List<String> numbers = new ArrayList<String>();
		for (String n : familyNumbers) {
			numbers.add(n);
		}
		families.put(standIns.accounts.add(session, null, null), numbers);
	}

	/** The plug-ins that configure/plugin/get hands out (id, name, flag, url ...). */
	public synchronized void setPlugins(JSONArray list) {
		plugins = list;
	}

	/** The feedback taken so far, each {mobile, feed, type}. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** The usage logs taken so far (the "log" object of each log/offline call). */
	public synchronized List<JSONObject> offlineLogs() {
		return new ArrayList<JSONObject>(offlineLogs);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return handle(new JSONObject(new String(body, "UTF-8"))).toString();
	}

	private synchronized JSONObject handle(JSONObject request) throws Exception {
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		if (method.equals("log/feedback")) {
			String mobile = params.optString("mobile");
			if (params.optString("feed").trim().length() == 0 || !mobile.matches("1\\d{10}")) {
				return reply.put("error", new JSONObject().put("code", 101).put("message", "参数错误"));
			}
			feedback.add(new JSONObject().put("mobile", mobile).put("feed", params.optString("feed"))
					.put("type", params.optString("type")));
			return reply.put("result", new JSONObject().put("ok", "1"));
		}
		if (method.equals("log/offline")) {
			JSONObject log = params.optJSONObject("log");
			if (log == null || !"2.0".equals(request.optString("jsonrpc"))) {
				return reply.put("error", new JSONObject().put("code", -32600).put("message", "invalid request"));
			}
			offlineLogs.add(log);
			return reply.put("result", 1);
		}
		if (method.equals("configure/plugin/get")) {
			return reply.put("result", new JSONObject().put("pluginList", plugins).toString());
		}
		String userId = standIns.accounts.userId(params.optString("session"));
		if (userId == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid"));
		}
		List<String> family = families.get(userId);
		if (family == null) {
			family = new ArrayList<String>();
			families.put(userId, family);
		}
		String isVip = standIns.accounts.flag(standIns.accounts.mobile(params.optString("session")), "is_vip");
		if (method.equals("user/vip/get")) {
			return reply.put("result", new JSONObject().put("is_vip", isVip));
		}
		if (method.equals("user/vip/open")) {
			return reply.put("error", new JSONObject().put("code", 402).put("message", "暂不能开通会员"));
		}
		if (method.equals("user/vip/unsubscribe")) {
			return reply.put("result", new JSONObject().put("ok", "1"));
		}
		if (method.equals("contact/auto/sync/get")) {
			return reply.put("result", new JSONObject().put("is_sync", "0".equals(isVip) ? "0" : "1"));
		}
		if (method.equals("family/status")) {
			return reply.put("result", new JSONObject().put("isOrdered", family.isEmpty() ? "false" : "true"));
		}
		if (method.equals("family/getMembers")) {
			JSONArray members = new JSONArray();
			for (String n : family) {
				members.put(new JSONObject().put("number", n));
			}
			return reply.put("result", new JSONObject().put("ok", "1").put("members", members));
		}
		return reply.put("error", new JSONObject().put("code", -32601).put("message", "method not found"));
	}
}
