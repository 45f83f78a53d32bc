package uk.co.braratra.android.library.config;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * What an application built on the library configures: its server and OAuth consumer, its
 * services' ids, the features it offers, and how it signs in and plays. The graph holds the one of
 * the highest priority (see the core module's runtime_config set).
 */
public interface SDIRuntimeConfig {

//	Server

    /**
     * @return The shop API's url, without a trailing slash (as it is named: the server setting is
     * applied where it is requested).
     */
    String getApiUrl();

    /**
     * @return The url of a dynamic list of the shop (merchandising), by its config key.
     */
    String getUrl(String configKey);

    String getOAuthConsumerKey();

    String getOAuthConsumerSecret();


//	Services

    /**
     * @return The analytics tracking id.
     */
    String getAnalyticsTrackingId();

    /**
     * @return The id of the cast receiver application.
     */
    String getCastApplicationId();

    /**
     * @return The content authority of the search suggestions' provider.
     */
    String getSearchAuthority();


//	Features

    /**
     * @return Whether the application offers the shop.
     */
    boolean isShopEnabled();

    /**
     * @return Whether only the high quality packages of the shop's lists are kept.
     */
    boolean isHighQualityFilterEnabled();

    /**
     * @return Whether the artists' releases and top tracks are asked for in the application's
     * packages only.
     */
    boolean isPackageFilterEnabled();

    boolean isWishlistDisabled();

    boolean isSharingEnabled();

    /**
     * @return Whether the track lists read the cache state the playable checks computed.
     */
    boolean usePlayableCacheState();

    /**
     * @return Whether the release track lists check the cached files of every track.
     */
    boolean useFullCacheCheck();

    /**
     * @return Whether the raw (regular) price is shown and bought over the retail price.
     */
    boolean prefersRawPrice();

    /**
     * @return Whether the tutorial overlays may point up from the top of the screen.
     */
    boolean isOverlayAboveEnabled();

    /**
     * @return Whether the play queue marks the tracks the user owns as cached.
     */
    boolean isOwnershipCheckEnabled();


//	Screens

    /**
     * @return The activity the download notifications open.
     */
    Class<? extends Activity> getDownloadsActivityClass();

    /**
     * Signs the user in (after an account was created).
     */
    void login(Activity activity, String emailAddress, String password);

    /**
     * @return The message telling the user why signing in failed.
     */
    String getLoginErrorMessage(Context context, int code);

    /**
     * Starts the application afresh, once its shop data has been cleared.
     */
    void reset(Context context);


//	Playback

    /**
     * @return A new player of the device's own media players.
     */
    SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> createLocalMediaPlayer(Context context, SDIRemoteMediaPlayer.MediaPlayerListener<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> mediaPlayerListener);


//	Shop home

    /**
     * @return The shop home's merchandising sections (dynamic lists by config key), in order.
     */
    List<DynamicMerchandisingFragmentContainer> getMerchandisingContainers();

    /**
     * @return The shop home's editorial galleries (lists by editorial key), in order.
     */
    List<DynamicEditorialInfo> getEditorialInfos();

    /**
     * DynamicEditorialInfo serializes this enum by constant name, so renaming a constant breaks
     * reading back stored instances.
     */
    enum SpanConfig {
		FEATURED,
		SMALL,
		LARGE,
		TINY
	}

    /**
     * Serializable with a fixed serialVersionUID. Changing the field layout without changing that ID
     * can break reading back serialized instances.
     */
    class DynamicEditorialInfo implements Serializable
    {
        private static final long serialVersionUID = -4492810173840866800L;

        private final String mEditorialKey;
        private final int mIndex;
        private final SDIRuntimeConfig.SpanConfig mConfig;
		private final String mAnalyticsScreenName;

		/**
		 * pAnalyticsScreenName must not be null, because getAnalyticsScreenName promises a
		 * non-null result.
		 */
		public DynamicEditorialInfo(final String pEditorialKey, final int pIndex, final SDIRuntimeConfig.SpanConfig pConfig, @NonNull final String pAnalyticsScreenName) {
            mEditorialKey = pEditorialKey;
            mIndex = pIndex;
            mConfig = pConfig;
			mAnalyticsScreenName = pAnalyticsScreenName;
        }

        public String getEditorialKey() {
            return mEditorialKey;
        }

        public SDIRuntimeConfig.SpanConfig getConfig() {
			return mConfig;
		}

		@NonNull
		public String getAnalyticsScreenName() {
			return mAnalyticsScreenName;
		}
	}

    /**
     * Mutable holder with public fields and no checks. Either field can be null.
     */
    class DynamicMerchandisingFragmentContainer
    {
        public String key;
        public SDIRuntimeConfig.SpanConfig spanConfig;
    }

    /**
     * It has no fields or methods and serves only as a type.
     */
    class DynamicEditorialFragmentContainer
    {
    }
}
