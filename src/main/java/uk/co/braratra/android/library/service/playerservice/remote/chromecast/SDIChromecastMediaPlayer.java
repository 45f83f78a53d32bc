package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSANetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Plays the current item on a Chromecast device: the item's stream URL, with this device's network
 * address, is loaded on the receiver, and the receiver's status is read back into the player
 * state. One item at a time; the next item is only held until it is swapped in.
 */
public class SDIChromecastMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData>
		extends SDISingleRemoteMediaPlayer<Item, ItemData>
{
	/**
	 * How long to wait for the cast session to come back before reporting the device as gone.
	 */
	private static final long RECONNECT_TIMEOUT_MS = 5000;

	@Inject
	VideoCastManager mVideoCastManager;

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@Inject
	SDIDbHelper mDbHelper;

	private final Handler mHandler;
	private final InnerVideoCastConsumer mCastConsumer;
	private final Object mLock = new Object();

	private Runnable mPendingRunnable;
	private IdleBullyState mIdleBullyState = IdleBullyState.IDLE;
	private int mLoadRequestId;
	private int mRemotePosition;
	private int mRemoteBufferPosition;
	private State mLastState = State.IDLE;

	public SDIChromecastMediaPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener<Item, ItemData> listener)
	{
		super(context, listener);

		JDHInjectUtil.inject(context, this);

		mHandler = new Handler(listener.getLooper());
		mCastConsumer = new InnerVideoCastConsumer(this);
		mVideoCastManager.addVideoCastConsumer(mCastConsumer);

		// try to get the cast session back; without it after a while the device is gone
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// mVideoCastManager is read when this runs, not when it is posted, so injection
				// must have happened by then.
				mVideoCastManager.reconnectSessionIfPossible(5);
			}
		});
		mPendingRunnable = new Runnable()
		{
			/**
			 * The condition is evaluated at run time, so a state change between posting and running
			 * decides whether onDisconnected fires.
			 */
			public void run()
			{
				if (!mVideoCastManager.isConnected())
				{
					getListener().onDisconnected(SDIChromecastMediaPlayer.this);
				}
			}
		};
		mHandler.postDelayed(mPendingRunnable, RECONNECT_TIMEOUT_MS);
	}

	/**
	 * @return the id of the device that loaded the media now on the receiver, or the default
	 */
	public static String getSenderDeviceId(final String defaultId, @Nullable final VideoCastManager videoCastManager)
	{
		if (videoCastManager == null || !videoCastManager.isConnected() || videoCastManager.getRemoteMediaPlayer() == null)
		{
			return defaultId;
		}

		final MediaInfo mediaInfo = videoCastManager.getRemoteMediaPlayer().getMediaInfo();
		if (mediaInfo == null || mediaInfo.getCustomData() == null)
		{
			return defaultId;
		}

		return mediaInfo.getCustomData().optString("sender_device_id", defaultId);
	}

	// region Handler and state used by the cast consumer

	void post(final Runnable runnable)
	{
		mHandler.post(runnable);
	}

	Handler getHandler()
	{
		return mHandler;
	}

	Runnable getPendingRunnable()
	{
		return mPendingRunnable;
	}

	int getLoadRequestId()
	{
		return mLoadRequestId;
	}

	void setIdleBullyState(final IdleBullyState idleBullyState)
	{
		mIdleBullyState = idleBullyState;
	}

	Object getLock()
	{
		return mLock;
	}

	int getRemotePosition()
	{
		return mRemotePosition;
	}

	/**
	 * @return the buffer position it had before
	 */
	int setRemoteBufferPosition(final int remoteBufferPosition)
	{
		final int old = mRemoteBufferPosition;
		mRemoteBufferPosition = remoteBufferPosition;
		return old;
	}

	MediaPlayerListener<Item, ItemData> getStateListener()
	{
		return getListener();
	}

	void notifyUserMessage(final UserMessageException e)
	{
		getListener().onPlaybackFailure(e);
	}

	// endregion

	/**
	 * The receiver changed: reads its position and state, and tells the listener of a new state;
	 * a finished item completes here.
	 *
	 * @param remotePosition the position the receiver reported, in ms (1 when not known)
	 * @param eventValue the value the event came with: its load request id, or the buffer
	 *                   position it replaced
	 */
	void handleIdle(final int remotePosition, final int eventValue)
	{
		if (remotePosition > 1)
		{
			mRemotePosition = remotePosition;
		}

		if (mVideoCastManager.isConnected() && mVideoCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE
				&& mVideoCastManager.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && getCurrentItem() != null)
		{
			mIdleBullyState = IdleBullyState.PLAYBACK_COMPLETED;
		}

		final State state = getInternalState();
		if (state == mLastState)
		{
			return;
		}

		mLastState = state;
		setState(true, state);

		if (state.isPlaybackCompleted())
		{
			handleCompletion();
		}
	}

	/**
	 * The receiver holds other media than ours: takes it over as the current item when it is one
	 * of this app's stream URLs of the current item, else leaves the state alone.
	 */
	void updateCurrentMedia(@NonNull final MediaInfo mediaInfo)
	{
		final JSONObject customData = mediaInfo.getCustomData();
		if (customData != null)
		{
			final int requestId = customData.optInt("request_id", 0);
			if (requestId > mLoadRequestId)
			{
				mLoadRequestId = requestId;
			}
		}

		mRemotePosition = (int) Math.max(0, mVideoCastManager.getCurrentMediaPosition());
		handleIdle(mRemotePosition, mLoadRequestId);
	}

	@Override
	protected void handleError(@Nullable final IOException e)
	{
		super.handleError(e);
	}

	/**
	 * The receiver loads the item's stream from this device's address on the local network.
	 */
	@Override
	protected void openMedia(@NonNull final Item item, final int resumePosition, final boolean autoPlay) throws IOException
	{
		if (!mVideoCastManager.isConnected())
		{
			throw new IOException("cast device not connected");
		}

		final String url = getMediaUrl(item, JSANetworkUtil.IpAddressType.IPV4, true);
		if (url == null)
		{
			throw new IOException("no media url for: " + item);
		}

		final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
		metadata.putString(MediaMetadata.KEY_TITLE, item.getTrackTitle());
		metadata.putString(MediaMetadata.KEY_ARTIST, item.getArtistTitle());
		metadata.putString(MediaMetadata.KEY_ALBUM_TITLE, item.getReleaseTitle());
		final String artworkUrl = item.getCoverUrl();
		if (artworkUrl != null)
		{
			metadata.addImage(new WebImage(Uri.parse(artworkUrl)));
		}

		mLoadRequestId++;
		final JSONObject customData = new JsonLoadRequest(mLoadRequestId, JSADeviceUtil.getDeviceId(getContext()));
		final MediaInfo mediaInfo = new MediaInfo.Builder(url)
				.setContentType("audio/mpeg")
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(metadata)
				.setCustomData(customData)
				.build();

		synchronized (mLock)
		{
			mRemotePosition = resumePosition;
			mRemoteBufferPosition = 0;
		}
		mIdleBullyState = IdleBullyState.BUFFERING;
		mLastState = getInternalState();
		setState(true, mLastState);

		try
		{
			mVideoCastManager.loadMedia(mediaInfo, autoPlay, resumePosition, customData);
		}
		catch (Exception e)
		{
			mIdleBullyState = IdleBullyState.ERROR;
			throw new IOException("error loading media on cast device", e);
		}
	}

	/**
	 * With no current item left, the receiver's media is stopped.
	 */
	@Override
	protected void loadMedia() throws IOException
	{
		mIdleBullyState = IdleBullyState.IDLE;
		if (!mVideoCastManager.isConnected())
		{
			return;
		}

		try
		{
			mVideoCastManager.stop();
		}
		catch (Exception e)
		{
			throw new IOException("error stopping cast media", e);
		}
		finally
		{
			handleIdle(0, mLoadRequestId);
		}
	}

	@Override
	protected boolean playMedia() throws IOException
	{
		if (!mVideoCastManager.isConnected())
		{
			return false;
		}

		try
		{
			mVideoCastManager.play();
		}
		catch (Exception e)
		{
			throw new IOException("error playing cast media", e);
		}

		handleIdle(mRemotePosition, mLoadRequestId);
		return true;
	}

	@Override
	protected boolean pauseMedia() throws IOException
	{
		if (!mVideoCastManager.isConnected())
		{
			return false;
		}

		try
		{
			mVideoCastManager.pause();
		}
		catch (Exception e)
		{
			throw new IOException("error pausing cast media", e);
		}

		handleIdle(mRemotePosition, mLoadRequestId);
		return true;
	}

	@Override
	protected boolean seekMedia(final int resumePosition) throws IOException
	{
		if (!mVideoCastManager.isConnected())
		{
			return false;
		}

		try
		{
			mVideoCastManager.seek(resumePosition);
		}
		catch (Exception e)
		{
			throw new IOException("error seeking cast media", e);
		}

		mRemotePosition = resumePosition;
		return true;
	}

	/**
	 * The receiver's state; while it is idle, what the player last saw of the load decides.
	 */
	@NonNull
	@Override
	protected State getInternalState()
	{
		if (getCurrentItem() == null || !mVideoCastManager.isConnected())
		{
			return mIdleBullyState == IdleBullyState.ERROR ? State.ERROR : State.IDLE;
		}

		switch (mVideoCastManager.getPlaybackStatus())
		{
			case MediaStatus.PLAYER_STATE_PLAYING:
				mIdleBullyState = IdleBullyState.IDLE;
				return State.PLAYING;
			case MediaStatus.PLAYER_STATE_PAUSED:
				mIdleBullyState = IdleBullyState.IDLE;
				return State.PAUSED;
			case MediaStatus.PLAYER_STATE_BUFFERING:
				return isPlayRequested() ? State.PREPARING_TO_PLAY : State.PREPARING_TO_PAUSE;
			default:
				return mIdleBullyState.toPlayerState(true, isPlayRequested());
		}
	}

	@Override
	public int getCurrentPosition()
	{
		if (getCurrentItem() == null)
		{
			return -1;
		}

		if (mVideoCastManager.isConnected() && mVideoCastManager.getPlaybackStatus() != MediaStatus.PLAYER_STATE_IDLE)
		{
			synchronized (mLock)
			{
				mRemotePosition = (int) mVideoCastManager.getCurrentMediaPosition();
			}
		}

		return mRemotePosition;
	}

	@Override
	public int getDuration()
	{
		if (getCurrentItem() == null || !mVideoCastManager.isConnected())
		{
			return -1;
		}

		return (int) mVideoCastManager.getMediaDuration();
	}

	@Override
	public int getBufferPercent()
	{
		return -1;
	}

	@Override
	public boolean isPrepared()
	{
		return true;
	}

	/**
	 * The receiver's volume is the device's own; the app's volume does not reach it.
	 */
	@Override
	public void setVolume(final float volume)
	{
	}

	@Override
	public boolean setLooping(final boolean looping)
	{
		return false;
	}

	/**
	 * Lets go of the cast manager; the receiver keeps what it plays.
	 */
	@Override
	public void release(final boolean mode)
	{
		if (mPendingRunnable != null)
		{
			mHandler.removeCallbacks(mPendingRunnable);
			mPendingRunnable = null;
		}

		mVideoCastManager.removeVideoCastConsumer(mCastConsumer);
	}

	@Override
	public boolean isSeekable()
	{
		return true;
	}

	@Override
	public boolean isMuted()
	{
		return false;
	}

	@Override
	public boolean isBuffering()
	{
		return getInternalState().isPreparing();
	}

	/**
	 * The receiver's states that the player uses while the receiver itself is idle.
	 */
	enum IdleBullyState {
		IDLE,
		BUFFERING,
		PLAYBACK_COMPLETED,
		ERROR;

		/**
		 * With reportCompletion false, a finished track reads as IDLE. playRequested picks which
		 * preparing state BUFFERING becomes.
		 */
		public SDIRemoteMediaPlayer.State toPlayerState(boolean reportCompletion, boolean playRequested) {
			switch (this) {
				case IDLE:
					return SDIRemoteMediaPlayer.State.IDLE;
				case ERROR:
					return SDIRemoteMediaPlayer.State.ERROR;
				case BUFFERING:
					if (playRequested) {
						return SDIRemoteMediaPlayer.State.PREPARING_TO_PLAY;
					}
					return SDIRemoteMediaPlayer.State.PREPARING_TO_PAUSE;
				case PLAYBACK_COMPLETED:
					if (reportCompletion) {
						return SDIRemoteMediaPlayer.State.PLAYBACK_COMPLETED;
					}
					return SDIRemoteMediaPlayer.State.IDLE;
				default:
					// This is reached only if a constant is added without a matching case here.
					throw new IllegalStateException("unknown state: " + this);
			}
		}
	}

	/**
	 * The error callback reads request_id back with optInt and compares it with the player's int load
	 * request id. Ids beyond int range will therefore not match.
	 */
	static final class JsonLoadRequest extends JSONObject {
		public JsonLoadRequest(long requestId, String senderDeviceId) {
			try {
				put("request_id", requestId);
				put("sender_device_id", senderDeviceId);
			} catch (JSONException e) {
				JSALogUtil.logMessage("error putting custom data: " + e);
				// This is rethrown unchecked so the constructor declares no checked exception.
				throw new RuntimeException(e);
			}
		}
	}

	static final class InnerVideoCastConsumer extends VideoCastConsumerImpl {
		final SDIChromecastMediaPlayer player;

		InnerVideoCastConsumer(SDIChromecastMediaPlayer player) {
			this.player = player;
		}

		@Override
		public void onConnected() {
			super.onConnected();
		}

		@Override
		public void onVolumeChanged(double value, boolean isMute) {
		}

		@Override
		public void onFailed(int errorCode, int castState) {
			super.onFailed(errorCode, castState);
		}

		/**
		 * Work is posted to the player's handler, so state changes happen there and not on the
		 * callback thread.
		 */
		@Override
		public void onFailed(final int messageId, final int statusCode, @Nullable final JSONObject data) {
			this.player.post(new Runnable() {
				@Override
				public void run() {
					int requestId = 0;
					if(data != null) {
						requestId = data.optInt("request_id", 0);
						// Only a launch failure tagged with the current load's request_id is handled.
						// A missing id defaults to 0, and failures from earlier loads are ignored.
						if(messageId == R.string.ccl_failed_to_launch_app && requestId == player.getLoadRequestId()) {
							// ERROR is set before handleIdle runs, so handleIdle already sees it.
							player.setIdleBullyState(IdleBullyState.ERROR);
							player.handleIdle(1, requestId);
							player.getStateListener().onError(true, 1, -1004, false);
							player.notifyUserMessage(new SDIRemoteMediaPlayer.UserMessageException(player.getContext(), R.string._toast_unable_to_play_track_unsupported_file_format, "chromecast playback failure: " + statusCode));
						}
					}
				}
			});
		}

		@Override
		public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
			super.onCastDeviceDetected(info);
		}

		@Override
		public void onUpcomingPlayClicked(View view, MediaQueueItem mediaQueueItem) {
			super.onUpcomingPlayClicked(view, mediaQueueItem);
		}

		@Override
		public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
			// The pending runnable is cancelled first so it cannot run as well as the reconnect logic
			// below.
			if (player.getPendingRunnable() != null) {
				player.getHandler().removeCallbacks(player.getPendingRunnable());
			}
			this.player.post(new Runnable() {
				@Override
				public void run() {
					boolean resumeRemote = true;
					// Each link of the chain is null-checked before getMediaInfo() is read.
					boolean hasItemInQue = player.mVideoCastManager != null && player.mVideoCastManager.getRemoteMediaPlayer() != null && player.mVideoCastManager.getRemoteMediaPlayer().getMediaInfo() != null;
					JSALogUtil.logMessage("Item in queue: " + hasItemInQue);
					boolean isPlaying = player.mVideoCastManager != null && player.mVideoCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING;
					JSALogUtil.logMessage("Playing: " + isPlaying);
					// The remote media is adopted only when there is a queued item and it plays.
					// Otherwise the local current item is reopened.
					if (!hasItemInQue || !isPlaying) {
						resumeRemote = false;
					}
					if (resumeRemote) {
						player.updateCurrentMedia(player.mVideoCastManager.getRemoteMediaPlayer().getMediaInfo());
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
							player.handleError(e);
						}
					}
				}
			});
		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			super.onConnectionFailed(connectionResult);
		}

		@Override
		public void onApplicationStatusChanged(String errorMessage) {
			super.onApplicationStatusChanged(errorMessage);
		}

		@Override
		public void onMediaQueueUpdated(List<MediaQueueItem> list, MediaQueueItem mediaQueueItem, int index, boolean repeatMode) {
			super.onMediaQueueUpdated(list, mediaQueueItem, index, repeatMode);
			// The current media is updated only when the list has items and both the item and its
			// media are non-null.
			if (!(JSAArrayUtil.isNullOrEmpty(list) || mediaQueueItem == null || mediaQueueItem.getMedia() == null)) {
				final MediaInfo media = mediaQueueItem.getMedia();
				this.player.post(new Runnable() {
					@Override
					public void run() {
						player.updateCurrentMedia(media);
					}
				});
			}
		}

		@Override
		public void onDisconnected() {
			// IDLE is set synchronously, before handleIdle runs on the handler.
			this.player.setIdleBullyState(IdleBullyState.IDLE);
			this.player.post(new Runnable() {
				@Override
				public void run() {
					player.handleIdle(1, player.getLoadRequestId());
					player.getStateListener().onDisconnected(player);
				}
			});
		}

		@Override
		public void onUpcomingStopClicked(View view, MediaQueueItem mediaQueueItem) {
			super.onUpcomingStopClicked(view, mediaQueueItem);
		}

		@Override
		public void onDataMessageReceived(String message) {
			super.onDataMessageReceived(message);
		}

		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			super.onRemoteMediaPlayerMetadataUpdated();
			// Each link is null-checked before the current queue item is read.
			if (!(this.player.mVideoCastManager == null || this.player.mVideoCastManager.getMediaQueue() == null || this.player.mVideoCastManager.getMediaQueue().getCurrentItem() == null)) {
				MediaQueueItem currentItem = this.player.mVideoCastManager.getMediaQueue().getCurrentItem();
				if (currentItem.getMedia() != null) {
					final MediaInfo media = currentItem.getMedia();
					this.player.post(new Runnable() {
						@Override
						public void run() {
							player.updateCurrentMedia(media);
						}
					});
				}
			}
		}

		@Override
		public void onApplicationDisconnected(int status) {
			super.onApplicationDisconnected(status);
		}

		@Override
		public void onRemoteMediaPlayerStatusUpdated() {
			final int remotePosition;
			final int remoteBufferPosition;
			// Both values are taken under the player's lock, so the position and the buffer reset
			// belong to the same moment.
			synchronized (this.player.getLock()) {
				remotePosition = this.player.getRemotePosition();
				// Whatever setRemoteBufferPosition returns is what handleIdle receives as its second
				// argument.
				remoteBufferPosition = this.player.setRemoteBufferPosition(0);
			}
			// The snapshot is captured in finals, so later changes to the fields do not reach this
			// runnable.
			this.player.post(new Runnable() {
				@Override
				public void run() {
					player.handleIdle(remotePosition, remoteBufferPosition);
				}
			});
		}

		@Override
		public void onConnectionSuspended(int status) {
			super.onConnectionSuspended(status);
		}

		@Override
		public void onApplicationStopFailed(int status) {
			super.onApplicationStopFailed(status);
		}
	}
}
