// Stand-in for the crash-log endpoint (ServerUrls.mcloudRpcEndpoint, utils.CollapseLogUploader,
// whose reports name no JSON-RPC method): keeps each crash report the app posts
// ({params: {time, imei, mobile, log_data: {model, brand, version, uuid, log_text}}}) and answers
// {"result":1} when the report holds a log text, {"result":0} otherwise. Started by the launcher
// (server.StandIns).
package server.crashlog;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.List;

public class CrashLogServer extends LocalHttpServer {

	private final List<JSONObject> reports = new ArrayList<JSONObject>();

	public CrashLogServer(StandIns standIns) {
		super(standIns, "");
		// a crash report names no JSON-RPC method
		standIns.route("/mcloud/jsonrpc_api.php", this, "");
	}

	/** The log_data of every report accepted so far. */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject params = new JSONObject(new String(body, "UTF-8")).optJSONObject("params");
		JSONObject logData = params == null ? null : params.optJSONObject("log_data");
		if (logData == null || logData.optString("log_text").isEmpty()) {
			return "{\"result\":0,\"msg\":\"no log\"}";
		}
		reports.add(logData);
		return "{\"result\":1}";
	}
}
