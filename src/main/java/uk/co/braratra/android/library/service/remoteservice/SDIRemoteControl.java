package uk.co.braratra.android.library.service.remoteservice;

import android.support.annotation.NonNull;

import java.io.File;

import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.remoteservice.command.RemoteMessage;

/**
 * The app's side of a remote control device (a watch): the device's commands drive the player,
 * the player's state goes to the device, and playlists and their tracks can be sent to it.
 */
public interface SDIRemoteControl
{
	void addListener(@NonNull SDIRemoteControlService.RemoteControlListener listener);

	void removeListener(@NonNull SDIRemoteControlService.RemoteControlListener listener);

	boolean isConnected();

	/**
	 * Connects the device; the listeners hear onFinished when it is connected, onError when not.
	 */
	void connect();

	/**
	 * Asks the device for its storage; the listeners hear onSpaceUpdate.
	 */
	void requestStorageInfo();

	/**
	 * Sends a track's file to the device; the listeners hear onTrackResult for it.
	 *
	 * @return whether the transfer started
	 */
	boolean sendTrack(@NonNull SDIPlayableDataPlaylistTrack track, @NonNull File file);

	/**
	 * Remembers a track the device now holds, with the path it was sent from.
	 */
	void addTransferredTrack(@NonNull SDIPlayableDataPlaylistTrack track, @NonNull String path);

	/**
	 * Sends the cover image of a release to the device.
	 */
	void sendAlbumImage(@NonNull File file, long albumId);

	/**
	 * Sends a playlist's name, totals and track details to the device.
	 */
	void sendPlaylist(@NonNull SDIDataPlaylist playlist);

	/**
	 * Handles a message from the device.
	 */
	void handleMessage(@NonNull RemoteMessage message);
}
