/*
 * Turns a multi-selection of releases in an action mode into delete, add-to, play and download
 * operations, and decides which of those menu items to show. Container implementations present a
 * list view or a cursor-backed recycler adapter the same way: an item count, the checked positions
 * and a release for each position. Release implementations wrap a cursor row or a music item and
 * answer questions about cache state, release date, availability and playability. Both public
 * entry points walk the checked positions through one of four filters, and each filter returns an
 * array of release ids. Callers invoke updateMenuItems from onPrepareActionMode and
 * handleActionItemClick from onActionItemClicked.
 */
package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import uk.co.braratra.android.library.eo.SDIMusicItem;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForPlayFromReleaseAsyncTask;

/**
 * Contains methods for acting upon releases in an action mode.
 */
public class SDIActionModeReleaseUtil {

    /**
     * A listener for delegating action mode actions up to a parent object.
     */
    public interface ActionModeReleaseListener {
        /**
         * Receives ids of the selected releases that have something cached. It is called only with
         * a non-empty array, after the action mode has been finished.
         */
        void onDeleteReleases(long[] releaseIds);
        /**
         * Receives the id of every selected position whose release resolved. This util always
         * passes false for showConfirmation.
         */
        void onAddReleases(long[] releaseIds, boolean showConfirmation);
    }

    // Actions

