package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAListUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrack.TaggedTrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;

/**
 * Contains methods for acting upon tracks in an action mode: which menu actions show, and carrying
 * out the one chosen (delete, add to, play, download).
 */
public class SDIActionModeTrackUtil {

	// --------------------------------------------------------------------------------
	// Actions
	// --------------------------------------------------------------------------------

	/**
	 * Call this when {@link android.support.v7.view.ActionMode.Callback#onActionItemClicked(android.support.v7.view.ActionMode, android.view.MenuItem)}
	 * is called. Then handle actions for delete, add to, play and download.
	 *
	 * @param activity       An activity.
	 * @param applicationModel The application model.
	 * @param actionMode     The action mode passed to onActionItemClicked.
	 * @param menuItem       The menu item passed to onActionItemClicked.
	 * @param container      A container that provides the tracks to act upon.
	 * @param listener       A listener for actions delegated to a parent; may be null.
	 * @return True if the click was handled, false otherwise.
	 */
	public static boolean handleActionItemClick(final Activity activity,
												final SDIApplicationModel applicationModel,
												final ActionMode actionMode,
												final MenuItem menuItem,
												final ActionModeTrackContainer container,
												final ActionModeTrackListener listener) {
		if (activity == null) {
			throw new IllegalArgumentException();
		}
		if (actionMode == null || menuItem == null) {
			throw new IllegalArgumentException();
		}
		if (container == null) {
			throw new IllegalArgumentException();
		}
		final Context applicationContext = activity.getApplicationContext();

		if (menuItem.getItemId() == R.id.delete) {
			// The ids are gathered before finish() so they reflect the selection as it stood.
			final long[] trackIds = getDeletableTrackIds(container);
			actionMode.finish();
			if (trackIds.length > 0 && listener != null) {
				listener.onDeleteTracks(trackIds);
			}
			return true;
		} else if (menuItem.getItemId() == R.id.add_to) {
			final long[] trackIds = getTrackIds(container);
			actionMode.finish();
			if (trackIds.length > 0 && listener != null) {
				listener.onAddTracks(trackIds, false);
			}
			return true;
		} else if (menuItem.getItemId() == R.id.play) {
			final long[] trackIds = getPlayableTrackIds(applicationModel, container);
			actionMode.finish();
			if (trackIds.length > 0) {
				// The queued tracks are shuffled and start playing at once.
				final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(trackIds);
				builder.setShuffle(true);
				builder.setActivity(true, activity);
				new SDIQueueTracksForPlayAsyncTask(applicationContext, builder).execute();
			}
			return true;
		} else if (menuItem.getItemId() == R.id.download) {
			final long[] trackIds = getDownloadableTrackIds(container);
			// When downloads are disabled, the action mode stays open and the dialog is shown.
			if (applicationModel.getUser().isDownloadEnabled()) {
				actionMode.finish();
				if (trackIds.length > 0) {
					for (final long trackId : trackIds) {
						SDIApplication.getDownloadQueue().add(trackId);
					}
					final boolean streamAllowed = SDIApplication.getDeviceState().isStreamAllowed();
					final boolean downloadAllowed = SDIApplication.getDeviceState().isDownloadAllowed();
					if (!SDIDownloadUtil.hasDownloadConnectivity(streamAllowed, downloadAllowed) || !applicationModel.isStorageFolderAvailable()) {
						SDIDownloadUtil.queueDefaultDownload(applicationContext);
					}
				}
				return true;
			} else {
				SDIDialogUtil.showDownloadUnavailableDialog(activity, applicationModel);
			}
		}
		return false;
	}

