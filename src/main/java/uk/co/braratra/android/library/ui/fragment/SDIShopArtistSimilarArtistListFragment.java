package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.adapter.SDIArtistCardRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIFetchRelatedArtistsAsyncTask;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

/**
 * A store artist's similar artists tab: a grid of artist cards under a spacer as tall as the
 * activity's header. The list's scroll offset drives the header, and the other tab's offset moves
 * this list while it is not shown.
 */
public class SDIShopArtistSimilarArtistListFragment extends SDIBaseDaggerFragment
        implements ViewPager.OnPageChangeListener, SDISimpleFragmentPagerAdapter.FragmentTitle {

    public static final String EXTRA_ARTIST_ID = "artist_id";
    public static final String EXTRA_ARTIST_NAME = "artist_name";

    private static final int SPAN_COUNT = 3;

    /**
     * getScrollOffsetSubject returns a BehaviorSubject, so each new subscriber first receives the
     * latest offset.
     */
    public interface Listener {

        boolean isFragmentActive(final Fragment fragment);

        int getHeaderHeight();

        BehaviorSubject<Integer> getScrollOffsetSubject();
    }

    /**
     * Load state of the list. The fetch task moves it to LOADING, then to LOADED or ERROR.
     */
    enum FragmentState {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    static class InternalFetchRelatedArtistsAsyncTask extends SDIFetchRelatedArtistsAsyncTask
    {
        final SDIShopArtistSimilarArtistListFragment fragment;

        /**
         * Holds the fragment so the callbacks can update its artist list, state and views.
         */
        public InternalFetchRelatedArtistsAsyncTask( final SDIShopArtistSimilarArtistListFragment fragment, final Context context, final SDIApplicationModel sdiApplicationModel, final long artistId, final String countryCode )
        {
            super( context, sdiApplicationModel, artistId, countryCode, 50 );
            this.fragment = fragment;
        }

        /**
         * Cancellation resets the fragment to UNINITIALISED and drops the task reference.
         */
        @Override
        protected void onCancelled( final List<SDIArtistShopItem> list )
        {
            this.fragment.mFetchTask = null;
            this.fragment.mState = FragmentState.UNINITIALISED;
        }

        @Override
        protected void deliverResult( final List<SDIArtistShopItem> list )
        {
            // The base handler runs first. The fragment's list is then cleared, so an error or
            // cancellation leaves it empty.
            super.deliverResult( list );
            this.fragment.mFetchTask = null;
            this.fragment.mArtists.clear();
            final SDIShopArtistSimilarArtistListFragment fragment = this.fragment;
            FragmentState state;
            // A cancelled task or a null list counts as ERROR, while an empty list counts as LOADED.
            if ( !this.isCancelled() && list != null )
            {
                state = FragmentState.LOADED;
            }
            else
            {
                state = FragmentState.ERROR;
            }
            fragment.mState = state;
            if ( !this.isCancelled() && list != null )
            {
                this.fragment.mArtists.addAll( list );
                this.fragment.mArtistAdapter.notifyItemsChanged();
                this.fragment.updateViews();
            }
            else
            {
                this.fragment.updateViews();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The views refresh in the LOADING state before the fetch starts.
            this.fragment.mState = FragmentState.LOADING;
            this.fragment.updateViews();
        }
    }

    @Inject SDIApplicationModel mModel;

    @InjectView(R.id.recyclerview) RecyclerView mRecyclerView;
    @InjectView(R.id.loading_layout) View mLoadingRelativeLayout;
    @InjectView(R.id.empty_textview) TextView mErrorLayout;

    Listener mListener;
    BehaviorSubject<Integer> mOffsetSubject;
    FragmentState mState = FragmentState.UNINITIALISED;
    long mArtistId;
    String mArtistName;
    int mScrollOffset;
    final List<SDIArtistShopItem> mArtists = new ArrayList<>();
    InternalFetchRelatedArtistsAsyncTask mFetchTask;
    GridLayoutManager mLayoutManager;
    JSAMergeRecyclerAdapter mMergeAdapter;
    SDIArtistCardRecyclerAdapter<SDIArtistShopItem> mArtistAdapter;
    private final Handler mHandler = new Handler();
    private Subscription mOffsetSubscription;

    public static Bundle createArguments(final long artistId, final String artistName) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_ARTIST_ID, artistId);
        args.putString(EXTRA_ARTIST_NAME, artistName);
        return args;
    }

    boolean isActive() {
        return mListener != null && mListener.isFragmentActive(this);
    }

    /**
     * Shows the loading view, the error text or the grid, by the load state.
     */
    void updateViews() {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingRelativeLayout.setVisibility(mState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
        final boolean empty = mState == FragmentState.LOADED && mArtists.isEmpty();
        if (mState == FragmentState.ERROR || empty) {
            mErrorLayout.setText(empty ? R.string.sorry_your_search_returned_no_results : R.string.connectivity_lost_try_again);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
        // while hidden, the list keeps the header where the other tab left it
        if (!isActive() && mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(0, mScrollOffset);
        }
    }

    void openArtist(final SDIArtistShopItem artist) {
        startActivity(SDIShopArtistDetailsActivity.createIntentWithImage(getActivity(), artist.getId(), artist.getName(), artist.getImageUrl(), "Similar artists"));
    }

    //
    // pager

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.similar_artists);
    }

    @Override
    public void onPageSelected(final int position) {
        if (mState == FragmentState.UNINITIALISED && mFetchTask == null && mModel != null) {
            mFetchTask = new InternalFetchRelatedArtistsAsyncTask(this, getActivity(), mModel, mArtistId, mModel.getPreferencesModel().getCountryCode());
            mFetchTask.execute();
        }
        // the header may have moved while this page was hidden
        mHandler.post(new Runnable() {
            final SDIShopArtistSimilarArtistListFragment fragment = SDIShopArtistSimilarArtistListFragment.this;

            /**
             * Refreshes the fragment's views whenever this runnable is run.
             */
            @Override public void run() {
                fragment.updateViews();
            }
        });
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_artist_similar_artist_list_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListener = getActivity() instanceof Listener ? (Listener) getActivity() : null;
        mArtistId = getArguments().getLong(EXTRA_ARTIST_ID);
        mArtistName = getArguments().getString(EXTRA_ARTIST_NAME);

        // the header spacer, then the artists
        final View header = new View(getActivity());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.shop_artist_header_height)));
        mArtistAdapter = new SDIArtistCardRecyclerAdapter<>(getActivity(), mArtists, SDIApplication.getCoverImageSize());
        mArtistAdapter.setOnListItemClickListener(new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
            final SDIShopArtistSimilarArtistListFragment fragment = SDIShopArtistSimilarArtistListFragment.this;

            @Override
            public void onListItemClick(final View rowView, final int position) {
                fragment.openArtist(fragment.mArtistAdapter.getItem(fragment.mMergeAdapter.getLocalAdapter(position).localPosition));
            }
        });
        mMergeAdapter = new JSAMergeRecyclerAdapter(getActivity());
        mMergeAdapter.addView(header);
        mMergeAdapter.addAdapter(mArtistAdapter);

        mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        final int defaultSpanSize = SPAN_COUNT;
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            final SDIShopArtistSimilarArtistListFragment fragment = SDIShopArtistSimilarArtistListFragment.this;

            /**
             * Positions owned by an adapter that implements SpanSizeAdapter ask that adapter, passing the
             * position local to it. All other positions take defaultSpanSize.
             */
            @Override
            public int getSpanSize( final int position )
            {
                JSAMergeRecyclerAdapter.LocalAdapter adapterViewPair = this.fragment.mMergeAdapter.getLocalAdapter( position );
                if ( !(adapterViewPair.adapter instanceof SDIRecyclerViewUtil.SpanSizeAdapter ) )
                {
                    return defaultSpanSize;
                }
                return ((SDIRecyclerViewUtil.SpanSizeAdapter) adapterViewPair.adapter).getSpanSize( adapterViewPair.localPosition );
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mMergeAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            final SDIShopArtistSimilarArtistListFragment fragment = SDIShopArtistSimilarArtistListFragment.this;

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy )
            {
                super.onScrolled( recyclerView, dx, dy );

                // Skipped while the fragment is not added, because getResources needs an attached
                // fragment.
                if ( this.fragment.isAdded() )
                {
                    int offset;
                    // When the first visible position is past the header, the offset is the negated
                    // header height, so a 120px header gives -120. Otherwise the offset is the top of
                    // the first child.
                    if ( this.fragment.mLayoutManager.findFirstVisibleItemPosition() > 0 )
                    {
                        offset = -( int ) this.fragment.getResources().getDimension( R.dimen.shop_artist_header_height );
                    }
                    else
                    {
                        offset = this.fragment.mLayoutManager.getChildAt( 0 ).getTop();
                    }

                    // Without a listener, the offset is computed but not reported.
                    if ( this.fragment.mOffsetSubject != null && this.fragment.isActive() )
                    {
                        this.fragment.mOffsetSubject.onNext( offset );
                    }
                }
            }

            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState )
            {
                super.onScrollStateChanged( recyclerView, newState );
            }
        });

        if (mListener != null) {
            mOffsetSubject = mListener.getScrollOffsetSubject();
            mOffsetSubscription = mOffsetSubject.subscribe(new Action1<Integer>() {
                final SDIShopArtistSimilarArtistListFragment fragment = SDIShopArtistSimilarArtistListFragment.this;

                /**
                 * Stores each emitted scroll offset on the fragment and refreshes its views.
                 */
                @Override public void call(final Integer n) {
                    this.fragment.mScrollOffset = n;
                    this.fragment.updateViews();
                }
            });
        }

        updateViews();
        if (mListener == null || mListener.isFragmentActive(this)) {
            onPageSelected(0);
        }
    }

    @Override
    public void onDestroyView() {
        if (mFetchTask != null) {
            mFetchTask.cancel(true);
        }
        if (mOffsetSubscription != null) {
            mOffsetSubscription.unsubscribe();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
