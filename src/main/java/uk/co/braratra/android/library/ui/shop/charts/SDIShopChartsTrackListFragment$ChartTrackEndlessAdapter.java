package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartTracksJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.ui.helper.SDIEndlessRecycler;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Loads chart tracks a page at a time. tracks accumulates every page loaded so far, and reload
 * copies all of it into the adapter.
 */
class SDIShopChartsTrackListFragment$ChartTrackEndlessAdapter extends SDIEndlessRecycler {
    private final List<SDIChartTrack> tracks = new ArrayList<SDIChartTrack>();
    private final JSACustomArrayRecyclerAdapter<SDIChartTrack, ?> adapter;
    private final SDIDbHelper dbHelper;
    final SDIShopChartsTrackListFragment fragment;

    public SDIShopChartsTrackListFragment$ChartTrackEndlessAdapter(SDIShopChartsTrackListFragment fragment, Context context, JSACustomArrayRecyclerAdapter<SDIChartTrack, ?> adapter, SDIDbHelper dbHelper) {
        super(context, adapter, R.layout.shop_loading, true);
        this.fragment = fragment;
        this.adapter = adapter;
        this.dbHelper = dbHelper;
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
        SDIAnalyticsUtil.trackChartTracksPage(page);


        // show loading state if necessary
        if (page == 1) {
            // Only the first page switches the whole fragment to LOADING. Later pages leave the
            // fragment state as it is.
            SDIShopChartsTrackListFragment.setFragmentState(fragment, SDIShopChartsTrackListFragment.FragmentState.LOADING);
        }

        // load from server
        String userAuthToken, userAuthSecret;
        // Credentials are read on every call, so a sign-in change applies to the next page.
        final SDIPreferencesModel preferencesModel = SDIApplication.getModel().getPreferencesModel();
        userAuthToken = preferencesModel.getUserAuthToken();
        userAuthSecret = preferencesModel.getUserAuthSecret();
        SDIGetChartTracksJob.Result result = SDIGetChartTracksJob.execute(fragment.getActivity(), userAuthToken, userAuthSecret, page);

        // Only code 101 counts as success. Any other code ends the loading.
        if (result.getCode() == 101) {

            SDIShopChartsTrackListFragment.setFragmentState(fragment, SDIShopChartsTrackListFragment.FragmentState.LOADED_NETWORK);

            tracks.addAll(result.getTracks());

            // Returns true while fewer tracks are held than the server's total, which requests
            // another page.
            return (tracks.size() < result.getTotalCount());
        } else {
            // A failed later page keeps the rows already listed and just stops loading.
            if (page == 1) {
                SDIShopChartsTrackListFragment.setFragmentState(fragment, SDIShopChartsTrackListFragment.FragmentState.ERROR);
            }
            return false;
        }
    }

    @Override
    protected void reload() {
        SDIShopChartsTrackListFragment.updateViewState(fragment);
        // Replaces the adapter's items with the full accumulated list each time, not just the
        // newest page.
        adapter.clear();
        adapter.addAll(tracks);
        adapter.notifyDataSetChanged();
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
