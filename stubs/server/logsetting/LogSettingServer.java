// Stand-in for the sync monitor's log-setting service (POST /logupload/api/logSetting/getLogSetting
// at ServerUrls.BASE_URL, which the contact sync asks after every sync: ContactSyncManager
// .uploadMonitorLog through monitor.LogSettingClient, a form of session, from and sign). Answers
// the session's user's setting {"result": {type, account, uploadFrequency}}: off (type "0", no
// account, uploadFrequency "0": the app keeps no monitor log) unless the operator put the user's
// number on the white list through whiteList (type "1", the number, the upload frequency in
// minutes). The sign is made with a key this build does not hold (ParamSigner's placeholder), so
// it is not checked. An unknown session gets error 106. Started by the launcher (server.StandIns).
package server.logsetting;

import org.json.JSONObject;

import server.StandIns;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LogSettingServer implements StandIns.Service {

	private final StandIns standIns;
	/** Per white-listed number: its upload frequency in minutes. */
	private final Map<String, String> whiteList = new HashMap<String, String>();

	public LogSettingServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/logupload/api/logSetting/getLogSetting", this);
	}

	/** The operator wants the monitor logs of mobile's syncs, uploaded every uploadFrequency minutes. */
	public synchronized void whiteList(String mobile, String uploadFrequency) {
		whiteList.put(mobile, uploadFrequency);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(request.body, "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String mobile = standIns.accounts.mobile(form.get("session"));
		JSONObject reply = new JSONObject();
		if (mobile == null) {
			reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		} else if (whiteList.containsKey(mobile)) {
			reply.put("result", new JSONObject().put("type", "1").put("account", mobile).put("uploadFrequency", whiteList.get(mobile)));
		} else {
			reply.put("result", new JSONObject().put("type", "0").put("account", "").put("uploadFrequency", "0"));
		}
		return StandIns.Reply.json(reply.toString());
	}
}