    /**
     * Call this when {@link android.support.v7.view.ActionMode.Callback#onActionItemClicked(android.support.v7.view.ActionMode, android.view.MenuItem)}
     * is called.
     * Then handle actions for delete, add to, play and download.
     * @param activity An activity.
     * @param applicationModel The application model.
     * @param actionMode The actionMode which was passed to {@link android.support.v7.view.ActionMode.Callback#onActionItemClicked(android.support.v7.view.ActionMode, android.view.MenuItem)}.
     * @param menuItem The menu item which was passed to {@link android.support.v7.view.ActionMode.Callback#onActionItemClicked(android.support.v7.view.ActionMode, android.view.MenuItem)}.
     * @param actionModeReleaseContainer A container that can provide a collection of {@link SDIActionModeReleaseUtil.ActionModeRelease}s to perform actions upon.
     * @param actionModeReleaseListener A listener for actions that need to be delegated to a parent.  This can be null if actions repeated here.
     * @return True if the click was handled, false otherwise.
     */
    public static boolean handleActionItemClick(Activity activity,
                                                SDIApplicationModel applicationModel,
                                                ActionMode actionMode,
                                                MenuItem menuItem,
                                                ActionModeReleaseContainer actionModeReleaseContainer,
                                                ActionModeReleaseListener actionModeReleaseListener)
    {
        // The activity, action mode, menu item and container are required. The listener may be
        // null, in which case delete and add-to still finish the action mode and report the click
        // as handled, but nothing else happens.
        if(activity == null) {
            throw new IllegalArgumentException();
        }
        if(actionMode == null || menuItem == null) {
            throw new IllegalArgumentException();
        }
        if(actionModeReleaseContainer == null) {
            throw new IllegalArgumentException();
        }
        // The application context feeds the playability check, the queue task and the default
        // download. The activity itself is passed only to the dialog and to the task builder.
        Context applicationContext = activity.getApplicationContext();
        if(menuItem.getItemId() == R.id.delete) {
            // The ids are collected before the action mode is finished, so the filter reads the
            // selection as it stood at the click.
            long[] releaseIds = getDeletableReleaseIds(actionModeReleaseContainer);
            // Analytics counts deletable releases, not selected ones. For example, 5 selected with
            // 2 cached reports 2.
            SDIAnalyticsUtil.trackReleasesDeleted(releaseIds.length);
            actionMode.finish();
            if(releaseIds != null && releaseIds.length > 0 && actionModeReleaseListener != null) {
                actionModeReleaseListener.onDeleteReleases(releaseIds);
                return true;
            }
            // The click counts as handled even when nothing was deletable or no listener exists.
            return true;
        }
        else if(menuItem.getItemId() == R.id.add_to) {
            // Add-to uses the unfiltered list, so every checked position with a resolvable release
            // contributes its id.
            long[] releaseIds = getReleaseIds(actionModeReleaseContainer);
            SDIAnalyticsUtil.trackReleasesAddedTo(releaseIds.length);
            actionMode.finish();
            if(releaseIds != null && releaseIds.length > 0 && actionModeReleaseListener != null) {
                actionModeReleaseListener.onAddReleases(releaseIds, false);
                // This second analytics event is recorded only when the listener actually received
                // ids.
                SDIAnalyticsUtil.trackEvent("Release", "Add to", releaseIds.length);
                return true;
            }
            return true;
        }
        else if(menuItem.getItemId() == R.id.play) {
            // The application model is passed where a storage-folder portal is expected.
            // Playability therefore depends on its storage state as well as the device's stream
            // and download permissions.
            long[] playableReleaseIds = getPlayableReleaseIds(applicationContext, applicationModel, actionModeReleaseContainer);
            SDIAnalyticsUtil.trackReleasesPlayed(playableReleaseIds.length);
            actionMode.finish();
            if(playableReleaseIds != null && playableReleaseIds.length > 0) {
                // The user id comes from the application model. The queued songs are shuffled and
                // start playing immediately.
                SDIQueueAllSongsForPlayFromReleaseAsyncTask.Builder builder = new SDIQueueAllSongsForPlayFromReleaseAsyncTask.Builder(playableReleaseIds, applicationModel.getUser().getId());
                builder.setShuffle(true);
                builder.setPlayNow(true);
                builder.setActivity(true, activity);
                new SDIQueueAllSongsForPlayFromReleaseAsyncTask(applicationContext, builder).execute();
                return true;
            }
            return true;
        }
        else if(menuItem.getItemId() == R.id.download) {
            // The filter keeps only releases that are not fully cached, are released and are
            // available.
            long[] downloadableReleaseIds = getDownloadableReleaseIds(actionModeReleaseContainer);
            // Tracking happens before the user's download permission is checked, so the count is
            // recorded even when the dialog is shown instead.
            SDIAnalyticsUtil.trackReleasesDownloaded(downloadableReleaseIds.length);

            if(applicationModel.getUser().isDownloadEnabled()) {
                actionMode.finish();
                if(downloadableReleaseIds.length > 0) {
                    // The releases are queued whatever the current connectivity or storage state.
                    SDIApplication.getDownloadQueue().addReleases(downloadableReleaseIds);
                    boolean streamAllowed = SDIApplication.getDeviceState().isStreamAllowed();
                    boolean downloadAllowed = SDIApplication.getDeviceState().isDownloadAllowed();
                    boolean storageOk = applicationModel.isStorageFolderAvailable();
                    // When the stream and download flags give no download connectivity, or the
                    // storage folder is unavailable, queueDefaultDownload is also called with the
                    // application context. Otherwise nothing further is done.
                    if(!SDIDownloadUtil.hasDownloadConnectivity(streamAllowed, downloadAllowed) || !storageOk) {
                        SDIDownloadUtil.queueDefaultDownload(applicationContext);
                        return true;
                    }
                    return true;
                }
                return true;
            } else {
                // When downloads are disabled for the user, the action mode stays open and the
                // dialog is shown. Control then falls through to the final return, so this case
                // reports false.
                SDIDialogUtil.showDownloadUnavailableDialog(activity, applicationModel);
            }
        }
        // False is returned for unrecognised menu item ids and for the disabled-download case.
        return false;
    }

    /**
     * Call this when {@link android.support.v7.view.ActionMode.Callback#onPrepareActionMode(ActionMode, android.view.Menu)}
     * is called.
     * @param applicationContext A context.
     * @param applicationModel The application model.
     * @param actionMode The actionMode which was passed to {@link android.support.v7.view.ActionMode.Callback#onPrepareActionMode(ActionMode, android.view.Menu)}.
     * @param actionModeReleaseContainer A container that can provide a collection of {@link SDIActionModeReleaseUtil.ActionModeRelease}s to perform actions upon.
     * @return True if the visibility of any menu item changed, false otherwise.
     */
    public static boolean updateMenuItems(Context applicationContext,
                                          SDIApplicationModel applicationModel,
                                          ActionMode actionMode,
                                          Menu menu,
                                          ActionModeReleaseContainer actionModeReleaseContainer)
    {
        // The default limit is 30. With 31 or more checked items, delete, play and download are
        // shown without inspecting any release.
        return updateMenuItemsWithLimit(applicationContext, applicationModel, actionMode, menu, actionModeReleaseContainer, 30);
    }

