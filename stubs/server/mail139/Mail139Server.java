// Stand-in for the 139 mail notices (an operator's mail service, not rebuilt: a plain stand-in
// that lets the code run): configure/mail139/get|set at ServerUrls.MAIL_REMIND_URL (the 139 mail
// reminder settings screen) keep each signed-in user's switches as the app sets them
// (notifystatus: mail arrival notice, msg_converge: SMS grouping; an empty value leaves a switch
// as it is; both "0" until set), and at ServerUrls.mcloudRpcEndpoint sso/139mail/id/get (the side
// bar's unread count, the 139 messages' mail links) answers the ids of the user's new mails
// ("139mail_id", a JSON list; none unless a test delivers some) and sso/139mail/token/get the
// session's mail sign-on token ("139mail_token", one per session). An unknown session gets error
// 106. Started by the launcher (server.StandIns).
package server.mail139;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.HashMap;
import java.util.Map;

public class Mail139Server extends LocalHttpServer {

	private final Map<String, JSONObject> settings = new HashMap<String, JSONObject>();
	private final Map<String, JSONArray> newMail = new HashMap<String, JSONArray>();
	private final Map<String, String> tokens = new HashMap<String, String>();

	public Mail139Server(StandIns standIns) {
		super(standIns, "");
		standIns.route("/mail139/jsonrpc_api.php", this, "configure/mail139/get", "configure/mail139/set");
		standIns.route("/mcloud/jsonrpc_api.php", this, "sso/139mail/id/get", "sso/139mail/token/get");
	}

	/** A new mail in the mailbox of mobile's user. */
	public synchronized void deliver(String mobile, String mailId) {
		JSONArray ids = newMail.get(mobile);
		if (ids == null) {
			newMail.put(mobile, ids = new JSONArray());
		}
		ids.put(mailId);
	}

	/** The switches the user of mobile set ({notifystatus, msg_converge}). */
	public synchronized JSONObject settingsOf(String mobile) throws Exception {
		JSONObject s = settings.get(mobile);
		if (s == null) {
			settings.put(mobile, s = new JSONObject().put("notifystatus", "0").put("msg_converge", "0"));
		}
		return s;
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		String session = params == null ? null : params.optString("session", null);
		if (standIns.accounts.userId(session) == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid")).toString();
		}
		String mobile = standIns.accounts.mobile(session);
		String method = request.optString("method");
		if (method.equals("sso/139mail/id/get")) {
			JSONArray ids = newMail.get(mobile);
			return reply.put("result", new JSONObject().put("139mail_id", ids == null ? "[]" : ids.toString())).toString();
		}
		if (method.equals("sso/139mail/token/get")) {
			if (!tokens.containsKey(session)) {
				tokens.put(session, "139mail-" + (tokens.size() + 1) + "-" + Long.toHexString(System.nanoTime()));
			}
			return reply.put("result", new JSONObject().put("139mail_token", tokens.get(session))).toString();
		}
		JSONObject s = settingsOf(mobile);
		if (method.equals("configure/mail139/set")) {
			for (String key : new String[] { "notifystatus", "msg_converge" }) {
				if (params.optString(key).length() > 0) {
					s.put(key, params.optString(key));
				}
			}
		}
		return reply.put("result", new JSONObject(s.toString())).toString();
	}
}