	/**
	 * Call this when {@link android.support.v7.view.ActionMode.Callback#onPrepareActionMode(ActionMode, android.view.Menu)}
	 * is called. With more than 30 checked tracks, delete, play and download are shown without
	 * inspecting each track.
	 *
	 * @return True if the visibility of any menu item changed, false otherwise.
	 */
	public static boolean updateMenuItems(final Context context,
										  final SDIApplicationModel applicationModel,
										  final ActionMode actionMode,
										  final Menu menu,
										  final ActionModeTrackContainer container) {
		final int limit = 30;
		boolean changed = false;

		final int itemCount = container.getCount();
		final int checkedCount = container.getCheckedCount();
		final boolean anyChecked = itemCount != 0 && checkedCount != 0;

		final MenuItem deleteMenuItem = menu.findItem(R.id.delete);
		if (deleteMenuItem != null) {
			final boolean visible = anyChecked && (checkedCount > limit || getDeletableTrackIds(container).length > 0);
			changed |= deleteMenuItem.isVisible() != visible;
			deleteMenuItem.setVisible(visible);
		}

		final MenuItem addToMenuItem = menu.findItem(R.id.add_to);
		if (addToMenuItem != null) {
			changed |= addToMenuItem.isVisible() != anyChecked;
			addToMenuItem.setVisible(anyChecked);
		}

		final MenuItem playMenuItem = menu.findItem(R.id.play);
		if (playMenuItem != null) {
			final boolean visible = anyChecked && (checkedCount > limit || getPlayableTrackIds(applicationModel, container).length > 0);
			changed |= playMenuItem.isVisible() != visible;
			playMenuItem.setVisible(visible);
		}

		final MenuItem downloadMenuItem = menu.findItem(R.id.download);
		if (downloadMenuItem != null) {
			final boolean visible = anyChecked && (checkedCount > limit || getDownloadableTrackIds(container).length > 0);
			changed |= downloadMenuItem.isVisible() != visible;
			downloadMenuItem.setVisible(visible);
		}

		return changed;
	}

	// --------------------------------------------------------------------------------
	// Helpers
	// --------------------------------------------------------------------------------

	/**
	 * Which checked tracks an action applies to.
	 */
	private interface TrackFilter {
		boolean accept(@NonNull ActionModeTrack track);
	}

	/**
	 * @return the ids of the checked tracks that the filter accepts, in position order
	 */
	private static long[] getCheckedTrackIds(final ActionModeTrackContainer container, final TrackFilter filter) {
		if (container == null) {
			throw new IllegalArgumentException();
		}
		final SparseBooleanArray checkedItems = container.getCheckedItems();
		if (checkedItems == null) {
			return new long[0];
		}
		final List<Long> trackIds = new ArrayList<Long>(checkedItems.size());
		for (int index = 0; index < checkedItems.size(); index++) {
			// keyAt gives the list position; positions stored as false are dropped.
			final int position = checkedItems.keyAt(index);
			if (checkedItems.get(position)) {
				final ActionModeTrack track = container.getTrack(position);
				if (track != null && filter.accept(track)) {
					trackIds.add(track.getTrackId());
				}
			}
		}
		return JSAArrayUtil.toLongArray(trackIds);
	}

	/**
	 * @return the ids of checked tracks whose files can be deleted from the device
	 */
	private static long[] getDeletableTrackIds(final ActionModeTrackContainer container) {
		return getCheckedTrackIds(container, new TrackFilter() {
			@Override
			public boolean accept(@NonNull final ActionModeTrack track) {
				return track.isCached();
			}
		});
	}

	/**
	 * @return the ids of all checked tracks
	 */
	private static long[] getTrackIds(final ActionModeTrackContainer container) {
		return getCheckedTrackIds(container, new TrackFilter() {
			@Override
			public boolean accept(@NonNull final ActionModeTrack track) {
				return true;
			}
		});
	}

	/**
	 * @return the ids of checked tracks that can be played under the current network policy; the
	 * application model is the storage folder state portal
	 */
	private static long[] getPlayableTrackIds(final SDIApplicationModel applicationModel, final ActionModeTrackContainer container) {
		final boolean streamAllowed = SDIApplication.getDeviceState().isStreamAllowed();
		final boolean downloadAllowed = SDIApplication.getDeviceState().isDownloadAllowed();
		return getCheckedTrackIds(container, new TrackFilter() {
			@Override
			public boolean accept(@NonNull final ActionModeTrack track) {
				return track.isPlayable(streamAllowed, downloadAllowed, (SDIStorageFolderStatePortal) applicationModel, false);
			}
		});
	}

