// Stand-in for the incoming-call information service (JSON-RPC 2.0 precall/getPrecallData at
// callview SdkConfig.precallUrl, ServerUrls.pimRpcUrl): keeps a card a number (the JSON object a
// test puts in) and answers a request for a known number with it as "result", and for an unknown
// number with error 404 "no card". Started by the launcher (server.StandIns).
package server.precall;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrecallServer extends LocalHttpServer {

	private final Map<String, JSONObject> cards = new ConcurrentHashMap<String, JSONObject>();
	private final List<JSONObject> requests = new ArrayList<JSONObject>();

	public PrecallServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "precall/getPrecallData");
	}

	/** The card to answer for phone; "phone" is set in it. */
	public void putCard(String phone, JSONObject card) throws Exception {
		cards.put(phone, new JSONObject(card.toString()).put("phone", phone));
	}

	/** The requests' params, in order. */
	public synchronized List<JSONObject> requests() {
		return new ArrayList<JSONObject>(requests);
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject params = request.optJSONObject("params");
		synchronized (this) {
			requests.add(params);
		}
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject card = params == null ? null : cards.get(params.optString("phone"));
		if (!"precall/getPrecallData".equals(request.optString("method"))) {
			reply.put("error", new JSONObject().put("code", -32601).put("message", "method not found"));
		} else if (card == null) {
			reply.put("error", new JSONObject().put("code", 404).put("message", "no card"));
		} else {
			reply.put("result", card);
		}
		return reply.toString();
	}
}
