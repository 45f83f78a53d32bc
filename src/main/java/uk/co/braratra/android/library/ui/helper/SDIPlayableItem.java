package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * An item the player service can queue and play: a server or device track, a playlist track, a
 * shop preview or a one-shot file.
 */
public interface SDIPlayableItem extends Parcelable, Serializable {

	// TITLES =========================================================================================================/

	String getTrackTitle();

	String getTrackVersion();

	String getReleaseTitle();

	String getReleaseSubtitle();

	String getArtistTitle();

	String getArtistReleaseListSubtitle();

	CharSequence getFormattedTrackTitle();

	CharSequence getFormattedReleaseTitle();

	CharSequence getFormattedArtistTitle();

	// IDS ============================================================================================================/

	/**
	 * The track's database id (the library's track table), -1 when it has none.
	 */
	long getTrackDatabaseId();

	/**
	 * The kind of source the item comes from (0 the server, 1 the device), paired with the source ids.
	 */
	int getSourceType();

	long getSourceTrackId();

	long getSourceReleaseId();

	long getSourceArtistId();

	// STATE ==========================================================================================================/

	String getMediaType();

	Date getReleaseDate();

	boolean isSupportedMediaType();

	boolean isStreamable();

	boolean isAvailable();

	boolean isCached();

	boolean isAvailableOffline();

	boolean isReleased();

	SDITrack.CacheState getCacheState(SDITrack.CacheState defaultCacheState);

	boolean isStorageReady(@NonNull SDIStorageFolderStatePortal storageFolderStatePortal);

	boolean isDownloadAllowed(boolean isStreamingOnlyWifiEnabled, boolean isDownloadingOnlyWifiEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal);

	boolean isPlayableNow(boolean isStreamingOnlyWifiEnabled, boolean isDownloadingOnlyWifiEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal, boolean ignoreRemoteAudioSetting);

	boolean matchesPlayableItem(@NonNull SDIPlayableItem playableItem);

	SDITrackUtil.TrackRowClickAction getRowClickAction(Context context, boolean isStreamingOnlyWifiEnabled, boolean isDownloadingOnlyWifiEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal);

	// MEDIA ==========================================================================================================/

	/**
	 * The cover url as stored, or null.
	 */
	String getCoverUrl();

	/**
	 * The cover url for the given size in px, or null.
	 */
	String getCoverUrl(int size);

	String getStreamUrl(Context context) throws IOException;

	File getLocalFile(Context context);

	void prepareMediaPlayer(Context context, MediaPlayer mediaPlayer) throws IOException;

	void reportPlayAnalytics(@NonNull SDIPlayerService.RemoteMediaPlayerType playerType);

	void onPlaybackStopped(@NonNull SDIPlayerService.RemoteMediaPlayerType playerType);

	// BROADCASTS =====================================================================================================/

	/**
	 * The broadcast actions whose intents the item handles in {@link #handleBroadcast}.
	 */
	Set<String> getBroadcastActions();

	Set<String> getExtraActions();

	/**
	 * Returns true when the broadcast changed the item.
	 */
	boolean handleBroadcast(Intent broadcastIntent, String broadcastAction, Object responseObject);
}
