// Stand-in for the shop's server (the real one can't be had): a small working server on this
// machine's loopback address, serving the requests the app's jobs make, in the formats their
// parsers read, from the data file beside it (shop.json). It signs users in, checks OAuth 1.0
// signatures, serves the catalogue (releases, tracks, artists, genres, charts, editorial and
// merchandising lists, reviews, recommendations, search), pages the users' lockers, keeps the
// playlists, wishlists, cards, baskets, ping logs and scrobbles it is sent while it runs, and
// streams audio bytes. Purchases answer unpaid: it takes no payment and grants nothing.
// Every host the app names is reached through one setting, so the other hosts' paths are served
// here too: Last.fm (/2.0/), the update site (/android/), the IP look-up, the ping log, the
// artist biographies and the cover images. One handler a path family.
//
// Run: java -cp <test class path> uk.co.braratra.server.ShopServer [port] [data file]
// and point the app at it with -Dbraratra.server.url=http://127.0.0.1:<port>.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        // the API's root (the app reads the server's time from its Date header) and what is unknown
        add(request -> {
            if (!request.path.equals("/") && !request.path.equals(API) && !request.path.equals(API + "/")) {
                throw new HttpError(404, HttpError.NOT_FOUND, "no such resource: " + request.path, true);
            }
            request.sendXml(200, "<response status=\"ok\" version=\"1.2\"/>");
        }, "/");
        add(new UserHandler(this), API + "/user/", API + "/newsletter/", API + "/push/");
        add(new LockerHandler(this), API + "/user/locker");
        add(new PlaylistHandler(this), API + "/playlists");
        add(new CatalogueHandler(this), API + "/release/", API + "/artist/", API + "/tag");
        add(new ChartsHandler(this), API + "/release/chart", API + "/track/chart", API + "/artist/chart");
        add(new ListsHandler(this), API + "/editorial/", API + "/merchandising/");
        add(new SearchHandler(this), API + "/search");
        add(new WishlistHandler(this), API + "/user/wishlist");
        add(new PurchaseHandler(this), API + "/basket/", API + "/user/purchase/", API + "/user/payment/", API + "/user/voucher/", PurchaseHandler.PAYPAL_PAGE);
        add(new StreamHandler(this), "/stream/");
        add(new LastFmHandler(this), "/2.0/");
        add(new UpdateHandler(this), "/android/");
        add(new ServicesHandler(this), "/iplookup/", API + "/country/", "/pinglog/", "/api/v4/artist/");
        add(new ImageHandler(), "/covers/", "/artists/", "/static/img/", "/img/");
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

    /**
     * @return What the server was sent and keeps, of a kind: "pinglog" (the logs), "scrobble"
     * (the Last.fm scrobbles), "newsletter" (the addresses signed up), "pushtags" (the devices'
     * push tags), "account" (the accounts created), oldest first.
     */
    public List<JsonNode> getRecords(final String kind) {
        return data.records(kind);
    }

    /**
     * @return The audio bytes the server streams for a track in a format (the format's id; 0 for
     * the track's preview), or null for an unknown track.
     */
    public byte[] getAudio(final long trackId, final long formatId) {
        final JsonNode track = data.track(trackId);
        return track == null ? null : StreamHandler.audio(trackId, formatId, StreamHandler.length(track, formatId));
    }

    /**
     * Sets the version the update site offers (the data's "update" version).
     */
    public void setUpdateVersion(final String version) {
        ((ObjectNode) data.root.path("update")).put("version", version);
    }

    ShopData data() {
        return data;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ShopServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("shop server at " + server.getUrl() + " (set -Dbraratra.server.url=" + server.getUrl() + ")");
    }

    private void add(final Handler handler, final String... paths) {
        for (final String path : paths) {
            server.createContext(path, exchange -> {
                try {
                    handler.handle(new Request(exchange));
                } catch (final HttpError e) {
                    if (e.body != null) {
                        sendXml(exchange, e.status, e.body);
                    } else if (e.xml) {
                        sendXml(exchange, e.status, errorXml(e.code, e.getMessage()));
                    } else {
                        sendJson(exchange, e.status, JSON.createObjectNode().put("status", "error").set("error", JSON.createObjectNode().put("code", e.code).put("message", e.getMessage())));
                    }
                } catch (final RuntimeException e) {
                    sendJson(exchange, 500, JSON.createObjectNode().put("status", "error").put("message", String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            });
        }
    }

    static String errorXml(final int code, final String message) {
        return "<response status=\"error\" version=\"1.2\"><error code=\"" + code + "\"><errorMessage>" + escape(message) + "</errorMessage></error></response>";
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
        /** The answer's XML, when not the API's error response. */
        String body;

        HttpError(final int status, final int code, final String message, final boolean xml) {
            super(message);
            this.status = status;
            this.code = code;
            this.xml = xml;
        }

        HttpError withBody(final String xmlBody) {
            body = xmlBody;
            return this;
        }

        static HttpError notFound(final String what, final boolean xml) {
            return new HttpError(404, NOT_FOUND, "no such " + what, xml);
        }
    }

    /**
     * One request: its method, its context and path below it, its decoded query, and its
     * parameters (the query's, a form body's and those of an OAuth Authorization header).
     */
    final class Request {
        final HttpExchange exchange;
        final String method;
        final String context;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        private Map<String, String> params;
        private byte[] body;

        Request(final HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.context = exchange.getHttpContext().getPath();
            final String rawPath = exchange.getRequestURI().getRawPath();
            this.path = context.equals("/") ? rawPath : rawPath.substring(Math.min(context.length(), rawPath.length()));
            parse(exchange.getRequestURI().getRawQuery(), "&", query);
        }

        ShopData data() {
            return data;
        }

        String param(final String name) {
            return params().get(name);
        }

        Map<String, String> params() {
            if (params == null) {
                params = new LinkedHashMap<>(query);
                final String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(body(), StandardCharsets.UTF_8), "&", params);
                }
                final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization != null && authorization.startsWith("OAuth ")) {
                    parse(authorization.substring(6).replace("\"", ""), ",", params);
                }
            }
            return params;
        }

        int intParam(final String name, final int defaultValue, final boolean xml) throws HttpError {
            final String value = param(name);
            try {
                return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
            } catch (final NumberFormatException e) {
                throw new HttpError(400, HttpError.BAD_REQUEST, "not a number: " + name, xml);
            }
        }

        long longParam(final String name, final boolean xml) throws HttpError {
            final String value = param(name);
            try {
                return Long.parseLong(String.valueOf(value).trim());
            } catch (final NumberFormatException e) {
                throw new HttpError(400, HttpError.BAD_REQUEST, "missing or not a number: " + name, xml);
            }
        }

        byte[] body() {
            if (body == null) {
                try {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    exchange.getRequestBody().transferTo(out);
                    body = out.toByteArray();
                } catch (final IOException e) {
                    body = new byte[0];
                }
            }
            return body;
        }

        JsonNode jsonBody() throws HttpError {
            try {
                return JSON.readTree(body());
            } catch (final IOException e) {
                throw new HttpError(400, HttpError.BAD_REQUEST, "body is not JSON", false);
            }
        }

        /**
         * @return The shop the request is for: that of its shopId, else that of its country, else
         * the first; with its id under "id".
         */
        ObjectNode shop() {
            final String shopId = param("shopId") != null ? param("shopId") : param("shopid");
            return data.shop(shopId, param("country"));
        }

        /**
         * Checks that the request names a known consumer (the catalogue's requests are not signed).
         */
        void consumer(final boolean xml) throws HttpError {
            if (data.consumerSecret(param("oauth_consumer_key")) == null) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "unknown consumer", xml);
            }
        }

        /**
         * Checks the request's OAuth 1.0 signature (HMAC-SHA1) over its parameters. The app builds
         * every signature base string with GET, whatever the method; so either is taken.
         *
         * @param userRequired Whether the request must carry a user's access token.
         * @return The user's id, or null for a request the consumer alone signed (or with a
         * partner consumer's key as its token).
         */
        Long authenticate(final boolean userRequired, final boolean xml) throws HttpError {
            final String consumerSecret = data.consumerSecret(param("oauth_consumer_key"));
            if (consumerSecret == null) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "unknown consumer", xml);
            }
            final String token = param("oauth_token");
            final ShopData.Token accessToken = token != null && !token.isEmpty() ? data.token(token) : null;
            final String partnerSecret = accessToken == null && !userRequired && token != null ? data.consumerSecret(token) : null;
            if ((userRequired || (token != null && !token.isEmpty() && partnerSecret == null)) && accessToken == null) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "unknown access token", xml);
            }
            final String tokenSecret = accessToken != null ? accessToken.secret : partnerSecret != null ? partnerSecret : "";
            final String signature = param("oauth_signature");
            if (signature == null || !(signature.equals(sign(method, consumerSecret, tokenSecret)) || signature.equals(sign("GET", consumerSecret, tokenSecret)))) {
                throw new HttpError(401, HttpError.UNAUTHORIZED, "bad signature", xml);
            }
            return accessToken != null ? accessToken.userId : null;
        }

        private String sign(final String signedMethod, final String consumerSecret, final String tokenSecret) {
            final Map<String, String> sorted = new TreeMap<>(params());
            sorted.remove("oauth_signature");
            final List<String> pairs = new ArrayList<>();
            for (final Map.Entry<String, String> parameter : sorted.entrySet()) {
                pairs.add(encode(parameter.getKey()) + "=" + encode(parameter.getValue()));
            }
            final String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath();
            final String base = signedMethod + "&" + encode(url) + "&" + encode(String.join("&", pairs));
            try {
                final Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            } catch (final GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        /** An XML answer: the declaration, then the inner XML. */
        void sendXml(final int status, final String inner) throws IOException {
            ShopServer.sendXml(exchange, status, inner);
        }

        /** The API's answer {@code <response status="ok" version="1.2">inner</response>}. */
        void sendOk(final Object inner) throws IOException {
            sendXml(200, "<response status=\"ok\" version=\"1.2\">" + inner + "</response>");
        }

        void sendJson(final int status, final JsonNode body) throws IOException {
            ShopServer.sendJson(exchange, status, body);
        }

        void send(final int status, final String type, final byte[] bytes) throws IOException {
            ShopServer.send(exchange, status, type, bytes);
        }
    }

//	Helpers

    static void sendXml(final HttpExchange exchange, final int status, final String inner) throws IOException {
        send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + inner).getBytes(StandardCharsets.UTF_8));
    }

    static void sendJson(final HttpExchange exchange, final int status, final JsonNode body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    static void send(final HttpExchange exchange, final int status, final String type, final byte[] bytes) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        final boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Parses "a=1&b=2" (or with another separator) into the map, each name and value decoded. */
    private static void parse(final String raw, final String separator, final Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (final String pair : raw.split(separator)) {
            final String trimmed = pair.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            final int eq = trimmed.indexOf('=');
            into.put(decode(eq < 0 ? trimmed : trimmed.substring(0, eq)), eq < 0 ? "" : decode(trimmed.substring(eq + 1)));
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
        } catch (final UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
