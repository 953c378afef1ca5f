// Stand-in for the phone-section (number ranges -> place) data service that the app asks after
// sign-in (setting.manager.SectionUpdater): JSON-RPC phone/section/update at ServerUrls.pimRpcUrl
// answers, for the data version the app holds (current_data_version), the newest published
// version and, when the app's is another, the address of its file (data_url, "" when the app is up
// to date or nothing is published); GET of that address (/phonesection/<version>.txt) serves the
// file. Started by the launcher (server.StandIns); tests publish data through it.
package server.phonesection;

import org.json.JSONObject;

import server.StandIns;

import java.nio.charset.StandardCharsets;

public class PhoneSectionServer implements StandIns.Service {

	private static final String FOLDER = "/phonesection/";

	private final StandIns standIns;
	private String version = "";
	private byte[] data;

	public PhoneSectionServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/pim/jsonrpc_api.php", this, "phone/section/update");
		standIns.route(FOLDER, this);
	}

	/** New section data (lines of the phone-location file) under version. */
	public synchronized void publish(String version, String text) {
		this.version = version;
		this.data = text.getBytes(StandardCharsets.UTF_8);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		if (request.path.startsWith(FOLDER)) {
			if (data == null || !request.path.equals(FOLDER + version + ".txt")) {
				return new StandIns.Reply(404, "text/plain; charset=UTF-8", "no such data".getBytes(StandardCharsets.UTF_8));
			}
			return new StandIns.Reply(200, "text/plain; charset=UTF-8", data);
		}
		JSONObject call = new JSONObject(new String(StandIns.gunzipIfNeeded(request.body), "UTF-8"));
		JSONObject params = call.optJSONObject("params");
		String held = params == null ? "" : params.optString("current_data_version");
		boolean due = data != null && !version.equals(held);
		JSONObject result = new JSONObject().put("data_version", version)
				.put("data_url", due ? standIns.baseUrl() + FOLDER + version + ".txt" : "");
		return StandIns.Reply.json(new JSONObject().put("jsonrpc", "2.0").put("id", call.opt("id")).put("result", result).toString());
	}
}
