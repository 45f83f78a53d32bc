/*
 * Shows the download queue and the recently downloaded tracks as one list, built from a merge
 * adapter of four parts: queue header, queue rows, recent header and recent rows. Two loaders feed
 * it. The queue loader puts a database cursor into the queue adapter, and the recent loader
 * refills a list that the recent adapter reads. Each loader callback sets its loading flag and
 * then refreshes the adapters, the headers and the empty view, so the empty view can only appear
 * after both loads finish. Between onStart and onStop, two Rx subscriptions restart the queue
 * loader when the queue changes and redraw the rows as download progress arrives.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;
import uk.co.braratra.android.library.ui.helper.SDIDownloadHeaderTrackAdapter;
import uk.co.braratra.android.library.ui.helper.SDIDownloadQueueTrackAdapter;
import uk.co.braratra.android.library.ui.helper.SDIDownloadRecentTrackAdapter;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.loader.PlaylistTrackListLoader;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Downloads: the download queue (with each track's progress) above the recently downloaded
 * tracks. The menu pauses or resumes downloading; selected recent tracks can be deleted.
 */
public class SDIDownloadListFragment extends SDIActionModeBaseListFragment implements SDIDownloadHeaderTrackAdapter.DownloadHeaderTrackAdaptorCallback {

  /**
   * These ids tell apart the two loaders in this fragment's LoaderManager, so initLoader and
   * restartLoader reach the right callbacks.
   */
  private static final int QUEUE_LOADER_ID = 0;
  private static final int RECENT_LOADER_ID = 1;

  /**
   * Callback with the affected track ids and an onlyDisplayChanges flag.
   */
  public interface FragmentListener {
          void onTrackIdsChanged(long[] trackIds, boolean onlyDisplayChanges);
      }

  /**
   * Deletes the given tracks, then refreshes the fragment's track store and list.
   */
  static class DeleteRecentTracksAsyncTask extends SDIDeleteTracksAsyncTask {
          final SDIDownloadListFragment fragment;

          public DeleteRecentTracksAsyncTask(Activity activity, SDIDeleteTracksAsyncTask.DeleteTrackDetails tracks, boolean truncated, SDIDownloadListFragment fragment) {
              super(activity, tracks, truncated);
              this.fragment = fragment;
          }

          @Override
          protected void onPostExecute(Boolean result) {
              super.onPostExecute(result);
              // The task can finish after the fragment is detached; UI updates are skipped then.
              if (!fragment.isAdded()) return;
              // restartLoader runs again through DownloadRecentLoaderCallbackManager. The merge
              // adapter is notified at once, before that reload delivers its result.
              fragment.reloadRecent();
              fragment.mMergeAdapter.notifyDataSetChanged();
          }
      }

  /**
   * Loader callbacks for the download queue cursor; every callback except onCreateLoader returns
   * early when the fragment is not added.
   */
  static class DownloadQueueLoaderCallbackManager implements LoaderManager.LoaderCallbacks<Cursor> {
          final SDIDownloadListFragment fragment;

          DownloadQueueLoaderCallbackManager(SDIDownloadListFragment fragment) {
              this.fragment = fragment;
          }

          public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

              if (!fragment.isAdded()) return;

              // A null cursor keeps the adapter's current one, but the loading state and views still
              // update.
              if (data != null) {
                  JSACursorProxy.BackgroundCursorProxy cursor = new JSACursorProxy.BackgroundCursorProxy(data);
                  fragment.mQueueAdapter.changeCursor(cursor);
              }

              // The loading flag is cleared before header and empty view update so both reflect the
              // finished load.
              fragment.setQueueLoading(false);
              // refreshRecent notifies the recent, queue and merge adapters, so the new queue
              // cursor is drawn.
              fragment.refreshRecent();
              fragment.updateHeader();
              fragment.updateEmptyView();
          }

