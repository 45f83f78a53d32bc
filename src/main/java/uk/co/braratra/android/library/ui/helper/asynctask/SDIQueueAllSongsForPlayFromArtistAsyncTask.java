/*
 * Collects, on a background thread, the ids of the tracks of every artist in the builder, in the
 * order of artistIds and then of each query. On the main thread it passes them to the player
 * service launcher, with the builder's playNow and shuffle in the queue parameters. When an
 * activity was included and playNow is set, it then opens the player. An empty result queues
 * nothing and opens nothing.
 */
package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Queues every track of the artists for play, as the {@link Builder} says: shuffled or not, playing at
 * once or not; then opens the player in the given activity.
 */
public class SDIQueueAllSongsForPlayFromArtistAsyncTask extends JSANamedAsyncTask<Void, Void, long[]> {

	@Inject
	SDIDbHelper mDbHelper;
	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;

	private final Builder mBuilder;

	public SDIQueueAllSongsForPlayFromArtistAsyncTask(final Context context, final Builder builder) {
		super();
		// Fills mDbHelper and mPlayerServiceLauncher, which both later steps use.
		JDHInjectUtil.inject(context, this);
		mBuilder = builder;
	}

	/**
	 * The ids of the tracks of the artists.
	 */
	@Override
	protected long[] doInBackground(final Void... params) {
		final List<Long> trackIds = new ArrayList<Long>();
		// Each artist's ids are appended in turn; nothing removes an id that appears for more than
		// one artist.
		for (final long artistId : mBuilder.artistIds) {
			final Cursor cursor = SDITrack.queryArtistTracks(mDbHelper.getReadableDatabase(), artistId);
			try {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so that artist
				// adds nothing.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					trackIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
				}
			} finally {
				// Runs even if reading a row throws, so each artist's cursor is closed.
				cursor.close();
			}
		}
		return JSAArrayUtil.toLongArray(trackIds);
	}

	@Override
	protected void onPostExecute(final long[] trackIds) {
		if (trackIds == null || trackIds.length == 0) {
			return;
		}
		mPlayerServiceLauncher.playTracks(trackIds, new SDIPlayerServiceUtil.QueueParams(0, 0, mBuilder.playNow, true, mBuilder.shuffle));

		// The player is opened in the activity that asked for the tracks.
		if (mBuilder.hasActivity && mBuilder.playNow) {
			// An SDIBaseActivity opens the player itself, and any other activity goes through
			// SDIPlayerService.showPlayer.
			if (mBuilder.activity instanceof SDIBaseActivity) {
				((SDIBaseActivity) mBuilder.activity).openPlayer();
			} else {
				SDIPlayerService.showPlayer(mBuilder.activity, false);
			}
		}
	}

	/**
	 * What to queue and how.
	 */
	public static final class Builder {

		private final long[] artistIds;
		private final String userId;
		private boolean shuffle;
		private boolean playNow;
		private Activity activity;
		private boolean hasActivity;

		public Builder(final long[] artistIds, final String userId) {
			// Only null is rejected; an empty array gives no ids, so onPostExecute returns at
			// once.
			if (artistIds == null) {
				throw new IllegalArgumentException();
			}
			this.artistIds = artistIds;
			this.userId = userId;
		}

		public Builder setShuffle(final boolean shuffle) {
			this.shuffle = shuffle;
			return this;
		}

		public Builder setPlayNow(final boolean playNow) {
			this.playNow = playNow;
			return this;
		}

		/**
		 * When includeActivity is true the activity must be non-null.
		 */
		public Builder setActivity(final boolean includeActivity, final Activity activity) {
			// Passing false with an activity still stores it, but hasActivity stays false, so the
			// player is not opened.
			if (includeActivity && activity == null) {
				throw new IllegalArgumentException();
			}
			this.hasActivity = includeActivity;
			this.activity = activity;
			return this;
		}
	}
}
