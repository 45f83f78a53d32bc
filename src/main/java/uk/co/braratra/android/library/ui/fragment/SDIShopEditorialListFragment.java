package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetEditorialListJob;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * The releases of editorial lists, as a list, a grid, or a grid then a list (its LayoutMode). The
 * activity configures it (its FragmentConfigurator), then asks it to populate; a release opens its
 * page, and the error view's tap loads again.
 */
public class SDIShopEditorialListFragment extends SDIBaseDaggerFragment implements SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease> {

    /**
     * GRID_THEN_LIST is the only mode that shows both layouts, grid first.
     */
    public enum LayoutMode {
        /**
         * Fragment can only display a list of editorials. All editorial items will be displayed as
         * list entries.
         */
        LIST_ONLY,

        /**
         * Fragment can only display a grid of editorials. All editorial items will be displayed in
         * grid format.
         */
        GRID_ONLY,

        /**
         * Fragment displays a grid of editorials first, and then a list.
         */
        GRID_THEN_LIST,
    }

    /**
     * Declares no methods, so implementing it adds no obligations.
     */
    public interface FragmentConfigurator {

        /**
         * Configures the fragment (its keys, title and layout) once it is attached.
         */
        void configureFragment(SDIShopEditorialListFragment fragment);
    }

    @Inject SDIApplicationModel mModel;

    private RecyclerView mRecyclerView;
    private View mLoadingLayout;
    private View mErrorLayout;

    private final List<SDIShopRelease> mReleases = new ArrayList<>();
    private SDIShopReleaseCardAdapter<SDIShopRelease> mAdapter;
    private List<List<String>> mKeys;
    private LayoutMode mLayoutMode = LayoutMode.LIST_ONLY;
    private String mAnalyticsSource;
    private Subscription mSubscription;

    public void configure(final List<List<String>> keys, final int titleId, final LayoutMode layoutMode, final String analyticsSource, final String analyticsTitle) {
        mKeys = keys;
        mLayoutMode = layoutMode;
        mAnalyticsSource = analyticsSource;
    }

    /**
     * Loads every key's editorial list (off the main thread) and shows their releases.
     */
    public void populate() {
        if (mKeys == null) {
            return;
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        final List<String> keys = new ArrayList<>();
        for (List<String> group : mKeys) {
            keys.addAll(group);
        }
        final String countryCode = mModel.getPreferencesModel().getCountryCode();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Observable.from(keys)
            .concatMap(new Func1<String, Observable<List<SDIEditorialRelease>>>() {

                @Override
                public Observable<List<SDIEditorialRelease>> call(final String key) {
                    try {
                        return Observable.just(SDIGetEditorialListJob.loadEditorialReleases(getActivity(), SDIApplication.getRequestQueue(), SDIApplication.getOAuthConsumerCredentials(), countryCode, key).getReleases());
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }
            })
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<List<SDIEditorialRelease>>>() {

                @Override
                public void call(final List<List<SDIEditorialRelease>> lists) {
                    mReleases.clear();
                    for (List<SDIEditorialRelease> releases : lists) {
                        mReleases.addAll(releases);
                    }
                    mAdapter.notifyDataSetChanged();
                    mLoadingLayout.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(mReleases.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }, new Action1<Throwable>() {

                @Override
                public void call(final Throwable throwable) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            });
    }

    void handleClick() {
        populate();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_grid_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.empty_release_list);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            final SDIShopEditorialListFragment fragment = SDIShopEditorialListFragment.this;




            /**
             * Every click goes to handleClick, whichever view was clicked.
             */
            @Override
            public void onClick ( final View v ) {
                fragment.handleClick();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FragmentConfigurator) {
            ((FragmentConfigurator) getActivity()).configureFragment(this);
        }

        // a list is one release a row; a grid shares the row between the span's cards
        final int spanCount = getResources().getInteger(R.integer.card_span_size_total);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(final int position) {
                final boolean grid = mLayoutMode == LayoutMode.GRID_ONLY || (mLayoutMode == LayoutMode.GRID_THEN_LIST && position < spanCount);
                return grid ? 1 : spanCount;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mReleases, this, SDIRuntimeConfig.SpanConfig.SMALL);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                SDIShopReleaseActivity.start(getActivity(), mReleases.get(position), mAnalyticsSource);
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                return false;
            }
        }));
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
