// Stand-in for the MM statistics service (MobileAgent's mmsdk?func=mmsdk:post*log): a small HTTP
// server on this machine that takes the SDK's gzip-compressed JSON logs, keeps each with its func
// and the appkey of the query, and answers {"resultcode":0}. Tests start it and point
// MobileAgent.STATS_URL at url().
package server.stats;

import org.json.JSONObject;

import server.sync.LocalHttpServer;
import server.sync.SyncServer;

import java.io.IOException;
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

	public StatsServer() throws IOException {
		super("StatsServer");
	}

	/** The service address, e.g. http://127.0.0.1:40123/mmsdk/mmsdk */
	public String url() {
		return address("/mmsdk/mmsdk");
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
		JSONObject json = new JSONObject(new String(SyncServer.gunzipIfNeeded(body), "UTF-8"));
		synchronized (this) {
			logs.add(new Log(func, appKey, json));
			notifyAll();
		}
		return "{\"resultcode\":0}";
	}
}
