// Stand-in for the multi-party conference SOAP server (mmeeting Constants.SOAP_URL, ServerUrls.BASE_URL
// + "/axis/services/..."): answers the SOAP calls the conference control screen makes. Login
// with a conference ID and its chair password (account type ConferenceID) gives a session;
// DisplayConference (conferenceKey + session) answers the conference with its state and its
// subscribers (subscriberID, subscribeName, callID, state 0 in conference / 1 calling / 3 left /
// 6 no answer, isMute and canListen as SetSilence and SetListenState last set them). Each phone
// being called rings for RING_MILLIS and then answers (state 0 with a new callID), as the
// multi-party call stand-in's phones do; InviteSubscriber and InviteAllSubscriber call phones
// again, RemoveSubscriber hangs one up by its callID, and RemoveConference ends the conference. Unknown
// sessions get code 401, wrong passwords 403, unknown conferences 404. Answers are SOAP 1.1
// envelopes with the elements in the "http://mediax.huawei.com/webservice/types" namespace, as the
// SDK's response_specs.xml names them. The IMS side that books a conference for a signed-in user
// (JSON-RPC ims/conference/create at ServerUrls.pimRpcUrl, conference.ConferenceCreateActivity)
// is here too: it makes a conference with new creator (chair) and attendee passwords whose
// chairman (the booking user's number) and attendees are being called, and answers code "0" with
// them, or another code and message for an unknown session (StandIns.accounts) or no / more than
// MAX_ATTENDEES attendees. Started by the launcher (server.StandIns).
package server.conference;

