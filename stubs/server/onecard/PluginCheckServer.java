// Stand-in for the plug-in switch check of the PIM service (ServerUrls.pimRpcUrl): a small HTTP
// server on this machine answering the JSON-RPC configure/plugin/check with the SIMM (one card,
// several numbers) switch a test sets, "on" or "off", for the caller's province. Tests start it
// and point ServerUrls.pimRpcUrl at url().
package server.onecard;

import org.json.JSONObject;

import java.io.IOException;

import server.sync.LocalHttpServer;

public class PluginCheckServer extends LocalHttpServer {

	private String simm = "off";

	public PluginCheckServer() throws IOException {
		super("PluginCheckServer");
	}

	public String url() {
		return address("/pim/jsonrpc_api.php");
	}

	public synchronized void setSimm(String simm) {
		this.simm = simm;
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		if (!"configure/plugin/check".equals(request.optString("method"))) {
			return new JSONObject().put("id", request.opt("id")).put("error",
					new JSONObject().put("code", 404).put("message", "unknown method")).toString();
		}
		return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"))
				.put("result", new JSONObject().put("SIMM", simm)).toString();
	}
}
