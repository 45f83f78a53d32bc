package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.ui.helper.loader.PlaylistTrackListLoader;

/**
 * Loader callbacks for the tracks of the recent-downloads playlist.
 */
class DownloadRecentLoaderCallbackManager implements LoaderManager.LoaderCallbacks<PlaylistTrackListLoader.TrackListLoaderResult> {
        final SDIDownloadListFragment fragment;

        DownloadRecentLoaderCallbackManager(SDIDownloadListFragment fragment) {
            this.fragment = fragment;
        }

        public void onLoadFinished(Loader<PlaylistTrackListLoader.TrackListLoaderResult> loader, PlaylistTrackListLoader.TrackListLoaderResult trackResult) {

            if (!fragment.isAdded()) return;
            // Clearing first makes a reload replace the list; a null result or null track list
            // leaves it empty.
            SDIDownloadListFragment.getRecentTracks(fragment).clear();

            if (trackResult != null && trackResult.getTracks() != null) {
                SDIDownloadListFragment.getRecentTracks(fragment).addAll(trackResult.getTracks());
            }

            // The loading flag is cleared before header and empty view update.
            SDIDownloadListFragment.setRecentLoading(fragment, false);
            SDIDownloadListFragment.refreshRecent(fragment);
            SDIDownloadListFragment.updateHeader(fragment);
            SDIDownloadListFragment.updateEmptyView(fragment);
        }

        public Loader<PlaylistTrackListLoader.TrackListLoaderResult> onCreateLoader(int id, Bundle args) {
            SDIDownloadListFragment.setRecentLoading(fragment, true);
            // Both settings are read when each loader is created, so a change applies on the next
            // load.
            boolean includePlaylistCacheTracks = fragment.mModel.getPlaylistCacheSettings().isIncludeCacheTracks();
            boolean includePlaylistStremableOnlyTracks = fragment.mModel.getPlaylistStreamSettings().isIncludeStreamableOnlyTracks();
            // Needs an attached activity; the playlist id selects the tracks to load.
            SDIPlaylist playlist = SDIPlaylist.getRecentDownloadsPlaylist(fragment.getActivity());
            PlaylistTrackListLoader loader = new PlaylistTrackListLoader(fragment.getActivity(), fragment.mDbHelper, playlist.getId(), includePlaylistCacheTracks, includePlaylistStremableOnlyTracks);
            return loader;
        }

        public void onLoaderReset(Loader<PlaylistTrackListLoader.TrackListLoaderResult> loader) {
            if (!fragment.isAdded()) return;
            SDIDownloadListFragment.setRecentLoading(fragment, false);
            // Emptied and notified so the adapter stops showing tracks from the reset loader.
            SDIDownloadListFragment.getRecentTracks(fragment).clear();
            SDIDownloadListFragment.getRecentAdapter(fragment).notifyDataSetChanged();
            SDIDownloadListFragment.updateHeader(fragment);
            SDIDownloadListFragment.updateEmptyView(fragment);
        }
    }
