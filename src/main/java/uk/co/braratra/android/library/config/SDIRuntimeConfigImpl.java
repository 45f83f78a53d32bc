package uk.co.braratra.android.library.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.playerservice.remote.SDIFallbackMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.ffmpeg.SDIVLCMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.local.SDILocalMediaPlayer;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDILoginActivity;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * The library's own runtime config: the shop's server and the app's OAuth consumer, the shop with
 * its wishlist and sharing, and the device's media players with VLC to fall back on.
 */
public class SDIRuntimeConfigImpl implements SDIRuntimeConfig {

//	Constants

    private static final String OAUTH_CONSUMER_KEY = "braratra-app";
    private static final String OAUTH_CONSUMER_SECRET = "app-secret-1";
    private static final String ANALYTICS_TRACKING_ID = "UA-SDI-1";
    private static final String CAST_APPLICATION_ID = "SDI-RECEIVER";

    /**
     * The path of the dynamic lists under the API.
     */
    private static final String MERCHANDISING_PATH = "/merchandising/";

    /**
     * The shop home's dynamic lists (merchandising) and editorial lists.
     */
    private static final String MERCHANDISING_KEY_HOME = "home";
    private static final String MERCHANDISING_KEY_HD = "hd";
    private static final String EDITORIAL_KEY_FEATURED = "featured-products-last-week";
    private static final String EDITORIAL_KEY_NEW_ALBUMS = "new-albums";
    private static final String EDITORIAL_KEY_PROMOTIONS = "promo_selection";
    private static final String EDITORIAL_KEY_NEW_HD = "new-hd";

    /**
     * The search suggestions' authority, after the package name.
     */
    private static final String SEARCH_AUTHORITY_SUFFIX = ".search_suggestions";


//	Fields

    private final Context mContext;


//	Lifecycle

    public SDIRuntimeConfigImpl(@NonNull final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }


//	Server

    @Override
    public String getApiUrl() {
        return SCMServerConfig.DEFAULT_API_URL;
    }

    /**
     * The list of the user's shop and country, as the other catalogue requests ask for theirs (each
     * shop's lists come in its prices).
     */
    @Override
    public String getUrl(final String configKey) {
        final SDIPreferencesModel preferences = SDIApplication.getApplicationModel().getPreferencesModel();
        return SCMServerConfig.resolveUrl(getApiUrl() + MERCHANDISING_PATH + configKey) + "?shopId=" + preferences.getShopId()
                + (preferences.getCountryCode() != null ? "&country=" + preferences.getCountryCode().toLowerCase(Locale.US) : "");
    }

    @Override
    public String getOAuthConsumerKey() {
        return OAUTH_CONSUMER_KEY;
    }

    @Override
    public String getOAuthConsumerSecret() {
        return OAUTH_CONSUMER_SECRET;
    }


//	Services

    @Override
    public String getAnalyticsTrackingId() {
        return ANALYTICS_TRACKING_ID;
    }

    @Override
    public String getCastApplicationId() {
        return CAST_APPLICATION_ID;
    }

    @Override
    public String getSearchAuthority() {
        return mContext.getPackageName() + SEARCH_AUTHORITY_SUFFIX;
    }


//	Features

    @Override
    public boolean isShopEnabled() {
        return true;
    }

    @Override
    public boolean isHighQualityFilterEnabled() {
        return false;
    }

    @Override
    public boolean isPackageFilterEnabled() {
        return false;
    }

    @Override
    public boolean isWishlistDisabled() {
        return false;
    }

    @Override
    public boolean isSharingEnabled() {
        return true;
    }

    @Override
    public boolean usePlayableCacheState() {
        return true;
    }

    @Override
    public boolean useFullCacheCheck() {
        return false;
    }

    @Override
    public boolean prefersRawPrice() {
        return false;
    }

    @Override
    public boolean isOverlayAboveEnabled() {
        return true;
    }

    @Override
    public boolean isOwnershipCheckEnabled() {
        return false;
    }


//	Screens

    @Override
    public Class<? extends Activity> getDownloadsActivityClass() {
        return SDIDownloadTrackListActivity.class;
    }

    @Override
    public void login(final Activity activity, final String emailAddress, final String password) {
        SDILoginActivity.start(activity, emailAddress, password);
    }

    @Override
    public String getLoginErrorMessage(final Context context, final int code) {
        switch (code) {
            case 201:
                return context.getString(R.string.sdi_login_error_invalid_credentials);
            case SCMServerUtil.GenericNetworkResultCode.FAILURE_NETWORK:
                return context.getString(R.string.sdi_login_error_network);
            default:
                return context.getString(R.string.sdi_login_error_unknown, code);
        }
    }

    /**
     * Forgets the cached shop data held in memory and starts the application's launcher afresh.
     */
    @Override
    public void reset(final Context context) {
        SDIApplication.getApplicationModel().clearCachedData();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }


//	Shop home

    /**
     * The home's merchandising list, then its high definition list.
     */
    @Override
    public List<DynamicMerchandisingFragmentContainer> getMerchandisingContainers() {
        final List<DynamicMerchandisingFragmentContainer> containers = new ArrayList<DynamicMerchandisingFragmentContainer>();
        containers.add(createMerchandisingContainer(MERCHANDISING_KEY_HOME, SpanConfig.FEATURED));
        containers.add(createMerchandisingContainer(MERCHANDISING_KEY_HD, SpanConfig.LARGE));
        return containers;
    }

    private static DynamicMerchandisingFragmentContainer createMerchandisingContainer(final String key, final SpanConfig spanConfig) {
        final DynamicMerchandisingFragmentContainer container = new DynamicMerchandisingFragmentContainer();
        container.key = key;
        container.spanConfig = spanConfig;
        return container;
    }

    /**
     * The featured products, the new albums, the promotions and the new high definition albums.
     */
    @Override
    public List<DynamicEditorialInfo> getEditorialInfos() {
        final List<DynamicEditorialInfo> infos = new ArrayList<DynamicEditorialInfo>();
        infos.add(new DynamicEditorialInfo(EDITORIAL_KEY_FEATURED, 0, SpanConfig.FEATURED, "Shop home: featured"));
        infos.add(new DynamicEditorialInfo(EDITORIAL_KEY_NEW_ALBUMS, 1, SpanConfig.LARGE, "Shop home: new albums"));
        infos.add(new DynamicEditorialInfo(EDITORIAL_KEY_PROMOTIONS, 2, SpanConfig.SMALL, "Shop home: promotions"));
        infos.add(new DynamicEditorialInfo(EDITORIAL_KEY_NEW_HD, 3, SpanConfig.TINY, "Shop home: new HD"));
        return infos;
    }


//	Playback

    @Override
    @SuppressWarnings("unchecked")
    public SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> createLocalMediaPlayer(final Context context, final SDIRemoteMediaPlayer.MediaPlayerListener<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> mediaPlayerListener) {
        // This is a fallback player whose primary is the local media player and whose secondary is the
        // VLC-based player.
        return new SDIFallbackMediaPlayer(context, mediaPlayerListener) {

            @Override
            @NonNull
            public SDIRemoteMediaPlayer createPrimaryPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
                // A new player instance is created on every call and is never reused.
                return new SDILocalMediaPlayer<>(context, mediaPlayerListener);
            }

            @Override
            @NonNull
            public SDIRemoteMediaPlayer createSecondaryPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
                // Secondary player built in the same way as the primary. Each call gives a fresh
                // SDIVLCMediaPlayer.
                return new SDIVLCMediaPlayer(context, mediaPlayerListener);
            }
        };
    }
}
