package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Loads recommendations for a release in the background. A null result means the request failed.
 */
class RetrieveReleaseRecommendedList extends JSABackgroundJobAsyncTask<List<SDIReleaseRecommendedItem>> {
    final SDIShopRecommendedReleaseListFragment fragment;

    public RetrieveReleaseRecommendedList(SDIShopRecommendedReleaseListFragment fragment, Context context, Bundle arguments) {
        super(new SDIGetRecommendedReleasesJob(), context, arguments);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(List<SDIReleaseRecommendedItem> result) {
        super.onPostExecute(result);
        SDIShopRecommendedReleaseListFragment.setRecommendedItems(this.fragment, result);
        // The fragment is marked loaded even when the result is empty or null.
        SDIShopRecommendedReleaseListFragment.setLoaded(this.fragment, true);
        SDIShopRecommendedReleaseListFragment.getMessageView(this.fragment).setVisibility(8);
        // 0 means no error message is shown.
        int errorMessageResId = 0;
        if (SDIShopRecommendedReleaseListFragment.getRecommendedItems(this.fragment) != null) {
            if (SDIShopRecommendedReleaseListFragment.getRecommendedItems(this.fragment).size() == 0) {
                // An empty list is tracked here and again by the error branch below.
                SDIAnalyticsUtil.trackRecommendedReleasesLoaded(false, false);
                errorMessageResId = R.string.sorry_your_search_returned_no_results;
            } else {
                SDIAnalyticsUtil.trackRecommendedReleasesLoaded(false, true);
                SDIShopRecommendedReleaseListFragment.getAdapter(this.fragment).setItems(JSAArrayUtil.pairWith(SDIShopRecommendedReleaseListFragment.getRecommendedItems(this.fragment), Boolean.valueOf(true)));
                SDIShopRecommendedReleaseListFragment.getAdapter(this.fragment).notifyDataSetChanged();
            }
        } else {
            // a null result means the request failed
            errorMessageResId = R.string.connectivity_lost_try_again;
        }
        // Reached for both an empty list and a failed request.
        if (errorMessageResId != 0) {
            SDIShopRecommendedReleaseListFragment.showErrorMessage(this.fragment, errorMessageResId);
            SDIShopRecommendedReleaseListFragment.setErrorMessageResId(this.fragment, Integer.valueOf(errorMessageResId));
            SDIAnalyticsUtil.trackRecommendedReleasesLoaded(true, false);
        }
        // The progress view is null-checked here, unlike the message view above.
        if (SDIShopRecommendedReleaseListFragment.getProgressView(this.fragment) != null) {
            SDIShopRecommendedReleaseListFragment.getProgressView(this.fragment).setVisibility(8);
        }
    }
}
