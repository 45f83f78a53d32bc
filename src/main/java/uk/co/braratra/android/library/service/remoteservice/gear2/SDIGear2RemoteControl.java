package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControlService;
import uk.co.braratra.android.library.service.remoteservice.command.AvailableStorageSpaceRecv;
import uk.co.braratra.android.library.service.remoteservice.command.CurrentPlayQueueStateRecv;
import uk.co.braratra.android.library.service.remoteservice.command.NavigateToNextTrackRecv;
import uk.co.braratra.android.library.service.remoteservice.command.NavigateToPreviousOrRestartTrackRecv;
import uk.co.braratra.android.library.service.remoteservice.command.NavigateToPreviousTrackRecv;
import uk.co.braratra.android.library.service.remoteservice.command.NavigateToTrackRecv;
import uk.co.braratra.android.library.service.remoteservice.command.PausePlayerRecv;
import uk.co.braratra.android.library.service.remoteservice.command.PlayerStateRecv;
import uk.co.braratra.android.library.service.remoteservice.command.ReceiveIncomingTrackRecv;
import uk.co.braratra.android.library.service.remoteservice.command.RemoteMessage;
import uk.co.braratra.android.library.service.remoteservice.command.StartPlayerRecv;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AlbumImageRecv;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AlbumImageSentSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AvailableStorageSpaceSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2CurrentPlayQueueStateSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2OnCurrentPlayQueueStateChangeSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2OnPlayerStateChangeSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.PlayerState;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.TrackInfo;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlaylistSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2ReceiveIncomingTrackSend;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * The Gear2 watch as the app's remote control. It binds the watch connection service; the watch's
 * commands drive the player through the player launcher, its requests get the player state, the
 * queue or cover images, and while it is connected every change of the player is announced to it.
 * Playlists and their tracks are sent to it for the transfer service.
 */
public class SDIGear2RemoteControl implements SDIRemoteControl, JSAOnEventListener<JSAPropertyChangeEvent>
{
	/**
	 * The size of the cover image the watch shows with a sent track.
	 */
	private static final int ALBUM_IMAGE_SIZE = 320;

	@Inject
	SDIApplicationModel sModel;

	@Inject
	ImageLoader sImageLoader;

	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;

	@Inject
	SDIDbHelper mDbHelper;

	final Context mContext;

	/**
	 * The bound watch connection service, or null.
	 */
	SDIGear2RemoteControlService sRemoteControl;
	boolean mServiceBound;
	private boolean mConnectRequested;
	private boolean mListeningToModel;

	private final List<SDIRemoteControlService.RemoteControlListener> mListeners = new CopyOnWriteArrayList<SDIRemoteControlService.RemoteControlListener>();
	private final Map<Long, String> mTransferredTracks = new HashMap<Long, String>();
	private final Map<Integer, SDIPlayableDataPlaylistTrack> mTrackTransfers = new HashMap<Integer, SDIPlayableDataPlaylistTrack>();
	private final List<Long> mIncomingTrackIds = new ArrayList<Long>();

