// Stand-in for the app's update check (JSON-RPC update/check at ServerUrls.pimRpcUrl, sent by
// utils.ApkUpgrader for the about screen and the start): keeps the newest published version (its
// package, which it serves itself at /update/contacts-<version>.apk for the app's download, and
// what it brings) and the oldest version still supported, and answers the
// version the app sends (params.version) against them: status "0" (no update, the app's own
// version) when it is as new, "2" (forced) when it is older than the oldest supported, else "1"
// (optional), with the newest version, its url and its updates. Nothing published: no update.
// Started by the launcher (server.StandIns); tests publish a version through it.
package server.update;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateServer extends LocalHttpServer {

	private static final String FOLDER = "/update/";

	private String latest;
	private byte[] apk;
	private List<String> updates = new ArrayList<String>();
	private String oldestSupported;
	private final List<String> checkedVersions = new ArrayList<String>();

	public UpdateServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "update/check");
		standIns.route(FOLDER, this);
	}

	/** A new version, its package (any bytes stand for it) and what it brings. */
	public synchronized void publish(String version, byte[] apk, String... updates) {
		this.latest = version;
		this.apk = apk;
		this.updates = Arrays.asList(updates);
	}

	@Override
	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		if (!request.path.startsWith(FOLDER)) {
			return super.serve(request);
		}
		if (latest == null || !request.path.equals(FOLDER + "contacts-" + latest + ".apk")) {
			return new StandIns.Reply(404, "text/plain; charset=UTF-8", "no such package".getBytes("UTF-8"));
		}
		return new StandIns.Reply(200, "application/vnd.android.package-archive", apk);
	}

	/** Versions older than this one must update (status 2). */
	public synchronized void setOldestSupported(String version) {
		oldestSupported = version;
	}

	/** The versions that apps checked with, in order. */
	public synchronized List<String> checkedVersions() {
		return new ArrayList<String>(checkedVersions);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject params = request.optJSONObject("params");
		String version = params == null ? "" : params.optString("version");
		checkedVersions.add(version);
		JSONObject result = new JSONObject();
		if (latest == null || compare(version, latest) >= 0) {
			result.put("status", "0").put("version", version);
		} else {
			boolean forced = oldestSupported != null && compare(version, oldestSupported) < 0;
			result.put("status", forced ? "2" : "1").put("version", latest).put("url", address(FOLDER + "contacts-" + latest + ".apk"))
					.put("updates", new JSONArray(updates));
		}
		return new JSONObject().put("jsonrpc", "2.0").put("result", result).toString();
	}

	/** Dotted versions compared part by part as numbers (1.10 is newer than 1.9); a missing part is 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String digits = parts[i].replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