    /**
     * Call this when {@link android.support.v7.view.ActionMode.Callback#onPrepareActionMode(ActionMode, android.view.Menu)}
     * is called.
     * @param applicationContext A context.
     * @param applicationModel The application model.
     * @param actionMode The actionMode which was passed to {@link android.support.v7.view.ActionMode.Callback#onPrepareActionMode(ActionMode, android.view.Menu)}.
     * @param actionModeReleaseContainer A container that can provide a collection of {@link SDIActionModeReleaseUtil.ActionModeRelease}s to perform actions upon.
     * @param limit Checked item count above which items are shown without inspecting the releases.
     * @return True if the visibility of any menu item changed, false otherwise.
     */
    public static boolean updateMenuItemsWithLimit(Context applicationContext,
                                                   SDIApplicationModel applicationModel,
                                                   ActionMode actionMode,
                                                   Menu menu,
                                                   ActionModeReleaseContainer actionModeReleaseContainer,
                                                   int limit)
    {
        // Once this becomes true it stays true, because each later item ORs its own change into
        // it.
        boolean updateMenuItems = false;

        // Both counts are read once and shared by all four items. An empty list or an empty
        // selection hides every item.
        int itemCount = actionModeReleaseContainer.getCount();
        int checkedItemCount = actionModeReleaseContainer.getCheckedCount();

        // Delete
        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        if(deleteMenuItem != null) {
            // Zero items or zero checked hides the item outright. Beyond the limit it is shown
            // without scanning; within it, a full scan must find a deletable release. With limit
            // 30: 40 checked means visible without scanning, and 5 checked with none cached means
            // hidden.
            boolean nextDeleteItemVisible = (itemCount != 0 && checkedItemCount != 0) && (
                    checkedItemCount > limit ||
                    getDeletableReleaseIds(actionModeReleaseContainer).length > 0
            );
            if(deleteMenuItem.isVisible() != nextDeleteItemVisible) {
                updateMenuItems = true;
            }

            // Visibility is set even when unchanged; only the return value tracks changes.
            deleteMenuItem.setVisible(nextDeleteItemVisible);

        }

        // Add to
        MenuItem addToMenuItem = menu.findItem(R.id.add_to);
        if(addToMenuItem != null) {
            // Add-to needs no filter: it is visible whenever anything is checked.
            boolean nextAddItemVisible = (itemCount != 0 && checkedItemCount != 0);
            if(updateMenuItems || addToMenuItem.isVisible() != nextAddItemVisible) {
                updateMenuItems = true;
            }
            addToMenuItem.setVisible(nextAddItemVisible);
        }

        // Play
        MenuItem playMenuItem = menu.findItem(R.id.play);
        if(playMenuItem != null) {
            // Below the limit this scan reads the device state and checks each checked release for
            // playability, so its cost grows with the selection size.
            boolean nextPlayItemVisible = (itemCount != 0 && checkedItemCount != 0) && (
                    checkedItemCount > limit ||
                    getPlayableReleaseIds(applicationContext, applicationModel, actionModeReleaseContainer).length > 0
            );
            if(updateMenuItems || playMenuItem.isVisible() != nextPlayItemVisible) {
                updateMenuItems = true;
            }
            playMenuItem.setVisible(nextPlayItemVisible);
        }

        // Download
        MenuItem downloadMenuItem = menu.findItem(R.id.download);
        if(downloadMenuItem != null) {
            // Download follows the same limit rule as delete, using the download filter.
            boolean nextDownloadItemVisible = (itemCount != 0 && checkedItemCount != 0) && (
                    checkedItemCount > limit ||
                    getDownloadableReleaseIds(actionModeReleaseContainer).length > 0
            );
            if(updateMenuItems || downloadMenuItem.isVisible() != nextDownloadItemVisible) {
                updateMenuItems = true;
            }
            downloadMenuItem.setVisible(nextDownloadItemVisible);
        }

        // True tells the action mode callback that the menu changed and should be refreshed.
        return updateMenuItems;
    }

