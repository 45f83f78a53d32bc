package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.List;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

/**
 * Loads the release and its artist from the database off the main thread. It then pushes the
 * result into the fragment and decides whether to reload tracks.
 */
class LoadReleaseInfoAsyncTask extends AsyncTask<Void, Void, SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult> {
    private final Context context;
    private final boolean forceLoad;
    private final long releaseId;
    private final long artistId;

    final SDIMusicReleaseDetailsFragment this$0;

    private LoadReleaseInfoAsyncTask(Context context, long releaseId, long artistId, boolean forceLoad) {
        super();
        this.this$0 = SDIMusicReleaseDetailsFragment.this;
        // -1 is the "no id" value. A release id is mandatory, while an artist id of -1 means one
        // is picked from the release.
        if (releaseId == -1) {
            throw new IllegalStateException("release id must be supplied");
        }
        this.context = context;
        this.releaseId = releaseId;
        this.artistId = artistId;
        this.forceLoad = forceLoad;
    }

    /**
     * Runs on the background thread, so it only reads the database and builds a result. Fragment
     * fields are written later, in handleResult.
     */
    protected SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult loadReleaseInfo(Void... params) {
        Thread.currentThread().setName("SDIMusicReleaseTrackListFragment LoadReleaseInfoAsyncTask");
        SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result = new SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult();
        SQLiteDatabase db = this.this$0.mDbHelper.getReadableDatabase();
        result.release = SDIRelease.findById(db, this.releaseId);
        List<Long> artistIds = null;
        if (this.artistId == -1) {
            artistIds = SDIReleaseArtist.findArtistIds(db, this.releaseId);
        }
        // An explicit artist id wins. Otherwise the first artist linked to the release is used,
        // and with none the id stays -1.
        long selectedArtistId = -1;
        if (this.artistId != -1) {
            selectedArtistId = this.artistId;
        } else if (artistIds != null && artistIds.size() != 0) {
            selectedArtistId = artistIds.get(0);
        }
        SDIArtist artist = null;
        if (selectedArtistId != -1) {
            artist = SDIArtist.findById(db, selectedArtistId);
        }
        result.selectedArtistId = selectedArtistId;
        // When no artist row is found, the name falls back to the unknown-artist string, artistId
        // becomes -1 and the sort name is null. selectedArtistId keeps the chosen id.
        result.artistName = artist != null ? artist.getName() : this.context.getString(R.string.unknown_artist_name);
        result.artistId = artist != null ? artist.getId() : -1;
        result.artistSortName = artist != null ? artist.getSortName() : null;
        long updateGenreReleaseId = -1;
        // A genre status of 0 queues a background genre update for this release. The result does
        // not wait for that update.
        if (!(result.release == null || result.release.getGenreStatus() != 0)) {
            updateGenreReleaseId = result.release.getId();
        }
        if (updateGenreReleaseId != -1) {
            SDIServerJobUtil.UpdateReleaseGenresIntentService.enqueueReleaseGenresUpdate(this.context, updateGenreReleaseId);
        }
        return result;
    }

    protected void handleCancelled(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
        // Resets the state and clears the fragment's task reference.
        super.onCancelled();
        SDIMusicReleaseDetailsFragment.setFragmentState(this.this$0, SDIMusicReleaseDetailsFragment.FragmentState.UNINITIALISED);
        SDIMusicReleaseDetailsFragment.setLoadReleaseInfoTask(this.this$0, null);
    }

    protected void handleResult(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
        boolean releaseChanged;
        boolean shouldLoadTracks = true;
        super.onPostExecute(result);
        // Nothing is applied after cancellation. If the fragment is no longer added, the state
        // returns to UNINITIALISED and the result is dropped.
        if (!isCancelled()) {
            SDIMusicReleaseDetailsFragment.setLoadReleaseInfoTask(this.this$0, null);
            if (!this.this$0.isAdded()) {
                SDIMusicReleaseDetailsFragment.setFragmentState(this.this$0, SDIMusicReleaseDetailsFragment.FragmentState.UNINITIALISED);
            }
            if (this.this$0.isAdded()) {
                boolean invalidResult;
                // A missing result, release or artist name moves the state to ERROR and refreshes
                // the views, with no other changes.
                if (result == null || result.release == null || result.artistName == null) {
                    invalidResult = true;
                } else {
                    invalidResult = false;
                }
                if (invalidResult) {
                    SDIMusicReleaseDetailsFragment.setFragmentState(this.this$0, SDIMusicReleaseDetailsFragment.FragmentState.ERROR);
                }
                if (invalidResult) {
                    SDIMusicReleaseDetailsFragment.updateViews(this.this$0);
                }
                if (!invalidResult) {
                    SDIMusicReleaseDetailsFragment.setRelease(this.this$0, result.release);
                    SDIMusicReleaseDetailsFragment.setArtistName(this.this$0, result.artistName);
                    SDIMusicReleaseDetailsFragment.setArtistId(this.this$0, result.artistId);
                    SDIMusicReleaseDetailsFragment.setSelectedArtistId(this.this$0, result.selectedArtistId);
                    SDIMusicReleaseDetailsFragment.setArtistSortName(this.this$0, result.artistSortName);
                    if (SDIMusicReleaseDetailsFragment.getTracksLoader(this.this$0) != null) {
                        // Without a tracks loader, the release always counts as changed. The
                        // loader's release id is updated before any restart, so the restart reads
                        // the new release.
                        releaseChanged = SDIMusicReleaseDetailsFragment.getTracksLoader(this.this$0).releaseId != this.releaseId;
                    } else {
                        releaseChanged = true;
                    }
                    if (SDIMusicReleaseDetailsFragment.getTracksLoader(this.this$0) != null) {
                        SDIMusicReleaseDetailsFragment.getTracksLoader(this.this$0).releaseId = this.releaseId;
                    }
                    // Tracks reload only when the release changed or the load was forced. The
                    // views refresh either way.
                    if (releaseChanged || this.forceLoad) {
                        SDIMusicReleaseDetailsFragment.setFragmentState(this.this$0, SDIMusicReleaseDetailsFragment.FragmentState.LOADED);
                    }
                    if (!(releaseChanged || this.forceLoad)) {
                        shouldLoadTracks = false;
                    }
                    if (shouldLoadTracks) {
                        SDIMusicReleaseDetailsFragment.restartTracksLoader(this.this$0);
                    }
                    SDIMusicReleaseDetailsFragment.updateViews(this.this$0);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    protected SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult doInBackground(Void... params) {
        return loadReleaseInfo(params);
    }

    @Override
    protected void onCancelled(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The state is set to LOADING and the views are updated before the background work starts.
        SDIMusicReleaseDetailsFragment.setFragmentState(this.this$0, SDIMusicReleaseDetailsFragment.FragmentState.LOADING);
        SDIMusicReleaseDetailsFragment.updateViews(this.this$0);
    }
}