	/**
	 * Connection callback that gives the remote control a direct reference to the service once binding
	 * completes.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// The cast holds only for a service bound in the same process that returns a LocalBinder.
			sRemoteControl = ((SDIGear2RemoteControlService.LocalBinder) binder).getService();
			mServiceBound = true;

			if (mConnectRequested)
			{
				mConnectRequested = false;
				sRemoteControl.connect();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// sRemoteControl keeps the last service reference; the tasks test that field for null, not
			// mServiceBound.
			mServiceBound = false;
		}
	};

	public SDIGear2RemoteControl(@NonNull final Context context)
	{
		mContext = context.getApplicationContext();
	}

	private void bindService()
	{
		if (mServiceBound)
		{
			return;
		}

		mContext.bindService(new Intent(mContext, SDIGear2RemoteControlService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	// region SDIRemoteControl

	@Override
	public void addListener(@NonNull final SDIRemoteControlService.RemoteControlListener listener)
	{
		mListeners.add(listener);
	}

	@Override
	public void removeListener(@NonNull final SDIRemoteControlService.RemoteControlListener listener)
	{
		mListeners.remove(listener);
	}

	@Override
	public boolean isConnected()
	{
		return sRemoteControl != null && sRemoteControl.isConnected();
	}

	@Override
	public void connect()
	{
		if (sRemoteControl == null)
		{
			mConnectRequested = true;
			bindService();
			return;
		}

		sRemoteControl.connect();
	}

	@Override
	public void requestStorageInfo()
	{
		if (sRemoteControl == null)
		{
			return;
		}

		sRemoteControl.sendData(new Gear2AvailableStorageSpaceSend());
	}

	@Override
	public boolean sendTrack(@NonNull final SDIPlayableDataPlaylistTrack track, @NonNull final File file)
	{
		if (sRemoteControl == null)
		{
			return false;
		}

		final int transferId = sRemoteControl.sendFile(file.getAbsolutePath(), SDIRemoteControlService.FileTransferType.PLAYLIST_TRACK);
		if (transferId < 0)
		{
			return false;
		}

		synchronized (mTrackTransfers)
		{
			mTrackTransfers.put(transferId, track);
		}
		return true;
	}

	@Override
	public void addTransferredTrack(@NonNull final SDIPlayableDataPlaylistTrack track, @NonNull final String path)
	{
		synchronized (mTransferredTracks)
		{
			mTransferredTracks.put(track.getTrackDatabaseId(), path);
		}
	}

	@Override
	public void sendAlbumImage(@NonNull final File file, final long albumId)
	{
		final Gear2AlbumImageSentSend message = new Gear2AlbumImageSentSend();
		message.getDetails().setFileName(file.getName());
		message.getDetails().setFilePath(file.getAbsolutePath());
		message.getDetails().setMimeType("image/jpeg");
		message.getDetails().setItemUid(albumId);
		if (sRemoteControl != null)
		{
			sRemoteControl.sendAlbumImage(message);
		}
	}

	@Override
	public void sendPlaylist(@NonNull final SDIDataPlaylist playlist)
	{
		new SendPlaylistAsyncTask(this).execute(playlist);
	}

	/**
	 * The watch's commands drive the player; its requests are answered in the background.
	 */
	@Override
	public void handleMessage(@NonNull final RemoteMessage message)
	{
		if (message instanceof StartPlayerRecv)
		{
			mPlayerServiceLauncher.setPlaying(true);
		}
		else if (message instanceof PausePlayerRecv)
		{
			mPlayerServiceLauncher.setPlaying(false);
		}
		else if (message instanceof NavigateToNextTrackRecv)
		{
			mPlayerServiceLauncher.skipToNext(true, true, true);
		}
		else if (message instanceof NavigateToPreviousTrackRecv)
		{
			mPlayerServiceLauncher.skipToPrevious(true, true);
		}
		else if (message instanceof NavigateToPreviousOrRestartTrackRecv)
		{
			mPlayerServiceLauncher.skipToPreviousOrRestart();
		}
		else if (message instanceof NavigateToTrackRecv)
		{
			mPlayerServiceLauncher.playAtIndex(((NavigateToTrackRecv) message).getTrackDetails().getTrackIndex(), true, true);
		}
		else if (message instanceof PlayerStateRecv)
		{
			new SendPlayerStateAsyncTask(this).execute((PlayerStateRecv) message);
		}
		else if (message instanceof CurrentPlayQueueStateRecv)
		{
			new SendCurrentPlayQueueStateAsyncTask(this).execute((CurrentPlayQueueStateRecv) message);
		}
		else if (message instanceof Gear2AlbumImageRecv)
		{
			new GetAlbumImageAsyncTask(this, mContext, (Gear2AlbumImageRecv) message).execute();
		}
		else if (message instanceof AvailableStorageSpaceRecv)
		{
			final AvailableStorageSpaceRecv.Details details = message.getDetails();
			for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
			{
				listener.onSpaceUpdate(details == null ? null : details.getTotalBytes(), details == null ? null : details.getFreeBytes());
			}
		}
		else if (message instanceof ReceiveIncomingTrackRecv)
		{
			receiveIncomingTrack((ReceiveIncomingTrackRecv) message);
		}
		else
		{
			JSALogUtil.logWarning("unhandled gear2 message: " + message);
		}
	}

