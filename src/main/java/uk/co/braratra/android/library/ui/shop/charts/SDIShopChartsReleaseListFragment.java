package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartReleasesJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIEndlessRecycler;
import uk.co.braratra.android.library.ui.helper.adapter.SDIChartReleaseRecyclerAdapter;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

/**
 * The release charts: pages of 20 are fetched as the list reaches its end. A release opens its
 * page; a failed first page shows the error with its retry button.
 */
public class SDIShopChartsReleaseListFragment extends SDIBaseDaggerFragment
    implements SDISimpleFragmentPagerAdapter.FragmentTitle, SDIChartReleaseRecyclerAdapter.AdapterListener {

    enum FragmentState {
        IDLE,
        LOADING,
        LOADED_NETWORK,
        ERROR
    }

    /**
     * Loads chart releases a page at a time. releases accumulates every page loaded so far, and reload
     * copies all of it into the adapter.
     */
    static class ChartReleaseEndlessAdapter extends SDIEndlessRecycler {
        private final List<SDIChartRelease> releases = new ArrayList<SDIChartRelease>();
        private final JSACustomArrayRecyclerAdapter adapter;
        final SDIShopChartsReleaseListFragment fragment;

        public ChartReleaseEndlessAdapter(SDIShopChartsReleaseListFragment fragment, Context context, JSACustomArrayRecyclerAdapter adapter) {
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
        protected boolean cacheInBackground() throws Exception {
            // The page is derived from the items shown at 20 per page: 0 items gives page 1, and 40
            // gives page 3.
            int page = ((getAdapterItemCount() / 20) + 1);
            SDIAnalyticsUtil.trackChartReleasesPage(page);

            // show loading state if necessary
            if (page == 1) {
                // Only the first page switches the whole fragment to LOADING. Later pages leave the
                // fragment state as it is.
                fragment.mFragmentState = (SDIShopChartsReleaseListFragment.FragmentState.LOADING);
            }

            // load from server
            // The shop and country are read on every call, so a change of shop applies to the next page.
            final SDIPreferencesModel preferencesModel = SDIApplication.getApplicationModel().getPreferencesModel();
            SDIGetChartReleasesJob.Result result = SDIGetChartReleasesJob.loadChartReleases(fragment.getActivity(), preferencesModel.getCountryCode(), preferencesModel.getShopId(), page);

            // Only code 101 counts as success. Any other code ends the loading.
            if (result.getCode() == 101) {

                fragment.mFragmentState = (SDIShopChartsReleaseListFragment.FragmentState.LOADED_NETWORK);

                releases.addAll(result.getReleases());

                // Returns true while fewer releases are held than the server's total, which requests
                // another page.
                return (releases.size() < result.getTotalCount());
            } else {
                // A failed later page keeps the rows already listed and just stops loading.
                if (page == 1) {
                    fragment.mFragmentState = (SDIShopChartsReleaseListFragment.FragmentState.ERROR);
                }
                return false;
            }
        }

        /**
         * A first page that could not be loaded at all (its job threw) shows the error, with its retry.
         */
        @Override
        protected boolean handleError(View errorContainer, Exception throwable) {
            if (fragment.mFragmentState == SDIShopChartsReleaseListFragment.FragmentState.LOADING) {
                fragment.mFragmentState = SDIShopChartsReleaseListFragment.FragmentState.ERROR;
            }
            fragment.updateViewState();
            return super.handleError(errorContainer, throwable);
        }

        @Override
        protected void onAppendSucceeded() {
            fragment.updateViewState();
            // Replaces the adapter's items with the full accumulated list each time, not just the
            // newest page.
            adapter.clearItems();
            adapter.addItems(releases);
            adapter.notifyDataSetChanged();
        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public LoadingViewHolder(View view) {
                super(view);
            }
        }

    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;

    @InjectView(android.R.id.list) RecyclerView mRecyclerView;

    FragmentState mFragmentState = FragmentState.IDLE;
    ChartReleaseEndlessAdapter mEndlessAdapter;
    private View mLoadingView;
    private View mErrorView;

    /**
     * Shows the state: the list, the first page loading, or the error.
     */
    void updateViewState() {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingView.setVisibility(mFragmentState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(mFragmentState == FragmentState.ERROR ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mFragmentState == FragmentState.ERROR ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.albums);
    }

    @Override
    public void onReleaseSelected(final SDIChartRelease release) {
        SDIShopReleaseActivity.start(getActivity(), release, "Top albums");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_chart_list_fragment, container, false);
        ButterKnife.inject(this, view);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mErrorView = view.findViewById(R.id.error_layout);
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            final SDIShopChartsReleaseListFragment fragment = SDIShopChartsReleaseListFragment.this;


            @Override
            public void onClick(View v) {

                // The state returns to IDLE before the restart, so the reload begins from a fresh state
                // and the view update shows it.
                fragment.mFragmentState = (SDIShopChartsReleaseListFragment.FragmentState.IDLE);
                fragment.mEndlessAdapter.enableLoadMore();
                fragment.updateViewState();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SDIChartReleaseRecyclerAdapter adapter = new SDIChartReleaseRecyclerAdapter(this, new ArrayList<SDIChartRelease>(), this);
        mEndlessAdapter = new ChartReleaseEndlessAdapter(this, getActivity(), adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mEndlessAdapter);
        mRecyclerView.post(new Runnable() {
            final SDIShopChartsReleaseListFragment fragment = SDIShopChartsReleaseListFragment.this;


            @Override
            public void run() {
                // Refreshes the fragment's views from its current state when run.
                fragment.updateViewState();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
