package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.io.IOException;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.json.JSONObject;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

final class InnerVideoCastConsumer extends VideoCastConsumerImpl {
	final SDIChromecastMediaPlayer player;

	InnerVideoCastConsumer(SDIChromecastMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void a() {
		super.a();
	}

	public void a(double value, boolean isMute) {
	}

	@Override
	public void a(int errorCode, int castState) {
		super.a(errorCode, castState);
	}

	/**
	 * Work is posted to the player's handler, so state changes happen there and not on the
	 * callback thread.
	 */
	public void a(final int messageId, final int statusCode, @Nullable final JSONObject data) {
		SDIChromecastMediaPlayer.post(this.player, new Runnable() {
			@Override
			public void run() {
				int requestId = 0;
				if(data != null) {
					requestId = data.optInt("request_id", 0);
					// Only a launch failure tagged with the current load's request_id is handled.
					// A missing id defaults to 0, and failures from earlier loads are ignored.
					if(messageId == R.string.ccl_failed_to_launch_app && requestId == SDIChromecastMediaPlayer.getLoadRequestId(player)) {
						// ERROR is set before handleIdle runs, so handleIdle already sees it.
						SDIChromecastMediaPlayer.setIdleBullyState(player, IdleBullyState.ERROR);
						SDIChromecastMediaPlayer.handleIdle(player,1, requestId);
						SDIChromecastMediaPlayer.getStateListener(player).onError(true, 1, -1004, false);
						SDIChromecastMediaPlayer.notifyUserMessage(player,new SDIRemoteMediaPlayer.UserMessageException(SDIChromecastMediaPlayer.getContext(player), R.string._toast_unable_to_play_track_unsupported_file_format, "chromecast playback failure: " + statusCode));
					}
				}
			}
		});
	}

	@Override
	public void a(MediaRouter.RouteInfo info) {
		super.a(info);
	}

	@Override
	public void a(View view, MediaQueueItem mediaQueueItem) {
		super.a(view, mediaQueueItem);
	}

	public void a(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
		// The pending runnable is cancelled first so it cannot run as well as the reconnect logic
		// below.
		if (SDIChromecastMediaPlayer.getPendingRunnable(player) != null) {
			SDIChromecastMediaPlayer.getHandler(player).removeCallbacks(SDIChromecastMediaPlayer.getPendingRunnable(player));
		}
		SDIChromecastMediaPlayer.post(this.player, new Runnable() {
			@Override
			public void run() {
				boolean resumeRemote = true;
				// Each link of the chain is null-checked before T().f() is read.
				boolean hasItemInQue = player.mVideoCastManager != null && player.mVideoCastManager.T() != null && player.mVideoCastManager.T().f() != null;
				JSALogUtil.g("Item in queue: " + hasItemInQue);
				boolean isPlaying = player.mVideoCastManager != null && player.mVideoCastManager.S() == 2;
				JSALogUtil.g("Playing: " + isPlaying);
				// The remote media is adopted only when there is a queued item and S() equals 2.
				// Otherwise the local current item is reopened.
				if (!hasItemInQue || !isPlaying) {
					resumeRemote = false;
				}
				if (resumeRemote) {
					SDIChromecastMediaPlayer.updateCurrentMedia(player, player.mVideoCastManager.T().f());
					return;
				}
				SDIPlayableItem item = player.getCurrentItem();
				if (item != null) {
					try {
						// This reopens the item at the local position, keeping the local
						// play-requested flag.
						player.openMedia(item, player.getPosition(), player.isPlayRequested());
					} catch (IOException e) {
						// Open failures are passed to the error handler instead of escaping the
						// posted runnable.
						SDIChromecastMediaPlayer.getErrorHandler(player).handleError(e);
					}
				}
			}
		});
	}

	@Override
	public void a(ConnectionResult connectionResult) {
		super.a(connectionResult);
	}

	@Override
	public void a(String errorMessage) {
		super.a(errorMessage);
	}

	@Override
	public void a(List<MediaQueueItem> list, MediaQueueItem mediaQueueItem, int index, boolean repeatMode) {
		super.a(list, mediaQueueItem, index, repeatMode);
		// The current media is updated only when the list passes the check and both the item and
		// its b() are non-null.
		if (!(JSAArrayUtil.g(list) || mediaQueueItem == null || mediaQueueItem.b() == null)) {
			SDIChromecastMediaPlayer.updateCurrentMedia(this.player, mediaQueueItem.b());
		}
	}

	public void b() {
		// IDLE is set synchronously, before handleIdle runs on the handler.
		SDIChromecastMediaPlayer.setIdleBullyState(this.player, IdleBullyState.IDLE);
		SDIChromecastMediaPlayer.post(this.player, new Runnable() {
			@Override
			public void run() {
				SDIChromecastMediaPlayer.handleIdle(player, 1, SDIChromecastMediaPlayer.getLoadRequestId(player));
			}
		});
	}

	@Override
	public void b(View view, MediaQueueItem mediaQueueItem) {
		super.b(view, mediaQueueItem);
	}

	@Override
	public void b(String message) {
		super.b(message);
	}

	@Override
	public void d() {
		super.d();
		// Each link is null-checked before the current queue item is read.
		if (!(this.player.mVideoCastManager == null || this.player.mVideoCastManager.ad() == null || this.player.mVideoCastManager.ad().a() == null)) {
			MediaQueueItem currentItem = this.player.mVideoCastManager.ad().a();
			if (currentItem.b() != null) {
				SDIChromecastMediaPlayer.updateCurrentMedia(this.player, currentItem.b());
			}
		}
	}

	@Override
	public void d(int status) {
		super.d(status);
	}

	public void e() {
		final int remotePosition;
		final int remoteBufferPosition;
		// Both values are taken under the player's lock, so the position and the buffer reset
		// belong to the same moment.
		synchronized (SDIChromecastMediaPlayer.getLock(this.player)) {
			remotePosition = SDIChromecastMediaPlayer.getRemotePosition(this.player);
			// Whatever setRemoteBufferPosition returns is what handleIdle receives as its third
			// argument.
			remoteBufferPosition = SDIChromecastMediaPlayer.setRemoteBufferPosition(this.player, 0);
		}
		// The snapshot is captured in finals, so later changes to the fields do not reach this
		// runnable.
		SDIChromecastMediaPlayer.post(this.player, new Runnable() {
			@Override
			public void run() {
				SDIChromecastMediaPlayer.handleIdle(player, remotePosition, remoteBufferPosition);
			}
		});
	}

	@Override
	public void f(int status) {
		super.f(status);
	}

	@Override
	public void h(int status) {
		super.h(status);
	}
}
