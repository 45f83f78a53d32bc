/*
 * Sends a stored playlist to the remote device bound under the name "gear". A start intent shows
 * the starting notification and runs GetPlaylist, which loads the playlist and its tracks off the
 * main thread and hands them back through setPlaylist and then sendTracks, in that order.
 * sendTracks sends the playlist's details and starts SendTracksAsyncTask. That task connects if
 * needed, reads the device's free storage, sends each local track file and waits on one lock for
 * the device's answer. It returns a result code that handleResult turns into a notification. The
 * task and the service share mFailedTransfers and the model's transfer-running flag, which every
 * end of a transfer clears.
 */
package uk.co.braratra.android.library.service.remoteservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSARandomUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControlService;
import uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2Util;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Sends a playlist to the watch: the playlist's details, then each of its tracks kept on this
 * device with its cover image, showing the progress in a notification. Started with the action
 * "action_start_playlist_transfer" and the extra "playlist_id"; "action_cancel_transfer" stops it.
 */
public class SDITransferPlaylistService extends Service
{
	/**
	 * These are package-private, so only code in this package can build the start and cancel
	 * intents.
	 */
	static final String ACTION_START_PLAYLIST_TRANSFER = "action_start_playlist_transfer";
	static final String ACTION_CANCEL_TRANSFER = "action_cancel_transfer";
	static final String EXTRA_PLAYLIST_ID = "playlist_id";

	/**
	 * Connecting, storage queries, sending and listener registration all go through this object;
	 * each listener the task adds removes itself once it has handled its answer.
	 */
	@Inject
	@Named("gear")
	SDIRemoteControl sRemoteControl;

	@Inject
	SDIApplicationModel mModel;

	@Inject
	SDIMediaServer mMediaServer;

	@Inject
	SDIPlaylistPortal mPlaylistPortal;

	@Inject
	ImageLoader mImageLoader;

	@Inject
	SDIDbHelper mDbHelper;

	private SDIDataPlaylist mPlaylist;
	private SendTracksAsyncTask mSendTracksTask;
	/**
	 * Cleared at each start and filled by track listeners for each send the device reports as
	 * status 1; onTransferComplete reads only whether it is empty.
	 */
	private final Map<Integer, Object> mFailedTransfers = new HashMap<Integer, Object>();

	@Override
	public void onCreate()
	{
		super.onCreate();

		// a service has no theme of its own: its notification reads the app theme's attributes
		setTheme(getApplicationInfo().theme);
		// Fills the @Inject fields; onStartCommand reads mModel and both tasks read the portal and
		// remote control, so this must run here before any command arrives.
		JDHInjectUtil.inject(this, this);
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		// No binding is offered; the service only works through start intents.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		// A null intent has no action, so neither branch below runs and the service just returns.
		final String action = intent == null ? null : intent.getAction();
		if (ACTION_CANCEL_TRANSFER.equals(action))
		{
			if (mSendTracksTask != null)
			{
				// cancel(true) also interrupts the worker thread, and the send loop checks
				// isCancelled before each track.
				mSendTracksTask.cancel(true);
				mSendTracksTask = null;
			}
			// A cancelled task gets onCancelled instead of onPostExecute, so handleResult never
			// clears this flag; it is cleared here instead.
			mModel.setPlaylistTransferRunning(false);
			SDITransferPlaylistNotification.cancelNotification(this);
			stopSelf();
		}
		else if (ACTION_START_PLAYLIST_TRANSFER.equals(action))
		{
			// The same service instance can run several transfers, so failures from an earlier run
			// are dropped.
			mFailedTransfers.clear();
			mModel.setPlaylistTransferRunning(true);
			SDITransferPlaylistNotification.showStarting(this);
			// A missing extra gives -1; if the lookup finds no playlist, sendTracks reports the
			// generic error.
			new GetPlaylist(this, intent.getLongExtra(EXTRA_PLAYLIST_ID, -1)).execute();
		}

		// The service is not restarted with a null intent after its process is killed.
		return START_NOT_STICKY;
	}

	void setPlaylist(final SDIDataPlaylist playlist)
	{
		mPlaylist = playlist;
	}

	/**
	 * Sends the playlist's details, then its tracks; a missing playlist is an error.
	 */
	void sendTracks()
	{
		// Null when GetPlaylist found no playlist for the id.
		if (mPlaylist == null)
		{
			mModel.setPlaylistTransferRunning(false);
			final String message = getString(R.string.playlist_transfer_error_generic);
			SDIAnalyticsUtil.logPlaylistTransferError(message);
			showError(message);
			return;
		}

		// The playlist's details go out before any track, on the main thread.
		sRemoteControl.sendPlaylist(mPlaylist);
		// Kept so a cancel intent can reach the running task.
		mSendTracksTask = new SendTracksAsyncTask(this, mPlaylist);
		mSendTracksTask.execute();
	}

