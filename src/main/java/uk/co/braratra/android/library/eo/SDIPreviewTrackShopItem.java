/*
 * Represents one shop track that can be streamed and bought through its list of packages. Playback
 * asks the shop model whether the track or its release was bought in this session, then chooses
 * either the full-track URL or the preview URL. The same check drives isOwned and matching against
 * the player's current item. Several track values live in inherited slots: the shop id serves as
 * track id and duration, the name as album id, and the image URL as the title and cover source.
 * The parcel code therefore writes and reads through those accessors in one fixed order. Display
 * titles are built on first use and kept in transient fields.
 */
package uk.co.braratra.android.library.eo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPreviewPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDISharableTrack;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

public class SDIPreviewTrackShopItem extends SDIShopItem implements SDIPackaged,
        SDIPreviewPlayableItem,
        SDIPurchasableItem.Setter,
        SDIPurchasableTrack,
        SDISharableTrack {

    /* constants */
    private static final long serialVersionUID = -7383376712705517567L;

    /* members */
    private final ArrayList<SDIPackage> mPackages = new ArrayList<SDIPackage>();

    /**
     * Media type string; getStreamUrl(), getMediaType() and isSupportedMediaType() all read it.
     */
    private String mTrackMediaType;
    /**
     * Returned by getSlug().
     */
    private String mTrackNumber;
    /**
     * Returned by getPreviewUrl().
     */
    private String mDiscNumber;
    /**
     * May be null; it is parceled as -1 when absent, and isPreviewAvailable and isReleased pass it
     * to SDIRelease.isReleased as is.
     */
    private Date mReleaseDate;

    /**
     * The three cached display strings are filled on the first getFormatted call and reused after
     * that. Being transient and not parceled, they start null on a restored object and are rebuilt
     * on demand.
     */
    private transient String cachedArtistName;
    private transient String cachedTitle;
    private transient String cachedAlbumName;

    /* constructor */
    public SDIPreviewTrackShopItem() {
        super();
    }

    /**
     * Restores the state that writeToParcel wrote; CREATOR calls this constructor.
     */
    public SDIPreviewTrackShopItem(Parcel in) {
        super();
        SDIPreviewTrackShopItem.readFromParcel(this, in);
    }

    /* helpers */
    public static String getTrackStreamUrl(Context context, long trackId, long releaseId) throws IOException {
        // A session purchase of either the track or its whole release unlocks the full track. For
        // example, track 10 on release 20 with only release 20 bought still gets the purchased
        // URL; with neither bought, the preview URL is returned.
        final SDIShopHomeModel model = SDIApplication.getApplicationModel().getShopHomeModel();
        final boolean hasPurchasedTrack = model.isSessionPurchased(trackId) || model.isSessionPurchased(releaseId);
        if (hasPurchasedTrack) {
            return SDIMediaServer.getInstance().getPurchasedTrackUrl(trackId);
        } else {
            return SDIMediaServer.getInstance().getPreviewTrackUrl(trackId);
        }
    }

    /**
     * Adds the second part as "first (second)" only when both parts are non-empty, then unescapes
     * HTML. For example, "Song" and "Remix" give "Song (Remix)", and "Song" with "" gives "Song".
     * An empty or null first part yields the unknown-track string even when the second part is
     * set.
     */
    public static String buildTrackTitle(final String albumName, final String trackName) {
        String display = albumName;
        if (!TextUtils.isEmpty(albumName) && !TextUtils.isEmpty(trackName)) {
            display += " (" + trackName + ")";
        }
        if (!TextUtils.isEmpty(display)) {
            return SDIHtmlUtil.unescapeHtml(display);
        } else {
            final Context context = SDIApplication.getInstance().getApplicationContext();
            return context.getResources().getString(R.string.unknown_track_name);
        }
    }

    /**
     * The second argument is forwarded as the track id to getTrackStreamUrl; prepareMediaPlayer
     * passes getTrackDurationMillis(), which is the inherited shop id. An IOException from the URL
     * lookup or from setDataSource propagates to the caller.
     */
    public static void setTrackDataSource(Context context, MediaPlayer player, long trackDuration, long releaseId) throws IOException {
        player.setDataSource(getTrackStreamUrl(context, trackDuration, releaseId));
    }

    /* parcelable */
    private static void readFromParcel(SDIPreviewTrackShopItem parcel, Parcel in) {
        // custom
        parcel.mTrackMediaType = in.readString();
        parcel.mTrackNumber = in.readString();
        parcel.mDiscNumber = in.readString();
        // -1 stands for no date, matching what writeToParcelHelper writes for a null date.
        long releaseDate = in.readLong();
        parcel.mReleaseDate = releaseDate != -1 ? new Date(releaseDate) : null;

        // inherited
        parcel.setSdiId(in.readLong());
        // These reads must follow exactly the order in which writeToParcelHelper writes, because
        // Parcel values are read by position. Each getter there reads the slot the setter here
        // fills: getTrackDurationMillis with the sdi id, getAlbumId with the name, and getSubtitle
        // with the image URL.
        parcel.setName(in.readString());
        parcel.setVersion(in.readString());
        parcel.setReleaseSdiId(in.readLong());
        parcel.setReleaseTitle(in.readString());
        parcel.setArtistSdiId(in.readLong());
        parcel.setArtistName(in.readString());
        parcel.setLabel(in.readString());
        // setTitle stores into the inherited image URL, which is the slot getSubtitle wrote.
        parcel.setTitle(in.readString());
    }

    /**
     * flags is not used. Any change to the order or type of the values written here must be
     * mirrored in readFromParcel.
     */
    private static final void writeToParcelHelper(SDIPreviewTrackShopItem parcel, Parcel dest, int flags) {
        // custom
        dest.writeString(parcel.mTrackMediaType);
        dest.writeString(parcel.mTrackNumber);
        dest.writeString(parcel.mDiscNumber);
        // A null date becomes -1, so the long slot is always written and the positions stay
        // aligned.
        dest.writeLong(parcel.mReleaseDate != null ? parcel.mReleaseDate.getTime() : -1);

        // inherited
        dest.writeLong(parcel.getTrackDurationMillis());
        dest.writeString(parcel.getAlbumId());
        dest.writeString(parcel.getVersion());
        dest.writeLong(parcel.getReleaseSdiId());
        dest.writeString(parcel.getReleaseTitle());
        dest.writeLong(parcel.getArtistSdiId());
        dest.writeString(parcel.getArtistName());
        dest.writeString(parcel.getLabel());
        dest.writeString(parcel.getSubtitle());
    }

    /* display helpers */
    public static String albumDisplayName(final String albumName) {
        // Unescapes HTML entities in the name; an empty or null name falls back to the localized
        // unknown-album string.
        if (!TextUtils.isEmpty(albumName)) {
            return SDIHtmlUtil.unescapeHtml(albumName);
        } else {
            final Context context = SDIApplication.getInstance().getApplicationContext();
            return context.getResources().getString(R.string.unknown_album_name);
        }
    }

    /**
     * Returns the name as given, without the HTML unescaping that albumDisplayName applies; an
     * empty or null name gives the unknown-artist string.
     */
    public static String artistDisplayName(final String artistName) {
        if (!TextUtils.isEmpty(artistName)) {
            return artistName;
        } else {
            final Context context = SDIApplication.getInstance().getApplicationContext();
            return context.getResources().getString(R.string.unknown_artist_name);
        }
    }

    /* accessors */
    @Override
    public String getAlbumTitle() {
        // Reads the inherited version field.
        return super.getVersion();
    }

    @Override
    public long getTrackDurationMillis() {
        // Reads the inherited shop id; playback, purchase checks, matching and parceling all use
        // this value as the track id.
        return super.getSdiId();
    }

    @Override
    public String getIsrc() {
        // Reads the inherited artist name.
        return super.getArtistName();
    }

    @Override
    public String getAlbumId() {
        // Reads the inherited name, which getFormattedTrackTitle and reportPlayAnalytics also use.
        return super.getName();
    }

    @Override
    public String getSubtitle() {
        // Reads the inherited image URL that setTitle fills; both getCoverUrl methods use it as
        // the cover source.
        return super.getImageUrl();
    }

    @Override
    public String getSlug() {
        return mTrackNumber;
    }

    @Override
    public String getPreviewUrl() {
        return mDiscNumber;
    }

    @Override
    public String getStreamUrl() {
        return mTrackMediaType;
    }

    @Override
    public Date getReleaseDate() {
        return mReleaseDate;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public long getTrackId() {
        // Always -1; playback identity goes through getSourceTrackId and getTrackDurationMillis
        // instead.
        return -1;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    public boolean isLocal() {
        return false;
    }

    public boolean isPreviewAllowed() {
        return true;
    }

    /* PlayableItem implementation */
    @Override
    public long getSourceTrackId() {
        return getTrackDurationMillis();
    }

    @Override
    public long getSourceReleaseId() {
        return getReleaseSdiId();
    }

    @Override
    public long getSourceArtistId() {
        return getArtistSdiId();
    }

    @Override
    public boolean matchesPlayableItem(final @NonNull SDIPlayableItem target) {
        // The last argument is true only while neither this track nor its release has been bought
        // in the session.
        final SDIShopHomeModel model = SDIApplication.getApplicationModel().getShopHomeModel();
        final boolean hasPurchasedTrack = model.isSessionPurchased(getTrackDurationMillis()) || model.isSessionPurchased(getReleaseSdiId());
        return SDIPlayableUtil.matchesPlayableItem(
                target,
                getSourceType(),
                getTrackDurationMillis(),
                !hasPurchasedTrack
        );
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public String getArtistTitle() {
        return getArtistName();
    }

    @Override
    public CharSequence getFormattedTrackTitle() {
        // Built once from the name and version, e.g. "Song" and "Remix" give "Song (Remix)", then
        // kept until the object is rebuilt.
        if (cachedTitle != null) {
            return cachedTitle;
        }
        cachedTitle = buildTrackTitle(getAlbumId(), getVersion());
        return cachedTitle;
    }

    @Override
    public CharSequence getFormattedReleaseTitle() {
        if (cachedAlbumName != null) {
            return cachedAlbumName;
        }
        cachedAlbumName = albumDisplayName(getReleaseTitle());
        return cachedAlbumName;
    }

    @Override
    public String getCoverUrl(int imageSize) {
        // Without an image URL, null is returned and SDICoverHelper is not called.
        if (TextUtils.isEmpty(getSubtitle())) {
            return null;
        }
        return SDICoverHelper.getCoverUrl(getSubtitle(), imageSize);
    }

    @Override
    @Nullable
    public String getStreamUrl(Context context) throws IOException {
        // Makes the same choice as getTrackStreamUrl: the full track if bought this session,
        // otherwise the preview.
        return getTrackStreamUrl(context, getTrackDurationMillis(), getReleaseSdiId());
    }

    @Override
    public void prepareMediaPlayer(Context context, MediaPlayer player) throws IOException {
        // Only sets the data source; MediaPlayer still needs preparing before playback.
        setTrackDataSource(context, player, getTrackDurationMillis(), getReleaseSdiId());
    }

    @Override
    public SDITrackUtil.TrackRowClickAction getRowClickAction(Context context, boolean allowStreamCaching, boolean allowDownloadCaching, @NonNull final SDIStorageFolderStatePortal defaultPortal) {
        // isPlayableNow in this class just returns allowStreamCaching, so the other arguments do
        // not affect the result.
        final boolean supportedInPlayer = isPlayableNow(
                allowStreamCaching,
                allowDownloadCaching,
                defaultPortal,
                false
        );
        // getCacheState always returns null here, so cacheState always ends up NO_TRACK_CACHED.
        SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        if (cacheState == null) {
            cacheState = SDITrack.CacheState.NO_TRACK_CACHED;
        }
        final SDIPlayableItem nowPlaying = SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem();
        // A null current item counts as not playing; otherwise the match follows
        // matchesPlayableItem, including its purchase check.
        final boolean isPlayingTrackAlbum = nowPlaying != null && matchesPlayableItem(nowPlaying);
        return SDITrackUtil.getTrackRowClickAction(
                context,
                isPreviewAvailable(),
                isPlayable(),
                isPreviewAllowed(),
                supportedInPlayer,
                cacheState,
                isPlayingTrackAlbum,
                false
        );
    }

    @Override
    public SDITrack.CacheState getCacheState(SDITrack.CacheState current) {
        // Always null; getRowClickAction substitutes NO_TRACK_CACHED.
        return null;
    }

    @Override
    public Set<String> getBroadcastActions() {
        return null;
    }

    @Override
    public Set<String> getExtraActions() {
        return null;
    }

    @Override
    public boolean isPreviewAvailable() {
        // Also used by isAvailable; the result depends only on the release date, which may be
        // null.
        return SDIRelease.isReleased(mReleaseDate);
    }

    @Override
    public boolean checkStorageState(boolean debug, boolean release, @NonNull SDIStorageFolderStatePortal defaultUseInternalStorageState) {
        // Always false, which also makes isDownloadAllowed false for every input.
        return false;
    }

    @Override
    public boolean isPlayableNow(boolean allowOnlineCaching, boolean allowOfflineCaching, @NonNull SDIStorageFolderStatePortal defaultUseInternalStorageState, boolean ignorePortal) {
        // Only the online flag decides; offline caching, the storage portal and ignorePortal are
        // not consulted.
        return allowOnlineCaching;
    }

    @Override
    public boolean isStorageReady(@NonNull SDIStorageFolderStatePortal defaultUseInternalStorageState) {
        return defaultUseInternalStorageState.isStorageFolderAvailable();
    }

    @Override
    public CharSequence getFormattedArtistTitle() {
        if (cachedArtistName != null) {
            return cachedArtistName;
        }
        cachedArtistName = artistDisplayName(getArtistName());
        return cachedArtistName;
    }

    @Override
    public boolean handleBroadcast(Intent intent, String action, Object item) {
        return false;
    }

    @Override
    public boolean isAvailableOffline() {
        return false;
    }

    @Override
    public void reportPlayAnalytics(@NonNull SDIPlayerService.RemoteMediaPlayerType playerType) {
        // Uses the inherited name as the identifier reported with the player type.
        SDIAnalyticsUtil.reportRemotePlayback(playerType, getAlbumId());
    }

    @Override
    public void onPlaybackStopped(@NonNull SDIPlayerService.RemoteMediaPlayerType playerType) {
    }

    @Override
    public File getLocalFile(Context context) {
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        SDIPreviewTrackShopItem.writeToParcelHelper(this, dest, flags);
    }

    /**
     * createFromParcel goes through the Parcel constructor, so reading stays in step with
     * writeToParcelHelper; newArray only allocates.
     */
    public static final Parcelable.Creator<SDIPreviewTrackShopItem> CREATOR = new Parcelable.Creator<SDIPreviewTrackShopItem>() {
        public SDIPreviewTrackShopItem createFromParcel(Parcel in) {
            return new SDIPreviewTrackShopItem(in);
        }

        public SDIPreviewTrackShopItem[] newArray(int size) {
            return new SDIPreviewTrackShopItem[size];
        }
    };

    /* Setter & packages and url implementations */
    @Override
    @NonNull
    public List<? extends SDIPackage> getPackages() {
        // Falls back to the legacy price helper's packages when a helper is set and this item's
        // own list is null or empty. Otherwise it returns the internal list itself, not a copy.
        if (mLegacyPriceHelper != null && JSAArrayUtil.isNullOrEmpty(mPackages)) {
            return mLegacyPriceHelper.getPackages();
        }
        return mPackages;
    }

    @Nullable
    public String getPurchaseUrl() {
        return SDIShopHelper.buildPurchaseUrl(this);
    }

    public void setTrackMediaType(String mTrackMediaType) {
        this.mTrackMediaType = mTrackMediaType;
    }

    public void setTrackNumber(String mTrackNumber) {
        this.mTrackNumber = mTrackNumber;
    }

    /**
     * Stores the title in the inherited image URL slot; getSubtitle, both getCoverUrl methods and
     * the parcel code read that slot back.
     */
    public void setTitle(String title) {
        super.setImageUrl(title);
    }

    public void setDiscNumber(String mDiscNumber) {
        this.mDiscNumber = mDiscNumber;
    }

    @Override
    public void setReleaseDate(Date mReleaseDate) {
        this.mReleaseDate = mReleaseDate;
    }

    /**
     * Replaces rather than appends, because the list is cleared first. A null argument throws
     * NullPointerException from addAll, after the old contents are already gone.
     */
    public void setPackages(@NonNull List<? extends SDIPackage> packages) {
        mPackages.clear();
        mPackages.addAll(packages);
    }

    /* Purchasable overrides */
    @Override
    public boolean isPurchasable() {
        // The cast makes the call resolve to the Helper.isPurchasable overload that takes
        // SDIPackaged.
        return SDIPurchasableItem.Helper.isPurchasable((SDIPackaged) this);
    }

    @Override
    public String getFormatName() {
        return SDIPurchasableItem.Helper.getFormatName(this);
    }

    @Override
    public boolean isOnSale() {
        return SDIPurchasableItem.Helper.isOnSale(this);
    }

    /* PlayableItem titles and state */
    @Override
    public String getTrackTitle() {
        return getName();
    }

    @Override
    public String getTrackVersion() {
        return getVersion();
    }

    /**
     * A shop track's release is shown under its artist's name.
     */
    @Override
    public String getReleaseSubtitle() {
        return getArtistName();
    }

    @Override
    public String getArtistReleaseListSubtitle() {
        return null;
    }

    @Override
    public String getMediaType() {
        return mTrackMediaType;
    }

    @Override
    public boolean isSupportedMediaType() {
        return SDITrackUtil.isSupportedMediaType(mTrackMediaType);
    }

    /**
     * A shop track plays by streaming (its preview, or the whole track once bought).
     */
    @Override
    public boolean isStreamable() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return isPreviewAvailable();
    }

    @Override
    public boolean isReleased() {
        return SDIRelease.isReleased(mReleaseDate);
    }

    /**
     * A shop track is not downloaded (until it is bought and in the locker).
     */
    @Override
    public boolean isDownloadAllowed(boolean isStreamingOnlyWifiEnabled, boolean isDownloadingOnlyWifiEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
        // checkStorageState always returns false in this class, so the result is false whatever
        // flags are passed.
        return checkStorageState(isStreamingOnlyWifiEnabled, isDownloadingOnlyWifiEnabled, storageFolderStatePortal);
    }

    @Override
    public String getCoverUrl() {
        // Returns the raw image URL, unlike getCoverUrl(int), which passes it through
        // SDICoverHelper with a size.
        return getSubtitle();
    }

    /**
     * The artist's shop id (read as such by the wishlist).
     */
    @Override
    public long getFileSize() {
        return getArtistSdiId();
    }

    /**
     * Bought in this session: the track or its whole release.
     */
    @Override
    public boolean isOwned() {
        final SDIShopHomeModel model = SDIApplication.getApplicationModel().getShopHomeModel();
        // Same purchase rule as getTrackStreamUrl: either the track id or the release id bought
        // this session counts.
        return model.isSessionPurchased(getTrackDurationMillis()) || model.isSessionPurchased(getReleaseSdiId());
    }

    @Override
    public String getShareText() {
        // The share message is built from the inherited name.
        return SDIApplication.getShareMessage(getName());
    }

    @Override
    public long getSdiId() {
        return super.getSdiId();
    }
}
