// Stand-in for the iClear schedule server (ApiConstants.URL_BASE_DOMAIN, ServerUrls.BASE_URL +
// "/iclear": /schedule with cmd 1 add, 2 modify, 3 cancel; /schedule/qrysingle; /schedule/query;
// /schedule/accept with cmd 1 accept, 2 ignore, 3 delete; /userservice/iclearSSO: the account's uid,
// one kept per account): keeps each user's schedules in memory. Texts arrive URL-encoded and are
// kept decoded; the organizer is an attendee under the account of its uid, the invitees ("a;b;")
// attendees beside it, each under its own account's uid. Answers are
// {"code":0,"msg":...,"data":...,"servertime":...}. Started by the launcher (server.StandIns); tests
// add a user's schedules through it.
package server.iclear;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IClearServer extends LocalHttpServer {
	private static final String[] TEXTS = { "summary", "description", "location", "attendee" };

	/** ciid -> schedule, as sent back to clients */
	private final Map<String, JSONObject> schedules = new LinkedHashMap<String, JSONObject>();
	private int lastCiid = 1000;
	/** uid -> account, as iclearSSO gave them out */
	private final Map<Long, String> accounts = new LinkedHashMap<Long, String>();
	/** each /schedule/query answered: "uid count" */
	private final List<String> queries = new ArrayList<String>();

	public IClearServer(StandIns standIns) {
		super(standIns, "/iclear");
		standIns.route("/iclear/", this);
	}

	/** The uid of the account, the one iclearSSO gives out for it. */
	public synchronized long uid(String account) {
		for (Map.Entry<Long, String> e : accounts.entrySet()) {
			if (e.getValue().equals(account)) {
				return e.getKey();
			}
		}
		long uid = 5001 + accounts.size();
		accounts.put(uid, account);
		return uid;
	}

	/** A schedule of the account's own, as the schedule screen adds it (times "yyyy-MM-dd HH:mm:ss"), inviting invitees. */
	public synchronized String addSchedule(String account, String summary, String dtstart, String dtend, String... invitees)
			throws Exception {
		String ciid = String.valueOf(++lastCiid);
		schedules.put(ciid, schedule(ciid, uid(account), new JSONObject().put("summary", summary).put("dtstart", dtstart)
				.put("dtend", dtend).put("attendee", String.join(";", invitees))));
		return ciid;
	}

	/** The list queries answered, in order: the uid asked for and how many schedules it got ("uid count"). */
	public synchronized List<String> queries() {
		return new ArrayList<String>(queries);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return handle(target, new JSONObject(new String(body, "UTF-8")));
	}

	private synchronized String handle(String path, JSONObject request) throws Exception {
		long uid = request.optLong("uid");
		String cmd = request.optString("cmd");
		JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok")
				.put("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (path.equals("/userservice/iclearSSO")) {
			String account = request.optString("account");
			if (account.length() == 0) {
				return reply.put("code", 401).put("msg", "no account").toString();
			}
			return reply.put("data", new JSONObject().put("uid", String.valueOf(uid(account))).put("sid", "s" + uid(account)))
					.toString();
		}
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
			queries.add(uid + " " + page.length());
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
	private JSONObject schedule(String ciid, long uid, JSONObject request) throws Exception {
		JSONObject schedule = new JSONObject(request.toString());
		schedule.remove("cmd");
		for (String key : TEXTS) {
			schedule.put(key, URLDecoder.decode(request.optString(key), "UTF-8"));
		}
		schedule.put("ciid", ciid).put("uid", uid).put("status", 0);
		JSONArray attendees = new JSONArray();
		String owner = accounts.containsKey(uid) ? accounts.get(uid) : "";
		attendees.put(new JSONObject().put("uid", uid).put("account", owner).put("attendee_name", owner)
				.put("partstat", 1).put("status", 0));
		for (String account : schedule.getString("attendee").split(";")) {
			if (account.trim().length() > 0) {
				attendees.put(new JSONObject().put("uid", uid(account.trim())).put("account", account.trim())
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
}
