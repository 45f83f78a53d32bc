/*
 * Turns user actions into Google Analytics hits: each public static method picks a fixed category
 * and action, adds an optional text label and a numeric value, and passes them through the private
 * send overloads to the four-argument send. That send fetches the tracker from
 * SDIApplication.getAnalyticsTracker() on every call, so this class holds no tracker of its own.
 * Timings skip the event path and call trackTiming directly. Purchases use the PurchaseTransaction
 * and PurchaseItem value objects, which AnalyticsTracker.trackPurchase sends as one transaction
 * hit followed by one hit per item, all keyed by the transaction id.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Records what the user does as Google Analytics hits (screens, events, timings and purchases),
 * through the application's {@link AnalyticsTracker}.
 */
public class SDIAnalyticsUtil {

    // --------------------------------------------------------------------------------
    // Tracker
    // --------------------------------------------------------------------------------

    /**
     * Sends hits to one Google Analytics property.
     */
    public static class AnalyticsTracker {

        /**
         * Holds the application context rather than the caller's, so a short-lived Activity passed
         * to the constructor is not kept alive by a tracker that outlives it.
         */
        private final Context mContext;

        /**
         * Created once in the constructor for the given tracking id. Every hit this instance sends
         * goes through it.
         */
        private final SDIGoogleAnalyticsUtil.ITracker mTracker;

        /**
         * @param context    a context
         * @param trackingId the Google Analytics property's tracking id
         */
        public AnalyticsTracker(@NonNull final Context context, @NonNull final String trackingId) {
            mContext = context.getApplicationContext();
            // The tracker is built from the context as passed in, not from mContext.
            mTracker = SDIGoogleAnalyticsUtil.createTracker(context, trackingId);
        }

        /**
         * @return whether the user lets the application send analytics (has not opted out)
         */
        public boolean isOptedIn() {
            // Reads the opt-out flag from the GoogleAnalytics singleton on each call, so a change
            // to the setting shows at once. The sending methods in this class do not check it.
            // trackReleaseLoadTime takes the opt-in state as a parameter instead.
            return !GoogleAnalytics.getInstance(mContext).getAppOptOut();
        }

        /**
         * @return the label timings are sent with: the application's version
         */
        public String getLabel() {
            // Comes from SDIPackageUtil on every call. The timing calls in this class pass their
            // own label or null rather than this one.
            return SDIPackageUtil.getVersionName(mContext);
        }

        /**
         * Records that a screen was shown.
         */
        public void trackScreen(@NonNull final String screenName) {
            mTracker.trackScreen(screenName);
        }

        /**
         * Records a user action.
         */
        public void trackEvent(@NonNull final String action) {
            // A bare action goes under the outer class's "UI" category with no label and value 0.
            // The nested class can read that private constant because it sits in the same
            // top-level class.
            trackEvent(CATEGORY_UI, action, null, 0);
        }

        /**
         * Records an event with its category, action, label and value.
         */
        public void trackEvent(@NonNull final String category, @NonNull final String action, @Nullable final String label, final long value) {
            // The label may be null and is handed to the hit builder unchanged. The value is a
            // long, so counts, ids and flags all fit here.
            mTracker.sendHit(SDIGoogleAnalyticsUtil.buildEventHit(category, action, label, value));
        }

        /**
         * Records how long something took.
         */
        public void trackTiming(@NonNull final String category, final long timeMillis, @NonNull final String name, @Nullable final String label) {
            // Arguments reach the builder in the order they arrive. For example,
            // reportArtistResponseTime gives category "Timing", the measured millis, name "Artist
            // details" and the caller's label.
            mTracker.sendHit(SDIGoogleAnalyticsUtil.buildTimingHit(category, timeMillis, name, label));
        }

