package uk.co.braratra.android.library;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;
import uk.co.braratra.android.library.model.SDIDownloadModel;
import uk.co.braratra.android.library.model.SDIGenreCache;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.model.SDIUser;
import uk.co.braratra.android.library.model.SDIWishlistModel;
import uk.co.braratra.android.library.model.SDIYourMusicModel;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * The application's root model: its sub-models (player, stream, downloads, settings, shop home,
 * wishlist, your music), the signed-in user, the storage folders' states and the few flags the
 * screens share. Listeners registered on it hear of every property change of its sub-models.
 * <p>
 * Its adapter (SDIApplicationModel$$InjectAdapter) sets {@link #mAnalyticsTracker}.
 */
public class SDIApplicationModel extends JSAModel implements SDIStorageFolderStatePortal {

//	Constants

    private static final long serialVersionUID = 4211376359846718240L;

    /**
     * The private preferences' keys of the user.
     */
    private static final String PREFERENCE_USER_ID = "USER_ID";
    private static final String PREFERENCE_USERNAME = "USERNAME";
    private static final String PREFERENCE_USER_COUNTRY_CODE = "USER_COUNTRY_CODE";
    private static final String PREFERENCE_USER_SUBSCRIBER = "USER_SUBSCRIBER";
    private static final String PREFERENCE_USER_DOWNLOAD_ENABLED = "USER_DOWNLOAD_ENABLED";

    /**
     * The private preferences' keys of the Last.fm account.
     */
    private static final String PREFERENCE_LASTFM_USERNAME = "lastfm_username";
    private static final String PREFERENCE_LASTFM_PASSWORD = "lastfm_password";
    private static final String PREFERENCE_LASTFM_SESSION_KEY = "lastfm_session_key";


//	Injected

    transient SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;


//	Fields

    private final transient SDIPlayerModel mPlayerModel;
    private final transient SDIStreamModel mStreamModel;
    private final transient SDIDownloadModel mDownloadModel;
    private final transient SDIPreferencesModel mPreferencesModel;
    private final transient SDIShopHomeModel mShopHomeModel;
    private final transient SDIWishlistModel mWishlistModel;
    private final transient SDIYourMusicModel mYourMusicModel;
    private final transient SDIGenreCache mGenreCache;

    private final transient List<SDIStorageFolderState<SDIStorageFolder>> mStorageFolderStates = new ArrayList<SDIStorageFolderState<SDIStorageFolder>>();
    private final transient Map<String, File> mAlbumArt = new HashMap<String, File>();
    private final transient Map<Long, Calendar> mPlaylistUpdateTimes = new HashMap<Long, Calendar>();

    private transient boolean mSyncing;
    private transient boolean mGearConnected;
    private transient boolean mPlayerAutoOpen = true;
    private transient boolean mPlayerBarShown = true;
    private transient boolean mPlaylistTransferRunning;
    private transient int mFavouritesCount;


//	Lifecycle

    public SDIApplicationModel() {
        mPlayerModel = new SDIPlayerModel(this);
        mStreamModel = new SDIStreamModel(this);
        mDownloadModel = new SDIDownloadModel(this);
        mPreferencesModel = new SDIPreferencesModel(this);
        mShopHomeModel = new SDIShopHomeModel(this);
        mWishlistModel = new SDIWishlistModel(this);
        mYourMusicModel = new SDIYourMusicModel(this);
        mGenreCache = new SDIGenreCache(this);
    }


//	Sub-models

    public SDIPlayerModel getPlayerModel() {
        return mPlayerModel;
    }

    public SDIStreamModel getStreamModel() {
        return mStreamModel;
    }

    public SDIDownloadModel getDownloadModel() {
        return mDownloadModel;
    }

    /**
     * @return The settings.
     */
    public SDIPreferencesModel getPreferencesModel() {
        return mPreferencesModel;
    }

    public SDIShopHomeModel getShopHomeModel() {
        return mShopHomeModel;
    }

    public SDIWishlistModel getWishlistModel() {
        return mWishlistModel;
    }

    public SDIYourMusicModel getYourMusicModel() {
        return mYourMusicModel;
    }

    public SDIGenreCache getGenreCache() {
        return mGenreCache;
    }


//	Network

    /**
     * @return Whether the device is connected to a network.
     */
    public boolean isOnline() {
        return SDIApplication.getDeviceState().isNetworkConnected();
    }

    /**
     * Tells the listeners that the network has changed.
     *
     * @param connected Whether the device is now connected.
     */
    public void notifyNetworkStateChanged(final boolean connected) {
        a("is_online", Boolean.valueOf(connected));
    }


//	User

    /**
     * @return The user: signed in or not.
     */
    @NonNull
    public SDIUser getUser() {
        final SharedPreferences preferences = getPrivatePreferences();
        return new SDIUser(
                preferences.getString(PREFERENCE_USER_ID, null),
                preferences.getString(PREFERENCE_USERNAME, null),
                preferences.getString(SDIApplication.PREFERENCE_ACCESS_TOKEN, null),
                preferences.getString(SDIApplication.PREFERENCE_ACCESS_TOKEN_SECRET, null),
                preferences.getString(PREFERENCE_USER_COUNTRY_CODE, null),
                preferences.getBoolean(PREFERENCE_USER_SUBSCRIBER, false),
                preferences.getBoolean(PREFERENCE_USER_DOWNLOAD_ENABLED, true));
    }

    /**
     * Stores the signed-in user, or forgets the user (all null).
     */
    public void setUser(@Nullable final String userId, @Nullable final String username, @Nullable final String token, @Nullable final String tokenSecret) {
        getPrivatePreferences().edit()
                .putString(PREFERENCE_USER_ID, userId)
                .putString(PREFERENCE_USERNAME, username)
                .putString(SDIApplication.PREFERENCE_ACCESS_TOKEN, token)
                .putString(SDIApplication.PREFERENCE_ACCESS_TOKEN_SECRET, tokenSecret)
                .apply();
        a("user", (Object) username);
    }

    /**
     * @return The signed-in user's name (the wishlist's user id), or null.
     */
    @Nullable
    public String getUserName() {
        return getUser().getUsername();
    }

    /**
     * @param defaultId What to return when no user is signed in.
     * @return The signed-in user's numeric id.
     */
    public long getUserId(final long defaultId) {
        final String userId = getUser().getId();
        if (userId == null) {
            return defaultId;
        }
        try {
            return Long.parseLong(userId);
        } catch (final NumberFormatException e) {
            return defaultId;
        }
    }


//	OAuth

    /**
     * @return The OAuth consumer's key and secret.
     */
    public JSATuple<String, String> getOAuthConsumerCredentials() {
        return SDIApplication.getOAuthConsumerCredentials();
    }

    /**
     * @return The user's access token and its secret.
     */
    public JSATuple<String, String> getUserAccessToken() {
        final SDIUser user = getUser();
        return new JSATuple<String, String>(user.getToken(), user.getTokenSecret());
    }


//	Last.fm

    /**
     * Stores the Last.fm account to sign in with, or forgets it (nulls).
     */
    public void setLastFmCredentials(@Nullable final String username, @Nullable final String password) {
        getPrivatePreferences().edit()
                .putString(PREFERENCE_LASTFM_USERNAME, username)
                .putString(PREFERENCE_LASTFM_PASSWORD, password)
                .apply();
        a("lastfm_credentials", (Object) username);
    }

    /**
     * Stores the Last.fm session key the sign-in gave, or forgets it (null: signed out).
     */
    public void setLastFmSessionKey(@Nullable final String sessionKey) {
        getPrivatePreferences().edit().putString(PREFERENCE_LASTFM_SESSION_KEY, sessionKey).apply();
        a("lastfm_session_key", (Object) sessionKey);
    }

    @Nullable
    public String getLastFmSessionKey() {
        return getPrivatePreferences().getString(PREFERENCE_LASTFM_SESSION_KEY, null);
    }

    @Nullable
    public String getLastFmUsername() {
        return getPrivatePreferences().getString(PREFERENCE_LASTFM_USERNAME, null);
    }

    @Nullable
    public String getLastFmPassword() {
        return getPrivatePreferences().getString(PREFERENCE_LASTFM_PASSWORD, null);
    }


//	Data

    /**
     * Forgets the signed-in user and what is theirs: the wishlist and the session's purchases.
     */
    public void clearUserData() {
        setUser(null, null, null, null);
        mWishlistModel.clearWishlistProducts();
        mShopHomeModel.clearSessionPurchased();
    }

    /**
     * Forgets the data cached from the shop.
     */
    public void clearCachedData() {
        mShopHomeModel.clearShopCache();
        mShopHomeModel.clearEditorialReleases();
        mShopHomeModel.clearRequestedKeys();
        mShopHomeModel.clearRetrievingKeys();
        synchronized (b()) {
            mAlbumArt.clear();
        }
    }

    /**
     * Forgets the downloads' state kept in memory.
     */
    public void clearDownloadData() {
        SDIApplication.getDownloadQueue().setDirty(true);
    }

    /**
     * Tells the listeners that the data has been cleared.
     */
    public void notifyDataCleared() {
        a("data_cleared");
    }


//	Sync

    public boolean isSyncing() {
        return mSyncing;
    }

    public void setSyncing(final boolean syncing) {
        mSyncing = syncing;
        a("is_syncing", Boolean.valueOf(syncing));
    }


//	Playlists

    /**
     * @return The number of tracks in the favourites playlist.
     */
    public int getFavouritesCount() {
        return mFavouritesCount;
    }

    public void setFavouritesCount(final int favouritesCount) {
        mFavouritesCount = favouritesCount;
        a("favourites_count", Integer.valueOf(favouritesCount));
    }

    /**
     * Records when the user last changed a playlist.
     */
    public void setPlaylistUpdateTime(final long playlistId, final Calendar time) {
        synchronized (b()) {
            mPlaylistUpdateTimes.put(playlistId, time);
        }
        a("playlist_update_time", Long.valueOf(playlistId));
    }

    @Nullable
    public Calendar getPlaylistUpdateTime(final long playlistId) {
        synchronized (b()) {
            return mPlaylistUpdateTimes.get(playlistId);
        }
    }

    public void setPlaylistTransferRunning(final boolean playlistTransferRunning) {
        mPlaylistTransferRunning = playlistTransferRunning;
        a("playlist_transfer_running", Boolean.valueOf(playlistTransferRunning));
    }

    public boolean isPlaylistTransferRunning() {
        return mPlaylistTransferRunning;
    }


//	Album art

    /**
     * Remembers the album art of a track file of the device (null: it has none).
     */
    public void putAlbumArt(@NonNull final File track, @Nullable final File albumArt) {
        synchronized (b()) {
            mAlbumArt.put(track.getAbsolutePath(), albumArt);
        }
    }

    @Nullable
    public File getAlbumArt(@NonNull final File track) {
        synchronized (b()) {
            return mAlbumArt.get(track.getAbsolutePath());
        }
    }


//	Remote control

    public boolean isGearConnected() {
        return mGearConnected;
    }

    public void setGearConnected(final boolean gearConnected) {
        mGearConnected = gearConnected;
        a("gear_connected", Boolean.valueOf(gearConnected));
    }


//	Player bar

    /**
     * Shows the player bar if it is hidden, hides it if it is shown.
     */
    public void togglePlayerBar() {
        mPlayerBarShown = !mPlayerBarShown;
        a("player_bar_shown", Boolean.valueOf(mPlayerBarShown));
    }

    public boolean isPlayerBarShown() {
        return mPlayerBarShown;
    }

    /**
     * @return Whether the player should be collapsed: the player bar is hidden, or there is
     * nothing to play.
     */
    public boolean shouldCollapsePlayer() {
        return !mPlayerBarShown || mPlayerModel.getCurrentItem() == null;
    }

    /**
     * Sets whether the player opens by itself when playback starts.
     */
    public void setPlayerAutoOpen(final boolean playerAutoOpen) {
        mPlayerAutoOpen = playerAutoOpen;
        a("player_auto_open", Boolean.valueOf(playerAutoOpen));
    }

    public boolean isPlayerAutoOpen() {
        return mPlayerAutoOpen;
    }


//	Storage folders

    /**
     * Sets the states of the storage folders, as last read from the device.
     */
    public void setStorageFolderStates(@NonNull final List<SDIStorageFolderState<SDIStorageFolder>> states) {
        synchronized (b()) {
            mStorageFolderStates.clear();
            mStorageFolderStates.addAll(states);
        }
        a("storage_folder_states", (Object) getStorageFolderStates());
    }

    @NonNull
    public List<SDIStorageFolderState<SDIStorageFolder>> getStorageFolderStates() {
        synchronized (b()) {
            return new ArrayList<SDIStorageFolderState<SDIStorageFolder>>(mStorageFolderStates);
        }
    }

    /**
     * @return The state of the folder, or null when it is not known.
     */
    @Nullable
    public SDIStorageFolderState<SDIStorageFolder> getStorageFolderState(final SDIStorageFolder folder) {
        return JSAArrayUtil.find(getStorageFolderStates(), new JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>() {

            @Override
            public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
                // Matches by equals against the folder.
                return state.getStorageFolder().equals(folder);
            }
        });
    }

    /**
     * @return The state of the previews' folder, or null when it is not known.
     */
    @Nullable
    public SDIStorageFolderState<SDIStorageFolder> getPreviewFolderState() {
        return JSAArrayUtil.find(getStorageFolderStates(), new JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>() {

            @Override
            public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
                // Finds the state whose folder is of type PREVIEW_EXTERNAL. The folder and its type must
                // be non-null, because equals is called on the type.
                return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.PREVIEW_EXTERNAL);
            }
        });
    }

    /**
     * @return The state of the streamed tracks' folder, or null when it is not known.
     */
    @Nullable
    public SDIStorageFolderState<SDIStorageFolder> getStreamFolderState() {
        return JSAArrayUtil.find(getStorageFolderStates(), new JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>() {

            @Override
            public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
                // Finds the state whose folder is of type STREAM_EXTERNAL. The folder and its type must be
                // non-null, because equals is called on the type.
                return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.STREAM_EXTERNAL);
            }
        });
    }

    /**
     * @param folderId The download folder's id, or null for the primary external folder.
     * @return The state of the download folder, or null when it is not known.
     */
    @Nullable
    public SDIStorageFolderState<SDIStorageFolder> getDownloadFolderState(@Nullable final Integer folderId) {
        return JSAArrayUtil.find(getStorageFolderStates(), new JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>() {

            @Override
            public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
                // With an id, match by folder id; with a null id, fall back to the ROOT_PRIMARY_EXTERNAL
                // folder.
                if(folderId != null) {
                    // Integer.equals compares values, so an id of 200 matches a separately boxed 200,
                    // where == could fail above 127.
                    return folderId.equals(state.getStorageFolder().getId());
                } else {
                    return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL);
                }
            }
        });
    }

    /**
     * @return The state of the folder downloads go to (the one the settings name), or null when it
     * is not known.
     */
    @Nullable
    @Override
    public SDIStorageFolderState<SDIStorageFolder> getStorageFolderState() {
        return getDownloadFolderState(mPreferencesModel.getDownloadFolderId());
    }

    @Override
    public boolean isStorageFolderAvailable() {
        return isAvailable(getStorageFolderState());
    }

    @Override
    public boolean isStorageFolderReady() {
        final SDIStorageFolderState<SDIStorageFolder> state = getStorageFolderState();
        return state != null && state.isMounted() && state.isReadable();
    }

    @Override
    public boolean isStreamFolderAvailable() {
        return isAvailable(getStreamFolderState());
    }

    @Override
    public boolean isPreviewFolderAvailable() {
        return isAvailable(getPreviewFolderState());
    }

    @Override
    public boolean isDownloadFolderAvailable() {
        return isStorageFolderAvailable();
    }

    /**
     * The catalogue's tracks are kept with the downloads.
     */
    @Override
    public boolean isCatalogFolderAvailable() {
        return isStorageFolderAvailable();
    }

    private static boolean isAvailable(@Nullable final SDIStorageFolderState<SDIStorageFolder> state) {
        return state != null && state.isMounted() && state.isWritable();
    }


//	Helpers

    private SharedPreferences getPrivatePreferences() {
        return SDIApplication.getPrivateSharedPreferences();
    }
}
