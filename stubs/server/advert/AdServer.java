// Stand-in for the app's ad services at ServerUrls.pimRpcUrl: the side-bar ad (JSON-RPC
// advert/side, asked after sign-in by setting.manager.SectionUpdater; advert/hang, the card after
// a call, view.AdShowView) and the splash ads
// (openscreen/getOpenscreenNew, asked by openscreen.OpenScreenAdsUtils from the splash and the
// keep-alive alarm). Ads are not rebuilt: a plain stand-in with no ad to show, so the code runs
// (an empty adList, an empty list of splash ads). It notes who asked (the params of each
// request, by method). Started by the launcher (server.StandIns).
package server.advert;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.util.ArrayList;
import java.util.List;

public class AdServer extends LocalHttpServer {

	private final List<JSONObject> requests = new ArrayList<JSONObject>();

	public AdServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "advert/side", "openscreen/getOpenscreenNew", "advert/hang");
	}

	/** The params of the requests of method, in order. */
	public synchronized List<JSONObject> requests(String method) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : requests) {
			if (r.optString("method").equals(method)) {
				list.add(r.optJSONObject("params"));
			}
		}
		return list;
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		requests.add(request);
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		if (request.optString("method").equals("advert/side") || request.optString("method").equals("advert/hang")) {
			return reply.put("result", new JSONObject().put("adList", new JSONArray())).toString();
		}
		return reply.put("result", new JSONArray()).toString();
	}
}