	/**
	 * @return the ids of checked tracks that can be downloaded: owned, released, supported,
	 * available and not yet on the device
	 */
	private static long[] getDownloadableTrackIds(final ActionModeTrackContainer container) {
		return getCheckedTrackIds(container, new TrackFilter() {
			@Override
			public boolean accept(@NonNull final ActionModeTrack track) {
				return track.isOwned() && !track.isCached() && track.isReleasedAndSupported() && track.isAvailable();
			}
		});
	}

	// --------------------------------------------------------------------------------
	// Tracks
	// --------------------------------------------------------------------------------

	/**
	 * A track that can be acted upon in an action mode.
	 */
	public interface ActionModeTrack {

		long getTrackId();

		boolean isPlayable(final boolean streamAllowed,
						   final boolean downloadAllowed,
						   final @NonNull SDIStorageFolderStatePortal storageFolderStatePortal,
						   final boolean includeTracksWithDownloads);

		boolean isOwned();

		boolean isCached();

		boolean isReleased();

		boolean isReleasedAndSupported();

		boolean isAvailable();
	}

	/**
	 * {@link ActionModeTrack} read from a track cursor row. All values are read in the constructor,
	 * so later cursor moves do not change it.
	 */
	static class CursorActionModeTrack implements ActionModeTrack {

		private final long trackId;
		private final int storageType;
		private final boolean released;
		private final boolean supportedMediaType;
		private final boolean streamable;
		private final SDITrack.CacheState cacheState;
		private final boolean showDownloads;
		/**
		 * Starts true so that a cursor without the available column leaves the track available.
		 */
		private boolean available = true;

		CursorActionModeTrack(final Cursor cursor, final boolean showDownloads) {
			this(cursor, showDownloads, false);
		}

		/**
		 * @param fromDownloads whether the row comes from the download list, whose track id is in
		 *                      its trackid column rather than in the first column
		 */
		CursorActionModeTrack(final Cursor cursor, final boolean showDownloads, final boolean fromDownloads) {
			if (cursor == null) {
				throw new IllegalArgumentException();
			}
			this.showDownloads = showDownloads;
			this.trackId = fromDownloads ? cursor.getLong(cursor.getColumnIndex("trackid")) : cursor.getLong(0);
			final int storageTypeIndex = cursor.getColumnIndex("tracktype");
			this.storageType = storageTypeIndex != -1 ? cursor.getInt(storageTypeIndex) : 0;
			final int releasedDateIndex = cursor.getColumnIndex("releaseddate");
			this.released = releasedDateIndex != -1 && SDIRelease.isReleased(cursor.getString(releasedDateIndex));
			final int mediaTypeIndex = cursor.getColumnIndex("track_media_type");
			this.supportedMediaType = mediaTypeIndex == -1 || SDITrackUtil.isSupportedMediaType(cursor.getString(mediaTypeIndex));
			final int streamableIndex = cursor.getColumnIndex("streamable");
			this.streamable = streamableIndex != -1 && cursor.getInt(streamableIndex) != 0;
			final int cacheStateIndex = cursor.getColumnIndex("sditrack_cachestate");
			this.cacheState = SDITrack.CacheState.fromString(cacheStateIndex != -1 ? cursor.getString(cacheStateIndex) : null, SDITrack.CacheState.NO_TRACK_CACHED);
			final int availableIndex = cursor.getColumnIndex("sdirelease_available");
			if (availableIndex != -1) {
				this.available = cursor.getInt(availableIndex) != 0;
			}
		}

		@Override
		public long getTrackId() {
			return trackId;
		}

