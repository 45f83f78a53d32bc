package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartReleasesJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.ui.helper.SDIEndlessRecycler;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Loads chart releases a page at a time. releases accumulates every page loaded so far, and reload
 * copies all of it into the adapter.
 */
class SDIShopChartsReleaseListFragment$ChartReleaseEndlessAdapter extends SDIEndlessRecycler {
    private final List<SDIChartRelease> releases = new ArrayList<SDIChartRelease>();
    private final JSACustomArrayRecyclerAdapter adapter;
    final SDIShopChartsReleaseListFragment fragment;

    public SDIShopChartsReleaseListFragment$ChartReleaseEndlessAdapter(SDIShopChartsReleaseListFragment fragment, Context context, JSACustomArrayRecyclerAdapter adapter) {
        super(context, adapter, R.layout.shop_loading, true);
        this.fragment = fragment;
        this.adapter = adapter;
    }

    private int getAdapterItemCount() {
        synchronized (this) {
            return adapter.getItemCount();
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new LoadingViewHolder(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindFooterViewHolder(holder, position);
    }

    @Override
    protected boolean loadMore() throws Exception {
        // The page is derived from the items shown at 20 per page: 0 items gives page 1, and 40
        // gives page 3.
        int page = ((getAdapterItemCount() / 20) + 1);
        SDIAnalyticsUtil.trackChartReleasesPage(page);

        // show loading state if necessary
        if (page == 1) {
            // Only the first page switches the whole fragment to LOADING. Later pages leave the
            // fragment state as it is.
            SDIShopChartsReleaseListFragment.setFragmentState(fragment, SDIShopChartsReleaseListFragment.FragmentState.LOADING);
        }

        // load from server
        String userAuthToken, userAuthSecret;
        // Credentials are read on every call, so a sign-in change applies to the next page.
        final SDIPreferencesModel preferencesModel = SDIApplication.getModel().getPreferencesModel();
        userAuthToken = preferencesModel.getUserAuthToken();
        userAuthSecret = preferencesModel.getUserAuthSecret();
        SDIGetChartReleasesJob.Result result = SDIGetChartReleasesJob.execute(fragment.getActivity(), userAuthToken, userAuthSecret, page);

        // Only code 101 counts as success. Any other code ends the loading.
        if (result.getCode() == 101) {

            SDIShopChartsReleaseListFragment.setFragmentState(fragment, SDIShopChartsReleaseListFragment.FragmentState.LOADED_NETWORK);

            releases.addAll(result.getReleases());

            // Returns true while fewer releases are held than the server's total, which requests
            // another page.
            return (releases.size() < result.getTotalCount());
        } else {
            // A failed later page keeps the rows already listed and just stops loading.
            if (page == 1) {
                SDIShopChartsReleaseListFragment.setFragmentState(fragment, SDIShopChartsReleaseListFragment.FragmentState.ERROR);
            }
            return false;
        }
    }

    @Override
    protected void reload() {
        SDIShopChartsReleaseListFragment.updateViewState(fragment);
        // Replaces the adapter's items with the full accumulated list each time, not just the
        // newest page.
        adapter.clear();
        adapter.addAll(releases);
        adapter.notifyDataSetChanged();
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

}
