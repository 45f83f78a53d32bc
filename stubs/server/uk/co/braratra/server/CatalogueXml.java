// Part of the shop's server stand-in (see ShopServer): the catalogue's XML, as the app's parsers
// read it (Simple XML in util.SDIXmlUtil, util.SDIChartsUtil and eo.server.xml, and the DOM
// parsers of the jobs). A release:
//   <release id><title/><version/><type/><artist id><name/><appearsAs/><url/><image/></artist><url/>
//     <image/><releaseDate/><label/><explicitContent/><trackCount/><available/><price/><download/></release>
// a track:
//   <track id><title/><version/><artist id>..</artist><trackNumber/><discNumber/><duration/>
//     <explicitContent/><type>audio</type><release id>..</release><url/><price/><download/></track>
// an artist: <artist id><name/><url/><image/></artist> (artist details read exactly these)
// a price: <price><currencyCode/><rawPrice/><rawRetailPrice/><formattedPrice/></price>
// a download: <download><releaseDate/><packages><package id><name/><price/><formats>
//   <format id><fileFormat/><bitRate/><drmFree/></format></formats></package></packages></download>
// and a page of a list: <name><page/><pageSize/><totalItems/>items</name>.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CatalogueXml {

    private CatalogueXml() {
    }

    static String releaseImage(final JsonNode release) {
        return "http://img.store.example/covers/" + release.path("id").asLong() + "_50.jpg";
    }

    static String releaseUrl(final JsonNode release) {
        return "http://www.musicstore.example/release/" + release.path("id").asLong();
    }

    static String artistUrl(final JsonNode artist) {
        return "http://www.musicstore.example/artist/" + artist.path("id").asLong();
    }

    static String releaseDate(final JsonNode release) {
        return release.path("releaseDate").asText() + "T00:00:00Z";
    }

    static void artist(final Xml xml, final JsonNode artist) {
        xml.open("artist", "id", artist.path("id").asLong()).el("name", artist.path("name").asText()).el("url", artistUrl(artist)).el("image", artist.path("image").asText()).close("artist");
    }

    /** The artist of a release or track: as the artist, and the name it appears under. */
    static void appearance(final Xml xml, final JsonNode artist) {
        xml.open("artist", "id", artist.path("id").asLong()).el("name", artist.path("name").asText()).el("appearsAs", artist.path("name").asText())
                .el("url", artistUrl(artist)).el("image", artist.path("image").asText()).close("artist");
    }

    static void release(final Xml xml, final ShopData data, final JsonNode shop, final JsonNode release) {
        xml.open("release", "id", release.path("id").asLong()).el("title", release.path("title").asText()).el("version", release.path("version").asText())
                .el("type", release.path("type").asText());
        appearance(xml, data.artist(release.path("artist").asLong()));
        xml.el("url", releaseUrl(release)).el("image", releaseImage(release)).el("releaseDate", releaseDate(release)).el("label", release.path("label").asText())
                .el("explicitContent", release.path("explicit").asBoolean()).el("trackCount", release.path("tracks").size()).el("available", true);
        cheapestPrice(xml, shop, release.path("packages"), release.path("salePackages"));
        download(xml, data, shop, release, release.path("packages"), release.path("salePackages"));
        xml.close("release");
    }

    /** A track's release: its id, title, version, type, artist and image. */
    static void releaseRef(final Xml xml, final ShopData data, final JsonNode release) {
        xml.open("release", "id", release.path("id").asLong()).el("title", release.path("title").asText()).el("version", release.path("version").asText())
                .el("type", release.path("type").asText());
        appearance(xml, data.artist(release.path("artist").asLong()));
        xml.el("image", releaseImage(release)).el("releaseDate", releaseDate(release)).close("release");
    }

    static void track(final Xml xml, final ShopData data, final JsonNode shop, final JsonNode track) {
        final JsonNode release = data.release(track.path("releaseId").asLong());
        xml.open("track", "id", track.path("id").asLong()).el("title", track.path("title").asText()).el("version", track.path("version").asText(""));
        appearance(xml, data.artist(release.path("artist").asLong()));
        xml.el("trackNumber", track.path("number").asInt()).el("discNumber", track.path("disc").asInt(1)).el("duration", track.path("duration").asInt())
                .el("explicitContent", release.path("explicit").asBoolean()).el("type", "audio");
        releaseRef(xml, data, release);
        xml.el("url", releaseUrl(release) + "/track/" + track.path("id").asLong());
        cheapestPrice(xml, shop, release.path("trackPackages"), null);
        download(xml, data, shop, release, release.path("trackPackages"), null);
        xml.close("track");
    }

    static void download(final Xml xml, final ShopData data, final JsonNode shop, final JsonNode release, final JsonNode packages, final JsonNode sale) {
        xml.open("download").el("releaseDate", releaseDate(release)).open("packages");
        packages.fields().forEachRemaining(entry -> {
            final JsonNode definition = data.root.path("packages").path(entry.getKey());
            xml.open("package", "id", entry.getKey()).el("name", definition.path("name").asText());
            price(xml, shop, entry.getValue().asDouble(), sale != null && sale.has(entry.getKey()) ? sale.path(entry.getKey()).asDouble() : entry.getValue().asDouble());
            xml.open("formats");
            for (final JsonNode formatId : definition.path("formats")) {
                format(xml, data, formatId.asLong());
            }
            xml.close("formats").close("package");
        });
        xml.close("packages").close("download");
    }

    static void format(final Xml xml, final ShopData data, final long formatId) {
        final JsonNode format = data.format(formatId);
        xml.open("format", "id", formatId).el("fileFormat", format.path("fileFormat").asText()).el("bitRate", format.path("bitRate").asInt()).el("drmFree", true).close("format");
    }

    /** The price of the cheapest package, as the release's or track's own. */
    private static void cheapestPrice(final Xml xml, final JsonNode shop, final JsonNode packages, final JsonNode sale) {
        String cheapest = null;
        for (final String id : (Iterable<String>) packages::fieldNames) {
            if (cheapest == null || packages.path(id).asDouble() < packages.path(cheapest).asDouble()) {
                cheapest = id;
            }
        }
        if (cheapest != null) {
            price(xml, shop, packages.path(cheapest).asDouble(), sale != null && sale.has(cheapest) ? sale.path(cheapest).asDouble() : packages.path(cheapest).asDouble());
        }
    }

    /**
     * @param raw    The regular price.
     * @param retail The price it sells for now (lower when on sale).
     */
    static void price(final Xml xml, final JsonNode shop, final double raw, final double retail) {
        xml.open("price").el("currencyCode", shop.path("currency").asText()).el("rawPrice", amount(raw)).el("rawRetailPrice", amount(retail))
                .el("formattedPrice", formatted(shop, retail)).close("price");
    }

    static String amount(final double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String formatted(final JsonNode shop, final double value) {
        return shop.path("symbol").asText() + amount(value);
    }

    /** Opens a page of a list: the element, then its page, page size and the number of items in all. */
    static void openPage(final Xml xml, final String name, final int page, final int pageSize, final int total) {
        xml.open(name).el("page", page).el("pageSize", pageSize).el("totalItems", total);
    }

    /** @return The items of the page (pages count from 1). */
    static <T> List<T> page(final List<T> all, final int page, final int pageSize) {
        final List<T> out = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(all.size(), (long) page * pageSize); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
