// Stand-in for the cloud message box of the OSE server (POST /richlifeApp/devapp/IMessage, the
// address the login reply hands out as rifurl / addr_rif, and /richlifeApp/extIntf/IMessage; the
// older ND SDK's OSE address is ServerUrls.BASE_URL): keeps the messages of one account
// (setAccount) in memory and answers getUniMsg (a page of a box, or its count), getUniMsgByID (one
// message with its MMS part), addMultiMsg (backup; an MMS comes as a multipart body with its PDU)
// and mgtMessageInfo (move to trash or delete the listed messages, or every message of the listed
// boxes) in the XML the SDKs read. Once the account signed in at the AAS stand-in (AasServer), only
// that sign-in's token is taken. Started by the launcher (server.StandIns).
package server.mcloud;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import server.StandIns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class MessageBoxServer implements StandIns.Service {

	/** Box ids of the trash and the inbox, as the SDK config names them; a user's box is sysId + id. */
	public static final String TRASH = "00019700101000000034";
	public static final String INBOX = "00019700101000000009";

	/** Boxes by the kind the ND SDK gives: 1 sent, 2 inbox, 3 draft. */
	private static final Map<String, String> BOX_OF_KIND = new LinkedHashMap<String, String>();
	static {
		BOX_OF_KIND.put("1", "00019700101000000014");
		BOX_OF_KIND.put("2", INBOX);
		BOX_OF_KIND.put("3", "00019700101000000033");
	}

	/** The elements of a uniMsg, in the order they are written. */
	private static final String[] FIELDS = {"msgID", "oID", "usr", "rcv", "snd", "ttl", "ttlType", "mType",
			"drct", "t", "ctlg", "rdFlg", "impt"};

	private final StandIns standIns;
	private String account;
	private String sysId;
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private int nextId = 1;
	private volatile String lastCommand;

	public MessageBoxServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/richlifeApp/", this);
	}

	/** The account whose box this is (its number and the system id of its boxes). */
	public synchronized void setAccount(String account, String sysId) {
		this.account = account;
		this.sysId = sysId;
	}

	/** The address to give the SDK as addr_rif (as the login reply does), e.g. http://127.0.0.1:40123/ */
	public String baseUrl() {
		return standIns.baseUrl() + "/";
	}

	/** Stores an SMS of the account in the box (TRASH, INBOX) and returns its message id. */
	public synchronized String addSms(String box, String sender, String time, String text) {
		Map<String, String> msg = new LinkedHashMap<String, String>();
		msg.put("msgID", "m" + nextId++);
		msg.put("usr", account);
		msg.put("snd", sender);
		msg.put("rcv", account);
		msg.put("ttl", text);
		msg.put("ttlType", "0");
		msg.put("mType", "0");
		msg.put("drct", "2");
		msg.put("t", time);
		msg.put("ctlg", sysId + box);
		msg.put("rdFlg", "0");
		msg.put("impt", "0");
		messages.add(msg);
		return msg.get("msgID");
	}

	/** Ids of the messages in the box. */
	public synchronized List<String> ids(String box) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> m : messages) {
			if ((sysId + box).equals(m.get("ctlg"))) {
				ids.add(m.get("msgID"));
			}
		}
		return ids;
	}

	/** Root element of the last request, e.g. getUniMsg. */
	public String lastCommand() {
		return lastCommand;
	}

	public StandIns.Reply serve(StandIns.Request request) throws Exception {
		byte[] body = request.body;
		String type = request.headers.containsKey("content-type") ? request.headers.get("content-type") : "";
		String auth = request.headers.get("authorization");
		if (String.valueOf(request.headers.get("content-encoding")).contains("gzip")) {
			body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
		}
		String reply;
		int status = 200;
		byte[] attachment = null;
		if (type.startsWith("multipart/")) {
			String[] parts = split(new String(body, "UTF-8"));
			body = parts[0].getBytes("UTF-8");
			attachment = parts[1].getBytes("UTF-8");
		}
		String token = account == null ? null : standIns.aas.token(account);
		if (!request.path.equals("/richlifeApp/devapp/IMessage") && !request.path.equals("/richlifeApp/extIntf/IMessage")) {
			status = 404;
			reply = "";
		} else if (auth == null || !auth.startsWith("Basic ") || (token != null && !auth.equals(basic(token)))) {
			reply = result(9000, "");
		} else {
			reply = handle(body, attachment);
		}
		return new StandIns.Reply(status, reply.startsWith("--") ? "multipart/related" : "text/xml; charset=UTF-8",
				reply.getBytes("UTF-8"));
	}

	/** The credentials of the account's sign-in. */
	private String basic(String token) throws IOException {
		return "Basic " + java.util.Base64.getEncoder().encodeToString((account + ":" + token).getBytes("UTF-8"));
	}

	/** The parts of a multipart body: the XML, then the attachment (an MMS PDU in Base64). */
	private static String[] split(String body) {
		String[] parts = new String[] {"", ""};
		int n = 0;
		for (String part : body.split("--+7d9950509b4")) {
			int start = part.indexOf("\r\n\r\n");
			if (start >= 0 && n < 2) {
				parts[n++] = part.substring(start + 4).trim();
			}
		}
		return parts;
	}

	private synchronized String handle(byte[] body, byte[] attachment) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		lastCommand = root.getTagName();
		if (lastCommand.equals("getUniMsg")) {
			return getUniMsg(root);
		} else if (lastCommand.equals("mgtMessageInfo")) {
			return mgtMessageInfo(root);
		} else if (lastCommand.equals("addMultiMsg")) {
			return addMultiMsg(root, attachment);
		} else if (lastCommand.equals("getUniMsgByID")) {
			return getUniMsgByID(root);
		}
		return result(9999, "");
	}

	/** A page (bNum..eNum, 1-based) of a box, newest first, or only the count when numFlg is 2. */
	private String getUniMsg(Element root) {
		if (account == null || !account.equals(text(root, "account"))) {
			return result(9101, "");
		}
		List<String> ctlgs = java.util.Arrays.asList(text(root, "ctlg").split(","));
		List<Map<String, String>> box = new ArrayList<Map<String, String>>();
		int unread = 0;
		for (Map<String, String> m : messages) {
			if (ctlgs.contains(m.get("ctlg"))) {
				box.add(m);
				if ("0".equals(m.get("rdFlg"))) {
					unread++;
				}
			}
		}
		Collections.sort(box, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("t").compareTo(a.get("t"));
			}
		});
		StringBuilder sb = new StringBuilder("<uniMsgSet><count>").append(box.size()).append("</count><unrdMsgSum>")
				.append(unread).append("</unrdMsgSum>");
		if (!"2".equals(text(root, "numFlg"))) {
			int from = Math.max(1, Integer.parseInt(text(root, "bNum")));
			int to = Math.min(box.size(), Integer.parseInt(text(root, "eNum")));
			List<Map<String, String>> page = from <= to ? box.subList(from - 1, to) : new ArrayList<Map<String, String>>();
			sb.append("<msgLst length=\"").append(page.size()).append("\">");
			for (Map<String, String> m : page) {
				sb.append(uniMsg(m));
			}
			sb.append("</msgLst>");
		}
		return result(0, sb.append("</uniMsgSet>").toString());
	}

	/**
	 * operate 1 moves the messages to the trash, 2 deletes them: those whose id is an ID of messageID
	 * and every one whose box is an ID of catalogID.
	 */
	private String mgtMessageInfo(Element root) {
		List<String> ids = new ArrayList<String>();
		NodeList idNodes = root.getElementsByTagName("ID");
		for (int i = 0; i < idNodes.getLength(); i++) {
			ids.add(idNodes.item(i).getParentNode().getNodeName() + ":" + idNodes.item(i).getTextContent());
		}
		boolean delete = "2".equals(text(root, "operate"));
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (ids.contains("messageID:" + messages.get(i).get("msgID"))
					|| ids.contains("catalogID:" + messages.get(i).get("ctlg"))) {
				if (delete) {
					messages.remove(i);
				} else {
					messages.get(i).put("ctlg", sysId + TRASH);
				}
			}
		}
		return result(0, "");
	}

	/** One message; an MMS as a multipart reply with its PDU (Base64) after the XML. */
	private String getUniMsgByID(Element root) {
		for (Map<String, String> m : messages) {
			if (m.get("msgID").equals(text(root, "msgID"))) {
				StringBuilder sb = new StringBuilder("<uniMsgDtlWithAtt><uniMsgDtl>").append(uniMsg(m));
				String xml = result(0, sb.append("</uniMsgDtl></uniMsgDtlWithAtt>").toString());
				if (m.get("att") == null) {
					return xml;
				}
				String b = "-----------------------------7d9950509b4";
				return b + "\r\nContent-Type: text/xml\r\n\r\n" + xml + "\r\n" + b
						+ "\r\nContent-Transfer-Encoding:Binary\r\n\r\n" + m.get("att") + "\r\n" + b + "--";
			}
		}
		return result(9102, "");
	}

	private static String uniMsg(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("<uniMsg>");
		for (String f : FIELDS) {
			if (m.get(f) != null) {
				sb.append('<').append(f).append("><![CDATA[").append(m.get(f)).append("]]></").append(f).append('>');
			}
		}
		if (m.get("att") != null) {
			sb.append("<ctnLst length=\"1\"><msgCtn><sn>1</sn><type>4</type></msgCtn></ctnLst>");
		}
		return sb.append("</uniMsg>").toString();
	}

	/**
	 * Stores each uniMsg; one already held (same time, text and direction) counts as duplicate. A
	 * box given by its kind (1 sent, 2 inbox, 3 draft, as the ND SDK sends it) goes to that box of
	 * the user.
	 */
	private String addMultiMsg(Element root, byte[] attachment) throws IOException {
		StringBuilder succ = new StringBuilder();
		StringBuilder dup = new StringBuilder();
		int nSucc = 0;
		int nDup = 0;
		NodeList list = root.getElementsByTagName("uniMsg");
		for (int i = 0; i < list.getLength(); i++) {
			Element u = (Element) list.item(i);
			Map<String, String> msg = new LinkedHashMap<String, String>();
			for (String f : FIELDS) {
				msg.put(f, text(u, f));
			}
			String box = BOX_OF_KIND.get(msg.get("ctlg"));
			if (box != null) {
				msg.put("ctlg", sysId + box);
			}
			if (attachment != null) {
				msg.put("att", new String(attachment, "UTF-8"));
			}
			String seq = msg.get("oID");
			boolean held = false;
			for (Map<String, String> m : messages) {
				held |= msg.get("t").equals(m.get("t")) && msg.get("ttl").equals(m.get("ttl"))
						&& msg.get("drct").equals(m.get("drct"));
			}
			if (held) {
				nDup++;
				dup.append("<dupMsgRt><seq>").append(seq).append("</seq></dupMsgRt>");
			} else {
				msg.put("msgID", "m" + nextId++);
				messages.add(msg);
				nSucc++;
				succ.append("<succAddMsgRt><seq>").append(seq).append("</seq></succAddMsgRt>");
			}
		}
		return result(0, "<addMultiMsgRt><succMsgRtList length=\"" + nSucc + "\">" + succ
				+ "</succMsgRtList><failMsgRtList length=\"0\"></failMsgRtList><dupMsgRtList length=\"" + nDup + "\">"
				+ dup + "</dupMsgRtList></addMultiMsgRt>");
	}

	private static String result(int code, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"" + code + "\">" + content + "</result>";
	}

	private static String text(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				return n.getTextContent();
			}
		}
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