import server.StandIns;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceServer implements StandIns.Service {
	private static final String NS = "http://mediax.huawei.com/webservice/types";

	/** The number attendees dial to join a booked conference. */
	public static final String ACCESS_NUMBER = "125831";
	/** How long each phone rings before it answers. */
	public static final long RING_MILLIS = 2000;
	private static final int MAX_ATTENDEES = 7;

	private static final class Conference {
		String chairPassword;
		String subject;
		String state = "Created";
		final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
	}

	private static final class Subscriber {
		String name;
		String callId = "";
		int state;
		long called;
		String silence = "false";
		String listen = "false";
	}

	private final Map<String, Conference> conferences = new HashMap<String, Conference>();
	/** session -> conference ID */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int lastCall = 100;
	private int lastBooked = 890000;
	private final StandIns standIns;
	private final java.util.Random random = new java.security.SecureRandom();

	public ConferenceServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/axis/services/", this);
		standIns.route("/pim/jsonrpc_api.php", this, "ims/conference/create");
	}

	/** A running conference, chaired with chairPassword. */
	public synchronized void addConference(String conferenceId, String chairPassword, String subject) {
		Conference c = new Conference();
		c.chairPassword = chairPassword;
		c.subject = subject;
		conferences.put(conferenceId, c);
	}

	/** Puts phone into the conference in the given state (0 in conference, 1 calling, 3 left, 6 no answer). */
	public synchronized void setSubscriber(String conferenceId, String phone, String name, int state) {
		Subscriber s = new Subscriber();
		s.name = name;
		s.state = state;
		s.callId = state == 0 ? "call-" + (++lastCall) : "";
		s.called = System.currentTimeMillis();
		conferences.get(conferenceId).subscribers.put(phone, s);
	}

	/** Calls phone (again): it rings for RING_MILLIS, then answers. */
	private void call(Conference c, String phone) {
		Subscriber s = c.subscribers.get(phone);
		if (s == null) {
			s = new Subscriber();
			s.name = phone;
			c.subscribers.put(phone, s);
		}
		s.state = 1;
		s.callId = "";
		s.called = System.currentTimeMillis();
	}

	/** The numbers in the conference (its subscribers, as DisplayConference lists them). */
	public synchronized java.util.Set<String> numbers(String conferenceId) {
		return new java.util.HashSet<String>(conferences.get(conferenceId).subscribers.keySet());
	}

	public synchronized String conferenceState(String conferenceId) {
		return conferences.get(conferenceId).state;
	}

	public StandIns.Reply serve(StandIns.Request request) throws Exception {
		if (request.path.startsWith("/pim/")) {
			return StandIns.Reply.json(book(new org.json.JSONObject(new String(StandIns.gunzipIfNeeded(request.body), "UTF-8"))));
		}
		String action = request.headers.containsKey("soapaction") ? request.headers.get("soapaction").replace("\"", "") : "";
		action = action.substring(action.lastIndexOf('/') + 1);
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns1:" + action + "Response xmlns:ns1=\"" + NS + "\">" + handle(action, new String(request.body, "UTF-8"))
				+ "</ns1:" + action + "Response></soapenv:Body></soapenv:Envelope>";
		return new StandIns.Reply(200, "text/xml; charset=UTF-8", reply.getBytes("UTF-8"));
	}

	private synchronized String handle(String action, String xml) {
		if (action.equals("Login")) {
			String id = tag(xml, "name");
			Conference c = conferences.get(id);
			if (c == null) {
				return result(404);
			}
			if (!"ConferenceID".equals(tag(xml, "type")) || !c.chairPassword.equals(tag(xml, "password"))) {
				return result(403);
			}
			String session = "S" + Integer.toHexString((id + sessions.size()).hashCode());
			sessions.put(session, id);
			return result(200) + "<ns1:profile><ns1:account><ns1:name>" + id + "</ns1:name><ns1:password>"
					+ c.chairPassword + "</ns1:password><ns1:type>ConferenceID</ns1:type></ns1:account><ns1:userID>"
					+ id + "</ns1:userID><ns1:session>" + session + "</ns1:session><ns1:purviewIDs>1</ns1:purviewIDs>"
					+ "</ns1:profile>";
		}
		String id = sessions.get(tag(xml, "session"));
		if (id == null) {
			return result(401);
		}
		Conference c = conferences.get(id);
		for (Subscriber s : c.subscribers.values()) {
			if (s.state == 1 && System.currentTimeMillis() >= s.called + RING_MILLIS) {
				s.state = 0;
				s.callId = "call-" + (++lastCall);
			}
		}
		if (action.equals("DisplayConference")) {
			StringBuilder info = new StringBuilder("<ns1:conferenceInfo><ns1:conferenceKey><ns1:conferenceID>")
					.append(id).append("</ns1:conferenceID><ns1:subConferenceID>0</ns1:subConferenceID></ns1:conferenceKey>")
					.append("<ns1:subject>").append(c.subject).append("</ns1:subject><ns1:conferenceState>")
					.append(c.state).append("</ns1:conferenceState><ns1:size>").append(c.subscribers.size())
					.append("</ns1:size>");
			if (c.state.equals("Created")) {
				for (Map.Entry<String, Subscriber> e : c.subscribers.entrySet()) {
					Subscriber s = e.getValue();
					info.append("<ns1:subscribers><ns1:subscriberID>").append(e.getKey())
							.append("</ns1:subscriberID><ns1:subscribeName>").append(s.name)
							.append("</ns1:subscribeName><ns1:callID>").append(s.callId)
							.append("</ns1:callID><ns1:state>").append(s.state).append("</ns1:state><ns1:isMute>")
							.append(s.silence).append("</ns1:isMute><ns1:canListen>").append(s.listen)
							.append("</ns1:canListen></ns1:subscribers>");
				}
			}
			return result(200) + info.append("</ns1:conferenceInfo>");
		}
		if (action.equals("InviteSubscriber")) {
			call(c, tag(xml, "subscriberID"));
			return result(200);
		}
		if (action.equals("InviteAllSubscriber")) {
			Matcher m = Pattern.compile("<(?:[\\w.-]+:)?subscriberID(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
			while (m.find()) {
				call(c, m.group(1));
			}
			return result(200);
		}
		if (action.equals("RemoveSubscriber") || action.equals("SetSilence") || action.equals("SetListenState")) {
			String callId = tag(xml, "callID");
			for (Subscriber s : c.subscribers.values()) {
				if (s.state == 0 && s.callId.equals(callId)) {
					if (action.equals("SetSilence")) {
						s.silence = tag(xml, "operation");
					} else if (action.equals("SetListenState")) {
						s.listen = tag(xml, "operation");
					} else {
						s.callId = "";
						s.state = 3;
					}
					return result(200);
				}
			}
			return result(404);
		}
		if (action.equals("RemoveConference")) {
			c.state = "Destroyed";
			return result(200);
		}
		return result(501);
	}

	/** ims/conference/create: the conference of the session's user with the attendees, calling the user and them. */
	private synchronized String book(org.json.JSONObject request) throws Exception {
		org.json.JSONObject params = request.optJSONObject("params");
		org.json.JSONArray attendees = params == null ? null : params.optJSONArray("attendees");
		org.json.JSONObject result = new org.json.JSONObject();
		if (params == null || standIns.accounts.userId(params.optString("session")) == null) {
			result.put("code", "106").put("message", "登录已失效，请重新登录");
		} else if (attendees == null || attendees.length() == 0 || attendees.length() > MAX_ATTENDEES) {
			result.put("code", "1").put("message", "与会者应为1至" + MAX_ATTENDEES + "人");
		} else {
			String id = String.valueOf(++lastBooked);
			Conference c = new Conference();
			c.chairPassword = digits(6);
			c.subject = "";
			conferences.put(id, c);
			String chairman = standIns.accounts.mobile(params.optString("session"));
			setSubscriber(id, chairman, chairman, 1);
			for (int i = 0; i < attendees.length(); i++) {
				setSubscriber(id, attendees.optString(i), attendees.optString(i), 1);
			}
			result.put("code", "0").put("message", "创建成功").put("conference_id", id).put("conference_state", c.state)
					.put("creator_pwd", c.chairPassword).put("attendee_pwd", digits(6))
					.put("access_number", ACCESS_NUMBER);
		}
		return new org.json.JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id")).put("result", result).toString();
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static String result(int code) {
		return "<ns1:code>" + code + "</ns1:code><ns1:description>" + (code == 200 ? "OK" : "error " + code)
				+ "</ns1:description>";
	}

	/** Text of the first element with this local name, whatever its prefix. */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
