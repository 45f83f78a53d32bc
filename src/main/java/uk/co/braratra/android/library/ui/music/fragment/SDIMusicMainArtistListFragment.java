/*
 * Fragment that lists the artists in the user's music library, backed by a SQLite cursor loader
 * whose selection depends on the tab and on the offline-only and local-music filters. Loaded
 * cursors are wrapped and handed to an artist recycler adapter, and tapping an artist opens its
 * details screen. Long selection runs an action mode whose menu and clicks are delegated to
 * SDIActionModeArtistUtil, using a container built from the current selection. An activity or
 * parent fragment must implement FragmentListener by onActivityCreated, and a
 * "local_artists_deleted" broadcast restarts the loader.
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

import nz.co.jsalibrary.android.database.JSACursorProxy.BackgroundCursorProxy;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSALoaderUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.ui.SDIMusicArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.ui.helper.adapter.music.SDIArtistRecyclerAdapter;
import uk.co.braratra.android.library.util.SDIActionModeArtistUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public class SDIMusicMainArtistListFragment extends SDIMusicMainListFragment implements SDISnackable {

    /**
     * Resolved in onActivityCreated and passed to the action-mode click handler.
     */
    private FragmentListener listener;
    /**
     * Only created in onCreateActionMode; onActionItemClicked reads it, so it assumes an action
     * mode has been created.
     */
    private SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer actionModeContainer;

    @InjectView(R.id.root_fragment_layout)
    ViewGroup mRootFragmentLayout;

    public interface FragmentListener extends SDIMusicMainListFragment.FragmentListener, SDIActionModeArtistUtil.ActionModeArtistListener {
    }

    @Override
    public String getTitle(final Context context) {
        // Tablets use the R.string.artists title, other devices the R.string.artists_caps variant.
        int res = (JSADeviceUtil.isTablet(context) ? R.string.artists : R.string.artists_caps);
        return context.getString(res);
    }

    private static String[] getProjection(final int tabId) {
        return SDIArtist.getProjection(tabId);
    }

    private static String buildSelection(final int tabId, final boolean showOfflineOnly, final boolean includeLocalMusic) {
        // createSelection returns a pair, and only its first element, the selection string, is
        // used here.
        return SDIArtist.createSelection(tabId, showOfflineOnly, includeLocalMusic).getFirst();
    }

    @Override
    protected MusicMainCursorLoader createCursorLoader(final SQLiteDatabase db, final int tabId, final boolean showOfflineOnly, final boolean includeLocalMusic) {
        return new SimpleCursorLoader(getActivity(), db, tabId, showOfflineOnly, includeLocalMusic);
    }

	@Override
    public void resetOfflineFilter() {
		// analytics
		SDIAnalyticsUtil.trackOfflineFilterReset();

		// reset
		{
			SDIApplication.getPreferencesModel().setOfflineOnly(false);
		}
	}

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, final Cursor data) {
        super.onCursorLoaded(loader, data);

        // Callbacks for loaders other than this fragment's own id are left to the superclass only.
        if (loader.getId() != getLoaderId()) {
            return;
        }

        // A non-null cursor is wrapped in a BackgroundCursorProxy before reaching the adapter;
        // null is passed through so the adapter is cleared.
        Cursor finalData = data;
        if (finalData != null)
            finalData = new BackgroundCursorProxy(finalData);

        getAdapter().changeCursor(finalData);
        updateEmptyView();
        updateListState();

        // After detach getActivity() can return null, so the menu refresh only happens while the
        // fragment is added.
        if(isAdded())
            getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected int getLoaderId() {
        // Derived from the class, so every instance uses the same id, and onCursorLoaded and
        // onLoaderReset compare against it.
        return JSALoaderUtil.generateLoaderId(SDIMusicMainArtistListFragment.class);
    }

    @Override
    protected void trackScreenView() {
        SDIApplication.getAnalyticsTracker().trackScreen("Your music artists");
    }

    @Override
    protected JSACustomCursorRecyclerAdapter createAdapter() {
        SDIArtistRecyclerAdapter adapter = new SDIArtistRecyclerAdapter(getActivity(), null);
        // These casts need the fragment, through its superclasses, to implement both interfaces;
        // otherwise they throw ClassCastException.
        adapter.setOnItemClickListener((SDIRecyclerItemClickListener.OnItemClickListener)this);
        adapter.setSelectionDelegate((SelectionDelegate)this);
        adapter.setFadeInEnabled(true);
        return adapter;
    }

    @Override
    protected String getToolbarTitle() {
        return getTitle(getActivity());
    }

    @Override
    protected boolean isItemSelectable(final int viewPosition) {
        // Moves the adapter's shared cursor, so callers must not rely on its position afterwards.
        Cursor cur = getAdapter().getCursor();
        cur.moveToPosition(viewPosition);

        // A row is unselectable only when the column exists and holds 0. A missing column (index
        // -1) or a count of 2 both leave it selectable.
        final int availableSDIReleaseCountIndex = cur.getColumnIndex("available_sdirelease_count");
        if (availableSDIReleaseCountIndex != -1 && cur.getInt(availableSDIReleaseCountIndex) == 0)
            return false;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Nothing is done with no checked items or when detached, because the util needs an
        // activity.
        if (actionModeContainer.getCheckedCount() == 0 || !isAdded())
            return false;

        // The artist util gets the first chance, and unhandled items fall back to the superclass.
        if (SDIActionModeArtistUtil.handleMenuItemClick(getActivity(), mModel, actionMode, menuItem, actionModeContainer, listener))
            return true;

        return super.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // If the superclass consumes the click, no details screen is opened.
        if (super.onItemClick(view, position))
            return true;

        Cursor cursor = getAdapter().getCursor();
        cursor.moveToPosition(position);

        // The projection must contain all five columns; a missing one gives index -1, which the
        // cursor getters reject.
        long localId = cursor.getLong(cursor.getColumnIndex("_id"));
        long sdiId = cursor.getLong(cursor.getColumnIndex("sdiid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int artistType = cursor.getInt(cursor.getColumnIndex("artisttype"));

        SDIMusicArtistDetailsActivity.startArtistDetails(getActivity(), localId, sdiId, name, url, artistType, 1);
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        boolean handled = super.onCreateActionMode(actionMode, menu);

        if (!isAdded())
            return handled;

        // Captures the adapter and the selection at the moment the action mode starts, for
        // prepareMenu and later clicks.
        actionModeContainer = new SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer(getAdapter(), getSelectedItems());

        if (SDIActionModeArtistUtil.prepareMenu(getActivity(), mModel, actionMode, menu, actionModeContainer))
            return true;

        return handled;
    }

    @Override
    protected int[] getMenuResIds() {
        return new int[]{
                R.menu.music_action_mode_menu
        };
    }

    @Override
    public View getSnackbarContainer() {
        return mRootFragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is preferred over the parent fragment, and finding neither is a hard
        // failure at this point of the lifecycle.
        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();
        else if (getParentFragment() instanceof FragmentListener)
            listener = (FragmentListener) getParentFragment();
        else
            throw new IllegalArgumentException("no surrounding fragment listener");

        // Pairs with onBroadcastReceived, which reloads the list when local artists are deleted.
        getBroadcastHelper().addAction("local_artists_deleted");

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_music_main, menu);
        // The local-music title is a format string filled with the app's brand name.
        menu.findItem(R.id.local_music_item).setTitle(getResources().getString(R.string.non_brand_music, getString(uk.co.braratra.android.library.R.string.app_brand)));

        // set checked state
        menu.findItem(R.id.offline_music_only_item).setChecked(mModel.getPreferencesModel().isOfflineOnly());
        menu.findItem(R.id.local_music_item).setChecked(mModel.getPreferencesModel().isLocalMusicShown());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_main_list_fragment, container, false);
        // Binds the @InjectView fields through the generated view injector chain.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader results go through the same path as the superclass's onCursorLoaded handling.
        onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() != getLoaderId()) {
            return;
        }

        // Dropping the cursor here stops the adapter from using one the loader is about to
        // release.
        getAdapter().changeCursor(null);
        updateEmptyView();
        updateListState();
    }

    @Override
    public void onBroadcastReceived(String action, Intent intent) {
        super.onBroadcastReceived(action, intent);

        // The action must be non-null, since equals is called on it.
        if (action.equals("local_artists_deleted")) {
            restartLoader();
        }
    }

    /**
     * Cursor loader whose selection and projection are built by this fragment's static helpers
     * from the tab and the two filter flags.
     */
    private static class SimpleCursorLoader extends MusicMainCursorLoader {
        public SimpleCursorLoader(final Context context, final SQLiteDatabase db, final int tabId, final boolean showOfflineOnly, final boolean includeLocalMusic) {
            super(context, db, SDIMusicMainArtistListFragment.buildSelection(tabId, showOfflineOnly, includeLocalMusic), SDIMusicMainArtistListFragment.getProjection(tabId), tabId, showOfflineOnly, includeLocalMusic);
        }

        @Override
        protected String[] getSelectionArgs() {
            // No arguments are bound, so the selection string is used exactly as built.
            return null;
        }

        @Override
        protected String getSelection() {
            // Rebuilds the selection from the loader's getters on each call instead of returning
            // the string passed to the constructor.
            return SDIMusicMainArtistListFragment.buildSelection(getSortOrder(), isIncludeAll(), isFilterOwned());
        }
    }
}