	// endregion

	/**
	 * The watch sends the tracks of a queue one by one; when the last one is in, they are played
	 * from the first.
	 */
	private void receiveIncomingTrack(final ReceiveIncomingTrackRecv message)
	{
		final ReceiveIncomingTrackRecv.Details details = message.getDetails();
		if (details == null || details.getTrackId() == null)
		{
			sRemoteControl.sendData(new Gear2ReceiveIncomingTrackSend(message.getMessageId(), 400));
			return;
		}

		if (details.getIndex() == 0)
		{
			mIncomingTrackIds.clear();
		}
		mIncomingTrackIds.add(details.getTrackId());

		if (details.getIndex() >= details.getCount() - 1)
		{
			final long[] trackIds = JSAArrayUtil.toLongArray(mIncomingTrackIds);
			mIncomingTrackIds.clear();
			mPlayerServiceLauncher.playTracks(trackIds, new SDIPlayerServiceUtil.QueueParams(0, details.isPlayImmediately(), true));
		}

		sRemoteControl.sendData(new Gear2ReceiveIncomingTrackSend(message.getMessageId(), 200));
	}

	// region Connection events from the watch connection service

	/**
	 * The watch connected or went away: the app model and the listeners hear of it, and player
	 * changes are announced to the watch while it is there.
	 */
	public void onConnectionChanged(final boolean connected)
	{
		// the app model tells the screens and the playlist transfer whether a watch is there
		sModel.setGearConnected(connected);
		if (connected)
		{
			bindService();
			if (!mListeningToModel)
			{
				mListeningToModel = true;
				sModel.addListener(this);
			}

			for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
			{
				listener.onFinished();
			}
		}
		else
		{
			if (mListeningToModel)
			{
				mListeningToModel = false;
				sModel.removeListener(this);
			}

			for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
			{
				listener.onStopped();
			}
		}
	}

	/**
	 * Connecting to the watch failed.
	 */
	public void onConnectionFailed()
	{
		for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
		{
			listener.onError();
		}
	}

	public void onFileTransferProgress(final int transferId, final int progress)
	{
		for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
		{
			listener.onProgress(progress, transferId);
		}
	}

	/**
	 * A sent file arrived or failed; for a track, the listeners hear the track's result.
	 */
	public void onFileTransferCompleted(final int transferId, final boolean success)
	{
		final SDIPlayableDataPlaylistTrack track;
		synchronized (mTrackTransfers)
		{
			track = mTrackTransfers.remove(transferId);
		}

		if (track == null)
		{
			return;
		}

		final boolean hasAlbumImage = track.getCoverUrl() != null;
		for (final SDIRemoteControlService.RemoteControlListener listener : mListeners)
		{
			listener.onTrackResult(success ? 0 : 1, track.getTrackDatabaseId(), hasAlbumImage, ALBUM_IMAGE_SIZE, ALBUM_IMAGE_SIZE);
		}
	}

	// endregion

	/**
	 * A change of the player or its queue is announced to the watch, which then asks for what it
	 * shows.
	 */
	@Override
	public void onEvent(final JSAPropertyChangeEvent event)
	{
		if (sRemoteControl == null || !sRemoteControl.isConnected())
		{
			return;
		}

		if (event.equals("player_state") || event.equals("current_track_item") || event.equals("shuffling"))
		{
			sRemoteControl.sendData(new Gear2OnPlayerStateChangeSend());
		}
		else if (event.equals("current_play_queue"))
		{
			sRemoteControl.sendData(new Gear2OnCurrentPlayQueueStateChangeSend());
		}
	}

	/**
	 * Looks up the requested play queue item, renders and caches its album art on a worker thread,
	 * then sends the file details from the main thread.
	 */
	static class GetAlbumImageAsyncTask extends AsyncTask<String, Void, Gear2AlbumImageSentSend>
	{

		Context context;
		Gear2AlbumImageRecv request;
		final SDIGear2RemoteControl remoteControl;

