package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlayerStateSend.TrackInfo;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2PlaylistSend;

/**
 * Sends a playlist's name, totals and per-track info, reading the tracks from the local database
 * on a worker thread.
 */
class SendPlaylistAsyncTask extends AsyncTask<SDIDataPlaylist, Void, Gear2PlaylistSend>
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
