// Stand-in for the shop's server (the real one can't be had): a small working server on this
// machine's loopback address, serving the requests the app's server jobs make, in the formats
// their parsers read, from the data file beside it (shop.json). It signs users in, checks OAuth
// 1.0 signatures, pages the users' lockers and keeps the playlists it is sent while it runs.
// Each path family has its own handler (UserHandler, LockerHandler, PlaylistHandler); the
// catalogue, purchase and stream families come in as their jobs do.
//
// Run: java -cp <test class path> uk.co.braratra.server.ShopServer [port] [data file]
// and point the app at it with -Dbraratra.server.url=http://127.0.0.1:<port>.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ShopServer {

    /** The API's path, as the app names it (https://api.store.example/1.2). */
    static final String API = "/1.2";

    /** Where the data file lies, from the project's root. */
    static final String DEFAULT_DATA = "stubs/server/uk/co/braratra/server/shop.json";

    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final ExecutorService executor;
    private final ShopData data;

    private ShopServer(final HttpServer server, final ShopData data) {
        this.server = server;
        this.data = data;
        this.executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "shop-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        add(API + "/user/", new UserHandler(this));
        add(API + "/user/locker", new LockerHandler(this));
        add(API + "/playlists", new PlaylistHandler(this));
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 with the data file at {@link #DEFAULT_DATA}.
     *
     * @param port The port, or 0 for a free one.
     */
    public static ShopServer start(final int port) throws IOException {
        return start(port, System.getProperty("braratra.server.data", DEFAULT_DATA));
    }

    public static ShopServer start(final int port, final String dataFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new ShopServer(server, ShopData.load(dataFile));
    }

    /**
     * @return The server's base url, e.g. http://127.0.0.1:8080, the value for the app's
     * braratra.server.url setting.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    ShopData data() {
        return data;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ShopServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("shop server at " + server.getUrl() + " (set -Dbraratra.server.url=" + server.getUrl() + ")");
    }

    private void add(final String path, final Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                try {
                    handler.handle(new Request(exchange));
                } catch (final HttpError e) {
                    if (e.xml) {
                        sendXml(exchange, e.status, "<response status=\"error\" version=\"1.2\"><error code=\"" + e.code + "\"><errorMessage>" + escape(e.getMessage()) + "</errorMessage></error></response>");
                    } else {
                        sendJson(exchange, e.status, JSON.createObjectNode().put("status", "error").set("error", JSON.createObjectNode().put("code", e.code).put("message", e.getMessage())));
                    }
                } catch (final RuntimeException e) {
                    sendJson(exchange, 500, JSON.createObjectNode().put("status", "error").put("message", String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
    }

//	Handlers and requests

    interface Handler {
        void handle(Request request) throws IOException, HttpError;
    }

    /** An error answer: its HTTP status, the server's error code, and the body's format. */
    static final class HttpError extends Exception {
        static final int BAD_REQUEST = 1002;
        static final int UNAUTHORIZED = 1001;
        static final int INVALID_CREDENTIALS = 2001;
        static final int NOT_FOUND = 2002;

        final int status;
        final int code;
        final boolean xml;

        HttpError(final int status, final int code, final String message, final boolean xml) {
            super(message);
            this.status = status;
            this.code = code;
            this.xml = xml;
        }
    }

    /** One request: its method, path below the handler's context, decoded query and body. */
    final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();

        Request(final HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath().substring(exchange.getHttpContext().getPath().length());
            final String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (final String pair : raw.split("&")) {
                    final int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String param(final String name) {
            return query.get(name);
        }

        int intParam(final String name, final int defaultValue, final boolean xml) throws HttpError {
            final String value = query.get(name);
            try {
                return value == null ? defaultValue : Integer.parseInt(value);
            } catch (final NumberFormatException e) {
                throw new HttpError(400, HttpError.BAD_REQUEST, "not a number: " + name, xml);
            }
        }

        JsonNode jsonBody() throws IOException, HttpError {
            final InputStream in = exchange.getRequestBody();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            try {
                return JSON.readTree(body.toByteArray());
            } catch (final IOException e) {
                throw new HttpError(400, HttpError.BAD_REQUEST, "body is not JSON", false);
            }
        }

        /**
         * Checks the request's OAuth 1.0 signature (HMAC-SHA1, parameters in the query).
         *
         * @param userRequired Whether the request must carry a user's access token.
         * @return The user's id, or null for a request the consumer alone signed.
         */
        Long authenticate(final boolean userRequired, final boolean xml) throws HttpError {
            final String consumerSecret = data.consumerSecret(param("oauth_consumer_key"));
            if (consumerSecret == null) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "unknown consumer", xml);
            }
            final String token = param("oauth_token");
            final ShopData.Token accessToken = token != null ? data.token(token) : null;
            if ((userRequired || token != null) && accessToken == null) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "unknown access token", xml);
            }
            final String signature = sign(consumerSecret, accessToken != null ? accessToken.secret : "");
            if (!signature.equals(param("oauth_signature"))) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "bad signature", xml);
            }
            return accessToken != null ? accessToken.userId : null;
        }

        private String sign(final String consumerSecret, final String tokenSecret) {
            final Map<String, String> sorted = new TreeMap<>(query);
            sorted.remove("oauth_signature");
            final List<String> pairs = new ArrayList<>();
            for (final Map.Entry<String, String> parameter : sorted.entrySet()) {
                pairs.add(encode(parameter.getKey()) + "=" + encode(parameter.getValue()));
            }
            final String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath();
            final String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
            try {
                final Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            } catch (final GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        void sendXml(final int status, final String inner) throws IOException {
            ShopServer.sendXml(exchange, status, inner);
        }

        void sendJson(final int status, final JsonNode body) throws IOException {
            ShopServer.sendJson(exchange, status, body);
        }
    }

//	Helpers

    static void sendXml(final HttpExchange exchange, final int status, final String inner) throws IOException {
        send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + inner);
    }

    static void sendJson(final HttpExchange exchange, final int status, final JsonNode body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsString(body));
    }

    private static void send(final HttpExchange exchange, final int status, final String type, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(final String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0 signs with. */
    static String encode(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(final String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
