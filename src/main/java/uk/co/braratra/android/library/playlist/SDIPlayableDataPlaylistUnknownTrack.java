/*
 * Makes a track of an unknown source fit the SDIPlayableItem contract while keeping it from being
 * played. The row click always shows the unplayable toast, there is no stream URL,
 * prepareMediaPlayer does nothing, and matchesPlayableItem never matches. It carries the raw
 * source string plus string track and release ids, reports -1 for every numeric source id, and
 * appends those three strings to the superclass parcel layout.
 */
package uk.co.braratra.android.library.playlist;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;

public class SDIPlayableDataPlaylistUnknownTrack extends SDIPlayableDataPlaylistTrack implements SDIPlayableItem, SCMPlaylistUnknownTrack
{
	public static Parcelable.Creator<SDIPlayableDataPlaylistUnknownTrack> CREATOR = new Parcelable.Creator<SDIPlayableDataPlaylistUnknownTrack>()
	{
		@Override
		public SDIPlayableDataPlaylistUnknownTrack createFromParcel(final Parcel pIn)
		{
			return new SDIPlayableDataPlaylistUnknownTrack(pIn);
		}

		@Override
		public SDIPlayableDataPlaylistUnknownTrack[] newArray(final int pSize)
		{
			return new SDIPlayableDataPlaylistUnknownTrack[pSize];
		}
	};
	private static final long serialVersionUID = -1342541357434331200L;

	/**
	 * Raw source string, returned unchanged by getSource.
	 */
	private final String mSource;
	private final String mTrackId;
	private final String mReleaseId;

	protected SDIPlayableDataPlaylistUnknownTrack(final Parcel pIn)
	{
		// Read after the superclass data in the same source, track id, release id order that
		// writeToParcel uses.
		super(pIn);
		mSource = pIn.readString();
		mTrackId = pIn.readString();
		mReleaseId = pIn.readString();
	}

	public SDIPlayableDataPlaylistUnknownTrack(final Composition pComposition)
	{
		super(pComposition);

		mSource = pComposition.getSource();
		mTrackId = pComposition.getTrackId();
		mReleaseId = pComposition.getReleaseId();
	}

	public String getAlternateId() {
		return null;
	}

	@Override
	public String getTrackId()
	{
		return mTrackId;
	}

	@Override
	public String getReleaseId()
	{
		return mReleaseId;
	}

	@Override
	public long getSourceTrackId() {
		// This kind of track has no media store entry, so both source ids are -1.
		return -1;
	}

	@Override
	public long getSourceReleaseId() {
		return -1;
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
	public String getStreamUrl(final Context pContext) throws IOException {
		// Always null, so there is never a URL to hand to a MediaPlayer, and prepareMediaPlayer
		// accordingly leaves the player untouched.
		return null;
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context pContext, final boolean pWifiAvailable,
																														final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState) {

		// Returned before any state is examined, so the wifi, streaming and storage arguments make
		// no difference.
		return SDITrackUtil.TrackRowClickAction.TOAST_TRACK_UNPLAYABLE;
	}

	@Override
	public void prepareMediaPlayer(final Context pContext, final MediaPlayer pMediaPlayer) throws IOException {
	}

	@Override
	public void reportPlayAnalytics(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType) {
		// Still reports a remote playback under the track title, although the other play methods
		// do nothing.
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
	 * A track of an unknown source never streams.
	 */
	@Override
	public boolean isStreamable()
	{
		return false;
	}

	/**
	 * A track of an unknown source is never available.
	 */
	@Override
	public boolean isAvailable()
	{
		return false;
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
		// Unlike the other state checks this is not fixed at false: it is true when the track has
		// a database id and the storage folder is available.
		return hasTrackId() && pStorageFolderState.isStorageFolderAvailable();
	}

	@Override
	public boolean matchesPlayableItem(@NonNull final SDIPlayableItem pPlayableItem) {
		// Because this never matches, a current player item is never recognised as this track.
		return false;
	}

	@Override
	public boolean isDownloadAllowed(final boolean pWifiAvailable, final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pSDIStorageFolderStatePortal) {
		return false;
	}

	@Override
	public boolean isPlayableNow(final boolean pWifiAvailable, final boolean pAllowStreaming, @NonNull final SDIStorageFolderStatePortal pStorageFolderState, final boolean pConsiderWholeApp) {

		// Fixed at false whatever the id, storage or network state.
		return false;
	}

	@Override
	public void onPlaybackStopped(@NonNull final SDIPlayerService.RemoteMediaPlayerType pRemoteMediaPlayerType)
	{
	}

	/*
	 * Usage Methods
	 */
	@Override
	public File getLocalFile(final Context pContext)
	{
		if(hasTrackId() || !isCacheAvailable())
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
		// Returned raw, whereas the device track encodes its device id into a source string.
		return mSource;
	}

	@Override
	public void writeToParcel(final Parcel pDest, final int pFlags)
	{
		super.writeToParcel(pDest, pFlags);
		pDest.writeString(mSource);
		pDest.writeString(mTrackId);
		pDest.writeString(mReleaseId);
	}

  /**
   * Combines the unknown-track data contract with the playable-track contract, so one Composition
   * feeds both constructors.
   */
  public interface Composition extends SDIDataPlaylistUnknownTrack.Composition, SDIPlayableDataPlaylistTrack.Composition {
  }
}
