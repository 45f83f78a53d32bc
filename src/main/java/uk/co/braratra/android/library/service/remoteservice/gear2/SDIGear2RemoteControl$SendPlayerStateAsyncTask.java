package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.os.AsyncTask;
import android.util.Log;

import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.remoteservice.command.PlayerStateRecv;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.PlayerState;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.TrackInfo;

/**
 * Snapshots the player model into a PlayerState and sends it to the connected service.
 */
class SendPlayerStateAsyncTask extends AsyncTask<PlayerStateRecv, Void, Gear2PlayerStateSend>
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
        playerState.setState(model.getPlayState().name().toLowerCase());
        TrackInfo trackInfo = TrackInfo.create(model.getCurrentItem());
        // TrackInfo.create can return null here, for example with nothing playing, so the duration
        // is set only on a real track.
        if (trackInfo != null)
		{
            trackInfo.setDuration(model.getCurrentItemDuration());
        }
        playerState.setCurrentTrack(trackInfo);
        playerState.setPosition(model.getPosition());
        playerState.setPreviousTrack(TrackInfo.create(model.getPreviousItem()));
        playerState.setNextTrack(TrackInfo.create(model.getNextItem()));

        Gear2PlayerStateSend rtn;
        // With a request id the reply carries that id back; otherwise it goes out without one.
        if (request != null && request.getRequestId() != null)
		{
            rtn = new Gear2PlayerStateSend(request.getRequestId(), playerState);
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