		GetAlbumImageAsyncTask(SDIGear2RemoteControl remoteControl, Context context, Gear2AlbumImageRecv request)
		{
	        this.remoteControl = remoteControl;
	        this.context = context;
	        this.request = request;
		}

		@Override
		protected Gear2AlbumImageSentSend doInBackground(String... args)
		{
			return buildAlbumImage(args);
		}

		@Override
		protected void onPostExecute(Gear2AlbumImageSentSend message)
		{
			deliverAlbumImage(message);
		}

	    /**
	     * The request passed to the constructor decides which item is rendered.
	     */
	    protected Gear2AlbumImageSentSend buildAlbumImage(String... args)
		{
	        Gear2AlbumImageSentSend rtnMessage = new Gear2AlbumImageSentSend();
	        try
			{
	            long item_uid = request.getDetails().getItemUid();

	            SDIPlayableItem playableItem = null;
	            // Linear scan by uid; if uids repeat, the first match in queue order wins.
	            for (SDIPlayableItem item : remoteControl.sModel.getPlayerModel().getPlayQueue())
				{
	                if (item.getTrackDatabaseId() == item_uid)
					{
	                    playableItem = item;
	                    break;
	                }
	            }

	            if (playableItem == null)
				{
	                // The requested item is not in the play queue
	                rtnMessage.setStatus(400);
	            }
	            else
				{
	                // Requested width and height go through unchanged to the art loader.
	                Bitmap bitmap = SDIGetAlbumArtImageJob.loadAlbumArt(context, remoteControl.sImageLoader, playableItem,
							request.getDetails().getWidth(), request.getDetails().getHeight());
	                if (bitmap != null) {
	                    // Save file to cache
	                    File file = SDIGear2Util.saveAlbumImage(context, item_uid, bitmap);
	                    rtnMessage.getDetails().setFileName(file.getName());
	                    rtnMessage.getDetails().setFilePath(file.getAbsolutePath());
	                    rtnMessage.getDetails().setMimeType("image/jpeg");
	                    rtnMessage.getDetails().setItemUid(item_uid);
	                }
	                else
					{
	                    // Turned into status 100 by the catch below, as is any failure in the lookup
	                    // or the save.
	                    throw new IllegalArgumentException("Bitmap is null");
	                }
	            }
	        }
			catch (Exception ex)
			{
	            ex.printStackTrace();
	            rtnMessage.setStatus(100);
	        }

	        return rtnMessage;
	    }

		protected void deliverAlbumImage(Gear2AlbumImageSentSend message)
		{
	        super.onPostExecute(message);
	        // If the service reference is unset the reply is dropped without a log entry.
	        if (remoteControl.sRemoteControl != null)
			{
	            remoteControl.sRemoteControl.sendAlbumImage(message);
			}
		}
	}

	/**
	 * Builds a page of the play queue from an optional start and end index and sends it to the
	 * connected service.
	 */
	static class SendCurrentPlayQueueStateAsyncTask extends AsyncTask<CurrentPlayQueueStateRecv, Void, Gear2CurrentPlayQueueStateSend>
	{
		final SDIGear2RemoteControl remoteControl;

		SendCurrentPlayQueueStateAsyncTask(SDIGear2RemoteControl remoteControl)
		{
			this.remoteControl = remoteControl;
		}

		@Override
		protected Gear2CurrentPlayQueueStateSend doInBackground(CurrentPlayQueueStateRecv... params)
		{
			return buildPlayQueueState(params);
		}

		@Override
		protected void onPostExecute(Gear2CurrentPlayQueueStateSend message)
		{
			deliverPlayQueueState(message);
		}

