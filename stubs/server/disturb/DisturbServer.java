// Stand-in for the online (network-side) call interception service at ServerUrls.DISTURBE_URL:
// a small JSON-RPC 2.0 HTTP server on this machine that keeps, per signed-in session, the state
// ("1" on, "0" off) of each interception type (ytype 10 crank, 11 fraud, 12 ad, 13 agent,
// 14 insurance) in memory. incall/gettransferset answers the stored list, incall/transferset
// stores one type's state; an unknown session gets error 106. Tests start it, add a session and
// point the app at url() through ServerUrls.DISTURBE_URL.
package server.disturb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DisturbServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<String, Map<String, String>>();
	private final List<String> methods = new ArrayList<String>();

	public DisturbServer() throws IOException {
		super("DisturbServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/disturb/jsonrpc_api.php";
	}

	/** A signed-in session; its types start as given, e.g. "10" -> "1". */
	public void addSession(String session, Map<String, String> states) {
		settings.put(session, new TreeMap<String, String>(states));
	}

	/** The stored state of one type for a session, or null. */
	public String state(String session, String ytype) {
		Map<String, String> s = settings.get(session);
		return s == null ? null : s.get(ytype);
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

	private JSONObject answer(String body) throws Exception {
		JSONObject request = new JSONObject(body);
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		synchronized (this) {
			methods.add(method);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		Map<String, String> states = settings.get(params.optString("session"));
		if (states == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		if ("incall/gettransferset".equals(method)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : states.entrySet()) {
				list.put(new JSONObject().put("ytype", e.getKey()).put("state", e.getValue()));
			}
			return reply.put("result", list);
		}
		if ("incall/transferset".equals(method)) {
			String ytype = params.optString("ytype");
			String state = params.optString("state");
			if (ytype.length() == 0 || !("0".equals(state) || "1".equals(state))) {
				return reply.put("error", new JSONObject().put("code", "101").put("message", "bad ytype or state"));
			}
			states.put(ytype, state);
			return reply.put("result", new JSONObject().put("ytype", ytype).put("state", state));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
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
