// Part of the shop's server stand-in (see ShopServer): baskets, saved cards, purchases, vouchers
// and PayPal. The stand-in takes no payment: a basket purchase, a voucher and a PayPal completion
// are refused as unpaid (402, error 3003), whatever the app sends; cards are only kept.
// XML, OAuth-signed with the user's token (PayPal's checkout: the consumer's key alone):
//   GET  /1.2/basket/create?shopId&country   -> <basket id><currency/><basketItems/><price/></basket>
//   POST /1.2/basket/additem?basketId&releaseId[&trackId][&packageId]
//        -> <basket id><currency/><basketItems><basketItem id><type/><itemName/><artistName/><releaseId/>
//           [<trackId/>]<packageId/><price><value/><formattedPrice/>..</price></basketItem>..</basketItems><price/></basket>
//        (unknown basket, release, track or package: error 2001)
//   POST /1.2/user/purchase/basket?basketId&paymentAvenue[&cardId] -> 402 error 3003 (unknown basket
//        2001; no saved card 3002; an expired card 3001)
//   GET  /1.2/user/payment/card               -> <cards><card id default><type/><cardHolderName/><last4digits/><expiryDate/></card>..</cards>
//   POST /1.2/user/payment/card/add (form: cardCountry, cardExpiryDate yyyyMM, cardHolderName, cardNumber,
//        cardPostCode, cardType, cardVerificationCode, country) -> <card ..> (a bad number or expiry: error
//        1002 "invalid cardNumber" / "invalid card expiry date")
//   POST /1.2/user/payment/card/select (form: cardId) -> <response status="ok"/>, the card made the default
//   POST /1.2/user/voucher/redeem?voucherCode   -> 402 error 3003
//   GET  /1.2/user/purchase/paypal/checkout?basketId&successUrl&cancelUrl
//        -> <response><status>ok</status><checkoutbaseurl/><checkoutaccessno/></response>
//   POST /1.2/user/purchase/paypal/complete (form: basketId, token, payerId) -> 402 <error code="3003">
//   The PayPal jobs read errors as <error code=".."><errorMessage/></error> (unknown basket 2001, a
//   callback url that is not http(s) 7001); the checkout's with status 200, as its job reads only those.
//   GET  /checkoutnow?token=  -> the PayPal stand-in's page, linking to the success and cancel urls
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PurchaseHandler implements ShopServer.Handler {

    /** The PayPal stand-in's checkout page (its host: https://www.paypal.example). */
    static final String PAYPAL_PAGE = "/checkoutnow";

    static final int UNPAID = 3003;

    private final ShopServer server;
    /** The PayPal checkouts: their tokens, and their baskets and return urls. */
    private final Map<String, String[]> checkouts = new ConcurrentHashMap<>();

    PurchaseHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        final String path = request.context.substring(request.context.lastIndexOf('/', request.context.length() - 2) + 1) + request.path;
        switch (path) {
            case "basket/create": {
                request.authenticate(true, true);
                final ObjectNode basket = data.addBasket(request.shop().path("id").asText());
                request.sendOk(basket(data, basket));
                return;
            }
            case "basket/additem": {
                request.authenticate(true, true);
                final ObjectNode basket = data.basket(request.param("basketId"));
                if (basket == null) {
                    throw error(404, 2001, "no such basket");
                }
                addItem(request, data, basket);
                request.sendOk(basket(data, basket));
                return;
            }
            case "purchase/basket": {
                final long userId = request.authenticate(true, true);
                final ObjectNode basket = data.basket(request.param("basketId"));
                if (basket == null) {
                    throw error(404, 2001, "no such basket");
                }
                final JsonNode card = card(data, userId, request.param("cardId"));
                final String avenue = request.param("paymentAvenue");
                if ((avenue == null || avenue.equalsIgnoreCase("CREDIT_CARD")) && card == null) {
                    throw error(402, 3002, "no saved card");
                }
                if (card != null && YearMonth.parse(card.path("expiryDate").asText(), java.time.format.DateTimeFormatter.ofPattern("yyyyMM")).isBefore(YearMonth.now())) {
                    throw error(402, 3001, "the card has expired");
                }
                throw error(402, UNPAID, "payment not taken: the shop's stand-in takes no payments");
            }
            case "payment/card": {
                final long userId = request.authenticate(true, true);
                final Xml xml = new Xml().open("cards");
                synchronized (data) {
                    data.user(userId).path("cards").forEach(card -> card(xml, card));
                }
                request.sendOk(xml.close("cards"));
                return;
            }
            case "payment/card/add": {
                final long userId = request.authenticate(true, true);
                request.sendOk(addCard(request, data, userId));
                return;
            }
            case "payment/card/select": {
                final long userId = request.authenticate(true, true);
                synchronized (data) {
                    if (card(data, userId, request.param("cardId")) == null) {
                        throw ShopServer.HttpError.notFound("card", true);
                    }
                    data.user(userId).path("cards").forEach(card -> ((ObjectNode) card).put("default", card.path("id").asText().equals(request.param("cardId"))));
                }
                request.sendOk("");
                return;
            }
            case "voucher/redeem":
                request.authenticate(true, true);
                throw error(402, UNPAID, "voucher not redeemed: the shop's stand-in grants no purchases");
            case "purchase/paypal/checkout": {
                request.consumer(true);
                if (data.basket(request.param("basketId")) == null) {
                    throw paypalError(200, 2001, "no such basket");
                }
                final String success = String.valueOf(request.param("successUrl"));
                final String cancel = String.valueOf(request.param("cancelUrl"));
                if (!success.matches("https?://.+") || !cancel.matches("https?://.+")) {
                    throw paypalError(200, 7001, "invalid callback url");
                }
                final String token = "EC-" + data.nextId();
                checkouts.put(token, new String[] {request.param("basketId"), success, cancel});
                request.sendXml(200, new Xml().open("response", "status", "ok", "version", "1.2").el("status", "ok")
                        .el("checkoutbaseurl", "https://www.paypal.example" + PAYPAL_PAGE + "?token=").el("checkoutaccessno", token).close("response").toString());
                return;
            }
            case "purchase/paypal/complete": {
                request.authenticate(true, true);
                if (data.basket(request.param("basketId")) == null) {
                    throw paypalError(404, 2001, "no such basket");
                }
                throw paypalError(402, UNPAID, "payment not taken: the shop's stand-in takes no payments");
            }
            default:
                if (request.context.equals(PAYPAL_PAGE)) {
                    page(request);
                    return;
                }
                throw ShopServer.HttpError.notFound("resource: " + path, true);
        }
    }

    private static ShopServer.HttpError error(final int status, final int code, final String message) {
        return new ShopServer.HttpError(status, code, message, true);
    }

    /** The PayPal jobs' error answer: {@code <error code><errorMessage/></error>}. */
    private static ShopServer.HttpError paypalError(final int status, final int code, final String message) {
        return error(status, code, message).withBody(new Xml().open("error", "code", code).el("errorMessage", message).close("error").toString());
    }

    private void page(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final String token = String.valueOf(request.param("token")).replace("<", "").replace(">", "");
        final String[] checkout = checkouts.get(token);
        if (checkout == null) {
            throw ShopServer.HttpError.notFound("checkout", true);
        }
        // PayPal itself has the buyer sign in and approve the payment before it sends them to the
        // return URL with token and PayerID added, or to the cancel URL with the token; this page
        // skips all of that and simply links to both URLs, and its PayerID is built from the token
        // rather than from a real payer.
        final String html = "<html><body><h1>PayPal (stand-in)</h1><p>Basket " + ShopServer.escape(checkout[0]) + "</p>"
                + "<a id=\"pay\" href=\"" + ShopServer.escape(checkout[1] + (checkout[1].contains("?") ? "&" : "?") + "token=" + token + "&PayerID=PAYER-" + token) + "\">Pay</a> "
                + "<a id=\"cancel\" href=\"" + ShopServer.escape(checkout[2] + (checkout[2].contains("?") ? "&" : "?") + "token=" + token) + "\">Cancel</a></body></html>";
        request.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void addItem(final ShopServer.Request request, final ShopData data, final ObjectNode basket) throws ShopServer.HttpError {
        final JsonNode release = data.release(request.intParam("releaseId", -1, true));
        final String trackId = request.param("trackId");
        final JsonNode track = trackId != null ? data.track(request.intParam("trackId", -1, true)) : null;
        if (release == null || (trackId != null && (track == null || track.path("releaseId").asLong() != release.path("id").asLong()))) {
            throw error(404, 2001, "no such release or track");
        }
        final JsonNode packages = track != null ? release.path("trackPackages") : release.path("packages");
        final String packageId = request.param("packageId") != null ? request.param("packageId") : packages.fieldNames().next();
        if (!packages.has(packageId)) {
            throw error(404, 2001, "no such package of the item");
        }
        final double price = track == null ? release.path("salePackages").path(packageId).asDouble(packages.path(packageId).asDouble()) : packages.path(packageId).asDouble();
        synchronized (data) {
            final ObjectNode item = ((ArrayNode) basket.path("items")).addObject().put("id", data.nextId()).put("releaseId", release.path("id").asLong())
                    .put("packageId", Long.parseLong(packageId)).put("price", price);
            if (track != null) {
                item.put("trackId", track.path("id").asLong());
            }
        }
    }

    private static String basket(final ShopData data, final ObjectNode basket) {
        final JsonNode shop = data.shop(basket.path("shopId").asText(), null);
        final Xml xml = new Xml().open("basket", "id", basket.path("id").asText()).el("currency", shop.path("currency").asText()).open("basketItems");
        double total = 0;
        synchronized (data) {
            for (final JsonNode item : basket.path("items")) {
                final JsonNode release = data.release(item.path("releaseId").asLong());
                final JsonNode track = item.has("trackId") ? data.track(item.path("trackId").asLong()) : null;
                xml.open("basketItem", "id", item.path("id").asText()).el("type", track != null ? "track" : "release")
                        .el("itemName", (track != null ? track : release).path("title").asText()).el("artistName", data.artist(release.path("artist").asLong()).path("name").asText())
                        .el("releaseId", release.path("id").asLong()).el("trackId", track != null ? track.path("id").asLong() : null).el("packageId", item.path("packageId").asLong());
                price(xml, shop, item.path("price").asDouble());
                xml.close("basketItem");
                total += item.path("price").asDouble();
            }
        }
        xml.close("basketItems");
        price(xml, shop, total);
        return xml.close("basket").toString();
    }

    private static void price(final Xml xml, final JsonNode shop, final double value) {
        xml.open("price").el("value", CatalogueXml.amount(value)).el("formattedPrice", CatalogueXml.formatted(shop, value)).el("currencyCode", shop.path("currency").asText()).close("price");
    }

    /** @return The user's card of the id (or, without an id, the default card), or null. */
    private static JsonNode card(final ShopData data, final long userId, final String cardId) {
        synchronized (data) {
            for (final JsonNode card : data.user(userId).path("cards")) {
                if (cardId != null ? card.path("id").asText().equals(cardId) : card.path("default").asBoolean()) {
                    return card;
                }
            }
        }
        return null;
    }

    private static void card(final Xml xml, final JsonNode card) {
        xml.open("card", "id", card.path("id").asLong(), "default", card.path("default").asBoolean()).el("type", card.path("type").asText())
                .el("cardHolderName", card.path("cardHolderName").asText()).el("last4digits", card.path("last4digits").asText())
                .el("expiryDate", card.path("expiryDate").asText()).close("card");
    }

    private static String addCard(final ShopServer.Request request, final ShopData data, final long userId) throws ShopServer.HttpError {
        final String number = String.valueOf(request.param("cardNumber")).replaceAll("[ -]", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            throw error(400, ShopServer.HttpError.BAD_REQUEST, "invalid cardNumber");
        }
        final String expiry = String.valueOf(request.param("cardExpiryDate"));
        final YearMonth expiryMonth;
        try {
            expiryMonth = YearMonth.of(Integer.parseInt(expiry.substring(0, 4)), Integer.parseInt(expiry.substring(4)));
        } catch (final RuntimeException e) {
            throw error(400, ShopServer.HttpError.BAD_REQUEST, "invalid card expiry date");
        }
        if (expiryMonth.isBefore(YearMonth.now())) {
            throw error(400, ShopServer.HttpError.BAD_REQUEST, "invalid card expiry date: expired");
        }
        if (request.param("cardType") == null || request.param("cardHolderName") == null) {
            throw error(400, ShopServer.HttpError.BAD_REQUEST, "a card needs its type and holder's name");
        }
        final Xml xml = new Xml();
        synchronized (data) {
            final ArrayNode cards = (ArrayNode) data.user(userId).path("cards");
            long id = 71;
            for (final JsonNode card : cards) {
                id = Math.max(id, card.path("id").asLong() + 1);
            }
            final boolean first = cards.size() == 0;
            final ObjectNode card = cards.addObject().put("id", id).put("type", request.param("cardType")).put("cardHolderName", request.param("cardHolderName"))
                    .put("last4digits", number.substring(number.length() - 4)).put("expiryDate", String.format("%04d%02d", expiryMonth.getYear(), expiryMonth.getMonthValue()))
                    .put("default", first);
            card(xml, card);
        }
        return xml.toString();
    }

    private static boolean luhn(final String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
