/*
 * Drives the contextual action bar for a multi-selection of artists: prepareMenu shows or hides
 * the delete, add-to, play and download items for the current selection, and handleMenuItemClick
 * carries out the chosen action. Both work only through an ActionModeArtistContainer, which
 * reports the row count, the checked positions and an ActionModeArtist per position. The container
 * hides whether rows come from a cursor-backed list, a list of SDIMusicItem objects, or a recycler
 * adapter with a caller-owned checked set. Four private helpers walk the checked positions and
 * turn them into id arrays: every selected artist, cached artists, artists playable under the
 * current device state, or release ids eligible for download. Delete and add-to are handed to an
 * ActionModeArtistListener, while play and download are started here.
 */
package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAListUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIMusicItem;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForPlayFromArtistAsyncTask;

public class SDIActionModeArtistUtil {
    /**
     * Same as the full overload with a threshold of 30 selected items.
     */
    public static boolean prepareMenu(Context a_context, SDIApplicationModel a_appModel, ActionMode a_actionMode, Menu a_menu, ActionModeArtistContainer a_actionModeContainer) {
        return prepareMenu(a_context, a_appModel, a_actionMode, a_menu, a_actionModeContainer, 30);
    }

    /**
     * Above the threshold the per-artist filtering is skipped, and delete, play and download are
     * shown whenever anything is selected, so no rows are read. Example: with 45 selected and a
     * threshold of 30, delete is shown without checking cache state. With 10 selected, it is shown
     * only if a checked artist is cached. Returns true if at least one item's visibility changed,
     * telling the caller to invalidate the action mode.
     */
    public static boolean prepareMenu(Context a_context, SDIApplicationModel a_appModel, ActionMode a_actionMode, Menu a_menu, ActionModeArtistContainer a_actionModeContainer, int a_MAX_SELECTED_TO_SHOW_ALL_ACTIONS) {
        boolean shouldInvalidate = false;

        int numberOfOptions = a_actionModeContainer.getCount();
        int numberOfSelectedOptions = a_actionModeContainer.getCheckedCount();

        MenuItem menuItem = a_menu.findItem(R.id.delete);
        if (menuItem != null) {
            // With no rows or nothing checked, the item is hidden whatever the threshold.
            boolean shouldBeVisible = numberOfOptions != 0 && numberOfSelectedOptions != 0;
            if (shouldBeVisible) {
                if (numberOfSelectedOptions <= a_MAX_SELECTED_TO_SHOW_ALL_ACTIONS) {
                    // Determine visibility
                    shouldBeVisible = getCachedArtistIds(a_actionModeContainer).length != 0;
                }
            }
            // The current visibility is read before setVisible, so a change can be detected.
            if (menuItem.isVisible() != shouldBeVisible) {
                shouldInvalidate = true;
            }
            menuItem.setVisible(shouldBeVisible);
        }

        menuItem = a_menu.findItem(R.id.add_to);
        if (menuItem != null) {
            boolean shouldBeVisible = numberOfOptions != 0 && numberOfSelectedOptions != 0;
            // The flag only ever moves from false to true, so a change found in an earlier item is
            // kept.
            if (shouldInvalidate || menuItem.isVisible() != shouldBeVisible) {
                shouldInvalidate = true;
            }
            menuItem.setVisible(shouldBeVisible);
        }

        // Within the threshold, play is shown only if at least one checked artist passes
        // isPlayable under the current airplane and download settings.
        menuItem = a_menu.findItem(R.id.play);
        if (menuItem != null) {
            boolean shouldBeVisible = numberOfOptions != 0 && numberOfSelectedOptions != 0;
            if (shouldBeVisible) {
                if (numberOfSelectedOptions <= a_MAX_SELECTED_TO_SHOW_ALL_ACTIONS) {
                    // Determine visibility
                    shouldBeVisible = getPlayableArtistIds(a_context, a_appModel, a_actionModeContainer).length != 0;
                }
            }
            if (shouldInvalidate || menuItem.isVisible() != shouldBeVisible) {
                shouldInvalidate = true;
            }
            menuItem.setVisible(shouldBeVisible);
        }

        // Within the threshold, download is shown only if the checked artists yield at least one
        // release id.
        menuItem = a_menu.findItem(R.id.download);
        if (menuItem != null) {
            // Determine visibility
            boolean shouldBeVisible = numberOfOptions != 0 && numberOfSelectedOptions != 0;
            if (shouldBeVisible) {
                if (numberOfSelectedOptions <= a_MAX_SELECTED_TO_SHOW_ALL_ACTIONS) {
                    // Determine visibility
                    shouldBeVisible = getDownloadReleaseIds(a_actionModeContainer).length != 0;
                }
            }
            if (shouldInvalidate || menuItem.isVisible() != shouldBeVisible) {
                shouldInvalidate = true;
            }
            menuItem.setVisible(shouldBeVisible);
        }

        return shouldInvalidate;
    }

