// Stand-in for the alumni book ("校友录") JSON-RPC 2.0 service at GlobalAPIURLs.BASE_PIM_URL
// (ServerUrls.pimRpcUrl): keeps records, cards and members in memory. The caller is the user of
// the request's session (StandIns.accounts); each user has at most one own card, kept across
// sessions; every call refuses a session that no one opened (or that was closed): 106.
// alumni/card/get|create|update, alumni/record/create|list|search|recommend/list|apply|quit|delete|update,
// alumni/card/list, alumni/card/tmp/batch/add (members added; with is_send_msg "1" each gets an
// invitation SMS, kept in invitations()) and alumni/card/batch/delete. Each card has a version
// (card_version) that every update raises; an update keeps the card's avatar (avatar_id, the
// avatar stand-in's id). alumni/card/batch/get (the daily cloud-card sync of the contacts,
// ICloudContactManager) answers the own cards of the users whose numbers are asked,
// where newer than the version the app sent. Started by the launcher (server.StandIns); tests add
// cards and records through it.
package server.alumni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandIns;
import server.sync.LocalHttpServer;

public class AlumniServer extends LocalHttpServer {

	private final Map<String, JSONObject> cards = new HashMap<String, JSONObject>();
	/** user (StandIns.accounts) -> the id of the user's own card */
	private final Map<String, String> ownCard = new HashMap<String, String>();
	/** card id -> the user whose own card it is */
	private final Map<String, String> cardUser = new HashMap<String, String>();
	/** user -> the user's mobile number */
	private final Map<String, String> userMobile = new HashMap<String, String>();
	private final Map<String, JSONObject> records = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<String>> members = new HashMap<String, List<String>>();
	private final List<String> invitations = new ArrayList<String>();
	private final List<String> methods = new ArrayList<String>();
	private int nextId = 1;