    // Helpers

    /**
     * @param actionModeReleaseContainer The container which can provide {@link SDIActionModeReleaseUtil.ActionModeRelease}s that can be deleted.
     * @return The release ids for releases that can be deleted from the cache.
     */
    private static long[] getDeletableReleaseIds(ActionModeReleaseContainer actionModeReleaseContainer) {
        // Positions stored with a false value are skipped, as are positions whose release resolves
        // to null. A null checked map yields an empty array.
        if(actionModeReleaseContainer == null) {
            throw new IllegalArgumentException();
        }
        SparseBooleanArray checkedItems = actionModeReleaseContainer.getCheckedItems();
        if(checkedItems == null) {
            return new long[0];
        }
        // The capacity counts every stored entry, including false ones, so it is an upper bound on
        // the result size.
        List<Long> releaseIdList = new ArrayList<Long>(checkedItems.size());
        for(int index = 0; index < checkedItems.size(); index++){
            // SparseBooleanArray keeps keys in ascending order, so the ids come out in list
            // position order. No deduplication is done: the same release at two positions gives
            // its id twice.
            int position = checkedItems.keyAt(index);
            if(checkedItems.get(position)) {
                ActionModeRelease actionModeRelease = actionModeReleaseContainer.getRelease(position);
                if(actionModeRelease != null && actionModeRelease.isCached()) {
                    releaseIdList.add(actionModeRelease.getId());
                }
            }
        }
        // The boxed list is turned into the primitive array that callers and the listener expect.
        return JSAArrayUtil.toLongArray(releaseIdList);
    }

    /**
     * @param applicationContext An application context. Can be application.
     * @param applicationModel The application model.
     * @param actionModeReleaseContainer The container which can provide {@link SDIActionModeReleaseUtil.ActionModeRelease}s that can be played.
     * @return The release ids for releases that can be played.
     */
    private static long[] getPlayableReleaseIds(Context applicationContext,
                                                SDIApplicationModel applicationModel,
                                                ActionModeReleaseContainer actionModeReleaseContainer) {
        if(actionModeReleaseContainer == null) {
            throw new IllegalArgumentException();
        }
        SparseBooleanArray checkedItems = actionModeReleaseContainer.getCheckedItems();
        if(checkedItems == null) {
            return new long[0];
        }
        // The device flags are read once before the loop, so every release is judged against the
        // same values.
        boolean streamEnabled = SDIApplication.getDeviceState().isStreamAllowed();
        boolean downloadEnabled = SDIApplication.getDeviceState().isDownloadAllowed();
        List<Long> releaseIdList = new ArrayList<Long>(checkedItems.size());
        for(int index = 0; index < checkedItems.size(); index++){
            int position = checkedItems.keyAt(index);
            if(checkedItems.get(position)) {
                ActionModeRelease actionModeRelease = actionModeReleaseContainer.getRelease(position);
                if(actionModeRelease != null) {
                    // Each release decides playability from its own type, release date and cache
                    // state, combined with these flags and the application model.
                    if(actionModeRelease.isPlayable(streamEnabled, downloadEnabled, applicationModel)) {
                        releaseIdList.add(actionModeRelease.getId());
                    }
                }
            }
        }
        return JSAArrayUtil.toLongArray(releaseIdList);
    }

    /**
     * @return The release ids for releases to be added to a collection.
     */
    private static long[] getReleaseIds(ActionModeReleaseContainer actionModeReleaseContainer) {
        if(actionModeReleaseContainer == null) {
            throw new IllegalArgumentException();
        }
        SparseBooleanArray checkedItems = actionModeReleaseContainer.getCheckedItems();
        if(checkedItems == null) {
            return new long[0];
        }
        // This is the same walk as the other filters, with no per-release condition beyond a
        // non-null release.
        List<Long> releaseIdList = new ArrayList<Long>(checkedItems.size());
        for(int index = 0; index < checkedItems.size(); index++){
            int position = checkedItems.keyAt(index);
            if(checkedItems.get(position)) {
                ActionModeRelease actionModeRelease = actionModeReleaseContainer.getRelease(position);
                if(actionModeRelease != null) {
                    releaseIdList.add(actionModeRelease.getId());
                }
            }
        }
        return JSAArrayUtil.toLongArray(releaseIdList);
    }

