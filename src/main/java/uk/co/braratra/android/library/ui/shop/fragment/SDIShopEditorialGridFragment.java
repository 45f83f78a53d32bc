/*
 * Loads the releases of several editorial lists and shows them together in one grid. setExtras
 * stores the key groups; loadData flattens them and fetches each key's releases on an IO thread,
 * in key order. It then joins all releases into mItems and sets mState on the main thread.
 * refreshViews turns mState into one visible layout (loading, error or grid) and does nothing
 * while the views are absent. setExtras must run before loadData, and onCreateView must build the
 * adapter before the grid is set up.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration.InsetLookup;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetEditorialListJob;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A grid of the editorial lists' releases: the lists named by the keys the activity passes
 * (its FragmentConfigurator) are loaded one after another into one grid.
 */
public class SDIShopEditorialGridFragment extends SDIBaseDaggerFragment implements SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease> {

    /**
     * This interface declares no methods, so implementing it requires nothing.
     */
    public interface FragmentConfigurator {
        }

    /**
     * Supplies the country code, which is read afresh at each load.
     */
    @Inject SDIApplicationModel mModel;

    /**
     * Exactly one of these states is shown at a time: loading layout, error layout or grid.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;

    @InjectView(R.id.recyclerview) RecyclerView mRecyclerView;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.empty_release_list) View mErrorLayout;

    /**
     * Handed to the adapter when it is created and indexed directly by the click listener. It is
     * cleared and refilled in place, never replaced.
     */
    final List<SDIShopRelease> mItems = new ArrayList<>();
    SDIShopReleaseCardAdapter<SDIShopRelease> mAdapter;
    int mSpanCount;
    /**
     * Starts as loading, so the first refresh shows the spinner.
     */
    int mState = STATE_LOADING;
    private Subscription mSubscription;
    private String mTitle;
    private String mPageView;
    /**
     * Groups of list keys. It stays null until setExtras runs, and loadData does nothing while it
     * is null.
     */
    private List<List<String>> mKeys;
    private String mTitleExtra;

    /**
     * Only stores the values; nothing loads until loadData is called.
     */
    public void setExtras(final List<List<String>> keys, final String title, final String pageView, final String titleExtra) {
        mKeys = keys;
        mTitle = title;
        mPageView = pageView;
        mTitleExtra = titleExtra;
    }

    /**
     * Loads the editorial lists of every key (off the main thread).
     */
    public void loadData() {
        if (mKeys == null) {
            return;
        }
        mState = STATE_LOADING;
        refreshViews();
        // The groups are flattened in order: [[a, b], [c]] becomes a, b, c.
        final List<String> keys = new ArrayList<>();
        for (List<String> group : mKeys) {
            keys.addAll(group);
        }
        final String countryCode = mModel.getPreferencesModel().getCountryCode();
        // Drops any earlier load, so its late results cannot overwrite this one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // concatMap keeps results in key order, and toList gives one list per key. The network
        // work runs on the IO scheduler and the callbacks on the main thread.
        mSubscription = Observable.from(keys)
            .concatMap(new rx.functions.Func1<String, Observable<List<SDIEditorialRelease>>>() {

                @Override
                public Observable<List<SDIEditorialRelease>> call(final String key) {
                    // A job that throws becomes an error, which ends the whole chain: one failed
                    // key leaves the grid in the error state with no releases.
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
                    // The items are cleared first, so a retry replaces the old releases instead of
                    // appending to them.
                    mItems.clear();
                    for (List<SDIEditorialRelease> releases : lists) {
                        mItems.addAll(releases);
                    }
                    // A successful load that yields no releases is shown with the error layout.
                    mState = mItems.isEmpty() ? STATE_ERROR : STATE_LOADED;
                    refreshViews();
                }
            }, new Action1<Throwable>() {

                @Override
                public void call(final Throwable throwable) {
                    mState = STATE_ERROR;
                    refreshViews();
                }
            });
    }

    //
    // grid

    private void setupGrid() {
        // The span count is also read by the inset lookup below to find the first and last rows.
        mSpanCount = getResources().getInteger(R.integer.card_span_size_total);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mSpanCount));
        mRecyclerView.addItemDecoration(new JSAInsetDecoration(new JSAInsetDecoration.InsetLookup() {
            final SDIShopEditorialGridFragment fragment = SDIShopEditorialGridFragment.this;


            @Override
            public Rect getInsets(int paramInt) {
                // getDimension returns pixels as a float, and the cast truncates it: 8.75 becomes 8.
                int i = (int) this.fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
                int j;
                // Items in the first row, those below the span count, get a doubled top inset.
                if (paramInt < this.fragment.mSpanCount) {
                    j = 2;
                } else {
                    j = 1;
                }
                int k;
                // The last span-count positions get a doubled bottom inset. With span 2 and 6 items,
                // positions 4 and 5 qualify.
                if (paramInt >= this.fragment.mAdapter.getItemCount() -
                        this.fragment.mSpanCount) {
                    k = 2;
                } else {
                    k = 1;
                }
                // With spacing 8, position 0 gets left 8, top 16, right 8, bottom 8.
                return new Rect(i, i * j, i, k * i);
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                // The adapter position indexes mItems directly.
                SDIShopReleaseActivity.start(getActivity(), mItems.get(position), mPageView);
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        }));
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            final SDIShopEditorialGridFragment fragment = SDIShopEditorialGridFragment.this;


            @Override
            public void onClick(View paramView) {
                // The clicked view is ignored. Retrying is left entirely to the fragment's retryLoad.
                this.fragment.retryLoad();
            }
        });
    }

    /**
     * Shows the grid, loading, or the error.
     */
    void refreshViews() {
        // Views are null before onCreateView and after ButterKnife.reset, so a late callback
        // changes nothing on screen.
        if (mRecyclerView == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
        // The grid is visible only in the loaded state; the error state hides it.
        mRecyclerView.setVisibility(mState == STATE_LOADED ? View.VISIBLE : View.GONE);
    }

    /**
     * These two methods expose the private state constants to code in the same package.
     */
    int getLoadedState() {
        return STATE_LOADED;
    }

    int getErrorState() {
        return STATE_ERROR;
    }

    /**
     * A retry repeats the full load for every key, not just the key that failed.
     */
    void retryLoad() {
        loadData();
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_grid_fragment, container, false);
        ButterKnife.inject(this, view);
        // The adapter must exist before setupGrid, which attaches it and whose inset lookup reads
        // its item count.
        mAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mItems, this, SDIRuntimeConfig.SpanConfig.SMALL);
        setupGrid();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops a pending load so its callbacks do not run after the views are released.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