	public AlumniServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "alumni/card/get", "alumni/card/create", "alumni/card/update", "alumni/record/create",
				"alumni/record/list", "alumni/record/recommend/list", "alumni/record/search", "alumni/record/apply",
				"alumni/record/quit", "alumni/record/delete", "alumni/record/update", "alumni/card/list",
				"alumni/card/tmp/batch/add", "alumni/card/batch/delete", "alumni/card/batch/get");
	}

	/** Gives the session's user an own card (as made on any of the user's phones); returns the card id. */
	public synchronized String addOwnCard(String session, String name, String mobile) throws Exception {
		String id = newCard(name, mobile);
		own(session, id);
		return id;
	}

	/** A record created by the owner of the card creatorCardId, with the given member cards; returns its id. */
	public synchronized String addRecord(String name, String creatorCardId, String... memberCardIds) throws Exception {
		String id = "r" + nextId++;
		JSONObject creator = cards.get(creatorCardId);
		String user = cardUser.get(creatorCardId);
		records.put(id, new JSONObject().put("id", id).put("name", name).put("number", "100" + id.substring(1))
				.put("summary", "").put("creator", new JSONObject().put("user_id", user == null ? "" : user)
						.put("card_id", creatorCardId).put("name", creator.getString("name"))));
		List<String> list = new ArrayList<String>();
		list.add(creatorCardId);
		for (String m : memberCardIds) {
			list.add(m);
		}
		members.put(id, list);
		return id;
	}

	public synchronized String addCard(String name, String mobile) throws Exception {
		return newCard(name, mobile);
	}

	public synchronized List<String> memberNames(String recordId) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String c : members.get(recordId)) {
			names.add(cards.get(c).getString("name"));
		}
		return names;
	}

	/** The name on the own card of the session's user, or null. */
	public synchronized String ownCardName(String session) throws Exception {
		String id = mine(session);
		return id == null ? null : cards.get(id).getString("name");
	}

	/** Puts an avatar (its id at the avatar stand-in) on the own card of the session's user, as its owner's editor does. */
	public synchronized void setOwnCardAvatar(String session, String avatarId) throws Exception {
		JSONObject card = cards.get(mine(session));
		card.put("avatar_id", avatarId).put("card_version", String.valueOf(version(card.optString("card_version")) + 1));
	}

	/** The avatar id on the own card of the session's user, or null. */
	public synchronized String ownCardAvatarId(String session) throws Exception {
		String id = mine(session);
		return id == null ? null : cards.get(id).optString("avatar_id", null);
	}

	public synchronized boolean hasRecord(String recordId) {
		return records.containsKey(recordId);
	}

	public synchronized List<String> invitations() {
		return new ArrayList<String>(invitations);
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	private void own(String session, String cardId) {
		String user = standIns.accounts.userId(session);
		ownCard.put(user, cardId);
		cardUser.put(cardId, user);
		userMobile.put(user, standIns.accounts.mobile(session));
	}

	/** The id of the own card of the session's user, or null. */
	private String mine(String session) {
		String user = standIns.accounts.userId(session);
		return user == null ? null : ownCard.get(user);
	}

	private String newCard(String name, String mobile) throws Exception {
		String id = "c" + nextId++;
		JSONArray mobiles = new JSONArray();
		if (mobile != null && mobile.length() > 0) {
			mobiles.put(mobile);
		}
		cards.put(id, new JSONObject().put("card_id", id).put("name", name).put("mobile", mobiles).put("card_version", "1"));
		return id;
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return answer(new JSONObject(new String(body, "UTF-8"))).toString();
	}

	synchronized JSONObject answer(JSONObject request) throws Exception {
		String method = request.getString("method");
		methods.add(method);
		JSONObject p = request.optJSONObject("params");
		if (p == null) {
			p = new JSONObject();
		}
		if (standIns.accounts.userId(p.optString("session", null)) == null) {
			return error(request, 106, "session invalid");
		}
		String me = mine(p.optString("session", null));
		Object result;
		if (method.equals("alumni/card/get")) {
			if (me == null) {
				// the code on which the app offers to create the card
				return error(request, -32323, "名片不存在");
			}
			result = cards.get(me);
		} else if (method.equals("alumni/card/create")) {
			String mobile = p.optJSONArray("mobile") == null ? "" : p.getJSONArray("mobile").optString(0);
			me = newCard(p.optString("name"), mobile);
			own(p.optString("session", ""), me);
			result = new JSONObject().put("card_id", me);
		} else if (method.equals("alumni/card/update")) {
			if (me == null) {
				return error(request, 404, "名片不存在");
			}
			JSONObject card = cards.get(me);
			card.put("name", p.optString("name")).put("mobile", p.optJSONArray("mobile") == null ? new JSONArray() : p.getJSONArray("mobile"))
					.put("avatar_id", p.opt("avatar_id")).put("card_version", String.valueOf(version(card.optString("card_version")) + 1));
			result = 1;
		} else if (method.equals("alumni/record/create")) {
			String cardId = p.optString("card_id");
			if (!cards.containsKey(cardId)) {
				return error(request, 400, "请先创建名片");
			}
			String id = addRecord(p.optString("name"), cardId);
			result = new JSONObject().put("alumni_record_id", id).put("alumni_record_number", records.get(id).getString("number"));
		} else if (method.equals("alumni/record/list") || method.equals("alumni/record/recommend/list")) {
			boolean mine = method.equals("alumni/record/list");
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONObject> r : records.entrySet()) {
				if (mine == (me != null && members.get(r.getKey()).contains(me))) {
					list.put(withCount(r.getKey()));
				}
			}
			result = new JSONObject().put("alumni_records", list);
		} else if (method.equals("alumni/record/search")) {
			String keyword = p.optString("keyword");
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONObject> r : records.entrySet()) {
				if (r.getValue().getString("name").contains(keyword) || r.getValue().getString("number").equals(keyword)) {
					list.put(withCount(r.getKey()));
				}
			}
			result = new JSONObject().put("alumni_records", list);
		} else if (method.equals("alumni/record/apply")) {
			List<String> list = members.get(p.optString("alumni_record_id"));
			if (list == null || !cards.containsKey(p.optString("card_id"))) {
				return error(request, 404, "校友录不存在");
			}
			list.add(p.optString("card_id"));
			result = 1;
		} else if (method.equals("alumni/record/quit")) {
			List<String> list = members.get(p.optString("alumni_record_id"));
			if (list == null) {
				return error(request, 404, "校友录不存在");
			}
			list.remove(p.optString("card_id"));
			result = 1;
		} else if (method.equals("alumni/record/delete")) {
			if (records.remove(p.optString("alumni_record_id")) == null) {
				return error(request, 404, "校友录不存在");
			}
			result = "1";
		} else if (method.equals("alumni/record/update")) {
			JSONObject r = records.get(p.optString("alumni_record_id"));
			if (r == null) {
				return error(request, 404, "校友录不存在");
			}
			r.put("summary", p.optString("summary"));
			result = "1";
		} else if (method.equals("alumni/card/list")) {
			List<String> list = members.get(p.optString("alumni_record_id"));
			if (list == null) {
				return error(request, 404, "校友录不存在");
			}
			JSONArray out = new JSONArray();
			for (String id : list) {
				out.put(cards.get(id));
			}
			result = new JSONObject().put("cards", out);
		} else if (method.equals("alumni/card/tmp/batch/add")) {
			List<String> list = members.get(p.optString("alumni_record_id"));
			if (list == null) {
				return error(request, 404, "校友录不存在");
			}
			JSONArray added = p.optJSONArray("cards");
			int count = 0;
			for (int i = 0; added != null && i < added.length(); i++) {
				JSONObject card = added.getJSONObject(i);
				String mobile = card.optJSONArray("mobile") == null ? card.optString("number") : card.getJSONArray("mobile").optString(0);
				list.add(newCard(card.optString("name"), mobile));
				if ("1".equals(p.optString("is_send_msg"))) {
					invitations.add(mobile);
				}
				count++;
			}
			result = new JSONObject().put("success_count", String.valueOf(count)).put("fail_count", "0").put("fail_cards", new JSONArray());
		} else if (method.equals("alumni/card/batch/delete")) {
			List<String> list = members.get(p.optString("alumni_record_id"));
			JSONArray ids = p.optJSONArray("card_ids");
			for (int i = 0; list != null && ids != null && i < ids.length(); i++) {
				list.remove(ids.getString(i));
			}
			result = 1;
		} else if (method.equals("alumni/card/batch/get")) {
			// mobiles: {number: {card_version: the version the app holds, "" for none}}
			JSONObject asked = p.optJSONObject("mobiles");
			JSONObject found = new JSONObject();
			for (Map.Entry<String, String> own : ownCard.entrySet()) {
				String mobile = userMobile.get(own.getKey());
				JSONObject held = mobile == null || asked == null ? null : asked.optJSONObject(mobile);
				JSONObject card = cards.get(own.getValue());
				if (held != null && version(card.optString("card_version")) > version(held.optString("card_version"))) {
					found.put(mobile, card);
				}
			}
			result = new JSONObject().put("cards", found);
		} else {
			return error(request, 404, "unknown method " + method);
		}
		return new JSONObject().put("id", request.opt("id")).put("result", result);
	}

	/** A card version as a number; "" (none held) and others are 0. */
	private static long version(String v) {
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject withCount(String recordId) throws Exception {
		return new JSONObject(records.get(recordId).toString()).put("count", String.valueOf(members.get(recordId).size()));
	}

	private static JSONObject error(JSONObject request, int code, String message) throws Exception {
		return new JSONObject().put("id", request.opt("id")).put("error", new JSONObject().put("code", code).put("message", message));
	}
}