    /**
     * @return The release ids for releases that can be downloaded.
     */
    private static long[] getDownloadableReleaseIds(ActionModeReleaseContainer actionModeReleaseContainer) {
        if(actionModeReleaseContainer == null) {
            throw new IllegalArgumentException();
        }
        SparseBooleanArray checkedItems = actionModeReleaseContainer.getCheckedItems();
        if(checkedItems == null) {
            return new long[0];
        }
        List<Long> releaseIdList = new ArrayList<Long>(checkedItems.size());
        for(int index = 0; index < checkedItems.size(); index++){
            int position = checkedItems.keyAt(index);
            if(checkedItems.get(position)) {
                ActionModeRelease actionModeRelease = actionModeReleaseContainer.getRelease(position);
                if(actionModeRelease != null) {
                    // A release is skipped once it is fully cached. It must also be released,
                    // which requires type 0, so a type-1 release is never downloadable. Cursor
                    // rows with a zero available column are skipped too.
                    if(!actionModeRelease.isFullyCached() && actionModeRelease.isReleased() && actionModeRelease.isAvailable()) {
                        releaseIdList.add(actionModeRelease.getId());
                    }
                }
            }
        }
        return JSAArrayUtil.toLongArray(releaseIdList);
    }

    /**
     * Provides the releases and their checked state for an action mode.
     */
    public interface ActionModeReleaseContainer {
        /**
         * getCount is the number of items in the backing view, not the number of checked ones.
         */
        int getCount();
        /**
         * Implementations may return null for a position they cannot resolve; every filter skips
         * such positions.
         */
        ActionModeRelease getRelease(int position);
        int getCheckedCount();
        /**
         * Keys are positions and values their checked flag. May be null, which the filters treat
         * as no selection.
         */
        SparseBooleanArray getCheckedItems();
    }

    /**
     * A container backed by a cursor recycler adapter and a set of checked positions.
     */
    public static class ActionModeReleaseRecyclerCursorContainer implements ActionModeReleaseContainer {
        /**
         * Both the adapter and the checked map are held by reference, so changes the owner makes
         * are seen on the next call.
         */
        private final JSACustomCursorRecyclerAdapter adapter;
        private final SparseBooleanArray checkedItems;

        public ActionModeReleaseRecyclerCursorContainer(JSACustomCursorRecyclerAdapter adapter, SparseBooleanArray checkedItems) {
            this.adapter = adapter;
            this.checkedItems = checkedItems;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public ActionModeRelease getRelease(int position) {
            // Null is returned only when the adapter is empty; otherwise a release is built for
            // any position asked.
            if(getCount() == 0) {
                return null;
            }
            Cursor cursor = adapter.getCursor();
            // Moving the adapter's own cursor is a side effect. The release constructor copies the
            // row's values at once, so later moves do not change it.
            cursor.moveToPosition(position);
            return new CursorActionModeRelease(cursor);
        }

        @Override
        public int getCheckedCount() {
            // This counts every entry in the map, including positions stored as false.
            return checkedItems.size();
        }

        @Override
        public SparseBooleanArray getCheckedItems() {
            return checkedItems;
        }
    }

    // Containers

    /**
     * Represents a release that can be interacted with in an action mode.
     */
    private interface ActionModeRelease {
        /**
         * Implemented by the cursor-row wrapper and the music-item wrapper below; the filters use
         * only these methods.
         */
        long getId();
        /**
         * The storage-folder portal is passed through to the playability check, along with the two
         * device flags.
         */
        boolean isPlayable(boolean isStreamAllowed, boolean isDownloadAllowed, SDIStorageFolderStatePortal storageFolderStatePortal);
        boolean isCached();
        boolean isFullyCached();
        boolean isReleased();
        boolean isAvailable();
    }

