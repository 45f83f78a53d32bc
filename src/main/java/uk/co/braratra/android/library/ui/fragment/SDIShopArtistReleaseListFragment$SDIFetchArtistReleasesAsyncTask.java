package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;

import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

class SDIFetchArtistReleasesAsyncTask extends SDIServerJobUtil.GetArtistReleasesAsyncTask {
    
    final SDIShopArtistReleaseListFragment fragment;
    
    /**
     * Holds the fragment so the callbacks can update its state, release list, error id and views.
     */
    public SDIFetchArtistReleasesAsyncTask(final SDIShopArtistReleaseListFragment fragment, final Context context, final long artistId, final String countryCode) {
        super(context, artistId, countryCode, 50);
        this.fragment = fragment;
    }
    
    /**
     * Cancellation returns the fragment to UNINITIALISED and drops the task reference.
     */
    protected void onTaskCancelled(final SDIGetArtistReleasesJob.Result result) {
        SDIShopArtistReleaseListFragment.setFetchTask(this.fragment, null);
        SDIShopArtistReleaseListFragment.setState(this.fragment, SDIShopArtistReleaseListFragment.FragmentState.UNINITIALISED);
    }
    
    protected void onTaskResult(final SDIGetArtistReleasesJob.Result result) {
        super.onPostExecute((Object)result);
        SDIShopArtistReleaseListFragment.setFetchTask(this.fragment, null);
        // The list is cleared before the state is chosen, so an error or cancelled result leaves
        // no releases.
        SDIShopArtistReleaseListFragment.getReleases(this.fragment).clear();
        final SDIShopArtistReleaseListFragment fragment = this.fragment;
        SDIShopArtistReleaseListFragment.FragmentState state;
        // A cancelled task or null releases counts as ERROR, while an empty releases list counts
        // as LOADED.
        if (!this.isCancelled() && result.releases != null) {
            state = SDIShopArtistReleaseListFragment.FragmentState.LOADED;
        }
        else {
            state = SDIShopArtistReleaseListFragment.FragmentState.ERROR;
        }
        SDIShopArtistReleaseListFragment.setState(fragment, state);
        if (!this.isCancelled() && result.releases != null) {
            SDIShopArtistReleaseListFragment.getReleases(this.fragment).addAll(result.releases);
            SDIShopArtistReleaseListFragment.getAdapter(this.fragment).f();
            SDIShopArtistReleaseListFragment.updateViews(this.fragment);
        }
        else {
            // When the task is cancelled, result is not read above and may be null. The error id
            // then stays at the -1 set in onPreExecute.
            if (result != null) {
                SDIShopArtistReleaseListFragment.setErrorMessageId(this.fragment, result.errorMessageId);
            }
            SDIShopArtistReleaseListFragment.updateViews(this.fragment);
        }
    }
    
    /**
     * The untyped AsyncTask callbacks cast and forward to the typed handlers, so any other result
     * type throws ClassCastException.
     */
    protected void onCancelled(final Object o) {
        this.onTaskCancelled((SDIGetArtistReleasesJob.Result)o);
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        this.onTaskResult((SDIGetArtistReleasesJob.Result)o);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SDIShopArtistReleaseListFragment.setState(this.fragment, SDIShopArtistReleaseListFragment.FragmentState.LOADING);
        // Clears any error id left from an earlier fetch before the views refresh.
        SDIShopArtistReleaseListFragment.setErrorMessageId(this.fragment, -1);
        SDIShopArtistReleaseListFragment.updateViews(this.fragment);
    }
}
