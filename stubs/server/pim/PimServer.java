// Stand-in for the PIM JSON-RPC 2.0 service (ServerUrls.pimRpcUrl and pimRpcUrlLegacy) for the
// settings and account calls: a small HTTP server on this machine that keeps, per signed-in
// session, the family-net members, takes feedback (log/feedback) and serves the plug-in catalogue
// (configure/plugin/get). An unknown session gets error 106; feedback needs text and an 11-digit
// number. Tests start it, add a session and point ServerUrls.pimRpcUrl / pimRpcUrlLegacy at url().
package server.pim;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PimServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, List<String>> families = new HashMap<String, List<String>>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private JSONArray plugins = new JSONArray();

	public PimServer() throws IOException {
		super("PimServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/pim/jsonrpc_api.php";
	}

	/** A signed-in session and the numbers of its family net. */
	public synchronized void addSession(String session, String... familyNumbers) {
		List<String> numbers = new ArrayList<String>();
		for (String n : familyNumbers) {
			numbers.add(n);
		}
		families.put(session, numbers);
	}

	/** The plug-ins that configure/plugin/get hands out (id, name, flag, url ...). */
	public synchronized void setPlugins(JSONArray list) {
		plugins = list;
	}

	/** The feedback taken so far, each {mobile, feed, type}. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				readLine(in);
				int length = 0;
				String header;
				while ((header = readLine(in)).length() > 0) {
					if (header.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(header.substring(15).trim());
					}
				}
				byte[] body = new byte[length];
				int read = 0;
				while (read < length) {
					int n = in.read(body, read, length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				byte[] out = handle(new JSONObject(new String(body, "UTF-8"))).toString().getBytes("UTF-8");
				OutputStream os = s.getOutputStream();
				os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
						+ out.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				os.write(out);
				os.flush();
			} catch (Exception e) {
				// a broken request only ends that connection
			}
		}
	}

	private synchronized JSONObject handle(JSONObject request) throws Exception {
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		if (method.equals("log/feedback")) {
			String mobile = params.optString("mobile");
			if (params.optString("feed").trim().length() == 0 || !mobile.matches("1\\d{10}")) {
				return reply.put("error", new JSONObject().put("code", 101).put("message", "参数错误"));
			}
			feedback.add(new JSONObject().put("mobile", mobile).put("feed", params.optString("feed"))
					.put("type", params.optString("type")));
			return reply.put("result", new JSONObject().put("ok", "1"));
		}
		if (method.equals("configure/plugin/get")) {
			return reply.put("result", new JSONObject().put("pluginList", plugins).toString());
		}
		List<String> family = families.get(params.optString("session"));
		if (family == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid"));
		}
		if (method.equals("family/getMembers")) {
			JSONArray members = new JSONArray();
			for (String n : family) {
				members.put(new JSONObject().put("number", n));
			}
			return reply.put("result", new JSONObject().put("ok", "1").put("members", members));
		}
		return reply.put("error", new JSONObject().put("code", -32601).put("message", "method not found"));
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}
}