    /**
     * An abstract container for providing {@link SDIActionModeReleaseUtil.ActionModeRelease}s for an action mode.
     */
    public static abstract class ActionModeReleaseListContainer implements ActionModeReleaseContainer {

        private AbsListView listView;

        /**
         * Package-private, so only subclasses in this package can be created.
         */
        ActionModeReleaseListContainer(AbsListView listView) {
            this.listView = listView;
        }

        /**
         * Subclasses return null when the item at the position cannot be read, instead of
         * throwing.
         */
        abstract ActionModeRelease createRelease(int position);

        @Override
        public int getCount() {
            return listView.getCount();
        }

        @Override
        public ActionModeRelease getRelease(int position) {
            // No release is built while the list has no adapter or no items.
            if(listView.getAdapter() == null || listView.getCount() == 0) {
                return null;
            }
            return createRelease(position);
        }

        @Override
        public int getCheckedCount() {
            // Both the checked count and the checked positions come from the list view's own
            // choice state through JSAListUtil.
            return JSAListUtil.getCheckedItemCount(listView);
        }

        @Override
        public SparseBooleanArray getCheckedItems() {
            return JSAListUtil.getCheckedItemPositions(listView);
        }

        public AbsListView getListView() {
            return listView;
        }
    }

    /**
     * A container for providing {@link SDIActionModeReleaseUtil.ActionModeRelease}s for an action mode.
     * Will construct them using the {@link android.database.Cursor} from the {@link android.widget.ListView}.
     */
    public final static class ActionModeReleaseListCursorContainer extends ActionModeReleaseListContainer {
        public ActionModeReleaseListCursorContainer(AbsListView listView) {
            super(listView);
        }

        @Override
        ActionModeRelease createRelease(int position) {
            try {
                // The item at the position is expected to be a Cursor already moved to that row.
                // The constructor reads its values before the list can move it.
                Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
                return new CursorActionModeRelease(cursor);
            }
            catch(IndexOutOfBoundsException e) {
                if(SDIApplication.isDebugMode()) {
                    JSALogUtil.logError("error constructing action mode track", e);
                }
            }
            return null;
        }
    }

    /**
     * A container for providing {@link SDIActionModeReleaseUtil.ActionModeRelease}s for an action mode.
     * Will construct them using the {@link SDIMusicItem}s from the {@link android.widget.ListView}.
     */
    public final static class ActionModeReleaseListMusicItemContainer extends ActionModeReleaseListContainer {
        public ActionModeReleaseListMusicItemContainer(AbsListView listView) {
            super(listView);
        }

        @Override
        ActionModeRelease createRelease(int position) {
            try {
                // The list's items must be SDIMusicItem instances. Only IndexOutOfBoundsException
                // is caught, not a failed cast.
                return new MusicItemActionModeRelease((SDIMusicItem) getListView().getItemAtPosition(position));
            }
            catch(IndexOutOfBoundsException e) {
                if(SDIApplication.isDebugMode()) {
                    JSALogUtil.logError("error constructing action mode track", e);
                }
            }
            return null;
        }
    }

    /**
     * An {@link SDIActionModeReleaseUtil.ActionModeRelease} which is constructed using a {@link SDIMusicItem}.
     */
    private final static class MusicItemActionModeRelease implements ActionModeRelease {

        private final SDIMusicItem musicItem;
        /**
         * Computed once from the release date, so a release date passing while the object lives is
         * not reflected.
         */
        private final boolean released;

        public MusicItemActionModeRelease(SDIMusicItem musicItem) {
            // A null item is refused here, since every method dereferences it.
            if(musicItem == null) {
                throw new IllegalArgumentException();
            }
            this.released = SDIRelease.isReleased(musicItem.getReleaseDate());
            this.musicItem = musicItem;
        }

        @Override
        public long getId() {
            return musicItem.getReleaseId();
        }

