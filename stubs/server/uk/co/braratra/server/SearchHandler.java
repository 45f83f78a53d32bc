// Part of the shop's server stand-in (see ShopServer): the catalogue's search (consumer's key,
// not signed), as eo.server.job.SDISearchShopJob reads it.
//   GET /1.2/search?q=&type=track|release|artist&page=&pageSize=
//     -> <searchResults><page/><pageSize/><totalItems/><searchResult><type/><score/><track|release|artist/></searchResult>..</searchResults>
// A result holds every word of the query (ignoring case) in its title and artist's name (a
// track: also its release's title; an artist: its name). Without a type, all three are searched.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchHandler implements ShopServer.Handler {

    private final ShopServer server;

    SearchHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        request.consumer(true);
        if (!request.path.isEmpty()) {
            throw ShopServer.HttpError.notFound("resource", true);
        }
        final ShopData data = server.data();
        final JsonNode shop = request.shop();
        final String query = request.param("q") != null ? request.param("q") : "";
        final String type = request.param("type");
        final int page = request.intParam("page", 1, true);
        final int pageSize = request.intParam("pageSize", 10, true);

        final List<String[]> kinds = new ArrayList<>();
        final List<JsonNode> results = new ArrayList<>();
        if (type == null || type.equals("artist")) {
            for (final JsonNode artist : data.artists()) {
                add(results, kinds, "artist", artist, query, artist.path("name").asText());
            }
        }
        if (type == null || type.equals("release")) {
            for (final JsonNode release : data.releases()) {
                add(results, kinds, "release", release, query, release.path("title").asText() + " " + release.path("version").asText() + " " + data.artist(release.path("artist").asLong()).path("name").asText());
            }
        }
        if (type == null || type.equals("track")) {
            for (final JsonNode track : data.tracks()) {
                final JsonNode release = data.release(track.path("releaseId").asLong());
                add(results, kinds, "track", track, query, track.path("title").asText() + " " + release.path("title").asText() + " " + data.artist(release.path("artist").asLong()).path("name").asText());
            }
        }

        final Xml xml = new Xml();
        CatalogueXml.openPage(xml, "searchResults", page, pageSize, results.size());
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            indexes.add(i);
        }
        for (final int i : CatalogueXml.page(indexes, page, pageSize)) {
            final String kind = kinds.get(i)[0];
            xml.open("searchResult").el("type", kind).el("score", kinds.get(i)[1]);
            if (kind.equals("artist")) {
                CatalogueXml.artist(xml, results.get(i));
            } else if (kind.equals("release")) {
                CatalogueXml.release(xml, data, shop, results.get(i));
            } else {
                CatalogueXml.track(xml, data, shop, results.get(i));
            }
            xml.close("searchResult");
        }
        request.sendOk(xml.close("searchResults"));
    }

    /** Adds the item when its text holds every word of the query; its score: the words' share of the text. */
    private static void add(final List<JsonNode> results, final List<String[]> kinds, final String kind, final JsonNode item, final String query, final String text) {
        final String lowerText = text.toLowerCase(Locale.ROOT);
        int matched = 0;
        for (final String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lowerText.contains(word)) {
                return;
            }
            matched += word.length();
        }
        results.add(item);
        kinds.add(new String[] {kind, CatalogueXml.amount(100.0 * matched / Math.max(1, lowerText.trim().length()))});
    }
}
