// Part of the shop's server stand-in (see ShopServer): wishlists, in JSON, under
// /1.2/user/wishlist, signed (OAuth) with a user's access token or, as the app does, with a
// partner consumer's key as the token; kept under that user or that key.
//   GET          -> {"lastUpdated":"/Date(ms)/","products":[{"releaseId","title","version","artistAppearsAs"}
//                    (a release) or {"releaseId","trackId","title","version","artistAppearsAs",
//                    "release":{"title","version","artistAppearsAs"}} (a track)]}
//                   (no wishlist: none of products, lastUpdated "/Date(0)/")
//   POST update  {"lastUpdated","products":[{"releaseId","trackId","title","version","artistAppearsAs"}]}
//                   (OAuth in the Authorization header) -> 200 {"status":"ok"}: the wishlist replaced
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.OffsetDateTime;

final class WishlistHandler implements ShopServer.Handler {

    private final ShopServer server;

    WishlistHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final Long userId = request.authenticate(false, false);
        final String key = userId != null ? "user-" + userId : String.valueOf(request.param("oauth_token"));
        final ShopData data = server.data();
        if (request.method.equals("GET") && request.path.isEmpty()) {
            final ObjectNode wishlist = data.wishlist(key);
            final ObjectNode body = ShopServer.JSON.createObjectNode().put("lastUpdated", wishlist != null ? wishlist.path("lastUpdated").asText() : "/Date(0)/");
            final ArrayNode products = body.putArray("products");
            for (final JsonNode product : wishlist != null ? wishlist.path("products") : ShopServer.JSON.createArrayNode()) {
                products.add(product(data, product));
            }
            request.sendJson(200, body);
        } else if (request.method.equals("POST") && request.path.equals("/update")) {
            final JsonNode body = request.jsonBody();
            if (!body.path("products").isArray()) {
                throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "a wishlist needs its products", false);
            }
            final ObjectNode wishlist = ShopServer.JSON.createObjectNode().put("lastUpdated", lastUpdated(body.path("lastUpdated").asText()));
            wishlist.set("products", body.path("products"));
            data.putWishlist(key, wishlist);
            request.sendJson(200, ShopServer.JSON.createObjectNode().put("status", "ok"));
        } else {
            throw ShopServer.HttpError.notFound("resource", false);
        }
    }

    /** @return The time sent, when it reads as "/Date(ms)/" or ISO 8601; else now, as "/Date(ms)/". */
    private static String lastUpdated(final String sent) {
        if (sent.matches("/Date\\(-?\\d+\\)/")) {
            return sent;
        }
        try {
            return "/Date(" + OffsetDateTime.parse(sent).toInstant().toEpochMilli() + ")/";
        } catch (final RuntimeException e) {
            return "/Date(" + System.currentTimeMillis() + ")/";
        }
    }

    /**
     * A product as kept, its titles filled from the catalogue where it has them; a track's holds its
     * id and its release (the app takes a product with a nested release for a track).
     */
    private static ObjectNode product(final ShopData data, final JsonNode product) {
        final JsonNode release = data.release(product.path("releaseId").asLong());
        final long trackId = product.path("trackId").asLong(-1);
        final JsonNode track = trackId > 0 ? data.track(trackId) : null;
        final String artist = release != null ? data.artist(release.path("artist").asLong()).path("name").asText() : product.path("artistAppearsAs").asText(null);
        final JsonNode titled = track != null ? track : trackId <= 0 && release != null ? release : product;
        final ObjectNode out = ShopServer.JSON.createObjectNode().put("releaseId", product.path("releaseId").asLong());
        out.put("title", titled.path("title").asText(null)).put("version", titled.path("version").asText("")).put("artistAppearsAs", artist);
        if (trackId > 0) {
            out.put("trackId", trackId);
            final JsonNode titledRelease = release != null ? release : ShopServer.JSON.createObjectNode();
            out.putObject("release").put("title", titledRelease.path("title").asText(null)).put("version", titledRelease.path("version").asText("")).put("artistAppearsAs", artist);
        }
        return out;
    }
}
