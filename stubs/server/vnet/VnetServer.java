// Stand-in for the V-net ("虚拟网", group short numbers) service: keeps, in memory, the V-nets a
// test adds and their members (name, short number, long number). It answers the JSON-RPC
// vcontact/mobile/get (params.short_nums -> result {short: {"mobile": long}} for the known ones;
// asked at GlobalAPIURLs.BASE_MCLOUD_URL) and vcontact/user/get (is_vcontact_user: 1 once a
// V-net exists; asked at both endpoints), vcontact/scp/list (the V-nets) and vcontact/member/list
// (params.vnet_dentifier -> its member_list) asked at ServerUrls.pimRpcUrl. Started by the
// launcher (server.StandIns).
package server.vnet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandIns;
import server.sync.LocalHttpServer;

public class VnetServer extends LocalHttpServer {

	private final Map<String, String> longNumbers = new HashMap<String, String>();
	private final List<String> asked = new ArrayList<String>();
	private final Map<String, String> vnetNames = new java.util.LinkedHashMap<String, String>();
	private final Map<String, JSONArray> vnetMembers = new HashMap<String, JSONArray>();

	public VnetServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "vcontact/user/get", "vcontact/scp/list", "vcontact/member/list");
		standIns.route("/mcloud/jsonrpc_api.php", this, "vcontact/mobile/get", "vcontact/user/get");
	}

	public synchronized void addMember(String shortNumber, String longNumber) {
		longNumbers.put(shortNumber, longNumber);
	}

	/** A V-net (id, name) and a member of it; the member's short number resolves too. */
	public synchronized void addVnetMember(String vnetId, String vnetName, String name, String shortNumber,
			String longNumber) throws Exception {
		vnetNames.put(vnetId, vnetName);
		if (!vnetMembers.containsKey(vnetId)) {
			vnetMembers.put(vnetId, new JSONArray());
		}
		vnetMembers.get(vnetId).put(new JSONObject().put("name", name).put("isdn", shortNumber).put("msisdn", longNumber));
		longNumbers.put(shortNumber, longNumber);
	}

	/** Every short number asked for, in the order asked. */
	public synchronized List<String> asked() {
		return new ArrayList<String>(asked);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		String method = request.optString("method");
		JSONObject params = request.optJSONObject("params");
		Object result;
		if ("vcontact/user/get".equals(method)) {
			result = new JSONObject().put("is_vcontact_user", vnetNames.isEmpty() ? 0 : 1);
		} else if ("vcontact/scp/list".equals(method)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> v : vnetNames.entrySet()) {
				list.put(new JSONObject().put("vpmn_id", v.getKey()).put("vpmn_name", v.getValue()));
			}
			result = new JSONObject().put("scp_list", list);
		} else if ("vcontact/member/list".equals(method)) {
			JSONArray members = vnetMembers.get(params == null ? "" : params.optString("vnet_dentifier"));
			result = new JSONObject().put("member_list", members == null ? new JSONArray() : members);
		} else if ("vcontact/mobile/get".equals(method)) {
			JSONArray shorts = params == null ? null : params.optJSONArray("short_nums");
			JSONObject found = new JSONObject();
			for (int i = 0; shorts != null && i < shorts.length(); i++) {
				String s = shorts.getString(i);
				asked.add(s);
				if (longNumbers.containsKey(s)) {
					found.put(s, new JSONObject().put("mobile", longNumbers.get(s)));
				}
			}
			result = found;
		} else {
			return new JSONObject().put("id", request.opt("id")).put("error",
					new JSONObject().put("code", 404).put("message", "unknown method")).toString();
		}
		return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id")).put("result", result).toString();
	}
}
