package uk.co.braratra.android.library.model;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.android.volley.Cache;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;

/**
 * Proxy model of the settings: the user's choices (streaming, downloads, push notifications, what
 * the library shows), the shop's locale and the dates of the cached shop data. It reads and writes
 * the public shared preferences, and tells the model's listeners of each change.
 */
public class SDIPreferencesModel extends JSAModelProxy
{
	private static final long serialVersionUID = 6094571338251863512L;

	/**
	 * The preferences' keys.
	 */
	public static final String KEY_COUNTRY_CODE = "country_code";
	public static final String KEY_SHOP_ID = "shop_id";
	public static final String KEY_API_VERSION = "api_version";
	public static final String KEY_HIGH_QUALITY_ONLY = "high_quality_only";
	public static final String KEY_PUSH_ENABLED = "push_notifications_enabled";
	public static final String KEY_STREAMING_ENABLED = "streaming_enabled";
	public static final String KEY_DOWNLOAD_ENABLED = "download_enabled";
	public static final String KEY_COVER_CACHE_CLEARED = "cover_cache_cleared";
	public static final String KEY_DOWNLOAD_WARNING_SHOWN = "download_warning_shown";
	public static final String KEY_CAST_SHOWCASE_SHOWN = "cast_showcase_shown";
	public static final String KEY_NAVIGATION_DRAWER_OPENED = "navigation_drawer_opened";
	public static final String KEY_SHOW_LOCAL_MUSIC_PROMPT = "show_local_music_prompt";
	public static final String KEY_LOCAL_MUSIC_SHOWN = "local_music_shown";
	public static final String KEY_OFFLINE_ONLY = "offline_only";
	public static final String KEY_INCLUDE_CACHE_TRACKS = "include_cache_tracks";
	public static final String KEY_INCLUDE_STREAMABLE_ONLY_TRACKS = "include_streamable_only_tracks";
	public static final String KEY_PLAYLIST_SORT_FIELD = "playlist_sort_field";
	public static final String KEY_PLAYLIST_SORT_ORDER = "playlist_sort_order";
	public static final String KEY_DOWNLOAD_FOLDER_ID = "download_folder_id";
	public static final String KEY_LATEST_PURCHASE_DATE = "latest_purchase_date";

	/**
	 * The library filter's flags: the music of the device is shown; only the music available
	 * offline is shown.
	 */
	public static final int LIBRARY_FILTER_LOCAL_MUSIC = 1;
	public static final int LIBRARY_FILTER_OFFLINE_ONLY = 2;

	/**
	 * The shop and API version used until the server's country lookup tells otherwise.
	 */
	private static final String DEFAULT_SHOP_ID = "34";
	private static final String DEFAULT_API_VERSION = "1.2";


	/**********************************************************************************************
	 *
	 * Creates the settings' model
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIPreferencesModel(final JSAModel parent)
	{
		super(parent);
	}


	/**********************************************************************************************
	 *
	 * Shop and locale
	 *
	 *********************************************************************************************/

	/**
	 * @return The country code the shop uses, or null while it is not known
	 */
	@Nullable
	public String getCountryCode()
	{
		return getPreferences().getString(KEY_COUNTRY_CODE, null);
	}

	public void setCountryCode(@Nullable final String countryCode)
	{
		getPreferences().edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
		a("country_code", (Object) countryCode);
	}

	public String getShopId()
	{
		return getPreferences().getString(KEY_SHOP_ID, DEFAULT_SHOP_ID);
	}

	public void setShopId(final String shopId)
	{
		getPreferences().edit().putString(KEY_SHOP_ID, shopId).apply();
		a("shop_id", (Object) shopId);
	}

	public String getApiVersion()
	{
		return getPreferences().getString(KEY_API_VERSION, DEFAULT_API_VERSION);
	}

	/**
	 * @return The key of the OAuth consumer that signs the shop's requests
	 */
	public String getOAuthConsumerKey()
	{
		return SDIApplication.getOAuthConsumerCredentials().getFirst();
	}

	/**
	 * @return The secret of the OAuth consumer that signs the shop's requests
	 */
	public String getOAuthConsumerSecret()
	{
		return SDIApplication.getOAuthConsumerCredentials().getSecond();
	}

	/**
	 * @return The application's name, as the help pages know it
	 */
	public String getAppName()
	{
		return SDIApplication.getInstance().getString(R.string.app_name);
	}


