// Stand-in for the JSON-RPC calls of the messages part: keeps a monthly quota of cloud group SMS
// per session (sms/batch/usage/get, sms/batch/send at ServerUrls.mcloudRpcEndpoint: numbers that
// are not 11-digit mobiles fail), hands out the fake-base-station keyword rules a test sets
// (fakemessage/getRules at pimRpcUrlLegacy) and records the uploaded suspect-SMS reports, gzip
// bodies included (fakemessage/basestation/add at pimRpcUrl). Started by the launcher
// (server.StandIns).
package server.pimrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PimRpcServer extends LocalHttpServer {

	private int monthlyQuota = 100;
	private final Map<String, Integer> sentBySession = new HashMap<String, Integer>();
	private final List<JSONObject> groupMessages = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, List<String>> rules = new HashMap<String, List<String>>();

	public PimRpcServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/mcloud/jsonrpc_api.php", this, "sms/batch/usage/get", "sms/batch/send");
		standIns.route("/pim/jsonrpc.php", this, "fakemessage/getRules");
		standIns.route("/pim/jsonrpc_api.php", this, "fakemessage/basestation/add");
	}

	/** The cloud group SMS a session may send free each month. */
	public synchronized void setMonthlyQuota(int monthlyQuota) {
		this.monthlyQuota = monthlyQuota;
	}

	/** Sets the keywords of rule class "A", "B" or "C" that fakemessage/getRules hands out. */
	public synchronized void setRules(String ruleClass, List<String> keywords) {
		rules.put(ruleClass, new ArrayList<String>(keywords));
	}

	/** The group messages accepted so far: {session, mobiles, content}. */
	public List<JSONObject> groupMessages() {
		return new ArrayList<JSONObject>(groupMessages);
	}

	/** The suspect-SMS records uploaded so far (the "condition" entries). */
	public List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		try {
			return answer(new JSONObject(new String(body, "UTF-8"))).toString();
		} catch (JSONException e) {
			return error(null, -32700, "parse error").toString();
		}
	}

	private JSONObject answer(JSONObject request) throws JSONException {
		Object id = request.opt("id");
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		if ("sms/batch/usage/get".equals(method)) {
			String session = params.optString("session");
			if (session.isEmpty()) {
				return error(id, 401, "请先登录");
			}
			JSONObject result = new JSONObject();
			result.put("tips_new_user", "快速群发每月可免费发送" + monthlyQuota + "条");
			result.put("tips_new_msg", "本月还可免费发送" + remaining(session) + "条");
			result.put("tips_help", "快速群发通过云端发送，收件人看到的是你的号码");
			return ok(id, result);
		}
		if ("sms/batch/send".equals(method)) {
			return send(id, params);
		}
		if ("fakemessage/getRules".equals(method)) {
			JSONObject result = new JSONObject();
			synchronized (this) {
				int ruleId = 1;
				for (String ruleClass : new String[] { "A", "B", "C" }) {
					if (rules.containsKey(ruleClass)) {
						JSONObject rule = new JSONObject();
						rule.put("id", ruleId);
						rule.put("version", "1");
						rule.put("list", new JSONArray(rules.get(ruleClass)));
						result.put(ruleClass + "Rules", rule);
					}
					ruleId++;
				}
			}
			return ok(id, result);
		}
		if ("fakemessage/basestation/add".equals(method)) {
			JSONArray condition = params.optJSONArray("condition");
			if (condition == null) {
				return error(id, -32602, "condition missing");
			}
			for (int i = 0; i < condition.length(); i++) {
				reports.add(condition.getJSONObject(i));
			}
			// The client reads "result" as a JSON text holding its own result flag.
			return ok(id, new JSONObject().put("result", "1").toString());
		}
		return error(id, -32601, "method not found: " + method);
	}

	private synchronized int remaining(String session) {
		Integer sent = sentBySession.get(session);
		return monthlyQuota - (sent == null ? 0 : sent);
	}

	private synchronized JSONObject send(Object id, JSONObject params) throws JSONException {
		String session = params.optString("session");
		JSONArray mobiles = params.optJSONArray("mobiles");
		String content = params.optString("content");
		if (session.isEmpty()) {
			return error(id, 401, "请先登录");
		}
		if (mobiles == null || mobiles.length() == 0 || content.isEmpty()) {
			return error(id, -32602, "没有收件人或内容");
		}
		JSONArray failed = new JSONArray();
		JSONArray accepted = new JSONArray();
		for (int i = 0; i < mobiles.length(); i++) {
			String mobile = mobiles.getString(i);
			if (mobile.matches("1\\d{10}")) {
				accepted.put(mobile);
			} else {
				failed.put(mobile);
			}
		}
		if (accepted.length() > remaining(session)) {
			return error(id, 403, "本月免费条数不足");
		}
		Integer sent = sentBySession.get(session);
		sentBySession.put(session, (sent == null ? 0 : sent) + accepted.length());
		groupMessages.add(new JSONObject().put("session", session).put("mobiles", accepted).put("content", content));
		JSONObject result = new JSONObject();
		result.put("success_count", accepted.length());
		result.put("fail_list", failed);
		return ok(id, result);
	}

	private static JSONObject ok(Object id, Object result) throws JSONException {
		return new JSONObject().put("jsonrpc", "2.0").put("id", id == null ? JSONObject.NULL : id).put("result", result);
	}

	private static JSONObject error(Object id, int code, String message) {
		try {
			return new JSONObject().put("jsonrpc", "2.0").put("id", id == null ? JSONObject.NULL : id)
					.put("error", new JSONObject().put("code", code).put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
