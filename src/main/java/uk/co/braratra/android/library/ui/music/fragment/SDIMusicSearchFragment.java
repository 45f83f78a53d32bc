/*
 * Shows on-device music search results in three sections (albums, artists and tracks) under a
 * SearchView that is built into the toolbar. Text typed or submitted in the SearchView is pushed
 * into a PublishSubject, debounced and handed to performSearch on the main thread, while
 * queryCursorResults runs one SQL query per result type on a background scheduler. The
 * cursor-loaded hooks store each section's total count and give its adapter a wrapped cursor, and
 * updateVisibility then rebuilds a merge adapter with a header and rows for each non-empty
 * section, or shows the empty view. A long press fixes mSelectionType, so that selection,
 * action-mode menus, titles and actions all apply to that one section until the action mode ends.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.database.JSACursorProxy.BackgroundCursorProxy;
import nz.co.jsalibrary.android.database.JSACursorProxy.CloneableCursorProxy;
import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAKeyboardUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.dialog.JSADialog;
import nz.co.jsalibrary.android.widget.dialog.JSATextDialog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIYourMusicModel;
import uk.co.braratra.android.library.search.SDISearchSuggestionProviderImpl;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;
import uk.co.braratra.android.library.ui.helper.SDIMusicArtistRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.SDIMusicReleaseRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.SDIMusicTrackRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.ui.shop.SDIShopSearchViewAllListActivity;
import uk.co.braratra.android.library.ui.shop.fragment.SDIBaseStoreSearchFragment.SearchDividerDecorator;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.ui.widget.SectionHeaderViewHolder;
import uk.co.braratra.android.library.util.SDIActionModeArtistUtil;
import uk.co.braratra.android.library.util.SDIActionModeReleaseUtil;
import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDISearchUtil;

public class SDIMusicSearchFragment extends SDIBaseMusicSearchFragment implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, JSAOnEventListener<JSAPropertyChangeEvent>, SDISnackable, SearchDividerDecorator.DecoratorCallback, SDIActionModeArtistUtil.ActionModeArtistListener, SDIActionModeReleaseUtil.ActionModeReleaseListener, SDIActionModeTrackUtil.ActionModeTrackListener {

    /**
     * Callbacks the host activity supplies. onViewCreated and getSnackbarContainer call them
     * without a null check, so the activity must implement this interface.
     */
    public interface FragmentListener {
        public View getToolbarView();
        public String getInitialQuery();
    }

    private enum SelectionType {
        NONE,
        ARTIST,
        TRACK,
        RELEASE
    }

    /**
     * Which section owns the current multi-selection. It is set by a long press only while it is
     * NONE, and is reset to NONE when the action mode is destroyed, so only one section can be
     * selected at a time.
     */
    private SelectionType mSelectionType;

    SearchView mSearchView;
    /**
     * Receives every query string from the SearchView callbacks. It is created in
     * onActivityCreated, and each call to subscribeToQueries attaches a fresh debounced
     * subscription to it.
     */
    private PublishSubject<String> mQuerySubject;
    /**
     * Stays null when the host activity does not implement FragmentListener.
     */
    private FragmentListener mListener;

    /**
     * The single adapter given to the RecyclerView. updateVisibility refills it with a header view
     * and a section adapter for each section that has rows.
     */
    private JSAMergeRecyclerAdapter<RecyclerView.Adapter> mMergeAdapter;

    private SDIMusicArtistRecyclerAdapter mArtistAdapter;
    /**
     * Holds the cursor proxy as loaded, before it is wrapped for the adapter.
     */
    private CloneableCursorProxy mArtistCursor;

    /**
     * Total row count of the last artist cursor. updateVisibility compares it with the adapter
     * cursor's count to decide whether the artist header's button is shown.
     */
    private int mArtistCount = 0;

    private SDIMusicTrackRecyclerAdapter mTrackAdapter;
    private CloneableCursorProxy mTrackCursor;

    private int mTrackCount = 0;

    private SDIMusicReleaseRecyclerAdapter mReleaseAdapter;

    private int mReleaseCount = 0;

    /**
     * Header rows are created once in onViewCreated and re-added to the merge adapter on every
     * rebuild.
     */
    private SectionHeaderViewHolder mTrackHeader;
    private SectionHeaderViewHolder mArtistHeader;
    private SectionHeaderViewHolder mReleaseHeader;

    /**
     * The live debounced subscription on mQuerySubject. It is replaced on each call to
     * subscribeToQueries and is not set back to null when unsubscribed.
     */
    private Subscription mSearchSubscription;

    // Save the query as a recent search suggestion
    private void saveRecentQuery2(final Context context, final String query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDISearchSuggestionProviderImpl.createRecentSuggestions(context, mRuntimeConfig).saveRecentQuery(query, null);
            }
        }).start();
    }

    /**
     * Sets the header's title and button label from string resources and wires the button to the
     * given listener.
     */
    private void bindSectionHeader(SectionHeaderViewHolder viewHolder, int titleRes, int actionRes, View.OnClickListener onClickListener) {
        viewHolder.getTitleView().setText(titleRes);
        viewHolder.getButton().setText(actionRes);
        viewHolder.getButton().setOnClickListener(onClickListener);
    }

    /**
     * The section's rows and count are cleared, until the next query's cursor comes in.
     */
    private void clearReleaseResults() {
        mReleaseAdapter.setFilter(null);
        mReleaseCount = 0;
        mReleaseAdapter.notifyChanged();
    }

    /**
     * Drops the track filter and count and notifies the adapter. The adapter's current cursor is
     * not replaced here.
     */
    private void clearTrackResults() {
        mTrackAdapter.setFilter(null);
        mTrackCount = 0;
        mTrackAdapter.notifyChanged();
    }

    /**
     * The artist counterpart of clearTrackResults: the filter goes to null and the count to zero
     * before the adapter is notified.
     */
    private void clearArtistResults() {
        mArtistAdapter.setFilter(null);
        mArtistCount = 0;
        mArtistAdapter.notifyChanged();
    }

    /**
     * Errors and completion are ignored, so only onNext does any work. Each value that survives
     * the debounce goes to handleQuery.
     */
    private Observer<String> createSearchObserver() {
        return new Observer<String>() {

            // Cancels the search held in mSubscription when it is still subscribed, then starts a
            // search for the new text. As a result, at most one search is left running.
            public void handleQuery(String query) {
                if(mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
                performSearch(query);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String query) {
                handleQuery(query);
            }
        };
    }

    private void subscribeToQueries() {
        // Every keystroke and submit passes through this 400 ms debounce, so only the last value
        // of a burst is searched. For example, typing "abc" with 100 ms between keys runs one
        // search for "abc" 400 ms after the last key. The debounce timer runs on the computation
        // scheduler, and results are delivered on the main thread, so performSearch always starts
        // on the UI thread.
        // The subject is subscribed at once, on this thread: a query sent before a later
        // subscription would be lost.
        mSearchSubscription = mQuerySubject
                .debounce(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSearchObserver());
    }

    /**
     * Stops debounced delivery. A query that is still waiting inside the debounce window is
     * dropped, which lets the callers that re-subscribe discard stale keystrokes.
     */
    private void unsubscribeQueries() {
        if(mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
    }

    /**
     * The SQL and its arguments are chosen up front on the calling thread, using the offline-only
     * and on-device-only preference flags. Nothing runs until the returned Observable is
     * subscribed, and then the work happens on the computation scheduler. It always emits exactly
     * one CursorResult tagged with resultType and then completes. The cursor inside is null for an
     * empty query, for a type with no SQL, or when no rows matched.
     */
    public Observable<CursorResult> queryCursorResults(final SDISearchResult.SearchResultType resultType, final String query, final int limit) {
        // Note: We do not apply the limit
        final SDIPreferencesModel preferencesModel = mModel.getPreferencesModel();
        final SDIYourMusicModel yourMusicModel = mModel.getYourMusicModel();

        final boolean includeCachedOnly = preferencesModel.isOfflineOnly();
        final boolean includeLocalOnly = yourMusicModel.isShowOnDeviceOnly();

        final JSATuple<String, String[]> sqlTuple;

        switch (resultType) {
            case TRACK: {
                sqlTuple = SDITrack.buildSearchQuery(query, includeCachedOnly, includeLocalOnly);
                break;
            }
            case RELEASE: {
                sqlTuple = SDIRelease.buildSearchQuery(query, includeCachedOnly, includeLocalOnly);
                break;
            }
            case ARTIST: {
                sqlTuple = SDIArtist.buildSearchQuery(query, includeCachedOnly, includeLocalOnly);
                break;
            }
            default: {
                sqlTuple = null;
            }

        }

        // The database is opened and queried inside call, so each subscription runs the query
        // again on a background thread.
        return Observable.create(new Observable.OnSubscribe<CursorResult>() {
            @Override
            public void call(Subscriber<? super CursorResult> subscriber) {
                CloneableCursorProxy newCursor = null;

                // An empty or null query never touches the database and yields a null cursor.
                // Consumers can therefore treat "no query" and "no matches" the same way.
                if (TextUtils.isEmpty(query)) {
                    subscriber.onNext(new CursorResult(newCursor, resultType));
                } else {
                    final SQLiteDatabase db = mDbHelper.getReadableDatabase();

                    Cursor result = null;

                    if (sqlTuple != null) {
                        result = db.rawQuery(sqlTuple.getFirst(), sqlTuple.getSecond());
                    }

                    // A zero-row cursor is closed at once and turned into null. For example, a
                    // search that matches nothing emits CursorResult(null, TRACK) instead of an
                    // empty open cursor.
                    if (result != null && result.getCount() <= 0) {
                        result.close();
                        result = null;
                    }

                    if (result != null) {
                        // The proxy keeps the SQL text and its arguments together with the cursor.
                        newCursor = new CloneableCursorProxy(result, sqlTuple.getFirst(), sqlTuple.getSecond());
                    }

                    subscriber.onNext(new CursorResult(newCursor, resultType));
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Clears the album section first so that a null cursor leaves it empty. A non-null cursor is
     * wrapped in a BackgroundCursorProxy before the adapter receives it.
     */
    @Override
    protected void onReleaseCursorLoaded(Cursor cursor) {
        clearReleaseResults();
        mArtistCursor = (CloneableCursorProxy) cursor;
        // The count is read from the unwrapped cursor before it is wrapped for the adapter. A null
        // cursor gives a count of zero and leaves the section empty (cleared above).
        mReleaseCount = cursor != null ? cursor.getCount() : 0;

        if (cursor != null) {
            cursor = new BackgroundCursorProxy(cursor);
        }

        if (cursor != null) {
            mReleaseAdapter.changeCursor(cursor);
        }
    }

    /**
     * Ending the action mode makes every section selectable again, and the next long press can
     * pick any of them.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        mSelectionType = SelectionType.NONE;
    }

    /**
     * Asks the user to confirm removing the albums from the device. The message uses a quantity
     * string chosen by the number of ids, so 1 id and 3 ids can get different wording. The dialog
     * is given a value and the release delete details before it is shown, and nothing is deleted
     * inside this method.
     */
    @Override
    public void onDeleteReleases(long[] releaseIds) {
        final JSADialog.DecisionDialogConfigurator configurator = new JSADialog.DecisionDialogConfigurator(
                getActivity(), R.string.delete, uk.co.braratra.android.library.R.string.cancel
        );

        final JSATextDialog.DialogFragment dialogFragment = JSATextDialog.DialogFragment.newInstance(
                getString(R.string.remove_from_phone),
                getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_album, releaseIds.length),
                configurator
        );

        dialogFragment.a(2)
                .a(new SDIDeleteTracksAsyncTask.DeleteReleaseDetails(releaseIds))
                .show(getFragmentManager(), null);
    }

    /**
     * Opens the add-to dialog for the chosen albums and passes this fragment's tag into it.
     */
    @Override
    public void onAddReleases(long[] releaseIds, boolean userTracksOnly) {
        final SDIMusicAddToDialogFragment fragment = SDIMusicAddToDialogFragment.newInstance(
                new SDIMusicAddToDialogFragment.ReleaseConfig(releaseIds, userTracksOnly),
                getTag()
        );

        fragment.show(getFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    /**
     * Returning false leaves SearchView's own handling of a suggestion being highlighted in place.
     */
    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Routes the tapped action-mode item to the helper that matches the selected section. That
     * helper receives the section's adapter and the selected positions. Anything the helper does
     * not handle falls through to the superclass.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        boolean handled = false;

        // A detached fragment or an empty selection reports the item as unhandled without
        // consulting any helper.
        if(!isAdded() || getSelectedCount() == 0) {
            return false;
        }

        // NONE matches no case, so handled stays false and the superclass decides.
        switch (mSelectionType) {
            case ARTIST: {
                final SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer container = new SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer(
                        mArtistAdapter,
                        getSelectedItems()
                );

                handled = SDIActionModeArtistUtil.handleMenuItemClick(getActivity(), mModel, actionMode, item, container, this);
                break;
            }
            case TRACK: {
                final SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer container = new SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer(
                        mTrackAdapter,
                        getSelectedItems()
                );

                handled = SDIActionModeTrackUtil.handleActionItemClick(getActivity(), mModel, actionMode, item, container, this);
                break;
            }
            case RELEASE: {
                final SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer container = new SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer(
                        mReleaseAdapter,
                        getSelectedItems()
                );

                handled = SDIActionModeReleaseUtil.handleActionItemClick(getActivity(), mModel, actionMode, item, container, this);
                break;
            }
            default: {

            }
        }

        if(handled) {
            return true;
        }

        return super.onActionItemClicked(actionMode, item);
    }

    /**
     * Order matters: the old debounced subscription is cancelled, the results are cleared, a fresh
     * subscription is attached and only then is the query pushed. This way the submitted text is
     * the only pending value.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        unsubscribeQueries();
        JSAKeyboardUtil.hideKeyboard(getActivity(), mSearchView);
        clearAllResults();
        subscribeToQueries();
        mQuerySubject.onNext(query);
        // Recent-query saving runs on its own thread and does not delay the search.
        saveRecentQuery2(getActivity(), query);

        // Removing focus and focusability keeps the SearchView from reclaiming focus and reopening
        // the keyboard after the submit.
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);
        mSearchView.clearFocus();

        // Returning false lets SearchView continue its default submit handling.
        return false;
    }

    /**
     * Track version of the delete confirmation: a quantity string chosen by the number of ids,
     * plus the track delete details attached to the dialog before it is shown.
     */
    @Override
    public void onDeleteTracks(long[] trackIds) {
        final JSADialog.DecisionDialogConfigurator configurator = new JSADialog.DecisionDialogConfigurator(
                getActivity(), R.string.delete, uk.co.braratra.android.library.R.string.cancel
        );

        final JSATextDialog.DialogFragment dialogFragment = JSATextDialog.DialogFragment.newInstance(
                getString(R.string.remove_from_phone),
                getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_track, trackIds.length),
                configurator
        );

        dialogFragment.a(1)
                .a(new SDIDeleteTracksAsyncTask.DeleteTrackDetails(trackIds))
                .show(getFragmentManager(), null);
    }

    /**
     * Opens the add-to dialog for the chosen tracks.
     */
    @Override
    public void onAddTracks(long[] trackIds, boolean userTracksOnly) {
        final SDIMusicAddToDialogFragment fragment = SDIMusicAddToDialogFragment.newInstance(
                new SDIMusicAddToDialogFragment.TrackConfig(trackIds, userTracksOnly),
                getTag()
        );

        fragment.show(getFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    /**
     * Track clicks later open rows from the unwrapped proxy kept in mTrackCursor, while the
     * adapter displays a BackgroundCursorProxy wrapped around it.
     */
    @Override
    protected void onTrackCursorLoaded(Cursor cursor) {
        clearTrackResults();
        mTrackCursor = (CloneableCursorProxy) cursor;
        mTrackCount = cursor != null ? cursor.getCount() : 0;

        if (cursor != null) {
            cursor = new BackgroundCursorProxy(cursor);
        }

        // A null cursor is not passed to changeCursor, so the adapter keeps whatever cursor it
        // already had.
        if (cursor != null) {
            mTrackAdapter.changeCursor(cursor);
        }
    }

    /**
     * Artist version of the delete confirmation. Its quantity string depends on how many artist
     * ids are given.
     */
    @Override
    public void onDelete(long[] artistIds) {
        final JSADialog.DecisionDialogConfigurator configurator = new JSADialog.DecisionDialogConfigurator(
                getActivity(), R.string.delete, uk.co.braratra.android.library.R.string.cancel
        );
        
        final JSATextDialog.DialogFragment dialogFragment = JSATextDialog.DialogFragment.newInstance(
                getString(R.string.remove_from_phone),
                getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_artist, artistIds.length),
                configurator
        );
        
        dialogFragment.a(3)
                .a(new SDIDeleteTracksAsyncTask.DeleteArtistDetails(artistIds))
                .show(getFragmentManager(), null);
    }

    /**
     * Opens the add-to dialog for the chosen artists, passing the flag for user tracks only.
     */
    @Override
    public void onAddTo(long[] artistIds, boolean userTracksOnly) {
        final SDIMusicAddToDialogFragment fragment = SDIMusicAddToDialogFragment.newInstance(
                new SDIMusicAddToDialogFragment.ArtistConfig(artistIds, userTracksOnly),
                getTag()
        );

        fragment.show(getFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    /**
     * The methods are looked up by name and parameter types at run time.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        // Launches the suggestion intent through SearchView's hidden methods via reflection.
        final Method m1 = JSAObjectUtil.findMethod(SearchView.class,
                "createIntentFromSuggestion",
                new Class[]{Cursor.class, int.class, String.class}
        );

        final Method m2 = JSAObjectUtil.findMethod(SearchView.class,
                "launchIntent",
                new Class[]{Intent.class}
        );

        // If either method cannot be found, returning false falls back to SearchView's default
        // click handling.
        if (m1 == null || m2 == null) {
            return false;
        }

        final Cursor c = mSearchView.getSuggestionsAdapter().getCursor();
        try {
            m1.setAccessible(true);
            m2.setAccessible(true);

            // The suggestions cursor has to sit on the clicked row before the intent is built from
            // it.
            c.moveToPosition(position);
            Intent intent = (Intent) m1.invoke(mSearchView, c, 0, null);
            // An empty bundle is attached as the search app data.
            intent.putExtra(SearchManager.APP_DATA, new Bundle());
            m2.invoke(mSearchView, intent);
            return true;
        } catch (Exception e) {
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logMessage("SearchView#createIntentFromSuggestion() or SearchView#launchIntent() may have been renamed", new Class[]{ getClass() });
            }
        }

        return false;
    }

    /**
     * The superclass builds the menu first. The matching section helper then gets a chance to
     * prepare it, and if that helper returns true, true is returned. In every other case the
     * superclass result stands.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        boolean handled = super.onCreateActionMode(actionMode, menu);

        if(!isAdded()) {
            return handled;
        }

        switch (mSelectionType) {
            case ARTIST: {
                final SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer container = new SDIActionModeArtistUtil.ActionModeArtistRecyclerCursorContainer(
                        mArtistAdapter,
                        getSelectedItems()
                );

                if(SDIActionModeArtistUtil.prepareMenu(getActivity(), mModel, actionMode, menu, container)) {
                    return true;
                }

                break;
            }
            case TRACK: {
                final SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer container = new SDIActionModeTrackUtil.ActionModeTrackRecyclerCursorContainer(
                        mTrackAdapter,
                        getSelectedItems()
                );

                if(SDIActionModeTrackUtil.updateMenuItems(getActivity(), mModel, actionMode, menu, container)) {
                    return true;
                }

                break;
            }
            case RELEASE: {
                final SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer container = new SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer(
                        mReleaseAdapter,
                        getSelectedItems()
                );

                if(SDIActionModeReleaseUtil.updateMenuItems(getActivity(), mModel, actionMode, menu, container)) {
                    return true;
                }

                break;
            }
            default: {

            }
        }

        return handled;
    }

    /**
     * The SearchView's current text is read directly rather than taken from the argument. The
     * subscription is reset first, and returning true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        unsubscribeQueries();
        subscribeToQueries();
        mQuerySubject.onNext(mSearchView.getQuery().toString());
        return true;
    }

    /**
     * Same flow as the track hook: clear the section, keep the unwrapped proxy, record its count,
     * and give the adapter a wrapped copy only when one exists.
     */
    @Override
    protected void onArtistCursorLoaded(Cursor cursor) {
        clearArtistResults();
        mArtistCursor = (CloneableCursorProxy) cursor;
        mArtistCount = cursor != null ? cursor.getCount() : 0;

        if (cursor != null) {
            cursor = new BackgroundCursorProxy(cursor);
        }

        if (cursor != null) {
            mArtistAdapter.changeCursor(cursor);
        }
    }

    /**
     * Runs the three per-type queries at once. Because merge interleaves them, results arrive in
     * whatever order they finish, and each is identified by its type tag. Each query is passed a
     * limit of 4.
     */
    protected Observable<CursorResult> queryAllTypes(String query) {
        return Observable.merge(
                queryCursorResults(SDISearchResult.SearchResultType.TRACK, query, 4),
                queryCursorResults(SDISearchResult.SearchResultType.ARTIST, query, 4),
                queryCursorResults(SDISearchResult.SearchResultType.RELEASE, query, 4)
        );
    }

    /**
     * Always false, so no position is reported as a divider.
     */
    protected boolean isDividerAt(int position) {
        return false;
    }

    /**
     * When the text differs, setQuery triggers the query-text callback, which queues a debounced
     * search. The second unsubscribe drops that queued value, and the following subscribe restores
     * listening for later typing. A search is then run directly, even when the text was already
     * the same.
     */
    public void setQueryText(final String query) {
        if(!mSearchView.getQuery().toString().equals(query)) {
            unsubscribeQueries();
            mSearchView.setQuery(query, false);
            unsubscribeQueries();
            subscribeToQueries();

            mSearchView.setFocusable(false);
            mSearchView.setFocusableInTouchMode(false);
            mSearchView.clearFocus();
        }

        performSearch(query);
    }

    protected int[] getMenuResIds() {
        return new int[] { R.menu.music_action_mode_menu };
    }

    /**
     * The merge adapter is the adapter used for the list.
     */
    protected RecyclerView.Adapter getAdapter() {
        return mMergeAdapter;
    }

    /**
     * Header rows, which are added as plain views and so get ViewsViewHolder, receive no divider.
     * Any other position, including one whose holder is not laid out yet and comes back null, gets
     * a divider.
     */
    @Override
    public boolean shouldDecorate(int position) {
        final RecyclerView.ViewHolder view = mRecyclerView.findViewHolderForAdapterPosition(position);

        if(view instanceof JSAMergeRecyclerAdapter.ViewsViewHolder) {
            return false;
        }

        return true;
    }

    /**
     * Builds the title from the selected count and the section's plural label, for example 3
     * selected tracks give "3 " followed by the tracks string. With no section selected the title
     * is null.
     */
    @Override
    protected CharSequence getActionModeTitle() {
        switch (mSelectionType) {
            case ARTIST: {
                return String.valueOf(getSelectedCount()) + " " + getString(R.string.artists);
            }
            case TRACK: {
                return String.valueOf(getSelectedCount()) + " " + getString(R.string.tracks);
            }
            case RELEASE: {
                return String.valueOf(getSelectedCount()) + " " + getString(R.string.albums);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Snackbars are anchored to the host activity's toolbar view.
     */
    @Override
    public View getSnackbarContainer() {
        return mListener.getToolbarView();
    }

    /**
     * Empties all three sections and also removes every header and adapter from the merge adapter,
     * so nothing shows until updateVisibility rebuilds it.
     */
    protected void clearAllResults() {
        clearTrackResults();
        clearArtistResults();
        clearReleaseResults();

        mMergeAdapter.clear();
        mMergeAdapter.notifyChanged();
    }

    /**
     * Rebuilds the list from scratch in a fixed order: albums, then artists, then tracks. A
     * section is added only when its adapter cursor has at least one row. The body is synchronized
     * on the fragment, so two rebuilds cannot interleave their edits of the merge adapter.
     */
    @Override
    protected void updateVisibility() {
        synchronized (this) {
            mMergeAdapter.clear();
            mMergeAdapter.notifyChanged();
            boolean shouldShowEmpty = true;

            if(mReleaseAdapter.getCursor() != null && mReleaseAdapter.getCursor().getCount() > 0) {
                // The header's view-all button appears only when the stored total exceeds the rows
                // the adapter holds. For example, a total of 10 against an adapter count of 4
                // shows it, while 4 against 4 hides it.
                mReleaseHeader.getButton().setVisibility(mReleaseCount > mReleaseAdapter.getCursor().getCount() ? View.VISIBLE : View.GONE);

                mMergeAdapter.addView(mReleaseHeader.itemView);
                mMergeAdapter.addAdapter(mReleaseAdapter);

                shouldShowEmpty = false;
            }

            if(mArtistAdapter.getCursor() != null && mArtistAdapter.getCursor().getCount() > 0) {
                mArtistHeader.getButton().setVisibility(mArtistCount > mArtistAdapter.getCursor().getCount() ? View.VISIBLE : View.GONE);

                mMergeAdapter.addView(mArtistHeader.itemView);
                mMergeAdapter.addAdapter(mArtistAdapter);

                shouldShowEmpty = false;
            }

            if(mTrackAdapter.getCursor() != null && mTrackAdapter.getCursor().getCount() > 0) {
                mTrackHeader.getButton().setVisibility(mTrackCount > mTrackAdapter.getCursor().getCount() ? View.VISIBLE : View.GONE);

                mMergeAdapter.addView(mTrackHeader.itemView);
                mMergeAdapter.addAdapter(mTrackAdapter);

                shouldShowEmpty = false;
            }

            mMergeAdapter.notifyChanged();

            // The search is reported to analytics only when no section has any rows.
            if(shouldShowEmpty) {
                SDIAnalyticsUtil.trackSearch(mQuery);
            }

            // INVISIBLE, rather than GONE, keeps the RecyclerView's place in the layout while the
            // empty view is shown.
            mRecyclerView.setVisibility(shouldShowEmpty ? View.INVISIBLE : View.VISIBLE);
            mEmpty.setVisibility(shouldShowEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the subject and its first debounced subscription, so the query callbacks have
     * somewhere to push text. The soft-input mode asks for the keyboard to be shown when the
     * window opens.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        SDISearchUtil.styleSearchView(mSearchView, this, this);

        mQuerySubject = PublishSubject.create();
        subscribeToQueries();
    }

    /**
     * mListener is set only when the host activity implements FragmentListener. Otherwise it stays
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(activity instanceof FragmentListener) {
            mListener = (FragmentListener) activity;
        }
    }

    /**
     * Starts with no section selected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectionType = SelectionType.NONE;
    }

    /**
     * Inflates the layout and binds the annotated views to this fragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_search_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Cancels the debounced subscription when the view goes away, so no queued query starts a
     * search after that.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
        }
    }

    /**
     * When the event matches "download_queue_tracks", the last query in mQuery is searched again.
     */
    @Override
    public void onEvent(JSAPropertyChangeEvent event) {
        if(event.equals("download_queue_tracks")) {
            performSearch(mQuery);
        }
    }

    /**
     * The model listener is registered only between onStart and onStop, so onEvent runs only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mModel.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mModel.removeListener(this);
    }

    /**
     * Builds the toolbar SearchView, the three header rows and the three section adapters. Each
     * adapter starts with no cursor and gets its click listener and selection delegate. The merge
     * adapter and divider decoration are then attached to the list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);

        // The SearchView is created with the toolbar's context so it picks up the toolbar theme,
        // and the title is blanked so the SearchView has the toolbar to itself.
        mSearchView = new SearchView(mToolbar.getContext());
        mToolbar.addView(mSearchView);
        mToolbar.setTitle("");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Headers are inflated against the RecyclerView for layout parameters, without being
        // attached to it.
        mTrackHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));
        mArtistHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));
        mReleaseHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));

        mTracker.trackScreen("Your music search results");

        mMergeAdapter = new JSAMergeRecyclerAdapter<>(getActivity());
        mArtistAdapter = new SDIMusicArtistRecyclerAdapter(getActivity(), null);

        mArtistAdapter.setItemClickListener(mArtistItemClickListener);
        mArtistAdapter.setSelectionDelegate(mArtistSelectionDelegate);

        bindSectionHeader(mArtistHeader, R.string.artists, R.string.search_header_all_artists, mArtistViewAllListener);

        mTrackAdapter = new SDIMusicTrackRecyclerAdapter(getActivity(), null, mModel);
        // A tap on a button that is already downloading calls updateDownloadState(false). Any
        // other tap starts a download for the button's track id.
        mTrackAdapter.setDownloadButtonClickListener(new SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDIMusicTrackRecyclerAdapter>() {
            @Override
            public void onDownloadButtonClick(@NonNull SDIDownloadButton button, @NonNull SDIMusicTrackRecyclerAdapter adapter, int position) {
                if (button.isDownloading()) {
                    updateDownloadState(false);
                } else {
                    startDownload(button, button.getTrackId());
                }
            }
        });
        mTrackAdapter.setItemClickListener(mTrackItemClickListener);
        mTrackAdapter.setSelectionDelegate(mTrackSelectionDelegate);

        bindSectionHeader(mTrackHeader, R.string.tracks, R.string.search_header_all_tracks, mTrackViewAllListener);

        mReleaseAdapter = new SDIMusicReleaseRecyclerAdapter(getActivity(), null);
        mReleaseAdapter.setItemClickListener(mReleaseItemClickListener);
        mReleaseAdapter.setSelectionDelegate(mReleaseSelectionDelegate);

        bindSectionHeader(mReleaseHeader, R.string.albums, R.string.search_header_all_albums, mReleaseViewAllListener);

        // The decorator calls back into shouldDecorate to decide where dividers go.
        mRecyclerView.setAdapter(mMergeAdapter);
        mRecyclerView.addItemDecoration(new SearchDividerDecorator(getActivity(), this));

        //Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());

        if(info != null) {
            mSearchView.setSearchableInfo(info);
        }

        // Any initial query from the host is placed in the SearchView without submitting it.
        if(!TextUtils.isEmpty(mListener.getInitialQuery())) {
            mSearchView.setQuery(mListener.getInitialQuery(), false);
        }
    }

    /**
     * Opens the full list for the SearchView's current text. The track and album listeners below
     * do the same for their own types.
     */
    private OnClickListener mArtistViewAllListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDIShopSearchViewAllListActivity.start(getActivity(), mSearchView.getQuery().toString(), SDISearchResult.SearchResultType.ARTIST);
        }
    };

    private OnClickListener mTrackViewAllListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDIShopSearchViewAllListActivity.start(getActivity(), mSearchView.getQuery().toString(), SDISearchResult.SearchResultType.TRACK);
        }
    };

    private OnClickListener mReleaseViewAllListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDIShopSearchViewAllListActivity.start(getActivity(), mSearchView.getQuery().toString(), SDISearchResult.SearchResultType.RELEASE);
        }
    };

    /**
     * Taps are ignored while another section owns the selection. If the superclass's onItemClick
     * returns true, the artist is not opened and false is returned. Otherwise the artist at that
     * position in the adapter's cursor is opened.
     */
    private SDIRecyclerItemClickListener.OnItemClickListener mArtistItemClickListener = new SDIRecyclerItemClickListener.OnItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position) {
            if(mSelectionType != SelectionType.NONE && mSelectionType != SelectionType.ARTIST) {
                return false;
            }

            if (SDIMusicSearchFragment.this.onItemClick(view, position)) {
                return false;
            }

            openArtistAt(mArtistAdapter.getCursor(), position);
            return true;
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // A long press starts a selection only when none is active. The type is set before the
            // superclass's long-click handler runs, so any action-mode callbacks it triggers see
            // ARTIST.
            if(mSelectionType != SelectionType.NONE) {
                return false;
            }

            mSelectionType = SelectionType.ARTIST;
            SDIMusicSearchFragment.this.onItemLongClick(view, position);
            return true;
        }
    };

    /**
     * Same rules as the artist listener, except that the track is opened from mTrackCursor and a
     * long press sets TRACK.
     */
    private SDIRecyclerItemClickListener.OnItemClickListener mTrackItemClickListener = new SDIRecyclerItemClickListener.OnItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position) {
            if(mSelectionType != SelectionType.NONE && mSelectionType != SelectionType.TRACK) {
                return false;
            }

            if (SDIMusicSearchFragment.this.onItemClick(view, position)) {
                return false;
            }

            openTrackAt(mTrackCursor, position);
            return true;
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            if(mSelectionType != SelectionType.NONE) {
                return false;
            }

            mSelectionType = SelectionType.TRACK;
            SDIMusicSearchFragment.this.onItemLongClick(view, position);
            return true;
        }
    };

    /**
     * Album version of the click rules: it opens from the album adapter's cursor, and a long press
     * sets RELEASE.
     */
    private SDIRecyclerItemClickListener.OnItemClickListener mReleaseItemClickListener = new SDIRecyclerItemClickListener.OnItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position) {
            if(mSelectionType != SelectionType.NONE && mSelectionType != SelectionType.RELEASE) {
                return false;
            }

            if (SDIMusicSearchFragment.this.onItemClick(view, position)) {
                return false;
            }

            openReleaseAt(mReleaseAdapter.getCursor(), position);
            return true;
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            if(mSelectionType != SelectionType.NONE) {
                return false;
            }

            mSelectionType = SelectionType.RELEASE;
            SDIMusicSearchFragment.this.onItemLongClick(view, position);
            return true;
        }
    };

    /**
     * Reports a position as selected only while tracks own the selection, so the same position in
     * another section is not highlighted. The album and artist delegates below follow the same
     * rule for their own types.
     */
    private SelectionDelegate mTrackSelectionDelegate = new SelectionDelegate() {
        @Override
        public boolean isSelected(int position) {
            if(mSelectionType == SelectionType.TRACK) {
                return SDIMusicSearchFragment.this.isSelected(position);
            }

            return false;
        }
    };

    private SelectionDelegate mReleaseSelectionDelegate = new SelectionDelegate() {
        @Override
        public boolean isSelected(int position) {
            if(mSelectionType == SelectionType.RELEASE) {
                return SDIMusicSearchFragment.this.isSelected(position);
            }

            return false;
        }
    };

    private SelectionDelegate mArtistSelectionDelegate = new SelectionDelegate() {
        @Override
        public boolean isSelected(int position) {
            if(mSelectionType == SelectionType.ARTIST) {
                return SDIMusicSearchFragment.this.isSelected(position);
            }

            return false;
        }
    };
}