	/**********************************************************************************************
	 *
	 * Cached data's dates
	 *
	 *********************************************************************************************/

	/**
	 * @return The date (the entry's ttl, millis) of the cached data of a key and an index
	 */
	public long getCacheDate(final String key, final int index, final long defaultDate)
	{
		return getPreferences().getLong(key + "_" + index, defaultDate);
	}

	/**
	 * Stores the date (the ttl) of the cache entry the data of a key and an index came with
	 */
	public void setCacheDate(final String key, final int index, final Cache.Entry entry)
	{
		getPreferences().edit().putLong(key + "_" + index, entry.ttl).apply();
	}

	/**
	 * Stores the date (the ttl) of the cache entry the data of a key came with
	 */
	public void putCacheEntry(final String key, final Cache.Entry entry)
	{
		getPreferences().edit().putLong(key, entry.ttl).apply();
	}

	/**
	 * Stores the time now under a key
	 */
	public void putTimestamp(final String key)
	{
		getPreferences().edit().putLong(key, System.currentTimeMillis()).apply();
	}

	public long getLong(final String key, final long defaultValue)
	{
		return getPreferences().getLong(key, defaultValue);
	}


	/**
	 * @return The date (millis) of the newest purchase of the user's locker the last sync read,
	 * -1 when none was read
	 */
	public long getLatestPurchaseDate()
	{
		return getPreferences().getLong(KEY_LATEST_PURCHASE_DATE, -1L);
	}

	public void setLatestPurchaseDate(final long latestPurchaseDate)
	{
		getPreferences().edit().putLong(KEY_LATEST_PURCHASE_DATE, latestPurchaseDate).apply();
	}


	/**********************************************************************************************
	 *
	 * Streaming and downloads
	 *
	 *********************************************************************************************/

	public boolean isStreamingEnabled()
	{
		return getPreferences().getBoolean(KEY_STREAMING_ENABLED, true);
	}

	public void setStreamingEnabled(final boolean streamingEnabled)
	{
		putBoolean(KEY_STREAMING_ENABLED, streamingEnabled, "streaming_enabled");
	}

	public boolean isDownloadEnabled()
	{
		return getPreferences().getBoolean(KEY_DOWNLOAD_ENABLED, true);
	}

	/**
	 * @return Whether downloads may use the mobile network (not Wi-Fi only)
	 */
	public boolean isMobileDownloadEnabled()
	{
		return !getPreferences().getBoolean(SDIDownloadModel.KEY_WIFI_ONLY, true);
	}

	/**
	 * @return Whether only the high quality packages are offered
	 */
	public boolean isHighQualityOnly()
	{
		return getPreferences().getBoolean(KEY_HIGH_QUALITY_ONLY, false);
	}

	/**
	 * @return Whether downloads start without asking, the download warning having been shown
	 */
	public boolean canDownloadWithoutConfirmation()
	{
		return getPreferences().getBoolean(KEY_DOWNLOAD_WARNING_SHOWN, false);
	}

	public void setDownloadWarningShown(final boolean downloadWarningShown)
	{
		putBoolean(KEY_DOWNLOAD_WARNING_SHOWN, downloadWarningShown, "download_warning_shown");
	}

	/**
	 * @return The id of the storage folder downloads go to, or null for the primary one
	 */
	@Nullable
	public Integer getDownloadFolderId()
	{
		final SharedPreferences preferences = getPreferences();
		return preferences.contains(KEY_DOWNLOAD_FOLDER_ID) ? Integer.valueOf(preferences.getInt(KEY_DOWNLOAD_FOLDER_ID, 0)) : null;
	}

	public void setDownloadFolderId(@Nullable final Integer folderId)
	{
		if (folderId == null)
		{
			getPreferences().edit().remove(KEY_DOWNLOAD_FOLDER_ID).apply();
		}
		else
		{
			getPreferences().edit().putInt(KEY_DOWNLOAD_FOLDER_ID, folderId).apply();
		}
		a("download_folder_id", (Object) folderId);
	}

	public boolean isCoverCacheCleared()
	{
		return getPreferences().getBoolean(KEY_COVER_CACHE_CLEARED, false);
	}

	public void setCoverCacheCleared(final boolean coverCacheCleared)
	{
		getPreferences().edit().putBoolean(KEY_COVER_CACHE_CLEARED, coverCacheCleared).apply();
	}