	/**
	 * The failed track sends of this transfer.
	 */
	Map<Integer, Object> getFailedTransfers()
	{
		return mFailedTransfers;
	}

	void onTransferComplete()
	{
		mSendTracksTask = null;
		// Per-track failures do not fail the task's result code, so this map decides between the
		// success and failed messages.
		if (mFailedTransfers.isEmpty())
		{
			SDITransferPlaylistNotification.showMessage(this, getString(R.string.gear_playlist_transfer_success));
		}
		else
		{
			SDITransferPlaylistNotification.showMessage(this, getString(R.string.gear_playlist_transfer_failed));
		}
		// Stops the service once the final notification is shown.
		stopSelf();
	}

	void showError(final String message)
	{
		mSendTracksTask = null;
		SDITransferPlaylistNotification.showError(this, message);
		// Clears the task reference, so a later cancel intent has no task left to cancel.
		stopSelf();
	}

	/**
	* Async task for getting the playlist in order to send the tracks
	*/
	static class GetPlaylist extends AsyncTask<Void, Void, SDIDataPlaylist>
	{

		// !-- MEMBERS --! //

		final SDITransferPlaylistService service;
		/** The ID of the playlist */
		private final long playlistId;

		// !-- CONSTRUCTOR --! //

		/**
		 * Constructor
		 *
		 * @param service					The service
		 * @param playlistId				The ID of the playlist to retrieve
		 */
		private GetPlaylist(SDITransferPlaylistService service, long playlistId)
		{
			this.service = service;
			this.playlistId = playlistId;
		} // END constructor

		@Override
		protected SDIDataPlaylist doInBackground(Void... voids)
		{
			// Runs on a worker thread, so the portal's reads stay off the main thread.
			SDIDataPlaylist playlist = service.mPlaylistPortal.getPlaylist(playlistId);

			if (playlist == null)
			{
				return null;
			}

			// The returned copy carries the track list that SendTracksAsyncTask later reads.
			return new SDIDataPlaylist(playlist,
					service.mPlaylistPortal.getPlaylistTracks(playlist.getId(), true));
		} // END doInBackground

		@Override
		protected void onPostExecute(SDIDataPlaylist playlist)
		{
			super.onPostExecute(playlist);

			// onPostExecute runs on the main thread, the same thread as onStartCommand, so the
			// service fields need no locking here.
			service.setPlaylist(playlist);
			service.sendTracks();
		} // END onPostExecute
	}

	/**
	 * Async task for transferring tracks
	 *
	 */
	static class SendTracksAsyncTask extends AsyncTask<Void, Void, Integer>
	{

	    // !-- MEMBERS --! //

	    final SDITransferPlaylistService service;

	    private SDIDataPlaylist playlist;
	    /**
	     * One lock serves every wait in turn: it is locked before a request, unlocked by the
	     * listener's callback and waited on with a time limit.
	     */
	    JSAThreadUtil.BinaryLock transferLock = new JSAThreadUtil.BinaryLock();

	    // !-- CONSTRUCTOR --! //

	    private SendTracksAsyncTask(SDITransferPlaylistService service, SDIDataPlaylist playlist)
	    {
	        this.service = service;
	        this.playlist = playlist;
	    } // END constructor

	    // !-- METHODS --! //

