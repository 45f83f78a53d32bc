// Part of the shop's server stand-in (see ShopServer): the catalogue, answered in the XML of
// CatalogueXml (each request names the consumer's key; none is signed). Under /1.2:
//   GET release/details?releaseid=     -> <release> (unknown: 404, error 2002)
//   GET release/tracks?releaseid=      -> <tracks><track>..</tracks> (disc and track order; no paging
//       elements: SDIXmlUtil reads every child of <tracks> as a track)
//   GET release/reviews?releaseid=     -> <editorial><review/></editorial> (none without a review)
//   GET release/tags?releaseid=        -> JSON {"tags":{"tag":[{"id","name"}]}}
//   GET release/recommend?releaseid=   -> <recommendations><recommendedItem><release>..
//   GET release/bydate?fromDate=&toDate= (yyyyMMdd) -> <releases> released in those days, newest first
//   GET release/bytag/top?tags=        -> <taggedResults><taggedItem><release>..
//   GET artist/details?artistid=       -> <artist id><name/><url/><image/></artist>
//   GET artist/releases?artistid=&type= -> <releases> (newest first; type Album or Single)
//   GET artist/toptracks?artistid=     -> <tracks> (by the track chart)
//   GET artist/tags?artistid=          -> <response version><tagList><tag id name/>.. (no status:
//       its one reader, SDIGetArtistGenresJob, reads strictly)
//   GET artist/similar?artistid=       -> <artists><artist>..
//   GET artist/bytag/top?tags=, GET tag/items?tags= -> <taggedResults><taggedItem><artist>..
//   GET tag                            -> <tags><tag id><text/><url/><count/></tag>.. (the genres)
// Lists take page (from 1) and pageSize.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogueHandler implements ShopServer.Handler {

    private final ShopServer server;

    CatalogueHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        request.consumer(true);
        final ShopData data = server.data();
        final JsonNode shop = request.shop();
        final String path = request.context.substring(ShopServer.API.length() + 1) + request.path;
        final int page = request.intParam("page", 1, true);
        final int pageSize = request.intParam("pageSize", 10, true);
        final Xml xml = new Xml();
        switch (path) {
            case "release/details":
                CatalogueXml.release(xml, data, shop, release(request));
                break;
            case "release/tracks": {
                final List<JsonNode> tracks = new ArrayList<>();
                release(request).path("tracks").forEach(tracks::add);
                tracks.sort(Comparator.comparingInt((JsonNode track) -> track.path("disc").asInt(1)).thenComparingInt(track -> track.path("number").asInt()));
                tracks(xml, data, shop, tracks, page, Math.max(pageSize, 1));
                break;
            }
            case "release/reviews": {
                final JsonNode release = release(request);
                if (release.has("review")) {
                    xml.open("editorial").el("review", release.path("review").asText()).close("editorial");
                }
                break;
            }
            case "release/tags": {
                final ObjectNode body = ShopServer.JSON.createObjectNode();
                final ArrayNode tags = body.putObject("tags").putArray("tag");
                for (final JsonNode tag : release(request).path("tags")) {
                    tags.addObject().put("id", tag.asText()).put("name", name(tag.asText()));
                }
                request.sendJson(200, body);
                return;
            }
            case "release/recommend": {
                final List<JsonNode> releases = releases(data, release(request).path("recommended"));
                CatalogueXml.openPage(xml, "recommendations", page, pageSize, releases.size());
                for (final JsonNode release : CatalogueXml.page(releases, page, pageSize)) {
                    xml.open("recommendedItem");
                    CatalogueXml.release(xml, data, shop, release);
                    xml.close("recommendedItem");
                }
                xml.close("recommendations");
                break;
            }
            case "release/bydate": {
                final String from = request.param("fromDate") != null ? request.param("fromDate") : "00000000";
                final String to = request.param("toDate") != null ? request.param("toDate") : "99999999";
                final List<JsonNode> releases = new ArrayList<>();
                for (final JsonNode release : data.releases()) {
                    final String day = release.path("releaseDate").asText().replace("-", "");
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        releases.add(release);
                    }
                }
                releases.sort(Comparator.comparing((JsonNode release) -> release.path("releaseDate").asText()).reversed());
                releases(xml, data, shop, releases, page, pageSize);
                break;
            }
            case "release/bytag/top":
            case "artist/bytag/top":
            case "tag/items": {
                final String tag = String.valueOf(request.param("tags"));
                final boolean artists = !path.startsWith("release");
                final List<JsonNode> items = new ArrayList<>();
                for (final JsonNode item : artists ? data.artists() : data.releases()) {
                    for (final JsonNode itemTag : item.path("tags")) {
                        if (itemTag.asText().equalsIgnoreCase(tag)) {
                            items.add(item);
                        }
                    }
                }
                CatalogueXml.openPage(xml, "taggedResults", page, pageSize, items.size());
                for (final JsonNode item : CatalogueXml.page(items, page, pageSize)) {
                    xml.open("taggedItem");
                    if (artists) {
                        CatalogueXml.artist(xml, item);
                    } else {
                        CatalogueXml.release(xml, data, shop, item);
                    }
                    xml.close("taggedItem");
                }
                xml.close("taggedResults");
                break;
            }
            case "artist/details":
                CatalogueXml.artist(xml, artist(request));
                break;
            case "artist/releases": {
                final long artistId = artist(request).path("id").asLong();
                final String type = request.param("type");
                final List<JsonNode> releases = new ArrayList<>();
                for (final JsonNode release : data.releases()) {
                    if (release.path("artist").asLong() == artistId && (type == null || release.path("type").asText().equalsIgnoreCase(type))) {
                        releases.add(release);
                    }
                }
                releases.sort(Comparator.comparing((JsonNode release) -> release.path("releaseDate").asText()).reversed());
                releases(xml, data, shop, releases, page, pageSize);
                break;
            }
            case "artist/toptracks": {
                final long artistId = artist(request).path("id").asLong();
                final List<JsonNode> tracks = new ArrayList<>();
                for (final JsonNode track : ChartsHandler.chart(data, "track")) {
                    if (data.release(track.path("releaseId").asLong()).path("artist").asLong() == artistId) {
                        tracks.add(track);
                    }
                }
                for (final JsonNode track : data.tracks()) {
                    if (!tracks.contains(track) && data.release(track.path("releaseId").asLong()).path("artist").asLong() == artistId) {
                        tracks.add(track);
                    }
                }
                tracks(xml, data, shop, tracks, page, pageSize);
                break;
            }
            case "artist/tags": {
                xml.open("tagList");
                for (final JsonNode tag : artist(request).path("tags")) {
                    xml.empty("tag", "id", tag.asText(), "name", name(tag.asText()));
                }
                request.sendXml(200, "<response version=\"1.2\">" + xml.close("tagList") + "</response>");
                return;
            }
            case "artist/similar": {
                final List<JsonNode> artists = new ArrayList<>();
                for (final JsonNode id : artist(request).path("similar")) {
                    artists.add(data.artist(id.asLong()));
                }
                CatalogueXml.openPage(xml, "artists", page, pageSize, artists.size());
                for (final JsonNode artist : CatalogueXml.page(artists, page, pageSize)) {
                    CatalogueXml.artist(xml, artist);
                }
                xml.close("artists");
                break;
            }
            case "tag": {
                final Map<String, Integer> counts = new LinkedHashMap<>();
                for (final JsonNode release : data.releases()) {
                    release.path("tags").forEach(tag -> counts.merge(tag.asText(), 1, Integer::sum));
                }
                final List<String> tags = new ArrayList<>(counts.keySet());
                CatalogueXml.openPage(xml, "tags", page, pageSize, tags.size());
                for (final String tag : CatalogueXml.page(tags, page, pageSize)) {
                    xml.open("tag", "id", tag).el("text", tag).el("url", "http://www.musicstore.example/genre/" + tag).el("count", counts.get(tag)).close("tag");
                }
                xml.close("tags");
                break;
            }
            default:
                throw ShopServer.HttpError.notFound("resource: " + path, true);
        }
        request.sendOk(xml);
    }

    private JsonNode release(final ShopServer.Request request) throws ShopServer.HttpError {
        final JsonNode release = server.data().release(request.longParam("releaseid", true));
        if (release == null) {
            throw ShopServer.HttpError.notFound("release", true);
        }
        return release;
    }

    private JsonNode artist(final ShopServer.Request request) throws ShopServer.HttpError {
        final JsonNode artist = server.data().artist(request.longParam("artistid", true));
        if (artist == null) {
            throw ShopServer.HttpError.notFound("artist", true);
        }
        return artist;
    }

    /** @return A genre's name as shown: "rock" gives "Rock". */
    static String name(final String tag) {
        return tag.isEmpty() ? tag : Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
    }

    static List<JsonNode> releases(final ShopData data, final JsonNode ids) {
        final List<JsonNode> releases = new ArrayList<>();
        for (final JsonNode id : ids) {
            if (data.release(id.asLong()) != null) {
                releases.add(data.release(id.asLong()));
            }
        }
        return releases;
    }

    static void releases(final Xml xml, final ShopData data, final JsonNode shop, final List<JsonNode> releases, final int page, final int pageSize) {
        CatalogueXml.openPage(xml, "releases", page, pageSize, releases.size());
        for (final JsonNode release : CatalogueXml.page(releases, page, pageSize)) {
            CatalogueXml.release(xml, data, shop, release);
        }
        xml.close("releases");
    }

    /** A page of tracks: {@code <tracks>} holds only its tracks (util.SDIXmlUtil reads every child as one). */
    static void tracks(final Xml xml, final ShopData data, final JsonNode shop, final List<JsonNode> tracks, final int page, final int pageSize) {
        xml.open("tracks");
        for (final JsonNode track : CatalogueXml.page(tracks, page, pageSize)) {
            CatalogueXml.track(xml, data, shop, track);
        }
        xml.close("tracks");
    }
}