    /**
     * The activity, action mode, menu item and container must be non-null or
     * IllegalArgumentException is thrown. The listener may be null, in which case the delete and
     * add-to callbacks are skipped. Returns false only for menu items it does not handle, so the
     * caller can deal with them.
     */
    public static boolean handleMenuItemClick(Activity a_activity, SDIApplicationModel a_appModel, ActionMode a_actionMode, MenuItem a_menuItem, ActionModeArtistContainer a_actionModeArtistContainer, ActionModeArtistListener a_listener) {
        if (a_activity == null) {
            throw new IllegalArgumentException();
        }

        if (a_actionMode == null || a_menuItem == null) {
            throw new IllegalArgumentException();
        }

        if (a_actionModeArtistContainer == null) {
            throw new IllegalArgumentException();
        }

        // The application context, not the activity, is passed to the play task and to
        // queueDefaultDownload.
        Context context = a_activity.getApplicationContext();

        if (a_menuItem.getItemId() == R.id.delete) {
            // Delete acts only on cached artists, the same filter that decides whether delete is
            // visible. Uncached selected artists are silently left out.
            long[] selectedArtistIds = getCachedArtistIds(a_actionModeArtistContainer);

            SDIAnalyticsUtil.trackArtistsDelete(selectedArtistIds.length);

            // The ids are collected before the action mode is finished, and the listener is told
            // afterwards.
            a_actionMode.finish();

            if (selectedArtistIds != null && selectedArtistIds.length!= 0 && a_listener != null) {
                a_listener.onDelete(selectedArtistIds);
            }

            return true;

        } else if (a_menuItem.getItemId() == R.id.add_to) {
            // Add-to uses every checked artist with no filtering, and passes false as the force
            // flag.
            long[] selectedArtistIds = getSelectedArtistIds(a_actionModeArtistContainer);
            SDIAnalyticsUtil.trackArtistsAddTo(selectedArtistIds.length);

            a_actionMode.finish();

            if (selectedArtistIds != null && selectedArtistIds.length!= 0 && a_listener != null) {
                a_listener.onAddTo(selectedArtistIds, false);
            }

            return true;

        } else if (a_menuItem.getItemId() == R.id.play) {
            // Playable ids are recomputed at click time, even if the menu skipped the check
            // because of the threshold.
            long[] playableArtistIds = getPlayableArtistIds(context, a_appModel, a_actionModeArtistContainer);

            SDIAnalyticsUtil.trackArtistsPlay(playableArtistIds.length);

            a_actionMode.finish();

            if (playableArtistIds != null && playableArtistIds.length != 0) {
                // Builds a queue task for the artists' songs, tied to the current user's id,
                // shuffled and started at once, with the activity passed in.
                SDIQueueAllSongsForPlayFromArtistAsyncTask.Builder builder = new SDIQueueAllSongsForPlayFromArtistAsyncTask.Builder(playableArtistIds, a_appModel.getUser().getId());
                builder.setShuffle(true);
                builder.setPlayNow(true);
                builder.setActivity(true, a_activity);
                new SDIQueueAllSongsForPlayFromArtistAsyncTask(context, builder).execute();
                return true;
            }

            // With no playable artists the click still counts as handled, though nothing is
            // queued.
            return true;

        } else if (a_menuItem.getItemId() == R.id.download) {
            long[] selectedReleaseIds = getDownloadReleaseIds(a_actionModeArtistContainer);

            // The count is tracked before the login check, so it is recorded even when the sign-in
            // dialog is shown instead.
            SDIAnalyticsUtil.trackArtistsDownload(selectedReleaseIds.length);

            // A signed-out user gets the sign-in dialog, and the action mode is left open, so the
            // selection survives.
            if (!(a_appModel.getUser().isLoggedIn())) {
                SDIDialogUtil.showSignInDialog(a_activity, a_appModel);
                return true;
            }

            a_actionMode.finish();

            if (selectedReleaseIds.length != 0) {
                // Releases are always added to the queue first. Only when connectivity or the
                // storage folder is missing is queueDefaultDownload also called; with both present
                // nothing more happens here.
                SDIApplication.getDownloadQueue().addReleases(selectedReleaseIds);

                boolean isAirplaneModeOn =  SDIApplication.getDeviceState().isAirplaneModeOn();
                boolean isDownloadAllowedOn =  SDIApplication.getDeviceState().isDownloadAllowed();
                boolean hasExternalStorage = a_appModel.isStorageFolderAvailable();
                boolean hasConnectivity = SDIDownloadUtil.hasDownloadConnectivity(isAirplaneModeOn, isDownloadAllowedOn);

                if (!hasConnectivity || !hasExternalStorage) {
                    SDIDownloadUtil.queueDefaultDownload(context);
                    return true;
                }
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * Device state is read once, before the loop, and shared by every artist. The app model is
     * cast to SDIStorageFolderStatePortal, so it must implement that type or a ClassCastException
     * is thrown.
     */
    private static long[] getPlayableArtistIds(Context a_context, SDIApplicationModel a_appModel, ActionModeArtistContainer a_actionModeArtistContainer) {
        if (a_actionModeArtistContainer == null) {
            throw new IllegalArgumentException();
        }

        SparseBooleanArray checkedItems = a_actionModeArtistContainer.getCheckedItems();

        // With no checked-position array, there is nothing to play and an empty array is returned.
        if (checkedItems == null) {
            return new long[] {};
        }

        boolean airplaneModeOn =  SDIApplication.getDeviceState().isAirplaneModeOn();
        boolean downloadAllowedOn =  SDIApplication.getDeviceState().isDownloadAllowed();

        List<Long> trackIds = new ArrayList<>(checkedItems.size());

        // A SparseBooleanArray can hold entries whose value is false, so each value is checked and
        // not just the key.
        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            boolean checked = checkedItems.get(key);
            if (checked) {
                ActionModeArtist actionModeArtist = a_actionModeArtistContainer.getArtist(key);
                // A null artist, which comes from an empty list, a missing adapter or a failed row
                // read, is skipped instead of failing the whole result.
                if (actionModeArtist == null) {
                    continue;
                }

                if (actionModeArtist.isPlayable(airplaneModeOn, downloadAllowedOn, (SDIStorageFolderStatePortal) a_appModel)) {
                    trackIds.add(actionModeArtist.getId());
                }
            }
        }

        return JSAArrayUtil.toLongArray(trackIds);
    }

    /**
     * Collects the ids of checked artists whose isCached is true. For cursor and music-item
     * artists, this includes every artist whose type or file type is 1.
     */
    private static long[] getCachedArtistIds(ActionModeArtistContainer a_actionModeArtistContainer) {
        if (a_actionModeArtistContainer == null) {
            throw new IllegalArgumentException();
        }

        SparseBooleanArray checkedItems = a_actionModeArtistContainer.getCheckedItems();

        if (checkedItems == null) {
            return new long[] {};
        }

        List<Long> trackIds = new ArrayList<>(checkedItems.size());

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            boolean checked = checkedItems.get(key);
            if (checked) {
                ActionModeArtist actionModeArtist = a_actionModeArtistContainer.getArtist(key);
                if (actionModeArtist == null) {
                    continue;
                }

                if (actionModeArtist.isCached()) {
                    trackIds.add(actionModeArtist.getId());
                }
            }
        }

        return JSAArrayUtil.toLongArray(trackIds);
    }

    /**
     * Collects the id of every checked artist that can be built, with no further filter.
     */
    private static long[] getSelectedArtistIds(ActionModeArtistContainer a_actionModeArtistContainer) {
        if (a_actionModeArtistContainer == null) {
            throw new IllegalArgumentException();
        }

        SparseBooleanArray checkedItems = a_actionModeArtistContainer.getCheckedItems();

        if (checkedItems == null) {
            return new long[] {};
        }

        List<Long> trackIds = new ArrayList<>(checkedItems.size());

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            boolean checked = checkedItems.get(key);
            if (checked) {
                ActionModeArtist actionModeArtist = a_actionModeArtistContainer.getArtist(key);
                if (actionModeArtist == null) {
                    continue;
                }

                trackIds.add(actionModeArtist.getId());
            }
        }

        return JSAArrayUtil.toLongArray(trackIds);
    }

