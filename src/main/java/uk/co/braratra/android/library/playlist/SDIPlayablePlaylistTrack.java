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

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.track.SCMCloudTrack;

/**
 * Adapts a playlist entry to SDIPlayableItem. Only SCMCloudTrack entries supply ids, artist,
 * artwork and a stream URL. Any other entry yields -1 or null for these.
 */
public class SDIPlayablePlaylistTrack implements SDIPlayableItem {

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

	private final SCMPlaylistTrack mTrack;

	/**
	 * Must stay in step with writeToParcel, which writes one parcelable. It is read back with the
	 * SCMPlaylistTrack class loader so that its concrete subclass can be restored.
	 */
	private SDIPlayablePlaylistTrack(Parcel parcel) {
		mTrack = parcel.readParcelable(SCMPlaylistTrack.class.getClassLoader());
	}

	private boolean isCloudTrack() {
		return mTrack instanceof SCMCloudTrack;
	}

	@Override
	public long getTrackId() {
		// -1 stands for "no id" on non-cloud entries. getReleaseId follows the same rule.
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getTrackId() : -1;
	}

	@Override
	public long getReleaseId() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getReleaseId() : -1;
	}

	@Override
	public long getServerId() {
		return -1;
	}

	@Override
	public boolean isStreamable() {
		return true;
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public boolean isDownloaded() {
		return false;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public int getSourceType() {
		// 0 for cloud tracks, 1 for any other playlist track
		return isCloudTrack() ? 0 : 1;
	}

	@Override
	public String getArtist() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getArtist() : null;
	}

	@Override
	public String getTitle() {
		return mTrack.getTitle();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getPermalink() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getPermalink() : null;
	}

	@Override
	public String getDisplayName() {
		return SDIApplication.getTrackNameFormatter().format(this);
	}

	@Override
	public CharSequence getDisplayTitle() {
		return getTitle();
	}

	@Override
	public CharSequence getArtistName() {
		return getArtist();
	}

	@Override
	public String getSortName() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getSortName() : null;
	}

	@Override
	public String getImageUrl() {
		return isCloudTrack() ? ((SCMCloudTrack) mTrack).getImageUrl() : null;
	}

	@Override
	public String getCoverUrl(int screenMinDimension) {
		// Replaces the "$size$" placeholder in the image URL with the cover size picked for the
		// screen's smaller dimension.
		return !isCloudTrack() ? null : ((SCMCloudTrack) mTrack).getImageUrl().replace("$size$", Integer.toString(SDICoverHelper.getCoverSize(screenMinDimension)));
	}

	@Override
	@Nullable
	public String getStreamUrl(Context context) throws IOException {
		// Only cloud tracks get a stream URL, from the media server. Other entries return null.
		return isCloudTrack() ? SDIMediaServer.getInstance().getTrackStreamUrl(((SCMCloudTrack) mTrack).getTrackId()) : null;
	}

	@Override
	public File getLocalFile(Context context) {
		return null;
	}

	@Override
	public Date getDateAdded() {
		return null;
	}

	@Override
	public long getFileSize() {
		return -1;
	}

	@Override
	public SDITrack.CacheState resolveCacheState(SDITrack.CacheState cacheState) {
		return SDITrack.CacheState.NO_TRACK_CACHED;
	}

	public Set<String> getSupportedFormats() {
		return null;
	}

	public Set<String> getExtraKeys() {
		return null;
	}

	@Override
	public String getMediaType() {
		return "audio";
	}

	@Override
	public CharSequence getSubtitle() {
		return getSortName();
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	public boolean isAvailableFor(boolean allowOffline, boolean allowLocal, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal, boolean allowDownload) {
		return allowOffline;
	}

	public boolean canPlay(boolean allowCloud, boolean allowOffline, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return false;
	}

	public boolean isInStorageFolder(@NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return false;
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getTrackRowClickAction(Context context, boolean allowCloud, boolean allowOffline, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal) {
		return null;
	}

	public boolean isEquivalentTo(@NonNull SDIPlayableItem item) {
		return false;
	}

	@Override
	public void prepareMediaPlayer(Context context, MediaPlayer mediaPlayer) throws IOException {
		// With no stream URL the data source is left unset, so the player is not prepared for
		// playback.
		String streamUrl = getStreamUrl(context);
		if (streamUrl != null) {
			mediaPlayer.setDataSource(streamUrl);
		}
	}

	public void onRemotePlayerAttached(@NonNull SDIPlayerService.RemoteMediaPlayerType remoteMediaPlayerType) {

	}

	public void onRemotePlayerDetached(@NonNull SDIPlayerService.RemoteMediaPlayerType remoteMediaPlayerType) {

	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the wrapped track. The order and count must match the parcel constructor.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(mTrack, flags);
	}

	@Override
	public boolean handleIntent(Intent intent, String msg, Object arg) {
		return false;
	}
}
