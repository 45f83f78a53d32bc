package uk.co.braratra.android.library.ui.fragment;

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

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A merchandising list's releases, one a row; the list's key is the fragment's argument. A
 * release opens its page; the error view's tap loads again.
 */
public class SDIShopMerchandisingListFragment extends SDIBaseFragment implements SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease> {

    private static final String ARG_KEY = "merchandising_key";

    /**
     * Holds the different states the {@link SDIShopMerchandisingListFragment} can be in.
     */
    enum FragmentState {

        /** The setup of this fragment is in progress. */
        LOADING,

        /** The fragment has been loaded. */
        LOADED,

        /** The fragment has hit an error. */
        ERROR
    }

    @Inject SDIDataHub mDataHub;

    FragmentState mState = FragmentState.LOADING;
    private RecyclerView mRecyclerView;
    private View mLoadingLayout;
    private View mErrorLayout;
    private final List<SDIShopRelease> mReleases = new ArrayList<>();
    private SDIShopReleaseCardAdapter<SDIShopRelease> mAdapter;
    private Subscription mSubscription;

    public static SDIShopMerchandisingListFragment newInstance(final String key) {
        final SDIShopMerchandisingListFragment fragment = new SDIShopMerchandisingListFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for the list.
     */
    void loadList() {
        mState = FragmentState.LOADING;
        updateViews();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mDataHub.getMerchandisingList(getArguments().getString(ARG_KEY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<SDIJsonMerchandisingList>() {

                final SDIShopMerchandisingListFragment fragment = SDIShopMerchandisingListFragment.this;

                /**
                 * Constructor.
                 * @param fragment the fragment's instance.
                 */

                @Override
                public void call(SDIJsonMerchandisingList merchandisingList) {
                    // Everything, state included, is left to onListLoaded. This handler sets no state itself.
                    fragment.onListLoaded(merchandisingList);
                }
            }, new Action1<Throwable>() {

                /** The outer fragment. */
                final SDIShopMerchandisingListFragment fragment = SDIShopMerchandisingListFragment.this;

                /**
                 * Constructor.
                 * @param fragment the {@link SDIShopMerchandisingListFragment} enclosing this class.
                 */

                @Override
                public void call(Throwable throwable) {
                    // State becomes ERROR before updateViews so that the redraw shows the error layout. The
                    // throwable is not logged.
                    fragment.mState = SDIShopMerchandisingListFragment.FragmentState.ERROR;
                    fragment.updateViews();
                }
            });
    }

    void onListLoaded(final SDIJsonMerchandisingList merchandisingList) {
        mReleases.clear();
        mReleases.addAll(merchandisingList.getItems());
        mState = FragmentState.LOADED;
        updateViews();
    }

    void updateViews() {
        if (mRecyclerView == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(mState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mState == FragmentState.ERROR ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        JDHInjectUtil.inject(context, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_grid_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.empty_release_list);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * The outer fragment instance.
             */
            final SDIShopMerchandisingListFragment fragment = SDIShopMerchandisingListFragment.this;

            /**
             * Constructor.
             * @param fragment the outer fragment instance.
             */

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View view) {
                // Retry goes through the same loadList path as the first load, so any state reset has to
                // happen there.
                fragment.loadList();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mReleases, this, SDIRuntimeConfig.SpanConfig.LARGE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                SDIShopReleaseActivity.start(getActivity(), mReleases.get(position), "Merchandising");
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                return false;
            }
        }));
        loadList();
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
