/*
 * Holds one server track's metadata for the play queue, and works out its display titles once at
 * construction, falling back to localized "unknown" strings. The cache state comes from the
 * constructor and is refreshed by handleBroadcast, which asks resolveCacheState for a newer value
 * from either a cache broadcast or, when no intent or action is given, a database read. isCached,
 * isAvailableOffline, getLocalFile, isPlayableNow and getRowClickAction all read that state
 * through getCacheState. Playback gets its URL from the media server singleton by local track id.
 * Items cross process boundaries through CREATOR, whose read order must mirror writeToParcel field
 * for field, and equality and hashing rest on the local track id alone.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import nz.co.jsalibrary.android.util.JSAHashUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

public class SDIServerPlayQueueItem extends SDIPlayQueueItem implements SDISharableTrack {

    private static final long serialVersionUID = 3677801239317238407L;

    private final String mTrackTitle;
    private final String mFormattedTrackTitle;
    private final String mTrackMediaType;
    private final String mReleaseTitle;
    private final String mFormattedReleaseTitle;
    private final String mArtistTitle;
    private final String mFormattedArtistTitle;
    private final String mCoverUrl;
    private final String mShareUrl;
    private final String mTrackVersion;
    private final long mArtistId;
    private final long mArtistSdiId;
    private final long mReleaseSdiId;
    private final long mTrackSdiId;
    private final boolean mIsAvailable;
    private final boolean mIsStreamable;
    private final Date mReleaseDate;
    /**
     * Local database id; it drives equality, hashing, the stream URL, the analytics lookup and the
     * local file path.
     */
    private long mTrackId;
    private long mReleaseId;
    /**
     * Null means unknown; getCacheState then hands back the caller's fallback instead.
     */
    private SDITrack.CacheState mTrackCacheState;

    /**
     * The formatted titles are computed here from the raw values and held in final fields, so
     * later reads never reformat them.
     */
    public SDIServerPlayQueueItem(long trackId, long trackSdiId, String trackTitle, String trackVersion, String trackMediaType, SDITrack.CacheState cacheState, long releaseId, long releaseSdiId, String releaseTitle, long artistId, long artistSdiId, String artistTitle, String coverUrl, String shareUrl, Date releaseDate, boolean isAvailable, boolean isStreamable) {
        super();
        mTrackId = trackId;
        mTrackSdiId = trackSdiId;
        mTrackTitle = trackTitle;
        mTrackVersion = trackVersion;
        mTrackMediaType = trackMediaType;
        mTrackCacheState = cacheState;
        mReleaseId = releaseId;
        mReleaseSdiId = releaseSdiId;
        mReleaseTitle = releaseTitle;
        mArtistId = artistId;
        mArtistSdiId = artistSdiId;
        mArtistTitle = artistTitle;
        mCoverUrl = coverUrl;
        mShareUrl = shareUrl;
        mReleaseDate = releaseDate;
        mFormattedTrackTitle = formatTrackTitle(mTrackTitle, mTrackVersion);
        mFormattedReleaseTitle = formatReleaseTitle(mReleaseTitle);
        mFormattedArtistTitle = formatArtistTitle(mArtistTitle);
        mIsAvailable = isAvailable;
        mIsStreamable = isStreamable;
    }

    /**
     * A non-empty title is HTML-unescaped; a null or empty title becomes the localized
     * unknown-album string.
     */
    public static String formatReleaseTitle(String releaseTitle) {
        if (!TextUtils.isEmpty(releaseTitle)) {
            return SDIHtmlUtil.unescapeHtml(releaseTitle);
        }
        return SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_album_name);
    }

    /**
     * The version is appended only when both parts are non-empty: "Intro" with "Live" gives "Intro
     * (Live)", "Intro" with an empty version gives "Intro", and an empty title with "Remix" gives
     * the unknown-track string.
     */
    public static String formatTrackTitle(String trackTitle, String trackVersion) {

        String formattedTrackTitle = trackTitle;
        if (!TextUtils.isEmpty(trackTitle) && !TextUtils.isEmpty(trackVersion)) {
            formattedTrackTitle = trackTitle + " (" + trackVersion + ")";
        }
        if (!TextUtils.isEmpty(formattedTrackTitle)) {
            return SDIHtmlUtil.unescapeHtml(formattedTrackTitle);
        }
        return SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_track_name);
    }

    /**
     * Returns a new cache state only when it differs from the playable's current one, and null
     * otherwise. It reads from one of two sources: a "track_cache_state_updated" broadcast whose
     * track id extra equals this playable's database id, or the database when both the intent and
     * the action are null. Every other mix, such as another action or an action passed without an
     * intent, returns null.
     */
    public static SDITrack.CacheState resolveCacheState(final SDIPlayableItem trackCacheStatePlayable, final Intent broadcastIntent, String broadcastAction) {
        SDITrack.CacheState cacheState = null;
        if (broadcastIntent != null && broadcastIntent.getAction().equals("track_cache_state_updated")) {
            if (broadcastIntent.getLongExtra("broadcast_extra_track_id", -1) != trackCacheStatePlayable.getTrackDatabaseId()) {
            } else {
                // The extra holds the enum as a Serializable, so the cast must match the sender's
                // type.
                cacheState = (SDITrack.CacheState) broadcastIntent.getSerializableExtra("broadcast_extra_track_cache_state");
                // A result for which JSAObjectUtil.areEqual(new, current) is true is dropped, so callers
                // see null.
                if (JSAObjectUtil.areEqual(cacheState, trackCacheStatePlayable.getCacheState(null))) {
                    cacheState = null;
                }
            }

        } else if (broadcastAction == null && broadcastIntent == null) {
            // This read runs synchronously on the caller's thread.
            final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
            cacheState = SDIUpdateTrackCacheStateJob.getCacheState(db, trackCacheStatePlayable.getTrackDatabaseId());
            // Same filter as for broadcasts: an unchanged state returns null, so handleBroadcast
            // reports no change.
            if (JSAObjectUtil.areEqual(cacheState, trackCacheStatePlayable.getCacheState(null))) {
                cacheState = null;
            }
        }
        return cacheState;
    }

    /**
     * Unlike the track and release titles, the artist title is returned as given, without HTML
     * unescaping.
     */
    public static String formatArtistTitle(String artistTitle) {
        if (!TextUtils.isEmpty(artistTitle)) {
            return artistTitle;
        }
        return SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_artist_name);
    }

    @Override
    public String getCoverUrl() {
        // An empty URL is turned into null, so callers only have to test for null.
        if (TextUtils.isEmpty(mCoverUrl)) {
            return null;
        }
        return mCoverUrl;
    }

    @Override
    public String getMediaType() {
        return mTrackMediaType;
    }

    @Override
    public Date getReleaseDate() {
        return mReleaseDate;
    }

    @Override
    public boolean isSupportedMediaType() {
        return SDITrackUtil.isSupportedMediaType(mTrackMediaType);
    }

    public boolean isShareable() {
        return true;
    }

    @Override
    public long getTrackDatabaseId() {
        return mTrackId;
    }

    @Override
    public boolean isCached() {
        // With NO_TRACK_CACHED as the fallback, an unknown state counts as not cached.
        final SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        if (cacheState == null || !cacheState.isCached()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isAvailableOffline() {
        // Uses the same fallback as isCached, but lets SDIPlayableUtil decide which states count
        // as offline.
        return SDIPlayableUtil.isTrackCached(getCacheState(SDITrack.CacheState.NO_TRACK_CACHED));
    }

    @Override
    public long getSourceTrackId() {
        return mTrackSdiId;
    }

    @Override
    public long getSourceReleaseId() {
        return mReleaseSdiId;
    }

    @Override
    public long getSourceArtistId() {
        return mArtistSdiId;
    }

    @Override
    public int getSourceType() {
        // Fixed at 0 for every instance; matchesPlayableItem passes it on for comparison.
        return 0;
    }

    @Override
    public String getArtistTitle() {
        return mArtistTitle;
    }

    @Override
    public CharSequence getFormattedTrackTitle() {
        return mFormattedTrackTitle;
    }

    @Override
    public CharSequence getFormattedReleaseTitle() {
        return mFormattedReleaseTitle;
    }

    /**
     * Same value as getTrackDatabaseId, so the key and equals agree.
     */
    public long getKey() {
        return mTrackId;
    }

    @Override
    public String getCoverUrl(final int size) {
        // A missing base URL gives null rather than a sized URL.
        if (TextUtils.isEmpty(mCoverUrl)) {
            return null;
        } else {
            return SDICoverHelper.getCoverUrl(mCoverUrl, size);
        }
    }

    @Override
    @Nullable
    public String getStreamUrl(final Context context) throws IOException {
        // An IOException from the media server propagates to the caller, including
        // prepareMediaPlayer.
        return SDIMediaServer.getInstance().getStreamUrl(mTrackId); // Server track don't need context.
    }

    @Nullable
    @Override
    public SDITrack.CacheState getCacheState(SDITrack.CacheState errorCacheState) {
        return mTrackCacheState != null ? mTrackCacheState : errorCacheState;
    }

    /**
     * Collects the inputs the click decision needs and hands them to SDITrackUtil. isPlayingTrack
     * is true only when the player's current item matches this item's source type and SDI id.
     * playableNow is computed without ignoring the remote audio setting.
     */
    @Override
    public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context context, final boolean isStreamingOnlyWifiEnabled, final boolean isDownloadingOnly3GEnabled, final @NonNull SDIStorageFolderStatePortal storageFolderState) {

        final SDIPlayableItem currentlyPlaying = SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem();
        final boolean isPlayingTrack = currentlyPlaying != null && matchesPlayableItem(currentlyPlaying);
        boolean playableNow = isPlayableNow(isStreamingOnlyWifiEnabled, isDownloadingOnly3GEnabled, storageFolderState, false);
        SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        // Makes sure the row logic always gets a non-null state.
        if (cacheState == null) {
            cacheState = SDITrack.CacheState.NO_TRACK_CACHED;
        }

        return SDITrackUtil.getTrackRowClickAction(context, hasPassedReleaseDate(), isSupportedMediaType(), isStreamable(), playableNow, cacheState, isPlayingTrack, false);
    }

    @Override
    public void prepareMediaPlayer(final Context context, final MediaPlayer mediaPlayer) throws IOException {

        final String streamUrl = getStreamUrl(context);
        // A null URL leaves the player without a data source.
        if (streamUrl != null) {
            mediaPlayer.setDataSource(streamUrl);
        }
    }

    /**
     * Reloads the track from the writable database and asks the media server which copy would play
     * under the current bandwidth state. It then reports a stream play or a local play depending
     * on that copy's source. Nothing is reported when no play track is found.
     */
    public void reportPlayAnalytics(final @NonNull SDIPlayerService.RemoteMediaPlayerType playerType) {

        final Context context = SDIApplication.getInstance().getApplicationContext();
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();

        final boolean stateAllowsHighBandwidth = SDIApplication.getDeviceState().allowsHighBandwidth();

        final SDIDbeCacheTrack playTrack = SDIMediaServer.getPlayTrack(context, db, SDITrack.findById(db, getTrackDatabaseId()), stateAllowsHighBandwidth);
        if (playTrack == null) {
            return;
        }

        final long trackSdiId = playTrack.getTrack().getSdiId();
        final SDIDbeCacheTrack.TrackSource trackSource = playTrack.getTrackSource();

        // Only stream plays report offline availability and the bandwidth flag.
        if (trackSource.equals(SDIDbeCacheTrack.TrackSource.STREAM)) {
            final boolean isAvailableOffline = isAvailableOffline();
            final boolean isTrackWifiOnGoegBit = stateAllowsHighBandwidth;
            SDIAnalyticsUtil.trackStreamPlay(playerType, isTrackWifiOnGoegBit, trackSdiId, isAvailableOffline);
        } else {
            //noinspection ConstantConditions
            SDIAnalyticsUtil.trackLocalPlay(playerType, playTrack.getTrack().getSdiId());
        }
    }

    /**
     * No action is taken when playback stops for this item type.
     */
    public void onPlaybackStopped(final @NonNull SDIPlayerService.RemoteMediaPlayerType playerType) {

    }

    /**
     * Stores the resolved state and returns true only when it differs from the current one;
     * responseObject is not read.
     */
    @Override
    public boolean handleBroadcast(Intent broadcastIntent, String broadcastAction, Object responseObject) {
        SDITrack.CacheState cacheState = resolveCacheState(this, broadcastIntent, broadcastAction);
        if (cacheState == null) {
            return false;
        }
        mTrackCacheState = cacheState;
        return true;
    }

    public boolean matchesPlayableItem(@NonNull SDIPlayableItem playableItem) {
        // Matching goes by source type and SDI id, not by local database id.
        return SDIPlayableUtil.matchesPlayableItem(playableItem, getSourceType(), getStorageTrackSdiId(), false);
    }

    public long getStorageTrackSdiId() {
        return mTrackSdiId;
    }

    public boolean isDownloadAllowed(boolean isStreamingOnly3GEnabled, boolean isDownloadingOnly3GEnabled, @NonNull SDIStorageFolderStatePortal storageFolderState) {
        // All three must hold: the release date has passed, the connection allows downloads under
        // the given settings, and the storage folder is available.
        return isReleased() && SDIDownloadUtil.hasDownloadConnectivity(isStreamingOnly3GEnabled, isDownloadingOnly3GEnabled) && storageFolderState.isStorageFolderAvailable();
    }

    public boolean isPlayableNow(boolean isStreamingOnly3GEnabled, boolean isDownloadingOnly3GEnabled, @NonNull SDIStorageFolderStatePortal storageFolderState, boolean ignoreRemoteAudioSetting) {
        // An unknown state counts as not cached; the user's streaming preference is read fresh on
        // each call.
        SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        boolean isStreamingEnabled = SDIApplication.getApplicationModel().getPreferencesModel().isStreamingEnabled();
        return SDIPlayableUtil.isTrackPlayable(hasPassedReleaseDate(), isSupportedMediaType(), cacheState, isStreamingOnly3GEnabled, isDownloadingOnly3GEnabled, storageFolderState, isStreamingEnabled, mIsAvailable, isStreamable(), ignoreRemoteAudioSetting);
    }

    public boolean isStorageReady(@NonNull SDIStorageFolderStatePortal storageFolderState) {
        return storageFolderState.isStorageFolderReady();
    }

    @Override
    public CharSequence getFormattedArtistTitle() {
        return mFormattedArtistTitle;
    }

    @Override
    public boolean isReleased() {
        return hasPassedReleaseDate();
    }

    public Set<String> getBroadcastActions() {
        // A new set is built on each call, and its single action is the one resolveCacheState
        // checks for.
        Set<String> set = new HashSet<String>();
        set.add("track_cache_state_updated");
        return set;
    }

    public Set<String> getExtraActions() {
        // Returns null rather than an empty set.
        return null;
    }

    @Override
    public File getLocalFile(Context context) {
        // Only returns a file when the cache state counts as available offline.
        if (!isAvailableOffline()) {
            return null;
        }
        return SDITrackHelper.getTrackFile(context, getTrackDatabaseId());
    }

    @Override
    public String getReleaseTitle() {
        return mReleaseTitle;
    }

    @Override
    public int hashCode() {
        // Hashing matches equals, since both use only mTrackId.
        return JSAHashUtil.hash(mTrackId);
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also accepts subclasses, and two items with the same local track id are equal
        // whatever their other fields hold.
        if (!(object instanceof SDIServerPlayQueueItem)) {
            return false;
        } else {
            SDIServerPlayQueueItem item = (SDIServerPlayQueueItem) object;
            return mTrackId == item.mTrackId;
        }
    }

    @Override
    public String getTrackTitle() {
        return mTrackTitle;
    }

    @Override
    public String getShareUrl() {
        return mShareUrl;
    }

    @Override
    public String getShareText() {
        // Built from the raw title, without the version or HTML unescaping.
        return SDIApplication.getShareMessage(getTrackTitle());
    }

    @Override
    public String getTrackVersion() {
        return mTrackVersion;
    }

    public boolean isReleasedAndSupported() {
        return hasPassedReleaseDate() && isSupportedMediaType();
    }

    /**
     * A null release date counts as released. Otherwise the current time must be strictly after
     * the date, so a release date equal to now still counts as unreleased.
     */
    public boolean hasPassedReleaseDate() {
        if (mReleaseDate != null) {
            return new Date().after(mReleaseDate);
        } else {
            return true;
        }
    }

    public boolean isStreamable() {
        return mIsStreamable;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR.readFromParcel exactly. The cache state goes as its enum
     * name, or null when unset, and the release date goes as epoch milliseconds with -1 meaning
     * none.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTrackId);
        dest.writeLong(mTrackSdiId);
        dest.writeString(mTrackTitle);
        dest.writeString(mTrackVersion);
        dest.writeString(mTrackMediaType);
        String trackCacheState = null;
        if (mTrackCacheState != null) {
            trackCacheState = mTrackCacheState.toString();
        }
        dest.writeString(trackCacheState);
        dest.writeLong(mReleaseId);
        dest.writeLong(mReleaseSdiId);
        dest.writeString(mReleaseTitle);
        dest.writeLong(mArtistId);
        dest.writeLong(mArtistSdiId);
        dest.writeString(mArtistTitle);
        dest.writeString(mCoverUrl);
        dest.writeString(mShareUrl);
        long releaseDate = -1;
        if (mReleaseDate != null) {
            releaseDate = mReleaseDate.getTime();
        }
        dest.writeLong(releaseDate);
        // Both booleans are written as ints, one directly and one through SDITrack's helper, and
        // the reader decodes them in the same order.
        dest.writeInt(mIsAvailable ? 1 : 0);
        dest.writeInt(SDITrack.booleanToInt(mIsStreamable));
    }

    /**
     * Rebuilds an item through the public constructor, so the formatted titles are recomputed on
     * the receiving side.
     */
    public static final Parcelable.Creator<SDIServerPlayQueueItem> CREATOR = new Parcelable.Creator<SDIServerPlayQueueItem>() {

        public SDIServerPlayQueueItem readFromParcel(Parcel in) {

            final long trackId = in.readLong();
            final long trackSdiId = in.readLong();
            final String trackTitle = in.readString();
            final String trackVersion = in.readString();
            final String trackMediaType = in.readString();
            final String cacheStateName = in.readString();
            SDITrack.CacheState trackCacheState = null;
            if (cacheStateName != null) {
                // Enum.valueOf throws IllegalArgumentException for a name that no constant has.
                trackCacheState = SDITrack.CacheState.valueOf(cacheStateName);
            }
            final long releaseId = in.readLong();
            final long releaseSdiId = in.readLong();
            final String releaseTitle = in.readString();
            final long artistId = in.readLong();
            final long artistSdiId = in.readLong();
            final String artistTitle = in.readString();
            final String coverUrl = in.readString();
            final String shareUrl = in.readString();
            final long releaseDateMillis = in.readLong();
            Date releaseDate = null;
            // The -1 sentinel written for a null date is turned back into null.
            if (releaseDateMillis != -1) {
                releaseDate = new Date(releaseDateMillis);
            }
            // Any non-zero int reads as true.
            boolean isAvailable = in.readInt() != 0 ? true : false;
            boolean isStreamable = SDITrack.intToBoolean(in.readInt());

            return new SDIServerPlayQueueItem(trackId, trackSdiId, trackTitle, trackVersion, trackMediaType, trackCacheState, releaseId, releaseSdiId, releaseTitle, artistId, artistSdiId, artistTitle, coverUrl, shareUrl, releaseDate, isAvailable, isStreamable);
        }

        public SDIServerPlayQueueItem[] createArray(int size) {
            return new SDIServerPlayQueueItem[size];
        }

        // The Parcelable entry points delegate to readFromParcel and createArray.
        public SDIServerPlayQueueItem createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SDIServerPlayQueueItem[] newArray(int size) {
            return createArray(size);
        }
    };
}