    /**
     * Returns release ids, not artist ids. An artist is skipped if it is partially cached, is not
     * a release type, or carries no release-id list. Example: one eligible artist with ids "12"
     * and "15" and another with "30" give {12, 15, 30}. Duplicate ids across artists are kept.
     */
    private static long[] getDownloadReleaseIds(ActionModeArtistContainer a_actionModeArtistContainer) {
        if (a_actionModeArtistContainer == null) {
            throw new IllegalArgumentException();
        }

        SparseBooleanArray checkedItems = a_actionModeArtistContainer.getCheckedItems();

        if (checkedItems == null) {
            return new long[] {};
        }

        List<Long> releaseIds = new ArrayList<>(checkedItems.size());

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            boolean checked = checkedItems.get(key);
            if (checked) {
                ActionModeArtist actionModeArtist = a_actionModeArtistContainer.getArtist(key);
                if (actionModeArtist == null) {
                    continue;
                }

                if (actionModeArtist.isPartiallyCached() || !actionModeArtist.isReleaseType()) {
                    continue;
                }

                // artists built without release id information have none to download
                List<String> artistReleaseIds = actionModeArtist.getReleaseIds();
                if (artistReleaseIds == null) {
                    continue;
                }

                for (String id : artistReleaseIds){
                    // Each id string must parse as a long, or NumberFormatException escapes to the
                    // caller. An empty list contributes nothing.
                    releaseIds.add(Long.parseLong(id));
                }
            }
        }

