// Stand-in for the promotional-activity service at ServerUrls.pimRpcUrl (share.ShareActivityManager,
// asked in a JSON-RPC batch with configure/plugin/get by the start's weekly check): keeps the
// activities (id, title, content, url, img, end_time "yyyy-MM-dd") and answers user/activity/get
// for a signed-in session with those not yet ended (end_time after today), in the order added. An
// unknown session gets error 106. Started by the launcher (server.StandIns); tests add activities.
package server.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityServer extends LocalHttpServer {

	private final List<JSONObject> activities = new ArrayList<JSONObject>();

	public ActivityServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "user/activity/get");
	}

	/** An activity: id, title, content, url, img, end_time (yyyy-MM-dd). */
	public synchronized void add(JSONObject activity) throws Exception {
		activities.add(new JSONObject(activity.toString()));
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		if (params == null || standIns.accounts.userId(params.optString("session", null)) == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid")).toString();
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject a : activities) {
			if (a.optString("end_time").compareTo(today) > 0) {
				open.add(a);
			}
		}
		return reply.put("result", new JSONObject().put("activities", new JSONArray(open))).toString();
	}
}
