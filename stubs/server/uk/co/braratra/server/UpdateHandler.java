// Part of the shop's server stand-in (see ShopServer): the update site, as the app's update
// check reads it (its partner path, "android").
//   GET /android/version.json            -> {"version": the data's "update" version}
//   GET /android/musicstore-<version>.apk -> the package's bytes (of that version only; else 404)
package uk.co.braratra.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class UpdateHandler implements ShopServer.Handler {

    private final ShopServer server;

    UpdateHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final String version = server.data().root.path("update").path("version").asText();
        if (request.path.equals("version.json")) {
            request.sendJson(200, ShopServer.JSON.createObjectNode().put("version", version));
        } else if (request.path.equals("musicstore-" + version + ".apk")) {
            request.send(200, "application/vnd.android.package-archive", ("PK\u0003\u0004 musicstore " + version + " (the update site's stand-in)").getBytes(StandardCharsets.ISO_8859_1));
        } else {
            throw ShopServer.HttpError.notFound("file: " + request.path, false);
        }
    }
}
