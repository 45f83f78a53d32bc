// Part of the shop's server stand-in (see ShopServer): the charts, paged, in the XML
// util.SDIChartsUtil reads (consumer's key, not signed). Under /1.2:
//   GET release/chart, track/chart, artist/chart ?page=&pageSize=
//     -> <chart><page/><pageSize/><totalItems/><chartItem><position/><release|track|artist/></chartItem>..</chart>
// A page past the end has no items.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ChartsHandler implements ShopServer.Handler {

    private final ShopServer server;

    ChartsHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        request.consumer(true);
        if (!request.path.isEmpty()) {
            throw ShopServer.HttpError.notFound("chart", true);
        }
        final ShopData data = server.data();
        final JsonNode shop = request.shop();
        // "/1.2/release/chart" gives "release"
        final String type = request.context.substring(ShopServer.API.length() + 1, request.context.lastIndexOf('/'));
        final int page = request.intParam("page", 1, true);
        final int pageSize = request.intParam("pageSize", 20, true);
        if (page < 1 || pageSize < 1) {
            throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "page and pageSize must be positive", true);
        }
        // a shop with charts of its own (a chart longer than a page) serves those
        final List<JsonNode> chart = shop.path("charts").has(type) ? chart(data, shop, type) : chart(data, type);
        final Xml xml = new Xml();
        CatalogueXml.openPage(xml, "chart", page, pageSize, chart.size());
        xml.el("type", type);
        int position = (page - 1) * pageSize;
        for (final JsonNode item : CatalogueXml.page(chart, page, pageSize)) {
            xml.open("chartItem").el("position", ++position);
            if (type.equals("release")) {
                CatalogueXml.release(xml, data, shop, item);
            } else if (type.equals("track")) {
                CatalogueXml.track(xml, data, shop, item);
            } else {
                CatalogueXml.artist(xml, item);
            }
            xml.close("chartItem");
        }
        request.sendOk(xml.close("chart"));
    }

    /** @return The chart of the type ("release", "track" or "artist"), top first. */
    static List<JsonNode> chart(final ShopData data, final String type) {
        return chart(data, data.root, type);
    }

    /** @return The chart of the type that the node (the data's root or a shop) holds, top first. */
    static List<JsonNode> chart(final ShopData data, final JsonNode charts, final String type) {
        final List<JsonNode> chart = new ArrayList<>();
        for (final JsonNode id : charts.path("charts").path(type)) {
            final JsonNode item = type.equals("release") ? data.release(id.asLong()) : type.equals("track") ? data.track(id.asLong()) : data.artist(id.asLong());
            if (item != null) {
                chart.add(item);
            }
        }
        return chart;
    }
}
