// Stand-in for the enterprise address book ("eab") JSON-RPC service at ServerUrls.adaptationRpcUrl:
// takes gzip-compressed JSON-RPC requests and keeps, in
// memory, the enterprises, departments and members that a test adds. It answers
// eab/enterprise/list, eab/io/sync/init (full view privilege: every department is visible and
// downloaded), eab/io/sync/list (the members of the requested departments), eab/io/sync/isUpdate,
// eab/io/sync/update, eab/io/search (members whose name or mobile holds the hint) and
// auth/token/login (an SSO artifact given by acceptArtifact is traded for a directory session;
// any other token gets an error). Every add
// raises the data version (the syncVersion of init/update); an update from an older version names
// the departments whose members were added since as updateDownloadDepartments, and the sync/list
// that follows it returns only those new members. Started by the launcher (server.StandIns);
// tests add the directory through it.
package server.enterprise;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandIns;
import server.sync.LocalHttpServer;

public class EabServer extends LocalHttpServer {

	private final JSONArray enterprises = new JSONArray();
	private final JSONArray departments = new JSONArray();
	private final JSONArray members = new JSONArray();
	private final List<String> methods = new ArrayList<String>();
	/** The data version when each member was added (same order as members). */
	private final List<Integer> memberVersions = new ArrayList<Integer>();
	private int version = 0;
	/** Set by sync/update: the version the next sync/list returns the newer members of. */
	private int listSince = 0;
	private final java.util.Map<String, String> sessions = new java.util.HashMap<String, String>();

	public EabServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/adaptation/jsonrpc_api.php", this);
	}

	public synchronized void addEnterprise(String id, String name) throws Exception {
		version++;
		enterprises.put(new JSONObject().put("enterpriseId", id).put("name", name).put("eversion", "1").put("isAdc", 0));
	}

	public synchronized void addDepartment(String enterpriseId, String departmentId, String parentId, String name) throws Exception {
		version++;
		departments.put(new JSONObject().put("enterpriseId", enterpriseId).put("departmentId", departmentId)
				.put("parentId", parentId).put("depth", "0".equals(parentId) ? "1" : "2").put("name", name));
	}

	public synchronized void addMember(String enterpriseId, String departmentId, String name, String mobile, String position) throws Exception {
		String enterpriseName = "", departmentName = "";
		for (int i = 0; i < enterprises.length(); i++) {
			if (enterprises.getJSONObject(i).getString("enterpriseId").equals(enterpriseId)) {
				enterpriseName = enterprises.getJSONObject(i).getString("name");
			}
		}
		for (int i = 0; i < departments.length(); i++) {
			if (departments.getJSONObject(i).getString("departmentId").equals(departmentId)) {
				departmentName = departments.getJSONObject(i).getString("name");
			}
		}
		members.put(new JSONObject().put("name", name).put("regMobile", mobile).put("enterpriseId", enterpriseId)
				.put("enterpriseName", enterpriseName).put("departmentId", departmentId)
				.put("department", new JSONArray().put(new JSONObject().put("name", departmentName).put("departmentId", departmentId)))
				.put("position", new JSONArray().put(position)));
		version++;
		memberVersions.add(version);
	}

	/** An SSO artifact auth/token/login accepts, and the directory session it gives for it. */
	public synchronized void acceptArtifact(String artifact, String session) {
		sessions.put(artifact, session);
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	/** The request body came gzip-compressed (the app's "compress: gzip" posts) or plain. */
	@Override
	protected String answer(String target, byte[] body) throws Exception {
		return answer(new JSONObject(new String(body, "UTF-8"))).toString();
	}

	synchronized JSONObject answer(JSONObject request) throws Exception {
		String method = request.getString("method");
		methods.add(method);
		JSONObject params = request.optJSONObject("params");
		JSONObject result = new JSONObject();
		if (method.equals("eab/enterprise/list")) {
			result.put("enterprises", enterprises);
		} else if (method.equals("eab/io/sync/init") || method.equals("eab/io/sync/update")) {
			String enterpriseId = params.optString("enterpriseId");
			JSONArray own = departmentsOf(enterpriseId);
			JSONArray changed = new JSONArray();
			listSince = 0;
			if (method.equals("eab/io/sync/update")) {
				int since = parseVersion(params.optString("syncVersion"));
				listSince = since;
				for (int i = 0; i < own.length(); i++) {
					String departmentId = own.getJSONObject(i).getString("departmentId");
					for (int j = 0; j < members.length(); j++) {
						if (memberVersions.get(j) > since
								&& members.getJSONObject(j).getString("departmentId").equals(departmentId)) {
							changed.put(own.getJSONObject(i));
							break;
						}
					}
				}
			}
			result.put("syncVersion", String.valueOf(version)).put("isAllViewPrivilege", "1").put("allDepartments", own)
					.put("viewPrivilegeDepartments", own).put("belongDepartments", own)
					.put("firstDownloadDepartments", own).put("updateDepartments", changed)
					.put("updateDownloadDepartments", changed);
		} else if (method.equals("eab/io/sync/isUpdate")) {
			result.put("isUpdate", "0");
		} else if (method.equals("eab/io/sync/list")) {
			JSONArray wanted = params.optJSONArray("departmentIds");
			JSONArray items = new JSONArray();
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				if (memberVersions.get(i) <= listSince) {
					continue;
				}
				for (int j = 0; wanted != null && j < wanted.length(); j++) {
					if (wanted.getString(j).equals(m.getString("departmentId"))) {
						items.put(m);
					}
				}
			}
			result.put("items", items).put("totalCount", items.length());
			listSince = 0;
		} else if (method.equals("auth/token/login")) {
			String session = sessions.get(params.optString("token"));
			if (session == null) {
				return new JSONObject().put("id", request.opt("id"))
						.put("error", new JSONObject().put("code", 401).put("message", "token invalid"));
			}
			result.put("qytxl_session", session);
		} else if (method.equals("eab/io/search")) {
			String hint = params.optString("matchHint");
			String enterprise = params.optString("enterpriseId");
			JSONArray items = new JSONArray();
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				boolean inEnterprise = enterprise.length() == 0 || enterprise.equals(m.getString("enterpriseId"));
				if (inEnterprise && (m.getString("name").contains(hint) || m.getString("regMobile").contains(hint))) {
					items.put(m);
				}
			}
			result.put("items", items);
		} else {
			return new JSONObject().put("id", request.opt("id"))
					.put("error", new JSONObject().put("code", 404).put("message", "unknown method " + method));
		}
		return new JSONObject().put("id", request.opt("id")).put("result", result);
	}

	private static int parseVersion(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONArray departmentsOf(String enterpriseId) throws Exception {
		JSONArray own = new JSONArray();
		for (int i = 0; i < departments.length(); i++) {
			JSONObject d = departments.getJSONObject(i);
			if (d.getString("enterpriseId").equals(enterpriseId)) {
				own.put(d);
			}
		}
		return own;
	}
}
