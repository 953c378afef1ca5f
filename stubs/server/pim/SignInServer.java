// Stand-in for the sign-in of the PIM JSON-RPC service (ServerUrls.pimRpcUrl) and its logout
// (ServerUrls.LOGOUT_URL), as the login screen and LoginManager call them. Sign-in is not rebuilt,
// a plain stand-in that lets the code run: sms/loginSwitchGet sends the app on its own route
// (status 2; the quick-login SDK's route stays blocked by its blanked result codes); sms/get refuses
// a number that is not an 11-digit mobile number (-32602 with its text, which the screen shows) and
// otherwise makes a six-digit code for the number, keeps it (codeSentTo stands for the SMS the user reads) and
// notes that this device (device_id) asked for it; auth/login signs in the number that the device
// asked a code for, once: a session in StandIns.accounts, answered as the app reads it (mobile,
// user_id, session, and extra_data with the number, its operator and the account flags the app reads
// after sign-in, as StandIns.accounts keeps them for the number; auto_sync_status as the user last
// set it at the black/white list stand-in). The app sends auth/login's number
// and code only under key names that the native library hides, so the digits are not compared: a
// device that was sent no code is refused (-32036, no text, so the screen shows its own).
// auth/logout closes the session.
package server.pim;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SignInServer extends LocalHttpServer {

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> askedBy = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public SignInServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc_api.php", this, "sms/loginSwitchGet", "sms/get", "auth/login");
		standIns.route("/login/logout.php", this, "auth/logout");
	}

	/** The code last sent to mobile (the SMS the user reads), or null. */
	public synchronized String codeSentTo(String mobile) {
		return codes.get(mobile);
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		if (params == null) {
			params = new JSONObject();
		}
		String method = request.optString("method");
		if (method.equals("sms/loginSwitchGet")) {
			return reply.put("result", new JSONObject().put("data", new JSONObject().put("status", "2"))).toString();
		}
		if (method.equals("sms/get")) {
			String mobile = params.optString("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return reply.put("error", new JSONObject().put("code", -32602).put("message", "手机号码格式不正确")).toString();
			}
			codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			askedBy.put(params.optString("device_id"), mobile);
			return reply.put("result", new JSONObject().put("status", "1")).toString();
		}
		if (method.equals("auth/login")) {
			String mobile = askedBy.remove(params.optString("device_id"));
			if (mobile == null || codes.remove(mobile) == null) {
				return reply.put("error", new JSONObject().put("code", -32036).put("message", "")).toString();
			}
			String session = standIns.accounts.open(mobile);
			// mobile_net: the number's operator, "CM" for a China Mobile number range
			JSONObject extra = new JSONObject().put("mobile", mobile).put("is_vip", standIns.accounts.flag(mobile, "is_vip"))
					.put("ims_flag", standIns.accounts.flag(mobile, "ims_flag"))
					.put("vnet_flag", standIns.accounts.flag(mobile, "vnet_flag")).put("mobile_net", mobile.matches("1(3[4-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|9[578])\\d{8}") ? "CM" : "");
			return reply.put("result", new JSONObject().put("session", session).put("user_id", standIns.accounts.userId(session))
					.put("mobile", mobile)
					.put("auto_sync_status", Boolean.TRUE.equals(standIns.blackWhite.autoSync(session)) ? "1" : "0").put("extra_data", extra)).toString();
		}
		// auth/logout
		standIns.accounts.close(params.optString("session"));
		return reply.put("result", new JSONObject().put("ok", "1")).toString();
	}
}
