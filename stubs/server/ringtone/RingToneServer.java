// Stand-in for the ring-back tone service (JSON-RPC 2.0 music/tone/* at GlobalAPIURLs.BASE_PIM_URL,
// ringtone.util.RingJRpcInvoker): per mobile number, whether the ring-back tone service is on and
// the tones the number owns (one of them the one callers hear, isdefault "1").
// music/tone/userinfo answers the signed-in user's service (no prompt and price "0" while it is
// off, as the app reads it; else its name and monthly fee); music/tone/tonelistinfo the tones of
// params.mobile (the number's last 7 digits; error 404 while that number has no service);
// music/tone/toneset makes one of the user's own tones the one callers hear. The service and the tones are paid operator services and
// billing is not rebuilt: music/tone/subscription is refused (error 402), so a number has the
// service and its tones only where a test gives them (subscribe, addTone). Unknown sessions get
// error 106. Started by the launcher (server.StandIns).
package server.ringtone;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RingToneServer extends LocalHttpServer {

	/** The service's monthly fee, in yuan. */
	public static final String MONTHLY_FEE = "5";

	private final Map<String, Map<String, JSONObject>> tones = new HashMap<String, Map<String, JSONObject>>();

	public RingToneServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "music/tone/userinfo", "music/tone/tonelistinfo",
				"music/tone/toneset", "music/tone/subscription");
	}

	/** The ring-back tone service on for this number (as an order the operator took elsewhere). */
	public synchronized void subscribe(String mobile) {
		if (!tones.containsKey(key(mobile))) {
			tones.put(key(mobile), new LinkedHashMap<String, JSONObject>());
		}
	}

	/** A tone the number owns, valid until validTill (yyyy-MM-dd); the first one is the one callers hear. */
	public synchronized void addTone(String mobile, String contentId, String name, String singer, String validTill,
			String price) throws Exception {
		subscribe(mobile);
		Map<String, JSONObject> own = tones.get(key(mobile));
		own.put(contentId, new JSONObject().put("contentid", contentId).put("title", name + "(" + singer + ")")
				.put("des", "有效期：" + validTill).put("validate", validTill.replace("-", "")).put("price", price)
				.put("prompt", "").put("demoUrl", "").put("isdefault", own.isEmpty() ? "1" : "0"));
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		String mobile = standIns.accounts.mobile(params.optString("session"));
		if (mobile == null) {
			return error(reply, 106, "session invalid");
		}
		Map<String, JSONObject> own = tones.get(key(mobile));
		if (method.equals("music/tone/userinfo")) {
			JSONObject result = own == null ? new JSONObject().put("prompt", "").put("price", "0")
					: new JSONObject().put("prompt", "彩铃功能费" + MONTHLY_FEE + "元/月").put("price", MONTHLY_FEE);
			return reply.put("result", result).toString();
		}
		if (method.equals("music/tone/subscription")) {
			return error(reply, 402, "暂不能开通彩铃业务");
		}
		if (method.equals("music/tone/tonelistinfo")) {
			Map<String, JSONObject> listed = tones.get(key(params.optString("mobile")));
			if (listed == null) {
				return error(reply, 404, "该号码未开通彩铃业务");
			}
			JSONArray result = new JSONArray();
			for (JSONObject t : listed.values()) {
				result.put(t);
			}
			return reply.put("result", result).toString();
		}
		if (method.equals("music/tone/toneset")) {
			String id = params.optString("content_id");
			if (own == null || !own.containsKey(id)) {
				return error(reply, 404, "您还没有订购这首彩铃");
			}
			for (JSONObject t : own.values()) {
				t.put("isdefault", t.optString("contentid").equals(id) ? "1" : "0");
			}
			return reply.put("result", "1").toString();
		}
		return error(reply, -32601, "method not found");
	}

	/** A number by its last 7 digits, as the app sends and matches numbers (CallLogQueryUtil.getMinMatchNumber). */
	private static String key(String mobile) {
		String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
		return digits.length() > 7 ? digits.substring(digits.length() - 7) : digits;
	}

	private static String error(JSONObject reply, int code, String message) throws Exception {
		return reply.put("error", new JSONObject().put("code", code).put("message", message)).toString();
	}
}
