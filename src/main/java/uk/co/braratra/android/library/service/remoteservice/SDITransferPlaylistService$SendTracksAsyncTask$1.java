package uk.co.braratra.android.library.service.remoteservice;

/**
 * Waits for the outcome of connect(): finish, error and stop all detach it and release the task's
 * lock so the waiting thread resumes early.
 */
class SDITransferPlaylistService$SendTracksAsyncTask$1 extends SDIRemoteControlService.DefaultRemoteControlListener
{
    final SDITransferPlaylistService.SendTracksAsyncTask sendTask;
    SDITransferPlaylistService$SendTracksAsyncTask$1(SDITransferPlaylistService.SendTracksAsyncTask task)
    {
        sendTask = task;
    }

    @Override
    public void onFinished()
    {
        sendTask.service.sRemoteControl.removeListener(this);
        // The lock may already be free after a timeout, so only a held lock is released.
        if(sendTask.transferLock.isLocked())
            sendTask.transferLock.unlock();
    }

    @Override
    public void onError()
    {
        sendTask.service.sRemoteControl.removeListener(this);
        if(sendTask.transferLock.isLocked())
            sendTask.transferLock.unlock();
    }

    @Override
    public void onStopped()
    {
        sendTask.service.sRemoteControl.removeListener(this);
        if(sendTask.transferLock.isLocked())
            sendTask.transferLock.unlock();
    }
}
