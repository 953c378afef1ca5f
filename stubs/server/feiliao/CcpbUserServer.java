// Stand-in for the free network SMS (IM) account service (JSON-RPC 2.0 ccpb/user/add at
// GlobalAPIURLs.BASE_PIM_URL, feiliao.CinLoginUtils): opens the signed-in user's IM account and
// answers its password and token (pwd, token), which the client then logs in to the IM server with
// (stubs/server/feiliao/NavServer hands out its address). Each user keeps one account; useCache "0"
// (the client has none stored) gives it a new password and token. Unknown sessions
// (StandIns.accounts) get error -32032, on which the client signs out. Started by the launcher
// (server.StandIns).
package server.feiliao;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class CcpbUserServer extends LocalHttpServer {

	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	public CcpbUserServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "ccpb/user/add");
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		String user = params == null ? null : standIns.accounts.userId(params.optString("session"));
		if (user == null) {
			return reply.put("error", new JSONObject().put("code", "-32032").put("message", "session invalid")).toString();
		}
		String[] account = accounts.get(user);
		if (account == null || "0".equals(params.optString("useCache"))) {
			account = new String[] { Long.toHexString(random.nextLong()), Long.toHexString(random.nextLong()) };
			accounts.put(user, account);
		}
		return reply.put("result", new JSONObject().put("pwd", account[0]).put("token", account[1])).toString();
	}
}
