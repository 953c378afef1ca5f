// Stand-in for the Webtrends data collector (res/values/webtrends.xml wt_dc_url; the SDK posts to
// <wt_dc_url>/<wt_dc_dcsid>/events): a small HTTP server on this machine that accepts each POST
// with 200 and keeps its path and body (the API 2 JSON batch of events) in memory. Tests start it
// and set wt_dc_url to url() with WebtrendsSdk.applySetting.
package server.webtrends;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class CollectorServer extends Thread {
	private final ServerSocket socket;
	/** "path body" of each post received, in order */
	private final List<String> posts = new ArrayList<String>();

	public CollectorServer() throws IOException {
		super("CollectorServer");
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/v1";
	}

	public void close() throws IOException {
		socket.close();
	}

	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				String requestLine = readLine(in);
				int length = 0;
				String header;
				while ((header = readLine(in)).length() > 0) {
					if (header.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(header.substring(15).trim());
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
				synchronized (this) {
					posts.add(requestLine.split(" ")[1] + " " + new String(body, "UTF-8"));
				}
				OutputStream os = s.getOutputStream();
				os.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}"
						.getBytes("UTF-8"));
				os.flush();
			} catch (Exception e) {
				// a broken request only ends that connection
			}
		}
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
