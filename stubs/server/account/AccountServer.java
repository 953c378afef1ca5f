// Stand-in for the operator's account service (web.PaymentApi, JSON-RPC at ServerUrls.BASE_URL +
// /pay/jsonrpc_api.php): keeps each number's balance and its plan's data (MB in the plan, MB used)
// and answers account/balance/get and account/flow/get for the number the app sends (AES-encrypted
// with the key the app's build carries, as ui.BalanceActivity and manager.BalanceNotifier send it):
// the balance, and the data left, in the plan, used and used beyond the plan. A number it does not
// know gets error 404. Billing is not rebuilt: pay/order/submit answers that the order cannot be
// paid (code 1). Started by the launcher (server.StandIns); tests set an account through it.
package server.account;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer extends LocalHttpServer {

	/** The key of the number (the tree's placeholder in BalanceActivity / BalanceNotifier). */
	private static final byte[] KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);

	private final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public AccountServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pay/jsonrpc_api.php", this, "account/balance/get", "account/flow/get", "pay/order/submit");
	}

	/** The account of mobile: its balance (yuan), the MB in its plan and the MB used this month. */
	public synchronized void setAccount(String mobile, String balance, String planMb, String usedMb) {
		accounts.put(mobile, new String[] { balance, planMb, usedMb });
	}

	@Override
	protected synchronized String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		String method = request.optString("method");
		if (method.equals("pay/order/submit")) {
			return new JSONObject().put("code", "1").put("msg", "暂不能支付").toString();
		}
		String[] account = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			String mobile = new String(cipher.doFinal(Base64.getDecoder().decode(params.optString("mobile"))), StandardCharsets.UTF_8);
			account = accounts.get(mobile);
		} catch (Exception e) {
			// not a number encrypted with the key
		}
		if (account == null) {
			return reply.put("error", new JSONObject().put("code", 404).put("message", "no such account")).toString();
		}
		if (method.equals("account/balance/get")) {
			return reply.put("result", new JSONObject().put("balance", account[0])).toString();
		}
		BigDecimal plan = new BigDecimal(account[1]);
		BigDecimal used = new BigDecimal(account[2]);
		return reply.put("result", new JSONObject().put("dataPackageSum", plan.toPlainString())
				.put("dataPackageUsed", used.toPlainString())
				.put("dataPackageLeft", plan.subtract(used).max(BigDecimal.ZERO).toPlainString())
				.put("outOfPackageUsed", used.subtract(plan).max(BigDecimal.ZERO).toPlainString())).toString();
	}
}
