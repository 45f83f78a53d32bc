package uk.co.braratra.android.library.service.remoteservice;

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
