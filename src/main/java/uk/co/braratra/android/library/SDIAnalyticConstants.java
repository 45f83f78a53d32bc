/*
 * Groups analytics identifiers as nested types: an empty screen holder, a family of category
 * marker classes and an enum of download-button page labels. Every category class is final and
 * empty, and each implements AnalyticsCategory, so a category is told apart only by its class. The
 * enum pairs each constant with a fixed, human-readable label string that is set once in its
 * constructor. No methods are declared here.
 */
package uk.co.braratra.android.library;

public class SDIAnalyticConstants {

    /**
     * AnalyticsScreen is final and has no members, so it defines no screen names.
     */
    public static final class AnalyticsScreen {

    }

    ////////////////////////////////////////
    ////
    //// Analytics Categories
    ////
    //// All categories are based on AnalyticsGenerics.
    ////////////////////////////////////////

    public interface AnalyticsCategory {
    }

    /**
     * Left non-final so the category classes can extend it. It declares no members, so subclasses
     * inherit only the type.
     */
    public static class AnalyticsGenerics {

    }

    /**
     * Being final and empty, each category class serves only as a type token. A parameter typed
     * AnalyticsCategory accepts any of them, and instances carry no state to compare.
     */
    public static final class AnalyticsCategoryPushNotifications extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategorySettings extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryAddTo extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryLauncherIcons extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryAppRadio extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryApplication extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryBuy extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryCharts extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryDelete extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryDownload extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryExternalDevices extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryFeatured extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryFeedback extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryGear2 extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryHomeScreenWidget extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryOtherMenuActions extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPackage extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlay extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlayQueue extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlayback extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlayer extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlaylist extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPlaylists extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryPreview extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategorySearch extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryShopArtist extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryShopRelease extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryShopSearchText extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategorySignIn extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategorySignOut extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategorySignUp extends AnalyticsGenerics implements AnalyticsCategory {

    }

    /**
     * Same pattern as the other categories; only the implements clause is wrapped onto the next
     * line.
     */
    public static final class AnalyticsCategoryStoreNavigationDrawer extends AnalyticsGenerics
            implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryWishlist extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryYourMusicMenu extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryYourMusicNavigationDrawer extends AnalyticsGenerics
            implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryYourMusicOther extends AnalyticsGenerics implements AnalyticsCategory {

    }

    public static final class AnalyticsCategoryYourMusicRefresh extends AnalyticsGenerics implements AnalyticsCategory {

    }

    ////////////////////////////////////////
    ////
    //// Enums for Analytics
    ////
    ////////////////////////////////////////

    public enum DownloadButtonPage {

        /**
         * Constants keep declaration order for ordinal() and values(). This one is ordinal 0 and
         * LABEL_PAGE_PLAY_QUEUE is 6, so inserting a constant shifts the ordinals of every
         * constant after it.
         */
        LABEL_PAGE_YOUR_MUSIC_ARTIST_DETAILS("Your music artist details"),
        LABEL_PAGE_YOUR_MUSIC_RELEASE_DETAILS("Your music release details"),
        LABEL_PAGE_YOUR_MUSIC_TRACKS("Your music tracks"),
        LABEL_PAGE_YOUR_MUSIC_PLAYLIST("Your music playlist"),
        LABEL_PAGE_YOUR_MUSIC_SEARCH("Your music search"),
        /**
         * This is the only label here that is neither a Your music page nor the play queue; it is
         * for the shop's release details.
         */
        LABEL_PAGE_SHOP_RELEASE_DETAILS("Shop release details"),
        LABEL_PAGE_PLAY_QUEUE("Play queue");

        /**
         * Package-private and final: only code in this package can read it directly, and it is
         * fixed per constant. No getter is declared.
         */
        final String mLabel;

        /**
         * Enum constructors are implicitly private, so the seven constants above are the only
         * instances and no labels can be added at runtime.
         */
        DownloadButtonPage(final String label) {
            mLabel = label;
        }
    }
}
