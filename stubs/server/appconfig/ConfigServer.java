// Stand-in for the remote app configuration service (configure/get at ServerUrls.defaultRpcUrl): a
// small JSON-RPC 2.0 HTTP server on this machine holding a key -> value map. configure/get answers
// the requested keys (params.keys) that it holds. Tests start it, put values and point the app at
// url() through ServerUrls.defaultRpcUrl.
package server.appconfig;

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
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();
	private final List<String> requestedKeys = new ArrayList<String>();

	public ConfigServer() throws IOException {
		super("ConfigServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/pim/jsonrpc_api.php";
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public synchronized List<String> requestedKeys() {
		return new ArrayList<String>(requestedKeys);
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
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		if (!"configure/get".equals(request.optString("method"))) {
			return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
		}
		JSONObject params = request.optJSONObject("params");
		JSONArray keys = params == null ? null : params.optJSONArray("keys");
		JSONObject result = new JSONObject();
		for (int i = 0; keys != null && i < keys.length(); i++) {
			String key = keys.optString(i);
			requestedKeys.add(key);
			if (values.containsKey(key)) {
				result.put(key, values.get(key));
			}
		}
		return reply.put("result", result);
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