		@Override
		public boolean isPlayable(final boolean streamAllowed,
								  final boolean downloadAllowed,
								  final @NonNull SDIStorageFolderStatePortal storageFolderStatePortal,
								  final boolean includeTracksWithDownloads) {
			return SDIPlayableUtil.canPlayTrack(storageType, released, supportedMediaType, cacheState, streamable,
					includeTracksWithDownloads, storageFolderStatePortal, downloadAllowed, streamAllowed);
		}

		/**
		 * Tracks on the device (storage type 1) and cached tracks count as owned.
		 */
		@Override
		public boolean isOwned() {
			return storageType == 1 || cacheState.isCached();
		}

		@Override
		public boolean isCached() {
			return cacheState.isCached();
		}

		@Override
		public boolean isReleased() {
			return released;
		}

		@Override
		public boolean isReleasedAndSupported() {
			return isReleased() && supportedMediaType;
		}

		@Override
		public boolean isAvailable() {
			return showDownloads && available;
		}
	}

	/**
	 * {@link ActionModeTrack} implementation for a track derived from a
	 * download cursor.
	 */
	static final class DownloadCursorActionModeTrack extends CursorActionModeTrack {

		DownloadCursorActionModeTrack(final Cursor cursor,
									  final boolean showDownloads) {
			// The third argument is always true for download cursors. Ownership and release state are
			// fixed below rather than read from the row.
			super(cursor, showDownloads, true);
		}

		// --------------------------------------------------------------------------------
		// CursorActionModeTrack Implementation
		// --------------------------------------------------------------------------------

		/**
		 * @return always true
		 */
		@Override
		public boolean isOwned() {
			return true;
		}

		/**
		 * @return always false
		 */
		@Override
		public boolean isReleased() {
			return false;
		}
	}

	/**
	 * {@link ActionModeTrack} implementation backed by a server play queue item.
	 */
	static final class ServerPlayQueueItemActionModeTrack implements ActionModeTrack {

		// --------------------------------------------------------------------------------
		// Fields - Private
		// --------------------------------------------------------------------------------

		/**
		 * play queue item the track information is read from
		 */
		private final SDIServerPlayQueueItem item;

		// --------------------------------------------------------------------------------
		// Constructors - Package Access
		// --------------------------------------------------------------------------------

		ServerPlayQueueItemActionModeTrack(final SDIServerPlayQueueItem item) {

			// check for required parameters
			if (item == null) {
				// An item is required; every query reads from it.
				throw new IllegalArgumentException();
			}

			this.item = item;
		}

		// --------------------------------------------------------------------------------
		// ActionModeTrack Implementation
		// --------------------------------------------------------------------------------

		@Override
		public long getTrackId() {
			// The item's key serves as the track id.
			return item.getKey();
		}

		/**
		 * Offline, an uncached item reports not playable without asking the item.
		 */
		@Override
		public boolean isPlayable(final boolean track_printable,
								  final boolean should_show_inline_music_player,
								  final @NonNull SDIStorageFolderStatePortal state_portal,
								  final boolean include_tracks_with_downloads) {

			// only look up items that are cached or while the model allows it
			if (isCached() || SDIApplication.getApplicationModel().isOnline()) {
				return item.isPlayableNow(track_printable, should_show_inline_music_player, state_portal, include_tracks_with_downloads);
			} else {
				return false;
			}

		}

		@Override
		public boolean isOwned() {
			// Counts as owned when the item is on the device (source type 1) or cached.
			return item.getSourceType() == 1 || item.isCached();
		}

		@Override
		public boolean isCached() {
			return item.isCached();
		}

		@Override
		public boolean isReleased() {
			return item.isReleased();
		}

		/**
		 * Uses the same offline rule as isPlayable. isReleased skips that rule and always asks the
		 * item.
		 */
		@Override
		public boolean isReleasedAndSupported() {

			// only look up items that are cached or while the model allows it
			if (isCached() || SDIApplication.getApplicationModel().isOnline()) {
				return item.isReleasedAndSupported();
			} else {
				return false;
			}

		}

