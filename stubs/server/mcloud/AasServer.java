// Stand-in for the cloud SDKs' sign-in service (AAS; McsConfig addr_aas / addr_aas_https of the
// newer SDK, McloudSdk.init, and the older ND SDK's AAS address, ServerUrls.BASE_URL). Sign-in is
// not rebuilt: POST /tellin/thirdlogin.do signs in a number whose dynamic password (dycpwd) is a
// session that the app's own sign-in opened for that number (StandIns.accounts); the number gets a
// new token, which the message box (MessageBoxServer) then takes as its Basic credentials, its
// user id as the system id of its boxes, and the message box's address. The newer SDK's request
// (it carries srvInfoVer) gets the reply AES-encrypted as that SDK's plain mode reads it, under the
// key both sides make of the session and the login key the app gives its SDK (the user id); the
// older SDK's request gets it as plain XML. POST /tellin/getCert.do: the stand-in has no
// certificate that a phone would trust, so it answers that it has none and the SDK signs in
// without one. Started by the launcher (server.StandIns).
package server.mcloud;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import server.StandIns;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class AasServer implements StandIns.Service {

	private final StandIns standIns;
	/** The token of each number's last sign-in. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private int logins;

	public AasServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/tellin/", this);
	}

	/** The token that the number's last sign-in got, or null before one. */
	public synchronized String token(String account) {
		return tokens.get(account);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		String reply;
		if (request.path.equals("/tellin/thirdlogin.do")) {
			reply = login(request.body);
		} else if (request.path.equals("/tellin/getCert.do")) {
			reply = result("1", "no certificate", "");
		} else {
			return new StandIns.Reply(404, "text/plain; charset=UTF-8", "".getBytes("UTF-8"));
		}
		return new StandIns.Reply(200, "text/xml; charset=UTF-8", reply.getBytes("UTF-8"));
	}

	private String login(byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		String msisdn = text(root, "msisdn");
		String session = text(root, "dycpwd");
		String userId = standIns.accounts.userId(session);
		if (userId == null || !msisdn.equals(standIns.accounts.mobile(session))) {
			return result("208000403", "not registered", "");
		}
		String token = "aas-" + (++logins) + "-" + Long.toHexString(System.nanoTime());
		tokens.put(msisdn, token);
		String xml = result("0", "ok", "<token>" + token + "</token><authToken>" + token + "</authToken><account>"
				+ msisdn + "</account><userid>" + userId + "</userid><expiretime>86400</expiretime>"
				+ "<atExpiretime>86400</atExpiretime><serverinfo><rifurl>" + standIns.baseUrl()
				+ "/richlifeApp</rifurl></serverinfo>");
		if (root.getElementsByTagName("srvInfoVer").getLength() == 0) {
			return xml;
		}
		// the key: the first 16 hex digits (upper case) of md5(md5(session) + login key)
		String key = md5(md5(session) + userId).substring(0, 16).toUpperCase();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(xml.getBytes("UTF-8")));
	}

	private static String result(String code, String desc, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><return>" + code + "</return><desc>" + desc
				+ "</desc>" + content + "</root>";
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String text(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				return n.getTextContent();
			}
		}
		return "";
	}
}
