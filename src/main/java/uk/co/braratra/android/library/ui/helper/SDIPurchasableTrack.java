/*
 * Describes a track that can be both played and bought, joining the playable-item, purchase and
 * sharing contracts with track metadata, storage checks and media access. Its one default method
 * maps getTrackDatabaseId onto getTrackId, so code that compares database ids, such as the
 * play-queue adapter, sees the library track id for such a track. SimplePurchasableTrack gives
 * most methods empty answers (null, -1, 0, false or empty collections), keeps only a release date,
 * and refuses to prepare a media player.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Date;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.util.SDITrackUtil;

public interface SDIPurchasableTrack extends Serializable, SDIPlayableItem, SDIPurchasableItem, SDISharableTrack {

    String getTrackTitle();

    String getAlbumTitle();

    long getTrackDurationMillis();


    String getIsrc();

    String getAlbumId();

    String getSubtitle();

    String getSlug();

    String getPreviewUrl();

    String getStreamUrl();

    boolean isPlayable();

    @Override
    boolean isCached();

    /**
     * The library track id, -1 when the track has none.
     */
    long getTrackId();

    /**
     * The playable's database id is the library track id.
     */
    @Override
    default long getTrackDatabaseId() {
        // An implementation that keeps this default and has no library track returns -1, which
        // will not match a real playable id.
        return getTrackId();
    }

    boolean isOffline();

    boolean isOwned();

    @Override
    SDITrack.CacheState getCacheState(SDITrack.CacheState cacheState);

    void setReleaseDate(Date date);

    boolean checkStorageState(boolean isOnline, boolean isSdIntegrationEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal);

    long getFileSize();

    /**
     * A track with no data: every title is null, every id -1, nothing is cached, playable or for
     * sale. Rows that only stand in a track list (disc headings) extend it.
     */
    class SimplePurchasableTrack implements SDIPurchasableTrack {

        /**
         * A fixed id, so objects serialized through writeToParcel can be read back by matching
         * code.
         */
        private static final long serialVersionUID = -2617092145368529473L;

        /**
         * The only field, and so the only state of this class that serialization carries, apart
         * from fields a subclass adds.
         */
        private Date releaseDate;

        // TITLES

        @Override public String getTrackTitle() { return null; }
        @Override public String getTrackVersion() { return null; }
        @Override public String getReleaseTitle() { return null; }
        @Override public String getReleaseSubtitle() { return null; }
        @Override public String getArtistTitle() { return null; }
        @Override public String getArtistReleaseListSubtitle() { return null; }
        @Override public CharSequence getFormattedTrackTitle() { return null; }
        @Override public CharSequence getFormattedReleaseTitle() { return null; }
        @Override public CharSequence getFormattedArtistTitle() { return null; }
        @Override public String getAlbumTitle() { return null; }
        @Override public String getSubtitle() { return null; }

        // IDS

        @Override public long getTrackId() { return -1; }
        @Override public int getSourceType() { return 0; }
        @Override public long getSourceTrackId() { return -1; }
        @Override public long getSourceReleaseId() { return -1; }
        @Override public long getSourceArtistId() { return -1; }
        @Override public String getIsrc() { return null; }
        @Override public String getAlbumId() { return null; }
        @Override public String getSlug() { return null; }

        // STATE

        @Override public String getMediaType() { return null; }
        @Override public Date getReleaseDate() { return releaseDate; }
        /**
         * The one setter with an effect, matching the one field.
         */
        @Override public void setReleaseDate(final Date date) { this.releaseDate = date; }
        @Override public long getTrackDurationMillis() { return 0; }
        @Override public long getFileSize() { return 0; }
        @Override public boolean isSupportedMediaType() { return false; }
        @Override public boolean isStreamable() { return false; }
        @Override public boolean isAvailable() { return false; }
        @Override public boolean isCached() { return false; }
        @Override public boolean isAvailableOffline() { return false; }
        @Override public boolean isReleased() { return false; }
        @Override public boolean isPlayable() { return false; }
        @Override public boolean isOffline() { return false; }
        @Override public boolean isOwned() { return false; }

        @Override
        public SDITrack.CacheState getCacheState(final SDITrack.CacheState cacheState) {
            // Returns the caller's value unchanged, so the caller's default decides the state.
            return cacheState;
        }

        @Override
        public boolean checkStorageState(final boolean isOnline, final boolean isSdIntegrationEnabled, @NonNull final SDIStorageFolderStatePortal storageFolderStatePortal) {
            return false;
        }

        @Override
        public boolean isStorageReady(@NonNull final SDIStorageFolderStatePortal storageFolderStatePortal) {
            return false;
        }

        @Override
        public boolean isDownloadAllowed(final boolean isStreamingOnlyWifiEnabled, final boolean isDownloadingOnlyWifiEnabled, @NonNull final SDIStorageFolderStatePortal storageFolderStatePortal) {
            return false;
        }

        @Override
        public boolean isPlayableNow(final boolean isStreamingOnlyWifiEnabled, final boolean isDownloadingOnlyWifiEnabled, @NonNull final SDIStorageFolderStatePortal storageFolderStatePortal, final boolean ignoreRemoteAudioSetting) {
            return false;
        }

        @Override
        public boolean matchesPlayableItem(@NonNull final SDIPlayableItem playableItem) {
            return false;
        }

        @Override
        public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context context, final boolean isStreamingOnlyWifiEnabled, final boolean isDownloadingOnlyWifiEnabled, @NonNull final SDIStorageFolderStatePortal storageFolderStatePortal) {
            // Every tap on such a row yields the unplayable-track toast action.
            return SDITrackUtil.TrackRowClickAction.TOAST_TRACK_UNPLAYABLE;
        }

        // MEDIA

        @Override public String getCoverUrl() { return null; }
        @Override public String getCoverUrl(final int size) { return null; }
        @Override public String getPreviewUrl() { return null; }
        @Override public String getStreamUrl() { return null; }
        @Override public String getStreamUrl(final Context context) { return null; }
        @Override public File getLocalFile(final Context context) { return null; }

        @Override
        public void prepareMediaPlayer(final Context context, final MediaPlayer mediaPlayer) throws IOException {
            // Any attempt to play fails with an IOException instead of leaving the player
            // unprepared.
            throw new IOException("nothing to play");
        }

        @Override public void reportPlayAnalytics(@NonNull final SDIPlayerService.RemoteMediaPlayerType playerType) { }
        @Override public void onPlaybackStopped(@NonNull final SDIPlayerService.RemoteMediaPlayerType playerType) { }

        // BROADCASTS

        @Override public Set<String> getBroadcastActions() { return Collections.emptySet(); }
        @Override public Set<String> getExtraActions() { return Collections.emptySet(); }

        @Override
        public boolean handleBroadcast(final Intent broadcastIntent, final String broadcastAction, final Object responseObject) {
            return false;
        }

        // PURCHASE

        @NonNull
        @Override
        public List<? extends SDIPackage> getPackages() {
            // An immutable empty list, so this track has no package to buy.
            return Collections.emptyList();
        }

        @Override public boolean isPurchasable() { return false; }
        @Override public String getFormatName() { return null; }
        @Override public boolean isOnSale() { return false; }
        @Override public boolean isPreviewAvailable() { return false; }
        @Override public Float getPrice() { return null; }
        @Override public String getCurrencyCode() { return null; }
        @Override public String getLabel() { return null; }
        @Override public Float getSalePrice() { return null; }
        @Override public String getFormattedPrice() { return null; }
        @Override public boolean isSoldOut() { return false; }

        // SHARE

        @Override public String getShareUrl() { return null; }
        @Override public String getShareText() { return null; }

        // PARCELABLE

        @Override
        public int describeContents() {
            // No file descriptors are written to the parcel, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The whole object goes into the parcel as one Serializable, so only releaseDate and
            // any serializable subclass fields travel.
            dest.writeSerializable(this);
        }
    }
}
