// Stand-in for the multi-party conference SOAP server (mmeeting Constants.SOAP_URL): a small HTTP
// server on this machine that answers the SOAP calls the conference control screen makes. Login
// with a conference ID and its chair password (account type ConferenceID) gives a session;
// DisplayConference (conferenceKey + session) answers the conference with its state and its
// subscribers (subscriberID, subscribeName, callID, state 0 in conference / 1 calling / 3 left /
// 6 no answer); InviteSubscriber, RemoveSubscriber and RemoveConference change them. Unknown
// sessions get code 401, wrong passwords 403, unknown conferences 404. Answers are SOAP 1.1
// envelopes with the elements in the "http://mediax.huawei.com/webservice/types" namespace, as the
// SDK's response_specs.xml names them. Tests start it and set Constants.SOAP_URL to url().
package server.conference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceServer extends Thread {
	private static final String NS = "http://mediax.huawei.com/webservice/types";

	private static final class Conference {
		String chairPassword;
		String subject;
		String state = "Created";
		/** phone -> {name, callID, state} */
		final Map<String, String[]> subscribers = new LinkedHashMap<String, String[]>();
	}

	private final ServerSocket socket;
	private final Map<String, Conference> conferences = new HashMap<String, Conference>();
	/** session -> conference ID */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int lastCall = 100;

	public ConferenceServer() throws IOException {
		super("ConferenceServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/conferenceWebServicePort";
	}

	public void close() throws IOException {
		socket.close();
	}

	/** A running conference, chaired with chairPassword. */
	public synchronized void addConference(String conferenceId, String chairPassword, String subject) {
		Conference c = new Conference();
		c.chairPassword = chairPassword;
		c.subject = subject;
		conferences.put(conferenceId, c);
	}

	/** Puts phone into the conference in the given state (0 in conference, 1 calling, 3 left, 6 no answer). */
	public synchronized void setSubscriber(String conferenceId, String phone, String name, int state) {
		String callId = state == 0 ? "call-" + (++lastCall) : "";
		conferences.get(conferenceId).subscribers.put(phone, new String[] { name, callId, String.valueOf(state) });
	}

	public synchronized String conferenceState(String conferenceId) {
		return conferences.get(conferenceId).state;
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				readLine(in);
				int length = 0;
				String action = "";
				String header;
				while ((header = readLine(in)).length() > 0) {
					String lower = header.toLowerCase();
					if (lower.startsWith("content-length:")) {
						length = Integer.parseInt(header.substring(15).trim());
					} else if (lower.startsWith("soapaction:")) {
						action = header.substring(11).trim().replace("\"", "");
						action = action.substring(action.lastIndexOf('/') + 1);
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
				String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
						+ "<ns1:" + action + "Response xmlns:ns1=\"" + NS + "\">" + handle(action, new String(body, "UTF-8"))
						+ "</ns1:" + action + "Response></soapenv:Body></soapenv:Envelope>";
				byte[] out = reply.getBytes("UTF-8");
				OutputStream os = s.getOutputStream();
				os.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + out.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				os.write(out);
				os.flush();
			} catch (Exception e) {
				// a broken request only ends that connection
			}
		}
	}

	private synchronized String handle(String action, String xml) {
		if (action.equals("Login")) {
			String id = tag(xml, "name");
			Conference c = conferences.get(id);
			if (c == null) {
				return result(404);
			}
			if (!"ConferenceID".equals(tag(xml, "type")) || !c.chairPassword.equals(tag(xml, "password"))) {
				return result(403);
			}
			String session = "S" + Integer.toHexString((id + sessions.size()).hashCode());
			sessions.put(session, id);
			return result(200) + "<ns1:profile><ns1:account><ns1:name>" + id + "</ns1:name><ns1:password>"
					+ c.chairPassword + "</ns1:password><ns1:type>ConferenceID</ns1:type></ns1:account><ns1:userID>"
					+ id + "</ns1:userID><ns1:session>" + session + "</ns1:session><ns1:purviewIDs>1</ns1:purviewIDs>"
					+ "</ns1:profile>";
		}
		String id = sessions.get(tag(xml, "session"));
		if (id == null) {
			return result(401);
		}
		Conference c = conferences.get(id);
		if (action.equals("DisplayConference")) {
			StringBuilder info = new StringBuilder("<ns1:conferenceInfo><ns1:conferenceKey><ns1:conferenceID>")
					.append(id).append("</ns1:conferenceID><ns1:subConferenceID>0</ns1:subConferenceID></ns1:conferenceKey>")
					.append("<ns1:subject>").append(c.subject).append("</ns1:subject><ns1:conferenceState>")
					.append(c.state).append("</ns1:conferenceState><ns1:size>").append(c.subscribers.size())
					.append("</ns1:size>");
			if (c.state.equals("Created")) {
				for (Map.Entry<String, String[]> e : c.subscribers.entrySet()) {
					info.append("<ns1:subscribers><ns1:subscriberID>").append(e.getKey())
							.append("</ns1:subscriberID><ns1:subscribeName>").append(e.getValue()[0])
							.append("</ns1:subscribeName><ns1:callID>").append(e.getValue()[1])
							.append("</ns1:callID><ns1:state>").append(e.getValue()[2]).append("</ns1:state></ns1:subscribers>");
				}
			}
			return result(200) + info.append("</ns1:conferenceInfo>");
		}
		if (action.equals("InviteSubscriber")) {
			String phone = tag(xml, "subscriberID");
			String[] old = c.subscribers.get(phone);
			c.subscribers.put(phone, new String[] { old != null ? old[0] : phone, "", "1" });
			return result(200);
		}
		if (action.equals("RemoveSubscriber")) {
			String callId = tag(xml, "callID");
			for (String[] s : c.subscribers.values()) {
				if (s[1].equals(callId)) {
					s[1] = "";
					s[2] = "3";
					return result(200);
				}
			}
			return result(404);
		}
		if (action.equals("RemoveConference")) {
			c.state = "Destroyed";
			return result(200);
		}
		return result(501);
	}

	private static String result(int code) {
		return "<ns1:code>" + code + "</ns1:code><ns1:description>" + (code == 200 ? "OK" : "error " + code)
				+ "</ns1:description>";
	}

	/** Text of the first element with this local name, whatever its prefix. */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}
}
