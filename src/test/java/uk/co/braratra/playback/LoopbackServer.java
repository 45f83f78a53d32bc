/*
 * Runs a JDK HttpServer on the loopback address with one handler for every path. Tests register
 * byte arrays and redirects by path, build urls from the port the server actually bound, and close
 * the server when done.
 */
package uk.co.braratra.playback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP server on 127.0.0.1 for tests: serves byte arrays by path, answering "Range: bytes=a-[b]"
 * with 206 (or 416 past the end), and redirects paths with 302.
 */
public class LoopbackServer implements AutoCloseable {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> redirects = new HashMap<>();

	public LoopbackServer() throws IOException {
		// Port 0 lets the system pick a free port, which is why url() reads the port back from the
		// bound address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public LoopbackServer serve(String path, byte[] data) {
		files.put(path, data);
		return this;
	}

	public LoopbackServer redirect(String path, String location) {
		redirects.put(path, location);
		return this;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath();
		final byte[] data = files.get(path);
		// Redirects are checked first, so a redirect wins over a file served under the same path.
		if (redirects.containsKey(path)) {
			exchange.getResponseHeaders().add("Location", redirects.get(path));
			// A length of -1 sends no body; the 404 and 416 replies use it too.
			exchange.sendResponseHeaders(302, -1);
		} else if (data == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			final String range = exchange.getRequestHeaders().getFirst("Range");
			// Only the single "bytes=start-[end]" form matches; a suffix range such as
			// "bytes=-500", or a list of ranges, gets the full 200 reply.
			final Matcher matcher = range == null ? null : RANGE.matcher(range);
			if (matcher == null || !matcher.matches()) {
				send(exchange, 200, data);
				return;
			}
			final int start = Integer.parseInt(matcher.group(1));
			// The end is clamped to the last byte: for 1000 bytes, "bytes=900-2000" gives end 999,
			// Content-Range "bytes 900-999/1000" and a 100-byte body.
			final int end = matcher.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), data.length - 1);
			if (start >= data.length) {
				exchange.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
				exchange.sendResponseHeaders(416, -1);
			} else {
				exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
				send(exchange, 206, Arrays.copyOfRange(data, start, end + 1));
			}
		}
		// Closing ends the exchanges that did not go through send; send closes the response body
		// itself.
		exchange.close();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
