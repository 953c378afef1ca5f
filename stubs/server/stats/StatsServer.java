// Stand-in for the MM statistics service (MobileAgent.STATS_URL, ServerUrls.BASE_URL +
// "/mmsdk/mmsdk?func=mmsdk:post*log"): takes the SDK's gzip-compressed JSON logs, keeps each with
// its func and the appkey of the query, and answers {"resultcode":0}. Started by the launcher
// (server.StandIns).
package server.stats;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StatsServer extends LocalHttpServer {

	/** One log the SDK sent: the func (e.g. mmsdk:posteventlog), the query's appkey, and the JSON. */
	public static class Log {
		public final String func;
		public final String appKey;
		public final JSONObject json;

		Log(String func, String appKey, JSONObject json) {
			this.func = func;
			this.appKey = appKey;
			this.json = json;
		}
	}

	private final List<Log> logs = new ArrayList<Log>();

	public StatsServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/mmsdk/mmsdk", this);
	}

	/** Waits up to timeoutMs for a log of that func and returns it, or null. */
	public synchronized Log await(String func, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			for (Log l : logs) {
				if (l.func.equals(func)) {
					return l;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		String func = "";
		String appKey = "";
		String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			String value = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
			if (kv.startsWith("func=")) {
				func = value;
			} else if (kv.startsWith("appkey=")) {
				appKey = value;
			}
		}
		JSONObject json = new JSONObject(new String(body, "UTF-8"));
		synchronized (this) {
			logs.add(new Log(func, appKey, json));
			notifyAll();
		}
		return "{\"resultcode\":0}";
	}
}
