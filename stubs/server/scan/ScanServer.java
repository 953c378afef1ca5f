// Stand-in for the scan SDK's server (AppSigner.getServer()): POST /scan/checkurl (body
// {"platform","urls":[...]}: checkret "0" safe, "1" dangerous for each url) and POST /scan/analyseqrcode (body
// {"content","codeType","platform"}: var.resultUrl = the page a scanned code leads to; a known
// code gives its page, a web address itself, any other text comes back as that text) and POST
// /scan/reporttoken (a scene's login report {"sceneId","token",...}: var.uuid, the ticket the
// scene page is opened with - for a scan-to-login code the uuid it carried, now logged in with
// that token; without a token code "FA_TOKEN"). Every
// request carries ?appId=&t=&sign= with sign = md5(appId + t + appKey + packageName); a request
// whose sign does not match gets code "FA_SIGN". Answers are {"code":"S_OK","summary":...,"var":...}.
// Started by the launcher (server.StandIns) for the app as its manifest registers it (sc_appId,
// sc_appKey); the app reaches it at ServerUrls.BASE_URL, AppSigner's default server.
package server.scan;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanServer extends LocalHttpServer {
	private final String appId;
	private final String appKey;
	private final String packageName;
	private final Set<String> dangerousHosts = new HashSet<String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();

	public ScanServer(StandIns standIns, String appId, String appKey, String packageName) {
		super(standIns, "");
		this.appId = appId;
		this.appKey = appKey;
		this.packageName = packageName;
		standIns.route("/scan/", this);
	}

	/** Addresses on this host are reported dangerous by /scan/checkurl. */
	public synchronized void markDangerous(String host) {
		dangerousHosts.add(host);
	}

	/** A scanned code that /scan/analyseqrcode resolves to this page. */
	public synchronized void addCode(String content, String page) {
		codes.put(content, page);
	}

	/** The login reports received on /scan/reporttoken, in order. */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		String text = new String(body, "UTF-8");
		return handle(target, new JSONObject(text.isEmpty() ? "{}" : text));
	}

	private synchronized String handle(String target, JSONObject request) throws Exception {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
		JSONObject reply = new JSONObject().put("code", "S_OK").put("summary", "");
		String t = query.get("t");
		if (!appId.equals(query.get("appId")) || t == null
				|| !md5(appId + t + appKey + packageName).equals(query.get("sign"))) {
			return reply.put("code", "FA_SIGN").put("summary", "sign error").toString();
		}
		if (path.equals("/scan/checkurl")) {
			JSONArray urls = request.optJSONArray("urls");
			JSONArray var = new JSONArray();
			for (int i = 0; urls != null && i < urls.length(); i++) {
				String url = urls.getString(i);
				String host = new URI(url).getHost();
				boolean dangerous = host != null && dangerousHosts.contains(host);
				var.put(new JSONObject().put("checkret", dangerous ? "1" : "0").put("urltype", "0")
						.put("describe", dangerous ? "危险网址" : "安全网址"));
			}
			return reply.put("var", var).toString();
		}
		if (path.equals("/scan/analyseqrcode")) {
			String content = request.optString("content", "");
			String page = codes.get(content);
			if (page == null) {
				page = content;
			}
			return reply.put("var", new JSONObject().put("resultUrl", page)).toString();
		}
		if (path.equals("/scan/reporttoken")) {
			if (request.optString("token", "").length() == 0) {
				return reply.put("code", "FA_TOKEN").put("summary", "no token").toString();
			}
			reports.add(request);
			String uuid = request.optString("uuid", "");
			return reply.put("var", new JSONObject().put("uuid", uuid.length() > 0 ? uuid : "u-" + reports.size()))
					.toString();
		}
		return reply.put("code", "FA_NOT_FOUND").put("summary", "no such api " + path).toString();
	}

	private static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
