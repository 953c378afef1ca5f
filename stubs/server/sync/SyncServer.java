// Stand-in for the contact-sync JSON-RPC 2.0 service (SyncHttpClient's mcloud/jsonrpc_api.php): a
// small HTTP server on this machine that keeps accounts (session -> user id) and their cloud
// contact count in memory and answers auth/session (the session's user id, or error 106 for an
// unknown session), contact/count and device/reg. Request bodies may be gzip-compressed, as the
// SDK sends them. Tests start it, add an account, and point the SDK at url() with
// SyncHttpClient.setSyncUrl.
package server.sync;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class SyncServer extends LocalHttpServer {

	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	private final List<String> methods = new ArrayList<String>();

	public SyncServer() throws IOException {
		super("SyncServer");
	}

	/** The JSON-RPC endpoint, e.g. http://127.0.0.1:40123/mcloud/jsonrpc_api.php */
	public String url() {
		return address("/mcloud/jsonrpc_api.php");
	}

	/** An account that signed in: its session and user id, with contactCount contacts in the cloud. */
	public void addAccount(String session, String userId, int contactCount) {
		users.put(session, userId);
		counts.put(userId, contactCount);
	}

	/** The methods called so far, in order. */
	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(gunzipIfNeeded(body), "UTF-8"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		synchronized (this) {
			methods.add(method);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String userId = params == null ? null : users.get(params.optString("session"));
		if ("device/reg".equals(method)) {
			reply.put("result", "1");
		} else if (!"auth/session".equals(method) && !"contact/count".equals(method)) {
			reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
		} else if (userId == null) {
			reply.put("error", new JSONObject().put("code", "106").put("message", "会话已失效，请重新登录"));
		} else if ("auth/session".equals(method)) {
			reply.put("result", new JSONObject().put("user_id", userId).put("session", params.optString("session")));
		} else {
			reply.put("result", new JSONObject().put("count", String.valueOf(counts.get(userId))));
		}
		return reply.toString();
	}

	/** The body, unpacked when it is gzip data. */
	public static byte[] gunzipIfNeeded(byte[] body) throws IOException {
		if (body.length < 2 || (body[0] & 0xff) != 0x1f || (body[1] & 0xff) != 0x8b) {
			return body;
		}
		GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(body));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = gz.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
