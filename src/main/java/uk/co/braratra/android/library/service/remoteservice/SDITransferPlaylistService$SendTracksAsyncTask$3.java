package uk.co.braratra.android.library.service.remoteservice;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import nz.co.jsalibrary.android.util.JSARandomUtil;

import uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2Util;

/**
 * Handles the result of one track send. Each sent track registers its own instance, so results for
 * other track ids are ignored and leave this listener attached.
 */
class SDITransferPlaylistService$SendTracksAsyncTask$3 extends SDIRemoteControlService.DefaultRemoteControlListener {

    // !-- MEMBERS --! //

    final SDITransferPlaylistService.SendTracksAsyncTask sendTask;
    final Long trackId;
    final ArrayList results;
    final String path;
    final SDIPlayableDataPlaylistTrack track;

    // !-- CONSTRUCTOR --! //

    SDITransferPlaylistService$SendTracksAsyncTask$3(SDITransferPlaylistService.SendTracksAsyncTask task,
                                                     Long id,
                                                     SDIPlayableDataPlaylistTrack tk,
                                                     String p,
                                                     ArrayList lst)
    {
        sendTask = task;
        trackId = id;
        track = tk;
        path = p;
        results = lst;
    }

    @Override
    public void onTrackResult(int status, Long id, boolean hasArt, int artWidth, int artHeight)
    {
        // A null id never matches.
        if(id != null && trackId.equals(id)) {
            sendTask.service.sRemoteControl.removeListener(this);
            // Device status 0 maps to result 0, 1 to 4, 2 to 2 and anything else to 10; these are
            // the codes transferTracks inspects.
            switch (status) {
                case 0:
                {
                    // Only a successful track is recorded as transferred, and only then is its
                    // album art sent.
                    sendTask.service.sRemoteControl.addTransferredTrack(track, path);

                    if (hasArt) {
                        // Art is loaded at the size the device reported; if loading yields null
                        // the track still counts as a success.
                        Bitmap albumImage = SDIGetAlbumArtImageJob.loadAlbumArt(sendTask.service.getApplicationContext(),
                                sendTask.service.mImageLoader, track, artWidth, artHeight);

                        if (albumImage != null) {
                            // save album image to track directory and transfer
                            File file = SDIGear2Util.saveAlbumImage(sendTask.service.getApplicationContext(), track.getAlbumId(), albumImage);
                            sendTask.service.sRemoteControl.sendAlbumImage(file, track.getAlbumId());
                        }
                    }

                    results.add(0);
                    break;
                }
                case 1:
                {
                    // Records the failure under a random key with no value, so only the number of
                    // entries carries information; a repeated key overwrites an earlier failure.
                    sendTask.service.getFailedTransfers().put(JSARandomUtil.randomInt(1000, 10000), null);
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
            // Released only after the result has been added to the list.
            if (sendTask.transferLock.isLocked()) {
                sendTask.transferLock.unlock();
            }
        }
    } // END onTrackResult

} // END SDITransferPlaylistService$SendTracksAsyncTask$3
