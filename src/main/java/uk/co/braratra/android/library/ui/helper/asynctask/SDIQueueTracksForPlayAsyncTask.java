package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Hands a list of items, or of track ids, to the player service as its new queue, as the
 * {@link Builder} says: where to start, shuffled or not, repeating or not, playing at once or not;
 * then opens the player in the given activity.
 */
public class SDIQueueTracksForPlayAsyncTask extends JSANamedAsyncTask<Void, Void, Object> {

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIDbHelper mDbHelper;
	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;

	private final Builder mBuilder;

	public SDIQueueTracksForPlayAsyncTask(final Context context, final Builder builder) {
		super();
		JDHInjectUtil.inject(context, this);
		mBuilder = builder;
	}

	/**
	 * The items, or the track ids, left after the builder's filter.
	 */
	@Override
	protected Object doInBackground(final Void... params) {
		if (mBuilder.items != null) {
			final List<SDIPlayableItem> items = new ArrayList<SDIPlayableItem>(mBuilder.items);
			if (mBuilder.itemFilter != null) {
				JSAArrayUtil.filterInPlace(items, mBuilder.itemFilter);
			}
			return items;
		}

		final List<Long> trackIds = new ArrayList<Long>();
		for (final long trackId : mBuilder.trackIds) {
			if (mBuilder.idFilter == null || mBuilder.idFilter.accept(trackId)) {
				trackIds.add(trackId);
			}
		}
		return JSAArrayUtil.toLongArray(trackIds);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(final Object result) {
		if (result instanceof List) {
			final List<SDIPlayableItem> items = (List<SDIPlayableItem>) result;
			if (items.isEmpty()) {
				return;
			}
			// The queue starts at the start item, or at the start of the list.
			final int startIndex = mBuilder.startItem != null ? Math.max(0, items.indexOf(mBuilder.startItem)) : 0;
			if (mBuilder.keepQueue) {
				for (final SDIPlayableItem item : items) {
					mPlayerServiceLauncher.addToQueue(item);
				}
			} else {
				mPlayerServiceLauncher.playQueue(items, createQueueParams(startIndex));
			}
		} else {
			final long[] trackIds = (long[]) result;
			if (trackIds.length == 0) {
				return;
			}
			mPlayerServiceLauncher.playTracks(trackIds, createQueueParams(0));
		}

		if (mBuilder.repeat) {
			mPlayerServiceLauncher.setRepeatMode(SDIPlayerServiceUtil.RepeatMode.REPEAT_ALL);
		}

		// The player is opened in the activity that asked for the tracks.
		if (mBuilder.hasActivity && mBuilder.startPlaying) {
			if (mBuilder.activity instanceof SDIBaseActivity) {
				((SDIBaseActivity) mBuilder.activity).openPlayer();
			} else {
				SDIPlayerService.showPlayer(mBuilder.activity, false);
			}
		}
	}

	private SDIPlayerServiceUtil.QueueParams createQueueParams(final int startIndex) {
		final int trackPosition = mBuilder.startPosition > 0 ? (int) mBuilder.startPosition : 0;
		return new SDIPlayerServiceUtil.QueueParams(startIndex, trackPosition, mBuilder.startPlaying, true, mBuilder.shuffle);
	}

	/**
	 * Fluent helper for chaining Track queue.
	 */
	public static final class Builder {

		/**
		 * Exactly one of items and trackIds is non-null. Each constructor sets one and nulls the
		 * other.
		 */
		private final List<? extends SDIPlayableItem> items;
		private final long[]                          trackIds;
		private       boolean                         startPlaying = true;
		private       SDIPlayableItem                 startItem;
		private       long                            startPosition = -1;
		private       boolean                         shuffle;
		private       boolean                         repeat;
		private       Activity                        activity;
		private       boolean                         hasActivity;
		private       boolean                         keepQueue;
		private JSAArrayUtil.FilterFunction<SDIPlayableItem>                     itemFilter;
		private JSAArrayUtil.FilterFunction<Long> idFilter;

		public Builder(final List<? extends SDIPlayableItem> pItems) {
			if (pItems == null) {
				throw new IllegalArgumentException();
			}

			items = pItems;
			trackIds = null;
		}

		public Builder(final long[] pTrackIds) {
			if (pTrackIds == null) {
				throw new IllegalArgumentException();
			}

			trackIds = pTrackIds;
			items = null;
		}

		public Builder setStartPlaying(final boolean pStartPlaying) {
			startPlaying = pStartPlaying;
			return this;
		}

		/**
		 * When pIncludePlaylist is true the activity must be non-null. When it is false, a null
		 * activity is accepted.
		 */
		public Builder setActivity(final boolean pIncludePlaylist, final Activity pActivity) {
			if (pIncludePlaylist && pActivity == null) {
				throw new IllegalArgumentException();
			}

			hasActivity = pIncludePlaylist;
			activity = pActivity;
			return this;
		}

		/**
		 * Valid only on a builder created from a list of items. The track-id builder throws here.
		 */
		public Builder setStartItem(final boolean pHasStartItem, final SDIPlayableItem pItem) {

			if (items == null) {
				throw new IllegalArgumentException("incorrect method call. use #setStartPlaying(boolean, long)");
			}

			if (pHasStartItem && pItem == null) {
				throw new IllegalArgumentException();
			}

			// This overwrites any earlier setStartPlaying value, so whichever of the two is called
			// last wins.
			startPlaying = pHasStartItem;
			startItem = pItem;
			return this;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained.
		 */
		public void setShuffle(final boolean pShuffle) {
			shuffle = pShuffle;
		}

		public void setRepeat(final boolean pRepeat) {
			repeat = pRepeat;
		}
	}
}
