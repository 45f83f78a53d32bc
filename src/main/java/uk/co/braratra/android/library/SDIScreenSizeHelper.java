package uk.co.braratra.android.library;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;

/**
 * Picks the shop's screens.
 */
public final class SDIScreenSizeHelper {

    /**
     * The page view the artist screens opened from a notification report.
     */
    private static final String PAGE_VIEW_NOTIFICATION = "notification";

    private SDIScreenSizeHelper() {
    }

    /**
     * @param flags      Flags the intent gets.
     * @param artistName The artist's name, or null while it is not known.
     * @return The intent that opens an artist's page in the shop.
     */
    public static Intent getShopIntent(@NonNull final Context context, final long artistId, final int flags, @Nullable final String artistName) {
        final Intent intent = SDIShopArtistDetailsActivity.createIntent(context, artistId, artistName, PAGE_VIEW_NOTIFICATION);
        intent.addFlags(flags);
        return intent;
    }
}
