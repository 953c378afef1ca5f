// Stand-in for the JSON-RPC endpoints the messages part calls (ServerUrls.mcloudRpcEndpoint,
// pimRpcUrl, pimRpcUrlLegacy): a small HTTP server on this machine. It keeps a monthly quota of
// cloud group SMS per session (sms/batch/usage/get, sms/batch/send: numbers that are not 11-digit
// mobiles fail), hands out the fake-base-station keyword rules a test sets (fakemessage/getRules)
// and records the uploaded suspect-SMS reports, gzip bodies included (fakemessage/basestation/add).
// Tests start it and point ServerUrls at baseUrl() + the endpoint paths.
package server.pimrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class PimRpcServer extends Thread {

	public static final String MCLOUD_PATH = "/mcloud/jsonrpc_api.php";
	public static final String PIM_PATH = "/pim/jsonrpc_api.php";
	public static final String PIM_LEGACY_PATH = "/pim/jsonrpc.php";

	private final ServerSocket socket;
	private final int monthlyQuota;
	private final Map<String, Integer> sentBySession = new HashMap<String, Integer>();
	private final List<JSONObject> groupMessages = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, List<String>> rules = new HashMap<String, List<String>>();

	public PimRpcServer(int monthlyQuota) throws IOException {
		super("PimRpcServer");
		setDaemon(true);
		this.monthlyQuota = monthlyQuota;
		this.socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	/** e.g. http://127.0.0.1:40123 (no trailing slash). */
	public String baseUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort();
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

	public void shutdown() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				handle(s);
			} catch (IOException e) {
				// closed or a broken client: serve the next one
			}
		}
	}

	private void handle(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		String requestLine = readLine(in);
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
		byte[] body = new byte[length];
		for (int n = 0; n < length;) {
			int r = in.read(body, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		if ("gzip".equals(headers.get("compress")) || "gzip".equals(headers.get("content-encoding"))) {
			body = gunzip(body);
		}
		String path = requestLine == null ? "" : requestLine.split(" ")[1];
		String reply;
		try {
			reply = answer(path, new JSONObject(new String(body, StandardCharsets.UTF_8))).toString();
		} catch (JSONException e) {
			reply = error(null, -32700, "parse error").toString();
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		OutputStream os = s.getOutputStream();
		os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + out.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		os.write(out);
		os.flush();
	}

	private JSONObject answer(String path, JSONObject request) throws JSONException {
		Object id = request.opt("id");
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		if (path.startsWith(MCLOUD_PATH) && "sms/batch/usage/get".equals(method)) {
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
		if (path.startsWith(MCLOUD_PATH) && "sms/batch/send".equals(method)) {
			return send(id, params);
		}
		if (path.startsWith(PIM_LEGACY_PATH) && "fakemessage/getRules".equals(method)) {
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
		if (path.startsWith(PIM_PATH) && "fakemessage/basestation/add".equals(method)) {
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

	private static byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0;) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.size() == 0 && in.available() < 0 ? null : line.toString("UTF-8");
	}
}
