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

import javax.inject.Inject;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;

/**
 * Playlist track of the shop's catalogue, identified by its sdi ids. It plays from its cached or
 * downloaded file when there is one, else it streams through the local media server.
 */
public class SDIPlayableDataPlaylistCloudTrack extends SDIPlayableDataPlaylistTrack implements SDIPlayableItem, SCMPlaylistCloudTrack
{
	public static Parcelable.Creator<SDIPlayableDataPlaylistCloudTrack> CREATOR = new Parcelable.Creator<SDIPlayableDataPlaylistCloudTrack>()
	{
		@Override
		public SDIPlayableDataPlaylistCloudTrack createFromParcel(final Parcel pIn)
		{
			return new SDIPlayableDataPlaylistCloudTrack(pIn);
		}

		@Override
		public SDIPlayableDataPlaylistCloudTrack[] newArray(final int pSize)
		{
			return new SDIPlayableDataPlaylistCloudTrack[pSize];
		}
	};
	private static final long serialVersionUID = 6511939722437958071L;

	/**
	 * The application model (static injection of the core module), whose player tells the item
	 * playing.
	 */
	@Inject
	static SDIApplicationModel sModel;

	/**
	 * The source of the shop's catalogue, as SDIDataPlaylistCloudTrack names it.
	 */
	private static final String SOURCE = "7digital";

	private final long mSdiId;
	private final long mReleaseSdiId;
	private final long mArtistSdiId;
	private final String mImageUrl;
	private final boolean mIsAvailable;
	private final boolean mIsStreamable;

	/**
	 * Same field order as writeToParcel: sdi id, release sdi id, artist sdi id, image url,
	 * available and streamable flags.
	 */
	protected SDIPlayableDataPlaylistCloudTrack(final Parcel pIn) {
		super(pIn);
		mSdiId = pIn.readLong();
		mReleaseSdiId = pIn.readLong();
		mArtistSdiId = pIn.readLong();
		mImageUrl = pIn.readString();
		mIsAvailable = SDITrack.intToBoolean(pIn.readInt());
		mIsStreamable = SDITrack.intToBoolean(pIn.readInt());
	}

	public SDIPlayableDataPlaylistCloudTrack(final Composition pComposition)
	{
		super(pComposition);

		mSdiId = pComposition.getSdiId();
		mReleaseSdiId = pComposition.getReleaseSdiId();
		mArtistSdiId = pComposition.getArtistSdiId();
		mImageUrl = pComposition.getImageUrl();
		mIsAvailable = pComposition.isAvailable();
		mIsStreamable = pComposition.isStreamable();
	}

	/*
	 * Ids
	 */
	@Override
	public long getSdiId() {
		return mSdiId;
	}

	@Override
	public long getReleaseSdiId() {
		return mReleaseSdiId;
	}

	@Override
	public int getSourceType() {
		return 0;
	}

	@Override
	public long getSourceTrackId() {
		return mSdiId;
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
	public String getImageUrl() {
		return mImageUrl;
	}

	@Override
	public String getCoverUrl() {
		return mImageUrl;
	}

	@Override
	public String getCoverUrl(final int pDesiredSize) {
		return mImageUrl != null ? SDICoverHelper.getCoverUrl(mImageUrl, pDesiredSize) : null;
	}

	@Override
	public String getSource() {
		return SOURCE;
	}

	/*
	 * State
	 */
	@Override
	public boolean isAvailable() {
		return mIsAvailable;
	}

	@Override
	public boolean isStreamable() {
		return mIsStreamable;
	}

	/*
	 * Download/Play Methods
	 */
	@Override
	@Nullable
	public String getStreamUrl(final Context pContext) throws IOException {
		// A track of the library with its file on the device plays from the file, else it streams.
		final File localFile = getLocalFile(pContext);
		if(localFile != null)
		{
			return SDIMediaServer.getInstance().getFileUrl(localFile, null);
		}
		return SDIMediaServer.getInstance().getTrackStreamUrl(mSdiId);
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context pContext, final boolean pWifiAvailable,
															  final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState) {

		final SDIPlayableItem currentItem = sModel.getPlayerModel().getCurrentItem();
		final boolean isCurrentlyPlaying = currentItem != null && matchesPlayableItem(currentItem);

		final boolean streamFromCloud = isPlayableNow(pWifiAvailable, pAllowStreaming, pStorageFolderState, false);
		final SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
		final boolean localTrackExists = cacheState != null && SDIPlayableUtil.isTrackCached(cacheState);
		// Played from the cloud only when it is not on the device.
		final boolean playFromCloud = streamFromCloud && !localTrackExists;

		return SDITrackUtil.getTrackRowClickAction(pContext, isAvailable(), isAudio(), isStreamable(), streamFromCloud || playFromCloud, isCurrentlyPlaying, localTrackExists, false);
	}

	@Override
	public void prepareMediaPlayer(final Context pContext, final MediaPlayer pMediaPlayer) throws IOException {
		final String playbackUrl = getStreamUrl(pContext);
		// With no URL the player is left unchanged.
		if(playbackUrl != null)
		{
			pMediaPlayer.setDataSource(playbackUrl);
		}
	}

	@Override
	public void reportPlayAnalytics(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType) {
		SDIAnalyticsUtil.reportRemotePlayback(pRemoteMediaPlayerType, getTitle());
	}

	@Override
	public void onPlaybackStopped(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType)
	{
	}

	/*
	 * Extras
	 */
	@Override
	public boolean handleBroadcast(final Intent pIntent, final String pKey, final Object pValue) {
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
		// Matches on source type and sdi id.
		return SDIPlayableUtil.matchesPlayableItem(pPlayableItem, getSourceType(), mSdiId, false);
	}

	/**
	 * A catalogue track of the library may be downloaded while it is available and the storage
	 * folder is.
	 */
	@Override
	public boolean isDownloadAllowed(final boolean pWifiAvailable, final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState) {
		return isAvailable() && isStorageReady(pStorageFolderState);
	}

	/**
	 * Playable now: cached on the device, or streamable with streaming allowed (on Wi-Fi, or
	 * anywhere when the whole app may stream).
	 */
	@Override
	public boolean isPlayableNow(final boolean pWifiAvailable, final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState, final boolean pConsiderWholeApp) {
		if(isCached() && pStorageFolderState.isStorageFolderReady())
		{
			return true;
		}
		return isAvailable() && isStreamable() && pAllowStreaming && (pWifiAvailable || pConsiderWholeApp);
	}

	/*
	 * Usage Methods
	 */
	@Override
	public File getLocalFile(final Context pContext)
	{
		if(hasTrackId())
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
	public void writeToParcel(final Parcel pDest, final int pFlags)
	{
		// The order must match the Parcel constructor.
		super.writeToParcel(pDest, pFlags);
		pDest.writeLong(mSdiId);
		pDest.writeLong(mReleaseSdiId);
		pDest.writeLong(mArtistSdiId);
		pDest.writeString(mImageUrl);
		pDest.writeInt(SDITrack.booleanToInt(mIsAvailable));
		pDest.writeInt(SDITrack.booleanToInt(mIsStreamable));
	}

	public interface Composition extends
			SDIDataPlaylistCloudTrack.Composition,
			SDIPlayableDataPlaylistTrack.Composition {

		long getArtistSdiId();

		boolean isAvailable();
	}
}
