// Stand-in for the iClear schedule server (ApiConstants.URL_BASE_DOMAIN: /schedule with cmd 1 add,
// 2 modify, 3 cancel; /schedule/qrysingle; /schedule/query; /schedule/accept with cmd 1 accept,
// 2 ignore, 3 delete): a small HTTP server on this machine that keeps each user's schedules in
// memory. Texts arrive URL-encoded and are kept decoded; the invitees ("a;b;") become attendees
// beside the organizer. Answers are {"code":0,"msg":...,"data":...,"servertime":...}. Tests start
// it and point ApiConstants.URL_BASE_DOMAIN at it.
package server.iclear;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IClearServer extends Thread {
	private static final String[] TEXTS = { "summary", "description", "location", "attendee" };

	private final ServerSocket socket;
	/** ciid -> schedule, as sent back to clients */
	private final Map<String, JSONObject> schedules = new LinkedHashMap<String, JSONObject>();
	private int lastCiid = 1000;

	public IClearServer() throws IOException {
		super("IClearServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				String requestLine = readLine(in);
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
				String reply = handle(requestLine.split(" ")[1], new JSONObject(new String(body, "UTF-8")));
				byte[] out = reply.getBytes("UTF-8");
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

	private synchronized String handle(String path, JSONObject request) throws Exception {
		long uid = request.optLong("uid");
		String cmd = request.optString("cmd");
		JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok")
				.put("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (path.equals("/schedule")) {
			if (cmd.equals("1")) {
				String ciid = String.valueOf(++lastCiid);
				schedules.put(ciid, schedule(ciid, uid, request));
				return reply.put("data", new JSONObject().put("ciid", ciid)).toString();
			}
			JSONObject existing = schedules.get(request.optString("ciid"));
			if (existing == null || existing.optLong("uid") != uid) {
				return reply.put("code", 404).put("msg", "no such schedule").toString();
			}
			if (cmd.equals("2")) {
				schedules.put(existing.getString("ciid"), schedule(existing.getString("ciid"), uid, request));
				return reply.put("data", new JSONObject().put("ciid", existing.getString("ciid"))).toString();
			}
			existing.put("status", 2);
			return reply.toString();
		} else if (path.equals("/schedule/qrysingle")) {
			JSONObject schedule = schedules.get(request.optString("ciid"));
			if (schedule == null || !visibleTo(schedule, uid)) {
				return reply.put("code", 404).put("msg", "no such schedule").toString();
			}
			return reply.put("data", schedule).toString();
		} else if (path.equals("/schedule/query")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject schedule : schedules.values()) {
				if (visibleTo(schedule, uid) && schedule.optString("dtstart").compareTo(request.optString("dtstart")) >= 0) {
					found.add(schedule);
				}
			}
			int size = Math.max(1, request.optInt("pagesize", 100));
			int from = Math.max(0, request.optInt("page", 1) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = from; i < found.size() && i < from + size; i++) {
				page.put(found.get(i));
			}
			return reply.put("data", page).toString();
		} else if (path.equals("/schedule/accept")) {
			JSONObject schedule = schedules.get(request.optString("ciid"));
			if (schedule == null || !visibleTo(schedule, uid)) {
				return reply.put("code", 404).put("msg", "no such schedule").toString();
			}
			JSONArray attendees = schedule.getJSONArray("attendee");
			for (int i = 0; i < attendees.length(); i++) {
				if (attendees.getJSONObject(i).optLong("uid") == uid) {
					attendees.getJSONObject(i).put("partstat", Integer.parseInt(cmd));
				}
			}
			return reply.toString();
		}
		return reply.put("code", 404).put("msg", "no such api").toString();
	}

	/** The schedule as kept: the request's fields, texts decoded, the invitees as attendees. */
	private static JSONObject schedule(String ciid, long uid, JSONObject request) throws Exception {
		JSONObject schedule = new JSONObject(request.toString());
		schedule.remove("cmd");
		for (String key : TEXTS) {
			schedule.put(key, URLDecoder.decode(request.optString(key), "UTF-8"));
		}
		schedule.put("ciid", ciid).put("uid", uid).put("status", 0);
		JSONArray attendees = new JSONArray();
		attendees.put(new JSONObject().put("uid", uid).put("account", request.optString("account"))
				.put("partstat", 1).put("status", 0));
		long inviteeUid = uid * 100;
		for (String account : schedule.getString("attendee").split(";")) {
			if (account.trim().length() > 0) {
				attendees.put(new JSONObject().put("uid", ++inviteeUid).put("account", account.trim())
						.put("attendee_name", account.trim()).put("partstat", 0).put("status", 0));
			}
		}
		return schedule.put("attendee", attendees);
	}

	private static boolean visibleTo(JSONObject schedule, long uid) throws Exception {
		if (schedule.optLong("uid") == uid) {
			return true;
		}
		JSONArray attendees = schedule.getJSONArray("attendee");
		for (int i = 0; i < attendees.length(); i++) {
			if (attendees.getJSONObject(i).optLong("uid") == uid) {
				return true;
			}
		}
		return false;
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
