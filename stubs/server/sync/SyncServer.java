// Stand-in for the contact-sync JSON-RPC 2.0 service (SyncHttpClient's mcloud/jsonrpc_api.php, at
// ServerUrls.BASE_URL + "/icloud/"; and at ServerUrls.mcloudRpcEndpoint the calls of the cloud and
// backup tabs' count batch, SyncNetwork.queryCounts and NetworkUtilities.queryCloundContactsNum):
// keeps each user's cloud contacts in memory (server id -> contact JSON as the engine writes it)
// and answers auth/session and auth/session/renew (the session's user id and the session, from the
// shared sign-in sessions, or error 106 for an unknown session), contact/count (the contacts it
// holds), contact/sync/status (the user's automatic sync as the phone set it at the black/white
// list stand-in, "0" until set), device/reg (keeps the brand and model of the device id it names),
// contact/sync/check (the session is valid; sync enabled), contact/syncn and contact/sync/ack.
// contact/syncn takes the phone's contacts (items by local id, add_ids, and the update/delete/equal
// maps of local id -> server id) and does what its sync_mode asks: the cloud takes the phone's
// contacts (i cover, dii; id merge), the phone gets the cloud's (o, or, dio cover: phone contacts
// the cloud lacks are deleted; od merge), or both (m, d, di, dn, din). A phone contact and a cloud
// contact are the same when name and values match. A sync that names its device (device_id) is
// recorded for that device: the cloud's changes so far and the contacts the phone then held; at the
// device's next sync that gets the cloud's contacts, each contact it held that the cloud changed
// since (another phone's upload, a restored version) comes down as a server update
// (server_update_id_map), the phone's copy found by its server id (equal_id_map) or, sent again as
// new, by its values at that sync. The answer carries add_id_map, server_add_ids,
// server_update_id_map and server_items, shadow_delete_ids, server_delete_id_map, the counts and a
// new sync_token; each sync that changed the cloud is a version of the time machine
// (server.timemachine.TimeMachineServer), with the device it names, and a version it restores
// becomes the cloud's contacts. Request bodies may be gzip-compressed, as the SDK sends them.
// Started by the launcher (server.StandIns); tests add an account through it.
package server.sync;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncServer extends LocalHttpServer {

	private static final List<String> TO_CLOUD = Arrays.asList("i", "dii", "id", "m", "d", "di", "dn", "din");
	private static final List<String> TO_PHONE = Arrays.asList("o", "or", "dio", "od", "m", "d", "di", "dn", "din");

	private final Map<String, Map<String, JSONObject>> contacts = new HashMap<String, Map<String, JSONObject>>();
	private final List<String> methods = new ArrayList<String>();
	/** Per user: how many contact writes the cloud has had; per user and contact: the write that changed it last. */
	private final Map<String, Integer> writes = new HashMap<String, Integer>();
	private final Map<String, Integer> changedAt = new HashMap<String, Integer>();
	/** Per user and device id: the user's writes at the device's last sync, and the contacts it then held (values -> server id). */
	private final Map<String, Integer> syncedAt = new HashMap<String, Integer>();
	private final Map<String, Map<String, String>> heldAt = new HashMap<String, Map<String, String>>();
	/** Per device id: its producer (brand) and model, as device/reg named them. */
	private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private int lastId = 1000;

	public SyncServer(StandIns standIns) {
		super(standIns, "/icloud");
		standIns.route("/icloud/mcloud/jsonrpc_api.php", this);
		standIns.route("/mcloud/jsonrpc_api.php", this, "contact/count", "contact/sync/status", "auth/session/renew");
	}

	/** An account that signed in: its session and user id. */
	public void addAccount(String session, String userId) {
		standIns.accounts.add(session, userId, null);
	}

	/** The methods called so far, in order. */
	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	/** The names of the contacts the session's user holds in the cloud. */
	public synchronized List<String> contactNames(String session) throws Exception {
		List<String> names = new ArrayList<String>();
		for (JSONObject c : contacts(standIns.accounts.userId(session)).values()) {
			names.add(c.optString("name"));
		}
		return names;
	}

	/**
	 * The user's cloud contacts (server id -> contact), made empty on first use. A version that the
	 * time machine restored (contact/git/pulln) takes their place here, as a version of its own.
	 */
	private synchronized Map<String, JSONObject> contacts(String userId) throws Exception {
		Map<String, JSONObject> cloud = contacts.get(userId);
		if (cloud == null) {
			cloud = new LinkedHashMap<String, JSONObject>();
			contacts.put(userId, cloud);
		}
		JSONObject restored = standIns.timeMachine.takeRestored(userId);
		if (restored != null) {
			JSONObject detail = new JSONObject().put("server_add_map", new JSONObject()).put("server_update_map", new JSONObject())
					.put("server_delete_map", new JSONArray()).put("server_list", new JSONObject());
			for (Map.Entry<String, JSONObject> e : cloud.entrySet()) {
				if (!restored.has(e.getKey())) {
					detail.getJSONArray("server_delete_map").put(e.getKey());
					detail.getJSONObject("server_list").put(e.getKey(), e.getValue());
				}
			}
			for (Iterator<String> it = restored.keys(); it.hasNext(); ) {
				String id = it.next();
				JSONObject c = restored.getJSONObject(id);
				if (!cloud.containsKey(id) || !cloud.get(id).toString().equals(c.toString())) {
					detail.getJSONObject(cloud.containsKey(id) ? "server_update_map" : "server_add_map").put(id, id);
					detail.getJSONObject("server_list").put(id, c);
					changed(userId, id);
				}
			}
			cloud.clear();
			for (Iterator<String> it = restored.keys(); it.hasNext(); ) {
				String id = it.next();
				cloud.put(id, restored.getJSONObject(id));
			}
			standIns.timeMachine.record(userId, "b", detail, cloud, null, null);
		}
		return cloud;
	}

	/** The user's cloud wrote contact id. */
	private void changed(String userId, String id) {
		int n = writes.containsKey(userId) ? writes.get(userId) + 1 : 1;
		writes.put(userId, n);
		changedAt.put(userId + " " + id, n);
	}

	/** Whether the cloud changed contact id after the device's last sync (recorded as phone: user and device id). */
	private boolean changedSince(String userId, String phone, String id) {
		Integer at = changedAt.get(userId + " " + id);
		return syncedAt.containsKey(phone) && at != null && at > syncedAt.get(phone);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		synchronized (this) {
			methods.add(method);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String userId = params == null ? null : standIns.accounts.userId(params.optString("session"));
		if ("device/reg".equals(method)) {
			if (params != null && params.optString("device_id").length() > 0) {
				synchronized (this) {
					devices.put(params.optString("device_id"), new JSONObject().put("producer", params.optString("brand"))
							.put("model", params.optString("model")));
				}
			}
			reply.put("result", "1");
		} else if (!Arrays.asList("auth/session", "auth/session/renew", "contact/count", "contact/sync/status",
				"contact/sync/check", "contact/syncn", "contact/sync/ack").contains(method)) {
			reply.put("error", new JSONObject().put("code", "-32601").put("message", "method not found"));
		} else if (userId == null) {
			reply.put("error", new JSONObject().put("code", "106").put("message", "会话已失效，请重新登录"));
		} else if ("auth/session".equals(method) || "auth/session/renew".equals(method)) {
			reply.put("result", new JSONObject().put("user_id", userId).put("session", params.optString("session")));
		} else if ("contact/count".equals(method)) {
			reply.put("result", new JSONObject().put("count", String.valueOf(contacts(userId).size())));
		} else if ("contact/sync/status".equals(method)) {
			Boolean on = standIns.blackWhite.autoSync(params.optString("session"));
			reply.put("result", new JSONObject().put("status", on != null && on ? "1" : "0"));
		} else if ("contact/sync/check".equals(method)) {
			reply.put("result", new JSONObject().put("enable_sync", "1").put("user_id", userId));
		} else if ("contact/sync/ack".equals(method)) {
			reply.put("result", "1");
		} else {
			reply.put("result", sync(userId, params));
		}
		return reply.toString();
	}

	/** The same contact: name and every listed value (digits of numbers) alike. */
	private static String identity(JSONObject c) {
		List<String> values = new ArrayList<String>();
		for (Iterator<String> it = c.keys(); it.hasNext(); ) {
			String key = it.next();
			JSONArray list = c.optJSONArray(key);
			for (int i = 0; list != null && i < list.length(); i++) {
				if (list.opt(i) instanceof String) {
					values.add(key + "=" + list.optString(i).replaceAll("[\\s()-]", ""));
				}
			}
		}
		Collections.sort(values);
		return c.optString("name") + values;
	}

	private synchronized JSONObject sync(String userId, JSONObject p) throws Exception {
		String mode = p.optString("sync_mode");
		boolean toCloud = TO_CLOUD.contains(mode);
		boolean toPhone = TO_PHONE.contains(mode);
		Map<String, JSONObject> cloud = contacts(userId);
		String device = p.optString("device_id");
		String phone = userId + " " + device;
		Map<String, String> heldBefore = heldAt.containsKey(phone) ? heldAt.get(phone) : new HashMap<String, String>();
		JSONObject serverUpdates = new JSONObject();
		int before = cloud.size();
		JSONObject items = p.optJSONObject("items") == null ? new JSONObject() : p.optJSONObject("items");
		Set<String> held = new HashSet<String>();
		JSONObject addIdMap = new JSONObject();
		JSONObject equalIdMap = new JSONObject();
		JSONObject serverDeleteIdMap = new JSONObject();
		JSONArray shadowDeletes = new JSONArray();
		JSONObject detail = new JSONObject().put("client_add_map", new JSONArray()).put("client_update_map", new JSONObject())
				.put("client_delete_map", new JSONObject()).put("list", new JSONObject()).put("server_list", new JSONObject());

		JSONObject mapped = p.optJSONObject("equal_id_map");
		for (Iterator<String> it = mapped == null ? Collections.<String>emptyIterator() : mapped.keys(); it.hasNext(); ) {
			String raw = it.next();
			String id = mapped.getString(raw);
			if (cloud.containsKey(id)) {
				held.add(id);
				equalIdMap.put(raw, id);
				if (toPhone && changedSince(userId, phone, id)) {
					serverUpdates.put(id, raw);
				}
			} else if (toPhone) {
				serverDeleteIdMap.put(id, raw);
			}
		}
		mapped = p.optJSONObject("update_id_map");
		for (Iterator<String> it = mapped == null ? Collections.<String>emptyIterator() : mapped.keys(); it.hasNext(); ) {
			String raw = it.next();
			String id = mapped.getString(raw);
			held.add(id);
			if (toCloud && items.optJSONObject(raw) != null) {
				cloud.put(id, new JSONObject(items.getJSONObject(raw).toString()).put("contact_id", id));
				changed(userId, id);
				detail.getJSONObject("client_update_map").put(id, id);
				detail.getJSONObject("list").put(id, cloud.get(id));
			}
		}
		mapped = p.optJSONObject("delete_id_map");
		for (Iterator<String> it = mapped == null ? Collections.<String>emptyIterator() : mapped.keys(); it.hasNext(); ) {
			String id = mapped.getString(it.next());
			if (toCloud && cloud.containsKey(id)) {
				removed(detail, id, cloud.remove(id));
			}
		}
		JSONArray adds = p.optJSONArray("add_ids");
		for (int i = 0; adds != null && i < adds.length(); i++) {
			String raw = adds.getString(i);
			JSONObject c = items.optJSONObject(raw);
			if (c == null) {
				continue;
			}
			String id = null;
			for (Map.Entry<String, JSONObject> e : cloud.entrySet()) {
				if (!held.contains(e.getKey()) && identity(e.getValue()).equals(identity(c))) {
					id = e.getKey();
					break;
				}
			}
			String was = heldBefore.get(identity(c));
			if (id == null && toPhone && cloud.containsKey(was) && !held.contains(was) && changedSince(userId, phone, was)) {
				// the phone's copy of a contact the cloud changed since its last sync, sent again as new
				id = was;
				serverUpdates.put(id, raw);
			}
			if (id == null && toCloud) {
				id = String.valueOf(++lastId);
				cloud.put(id, new JSONObject(c.toString()).put("contact_id", id));
				changed(userId, id);
				detail.getJSONArray("client_add_map").put(id);
				detail.getJSONObject("server_list").put(id, cloud.get(id));
			}
			if (id != null) {
				held.add(id);
				addIdMap.put(raw, id);
			} else if (mode.equals("o") || mode.equals("or") || mode.equals("dio")) {
				shadowDeletes.put(raw);
			}
		}
		if (mode.equals("i") || mode.equals("dii")) {
			for (String id : new ArrayList<String>(cloud.keySet())) {
				if (!held.contains(id)) {
					removed(detail, id, cloud.remove(id));
				}
			}
		}
		JSONArray serverAddIds = new JSONArray();
		JSONObject serverItems = new JSONObject();
		for (Map.Entry<String, JSONObject> e : cloud.entrySet()) {
			if (toPhone && !held.contains(e.getKey())) {
				serverAddIds.put(e.getKey());
				serverItems.put(e.getKey(), e.getValue());
			}
		}
		for (Iterator<String> it = serverUpdates.keys(); it.hasNext(); ) {
			String id = it.next();
			serverItems.put(id, cloud.get(id));
		}
		if (device.length() > 0) {
			Map<String, String> nowHeld = new HashMap<String, String>();
			for (Map.Entry<String, JSONObject> e : cloud.entrySet()) {
				if (toPhone || held.contains(e.getKey())) {
					nowHeld.put(identity(e.getValue()), e.getKey());
				}
			}
			heldAt.put(phone, nowHeld);
			syncedAt.put(phone, writes.containsKey(userId) ? writes.get(userId) : 0);
		}
		int added = detail.getJSONArray("client_add_map").length();
		int updated = detail.getJSONObject("client_update_map").length();
		int deleted = detail.getJSONObject("client_delete_map").length();
		if (added + updated + deleted > 0) {
			standIns.timeMachine.record(userId, mode, detail, cloud, device.length() > 0 ? device : null, devices.get(device));
		}
		JSONObject result = new JSONObject();
		if (serverDeleteIdMap.length() > 0) {
			result.put("server_delete_id_map", serverDeleteIdMap);
		}
		if (serverUpdates.length() > 0) {
			result.put("server_update_id_map", serverUpdates);
		}
		return result.put("sync_token", "t" + (++lastId)).put("sync_id", String.valueOf(lastId))
				.put("before_count", before).put("after_count", cloud.size()).put("add_count", added)
				.put("update_count", updated).put("delete_count", deleted).put("server_add_count", serverAddIds.length())
				.put("server_update_count", serverUpdates.length()).put("server_delete_count", shadowDeletes.length() + serverDeleteIdMap.length())
				.put("add_id_map", addIdMap).put("equal_id_map", equalIdMap).put("server_add_ids", serverAddIds)
				.put("server_items", serverItems).put("shadow_delete_ids", shadowDeletes).put("enable_sync", "1");
	}

	private static void removed(JSONObject detail, String id, JSONObject contact) throws Exception {
		detail.getJSONObject("client_delete_map").put(id, id);
		detail.getJSONObject("list").put(id, contact);
	}
}
