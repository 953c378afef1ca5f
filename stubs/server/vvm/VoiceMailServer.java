// Stand-in for the visual-voicemail SDK's server (core.URLDefine.BASE_URL, ServerUrls.BASE_URL +
// "/vvm"; the paths below follow it): POST /sdkquerycallforward,
// /sdksetcallforward (uid, type 2 busy / 4 unreachable / 5 no answer, state 1|0), /sdkqueryservice,
// /sdkserviceorder (uid, type 1 order, which turns all three forwarding rules on as the app shows
// after it / 0 cancel, which turns them off), /sdkgetmsglst (uid, page, pagesize: the user's
// voice messages, newest first, each a <v> element inside <msglst>), /sdkgetmsgdemo (uid, msgid:
// <url> of the recording and its <duration>), /sdkquerytoken (uid + the app's login token,
// pwdtype 0: a session that sign-in opened for the uid's number, or one added with addLogin; binds
// and answers the user's voicemail <token> and <uid>, a signed-in user's first one made),
// /sdkqueryactivate (<actkey>: once the phone's binding SMS has come in through bindingSms, the
// sender's <uid> and <token>; before, result 203), and GET
// /voice/<msgid>.amr (the recording). As the SDK does, the body is the request XML
// <v><uid>..</uid>...</v> AES-encrypted (key md5("123"), CBC, iv = key, zero padding) and
// zlib-compressed; the "vvmsdk" header holds "token=..&pwdtype=..&os=61" AES-encrypted with the
// header key and hex-coded. Answers are XML (<v><result>0</result><desc>..</desc>...</v>) encrypted
// and compressed the same way. Only a uid added with addUser or bound by sign-in, and its token,
// are served (else result 201); call-forward states, the subscription and the messages are kept per
// user in memory.
// Started by the launcher (server.StandIns).
package server.vvm;

