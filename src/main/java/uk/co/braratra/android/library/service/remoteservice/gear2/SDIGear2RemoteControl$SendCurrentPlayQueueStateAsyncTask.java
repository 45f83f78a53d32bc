package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.remoteservice.command.CurrentPlayQueueStateRecv;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2CurrentPlayQueueStateSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.TrackInfo;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Builds a page of the play queue from an optional start and end index and sends it to the
 * connected service.
 */
class SendCurrentPlayQueueStateAsyncTask extends AsyncTask<CurrentPlayQueueStateRecv, Void, Gear2CurrentPlayQueueStateSend>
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
        if (request != null && request.getDetails2() != null && request.getDetails2().getStartIndex() >= playQueue.size())
		{
            // Start index of query is past the end of the play queue
            rtn.setStatus(500);
            return rtn;
        }

		if (request != null && request.getDetails2() != null)
		{
            // End is exclusive as in List.subList and is clamped to the queue size. Example: queue
            // of 10, start 2, end 15 gives items 2 to 9 and startIndex 2.
            int end = request.getDetails2().getEndIndex() < playQueue.size() ? request.getDetails2().getEndIndex() : playQueue.size();
            startIndex = request.getDetails2().getStartIndex();
            // subList is a view over the live queue; it is mapped right away, before the queue can
            // change.
            trackList = playQueue.subList(request.getDetails2().getStartIndex(), end);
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