        @Override
        public boolean isPlayable(boolean isStreamAllowed, boolean isDownloadAllowed, SDIStorageFolderStatePortal storageFolderStatePortal) {
            // A missing cache state falls back to nothing cached, which then feeds the playability
            // check.
            SDIRelease.CacheState cacheState = musicItem.releaseCacheStateOr(SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            return SDIPlayableUtil.canPlayRelease(musicItem.getFileType(), released, cacheState, isStreamAllowed, isDownloadAllowed, storageFolderStatePortal);
        }

        @Override
        public boolean isCached() {
            // File type 1 counts as cached regardless of cache state, so such items always pass
            // the delete filter.
            if(musicItem.getFileType() == 1) {
                return true;
            }
            // Otherwise any cached stream or download track is enough to count as cached.
            SDIRelease.CacheState cacheState = musicItem.releaseCacheStateOr(SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            return cacheState.isAnyCached();
        }

        @Override
        public boolean isFullyCached() {
            SDIRelease.CacheState cacheState = musicItem.releaseCacheStateOr(SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            // This uses the same fallback as the other cache checks, so a missing state counts as
            // not fully cached.
            return cacheState.isStreamOrDownloadFullyCached();
        }

        @Override
        public boolean isReleased() {
            // Released means the date has passed and the file type is 0. For example, type 1 with
            // a past date is still not released.
            return (released && musicItem.getFileType() == 0);
        }

        @Override
        public boolean isAvailable() {
            // musicItems are always available.
            return true;
        }
    }

    /**
     * An {@link SDIActionModeReleaseUtil.ActionModeRelease} constructed using a {@link android.database.Cursor}.
     */
    private final static class CursorActionModeRelease implements ActionModeRelease {

        /**
         * All fields are copied from the cursor row at construction, so the object does not depend
         * on the cursor afterwards.
         */
        private final long releaseId;
        private final int releaseType;
        private final boolean releasedDate;
        private final SDIRelease.CacheState cacheState;
        /**
         * Available defaults to true and is overwritten only when the cursor has the column.
         */
        private boolean available = true;

        public CursorActionModeRelease(Cursor cursor) {
            if(cursor == null) {
                throw new IllegalArgumentException();
            }
            // Column indexes are looked up by name on every construction. Of these columns, only
            // the available one is checked for -1.
            int sdiReleaseIdIndex = cursor.getColumnIndex("sdirelease_id");
            this.releaseId = cursor.getLong(sdiReleaseIdIndex);
            int releaseTypeIndex = cursor.getColumnIndex("releasetype");
            this.releaseType = cursor.getInt(releaseTypeIndex);
            int releasedDateIndex = cursor.getColumnIndex("releaseddate");
            this.releasedDate = SDIRelease.isReleased(cursor.getString(releasedDateIndex));
            int cacheStateIndex = cursor.getColumnIndex("sdirelease_cachestate");
            // An unparseable or missing cache state string falls back to nothing cached.
            this.cacheState = SDIRelease.CacheState.parseCacheState(cursor.getString(cacheStateIndex), SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            // the available column is optional; without it the release counts as available
            int availableIndex = cursor.getColumnIndex("sdirelease_available");
            if(availableIndex != -1) {
                // Any non-zero value counts as available. For example, 0 gives false, and 1 or 2
                // gives true.
                int availableInt = cursor.getInt(availableIndex);
                this.available = (availableInt != 0);
            }
        }

        @Override
        public long getId() {
            return releaseId;
        }

        @Override
        public boolean isPlayable(boolean isStreamAllowed, boolean isDownloadAllowed, SDIStorageFolderStatePortal storageFolderStatePortal) {
            return SDIPlayableUtil.canPlayRelease(releaseType, releasedDate, cacheState, isStreamAllowed, isDownloadAllowed, storageFolderStatePortal);
        }

        @Override
        public boolean isCached() {
            // This is the same rule as for music items: release type 1 always counts as cached.
            if(releaseType == 1) {
                return true;
            }
            return cacheState.isAnyCached();
        }

        @Override
        public boolean isFullyCached() {
            return cacheState.isStreamOrDownloadFullyCached();
        }

        @Override
        public boolean isReleased() {
            // Released requires both a passed release date and release type 0.
            return (releasedDate && releaseType == 0);
        }

        @Override
        public boolean isAvailable() {
            return available;
        }
    }
}
