/*
 * Parses a plain HTTP request from a stream into an HttpGetRequestContents object. readRequest
 * buffers bytes up to the blank line, then parseRequest reads the request line, decodes the path
 * and query parameters, and collects headers into lists of values. The rest are helpers: writing
 * headers, parsing Range and Content-Range values with the two patterns, notifying a lock, adding
 * to a multimap, and a PrintWriter that logs what it prints.
 */
package uk.co.braratra.android.library.stream.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

public class SDIStreamUtil {

	/**
	 * Matches a whole value such as "bytes 0-499/1000"; extra spaces or a "*" total do not match.
	 */
	private final static Pattern contentRangePattern = Pattern
			.compile("bytes (\\d+)-(\\d+)/(\\d+)");

	/**
	 * Accepts one range with an open or closed end, such as "bytes=500-" or "bytes=0-99"; suffix
	 * ranges like "bytes=-500" and lists of ranges do not match.
	 */
	private final static Pattern rangeHeaderPattern = Pattern
			.compile("bytes=(\\d+)-(\\d*)");
	
	/**
	 * Returns 0 when there is no Range header. A header that does not match the pattern throws
	 * IllegalArgumentException, and it is not caught here.
	 */
	public static int getRangeStart(HttpGetRequestContents httpContents) {
		int rangeStart = 0;
		
		String rangeHeaderString = httpContents.getHeader("Range");
		RangeRequestHeader rangeHeader = null;
		
		if (rangeHeaderString != null) {
			rangeHeader = RangeRequestHeader.parse(rangeHeaderString);
		}
		
		if (rangeHeader != null) {
			rangeStart = rangeHeader.start;
		}
		
		return rangeStart;
	}
	
