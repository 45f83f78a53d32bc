/*
 * Loads the store's genres through the data hub on an IO thread, sorts them, and shows them in a
 * RecyclerView with a fast scroller and a section title indicator; tapping a genre opens its
 * releases and artists page. onCreateView binds the views with ButterKnife, and onActivityCreated
 * wires the adapter, scroller, item taps and the error view's retry before calling loadGenres.
 * loadGenres replaces any running subscription; onNext refills the shared mGenres list, while
 * onError and onCompleted clear mLoading. updateEmptyState chooses what is shown from mLoading and
 * whether mGenres is empty, and onDestroyView unsubscribes and unbinds the views.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;
import uk.co.braratra.android.library.ui.helper.SDIArtistListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecommendedReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;
import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * The store's genres, A to Z with a fast scroller; a genre opens its releases and artists.
 */
public class SDIShopGenreListFragment extends SDIBaseDaggerFragment implements SDISimpleFragmentPagerAdapter.FragmentTitle {

    /**
     * Tag passed to the logger when loading the genres fails.
     */
    private static final String LOG_TAG = "SDIShopGenreListFragment";

    @Inject SDIApplicationModel mModel;
    @Inject SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;
    @Inject SDIDataHub mDataHub;
    @Inject JSALogger mLogger;

    /**
     * Bound by ButterKnife in onCreateView and reset in onDestroyView, so these are null outside
     * that span.
     */
    @InjectView(android.R.id.list) RecyclerView mRecyclerView;
    @InjectView(R.id.empty_release_list) View mErrorLayout;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.fast_scroller) VerticalRecyclerViewFastScroller mFastScroller;
    @InjectView(R.id.fast_scroller_section_title_indicator) SDISimpleSectionTitleIndicator mSectionTitleIndicator;

    /**
     * The adapter is built over this exact instance, so the list is only ever changed in place.
     */
    final List<SDIGenre> mGenres = new ArrayList<>();
    SDIGenreListAdapter mAdapter;
    /**
     * True from the start of loadGenres until onError or onCompleted runs.
     */
    boolean mLoading;
    /**
     * The running genres load, kept so that a reload or onDestroyView can cancel it.
     */
    private Subscription mSubscription;

    /**
     * Reads the genres (from the store, through the data hub).
     */
    void loadGenres() {
        // Setting the flag before subscribing shows the loading view at once, but only while no
        // genres are listed yet.
        mLoading = true;
        updateEmptyState();
        // Cancelling the earlier load stops two subscriptions from both refilling mGenres.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Loading runs on the IO scheduler, and every callback below runs on the main thread,
        // where the list and views are changed.
        mSubscription = mDataHub.getGenres().toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<? extends SDIGenre>>() {

                /**
                 * Error and completion both end loading and refresh the empty state. onNext changes only the
                 * list.
                 */
                public void onError(Throwable throwable)
            	{
                    // The error is logged, and the genres already shown are kept.
                    fragment.mLogger.logError(LOG_TAG, "error updating genres", throwable);
                    fragment.mLoading = false;
                    fragment.updateEmptyState();
                }

                // Each call replaces the whole list, so a later onNext overwrites an earlier one
                // rather than adding to it.
                public void updateGenres(List<? extends SDIGenre> genres)
                {
                    // Null genres are filtered out before sorting, because sorting calls compareTo on each
                    // element. The order is SDIGenre's natural order.
                    ArrayList arraylist = JSAArrayUtil.filter(genres, new JSAFilterUtil.NonNullFilterFunction());
                    Collections.sort(arraylist);
                    // The existing list is cleared and refilled in place, not replaced, and then the adapter
                    // is notified.
                    fragment.mGenres.clear();
                    fragment.mGenres.addAll(arraylist);
                    fragment.mAdapter.notifyDataSetChanged();
                }

                // The data hub may emit more than once, and each emission refreshes the list.
                public void onNext(List<? extends SDIGenre> genres)
                {
                    updateGenres(genres);
                }

                public void onCompleted()
                {
                    // Ending loading with an empty list switches the screen to the error view.
                    fragment.mLoading = false;
                    fragment.updateEmptyState();
                }


                // The fragment whose list, flags and logger the callbacks use.
                final SDIShopGenreListFragment fragment = SDIShopGenreListFragment.this;
            });
    }

    /**
     * Shows the list, loading, or the error (tap to retry).
     */
    void updateEmptyState() {
        // Before ButterKnife binds the views, or after onDestroyView resets them, this does
        // nothing.
        if (mRecyclerView == null) {
            return;
        }
        final boolean empty = mGenres.isEmpty();
        // For example, loading with no genres shows the loading view; not loading with no genres
        // shows the error; any genres show the list, whether or not loading.
        mLoadingLayout.setVisibility(mLoading && empty ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(!mLoading && empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getTitle(final Context context) {
        // Tab title from the string resource.
        return context.getString(R.string.shop_tab_genres);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_genre_list_fragment, container, false);
        // Binds the annotated view fields to this layout.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new SDIGenreListAdapter(getActivity(), R.layout.shop_genre_row, mGenres);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The scroller needs the RecyclerView and the indicator, and it follows scrolling only
        // through the scroll listener added next.
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setSectionIndicator(mSectionTitleIndicator);
        mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                // The position indexes mGenres, which is the list the adapter shows.
                final SDIGenre genre = mGenres.get(position);
                SDIShopGenreReleaseArtistListsActivity.start(getActivity(), genre.getName(), genre.getSdiId());
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                return false;
            }
        }));
        // Tapping the error view retries the load.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Retry click that reloads the genre list for the captured fragment.
                fragment.loadGenres();
            }


            final SDIShopGenreListFragment fragment = SDIShopGenreListFragment.this;
        });
        // Recorded once per onActivityCreated, before the first load.
        mAnalyticsTracker.trackScreen("Store genres");
        // The first load starts as soon as the views are wired; reloads come only from the error
        // view's tap.
        loadGenres();
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops callbacks from reaching views that are about to be unbound.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
        // Unbinding after the base class clears the view fields, which updateEmptyState then sees
        // as null.
        ButterKnife.reset(this);
    }
}
