// Stand-in for the points service (PointsConstants.PointsHost, ServerUrls.BASE_URL + "/points/":
// web/user/pointsGet, query, taskList, uTaskStatus; JSON bodies
// {"head":{accessToken,requestId},"data":{...}}): keeps each account's points and the tasks done
// today in memory. A task pays once a day (sign-in 5, marking 2, sync 5, clean-up 3, merge 3);
// query answers the points earned and spent. Started by the launcher (server.StandIns).
package server.points;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PointsServer extends LocalHttpServer {

	/** Points a task pays, by taskType. */
	private static final Map<String, Integer> AWARDS = new LinkedHashMap<String, Integer>();
	static {
		AWARDS.put("1", 5);
		AWARDS.put("2", 2);
		AWARDS.put("5", 5);
		AWARDS.put("7", 3);
		AWARDS.put("8", 3);
	}

	private static class Account {
		int active;
		int consumed;
		int signDays;
		String lastSignDay;
		final Set<String> doneToday = new HashSet<String>();
		String day;
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private volatile String lastPath;

	public PointsServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/points/", this);
	}

	/** Path of the last request, e.g. /points/web/user/query */
	public String lastPath() {
		return lastPath;
	}

	/** Points already spent in the mall by the account of this token. */
	public synchronized void setConsumed(String token, int points) {
		account(token).consumed = points;
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		lastPath = target;
		return handle(target.substring(target.indexOf("web/user/") + 9), new JSONObject(new String(body, "UTF-8")));
	}

	private synchronized String handle(String action, JSONObject request) throws Exception {
		JSONObject head = request.optJSONObject("head");
		JSONObject data = request.optJSONObject("data");
		String token = head == null ? "" : head.optString("accessToken");
		JSONObject reply = new JSONObject();
		JSONObject replyHead = new JSONObject();
		replyHead.put("requestId", head == null ? 0 : head.optLong("requestId"));
		reply.put("head", replyHead);
		if (token.length() == 0) {
			replyHead.put("resultCode", "401");
			return reply.toString();
		}
		replyHead.put("resultCode", "0");
		Account account = account(token);
		String taskType = data == null ? "" : data.optString("taskType");
		if (action.equals("uTaskStatus")) {
			// 1: the task can still be done today, 0: already done.
			reply.put("data", account.doneToday.contains(taskType) ? 0 : 1);
		} else if (action.equals("pointsGet")) {
			JSONObject result = new JSONObject();
			int award = 0;
			if (AWARDS.containsKey(taskType) && !account.doneToday.contains(taskType)) {
				award = AWARDS.get(taskType);
				account.doneToday.add(taskType);
				account.active += award;
				if (taskType.equals("1")) {
					account.signDays = account.day.equals(nextDay(account.lastSignDay)) ? account.signDays + 1 : 1;
					account.lastSignDay = account.day;
				}
			}
			result.put("points", award);
			result.put("signHistory", account.signDays);
			reply.put("data", result);
		} else if (action.equals("query")) {
			JSONObject result = new JSONObject();
			result.put("activePoints", new JSONObject().put("points", account.active - account.consumed));
			result.put("consumePoints", new JSONObject().put("points", account.consumed));
			reply.put("data", result);
		} else if (action.equals("taskList")) {
			JSONArray tasks = new JSONArray();
			for (Map.Entry<String, Integer> e : AWARDS.entrySet()) {
				tasks.put(new JSONObject().put("taskType", e.getKey()).put("points", e.getValue())
						.put("status", account.doneToday.contains(e.getKey()) ? 0 : 1));
			}
			reply.put("data", tasks);
		} else {
			replyHead.put("resultCode", "404");
		}
		return reply.toString();
	}

	private Account account(String token) {
		Account account = accounts.get(token);
		if (account == null) {
			account = new Account();
			accounts.put(token, account);
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (!today.equals(account.day)) {
			account.day = today;
			account.doneToday.clear();
		}
		return account;
	}

	private static String nextDay(String day) throws Exception {
		if (day == null) {
			return "";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(new Date(f.parse(day).getTime() + 86400000L));
	}
}
