// Stand-in for the enterprise address book ("eab") JSON-RPC service at ServerUrls.adaptationRpcUrl:
// a small HTTP server on this machine that takes gzip-compressed JSON-RPC requests and keeps, in
// memory, the enterprises, departments and members that a test adds. It answers
// eab/enterprise/list, eab/io/sync/init (full view privilege: every department is visible and
// downloaded), eab/io/sync/list (the members of the requested departments), eab/io/sync/isUpdate,
// eab/io/sync/update (nothing changed) and eab/io/search (members whose name or mobile holds the
// hint). Tests start it and point the app at url() through ServerUrls.adaptationRpcUrl.
package server.enterprise;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class EabServer extends Thread {

	private final ServerSocket socket;
	private final JSONArray enterprises = new JSONArray();
	private final JSONArray departments = new JSONArray();
	private final JSONArray members = new JSONArray();
	private final List<String> methods = new ArrayList<String>();

	public EabServer() throws IOException {
		super("EabServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/adaptation/jsonrpc_api.php";
	}

	public synchronized void addEnterprise(String id, String name) throws Exception {
		enterprises.put(new JSONObject().put("enterpriseId", id).put("name", name).put("eversion", "1").put("isAdc", 0));
	}

	public synchronized void addDepartment(String enterpriseId, String departmentId, String parentId, String name) throws Exception {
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
	}

	public synchronized List<String> methods() {
		return new ArrayList<String>(methods);
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				try {
					handle(s);
				} finally {
					s.close();
				}
			} catch (Exception e) {
				// closed or a broken request: go on with the next one
			}
		}
	}

	private void handle(Socket s) throws Exception {
		InputStream in = s.getInputStream();
		String head = readHead(in);
		int length = 0;
		boolean gzip = false;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			} else if (lower.startsWith("compress:") && lower.contains("gzip")) {
				gzip = true;
			}
		}
		byte[] body = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		String text = gzip ? gunzip(body) : new String(body, "UTF-8");
		String reply = answer(new JSONObject(text)).toString();
		byte[] out = reply.getBytes("UTF-8");
		OutputStream os = s.getOutputStream();
		os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + out.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		os.write(out);
		os.flush();
	}

	synchronized JSONObject answer(JSONObject request) throws Exception {
		String method = request.getString("method");
		methods.add(method);
		JSONObject params = request.optJSONObject("params");
		JSONObject result = new JSONObject();
		if (method.equals("eab/enterprise/list")) {
			result.put("enterprises", enterprises);
		} else if (method.equals("eab/io/sync/init") || method.equals("eab/io/sync/update")) {
			JSONArray own = departmentsOf(params.optString("enterpriseId"));
			result.put("syncVersion", "1").put("isAllViewPrivilege", "1").put("allDepartments", own)
					.put("viewPrivilegeDepartments", own).put("belongDepartments", own)
					.put("firstDownloadDepartments", own).put("updateDepartments", new JSONArray())
					.put("updateDownloadDepartments", new JSONArray());
		} else if (method.equals("eab/io/sync/isUpdate")) {
			result.put("isUpdate", "0");
		} else if (method.equals("eab/io/sync/list")) {
			JSONArray wanted = params.optJSONArray("departmentIds");
			JSONArray items = new JSONArray();
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				for (int j = 0; wanted != null && j < wanted.length(); j++) {
					if (wanted.getString(j).equals(m.getString("departmentId"))) {
						items.put(m);
					}
				}
			}
			result.put("items", items).put("totalCount", items.length());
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

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int state = 0;
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			state = (c == '\r' || c == '\n') ? state + 1 : 0;
			if (state == 4) {
				break;
			}
		}
		return head.toString("UTF-8");
	}

	private static String gunzip(byte[] body) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
