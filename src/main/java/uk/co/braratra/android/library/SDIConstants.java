/*
 * Holds the shop's endpoint urls as static final strings, each the API base (or the stream host,
 * for previews) joined with a path and passed through SCMServerConfig.resolveUrl. The values are
 * computed once, while the class initialises, and then stay fixed for the process, so a later
 * change to the server setting does not reach them. A list of known audio formats and a private
 * constructor complete the class.
 */
package uk.co.braratra.android.library;

import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * The urls of the shop's services, and the file formats the library knows.
 * <p>
 * Every url is built through {@link SCMServerConfig#resolveUrl(String)} when the class is loaded,
 * so the server setting (the system property {@value SCMServerConfig#SERVER_URL_PROPERTY}) must
 * be set before.
 */
public final class SDIConstants {

//	Hosts

    /**
     * The shop's API.
     */
    private static final String API_URL = SCMServerConfig.DEFAULT_API_URL;

    /**
     * The stream service, which serves the previews.
     */
    private static final String STREAM_URL = "https://stream.svc.example/stream";


//	Catalogue

    public static final String RELEASE_DETAILS_URL = SCMServerConfig.resolveUrl(API_URL + "/release/details");
    /**
     * Every url here joins API_URL, which is initialised above it, with a path, so the order of
     * these declarations does not change their values.
     */
    public static final String RELEASE_TRACKS_URL = SCMServerConfig.resolveUrl(API_URL + "/release/tracks");
    public static final String RELEASE_REVIEWS_URL = SCMServerConfig.resolveUrl(API_URL + "/release/reviews");
    public static final String RELEASE_TAGS_URL = SCMServerConfig.resolveUrl(API_URL + "/release/tags");
    public static final String RECOMMENDED_RELEASES_URL = SCMServerConfig.resolveUrl(API_URL + "/release/recommend");
    public static final String NEW_RELEASES_URL = SCMServerConfig.resolveUrl(API_URL + "/release/bydate");
    public static final String CHART_RELEASES_URL = SCMServerConfig.resolveUrl(API_URL + "/release/chart");
    public static final String CHART_TRACKS_URL = SCMServerConfig.resolveUrl(API_URL + "/track/chart");
    public static final String ARTIST_RELEASES_URL = SCMServerConfig.resolveUrl(API_URL + "/artist/releases");
    public static final String ARTIST_TOP_TRACKS_URL = SCMServerConfig.resolveUrl(API_URL + "/artist/toptracks");
    public static final String ARTIST_TAGS_URL = SCMServerConfig.resolveUrl(API_URL + "/artist/tags");
    public static final String ARTIST_BY_TAG_URL = SCMServerConfig.resolveUrl(API_URL + "/artist/bytag/top");
    public static final String RELATED_ARTISTS_URL = SCMServerConfig.resolveUrl(API_URL + "/artist/similar");
    /**
     * This is the bare tag path; TAGGED_ITEMS_URL below extends it with /items.
     */
    public static final String GENRES_URL = SCMServerConfig.resolveUrl(API_URL + "/tag");
    public static final String TAGGED_ITEMS_URL = SCMServerConfig.resolveUrl(API_URL + "/tag/items");
    /**
     * Like ARTIST_BY_TAG_URL, this path ends in /bytag/top, but it sits under release rather than
     * artist.
     */
    public static final String TAGGED_RELEASES_URL = SCMServerConfig.resolveUrl(API_URL + "/release/bytag/top");
    public static final String GEO_LOOKUP_URL = SCMServerConfig.resolveUrl(API_URL + "/country/resolve");


//	User

    public static final String LOCKER_URL = SCMServerConfig.resolveUrl(API_URL + "/user/locker");
    public static final String WISHLIST_URL = SCMServerConfig.resolveUrl(API_URL + "/user/wishlist");
    /**
     * It differs from WISHLIST_URL only by the trailing /update, so reading the wishlist and
     * updating it use different urls.
     */
    public static final String SEND_WISHLIST_URL = SCMServerConfig.resolveUrl(API_URL + "/user/wishlist/update");


//	Payment

    public static final String SELECT_CREDIT_CARD_URL = SCMServerConfig.resolveUrl(API_URL + "/user/payment/card/select");
    /**
     * Its name breaks its neighbours' suffix pattern, but its value is built the same way, under
     * /user/payment/card.
     */
    public static final String URL_ADD_CARD = SCMServerConfig.resolveUrl(API_URL + "/user/payment/card/add");
    /**
     * This url and the next share the /user/purchase/paypal prefix and differ only in their last
     * segment.
     */
    public static final String PAYPAL_CHECKOUT_URL = SCMServerConfig.resolveUrl(API_URL + "/user/purchase/paypal/checkout");
    public static final String COMPLETE_PAYPAL_PURCHASE_URL = SCMServerConfig.resolveUrl(API_URL + "/user/purchase/paypal/complete");
    /**
     * This is the common prefix of SELECT_CREDIT_CARD_URL and URL_ADD_CARD, which extend it with
     * /select and /add.
     */
    public static final String CREDIT_CARDS_URL = SCMServerConfig.resolveUrl(API_URL + "/user/payment/card");


//	Basket

    public static final String BASKET_CREATE_URL = SCMServerConfig.resolveUrl(API_URL + "/basket/create");
    public static final String BASKET_ADD_ITEM_URL = SCMServerConfig.resolveUrl(API_URL + "/basket/additem");
    /**
     * It lies under /user/purchase, beside the PayPal urls, not under /basket like the two urls
     * above.
     */
    public static final String PURCHASE_BASKET_URL = SCMServerConfig.resolveUrl(API_URL + "/user/purchase/basket");


//	Streaming

    /**
     * The previews' url, to which a track's id is appended ("/" + id).
     */
    public static final String PREVIEW_BASE_URL = SCMServerConfig.resolveUrl(STREAM_URL + "/preview");


//	Formats

    /**
     * The audio file formats the library knows (compared ignoring case).
     */
    public static final String[] KNOWN_FILE_FORMATS = {"mp3", "aac", "m4a", "mp4", "flac", "alac", "ogg", "wav", "wma"};


    /**
     * The constructor is private and never called within the class, so no instance exists and
     * every member is static.
     */
    private SDIConstants() {
    }
}
