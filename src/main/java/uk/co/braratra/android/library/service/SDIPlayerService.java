package uk.co.braratra.android.library.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImagePackage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.os.JSADirectedAsyncTask;
import nz.co.jsalibrary.android.runnable.JSATickerRunnable;
import nz.co.jsalibrary.android.service.JSASingleThreadedService;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSABitmapUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;
import nz.co.jsalibrary.android.util.JSATimeUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.service.playerservice.SDICountdownTimer;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.playerservice.SDIShuffleQueue;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.caskeid.SDICaskeidMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.ui.SDIMusicPlayerActivity;
import uk.co.braratra.android.library.ui.helper.SDILocalPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIOneShotPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.util.SDIAppNotificationUtil;
import uk.co.braratra.android.library.util.SDIAppWidgetUtil;
import uk.co.braratra.android.library.util.SDIPlayerServiceLoadUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * The player service. It keeps the play queue (raw order plus a shuffle order), the current
 * position, shuffle and repeat, and plays the current item through the local gapless player pair
 * or a remote player. Every command arrives as an intent (see {@link SDIPlayerServiceLauncher})
 * and runs on the service's single worker thread, as do the player's events; the state it
 * reaches is written to the player model.
 */
public class SDIPlayerService extends JSASingleThreadedService
		implements SDIRemoteMediaPlayer.MediaPlayerListener<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>
{
	// region Actions and extras

	static final String ACTION_QUEUE_TRACKS = "queue_tracks";
	static final String ACTION_QUEUE_TRACK_IDS = "queue_track_ids";
	static final String ACTION_PLAY_AT_INDEX = "play_at_index";
	static final String ACTION_SET_PLAYING = "set_playing";
	static final String ACTION_GO_NEXT_TRACK = "go_next_track";
	static final String ACTION_GO_PREVIOUS_TRACK = "go_previous_track";
	static final String ACTION_SEEK_TO = "seek_to";
	static final String ACTION_TOGGLE_SHUFFLE = "toggle_shuffle";
	static final String ACTION_SET_REPEAT_MODE = "set_repeat_mode";
	static final String ACTION_ADD_TO_QUEUE = "add_to_queue";
	static final String ACTION_MOVE_QUEUE_ITEM = "move_queue_item";
	static final String ACTION_REMOVE_QUEUE_ITEM = "remove_queue_item";
	static final String ACTION_REMOVE_TRACKS = "remove_tracks";
	static final String ACTION_CLEAR_PLAY_QUEUE = "clear_play_queue";
	static final String ACTION_NO_ACTIVITIES = "no_activities";
	static final String ACTION_SET_REMOTE_PLAYER_TYPE = "set_remote_player_type";

	static final String ACTION_TOGGLE_START_PAUSE_PLAYER = "external_toggle_start_pause_player";
	static final String ACTION_GO_NEXT_TRACK_EXTERNAL = "external_go_next_track";
	static final String ACTION_GO_PREVIOUS_OR_RESTART_TRACK = "external_go_previous_or_restart_track";
	static final String ACTION_STOP_PLAYER = "external_stop_player";

	static final String EXTRA_PLAYABLE_ITEMS = "playable_items";
	static final String EXTRA_TRACK_IDS = "track_ids";
	static final String EXTRA_QUEUE_PARAMS = "queue_params";
	static final String EXTRA_INDEX = "index";
	static final String EXTRA_TO_INDEX = "to_index";
	static final String EXTRA_PLAY = "play";
	static final String EXTRA_GO_NEXT_ON_ERROR = "go_next_on_error";
	static final String EXTRA_WRAP = "wrap";
	static final String EXTRA_SEEK_FRACTION = "seek_fraction";
	static final String EXTRA_REMOTE_PLAYER_TYPE = "remote_player_type";
	static final String EXTRA_REPEAT_MODE = "repeat_mode";

	/**
	 * Sent with the position and duration of the current item while it plays.
	 */
	public static final String BROADCAST_PLAY_PROGRESS = "play_progress_updated";
	public static final String BROADCAST_EXTRA_POSITION = "broadcast_extra_position";
	public static final String BROADCAST_EXTRA_DURATION = "broadcast_extra_duration";

	// endregion

	/**
	 * Within this time from its start, "previous" goes to the previous track; later it restarts
	 * the current one.
	 */
	private static final int RESTART_TRACK_THRESHOLD_MS = 3000;
	private static final long PLAY_PROGRESS_TICK_MS = 1000;
	private static final float DUCK_VOLUME = 0.2f;
	private static final int NOTIFICATION_ID = 1;
	private static final String NOTIFICATION_CHANNEL_ID = "player";
	private static final int ERROR_RETRY_COUNT = 2;

	// region Injected

	@Inject
	@InjectPrivateSharedPreferences
	SharedPreferences mSharedPreferences;

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@Inject
	VideoCastManager mVideoCastManager;

	// endregion

	// region State

	/**
	 * The player the current item plays on: the local player, or a remote one while casting.
	 */
	SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> mPlayer;
	private SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> mLocalPlayer;
	private RemoteMediaPlayerType mRemoteMediaPlayerType = RemoteMediaPlayerType.DEFAULT;

	private final List<SDIPlayableItem> mPlayQueue = new ArrayList<SDIPlayableItem>();
	private final SDIShuffleQueue<SDIPlayableItem> mShuffleQueue = new SDIShuffleQueue<SDIPlayableItem>();
	private int mQueuePosition = -1;
	private boolean mShuffleEnabled;
	private SDIPlayerServiceUtil.RepeatMode mRepeatMode = SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF;
	private SDIPlayerServiceUtil.PlayerState mPlayerState = SDIPlayerServiceUtil.PlayerState.NO_TRACK;
	private SDIPlayableItem mReportedItem;
	private long mReportedItemStartTime;

	private boolean mPlaybackRequested;
	private int mFailedItemsInRow;
	private AudioFocus mAudioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
	private boolean mResumeOnFocusGain;
	private long mFocusLossTime;

	private boolean mReloadingQueue;
	private final List<Intent> mPendingIntents = new ArrayList<Intent>();

	private SDIPlayerServiceUtil.StateWriter mStateWriter;
	private Handler mHandler;
	private AudioManager mAudioManager;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
	private PowerManager.WakeLock mWakeLock;
	private WakelockCountdownTimer mWakelockTimer;
	private PlayerCountdownTimer mKeepAliveTimer;
	private PlayProgressTicker mPlayProgressTicker;
	private MediaSession mMediaSession;
	private NotificationState mNotificationState = NotificationState.NOT_DISPLAYED;
	private ClonedNetworkImagePackage mNotificationImagePackage;
	private ClonedNetworkImagePackage mMetadataImagePackage;
	private SDIPlayableItem mNotificationImageItem;
	private SDIPlayableItem mMetadataImageItem;
	private BroadcastReceiver mBroadcastReceiver;
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

	// endregion

	// region Static helpers used by callers

	/**
	 * @return an intent for the service with the given action
	 */
	static Intent createServiceIntent(final Context context, final String action)
	{
		final Intent intent = new Intent(context, SDIPlayerService.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * A pending intent that sends the action to the service, for notification and widget buttons.
	 */
	public static PendingIntent createServicePendingIntent(final Context context, final String action, final int flags)
	{
		return PendingIntent.getService(context, action.hashCode(), createServiceIntent(context, action), flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Replaces the play queue with the items and plays as the params say.
	 */
	public static void queueTracks(final Context context, final List<? extends SDIPlayableItem> items, final SDIPlayerServiceUtil.QueueParams params)
	{
		final Intent intent = createServiceIntent(context, ACTION_QUEUE_TRACKS);
		intent.putParcelableArrayListExtra(EXTRA_PLAYABLE_ITEMS, new ArrayList<SDIPlayableItem>(items));
		intent.putExtra(EXTRA_QUEUE_PARAMS, params);
		context.startService(intent);
	}

	/**
	 * Removes the tracks with these database ids from the play queue.
	 */
	public static void removeTracks(final Context context, final long[] trackIds)
	{
		final Intent intent = createServiceIntent(context, ACTION_REMOVE_TRACKS);
		intent.putExtra(EXTRA_TRACK_IDS, trackIds);
		context.startService(intent);
	}

	public static void clearPlayQueue(final Context context)
	{
		context.startService(createServiceIntent(context, ACTION_CLEAR_PLAY_QUEUE));
	}

	/**
	 * Told when the last activity of the app has gone; the service then ends unless it plays.
	 */
	public static void onNoActivities(final Context context)
	{
		context.startService(createServiceIntent(context, ACTION_NO_ACTIVITIES));
	}

	/**
	 * Opens the player screen.
	 */
	public static void showPlayer(final Activity activity, final boolean clearTop)
	{
		final Intent intent = new Intent(activity, SDIMusicPlayerActivity.class);
		if (clearTop)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
	}

	/**
	 * Loads the play queue item of a track from the database.
	 *
	 * @return the item, or null when the track is not there or not playable
	 */
	@Nullable
	public static SDIPlayQueueItem loadPlayQueueItem(final SQLiteDatabase db, final long trackId)
	{
		final Cursor cursor = SDITrack.queryTrack(db, trackId);
		if (cursor == null)
		{
			return null;
		}

		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			final String mediaType = cursor.getString(cursor.getColumnIndex("track_media_type"));
			if (!SDITrackUtil.isSupportedMediaType(mediaType))
			{
				return null;
			}

			// column 5 is zero for tracks that come from the server
			final boolean isServerTrack = cursor.getInt(5) == 0;
			if (isServerTrack)
			{
				final SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(cursor.getString(cursor.getColumnIndex("sditrack_cachestate")), SDITrack.CacheState.NO_TRACK_CACHED);
				final Date releaseDate = SDIRelease.parseReleaseDate(cursor.getString(12));
				final boolean explicit = SDITrack.intToBoolean(cursor.getInt(21));
				return new SDIServerPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(16), cursor.getString(17), cacheState,
						cursor.getLong(3), cursor.getLong(4), cursor.getString(6), cursor.getLong(10), cursor.getLong(14), cursor.getString(9), cursor.getString(8),
						cursor.getString(18), releaseDate, cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0, explicit);
			}

			return new SDILocalPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(17), cursor.getLong(3), cursor.getLong(4),
					cursor.getString(6), cursor.getLong(10), cursor.getString(9));
		}
		finally
		{
			cursor.close();
		}
	}

	// endregion

	// region Lifecycle

	@Override
	public void onCreate()
	{
		super.onCreate();

		// a service has no theme of its own: its notification reads the app theme's attributes
		setTheme(getApplicationInfo().theme);
		JDHInjectUtil.inject(this, this);

		mHandler = getHandler();
		mStateWriter = SDIApplication.getApplicationModel().getPlayerModel().new Writer();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
		{
			@Override
			public void onAudioFocusChange(final int focusChange)
			{
				handleAudioFocusChange(focusChange);
			}
		};

		final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SDIPlayerService:WakeLock");
		mWakeLock.setReferenceCounted(false);
		mWakelockTimer = new WakelockCountdownTimer(mHandler, this);
		mKeepAliveTimer = new PlayerCountdownTimer(mHandler, this);
		mPlayProgressTicker = new PlayProgressTicker(this, PLAY_PROGRESS_TICK_MS);

		mNotificationImagePackage = new ClonedNetworkImagePackage(this);
		mMetadataImagePackage = new ClonedNetworkImagePackage(this);

		// broadcasts and preferences are handled on the worker thread
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(final Context context, final Intent intent)
			{
				mHandler.post(new BroadcastActionRunnable(SDIPlayerService.this, intent.getAction(), intent));
			}
		};
		final IntentFilter filter = new IntentFilter();
		filter.addAction("media_files_scanned");
		filter.addAction("track_cache_state_updated");
		filter.addAction("network_state_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);

		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
			{
				if (key != null)
				{
					mHandler.post(new PreferenceChangedRunnable(SDIPlayerService.this, key));
				}
			}
		};
		mSharedPreferences.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

		// the players are made on the worker thread, so their events come there too
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mLocalPlayer = mRuntimeConfig.createLocalMediaPlayer(SDIPlayerService.this, SDIPlayerService.this);
				mLocalPlayer.setGaplessPlaybackEnabled(isGaplessPlaybackPermitted());
				mPlayer = mLocalPlayer;
				mStateWriter.onPlayerStateChanged(mPlayerState);

				// reload the saved queue; commands that change the queue wait until it is back
				mReloadingQueue = true;
				new ReloadQueueAsyncTask(SDIPlayerService.this, mHandler.getLooper()).execute();
			}
		});

		mKeepAliveTimer.restartDefault();
	}

	@Override
	public void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);

		// finish on the worker thread before it quits
		try
		{
			JSAThreadUtil.b(mHandler, new Runnable()
			{
				@Override
				public void run()
				{
					mPlayProgressTicker.stop();
					mKeepAliveTimer.stop();
					saveQueue();
					cancelNotification();
					releaseMediaControls();
					abandonAudioFocus();
					releasePlayer();
					if (mWakeLock.isHeld())
					{
						mWakeLock.release();
					}
				}
			});
		}
		catch (InterruptedException e)
		{
			JSALogUtil.logError("interrupted stopping the player service", e);
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		final String action = intent.getAction();
		if (action == null)
		{
			return;
		}

		// any command keeps the service alive for a while longer
		mKeepAliveTimer.reschedule();

		// while the saved queue reloads, queue commands wait so the reload cannot undo them
		if (mReloadingQueue && !ACTION_NO_ACTIVITIES.equals(action) && !ACTION_SET_REMOTE_PLAYER_TYPE.equals(action))
		{
			mPendingIntents.add(intent);
			return;
		}

		handleAction(action, intent);
	}

	private void handleAction(final String action, final Intent intent)
	{
		if (ACTION_QUEUE_TRACKS.equals(action))
		{
			final List<SDIPlayableItem> items = intent.getParcelableArrayListExtra(EXTRA_PLAYABLE_ITEMS);
			queueItems(items, (SDIPlayerServiceUtil.QueueParams) intent.getSerializableExtra(EXTRA_QUEUE_PARAMS));
		}
		else if (ACTION_QUEUE_TRACK_IDS.equals(action))
		{
			queueTrackIds(intent.getLongArrayExtra(EXTRA_TRACK_IDS), (SDIPlayerServiceUtil.QueueParams) intent.getSerializableExtra(EXTRA_QUEUE_PARAMS));
		}
		else if (ACTION_PLAY_AT_INDEX.equals(action))
		{
			playAtIndex(intent.getIntExtra(EXTRA_INDEX, 0), intent.getBooleanExtra(EXTRA_PLAY, true), intent.getBooleanExtra(EXTRA_GO_NEXT_ON_ERROR, true));
		}
		else if (ACTION_SET_PLAYING.equals(action))
		{
			if (intent.getBooleanExtra(EXTRA_PLAY, true))
			{
				play(true);
			}
			else
			{
				mPlaybackRequested = false;
				pause();
			}
		}
		else if (ACTION_TOGGLE_START_PAUSE_PLAYER.equals(action))
		{
			togglePlaying();
		}
		else if (ACTION_GO_NEXT_TRACK.equals(action))
		{
			goNext(intent.getBooleanExtra(EXTRA_PLAY, true), intent.getBooleanExtra(EXTRA_GO_NEXT_ON_ERROR, true), intent.getBooleanExtra(EXTRA_WRAP, false));
		}
		else if (ACTION_GO_NEXT_TRACK_EXTERNAL.equals(action))
		{
			goNext(isPlaying() || mPlaybackRequested, true, true);
		}
		else if (ACTION_GO_PREVIOUS_TRACK.equals(action))
		{
			goPrevious(intent.getBooleanExtra(EXTRA_PLAY, true), intent.getBooleanExtra(EXTRA_GO_NEXT_ON_ERROR, true));
		}
		else if (ACTION_GO_PREVIOUS_OR_RESTART_TRACK.equals(action))
		{
			goPreviousOrRestart();
		}
		else if (ACTION_SEEK_TO.equals(action))
		{
			seekToFraction(intent.getFloatExtra(EXTRA_SEEK_FRACTION, 0f));
		}
		else if (ACTION_TOGGLE_SHUFFLE.equals(action))
		{
			setShuffleEnabled(!mShuffleEnabled);
			saveQueue();
		}
		else if (ACTION_SET_REPEAT_MODE.equals(action))
		{
			final SDIPlayerServiceUtil.RepeatMode repeatMode = (SDIPlayerServiceUtil.RepeatMode) intent.getSerializableExtra(EXTRA_REPEAT_MODE);
			if (repeatMode != null)
			{
				setRepeatMode(repeatMode);
				saveQueue();
			}
		}
		else if (ACTION_ADD_TO_QUEUE.equals(action))
		{
			final List<SDIPlayableItem> items = intent.getParcelableArrayListExtra(EXTRA_PLAYABLE_ITEMS);
			addQueueItems(items);
		}
		else if (ACTION_MOVE_QUEUE_ITEM.equals(action))
		{
			moveQueueItem(intent.getIntExtra(EXTRA_INDEX, -1), intent.getIntExtra(EXTRA_TO_INDEX, -1));
		}
		else if (ACTION_REMOVE_QUEUE_ITEM.equals(action))
		{
			removeQueueItems(Collections.singletonList(intent.getIntExtra(EXTRA_INDEX, -1)));
		}
		else if (ACTION_REMOVE_TRACKS.equals(action))
		{
			removeTrackIds(intent.getLongArrayExtra(EXTRA_TRACK_IDS));
		}
		else if (ACTION_CLEAR_PLAY_QUEUE.equals(action))
		{
			clearQueue();
		}
		else if (ACTION_STOP_PLAYER.equals(action))
		{
			stopPlayer();
		}
		else if (ACTION_NO_ACTIVITIES.equals(action))
		{
			onNoActivities();
		}
		else if (ACTION_SET_REMOTE_PLAYER_TYPE.equals(action))
		{
			setRemoteMediaPlayerType((RemoteMediaPlayerType) intent.getSerializableExtra(EXTRA_REMOTE_PLAYER_TYPE));
		}
	}

	// endregion

	// region Accessors (also used by the nested classes)

	Handler getWorkerHandler()
	{
		return mHandler;
	}

	PowerManager.WakeLock getWakeLock()
	{
		return mWakeLock;
	}

	boolean isReloadingQueue()
	{
		return mReloadingQueue;
	}

	List<SDIPlayableItem> getPlayQueue()
	{
		return mPlayQueue;
	}

	int getQueuePosition()
	{
		return mQueuePosition;
	}

	boolean isShuffleEnabled()
	{
		return mShuffleEnabled;
	}

	SDIPlayerServiceUtil.RepeatMode getRepeatMode()
	{
		return mRepeatMode;
	}

	AudioFocus getAudioFocus()
	{
		return mAudioFocus;
	}

	void setAudioFocus(final AudioFocus audioFocus)
	{
		mAudioFocus = audioFocus;
	}

	void setFocusLossTime(final long focusLossTime)
	{
		mFocusLossTime = focusLossTime;
	}

	long getFocusLossTime()
	{
		return mFocusLossTime;
	}

	void setResumeOnFocusGain(final boolean resumeOnFocusGain)
	{
		mResumeOnFocusGain = resumeOnFocusGain;
	}

	boolean shouldResumeOnFocusGain()
	{
		return mResumeOnFocusGain;
	}

	void setPlaybackRequested(final boolean playbackRequested)
	{
		mPlaybackRequested = playbackRequested;
	}

	/**
	 * The player that play and pause act on: the current local or remote player.
	 */
	SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> getPlaybackTarget()
	{
		return mPlayer;
	}

	@Nullable
	public SDIPlayableItem getCurrentPlayableItem()
	{
		if (mQueuePosition < 0 || mQueuePosition >= mPlayQueue.size())
		{
			return null;
		}

		return mPlayQueue.get(mQueuePosition);
	}

	boolean isPlaying()
	{
		return mPlayer != null && mPlayer.getPlayerState().isStarting();
	}

	boolean isGaplessPlaybackPermitted()
	{
		return mSharedPreferences.getBoolean("gapless_playback_permitted", true);
	}

	// endregion

	// region Queue

	/**
	 * Replaces the queue and its shuffle order; the position goes to the first item.
	 */
	void setPlayQueue(final List<? extends SDIPlayableItem> items)
	{
		mPlayQueue.clear();
		mPlayQueue.addAll(items);
		mQueuePosition = mPlayQueue.isEmpty() ? -1 : 0;
		mShuffleQueue.clear();
		if (mShuffleEnabled && !mPlayQueue.isEmpty())
		{
			mShuffleQueue.setQueue(mPlayQueue, mQueuePosition);
		}

		mStateWriter.onQueueChanged(new ArrayList<SDIPlayableItem>(mPlayQueue));
		mStateWriter.onQueuePositionChanged(mQueuePosition);
		mStateWriter.onTrackChanged(getCurrentPlayableItem());
	}

	void setQueuePosition(final int queuePosition)
	{
		if (queuePosition < 0 || queuePosition >= mPlayQueue.size())
		{
			return;
		}

		mQueuePosition = queuePosition;
		if (mShuffleEnabled)
		{
			mShuffleQueue.setCurrentRawIndex(queuePosition);
		}

		mStateWriter.onQueuePositionChanged(mQueuePosition);
		mStateWriter.onTrackChanged(getCurrentPlayableItem());
	}

	/**
	 * Makes the first queue item equal to the given one current; the first item when it is not
	 * in the queue.
	 */
	void setCurrentItem(@Nullable final SDIPlayableItem item)
	{
		final int index = item == null ? -1 : mPlayQueue.indexOf(item);
		setQueuePosition(index == -1 ? 0 : index);
	}

	/**
	 * Shuffling keeps the current item where it is and mixes the items before and after it.
	 */
	void setShuffleEnabled(final boolean shuffleEnabled)
	{
		mShuffleEnabled = shuffleEnabled;
		mShuffleQueue.clear();
		if (shuffleEnabled && !mPlayQueue.isEmpty())
		{
			mShuffleQueue.setQueue(mPlayQueue, Math.max(0, mQueuePosition));
		}

		mStateWriter.onShuffleChanged(shuffleEnabled);
		prepareNextTrack();
	}

	/**
	 * A shuffle order is not saved, so a reloaded shuffled queue gets a new one.
	 */
	void restoreShuffleOrder()
	{
		setShuffleEnabled(true);
	}

	public void setRepeatMode(@NonNull final SDIPlayerServiceUtil.RepeatMode repeatMode)
	{
		mRepeatMode = repeatMode;
		if (mPlayer != null)
		{
			mPlayer.setLooping(repeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE);
		}

		mStateWriter.onRepeatModeChanged(repeatMode);
		prepareNextTrack();
	}

	@Nullable
	SDIPlayableItem findQueueItem(final long trackId)
	{
		for (final SDIPlayableItem item : mPlayQueue)
		{
			if (item.getTrackDatabaseId() == trackId)
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * @param wrap whether the last item goes on to the first one when repeat is off
	 * @return the queue position after the current one in play order, or -1
	 */
	private int getNextQueuePosition(final boolean wrap)
	{
		final int size = mPlayQueue.size();
		if (size == 0)
		{
			return -1;
		}

		final boolean wraps = wrap || mRepeatMode != SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF;
		if (!mShuffleEnabled)
		{
			final int next = mQueuePosition + 1;
			if (next < size)
			{
				return next;
			}

			return wraps ? 0 : -1;
		}

		final int nextShuffleIndex = mShuffleQueue.getCurrentShuffleIndex() + 1;
		if (nextShuffleIndex < size)
		{
			return mPlayQueue.indexOf(mShuffleQueue.getItemAtShuffleIndex(nextShuffleIndex, mPlayQueue));
		}

		return wraps ? mPlayQueue.indexOf(mShuffleQueue.getItemAtShuffleIndex(0, mPlayQueue)) : -1;
	}

	/**
	 * @return the queue position before the current one in play order, or -1
	 */
	private int getPreviousQueuePosition()
	{
		final int size = mPlayQueue.size();
		if (size == 0)
		{
			return -1;
		}

		final boolean wraps = mRepeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ALL;
		if (!mShuffleEnabled)
		{
			final int previous = mQueuePosition - 1;
			if (previous >= 0)
			{
				return previous;
			}

			return wraps ? size - 1 : -1;
		}

		final int previousShuffleIndex = mShuffleQueue.getCurrentShuffleIndex() - 1;
		if (previousShuffleIndex >= 0)
		{
			return mPlayQueue.indexOf(mShuffleQueue.getItemAtShuffleIndex(previousShuffleIndex, mPlayQueue));
		}

		return wraps ? mPlayQueue.indexOf(mShuffleQueue.getItemAtShuffleIndex(size - 1, mPlayQueue)) : -1;
	}

	/**
	 * Moves to the item in play order after the current one; in shuffle order the shuffle
	 * position moves, so an item queued twice is told apart.
	 */
	private boolean moveToNextPosition(final boolean wrap)
	{
		final int next = getNextQueuePosition(wrap);
		if (next == -1)
		{
			return false;
		}

		if (mShuffleEnabled)
		{
			final int nextShuffleIndex = (mShuffleQueue.getCurrentShuffleIndex() + 1) % mPlayQueue.size();
			mShuffleQueue.setCurrentShuffleIndex(nextShuffleIndex);
			mQueuePosition = mShuffleQueue.getCurrentRawIndex();
			mStateWriter.onQueuePositionChanged(mQueuePosition);
			mStateWriter.onTrackChanged(getCurrentPlayableItem());
		}
		else
		{
			setQueuePosition(next);
		}

		return true;
	}

	private boolean moveToPreviousPosition()
	{
		final int previous = getPreviousQueuePosition();
		if (previous == -1)
		{
			return false;
		}

		if (mShuffleEnabled)
		{
			final int size = mPlayQueue.size();
			final int previousShuffleIndex = (mShuffleQueue.getCurrentShuffleIndex() - 1 + size) % size;
			mShuffleQueue.setCurrentShuffleIndex(previousShuffleIndex);
			mQueuePosition = mShuffleQueue.getCurrentRawIndex();
			mStateWriter.onQueuePositionChanged(mQueuePosition);
			mStateWriter.onTrackChanged(getCurrentPlayableItem());
		}
		else
		{
			setQueuePosition(previous);
		}

		return true;
	}

	private void queueItems(@Nullable final List<? extends SDIPlayableItem> items, @Nullable final SDIPlayerServiceUtil.QueueParams params)
	{
		if (items == null || items.isEmpty())
		{
			return;
		}

		final SDIPlayerServiceUtil.QueueParams queueParams = params != null ? params : new SDIPlayerServiceUtil.QueueParams(0, true, true);
		final int queuePosition = Math.max(0, Math.min(queueParams.getQueuePosition(), items.size() - 1));

		// the shuffle mode stays as it is, unless the params ask for shuffle
		final boolean shuffle = queueParams.isShuffle() || mShuffleEnabled;
		stopCurrentItem();
		mShuffleEnabled = false;
		setPlayQueue(items);
		setQueuePosition(queuePosition);
		setShuffleEnabled(shuffle);

		prepareCurrentTrack(queueParams.isPlay(), queueParams.getTrackPosition(), queueParams.isGoNextOnError(), 0);
		saveQueue();
	}

	/**
	 * Appends the items to the queue; in shuffle order each goes among the items not played yet.
	 */
	private void addQueueItems(@Nullable final List<? extends SDIPlayableItem> items)
	{
		if (items == null || items.isEmpty())
		{
			return;
		}

		if (mPlayQueue.isEmpty())
		{
			queueItems(items, new SDIPlayerServiceUtil.QueueParams(0, false, true));
			return;
		}

		for (final SDIPlayableItem item : items)
		{
			mPlayQueue.add(item);
			if (mShuffleEnabled)
			{
				mShuffleQueue.addItem(mPlayQueue.size() - 1);
			}
		}

		mStateWriter.onQueueChanged(new ArrayList<SDIPlayableItem>(mPlayQueue));
		prepareNextTrack();
		saveQueue();
	}

	private void queueTrackIds(@Nullable final long[] trackIds, @Nullable final SDIPlayerServiceUtil.QueueParams params)
	{
		if (trackIds == null)
		{
			return;
		}

		final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
		final List<SDIPlayableItem> items = new ArrayList<SDIPlayableItem>();
		int queuePosition = params != null ? params.getQueuePosition() : 0;
		for (int i = 0; i < trackIds.length; i++)
		{
			final SDIPlayQueueItem item = loadPlayQueueItem(db, trackIds[i]);
			if (item != null)
			{
				items.add(item);
			}
			else if (i < queuePosition)
			{
				// the wanted track moves up when one before it is dropped
				queuePosition--;
			}
		}

		queueItems(items, params == null ? null : new SDIPlayerServiceUtil.QueueParams(params, queuePosition));
	}

	private void playAtIndex(final int index, final boolean play, final boolean goNextOnError)
	{
		if (index < 0 || index >= mPlayQueue.size())
		{
			return;
		}

		stopCurrentItem();
		setQueuePosition(index);
		prepareCurrentTrack(play, 0, goNextOnError, 0);
		saveQueue();
	}

	private void moveQueueItem(final int from, final int to)
	{
		final int size = mPlayQueue.size();
		if (from < 0 || from >= size || to < 0 || to >= size || from == to)
		{
			return;
		}

		final SDIPlayableItem current = getCurrentPlayableItem();
		final int currentPosition = mQueuePosition;

		final SDIPlayableItem moved = mPlayQueue.remove(from);
		mPlayQueue.add(to, moved);
		if (mShuffleEnabled)
		{
			mShuffleQueue.moveItem(from, to);
		}

		// the current item keeps playing wherever it now is
		if (currentPosition == from)
		{
			mQueuePosition = to;
		}
		else if (from < currentPosition && to >= currentPosition)
		{
			mQueuePosition = currentPosition - 1;
		}
		else if (from > currentPosition && to <= currentPosition)
		{
			mQueuePosition = currentPosition + 1;
		}

		mStateWriter.onQueueChanged(new ArrayList<SDIPlayableItem>(mPlayQueue));
		mStateWriter.onQueuePositionChanged(mQueuePosition);
		if (current != getCurrentPlayableItem())
		{
			mStateWriter.onTrackChanged(getCurrentPlayableItem());
		}

		prepareNextTrack();
		saveQueue();
	}

	private void removeTrackIds(@Nullable final long[] trackIds)
	{
		if (trackIds == null || trackIds.length == 0)
		{
			return;
		}

		final List<Long> ids = new ArrayList<Long>(trackIds.length);
		for (final long trackId : trackIds)
		{
			ids.add(trackId);
		}

		// a track may be queued more than once: each pass removes the first item of each track
		final TrackIndexMapFunction indexFunction = new TrackIndexMapFunction(this);
		final NullItemFindFunction nullFinder = new NullItemFindFunction();
		while (true)
		{
			final List<Integer> indices = JSAArrayUtil.map(ids, indexFunction);
			for (final Iterator<Integer> iterator = indices.iterator(); iterator.hasNext(); )
			{
				if (nullFinder.matches(iterator.next()))
				{
					iterator.remove();
				}
			}

			if (indices.isEmpty())
			{
				return;
			}

			removeQueueItems(indices);
		}
	}

	/**
	 * Removes the items at the queue positions; when the current item goes, the item that takes
	 * its place is prepared, playing if the removed one played.
	 */
	private void removeQueueItems(final List<Integer> positions)
	{
		final List<Integer> sorted = new ArrayList<Integer>();
		for (final Integer position : positions)
		{
			if (position != null && position >= 0 && position < mPlayQueue.size() && !sorted.contains(position))
			{
				sorted.add(position);
			}
		}

		if (sorted.isEmpty())
		{
			return;
		}

		Collections.sort(sorted, Collections.<Integer>reverseOrder());

		final SDIPlayableItem current = getCurrentPlayableItem();
		final boolean wasPlaying = isPlaying() || mPlaybackRequested;
		boolean currentRemoved = false;

		for (final int position : sorted)
		{
			mPlayQueue.remove(position);
			if (mShuffleEnabled)
			{
				mShuffleQueue.removeItem(position);
			}

			if (position < mQueuePosition)
			{
				mQueuePosition--;
			}
			else if (position == mQueuePosition)
			{
				currentRemoved = true;
			}
		}

		if (mPlayQueue.isEmpty())
		{
			clearQueue();
			return;
		}

		if (mShuffleEnabled)
		{
			mQueuePosition = mShuffleQueue.getCurrentRawIndex();
		}
		else if (mQueuePosition >= mPlayQueue.size())
		{
			mQueuePosition = mPlayQueue.size() - 1;
		}

		mStateWriter.onQueueChanged(new ArrayList<SDIPlayableItem>(mPlayQueue));
		mStateWriter.onQueuePositionChanged(mQueuePosition);

		if (currentRemoved)
		{
			stopItem(current);
			mStateWriter.onTrackChanged(getCurrentPlayableItem());
			prepareCurrentTrack(wasPlaying, 0, true, 0);
		}
		else
		{
			prepareNextTrack();
		}

		saveQueue();
	}

	private void clearQueue()
	{
		stopCurrentItem();
		mPlaybackRequested = false;
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.clearNextItem();
		}

		mPlayQueue.clear();
		mShuffleQueue.clear();
		mQueuePosition = -1;

		mStateWriter.onQueueCleared();
		mStateWriter.onQueueChanged(new ArrayList<SDIPlayableItem>(mPlayQueue));
		mStateWriter.onQueuePositionChanged(mQueuePosition);
		mStateWriter.onTrackChanged(null);
		setPlayerState(SDIPlayerServiceUtil.PlayerState.NO_TRACK);

		cancelNotification();
		releaseMediaControls();
		abandonAudioFocus();
		saveQueue();
	}

	void onQueueReloaded()
	{
		mReloadingQueue = false;

		// the commands that came while reloading run once the reloaded queue stands
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				final List<Intent> pending = new ArrayList<Intent>(mPendingIntents);
				mPendingIntents.clear();
				for (final Intent intent : pending)
				{
					handleAction(intent.getAction(), intent);
				}
			}
		});
	}

	// endregion

	// region Playback

	/**
	 * Starts the current item, preparing it first when the player does not hold it.
	 *
	 * @param restartIfCompleted whether an item that played to its end starts again from the
	 *                           start
	 */
	void play(final boolean restartIfCompleted)
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null || mPlayer == null)
		{
			return;
		}

		mPlaybackRequested = true;
		if (!requestAudioFocus())
		{
			return;
		}

		final SDIRemoteMediaPlayer.State state = mPlayer.getPlayerState();
		final boolean loaded = item.equals(mPlayer.getCurrentItem());
		if (!loaded || state.isIdle() || state.isError()
				|| (restartIfCompleted && state.isPlaybackCompleted()))
		{
			// an item the player still holds goes on where it stopped
			final int position = loaded && !state.isPlaybackCompleted() ? Math.max(0, mPlayer.getCurrentPosition()) : 0;
			prepareCurrentTrack(true, position, true, 0);
			return;
		}

		mHandler.post(new StartPlaybackRunnable(this));
		registerMediaControls();
	}

	void pause()
	{
		if (mPlayer == null)
		{
			return;
		}

		mHandler.post(new PausePlaybackRunnable(this));
		saveQueue();
	}

	private void togglePlaying()
	{
		if (isPlaying() || (mPlaybackRequested && mPlayerState.isPreparing()))
		{
			mPlaybackRequested = false;
			pause();
		}
		else
		{
			play(true);
		}
	}

	void startPlayback(final SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> player)
	{
		player.play();
	}

	void pausePlayback(final SDIRemoteMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> player)
	{
		player.pause();
	}

	/**
	 * The object that starts and pauses the playback target; the service itself.
	 */
	SDIPlayerService getPlaybackController()
	{
		return this;
	}

	private void goNext(final boolean play, final boolean goNextOnError, final boolean wrap)
	{
		final SDIPlayableItem previous = getCurrentPlayableItem();
		if (!moveToNextPosition(wrap))
		{
			return;
		}

		stopItem(previous);
		prepareCurrentTrack(play, 0, goNextOnError, 0);
		saveQueue();
	}

	private void goPrevious(final boolean play, final boolean goNextOnError)
	{
		final SDIPlayableItem previous = getCurrentPlayableItem();
		if (!moveToPreviousPosition())
		{
			// at the start: go back to the start of the current item
			if (previous != null && mPlayer != null)
			{
				mPlayer.seekTo(0);
			}
			return;
		}

		stopItem(previous);
		prepareCurrentTrack(play, 0, goNextOnError, 0);
		saveQueue();
	}

	private void goPreviousOrRestart()
	{
		if (mPlayer != null && mPlayer.getCurrentPosition() > RESTART_TRACK_THRESHOLD_MS)
		{
			mPlayer.seekTo(0);
			updatePlayProgress();
			return;
		}

		goPrevious(isPlaying() || mPlaybackRequested, true);
	}

	private void seekToFraction(final float fraction)
	{
		if (mPlayer == null || getCurrentPlayableItem() == null)
		{
			return;
		}

		final int duration = mPlayer.getDuration();
		if (duration <= 0)
		{
			return;
		}

		final float clamped = Math.max(0f, Math.min(1f, fraction));
		mPlayer.seekTo((int) (clamped * duration));
		updatePlayProgress();
		updatePlaybackMetadata();
	}

	/**
	 * Stops the player and the queue: the queue stays, the current item goes back to its start.
	 */
	private void stopPlayer()
	{
		stopCurrentItem();
		mPlaybackRequested = false;
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.clearNextItem();
		}

		setPlayerState(getCurrentPlayableItem() == null ? SDIPlayerServiceUtil.PlayerState.NO_TRACK : SDIPlayerServiceUtil.PlayerState.PAUSED);
		mStateWriter.onPlayingChanged(false);
		mStateWriter.onTrackPositionChanged(0);
		mPlayProgressTicker.stop();
		saveQueue();

		cancelNotification();
		releaseMediaControls();
		abandonAudioFocus();
		mWakelockTimer.reschedule();
		mKeepAliveTimer.restartDefault();
	}

	private void onNoActivities()
	{
		if (isPlaying() || mPlaybackRequested)
		{
			return;
		}

		cancelNotification();
		releasePlayer();
		stopPlayerService();
	}

	/**
	 * Prepares the current item on the player and the item after it as the player's next item.
	 *
	 * @param seekPosition where to start, in ms; null for the start
	 * @param errorRetryCount how often a failing item is tried again before giving up
	 */
	PrepareTrackResultBundle prepareCurrentTrack(final boolean play, @Nullable final Integer seekPosition, final boolean goNextOnError, final int errorRetryCount)
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null || mPlayer == null)
		{
			setPlayerState(SDIPlayerServiceUtil.PlayerState.NO_TRACK);
			return new PrepareTrackResultBundle(PrepareTrackResult.NOT_PREPARED_NO_TRACK, null);
		}

		// an item kept in the storage folder needs the folder
		final SDIStorageFolderStatePortal storageFolderStatePortal = (SDIStorageFolderStatePortal) SDIApplication.getApplicationModel();
		if (item.getLocalFile(this) != null && !(item instanceof SDIOneShotPlayableItem) && !storageFolderStatePortal.isStorageFolderAvailable())
		{
			final String message = getString(R.string._problem_playing_track_network_or_file_system_required);
			onItemNotPrepared(item, message);
			return new PrepareTrackResultBundle(PrepareTrackResult.NOT_PREPARED_REQUIRES_EXTERNAL_STORAGE, message);
		}

		mPlaybackRequested = play;
		if (play && !requestAudioFocus())
		{
			mPlaybackRequested = false;
		}

		final SDIPlayerServiceUtil.PrepareTrackParams params = new SDIPlayerServiceUtil.PrepareTrackParams(goNextOnError, errorRetryCount, mPlaybackRequested);
		final SDIPlayerServiceUtil.OnPreparedData data = new SDIPlayerServiceUtil.OnPreparedData(item, params);
		mStateWriter.onTrackChanged(item);
		mStateWriter.onErrorRetryChanged(errorRetryCount);

		try
		{
			mPlayer.setLooping(mRepeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE);
			mPlayer.setItem(item, data, seekPosition == null ? 0 : seekPosition, mPlaybackRequested);
		}
		catch (IOException e)
		{
			JSALogUtil.logError("error preparing track: " + item, e);
			final String message = e instanceof SDIRemoteMediaPlayer.UserMessageException
					? ((SDIRemoteMediaPlayer.UserMessageException) e).getUserMessage()
					: getString(getProblemMessageId(item));
			final boolean playRequested = mPlaybackRequested;
			onItemNotPrepared(item, message);
			if (goNextOnError && playRequested)
			{
				skipFailedItem(item);
			}
			return new PrepareTrackResultBundle(PrepareTrackResult.NOT_PREPARED_NOT_PLAYABLE, message);
		}

		mStateWriter.onTrackPositionChanged(seekPosition == null ? 0 : seekPosition);
		startIfRequested();
		prepareNextTrack();
		loadAlbumArt(item);
		if (mPlaybackRequested)
		{
			registerMediaControls();
		}
		updateNotification();
		updatePlaybackMetadata();

		return new PrepareTrackResultBundle(PrepareTrackResult.PREPARED, null);
	}

	/**
	 * @return the message for an item that cannot play: a streamed item needs the network, any
	 * other its file
	 */
	private static int getProblemMessageId(final SDIPlayableItem item)
	{
		return item instanceof SDIServerPlayQueueItem ? R.string._problem_playing_track_network_required : R.string._toast_unable_to_play_track_unsupported_file_format;
	}

	/**
	 * A player that already held the item (prepared, or swapped in without starting) is started
	 * when playing was asked for.
	 */
	private void startIfRequested()
	{
		if (mPlaybackRequested && mPlayer != null && getCurrentPlayableItem() != null
				&& getCurrentPlayableItem().equals(mPlayer.getCurrentItem()) && !mPlayer.getPlayerState().isStarting())
		{
			mHandler.post(new StartPlaybackRunnable(this));
		}
	}

	private void onItemNotPrepared(final SDIPlayableItem item, @Nullable final String message)
	{
		mPlaybackRequested = false;
		mStateWriter.onTrackFailed(item);
		setPlayerState(SDIPlayerServiceUtil.PlayerState.ERROR);
		if (message != null)
		{
			showToast(message);
		}
	}

	/**
	 * Sets the item after the current one in play order as the player's next item, so it follows
	 * without a gap; repeat one and remote players get none.
	 */
	private void prepareNextTrack()
	{
		if (mPlayer == null || getCurrentPlayableItem() == null || !getCurrentPlayableItem().equals(mPlayer.getCurrentItem()))
		{
			return;
		}

		final int next = mRepeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE ? -1 : getNextQueuePosition(false);
		final SDIPlayableItem nextItem = next == -1 ? null : mPlayQueue.get(next);
		if (nextItem == null)
		{
			if (mPlayer.hasNextItem())
			{
				mPlayer.clearNextItem();
			}
			return;
		}

		if (nextItem.equals(mPlayer.getNextItem()))
		{
			return;
		}

		try
		{
			mPlayer.setNextItem(nextItem, new SDIPlayerServiceUtil.OnPreparedData(nextItem, new SDIPlayerServiceUtil.PrepareTrackParams(true, 0, true)), 0);
		}
		catch (Exception e)
		{
			JSALogUtil.logError("error preparing next track", e);
		}
	}

	/**
	 * After an item failed: moves on to the next item, unless every item failed in a row.
	 */
	private void skipFailedItem(final SDIPlayableItem failedItem)
	{
		mFailedItemsInRow++;
		final int next = getNextQueuePosition(false);
		if (next == -1 || mPlayQueue.get(next).equals(failedItem) || mFailedItemsInRow >= mPlayQueue.size())
		{
			mFailedItemsInRow = 0;
			return;
		}

		moveToNextPosition(false);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				prepareCurrentTrack(true, 0, true, 0);
			}
		});
	}

	private void stopCurrentItem()
	{
		stopItem(getCurrentPlayableItem());
	}

	/**
	 * Tells an item that stops being the played one.
	 */
	private void stopItem(@Nullable final SDIPlayableItem item)
	{
		if (item != null && item == mReportedItem)
		{
			item.onPlaybackStopped(mRemoteMediaPlayerType);
			mReportedItem = null;
		}
	}

	/**
	 * Switches the player the queue plays on. The current item goes on at the same position,
	 * playing if it played.
	 */
	private void setRemoteMediaPlayerType(@Nullable final RemoteMediaPlayerType type)
	{
		if (type == null || type == mRemoteMediaPlayerType || mLocalPlayer == null)
		{
			return;
		}

		final boolean wasPlaying = isPlaying() || mPlaybackRequested;
		final int position = Math.max(0, mPlayer.getCurrentPosition());
		stopCurrentItem();
		mPlayer.stop();
		mPlayer.clearNextItem();
		if (mPlayer != mLocalPlayer)
		{
			mPlayer.release(false);
		}

		mRemoteMediaPlayerType = type;
		switch (type)
		{
			case CHROMECAST:
				mPlayer = new SDIChromecastMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>(this, this);
				break;
			case CASKEID:
				try
				{
					mPlayer = new SDICaskeidMediaPlayer<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>(this, this);
				}
				catch (IOException e)
				{
					JSALogUtil.logError("error creating caskeid player", e);
					mRemoteMediaPlayerType = RemoteMediaPlayerType.DEFAULT;
					mPlayer = mLocalPlayer;
				}
				break;
			default:
				mPlayer = mLocalPlayer;
				break;
		}

		mPlayer.setGaplessPlaybackEnabled(isGaplessPlaybackPermitted());
		applyFocusVolume();
		if (getCurrentPlayableItem() != null)
		{
			prepareCurrentTrack(wasPlaying, position, true, ERROR_RETRY_COUNT);
		}
	}

	// endregion

	// region Player events

	@Nullable
	@Override
	public SDIRemoteMediaPlayer.OnCompletionResult<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData> onCompletion(@NonNull final SDIRemoteMediaPlayer.OnCompletionState state)
	{
		final SDIPlayableItem completed = getCurrentPlayableItem();
		scrobble(completed);

		if (state == SDIRemoteMediaPlayer.OnCompletionState.NO_NEXT_ITEM)
		{
			// nothing was ready to follow: move on here, or stop at the end of the queue
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					onCompletedWithoutNextItem(completed);
				}
			});
			return null;
		}

		// the player swaps in its next item: follow it in the queue
		final SDIPlayableItem swappedIn = mPlayer.getNextItem();
		stopItem(completed);
		moveToNextPosition(false);
		final SDIPlayableItem current = getCurrentPlayableItem();
		if (current == null || !current.equals(swappedIn))
		{
			// the queue changed under the player: prepare what is current now
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					prepareCurrentTrack(true, 0, true, 0);
				}
			});
			return new SDIRemoteMediaPlayer.OnCompletionResult<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>();
		}

		loadAlbumArt(current);
		// the player reports the swapped-in item's state as its next item's: read it again
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mPlayer != null)
				{
					onStateChanged(true, SDIRemoteMediaPlayer.State.IDLE, mPlayer.getPlayerState());
					startIfRequested();
				}
			}
		});
		saveQueue();

		if (state == SDIRemoteMediaPlayer.OnCompletionState.NEXT_ITEM_ERROR)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					prepareCurrentTrack(true, 0, true, ERROR_RETRY_COUNT);
				}
			});
			return new SDIRemoteMediaPlayer.OnCompletionResult<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>();
		}

		final int next = mRepeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE ? -1 : getNextQueuePosition(false);
		if (next == -1)
		{
			return new SDIRemoteMediaPlayer.OnCompletionResult<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>();
		}

		final SDIPlayableItem nextItem = mPlayQueue.get(next);
		return new SDIRemoteMediaPlayer.OnCompletionResult<SDIPlayableItem, SDIPlayerServiceUtil.OnPreparedData>(nextItem,
				new SDIPlayerServiceUtil.OnPreparedData(nextItem, new SDIPlayerServiceUtil.PrepareTrackParams(true, 0, true)), 0);
	}

	/**
	 * Hands a track that has played to Last.fm, when a Last.fm user is signed in and scrobbling
	 * is on in the settings.
	 */
	private void scrobble(@Nullable final SDIPlayableItem item)
	{
		if (item == null || item != mReportedItem || SDIApplication.getApplicationModel().getLastFmSessionKey() == null
				|| !SDIApplication.getPublicSharedPreferences().getBoolean("pref_scrobbling", true))
		{
			return;
		}
		final SDIScrobble scrobble = new SDIScrobble();
		scrobble.setTrackId(item.getTrackDatabaseId());
		scrobble.setTitle(item.getTrackTitle());
		scrobble.setArtistName(item.getArtistTitle());
		scrobble.setAlbumName(item.getReleaseTitle());
		scrobble.setAlbumArtistName(item.getArtistTitle());
		final SDITrack track = SDITrack.findById(SDIApplication.getReadableDatabase(), item.getTrackDatabaseId());
		if (track != null)
		{
			scrobble.setTrackNumber(track.getTrackNumber());
		}
		scrobble.setDuration(mPlayer.getDuration() / 1000);
		scrobble.setPlayTimestamp(mReportedItemStartTime / 1000);
		SDIServerJobUtil.SendLastFmScrobblesIntentService.enqueueScrobble(this, scrobble);
	}

	private void onCompletedWithoutNextItem(@Nullable final SDIPlayableItem completed)
	{
		if (completed == null || !completed.equals(getCurrentPlayableItem()))
		{
			return;
		}

		if (mRepeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE)
		{
			prepareCurrentTrack(true, 0, true, 0);
			return;
		}

		if (moveToNextPosition(false))
		{
			stopItem(completed);
			prepareCurrentTrack(true, 0, true, 0);
			saveQueue();
			return;
		}

		// the end of the queue: stay on the last item, stopped
		stopItem(completed);
		mPlaybackRequested = false;
		setPlayerState(SDIPlayerServiceUtil.PlayerState.PLAYBACK_COMPLETED);
		mStateWriter.onPlayingChanged(false);
		mPlayProgressTicker.stop();
		updateNotification();
		updatePlaybackMetadata();
		mWakelockTimer.reschedule();
		mKeepAliveTimer.restartDefault();
		saveQueue();
	}

	@Override
	public void onPlaybackFailure(@Nullable final IOException e)
	{
		JSALogUtil.logError("playback failure", e);
		final String message = e instanceof SDIRemoteMediaPlayer.UserMessageException ? ((SDIRemoteMediaPlayer.UserMessageException) e).getUserMessage() : null;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				handleCurrentItemError(message);
			}
		});
	}

	@Override
	public void onPrepared(@NonNull final SDIRemoteMediaPlayer player)
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item != null)
		{
			mStateWriter.onTrackPrepared(item);
		}
	}

	@Override
	public void onBufferingUpdate(final boolean current, final int percent)
	{
		if (current)
		{
			mStateWriter.onBufferProgressChanged(percent);
		}
	}

	@Override
	public void onError(final boolean current, final int what, final int extra, final boolean recoverable)
	{
		JSALogUtil.logWarning("media player error: " + what + ", " + extra + (current ? "" : " (next item)"));
		if (!current)
		{
			// the next item is tried again when it becomes the current one
			return;
		}

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				handleCurrentItemError(null);
			}
		});
	}

	/**
	 * The current item failed: tries it again while retries are left, else skips it or stops.
	 */
	private void handleCurrentItemError(@Nullable final String userMessage)
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null || mPlayer == null)
		{
			return;
		}

		final SDIPlayerServiceUtil.OnPreparedData data = mPlayer.getCurrentItemData();
		final SDIPlayerServiceUtil.PrepareTrackParams params = data == null ? null : data.getParams();
		final int position = Math.max(0, mPlayer.getCurrentPosition());
		mStateWriter.onTrackFailed(item);

		if (params != null && params.getErrorRetryCount() > 0)
		{
			final int retries = params.getErrorRetryCount() - 1;
			mStateWriter.onErrorRetryChanged(retries);
			mPlayer.stop();
			prepareCurrentTrack(params.isPlay() || mPlaybackRequested, position, params.isGoNextOnError(), retries);
			return;
		}

		final boolean wasPlaying = mPlaybackRequested;
		mPlaybackRequested = false;
		setPlayerState(SDIPlayerServiceUtil.PlayerState.ERROR);
		showToast(userMessage != null ? userMessage : getString(getProblemMessageId(item)));

		if (params != null && params.isGoNextOnError() && wasPlaying)
		{
			skipFailedItem(item);
		}
	}

	@Override
	public void onStateChanged(final boolean current, final SDIRemoteMediaPlayer.State oldState, final SDIRemoteMediaPlayer.State newState)
	{
		if (!current)
		{
			return;
		}

		final SDIPlayerServiceUtil.PlayerState playerState = SDIPlayerServiceUtil.PlayerState.fromRemoteState(newState);
		setPlayerState(playerState);

		final boolean playing = newState.isPlaying();
		mStateWriter.onPlayingChanged(playing);

		final SDIPlayableItem item = getCurrentPlayableItem();
		if (playing)
		{
			mFailedItemsInRow = 0;

			// hold the wake lock and the service while playing
			mWakelockTimer.stop();
			mKeepAliveTimer.stop();
			if (!mPlayProgressTicker.isRunning())
			{
				mPlayProgressTicker.start();
			}

			if (item != null && item != mReportedItem)
			{
				mReportedItem = item;
				mReportedItemStartTime = System.currentTimeMillis();
				item.reportPlayAnalytics(mRemoteMediaPlayerType);
			}
		}
		else
		{
			mPlayProgressTicker.stop();
			updatePlayProgress();
			mWakelockTimer.reschedule();
			mKeepAliveTimer.restartDefault();
		}

		if (item != null)
		{
			mHandler.post(new ServiceStopRunnable(this));
		}
	}

	@Override
	public void onDisconnected(@NonNull final SDIRemoteMediaPlayer player)
	{
		if (player != mPlayer)
		{
			return;
		}

		// the remote device went away: go on here, paused
		mPlaybackRequested = false;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setRemoteMediaPlayerType(RemoteMediaPlayerType.DEFAULT);
			}
		});
	}

	@NonNull
	@Override
	public Looper getLooper()
	{
		return mHandler.getLooper();
	}

	private void setPlayerState(final SDIPlayerServiceUtil.PlayerState playerState)
	{
		if (mPlayerState == playerState)
		{
			return;
		}

		mPlayerState = playerState;
		mStateWriter.onPlayerStateChanged(playerState);
	}

	// endregion

	// region Progress

	void updatePlayProgress()
	{
		if (mPlayer == null || getCurrentPlayableItem() == null)
		{
			return;
		}

		final int position = mPlayer.getCurrentPosition();
		if (position >= 0)
		{
			mStateWriter.onTrackPositionChanged(position);
		}

		final int duration = mPlayer.getDuration();
		if (duration >= 0)
		{
			mStateWriter.onTrackDurationChanged(duration);
		}

		final int bufferPercent = mPlayer.getBufferPercent();
		if (bufferPercent >= 0)
		{
			mStateWriter.onBufferProgressChanged(bufferPercent);
		}
	}

	void broadcastPlayProgress()
	{
		if (mPlayer == null || getCurrentPlayableItem() == null)
		{
			return;
		}

		final Intent intent = new Intent(BROADCAST_PLAY_PROGRESS);
		intent.putExtra("broadcast_extra_track_id", getCurrentPlayableItem().getTrackDatabaseId());
		intent.putExtra(BROADCAST_EXTRA_POSITION, mPlayer.getCurrentPosition());
		intent.putExtra(BROADCAST_EXTRA_DURATION, mPlayer.getDuration());
		JSABroadcastSender.sendBroadcast(this, intent);
	}

	// endregion

	// region Audio focus

	private boolean requestAudioFocus()
	{
		if (mAudioFocus == AudioFocus.FOCUSED)
		{
			return true;
		}

		final int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
		{
			return false;
		}

		mAudioFocus = AudioFocus.FOCUSED;
		applyFocusVolume();
		return true;
	}

	private void abandonAudioFocus()
	{
		if (mAudioManager != null)
		{
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
		mAudioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
	}

	private void handleAudioFocusChange(final int focusChange)
	{
		switch (focusChange)
		{
			case AudioManager.AUDIOFOCUS_GAIN:
				mHandler.post(new AudioFocusGainedRunnable(this));
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				mHandler.post(new AudioFocusChangeRunnable(this, true));
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				mHandler.post(new AudioFocusChangeRunnable(this, false));
				break;
			default:
				break;
		}
	}

	/**
	 * Full volume with focus, low while ducking.
	 */
	void applyFocusVolume()
	{
		if (mPlayer == null)
		{
			return;
		}

		mPlayer.setVolume(mAudioFocus == AudioFocus.NO_FOCUS_CAN_DUCK ? DUCK_VOLUME : 1.0f);
	}

	// endregion

	// region Notification, media controls and metadata

	/**
	 * Loads the item's cover for the notification and the media session; image loads start on
	 * the main thread.
	 */
	private void loadAlbumArt(@NonNull final SDIPlayableItem item)
	{
		final int size = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
		final boolean loadNotificationImage = item != mNotificationImageItem;
		final boolean loadMetadataImage = item != mMetadataImageItem;
		mNotificationImageItem = item;
		mMetadataImageItem = item;
		if (!loadNotificationImage && !loadMetadataImage)
		{
			return;
		}

		JSAThreadUtil.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadNotificationImage)
				{
					SDIVolleyImageLoaderUtil.loadItemImage(mNotificationImagePackage, new AlbumArtLoadListener(SDIPlayerService.this), item, size, size);
				}

				if (loadMetadataImage)
				{
					SDIVolleyImageLoaderUtil.loadItemImage(mMetadataImagePackage, new ImageLoadedListener(SDIPlayerService.this), item, size * 4, size * 4);
				}
			}
		}, 0);
	}

	void postNotificationUpdate(final Runnable runnable)
	{
		mHandler.post(runnable);
	}

	void postMetadataUpdate(final Runnable runnable)
	{
		mHandler.post(runnable);
	}

	/**
	 * Shows the notification of the current item with its buttons; in the foreground while it
	 * plays.
	 */
	void updateNotification()
	{
		// the home-screen widgets show the same item and state
		SDIAppWidgetUtil.updateWidgets(this, SDIApplication.getApplicationModel());

		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null || mPlayer == null || mPlayerState == SDIPlayerServiceUtil.PlayerState.NO_TRACK)
		{
			cancelNotification();
			return;
		}

		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null)
		{
			notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}

		final SDIRemoteMediaPlayer.State playerState = mPlayer.getPlayerState();
		final RemoteViews compactViews = SDIAppNotificationUtil.createCompactViews(this, item, playerState, mVideoCastManager);
		final RemoteViews expandedViews = SDIAppNotificationUtil.createExpandedViews(this, item, playerState, mVideoCastManager);

		final Intent playerIntent = new Intent(this, SDIMusicPlayerActivity.class);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		final boolean playing = playerState.isPlaying() || playerState.isPreparing();
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(JSAResourceUtil.resolveAttribute(this, R.attr.sdi_notification_icon).resourceId)
				.setContentTitle(item.getTrackTitle())
				.setContentText(item.getArtistTitle())
				.setContent(compactViews)
				.setCustomBigContentView(expandedViews)
				.setContentIntent(contentIntent)
				.setDeleteIntent(createServicePendingIntent(this, ACTION_STOP_PLAYER, PendingIntent.FLAG_UPDATE_CURRENT))
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setOnlyAlertOnce(true)
				.setOngoing(playing);

		final Bitmap albumArt = mNotificationImagePackage.getClonedBitmap();
		if (albumArt != null)
		{
			builder.setLargeIcon(albumArt);
		}

		final Notification notification = builder.build();
		if (playing)
		{
			startForeground(NOTIFICATION_ID, notification);
		}
		else
		{
			stopForeground(false);
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		mNotificationState = NotificationState.DISPLAYED;
	}

	void cancelNotification()
	{
		if (mNotificationState == NotificationState.NOT_DISPLAYED)
		{
			return;
		}

		stopForeground(true);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		mNotificationState = NotificationState.NOT_DISPLAYED;
	}

	/**
	 * The media session that takes the media buttons while the queue plays.
	 */
	void registerMediaControls()
	{
		if (mMediaSession == null)
		{
			mMediaSession = new MediaSession(this, "SDIPlayerService");
			mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
			mMediaSession.setCallback(new MediaSession.Callback()
			{
				@Override
				public void onPlay()
				{
					play(true);
				}

				@Override
				public void onPause()
				{
					mPlaybackRequested = false;
					pause();
				}

				@Override
				public void onSkipToNext()
				{
					goNext(isPlaying() || mPlaybackRequested, true, true);
				}

				@Override
				public void onSkipToPrevious()
				{
					goPreviousOrRestart();
				}

				@Override
				public void onStop()
				{
					stopPlayer();
				}

				@Override
				public void onSeekTo(final long position)
				{
					if (mPlayer != null)
					{
						mPlayer.seekTo((int) position);
						updatePlayProgress();
					}
				}
			}, mHandler);
		}

		if (!mMediaSession.isActive())
		{
			mMediaSession.setActive(true);
		}

		updatePlaybackMetadata();
	}

	private void releaseMediaControls()
	{
		if (mMediaSession == null)
		{
			return;
		}

		mMediaSession.setActive(false);
		mMediaSession.release();
		mMediaSession = null;
	}

	/**
	 * Sets the current item's metadata and playback state on the media session.
	 */
	void updatePlaybackMetadata()
	{
		if (mMediaSession == null || mPlayer == null)
		{
			return;
		}

		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null)
		{
			return;
		}

		final MediaMetadata.Builder metadata = new MediaMetadata.Builder()
				.putString(MediaMetadata.METADATA_KEY_TITLE, item.getTrackTitle())
				.putString(MediaMetadata.METADATA_KEY_ARTIST, item.getArtistTitle())
				.putString(MediaMetadata.METADATA_KEY_ALBUM, item.getReleaseTitle())
				.putLong(MediaMetadata.METADATA_KEY_DURATION, Math.max(0, mPlayer.getDuration()));
		final Bitmap albumArt = mMetadataImagePackage.getClonedBitmap();
		if (albumArt != null)
		{
			metadata.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, albumArt);
		}
		mMediaSession.setMetadata(metadata.build());

		final int state;
		switch (mPlayerState)
		{
			case PLAYING:
				state = PlaybackState.STATE_PLAYING;
				break;
			case PREPARING_TO_PLAY:
			case PREPARING_TO_PAUSE:
				state = PlaybackState.STATE_BUFFERING;
				break;
			case ERROR:
				state = PlaybackState.STATE_ERROR;
				break;
			case NO_TRACK:
				state = PlaybackState.STATE_STOPPED;
				break;
			default:
				state = PlaybackState.STATE_PAUSED;
				break;
		}

		mMediaSession.setPlaybackState(new PlaybackState.Builder()
				.setState(state, Math.max(0, mPlayer.getCurrentPosition()), 1.0f)
				.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
						| PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP | PlaybackState.ACTION_SEEK_TO)
				.build());
	}

	private void showToast(final String message)
	{
		JSAThreadUtil.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}, 0);
	}

	// endregion

	// region Broadcasts and preferences

	void renovateItem(final SDIPlayableItem item, final Intent intent)
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new RenovateItemRunnable(this, item, intent));
	}

	/**
	 * The network came or went: a streamed item that lost its stream is prepared again where it
	 * stood.
	 */
	void onNetworkStateChanged()
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (!(item instanceof SDIServerPlayQueueItem) || mPlayer == null)
		{
			return;
		}

		if (!SDIApplication.getDeviceState().isNetworkConnected())
		{
			return;
		}

		final SDIStreamService.Streamable streamable = JSAArrayUtil.find(SDIStreamService.getInstance().getStreamables(), new StreamableForItemFinder(this, (SDIServerPlayQueueItem) item));
		if (mPlayerState == SDIPlayerServiceUtil.PlayerState.ERROR || (mPlayerState.isPreparing() && streamable == null))
		{
			final int position = Math.max(0, mPlayer.getCurrentPosition());
			mPlayer.stop();
			prepareCurrentTrack(mPlaybackRequested, position, true, ERROR_RETRY_COUNT);
		}
	}

	/**
	 * The storage folder came or went: an item kept there cannot go on without it.
	 */
	void onStorageFolderStateChanged()
	{
		final SDIPlayableItem item = getCurrentPlayableItem();
		if (item == null || mPlayer == null || item instanceof SDIOneShotPlayableItem)
		{
			return;
		}

		final SDIStorageFolderStatePortal storageFolderStatePortal = (SDIStorageFolderStatePortal) SDIApplication.getApplicationModel();
		if (!storageFolderStatePortal.isStorageFolderAvailable() && item.getLocalFile(this) != null)
		{
			mPlaybackRequested = false;
			mPlayer.stop();
			mPlayer.clearNextItem();
			setPlayerState(SDIPlayerServiceUtil.PlayerState.PAUSED);
			mStateWriter.onPlayingChanged(false);
			updateNotification();
		}
	}

	// endregion

	// region Saving and releasing

	void saveQueue()
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveQueueRunnable(this));
	}

	void releasePlayer()
	{
		mPlayProgressTicker.stop();
		stopCurrentItem();
		if (mPlayer != null && mPlayer != mLocalPlayer)
		{
			mPlayer.stop();
			mPlayer.release(false);
		}

		if (mLocalPlayer != null)
		{
			mLocalPlayer.stop();
			mLocalPlayer.release(false);
		}

		mPlayer = mLocalPlayer;
		mRemoteMediaPlayerType = RemoteMediaPlayerType.DEFAULT;
		mPlaybackRequested = false;
		setPlayerState(getCurrentPlayableItem() == null ? SDIPlayerServiceUtil.PlayerState.NO_TRACK : SDIPlayerServiceUtil.PlayerState.PAUSED);
	}

	void stopPlayerService()
	{
		saveQueue();
		stopSelf();
	}

	// endregion

	// region Nested types

	/**
	 * Only NO_FOCUS_NO_DUCK as the previous state allows playback to resume on gain.
	 */
	enum AudioFocus
	{
		NO_FOCUS_NO_DUCK,       // focus lost, playback must pause
		NO_FOCUS_CAN_DUCK,      // focus lost, playback may go on at a lower volume
		FOCUSED                 // full audio focus
	}

	/**
	 * Only two states: the notification is shown or it is not.
	 */
	enum NotificationState
	{
		NOT_DISPLAYED,
		DISPLAYED
	}

	/**
	 * Plain values with no data or behaviour of their own.
	 */
	public enum RemoteMediaPlayerType
	{
		DEFAULT,
		CHROMECAST,
		CASKEID;
	}

	/**
	 * Only PREPARED means that the track was prepared.
	 */
	enum PrepareTrackResult
	{
		PREPARED,
		NOT_PREPARED_REQUIRES_EXTERNAL_STORAGE,
		NOT_PREPARED_NOT_PLAYABLE,
		NOT_PREPARED_NO_TRACK
	}

	static class PrepareTrackResultBundle
	{
		private final PrepareTrackResult result;

		private final String message;

		private PrepareTrackResultBundle(PrepareTrackResult result, String message)
		{
			// A result is required; the message may be null.
			if (result == null)
			{
				throw new IllegalArgumentException("result cannot be null");
			}

			this.result = result;
			this.message = message;
		}


	}

	/**
	 * Each tick updates progress before broadcasting it, so listeners always get the new value.
	 */
	static class PlayProgressTicker extends JSATickerRunnable
	{

		final SDIPlayerService service;

		public PlayProgressTicker(SDIPlayerService service, long tickIntervalMs)
		{
			super(service.getWorkerHandler(), tickIntervalMs, true);
			this.service = service;
		}

		@Override
		public void onTick()
		{
			this.service.updatePlayProgress();
			this.service.broadcastPlayProgress();
		}
	}

	static final class ReloadQueueResult
	{
		final SDIPlayerServiceLoadUtil.PlayerSaveState state;

		final List<? extends SDIPlayableItem> tracks;

		ReloadQueueResult(SDIPlayerServiceLoadUtil.PlayerSaveState state, List<? extends SDIPlayableItem> tracks)
		{
			// Both parts are required. A failed load is signalled by a null result instead.
			if (state == null || tracks == null)
			{
				throw new IllegalArgumentException();
			}

			this.state = state;
			this.tracks = tracks;
		}
	}

	static final class RecycleBitmapRunnable implements Runnable
	{

		private final Bitmap bitmap;

		RecycleBitmapRunnable(Bitmap bitmap)
		{
			// Rejects null when built, so run() always has a bitmap to recycle.
			if (bitmap == null)
			{
				throw new IllegalArgumentException();
			}

			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{
			this.bitmap.recycle();
		}
	}

	/**
	 * Image package that only hands out copies of the loaded bitmap.
	 * A copy that gets replaced is recycled 1000 ms later.
	 */
	static class ClonedNetworkImagePackage extends NetworkImagePackage
	{

		private Bitmap lastSource;
		private Bitmap copy;

		public ClonedNetworkImagePackage(Context context)
		{
			super(context);
		}

		@Override
		public Bitmap c()
		{
			// Blocked so that callers go through getClonedBitmap and never hold the source.
			throw new IllegalStateException("cannot get bitmap directly, use cloned bitmap");
		}

		/**
		 * @return a copy of the loaded bitmap, or null; it is recycled 1000 ms after it has been replaced
		 */
		public Bitmap getClonedBitmap()
		{
			Bitmap source = super.c();

			if (source == null)
			{
				this.lastSource = source;
				this.copy = null;

				return null;
			}

			// The source is compared by identity, not by content. A recycled copy is replaced even if
			// the source is the same.
			if ((source != this.lastSource) || this.copy == null || this.copy.isRecycled())
			{
				// source changed or copy was recycled, so make a new copy
				this.lastSource = source;
				if (this.copy != null && !this.copy.isRecycled())
				{
					// recycle the old copy later
					JSAThreadUtil.postDelayed(new RecycleBitmapRunnable(this.copy), 1000);
				}

				this.copy = JSABitmapUtil.copyBitmap(this.lastSource);
			}

			return this.copy;
		}
	}

	static class RenovateItemRunnable implements Runnable
	{

		private final SDIPlayableItem item;

		private final Intent requestIntent;

		private final Context context;

		private RenovateItemRunnable(Context context, SDIPlayableItem item, Intent requestIntent)
		{
			if (item == null || requestIntent == null)
			{
				throw new IllegalArgumentException();
			}

			this.requestIntent = requestIntent;
			this.context = context;
			this.item = item;
		}

		@Override
		public void run()
		{
			// Names the worker thread so it can be told apart in traces.
			Thread.currentThread().setName("SDIPlayerService:RenovateItemRunnable");

			// Broadcasts only when the item changed; otherwise listeners hear nothing.
			if (!this.item.handleBroadcast(this.requestIntent, this.requestIntent.getAction(), null))
			{
				return;
			}


			Intent intent = new Intent("play_queue_item_renovated");
			// Uses the same track id extra key as the cache-state broadcast.
			intent.putExtra("broadcast_extra_track_id", this.item.getTrackDatabaseId());
			JSABroadcastSender.sendBroadcast(this.context, intent);
		}
	}

	static class SaveQueueRunnable implements Runnable
	{

		final SDIPlayerService service;

		private List<SDIPlayableItem> queue;

		private final SDIPlayerServiceLoadUtil.PlayerSaveState state;

		private final boolean shouldSave;

		private SaveQueueRunnable(SDIPlayerService service)
		{
			this.service = service;
			this.state = new SDIPlayerServiceLoadUtil.PlayerSaveState();

			// Nothing is captured or saved while the queue is reloading, so a partly loaded queue
			// never overwrites the saved one.
			this.shouldSave = !this.service.isReloadingQueue();

			if (!this.shouldSave)
			{
				return;
			}

			SDIPlayableItem track = this.service.getCurrentPlayableItem();

			// -1 marks that there is no current track.
			this.state.currentTrackId = (track == null ? -1L : track.getTrackDatabaseId());
			// Copied here so that queue changes after construction do not alter what run() saves.
			this.queue = new ArrayList<SDIPlayableItem>(this.service.getPlayQueue());
			this.state.queuePosition = this.service.getQueuePosition();
			int seekPosition = this.service.mPlayer == null ? -1 : this.service.mPlayer.getCurrentPosition();
			// A -1 position from the player is stored as 0.
			this.state.seekPosition = (seekPosition == -1 ? 0 : seekPosition);
			this.state.shuffleMode = this.service.isShuffleEnabled();
			this.state.repeatMode = this.service.getRepeatMode();
		}

		@Override
		public void run()
		{
			Thread.currentThread().setName("SDIPlayerService:SaveQueueRunnable");

			if (!this.shouldSave)
			{
				return;
			}

			// Track ids are taken from the copy only when run() executes.
			this.state.queue = SDIPlayerServiceLoadUtil.getPlayableTrackIds(this.queue);

			SDIPlayerServiceLoadUtil.savePlayerState(this.service, this.state, true);
		}
	}

	/**
	 * Countdown that holds the service's wake lock while it runs and releases it when it finishes.
	 */
	static final class WakelockCountdownTimer extends SDICountdownTimer implements SDICountdownTimer.OnTimerListener
	{

		/**
		 * The length of one wake lock.
		 */
		public static final long WAKELOCK_DURATION_DEFAULT = 30 * 1000;

		final SDIPlayerService service;

		public WakelockCountdownTimer(@NonNull final Handler handler, SDIPlayerService service)
		{
			super(handler, WAKELOCK_DURATION_DEFAULT, null);

			if (SDIApplication.isDebugMode())
			{
			}

			this.service = service;
			// Self-listener: the wake lock is acquired on start and released on finish, so each run
			// holds it for at most 30 s. The super constructor has already started the first run
			// (with no listener to tell), so that start is told here.
			this.setListener(this);
			this.onStarted();
		}

		private void logKeepAlive()
		{
			if (!SDIApplication.isDebugMode())
			{
				return;
			}

			if (this.isStopped())
			{
				JSALogUtil.logMessage("wakelock keep alive forever");

				return;
			}

			long currentUptime = SystemClock.uptimeMillis();
			long exp = this.getExpiry();
			JSALogUtil.logMessage("wakelock keep alive for: " + JSATimeUtil.formatDuration(exp - currentUptime));
		}

		/**
		 * Restarts the 30 s window from now and logs the new expiry in debug builds.
		 */
		public void reschedule()
		{
			if (SDIApplication.isDebugMode())
			{
			}

			super.restart(WAKELOCK_DURATION_DEFAULT);

			this.logKeepAlive();
		}

		@Override
		public void stop()
		{
			// Holds the timer's lock across the stop and its log line.
			synchronized (this)
			{
				super.stop();

				this.logKeepAlive();
			}
		}

		@Override
		public void onStarted()
		{
			// Paired with the release in onFinished.
			this.service.getWakeLock().acquire();
		}

		@Override
		public void onFinished()
		{
			// Runs when the countdown ends, releasing the lock taken in onStarted.
			this.service.getWakeLock().release();

		}
	}

	/**
	 * Keep-alive countdown for the player service.
	 */
	static final class PlayerCountdownTimer extends SDICountdownTimer implements SDICountdownTimer.OnTimerListener
	{

		/**
		 * Keep-alive duration.
		 */
		public static final long WAKELOCK_DURATION_DEFAULT = 600000; //10mins

		final SDIPlayerService service;

		public PlayerCountdownTimer(@NonNull final Handler handler, SDIPlayerService service)
		{
			super(handler, WAKELOCK_DURATION_DEFAULT, null);

			if (SDIApplication.isDebugMode())
			{
			}

			this.service = service;
			// The timer is its own listener, so onFinished below runs when the 10 minutes run out.
			this.setListener(this);
		}

		/**
		 * Logs only in debug builds. A stopped timer is reported as keeping the service alive forever.
		 */
		private void logKeepAlive()
		{
			if (!SDIApplication.isDebugMode())
			{
				return;
			}

			if (this.isStopped())
			{
				JSALogUtil.logMessage("player service keep alive forever");

				return;
			}

			long currentUptime = SystemClock.uptimeMillis();
			long exp = this.getExpiry();
			JSALogUtil.logMessage("player service keep alive for: " + JSATimeUtil.formatDuration(exp - currentUptime));
		}

		/**
		 * Resets the duration to the default and, unlike restartDefault, does not log.
		 */
		public void reschedule()
		{
			if (SDIApplication.isDebugMode())
			{
			}

			super.setDuration(WAKELOCK_DURATION_DEFAULT);
		}

		@Override
		public void stop()
		{
			// Holds the timer's lock across the stop and its log line.
			synchronized (this)
			{
				super.stop();

				this.logKeepAlive();
			}
		}

		public void restartDefault()
		{
			if (SDIApplication.isDebugMode())
			{
			}

			super.restart(WAKELOCK_DURATION_DEFAULT);

			this.logKeepAlive();
		}

		@Override
		public void onStarted()
		{

		}

		/**
		 * Expiry shuts down in this order: the notification, then the player, then the service itself.
		 */
		@Override
		public void onFinished()
		{
			this.service.cancelNotification();
			this.service.releasePlayer();
			this.service.stopPlayerService();
		}
	}

	static class ReloadQueueAsyncTask extends JSADirectedAsyncTask<Void, Void, ReloadQueueResult>
	{
		final SDIPlayerService service;

		private ReloadQueueAsyncTask(SDIPlayerService service, Looper targetLooper)
		{
			super(targetLooper);

			this.service = service;
		}

		@Override
		protected ReloadQueueResult doInBackground(Void... voids)
		{
			// Appends the class name to the worker thread's name so it can be told apart in traces.
			Thread.currentThread().setName(Thread.currentThread().getName() + " [" + this.getClass().getSimpleName() + "]");

			SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
			SDIPlayerServiceLoadUtil.PlayerSaveState state = SDIPlayerServiceLoadUtil.loadPlayerState(this.service);

			// With no saved state or no queue, the result is null and onPostExecute restores nothing.
			if (state == null || state.queue == null)
			{
				return null;
			}

			List<SDIPlayQueueItem> tracks = new ArrayList<SDIPlayQueueItem>();
			for (Long trackId : state.queue)
			{
				// Checked for each track, so a cancelled reload stops early and returns null.
				if (this.isCancelled())
				{
					return null;
				}

				if (trackId == null)
				{
					continue;
				}

				// Null ids and tracks that fail to load are dropped, so the restored queue can be
				// shorter than the saved one.
				SDIPlayQueueItem track = SDIPlayerService.loadPlayQueueItem(db, trackId);
				if (track != null)
				{
					tracks.add(track);
				}
			}

			return new ReloadQueueResult(state, tracks);
		}

		@Override
		protected void onPostExecute(ReloadQueueResult result)
		{
			// Runs before anything else, even when the result is null.
			this.service.onQueueReloaded();

			boolean haveToPrepareSeek = false;

			if (result != null)
			{
				final SDIPlayerServiceLoadUtil.PlayerSaveState state = result.state;
				final List<? extends SDIPlayableItem> tracks = result.tracks;
				SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();

				if (state.shuffleMode != null)
				{
					this.service.setShuffleEnabled(state.shuffleMode);
				}

				if (state.repeatMode != null)
				{
					this.service.setRepeatMode(state.repeatMode);
				}

				// The queue is set before the current item or position, so that those refer to the
				// restored list.
				this.service.setPlayQueue(tracks);

				// A saved current track id takes priority over the saved queue position.
				if (state.currentTrackId != null)
				{
					this.service.setCurrentItem(SDIPlayerService.loadPlayQueueItem(db, state.currentTrackId));
				}
				else if (state.queuePosition != null)
				{
					this.service.setQueuePosition(state.queuePosition);
				}

				if (Boolean.TRUE.equals(state.shuffleMode))
				{
					this.service.restoreShuffleOrder();
				}

				try
				{
					if (this.service.getCurrentPlayableItem() != null)
					{
						if (state.seekPosition != null)
						{
							haveToPrepareSeek = true;
						}
					}

					if (!haveToPrepareSeek)
					{
						return;
					}

					// Reached only when there is a current item and a saved seek position. Failures
					// are logged, not rethrown.
					this.service.prepareCurrentTrack(false, state.seekPosition, false, 2);
				}
				catch (Exception e)
				{
					JSALogUtil.logError("error preparing reloaded track", e);
				}
			}
		}
	}

	/**
	 * Posts a notification refresh only when the loaded bitmap is non-null; otherwise it does
	 * nothing.
	 */
	static class AlbumArtLoadListener extends VolleyUtil.SimpleImageListener {
		final SDIPlayerService service;

		AlbumArtLoadListener(SDIPlayerService service) {
			this.service = service;
		}

		@Override
		public void onResponse(final ImageLoader.ImageContainer imageContainer, final boolean isImmediate) {
			if (imageContainer.getBitmap() != null) {
				this.service.postNotificationUpdate(new Runnable() {
					@Override
					public void run() {
						service.updateNotification();
					}
				});
			}
		}
	}

	/**
	 * Handles a loss of audio focus. keepAwake true means ducking is allowed; false means playback
	 * must pause.
	 */
	static class AudioFocusChangeRunnable implements Runnable {

		final SDIPlayerService service;

		final boolean keepAwake;

		AudioFocusChangeRunnable(SDIPlayerService service, boolean keepAwake) {
			this.service = service;
			this.keepAwake = keepAwake;
		}

		@Override
		public void run() {
			// Read before pause() below; otherwise the saved resume flag would always be false.
			boolean playing = this.service.isPlaying();
			long uptime = System.currentTimeMillis();
			AudioFocus newState;
			if (this.keepAwake) {
				newState = AudioFocus.NO_FOCUS_CAN_DUCK;
			} else {
				newState = AudioFocus.NO_FOCUS_NO_DUCK;
			}

			this.service.setAudioFocus(newState);

			// audiofocus can duck
			if (this.keepAwake) {
				this.service.applyFocusVolume();
			} else {
				// remember when focus was lost and whether we were playing
				this.service.setFocusLossTime(uptime);
				this.service.setResumeOnFocusGain(playing);
				this.service.setPlaybackRequested(false);
				// we had to pause
				this.service.pause();
			}
		}
	}

	/**
	 * Restores full focus and volume, and may resume playback that was paused when focus was lost.
	 */
	static class AudioFocusGainedRunnable implements Runnable {

		final SDIPlayerService service;

		AudioFocusGainedRunnable(SDIPlayerService service) {
			this.service = service;
		}

		@Override
		public void run() {
			long uptime = System.currentTimeMillis();
			AudioFocus prevAudioFocus = this.service.getAudioFocus();
			this.service.setAudioFocus(AudioFocus.FOCUSED);
			// Media controls are registered only while the queue holds items.
			if (this.service.getPlayQueue().size() != 0) {
				this.service.registerMediaControls();
			}

			this.service.applyFocusVolume();

			// if we lost focus, had paused, and we not waited more that 30s, start playing again
			if (AudioFocus.NO_FOCUS_NO_DUCK == prevAudioFocus) {
				if (this.service.shouldResumeOnFocusGain()) {
					// Example: focus lost at 10,000 and regained at 39,999 gives 29,999, so playback
					// resumes. Regained at 40,000, it does not.
					if ((uptime - this.service.getFocusLossTime()) < 30000) {
						this.service.play(false);
					}
				}
			}
		}
	}

	/**
	 * Dispatches a broadcast by its action name. Any other action is ignored.
	 */
	static class BroadcastActionRunnable implements Runnable {
		final SDIPlayerService service;
		final String action;
		final Intent intent;

		BroadcastActionRunnable(SDIPlayerService service, String action, Intent intent) {
			this.service = service;
			this.action = action;
			this.intent = intent;
		}

		@Override
		public void run() {
			if (this.action.equals("media_files_scanned")) {
				SDIPlayableItem item = this.service.getCurrentPlayableItem();
				// Only one-shot items are refreshed after a media scan.
				if (item != null && item instanceof SDIOneShotPlayableItem) {
					this.service.updatePlaybackMetadata();
					this.service.updateNotification();
				}
			} else if (this.action.equals("track_cache_state_updated")) {
				// Gives -1 when the extra is missing.
				long trackId = this.intent.getLongExtra("broadcast_extra_track_id", -1);

				SDIPlayableItem item = this.service.findQueueItem(trackId);

				// Only items still found in the queue are renovated.
				if (item != null) {
					this.service.renovateItem(item, this.intent);
				}
			} else if (this.action.equals("network_state_changed")) {
				this.service.onNetworkStateChanged();
			}
		}


	}

	/**
	 * Posts a metadata refresh only when the loaded bitmap is non-null. The refresh reads the
	 * service when it runs, not when it is posted.
	 */
	static class ImageLoadedListener extends VolleyUtil.SimpleImageListener {

		final SDIPlayerService service;

		ImageLoadedListener(SDIPlayerService service) {
			this.service = service;
		}


		@Override
		public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
			if (response.getBitmap() != null) {
				this.service.postMetadataUpdate(new Runnable() {
					@Override
					public void run() {
						ImageLoadedListener.this.service.updatePlaybackMetadata();
					}
				});
			}
		}
	}

	/**
	 * Matches only null entries; every non-null object fails.
	 */
	static final class NullItemFindFunction implements JSAArrayUtil.FindFunction<Object> {
		public boolean matches(Object t) {
			if (t == null) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Pauses playback on whichever target the service reports when this runs.
	 */
	static class PausePlaybackRunnable implements Runnable {

		final SDIPlayerService service;

		PausePlaybackRunnable(SDIPlayerService service) {
			this.service = service;
		}

		@Override
		public void run() {
			this.service.getPlaybackController().pausePlayback(this.service.getPlaybackTarget());
		}


	}

	/**
	 * Applies a changed preference by its key. Any other key is ignored.
	 */
	static class PreferenceChangedRunnable implements Runnable
	{

		final SDIPlayerService service;

		final String action;

		PreferenceChangedRunnable(SDIPlayerService service, String action)
		{
			this.service = service;
			this.action = action;
		}

		@Override
		public void run()
		{
			if (this.action.equals("storage_folder_state"))
			{
				this.service.onStorageFolderStateChanged();
			}
			else if (this.action.equals("gapless_playback_permitted"))
			{
				boolean isGaplessPermitted = this.service.isGaplessPlaybackPermitted();
				// Reads the current setting again and pushes it into the player.
				this.service.mPlayer.setGaplessPlaybackEnabled(isGaplessPermitted);
			}
		}
	}

	/**
	 * Refreshes the notification first, then the playback metadata.
	 */
	static class ServiceStopRunnable implements Runnable {

		final SDIPlayerService service;

		ServiceStopRunnable(SDIPlayerService service) {
			this.service = service;
		}

		@Override
		public void run() {
			this.service.updateNotification();
			this.service.updatePlaybackMetadata();
		}
	}

	/**
	 * Starts playback on whichever target the service reports when this runs.
	 */
	static class StartPlaybackRunnable implements Runnable {

		final SDIPlayerService service;

		StartPlaybackRunnable(SDIPlayerService service) {
			this.service = service;
		}

		@Override
		public void run() {
			this.service.getPlaybackController().startPlayback(this.service.getPlaybackTarget());
		}
	}

	/**
	 * Matches the track streamable whose stream track id equals the server track id of the queue item.
	 */
	static class StreamableForItemFinder implements JSAArrayUtil.FindFunction<SDIStreamService.Streamable> {

		final SDIPlayerService service;

		final SDIServerPlayQueueItem queueItem;

		StreamableForItemFinder(SDIPlayerService service, SDIServerPlayQueueItem queueItem) {
			this.service = service;
			this.queueItem = queueItem;
		}

		@Override
		public boolean matches(SDIStreamService.Streamable t) {
			// Streamables of any other kind never match.
			if (t instanceof SDIStreamService.TrackStreamable) {
				SDIStreamService.TrackStreamable track = (SDIStreamService.TrackStreamable) t;
				if (track.getShopId() == this.queueItem.getSourceTrackId()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Maps a track id to its index in the play queue, or to null if the id is not there.
	 */
	static class TrackIndexMapFunction implements JSAArrayUtil.MapFunction<Long, Integer>
	{

		final SDIPlayerService service;

		TrackIndexMapFunction(SDIPlayerService service)
		{
			this.service = service;
		}

		@Override
		public Integer map(final Long trackId)
		{
			List<SDIPlayableItem> items = this.service.getPlayQueue();
			JSAArrayUtil.IndexOfFunction<SDIPlayableItem>
			finder = new JSAArrayUtil.IndexOfFunction<SDIPlayableItem>
					() {

				@Override
				public boolean matches(SDIPlayableItem t)
				{
					return t.getTrackDatabaseId() == trackId;
				}
			};

			// The first match wins, so with duplicate ids the earliest index is returned.
			int index = JSAArrayUtil.indexOf(items, finder);

			if (index != -1)
			{
				return index;
			}

			// Null rather than -1, so an absent track stays separate from a valid index.
			return null;
		}
	}

	// endregion
}
