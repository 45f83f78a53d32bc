/*
 * Shows the user's music tracks in a recycler list fed by a database cursor loader, and turns row
 * taps, multi-selection actions, download buttons and a shuffle button into playback,
 * download-queue and navigation calls. createCursorLoader builds a SimpleCursorLoader whose query
 * comes from SDITrack. onCursorLoaded keeps the raw cursor for playback and the debug download,
 * gives the adapter a BackgroundCursorProxy around it, then refreshes the menu, the empty view and
 * the shuffle button. Row taps go through SDITrackUtil.getTrackRowClickAction, and each returned
 * action maps to one branch in onItemClick. The surrounding activity or parent fragment must
 * implement FragmentListener; it is resolved in onActivityCreated and used for player navigation
 * and shared action-mode commands.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.database.JSACursorProxy.BackgroundCursorProxy;
import nz.co.jsalibrary.android.database.JSACursorProxy.CloneableCursorProxy;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSAActivityUtil;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSALoaderUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIAddToDownloadQueueJob;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIResettableListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDINoRemainingDownloadsDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.ui.helper.adapter.music.SDITrackRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Adds the tracks query, row click handling and shuffle button on top of SDIMusicMainListFragment,
 * whose getAdapter, restartLoader, getSelectedItems, mModel and mDownloadQueue these overrides
 * rely on.
 */