		protected Gear2CurrentPlayQueueStateSend buildPlayQueueState(CurrentPlayQueueStateRecv... params)
		{
	        // No request, or a request without details2, returns the whole queue with startIndex 0.
	        CurrentPlayQueueStateRecv request = null;
	        if (params != null && params.length > 0)
			{
	            request = params[0];
	        }

	        Gear2CurrentPlayQueueStateSend rtn = new Gear2CurrentPlayQueueStateSend();
	        SDIPlayerModel model = remoteControl.sModel.getPlayerModel();
	        List<SDIPlayableItem> playQueue = model.getPlayQueue();

			List<SDIPlayableItem> trackList;
			int startIndex = 0;
	        // A start index equal to the queue size counts as past the end, so an empty queue answers
	        // every ranged request this way.
	        if (request != null && request.getQueueStateDetails() != null && request.getQueueStateDetails().getStartIndex() >= playQueue.size())
			{
	            // Start index of query is past the end of the play queue
	            rtn.setStatus(500);
	            return rtn;
	        }

			if (request != null && request.getQueueStateDetails() != null)
			{
	            // End is exclusive as in List.subList and is clamped to the queue size. Example: queue
	            // of 10, start 2, end 15 gives items 2 to 9 and startIndex 2.
	            int end = Math.max(request.getQueueStateDetails().getStartIndex(), request.getQueueStateDetails().getEndIndex() < playQueue.size() ? request.getQueueStateDetails().getEndIndex() : playQueue.size());
	            startIndex = request.getQueueStateDetails().getStartIndex();
	            // subList is a view over the live queue; it is mapped right away, before the queue can
	            // change.
	            trackList = playQueue.subList(request.getQueueStateDetails().getStartIndex(), end);
	        }
			else
			{
	            trackList = playQueue;
	        }

			ArrayList<TrackInfo> trackInfos = JSAArrayUtil.map(trackList, new JSAArrayUtil.MapFunction<SDIPlayableItem, TrackInfo>()
			{
				@Override
				public TrackInfo map(SDIPlayableItem value) {
					return TrackInfo.create(value);
				}
			});

	        // Current index and size describe the whole queue, not the returned page.
	        rtn.getDetails().setCurrentIndex(model.getCurrentIndex());
	        rtn.getDetails().setPlayQueueSize(model.getPlayQueueSize());
	        rtn.getDetails().setStartIndex(startIndex);
	        rtn.getDetails().setTracks(trackInfos);

	        return rtn;
		}

		protected void deliverPlayQueueState(Gear2CurrentPlayQueueStateSend message)
		{
	        super.onPostExecute(message);
	        if (remoteControl.sRemoteControl != null)
			{
	            remoteControl.sRemoteControl.sendData(message);
			}
			else
			{
	            Log.e("SDI", "RemoteService is null");
	        }
		}
	}

	/**
	 * Snapshots the player model into a PlayerState and sends it to the connected service.
	 */
	static class SendPlayerStateAsyncTask extends AsyncTask<PlayerStateRecv, Void, Gear2PlayerStateSend>
	{
		final SDIGear2RemoteControl remoteControl;

		SendPlayerStateAsyncTask(SDIGear2RemoteControl remoteControl)
		{
			this.remoteControl = remoteControl;
		}

		@Override
		protected Gear2PlayerStateSend doInBackground(PlayerStateRecv... args)
		{
			return buildPlayerState(args);
		}

		@Override
		protected void onPostExecute(Gear2PlayerStateSend message)
		{
			deliverPlayerState(message);
		}

		protected Gear2PlayerStateSend buildPlayerState(PlayerStateRecv... args)
		{
	        PlayerStateRecv request = null;
	        if (args != null && args.length > 0)
			{
	            request = args[0];
	        }

	        SDIPlayerModel model = remoteControl.sModel.getPlayerModel();

	        PlayerState playerState = new PlayerState();
	        // Sends the play state as its enum constant name in lower case.
	        playerState.setState(model.getPlayerState().name().toLowerCase());
	        TrackInfo trackInfo = TrackInfo.create(model.getCurrentItem());
	        // TrackInfo.create can return null here, for example with nothing playing, so the duration
	        // is set only on a real track.
	        if (trackInfo != null)
			{
	            trackInfo.setDuration(model.getCurrentItemDuration());
	        }
	        playerState.setCurrentTrack(trackInfo);
	        playerState.setPosition(model.getPlaybackPosition());
	        playerState.setPreviousTrack(TrackInfo.create(model.getPreviousItem()));
	        playerState.setNextTrack(TrackInfo.create(model.getNextItem()));

	        Gear2PlayerStateSend rtn;
	        // With a request id the reply carries that id back; otherwise it goes out without one.
	        if (request != null && request.getMessageId() != null)
			{
	            rtn = new Gear2PlayerStateSend(request.getMessageId(), playerState);
	        }
			else
			{
	            rtn = new Gear2PlayerStateSend(playerState);
	        }

	        return rtn;
	    }

