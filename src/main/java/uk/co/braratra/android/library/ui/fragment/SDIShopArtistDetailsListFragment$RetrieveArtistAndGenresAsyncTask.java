package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJobMultiAsyncTask;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Runs the jobs from createJobs for one artist. Result index 0 is read as the artist and index 1
 * as the genre list.
 */
class RetrieveArtistAndGenresAsyncTask extends JSABackgroundJobMultiAsyncTask {
    final SDIShopArtistDetailsListFragment fragment;
    /**
     * Set in onPreExecute; the reported response time is measured from it.
     */
    private long startTimeMillis;

    public RetrieveArtistAndGenresAsyncTask(SDIShopArtistDetailsListFragment fragment, Context context, long artistId) {
        super(SDIShopArtistDetailsListFragment.createJobs(fragment, artistId), fragment.getActivity(), SDIShopArtistDetailsListFragment.createCallback(fragment, artistId));
        this.fragment = fragment;
    }

    protected void handleResult(final List<Object> result) {
        super.onPostExecute(result);
        // A cancelled task leaves state, views and listener untouched.
        if (isCancelled()) {
            return;
        }

        final SDIArtist artist = result != null ? (SDIArtist) result.get(0) : null;
        final List<String> genres = result != null && result.size() > 1 ? (List<String>) result.get(1) : null;
        // Fails when the result is null, the artist is null, or a second entry exists but is null.
        // A one-element list holding an artist counts as success.
        final boolean fail = result == null || (result.size() > 1 && genres == null) || artist == null;

        // Update state
        SDIShopArtistDetailsListFragment.setState(fragment, fail ? FragmentListState.ERROR : FragmentListState.LOADED);
        SDIShopArtistDetailsListFragment.refreshView(fragment);

        // Update UI
        SDIShopArtistDetailsListFragment.setArtist(fragment, artist);
        // The title is filled only when no name is known yet, so a name that is already set is
        // kept.
        if (TextUtils.isEmpty(SDIShopArtistDetailsListFragment.getArtistName(fragment)) && artist != null) {
            SDIShopArtistDetailsListFragment.setArtistName(fragment, artist.getName());
            if (SDIShopArtistDetailsListFragment.getListener(fragment) != null) {
                SDIShopArtistDetailsListFragment.getListener(fragment).setTitle2(SDIShopArtistDetailsListFragment.getArtistName(fragment));
            }
        }
        // Without an artist, no subtitle is set and no timing is reported.
        if (artist == null) {
            return;
        }
        if (SDIShopArtistDetailsListFragment.getListener(fragment) != null) {
            SDIShopArtistDetailsListFragment.getListener(fragment).setSubtitle(artist.getGenres());
        }

        // Report the responseTime
        final long responseTime = System.currentTimeMillis() - startTimeMillis;
        SDIApplication.getInstance().getApplicationContext();
        SDIAnalyticsUtil.reportArtistResponseTime(responseTime, artist, SDIApplication.getAnalyticsInfo().getLabel());
    }

    @Override
    protected void onPostExecute(Object arrayListObject) {
        handleResult((List<Object>) arrayListObject);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Set state
        startTimeMillis = System.currentTimeMillis();
        SDIShopArtistDetailsListFragment.setState(fragment, FragmentListState.LOADING);
        SDIShopArtistDetailsListFragment.refreshView(fragment);
    }
}
