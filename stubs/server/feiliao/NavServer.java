// Stand-in for the IM navigation server (feiliao.CinLoginUtils.navUrl, ServerUrls.BASE_URL +
// "/feiliao/"): answers GET /nav with the addresses it is given for the CIN (TCP) server and the
// file server, in the registration API's form (a CIN message in URL-safe base64); until it is
// given them (there is no CIN server stand-in) it answers 404. Started by the launcher
// (server.StandIns).
package server.feiliao;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.reg.CinBase64;

import server.StandIns;

public class NavServer implements StandIns.Service {
	private final StandIns standIns;
	private String tcpAddr;
	private String cfsAddr;
	private volatile String lastQuery;

	public NavServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/feiliao/nav", this);
	}

	/** The CIN (TCP) server's and the file server's host:port that /nav hands out. */
	public synchronized void setAddresses(String tcpAddr, String cfsAddr) {
		this.tcpAddr = tcpAddr;
		this.cfsAddr = cfsAddr;
	}

	/** The navigation base URL, as the app's navUrl names it: http://host:port/feiliao/ */
	public String baseUrl() {
		return standIns.baseUrl() + "/feiliao/";
	}

	/** The query of the last /nav request. */
	public String lastQuery() {
		return lastQuery;
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		if (!request.target.startsWith("/feiliao/nav?") || tcpAddr == null) {
			return new StandIns.Reply(404, "text/plain", new byte[0]);
		}
		lastQuery = request.target.substring("/feiliao/nav?".length());
		CinMessage msg = new CinMessage((byte) -128);
		msg.addHeader(new CinHeader((byte) 1, tcpAddr));
		msg.addHeader(new CinHeader((byte) 3, cfsAddr));
		return new StandIns.Reply(200, "text/plain", CinBase64.encode(msg.toBytes()).getBytes("UTF-8"));
	}
}
