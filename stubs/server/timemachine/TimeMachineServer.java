// Stand-in for the time machine (contact history versions) JSON-RPC 2.0 service at
// ServerUrls.SYNC_API_URL: a small HTTP server on this machine that keeps, per signed-in session,
// a list of backup versions in memory. contact/git/sync/listn (and list) answers maxCount and the
// versions from offset/count, contact/git/sync/delete removes the given version_ids,
// contact/git/sync/clean removes all, contact/git/detailn answers the contacts a version added
// (server_add_map + server_list), contact/git/sync/lastlog (at ServerUrls.pimRpcUrl) answers the
// newest version; the contacts recycle bin (trash/list pages a session's deleted contacts by
// offset/rowCount, trash/delete drops the given contactIds, trash/clean empties it) is kept the
// same way, and gzip request bodies (header compress: gzip) are read; an unknown session gets
// error 106. Tests start it, add a
// session with versions and point the app at url() through ServerUrls.SYNC_API_URL.
package server.timemachine;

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

public class TimeMachineServer extends Thread {

	private final ServerSocket socket;
	private final Map<String, List<JSONObject>> versions = new ConcurrentHashMap<String, List<JSONObject>>();
	private final List<String> methods = new ArrayList<String>();
	private final Map<String, List<JSONObject>> trash = new ConcurrentHashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> addedContacts = new ConcurrentHashMap<String, JSONObject>();
	private String maxCount = "10";

	public TimeMachineServer() throws IOException {
		super("TimeMachineServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/mcloud/jsonrpc_api.php";
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}

	/** A signed-in session with no versions yet. */
	public void addSession(String session) {
		versions.put(session, new ArrayList<JSONObject>());
		trash.put(session, new ArrayList<JSONObject>());
	}

	/** A contact that the session deleted, now in its cloud recycle bin. */
	public synchronized void addTrashContact(String session, String contactId, String name, String mobile) throws Exception {
		trash.get(session).add(new JSONObject().put("contactId", contactId).put("name", name)
				.put("mobile", new JSONArray().put(mobile)).put("lastModifiedTime", "2026-12-01 10:00:00"));
	}

	public synchronized int trashSize(String session) {
		return trash.get(session).size();
	}

	/** Adds one backup version (newest last) with its time, mode and the contact count after it. */
	public synchronized void addVersion(String session, String versionId, String createTime, String mode,
			String afterCount) throws Exception {
		versions.get(session).add(new JSONObject().put("version_id", versionId).put("create_time", createTime)
				.put("mode", mode).put("after_count", afterCount).put("add_count", "1").put("update_count", "0")
				.put("delete_count", "0").put("source_type", "3").put("source", new JSONObject().put("producer", "Xiaomi").put("model", "MI 8"))
				.put("is_success", "1").put("restoreable", "1").put("flag", "1"));
	}

	/** A contact (server id and name) that the given version added in the cloud. */
	public synchronized void addChangedContact(String versionId, String contactId, String name) throws Exception {
		JSONObject contacts = addedContacts.get(versionId);
		if (contacts == null) {
			contacts = new JSONObject();
			addedContacts.put(versionId, contacts);
		}
		contacts.put(contactId, new JSONObject().put("contact_id", contactId).put("name", name));
	}

	public synchronized List<String> versionIds(String session) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject v : versions.get(session)) {
			ids.add(v.optString("version_id"));
		}
		return ids;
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
				boolean gzip = false;
				String line;
				while ((line = readLine(in)).length() > 0) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
					gzip |= line.toLowerCase().replace(" ", "").equals("compress:gzip");
				}
				byte[] body = new byte[length];
				for (int n = 0; n < length; ) {
					int r = in.read(body, n, length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				if (gzip) {
					body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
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
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		List<JSONObject> list = versions.get(params.optString("session"));
		if (list == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		List<JSONObject> bin = trash.get(params.optString("session"));
		if ("trash/list".equals(method)) {
			int offset = params.optInt("offset", 0);
			JSONArray items = new JSONArray();
			for (int i = offset; i < bin.size() && items.length() < params.optInt("rowCount", 20); i++) {
				items.put(bin.get(i));
			}
			return reply.put("result", new JSONObject().put("totalCount", bin.size()).put("items", items));
		}
		if ("trash/delete".equals(method)) {
			String ids = String.valueOf(params.optJSONArray("contactIds"));
			for (int j = bin.size() - 1; j >= 0; j--) {
				if (ids.contains("\"" + bin.get(j).optString("contactId") + "\"")) {
					bin.remove(j);
				}
			}
			return reply.put("result", new JSONObject().put("totalCount", bin.size()));
		}
		if ("trash/clean".equals(method)) {
			bin.clear();
			return reply.put("result", new JSONObject().put("totalCount", 0));
		}
		if ("contact/git/sync/listn".equals(method) || "contact/git/sync/list".equals(method)) {
			int offset = Integer.parseInt(params.optString("offset", "0"));
			int count = Integer.parseInt(params.optString("count", "20"));
			JSONArray page = new JSONArray();
			for (int i = list.size() - 1 - offset; i >= 0 && page.length() < count; i--) {
				page.put(list.get(i));
			}
			return reply.put("result", new JSONObject().put("maxCount", maxCount).put("list", page));
		}
		if ("contact/git/sync/delete".equals(method)) {
			JSONArray ids = params.optJSONArray("version_ids");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				for (int j = list.size() - 1; j >= 0; j--) {
					if (list.get(j).optString("version_id").equals(ids.optString(i))) {
						list.remove(j);
					}
				}
			}
			return reply.put("result", new JSONObject().put("count", list.size()));
		}
		if ("contact/git/sync/lastlog".equals(method)) {
			return reply.put("result", list.isEmpty() ? new JSONObject() : list.get(list.size() - 1));
		}
		if ("contact/git/detailn".equals(method)) {
			JSONObject contacts = addedContacts.get(params.optString("version_id"));
			JSONObject addMap = new JSONObject();
			JSONObject all = new JSONObject();
			if (contacts != null) {
				for (java.util.Iterator<String> it = contacts.keys(); it.hasNext(); ) {
					String id = it.next();
					addMap.put(id, "1");
					all.put(id, contacts.getJSONObject(id));
				}
			}
			return reply.put("result", new JSONObject().put("server_add_map", addMap).put("server_list", all));
		}
		if ("contact/git/sync/clean".equals(method)) {
			list.clear();
			return reply.put("result", new JSONObject().put("count", 0));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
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