	/**
	 * Returns the index just past the first CRLFCRLF in the first rlen bytes, or 0 if none is
	 * found. For "GET / HTTP/1.0\r\n\r\n" the terminator starts at 14, so it returns 18.
	 */
	private static int findHeaderEnd(final byte[] buf, int rlen) {
		int splitbyte = 0;
		while (splitbyte + 3 < rlen) {
			if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n'
					&& buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
				return splitbyte + 4;
			}
			splitbyte++;
		}
		return 0;
	}

	/**
	 * A null query gives a null map. Pairs without exactly one "=" are dropped, including "a=" and
	 * "b". So "a=1&a=2&b" yields a with 1 and 2 and no entry for b.
	 */
	private static Map<String, List<String>> parseQuery(String query) throws InterruptedException, UnsupportedEncodingException {
		Map<String, List<String>> parms = null;
		
		if (query != null) {
			parms = new HashMap<String, List<String>>();
			StringTokenizer st = new StringTokenizer(query, "&");
			
			while (st.hasMoreTokens()) {
				String e = st.nextToken();
				String[] keyValue = e.split("=");
				
				if (keyValue.length == 2) {
					String key = urlDecode(keyValue[0].trim()).trim();
					String value = urlDecode(keyValue[1].trim()).trim();
					
					if (parms.containsKey(key)) {
						parms.get(key).add(value);
					} else {
						parms.put(key, JSAArrayUtil.asList(new String[]{value}));
					}
				}
			}
		}
		
		return parms;
	}
	
	private static HttpGetRequestContents readRequest(InputStream inputStream) throws IOException, InterruptedException {
		int bufferSize = 8192;
		
		int rlen;
		int splitbyte = 0;
		
		// Read until the end of the request header
		byte[] headerBuffer = new byte[bufferSize];
		rlen = inputStream.read(headerBuffer, 0, bufferSize);
		
		while (rlen > 0) {
			// splitbyte counts all bytes read so far, so the header scan covers the whole buffer
			// each time.
			splitbyte += rlen;
			
			int headerEnd = findHeaderEnd(headerBuffer, splitbyte);
			
			if (headerEnd > 0) {
				break;
			}
			
			// Once 8192 bytes have arrived without a blank line, this asks for zero bytes, read
			// returns 0 and the loop ends, so only those bytes are parsed.
			rlen = inputStream.read(headerBuffer, splitbyte, bufferSize - splitbyte);
		}
		
		HttpGetRequestContents requestContents = null;
		
		// Bytes past the header end may be in this range, but parseRequest stops at the blank line
		// and ignores them.
		ByteArrayInputStream byteStream = new ByteArrayInputStream(headerBuffer, 0, splitbyte);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteStream));
		
		try {
			requestContents = parseRequest(bufferedReader);
		} finally {
			byteStream.close();
			bufferedReader.close();
		}
		
		return requestContents;
	}

	/**
	 * Stops early and returns a partly filled object when the request line is missing or short,
	 * leaving method, path, parameters or headers null.
	 */
	private static HttpGetRequestContents parseRequest(BufferedReader in) throws InterruptedException, IOException {
		HttpGetRequestContents requestContents = new HttpGetRequestContents();
		
		// Read the request line
		String inLine = in.readLine();
		if (inLine == null) {
			return requestContents;
		}

		StringTokenizer st = new StringTokenizer(inLine);
		if (!st.hasMoreTokens()) {
			return requestContents;
		}

		requestContents.setMethod(st.nextToken());

		if (!st.hasMoreTokens()) {
			return requestContents;
		}

		String uri = st.nextToken();

		// Decode parameters from the URI
		int qmi = uri.indexOf('?');
		
		// The query is split off before decoding, so an encoded "?" in the path does not start a
		// query.
		if (qmi >= 0) {
			requestContents.setParameters(parseQuery(uri.substring(qmi + 1)));
			requestContents.setPath(urlDecode(uri.substring(0, qmi)));
		} else {
			requestContents.setPath(urlDecode(uri));
		}

		// If there's another token, it's protocol version,
		// followed by HTTP headers. Ignore version but parse headers.
		// Header names are lower-cased since they are
		// case insensitive and vary by client.
		if (!st.hasMoreTokens()) return requestContents;
		
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		
		inLine = in.readLine();
		while (inLine != null && inLine.trim().length() > 0) {
			// The limit of 2 keeps later colons in the value, so "Host: a:8080" gives "a:8080";
			// lines without a colon are skipped.
			String[] keyValue = inLine.split(":", 2);
			
			if (keyValue.length == 2) {
				String key = keyValue[0].trim().toLowerCase();
				String value = keyValue[1].trim();
				
				if (headers.containsKey(key)) {
					headers.get(key).add(value);
				} else {
					headers.put(key, JSAArrayUtil.asList(new String[]{value}));
				}
			}
			
			inLine = in.readLine();
		}
		
		requestContents.setHeaders(headers);
		
		return requestContents;
	}
	
	private static String urlDecode(String str) throws UnsupportedEncodingException {
		return URLDecoder.decode(str, "UTF-8");
	}
	
	public static void writeDateHeader(PrintWriter pw) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the US
		// locale keeps day and month names in English.
		SimpleDateFormat f = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));

		writeHeader(pw, "Date", f.format(new Date()));
	}

	public static void writeHeader(PrintWriter pw, String key, String value) {
		String headerString = key + ": " + value + "\r\n";
		pw.print(headerString);
	}
	
	public static void notifyLock(Object lock) {
		// notify requires holding the lock's monitor; only one waiting thread is woken.
		synchronized(lock) {
			lock.notify();
		}
	}

	/**
	 * Creates an ArrayList for a new key; re-putting an existing list changes nothing.
	 */
	public static void addToMultiMap(Map<String, List<String>> map, String key, String value) {
		List<String> current = null;
		
		if (map.containsKey(key)) {
			current = map.get(key);
		} else {
			current = new ArrayList<String>();
		}
		
		current.add(value);
		map.put(key, current);
	}
	
	public static class ContentRangeResponse {
		public final int start;
		public final int end;
		public final int total;

		public ContentRangeResponse(int start, int end, int total) {
			this.start = start;
			this.end = end;
			this.total = total;
		}

		/**
		 * For "bytes 0-499/1000" this gives start 0, end 499 and total 1000; numbers beyond int
		 * range throw NumberFormatException.
		 */
		public static ContentRangeResponse parse(String content) {
			Matcher rm = contentRangePattern.matcher(content);

			if (!rm.matches()) throw new IllegalArgumentException();

			int start = Integer.parseInt(rm.group(1));
			int end = Integer.parseInt(rm.group(2));
			int size = Integer.parseInt(rm.group(3));
			
			return new ContentRangeResponse(start, end, size);
		}
	}
	
	public static class RangeRequestHeader {
		public final int start;
		public final int end;

		public RangeRequestHeader(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public static RangeRequestHeader parse(String headerValue) {
			Matcher rm = rangeHeaderPattern.matcher(headerValue);

			if (!rm.matches()) throw new IllegalArgumentException();

			int start = Integer.parseInt(rm.group(1));
			// An empty end group, as in "bytes=500-", becomes -1, meaning the range runs to the
			// end.
			int end = rm.group(2).length() == 0
					? -1 : Integer.parseInt(rm.group(2));
			return new RangeRequestHeader(start, end);
		}
	}
	
	/**
	 * Only the print(String) and print(Object) overloads are logged, each after writing; direct
	 * write calls are not logged.
	 */
	public final static class LoggedPrintWriter extends PrintWriter {

		public LoggedPrintWriter(OutputStream out) {
			super(out);
		}

		@Override
		public void print(Object o) {
			super.print(o);
			JSALogUtil.logMessage(String.valueOf(o));
		}

		@Override
		public void print(String str) {
			super.print(str);
			JSALogUtil.logMessage(str);
		}
	}

	/**
	 * The setters are private, so instances are filled only through parse and the outer class's
	 * parsing methods.
	 */
	public final static class HttpGetRequestContents {

		
		private String method;
		private String path;
		private Map<String, List<String>> parameters;
		private Map<String, List<String>> headers;
		
		
		public static HttpGetRequestContents parse(InputStream inputStream) throws IOException, InterruptedException {
			return readRequest(inputStream);
		}
		
		
		private void setParameters(Map<String, List<String>> parameters) {
			this.parameters = parameters;
		}
		
		private void setHeaders(Map<String, List<String>> headers) {
			this.headers = headers;
		}
		
		private void setMethod(String method) {
			this.method = method;
		}
		
		private void setPath(String path) {
			this.path = path;
		}
		
		/**
		 * Matches the key without regard to case and returns a new list, which is empty when
		 * headers were never parsed or the key is absent.
		 */
		public List<String> getHeaderValues(String key) {
			if (headers == null) {
				return new ArrayList<String>();
			}
			
			key = key.toLowerCase(Locale.ENGLISH);
			List<String> values = new ArrayList<String>();
			
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				if (entry.getKey().toLowerCase(Locale.ENGLISH).equals(key)) {
					values.addAll(entry.getValue());
				}
			}
			
			return values;
		}
		
		public Map<String, List<String>> getParameters() {
			return parameters;
		}
		
		/**
		 * Returns the first value for the key, or null if there is none.
		 */
		public String getHeader(String key) {
			List<String> values = getHeaderValues(key);
			
			if (values.size() == 0) {
				return null;
			}
			
			return values.get(0);
		}
		
		@Override
		public String toString() {
			return "HttpGetRequestContents [" + method + " " + path + parameters + headers + "]";
		}
	}
}
