package uk.co.braratra.android.library.service.remoteservice;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControlService;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Async task for transferring tracks
 *
 */
class SendTracksAsyncTask extends AsyncTask<Void, Void, Integer>
{

    // !-- MEMBERS --! //

    final SDITransferPlaylistService service;

    private SDIDataPlaylist playlist;
    /**
     * One lock reused for every wait: connect, storage query and each track send. A listener
     * callback or onCancelled releases it; each wait gives up after its timeout.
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
            // Taken before the listener is added and connect() is called, so a fast callback
            // cannot release it before the wait begins.
            transferLock.lock();

            service.sRemoteControl.addListener(new SDITransferPlaylistService$SendTracksAsyncTask$1(this));

            service.sRemoteControl.connect();
            try {
                // Gives up after 5 s; an interrupt is treated the same as a timeout.
                transferLock.waitForUnlock(5000L);
            } catch (InterruptedException e) {
            }

            // Connection state is the only check after the wait; still disconnected returns 1.
            if (!service.sRemoteControl.isConnected()) {
                return 1;
            }
        }

        // set up sdi internal memory listener
        final Space space = new Space();
        // Same order as for connect: lock, listen, then request.
        transferLock.lock();
        service.sRemoteControl.addListener(new SDITransferPlaylistService$SendTracksAsyncTask$2(this, space));
        service.sRemoteControl.requestStorageInfo();
        try {
            // Waits 2 s for the storage report; if none arrives the listener stays attached.
            transferLock.waitForUnlock(2000L);
        } catch (InterruptedException e) {

        }
        // Frees the lock after a timeout so the track loop starts from an unlocked state.
        if (transferLock.isLocked()) {
            transferLock.unlock();
        }

        // Either size still null means no report arrived in time; returns the generic 10.
        if (space.getTotalBytes() == null || space.getAvailableBytes() == null)
        {
            return 10;
        }

        // find playlist files that exist
        Map<SDIPlayableDataPlaylistTrack, File> filesToTransfer = new HashMap<SDIPlayableDataPlaylistTrack, File>();

        // Elements are assumed to be SDIPlayableDataPlaylistTrack; any other element throws
        // ClassCastException when the loop reads it.
        List<SDIPlayableDataPlaylistTrack> playlistTracks = (List<SDIPlayableDataPlaylistTrack>) (List) playlist.getTracks();

        long totalSize = 0L;

        for (SDIPlayableDataPlaylistTrack playlistTrack : playlistTracks)
        {
            File file = playlistTrack.getFile(service.getApplicationContext());

            // Only files with a path are kept. File.length() is 0 for a missing file, so missing
            // files add nothing to totalSize.
            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath()))
            {
                filesToTransfer.put(playlistTrack, file);
                totalSize += file.length();
            }
        }

        JSALogUtil.logInfo("Total size of playlist tracks: " +
                SDIGear2RemoteControlService.humanReadableByteCount(totalSize, false));

        // check if the files exist (no point transferring if they don't)
        if (totalSize == 0L)
        {
            JSALogUtil.logWarning("No Playlist tracks found");
            // Returned when the kept files hold no bytes at all, including an empty playlist.
            return 3;
        }

        // check if there is enough space on the gear device for the playlist
        if (totalSize > space.availableBytes)
        {
            JSALogUtil.logWarning("Playlist size exceeds available space");
            // Strictly greater, so a playlist exactly filling the free space is allowed.
            return 2;
        }

        // loop through files, sending each to the Gear device
        transferLock.lock();
        ArrayList<Integer> results = new ArrayList<Integer>();
        // HashMap iteration order, so tracks are sent in no particular order rather than playlist
        // order.
        for (Map.Entry<SDIPlayableDataPlaylistTrack, File> entry : filesToTransfer.entrySet())
        {
            final SDIPlayableDataPlaylistTrack playlistTrack = entry.getKey();
            final Long trackId = playlistTrack.getTrackId();
            final String path = entry.getValue().getAbsolutePath();
            // Registered before sendTrack so a quick result is not missed; the listener matches on
            // trackId.
            service.sRemoteControl.addListener(new SDITransferPlaylistService$SendTracksAsyncTask$3(this, trackId, playlistTrack, path, results));
            if(service.sRemoteControl.sendTrack(entry.getKey(), entry.getValue())) {
                try {
                    transferLock.waitForUnlock(5000L);
                } catch (InterruptedException e) {

                }
            } else {
                // When sendTrack returns false, no result is awaited for that track and the lock
                // is released.
                transferLock.unlock();
            }
        }

        // The first 2 or 10 in results decides the return; 0 and 4 are never picked, so a run
        // whose only failures are 4 returns 0.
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

    /**
     * Runs on the main thread. Clears the running flag first, for every result.
     */
    protected void handleResult(Integer result){
        super.onPostExecute(result);
        service.mModel.setPlaylistTransferRunning(false);

        String message;
        // Codes: 0 success, 1 no device, 2 not enough space, 3 no tracks; 10 and anything else
        // give the generic error.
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

    /**
     * Releases a held lock so a background wait ends now instead of at its timeout.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if(transferLock != null && transferLock.isLocked())
            transferLock.unlock();
    }

    @Override
    protected void onPostExecute(Integer result){
        handleResult(result);
    }

    /**
     * Written by the storage listener from its callback and read by the task after the wait.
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

        private Long availableBytes;
    }
} // END $SendTracksAsyncTask
