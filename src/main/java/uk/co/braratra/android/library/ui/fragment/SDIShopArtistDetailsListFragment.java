/*
 * Shows one artist's store details as a page of a ViewPager. The first time the page is selected,
 * a multi-job async task loads the artist and genres for the host's title and subtitle, and three
 * zipped observables load the top tracks, albums and singles. Results are stored in fields.
 * refreshView trims each section to at most six items and rebuilds a merge adapter with one header
 * view and one adapter per non-empty section. A six-column grid sizes and insets rows by the
 * adapter that owns them. The active page publishes its scroll offset to a BehaviorSubject from
 * the host, and inactive pages follow that offset.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobMultiAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistDetailsJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistGenresJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.SDIShopArtistReleaseTrackListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.adapter.SDIChartTopTracksRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

/**
 * A store artist's details tab: the artist and genres (for the header), then the top tracks,
 * albums and singles, each section with its show all button. The list's scroll offset drives the
 * activity's header.
 */
public class SDIShopArtistDetailsListFragment extends SDIBaseDaggerFragment
    implements ViewPager.OnPageChangeListener, SDISimpleFragmentPagerAdapter.FragmentTitle, SDIChartTopTracksRecyclerAdapter.AdapterListener {

    /**
     * Argument keys that createArguments writes and onActivityCreated reads back.
     */
    public static final String EXTRA_ARTIST_ID = "artist_id";
    public static final String EXTRA_ARTIST_NAME = "artist_name";

    /**
     * Grid column count; header rows and top-track rows span all six columns.
     */
    private static final int SPAN_COUNT = 6;
    /**
     * Caps each section on screen and limits the album and single jobs; for example, 10 returned
     * tracks show as 6 and 4 tracks show as 4.
     */
    private static final int SECTION_SIZE = 6;

    /**
     * Callbacks to the hosting screen. Callers in this task check for a null listener before each use.
     */
    public interface Listener {

    	void setArtistTitle(final String artistName);
    	/**
    	 * Decides which page publishes scroll offsets and which pages follow them.
    	 */
    	boolean isFragmentActive(final Fragment fragment);
    	void setSubtitle(final String genres);
        int getHeaderHeight();
        /**
         * One subject shared by the pages. The active page pushes into it and every subscribed
         * page receives the value; a BehaviorSubject also replays its latest value to a new
         * subscriber.
         */
        BehaviorSubject<Integer> getScrollOffsetSubject();
    }

    /**
     * Load state of the list. The async task moves it to LOADING, then to LOADED or ERROR.
     */
    enum FragmentListState {
        /**
         * onPageSelected starts loading only in this state, and onDestroyView returns to it when a
         * load is still running, so a recreated view loads again.
         */
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Holder for the three zipped results. The constructor does no null checks, so each getter returns
     * exactly what was passed in.
     */
    static class ArtistDetailsResponse {
        private final SDIGetArtistTopTracksJob.Result topTracks;
        private final SDIGetArtistReleasesJob.Result releases;
        private final SDIGetArtistReleasesJob.Result otherReleases;

        /**
         * Built by the zip function from the three job results, in the same order as its
         * arguments.
         */
        ArtistDetailsResponse(SDIGetArtistTopTracksJob.Result topTracks, SDIGetArtistReleasesJob.Result releases, SDIGetArtistReleasesJob.Result otherReleases) {
            this.topTracks = topTracks;
            this.releases = releases;
            this.otherReleases = otherReleases;
        }

        public SDIGetArtistTopTracksJob.Result getTopTracks() {
            return topTracks;
        }

        public SDIGetArtistReleasesJob.Result getReleases() {
            return releases;
        }

        public SDIGetArtistReleasesJob.Result getOtherReleases() {
            return otherReleases;
        }
    }

    /**
     * Runs the jobs from createJobs for one artist. Result index 0 is read as the artist and index 1
     * as the genre list.
     */
    static class RetrieveArtistAndGenresAsyncTask extends JSABackgroundJobMultiAsyncTask {
        /**
         * The fragment whose fields and views the callbacks write directly.
         */
        final SDIShopArtistDetailsListFragment fragment;
        /**
         * Set in onPreExecute; the reported response time is measured from it.
         */
        private long startTimeMillis;

        /**
         * The jobs and handler come from the fragment, and getActivity() is passed as the context,
         * so the fragment must be attached when this is constructed.
         */
        public RetrieveArtistAndGenresAsyncTask(SDIShopArtistDetailsListFragment fragment, Context context, long artistId) {
            super(fragment.createJobs(artistId), fragment.getActivity(), fragment.createCallback(artistId));
            this.fragment = fragment;
        }

        /**
         * The list holds the job results in createJobs order.
         */
        protected void handleResult(final List<Object> result) {
            super.onPostExecute(result);
            // A cancelled task leaves state, views and listener untouched.
            if (isCancelled()) {
                return;
            }

            // get(0) is read whenever result is non-null, so a non-null result is expected to hold
            // at least one entry.
            final SDIArtist artist = result != null ? (SDIArtist) result.get(0) : null;
            // The genre list is read only when a second entry exists.
            final List<String> genres = result != null && result.size() > 1 ? (List<String>) result.get(1) : null;
            // Fails when the result is null, the artist is null, or a second entry exists but is null.
            // A one-element list holding an artist counts as success.
            final boolean fail = result == null || (result.size() > 1 && genres == null) || artist == null;

            // Update state
            fragment.mState = fail ? FragmentListState.ERROR : FragmentListState.LOADED;
            // refreshView reads only the state and the three section results, not mArtist, so
            // setting mArtist afterwards does not change this refresh.
            fragment.refreshView();

            // Update UI
            fragment.mArtist = artist;
            // The title is filled only when no name is known yet, so a name that is already set is
            // kept.
            if (TextUtils.isEmpty(fragment.mArtistName) && artist != null) {
                // For example, an empty name from the arguments passes TextUtils.isEmpty and is
                // replaced by the loaded artist's name.
                fragment.mArtistName = artist.getName();
                if (fragment.mListener != null) {
                    fragment.mListener.setArtistTitle(fragment.mArtistName);
                }
            }
            // Without an artist, no subtitle is set and no timing is reported.
            if (artist == null) {
                return;
            }
            if (fragment.mListener != null) {
                // The subtitle text comes from the artist's getGenres; the genre list at index 1
                // only takes part in the fail check.
                fragment.mListener.setSubtitle(artist.getGenres());
            }

            // Report the responseTime
            final long responseTime = System.currentTimeMillis() - startTimeMillis;
            SDIApplication.getInstance().getApplicationContext();
            // The time runs from onPreExecute; for example, a start at 1000 ms and an end at 1450
            // ms report 450.
            SDIAnalyticsUtil.reportArtistResponseTime(responseTime, artist, SDIApplication.getAnalyticsTracker().getLabel());
        }

        @Override
        protected void onPostExecute(List<Object> arrayListObject) {
            // All result handling is done in handleResult.
            handleResult(arrayListObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set state
            startTimeMillis = System.currentTimeMillis();
            // LOADING shows the progress bar and hides the error text until a callback changes the
            // state.
            fragment.mState = FragmentListState.LOADING;
            fragment.refreshView();
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;

    /**
     * Bound in onCreateView and reset in onDestroyView, so refreshView's null check skips
     * callbacks that arrive after the view is gone.
     */
    @InjectView(android.R.id.list) RecyclerView mRecyclerView;
    @InjectView(R.id.progress_bar) ProgressBar mProgressBar;
    @InjectView(R.id.error_textview) TextView mErrorTextView;

    /**
     * This is the host activity when it implements Listener, otherwise null. With null, isActive
     * is false, no offsets are shared, and loading still starts in onActivityCreated.
     */
    Listener mListener;
    BehaviorSubject<Integer> mOffsetSubject;
    /**
     * Only the artist task sets LOADED, and either loader can set ERROR. The details subscriber
     * only refreshes on completion.
     */
    FragmentListState mState = FragmentListState.UNINITIALISED;
    long mArtistId;
    String mArtistName;
    SDIArtist mArtist;
    /**
     * Raw job results; refreshView copies at most SECTION_SIZE entries of each into the item
     * lists.
     */
    SDIGetArtistTopTracksJob.Result mTopTracks;
    SDIGetArtistReleasesJob.Result mReleases;
    SDIGetArtistReleasesJob.Result mOtherReleases;
    GridLayoutManager mLayoutManager;
    GridLayoutManager.SpanSizeLookup mSpanConfig;
    int mSpanCount = SPAN_COUNT;
    /**
     * Joins the header views and section adapters into one list; getLocalAdapter maps a list
     * position to its adapter and local position.
     */
    JSAMergeRecyclerAdapter mMergeAdapter;
    SDIChartTopTracksRecyclerAdapter mTopTracksAdapter;
    SDIShopReleaseCardAdapter<SDINewRelease> mReleasesAdapter;
    SDIShopReleaseCardAdapter<SDINewRelease> mOtherReleasesAdapter;
    /**
     * The adapters receive these lists at construction. refreshView clears and refills the same
     * lists, so the adapters see the new items without being rebuilt.
     */
    private final List<SDIChartTrack> mTopTrackItems = new ArrayList<>();
    private final List<SDINewRelease> mReleaseItems = new ArrayList<>();
    private final List<SDINewRelease> mOtherReleaseItems = new ArrayList<>();
    /**
     * Built once in onActivityCreated and re-added by every refreshView.
     */
    private View mTopTracksHeader;
    private View mReleasesHeader;
    private View mOtherReleasesHeader;
    /**
     * Cancelled in onDestroyView so its callbacks stop touching this fragment.
     */
    private RetrieveArtistAndGenresAsyncTask mArtistTask;
    private Subscription mDetailsSubscription;
    private Subscription mHeaderSubscription;

    /**
     * The bundle read by onActivityCreated.
     */
    public static Bundle createArguments(final long artistId, final String artistName) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_ARTIST_ID, artistId);
        args.putString(EXTRA_ARTIST_NAME, artistName);
        return args;
    }

    /**
     * False when there is no host listener, so such a fragment never publishes offsets and always
     * follows them.
     */
    boolean isActive() {
        return mListener != null && mListener.isFragmentActive(this);
    }

    /**
     * The artist's details and its genres, as one multi-job task.
     */
    List<JSATuple<? extends JSABackgroundJob<?>, Bundle>> createJobs(final long artistId) {
        // The order matters: handleResult reads the details result at index 0 and the genres at
        // index 1.
        final List<JSATuple<? extends JSABackgroundJob<?>, Bundle>> jobs = new ArrayList<>();
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetArtistDetailsJob(), SDIGetArtistDetailsJob.createArgs(artistId)));
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetArtistGenresJob(), SDIGetArtistGenresJob.createArgs(artistId)));
        return jobs;
    }

    Handler createCallback(final long artistId) {
        // Handler() binds to the looper of the calling thread, which is the thread that builds the
        // task.
        return new Handler();
    }

    /**
     * Another page scrolled the header: this list follows its offset when it is not the active
     * page.
     */
    void updateHeaderOffset(final Integer offset) {
        // The active page ignores the echo of its own published offset. The layout manager is null
        // until onActivityCreated creates it.
        if (isActive() || mLayoutManager == null) {
            return;
        }
        // For example, an offset of -120 places the top of item 0 120 px above the list top,
        // matching the active page's header.
        mLayoutManager.scrollToPositionWithOffset(0, offset);
    }

    /**
     * A row was chosen: a release opens its page; a top track opens its release.
     */
    void openItem(final RecyclerView.Adapter adapter, final Object item) {
        // Both kinds open the release screen with the source label "Artist details"; any other
        // item type is ignored.
        if (item instanceof SDINewRelease) {
            SDIShopReleaseActivity.start(getActivity(), (SDINewRelease) item, "Artist details");
        } else if (item instanceof SDIChartTrack) {
            final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
            // A track opens its parent release, with the track id and the artist name passed
            // along.
            extras.releaseSdiId = ((SDIChartTrack) item).getReleaseId();
            extras.trackSdiId = ((SDIChartTrack) item).getId();
            extras.artistName = mArtistName;
            SDIShopReleaseActivity.startFromExtras(getActivity(), extras, "Artist details");
        }
    }

    /**
     * A section's show all: the artist's top tracks, albums or singles screen.
     */
    void showAll(final RecyclerView.Adapter adapter) {
        final SDIShopArtistReleaseTrackListsActivity.Type type;
        // Adapters are compared by identity, and any adapter other than the top-tracks or albums
        // adapter is treated as singles.
        if (adapter == mTopTracksAdapter) {
            type = SDIShopArtistReleaseTrackListsActivity.Type.Tracks;
        } else if (adapter == mReleasesAdapter) {
            type = SDIShopArtistReleaseTrackListsActivity.Type.Albums;
        } else {
            type = SDIShopArtistReleaseTrackListsActivity.Type.Singles;
        }
        SDIShopArtistReleaseTrackListsActivity.start(getActivity(), mArtistId, mArtistName, type);
    }

    private View createSectionHeader(final int titleRes, final View.OnClickListener showAllListener) {
        // the list has no layout manager yet to make a header's layout params: the fragment's root makes them
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.general_section_header_row, (ViewGroup) getView(), false);
        ((TextView) header.findViewById(R.id.section_title_textview)).setText(titleRes);
        // Each header's show-all button runs the listener given for that section.
        final Button showAll = (Button) header.findViewById(R.id.view_all_button);
        showAll.setText(R.string.show_all);
        showAll.setOnClickListener(showAllListener);
        return header;
    }

    /**
     * Shows what has loaded: progress, the error, and the sections that hold something.
     */
    void refreshView() {
        // Loaders can finish after the view is destroyed; this returns before any view is touched.
        if (mRecyclerView == null) {
            return;
        }
        mProgressBar.setVisibility(mState == FragmentListState.LOADING ? View.VISIBLE : View.GONE);
        mErrorTextView.setVisibility(mState == FragmentListState.ERROR ? View.VISIBLE : View.GONE);

        // Each call refills all three item lists from the stored results, so repeated calls are
        // idempotent.
        mTopTrackItems.clear();
        if (mTopTracks != null && mTopTracks.tracks != null) {
            // addAll copies the subList view; for example, 3 tracks give min(6, 3) = 3 items.
            mTopTrackItems.addAll(mTopTracks.tracks.subList(0, Math.min(SECTION_SIZE, mTopTracks.tracks.size())));
        }
        mReleaseItems.clear();
        if (mReleases != null && mReleases.releases != null) {
            mReleaseItems.addAll(mReleases.releases.subList(0, Math.min(SECTION_SIZE, mReleases.releases.size())));
        }
        mOtherReleaseItems.clear();
        if (mOtherReleases != null && mOtherReleases.releases != null) {
            mOtherReleaseItems.addAll(mOtherReleases.releases.subList(0, Math.min(SECTION_SIZE, mOtherReleases.releases.size())));
        }

        // mMergeAdapter exists here because loading starts only once it is non-null, and
        // onActivityCreated creates it before its own refreshView.
        mMergeAdapter.clear();
        // Sections always appear as top tracks, albums, then singles. An empty section drops both
        // its header and its adapter, so with no singles the list holds two headers and two
        // adapters.
        if (!mTopTrackItems.isEmpty()) {
            mMergeAdapter.addView(mTopTracksHeader);
            mMergeAdapter.addAdapter(mTopTracksAdapter);
        }
        if (!mReleaseItems.isEmpty()) {
            mMergeAdapter.addView(mReleasesHeader);
            mMergeAdapter.addAdapter(mReleasesAdapter);
        }
        if (!mOtherReleaseItems.isEmpty()) {
            mMergeAdapter.addView(mOtherReleasesHeader);
            mMergeAdapter.addAdapter(mOtherReleasesAdapter);
        }
        mMergeAdapter.notifyDataSetChanged();
    }

    /**
     * The top tracks, albums and singles, fetched together.
     */
    private void loadDetails() {
        // getActivity() is the context, so this must run while the fragment is attached.
        final Context context = getActivity();
        final Observable<SDIGetArtistTopTracksJob.Result> topTracks = JRXBackgroundJobObservable.create(context, new SDIGetArtistTopTracksJob(), new JRXBackgroundJobObservable.BundleOnExecute(SDIGetArtistTopTracksJob.createArgs(mArtistId)));
        // Albums and singles ask for at most SECTION_SIZE releases, while the top tracks are
        // fetched without a limit.
        final Observable<SDIGetArtistReleasesJob.Result> albums = JRXBackgroundJobObservable.create(context, new SDIGetArtistReleasesJob(), new JRXBackgroundJobObservable.BundleOnExecute(SDIGetArtistReleasesJob.createArgs(mArtistId, "album", SECTION_SIZE)));
        final Observable<SDIGetArtistReleasesJob.Result> singles = JRXBackgroundJobObservable.create(context, new SDIGetArtistReleasesJob(), new JRXBackgroundJobObservable.BundleOnExecute(SDIGetArtistReleasesJob.createArgs(mArtistId, "single", SECTION_SIZE)));
        // zip emits once, after all three sources emit. An error from any source goes to onError,
        // and then no result is stored.
        mDetailsSubscription = Observable.zip(topTracks, albums, singles, new Func3<SDIGetArtistTopTracksJob.Result, SDIGetArtistReleasesJob.Result, SDIGetArtistReleasesJob.Result, ArtistDetailsResponse>() {
                final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


                @Override
                public ArtistDetailsResponse call(SDIGetArtistTopTracksJob.Result result1, SDIGetArtistReleasesJob.Result result2, SDIGetArtistReleasesJob.Result result3) {
                    return new ArtistDetailsResponse(result1, result2, result3);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ArtistDetailsResponse>() {
                final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


                @Override
                public void onError(Throwable throwable) {
                    // An error keeps any earlier section results, which refreshView still shows
                    // below the error text.
                    fragment.mState = FragmentListState.ERROR;
                    // Refresh view
                    fragment.refreshView();
                }

                @Override
                public void onCompleted() {
                    // Refresh view
                    fragment.refreshView();
                }

                /**
                 * The three setters run in a fixed order: top tracks, releases, then other releases.
                 */
                public void handleResponse(ArtistDetailsResponse response) {
                    // Replaces the stored results; refreshView reads them on the next call.
                    fragment.mTopTracks = response.getTopTracks();
                    fragment.mReleases = response.getReleases();
                    fragment.mOtherReleases = response.getOtherReleases();
                }

                @Override
                public void onNext(ArtistDetailsResponse response) {
                    handleResponse(response);
                }
            });
    }

    //
    // AdapterListener: a top track's buy button

    @Override
    public void onTrackSelected(final SDIChartTrack track) {
        final SDIBasketModel basketModel = SDIUiApplication.getBasketModel();
        // The basket is emptied first, so it holds only this track; for example, a basket of 3
        // items ends with 1.
        basketModel.clearBasket();
        basketModel.addChartTrack(track, null);
        SDIUiShopHelper.handleItemAddedToBasket(this);
    }

    //
    // pager

    @Override
    public String getTitle(final Context context) {
        // The pager's tab title.
        return context.getString(R.string.details);
    }

    @Override
    public void onPageSelected(final int position) {
        // Loads at most once per UNINITIALISED state, and the position is ignored. A selection
        // that arrives before onActivityCreated does nothing, because mMergeAdapter is still null.
        if (mState == FragmentListState.UNINITIALISED && mMergeAdapter != null) {
            // A new task is built here because an AsyncTask can be executed only once.
            mArtistTask = new RetrieveArtistAndGenresAsyncTask(this, getActivity(), mArtistId);
            mArtistTask.execute();
            loadDetails();
        }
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
        final View view = inflater.inflate(R.layout.shop_artist_details_list_fragment, container, false);
        // Binds the annotated views; onDestroyView resets them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A host that does not implement Listener leaves mListener null, and every use checks for
        // that.
        mListener = getActivity() instanceof Listener ? (Listener) getActivity() : null;
        // The artist id and the optional name come from createArguments; the name may be replaced
        // once the artist loads.
        mArtistId = getArguments().getLong(EXTRA_ARTIST_ID);
        mArtistName = getArguments().getString(EXTRA_ARTIST_NAME);

        // sections
        mTopTracksAdapter = new SDIChartTopTracksRecyclerAdapter(this, mTopTrackItems, "Artist details top tracks", this, true);
        // Release cards use the small span configuration, and their spans feed getSpanSize.
        mReleasesAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mReleaseItems, new SDIShopReleaseCardAdapter.RowClickListener<SDINewRelease>() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;
        }, SDIRuntimeConfig.SpanConfig.SMALL, true);
        mOtherReleasesAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mOtherReleaseItems, new SDIShopReleaseCardAdapter.RowClickListener<SDINewRelease>() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;
        }, SDIRuntimeConfig.SpanConfig.SMALL, true);
        // The clicked position is a merge-adapter position, so it is mapped to the local position
        // before the item is looked up.
        mTopTracksAdapter.setOnListItemClickListener(new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onListItemClick(final View rowView, final int position) {
                // The top track is looked up by field b of the merge adapter entry, not by the raw list
                // position.
                fragment.openItem(fragment.mTopTracksAdapter,
                        fragment.mTopTracksAdapter.getItem(fragment.mMergeAdapter.getLocalAdapter(position).localPosition));
            }
        });
        mReleasesAdapter.setOnListItemClickListener(new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onListItemClick(final View rowView, final int position) {
                // The release index is field b of the merge adapter entry for this position, not the raw
                // list position.
                fragment.openItem(fragment.mReleasesAdapter,
                        fragment.mReleasesAdapter.getReleaseAt(fragment.mMergeAdapter.getLocalAdapter(position).localPosition));
            }
        });
        mOtherReleasesAdapter.setOnListItemClickListener(new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onListItemClick(final View rowView, final int position) {
                // Other releases are looked up by field b of the merge adapter entry, not by the raw list
                // position.
                fragment.openItem(fragment.mOtherReleasesAdapter,
                        fragment.mOtherReleasesAdapter.getReleaseAt(fragment.mMergeAdapter.getLocalAdapter(position).localPosition));
            }
        });
        // Each header's show-all button passes its own adapter, which showAll maps to a list type.
        mTopTracksHeader = createSectionHeader(R.string.top_tracks, new View.OnClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onClick(View view) {
                // Shows every item of the top tracks adapter when clicked.
                fragment.showAll(fragment.mTopTracksAdapter);
            }
        });
        mReleasesHeader = createSectionHeader(R.string.albums, new View.OnClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onClick(View view) {
                // Shows every item of the releases adapter when clicked.
                fragment.showAll(fragment.mReleasesAdapter);
            }
        });
        mOtherReleasesHeader = createSectionHeader(R.string.singles_and_eps, new View.OnClickListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onClick(View view) {
                // Shows every item of the other releases adapter when clicked.
                fragment.showAll(fragment.mOtherReleasesAdapter);
            }
        });

        // list
        mMergeAdapter = new JSAMergeRecyclerAdapter(getActivity());
        // mSpanCount is SPAN_COUNT, so the full-width span returned below equals the grid width.
        mLayoutManager = new GridLayoutManager(getActivity(), mSpanCount);
        mSpanConfig = new GridLayoutManager.SpanSizeLookup() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public int getSpanSize(final int position) {
                final JSAMergeRecyclerAdapter.LocalAdapter localAdapter = fragment.mMergeAdapter.getLocalAdapter(position);
                // Header views and top-track rows take a full row each.
                if (localAdapter.adapter instanceof SDIChartTopTracksRecyclerAdapter ||
                        localAdapter.adapter instanceof JSAMergeRecyclerAdapter.ViewsAdapter) {
                    return SPAN_COUNT;
                }
                else if (!(localAdapter.adapter instanceof SDIRecyclerViewUtil.SpanSizeAdapter)) {
                    // A row from an adapter that does not report spans takes one column.
                    return 1;
                }
                else {
                    // Release cards report their own span; for example, a span of 2 fits 3 cards
                    // per 6-column row.
                    return ((SDIRecyclerViewUtil.SpanSizeAdapter) localAdapter.adapter).getSpanSize(localAdapter.localPosition);
                }
            }
        };
        mLayoutManager.setSpanSizeLookup(mSpanConfig);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new JSAInsetDecoration(new JSAInsetDecoration.InsetLookup() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public Rect getInsets(final int position) {
                // For example, 2 dp at density 2.0 gives 4 px.
                final int gap = JSADimensionUtil.dipToPixels(2.0F, fragment.getActivity());
                final JSAMergeRecyclerAdapter.LocalAdapter localAdapter = fragment.mMergeAdapter.getLocalAdapter(position);
                // Views-adapter rows get horizontal gaps only, with no vertical spacing.
                if (localAdapter.adapter instanceof JSAMergeRecyclerAdapter.ViewsAdapter) {
                    // Header rows keep a side gap only.
                    return new Rect(gap, 0, gap, 0);
                }
                else if (localAdapter.adapter instanceof SDIShopReleaseCardAdapter) {
                    // Check if the item is in the left column
                    final int column = fragment.mSpanConfig.getSpanIndex(position, fragment.mSpanCount);
                    // Column 0 is the left edge.
                    if (column == 0) {
                        // Neighbouring cards each add gap / 2, so a 4 px gap gives 2 + 2 = 4 px
                        // between cards, matching the outer edges.
                        return new Rect(gap, gap, gap / 2, gap);
                    }
                    else if (column == fragment.mSpanCount - fragment.mSpanConfig.getSpanSize(position)) {
                        // A card is rightmost when its column equals the column count minus its
                        // span; a span of 2 in 6 columns gives column 4.
                        return new Rect(gap / 2, gap, gap, gap);
                    }
                    else {
                        // Middle cards get half gaps on both sides.
                        return new Rect(gap / 2, gap, gap / 2, gap);
                    }
                }
                else {
                    // Rows from any other adapter get no inset.
                    return new Rect(0, 0, 0, 0);
                }
            }
        }));
        mRecyclerView.setAdapter(mMergeAdapter);
        // Only the active page publishes offsets while it scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!fragment.isActive()) {
                    return;
                }

                // Set offset
                final int offset;
                // When l() is positive, the offset is pinned to minus the header height; a 200 px header
                // gives -200. Otherwise the offset follows the top of the view from c(0).
                if (fragment.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    // Once item 0 has scrolled away, the exact offset is unknown, so the header is
                    // treated as fully scrolled out.
                    offset = -(int) fragment.getResources().getDimension(R.dimen.shop_artist_header_height);
                }
                else {
                    // While item 0 is first, its top is the offset; for example, 80 px of scroll
                    // gives -80.
                    offset = fragment.mLayoutManager.getChildAt(0).getTop();
                }

                // With no subject, the offset computed for this scroll is dropped.
                if (fragment.mOffsetSubject != null) {
                    // The value goes to every subscribed page, including this one, whose
                    // updateHeaderOffset returns because it is active.
                    fragment.mOffsetSubject.onNext(offset);
                }
            }
        });

        // the header's offset, shared with the other pages
        if (mListener != null) {
            mOffsetSubject = mListener.getScrollOffsetSubject();
            // Subscribing to the BehaviorSubject delivers its latest offset at once, so a newly
            // created inactive page lines up with the header straight away.
            mHeaderSubscription = mOffsetSubject.subscribe(new Action1<Integer>() {
                final SDIShopArtistDetailsListFragment fragment = SDIShopArtistDetailsListFragment.this;


                @Override
                public void call(Integer integer) {
                    fragment.updateHeaderOffset(integer);
                }
            });
        }

        // State and results survive view recreation, so this shows earlier results again before
        // any new load.
        refreshView();
        // Without a host, or when this page is the active one, loading starts now; other pages
        // wait for onPageSelected.
        if (mListener == null || mListener.isFragmentActive(this)) {
            onPageSelected(0);
        }
    }

    @Override
    public void onDestroyView() {
        // An interrupted artist load returns to UNINITIALISED, so the next onPageSelected loads
        // again.
        if (mState == FragmentListState.LOADING) {
            mState = FragmentListState.UNINITIALISED;
        }
        if (mArtistTask != null) {
            // After cancel(true), handleResult returns early without touching state or views.
            mArtistTask.cancel(true);
        }
        if (mDetailsSubscription != null) {
            if (!mDetailsSubscription.isUnsubscribed()) {
                // A still-subscribed details load is interrupted here, so the state resets to
                // force a reload.
                mState = FragmentListState.UNINITIALISED;
            }
            mDetailsSubscription.unsubscribe();
        }
        if (mHeaderSubscription != null) {
            // Stops following the shared offset; the subject stays with the host.
            mHeaderSubscription.unsubscribe();
        }
        super.onDestroyView();
        // Reset after super.onDestroyView, which leaves the bound views null; refreshView's null
        // check relies on this.
        ButterKnife.reset(this);
    }
}
