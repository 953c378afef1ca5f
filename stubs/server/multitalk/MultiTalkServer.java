// Stand-in for the multi-party call service (JSON-RPC 2.0 multitalk/* at ServerUrls.pimRpcUrl, as
// multicall.MultiCallManager and multicall.api.MultCallControlUtil send them): each signed-in user
// (StandIns.accounts; unknown sessions get error 106) has free call minutes (freeMinutes when first
// seen); multitalk/init answers canUse and the minutes left, multitalk/activity/check that the free
// minutes were awarded. create/conference opens a conference of the chairman and the join_phone
// members (at most 8), refused with no minutes left; add/user, delete/user and mute/user change
// its members, close/conference ends it, info/conference answers its state as time goes: every
// phone rings for RING_MILLIS and then answers, the conference is "Initial" until the chairman
// answers, then "Ready", and "End" once closed or once the minutes run out; duration is in
// seconds since it became Ready, leftTime in minutes, and each begun minute is charged when it
// ends. Members are kept as the app sends their numbers, encrypted under the app's key, which the
// native library holds (CryptoUtil, Jni.getBaseInfo); the same number always comes as the same text,
// so a member is found by the text it was added with. A create or add whose numbers (members, or the
// chairman's) do not come as text is refused (400, UNREADABLE): this build lacks that key, so the
// app's numbers come as null and nobody could be called. multitalk/pmsGetMultitalkShareConfig
// (the share prompt, a marketing text) answers that there is none. Started by the launcher
// (server.StandIns).
package server.multitalk;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultiTalkServer extends LocalHttpServer {

	/** How long each phone rings before it answers. */
	public static final long RING_MILLIS = 2000;
	private static final int MAX_MEMBERS = 8;
	/** The refusal of members whose numbers came unreadable. */
	public static final String UNREADABLE = "无法识别通话成员的号码";

	/** The free minutes a user gets when first seen. */
	public int freeMinutes = 60;

	private static final class Member {
		final Object phone;
		final long called;
		long quit;
		boolean muted;

		Member(Object phone, long called) {
			this.phone = phone;
			this.called = called;
		}
	}

	private static final class Conference {
		String id;
		String owner;
		Member chairman;
		final List<Member> members = new ArrayList<Member>();
		long ended;
		String reason = "";
		int charged;
	}

	private final Map<String, Integer> minutes = new HashMap<String, Integer>();
	private final Map<String, Conference> conferences = new HashMap<String, Conference>();
	private int lastId = 7100000;

	public MultiTalkServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "multitalk/init", "multitalk/activity/check",
				"multitalk/create/conference", "multitalk/add/user", "multitalk/delete/user", "multitalk/mute/user",
				"multitalk/close/conference", "multitalk/info/conference", "multitalk/pmsGetMultitalkShareConfig");
	}

	/** The minutes the user of this mobile number has left (freeMinutes for one not seen yet). */
	public synchronized int minutesLeft(String mobile) {
		Integer m = minutes.get(mobile);
		return m == null ? freeMinutes : m;
	}

	/** The conferences' ids, oldest first, with "ended" after those that are over. */
	public synchronized List<String> conferences() {
		List<String> list = new ArrayList<String>();
		for (Conference c : conferences.values()) {
			update(c, System.currentTimeMillis());
			list.add(c.id + (c.ended > 0 ? " ended" : ""));
		}
		java.util.Collections.sort(list);
		return list;
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		String session = params.optString("session");
		String user = standIns.accounts.mobile(session);
		if (user == null) {
			user = standIns.accounts.userId(session);
		}
		if (user == null) {
			return error(reply, 106, "session invalid");
		}
		if (!minutes.containsKey(user)) {
			minutes.put(user, freeMinutes);
		}
		long now = System.currentTimeMillis();
		if (method.equals("multitalk/init")) {
			int left = minutes.get(user);
			for (Conference c : conferences.values()) {
				if (c.owner.equals(user) && update(c, now) == 0) {
					left -= minutesBegun(c, now);
				}
			}
			return reply.put("result", new JSONObject().put("canUse", 1).put("leftTime", Math.max(left, 0))).toString();
		}
		if (method.equals("multitalk/activity/check")) {
			// the free minutes were given when the user was first seen
			return reply.put("result", new JSONObject().put("is_award", 1).put("jump_url", "")).toString();
		}
		if (method.equals("multitalk/pmsGetMultitalkShareConfig")) {
			return reply.put("result", new JSONObject().put("result", 0)).toString();
		}
		if (method.equals("multitalk/create/conference")) {
			JSONArray join = params.optJSONArray("join_phone");
			if (minutes.get(user) <= 0) {
				return error(reply, 402, "剩余通话时长为0");
			}
			if (join == null || join.length() == 0 || join.length() > MAX_MEMBERS) {
				return error(reply, 400, "参会人数应为1至" + MAX_MEMBERS + "人");
			}
			if (!readable(join) || !(params.opt("chairman_phone") instanceof String)) {
				return error(reply, 400, UNREADABLE);
			}
			for (Conference c : conferences.values()) {
				if (c.owner.equals(user) && update(c, now) == 0) {
					return error(reply, 409, "已有进行中的多方通话");
				}
			}
			Conference c = new Conference();
			c.id = String.valueOf(++lastId);
			c.owner = user;
			c.chairman = new Member(params.opt("chairman_phone"), now);
			for (int i = 0; i < join.length(); i++) {
				c.members.add(new Member(join.opt(i), now));
			}
			conferences.put(c.id, c);
			return reply.put("result", new JSONObject().put("conferenceId", c.id)).toString();
		}
		Conference c = conferences.get(params.optString("conferenceId"));
		if (c == null || !c.owner.equals(user)) {
			return error(reply, 404, "会议不存在");
		}
		update(c, now);
		if (method.equals("multitalk/info/conference")) {
			return reply.put("result", info(c, now)).toString();
		}
		if (c.ended > 0) {
			return error(reply, 410, "通话已结束");
		}
		if (method.equals("multitalk/close/conference")) {
			end(c, now, "ChairmanClose");
			return reply.put("result", new JSONObject().put("conferenceId", c.id)).toString();
		}
		if (method.equals("multitalk/add/user")) {
			JSONArray join = params.optJSONArray("join_phone");
			int present = 0;
			for (Member m : c.members) {
				present += m.quit == 0 ? 1 : 0;
			}
			if (join == null || join.length() == 0 || present + join.length() > MAX_MEMBERS) {
				return error(reply, 400, "最多" + MAX_MEMBERS + "人参加通话");
			}
			if (!readable(join)) {
				return error(reply, 400, UNREADABLE);
			}
			for (int i = 0; i < join.length(); i++) {
				c.members.add(new Member(join.opt(i), now));
			}
			return reply.put("result", new JSONObject().put("conferenceId", c.id)).toString();
		}
		if (method.equals("multitalk/delete/user")) {
			List<Member> found = find(c, params.optJSONArray("del_phone"), false);
			if (found == null) {
				return error(reply, 404, "成员不在通话中");
			}
			for (Member m : found) {
				m.quit = now;
			}
			return reply.put("result", new JSONObject().put("conferenceId", c.id)).toString();
		}
		if (method.equals("multitalk/mute/user")) {
			List<Member> mute = find(c, params.optJSONArray("mute_phone"), true);
			List<Member> unmute = find(c, params.optJSONArray("unmute_phone"), true);
			if (mute == null || unmute == null) {
				return error(reply, 404, "成员不在通话中");
			}
			for (Member m : mute) {
				m.muted = true;
			}
			for (Member m : unmute) {
				m.muted = false;
			}
			return reply.put("result", new JSONObject().put("conferenceId", c.id)).toString();
		}
		return error(reply, -32601, "method not found");
	}

	/** The members (the chairman too where asked) whose number came as these texts; null where one finds no one. */
	private static List<Member> find(Conference c, JSONArray phones, boolean withChairman) {
		List<Member> found = new ArrayList<Member>();
		for (int i = 0; phones != null && i < phones.length(); i++) {
			Object phone = phones.opt(i);
			Member hit = null;
			if (withChairman && same(c.chairman.phone, phone)) {
				hit = c.chairman;
			}
			for (Member m : c.members) {
				if (hit == null && m.quit == 0 && same(m.phone, phone)) {
					hit = m;
				}
			}
			if (hit == null) {
				return null;
			}
			found.add(hit);
		}
		return found;
	}

	/** Whether every number came as text. */
	private static boolean readable(JSONArray phones) {
		for (int i = 0; i < phones.length(); i++) {
			if (!(phones.opt(i) instanceof String) || phones.optString(i).length() == 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object a, Object b) {
		return a instanceof String && ((String) a).length() > 0 && a.equals(b);
	}

	/** Ends the conference where its time ran out; 0 while it runs. */
	private long update(Conference c, long now) {
		if (c.ended == 0) {
			long ready = c.chairman.called + RING_MILLIS;
			int have = minutes.get(c.owner);
			if (now > ready && now - ready >= have * 60000L) {
				end(c, ready + have * 60000L, "NoTime");
			}
		}
		return c.ended;
	}

	private void end(Conference c, long when, String reason) {
		c.ended = when;
		c.reason = reason;
		c.charged = minutesBegun(c, when);
		minutes.put(c.owner, Math.max(0, minutes.get(c.owner) - c.charged));
		for (Member m : c.members) {
			if (m.quit == 0) {
				m.quit = when;
			}
		}
		c.chairman.quit = when;
	}

	/** The minutes begun since the chairman answered, up to when. */
	private static int minutesBegun(Conference c, long when) {
		long talked = when - (c.chairman.called + RING_MILLIS);
		return talked <= 0 ? 0 : (int) ((talked + 59999) / 60000);
	}

	private JSONObject info(Conference c, long now) throws Exception {
		long ready = c.chairman.called + RING_MILLIS;
		long until = c.ended > 0 ? c.ended : now;
		String state = c.ended > 0 ? "End" : now < ready ? "Initial" : "Ready";
		int left = minutes.get(c.owner) - (c.ended > 0 ? 0 : minutesBegun(c, now));
		JSONArray participants = new JSONArray();
		participants.put(participant(c.chairman, now));
		for (Member m : c.members) {
			participants.put(participant(m, now));
		}
		return new JSONObject().put("conferenceId", c.id).put("sponsor", c.chairman.phone == null ? "" : c.chairman.phone)
				.put("startTime", until > ready ? time(ready) : "").put("duration", until > ready ? (until - ready) / 1000 : 0)
				.put("leftTime", Math.max(left, 0)).put("confStatus", state).put("confReason", c.reason)
				.put("participantsInfo", participants);
	}

	private static JSONObject participant(Member m, long now) throws Exception {
		long answered = m.called + RING_MILLIS;
		String status = m.quit > 0 ? (m.quit < answered ? "Disconnected" : "HangUp")
				: now < answered ? "Ringing" : "Connected";
		return new JSONObject().put("phone", m.phone == null ? JSONObject.NULL : m.phone).put("participantStatus", status)
				.put("speakStatus", m.muted ? "Mute" : "Speak").put("joinTime", now < answered ? "" : time(answered))
				.put("quitTime", m.quit > 0 ? time(m.quit) : "");
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	private static String error(JSONObject reply, int code, String message) throws Exception {
		return reply.put("error", new JSONObject().put("code", code).put("message", message)).toString();
	}
}
