/*
 * Shows the user's albums as a selectable recycler list backed by a cursor loaded from a SQLite
 * database. Loader results go through onCursorLoaded. It ignores other loaders' ids, wraps the
 * cursor in a background proxy, swaps it into the adapter and refreshes the empty view, list state
 * and options menu. A tap the superclass doesn't handle reads the row's release columns and opens
 * the release details screen. Selected rows drive an action mode whose menu and clicks are handed
 * to the release action-mode helper through a container rebuilt in onPrepareActionMode.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSALoaderUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.ui.SDIMusicReleaseDetailsActivity;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment;
import uk.co.braratra.android.library.ui.helper.adapter.music.SDIReleaseRecyclerAdapter;
import uk.co.braratra.android.library.util.SDIActionModeReleaseUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public class SDIMusicMainReleaseListFragment extends SDIMusicMainListFragment implements SDISnackable {

  // internal
  private FragmentListener listener;
  /**
   * Rebuilt from the adapter and current selection on every onPrepareActionMode, and read by
   * onActionItemClicked, so it stays null until the action mode has been prepared once.
   */
  private SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer actionModeContainer;
  /**
   * Bound in onCreateView and returned as the snackbar container.
   */
  @InjectView(R.id.root_fragment_layout) ViewGroup mRootFragmentLayout;

  @Override
  protected MusicMainCursorLoader createCursorLoader(final SQLiteDatabase database, final int sortType, final boolean localMode, final boolean offlineMusicOnly) {
    // The loader builds its SQL from the sort type and the two filter flags.
    return new SimpleCursorLoader(getActivity(), database, sortType, localMode, offlineMusicOnly);
  }

  @Override
  public void resetOfflineFilter() {
    SDIAnalyticsUtil.trackOfflineFilterReset();
    // The reset is tracked before the offline-only preference is switched off.
    SDIApplication.getPreferencesModel().setOfflineOnly(false);
  }

  @Override
  protected String getToolbarTitle() {
    return getTitle(getActivity());
  }

  @Override
  public void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {
    super.onCursorLoaded(loader, cursor);

    // make sure this is the correct loader
    if (loader.getId() != getLoaderId()) {
      return;
    }

    // update adapter
    Cursor proxy = cursor;
    // A null cursor is passed through unwrapped, so the adapter is cleared instead.
    if (cursor != null) {
      proxy = new JSACursorProxy.BackgroundCursorProxy(cursor);
    }

    getAdapter().changeCursor(proxy);
    updateEmptyView();
    updateListState();
    // Invalidating the menu needs an attached activity, because getActivity returns null once the
    // fragment is detached.
    if (isAdded()) {
      getActivity().supportInvalidateOptionsMenu();
    }
  }

  @Override
  protected JSACustomCursorRecyclerAdapter createAdapter() {
    // create the adapter
    SDIReleaseRecyclerAdapter adapter = new SDIReleaseRecyclerAdapter(getActivity(), null);
    // Starts with no cursor; rows arrive later through changeCursor in onCursorLoaded.
    adapter.setOnItemClickListener(this);
    adapter.setSelectionDelegate(this);
    adapter.setFadeInEnabled(true);
    return adapter;
  }

  @Override
  protected int getLoaderId() {
    // Derived from this class; the loader callbacks compare incoming loader ids against it.
    return JSALoaderUtil.generateLoaderId(SDIMusicMainReleaseListFragment.class);
  }

  @Override
  public void onBroadcastReceived(final String action, final Intent intent) {
    super.onBroadcastReceived(action, intent);

    // Registered in onActivityCreated; re-running the query drops releases that were deleted
    // locally.
    if (action.equals("local_releases_deleted")) {
      restartLoader();
    }
  }

  @Override
  protected boolean isItemSelectable(final int position) {
    final Cursor cursor = getAdapter().getCursor();
    // Moves the adapter's shared cursor. Rows without an "sdirelease_available" column are
    // selectable; a row whose value is 0 is not, while 1 is.
    cursor.moveToPosition(position);
    final int availableIndex = cursor.getColumnIndex("sdirelease_available");
    if (availableIndex != -1) {
      final int available = cursor.getInt(availableIndex);
      if (available == 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean onItemClick(final View view, final int childPosition) {
    // The superclass gets first chance at the tap, and only an unhandled tap opens the details
    // screen.
    final boolean handled = super.onItemClick(view, childPosition);

    // if the super class didn't handle this, then handle it
    if (handled) {
      return true;
    }

    // get the cursor
    final Cursor cursor = getAdapter().getCursor();

    // move to the position
    cursor.moveToPosition(childPosition);

    // read the release details
    final long releaseId = getAdapter().getCursor().getLong(3);

    final String artistName = cursor.getString(1);
    final String releaseTitle = cursor.getString(0);
    final String imageUrl = cursor.getString(cursor.getColumnIndex("image"));

    // start the activity
    SDIMusicReleaseDetailsActivity.start(getActivity(), releaseId, releaseTitle, -1L, artistName, SDIRelease.isVariousArtists(cursor), imageUrl);

    return true;
  }

  // actionbar support

  @Override
  public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
    final boolean handled = super.onPrepareActionMode(mode, menu);
    if (!isAdded()) {
      return handled;
    }

    // Captures the current selection so later action clicks act on the same rows.
    actionModeContainer = new SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer(getAdapter(), getSelectedItems());

    // Returns true if either the helper or the superclass changed the menu.
    return SDIActionModeReleaseUtil.updateMenuItems(getActivity(), mModel, mode, menu, actionModeContainer) || handled;
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
    // do nothing if nothing is selected or we are not added
    if (actionModeContainer.getCheckedCount() == 0 || !isAdded()) {
      return false;
    }

    // The helper handles the release actions first; any other item falls back to the superclass.
    if (SDIActionModeReleaseUtil.handleActionItemClick(getActivity(), mModel, mode, item, actionModeContainer, listener)) {
      return true;
    }

    return super.onActionItemClicked(mode, item);
  }

  @Override
  protected int[] getMenuResIds() {
    return new int[] { R.menu.music_action_mode_menu };
  }

  @Override
  public View getSnackbarContainer() {
    return mRootFragmentLayout;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The activity is preferred over the parent fragment. If neither implements the listener, an
    // IllegalArgumentException is thrown, so the host must provide one.
    if (getActivity() instanceof FragmentListener) {
      // pull dependencies from activity
      listener = (FragmentListener) getActivity();
    } else {
      if (!(getParentFragment() instanceof FragmentListener)) {
        // must have the listener
        throw new IllegalArgumentException("no surrounding fragment listener");
      }
      listener = (FragmentListener) getParentFragment();
    }

    // setHasOptionsMenu is what makes onCreateOptionsMenu run for this fragment.
    getBroadcastHelper().addAction("local_releases_deleted");
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_music_main, menu);
    // The local-music title is formatted with the app brand string, and both check states mirror
    // the stored preferences.
    menu.findItem(R.id.local_music_item).setTitle(getResources().getString(R.string.non_brand_music, getString(uk.co.braratra.android.library.R.string.app_brand)));
    menu.findItem(R.id.offline_music_only_item).setChecked(mModel.getPreferencesModel().isOfflineOnly());
    menu.findItem(R.id.local_music_item).setChecked(mModel.getPreferencesModel().isLocalMusicShown());
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rv = inflater.inflate(R.layout.music_main_list_fragment, container, false);
    // Binding also fills the parent's injected fields, because the injector calls the parent
    // injector first.
    ButterKnife.inject(this, rv);
    return rv;
  }

  @Override
  public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
    Cursor cursor = data;
    // Routes through onCursorLoaded so the loader-id check and the adapter update live in one
    // place.
    onCursorLoaded(loader, cursor);
  }

  @Override
  public void onLoaderReset(final Loader<Cursor> loader) {
    // make sure this is the correct loader
    if (loader.getId() != getLoaderId()) {
      return;
    }

    // clear data
    getAdapter().changeCursor(null);
    updateEmptyView();
    updateListState();
  }

  @Override
  protected void trackScreenView() {
    SDIApplication.getAnalyticsTracker().trackScreen("Your music albums");
  }

  public String getTitle(final Context context) {
    int stringResourceId;
    // Tablets get the plain title; other devices get the capitalised one.
    if (JSADeviceUtil.isTablet(context)) {
      stringResourceId = R.string.albums;
    } else {
      stringResourceId = R.string.albums_caps;
    }
    return context.getString(stringResourceId);
  }

  /**
   * Combines the base list callbacks with the release action-mode callbacks, so one host object
   * serves both.
   */
  public interface FragmentListener extends SDIMusicMainListFragment.FragmentListener, SDIActionModeReleaseUtil.ActionModeReleaseListener {

  }

  // helpers

  private static class SimpleCursorLoader extends MusicMainCursorLoader {

    public SimpleCursorLoader(final Context context, final SQLiteDatabase database, final int sortType, final boolean localMode, final boolean offlineMusicOnly) {
      // The same query builder feeds the constructor, and selection arguments are null.
      super(context, database, SDIRelease.createQuery(sortType, localMode, offlineMusicOnly), null, sortType, localMode, offlineMusicOnly);
    }

    @Override
    protected String getSelection() {
      // Rebuilds the query from the loader's current sort order and flags, passed in the same
      // positions as in the constructor.
      return SDIRelease.createQuery(getSortOrder(), isIncludeAll(), isFilterOwned());
    }

    @Override
    protected String[] getSelectionArgs() {
      // No arguments, matching the null passed to the super constructor.
      return null;
    }
  }
}
