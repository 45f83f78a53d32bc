/*
 * Wraps an SCMPlaylistTrack so a playlist entry can be handled as an SDIPlayableItem. Behaviour
 * depends on whether the wrapped track is an SCMCloudTrack. Only cloud tracks supply source ids,
 * artist, cover and stream URL, while other entries get -1 or null. No entry is stored locally,
 * cached or downloadable, so those queries return fixed values. writeToParcel writes the wrapped
 * track, and CREATOR rebuilds an instance through the private constructor.
 */
package uk.co.braratra.android.library.playlist;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;

import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.track.SCMCloudTrack;

public class SDIPlayablePlaylistTrack implements SDIPlayableItem {

	/**
	 * The only constructor is private, so code outside this class gets instances from a Parcel
	 * through this creator.
	 */
	public static Parcelable.Creator<SDIPlayablePlaylistTrack> CREATOR = new Parcelable.Creator<SDIPlayablePlaylistTrack>() {
		@Override
		public SDIPlayablePlaylistTrack createFromParcel(Parcel parcel) {
			return new SDIPlayablePlaylistTrack(parcel);
		}

		@Override
		public SDIPlayablePlaylistTrack[] newArray(int size) {
			return new SDIPlayablePlaylistTrack[size];
		}
	};

	private static final long serialVersionUID = 4091583447265098760L;

	/**
	 * The only state the class holds: every getter reads from it, and its runtime type decides
	 * between cloud and non-cloud answers.
	 */
	private final SCMPlaylistTrack mTrack;

	private SDIPlayablePlaylistTrack(Parcel parcel) {
		// Reads the single parcelable that writeToParcel wrote, using SCMPlaylistTrack's class
		// loader, so the concrete subclass comes back and isCloudTrack gives the same answer after
		// unparcelling.
		mTrack = parcel.readParcelable(SCMPlaylistTrack.class.getClassLoader());
	}

	/**
	 * Each cloud-specific getter casts mTrack to SCMCloudTrack only after this check passes.
	 */
	private boolean isCloudTrack() {
		return mTrack instanceof SCMCloudTrack;
	}

	@Override
	public long getSourceTrackId() {
		// -1 stands for "no id" on non-cloud entries. getSourceReleaseId follows the same rule.
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getSdiId() : -1;
	}

	@Override
	public long getSourceReleaseId() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getReleaseSdiId() : -1;
	}

	@Override
	public long getTrackDatabaseId() {
		return -1;
	}

	@Override
	public boolean isStreamable() {
		return true;
	}

	@Override
	public boolean isAvailableOffline() {
		return false;
	}

	@Override
	public boolean isCached() {
		return false;
	}

	@Override
	public boolean isReleased() {
		return false;
	}

	@Override
	public boolean isSupportedMediaType() {
		return true;
	}

	@Override
	public boolean isAvailable() {
		// Matches getStreamUrl, which returns a URL only for cloud tracks.
		return isCloudTrack();
	}

	@Override
	public int getSourceType() {
		// 0 for cloud tracks, 1 for any other playlist track
		return isCloudTrack() ? 0 : 1;
	}

	@Override
	public String getArtistTitle() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getArtist() : null;
	}

	@Override
	public String getTrackTitle() {
		return mTrack.getTitle();
	}

	@Override
	public String getTrackVersion() {
		return mTrack.getVersion();
	}

	@Override
	public String getReleaseTitle() {
		return mTrack.getReleaseTitle();
	}

	@Override
	public String getReleaseSubtitle() {
		return mTrack.getReleaseVersion();
	}

	@Override
	public String getArtistReleaseListSubtitle() {
		return mTrack.getReleaseArtist();
	}

	/**
	 * @return The track as a list names it: "artist - title", or the title alone without an artist.
	 */
	public String getDisplayName() {
		// For example, artist "A" and title "B" give "A - B", while a non-cloud entry, whose
		// artist is null, gives just "B".
		return getArtistTitle() != null ? getArtistTitle() + " - " + getTrackTitle() : getTrackTitle();
	}

	@Override
	public CharSequence getFormattedTrackTitle() {
		return getTrackTitle();
	}

	@Override
	public CharSequence getFormattedArtistTitle() {
		return getArtistTitle();
	}

	@Override
	public String getCoverUrl() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getImageUrl() : null;
	}

	@Override
	public String getCoverUrl(int screenMinDimension) {
		// Non-cloud entries return null before the URL is touched; for cloud tracks every "$size$"
		// in the image URL becomes the cover size that SDICoverHelper picks for the screen's
		// smaller dimension.
		return !isCloudTrack() ? null : ((SCMCloudTrack) mTrack).getImageUrl().replace("$size$", Integer.toString(SDICoverHelper.getCoverSize(screenMinDimension)));
	}

	@Override
	@Nullable
	public String getStreamUrl(Context context) throws IOException {
		// The URL is looked up by the cloud track's id on the shared SDIMediaServer instance, and
		// an IOException passes to the caller as declared.
		return isCloudTrack() ? SDIMediaServer.getInstance().getTrackStreamUrl(((SCMCloudTrack) mTrack).getSdiId()) : null;
	}

	@Override
	public File getLocalFile(Context context) {
		return null;
	}

	@Override
	public Date getReleaseDate() {
		return null;
	}

	@Override
	public long getSourceArtistId() {
		return -1;
	}

	@Override
	public SDITrack.CacheState getCacheState(SDITrack.CacheState cacheState) {
		// Ignores the passed state and always reports that nothing is cached.
		return SDITrack.CacheState.NO_TRACK_CACHED;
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
	public String getMediaType() {
		return "audio";
	}

	@Override
	public CharSequence getFormattedReleaseTitle() {
		return getReleaseTitle();
	}

	@Override
	public boolean isPlayableNow(boolean allowOffline, boolean allowLocal, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal, boolean allowDownload) {
		// Needs both allowOffline and a cloud track; the other flags and the storage portal are
		// not consulted.
		return allowOffline && isCloudTrack();
	}

	@Override
	public boolean isDownloadAllowed(boolean allowCloud, boolean allowOffline, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return false;
	}

	@Override
	public boolean isStorageReady(@NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return false;
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(Context context, boolean allowCloud, boolean allowOffline, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return null;
	}

	@Override
	public boolean matchesPlayableItem(@NonNull SDIPlayableItem item) {
		return false;
	}

	@Override
	public void prepareMediaPlayer(Context context, MediaPlayer mediaPlayer) throws IOException {
		String streamUrl = getStreamUrl(context);
		// A non-cloud entry yields a null URL, so setDataSource is skipped and the player is left
		// as it was.
		if (streamUrl != null) {
			mediaPlayer.setDataSource(streamUrl);
		}
	}

	@Override
	public void reportPlayAnalytics(@NonNull SDIPlayerService.RemoteMediaPlayerType remoteMediaPlayerType) {

	}

	@Override
	public void onPlaybackStopped(@NonNull SDIPlayerService.RemoteMediaPlayerType remoteMediaPlayerType) {

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// Writes only mTrack, which the private constructor reads back.
		parcel.writeParcelable(mTrack, flags);
	}

	@Override
	public boolean handleBroadcast(Intent intent, String msg, Object arg) {
		return false;
	}
}