		@Override
		public boolean isAvailable() {
			return item.isAvailable();
		}

	}

	/**
	 * {@link ActionModeTrack} implementation backed by a tagged track.
	 */
	static final class TaggedTrackActionModeTrack implements ActionModeTrack {

		// --------------------------------------------------------------------------------
		// Fields - Private
		// --------------------------------------------------------------------------------

		/**
		 * track to make information available
		 */
		private final TaggedTrack track;

		/**
		 * flag returned by {@link #isAvailable()}
		 */
		private final boolean showDownloads;

		// --------------------------------------------------------------------------------
		// Constructors - Package Access
		// --------------------------------------------------------------------------------

		TaggedTrackActionModeTrack(final @NonNull TaggedTrack track,
								   final boolean showDownloads) {

			// check for required parameters
			if (track == null) {
				// Null is rejected at runtime even though the parameter is annotated non-null.
				throw new IllegalArgumentException();
			}

			this.track = track;
			this.showDownloads = showDownloads;

		}

		// --------------------------------------------------------------------------------
		// ActionModeTrack Implementation
		// --------------------------------------------------------------------------------

		@Override
		public long getTrackId() {
			return track.getId();
		}

		@Override
		public boolean isPlayable(final boolean track_printable, final boolean should_show_inline_music_player, final @NonNull SDIStorageFolderStatePortal state_portal, final boolean include_tracks_with_downloads) {
			// Offline, an uncached track reports not playable without asking the track.
			if (isCached() || SDIApplication.getApplicationModel().isOnline()) {
				return track.isPlayable(track_printable,
							   should_show_inline_music_player,
							   state_portal,
							   include_tracks_with_downloads);
			} else {
				return false;
			}
		}

		@Override
		public boolean isOwned() {
			// Owned when the track is bought (a locker track) or cached. This uses the same cache check
			// as isCached.
			return track.isPurchased() || track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED).isCached();
		}

