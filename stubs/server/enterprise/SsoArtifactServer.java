// Stand-in for the single-sign-on artifact service at ServerUrls.mcloudRpcEndpoint that the
// enterprise directory logs in with, and at ServerUrls.pimRpcUrl, where the app asks it after each
// sign-in (LoginManager.login(13), which reads the answer and keeps nothing of it): answers the
// JSON-RPC sso/artifact/get with the artifact a test sets (the app then trades it for a directory
// session with auth/token/login at the eab service, see EabServer). Started by the launcher
// (server.StandIns).
package server.enterprise;

import org.json.JSONObject;


import server.StandIns;
import server.sync.LocalHttpServer;

public class SsoArtifactServer extends LocalHttpServer {

	private String artifact = "";
	private int asked;

	public SsoArtifactServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/mcloud/jsonrpc_api.php", this, "sso/artifact/get");
		standIns.route("/pim/jsonrpc_api.php", this, "sso/artifact/get");
	}

	public synchronized void setArtifact(String artifact) {
		this.artifact = artifact;
	}

	public synchronized int asked() {
		return asked;
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		if (!"sso/artifact/get".equals(request.optString("method"))) {
			return new JSONObject().put("id", request.opt("id")).put("error",
					new JSONObject().put("code", 404).put("message", "unknown method")).toString();
		}
		asked++;
		return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id")).put("result",
				new JSONObject().put("artifact", artifact).put("sso_id", "sso-1").put("pass_id", "pass-1")).toString();
	}
}
