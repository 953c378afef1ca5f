// Stand-in for the black/white list cloud sync (contact/blackwhite/sync and contact/blackwhite/count
// at ServerUrls.mcloudRpcEndpoint / pimRpcUrl): a small JSON-RPC 2.0 HTTP server on this machine
// that keeps each signed-in session's cloud blacklist and whitelist in memory. A sync merges the
// lists the phone sends into the cloud ones and answers the merged lists; count answers their
// sizes; contact/auto/sync/set and unset switch the session's cloud auto-sync on or off; an unknown
// session gets error 106. Tests start it, add a session and point the app at
// url() through those ServerUrls fields.
package server.blackwhite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BlackWhiteServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, Set<String>> blacks = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, Set<String>> whites = new ConcurrentHashMap<String, Set<String>>();
	private final List<String> methods = new ArrayList<String>();
	private final Map<String, Boolean> autoSync = new ConcurrentHashMap<String, Boolean>();

	public BlackWhiteServer() throws IOException {
		super("BlackWhiteServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/mcloud/jsonrpc_api.php";
	}

	/** A signed-in session with these cloud lists. */
	public void addSession(String session, List<String> black, List<String> white) {
		blacks.put(session, new LinkedHashSet<String>(black));
		whites.put(session, new LinkedHashSet<String>(white));
	}

	/** The session's cloud auto-sync switch, or null when the phone never set it. */
	public Boolean autoSync(String session) {
		return autoSync.get(session);
	}

	public synchronized List<String> blackList(String session) {
		return new ArrayList<String>(blacks.get(session));
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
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
				byte[] reply = answer(new String(body, "UTF-8")).toString().getBytes("UTF-8");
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

	private synchronized JSONObject answer(String body) throws Exception {
		JSONObject request = new JSONObject(body);
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		methods.add(method);
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0");
		String session = params.optString("session");
		Set<String> black = blacks.get(session);
		Set<String> white = whites.get(session);
		if (black == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		if ("contact/blackwhite/sync".equals(method)) {
			addAll(black, params.optJSONArray("black_list"));
			addAll(white, params.optJSONArray("white_list"));
			return reply.put("result", new JSONObject().put("black_list", new JSONArray(black))
					.put("white_list", new JSONArray(white)));
		}
		if ("contact/auto/sync/set".equals(method) || "contact/auto/sync/unset".equals(method)) {
			autoSync.put(session, "contact/auto/sync/set".equals(method));
			return reply.put("result", new JSONObject().put("state", autoSync.get(session) ? "1" : "0"));
		}
		if ("contact/blackwhite/count".equals(method)) {
			return reply.put("result", new JSONObject().put("black_count", black.size()).put("white_count", white.size()));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
	}

	private static void addAll(Set<String> into, JSONArray numbers) {
		for (int i = 0; numbers != null && i < numbers.length(); i++) {
			into.add(numbers.optString(i));
		}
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
