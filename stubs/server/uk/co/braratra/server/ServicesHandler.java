// Part of the shop's server stand-in (see ShopServer): the small services the app calls beside
// the shop's API, each on its own host (reached through the one server setting):
//   GET  /iplookup/iplookup.php                 -> the caller's IP address, as text
//   GET  /1.2/country/resolve?ipaddress=&oauth_consumer_key= -> <response status="ok"><country>US</country></response>
//        (the data's "ipCountries"; another address: the first shop's country)
//   POST /pinglog/pinglog  (JSON log; OAuth, the consumer alone, in the Authorization header) -> 200 {"status":"ok"}
//   GET  /api/v4/artist/biographies?api_key=&id=<catalogue>:artist:<id>|<name>&format=json&results=&license=
//        -> {"response":{"status":{"code":0,"message":"Success","version":"4.2"},"start":0,"total":n,
//           "biographies":[{"text","site","url","license":{"type","attribution","url","version"}}]}}
//        (an unknown api key: status code 1; the licence, when given, filters by its type)
// The ping logs are kept (see ShopServer.getRecords("pinglog")).
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class ServicesHandler implements ShopServer.Handler {

    private final ShopServer server;

    ServicesHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        final String path = request.context + request.path;
        switch (path) {
            case "/iplookup/iplookup.php":
                request.send(200, "text/plain; charset=utf-8", (request.exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            case ShopServer.API + "/country/resolve": {
                request.consumer(true);
                final String ip = String.valueOf(request.param("ipaddress")).trim();
                final String country = data.root.path("ipCountries").path(ip).asText(data.shop(null, null).path("country").asText());
                request.sendOk(new Xml().el("ipAddress", ip).el("country", country));
                return;
            }
            case "/pinglog/pinglog":
                if (!request.method.equals("POST")) {
                    throw new ShopServer.HttpError(405, ShopServer.HttpError.BAD_REQUEST, "method not allowed", false);
                }
                request.authenticate(false, false);
                data.record("pinglog", request.jsonBody());
                request.sendJson(200, ShopServer.JSON.createObjectNode().put("status", "ok"));
                return;
            case "/api/v4/artist/biographies":
                request.sendJson(200, biographies(data, request));
                return;
            default:
                throw ShopServer.HttpError.notFound("resource: " + path, true);
        }
    }

    private static ObjectNode biographies(final ShopData data, final ShopServer.Request request) {
        final ObjectNode body = ShopServer.JSON.createObjectNode();
        final ObjectNode response = body.putObject("response");
        if (!data.root.path("biographiesApiKey").asText().equals(request.param("api_key"))) {
            response.putObject("status").put("code", 1).put("message", "Invalid key: unknown").put("version", "4.2");
            return body;
        }
        final String id = String.valueOf(request.param("id"));
        JsonNode artist = null;
        for (final JsonNode candidate : data.artists()) {
            if (id.endsWith(":artist:" + candidate.path("id").asLong()) || id.equalsIgnoreCase(candidate.path("name").asText())) {
                artist = candidate;
            }
        }
        if (artist == null) {
            response.putObject("status").put("code", 5).put("message", "The Identifier specified does not exist: " + id).put("version", "4.2");
            return body;
        }
        final String license = request.param("license");
        final int results = request.param("results") != null ? Integer.parseInt(request.param("results")) : 15;
        final ArrayNode biographies = ShopServer.JSON.createArrayNode();
        for (final JsonNode biography : artist.path("biographies")) {
            if ((license == null || license.equals(biography.path("license").path("type").asText())) && biographies.size() < results) {
                biographies.add(biography);
            }
        }
        response.putObject("status").put("code", 0).put("message", "Success").put("version", "4.2");
        response.put("start", 0).put("total", biographies.size()).set("biographies", biographies);
        return body;
    }
}
