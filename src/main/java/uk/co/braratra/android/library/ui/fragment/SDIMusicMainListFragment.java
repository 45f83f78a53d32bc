package uk.co.braratra.android.library.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;
import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment;
import uk.co.braratra.android.library.ui.custom.SDISwipeRefreshLayout;
import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;
import uk.co.braratra.android.library.util.SDIUiUtil;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Base of the your-music lists (artists, albums, tracks): a recycler view over a database cursor,
 * loaded with the sort order from the sort selection dialog and the offline-only and local-music
 * filters of the model. Subclasses supply the loader, the adapter and their titles.
 */
public abstract class SDIMusicMainListFragment extends SDIActionModeRecyclerCursorBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, JSAOnEventListener<JSAPropertyChangeEvent> {

  /**
   * Declares no methods, so any class can implement it.
   */
  public interface FragmentListener {
  }

  /**
   * Base for cursor loaders whose query depends on a sort order and on include-all and owned-only
   * flags. Subclasses supply the selection and its arguments.
   */
  public abstract static class MusicMainCursorLoader extends JSASQLiteDatabaseCursorLoader.CloneableCursorLoader {

    private boolean includeAll;
    private boolean filterOwned;
    private int sortOrder;

    protected MusicMainCursorLoader(Context context, SQLiteDatabase database, String selection, String[] selectionArgs, int sortOrder, boolean includeAll, boolean filterOwned) {

      super(context, selection, selectionArgs, database);

      this.filterOwned = filterOwned;
      this.includeAll = includeAll;
      this.sortOrder = sortOrder;
    }

    /**
     * Pushes the current getSelection and getSelectionArgs results into the loader. Setters store
     * their field first, so those hooks see the new value.
     */
    private void reloadQuery() {

      // Reload the query
      setSelection(getSelection());
      setSelectionArgs(getSelectionArgs());
    }

    protected int getSortOrder() {

      return sortOrder;
    }

    protected boolean isIncludeAll() {

      return includeAll;
    }

    protected boolean isFilterOwned() {

      return filterOwned;
    }

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    /**
     * An unchanged value returns early and skips the reload.
     */
    protected void setSortOrder(int sortOrder) {

      // Don't continue if setting to current value
      if (sortOrder == this.sortOrder) {

        return;
      }

      // Store sort order
      this.sortOrder = sortOrder;

      // Reload the query
      reloadQuery();
    }

    protected void setIncludeAll(boolean includeAll) {

      // Don't continue if setting to current value
      if (includeAll == this.includeAll) {

        return;
      }

      // Store including all
      this.includeAll = includeAll;

      // Reload the query
      reloadQuery();
    }

    protected void setFilterOwned(boolean filterOwned) {

      // Don't continue if setting to current value
      if (filterOwned == this.filterOwned) {

        return;
      }

      // Store filtering owned
      this.filterOwned = filterOwned;

      // Reload the query
      reloadQuery();
    }
  }

  /**
   * Receives the local broadcasts whose actions were added, and hands each to
   * onBroadcastReceived. Registered while the fragment is started.
   */
  public class BroadcastHelper extends BroadcastReceiver {

    private final List<String> actions = new ArrayList<>();
    private boolean registered;

    public void addAction(final String action) {

      actions.add(action);
      if (registered) {
        unregister();
        register();
      }
    }

    void register() {

      if (actions.isEmpty() || getActivity() == null) {
        return;
      }
      final IntentFilter filter = new IntentFilter();
      for (String action : actions) {
        filter.addAction(action);
      }
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this, filter);
      registered = true;
    }

