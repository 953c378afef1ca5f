// The HTTP side of the P09 service stand-ins (SyncServer, server.stats.StatsServer,
// server.precall.PrecallServer): one thread serving 127.0.0.1 on a free port, one request a
// connection; a subclass turns a request's target and body into the JSON answer.
package server.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class LocalHttpServer extends Thread {

	private final ServerSocket socket;

	protected LocalHttpServer(String name) throws IOException {
		super(name);
		setDaemon(true);
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		start();
	}

	/** http://127.0.0.1:port followed by path. */
	protected String address(String path) {
		return "http://127.0.0.1:" + socket.getLocalPort() + path;
	}

	/** The JSON answer to a POST of body to target (path and query). */
	protected abstract String answer(String target, byte[] body) throws Exception;

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				String[] requestLine = readLine(in).split(" ");
				int length = 0;
				String line;
				while ((line = readLine(in)).length() > 0) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				byte[] body = new byte[length];
				for (int n = 0; n < length; ) {
					int r = in.read(body, n, length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				byte[] reply = answer(requestLine.length > 1 ? requestLine[1] : "/", body).getBytes("UTF-8");
				OutputStream os = s.getOutputStream();
				os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
						+ reply.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				os.write(reply);
				os.flush();
			} catch (Exception e) {
				// a client that went away, a body that is no request, or the socket closed
			}
		}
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
}
