/*
 * Represents a playlist track stored on a device, identified by a device id and media store ids,
 * and plugs it into the player through the SDIPlayableItem methods. Playability hinges on the
 * inherited track database id: without it, getRowClickAction reports the track as unplayable,
 * getStreamUrl and getLocalFile yield null, and isPlayableNow is false. With it, the local file
 * path from SDITrackHelper is turned into a URL by the SDIMediaServer singleton, and
 * prepareMediaPlayer hands that URL to the MediaPlayer. Downloading is always refused, and the
 * parcel layout extends the superclass layout with four device fields.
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
import java.util.Set;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;

public class SDIPlayableDataPlaylistDeviceTrack extends SDIPlayableDataPlaylistTrack implements SDIPlayableItem, SCMPlaylistDeviceTrack
{
	public static Parcelable.Creator<SDIPlayableDataPlaylistDeviceTrack> CREATOR = new Parcelable.Creator<SDIPlayableDataPlaylistDeviceTrack>()
	{
		@Override
		public SDIPlayableDataPlaylistDeviceTrack createFromParcel(final Parcel pIn)
		{
			return new SDIPlayableDataPlaylistDeviceTrack(pIn);
		}

		@Override
		public SDIPlayableDataPlaylistDeviceTrack[] newArray(final int pSize)
		{
			return new SDIPlayableDataPlaylistDeviceTrack[pSize];
		}
	};
	private static final long serialVersionUID = -3627808542540908858L;

	/**
	 * Raw device id; getSource returns it only after passing it through
	 * SCMPlaylistDeviceTrack.SourceEncoder.
	 */
	private final String mDeviceId;
	/**
	 * Media store id of the track, returned both by getMediaStoreId and as getSourceTrackId.
	 */
	private final long mMediaStoreId;
	private final long mMediaStoreReleaseId;
	private final boolean mIsStreamable;

	protected SDIPlayableDataPlaylistDeviceTrack(final Parcel pIn) {
		super(pIn);
		mDeviceId = pIn.readString();
		mMediaStoreId = pIn.readLong();
		mMediaStoreReleaseId = pIn.readLong();
		// The streamable flag travels as an int through SDITrack.intToBoolean here and
		// SDITrack.booleanToInt in writeToParcel.
		mIsStreamable = SDITrack.intToBoolean(pIn.readInt());
	}

	public SDIPlayableDataPlaylistDeviceTrack(final Composition pComposition)
	{
		super(pComposition);

		mDeviceId = pComposition.getDeviceId();
		mMediaStoreId = pComposition.getMediaStoreId();
		mMediaStoreReleaseId = pComposition.getMediaStoreReleaseId();
		mIsStreamable = pComposition.isStreamable();
	}

	/**
	 * Returns the media store release id, the same value getMediaStoreReleaseId gives.
	 */
	@Override
	public long getSourceReleaseId()
	{
		return mMediaStoreReleaseId;
	}

	public String getAlternateId() {
		return null;
	}

	@Override
	public long getMediaStoreId() {
		return mMediaStoreId;
	}

	@Override
	public long getMediaStoreReleaseId() {
		return mMediaStoreReleaseId;
	}

	@Override
	public long getSourceArtistId() {
		return -1;
	}

	@Override
	public int getSourceType() {
		return 1;
	}

	@Override
	public String getDeviceId() {
		return mDeviceId;
	}

	@Override
	public String getCoverUrl(final int pDesiredSize) {
		return null;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	/*
	 * Download/Play Methods
	 */
	@Override
	@Nullable
	public String getStreamUrl(final Context pContext) throws IOException {
		// Only a track known to the library by database id can resolve a local path. A missing id
		// or null path gives null, and prepareMediaPlayer then sets no data source.
		if(hasTrackId())
		{
			final String filePath = SDITrackHelper.getLocalFilePath(pContext, this);
			if(filePath != null)
			{
				// The file path is turned into a URL by the SDIMediaServer singleton, with null
				// passed as the second argument.
				return SDIMediaServer.getInstance().getFileUrl(new File(filePath), null);
			}
		}
		return null;
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context pContext, final boolean pWifiAvailable,
																														final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState) {

		if(!hasTrackId())
		{
			return SDITrackUtil.TrackRowClickAction.TOAST_TRACK_UNPLAYABLE;
		}

		// Asks the player model for its current item; a null item means nothing is playing, so
		// isCurrentlyPlaying is false.
		final SDIPlayableItem thisOrNull = SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem();
		final boolean isCurrentlyPlaying = thisOrNull != null && matchesPlayableItem(thisOrNull);

		// For a device track isPlayableNow ignores the wifi and streaming flags and checks only
		// the track id and the storage folder, so this is true exactly when the storage folder is
		// available.
		final boolean streamFromCloud = isPlayableNow(pWifiAvailable, pAllowStreaming, pStorageFolderState, false);
		// Because hasTrackId passed above, getCacheState cannot return null here; an unset cache
		// state becomes NO_TRACK_CACHED, which isTrackCached then judges.
		final SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
		final boolean localTrackExists = cacheState != null && SDIPlayableUtil.isTrackCached(cacheState);
		final boolean playFromCloud = false;

		return SDITrackUtil.getTrackRowClickAction(pContext, true, isAudio(), isStreamable(), streamFromCloud || playFromCloud, isCurrentlyPlaying, localTrackExists, false);
	}

	@Override
	public void prepareMediaPlayer(final Context pContext, final MediaPlayer pMediaPlayer) throws IOException {
		final String playbackUrl = getStreamUrl(pContext);
		if(playbackUrl != null)
		{
			pMediaPlayer.setDataSource(playbackUrl);
		}
	}

	@Override
	public void reportPlayAnalytics(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType) {
		SDIAnalyticsUtil.reportRemotePlayback(pRemoteMediaPlayerType, getTitle());
	}

	/*
	 * Extras
	 */
	@Override
	public boolean handleBroadcast(final Intent pIntent, final String pKey, final Object pValue) {
		return false;
	}

	/**
	 * A device track is available when the library knows it.
	 */
	@Override
	public boolean isAvailable()
	{
		return hasTrackId();
	}

	public boolean isDownloadable()
	{
		return false;
	}

	/*
	 * State Checks
	 */
	@Override
	public boolean isStorageReady(@NonNull final SDIStorageFolderStatePortal pStorageFolderState) {
		return hasTrackId() && pStorageFolderState.isStorageFolderAvailable();
	}

	@Override
	public boolean matchesPlayableItem(@NonNull final SDIPlayableItem pPlayableItem) {
		// Matches on source type and media store id, which is the value getSourceTrackId returns.
		return SDIPlayableUtil.matchesPlayableItem(pPlayableItem, getSourceType(), getSourceTrackId(), false);
	}

	@Override
	public boolean isDownloadAllowed(final boolean pWifiAvailable, final boolean pAllowStreaming,
																		 @NonNull final SDIStorageFolderStatePortal pSDIStorageFolderStatePortal) {
		return false;
	}

	@Override
	public boolean isPlayableNow(final boolean pWifiAvailable, final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState, final boolean pConsiderWholeApp) {

		return hasTrackId() && isStorageReady(pStorageFolderState);
	}

	@Override
	public void onPlaybackStopped(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType)
	{
	}

	/*
	 * Usage Methods
	 */
	@Override
	public long getSourceTrackId()
	{
		return mMediaStoreId;
	}

	@Override
	public File getLocalFile(final Context pContext)
	{
		// isCacheAvailable already requires a track id, so this branch is entered exactly when
		// hasTrackId is true; the path comes from SDITrackHelper, and a null path yields no file.
		if(hasTrackId() || isCacheAvailable())
		{
			final String filePath = SDITrackHelper.getLocalFilePath(pContext, this);
			if(filePath != null)
			{
				return new File(filePath);
			}
		}
		return null;
	}

	@Override
	public Set<String> getBroadcastActions()
	{
		return null;
	}

	@Override
	public Set<String> getExtraActions()
	{
		return null;
	}

	@Override
	public String getSource() {
		// Encodes the device id on each call instead of storing a finished source string, whereas
		// the unknown-track classes return their raw source unchanged.
		return SCMPlaylistDeviceTrack.SourceEncoder.encode(mDeviceId);
	}

	public boolean isStreamable() {
		return mIsStreamable;
	}

	@Override
	public void writeToParcel(final Parcel pDest, final int pFlags)
	{
		super.writeToParcel(pDest, pFlags);
		// Written after the superclass data in the order the Parcel constructor reads it: device
		// id, media store id, release id, then the streamable flag as an int.
		pDest.writeString(mDeviceId);
		pDest.writeLong(mMediaStoreId);
		pDest.writeLong(mMediaStoreReleaseId);
		pDest.writeInt(SDITrack.booleanToInt(mIsStreamable));
	}

  /**
   * Combines the device-track data contract with the playable-track contract, so one object
   * supplies every field both superclass constructors and this one read.
   */
  public interface Composition extends
      SDIDataPlaylistDeviceTrack.Composition,
      SDIPlayableDataPlaylistTrack.Composition {
  }
}
