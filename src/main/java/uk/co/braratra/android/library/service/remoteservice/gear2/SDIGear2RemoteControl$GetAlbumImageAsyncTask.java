package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AlbumImageRecv;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AlbumImageSentSend;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Looks up the requested play queue item, renders and caches its album art on a worker thread,
 * then sends the file details from the main thread.
 */
class GetAlbumImageAsyncTask extends AsyncTask<String, Void, Gear2AlbumImageSentSend>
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
                if (item.getUid() == item_uid)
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