        return JSAArrayUtil.toLongArray(releaseIds);
    }

    /**
     * Common view of one selected artist, built either from a cursor row or from an SDIMusicItem.
     */
    private interface ActionModeArtist {
        long getId();

        boolean isPlayable(boolean airplane, boolean download, SDIStorageFolderStatePortal a_storage);

        boolean isCached();

        boolean isPartiallyCached();

        boolean isReleaseType();

        List<String> getReleaseIds();
    }

    /**
     * Copies one row's values at construction time, so later cursor moves do not affect it.
     */
    private static final class CursorActionModeArtist implements ActionModeArtist {
        private final long id;
        private final int artistType;
        private final SDIArtist.CacheState cacheState;
        private boolean allReleasesAvailable = true;
        private List<String> releaseIds;

        /**
         * The cursor must already be on the wanted row. When a_fromList is true the id is read
         * from column 0, otherwise from the "_id" column.
         */
        public CursorActionModeArtist(Cursor a_cursor, boolean a_fromList) {
            // Validate params
            if (a_cursor == null) {
                throw new IllegalArgumentException();
            }

            // Store local references
            int idIndex = a_fromList ? 0 : a_cursor.getColumnIndex("_id");
            id = a_cursor.getLong(idIndex);
            artistType = a_cursor.getInt(a_cursor.getColumnIndex("artisttype"));
            // The cache-state string is parsed with NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED as the
            // fallback value.
            cacheState = SDIArtist.CacheState.fromString(a_cursor.getString(a_cursor.getColumnIndex("sdiartist_cachestate")), SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);

            // Calculate if all releases are available if available
            if (a_cursor.getColumnIndex("available_sdirelease_count") != -1 && a_cursor.getColumnIndex("sdirelease_count") != -1) {
                // Left true when either count column is absent from the cursor.
                allReleasesAvailable = a_cursor.getInt(a_cursor.getColumnIndex("available_sdirelease_count")) == a_cursor.getInt(a_cursor.getColumnIndex("sdirelease_count"));
            }

            // Without this column, releaseIds stays null, and getDownloadReleaseIds skips the
            // artist. An empty value gives an empty list. Otherwise the string is split on commas
            // with surrounding spaces removed, e.g. "3 , 7,9" gives "3", "7", "9", in a fixed-size
            // list.
            if (a_cursor.getColumnIndex("available_sdirelease_ids") != -1) {
                String ids = a_cursor.getString(a_cursor.getColumnIndex("available_sdirelease_ids"));
                if (TextUtils.isEmpty(ids)) {
                    releaseIds = new ArrayList<>();
                } else {
                    // split
                    releaseIds = Arrays.asList(ids.split("\\s*,\\s*"));
                }
            }
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public boolean isPlayable(boolean a_airplaneModeOn, boolean a_downloadAllowed, SDIStorageFolderStatePortal a_storage) {
            return SDIPlayableUtil.canPlayArtist(artistType, cacheState, a_airplaneModeOn, a_downloadAllowed, a_storage);
        }

        @Override
        public boolean isCached() {
            // Artist type 1 counts as cached whatever its cache state.
            if (artistType == 1) {
                return true;
            } else {
                return cacheState.isAnyCached();
            }
        }

        @Override
        public boolean isPartiallyCached() {
            // True only when some but not all tracks are cached. Download excludes such artists.
            return cacheState.isAnyCached() && !cacheState.isAllCached();
        }

        @Override
        public boolean isReleaseType() {
            return artistType == 0;
        }

        @Override
        public List<String> getReleaseIds() {
            return releaseIds;
        }
    }

    /**
     * Wraps an SDIMusicItem, using its file type where the cursor version uses the artist type,
     * with the same fallback cache state when none is set.
     */
    private static final class MusicItemActionModeArtist implements ActionModeArtist {
        private final SDIMusicItem musicItem;

        public MusicItemActionModeArtist(SDIMusicItem a_musicItem) {
            // Validate params
            if (a_musicItem == null) {
                throw new IllegalArgumentException();
            }

            // Store local references
            musicItem = a_musicItem;
        }

        @Override
        public long getId() {
            return musicItem.getId();
        }

        @Override
        public boolean isPlayable(boolean airplaneMode, boolean a_downloadAllowed, SDIStorageFolderStatePortal a_storage) {
            SDIArtist.CacheState cacheState = musicItem.artistCacheStateOr(SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            return SDIPlayableUtil.canPlayArtist(musicItem.getFileType(), cacheState, airplaneMode, a_downloadAllowed, a_storage);
        }

        @Override
        public boolean isCached() {
            if (musicItem.getFileType() == 1) {
                return true;
            } else {
                return musicItem.artistCacheStateOr(SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED).isAnyCached();
            }
        }

        @Override
        public boolean isPartiallyCached() {
            final SDIArtist.CacheState cacheState = musicItem.artistCacheStateOr(SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
            return cacheState.isAnyCached() && !cacheState.isAllCached();
        }

        @Override
        public boolean isReleaseType() {
            return musicItem.getFileType() == 0;
        }

        @Override
        public List<String> getReleaseIds() {
            // Never has release ids, so these artists never contribute to downloads.
            return null;
        }
    }

    /**
     * getArtist may return null, and the checked array may contain entries with a false value.
     * Callers handle both.
     */
    public interface ActionModeArtistContainer {
        ActionModeArtist getArtist(int a_index);

        SparseBooleanArray getCheckedItems();

        int getCheckedCount();

        int getCount();
    }

    /**
     * Takes the row count and checked state from an AbsListView through JSAListUtil, and leaves
     * building an artist at a position to subclasses.
     */
    public static abstract class ActionModeArtistListContainer implements ActionModeArtistContainer {
        private AbsListView listView;

        ActionModeArtistListContainer(AbsListView a_listView) {
            listView = a_listView;
        }

        @Override
        public int getCount() {
            return listView.getCount();
        }

        @Override
        public ActionModeArtist getArtist(int a_index) {
            // With no adapter or no rows, createArtist is not called at all.
            if (listView.getAdapter() == null || listView.getCount() == 0) {
                return null;
            } else {
                return createArtist(a_index);
            }
        }

        @Override
        public int getCheckedCount() {
            return JSAListUtil.getCheckedItemCount(listView);
        }

        abstract ActionModeArtist createArtist(int a_index);

        @Override
        public SparseBooleanArray getCheckedItems() {
            return JSAListUtil.getCheckedItemPositions(listView);
        }

        protected AbsListView getListView() {
            return listView;
        }
    }

    public static final class ActionModeArtistCursorListContainer extends ActionModeArtistListContainer {
        private boolean fromList;

        public ActionModeArtistCursorListContainer(AbsListView a_listView, boolean a_fromList) {
            super(a_listView);
            fromList = a_fromList;
        }

        @Override
        ActionModeArtist createArtist(int a_index) {
            try {
                // The list item at this position must be a Cursor. A position out of range yields
                // null, logged only in debug mode.
                Cursor item = (Cursor) getListView().getItemAtPosition(a_index);
                return new CursorActionModeArtist(item, fromList);
            } catch (IndexOutOfBoundsException e) {
                if (SDIApplication.isDebugMode()) {
                    JSALogUtil.logError("error constructing action mode track", e);
                }
                return null;
            }
        }
    }

    public static final class ActionModeArtistMusicItemListContainer extends ActionModeArtistListContainer {
        public ActionModeArtistMusicItemListContainer(AbsListView a_listView) {
            super(a_listView);
        }

        @Override
        ActionModeArtist createArtist(int a_index) {
            try {
                // The list item at this position must be an SDIMusicItem. An out-of-range position
                // yields null in the same way as the cursor container.
                SDIMusicItem item = (SDIMusicItem) getListView().getItemAtPosition(a_index);
                return new MusicItemActionModeArtist(item);
            } catch (IndexOutOfBoundsException e) {
                if (SDIApplication.isDebugMode()) {
                    JSALogUtil.logError("error constructing action mode track", e);
                }
                return null;
            }
        }
    }

    /**
     * The checked set is supplied by the caller and kept by reference, so changes the caller makes
     * to it are seen on later calls.
     */
    public static class ActionModeArtistRecyclerCursorContainer implements ActionModeArtistContainer {
        private final JSACustomCursorRecyclerAdapter adapter;
        private final SparseBooleanArray checkedItems;

        public ActionModeArtistRecyclerCursorContainer(JSACustomCursorRecyclerAdapter a_adapter, SparseBooleanArray a_checkedItems) {
            adapter = a_adapter;
            checkedItems = a_checkedItems;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public ActionModeArtist getArtist(int a_index) {
            // Only an empty adapter is guarded here. The index itself is not checked against the
            // row count.
            if (getCount() == 0) {
                return null;
            } else {
                Cursor item = adapter.getCursor();
                // Moves the adapter's own cursor, so it is left on this row after the call. The id
                // is then read from column 0.
                item.moveToPosition(a_index);
                return new CursorActionModeArtist(item, true);
            }
        }

        @Override
        public int getCheckedCount() {
            // Counts every entry in the array, whatever its boolean value.
            return checkedItems.size();
        }

        @Override
        public SparseBooleanArray getCheckedItems() {
            return checkedItems;
        }
    }

    /**
     * Receives the artist ids for delete and add-to once the action mode has been finished.
     */
    public interface ActionModeArtistListener {
        void onDelete(long[] a_ids);

        void onAddTo(long[] a_ids, boolean force);
    }
}
