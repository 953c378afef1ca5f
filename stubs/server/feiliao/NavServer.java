// Stand-in for the IM navigation server (the address that feiliao.CinLoginUtils.navUrl names):
// a small HTTP server on this machine that answers GET /nav with the addresses it is given for
// the CIN (TCP) server and the file server, in the registration API's form (a CIN message in
// URL-safe base64). Tests start it and point the client's base URL at it.
package server.feiliao;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.reg.CinBase64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NavServer extends Thread {
	private final ServerSocket socket;
	private final String tcpAddr;
	private final String cfsAddr;
	private volatile String lastQuery;

	public NavServer(String tcpAddr, String cfsAddr) throws IOException {
		super("NavServer");
		setDaemon(true);
		this.tcpAddr = tcpAddr;
		this.cfsAddr = cfsAddr;
		this.socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	/** The base URL to give the client, e.g. http://127.0.0.1:40123/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	/** The query of the last /nav request. */
	public String lastQuery() {
		return lastQuery;
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line = in.readLine();
				while (in.readLine().length() > 0) {
					// skip the headers; a GET has no body
				}
				String[] parts = line.split(" ");
				byte[] body;
				String status;
				if (parts[1].startsWith("/nav?")) {
					lastQuery = parts[1].substring(5);
					CinMessage msg = new CinMessage((byte) -128);
					msg.addHeader(new CinHeader((byte) 1, tcpAddr));
					msg.addHeader(new CinHeader((byte) 3, cfsAddr));
					body = CinBase64.encode(msg.toBytes()).getBytes("UTF-8");
					status = "200 OK";
				} else {
					body = new byte[0];
					status = "404 Not Found";
				}
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				// closed, or a client went away
			}
		}
	}
}
