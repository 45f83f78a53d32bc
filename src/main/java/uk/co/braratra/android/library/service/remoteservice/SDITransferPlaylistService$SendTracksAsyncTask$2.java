package uk.co.braratra.android.library.service.remoteservice;

/**
 * Catches the first storage report, stores both sizes in the shared Space, detaches itself and
 * wakes the waiting task.
 */
class SDITransferPlaylistService$SendTracksAsyncTask$2 extends SDIRemoteControlService.DefaultRemoteControlListener
{

    // !-- MEMBERS --! //

    final SDITransferPlaylistService.SendTracksAsyncTask sendTask;
    final SDITransferPlaylistService.SendTracksAsyncTask.Space space;

    // !-- CONSTRUCTOR --! //

    SDITransferPlaylistService$SendTracksAsyncTask$2(SDITransferPlaylistService.SendTracksAsyncTask task,
                                                    SDITransferPlaylistService.SendTracksAsyncTask.Space s)
    {
        sendTask = task;
        space = s;
    }

    @Override
    public void onSpaceUpdate(Long totalBytes, Long availableBytes){
        space.setTotalBytes(totalBytes);
        space.setAvailableBytes(availableBytes);
        sendTask.service.sRemoteControl.removeListener(this);
        // Skipped when the wait already timed out and the lock was freed.
        if(sendTask.transferLock.isLocked())
            sendTask.transferLock.unlock();
    }

} // END $SendTracksAsyncTask$2
