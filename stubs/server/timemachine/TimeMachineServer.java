// Stand-in for the time machine (contact history versions) JSON-RPC 2.0 service at
// ServerUrls.SYNC_API_URL (and pimRpcUrl): keeps, per signed-in user (StandIns.accounts), the
// versions of the user's cloud contacts in memory, newest last. The contact-sync stand-in
// (server.sync.SyncServer) records a version with each sync that changed the cloud: its mode, time,
// the device the sync named (device_id, and as source its producer and model where the device
// registered them), the changes (client_add_map / client_update_map / client_delete_map for what
// the phone sent, server_*_map for what the cloud changed by itself, the contacts in server_list /
// list), whose sizes are the version's counts, and the contacts after it. contact/git/sync/listn
// (and list) answers maxCount and the versions from offset/count, newest first; contact/git/detailn
// a version's changes; contact/git/sync/lastlog the newest; contact/git/sync/delete removes the
// given version_ids and clean removes all; contact/git/sync/flag/get|set reads and sets whether the
// user keeps versions (off clears them); contact/git/pulln restores a version: its contacts become
// the cloud's at the user's next sync call. The contacts recycle bin (trash/add keeps the deleted
// contacts the phone sends, under the key names it lists them by, trash/list pages by
// offset/rowCount those whose name or one of whose numbers contains matchHint (all without one),
// trash/delete drops the given contactIds and answers how many (successCount), trash/clean
// empties it) is kept the same way. gzip request bodies (header compress: gzip) are read; an
// unknown session gets error 106. Started by the launcher (server.StandIns); tests add a session
// with versions through it.
package server.timemachine;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeMachineServer extends LocalHttpServer {

	private static final String[] COUNTS = { "add_count", "client_add_map", "update_count", "client_update_map",
			"delete_count", "client_delete_map", "server_add_count", "server_add_map", "server_update_count",
			"server_update_map", "server_delete_count", "server_delete_map" };

	/** The keys under which a bin contact keeps its numbers (as the phone sends them, snake_case). */
	private static final String[] NUMBER_KEYS = { "mobile", "work_mobile", "home_mobile", "other_mobile", "home_tel",
			"work_tel", "other_tel", "car_tel", "home_fax", "work_fax", "other_fax", "pager" };

	private final Map<String, List<JSONObject>> versions = new ConcurrentHashMap<String, List<JSONObject>>();
	private final List<String> methods = new ArrayList<String>();
	private final Map<String, List<JSONObject>> trash = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Per version id: its changes, and the cloud's contacts after it. */
	private final Map<String, JSONObject> details = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> snapshots = new HashMap<String, JSONObject>();
	private final Map<String, String> flags = new HashMap<String, String>();
	private final Map<String, JSONObject> restored = new HashMap<String, JSONObject>();
	private String maxCount = "10";
	private int lastId;

	private static final String[] METHODS = { "contact/git/sync/listn", "contact/git/sync/list",
			"contact/git/sync/delete", "contact/git/sync/clean", "contact/git/sync/lastlog", "contact/git/detailn",
			"contact/git/sync/flag/get", "contact/git/sync/flag/set", "contact/git/pulln",
			"trash/add", "trash/list", "trash/delete", "trash/clean" };

	public TimeMachineServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/sync/jsonrpc_api.php", this, METHODS);
		standIns.route("/pim/jsonrpc_api.php", this, METHODS);
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}

	/** A signed-in session whose user has no versions yet. */
	public void addSession(String session) {
		String userId = standIns.accounts.add(session, null, null);
		versions.put(userId, new ArrayList<JSONObject>());
		trash.put(userId, new ArrayList<JSONObject>());
	}

	private String user(String session) {
		String userId = standIns.accounts.userId(session);
		if (userId != null && !versions.containsKey(userId)) {
			versions.put(userId, new ArrayList<JSONObject>());
			trash.put(userId, new ArrayList<JSONObject>());
		}
		return userId;
	}

	/** A contact that the session deleted, now in its cloud recycle bin. */
	public synchronized void addTrashContact(String session, String contactId, String name, String mobile) throws Exception {
		trash.get(user(session)).add(new JSONObject().put("contactId", contactId).put("name", name)
				.put("mobile", new JSONArray().put(mobile)).put("lastModifiedTime", "2026-12-01 10:00:00"));
	}

	public synchronized int trashSize(String session) {
		return trash.get(user(session)).size();
	}

	/** Adds one backup version (newest last) with its time, mode and the contact count after it. */
	public synchronized void addVersion(String session, String versionId, String createTime, String mode,
			String afterCount) throws Exception {
		versions.get(user(session)).add(version(versionId, createTime, mode, afterCount));
		details.put(versionId, new JSONObject().put("server_add_map", new JSONObject()).put("server_list", new JSONObject()));
	}

	private static JSONObject version(String versionId, String createTime, String mode, String afterCount) throws Exception {
		return new JSONObject().put("version_id", versionId).put("create_time", createTime).put("mode", mode)
				.put("after_count", afterCount).put("source_type", "3").put("is_success", "1").put("restoreable", "1")
				.put("flag", "1");
	}

	/** A contact (server id and name) that the given version added in the cloud. */
	public synchronized void addChangedContact(String versionId, String contactId, String name) throws Exception {
		JSONObject detail = details.get(versionId);
		detail.getJSONObject("server_add_map").put(contactId, "1");
		detail.getJSONObject("server_list").put(contactId, new JSONObject().put("contact_id", contactId).put("name", name));
	}

	/**
	 * A sync (or restore) of mode changed the user's cloud contacts as detail tells: a new version,
	 * while the user keeps versions, with the contacts after it and the device the sync named
	 * (deviceId, its source {producer, model}; null where none is known).
	 */
	public synchronized void record(String userId, String mode, JSONObject detail, Map<String, JSONObject> contacts,
			String deviceId, JSONObject source) throws Exception {
		if ("0".equals(flags.get(userId))) {
			return;
		}
		String versionId = "v" + (++lastId);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (!versions.containsKey(userId)) {
			versions.put(userId, new ArrayList<JSONObject>());
			trash.put(userId, new ArrayList<JSONObject>());
		}
		versions.get(userId).add(version(versionId, now, mode, String.valueOf(contacts.size())).put("device_id", deviceId)
				.put("source", source));
		details.put(versionId, detail);
		snapshots.put(versionId, new JSONObject(contacts));
	}

	/** The contacts of the version that the user restored last, once; null when none is waiting. */
	public synchronized JSONObject takeRestored(String userId) {
		return restored.remove(userId);
	}

	public synchronized List<String> versionIds(String session) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject v : versions.get(user(session))) {
			ids.add(v.optString("version_id"));
		}
		return ids;
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	/** The version as listed: with the counts of its changes. */
	private JSONObject listed(JSONObject v) throws Exception {
		JSONObject entry = new JSONObject(v.toString());
		JSONObject detail = details.get(v.optString("version_id"));
		for (int i = 0; i < COUNTS.length; i += 2) {
			Object changes = detail == null ? null : detail.opt(COUNTS[i + 1]);
			int n = changes instanceof JSONArray ? ((JSONArray) changes).length()
					: changes instanceof JSONObject ? ((JSONObject) changes).length() : 0;
			entry.put(COUNTS[i], String.valueOf(n));
		}
		return entry;
	}

	private static JSONObject snakeCase(JSONObject c) throws Exception {
		JSONObject out = new JSONObject();
		for (Iterator<String> it = c.keys(); it.hasNext(); ) {
			String key = it.next();
			Object value = c.get(key);
			if (value instanceof JSONArray) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					Object item = ((JSONArray) value).get(i);
					list.put(item instanceof JSONObject ? snakeCase((JSONObject) item) : item);
				}
				value = list;
			}
			out.put("company".equals(key) ? "org" : key.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.US), value);
		}
		return out;
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return answer(new String(body, "UTF-8")).toString();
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
		String userId = user(params.optString("session"));
		if (userId == null) {
			return reply.put("error", new JSONObject().put("code", "106").put("message", "session invalid"));
		}
		List<JSONObject> list = versions.get(userId);
		List<JSONObject> bin = trash.get(userId);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if ("trash/add".equals(method)) {
			JSONArray items = params.optJSONArray("items");
			JSONArray ids = new JSONArray();
			for (int i = 0; items != null && i < items.length(); i++) {
				String id = String.valueOf(++lastId);
				bin.add(snakeCase(items.getJSONObject(i)).put("contactId", id).put("lastModifiedTime", now));
				ids.put(id);
			}
			return reply.put("result", new JSONObject().put("contactIds", ids).put("totalCount", bin.size()));
		}
		if ("trash/list".equals(method)) {
			String hint = params.optString("matchHint");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : bin) {
				boolean match = c.optString("name").contains(hint);
				for (String key : NUMBER_KEYS) {
					JSONArray numbers = c.optJSONArray(key);
					for (int n = 0; numbers != null && n < numbers.length(); n++) {
						match |= numbers.optString(n).contains(hint);
					}
				}
				if (match) {
					found.add(c);
				}
			}
			int offset = params.optInt("offset", 0);
			JSONArray items = new JSONArray();
			for (int i = offset; i < found.size() && items.length() < params.optInt("rowCount", 20); i++) {
				items.put(found.get(i));
			}
			return reply.put("result", new JSONObject().put("totalCount", found.size()).put("items", items));
		}
		if ("trash/delete".equals(method)) {
			String ids = String.valueOf(params.optJSONArray("contactIds"));
			int removed = 0;
			for (int j = bin.size() - 1; j >= 0; j--) {
				if (ids.contains("\"" + bin.get(j).optString("contactId") + "\"")) {
					bin.remove(j);
					removed++;
				}
			}
			return reply.put("result", new JSONObject().put("successCount", removed));
		}
		if ("trash/clean".equals(method)) {
			bin.clear();
			return reply.put("result", new JSONObject().put("totalCount", 0));
		}
		if ("contact/git/sync/flag/get".equals(method)) {
			return reply.put("result", new JSONObject().put("flag", "0".equals(flags.get(userId)) ? "0" : "1"));
		}
		if ("contact/git/sync/flag/set".equals(method)) {
			flags.put(userId, "0".equals(params.optString("flag")) ? "0" : "1");
			if ("0".equals(flags.get(userId))) {
				list.clear();
			}
			return reply.put("result", "1");
		}
		if ("contact/git/sync/listn".equals(method) || "contact/git/sync/list".equals(method)) {
			int offset = Integer.parseInt(params.optString("offset", "0"));
			int count = Integer.parseInt(params.optString("count", "20"));
			JSONArray page = new JSONArray();
			for (int i = list.size() - 1 - offset; i >= 0 && page.length() < count; i--) {
				page.put(listed(list.get(i)));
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
			return reply.put("result", list.isEmpty() ? new JSONObject() : listed(list.get(list.size() - 1)));
		}
		JSONObject version = null;
		for (JSONObject v : list) {
			if (v.optString("version_id").equals(params.optString("version_id"))) {
				version = v;
			}
		}
		if ("contact/git/detailn".equals(method) || "contact/git/pulln".equals(method)) {
			if (version == null) {
				return reply.put("error", new JSONObject().put("code", "-32602").put("message", "备份版本不存在"));
			}
			String versionId = version.optString("version_id");
			if ("contact/git/detailn".equals(method)) {
				return reply.put("result", details.get(versionId));
			}
			JSONObject contacts = snapshots.containsKey(versionId) ? snapshots.get(versionId) : new JSONObject();
			restored.put(userId, contacts);
			return reply.put("result", new JSONObject().put("version_id", versionId).put("count", contacts.length()));
		}
		if ("contact/git/sync/clean".equals(method)) {
			list.clear();
			return reply.put("result", new JSONObject().put("count", 0));
		}
		return reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
	}
}