        /**
         * Records a purchase: the transaction, then each of its items.
         */
        public void trackPurchase(@NonNull final PurchaseTransaction transaction, @NonNull final List<PurchaseItem> items) {
            // The transaction hit is sent first and the item hits after it. All the values come
            // from the transaction's private fields, which this sibling nested class can read.
            mTracker.sendHit(SDIGoogleAnalyticsUtil.buildTransactionHit(transaction.transactionId, transaction.storeId,
                    transaction.revenue, transaction.tax, transaction.shipping, transaction.currency));
            // An empty list sends only the transaction hit. Items are sent in list order.
            for (final PurchaseItem item : items) {
                // Each item hit carries the transaction's id, not only the item's own, and that
                // shared id is what ties the items to the purchase. The item's own currency is
                // sent, so it can differ from the transaction's. The category goes out as its
                // lower-case title, for example "release" for RELEASE.
                mTracker.sendHit(SDIGoogleAnalyticsUtil.buildItemHit(transaction.transactionId, item.itemName, item.itemId,
                        item.category.mTitle, item.price, item.quantity, item.currency));
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Purchases
    // --------------------------------------------------------------------------------

    /**
     * Represents a transaction made in the store.
     */
    public static class PurchaseTransaction {

        /**
         * Only trackPurchase reads these fields, directly, when it builds the transaction hit.
         */
        private final String transactionId;
        private final String storeId;
        private final double revenue;
        private final double tax;
        private final String currency;
        private final double shipping;

        /**
         * Only id and store id are required. Revenue, tax and shipping are taken as given, and
         * currency may be null.
         */
        public PurchaseTransaction(final String id,
                                   final String storeId,
                                   final double revenue,
                                   final double tax,
                                   final double shipping,
                                   final String currency) {

            // check for valid parameters
            if (id == null) {
                // Only the two strings are checked. Revenue, tax and shipping are primitives and
                // cannot be null, and currency is allowed to be null.
                throw new IllegalArgumentException("transaction id cannot be null");
            }

            // The id is checked before the store id, so when both are null the exception names the
            // id.
            if (storeId == null) {
                throw new IllegalArgumentException("transaction store id cannot be null");
            }

            this.transactionId = id;
            this.storeId = storeId;
            this.revenue = revenue;
            this.tax = tax;
            this.shipping = shipping;
            this.currency = currency;

        }

        /**
         * Example: id "T1", store "S", revenue 9.99, tax 0.0, shipping 0.0 and currency "GBP" give
         * "id:T1, store:S, revenue:9.99, tax:0.0, shipping:0.0, currency:GBP".
         */
        @Override
        public String toString() {
            // A null currency prints as "null".
            return "id:" + transactionId + ", store:" + storeId + ", revenue:" + revenue + ", tax:" + tax + ", shipping:" + shipping + ", currency:" + currency;
        }
    }

    /**
     * Product item in a purchase transaction.
     */
    public static class PurchaseItem {

        /**
         * Required because trackPurchase reads category.mTitle for every item. Rejecting null here
         * makes the failure happen when the item is built rather than midway through sending hits.
         */
        private final PurchaseItemCategory category;
        private final String currency;
        private final double price;
        private final String itemId;
        private final String itemName;
        private final long quantity;

        /**
         * Id, name and category are required. Price, quantity and currency are taken as given, so
         * currency may be null and the numbers may hold any value.
         */
        public PurchaseItem(final String id,
                            final String itemName,
                            final PurchaseItemCategory category,
                            final double price,
                            final long quantity,
                            final String currency) {

            // check for valid parameters
            if (id == null) {
                // The checks run in the order id, name, category, and the first null found is the
                // one reported.
                throw new IllegalArgumentException("item id cannot be null");
            }

            if (itemName == null) {
                throw new IllegalArgumentException("item name cannot be null");
            }

            if (category == null) {
                throw new IllegalArgumentException("category cannot be null");
            }

            this.itemId = id;
            this.itemName = itemName;
            this.category = category;
            this.price = price;
            this.quantity = quantity;
            this.currency = currency;

        }

        /**
         * Example: id "42", name "Song", price 0.99, quantity 1 and currency null give "id:42,
         * name:Song, price:0.99, quantity:1, currency:null".
         */
        @Override
        public String toString() {
            // Category is left out of this text, and a null currency prints as "null".
            return "id:" + itemId + ", name:" + itemName + ", price:" + price + ", quantity:" + quantity + ", currency:" + currency;
        }
    }

    /**
     * Category of a purchase item.
     */
    public enum PurchaseItemCategory {

        /**
         * Each category keeps a lower-case title string set at construction. The titles match the
         * constant names apart from case.
         */
        TRACK("track"),
        /**
         * The title of the chosen constant is what each item hit sends as its category.
         */
        RELEASE("release");

        // --------------------------------------------------------------------------------
        // Fields
        // --------------------------------------------------------------------------------

        private final String mTitle;

        // --------------------------------------------------------------------------------
        // Constructors
        // --------------------------------------------------------------------------------

        PurchaseItemCategory(final String title) {
            // Private, but trackPurchase reads it directly because both sit in the same top-level
            // class.
            this.mTitle = title;
        }

    }

    // --------------------------------------------------------------------------------
    // Labels
    // --------------------------------------------------------------------------------

    /**
     * Network type with its name.
     */
    public enum NetworkType {

        /** indicates that the network was a wifi connection */
        WIFI("wifi"),

        /** indicates that the network was a mobile connection */
        MOBILE("mobile");

        // --------------------------------------------------------------------------------
        // Fields and Constructors
        // --------------------------------------------------------------------------------

        private final String mNetworkTypeName;

        /**
         * Each constant keeps a lower-case name string, fixed at construction.
         */
        NetworkType(final String networkTypeName) {
            // Used by trackStreamPlay as the first part of its label, for example "wifi" or
            // "mobile".
            this.mNetworkTypeName = networkTypeName;
        }
    }

    /**
     * Analytics label for playing or downloading a track.
     */
    static class PlayDownloadTrackLabel {}

    /**
     * Analytics label for the server response time of a sign in.
     */
    static class SignInServerResponseTimeLabel {}

    /**
     * Analytics label for a tap on the menu dots.
     */
    static class TapOnMenuDotsLabel {}

    // --------------------------------------------------------------------------------
    // Categories
    // --------------------------------------------------------------------------------

    private static final String CATEGORY_UI = "UI";
    /**
     * The categories group events in reports. Each public method uses exactly one of them, so
     * moving an action to another category splits its history.
     */
    private static final String CATEGORY_ARTIST = "Artist";
    private static final String CATEGORY_RELEASE = "Release";
    private static final String CATEGORY_ARTIST_DETAILS = "Artist details";
    private static final String CATEGORY_RELEASE_DETAILS = "Release details";
    private static final String CATEGORY_YOUR_MUSIC = "Your music";
    private static final String CATEGORY_SETTINGS = "Settings";
    private static final String CATEGORY_PLAYBACK = "Playback";
    private static final String CATEGORY_STORE = "Store";
    private static final String CATEGORY_PURCHASE = "Purchase";
    private static final String CATEGORY_ACCOUNT = "Account";
    private static final String CATEGORY_PLAYLIST = "Playlist";
    private static final String CATEGORY_PUSH_NOTIFICATION = "Push notification";
    private static final String CATEGORY_ANDROID_AUTO = "Android Auto";
    private static final String CATEGORY_LAST_FM = "Last.fm";
    private static final String CATEGORY_ERROR = "Error";
    /**
     * Used for timing hits from reportArtistResponseTime and trackReleaseLoadTime rather than for
     * events.
     */
    private static final String CATEGORY_TIMING = "Timing";

    // --------------------------------------------------------------------------------
    // Sending
    // --------------------------------------------------------------------------------

    /**
     * Sends an event through the application's tracker.
     */
    private static void send(final String category, final String action, @Nullable final String label, final long value) {
        // Every event in this class ends here. The tracker is looked up from the application on
        // each call instead of being cached.
        SDIApplication.getAnalyticsTracker().trackEvent(category, action, label, value);
    }

    private static void send(final String category, final String action) {
        // Actions with nothing to count go out with no label and value 0.
        send(category, action, null, 0);
    }

    private static void send(final String category, final String action, @Nullable final String label) {
        // Text-only events, such as searches or error messages, keep value 0.
        send(category, action, label, 0);
    }

    private static void send(final String category, final String action, final boolean enabled) {
        // A toggle gets both a readable label and a value that can be summed. For example,
        // trackRadioChanged(true) sends Settings / "Radio" / "on" / 1, and false sends "off" / 0.
        send(category, action, enabled ? "on" : "off", enabled ? 1 : 0);
    }

    private static String playerLabel(@Nullable final SDIPlayerService.RemoteMediaPlayerType playerType) {
        // Lower-cases the enum constant's name with Locale.US, so a device locale with different
        // case rules does not change the text. A null player type becomes "unknown".
        return playerType != null ? playerType.name().toLowerCase(Locale.US) : "unknown";
    }

    // --------------------------------------------------------------------------------
    // Events
    // --------------------------------------------------------------------------------

    public static void trackEvent(final String category, final String action, final long value) {
        // The public way to send any category and action with a number but no label.
        send(category, action, null, value);
    }

    public static void trackException(@NonNull final Throwable exception) {
        // The action is the exception's simple class name and the label is its message, which can
        // be null for exceptions made without one. The exception itself must not be null.
        send(CATEGORY_ERROR, exception.getClass().getSimpleName(), exception.getMessage());
    }

    // Selections of artists, releases

    public static void trackArtistsDelete(final int count) {
        // The number of selected artists is sent as the event value, so totals can be summed in
        // reports.
        send(CATEGORY_ARTIST, "Delete", null, count);
    }

    public static void trackArtistsAddTo(final int count) {
        send(CATEGORY_ARTIST, "Add to", null, count);
    }

    public static void trackArtistsPlay(final int count) {
        send(CATEGORY_ARTIST, "Play", null, count);
    }

    public static void trackArtistsDownload(final int count) {
        send(CATEGORY_ARTIST, "Download", null, count);
    }

    public static void trackReleasesDeleted(final int count) {
        send(CATEGORY_RELEASE, "Delete", null, count);
    }

    public static void trackReleasesAddedTo(final int count) {
        // The release action reads "Add to selected" while the artist one reads "Add to", so
        // reports must match on the exact text.
        send(CATEGORY_RELEASE, "Add to selected", null, count);
    }

    public static void trackReleasesPlayed(final int count) {
        send(CATEGORY_RELEASE, "Play", null, count);
    }

    public static void trackReleasesDownloaded(final int count) {
        send(CATEGORY_RELEASE, "Download", null, count);
    }

    // Artist details menu

    public static void logShare() {
        // The methods from here to logArtistActionClick send a fixed action with no label and
        // value 0 under "Artist details".
        send(CATEGORY_ARTIST_DETAILS, "Share");
    }

    public static void logPlay() {
        send(CATEGORY_ARTIST_DETAILS, "Play");
    }

    public static void logAddTo() {
        send(CATEGORY_ARTIST_DETAILS, "Add to");
    }

    public static void logShopForArtist() {
        send(CATEGORY_ARTIST_DETAILS, "Shop for artist");
    }

    public static void logShuffle() {
        send(CATEGORY_ARTIST_DETAILS, "Shuffle");
    }

    public static void logArtistActionClick() {
        send(CATEGORY_ARTIST_DETAILS, "Action");
    }

    // Release details menu

    public static void trackPlay() {
        // These release-details actions use the same texts as the artist-details ones, and only
        // the category tells them apart.
        send(CATEGORY_RELEASE_DETAILS, "Play");
    }

    public static void trackAddTo() {
        send(CATEGORY_RELEASE_DETAILS, "Add to");
    }

    public static void trackShuffle() {
        send(CATEGORY_RELEASE_DETAILS, "Shuffle");
    }

    public static void trackShare() {
        send(CATEGORY_RELEASE_DETAILS, "Share");
    }

    public static void trackShopForArtist() {
        send(CATEGORY_RELEASE_DETAILS, "Shop for artist");
    }

    // Your music

    public static void logMusicLaunch() {
        send(CATEGORY_YOUR_MUSIC, "Launch");
    }

    public static void trackSync() {
        send(CATEGORY_YOUR_MUSIC, "Sync");
    }

    public static void trackSortOptionSelected(final String sortOption) {
        // The chosen sort option becomes the label. Sorts that have their own methods below send
        // no label.
        send(CATEGORY_YOUR_MUSIC, "Sort", sortOption);
    }

    public static void trackSortRecentSelected() {
        send(CATEGORY_YOUR_MUSIC, "Sort recently purchased");
    }

    public static void trackSortAZSelected() {
        send(CATEGORY_YOUR_MUSIC, "Sort A-Z");
    }

    public static void trackOfflineFilterReset() {
        send(CATEGORY_YOUR_MUSIC, "Offline filter reset");
    }

    public static void trackLocalModeDisabled() {
        send(CATEGORY_YOUR_MUSIC, "Local mode disabled");
    }

    public static void trackSearch(final String query) {
        // The raw query text is sent as the label.
        send(CATEGORY_YOUR_MUSIC, "Search", query);
    }

    public static void reportDownloadTrack() {
        send(CATEGORY_YOUR_MUSIC, "Download track");
    }

    public static void reportShuffleAllTracks() {
        send(CATEGORY_YOUR_MUSIC, "Shuffle all tracks");
    }

    public static void reportPlayerNavigated() {
        send(CATEGORY_YOUR_MUSIC, "Player opened");
    }

    // Playlists

    public static void trackRenamePlaylistClicked() {
        send(CATEGORY_PLAYLIST, "Rename clicked");
    }

    public static void trackPlaylistRenamed() {
        send(CATEGORY_PLAYLIST, "Renamed");
    }

    public static void logPlaylistSaved() {
        send(CATEGORY_PLAYLIST, "Saved");
    }

    public static void logPlaylistTransferError(final String message) {
        send(CATEGORY_PLAYLIST, "Transfer error", message);
    }

    // Playback

    /**
     * Records that an item started playing on a player (the device, a cast device).
     */
    public static void reportRemotePlayback(final SDIPlayerService.RemoteMediaPlayerType playerType, @Nullable final String title) {
        // Example: a player type whose name lowers to "cast" with the title "Song" sends action
        // "Play on cast" with label "Song". A null title sends no label.
        send(CATEGORY_PLAYBACK, "Play on " + playerLabel(playerType), title);
    }

    /**
     * Records a streamed play: the network it streamed over and whether the track was also
     * available offline.
     */
    public static void trackStreamPlay(final SDIPlayerService.RemoteMediaPlayerType playerType, final boolean wifi, final long trackSdiId, final boolean availableOffline) {
        final NetworkType networkType = wifi ? NetworkType.WIFI : NetworkType.MOBILE;
        // The label is the network name, followed by ", offline" when the track was also stored
        // locally, and the value is the track id. Example: wifi true and availableOffline true
        // give "wifi, offline". Wifi false and availableOffline false give "mobile".
        send(CATEGORY_PLAYBACK, "Stream on " + playerLabel(playerType), networkType.mNetworkTypeName + (availableOffline ? ", offline" : ""), trackSdiId);
    }

    /**
     * Records a play from a file on the device.
     */
    public static void trackLocalPlay(final SDIPlayerService.RemoteMediaPlayerType playerType, final long trackSdiId) {
        // No label here. The track id travels as the value, as in trackStreamPlay.
        send(CATEGORY_PLAYBACK, "Local play on " + playerLabel(playerType), null, trackSdiId);
    }

    public static void trackPreviewPlay(final String albumId, final String trackTitle, final String artistName) {
        // The label reads "artist - title (albumId)", for example "A - B (123)". String
        // concatenation prints null parts as "null".
        send(CATEGORY_PLAYBACK, "Preview", artistName + " - " + trackTitle + " (" + albumId + ")");
    }

    public static void trackMediaBrowserServiceCreated() {
        send(CATEGORY_ANDROID_AUTO, "Connected");
    }

    public static void trackMediaBrowserPlay() {
        send(CATEGORY_ANDROID_AUTO, "Play");
    }

    // Store

    public static void trackChartReleasesPage(final int page) {
        // The page number being loaded goes in the value, so pagination depth can be averaged.
        send(CATEGORY_STORE, "Chart releases page", null, page);
    }

    public static void trackChartTracksPage(final int page) {
        send(CATEGORY_STORE, "Chart tracks page", null, page);
    }

    public static void trackChartArtistsPage(final int page) {
        send(CATEGORY_STORE, "Chart artists page", null, page);
    }

    public static void trackEmptySearch(final String query) {
        send(CATEGORY_STORE, "Search without results", query);
    }

    public static void trackRecommendedReleasesLoaded(final boolean success, final boolean empty) {
        // Two flags map to four labels: success and not empty gives "success", success and empty
        // gives "empty", failure and empty gives "empty failure", failure and not empty gives
        // "failure".
        send(CATEGORY_STORE, "Recommended releases loaded", success ? (empty ? "empty" : "success") : (empty ? "empty failure" : "failure"));
    }

    public static void logReleaseClick(final String source) {
        send(CATEGORY_STORE, "Release clicked", source);
    }

    public static void logBuyButtonClick(final String source) {
        send(CATEGORY_STORE, "Buy clicked", source);
    }

    public static void logTrackBuyClick(final String source) {
        send(CATEGORY_STORE, "Track buy clicked", source);
    }

    public static void trackBuyClick() {
        send(CATEGORY_STORE, "Buy clicked");
    }

    public static void trackBuyRelease(final String releaseCursor) {
        send(CATEGORY_STORE, "Buy release", releaseCursor);
    }

    public static void trackPackageSelected(@NonNull final SDIPackage sdiPackage) {
        // The package's name is the label and its id is the value. The package must not be null
        // because both are read from it.
        send(CATEGORY_STORE, "Package selected", sdiPackage.getName(), sdiPackage.getSdiId());
    }

    public static void trackWishlistAdd(final long releaseId, final long trackId, final Object productType) {
        // A trackId of -1 means no track was given, so the release id is sent as the value
        // instead. String.valueOf turns a null productType into the label "null".
        send(CATEGORY_STORE, "Wishlist add", String.valueOf(productType), trackId != -1L ? trackId : releaseId);
    }

    public static void reportArtistResponseTime(final long responseTimeMillis, @NonNull final SDIArtist artist, final String label) {
        // Sent as a timing hit, not an event: category "Timing", fixed name "Artist details", the
        // measured millis and the caller's label.
        SDIApplication.getAnalyticsTracker().trackTiming(CATEGORY_TIMING, responseTimeMillis, "Artist details", label);
    }

    /**
     * Records how long a release page took to load; sent only for users who opted in.
     */
    public static void trackReleaseLoadTime(final long loadTimeMillis, @Nullable final SDIPurchasableRelease release, final boolean optedIn) {
        // Nothing is sent unless the caller passes true. The hit has the fixed name "Release
        // details" and no label.
        if (optedIn) {
            SDIApplication.getAnalyticsTracker().trackTiming(CATEGORY_TIMING, loadTimeMillis, "Release details", null);
        }
    }

    // Purchases

    public static void trackTrackPurchase(final String source) {
        send(CATEGORY_PURCHASE, "Track purchase", source);
    }

    public static void trackReleasePurchase(final String source) {
        send(CATEGORY_PURCHASE, "Release purchase", source);
    }

    public static void logBasketItemAdded(final Long packageId, final String packageDescription) {
        // A null packageId is sent as value 0. Otherwise the Long is unboxed into the value.
        send(CATEGORY_PURCHASE, "Basket item added", packageDescription, packageId != null ? packageId : 0);
    }

    public static void logBasketError(final String error) {
        send(CATEGORY_PURCHASE, "Basket error", error);
    }

    public static void logPurchase() {
        send(CATEGORY_PURCHASE, "Purchase");
    }

    public static void logHighQualityPurchase(final boolean highQuality) {
        // Goes through the boolean overload, so the label is "on" or "off" and the value is 1 or
        // 0.
        send(CATEGORY_PURCHASE, "High quality purchase", highQuality);
    }

    public static void logPaymentAvenue(final SDIShopUtil.PaymentAvenue paymentAvenue) {
        // String.valueOf sends "null" for a null avenue instead of throwing.
        send(CATEGORY_PURCHASE, "Payment avenue", String.valueOf(paymentAvenue));
    }

    public static void trackAddCardResult(final boolean success) {
        send(CATEGORY_PURCHASE, "Add card", success ? "success" : "failure");
    }

    // Account

    public static void logLoginError(final String error) {
        send(CATEGORY_ACCOUNT, "Login error", error);
    }

    public static void logLoginFailure(final boolean wrongCredentials) {
        // The boolean only chooses between two fixed labels. The value stays 0.
        send(CATEGORY_ACCOUNT, "Login failure", wrongCredentials ? "wrong credentials" : "other");
    }

    public static void trackSignOut(final Boolean success) {
        // Boolean.TRUE.equals treats a null result as "failure" without unboxing, so null cannot
        // throw here.
        send(CATEGORY_ACCOUNT, "Sign out", Boolean.TRUE.equals(success) ? "success" : "failure");
    }

    public static void trackFeedbackClicked() {
        send(CATEGORY_ACCOUNT, "Feedback clicked");
    }

    public static void trackLastfmEvent(final String action) {
        // The caller supplies the action text. The category is fixed to "Last.fm".
        send(CATEGORY_LAST_FM, action);
    }

    // Settings

    public static void trackSyncClicked() {
        send(CATEGORY_SETTINGS, "Sync clicked");
    }

    public static void trackClearStreamCacheClicked() {
        send(CATEGORY_SETTINGS, "Clear stream cache clicked");
    }

    public static void trackClearShopCacheConfirmed() {
        send(CATEGORY_SETTINGS, "Clear shop cache confirmed");
    }

    public static void trackDeleteCloudTracksConfirmed() {
        send(CATEGORY_SETTINGS, "Delete cloud tracks confirmed");
    }

    public static void trackAddLocalMusicClicked() {
        send(CATEGORY_SETTINGS, "Add local music clicked");
    }

    public static void trackDownloadDirectoryClicked() {
        send(CATEGORY_SETTINGS, "Download directory clicked");
    }

    public static void trackHelpClicked() {
        send(CATEGORY_SETTINGS, "Help clicked");
    }

    public static void trackAboutClicked() {
        send(CATEGORY_SETTINGS, "About clicked");
    }

    public static void trackDownloadFormatChanged(final String format) {
        // The chosen format text is the label. Unlike the switches below, nothing goes in the
        // value.
        send(CATEGORY_SETTINGS, "Download format", format);
    }

    public static void trackRadioChanged(final boolean enabled) {
        // This and every other *Changed method below go through the boolean send, giving "on"/1 or
        // "off"/0.
        send(CATEGORY_SETTINGS, "Radio", enabled);
    }

    public static void trackUpgradeStreamTracksChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Upgrade stream tracks", enabled);
    }

    public static void trackFlacDownloadsChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "FLAC downloads", enabled);
    }

    public static void trackHighQualityDownloadsChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "High quality downloads", enabled);
    }

    public static void trackScrobblingChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Scrobbling", enabled);
    }

    public static void trackWifiOnlyDownloadsChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Wi-Fi only downloads", enabled);
    }

    public static void trackAdHocStreamingChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Streaming in ad hoc playlists", enabled);
    }

    public static void trackPushNotificationsChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Push notifications", enabled);
    }

    public static void trackCacheTracksChanged(final boolean enabled) {
        send(CATEGORY_SETTINGS, "Cache tracks", enabled);
    }

    // Push notifications

    public static void trackPushNotificationShown(final String messageType, final String username, final String key, final String title, final String text, final Calendar timestamp) {
        // The three push-notification methods differ only in their action, "Shown", "Opened" or
        // "Dismissed", and share one label format.
        send(CATEGORY_PUSH_NOTIFICATION, "Shown", pushNotificationLabel(messageType, username, key, title, text, timestamp));
    }

    public static void trackPushNotificationOpened(final String messageType, final String username, final String key, final String title, final String text, final Calendar timestamp) {
        send(CATEGORY_PUSH_NOTIFICATION, "Opened", pushNotificationLabel(messageType, username, key, title, text, timestamp));
    }

    public static void trackPushNotificationDismissed(final String messageType, final String username, final String key, final String title, final String text, final Calendar timestamp) {
        send(CATEGORY_PUSH_NOTIFICATION, "Dismissed", pushNotificationLabel(messageType, username, key, title, text, timestamp));
    }

    /**
     * @return "type|username|key|title|text|time", the time in UTC ISO 8601
     */
    private static String pushNotificationLabel(final String messageType, final String username, final String key, final String title, final String text, final Calendar timestamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // trailing 'Z' is literal text, not a zone pattern.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // Setting UTC makes the literal 'Z' true. Without it the device's local time would be
        // printed but marked as UTC.
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // A null timestamp leaves the last field empty. Example: fields a, b, c, d, e with a null
        // timestamp give "a|b|c|d|e|".
        final String time = timestamp != null ? format.format(timestamp.getTime()) : "";
        // Fields are joined in a fixed order with "|", and any null field prints as "null".
        return messageType + "|" + username + "|" + key + "|" + title + "|" + text + "|" + time;
    }
}