public class SDIMusicMainTrackListFragment
		extends SDIMusicMainListFragment
		implements SDISnackable, SDIResettableListFragment {

	//
	// inner classes

	public interface FragmentListener
			extends
				SDIMusicMainListFragment.FragmentListener,
				SDIActionModeTrackUtil.ActionModeTrackListener {

		// Methods

		/**
		 * Called when a track row asks to navigate to the player.
		 */
		void onPlayerNavigated();
	}

	/**
	 * Loader whose SQL selection comes from buildTrackQuery; it passes no selection arguments, so
	 * the query string must carry every filter itself.
	 */
	private static class SimpleCursorLoader
			extends MusicMainCursorLoader {

		//
		// Constructor

		public SimpleCursorLoader(final Context context, final SQLiteDatabase database, final int sortOrder, final boolean offlineOnly, final boolean showAllTracks) {
			// The query is built from the same sort order, offline-only and show-all flags passed to
			// super, so the selection always matches the settings the loader reports.
			super(context, database, buildTrackQuery(sortOrder, offlineOnly, showAllTracks), null, sortOrder, offlineOnly, showAllTracks);
		}

		//
		// MusicMainCursorLoader

		@Override
		protected String getSelection() {
			return buildTrackQuery(getSortOrder(), isIncludeAll(), isFilterOwned());
		}

		@Override
		protected String[] getSelectionArgs() {
			return null;
		}
	}

	//
	// Fields

	@InjectView(R.id.root_fragment_layout)
	View mFragmentLayout;
	/**
	 * These fields are package-private rather than private so the generated ViewInjector in the
	 * same package can assign them; both stay null until onCreateView injects them and are nulled
	 * again by reset.
	 */
	@InjectView(R.id.fab)
	FloatingActionButton mShuffleFab;

	/**
	 * Set once in onActivityCreated from the activity or parent fragment; onItemClick and
	 * onActionItemClicked use it without a null check.
	 */
	private FragmentListener listener;
	/**
	 * Raw loader cursor, kept without the adapter's BackgroundCursorProxy wrapper; PLAY_TRACK
	 * hands it to loadAndPlayTracks and the debug menu item reads its first row.
	 */
	private CloneableCursorProxy cursor;
	/**
	 * Snapshot of the adapter and selected items, rebuilt on every onPrepareActionMode;
	 * onActionItemClicked reads it, so the action mode must be prepared before any action item is
	 * handled.
	 */
	private SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer actionModeContainer;
	private boolean viewInjected;
	/**
	 * Download buttons act on the button's own state: a button already downloading opens the
	 * download list, and any other state queues its track id.
	 */
	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDITrackRecyclerAdapter> downloadButtonClickListener = new SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDITrackRecyclerAdapter>() {

        @Override
        public void onDownloadButtonClick(@NonNull final SDIDownloadButton downloadButton, @NonNull final SDITrackRecyclerAdapter adapter, final int position) {
            if (downloadButton.isDownloading()) {
                openDownloadTrackList(false);
            } else {
                queueDownload(downloadButton, downloadButton.getTrackId());
            }
        }
    };

	//
	// Private

	/**
	 * Start downloading a track.
	 * @param button The button which should display this change.
	 * @param trackId The Id of the track being queued.
	 */
    private void queueDownload(@NonNull final SDIDownloadButton button, final long trackId) {
        // analytics
        SDIAnalyticsUtil.reportDownloadTrack();
        // get model
        final SDIApplicationModel model = mModel;

        // tracks already in the download queue open the download list instead
        if (!mDownloadQueue.contains(trackId)) {

            // are we online?
            final boolean connectedToNetwork = SDIApplication.getDeviceState().isNetworkConnected();
            final boolean connectedWifi = SDIApplication.getDeviceState().isWifiConnected();
            // Downloading needs both a usable connection, as judged by hasDownloadConnectivity,
            // and a storage folder.
            final boolean canDownload = SDIDownloadUtil.hasDownloadConnectivity(connectedToNetwork, connectedWifi) && model.isStorageFolderAvailable();
            if (!canDownload) {
                SDIDownloadUtil.showQueueToast(getActivity(), connectedToNetwork, connectedWifi, (SDIStorageFolderStatePortal) mModel, 1);
            }

            // update state
            button.setState(SDIDownloadButton.State.QUEUED);
            // Adding the id means a second tap on the same track takes the else branch and opens
            // the download list instead of queueing again.
            mDownloadQueue.add(trackId);
        } else {
            SDIDownloadTrackListActivity.start(getActivity());
        }
    }

    private void openDownloadTrackList(final boolean shouldFetchAvailableTracks) {
        SDIDownloadTrackListActivity.start(getActivity());
    }

	//
	// Static

	private static String buildTrackQuery(final int sortOrder, final boolean offlineOnly, final boolean showAllTracks) {
		// Single query builder shared by the loader constructor and getSelection.
		return SDITrack.getMusicTracksQuery(sortOrder, offlineOnly, showAllTracks);
	}

	/**
	 * Shuffle button handler: collects every track id from the adapter's cursor in row order and
	 * starts shuffled, repeating playback of all of them, so three rows give a three-element id
	 * array.
	 */
	private void queueAllTracksForPlay() {
		// Returns early when detached, since getActivity would then be null for the builder and
		// the task.
		if (!isAdded()) {
			return;
		}
		SDIAnalyticsUtil.reportShuffleAllTracks();

		// get track id list
		finishActionMode();
		final Cursor cursor = getAdapter().getCursor();
		// A missing or empty cursor leaves nothing to queue, so no task is started.
		if (cursor == null || cursor.getCount() == 0) {
			return;
		}
		final List<Long> trackIds = new ArrayList<>();
		// Walks the adapter's shared cursor and leaves it positioned after the last row; the id
		// column is looked up by name on each row.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			trackIds.add(cursor.getLong(cursor.getColumnIndex("sditrack_id")));
			cursor.moveToNext();
		}

		// queue and play
		SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(JSAArrayUtil.toLongArray(trackIds));
		// Shuffle, repeat and immediate start are all requested, so the whole list plays in random
		// order and loops.
		builder.setShuffle(true);
		builder.setActivity(true, getActivity());
		builder.setStartPlaying(true);
		builder.setRepeat(true);
		new SDIQueueTracksForPlayAsyncTask(getActivity(), builder).execute();
	}

	@Override
	public String getTitle(final Context context) {
		// Tablets show R.string.tracks, other devices the tracks_caps variant.
		final boolean isTablet = JSADeviceUtil.isTablet(context);
		final int resId = isTablet ? R.string.tracks : R.string.tracks_caps;
		return context.getString(resId);
	}

	//
	// Protected

	@Override
	protected MusicMainCursorLoader createCursorLoader(final SQLiteDatabase database, final int sortOrder, final boolean offlineOnly, final boolean showAllTracks) {
		// getActivity supplies the loader context, so this must run while the fragment is
		// attached.
		return new SimpleCursorLoader(getActivity(), database, sortOrder, offlineOnly, showAllTracks);
	}

	@Override
	public void resetOfflineFilter() {
		// analytics
		SDIAnalyticsUtil.trackOfflineFilterReset();
		// Only writes the preference; this method does not restart the loader itself.
		SDIApplication.getPreferencesModel().setOfflineOnly(false);
	}

	@Override
	public void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {
		// super runs before the loader-id check, so it sees the results of every loader this
		// fragment owns.
		super.onCursorLoaded(loader, cursor);

		// ignore other loaders
		if (loader.getId() != getLoaderId()) {
			return;
		}

		// make sure cursor is compatible
		this.cursor = (CloneableCursorProxy) cursor;
		// The adapter gets a BackgroundCursorProxy around the loaded cursor, while the field set
		// above keeps the unwrapped cursor; the loader must deliver a CloneableCursorProxy or
		// null, or the cast throws ClassCastException.
		final Cursor shieldCursor = cursor != null ? new BackgroundCursorProxy(cursor) : null;
		getAdapter().changeCursor(shieldCursor);

		// update menu
		if (isAdded()) {
			// Rebuilds the options menu so onCreateOptionsMenu re-reads the preference checkmarks;
			// guarded because getActivity is null once the fragment is detached.
			getActivity().supportInvalidateOptionsMenu();
		}

		// update UI
		updateEmptyView();
		// Runs after changeCursor so the shuffle button's visibility reflects the new row count.
		updateListState();
	}

	@Override
	public void onBroadcastReceived(final String messageID, final Intent intent) {
		super.onBroadcastReceived(messageID, intent);
		// This action is registered in onActivityCreated, and that registration is what lets this
		// restart happen.
		if (messageID.equals("local_tracks_deleted")) {
			restartLoader();
		}
	}

	/**
	 * A row is unselectable only when the release-available column exists and holds 0; a query
	 * without that column leaves every row selectable.
	 */
	@Override
	protected boolean isItemSelectable(final int position) {
		// check track is available
		Cursor cursor = getAdapter().getCursor();
		// Moves the adapter's shared cursor, so its position changes as a side effect.
		cursor.moveToPosition(position);
		final int availableIndex = cursor.getColumnIndex("sdirelease_available");
		if (availableIndex != -1 && cursor.getInt(availableIndex) == 0) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

		// bail early if no selected positions
		if (actionModeContainer.getCheckedCount() == 0 || !isAdded()) {
			return false;
		}

		// handle shared track options first
		if (SDIActionModeTrackUtil.handleActionItemClick(getActivity(), mModel, mode, item, actionModeContainer, listener)) {
			return true;
		}

		// fall back to super
		return super.onActionItemClicked(mode, item);
	}

	@Override
	public boolean onItemClick(final View view, final int position) {
		// When super consumes the click, this reports it handled and skips the row action.
		if (super.onItemClick(view, position)) {
			return true;
		}

		// gen flags
		final FragmentActivity activity = getActivity();
		final Cursor cursor = getAdapter().getCursor();
		cursor.moveToPosition(position);
		// Columns 0, 1, 2 and 5 are read by position, so the track query must keep that column
		// order; the other columns are found by name.
		final long trackId = cursor.getLong(0);
		final long releaseId = cursor.getLong(1);
		final int sortOrder = cursor.getInt(5);
		final String releasedDate = cursor.getString(cursor.getColumnIndex("releaseddate"));
		final String mediaType = cursor.getString(cursor.getColumnIndex("track_media_type"));
		final String trackCache = cursor.getString(cursor.getColumnIndex("sditrack_cachestate"));
		// Both flags are false when their column is missing from the query.
		final boolean isTrackReleaseAvailable = cursor.getColumnIndex("sdirelease_available") != -1 && cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0;
		final boolean isStreamable = cursor.getColumnIndex("streamable") != -1 && SDITrack.intToBoolean(cursor.getInt(cursor.getColumnIndex("streamable")));

		// misc
		final SDIStorageFolderStatePortal folderStorePortal = (SDIStorageFolderStatePortal) mModel;
		final SDIStreamModel streamModel = mModel.getStreamModel();

		// query player
		final SDIPlayableItem playableItem = mModel.getPlayerModel().getCurrentItem();
		// A match is possible only with a non-null current player item, and it is tested against
		// this row's sortOrder and releaseId.
		final boolean isTrackPlayingOrQueued = playableItem != null && SDIPlayableUtil.matchesPlayableItem(playableItem, sortOrder, releaseId, false);

		// query caps
		final boolean canAccessWifi = SDIApplication.getDeviceState().isWifiConnected();
		final boolean canAccessCellular = SDIApplication.getDeviceState().isMobileConnected();
		final boolean streamingDisabled = streamModel.isStreamingDisabled();

		// **** check exclusion traits

		// is track audio
		final boolean isTrackAudio = SDITrackUtil.isSupportedMediaType(mediaType);

		// is release released
		final boolean isReleased = SDIRelease.isReleased(releasedDate);
		final SDITrack.CacheState trackState = SDITrack.CacheState.fromString(trackCache, SDITrack.CacheState.NO_TRACK_CACHED);
		final boolean isTrackPlayable = SDIPlayableUtil.canPlayTrack(sortOrder, isReleased, isTrackAudio, trackState, true, true, folderStorePortal, SDIApplication.getDeviceState().isDownloadAllowed(), !streamingDisabled);

		// are we out of downloads
		final boolean isOutOfDownloads = cursor.getInt(cursor.getColumnIndex("remainingdownloads")) <= 0;

		// get action for position
		final SDITrackUtil.TrackRowClickAction action = SDITrackUtil.getTrackRowClickAction(activity, isReleased, isTrackAudio, isStreamable, isTrackPlayable, trackState, isTrackPlayingOrQueued, isOutOfDownloads);
		// Each action value maps to exactly one branch below, and every branch returns true; an
		// action with no branch throws IllegalArgumentException, so a new TrackRowClickAction
		// needs its own branch here.
		if (action.equals(SDITrackUtil.TrackRowClickAction.TOAST_TRACK_NOT_RELEASED)) {
			// The snackbar is anchored in mFragmentLayout and is given the parsed release date.
			SDIUiTrackUtil.showPreorderSnackbar(SDIRelease.parseReleaseDate(releasedDate), activity, mFragmentLayout);
			return true;
		}

		// toast option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.TOAST_TRACK_UNPLAYABLE)) {
			// Receives the connection, storage and streaming state gathered above, plus the total
			// row count from cursor.getCount.
			SDITrackUtil.showTrackUnplayableMessage(activity, trackState, canAccessWifi, canAccessCellular, folderStorePortal.getStorageFolderState(), !streamingDisabled, cursor.getCount(), isTrackReleaseAvailable);
			return true;
		}

		// download, toast and schedule option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.TOAST_AND_DOWNLOAD_NON_AUDIO)) {
			// Both download actions add the id to mDownloadQueue and confirm with a snackbar; no
			// playback starts.
			mDownloadQueue.add(trackId);
			SDIUiTrackUtil.showAddedToQueueSnackbar(activity, mFragmentLayout);
			return true;
		}

		// download, toast and schedule option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.TOAST_AND_DOWNLOAD_AUDIO)) {
			mDownloadQueue.add(trackId);
			SDIUiTrackUtil.showAddedToQueueSnackbar(activity, mFragmentLayout);
			return true;
		}

		// launch player option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.NAVIGATE_TO_PLAYER)) {

			// switch to the player
			listener.onPlayerNavigated();
			return true;
		}

		// play option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.PLAY_TRACK)) {
			// Passes the unwrapped field cursor, not the adapter's proxy, together with the tapped
			// track id.
			SDIUiHelper.loadAndPlayTracks(this.cursor, getActivity(), trackId);
			return true;
		}

		// navigate to non-audio option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.NAVIGATE_TO_NON_AUDIO)) {

			// get file info
            final SDITrackHelper.TrackFile trackFile = new SDITrackHelper.TrackFile(cursor.getString(2), trackId, releaseId, sortOrder, mediaType);
            // The TrackFile is built from column 2 plus the ids, sortOrder and media type read
            // above.
            SDITrackUtil.openNonAudioFile(getActivity(), trackFile);
			return true;
		}

		// show no remaining downloads dialog option
		else if (action.equals(SDITrackUtil.TrackRowClickAction.SHOW_NO_REMAINING_DOWNLOADS_DIALOG)) {
			// An existing dialog with the same tag is removed in the same transaction, so at most
			// one no-downloads dialog shows; adding to the back stack lets Back dismiss it.
			final FragmentTransaction transaction = getFragmentManager().beginTransaction();
			final Fragment previousDialog = getFragmentManager().findFragmentByTag("NO_DOWNLOADS_DIALOG");
			if (previousDialog != null) {
				transaction.remove(previousDialog);
			}
			transaction.addToBackStack(null);

			final SDINoRemainingDownloadsDialogFragment noRemainingDownloadsDialog = SDINoRemainingDownloadsDialogFragment.newInstance();
			noRemainingDownloadsDialog.show(transaction, "NO_DOWNLOADS_DIALOG");
			return true;
		} else {
			throw new IllegalArgumentException("unhandled track row click action: " + action);
		}
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

		// let super handle the menu first
		final boolean handledBySuper = super.onPrepareActionMode(mode, menu);
		if (!isAdded()) {
			// When detached, super's result is returned and the container is not rebuilt.
			return handledBySuper;
		}

		// setup common info for action selection
		actionModeContainer = new SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer(getAdapter(), getSelectedItems());

		// get handled status from track handler
		final boolean enableMenu = SDIActionModeTrackUtil.updateMenuItems(getActivity(), mModel, mode, menu, actionModeContainer);

		// validate handled status
		if (enableMenu || handledBySuper) {
			// The action mode counts as prepared when either super or the track util updated the
			// menu.
			return true;
		}
		return false;
	}

	@Override
	protected int[] getMenuResIds() {
		// Only the music action-mode menu is supplied for multi-selection.
		return new int[]{R.menu.music_action_mode_menu};
	}

	@Override
	public View getSnackbarContainer() {
		// Snackbars from this fragment anchor in the root layout, which is null before injection.
		return mFragmentLayout;
	}

	@Override
	protected void updateListState() {
		// After super, the shuffle button is shown only for a non-null cursor with at least one
		// row and hidden otherwise; calls made before the views are injected leave it untouched.
		super.updateListState();

		// get visibility
		final boolean shouldBeVisible = getAdapter().getCursor() != null && getAdapter().getCursor().getCount() != 0;

		// update FAB
		if (mShuffleFab != null) {
			if (!shouldBeVisible) {
				mShuffleFab.setVisibility(View.GONE);
			} else {
				mShuffleFab.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// get listener
		if (getActivity() instanceof FragmentListener) {
			// The activity is preferred over a parent fragment; if neither implements
			// FragmentListener, the fragment fails at once with IllegalArgumentException.
			listener = (FragmentListener) getActivity();
		} else if (getParentFragment() instanceof FragmentListener) {
			listener = (FragmentListener) getParentFragment();
		} else {
			throw new IllegalArgumentException("no surrounding fragment listener");
		}

		// configure fab
		mShuffleFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// mShuffleFab is already injected here because onCreateView runs before
				// onActivityCreated.
				queueAllTracksForPlay();
			}

		});

		// register broadcast receiver
		this.getBroadcastHelper().addAction("local_tracks_deleted");
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_music_main, menu);

		// add text to menu
		final String nonBrandText = getResources().getString(R.string.non_brand_music, getString(uk.co.braratra.android.library.R.string.app_brand));
		// The local music item's title is formatted with the app brand string from the library
		// resources.
		final MenuItem localMusic = menu.findItem(R.id.local_music_item);
		localMusic.setTitle(nonBrandText);
		final MenuItem offline = menu.findItem(R.id.offline_music_only_item);
		// Checkmarks mirror the stored preferences each time the menu is built, which
		// onCursorLoaded triggers through supportInvalidateOptionsMenu.
		offline.setChecked(mModel.getPreferencesModel().isOfflineOnly());
		final MenuItem localMusicOnly = menu.findItem(R.id.local_music_item);
		localMusicOnly.setChecked(mModel.getPreferencesModel().isLocalMusicShown());

		// optionally add the download track item
		if (SDIApplication.isDebugMode()) {
			// Debug builds add a Download track item, matched by its title in
			// onOptionsItemSelected.
			JSAActivityUtil.addMenuItem(getActivity(), menu, "Download track");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.music_main_tracklist_fragment, container, false);
		// Injection must happen here, before onActivityCreated uses mShuffleFab.
		ButterKnife.inject(this, view);
		viewInjected = true;
		return view;
	}

	@Override
	public void onEvent(final JSAPropertyChangeEvent event) {
		super.onEvent(event);

		// process event according to the type of event
		if (event.equals("current_track_item")) {
			// Both player events refresh the adapter so rows redraw against the new player state.
			getAdapter().refresh();
		} else if (event.equals("player_state")) {
			getAdapter().refresh();
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// ignore other loaders
		if (loader.getId() != getLoaderId()) {
			return;
		}

		// Detaches the adapter from the cursor being released; the id check above mirrors the one
		// in onCursorLoaded.
		getAdapter().changeCursor(null);

		// update UI
		updateEmptyView();
		updateListState();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (SDIApplication.isDebugMode()) {

			if (JSAActivityUtil.isMenuItem(getActivity(), item, "Download track")) {
				// Uses the first row of the unwrapped cursor, reading the id from column 0; the
				// item is consumed even when there are no tracks.
				final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();

				// have tracks
				if (cursor != null && cursor.getCount() != 0) {
					cursor.moveToFirst();
					final SDITrack.TaggedTrack track = SDITrack.getTaggedTrack(database, cursor.getLong(0));
					SDIAddToDownloadQueueJob.execute(getActivity(), database, JSAArrayUtil.asList(new SDITrack[]{track}));
				}
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getToolbarTitle() {
		// Reuses getTitle, so the toolbar follows the same tablet or phone string choice.
		return getTitle(getActivity());
	}

	@Override
	protected JSACustomCursorRecyclerAdapter createAdapter() {
		// Starts with no cursor; rows arrive through changeCursor in onCursorLoaded.
		SDITrackRecyclerAdapter adapter = new SDITrackRecyclerAdapter(getActivity(), null);
		adapter.setOnDownloadButtonClickListener(downloadButtonClickListener);
		// This class does not declare these two interfaces, so they must come from the superclass
		// or the casts throw ClassCastException.
		adapter.setOnItemClickListener((SDIRecyclerItemClickListener.OnItemClickListener) this);
		adapter.setSelectionDelegate((SelectionDelegate) this);
		adapter.setDownloadButtonsEnabled(true);
		return adapter;
	}

	@Override
	protected int getLoaderId() {
		// Derived from the class, so each call returns the same id, which onCursorLoaded and
		// onLoaderReset filter on.
		return JSALoaderUtil.generateLoaderId(SDIMusicMainTrackListFragment.class);
	}

	@Override
	protected void trackScreenView() {
		// Reports a fixed screen name each time it is called.
		SDIApplication.getAnalyticsTracker().trackScreen("Your music tracks");
	}
}
