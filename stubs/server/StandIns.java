// The one address of the server stand-ins (stubs/server/*): a small HTTP server on this machine at
// the address of the app's setting contacts.server (ServerUrls.BASE_URL), which routes each request
// by its path to the stand-in that serves it, and at a JSON-RPC endpoint that several stand-ins
// share by the request's method, so that every method the app sends there has one answer. The
// stand-ins share one store of signed-in sessions (accounts). `main` serves until it is stopped
// (README: the stand-ins command); the start and the tests call start(...) in their own JVM.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandIns extends Thread {

	/** A stand-in's answer to one request. */
	public interface Service {
		Reply serve(Request request) throws Exception;
	}

	public static final class Request {
		public final String method;
		/** path and query, e.g. /pim/jsonrpc_api.php?x=1 */
		public final String target;
		public final String path;
		/** header names in lower case */
		public final Map<String, String> headers;
		public final byte[] body;

		Request(String method, String target, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.target = target;
			int q = target.indexOf('?');
			this.path = q < 0 ? target : target.substring(0, q);
			this.headers = headers;
			this.body = body;
		}
	}

	public static final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(String text) {
			return new Reply(200, "application/json; charset=UTF-8", utf8(text));
		}
	}

	private static final class Route {
		final String path;
		final Service service;
		final List<String> methods;

		Route(String path, Service service, List<String> methods) {
			this.path = path;
			this.service = service;
			this.methods = methods;
		}
	}

	private static StandIns running;

	/** The sessions that sign-in opened, which every stand-in reads. */
	public Accounts accounts = new Accounts();
	/** The sign-in stand-in (server.pim.SignInServer). */
	public server.pim.SignInServer signIn;
	public server.pim.PimServer pim;
	public server.pimrpc.PimRpcServer pimRpc;
	public server.sync.SyncServer sync;
	public server.alumni.AlumniServer alumni;
	public server.appconfig.ConfigServer config;
	public server.blackwhite.BlackWhiteServer blackWhite;
	public server.callsdk.CallSdkServer callSdk;
	public server.conference.ConferenceServer conference;
	public server.crashlog.CrashLogServer crashLog;
	public server.disturb.DisturbServer disturb;
	public server.enterprise.EabServer eab;
	public server.enterprise.SsoArtifactServer ssoArtifact;
	public server.feiliao.NavServer nav;
	public server.iclear.IClearServer iclear;
	public server.mcloud.MessageBoxServer messageBox;
	public server.mcloud.AasServer aas;
	public server.points.PointsServer points;
	public server.precall.PrecallServer precall;
	public server.scan.ScanServer scan;
	public server.stats.StatsServer stats;
	public server.timemachine.TimeMachineServer timeMachine;
	public server.vnet.VnetServer vnet;
	public server.vvm.VoiceMailServer voiceMail;
	public server.webtrends.CollectorServer collector;
	public server.multitalk.MultiTalkServer multiTalk;
	public server.ringtone.RingToneServer ringTone;
	public server.vmessage.VmessageServer vmessage;
	public server.feiliao.CcpbUserServer ccpbUser;
	public server.precall.CallAfterCardServer callAfterCard;
	public server.update.UpdateServer update;
	public server.advert.AdServer ads;
	public server.deregister.DeregisterServer deregister;
	public server.activity.ActivityServer activities;
	public server.mail139.Mail139Server mail139;
	public server.account.AccountServer account;
	public server.phonesection.PhoneSectionServer phoneSection;
	public server.hmt.HmtNumberServer hmt;
	public server.yellowpage.YellowPageServer yellowPage;
	public server.avatar.AvatarServer avatars;
	public server.diagnose.DiagnoseLogServer diagnoseLogs;
	public server.logsetting.LogSettingServer logSetting;
	private final ServerSocket socket;
	private final List<Route> routes = new ArrayList<Route>();
	private final ExecutorService workers = Executors.newCachedThreadPool();

	private StandIns(String baseUrl) throws IOException {
		super("StandIns");
		setDaemon(true);
		URL url = new URL(baseUrl);
		socket = new ServerSocket(url.getPort() < 0 ? 80 : url.getPort(), 50, InetAddress.getByName(url.getHost()));
	}

	/**
	 * The stand-ins at baseUrl (http://127.0.0.1:18080, the default of contacts.server; port 0: a free
	 * port, which then becomes the contacts.server setting of this JVM), started once a JVM.
	 */
	public static synchronized StandIns start(String baseUrl) throws IOException {
		if (running == null) {
			StandIns s = new StandIns(baseUrl);
			if (new URL(baseUrl).getPort() == 0) {
				System.setProperty("contacts.server", s.baseUrl());
			}
			s.mountAll();
			s.start();
			running = s;
		}
		return running;
	}

	/** For the tests: the stand-ins on a free port, which the app then reads as its server setting. */
	public static StandIns forTests() {
		try {
			return start("http://127.0.0.1:0");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For a test that wants them new: every stand-in afresh (no data, no sessions) at the same address. */
	public synchronized StandIns reset() {
		routes.clear();
		accounts = new Accounts();
		try {
			mountAll();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public static void main(String[] args) throws Exception {
		StandIns s = start(System.getProperty("contacts.server", "http://127.0.0.1:18080"));
		System.out.println("stand-ins at " + s.baseUrl());
		s.join();
	}

	/** Each stand-in, mounted at its paths (its constructor calls route). */
	private void mountAll() throws IOException {
		signIn = new server.pim.SignInServer(this);
		pim = new server.pim.PimServer(this);
		pimRpc = new server.pimrpc.PimRpcServer(this);
		sync = new server.sync.SyncServer(this);
		alumni = new server.alumni.AlumniServer(this);
		config = new server.appconfig.ConfigServer(this);
		blackWhite = new server.blackwhite.BlackWhiteServer(this);
		callSdk = new server.callsdk.CallSdkServer(this);
		conference = new server.conference.ConferenceServer(this);
		crashLog = new server.crashlog.CrashLogServer(this);
		disturb = new server.disturb.DisturbServer(this);
		eab = new server.enterprise.EabServer(this);
		ssoArtifact = new server.enterprise.SsoArtifactServer(this);
		nav = new server.feiliao.NavServer(this);
		iclear = new server.iclear.IClearServer(this);
		messageBox = new server.mcloud.MessageBoxServer(this);
		aas = new server.mcloud.AasServer(this);
		points = new server.points.PointsServer(this);
		precall = new server.precall.PrecallServer(this);
		// the app as its manifest registers it with the scan service (sc_appId, sc_appKey)
		scan = new server.scan.ScanServer(this, "contacts_android", "contacts_scan", "com.chinamobile.contacts.im");
		stats = new server.stats.StatsServer(this);
		timeMachine = new server.timemachine.TimeMachineServer(this);
		vnet = new server.vnet.VnetServer(this);
		voiceMail = new server.vvm.VoiceMailServer(this);
		collector = new server.webtrends.CollectorServer(this);
		multiTalk = new server.multitalk.MultiTalkServer(this);
		ringTone = new server.ringtone.RingToneServer(this);
		vmessage = new server.vmessage.VmessageServer(this);
		ccpbUser = new server.feiliao.CcpbUserServer(this);
		callAfterCard = new server.precall.CallAfterCardServer(this);
		update = new server.update.UpdateServer(this);
		ads = new server.advert.AdServer(this);
		deregister = new server.deregister.DeregisterServer(this);
		activities = new server.activity.ActivityServer(this);
		mail139 = new server.mail139.Mail139Server(this);
		account = new server.account.AccountServer(this);
		phoneSection = new server.phonesection.PhoneSectionServer(this);
		hmt = new server.hmt.HmtNumberServer(this);
		yellowPage = new server.yellowpage.YellowPageServer(this);
		avatars = new server.avatar.AvatarServer(this);
		diagnoseLogs = new server.diagnose.DiagnoseLogServer(this);
		logSetting = new server.logsetting.LogSettingServer(this);
	}

	/** http://127.0.0.1:port (no trailing slash). */
	public String baseUrl() {
		return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
	}

	/** Every request whose path starts with path goes to service. */
	public synchronized void route(String path, Service service) {
		routes.add(new Route(path, service, null));
	}

	/** At the JSON-RPC endpoint path, the requests of these methods go to service. */
	public synchronized void route(String path, Service service, String... methods) {
		for (Route r : routes) {
			if (r.path.equals(path) && r.methods != null) {
				for (String m : methods) {
					if (r.methods.contains(m)) {
						throw new IllegalStateException(path + " " + m + " has a stand-in already");
					}
				}
			}
		}
		routes.add(new Route(path, service, java.util.Arrays.asList(methods)));
	}

	private synchronized Service find(Request request) throws IOException {
		Route best = null;
		String method = null;
		for (Route r : routes) {
			if (!request.path.startsWith(r.path) || best != null && best.path.length() > r.path.length()) {
				continue;
			}
			if (r.methods != null) {
				if (method == null) {
					method = jsonRpcMethod(request.body);
				}
				if (!r.methods.contains(method)) {
					continue;
				}
			}
			best = r;
		}
		return best == null ? null : best.service;
	}

	/**
	 * A JSON-RPC batch (a body that is an array of calls): each call goes to the stand-in of its
	 * method at this path, and the answers come back in one array. Null for any other body.
	 */
	private Reply batch(Request request) throws Exception {
		JSONArray calls;
		try {
			calls = new JSONArray(new String(gunzipIfNeeded(request.body), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
		JSONArray answers = new JSONArray();
		for (int i = 0; i < calls.length(); i++) {
			JSONObject call = calls.optJSONObject(i);
			Request one = new Request(request.method, request.target, request.headers, utf8(String.valueOf(call)));
			Service service = find(one);
			if (service == null) {
				answers.put(new JSONObject().put("jsonrpc", "2.0").put("id", call == null ? null : call.opt("id"))
						.put("error", new JSONObject().put("code", -32601).put("message", "method not found")));
				continue;
			}
			Reply reply;
			synchronized (service) {
				reply = service.serve(one);
			}
			answers.put(new JSONObject(new String(reply.body, "UTF-8")));
		}
		return Reply.json(answers.toString());
	}

	/** The "method" of a JSON-RPC body (gzip or plain), or "" where it is none. */
	public static String jsonRpcMethod(byte[] body) {
		try {
			return new JSONObject(new String(gunzipIfNeeded(body), "UTF-8")).optString("method");
		} catch (Exception e) {
			return "";
		}
	}

	/** The body, unpacked when it is gzip data. */
	public static byte[] gunzipIfNeeded(byte[] body) throws IOException {
		if (body.length < 2 || (body[0] & 0xff) != 0x1f || (body[1] & 0xff) != 0x8b) {
			return body;
		}
		return readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket s = socket.accept();
				workers.execute(new Runnable() {
					public void run() {
						handle(s);
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void handle(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String h;
			while ((h = readLine(in)).length() > 0) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
				}
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int size;
				while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
					out.write(readFully(in, size));
					readLine(in);
				}
				while (readLine(in).length() > 0) {
					// trailers
				}
				body = out.toByteArray();
			} else {
				String length = headers.get("content-length");
				body = readFully(in, length == null ? 0 : Integer.parseInt(length));
			}
			String target = line.length > 1 ? line[1] : "/";
			if (target.startsWith("http://") || target.startsWith("https://")) {
				// a request addressed to another host, as a proxy gets it
				int slash = target.indexOf('/', target.indexOf("//") + 2);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			Request request = new Request(line[0], target, headers, body);
			Reply reply = batch(request);
			if (reply == null) {
				Service service = find(request);
				if (service == null) {
					reply = new Reply(404, "text/plain; charset=UTF-8", utf8("no stand-in serves " + request.path));
				} else {
					synchronized (service) {
						reply = service.serve(request);
					}
				}
			}
			String rpc = jsonRpcMethod(body);
			System.out.println("stand-ins: " + request.method + " " + request.path + (rpc.length() > 0 ? " " + rpc : "")
					+ " -> " + reply.status);
			OutputStream os = s.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error")
					+ "\r\nContent-Type: " + reply.contentType + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: close\r\n");
			for (Map.Entry<String, String> e : reply.headers.entrySet()) {
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
			os.write(utf8(head.append("\r\n").toString()));
			os.write(reply.body);
			os.flush();
		} catch (Exception e) {
			System.err.println("stand-ins: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] b = new byte[length];
		for (int n = 0; n < length; ) {
			int r = in.read(b, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return b;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
