/*
 * Stand-in back end (stubs/server): its front door on port 80. The app puts some characters raw
 * into its URLs (foodparas joins dishes with "|"), which the JDK's HttpServer refuses with a 400
 * (URISyntaxException). This front percent-encodes such bytes in each request line and passes the
 * request, one per connection (Connection: close), to the HttpServer behind it.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RawFront {
	private static final String RAW = "|\"<>\\^`{}";

	static void start(InetAddress addr, int port, InetSocketAddress back) throws Exception {
		ServerSocket front = new ServerSocket(port, 50, addr);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-front");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (true) {
				try {
					Socket accepted = front.accept();
					pool.execute(() -> relay(accepted, back));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void relay(Socket accepted, InetSocketAddress back) {
		try (Socket client = accepted; Socket server = new Socket(back.getAddress(), back.getPort())) {
			InputStream in = client.getInputStream();
			String[] lines = head(in).split("\r\n");
			StringBuilder out = new StringBuilder();
			int targetStart = lines[0].indexOf(' ') + 1, targetEnd = lines[0].lastIndexOf(' ');
			out.append(lines[0], 0, targetStart);
			for (char ch : lines[0].substring(targetStart, targetEnd).toCharArray()) {
				out.append(ch >= 0x80 || RAW.indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
			}
			out.append(lines[0].substring(targetEnd)).append("\r\n");
			long len = 0;
			for (int i = 1; i < lines.length; i++) {
				String h = lines[i].toLowerCase();
				if (h.startsWith("content-length:")) {
					len = Long.parseLong(h.substring(15).trim());
				}
				if (!h.isEmpty() && !h.startsWith("connection:")) {
					out.append(lines[i]).append("\r\n");
				}
			}
			OutputStream toServer = server.getOutputStream();
			toServer.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			byte[] buf = new byte[4096];
			for (int n; len > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, len))) > 0; len -= n) {
				toServer.write(buf, 0, n);
			}
			toServer.flush();
			// The reply says Connection: close too, so the app never reuses the connection. The
			// app looks its cookie up as "set-cookie" in a case-sensitive map under the JVM
			// (Android's is not), while the HttpServer writes "Set-cookie": spelt here as it's read.
			OutputStream toClient = client.getOutputStream();
			String reply = head(server.getInputStream()).replace("\r\nSet-cookie:", "\r\nset-cookie:");
			toClient.write((reply.substring(0, reply.length() - 2) + "Connection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			server.getInputStream().transferTo(toClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The message head up to and including the empty line, one char per byte. */
	private static String head(InputStream in) throws Exception {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b, n = 0; n < 4 && (b = in.read()) >= 0;) {
			head.write(b);
			n = (b == '\r' || b == '\n') ? n + 1 : 0;
		}
		return head.toString("ISO-8859-1");
	}
}
