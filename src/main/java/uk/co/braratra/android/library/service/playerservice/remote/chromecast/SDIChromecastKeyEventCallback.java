package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The app's global key callback: while a cast device is connected, the volume keys change the
 * device's volume instead of the phone's.
 */
public class SDIChromecastKeyEventCallback implements KeyEvent.Callback
{
	/**
	 * How much one key press changes the cast device's volume (its volume runs from 0 to 1).
	 */
	private static final double VOLUME_INCREMENT = 0.05;

	@Inject
	Lazy<VideoCastManager> mVideoCastManager;

	private final Context mContext;

	public SDIChromecastKeyEventCallback(@NonNull final Context context)
	{
		mContext = context;
	}

	/**
	 * @return true when the key went to the cast device
	 */
	private boolean dispatchVolumeKey(final KeyEvent event)
	{
		final int keyCode = event.getKeyCode();
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			return false;
		}

		final VideoCastManager videoCastManager = mVideoCastManager.get();
		if (videoCastManager == null || !videoCastManager.isConnected())
		{
			return false;
		}

		return videoCastManager.onDispatchVolumeKeyEvent(event, VOLUME_INCREMENT);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		return dispatchVolumeKey(event);
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		return dispatchVolumeKey(event);
	}

	@Override
	public boolean onKeyMultiple(final int keyCode, final int count, final KeyEvent event)
	{
		return false;
	}
}
