// Stand-in for the strange-calls SDK's servers (SdkConfig.apiHost, ServerUrls.BASE_URL + "/callsdk":
// /query/sdk/getNumberMark, /batch-query/sdk/batchGetNumberMark, /command/sdk/updateNumberMark,
// /command/sdk/cancelNumberMark, /query/sdk/getNewCacheInfo; SdkConfig.rpcUrl: JSON-RPC device
// registration and log upload): keeps the marks users give each number in memory. A device's own
// mark counts once per number; a lookup answers the most given mark, how many gave marks, and
// source "self" when the asking device is among them. Started by the launcher (server.StandIns).
package server.callsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CallSdkServer implements StandIns.Service {

	private static final String FOLDER = "/callsdk";
	private final StandIns standIns;
	/** number -> (device -> mark) */
	private final Map<String, Map<String, String>> marks = new HashMap<String, Map<String, String>>();
	private final List<String> paths = new ArrayList<String>();
	private int cacheVersion = 0;
	private byte[] cacheZip;

	public CallSdkServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route(FOLDER + "/", this);
	}

	/** Paths asked so far, in order. */
	public synchronized List<String> paths() {
		return new ArrayList<String>(paths);
	}

	/** A mark that another user gave number. */
	public synchronized void markByOther(String device, String number, String mark) {
		marksOf(number).put(device, mark);
	}

	/**
	 * Publishes a new offline cache: the zip of these files (name -> content, e.g. "fraud.db" with a
	 * callerid table) under this version.
	 */
	public synchronized void publishCache(int version, Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			zip.putNextEntry(new ZipEntry(f.getKey()));
			zip.write(f.getValue());
			zip.closeEntry();
		}
		zip.close();
		cacheVersion = version;
		cacheZip = bytes.toByteArray();
	}

	public StandIns.Reply serve(StandIns.Request request) throws Exception {
		String path = request.target.substring(FOLDER.length());
		if (request.method.equals("GET")) {
			return sendCache(path);
		}
		return StandIns.Reply.json(handle(path, new JSONObject(new String(request.body, "UTF-8"))));
	}

	private synchronized String handle(String path, JSONObject request) throws Exception {
		paths.add(path);
		if (request.has("jsonrpc")) {
			// device registration and log upload
			return new JSONObject().put("id", request.optString("id")).put("result", "1").toString();
		}
		JSONObject head = request.optJSONObject("head");
		JSONObject client = request.optJSONObject("client");
		JSONObject data = request.optJSONObject("data");
		JSONObject reply = new JSONObject();
		JSONObject replyHead = new JSONObject().put("requestId", head == null ? "" : head.optString("requestId"));
		reply.put("head", replyHead);
		if (head == null || head.optString("appKey").length() == 0 || head.optString("signature").length() == 0) {
			replyHead.put("respCode", "401").put("respDesc", "unsigned request");
			return reply.toString();
		}
		String device = client == null ? "" : client.optString("endpointId") + "/" + client.optString("imei");
		JSONObject result = new JSONObject();
		if (path.endsWith("/command/sdk/updateNumberMark")) {
			marksOf(data.getString("phone")).put(device, data.getString("mark"));
		} else if (path.endsWith("/command/sdk/cancelNumberMark")) {
			marksOf(data.getString("phone")).remove(device);
		} else if (path.endsWith("/query/sdk/getNumberMark")) {
			result.put("markObj", markObj(data.getString("phone"), device));
		} else if (path.endsWith("/batch-query/sdk/batchGetNumberMark")) {
			JSONArray numbers = data.getJSONArray("phoneList");
			JSONArray list = new JSONArray();
			for (int i = 0; i < numbers.length(); i++) {
				list.put(markObj(numbers.getString(i), device));
			}
			result.put("markList", list);
		} else if (path.endsWith("/query/sdk/getNewCacheInfo")) {
			int has = 0;
			try {
				has = Integer.parseInt(data == null ? "0" : data.optString("cacheVersion", "0"));
			} catch (NumberFormatException e) {
				has = 0;
			}
			boolean newer = cacheZip != null && cacheVersion > has;
			result.put("cacheObj", new JSONObject().put("update", newer ? "yes" : "no")
					.put("version", String.valueOf(cacheVersion))
					.put("path", newer ? standIns.baseUrl() + FOLDER + "/cache/" + cacheVersion + ".zip" : ""));
		} else {
			replyHead.put("respCode", "404").put("respDesc", "no such api");
			return reply.toString();
		}
		replyHead.put("respCode", "0").put("respDesc", "ok");
		reply.put("data", result);
		return reply.toString();
	}

	private synchronized StandIns.Reply sendCache(String path) {
		paths.add(path);
		if (!path.equals("/cache/" + cacheVersion + ".zip") || cacheZip == null) {
			return new StandIns.Reply(404, "text/plain", new byte[0]);
		}
		return new StandIns.Reply(200, "application/zip", cacheZip);
	}

	private JSONObject markObj(String number, String device) throws Exception {
		Map<String, String> byDevice = marksOf(number);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		String top = "";
		for (String mark : byDevice.values()) {
			Integer n = counts.get(mark);
			counts.put(mark, n == null ? 1 : n + 1);
			if (top.length() == 0 || counts.get(mark) > counts.get(top)) {
				top = mark;
			}
		}
		return new JSONObject().put("phone", number).put("mark", top).put("markNum", byDevice.size())
				.put("source", byDevice.containsKey(device) ? "self" : (byDevice.isEmpty() ? "" : "user"));
	}

	private Map<String, String> marksOf(String number) {
		Map<String, String> m = marks.get(number);
		if (m == null) {
			m = new HashMap<String, String>();
			marks.put(number, m);
		}
		return m;
	}
}
