package uk.co.braratra.android.library.service.playerservice.remote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import javax.inject.Inject;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

/**
 * Hears of the media routes the user picks: a cast device moves playback to the Chromecast player,
 * another remote playback route to the Caskeid player, and the phone's own route back to the
 * local player.
 */
public class SDIMediaRouterCallback extends MediaRouter.Callback
{
	@Inject
	VideoCastManager mVideoCastManager;

	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	public SDIMediaRouterCallback(@NonNull final Context context)
	{
	}

	/**
	 * @return the player type for the route
	 */
	private SDIPlayerService.RemoteMediaPlayerType getPlayerType(final MediaRouter.RouteInfo route)
	{
		if (route.isDefault())
		{
			return SDIPlayerService.RemoteMediaPlayerType.DEFAULT;
		}

		if (route.supportsControlCategory(CastMediaControlIntent.categoryForCast(mRuntimeConfig.getCastApplicationId())))
		{
			return SDIPlayerService.RemoteMediaPlayerType.CHROMECAST;
		}

		if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK))
		{
			return SDIPlayerService.RemoteMediaPlayerType.CASKEID;
		}

		return SDIPlayerService.RemoteMediaPlayerType.DEFAULT;
	}

	@Override
	public void onRouteSelected(final MediaRouter router, final MediaRouter.RouteInfo route)
	{
		final SDIPlayerService.RemoteMediaPlayerType type = getPlayerType(route);
		if (type == SDIPlayerService.RemoteMediaPlayerType.CHROMECAST)
		{
			// the cast manager connects to the device before the player loads anything on it
			mVideoCastManager.onDeviceSelected(CastDevice.getFromBundle(route.getExtras()), route);
		}

		mPlayerServiceLauncher.setRemoteMediaPlayerType(type);
	}

	@Override
	public void onRouteUnselected(final MediaRouter router, final MediaRouter.RouteInfo route)
	{
		if (getPlayerType(route) == SDIPlayerService.RemoteMediaPlayerType.CHROMECAST)
		{
			mVideoCastManager.onDeviceSelected(null, null);
		}

		mPlayerServiceLauncher.setRemoteMediaPlayerType(SDIPlayerService.RemoteMediaPlayerType.DEFAULT);
	}

	@Override
	public void onRouteAdded(final MediaRouter router, final MediaRouter.RouteInfo route)
	{
		if (getPlayerType(route) == SDIPlayerService.RemoteMediaPlayerType.CHROMECAST)
		{
			mVideoCastManager.onCastDeviceDetected(route);
		}
	}
}
