package uk.co.braratra.android.library.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * The shop's helpers: whether it is offered, the way into it, and its urls.
 */
public final class SDIShopHelper {

    /**
     * The editorial lists' url.
     */
    private static final String EDITORIAL_LIST_URL = SCMServerConfig.DEFAULT_API_URL + "/editorial/list";

    private static final String CHARSET = "UTF-8";

    private SDIShopHelper() {
    }

    /**
     * @return Whether the application offers the shop (its runtime config says so).
     */
    public static boolean isShopEnabled() {
        return SDIApplication.getRuntimeConfig().isShopEnabled();
    }

    /**
     * @return Whether a user is signed in to the shop.
     */
    public static boolean isUserLoggedIn(@NonNull final SDIApplicationModel model) {
        return model.getUser().isLoggedIn();
    }

    /**
     * @param clearTop Whether the shop's home replaces the activities above it.
     * @param extras   Extras for the shop's home, or null.
     * @return The intent that opens the shop's home.
     */
    public static Intent createShopIntent(@NonNull final Context context, final boolean clearTop, @Nullable final Bundle extras) {
        final Intent intent = new Intent(context, SDIShopHomeActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * @return The url of an editorial list (a list of releases the shop picks), for a country.
     */
    public static String buildEditorialUrl(@Nullable final JSATuple<String, String> oauthCredentials, @NonNull final String editorialKey, @Nullable final String countryCode) {
        try {
            final StringBuilder url = new StringBuilder(SCMServerConfig.resolveUrl(EDITORIAL_LIST_URL));
            url.append("?key=").append(URLEncoder.encode(editorialKey, CHARSET));
            url.append("&oauth_consumer_key=").append(URLEncoder.encode(oauthCredentials != null ? oauthCredentials.getFirst() : "", CHARSET));
            if (countryCode != null) {
                url.append("&country=").append(URLEncoder.encode(countryCode, CHARSET));
            }
            return url.toString();
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return The url of the item's page in the shop, or null when it has none.
     */
    @Nullable
    public static String buildPurchaseUrl(@NonNull final SDIShopItem item) {
        return item.getUrl() != null ? SCMServerConfig.resolveUrl(item.getUrl()) : null;
    }
}