	    protected Integer transferTracks(Void... params)
	    {
	        // check Gear service is available
	        if (!service.sRemoteControl.isConnected())
	        {
	            // Locking before adding the listener and connecting means a callback that arrives
	            // at once still finds the lock held and releases it.
	            transferLock.lock();

	            service.sRemoteControl.addListener(new SDIRemoteControlService.DefaultRemoteControlListener()
	            {

	                @Override
	                public void onFinished()
	                {
	                    // Finished, error and stopped all end the wait the same way; the
	                    // connection is checked again afterwards.
	                    service.sRemoteControl.removeListener(this);
	                    if(transferLock.isLocked())
	                        transferLock.unlock();
	                }

	                @Override
	                public void onError()
	                {
	                    service.sRemoteControl.removeListener(this);
	                    if(transferLock.isLocked())
	                        transferLock.unlock();
	                }

	                @Override
	                public void onStopped()
	                {
	                    service.sRemoteControl.removeListener(this);
	                    if(transferLock.isLocked())
	                        transferLock.unlock();
	                }
	            });

	            service.sRemoteControl.connect();
	            try {
	                // The wait is capped at 5 seconds; a timeout or interrupt is ignored because
	                // the connection state is checked next.
	                transferLock.waitForUnlock(5000L);
	            } catch (InterruptedException e) {
	            }

	            if (!service.sRemoteControl.isConnected()) {
	                // Code 1 becomes the "no device" error in handleResult.
	                return 1;
	            }
	        }

	        // set up sdi internal memory listener
	        final Space space = new Space();
	        // The storage reply is awaited the same way, for up to 2 seconds.
	        transferLock.lock();
	        service.sRemoteControl.addListener(new SDIRemoteControlService.DefaultRemoteControlListener()
	        {

	            @Override
	            public void onSpaceUpdate(Long totalBytes, Long availableBytes){
	                space.setTotalBytes(totalBytes);
	                space.setAvailableBytes(availableBytes);
	                service.sRemoteControl.removeListener(this);
	                if(transferLock.isLocked())
	                    transferLock.unlock();
	            }
	        });
	        service.sRemoteControl.requestStorageInfo();
	        try {
	            transferLock.waitForUnlock(2000L);
	        } catch (InterruptedException e) {

	        }
	        // After a timeout the lock is still held; releasing it lets the next lock start clean.
	        if (transferLock.isLocked()) {
	            transferLock.unlock();
	        }

	        // If the device did not report both values in time, code 10 gives the generic error.
	        if (space.getTotalBytes() == null || space.getAvailableBytes() == null)
	        {
	            return 10;
	        }

	        // find playlist files that exist
	        Map<SDIPlayableDataPlaylistTrack, File> filesToTransfer = new HashMap<SDIPlayableDataPlaylistTrack, File>();

	        // The raw cast reads the playlist's tracks as playable tracks without a check.
	        List<SDIPlayableDataPlaylistTrack> playlistTracks = (List<SDIPlayableDataPlaylistTrack>) (List) playlist.getTracks();

	        long totalSize = 0L;

	        for (SDIPlayableDataPlaylistTrack playlistTrack : playlistTracks)
	        {
	            File file = playlistTrack.getLocalFile(service.getApplicationContext());

	            // File.length() is 0 for a missing file, so totalSize counts only bytes present;
	            // tracks of 4,000,000 and 6,000,000 bytes give 10,000,000.
	            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath()))
	            {
	                filesToTransfer.put(playlistTrack, file);
	                totalSize += file.length();
	            }
	        }

	        JSALogUtil.logMessage("Total size of playlist tracks: " +
	                SDIGear2RemoteControlService.humanReadableByteCount(totalSize, false));

	        // check if the files exist (no point transferring if they don't)
	        if (totalSize == 0L)
	        {
	            JSALogUtil.logWarning("No Playlist tracks found");
	            // Code 3 becomes the "no tracks" error.
	            return 3;
	        }

	        // check if there is enough space on the gear device for the playlist
	        if (totalSize > space.availableBytes)
	        {
	            JSALogUtil.logWarning("Playlist size exceeds available space");
	            // With 10,000,000 bytes to send and 8,000,000 available, code 2 gives the "not
	            // enough space" error; availableBytes was checked non-null above.
	            return 2;
	        }

	        // loop through files, sending each to the Gear device
	        ArrayList<Integer> results = new ArrayList<Integer>();
	        int fileRank = 0;
	        // Tracks go out in HashMap iteration order, not playlist order; fileRank counts the
	        // files started so far.
	        for (Map.Entry<SDIPlayableDataPlaylistTrack, File> entry : filesToTransfer.entrySet())
	        {
	            // a cancelled transfer sends no more tracks
	            if (isCancelled())
	            {
	                break;
	            }
	            // Same order as for connect: lock, listen, then send.
	            transferLock.lock();
	            // the notification shows which file of how many is on its way
	            SDITransferPlaylistNotification.showProgress(service, filesToTransfer.size(), fileRank++, 0);
	            final SDIPlayableDataPlaylistTrack playlistTrack = entry.getKey();
	            // Compared with the id in each track result, so this listener answers only for its
	            // own track.
	            final Long trackId = playlistTrack.getTrackDatabaseId();
	            final String path = entry.getValue().getAbsolutePath();
	            service.sRemoteControl.addListener(new SDIRemoteControlService.DefaultRemoteControlListener()
	            {
	                // Handles the result of one track send. Each sent track registers its own
	                // listener, so results for other track ids are ignored and leave it attached.

			    @Override
			    public void onTrackResult(int status, Long id, boolean hasArt, int artWidth, int artHeight)
			    {
			        if(id != null && trackId.equals(id)) {
			            service.sRemoteControl.removeListener(this);
			            // Status 0 records the transfer and sends cover art if the device asks for
			            // it, status 1 records a failure, status 2 maps to the space code, and any
			            // other status maps to the generic code.
			            switch (status) {
			                case 0:
			                {
			                    // The track and its file path are recorded only after the device
			                    // confirms it.
			                    service.sRemoteControl.addTransferredTrack(playlistTrack, path);

			                    if (hasArt) {
			                        Bitmap albumImage = SDIGetAlbumArtImageJob.loadAlbumArt(service.getApplicationContext(),
			                                service.mImageLoader, playlistTrack, artWidth, artHeight);

			                        if (albumImage != null) {
			                            // save album image to track directory and transfer
			                            File file = SDIGear2Util.saveAlbumImage(service.getApplicationContext(), playlistTrack.getSourceReleaseId(), albumImage);
			                            service.sRemoteControl.sendAlbumImage(file, playlistTrack.getSourceReleaseId());
			                        }
			                    }

			                    results.add(0);
			                    break;
			                }
			                case 1:
			                {
			                    // The random key is never read; only the map's emptiness matters.
			                    service.getFailedTransfers().put(JSARandomUtil.randomInt(1000, 10000), null);
			                    results.add(4);
			                    break;
			                }
			                case 2:
			                {
			                    results.add(2);
			                    break;
			                }
			                default:
			                {
			                    results.add(10);
			                    break;
			                }
			            }
			            // Unlocking after the result is recorded lets the waiting loop go on to
			            // the next track.
			            if (transferLock.isLocked()) {
			                transferLock.unlock();
			            }
			        }
			    }
	            });
	            if(service.sRemoteControl.sendTrack(entry.getKey(), entry.getValue())) {
	                try {
	                    // Each track gets up to 5 seconds; after that the loop moves on with no
	                    // result for it.
	                    transferLock.waitForUnlock(5000L);
	                } catch (InterruptedException e) {

	                }
	            } else {
	                // A send the remote control rejects releases the lock at once, and no result
	                // is recorded for that track.
	                transferLock.unlock();
	            }
	        }

