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

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A grid of a merchandising list's releases; the list's key comes from the activity (its
 * FragmentConfigurator).
 */
public class SDIShopMerchandisingGridFragment extends SDIBaseDaggerFragment implements SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease> {

    /**
     * Implemented by the activity that passes the fragment its extras.
     */
    public interface FragmentConfigurator {
    }

    @Inject SDIDataHub mDataHub;

    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;

    @InjectView(R.id.recyclerview) RecyclerView mRecyclerView;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.empty_release_list) View mErrorLayout;

    final List<SDIShopRelease> mItems = new ArrayList<>();
    SDIShopReleaseCardAdapter<SDIShopRelease> mAdapter;
    int mSpanCount;
    int mState = STATE_LOADING;
    private Subscription mSubscription;
    private String mTitle;
    private String mPageView;
    private String mKey;

    public void setExtras(final String key, final String title) {
        mKey = key;
        mTitle = title;
        mPageView = title;
    }

    /**
     * Loads the merchandising list.
     */
    public void loadData() {
        if (mKey == null) {
            return;
        }
        mState = STATE_LOADING;
        refreshViews();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mDataHub.getMerchandisingList(mKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<SDIJsonMerchandisingList>() {
            final SDIShopMerchandisingGridFragment fragment = SDIShopMerchandisingGridFragment.this;


            @Override
            public void call(SDIJsonMerchandisingList paramSDIJsonMerchandisingList) {
                // The list is cleared and refilled in place, then the adapter is notified. An empty
                // response still ends in the loaded state.
                this.fragment.mItems.clear();
                this.fragment.mItems.addAll(paramSDIJsonMerchandisingList.getItems());
                this.fragment.mAdapter.notifyDataSetChanged();
                // The state is set before refreshViews so the refresh reflects loaded, not loading.
                this.fragment.mState = this.fragment.getLoadedState();
                this.fragment.refreshViews();
            }
        }, new Action1<Throwable>() {
            final SDIShopMerchandisingGridFragment fragment = SDIShopMerchandisingGridFragment.this;


            @Override
            public void call(Throwable paramThrowable) {
                // The stack trace is printed only when isDebug() returns true. Otherwise the error is
                // swallowed.
                if (SDIApplication.isDebugMode()) {
                    paramThrowable.printStackTrace();
                }
                // The error state must be set before refreshViews for the error layout to be chosen.
                this.fragment.mState = this.fragment.getErrorState();
                this.fragment.refreshViews();
            }
        });
    }

    //
    // grid

    private void setupGrid() {
        mSpanCount = getResources().getInteger(R.integer.card_span_size_total);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mSpanCount));
        mRecyclerView.addItemDecoration(new JSAInsetDecoration(new InsetLookup() {
            final SDIShopMerchandisingGridFragment fragment = SDIShopMerchandisingGridFragment.this;


            @Override
            public Rect getInsets(int paramInt) {
                // The float pixel dimension is truncated by the cast; 12.5 becomes 12.
                int i = (int) this.fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
                int j;
                // First-row items, those whose position is below the span count, get twice the spacing on
                // top.
                if (paramInt < this.fragment.mSpanCount) {
                    j = 2;
                } else {
                    j = 1;
                }
                int k;
                // With span 3 and 9 items, positions 6 to 8 are at or past 9 - 3 and get doubled bottom
                // spacing.
                if (paramInt >= this.fragment.mAdapter.getItemCount() -
                        this.fragment.mSpanCount) {
                    k = 2;
                } else {
                    k = 1;
                }
                // Left and right insets always equal the spacing. Only the top and bottom insets are ever
                // doubled.
                return new Rect(i, i * j, i, k * i);
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                SDIShopReleaseActivity.start(getActivity(), mItems.get(position), mPageView);
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                return false;
            }
        }));
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            final SDIShopMerchandisingGridFragment fragment = SDIShopMerchandisingGridFragment.this;


            @Override
            public void onClick(View paramView) {
                // The view argument is unused. Each click simply calls the fragment's retryLoad again.
                this.fragment.retryLoad();
            }
        });
    }

    /**
     * Shows the grid, loading, or the error.
     */
    void refreshViews() {
        if (mRecyclerView == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mState == STATE_LOADED ? View.VISIBLE : View.GONE);
    }

    int getLoadedState() {
        return STATE_LOADED;
    }

    int getErrorState() {
        return STATE_ERROR;
    }

    void retryLoad() {
        loadData();
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_grid_fragment, container, false);
        ButterKnife.inject(this, view);
        mAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mItems, this, SDIRuntimeConfig.SpanConfig.SMALL);
        setupGrid();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