		protected void deliverPlayerState(Gear2PlayerStateSend message)
		{
	        super.onPostExecute(message);
	        if (remoteControl.sRemoteControl != null)
			{
	            remoteControl.sRemoteControl.sendData(message);
			}
			else
			{
	            Log.e("SDI", "RemoteService is null");
			}
		}
	}

	/**
	 * Sends a playlist's name, totals and per-track info, reading the tracks from the local database
	 * on a worker thread.
	 */
	static class SendPlaylistAsyncTask extends AsyncTask<SDIDataPlaylist, Void, Gear2PlaylistSend>
	{
		final SDIGear2RemoteControl remoteControl;

		SendPlaylistAsyncTask(SDIGear2RemoteControl remoteControl)
		{
			this.remoteControl = remoteControl;
		}

		@Override
		protected Gear2PlaylistSend doInBackground(SDIDataPlaylist... params)
		{
			return buildPlaylist(params);
		}

		@Override
		protected void onPostExecute(Gear2PlaylistSend message)
		{
			deliverPlaylist(message);
		}

		protected Gear2PlaylistSend buildPlaylist(SDIDataPlaylist... params)
		{
	        SDIDataPlaylist playlist = null;
	        if (params != null && params.length > 0)
			{
	            playlist = params[0];
	        }

	        Gear2PlaylistSend rtn = new Gear2PlaylistSend();
	        // A missing playlist gives status 100 without touching the database.
	        if (playlist == null)
			{
	            rtn.setStatus(100);
	        }
			else
			{
	            SQLiteDatabase dbReadable = remoteControl.mDbHelper.getReadableDatabase();
	            List<TrackInfo> tracks = new ArrayList<TrackInfo>();
	            SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(remoteControl.mContext,
						dbReadable, playlist.getId(), true, true);
	            try
				{
	                // Walks every row; moveToFirst on an empty cursor leaves isAfterLast true, so the
	                // loop is skipped.
	                cursor.moveToFirst();
	                while (!cursor.isAfterLast())
					{
	                    SDIPlayableDataPlaylistTrack playableTrack = cursor.toPlayableTrack();
	                    // One cache lookup per row, so the cost grows with playlist length.
	                    SDIDbeCacheTrack cacheTrack = SDITrackHelper.getCacheTrack(remoteControl.mContext, playableTrack.getTrackDatabaseId());
	                    TrackInfo trackInfo = TrackInfo.create(playableTrack);
	                    // Prefer the duration of the cached track, else the one stored with the playlist
	                    if (cacheTrack != null && cacheTrack.getMediaInfo() != null) {
							trackInfo.setDuration(cacheTrack.getMediaInfo().getDuration());
						}
	                    else {
	                        trackInfo.setDuration(cursor.getDuration());
	                    }
	                    tracks.add(trackInfo);
	                    cursor.moveToNext();
	                }
	            }
				finally
				{
	                // Closed in finally so the cursor is released even when a row fails to convert.
	                cursor.close();
	            }

	            rtn.getDetails().setName(playlist.getName());
	            // Count and duration come from the playlist record, not from the rows read, so they
	            // can differ from tracks.size().
	            rtn.getDetails().setTrackCount(playlist.getTrackCount());
	            rtn.getDetails().setDuration(playlist.getDuration());
	            rtn.getDetails().setTracks(tracks);
	        }

	        return rtn;
		}

		protected void deliverPlaylist(Gear2PlaylistSend message)
		{
	        super.onPostExecute(message);
	        if (remoteControl.sRemoteControl != null)
			{
	            remoteControl.sRemoteControl.sendData(message);
			}
			else
			{
	            Log.e("SDI", "RemoteService is null");
	        }
		}
	}
}