		@Override
		public boolean isCached() {
			return track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED).isCached();
		}

		@Override
		public boolean isReleased() {
			return track.isReleased();
		}

		@Override
		public boolean isReleasedAndSupported() {
			// Same offline rule as isPlayable; isReleased does not apply it.
			if (isCached() || SDIApplication.getApplicationModel().isOnline()) {
				return track.isReleasedAndSupported();
			} else {
				return false;
			}
		}

		@Override
		public boolean isAvailable() {
			// Returns the constructor flag, not anything read from the track.
			return showDownloads;
		}

	}

	// --------------------------------------------------------------------------------
	// Containers
	// --------------------------------------------------------------------------------

	/**
	 * Container of tracks that can be selected in action mode.
	 */
	public interface ActionModeTrackContainer {

		/**
		 * @return total number of items in container
		 */
		public int getCount();

		/**
		 * @param position position of track to fetch
		 * @return track at position
		 */
		@Nullable
		public ActionModeTrack getTrack(final int position);

		/**
		 * @return checked items in container
		 */
		public int getCheckedCount();

		/**
		 * @return array of checked items in the container
		 */
		public SparseBooleanArray getCheckedItems();

	}

	/**
	 * Common base class for working with {@link ActionModeTrackContainer} container
	 * implementations that return data from the list view.
	 */
	public static abstract class ActionModeTrackListContainer implements ActionModeTrackContainer {

		// --------------------------------------------------------------------------------
		// Fields - Private
		// --------------------------------------------------------------------------------

		/**
		 * list to fetch data from
		 */
		private final AbsListView listView;

		// --------------------------------------------------------------------------------
		// Constructors
		// --------------------------------------------------------------------------------

		ActionModeTrackListContainer(final AbsListView listView) {

			// check for required values
			if (listView == null) {
				// Every query this container makes goes through the list view, so one is required.
				throw new IllegalArgumentException();
			}

			this.listView = listView;

		}

		// --------------------------------------------------------------------------------
		// ActionModeTrackContainer Implementation
		// --------------------------------------------------------------------------------

		@Override
		public int getCount() {
			return listView.getCount();
		}

		@Nullable
		@Override
		public ActionModeTrack getTrack(final int position) {

			// check list is in a valid state
			if (listView.getAdapter() == null || listView.getCount() == 0) {
				// With no adapter or an empty list, null is returned before the subclass is asked. So
				// this method calls createTrack only when an adapter and at least one item exist.
				return null;
			}

			return createTrack(position);

		}

		@Override
		public int getCheckedCount() {
			return JSAListUtil.getCheckedItemCount(listView);
		}

		/**
		 * Subclasses build the track for a position. They may return null when the position holds no
		 * usable item.
		 */
		@Nullable
		abstract ActionModeTrack createTrack(final int position);

		@Override
		public SparseBooleanArray getCheckedItems() {
			return JSAListUtil.getCheckedItemPositions(listView);
		}

		// --------------------------------------------------------------------------------
		// Public Methods
		// --------------------------------------------------------------------------------

		public AbsListView getListView() {
			return listView;
		}
	}

	/**
	 * {@link ActionModeTrackContainer} implementation that creates tracks from
	 * the cursor rows of a list view.
	 */
	public static final class ActionModeTrackCursorListContainer extends ActionModeTrackListContainer {

		/**
		 * Passed to every cursor track this container creates.
		 */
		private boolean showDownloads;

		public ActionModeTrackCursorListContainer(final AbsListView listView,
												  final boolean showDownloads) {
			super(listView);
			this.showDownloads = showDownloads;
		}

		@Override
		@Nullable
		ActionModeTrack createTrack(final int position) {

			// Only an out-of-range position is caught. It is logged when logging is enabled and
			// reported as no track (null).
			try {
				return new CursorActionModeTrack(((Cursor) getListView().getItemAtPosition(position)), showDownloads);
			} catch (final IndexOutOfBoundsException exception) {
				if (SDIApplication.isDebugMode()) {
					JSALogUtil.logError("error constructing action mode track", exception);
				}
				return null;
			}

		}

	}

	/**
	 * Like {@link ActionModeTrackCursorListContainer} but uses
	 * {@link uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem} or {@link android.database.Cursor} in the items,
	 * depending on what they are.
	 */
	public static final class ActionModeTrackDownloadRecentListContainer extends ActionModeTrackListContainer {

		/**
		 * Given only to download cursor tracks; play queue item tracks do not take it.
		 */
		private final boolean showDownloads;

		public ActionModeTrackDownloadRecentListContainer(final AbsListView listView,
														  final boolean showDownloads) {
			super(listView);
			this.showDownloads = showDownloads;
		}

		@Nullable
		@Override
		ActionModeTrack createTrack(final int position) {

			// Items are either play queue items or cursors, and each kind maps to its own track type.
			// Any other item, or an out-of-range position, gives null.
			try {
				if (getListView().getItemAtPosition(position) instanceof SDIServerPlayQueueItem) {
					return new ServerPlayQueueItemActionModeTrack(((SDIServerPlayQueueItem) getListView().getItemAtPosition(position)));
				} else if (getListView().getItemAtPosition(position) instanceof Cursor) {
					return new DownloadCursorActionModeTrack(((Cursor) getListView().getItemAtPosition(position)), showDownloads);
				}
				return null;
			} catch (final IndexOutOfBoundsException exception) {
				if (SDIApplication.isDebugMode()) {
					JSALogUtil.logError("error constructing action mode track", exception);
				}
				return null;
			}

		}

	}

	/**
	 * Implementation of {@link ActionModeTrackContainer} backed by a cursor recycler adapter and a
	 * separate array of checked items.
	 */
	public static class ActionModeTrackRecyclerCursorContainer implements ActionModeTrackContainer {

	   private final JSACustomCursorRecyclerAdapter adapter;
	   /**
	    * Checked state lives in this array, not in the adapter. The caller's array is kept as given,
	    * so its changes show through here.
	    */
	   private final SparseBooleanArray checkedItems;

	   public ActionModeTrackRecyclerCursorContainer(final JSACustomCursorRecyclerAdapter adapter,
	                                                 final SparseBooleanArray checkedItems) {
	      this.adapter = adapter;
	      this.checkedItems = checkedItems;
	   }

	   @Override
	   public int getCount() {
	      return adapter.getItemCount();
	   }

	   @Nullable
	   @Override
	   public ActionModeTrack getTrack(final int position) {

	      // if no data just return null
	      if (getCount() == 0) {
	         return null;
	      }

	      // return suitable track object implementation
	      final Cursor cursor = adapter.getCursor();
	      // Moves the adapter's cursor and builds the track straight after, while the cursor sits on
	      // the requested row. Tracks from this container always get true for showing downloads.
	      cursor.moveToPosition(position);
	      return new CursorActionModeTrack(cursor, true);

	   }

	   @Override
	   public int getCheckedCount() {
	      // Counts every key in the array, including any stored as false.
	      return checkedItems.size();
	   }

	   @Override
	   public SparseBooleanArray getCheckedItems() {
	      return checkedItems;
	   }
	}

	/**
	 * Interface that specifies how tagged tracks are fetched from a list view.
	 */
	public interface TaggedTrackItemRetriever {

		/**
		 *
		 * @param position position of item in list view
		 * @return tagged track at position
		 */
		@Nullable
		TaggedTrack getTaggedTrack(final int position);

	}

	/**
	 * {@link ActionModeTrackListContainer} implementation that returns tagged tracks.
	 */
	public static final class TrackActionModeTrackTaggedListContainer extends ActionModeTrackListContainer {

		// --------------------------------------------------------------------------------
		// Fields - Private
		// --------------------------------------------------------------------------------

		/**
		 * flag passed to each created track
		 */
		private final boolean showDownloads;

		/**
		 * used to retrieve tracks by list position
		 */
		@NonNull
		private final TaggedTrackItemRetriever retriever;

		// --------------------------------------------------------------------------------
		// Constructors
		// --------------------------------------------------------------------------------

		public TrackActionModeTrackTaggedListContainer(final AbsListView listView,
													   final boolean showDownloads,
													   final @NonNull TaggedTrackItemRetriever retriever) {

			// Rejects a null list view.
			super(listView);

			// set up properties
			this.showDownloads = showDownloads;
			this.retriever = retriever;

		}

		// --------------------------------------------------------------------------------
		// Extended ActionModeTrackListContainer Implementation
		// --------------------------------------------------------------------------------

		@Override
		@Nullable ActionModeTrack createTrack(final int position) {

			// Tracks come from the retriever, not from the list view's items. The list view only
			// decides, through getTrack, whether an adapter and items exist.
			try {

				// fetch tagged track model object from list view
				final TaggedTrack track = retriever.getTaggedTrack(position);
				if (track == null) {
					// A position with no tagged track yields no action mode track.
					return null;
				}

				// construct and return action mode track object from track
				return new TaggedTrackActionModeTrack(track, showDownloads);

			} catch (final IndexOutOfBoundsException exception) {
				if (SDIApplication.isDebugMode()) {
					JSALogUtil.logError("error constructing action mode track", exception);
				}
				// An out-of-range position thrown by the retriever is logged when logging is enabled
				// and treated as no track.
				return null;
			}

		}

	}

	// --------------------------------------------------------------------------------
	// Listener
	// --------------------------------------------------------------------------------

	/**
	 * Listener for track events of action mode.
	 */
	public interface ActionModeTrackListener {

		/**
		 * @param trackIds ids of the tracks to delete
		 */
		void onDeleteTracks(final long[] trackIds);

		/**
		 * @param trackIds ids of the tracks to add to a playlist
		 * @param userTracksOnly flag passed with the tracks
		 */
		void onAddTracks(final long[] trackIds, final boolean userTracksOnly);

	}
}
