package uk.co.braratra.android.library.ui.shop.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.server.xml.SDIPurchasableSearchResult;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.helper.adapter.SDIStoreSearchResultRecyclerAdapter;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.search.SDIArtistSearchResult;
import uk.co.braratra.android.library.eo.search.SDIReleaseSearchResult;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.job.SDISearchShopJob;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlSearchResult;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Base of the store search screens: runs the searches the subclass builds and hands each type's
 * results to its hook; opens an artist, release or track found.
 */
public abstract class SDIBaseStoreSearchFragment extends SDIBaseDaggerFragment implements SDIStoreSearchResultRecyclerAdapter.OnBuyClickListener {

    /**
     * Draws a one pixel divider under each row its callback allows.
     */
    public static class SearchDividerDecorator extends RecyclerView.ItemDecoration {

    /**
     * The owner implements this to decide, position by position, which items get a divider.
     */
    public interface DecoratorCallback {

            /**
             * Should we decorate the child at the current position.
             * @param position the adapter position to check.
             * @return true if the item should have a divider decoration.
             */
            boolean shouldDecorate(int position);
        }

        private final DecoratorCallback mCallback;
        private final Paint mPaint = new Paint();

        public SearchDividerDecorator(final Context context, final DecoratorCallback callback) {
            mCallback = callback;
            mPaint.setColor(context.getResources().getColor(R.color.ui_shop_divider));
        }

        @Override
        public void onDrawOver(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && mCallback.shouldDecorate(position)) {
                    canvas.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), mPaint);
                }
            }
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIAnalyticsUtil.AnalyticsTracker mTracker;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject EventBus mEventBus;

    ProgressBar mProgressBar;
    RecyclerView mRecyclerView;
    Toolbar mToolbar;
    View mEmpty;

    protected String currentQuery;
    protected Subscription searchJobSubscription;

    //
    // hooks

    protected abstract Observable<SDISearchShopJob.Result> createSearchObservables(String query);

    protected abstract void clearResults();

    protected abstract void onTrackResults(int offset, List<SDITrackSearchResult> items);

    protected abstract void onReleaseResults(int offset, List<SDIReleaseSearchResult> items);

    protected abstract void onArtistResults(int offset, List<SDIArtistSearchResult> items);

    /**
     * Shows the results held, or the empty view.
     */
    protected abstract void updateViews();

    //
    // search

    /**
     * Runs the search for the query; each type's results arrive on the main thread.
     */
    protected void performSearch(final String query) {
        currentQuery = query;
        if (searchJobSubscription != null && !searchJobSubscription.isUnsubscribed()) {
            searchJobSubscription.unsubscribe();
        }
        clearResults();
        setLoading(true);
        searchJobSubscription = createSearchObservables(query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {

                final SDIBaseStoreSearchFragment fragment = SDIBaseStoreSearchFragment.this;

            @Override
            public void onError(Throwable throwable) {
                // Errors and completion leave the UI the same way: loading cleared, then the empty state
                // recomputed.
                throwable.printStackTrace();
                this.fragment.setLoading(false);
                this.fragment.updateViews();
            }

            @Override
            public void onNext(Object result) {
                handleResult((SDISearchShopJob.Result) result);
            }

            @Override
            public void onCompleted() {
                this.fragment.setLoading(false);
                this.fragment.updateViews();
            }

            /**
             * A non-success code or an empty result list shows nothing here. The empty state is left to
             * onCompleted or onError.
             */
            public void handleResult(SDISearchShopJob.Result result) {
                if ((result.getResultCode() == SDISearchShopJob.ResultCode.SUCCESS) &&
                        (!JSAArrayUtil.isNullOrEmpty(result.getResponse().getSearchResults()))) {
                    // Search types without a case show nothing. A null search type throws
                    // NullPointerException, as with any enum switch.
                    switch (result.getSearchResultType()) {
                        case TRACK:
                            // The count passed is the response's total item count, not the length of the
                            // mapped list.
                            this.fragment.onTrackResults(result.getResponse().getTotalItemCount(),
                                    JSAArrayUtil.map(result.getResponse().getSearchResults(),
                                    new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDITrackSearchResult>() {
                                // Each raw XML result is wrapped as a track result. The release and artist
                                // branches do the same with their own getter.
                                @Override
                                public SDITrackSearchResult map(SDIRawXmlSearchResult rawResult) {
                                        return new SDITrackSearchResult(rawResult
                                                .getTrack());
                                    }
                            }));
                            break;
                        case RELEASE:
                            this.fragment.onReleaseResults(result.getResponse().getTotalItemCount(),
                                    JSAArrayUtil.map(result.getResponse().getSearchResults(),
                                    new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDIReleaseSearchResult>() {
                                        @Override
                                        public SDIReleaseSearchResult map(SDIRawXmlSearchResult rawResult) {
                                            return new SDIReleaseSearchResult(rawResult
                                                    .getRelease());
                                        }
                                    }));
                            break;
                        case ARTIST:
                            this.fragment.onArtistResults(
                                    result.getResponse().getTotalItemCount(),
                                    JSAArrayUtil.map(result.getResponse().getSearchResults(),
                                    new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDIArtistSearchResult>() {
                                        @Override
                                        public SDIArtistSearchResult map(SDIRawXmlSearchResult rawResult) {
                                            return new SDIArtistSearchResult(rawResult
                                                    .getArtist());
                                        }
                                    }));
                            break;
                    }
                }
            }
            });
    }

    protected void setLoading(final boolean loading) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    //
    // results

    protected void openArtist(final SDIArtistSearchResult result) {
        SDIShopArtistDetailsActivity.launch(getActivity(), result.getSortKey(), result.getArtistName(), result.getImageUrl(), "Search");
    }

    protected void openRelease(final SDIReleaseSearchResult result) {
        final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
        extras.releaseSdiId = result.getSortKey();
        extras.title = result.getTitle();
        extras.version = result.getVersion();
        extras.artistName = result.getArtistName();
        extras.coverUrl = result.getImageUrl();
        SDIShopReleaseActivity.startFromExtras(getActivity(), extras, "Search");
    }

    /**
     * A track opens its release, which starts playing the track's preview.
     */
    protected void openTrack(final SDITrackSearchResult result) {
        final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
        extras.releaseSdiId = result.getRawTrack().getRelease().getId();
        extras.trackSdiId = result.getSortKey();
        extras.title = result.getRawTrack().getRelease().getTitle();
        extras.artistName = result.getArtistName();
        extras.coverUrl = result.getImageUrl();
        extras.startPlayingOnLoad = true;
        SDIShopReleaseActivity.startFromExtras(getActivity(), extras, "Search");
    }

    /**
     * A result's buy button: the basket holds just this result, then shows (or asks the user to sign
     * in first).
     */
    @Override
    public void onBuyClick(@NonNull final SDIPurchasableSearchResult item) {
        final SDIBasketModel basketModel = SDIUiApplication.getBasketModel();
        basketModel.clearBasket();
        basketModel.getBasket().addSearchResult(item, null);
        SDIUiShopHelper.handleItemAddedToBasket(this);
    }

    //
    // Fragment

    @Override
    public void onDestroyView() {
        if (searchJobSubscription != null && !searchJobSubscription.isUnsubscribed()) {
            searchJobSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