	/**********************************************************************************************
	 *
	 * Notifications and prompts
	 *
	 *********************************************************************************************/

	public boolean isPushEnabled()
	{
		return getPreferences().getBoolean(KEY_PUSH_ENABLED, true);
	}

	public void setPushEnabled(final boolean pushEnabled)
	{
		putBoolean(KEY_PUSH_ENABLED, pushEnabled, "push_enabled");
	}

	public void setCastShowcaseShown(final boolean castShowcaseShown)
	{
		putBoolean(KEY_CAST_SHOWCASE_SHOWN, castShowcaseShown, "cast_showcase_shown");
	}

	public boolean isCastShowcaseShown()
	{
		return getPreferences().getBoolean(KEY_CAST_SHOWCASE_SHOWN, false);
	}

	public void setNavigationDrawerOpened(final boolean navigationDrawerOpened)
	{
		putBoolean(KEY_NAVIGATION_DRAWER_OPENED, navigationDrawerOpened, "navigation_drawer_opened");
	}

	public boolean isNavigationDrawerOpened()
	{
		return getPreferences().getBoolean(KEY_NAVIGATION_DRAWER_OPENED, false);
	}

	public void setShowLocalMusicPrompt(final boolean showLocalMusicPrompt)
	{
		putBoolean(KEY_SHOW_LOCAL_MUSIC_PROMPT, showLocalMusicPrompt, "show_local_music_prompt");
	}

	public boolean isShowLocalMusicPrompt()
	{
		return getPreferences().getBoolean(KEY_SHOW_LOCAL_MUSIC_PROMPT, true);
	}


	/**********************************************************************************************
	 *
	 * What the library shows
	 *
	 *********************************************************************************************/

	public boolean isLocalMusicShown()
	{
		return getPreferences().getBoolean(KEY_LOCAL_MUSIC_SHOWN, true);
	}

	public void setLocalMusicShown(final boolean localMusicShown)
	{
		putBoolean(KEY_LOCAL_MUSIC_SHOWN, localMusicShown, "local_music_shown");
	}

	public boolean isOfflineOnly()
	{
		return getPreferences().getBoolean(KEY_OFFLINE_ONLY, false);
	}

	public void setOfflineOnly(final boolean offlineOnly)
	{
		putBoolean(KEY_OFFLINE_ONLY, offlineOnly, "offline_only");
	}

	/**
	 * @return The library's filter: {@link #LIBRARY_FILTER_LOCAL_MUSIC} and
	 * {@link #LIBRARY_FILTER_OFFLINE_ONLY} as the settings have them
	 */
	public int getLibraryFilter()
	{
		int filter = 0;
		if (isLocalMusicShown())
		{
			filter |= LIBRARY_FILTER_LOCAL_MUSIC;
		}
		if (isOfflineOnly())
		{
			filter |= LIBRARY_FILTER_OFFLINE_ONLY;
		}
		return filter;
	}

	/**
	 * @return Whether playlists list the tracks cached from streaming
	 */
	public boolean isIncludeCacheTracks()
	{
		return getPreferences().getBoolean(KEY_INCLUDE_CACHE_TRACKS, true);
	}

	/**
	 * @return Whether playlists list the tracks that can only be streamed
	 */
	public boolean isIncludeStreamableOnlyTracks()
	{
		return getPreferences().getBoolean(KEY_INCLUDE_STREAMABLE_ONLY_TRACKS, true);
	}

	/**
	 * @return The field playlists' tracks are sorted by
	 */
	public int getSortField()
	{
		return getPreferences().getInt(KEY_PLAYLIST_SORT_FIELD, 0);
	}

	/**
	 * @return The order playlists' tracks are sorted in
	 */
	public int getSortOrder()
	{
		return getPreferences().getInt(KEY_PLAYLIST_SORT_ORDER, 0);
	}


	/**********************************************************************************************
	 *
	 * Helpers
	 *
	 *********************************************************************************************/

	private void putBoolean(final String key, final boolean value, final String property)
	{
		getPreferences().edit().putBoolean(key, value).apply();
		a(property, Boolean.valueOf(value));
	}

	private static SharedPreferences getPreferences()
	{
		return SDIApplication.getPublicSharedPreferences();
	}
}
