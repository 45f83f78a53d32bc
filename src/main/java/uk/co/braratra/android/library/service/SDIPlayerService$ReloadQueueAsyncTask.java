package uk.co.braratra.android.library.service;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.os.JSADirectedAsyncTask;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIPlayerServiceLoadUtil;

class ReloadQueueAsyncTask extends JSADirectedAsyncTask<Void, Void, ReloadQueueResult>
{
	final SDIPlayerService service;

	private ReloadQueueAsyncTask(SDIPlayerService service, Looper targetLooper)
	{
		super(targetLooper);

		this.service = service;
	}

	@Override
	protected ReloadQueueResult doInBackground(Void... voids)
	{
		// Appends the class name to the worker thread's name so it can be told apart in traces.
		Thread.currentThread().setName(Thread.currentThread().getName() + " [" + this.getClass().getSimpleName() + "]");

		SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
		SDIPlayerServiceLoadUtil.PlayerSaveState state = SDIPlayerServiceLoadUtil.loadPlayerState(this.service);

		// With no saved state or no queue, the result is null and onPostExecute restores nothing.
		if (state == null || state.queue == null)
		{
			return null;
		}

		List<SDIPlayQueueItem> tracks = new ArrayList<SDIPlayQueueItem>();
		for (Long trackId : state.queue)
		{
			// Checked for each track, so a cancelled reload stops early and returns null.
			if (this.isCancelled())
			{
				return null;
			}

			if (trackId == null)
			{
				continue;
			}

			// Null ids and tracks that fail to load are dropped, so the restored queue can be
			// shorter than the saved one.
			SDIPlayQueueItem track = SDIPlayerService.loadPlayQueueItem(db, trackId);
			if (track != null)
			{
				tracks.add(track);
			}
		}

		return new ReloadQueueResult(state, tracks);
	}

	@Override
	protected void onPostExecute(ReloadQueueResult result)
	{
		// Runs before anything else, even when the result is null.
		SDIPlayerService.onQueueReloaded(this.service);

		boolean haveToPrepareSeek = false;

		if (result != null)
		{
			final SDIPlayerServiceLoadUtil.PlayerSaveState state = result.state;
			final List<? extends SDIPlayableItem> tracks = result.tracks;
			SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();

			if (state.shuffleMode != null)
			{
				SDIPlayerService.setShuffleEnabled(this.service, state.shuffleMode);
			}

			if (state.repeatMode != null)
			{
				this.service.setRepeatMode(state.repeatMode);
			}

			// The queue is set before the current item or position, so that those refer to the
			// restored list.
			SDIPlayerService.setPlayQueue(this.service, tracks);

			// A saved current track id takes priority over the saved queue position.
			if (state.currentTrackId != null)
			{
				SDIPlayerService.setCurrentItem(this.service, SDIPlayerService.loadPlayQueueItem(db, state.currentTrackId));
			}
			else if (state.queuePosition != null)
			{
				SDIPlayerService.setQueuePosition(this.service, state.queuePosition);
			}

			if (state.shuffleMode)
			{
				SDIPlayerService.restoreShuffleOrder(this.service);
			}

			try
			{
				if (this.service.getCurrentPlayableItem() != null)
				{
					if (state.seekPosition != null)
					{
						haveToPrepareSeek = true;
					}
				}

				if (!haveToPrepareSeek)
				{
					return;
				}

				// Reached only when there is a current item and a saved seek position. Failures
				// are logged, not rethrown.
				SDIPlayerService.prepareCurrentTrack(this.service, false, state.seekPosition, false, 2);
			}
			catch (Exception e)
			{
				JSALogUtil.logError("error preparing reloaded track", e);
			}
		}
	}
}