import server.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VoiceMailServer implements StandIns.Service {
	private static final String BODY_KEY = "123";
	private static final String HEADER_KEY = "YOUR_HEADER_KEY";
	private static final int[] TYPES = { 2, 4, 5 };

	private final StandIns standIns;
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** uid -> the app login token that binding accepts */
	private final Map<String, String> logins = new HashMap<String, String>();
	/** uid -> call-forward type -> state */
	private final Map<String, Map<Integer, Integer>> forwards = new HashMap<String, Map<Integer, Integer>>();
	/** uid -> subscription time, for users who subscribed */
	private final Map<String, String> subscribed = new HashMap<String, String>();
	/** msgid -> recording */
	private final Map<String, byte[]> recordings = new HashMap<String, byte[]>();
	/** msgid -> owner uid and duration */
	private final Map<String, String[]> recordingInfo = new HashMap<String, String[]>();
	/** binding SMS key (md5 of the SMS's IMEI, IMSI and ",uuid") -> the number it came from */
	private final Map<String, String> activations = new HashMap<String, String>();
	/** uid -> messages (<v> elements), oldest first */
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();

	public VoiceMailServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/vvm/", this);
	}

	/** The server's address, as URLDefine.BASE_URL names it: http://host:port/vvm */
	public String url() {
		return standIns.baseUrl() + "/vvm";
	}

	/** A user the server knows, with the token that the SDK must send for it. */
	public synchronized void addUser(String uid, String token) {
		tokens.put(uid, token);
		Map<Integer, Integer> states = new TreeMap<Integer, Integer>();
		for (int type : TYPES) {
			states.put(type, 0);
		}
		forwards.put(uid, states);
	}

	/** A voice message left for uid by from; text is its transcript, the recording lasts seconds. */
	public synchronized void addMessage(String uid, String seq, String from, String text, int seconds, long time)
			throws IOException {
		List<String> list = messages.get(uid);
		if (list == null) {
			list = new ArrayList<String>();
			messages.put(uid, list);
		}
		byte[] audio = new byte[seconds * 1600];
		for (int i = 0; i < audio.length; i++) {
			audio[i] = (byte) (i * 31 + seq.hashCode());
		}
		recordings.put(seq, audio);
		recordingInfo.put(seq, new String[] { uid, String.valueOf(seconds) });
		String text64 = Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
		list.add("<v><ver>1.0</ver><from>" + from + "</from><to>" + uid + "</to><type>1</type><mytype>0</mytype>"
				+ "<way>0</way><state>0</state><seq>" + seq + "</seq><msg>" + text64 + "</msg><abstract>" + text64
				+ "</abstract><time>" + time + "</time><size>" + (seconds * 1600) + "</size><duration>" + seconds
				+ "</duration><url>" + url() + "/voice/" + seq + ".amr</url></v>");
	}

	/** The app login token with which uid binds (sdkquerytoken) and gets its voicemail token. */
	public synchronized void addLogin(String uid, String loginToken) {
		logins.put(uid, loginToken);
	}

	/**
	 * The data SMS that the SDK's SMS binding sends (SmsBinder: "imei_imsi_,uuid_11_3_0_he_3"), as the
	 * operator hands it on from the phone's number.
	 */
	public synchronized void bindingSms(String from, String text) throws Exception {
		int end = text.lastIndexOf("_11_");
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((end < 0 ? text : text.substring(0, end)).replace("_", "").getBytes("UTF-8"));
		StringBuilder key = new StringBuilder();
		for (byte b : md5) {
			key.append(String.format("%02x", b & 0xff));
		}
		activations.put(key.toString(), from);
	}

	public StandIns.Reply serve(StandIns.Request request) throws Exception {
		String path = request.path.substring("/vvm".length());
		if (request.method.equals("GET") && path.startsWith("/voice/")) {
			byte[] audio;
			synchronized (this) {
				audio = recordings.get(path.substring(7).replace(".amr", ""));
			}
			return audio == null ? new StandIns.Reply(404, "text/plain", new byte[0]) : new StandIns.Reply(200, "audio/amr", audio);
		}
		String headerValue = request.headers.containsKey("vvmsdk") ? request.headers.get("vvmsdk") : "";
		String headerText = new String(decrypt(hexToBytes(headerValue), HEADER_KEY), "UTF-8");
		String xml = new String(decrypt(inflate(request.body), BODY_KEY), "UTF-8");
		return new StandIns.Reply(200, "text/xml; charset=UTF-8",
				deflate(encrypt(handle(path, headerText, xml).getBytes("UTF-8"), BODY_KEY)));
	}

	/** The recording of msgId as served, or null. */
	public synchronized byte[] recording(String msgId) {
		return recordings.get(msgId);
	}

	private synchronized String handle(String path, String header, String xml) {
		String uid = tag(xml, "uid");
		String token = param(header, "token");
		if (path.equals("/sdkquerytoken")) {
			String login = logins.get(uid);
			boolean signedIn = uid != null && uid.equals(standIns.accounts.mobile(token));
			if (signedIn && !tokens.containsKey(uid)) {
				addUser(uid, "vvm-" + Long.toHexString(System.nanoTime()));
			}
			if (!signedIn && (login == null || !login.equals(token)) || !tokens.containsKey(uid)) {
				return reply(202, "登录令牌无效", "");
			}
			return reply(0, "成功", "<uid>" + uid + "</uid><token>" + tokens.get(uid) + "</token>");
		}
		if (path.equals("/sdkqueryactivate")) {
			String from = activations.get(tag(xml, "actkey"));
			if (from == null || !tokens.containsKey(from)) {
				return reply(203, "未绑定", "");
			}
			return reply(0, "成功", "<uid>" + from + "</uid><token>" + tokens.get(from) + "</token>");
		}
		if (uid == null || token == null || !token.equals(tokens.get(uid))) {
			return reply(201, "token无效", "");
		}
		Map<Integer, Integer> states = forwards.get(uid);
		if (path.equals("/sdkquerycallforward")) {
			StringBuilder items = new StringBuilder();
			for (Map.Entry<Integer, Integer> e : states.entrySet()) {
				items.append("<misscall><type>").append(e.getKey()).append("</type><state>")
						.append(e.getValue()).append("</state></misscall>");
			}
			return reply(0, "成功", items.toString());
		}
		if (path.equals("/sdksetcallforward")) {
			int type = Integer.parseInt(tag(xml, "type"));
			if (!states.containsKey(type)) {
				return reply(301, "不支持的呼转类型", "");
			}
			states.put(type, "1".equals(tag(xml, "state")) ? 1 : 0);
			return reply(0, "成功", "");
		}
		if (path.equals("/sdkqueryservice")) {
			String since = subscribed.get(uid);
			return reply(0, "成功", "<usertype>1</usertype><userstate>" + (since != null ? 1 : 0) + "</userstate>"
					+ "<ordertime>" + (since != null ? since : "") + "</ordertime>");
		}
		if (path.equals("/sdkgetmsglst")) {
			List<String> list = messages.get(uid);
			if (list == null) {
				list = new ArrayList<String>();
			}
			int page = Math.max(1, parseInt(tag(xml, "page"), 1));
			int size = Math.max(1, parseInt(tag(xml, "pagesize"), 20));
			StringBuilder out = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><msglst>")
					.append("<result>0</result><page>").append(page).append("</page><pagecount>")
					.append((list.size() + size - 1) / size).append("</pagecount><recordcount>").append(list.size())
					.append("</recordcount>");
			for (int i = list.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
				out.append(list.get(i));
			}
			return out.append("</msglst>").toString();
		}
		if (path.equals("/sdkgetmsgdemo")) {
			String[] info = recordingInfo.get(tag(xml, "msgid"));
			if (info == null || !info[0].equals(uid)) {
				return reply(404, "留言不存在", "");
			}
			return reply(0, "成功", "<url>" + url() + "/voice/" + tag(xml, "msgid") + ".amr</url><duration>" + info[1]
					+ "</duration>");
		}
		if (path.equals("/sdkserviceorder")) {
			if ("1".equals(tag(xml, "type"))) {
				subscribed.put(uid, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				for (int type : TYPES) {
					states.put(type, 1);
				}
			} else {
				subscribed.remove(uid);
				for (int type : TYPES) {
					states.put(type, 0);
				}
			}
			return reply(0, "成功", "");
		}
		return reply(404, "no such api " + path, "");
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String reply(int result, String desc, String more) {
		return "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><v><result>" + result + "</result><desc>"
				+ desc + "</desc>" + more + "</v>";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String param(String query, String name) {
		for (String pair : query.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
		return cipher;
	}

	private static byte[] encrypt(byte[] data, String key) throws Exception {
		int padded = (data.length + 15) / 16 * 16;
		byte[] plain = new byte[padded];
		System.arraycopy(data, 0, plain, 0, data.length);
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain);
	}

	/** Decrypts and drops the zero padding. */
	private static byte[] decrypt(byte[] data, String key) throws Exception {
		byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
		int end = plain.length;
		while (end > 0 && plain[end - 1] == 0) {
			end--;
		}
		byte[] out = new byte[end];
		System.arraycopy(plain, 0, out, 0, end);
		return out;
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!inflater.finished()) {
			int n = inflater.inflate(buffer);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buffer, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
