// Stand-in for the cancelled-number service at ServerUrls.pimRpcUrl (contacts.cancel.CancelPhoneHelper):
// the operator's record of deregistered (cancelled) mobile numbers and of the users on its white
// list. contact/query/deregister takes a signed-in user's contacts (queryList: the JSON list of
// {phone, name}, AES-encrypted with the key the app's build carries), keeps the upload, and answers
// which of those numbers are deregistered (phoneList, encrypted the same way) and the user's
// white-list state (isWhite "1"/"0"); contact/query/userStatus answers that state. An unknown
// session gets error 106. Started by the launcher (server.StandIns); tests deregister numbers.
package server.deregister;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeregisterServer extends LocalHttpServer {

	/** The key of CancelPhoneHelper's queryList and phoneList (the tree's placeholder), cut to 16 bytes as the app's CryptoUtil does. */
	private static final byte[] KEY = Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16);

	private final Set<String> deregistered = new HashSet<String>();
	private final Set<String> whiteUsers = new HashSet<String>();
	private final Map<String, List<String>> uploads = new HashMap<String, List<String>>();

	public DeregisterServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "contact/query/deregister", "contact/query/userStatus");
	}

	/** A number the operator has cancelled. */
	public synchronized void deregister(String mobile) {
		deregistered.add(mobile);
	}

	/** Puts the user of a number on the white list. */
	public synchronized void addWhite(String mobile) {
		whiteUsers.add(mobile);
	}

	/** The numbers the user of mobile uploaded last, or null. */
	public synchronized List<String> uploadOf(String mobile) {
		return uploads.get(mobile);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		String session = params == null ? null : params.optString("session", null);
		String mobile = standIns.accounts.mobile(session);
		if (standIns.accounts.userId(session) == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid")).toString();
		}
		JSONObject result = new JSONObject().put("isWhite", whiteUsers.contains(mobile) ? "1" : "0");
		if (request.optString("method").equals("contact/query/deregister")) {
			JSONArray contacts = new JSONArray(crypt(Cipher.DECRYPT_MODE, params.optString("queryList")));
			List<String> numbers = new ArrayList<String>();
			JSONArray cancelled = new JSONArray();
			for (int i = 0; i < contacts.length(); i++) {
				String phone = contacts.getJSONObject(i).optString("phone");
				numbers.add(phone);
				if (deregistered.contains(phone)) {
					cancelled.put(phone);
				}
			}
			uploads.put(mobile, numbers);
			result.put("phoneList", crypt(Cipher.ENCRYPT_MODE, cancelled.toString()));
		}
		return reply.put("result", result).toString();
	}

	private static String crypt(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
