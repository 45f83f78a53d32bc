/*
 * Represents a track stored on the device as a play-queue item. It holds ids and titles and
 * answers the player's questions about playback, availability and display. The constructor stores
 * the raw values and computes display titles right away, using localized unknown-name strings from
 * application resources when a title is missing. Playback goes through getStreamUrl, which
 * resolves the local file path via SDITrackHelper and turns it into a URL from SDIMediaServer;
 * prepareMediaPlayer hands that URL to a MediaPlayer. Equality and hashing use only the
 * media-store track id, and the item is written to and read from a Parcel in one fixed field
 * order.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;

import nz.co.jsalibrary.android.util.JSAHashUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

public class SDILocalPlayQueueItem extends SDIPlayQueueItem {

	private static final long serialVersionUID = 36109725145583107L;

	/**
	 * Database id returned by getTrackDatabaseId; it is separate from the media-store id below,
	 * which is what equality and matching use.
	 */
	private long mTrackId;
	/**
	 * Media-store id, the only key for equals and hashCode, and the id used by matchesPlayableItem
	 * through getSourceTrackId.
	 */
	private final long mMediaStoreTrackId;
	private final String mTrackTitle;
	private final String mTrackMediaType;
	private long mReleaseId;
	private final long mMediaStoreReleaseId;
	private final String mReleaseTitle;
	private final long mArtistId;
	private final String mArtistTitle;

	/**
	 * Display titles are computed once in the constructor, so the SDIApplication instance and its
	 * resources must be available whenever an item is built or unparcelled.
	 */
	private final String mFormattedTrackTitle;
	private final String mFormattedReleaseTitle;
	private final String mFormattedArtistTitle;

	public SDILocalPlayQueueItem(long trackId, long mediastoreTrackId, String trackTitle, String mediaType, long releaseId, long mediastoreReleaseId,
								 String releaseTitle, long artistId, String artistTitle) {
		mTrackId = trackId;
		mMediaStoreTrackId = mediastoreTrackId;
		mTrackTitle = trackTitle;
		mTrackMediaType = mediaType;
		mReleaseId = releaseId;
		mMediaStoreReleaseId = mediastoreReleaseId;
		mReleaseTitle = releaseTitle;
		mArtistId = artistId;
		mArtistTitle = artistTitle;


		// No version is passed, so the track title is never given a suffix; a null title becomes
		// the unknown-track string.
		mFormattedTrackTitle = formatTrackTitle(mTrackTitle, null);
		mFormattedReleaseTitle = formatReleaseTitle(mReleaseTitle);
		mFormattedArtistTitle = formatArtistTitle(mArtistTitle);
	}

	/**
	 * A null title becomes the localized unknown-album string; an empty string is kept and
	 * unescaped, whereas formatArtistTitle also replaces empty input.
	 */
	private static String formatReleaseTitle(String rawReleaseTitle) {
		if (rawReleaseTitle != null) {
			return SDIHtmlUtil.unescapeHtml(rawReleaseTitle);
		} else {
			Resources resources = SDIApplication.getInstance().getApplicationContext().getResources();
			return resources.getString(R.string.unknown_album_name);
		}
	}

	/**
	 * Example: title "Song" with version "Live" gives "Song (Live)"; a null or empty version
	 * leaves "Song"; a null title gives the unknown-track string whatever the version is.
	 */
	private static String formatTrackTitle(String rawTitle, String rawVersion) {
		Resources resources = SDIApplication.getInstance().getApplicationContext().getResources();
		String trimmedTitle;
		if (rawTitle == null) {
			trimmedTitle = resources.getString(R.string.unknown_track_name);
		} else if (rawVersion == null || rawVersion.length() == 0) {
			trimmedTitle = rawTitle;
		} else {
			trimmedTitle = rawTitle + " (" + rawVersion + ")";
		}

		return trimmedTitle;
	}

	/**
	 * Null and empty names both fall back to the unknown-artist string; any other value, including
	 * whitespace only, passes through unchanged and is not HTML-unescaped, unlike release titles.
	 */
	private static String formatArtistTitle(String rawArtistTitle) {
		String artistTitle = null;
		if (rawArtistTitle == null || rawArtistTitle.length() == 0) {
			Resources resources = SDIApplication.getInstance().getApplicationContext().getResources();
			artistTitle = resources.getString(R.string.unknown_artist_name);
		} else {
			artistTitle = rawArtistTitle;
		}

		return artistTitle;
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
	public Date getReleaseDate() {
		return null;
	}

	@Override
	public boolean isSupportedMediaType() {
		return SDITrackUtil.isSupportedMediaType(mTrackMediaType);
	}

	/**
	 * A local item reports itself as cached, offline-available and available whatever the
	 * subscription or storage state.
	 */
	@Override
	public boolean isCached() {
		return true;
	}

	@Override
	public long getTrackDatabaseId() {
		return mTrackId;
	}

	@Override
	public boolean isAvailableOffline() {
		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public long getSourceTrackId() {
		return mMediaStoreTrackId;
	}

	@Override
	public long getSourceReleaseId() {
		return mMediaStoreReleaseId;
	}

	@Override
	public long getSourceArtistId() {
		return -1;
	}

	/**
	 * Paired with getSourceTrackId in matchesPlayableItem to identify this item against other
	 * playable items.
	 */
	@Override
	public int getSourceType() {
		return 1;
	}

	/**
	 * Returns the raw title, which may be null; getFormattedTrackTitle gives the display text with
	 * fallbacks.
	 */
	@Override
	public String getTrackTitle() {
		return mTrackTitle;
	}

	@Override
	public String getTrackVersion() {
		return null;
	}

	@Override
	public String getReleaseTitle() {
		return mReleaseTitle;
	}

	@Override
	public String getArtistTitle() {
		return mArtistTitle;
	}

	@Override
	public String getReleaseSubtitle() {
		return null;
	}

	@Override
	public CharSequence getFormattedTrackTitle() {
		return mFormattedTrackTitle;
	}

	@Override
	public CharSequence getFormattedReleaseTitle() {
		return mFormattedReleaseTitle;
	}

	@Override
	public CharSequence getFormattedArtistTitle() {
		return mFormattedArtistTitle;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getCoverUrl(int size) {
		return null;
	}

	/**
	 * Returns null when SDITrackHelper cannot resolve a local path; otherwise wraps the file in a
	 * URL from the SDIMediaServer singleton.
	 */
	@Nullable
	@Override
	public String getStreamUrl(Context context) throws IOException {
		String localFilePath = SDITrackHelper.getLocalFilePath(context, this);
		if (localFilePath == null) {
			return null;
		}
		File localFile = new File(localFilePath);
		String streamUrl = SDIMediaServer.getInstance().getFileUrl(localFile, null);
		return streamUrl;
	}

	/**
	 * Ignores the supplied default and always reports the track as download-cached.
	 */
	@Override
	public SDITrack.CacheState getCacheState(SDITrack.CacheState defaultCacheState) {
		return SDITrack.CacheState.DOWNLOAD_TRACK_CACHED;
	}

	/**
	 * Builds the row action from playability, which here depends only on storage readiness, and
	 * from whether the player's current item matches this one by source type and media-store id;
	 * the track is always passed as non-streamable.
	 */
	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(Context context, boolean hasStreamingSubscription, boolean hasDownloadSubscription,
															  @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		SDIPlayerModel playerModel = SDIApplication.getApplicationModel().getPlayerModel();
		// The subscription flags are passed along, but isPlayableNow ignores them and the live-set
		// flag.
		boolean availableForQueue = isPlayableNow(hasStreamingSubscription, hasDownloadSubscription, storageFolderStatePortal, false);
		SDIPlayableItem playingItem = playerModel.getCurrentItem();
		boolean isNowPlaying = playingItem != null && matchesPlayableItem(playingItem);

		return SDITrackUtil.getTrackRowClickAction(context, true, isSupportedMediaType(), isStreamable(), availableForQueue, isNowPlaying, true, false);
	}

	@Override
	public void prepareMediaPlayer(Context context, MediaPlayer mediaPlayer) throws IOException {
		String streamUrl = getStreamUrl(context);
		// When no path resolves, the MediaPlayer is left without a data source and no exception is
		// raised here.
		if (streamUrl != null) {
			mediaPlayer.setDataSource(streamUrl);
		}
	}

	/**
	 * Reports remote playback under the raw track title, which may be null.
	 */
	public void reportPlayAnalytics(@NonNull SDIPlayerService.RemoteMediaPlayerType mediaPlayerType) {
		SDIAnalyticsUtil.reportRemotePlayback(mediaPlayerType, mTrackTitle);
	}

	public void onPlaybackStopped(@NonNull SDIPlayerService.RemoteMediaPlayerType mediaPlayerType) {

	}

	public boolean isStreamable() {
		return false;
	}

	@Override
	public boolean handleBroadcast(Intent intent, String action, Object eventObject) {
		return false;
	}

	/**
	 * For a local item, playability comes down to whether the storage folder is currently
	 * available.
	 */
	public boolean isStorageReady(@NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return storageFolderStatePortal.isStorageFolderAvailable();
	}

	/**
	 * Matches by getSourceType and getSourceTrackId, so two items with the same media-store id
	 * match even if their database ids differ.
	 */
	public boolean matchesPlayableItem(@NonNull SDIPlayableItem playableItem) {
		return SDIPlayableUtil.matchesPlayableItem(playableItem, getSourceType(), getSourceTrackId(), false);
	}

	public boolean isDownloadAllowed(boolean hasStreamingSubscription, boolean hasDownloadSubscription,
								  @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return false;
	}

	public boolean isPlayableNow(boolean hasStreamingSubscription, boolean hasDownloadSubscription,
									   @NonNull SDIStorageFolderStatePortal storageFolderStatePortal, boolean checkLiveSet) {
		return isStorageReady(storageFolderStatePortal);
	}

	/**
	 * Returns null rather than an empty set, so callers must handle null.
	 */
	public Set<String> getBroadcastActions() {
		return null;
	}

	public Set<String> getExtraActions() {
		return null;
	}

	/**
	 * Resolves the path the same way as getStreamUrl; returns null when no path is found.
	 */
	@Override
	public File getLocalFile(Context context) {
		String localFilePath = SDITrackHelper.getLocalFilePath(context, this);
		if (localFilePath == null) {
			return null;
		}

		return new File(localFilePath);
	}

	@Override
	public boolean isReleased() {
		return false;
	}

	/**
	 * Only the media-store track id is compared, consistent with hashCode; titles and the other
	 * ids are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SDILocalPlayQueueItem) {
			SDILocalPlayQueueItem other = (SDILocalPlayQueueItem) o;
			return mMediaStoreTrackId == other.mMediaStoreTrackId;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return JSAHashUtil.hash(mMediaStoreTrackId);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: track id, media-store track id,
	 * title, media type, release id, media-store release id, release title, artist id, artist
	 * title. Changing only one side corrupts every item. Formatted titles are rebuilt by the
	 * constructor, so they are not parcelled.
	 */
	public static final Parcelable.Creator<SDILocalPlayQueueItem> CREATOR = new Parcelable.Creator<SDILocalPlayQueueItem>() {

		public SDILocalPlayQueueItem createFromParcel(Parcel in) {
			return new SDILocalPlayQueueItem(in.readLong(), in.readLong(), in.readString(),
					in.readString(), in.readLong(), in.readLong(), in.readString(), in.readLong(), in.readString());
		}

		public SDILocalPlayQueueItem[] newArray(int size) {
			return new SDILocalPlayQueueItem[size];
		}
	};



	/**
	 * The flags argument is unused; keep this write order in step with CREATOR.
	 */
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(mTrackId);
		parcel.writeLong(mMediaStoreTrackId);
		parcel.writeString(mTrackTitle);
		parcel.writeString(mTrackMediaType);
		parcel.writeLong(mReleaseId);
		parcel.writeLong(mMediaStoreReleaseId);
		parcel.writeString(mReleaseTitle);
		parcel.writeLong(mArtistId);
		parcel.writeString(mArtistTitle);
	}
}
