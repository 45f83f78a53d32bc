/*
 * Playlist screen: reloadPlaylist loads the playlist's items from the data hub. onPlaylistLoaded
 * puts them into mPlaylistItems and the adapter, shows the shuffle button only when there are
 * items, and fills four cover slots. mPlaylistItems is the list that the adapter callbacks, play,
 * download and the selection all index by position, so every change reloads the playlist or moves
 * an item in both lists together. Removals and deletions run as data-hub observables held in
 * mChangeSubscriptions, and their subscribers show a snackbar, send a broadcast and reload.
 * Dragging rows works only during action mode, and each drop is written to the database by
 * position.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.util.JSADimensionUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrack;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.adapter.SDIPlaylistTrackRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * One playlist's tracks under a collapsing toolbar with four album covers. The shuffle button
 * plays them, the tracks can be downloaded, reordered by dragging and removed from the playlist or
 * the device, and the playlist renamed.
 */
public class SDIMusicPlaylistFragment extends SDIActionModeRecyclerBaseFragment
        implements SDIPlaylistTrackRecyclerAdapter.PlaylistAdapterListener, SDIRenamePlaylistDialogFragment.RenamePlaylistFragmentListener {

    /**
     *  Listener notified by the playlist fragment
     */
    public interface FragmentListener {

    	/**
    	 *  Called when the fragment reports its event
    	 */
    	void onFragmentEvent();
    }

    /**
     * Both arguments are set by newInstance and read in onCreateView.
     */
    private static final String ARG_PLAYLIST_ID = "playlist_id";
    private static final String ARG_PLAYLIST_NAME = "playlist_name";

    static class ActionClickListener implements View.OnClickListener {

        final SDIMusicPlaylistFragment fragment;

        ActionClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
            this.fragment = sdiMusicPlaylistFragment;
        }

        @Override
        public void onClick(final View v) {
            // The shuffle button plays the whole playlist; see onActionClicked.
            fragment.onActionClicked();
        }
    }

    /**
     * Listens for changes to the offset of the app bar and pads the bottom of the recycler view
     * by the part of the app bar's scroll range that is still expanded.
     */
    static class AppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

        final SDIMusicPlaylistFragment fragment;

        AppBarOffsetChangedListener(final SDIMusicPlaylistFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
            // AppBarLayout gives an offset from 0 when fully expanded down to minus its scroll
            // range when collapsed. With a range of 300 and an offset of -100, the bottom padding
            // is 200, and at full collapse it is 0.
            fragment.mRecyclerView.setPadding(0, 0, 0, appBarLayout.getTotalScrollRange() + offset);
            fragment.mRecyclerView.requestLayout();
        }
    }

    static class DownloadAllClickListener implements View.OnClickListener {

        final SDIMusicPlaylistFragment fragment;

        DownloadAllClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
            this.fragment = sdiMusicPlaylistFragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.onDownloadAllClicked();
        }
    }

    static class EditClickListener implements View.OnClickListener {

        final SDIMusicPlaylistFragment fragment;

        EditClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
            this.fragment = sdiMusicPlaylistFragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.onEditClicked();
        }
    }

    /**
     * Runnable that starts loading the playlist's album art
     */
    @SuppressWarnings("WeakerAccess")
    static class LayoutRunnable implements Runnable {

        /**
         * The runnable reads the listeners and items when it runs, not when it is posted, so it
         * uses the latest loaded list.
         */
        final SDIMusicPlaylistFragment fragment;

        /**
         * Constructor
         * @param fragment current fragment
         */
        LayoutRunnable(final SDIMusicPlaylistFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Loads the album art through the fragment's four listeners, sized to the screen width
         */
        @Override
        public void run() {
            // The screen width is passed as both width and height, so covers are requested as
            // squares.
            SDIMusicPlaylistFragment.loadAlbumArt(fragment.mAlbumArtListener1,
                    fragment.mAlbumArtListener2,
                    fragment.mAlbumArtListener3,
                    fragment.mAlbumArtListener4,
                    JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()),
                    JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()),
                    fragment.mPlaylistItems);
        }
    }

    static class LocalTracksDeletedSubscriber extends Subscriber<Boolean> {

        final SDIMusicPlaylistFragment fragment;
        final SparseBooleanArray selectedPositions;

        LocalTracksDeletedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment, SparseBooleanArray selectedPositions) {
            fragment = sdiMusicPlaylistFragment;
            this.selectedPositions = selectedPositions;
        }

        @Override
        public void onError(Throwable e) {
            // Only playlist database errors show a message; any other error is dropped without
            // one. An error ends the stream without onCompleted, so the action mode stays open.
            if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
                SDIUiTrackUtil.showSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.unexpected_problem));
            }
        }

        @Override
        public void onCompleted() {
            // Once finished, end the action mode
            fragment.finishActionMode();
        }

        @Override
        public void onNext(Boolean aBoolean) {
            onLocalTracksDeleted(aBoolean);
        }

        public void onLocalTracksDeleted(final Boolean success) {
            // The message depends only on how many positions were selected, cloned at the time of
            // the click: exactly one gives the singular string. The Boolean result does not change
            // it.
            SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, selectedPositions.size() == 1 ? fragment.getString(R.string.track_removed_from_device) : fragment.getString(R.string.tracks_removed_from_device));
            JSABroadcastSender.sendBroadcast(fragment.getActivity(), "local_tracks_deleted");
            // The reload brings the list and the cover slots up to date with the database.
            fragment.reloadPlaylist();
        }
    }

    /**
     * Enum to represent the life cycle of the playlist loading in the fragment
     */
    enum PLAYLIST_STATE {
        /**
         * Set by reloadPlaylist (LOADING), the load subscriber (FINISHED) and onPlaylistLoadError
         * (ERROR).
         */
        UNINITIALISED,
        LOADING,
        FINISHED,
        SAVING,
        ERROR,
    }

    /**
     *  Subscriber that receives the playlist's items and hands them to the fragment
     */
    static class PlaylistLoadSubscriber extends Subscriber<List<SDIPlayableItem>> {

        final SDIMusicPlaylistFragment fragment;

        PlaylistLoadSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
            this.fragment = sdiMusicPlaylistFragment;
        }

        @Override
        public void onError(final Throwable e) {
            fragment.onPlaylistLoadError(e);
        }

        @Override
        public void onCompleted() {
            // onCompleted comes after onNext, so FINISHED is set once the items are already in
            // place.
            fragment.mPlaylistState = PLAYLIST_STATE.FINISHED;
        }

        @Override
        public void onNext(final List<SDIPlayableItem> items) {
            fragment.onPlaylistLoaded(items);
        }
    }

    /**
     * Subscriber who listens for the selected tracks to be removed from the playlist in the database and updates the views in response
     */
    static class PlaylistRemovedSubscriber extends Subscriber<SDIPlaylist> {

        final SDIMusicPlaylistFragment fragment;
        final SparseBooleanArray selectedPositions;

        PlaylistRemovedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment, SparseBooleanArray selectedPositions) {
            this.fragment = sdiMusicPlaylistFragment;
            this.selectedPositions = selectedPositions;
        }

        @Override
        public void onError(final Throwable e) {
            if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
                SDIUiTrackUtil.showSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.unexpected_problem));
            }
        }

        @Override
        public void onCompleted() {
            // Once finished, end the action mode
            fragment.finishActionMode();
        }

        @Override
        public void onNext(final SDIPlaylist playlist) {
            // The count comes from the selection cloned when the action was clicked, not from the
            // live selection.
            SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, selectedPositions.size() == 1 ? fragment.getString(R.string.track_removed_from_playlist) : fragment.getString(R.string.tracks_removed_from_playlist));
            JSABroadcastSender.sendBroadcast(fragment.getActivity(), "playlist_track_deleted_by_user_in_database");
            fragment.reloadPlaylist();
        }

    }

    /**
     * Handles one removal requested by the adapter (onItemRemove). It does not touch the action
     * mode, unlike the removal of a selection.
     */
    static class PlaylistTrackDeletedSubscriber extends Subscriber<SDIPlaylist> {

        final SDIMusicPlaylistFragment fragment;

        PlaylistTrackDeletedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
            this.fragment = sdiMusicPlaylistFragment;
        }

        @Override
        public void onError(final Throwable e) {
            if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
                SDIUiTrackUtil.showSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.unexpected_problem));
            }
        }

        @Override
        public void onCompleted() {
            // NOOP
        }

        @Override
        public void onNext(final SDIPlaylist playlist) {
            onPlaylistTrackDeleted(playlist);
        }

        /**
         * Method called upon receipt of a playlist from the database that has had a track removed
         * @param playlist playlist with the updated changes
         */
        public void onPlaylistTrackDeleted(final SDIPlaylist playlist) {
            SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.track_removed_from_playlist));
            JSABroadcastSender.sendBroadcast(fragment.getActivity(), "playlist_track_deleted_by_user_in_database");
            fragment.reloadPlaylist();
        }

    }

    // injected
    @Inject SDIApplicationModel mModel;
    @Inject SDIDownloadQueue mDownloadQueue;
    @Inject SDIDataHub mDataHub;
    @Inject SDIDatabasePlaylistJobLauncher mDatabasePlaylistJobLauncher;

    // views
    @InjectView(uk.co.braratra.android.library.R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.collapsing_toolbar) CollapsingToolbarLayout mCollapsingToolbarLayout;
    @InjectView(R.id.appbar) AppBarLayout mAppBarLayout;
    @InjectView(R.id.recyclerview) RecyclerView mRecyclerView;
    @InjectView(R.id.main_content) ViewGroup mContentLayout;
    @InjectView(R.id.albumart_1) SDIVolleyNetworkImageView mAlbumArt1;
    @InjectView(R.id.albumart_2) SDIVolleyNetworkImageView mAlbumArt2;
    @InjectView(R.id.albumart_3) SDIVolleyNetworkImageView mAlbumArt3;
    @InjectView(R.id.albumart_4) SDIVolleyNetworkImageView mAlbumArt4;
    @InjectView(R.id.download_all_button) ImageView mDownloadAllImageView;
    @InjectView(R.id.edit_button) ImageView mEditImageView;
    @InjectView(R.id.fab) FloatingActionButton mShuffleFab;

    // state
    PLAYLIST_STATE mPlaylistState = PLAYLIST_STATE.UNINITIALISED;
    AlbumArtListener mAlbumArtListener1;
    AlbumArtListener mAlbumArtListener2;
    AlbumArtListener mAlbumArtListener3;
    AlbumArtListener mAlbumArtListener4;
    /**
     * This list starts empty, so play, download and covers are safe to call before the first load
     * finishes. onPlaylistLoaded later replaces it.
     */
    List<SDIPlayableItem> mPlaylistItems = new ArrayList<>();

    private long mPlaylistId;
    private String mPlaylistName;
    private SDIPlaylistTrackRecyclerAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private Subscription mLoadSubscription;
    /**
     * Each removal or deletion is added here so that onDestroyView can drop all of them together.
     */
    private final CompositeSubscription mChangeSubscriptions = new CompositeSubscription();

    public static SDIMusicPlaylistFragment newInstance(final long playlistId, final String playlistName) {
        final SDIMusicPlaylistFragment fragment = new SDIMusicPlaylistFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        args.putString(ARG_PLAYLIST_NAME, playlistName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the first four items' covers into the four listeners' views; slots with no item are
     * cleared.
     */
    static void loadAlbumArt(final AlbumArtListener listener1, final AlbumArtListener listener2, final AlbumArtListener listener3, final AlbumArtListener listener4,
                             final int width, final int height, final List<SDIPlayableItem> items) {
        // Two items, for example, load covers into slots 1 and 2 and clear slots 3 and 4. With an
        // empty list all four slots are cleared.
        final AlbumArtListener[] listeners = {listener1, listener2, listener3, listener4};
        for (int i = 0; i < listeners.length; i++) {
            if (i < items.size()) {
                SDIVolleyImageLoaderUtil.loadItemImage(listeners[i].getImagePackage(), listeners[i], items.get(i), width, height);
            } else {
                listeners[i].getImageView().setImageBitmap(null);
            }
        }
    }

    //
    // playlist

    void reloadPlaylist() {
        // Any earlier load is unsubscribed first, so a slower earlier result cannot overwrite a
        // newer one.
        mPlaylistState = PLAYLIST_STATE.LOADING;
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        mLoadSubscription = mDataHub.getPlaylistItems(mPlaylistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistLoadSubscriber(this));
    }

    void onPlaylistLoaded(final List<SDIPlayableItem> items) {
        mPlaylistItems = items;
        mAdapter.setItems(items);
        // The shuffle button is hidden for an empty playlist, matching the early return in
        // onActionClicked.
        mShuffleFab.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Posted to the recycler view, so the covers load after the current layout pass.
        mRecyclerView.post(new LayoutRunnable(this));
    }

    /**
     * The playlist could not be read (it may be gone): the host is told.
     */
    void onPlaylistLoadError(final Throwable e) {
        mPlaylistState = PLAYLIST_STATE.ERROR;
        SDIUiTrackUtil.showSnackbar(getActivity(), mContentLayout, getString(R.string.unexpected_problem));
        // Only a host that implements FragmentListener is told; any other host just sees the
        // snackbar.
        if (getActivity() instanceof FragmentListener) {
            ((FragmentListener) getActivity()).onFragmentEvent();
        }
    }

    /**
     * Plays the playlist's tracks shuffled.
     */
    void onActionClicked() {
        if (mPlaylistItems.isEmpty()) {
            return;
        }
        // The builder gets the whole list with shuffle on and starts playing; unlike onRowClick,
        // no start item is set.
        final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(mPlaylistItems);
        builder.setShuffle(true);
        builder.setActivity(true, getActivity());
        builder.setStartPlaying(true);
        new SDIQueueTracksForPlayAsyncTask(getActivity(), builder).execute();
    }

    void onDownloadAllClicked() {
        for (SDIPlayableItem item : mPlaylistItems) {
            // Each item's track database id is queued in list order. With an empty playlist
            // nothing is queued, but the snackbar still shows.
            mDownloadQueue.add(item.getTrackDatabaseId());
        }
        SDIUiTrackUtil.showAddedToQueueSnackbar(getActivity(), mContentLayout);
    }

    void onEditClicked() {
        final SDIRenamePlaylistDialogFragment dialog = SDIRenamePlaylistDialogFragment.newInstance(mPlaylistId, mPlaylistName);
        // Setting this fragment as the target lets the dialog reach it.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "rename_playlist");
    }

    private List<SDIPlayableItem> getSelectedPlaylistItems() {
        final List<SDIPlayableItem> items = new ArrayList<>();
        final SparseBooleanArray selected = getSelectedItems();
        // Only entries whose value is true are taken, and keys are positions in mPlaylistItems.
        // The result is in ascending position order, because SparseBooleanArray keeps its keys
        // sorted.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.valueAt(i)) {
                items.add(mPlaylistItems.get(selected.keyAt(i)));
            }
        }
        return items;
    }

    //
    // RenamePlaylistFragmentListener

    @Override
    public void onPlaylistRenamed(final String playlistName) {
        mPlaylistName = playlistName;
        // Only the title changes here; the new name is passed to the next rename dialog through
        // mPlaylistName.
        mCollapsingToolbarLayout.setTitle(playlistName);
    }

    //
    // PlaylistAdapterListener

    @Override
    public void onDownloadClick(final int position) {
        // The position indexes mPlaylistItems, which must match the adapter rows.
        mDownloadQueue.add(mPlaylistItems.get(position).getTrackDatabaseId());
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition) {
        // the items and the selection move as the adapter's rows did
        mPlaylistItems.add(toPosition, mPlaylistItems.remove(fromPosition));
        // Each position between the two ends takes the selection state of its neighbour toward the
        // target, and the target takes the dragged row's state. For from 1 and to 3 with only 3
        // selected, position 2 becomes selected, position 3 takes the state of row 1 (not
        // selected), and the list [A,B,C,D] becomes [A,C,D,B].
        final SparseBooleanArray selected = getSelectedItems();
        // The dragged row's state is read before the loop overwrites fromPosition.
        final boolean draggedSelected = selected.get(fromPosition);
        final int step = fromPosition < toPosition ? 1 : -1;
        for (int position = fromPosition; position != toPosition; position += step) {
            if (selected.get(position + step)) {
                selected.put(position, true);
            } else {
                selected.delete(position);
            }
        }
        if (draggedSelected) {
            selected.put(toPosition, true);
        } else {
            selected.delete(toPosition);
        }
        // The database gets the same pair of positions, so its order follows the list on screen.
        mDatabasePlaylistJobLauncher.moveTrack(mPlaylistId, fromPosition, toPosition);
    }

    @Override
    public void onRowTouchDown(final RecyclerView.ViewHolder holder) {
        // Long-press drag is off, so outside action mode touching a row never starts a drag.
        if (isActionModeActive()) {
            mItemTouchHelper.startDrag(holder);
        }
    }

    @Override
    public boolean onRowClick(final View view, final int position) {
        // When the base fragment's onItemClick reports that it handled the click, nothing plays.
        // Otherwise the whole playlist is queued starting at the clicked item.
        if (onItemClick(view, position)) {
            return true;
        }
        final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(mPlaylistItems);
        builder.setActivity(true, getActivity());
        builder.setStartPlaying(true);
        builder.setStartItem(true, mPlaylistItems.get(position));
        new SDIQueueTracksForPlayAsyncTask(getActivity(), builder).execute();
        return true;
    }

    @Override
    public void onItemRemove(final int position) {
        // The item is cast to SDIDataPlaylistTrack for its playlist-entry database id; any other
        // item type would throw ClassCastException here.
        mChangeSubscriptions.add(mDataHub.removeTrackFromPlaylist(((SDIDataPlaylistTrack) mPlaylistItems.get(position)).getDatabaseId(), mPlaylistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistTrackDeletedSubscriber(this)));
    }

    @Override
    public boolean onRowLongClick(final View view, final int position) {
        return onItemLongClick(view, position);
    }

    @Override
    public boolean isItemSelected(final int position) {
        return isSelected(position);
    }

    //
    // action mode

    @Override
    protected CharSequence getActionModeTitle() {
        return Integer.toString(getSelectedCount());
    }

    @Override
    protected boolean isPositionHeaderOrFooter(final int position) {
        // Every position past the last item is treated as a header or footer, so it cannot be
        // selected or dropped on.
        return position >= mPlaylistItems.size();
    }

    @Override
    protected int[] getMenuResIds() {
        return new int[] { R.menu.playlist_action_mode_menu };
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // The selection is cloned so the count used in the subscribers' messages is the one at
        // click time, whatever happens to the live selection afterwards.
        final SparseBooleanArray selectedPositions = getSelectedItems().clone();
        if (item.getItemId() == R.id.remove_from_playlist_item) {
            // The selected items are collected now, before the work runs on the IO scheduler.
            mChangeSubscriptions.add(mDataHub.removeTracksFromPlaylist(mPlaylistId, getSelectedPlaylistItems())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PlaylistRemovedSubscriber(this, selectedPositions)));
            return true;
        } else if (item.getItemId() == R.id.delete_item) {
            mChangeSubscriptions.add(mDataHub.deleteLocalTracks(getSelectedPlaylistItems())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LocalTracksDeletedSubscriber(this, selectedPositions)));
            return true;
        }
        // Any other menu item is left to the base action-mode handling.
        return super.onActionItemClicked(mode, item);
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.music_playlist_fragment, container, false);
        ButterKnife.inject(this, view);

        // getArguments must be set, which newInstance does; a fragment created any other way would
        // fail here.
        mPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);
        mPlaylistName = getArguments().getString(ARG_PLAYLIST_NAME);

        // toolbar
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mCollapsingToolbarLayout.setTitle(mPlaylistName);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarOffsetChangedListener(this));

        // list
        mAdapter = new SDIPlaylistTrackRecyclerAdapter(getActivity(), this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Rows move only up and down, and swipe directions are 0, so onSwiped is never reached.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
                // the positions are read before the move, which swaps them
                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                // The adapter and mPlaylistItems are moved with the same pair of positions so that
                // they stay in step.
                mAdapter.moveItem(fromPosition, toPosition);
                onItemMove(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean canDropOver(final RecyclerView recyclerView, final RecyclerView.ViewHolder current, final RecyclerView.ViewHolder target) {
                // a track is not dropped on the footer row
                return !isPositionHeaderOrFooter(target.getAdapterPosition());
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from onRowTouchDown, and only during action mode.
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // buttons
        mShuffleFab.setOnClickListener(new ActionClickListener(this));
        mDownloadAllImageView.setOnClickListener(new DownloadAllClickListener(this));
        mEditImageView.setOnClickListener(new EditClickListener(this));

        // album art
        final Context context = getActivity();
        // The listeners are created after the views are injected and before onActivityCreated
        // starts the first load, which the cover loading needs.
        mAlbumArtListener1 = new AlbumArtListener(context, mAlbumArt1);
        mAlbumArtListener2 = new AlbumArtListener(context, mAlbumArt2);
        mAlbumArtListener3 = new AlbumArtListener(context, mAlbumArt3);
        mAlbumArtListener4 = new AlbumArtListener(context, mAlbumArt4);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here and runs again on every later reloadPlaylist call.
        reloadPlaylist();
    }

    @Override
    public void onDestroyView() {
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        // clear unsubscribes the pending changes and leaves the composite usable, so a view
        // created again can add new ones.
        mChangeSubscriptions.clear();
        super.onDestroyView();
        // Reset after super so that the injected views are released last.
        ButterKnife.reset(this);
    }
}
