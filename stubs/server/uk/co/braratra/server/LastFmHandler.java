// Part of the shop's server stand-in (see ShopServer): Last.fm's web service (/2.0/), as the
// app's Last.fm helper uses it, with the data's "lastfm" api key, secret and users. Every call is
// signed: api_sig = md5 hex of the parameters' names and values, sorted by name (or, as the app
// signs its scrobbles, in the order sent), then the secret.
//   GET  ?method=auth.getMobileSession&api_key&username&authToken&api_sig
//        (authToken = md5hex(username + md5hex(password))) -> <lfm status="ok"><session><name/><key/><subscriber/></session></lfm>
//   POST method=track.scrobble, api_key, sk, artist[i], track[i], timestamp[i], album[i]..
//        -> <lfm status="ok"><scrobbles accepted="n" ignored="0"><scrobble>..</scrobble>..</scrobbles></lfm>
// Errors are 403 <lfm status="failed"><error code="n">message</error></lfm>: 10 an unknown api key,
// 13 a bad signature, 4 a wrong user or password, 9 an unknown session key; 6 a missing parameter.
// The scrobbles are kept (see ShopServer.getRecords("scrobble")).
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

final class LastFmHandler implements ShopServer.Handler {

    private final ShopServer server;

    LastFmHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        final JsonNode config = data.root.path("lastfm");
        final Map<String, String> params = request.params();
        final String method = String.valueOf(params.get("method"));
        if (!config.path("apiKey").asText().equals(params.get("api_key"))) {
            fail(request, 10, "Invalid API key - You must be granted a valid key by last.fm");
            return;
        }
        if (!signature(new TreeMap<>(params), config).equals(params.get("api_sig")) && !signature(params, config).equals(params.get("api_sig"))) {
            fail(request, 13, "Invalid method signature supplied");
            return;
        }
        if (method.equals("auth.getMobileSession")) {
            final String name = String.valueOf(params.get("username"));
            for (final JsonNode user : config.path("users")) {
                if (user.path("name").asText().equalsIgnoreCase(name) && md5(user.path("name").asText() + md5(user.path("password").asText())).equals(params.get("authToken"))) {
                    final String key = data.addLastFmSession(user.path("name").asText());
                    ok(request, new Xml().open("session").el("name", user.path("name").asText()).el("key", key).el("subscriber", 0).close("session"));
                    return;
                }
            }
            fail(request, 4, "Authentication Failed - You do not have permissions to access the service");
        } else if (method.equals("track.scrobble") && request.method.equals("POST")) {
            final String user = data.lastFmUser(params.get("sk"));
            if (user == null) {
                fail(request, 9, "Invalid session key - Please re-authenticate");
                return;
            }
            final Xml scrobbles = new Xml();
            int accepted = 0;
            for (int i = 0; params.containsKey("artist[" + i + "]"); i++) {
                if (params.get("track[" + i + "]") == null || params.get("timestamp[" + i + "]") == null) {
                    fail(request, 6, "Invalid parameters - Your request is missing a required parameter");
                    return;
                }
                final ObjectNode scrobble = ShopServer.JSON.createObjectNode().put("user", user).put("artist", params.get("artist[" + i + "]"))
                        .put("track", params.get("track[" + i + "]")).put("album", params.get("album[" + i + "]")).put("timestamp", params.get("timestamp[" + i + "]"));
                data.record("scrobble", scrobble);
                scrobbles.open("scrobble").el("track", scrobble.path("track").asText()).el("artist", scrobble.path("artist").asText())
                        .el("album", scrobble.path("album").asText("")).el("timestamp", scrobble.path("timestamp").asText()).close("scrobble");
                accepted++;
            }
            ok(request, "<scrobbles accepted=\"" + accepted + "\" ignored=\"0\">" + scrobbles + "</scrobbles>");
        } else {
            fail(request, 3, "Invalid Method - No method with that name in this package");
        }
    }

    private static void ok(final ShopServer.Request request, final Object inner) throws IOException {
        request.sendXml(200, "\n<lfm status=\"ok\">\n" + inner + "</lfm>\n");
    }

    private static void fail(final ShopServer.Request request, final int code, final String message) throws IOException {
        request.sendXml(403, "\n<lfm status=\"failed\">\n<error code=\"" + code + "\">" + ShopServer.escape(message) + "</error>\n</lfm>\n");
    }

    /** @return md5 hex of the parameters' names and values (but api_sig, format, callback), in their order, then the secret. */
    private static String signature(final Map<String, String> params, final JsonNode config) {
        final StringBuilder base = new StringBuilder();
        params.forEach((name, value) -> {
            if (!name.equals("api_sig") && !name.equals("format") && !name.equals("callback")) {
                base.append(name).append(value);
            }
        });
        return md5(base + config.path("secret").asText());
    }

    static String md5(final String text) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