	        // The first 2 or 10 in list order sets the code, so results 0, 4, 10, 2 give 10;
	        // results of only 0 and 4 give 0, and recorded failures then select the failed
	        // message.
	        Integer lowestResult = null;
	        for(Integer result : results) {
	            if(result == 2 && lowestResult == null)
	                lowestResult = 2;
	            if(result == 10 && lowestResult == null)
	                lowestResult = 10;
	        }

	        if(lowestResult != null && lowestResult != 4)
	            return lowestResult;
	        return 0;
	    } // END transferTracks

	    protected void handleResult(Integer result){
	        super.onPostExecute(result);
	        // Every result, success or error, ends the running state.
	        service.mModel.setPlaylistTransferRunning(false);

	        String message;
	        // transferTracks returns only 0, 1, 2, 3 or 10, so the default branch is the generic
	        // error.
	        switch(result) {
	            case 0:
	                // transfer compete!
	                service.onTransferComplete();
	                break;
	            case 1:
	                // show error notification
	                message = service.getString(R.string.playlist_transfer_error_no_gear_device);
	                SDIAnalyticsUtil.logPlaylistTransferError(message);
	                service.showError(message);
	                break;
	            case 2:
	                // show error notification
	                message = service.getString(R.string.playlist_transfer_error_not_enough_space);
	                SDIAnalyticsUtil.logPlaylistTransferError(message);
	                service.showError(message);
	                break;
	            case 3:
	                // show error notification
	                message = service.getString(R.string.playlist_transfer_error_no_tracks);
	                SDIAnalyticsUtil.logPlaylistTransferError(message);
	                service.showError(message);
	                break;
	            case 10:
	                // show generic error notification
	                message = service.getString(R.string.playlist_transfer_error_generic);
	                SDIAnalyticsUtil.logPlaylistTransferError(message);
	                service.showError(message);
	                break;
	            default:
	                // show generic error notification
	                message = service.getString(R.string.playlist_transfer_error_generic);
	                SDIAnalyticsUtil.logPlaylistTransferError(message);
	                service.showError(message);
	        }
	    }

	    @Override
	    protected Integer doInBackground(Void... params)
	    {
	        return transferTracks(params);
	    } // END doInBackground

	    @Override
	    protected void onCancelled()
	    {
	        super.onCancelled();
	        // Releases the lock if it is still held when the task is cancelled.
	        if(transferLock != null && transferLock.isLocked())
	            transferLock.unlock();
	    }

	    @Override
	    protected void onPostExecute(Integer result){
	        handleResult(result);
	    }

	    /**
	     * Carries the storage reply from the listener's callback back to the task, which reads it
	     * only after its wait ends.
	     */
	    public class Space
	    {
	        // null until the device has reported its storage
	        private Long totalBytes;

	        public Long getTotalBytes()
	        {
	            return totalBytes;
	        }

	        public void setTotalBytes(Long totalBytes)
	        {
	            this.totalBytes = totalBytes;
	        }

	        public Long getAvailableBytes()
	        {
	            return availableBytes;
	        }

	        public void setAvailableBytes(Long availableBytes)
	        {
	            this.availableBytes = availableBytes;
	        }

	        /**
	         * Also null until the device reports its storage.
	         */
	        private Long availableBytes;
	    }
	} // END $SendTracksAsyncTask
}