    void unregister() {

      if (!registered) {
        return;
      }
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
      registered = false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

      onBroadcastReceived(intent.getAction(), intent);
    }
  }

  // injected
  @Inject protected SDIApplicationModel mModel;
  @Inject protected SDIDownloadQueue mDownloadQueue;
  @Inject protected SDIDbHelper mDbHelper;
  @Inject protected SDIPlayerServiceLauncher mPlayerServiceLauncher;

  // views
  RecyclerView mRecyclerView;
  VerticalRecyclerViewFastScroller mFastScroller;
  SDISimpleSectionTitleIndicator mSectionTitleIndicator;
  SDISwipeRefreshLayout mSwipeRefreshLayout;
  View mEmptyLayout;
  TextView mErrorTextView;
  Button mRetryButton;

  // internal
  private LinearLayoutManager mLayoutManager;
  private JSACustomCursorRecyclerAdapter mAdapter;
  private final BroadcastHelper mBroadcastHelper = new BroadcastHelper();

  //
  // hooks

  /**
   * The list's name, shown as its tab title.
   */
  public abstract String getTitle(Context context);

  protected abstract MusicMainCursorLoader createCursorLoader(SQLiteDatabase database, int sortOrder, boolean offlineOnly, boolean includeLocalMusic);

  /**
   * Called when the empty list's button asks for the filter that emptied it to be dropped.
   */
  public abstract void resetOfflineFilter();

  protected abstract int getLoaderId();

  protected abstract void trackScreenView();

  protected abstract JSACustomCursorRecyclerAdapter createAdapter();

  protected abstract String getToolbarTitle();

  /**
   * Called after each load or reset of the list. Subclasses update the views that depend on the
   * list's contents.
   */
  protected void updateListState() {

    if (mFastScroller != null) {
      mFastScroller.setVisibility(getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }
  }

  public void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {

    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  public void onBroadcastReceived(final String action, final Intent intent) {
  }

  //
  // accessors

  protected BroadcastHelper getBroadcastHelper() {

    return mBroadcastHelper;
  }

  @Override
  protected JSACustomCursorRecyclerAdapter getAdapter() {

    if (mAdapter == null) {
      mAdapter = createAdapter();
    }
    return mAdapter;
  }

  /**
   * The saved sort order (set by the sort selection dialog: 20 A-Z, 21 recently purchased).
   */
  protected int getSortOrder() {

    return mModel.getYourMusicModel().getSortType();
  }

  //
  // list

  protected void initViews(final View view) {

    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(getAdapter());
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Pull-to-refresh is allowed only while the list is at its top, and this is re-evaluated on
        // every scroll.
        mSwipeRefreshLayout.setPullPermitted(SDIUiUtil.isRecyclerViewAtTop(mRecyclerView, mLayoutManager, true));
      }
    });

    // fast scroller
    mFastScroller.setRecyclerView(mRecyclerView);
    mFastScroller.setSectionIndicator(mSectionTitleIndicator);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // Forwards each scroll to the fast scroller so its position follows the list.
        mFastScroller.getOnScrollListener().onScrolled(mRecyclerView, dx, dy);
      }
    });

    // pull to refresh reloads the list
    mSwipeRefreshLayout.setOnRefreshListener(new SDISwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {

        restartLoader();
      }
    });

    // the empty view's button drops the filter that emptied the list
    mRetryButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {

        resetOfflineFilter();
        restartLoader();
      }
    });
  }

  public void restartLoader() {

    getLoaderManager().restartLoader(getLoaderId(), null, this);
  }

  /**
   * Shows the empty view, with the reason the list is empty, when the adapter holds no rows.
   */
  protected void updateEmptyView() {

    if (mEmptyLayout == null) {
      return;
    }
    final boolean empty = getAdapter().getItemCount() == 0;
    mEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    if (empty) {
      final boolean offlineOnly = mModel.getPreferencesModel().isOfflineOnly();
      mErrorTextView.setText(offlineOnly ? R.string.no_offline_music : R.string.no_music);
      mRetryButton.setVisibility(offlineOnly ? View.VISIBLE : View.GONE);
    }
  }

  //
  // LoaderCallbacks

  @Override
  public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

    // "on this device" (the music home's spinner) also limits the lists to offline music
    final boolean offlineOnly = mModel.getPreferencesModel().isOfflineOnly() || mModel.getYourMusicModel().isShowOnDeviceOnly();
    final boolean includeLocalMusic = mModel.getPreferencesModel().isLocalMusicShown();
    return createCursorLoader(mDbHelper.getReadableDatabase(), getSortOrder(), offlineOnly, includeLocalMusic);
  }

  @Override
  public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {

    onCursorLoaded(loader, cursor);
  }

  //
  // JSAOnEventListener

  @Override
  public void onEvent(final JSAPropertyChangeEvent event) {
  }

  //
  // Fragment

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);
    getLoaderManager().initLoader(getLoaderId(), null, this);
  }

  @Override
  public void onStart() {

    super.onStart();
    mBroadcastHelper.register();
    mModel.addListener(this);
  }

  @Override
  public void onResume() {

    super.onResume();
    trackScreenView();
    if (getParentFragment() == null) {
      getActivity().setTitle(getToolbarTitle());
    }
  }

  @Override
  public void onStop() {

    mModel.removeListener(this);
    mBroadcastHelper.unregister();
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    final int id = item.getItemId();
    if (id == R.id.offline_music_only_item) {
      mModel.getPreferencesModel().setOfflineOnly(!item.isChecked());
      restartLoader();
      getActivity().supportInvalidateOptionsMenu();
      return true;
    } else if (id == R.id.local_music_item) {
      mModel.getPreferencesModel().setLocalMusicShown(!item.isChecked());
      restartLoader();
      getActivity().supportInvalidateOptionsMenu();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
