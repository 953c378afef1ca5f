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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class SyncServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	private final List<String> devices = new ArrayList<String>();
	private final List<String> methods = new ArrayList<String>();

	public SyncServer() throws IOException {
		super("SyncServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	/** The JSON-RPC endpoint, e.g. http://127.0.0.1:40123/mcloud/jsonrpc_api.php */
	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/mcloud/jsonrpc_api.php";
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

	/** The device ids registered with device/reg. */
	public synchronized List<String> devices() {
		return new ArrayList<String>(devices);
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				int length = 0;
				String line;
				while ((line = readLine(in)).length() > 0) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				byte[] body = new byte[length];
				for (int n = 0; n < length; ) {
					int r = in.read(body, n, length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				byte[] reply = answer(body).toString().getBytes("UTF-8");
				OutputStream os = s.getOutputStream();
				os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
						+ reply.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				os.write(reply);
				os.flush();
			} catch (Exception e) {
				// a client that went away, or the socket closed
			}
		}
	}

	private JSONObject answer(byte[] body) throws Exception {
		if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = gz.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
		}
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		synchronized (this) {
			methods.add(method);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String userId = users.get(params.optString("session"));
		if ("device/reg".equals(method)) {
			synchronized (this) {
				devices.add(params.optString("device_id"));
			}
			return reply.put("result", "1");
		}
		if (!"auth/session".equals(method) && !"contact/count".equals(method)) {
			return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
		}
		if (userId == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "会话已失效，请重新登录"));
		}
		if ("auth/session".equals(method)) {
			return reply.put("result", new JSONObject().put("user_id", userId).put("session", params.optString("session")));
		}
		return reply.put("result", new JSONObject().put("count", String.valueOf(counts.get(userId))));
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
