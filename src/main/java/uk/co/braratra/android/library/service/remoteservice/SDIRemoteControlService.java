package uk.co.braratra.android.library.service.remoteservice;

import android.support.annotation.NonNull;

/**
 * The connection to a remote control device (a watch): it finds and connects the device, sends it
 * messages and files, and hands what the device sends to the app's remote control.
 */
public interface SDIRemoteControlService
{
	/**
	 * @return whether a device is connected
	 */
	boolean isConnected();

	/**
	 * Looks for the device and connects it; the remote control hears of the result.
	 */
	void connect();

	/**
	 * Sends a message to the device as JSON, in the order sent; nothing when no device is
	 * connected.
	 */
	void sendData(@NonNull Object payload);

	/**
	 * Starts sending a file to the device.
	 *
	 * @return the id of the transfer, or -1 when it could not start
	 */
	int sendFile(@NonNull String path, @NonNull FileTransferType type);

	/**
	 * Kinds of file a transfer can carry: album artwork or a playlist track.
	 */
	enum FileTransferType
	{
		ALBUM_IMAGE,
		PLAYLIST_TRACK
	}

	/**
	 * What a remote control tells of the device and of the transfers to it.
	 */
	interface RemoteControlListener
	{
		/**
		 * The device connected.
		 */
		void onFinished();

		/**
		 * Connecting or sending failed.
		 */
		void onError();

		/**
		 * The device answered for a sent track.
		 *
		 * @param status 0 when the track arrived, 1 when it failed, 2 when the device has no room
		 */
		void onTrackResult(int status, Long trackId, boolean hasAlbumImage, int albumImageWidth, int albumImageHeight);

		void onStatus(Integer playerStatus);

		/**
		 * @param percentDone how much of the file in transfer has been sent
		 * @param position the transfer's id
		 */
		void onProgress(Integer percentDone, int position);

		void onItem(Integer itemStatus, Object item);

		/**
		 * The device told its storage.
		 */
		void onSpaceUpdate(Long totalBytes, Long availableBytes);

		void onResult(Integer result);

		/**
		 * The device went away.
		 */
		void onStopped();
	}

	/**
	 * Every callback is a no-op, so subclasses override only the events they wait for and silently
	 * ignore all others.
	 */
	class DefaultRemoteControlListener implements RemoteControlListener
	{

		// !-- METHODS --! //

		@Override
		public void onFinished()
		{
			// NOOP
		}

		@Override
		public void onError()
		{
			// NOOP
		}

		@Override
		public void onTrackResult(int status, Long trackId, boolean hasAlbumImage,
								  int albumImageWidth, int albumImageHeight)
		{
			// NOOP
		}

		@Override
		public void onStatus(Integer playerStatus)
		{
			// NOOP
		}

		@Override
		public void onProgress(Integer percentDone, int position)
		{
			// NOOP
		}

		@Override
		public void onItem(Integer itemStatus, Object item)
		{
			// NOOP
		}

		@Override
		public void onSpaceUpdate(Long totalBytes, Long availableBytes)
		{
			// NOOP
		}

		@Override
		public void onResult(Integer result)
		{
			// NOOP
		}

		@Override
		public void onStopped()
		{
			// NOOP
		}
	}
}