          public Loader<Cursor> onCreateLoader(int id, Bundle args) {
              // Marks loading before the query runs so the empty view is not shown mid-load.
              fragment.setQueueLoading(true);
              fragment.updateEmptyView();
              String query = SDIDownloadTrack.buildQuery(false);
              // Needs mDbHelper already injected; the query uses the readable database with no
              // selection arguments.
              return new JSASQLiteDatabaseCursorLoader(SDIApplication.getInstance().getApplicationContext(), query, null, fragment.mDbHelper.getReadableDatabase());
          }

          /**
           * Loader data is going away, so the adapter's cursor is cleared.
           */
          public void onLoaderReset(Loader<Cursor> loader) {
              if (!fragment.isAdded()) return;
              fragment.setQueueLoading(false);
              fragment.mQueueAdapter.changeCursor(null);
              fragment.updateHeader();
              fragment.updateEmptyView();
          }
      }

  /**
   * Loader callbacks for the tracks of the recent-downloads playlist.
   */
  static class DownloadRecentLoaderCallbackManager implements LoaderManager.LoaderCallbacks<PlaylistTrackListLoader.TrackListLoaderResult> {
          final SDIDownloadListFragment fragment;

          DownloadRecentLoaderCallbackManager(SDIDownloadListFragment fragment) {
              this.fragment = fragment;
          }

          public void onLoadFinished(Loader<PlaylistTrackListLoader.TrackListLoaderResult> loader, PlaylistTrackListLoader.TrackListLoaderResult trackResult) {

              if (!fragment.isAdded()) return;
              // Clearing first makes a reload replace the list; a null result or null track list
              // leaves it empty.
              fragment.mRecentTracks.clear();

              if (trackResult != null && trackResult.getTracks() != null) {
                  fragment.mRecentTracks.addAll(trackResult.getTracks());
              }

              // The loading flag is cleared before header and empty view update.
              fragment.setRecentLoading(false);
              fragment.refreshRecent();
              fragment.updateHeader();
              fragment.updateEmptyView();
          }

          public Loader<PlaylistTrackListLoader.TrackListLoaderResult> onCreateLoader(int id, Bundle args) {
              fragment.setRecentLoading(true);
              // Both settings are read when each loader is created, so a change applies on the next
              // load.
              boolean includePlaylistCacheTracks = fragment.mModel.getPreferencesModel().isIncludeCacheTracks();
              boolean includePlaylistStremableOnlyTracks = fragment.mModel.getPreferencesModel().isIncludeStreamableOnlyTracks();
              // Needs an attached activity; the playlist id selects the tracks to load.
              SDIPlaylist playlist = SDIPlaylist.getRecentDownloadsPlaylist(fragment.getActivity());
              // The two preference flags are passed straight to the loader along with the playlist
              // id.
              PlaylistTrackListLoader loader = new PlaylistTrackListLoader(fragment.getActivity(), fragment.mDbHelper, playlist.getId(), includePlaylistCacheTracks, includePlaylistStremableOnlyTracks);
              return loader;
          }

          public void onLoaderReset(Loader<PlaylistTrackListLoader.TrackListLoaderResult> loader) {
              if (!fragment.isAdded()) return;
              fragment.setRecentLoading(false);
              // Emptied and notified so the adapter stops showing tracks from the reset loader.
              fragment.mRecentTracks.clear();
              fragment.mRecentAdapter.notifyDataSetChanged();
              fragment.updateHeader();
              fragment.updateEmptyView();
          }
      }

  // injected
  @Inject SDIApplicationModel mModel;
  /**
   * These fields are null until injection runs, which must happen before onActivityCreated: the
   * loaders read mDbHelper and mModel, and the menu reads mDownloader.
   */
  @Inject SDIDownloader mDownloader;
  @Inject SDIDownloadQueue mDownloadQueue;
  @Inject SDIDbHelper mDbHelper;
  @Inject SDIStreamService mStreamService;

  // list: queue header, queue, recent header, recent tracks
  JSAMergeAdapter mMergeAdapter;
  /**
   * This adapter is created with a null cursor, so isQueueEmpty reports true until the first queue
   * load finishes.
   */
  SDIDownloadQueueTrackAdapter mQueueAdapter;
  SDIDownloadRecentTrackAdapter mRecentAdapter;
  private SDIDownloadHeaderTrackAdapter mQueueHeaderAdapter;
  private SDIDownloadHeaderTrackAdapter mRecentHeaderAdapter;
  /**
   * This list is final and goes to the recent adapter's constructor. The callbacks only clear and
   * refill it in place.
   */
  final List<SDIPlayableItem> mRecentTracks = new ArrayList<>();

  // state
  private boolean mQueueLoading;
  private boolean mRecentLoading;
  private View mEmptyView;
  private FragmentListener mListener;
  /**
   * These are created with the fragment itself, so they exist before onActivityCreated passes them
   * to the LoaderManager.
   */
  private final DownloadQueueLoaderCallbackManager mQueueCallbacks = new DownloadQueueLoaderCallbackManager(this);
  private final DownloadRecentLoaderCallbackManager mRecentCallbacks = new DownloadRecentLoaderCallbackManager(this);
  /**
   * Both subscriptions are set in onStart and unsubscribed in onStop, which assumes onStart has
   * run.
   */
  private Subscription mQueueSubscription;
  private Subscription mProgressSubscription;

  void setQueueLoading(final boolean loading) {

    mQueueLoading = loading;
  }

  void setRecentLoading(final boolean loading) {

    mRecentLoading = loading;
  }

  /**
   * The queue changed: it is read again.
   */
  void refreshQueue() {

    // restartLoader drops any load in progress and calls onCreateLoader again, which marks the
    // queue as loading. The isAdded check keeps a late subscription event from using the
    // LoaderManager while the fragment is detached.
    if (isAdded()) {
      getLoaderManager().restartLoader(QUEUE_LOADER_ID, null, mQueueCallbacks);
    }
  }

  /**
   * Shows the recent tracks held (and the queue rows' progress).
   */
  void refreshRecent() {

    if (!isAdded()) {
      return;
    }
    // The child adapters are notified first and the merge adapter last, so the combined list is
    // rebuilt from fresh parts.
    mRecentAdapter.notifyDataSetChanged();
    mQueueAdapter.notifyDataSetChanged();
    mMergeAdapter.notifyDataSetChanged();
  }

  /**
   * Reads the recent downloads again.
   */
  void reloadRecent() {

    // Unlike refreshQueue, this has no isAdded check. Its caller in this file,
    // DeleteRecentTracksAsyncTask, checks isAdded before calling it.
    getLoaderManager().restartLoader(RECENT_LOADER_ID, null, mRecentCallbacks);
  }

  void updateHeader() {

    // Both header adapters were built with this fragment as their callback, so isQueueEmpty and
    // hasRecentDownloads supply the state they draw.
    mQueueHeaderAdapter.notifyDataSetChanged();
    mRecentHeaderAdapter.notifyDataSetChanged();
  }

  /**
   * The empty view shows once both lists are loaded and hold nothing.
   */
  void updateEmptyView() {

    // mEmptyView is null before onCreateView and when the layout has no android.R.id.empty view.
    // Calls made then change nothing.
    if (mEmptyView == null) {
      return;
    }
    // Example: the queue has loaded with 0 rows but the recent load is still running, so empty is
    // false. When the recent load finishes with no tracks, empty becomes true and the view shows.
    final boolean empty = !mQueueLoading && !mRecentLoading && isQueueEmpty() && !hasRecentDownloads();
    mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
  }

  //
  // DownloadHeaderTrackAdaptorCallback

  @Override
  public boolean isQueueEmpty() {

    // A null cursor, before the first load or after a reset, counts as empty.
    return mQueueAdapter.getCursor() == null || mQueueAdapter.getCursor().getCount() == 0;
  }

  @Override
  public boolean hasRecentDownloads() {

    return !mRecentTracks.isEmpty();
  }

  //
  // action mode: selected recent tracks are deleted

  @Override
  protected BaseAdapter getAdapter() {

    return mMergeAdapter;
  }

  @Override
  protected int[] getMenuResIds() {

    return new int[] { R.menu.download_recent_action_mode_menu };
  }

  @Override
  protected boolean isItemSelectable(final int position) {

    // Only rows whose merge-adapter item is an SDIPlayableItem can be selected, and only those can
    // be deleted.
    return mMergeAdapter.getItem(position) instanceof SDIPlayableItem;
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

    if (item.getItemId() == R.id.delete_item) {
      final List<Long> trackIds = new ArrayList<>();
      // A SparseBooleanArray can keep positions that were unchecked, with the value false. Both
      // the value and the row's type are tested. Example: entries {5:true, 7:false} give only
      // position 5's track id, and only if that row is an SDIPlayableItem.
      final SparseBooleanArray checked = getListView().getCheckedItemPositions();
      for (int i = 0; i < checked.size(); i++) {
        final Object row = mMergeAdapter.getItem(checked.keyAt(i));
        if (checked.valueAt(i) && row instanceof SDIPlayableItem) {
          trackIds.add(((SDIPlayableItem) row).getTrackDatabaseId());
        }
      }
      // The boxed ids are copied into a primitive array, because the delete task and the listener
      // take long[].
      final long[] ids = new long[trackIds.size()];
      for (int i = 0; i < ids.length; i++) {
        ids[i] = trackIds.get(i);
      }
      // The task runs in the background, so the listener below is told of the change before the
      // deletion finishes. The recent list reloads only in the task's onPostExecute.
      new DeleteRecentTracksAsyncTask(getActivity(), new SDIDeleteTracksAsyncTask.DeleteTrackDetails(ids), false, this).execute();
      if (mListener != null) {
        mListener.onTrackIdsChanged(ids, false);
      }
      // Ending action mode here clears the selection once the delete has started.
      finishActionMode();
      return true;
    }
    return super.onActionItemClicked(mode, item);
  }

  //
  // menu: pause and resume

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.download_list_menu, menu);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {

    super.onPrepareOptionsMenu(menu);
    // Exactly one of pause and resume is visible at a time, chosen by mDownloader.isEnabled().
    menu.findItem(R.id.pause_downloads_item).setVisible(mDownloader.isEnabled());
    menu.findItem(R.id.resume_downloads_item).setVisible(!mDownloader.isEnabled());
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    if (item.getItemId() == R.id.pause_downloads_item) {
      // Pausing only disables the downloader, while resuming goes through resumeDownloads. Either
      // way, invalidating the menu runs onPrepareOptionsMenu again to swap the two items.
      mDownloader.setEnabled(false);
      getActivity().supportInvalidateOptionsMenu();
      return true;
    } else if (item.getItemId() == R.id.resume_downloads_item) {
      mDownloader.resumeDownloads();
      getActivity().supportInvalidateOptionsMenu();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  //
  // Fragment

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.download_list_fragment, container, false);
    // updateEmptyView does nothing until this reference is set.
    mEmptyView = view.findViewById(android.R.id.empty);
    return view;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {

    mQueueAdapter = new SDIDownloadQueueTrackAdapter(getActivity(), null);
    mRecentAdapter = new SDIDownloadRecentTrackAdapter(getActivity(), mRecentTracks);
    mQueueHeaderAdapter = new SDIDownloadHeaderTrackAdapter(getActivity(), SDIDownloadHeaderTrackAdapter.HeaderType.DOWNLOAD_QUEUE, this);
    mRecentHeaderAdapter = new SDIDownloadHeaderTrackAdapter(getActivity(), SDIDownloadHeaderTrackAdapter.HeaderType.DOWNLOAD_RECENT, this);
    // The order of the addAdapter calls sets the order of the sections in the list, so list
    // positions for selection and deletion depend on it.
    mMergeAdapter = new JSAMergeAdapter();
    mMergeAdapter.addAdapter(mQueueHeaderAdapter);
    mMergeAdapter.addAdapter(mQueueAdapter);
    mMergeAdapter.addAdapter(mRecentHeaderAdapter);
    mMergeAdapter.addAdapter(mRecentAdapter);
    // The adapters are all built before super.onActivityCreated runs and before the loaders start,
    // because the loader callbacks use every one of them.
    setListAdapter(mMergeAdapter);

    super.onActivityCreated(savedInstanceState);

    // The listener is optional. When the activity does not implement FragmentListener it stays
    // null and deletions notify no one.
    if (getActivity() instanceof FragmentListener) {
      mListener = (FragmentListener) getActivity();
    }
    setHasOptionsMenu(true);

    // initLoader reuses an existing loader with the same id, such as one kept across a
    // configuration change, and creates one only when none exists.
    getLoaderManager().initLoader(QUEUE_LOADER_ID, null, mQueueCallbacks);
    getLoaderManager().initLoader(RECENT_LOADER_ID, null, mRecentCallbacks);
  }

  @Override
  public void onStart() {

    super.onStart();

    // queue changes reload the queue; download progress redraws the rows (at most every 500 ms)
    mQueueSubscription = mDownloadQueue.observeTracks()
      .map(new Func1<Collection<? extends SDIDownloadTrack>, Integer>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          // Each queue emission becomes 0, since only the fact that a change happened matters.
          // buffer collects these into 500 ms windows and the filter drops empty windows. Example:
          // ten queue changes within one window cause a single refreshQueue.
          public Integer call(Collection<? extends SDIDownloadTrack> tracks) {
              return 0;
          }
      })
      .buffer(500, TimeUnit.MILLISECONDS)
      .filter(new Func1<List<Integer>, Boolean>() {

        @Override
        public Boolean call(final List<Integer> counts) {

          return !counts.isEmpty();
        }
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Action1<List<Integer>>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          public void call(List<Integer> counts) {
              // observeOn hands the batch to the main thread, so the LoaderManager is used from
              // there.
              this.fragment.refreshQueue();
          }
      }, new Action1<Throwable>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          public void call(Throwable throwable) {
              // The error is only printed. After onError the Rx stream ends, and there are no more
              // queue refreshes until onStart subscribes again.
              throwable.printStackTrace();
          }
      });
    mProgressSubscription = mDownloader.observeProgressItems()
      .map(new Func1<Set<? extends SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream>>, Integer>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          public Integer call(Set<? extends SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream>> progressItems) {
              // Progress sets are collapsed in the same way, to at most one redraw per 500 ms
              // window, which limits how often the list is notified while downloads report
              // progress.
              return 0;
          }
      })
      .buffer(500, TimeUnit.MILLISECONDS)
      .filter(new Func1<List<Integer>, Boolean>() {

        @Override
        public Boolean call(final List<Integer> counts) {

          return !counts.isEmpty();
        }
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Action1<List<Integer>>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          public void call(List<Integer> counts) {
              // refreshRecent also notifies the queue adapter, so queue rows redraw their progress
              // without the queue being queried again.
              this.fragment.refreshRecent();
          }
      }, new Action1<Throwable>() {
          final SDIDownloadListFragment fragment = SDIDownloadListFragment.this;


          public void call(Throwable throwable) {
              throwable.printStackTrace();
          }
      });
  }

  @Override
  public void onStop() {

    // Unsubscribing here stops refreshes while the fragment is not started. onStart creates new
    // subscriptions each time, so none are reused.
    mQueueSubscription.unsubscribe();
    mProgressSubscription.unsubscribe();
    super.onStop();
  }
}
