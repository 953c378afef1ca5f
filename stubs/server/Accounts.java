// The signed-in sessions that the stand-ins (StandIns) share: sign-in opens a session for a mobile
// number, each number keeps one user id across sessions, and every stand-in that takes a session
// asks here whose it is. Each number's account flags (ims_flag, vnet_flag, is_vip) are the
// operator's data: off ("0") unless put in through setFlag; sign-in answers them.
package server;

import java.util.HashMap;
import java.util.Map;

public class Accounts {

	private final Map<String, String> userBySession = new HashMap<String, String>();
	private final Map<String, String> userByMobile = new HashMap<String, String>();
	private final Map<String, String> mobileByUser = new HashMap<String, String>();
	private final Map<String, Map<String, String>> flagsByMobile = new HashMap<String, Map<String, String>>();
	private int sessions;

	/** A new session for mobile; the number's user id is made on its first sign-in. */
	public synchronized String open(String mobile) {
		String session = "session-" + (++sessions) + "-" + Long.toHexString(System.nanoTime());
		add(session, userId(mobile, null), mobile);
		return session;
	}

	/**
	 * A session of a user that signed in (the user id of mobile made where it has none; without a
	 * mobile, userId, else the session's user so far, else the session names the user). Returns the user id.
	 */
	public synchronized String add(String session, String userId, String mobile) {
		if (mobile != null) {
			userId = userId(mobile, userId);
		} else if (userId == null) {
			userId = userBySession.containsKey(session) ? userBySession.get(session) : "user-" + session;
		}
		userBySession.put(session, userId);
		return userId;
	}

	private String userId(String mobile, String wanted) {
		String userId = userByMobile.get(mobile);
		if (userId == null) {
			userId = wanted != null ? wanted : String.valueOf(100000 + userByMobile.size() + 1);
			userByMobile.put(mobile, userId);
			mobileByUser.put(userId, mobile);
		}
		return userId;
	}

	/** The user id of a session, or null for a session that no one opened (or that was closed). */
	public synchronized String userId(String session) {
		return session == null ? null : userBySession.get(session);
	}

	/** The mobile number of a session's user, or null. */
	public synchronized String mobile(String session) {
		String userId = userId(session);
		return userId == null ? null : mobileByUser.get(userId);
	}

	/** Sets an account flag of mobile as the operator holds it (e.g. "ims_flag" "1": an IMS user). */
	public synchronized void setFlag(String mobile, String flag, String value) {
		if (!flagsByMobile.containsKey(mobile)) {
			flagsByMobile.put(mobile, new HashMap<String, String>());
		}
		flagsByMobile.get(mobile).put(flag, value);
	}

	/** An account flag of mobile: what setFlag put in, else "0" (off; is_vip: not paid). */
	public synchronized String flag(String mobile, String flag) {
		Map<String, String> flags = flagsByMobile.get(mobile);
		return flags == null || !flags.containsKey(flag) ? "0" : flags.get(flag);
	}

	public synchronized void close(String session) {
		userBySession.remove(session);
	}
}
