// Part of the shop's server stand-in (see ShopServer): the signed-in user's locker, under
// /1.2/user/locker, answered in JSON.
//   GET ?page=&pageSize=  (user-signed) -> {"status":"ok","locker":{"page","pageSize",
//       "totalItems","releases":[{"id","title","artist","tracks":[{"id","title","formats":[...]}]}]}}
//       pages count from 1; a page past the end has no releases
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class LockerHandler implements ShopServer.Handler {

    private final ShopServer server;

    LockerHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        if (!request.method.equals("GET") || !request.path.isEmpty()) {
            throw new ShopServer.HttpError(404, ShopServer.HttpError.NOT_FOUND, "no such resource", false);
        }
        final long userId = request.authenticate(true, false);
        final int page = request.intParam("page", 1, false);
        final int pageSize = request.intParam("pageSize", 10, false);
        if (page < 1 || pageSize < 1) {
            throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "page and pageSize must be positive", false);
        }

        final JsonNode releases = server.data().user(userId).path("locker");
        final ArrayNode pageReleases = ShopServer.JSON.createArrayNode();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, releases.size()); i++) {
            pageReleases.add(releases.get(i));
        }

        final ObjectNode locker = ShopServer.JSON.createObjectNode();
        locker.put("page", page);
        locker.put("pageSize", pageSize);
        locker.put("totalItems", releases.size());
        locker.set("releases", pageReleases);
        final ObjectNode body = ShopServer.JSON.createObjectNode();
        body.put("status", "ok");
        body.set("locker", locker);
        request.sendJson(200, body);
    }
}
