// Part of the shop's server stand-in (see ShopServer): the signed-in user's locker, under
// /1.2/user/locker (user-signed), paged (pages count from 1; a page past the end is empty).
// The commons locker job reads JSON; the app's locker sync asks with usageTypes=download and
// reads the API's XML:
//   GET ?page=&pageSize= -> {"status":"ok","locker":{"page","pageSize","totalItems",
//       "releases":[{"id","title","artist","tracks":[{"id","title","formats":[{"id","fileFormat","bitRate","drmFree"}]}]}]}}
//   GET ?page=&pageSize=&usageTypes=download[&sort=purchaseDate desc][&releaseId=][&trackId=]
//       -> <lockerReleases><page/><pageSize/><totalItems/><lockerRelease><release>..</release><available/>
//          <lockerTracks><lockerTrack><track>..</track><remainingDownloads/><purchaseDate/>
//          <downloadUrls><downloadUrl><url/><format/></downloadUrl>..</downloadUrls></lockerTrack>..</lockerTracks>
//          </lockerRelease>..</lockerReleases>
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LockerHandler implements ShopServer.Handler {

    private final ShopServer server;

    LockerHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final boolean xml = request.param("usageTypes") != null;
        if (!request.method.equals("GET") || !request.path.isEmpty()) {
            throw ShopServer.HttpError.notFound("resource", xml);
        }
        final long userId = request.authenticate(true, xml);
        final int page = request.intParam("page", 1, xml);
        final int pageSize = request.intParam("pageSize", 10, xml);
        if (page < 1 || pageSize < 1) {
            throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "page and pageSize must be positive", xml);
        }
        final ShopData data = server.data();
        final List<JsonNode> entries = new ArrayList<>();
        synchronized (data) {
            data.user(userId).path("locker").forEach(entry -> entries.add(entry.deepCopy()));
        }

        if (!xml) {
            final ArrayNode releases = ShopServer.JSON.createArrayNode();
            for (final JsonNode entry : CatalogueXml.page(entries, page, pageSize)) {
                final JsonNode release = data.release(entry.path("release").asLong());
                final ObjectNode out = releases.addObject().put("id", release.path("id").asLong()).put("title", release.path("title").asText())
                        .put("artist", data.artist(release.path("artist").asLong()).path("name").asText());
                final ArrayNode tracks = out.putArray("tracks");
                for (final JsonNode owned : entry.path("tracks")) {
                    final ArrayNode formats = tracks.addObject().put("id", owned.path("id").asLong()).put("title", data.track(owned.path("id").asLong()).path("title").asText()).putArray("formats");
                    for (final JsonNode formatId : owned.path("formats")) {
                        final JsonNode format = data.format(formatId.asLong());
                        formats.addObject().put("id", formatId.asLong()).put("fileFormat", format.path("fileFormat").asText()).put("bitRate", format.path("bitRate").asInt()).put("drmFree", true);
                    }
                }
            }
            final ObjectNode body = ShopServer.JSON.createObjectNode().put("status", "ok");
            body.putObject("locker").put("page", page).put("pageSize", pageSize).put("totalItems", entries.size()).set("releases", releases);
            request.sendJson(200, body);
            return;
        }

        final long releaseId = request.intParam("releaseId", -1, true);
        final long trackId = request.intParam("trackId", -1, true);
        entries.removeIf(entry -> releaseId != -1 && entry.path("release").asLong() != releaseId);
        if (trackId != -1) {
            entries.removeIf(entry -> entry.findValues("id").stream().noneMatch(id -> id.asLong() == trackId));
        }
        if (String.valueOf(request.param("sort")).startsWith("purchaseDate")) {
            final Comparator<JsonNode> byDate = Comparator.comparing(entry -> entry.path("purchaseDate").asText());
            entries.sort(request.param("sort").endsWith("desc") ? byDate.reversed() : byDate);
        }
        final JsonNode shop = request.shop();
        final Xml out = new Xml();
        CatalogueXml.openPage(out, "lockerReleases", page, pageSize, entries.size());
        for (final JsonNode entry : CatalogueXml.page(entries, page, pageSize)) {
            out.open("lockerRelease");
            CatalogueXml.release(out, data, shop, data.release(entry.path("release").asLong()));
            out.el("available", true).open("lockerTracks");
            for (final JsonNode owned : entry.path("tracks")) {
                if (trackId != -1 && owned.path("id").asLong() != trackId) {
                    continue;
                }
                out.open("lockerTrack");
                CatalogueXml.track(out, data, shop, data.track(owned.path("id").asLong()));
                out.el("remainingDownloads", 10).el("purchaseDate", entry.path("purchaseDate").asText()).open("downloadUrls");
                for (final JsonNode formatId : owned.path("formats")) {
                    out.open("downloadUrl").el("url", "http://stream.svc.example/stream/locker?trackId=" + owned.path("id").asLong() + "&formatId=" + formatId.asLong());
                    CatalogueXml.format(out, data, formatId.asLong());
                    out.close("downloadUrl");
                }
                out.close("downloadUrls").close("lockerTrack");
            }
            out.close("lockerTracks").close("lockerRelease");
        }
        request.sendOk(out.close("lockerReleases"));
    }
}
