// Part of the shop's server stand-in (see ShopServer): the shop's picked lists (consumer's key,
// not signed). Under /1.2:
//   GET editorial/list?key=  -> XML <list><key/><listItems><listItem id><release>..</release></listItem>..</listItems></list>
//       (util.SDIEditorialUtil reads it; keys: the data's "editorial")
//   GET merchandising/<key>  -> JSON {"key","title","sections":[{"title","items":[{"id","title","version",
//       "artist","artistId","imageUrl","type","releaseDate","packages":[{"id","name","price":{"currencyCode",
//       "rawPrice","rawRetailPrice","formattedPrice"},"formats":[{"id","fileFormat","bitRate","drmFree"}]}]}]}]}
//       (datahub.SDINetworkHub reads it; keys: the data's "merchandising")
// An unknown key is 404 (error 2002).
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class ListsHandler implements ShopServer.Handler {

    private final ShopServer server;

    ListsHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        final JsonNode shop = request.shop();
        if (request.context.endsWith("/editorial/") && request.path.equals("list")) {
            request.consumer(true);
            final String key = String.valueOf(request.param("key"));
            final JsonNode list = data.root.path("editorial").get(key);
            if (list == null) {
                throw ShopServer.HttpError.notFound("editorial list: " + key, true);
            }
            final Xml xml = new Xml().open("list").el("key", key).open("listItems");
            for (final JsonNode release : CatalogueHandler.releases(data, list)) {
                xml.open("listItem", "id", release.path("id").asLong());
                CatalogueXml.release(xml, data, shop, release);
                xml.close("listItem");
            }
            request.sendOk(xml.close("listItems").close("list"));
        } else if (request.context.endsWith("/merchandising/")) {
            final JsonNode list = data.root.path("merchandising").get(request.path);
            if (list == null) {
                throw ShopServer.HttpError.notFound("merchandising list: " + request.path, false);
            }
            final ObjectNode body = ShopServer.JSON.createObjectNode().put("key", request.path).put("title", list.path("title").asText());
            final ArrayNode sections = body.putArray("sections");
            for (final JsonNode section : list.path("sections")) {
                final ObjectNode outSection = sections.addObject().put("title", section.path("title").asText());
                final ArrayNode items = outSection.putArray("items");
                for (final JsonNode release : CatalogueHandler.releases(data, section.path("items"))) {
                    items.add(item(data, shop, release));
                }
            }
            request.sendJson(200, body);
        } else {
            throw ShopServer.HttpError.notFound("list", true);
        }
    }

    private static ObjectNode item(final ShopData data, final JsonNode shop, final JsonNode release) {
        final JsonNode artist = data.artist(release.path("artist").asLong());
        final ObjectNode item = ShopServer.JSON.createObjectNode().put("id", release.path("id").asLong()).put("title", release.path("title").asText())
                .put("version", release.path("version").asText()).put("artist", artist.path("name").asText()).put("artistId", artist.path("id").asLong())
                .put("imageUrl", CatalogueXml.releaseImage(release)).put("type", release.path("type").asText()).put("releaseDate", release.path("releaseDate").asText());
        final ArrayNode packages = item.putArray("packages");
        release.path("packages").fields().forEachRemaining(entry -> {
            final JsonNode definition = data.root.path("packages").path(entry.getKey());
            final double raw = entry.getValue().asDouble();
            final double retail = release.path("salePackages").path(entry.getKey()).asDouble(raw);
            final ObjectNode outPackage = packages.addObject().put("id", Long.parseLong(entry.getKey())).put("name", definition.path("name").asText());
            outPackage.putObject("price").put("currencyCode", shop.path("currency").asText()).put("rawPrice", raw).put("rawRetailPrice", retail)
                    .put("formattedPrice", CatalogueXml.formatted(shop, retail));
            final ArrayNode formats = outPackage.putArray("formats");
            for (final JsonNode formatId : definition.path("formats")) {
                final JsonNode format = data.format(formatId.asLong());
                formats.addObject().put("id", formatId.asLong()).put("fileFormat", format.path("fileFormat").asText()).put("bitRate", format.path("bitRate").asInt()).put("drmFree", true);
            }
        });
        return item;
    }
}
