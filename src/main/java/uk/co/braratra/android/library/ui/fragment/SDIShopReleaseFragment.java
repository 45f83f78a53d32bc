package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobMultiAsyncTask;
import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistDetailsJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseGenresJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseReviewsJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseInformationJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseTracksJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDIShopArtistReleaseTrackListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIReleasesSectionAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.util.SDIShopReleaseTrackListAdapterUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;
import uk.co.braratra.android.library.util.SDIUiUtil;

/**
 * A store release's page: the cover (shrinking as the list scrolls), the header with its buy,
 * download and wishlist buttons and the review, the tracks with disc headings, the tags, then more
 * releases by the artist and recommended releases. A track row plays its preview (or the owned
 * track) through the player service; buying asks for a package when there are several.
 */
public class SDIShopReleaseFragment extends SDIActionModeRecyclerBaseFragment implements
        SDIShopReleaseTrackListAdapter.ReleaseController, SDIShopPackageSelectionDialogFragment.FragmentListener,
        JSAOnEventListener<JSAPropertyChangeEvent> {

    /**
     * Grid span count: release cards take one span each, every other row all three.
     */
    private static final int SPAN_COUNT = 3;
    private static final int SECTION_SIZE = 3;

    private static final String BACKGROUND_TASK_TAG = "SDIShopReleaseFragment.secondary";

    /**
     * Fragment listener.
     *
     */
    public interface FragmentListener
    {
        /**
         * The scroll listener reads the toolbar height as the minimum cover image height.
         */
        Toolbar getToolbar();

        void showContent();

        /**
         * The scroll listener calls this with the cover image's top offset.
         */
        void setTitleRes(final int stringResId);

        @NonNull
        JDDActivityContainer getActivityContainer();
    }

    /**
     * Load state of the page. The tasks move it to LOADING, then to LOADED or ERROR; cancelling resets
     * it to UNINITIALISED.
     */
    enum FragmentState
    {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * The different states of the play button.
     *
     */
    enum PlayButtonState
    {
        /**
         * There are only two states, so any non-playing state is DEFAULT.
         */
        DEFAULT,
        PLAYING
    }

    enum PurchaseType
    {
        /**
         * The purchase covers either the whole release or a single track.
         */
        RELEASE,
        TRACK,
    }

    /**
     * Arguments for the async task.
     *
     */
    static class RetrieveReleaseInformationArgs {

        /**
         * When release is set, it builds the release job arguments. Otherwise releaseId is used.
         */
        SDIPurchasableRelease release;
        long releaseId;
        List<? extends SDIPurchasableTrack> tracks;
        private long trackId;

        private RetrieveReleaseInformationArgs() {}

    }

    /**
     * Async task for retrieving information about the release we are looking at.
     *
     */
    static class RetrieveReleaseInformationAsyncTask extends AsyncTask<Object, Void, Object> {

        private boolean reportAnalytics;

        private long startTime;

        private RetrieveReleaseInformationAsyncTask(SDIShopReleaseFragment fragment) {
            this.fragment = fragment;
        }

        @SuppressWarnings("UnusedDeclaration")
        private void setReportAnalytics(boolean reportAnalytics) {
            this.reportAnalytics = reportAnalytics;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the fragment as loading, and -1 clears any earlier error message.
            fragment.mFragmentState = SDIShopReleaseFragment.FragmentState.LOADING;
            fragment.mErrorMessageId = -1;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Store the start time.
            startTime = System.currentTimeMillis();

            // params[0] must be a RetrieveReleaseInformationArgs, or the cast fails.
            final RetrieveReleaseInformationArgs args = (RetrieveReleaseInformationArgs) params[0];

            // Runs three jobs in order: release information, tracks, then artist. The artist step
            // needs the release result, so the order cannot change.
            return Observable.create(new Observable.OnSubscribe<List<Object>>() {
                @Override
                public void call(Subscriber<? super List<Object>> subscriber) {
                    // Create a handler to run on the main thread.
                    Handler handler = new Handler(Looper.getMainLooper());

                    // Declare the result.
                    SDIGetSupplementedReleaseInformationJob.Result
                            releaseInformationResult;

                    // Instantiate and execute the job.
                    Bundle extras;

                    // A release object, if present, is preferred over the bare id.
                    if (args.release != null) {
                        extras = SDIGetSupplementedReleaseInformationJob
                                .createArguments(args.release);
                    } else {
                        extras = SDIGetSupplementedReleaseInformationJob
                                .createArguments(args.releaseId);
                    }
                    try {
                        releaseInformationResult = new SDIGetSupplementedReleaseInformationJob()
                                .runJob(
                                        fragment.getActivity(),
                                        extras,
                                        handler,
                                        null
                                );

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions.propagate wraps checked exceptions as unchecked ones, so any job
                        // failure aborts the remaining jobs.
                        throw Exceptions.propagate(e);
                    }

                    // Check for errors.
                    if (releaseInformationResult.release == null) {
                        // No release means no result list. This skips the track and artist jobs, and
                        // onPostExecute treats the null list as an error.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return;
                    }

                    // Declare the result.
                    SDIGetSupplementedReleaseTracksJob.Result
                            releaseTracksResult;

                    // The tracks job always uses args.releaseId, even when a release object was
                    // passed.
                    extras = SDIGetSupplementedReleaseTracksJob.createArguments(
                            args.releaseId,
                            args.tracks
                    );
                    // Create and run the job.
                    try {
                        releaseTracksResult = new SDIGetSupplementedReleaseTracksJob()
                                .runJob(
                                        fragment.getActivity(),
                                        extras,
                                        handler,
                                        null
                                );
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw Exceptions.propagate(e);
                    }

                    extras = SDIGetArtistDetailsJob.createArgs(
                            releaseInformationResult.release.getArtistId()
                    );
                    SDIArtist artist;
                    try {
                        artist = new SDIGetArtistDetailsJob()
                                .runJob(fragment.getActivity(), extras,
                                        handler);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw Exceptions.propagate(e);
                    }

                    /* Now pass the release, the tracks and the artist back to the onPostExecute */
                    List<Object> results = new ArrayList<Object>(3);
                    // onPostExecute reads these entries by index (0 release, 1 tracks, 2 artist), so
                    // this order must not change.
                    results.add(releaseInformationResult);
                    results.add(releaseTracksResult);
                    results.add(artist);


                    subscriber.onNext(results);
                    subscriber.onCompleted();
                }
            }).onErrorReturn(new Func1<Throwable, List<Object>>() {
                @Override
                public List<Object> call(Throwable throwable) {
                    // An aborted load (e.g. its tracks could not be loaded, then its artist not
                    // reached) has no result list: onPostExecute shows the error.
                    return null;
                }
            }).toBlocking().single();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling resets the fragment to UNINITIALISED so a later load starts afresh.
            fragment.mFragmentState = SDIShopReleaseFragment.FragmentState.UNINITIALISED;
            fragment.refreshViews();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object o) {
            List<Object> results = (List<Object>) o;
            // Do not run if cancelled.
            if (isCancelled()) {
                return;
            }

            // Get the release and track result.
            SDIGetSupplementedReleaseInformationJob.Result releaseResult =
                    results != null
                            ? (SDIGetSupplementedReleaseInformationJob.Result) results.get(0)
                            : null;
            SDIGetSupplementedReleaseTracksJob.Result tracksResult =
                    results != null
                            ? (SDIGetSupplementedReleaseTracksJob.Result) results.get(1)
                            : null;
            SDIArtist artist = results != null ? (SDIArtist) results.get(2) : null;

            // Check for errors.
            boolean hasErrors = results == null
                    || releaseResult == null
                    || releaseResult.errorResId > 0
                    || releaseResult.release == null
                    || tracksResult == null
                    || tracksResult.errorResId > 0
                    || tracksResult.tracks == null;

            // Set the state based on errors.
            fragment.mFragmentState =
                    hasErrors ? SDIShopReleaseFragment.FragmentState.ERROR
                            : SDIShopReleaseFragment.FragmentState.LOADED;

            // Store the error message identifier.
            fragment.mErrorMessageId = hasErrors
                    ? (
                    releaseResult == null || releaseResult.errorResId == 0
                            ? (
                            tracksResult == null
                                    || tracksResult.errorResId == 0 ? -1
                                    : tracksResult.errorResId
                    )
                            : releaseResult.errorResId)
                    : -1;

            // Refresh the views on error.
            if (hasErrors) {
                fragment.refreshViews();
            }

            // Only proceed if no errors.
            if (!hasErrors) {
                // This must be computed before setRelease, because afterwards the release is never
                // null and the default setup would never run.
                boolean useDefaultSetup = (
                        fragment.mRelease == null
                                && fragment.mArtist == null
                );

                // Assign the values.
                fragment.mRelease = releaseResult.release;

                // Store the number of tracks on the release.
                fragment.mRelease
                        .setPlayCount(tracksResult.tracks.size());

                // Only run the default values if we need to.
                if (useDefaultSetup) {
                    fragment.applyDefaultSetup();
                }

                fragment.mArtist = artist;


                // Clear and add the track.
                fragment.mTracks.clear();
                fragment.mTracks.addAll(tracksResult.tracks);

                Date releaseDate = fragment.mRelease
                        .getReleaseDate();
                // Every track is given the release date of the loaded release.
                for (SDIPurchasableTrack track : fragment.mTracks) {
                    track.setReleaseDate(releaseDate);
                }

                // Let the track adapter know we've created a release.
                if (fragment.mTrackAdapter != null) {
                    fragment.mTrackAdapter.setRelease(releaseResult.release);
                }

                // Counts the tracks that report themselves unplayable.
                int unplayableTracksCount = JSAArrayUtil.filter(
                        fragment.mTracks,
                        new JSAArrayUtil.FilterFunction<
                                SDIPurchasableTrack>() {
                            @Override
                            public boolean accept(
                                    SDIPurchasableTrack object) {
                                return !object.isPlayable();
                            }
                        }
                ).size();
                fragment.mUnplayableTrackCount = unplayableTracksCount;

                final String tempFilename;
                // An empty track list yields "1", which skips disc headings.
                if (tracksResult.tracks.size() == 0) {
                    tempFilename = "1";
                } else {
                    tempFilename = tracksResult.tracks
                            .get(tracksResult.tracks
                                    .size()
                                    - 1)
                            .getPreviewUrl();
                }

                // The count is reset first so a reload without headings keeps no old value.
                fragment.mDiscCount = 0;

                // Insert disc headings if the release spans more than one disc.
                if (!JSAObjectUtil.areEqual(tempFilename, "1")) {
                    List<SDIPurchasableTrack> discTracks = SDIUiHelper.insertDiscHeadings
                            (fragment.mTracks,
                                    tempFilename);
                    // Update our number of disks.
                    fragment.mDiscCount = discTracks.size()
                            - fragment.mTracks.size();
                    fragment.mTracks.clear();
                    fragment.mTracks.addAll(
                            discTracks);
                }

                // Cause the fragment to call onCreateOptionsMenu.
                if (fragment.isAdded()) {
                    // The activity is only used while the fragment is attached.
                    fragment.getActivity().supportInvalidateOptionsMenu();
                }

                // Update the list.
                fragment.mTrackAdapter.notifyDataSetChanged();

                // Trigger the UI to update
                fragment.updateHeaderViews();
                fragment.updateActionButtons();

                // No errors occurred.
                fragment.refreshViews();

                // the artist's releases, the reviews, tags and recommendations follow
                fragment.loadSecondaryInformation();

                // Find the track that should be played, if any.
                SDIPurchasableTrack trackToPlay = null;
                // An id of -1 means there is no auto-play track.
                if (fragment.mAutoPlayTrackId != -1) {
                    trackToPlay = JSAArrayUtil.find(
                            fragment.mTracks,
                            new JSAArrayUtil.FindFunction
                                    <SDIPurchasableTrack>() {
                                @Override
                                public boolean matches(SDIPurchasableTrack
                                                               object) {
                                    return object
                                            .getTrackDurationMillis
                                                    () == fragment.mAutoPlayTrackId;
                                }
                            }
                    );
                    fragment.showAutoPlayTrack();
                }

                // Play the song in the preview player service if we should.
                if (fragment.isAdded()
                        && fragment.mAutoPlay && trackToPlay != null) {
                    // A matched track is played alone. Otherwise the whole list plays. Both branches
                    // need an attached fragment and shouldAutoPlay.
                    SDIShopReleaseFragment.playTrack(fragment.getActivity(),
                            fragment.mModel,
                            fragment.mPlayerServiceLauncher,
                            trackToPlay, fragment.mRelease);
                } else if (fragment.isAdded()
                        && fragment.mAutoPlay) {
                    // Otherwise play the track list.
                    SDIShopReleaseFragment.playTracks(fragment.getActivity(),
                            fragment.mModel,
                            fragment.mPlayerServiceLauncher,
                            fragment.mTracks,
                            fragment.mRelease);
                }

                long endTime = System.currentTimeMillis();
                // The load time covers everything from the start of the background work up to here,
                // including the UI updates.
                long totalTime = endTime - startTime;

                boolean optedIn = SDIApplication.getAnalyticsTracker()
                        .isOptedIn();

                // Load time is reported only when reportAnalytics was set, and the opt-in flag is
                // passed along with it.
                if (reportAnalytics) {
                    SDIAnalyticsUtil.trackReleaseLoadTime(totalTime, fragment.mRelease,
                            optedIn
                    );
                }

            }
        }

        private final SDIShopReleaseFragment fragment;
    }

    static class RetrieveReleaseSecondaryInformationAsyncTask extends JSABackgroundJobMultiAsyncTask
    {

        public RetrieveReleaseSecondaryInformationAsyncTask(SDIShopReleaseFragment fragment, Context context, RetrieveReleaseInformationArgs args)
        {
            // The results arrive by index: 0 tag types, 1 reviews, 2 recommended releases and 3 artist
            // releases.
            super(SDIShopReleaseFragment.getBackgroundTaskTag(), context, SDIShopReleaseFragment.createSecondaryJobs(args));
            this.fragment = fragment;
        }

        @Override
        protected List<Object> doInBackground(Void... params)
        {
            return super.doInBackground(params);
        }

        @SuppressWarnings("unchecked")
        protected void handleResults(List<Object> results)
        {
            // handleResults calls the parent's onPostExecute itself, because this class overrides
            // onPostExecute to forward here.
            super.onPostExecute(results);

            // Do not run if cancelled or detached.
            if (isCancelled() || !fragment.isAdded())
            {
                // Nothing is touched after cancellation or once the fragment has left its activity.
                return;
            }

            // Get the review and release results.
            SDIGetReleaseReviewsJob.Response reviewsResponse = results != null
                    ? (SDIGetReleaseReviewsJob.Response) results.get(1)
                    : null;

            List recommendedReleases = results != null
                    ? (List) results.get(2)
                    : null;

            SDIGetArtistReleasesJob.Result artistReleasesResult = results != null
                    ? (SDIGetArtistReleasesJob.Result) results.get(3)
                    : null;

            // Store the tag types.
            if (results != null)
            {
                // Tag types are stored before the state is set, whenever any results exist.
                fragment.onTagTypesLoaded((List<SDIGenre>) results.get(0));
            }

            // Check for errors.
            boolean hasErrors = results == null;

            // Set the state based on errors.
            fragment.mFragmentState =
                    hasErrors ? SDIShopReleaseFragment.FragmentState.ERROR
                            : SDIShopReleaseFragment.FragmentState.LOADED;

            // Clear the error message identifier.
            fragment.mErrorMessageId = -1;

            // Refresh the views on error.
            if (hasErrors)
            {
                fragment.refreshViews();
            }

            // Only proceed if no errors.
            if (!hasErrors && fragment.isAdded())
            {
                // Check for artist releases.
                if (artistReleasesResult != null
                        && artistReleasesResult.errorMessageId == 0
                        && !JSAArrayUtil.isNullOrEmpty(artistReleasesResult.releases))
                {
                    fragment.mArtistReleases.clear();

                    // Keeps at most 3 releases: 7 become 3, and 2 stay 2.
                    fragment.mArtistReleases.addAll(artistReleasesResult.releases
                            .subList(0, artistReleasesResult.releases.size() >= SECTION_SIZE
                                    ? SECTION_SIZE
                                    : artistReleasesResult.releases.size()));

                    // Create the section if it does not exist yet.
                    if (fragment.mArtistReleasesSection == null)
                    {
                        fragment.createArtistReleasesSection();
                        // Rebuild the merged adapter.
                        fragment.rebuildMergeAdapter();
                    }

                    fragment.mMergeAdapter.notifyDataSetChanged();
                }

                if (fragment.isAdded())
                {
                    // Check for recommended releases.
                    if (!JSAArrayUtil.isNullOrEmpty(recommendedReleases))
                    {
                        fragment.mRecommendedReleases.clear();
                        // Recommended releases follow the same cap of 3 and the same create-once rule.
                        fragment.mRecommendedReleases.addAll(
                                recommendedReleases.subList(0, recommendedReleases.size() >= SECTION_SIZE
                                        ? SECTION_SIZE
                                        : recommendedReleases.size()
                                )
                        );

                        // Create the section if it does not exist yet.
                        if (fragment.mRecommendedReleasesSection == null)
                        {
                            fragment.createRecommendedReleasesSection();
                            // Rebuild the merged adapter.
                            fragment.rebuildMergeAdapter();
                        }

                        fragment.mMergeAdapter.notifyDataSetChanged();
                    }

                    if (fragment.isAdded())
                    {
                        // Store if we have a review.
                        boolean hasReview = reviewsResponse != null
                                && reviewsResponse.editorial != null
                                && reviewsResponse.editorial.review != null;

                        // Without an editorial review, the stored review is cleared to null.
                        fragment.mReview = hasReview
                                ? reviewsResponse.editorial.review
                                : null;

                        // Cause the fragment to call onCreateOptionsMenu.
                        if (fragment.isAdded())
                        {
                            fragment.getActivity().supportInvalidateOptionsMenu();
                        }

                        // Update the list.
                        fragment.mTrackAdapter.notifyDataSetChanged();

                        // Trigger the UI to update
                        fragment.updateHeaderViews();
                        fragment.updateActionButtons();

                        // No errors occurred.
                        fragment.refreshViews();
                    }
                }
            }

        }


        @Override
        protected void onPostExecute(List<Object> o)
        {
            handleResults(o);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

            // Reset the state.
            fragment.mFragmentState =
                    SDIShopReleaseFragment.FragmentState.UNINITIALISED;
            // Cancelling resets the fragment to UNINITIALISED.
            fragment.refreshViews();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Marks the fragment as loading and clears the error id, the same as the primary task.
            fragment.mFragmentState =
                    SDIShopReleaseFragment.FragmentState.LOADING;
            fragment.mErrorMessageId = -1;
        }

        private final SDIShopReleaseFragment fragment;
    }

    /**
     * Brings the track at a position (a track index) into view.
     */
    static final class UpdateListSelectionRunnable implements Runnable
    {
        final private int position;

        private UpdateListSelectionRunnable(SDIShopReleaseFragment fragment, int position)
        {
            this.fragment = fragment;
            // The position is fixed at construction, and the fragment stays referenced for as long as
            // this runnable is held.
            this.position = position;
        }

        @Override
        public void run()
        {
            if (fragment.mRecyclerView != null && position >= 0)
            {
                fragment.mRecyclerView.smoothScrollToPosition(SDIShopReleaseTrackListAdapter.getAdapterPosition(position));
            }
        }

        final private SDIShopReleaseFragment fragment;
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIDownloadQueue mDownloadQueue;
    @Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject EventBus mEventBus;

    @InjectView(R.id.recyclerview) RecyclerView mRecyclerView;
    @InjectView(R.id.empty_release_list) View mErrorLayout;
    @InjectView(R.id.fragment_layout) View mFragmentLayout;
    @InjectView(R.id.albumart_imageview) SDIVolleyNetworkImageView mReleaseCoverImageView;

    FragmentListener mFragmentListener;
    FragmentState mFragmentState = FragmentState.UNINITIALISED;
    int mErrorMessageId = -1;
    RetrieveReleaseInformationArgs mArgs;
    SDIPurchasableRelease mRelease;
    SDIArtist mArtist;
    long mArtistId = -1;
    String mArtistName;
    String mCoverUrl;
    final List<SDIPurchasableTrack> mTracks = new ArrayList<>();
    int mUnplayableTrackCount;
    int mDiscCount;
    String mReview;
    long mAutoPlayTrackId = -1;
    boolean mAutoPlay;
    PlayButtonState mPlayButtonState = PlayButtonState.DEFAULT;
    PurchaseType mPurchaseType;
    long mPurchasingTrackId = -1;

    SDIShopReleaseTrackListAdapter mTrackAdapter;
    JSAMergeRecyclerAdapter mMergeAdapter;
    GridLayoutManager mLayoutManager;
    GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    final List<SDIShopRelease> mArtistReleases = new ArrayList<>();
    final List<SDIShopRelease> mRecommendedReleases = new ArrayList<>();
    SDIReleasesSectionAdapter mArtistReleasesSection;
    SDIReleasesSectionAdapter mRecommendedReleasesSection;
    SDIShopReleaseCardAdapter<SDIShopRelease> mArtistReleasesAdapter;
    SDIShopReleaseCardAdapter<SDIShopRelease> mRecommendedReleasesAdapter;
    private JSACustomArrayRecyclerAdapter.OnListItemClickListener mReleaseCardClickListener;
    private RetrieveReleaseInformationAsyncTask mReleaseTask;
    private RetrieveReleaseSecondaryInformationAsyncTask mSecondaryTask;

    static String getBackgroundTaskTag() {
        return BACKGROUND_TASK_TAG;
    }

    /**
     * The secondary jobs, by index: 0 the release's tags (genres), 1 its reviews, 2 the recommended
     * releases, 3 the artist's other releases.
     */
    static List<JSATuple<? extends JSABackgroundJob<?>, Bundle>> createSecondaryJobs(final RetrieveReleaseInformationArgs args) {
        final long artistId = args.release != null ? args.release.getArtistId() : -1;
        final List<JSATuple<? extends JSABackgroundJob<?>, Bundle>> jobs = new ArrayList<>();
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetReleaseGenresJob(), SDIGetReleaseGenresJob.createArguments(args.releaseId)));
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetReleaseReviewsJob(), SDIGetReleaseReviewsJob.createArguments(args.releaseId)));
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetRecommendedReleasesJob(), SDIGetRecommendedReleasesJob.createArguments(args.releaseId)));
        jobs.add(new JSATuple<JSABackgroundJob<?>, Bundle>(new SDIGetArtistReleasesJob(), SDIGetArtistReleasesJob.createArgs(artistId, null, SECTION_SIZE + 1)));
        return jobs;
    }

    /**
     * Plays one track of the release through the player service.
     */
    static void playTrack(final Activity activity, final SDIApplicationModel model, final SDIPlayerServiceLauncher launcher,
                          final SDIPurchasableTrack track, final SDIPurchasableRelease release) {
        final SDIPlayerModel.Writer playerModelWriter = model.getPlayerModel().new Writer();
        playerModelWriter.setRelease(release);
        final List<SDIPurchasableTrack> items = new ArrayList<>();
        items.add(track);
        launcher.playQueue(items, new SDIPlayerServiceUtil.QueueParams(0, true, true));
    }

    /**
     * Plays the release's playable tracks (disc headings left out) through the player service.
     */
    static void playTracks(final Activity activity, final SDIApplicationModel model, final SDIPlayerServiceLauncher launcher,
                           final List<? extends SDIPurchasableTrack> tracks, final SDIPurchasableRelease release) {
        final List<SDIPurchasableTrack> playable = JSAArrayUtil.filter(tracks, new JSAArrayUtil.FilterFunction<SDIPurchasableTrack>() {
            @Override
            public boolean accept(SDIPurchasableTrack object) {
                // Keeps only non-null entries that are not disc heading rows and report themselves
                // playable.
                return object != null && (!(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack)) && object
                        .isPlayable();
            }
        });
        if (playable.isEmpty()) {
            return;
        }
        final SDIPlayerModel.Writer playerModelWriter = model.getPlayerModel().new Writer();
        playerModelWriter.setRelease(release);
        launcher.playQueue(playable, new SDIPlayerServiceUtil.QueueParams(0, true, true));
    }

    //
    // loading

    /**
     * Loads the release, its tracks and its artist; the secondary information follows.
     */
    void loadRelease(final boolean reportAnalytics) {
        if (mReleaseTask != null) {
            mReleaseTask.cancel(true);
        }
        if (mSecondaryTask != null) {
            mSecondaryTask.cancel(true);
        }
        mReleaseTask = new RetrieveReleaseInformationAsyncTask(this);
        mReleaseTask.setReportAnalytics(reportAnalytics);
        mReleaseTask.execute(mArgs);
        refreshViews();
    }

    void loadSecondaryInformation() {
        mArgs.release = mRelease;
        mSecondaryTask = new RetrieveReleaseSecondaryInformationAsyncTask(this, getActivity(), mArgs);
        mSecondaryTask.execute();
    }

    /**
     * First load: the cover, the artist known so far, and the content shown.
     */
    void applyDefaultSetup() {
        if (mRelease.getImageUrl() != null) {
            mCoverUrl = mRelease.getImageUrl();
        }
        if (mArtistName == null) {
            mArtistName = mRelease.getArtistName();
        }
        if (mArtistId == -1) {
            mArtistId = mRelease.getArtistId();
        }
        loadCover();
        if (mFragmentListener != null) {
            mFragmentListener.showContent();
        }
    }

    private void loadCover() {
        if (mReleaseCoverImageView != null && mCoverUrl != null) {
            final int size = SDIApplication.getCoverImageSize();
            mReleaseCoverImageView.setImageUrl(mCoverUrl, SDIApplication.getImageLoader(), size, size);
        }
    }

    void onTagTypesLoaded(final List<SDIGenre> genres) {
        if (genres == null || mTrackAdapter == null) {
            return;
        }
        mTrackAdapter.setTags(JSAArrayUtil.map(genres, new JSAArrayUtil.MapFunction<SDIGenre, String>() {
            @Override
            public String map(final SDIGenre genre) {
                return genre.getName();
            }
        }));
    }

    void createArtistReleasesSection() {
        final String artistName = mArtist != null ? mArtist.getName() : mArtistName;
        mArtistReleasesSection = new SDIReleasesSectionAdapter(getActivity(), getString(R.string.more_by_artist, artistName != null ? artistName : ""), R.string.view_all, new SDIReleasesSectionAdapter.OnViewAllClickListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onViewAllClick(View view, final int sectionIndex, final String sectionTag)
            {
                // "View all" in the artist section opens the artist's releases. The section index and tag
                // are ignored.
                fragment.showArtistReleases();
            }
        });
        mArtistReleasesAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mArtistReleases, new SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease>() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;
        }, SDIRuntimeConfig.SpanConfig.SMALL);
        mArtistReleasesAdapter.setOnListItemClickListener(mReleaseCardClickListener);
    }

    void createRecommendedReleasesSection() {
        mRecommendedReleasesSection = new SDIReleasesSectionAdapter(getActivity(), getString(R.string.recommended), R.string.view_all, new SDIReleasesSectionAdapter.OnViewAllClickListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onViewAllClick(View view, final int sectionIndex, final String sectionTag)
            {
                // The view, section index and tag are ignored. Any "view all" click here opens the
                // recommended releases.
                fragment.showRecommendedReleases();
            }
        });
        mRecommendedReleasesAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), mRecommendedReleases, new SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease>() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;
        }, SDIRuntimeConfig.SpanConfig.SMALL);
        mRecommendedReleasesAdapter.setOnListItemClickListener(mReleaseCardClickListener);
    }

    /**
     * The tracks, then each section that exists: its header, then its cards.
     */
    void rebuildMergeAdapter() {
        mMergeAdapter.clear();
        mMergeAdapter.addAdapter(mTrackAdapter);
        if (mArtistReleasesSection != null) {
            mMergeAdapter.addAdapter(mArtistReleasesSection);
            mMergeAdapter.addAdapter(mArtistReleasesAdapter);
        }
        if (mRecommendedReleasesSection != null) {
            mMergeAdapter.addAdapter(mRecommendedReleasesSection);
            mMergeAdapter.addAdapter(mRecommendedReleasesAdapter);
        }
        mMergeAdapter.notifyDataSetChanged();
    }

    //
    // views

    /**
     * Shows the list, or the error with its message.
     */
    void refreshViews() {
        if (mRecyclerView == null) {
            return;
        }
        final boolean error = mFragmentState == FragmentState.ERROR && mRelease == null;
        mErrorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(error ? View.GONE : View.VISIBLE);
        if (error) {
            final TextView errorTextView = (TextView) mErrorLayout.findViewById(R.id.error_textview);
            errorTextView.setText(mErrorMessageId > 0 ? mErrorMessageId : R.string.connectivity_lost_try_again);
        }
    }

    void updateHeaderViews() {
        if (mTrackAdapter == null) {
            return;
        }
        mTrackAdapter.setRelease(mRelease);
        mTrackAdapter.setReview(mReview);
        loadCover();
    }

    /**
     * The play button follows the player: PLAYING while one of this release's tracks plays.
     */
    void updateActionButtons() {
        final SDIPlayerModel playerModel = mModel.getPlayerModel();
        final SDIPlayableItem currentItem = playerModel.getCurrentItem();
        final List<Long> trackIds = JSAArrayUtil.map(mTracks, new JSAArrayUtil.MapFunction<SDIPurchasableTrack, Long>() {
            @Override
            public Long map(SDIPurchasableTrack object) {
                return object.getTrackDurationMillis();
            }
        });
        final boolean playing = currentItem != null && playerModel.getPlayerState() != null
                && playerModel.getPlayerState().isPlayingOrPreparing()
                && trackIds.contains(currentItem.getSourceTrackId());
        final PlayButtonState state = playing ? PlayButtonState.PLAYING : PlayButtonState.DEFAULT;
        if (state != mPlayButtonState) {
            mPlayButtonState = state;
            if (isAdded()) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
        if (mTrackAdapter != null) {
            mTrackAdapter.notifyItemChanged(0);
        }
    }

    private boolean hasPlayableTracks() {
        return !JSAArrayUtil.filter(mTracks, new JSAArrayUtil.FilterFunction<SDIPurchasableTrack>() {
            @Override
            public boolean accept(SDIPurchasableTrack object) {
                // Same rule as the other filter: null entries and heading rows are dropped, then only
                // playable tracks remain.
                return object != null && (!(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack)) && object
                        .isPlayable();
            }
        }).isEmpty();
    }

    /**
     * Scrolls to the track that was asked for when the page opened.
     */
    void showAutoPlayTrack() {
        final int index = JSAArrayUtil.indexOf(mTracks, new JSAArrayUtil.IndexOfFunction<SDIPurchasableTrack>() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public boolean matches(SDIPurchasableTrack object)
            {
                // Reads the fragment's auto-play id on every call instead of capturing it, so a later
                // change to that id is seen.
                return object.getTrackDurationMillis() == fragment.mAutoPlayTrackId;
            }
        });
        if (index >= 0 && mRecyclerView != null) {
            mRecyclerView.post(new UpdateListSelectionRunnable(this, index));
        }
    }

    SDIPurchasableTrack findTrack(final long trackId) {
        return JSAArrayUtil.find(mTracks, new JSAArrayUtil.FindFunction<SDIPurchasableTrack>() {
            @Override
            public boolean matches(SDIPurchasableTrack object)
            {
                // A track matches only when getTrackDurationMillis equals the trackId captured at
                // construction.
                return object.getTrackDurationMillis() == trackId;
            }
        });
    }

    private View getSnackbarContainer() {
        return getActivity() instanceof SDISnackable ? ((SDISnackable) getActivity()).getSnackbarContainer() : getView();
    }

    //
    // navigation

    void showArtistReleases() {
        if (mArtistId == -1) {
            return;
        }
        SDIShopArtistReleaseTrackListsActivity.start(getActivity(), mArtistId, mArtistName, SDIShopArtistReleaseTrackListsActivity.Type.Albums);
    }

    void showRecommendedReleases() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SDIShopRecommendedReleaseListFragment.newInstance(mArgs.releaseId))
                .addToBackStack(null)
                .commit();
    }

    void showDownloads() {
        SDIDownloadTrackListActivity.start(getActivity());
    }

    public void navigateToPlayer() {
        SDIPlayerService.showPlayer(getActivity(), false);
    }

    //
    // tracks

    void handleTrackClick(final View view, final SDIPurchasableTrack track) {
        if (mRelease == null || track == null || track instanceof SDIShopReleaseTrackListAdapter.HeadingTrack) {
            return;
        }
        // the release's tracks alone, without the disc headings between them
        final List<SDIPurchasableTrack> releaseTracks = JSAArrayUtil.filter(mTracks, new JSAArrayUtil.FilterFunction<SDIPurchasableTrack>() {
            @Override
            public boolean accept(SDIPurchasableTrack object) {
                return !(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack);
            }
        });
        SDIShopReleaseTrackListAdapterUtil.OnClickListener.onTrackRowClick(this, mRelease, track, releaseTracks, view);
    }

    /**
     * Queues the track of a row's download button.
     */
    void startDownload(final SDIDownloadButton button, final SDIShopReleaseTrackListAdapter adapter, final int position) {
        final SDIPurchasableTrack track = adapter.getItem(position);
        final boolean connectedToNetwork = SDIApplication.getDeviceState().isNetworkConnected();
        final boolean connectedWifi = SDIApplication.getDeviceState().isWifiConnected();
        final SDIStorageFolderStatePortal portal = (SDIStorageFolderStatePortal) mModel;
        if (!SDIDownloadUtil.hasDownloadConnectivity(connectedToNetwork, connectedWifi) || !portal.isStorageFolderAvailable()) {
            SDIDownloadUtil.showQueueToast(getActivity(), connectedToNetwork, connectedWifi, portal, 1);
        }
        button.setState(SDIDownloadButton.State.QUEUED);
        mDownloadQueue.add(track.getTrackId());
    }

    //
    // purchase

    private List<SDIPackage> filterPackages(final List<? extends SDIPackage> packages) {
        if (packages == null) {
            return new ArrayList<>();
        }
        return mModel.getPreferencesModel().isHighQualityOnly() ? SDIPackage.Util.filterHighQuality(packages) : new ArrayList<SDIPackage>(packages);
    }

    /**
     * One package goes straight to the basket; several ask which one first.
     */
    private void startPurchase(final List<SDIPackage> packages) {
        if (packages.size() > 1) {
            final SDIShopPackageSelectionDialogFragment dialog = SDIShopPackageSelectionDialogFragment.newInstance();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), SDIShopPackageSelectionDialogFragment.TAG);
            return;
        }
        addToBasket(packages.size() == 1 ? packages.get(0).getSdiId() : null);
    }

    private void purchaseTrack(final SDIPurchasableTrack track) {
        mPurchaseType = PurchaseType.TRACK;
        mPurchasingTrackId = track.getTrackDurationMillis();
        mTrackAdapter.setPurchasingTrackId(track.getTrackId());
        startPurchase(filterPackages(track.getPackages()));
    }

    /**
     * Replaces the basket with the release or the track, in the package given, and opens the
     * checkout.
     */
    private void addToBasket(final Long packageId) {
        final SDIBasketModel basketModel = SDIUiApplication.getBasketModel();
        basketModel.clearBasket();
        if (mPurchaseType == PurchaseType.TRACK) {
            final SDIPurchasableTrack track = findTrack(mPurchasingTrackId);
            if (track != null) {
                basketModel.addReleaseTrack(mRelease, track, packageId);
            }
        } else {
            basketModel.addRelease(mRelease, packageId);
        }
        resetPurchase();
        SDIUiShopHelper.showBasket(this);
    }

    private void resetPurchase() {
        mPurchasingTrackId = -1;
        if (mTrackAdapter != null) {
            mTrackAdapter.setPurchasingTrackId(-1);
        }
    }

    //
    // SDIShopPackageSelectionDialogFragment.FragmentListener

    @Override
    public List<? extends SDIPackage> getPackages() {
        if (mPurchaseType == PurchaseType.TRACK) {
            final SDIPurchasableTrack track = findTrack(mPurchasingTrackId);
            return track != null ? filterPackages(track.getPackages()) : new ArrayList<SDIPackage>();
        }
        return mRelease != null ? filterPackages(mRelease.getPackages()) : new ArrayList<SDIPackage>();
    }

    @Override
    public void onPackageSelected(final long packageId) {
        addToBasket(packageId);
    }

    @Override
    public void onSelectionCancelled() {
        resetPurchase();
    }

    //
    // SDIShopReleaseTrackListAdapter.ReleaseController

    @Override
    public boolean toggleWishlist(final SDIApplicationModel model, final long releaseId, final List<SDIWishlistProduct> wishlistProducts) {
        final List<SDIWishlistProduct> inWishlist = JSAArrayUtil.filter(wishlistProducts, new JSAArrayUtil.FilterFunction<SDIWishlistProduct>() {
            @Override
            public boolean accept(final SDIWishlistProduct product) {
                return !product.isTrack() && product.getReleaseId() == releaseId;
            }
        });
        if (!inWishlist.isEmpty()) {
            SDIDatabaseJobLauncher.AddProductsToWishlistIntentService.addProducts(getActivity(), SDIAddOrRemoveProductsWishlistJob.createRemoveProductsBundle(inWishlist));
            return false;
        }
        SDIDatabaseJobLauncher.AddProductsToWishlistIntentService.addProducts(getActivity(), mRelease);
        SDIAnalyticsUtil.trackWishlistAdd(releaseId, -1, null);
        SDIUiTrackUtil.showAddedToWishlistSnackbar(getActivity(), getSnackbarContainer());
        return true;
    }

    /**
     * Queues every owned track of the release that is not on the device yet.
     */
    @Override
    public void downloadRelease() {
        final boolean connectedToNetwork = SDIApplication.getDeviceState().isNetworkConnected();
        final boolean connectedWifi = SDIApplication.getDeviceState().isWifiConnected();
        final SDIStorageFolderStatePortal portal = (SDIStorageFolderStatePortal) mModel;
        int count = 0;
        for (final SDIPurchasableTrack track : mTracks) {
            if (track instanceof SDIShopReleaseTrackListAdapter.HeadingTrack || !track.isOwned() || track.isCached()) {
                continue;
            }
            mDownloadQueue.add(track.getTrackId());
            count++;
        }
        if (!SDIDownloadUtil.hasDownloadConnectivity(connectedToNetwork, connectedWifi) || !portal.isStorageFolderAvailable()) {
            SDIDownloadUtil.showQueueToast(getActivity(), connectedToNetwork, connectedWifi, portal, count);
        } else if (count > 0) {
            SDIUiTrackUtil.showAddedToQueueSnackbar(getActivity(), getSnackbarContainer());
        }
    }

    @Override
    public void refresh() {
        updateHeaderViews();
        if (mTrackAdapter != null) {
            mTrackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBuyReleaseClick() {
        if (mRelease == null) {
            return;
        }
        mPurchaseType = PurchaseType.RELEASE;
        startPurchase(filterPackages(mRelease.getPackages()));
    }

    @Override
    public void onArtistClick() {
        if (mArtistId == -1) {
            return;
        }
        startActivity(SDIShopArtistDetailsActivity.createIntentWithImage(getActivity(), mArtistId, mArtistName, mArtist != null ? mArtist.getImageUrl() : null, "Release"));
    }

    @Override
    public void onDownloadUnavailableClick() {
        SDIUiTrackUtil.showSnackbar(getActivity(), getSnackbarContainer(), getString(R.string.release_already_downloaded));
    }

    @Override
    public void onTrackClick(final View view, final int trackIndex) {
        final SDIPurchasableTrack track = mTrackAdapter.getItem(trackIndex);
        if (view != null && view.getId() == R.id.buy_release_button) {
            purchaseTrack(track);
            return;
        }
        handleTrackClick(view, track);
    }

    @Override
    public boolean onTrackLongClick(final View view, final int trackIndex) {
        return false;
    }

    //
    // SDIActionModeRecyclerBaseFragment

    @Override
    protected CharSequence getActionModeTitle() {
        return Integer.toString(getSelectedCount());
    }

    @Override
    protected boolean isPositionHeaderOrFooter(final int position) {
        return position == 0 || position > mTracks.size();
    }

    @Override
    protected int[] getMenuResIds() {
        return new int[0];
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mMergeAdapter;
    }

    //
    // JSAOnEventListener: the player's state

    @Override
    public void onEvent(final JSAPropertyChangeEvent event) {
        if (mTrackAdapter == null) {
            return;
        }
        updateActionButtons();
        mTrackAdapter.notifyDataSetChanged();
    }

    //
    // options menu: play the release

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.shop_release_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem playItem = menu.findItem(R.id.action_play);
        if (playItem != null) {
            playItem.setVisible(mRelease != null && hasPlayableTracks());
            final boolean playing = mPlayButtonState == PlayButtonState.PLAYING;
            playItem.setTitle(playing ? R.string.pause : R.string.play);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_play) {
            if (mPlayButtonState == PlayButtonState.PLAYING) {
                mPlayerServiceLauncher.setPlaying(false);
            } else {
                playTracks(getActivity(), mModel, mPlayerServiceLauncher, mTracks, mRelease);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //
    // Fragment

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_release_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFragmentListener = getActivity() instanceof FragmentListener ? (FragmentListener) getActivity() : null;

        // what to show, from the activity's extras
        mArgs = new RetrieveReleaseInformationArgs();
        mArgs.releaseId = -1;
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            final Serializable shopItem = intent.getSerializableExtra("extra_shop_item");
            if (shopItem instanceof SDIPurchasableRelease) {
                mArgs.release = (SDIPurchasableRelease) shopItem;
                mArgs.releaseId = ((SDIPurchasableRelease) shopItem).getReleaseSdiId();
            } else if (shopItem instanceof SDIShopItem) {
                final SDIShopItem item = (SDIShopItem) shopItem;
                // shop lists' releases (merchandising, editorial) carry the shop's id as their id only
                mArgs.releaseId = item.getReleaseSdiId() > 0 ? item.getReleaseSdiId() : item.getSdiId() > 0 ? item.getSdiId() : item.getId();
            }
            if (shopItem instanceof SDIShopItem) {
                mCoverUrl = ((SDIShopItem) shopItem).getImageUrl();
                mArtistName = ((SDIShopItem) shopItem).getArtistName();
                mArtistId = ((SDIShopItem) shopItem).getArtistSdiId() > 0 ? ((SDIShopItem) shopItem).getArtistSdiId() : -1;
            }
            if (intent.hasExtra("RELEASE_SDIID")) {
                mArgs.releaseId = (Long) intent.getSerializableExtra("RELEASE_SDIID");
            }
            if (intent.hasExtra("RELEASE_ARTIST_SDIID")) {
                mArtistId = (Long) intent.getSerializableExtra("RELEASE_ARTIST_SDIID");
            }
            if (intent.hasExtra("RELEASE_ARTIST_NAME")) {
                mArtistName = intent.getStringExtra("RELEASE_ARTIST_NAME");
            }
            if (intent.hasExtra("RELEASE_COVER_URL")) {
                mCoverUrl = intent.getStringExtra("RELEASE_COVER_URL");
            }
            if (intent.hasExtra("EXTRA_TRACK_SDIID")) {
                mAutoPlayTrackId = (Long) intent.getSerializableExtra("EXTRA_TRACK_SDIID");
            }
            if (intent.hasExtra("EXTRA_START_PLAYING_ON_LOAD")) {
                mAutoPlay = (Boolean) intent.getSerializableExtra("EXTRA_START_PLAYING_ON_LOAD");
            }
        }
        mArgs.trackId = mAutoPlayTrackId;

        // the list: the release's tracks, then the sections
        mTrackAdapter = new SDIShopReleaseTrackListAdapter(getActivity(), this, mTracks);
        mTrackAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The item at the clicked position is cast to a track. The row id is ignored.
                fragment.handleTrackClick(view, fragment.mTrackAdapter.getItem(position));
            }
        });
        mTrackAdapter.setOnDownloadButtonClickListener(new SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter>() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onDownloadButtonClick(@NonNull SDIDownloadButton button, @NonNull SDIShopReleaseTrackListAdapter adapter,
                                              int position)
            {
                // An active button opens the downloads screen. Only an inactive button starts a download
                // for the given adapter position.
                if (button.isDownloading())
                {
                    fragment.showDownloads();
                }
                else
                {
                    fragment.startDownload(button, adapter, position);
                }
            }
        });
        mReleaseCardClickListener = new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onListItemClick(View view, int position)
            {
                // Converts the merged-list position into the section adapter and the index within that
                // section's list.
                JSAMergeRecyclerAdapter.LocalAdapter localAdapter = fragment.mMergeAdapter.getLocalAdapter(position);

                // Adapters are matched with equals. Only clicks in the artist or recommended sections open
                // a release, and clicks anywhere else do nothing.
                if (localAdapter.adapter.equals(fragment.mArtistReleasesAdapter)) {
                    // localPosition indexes the section's own list, not the merged list, so the two must
                    // stay in step with the adapter contents.
                    SDIShopRelease shopRelease = fragment.mArtistReleases.get(localAdapter.localPosition);
                    SDIShopReleaseActivity.startFromExtras(fragment.getActivity(), new SDIShopReleaseActivity.ActivityExtras(shopRelease), "Release");
                } else if (localAdapter.adapter.equals(fragment.mRecommendedReleasesAdapter)) {
                    SDIShopRelease shopRelease = fragment.mRecommendedReleases.get(localAdapter.localPosition);
                    SDIShopReleaseActivity.startFromExtras(fragment.getActivity(), new SDIShopReleaseActivity.ActivityExtras(shopRelease), "Release");
                }
            }
        };
        mMergeAdapter = new JSAMergeRecyclerAdapter(getActivity());

        mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public int getSpanSize(int position)
            {
                JSAMergeRecyclerAdapter.LocalAdapter localAdapter = fragment.mMergeAdapter.getLocalAdapter(position);
                // The grid has 3 spans. Cards take 1 span each, so 3 cards share a row, and every other
                // row uses all 3 spans.
                return (!(localAdapter.adapter instanceof SDIShopReleaseCardAdapter)) ? SPAN_COUNT : 1;
            }
        };
        mLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new JSAInsetDecoration(new JSAInsetDecoration.InsetLookup() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public Rect getInsets(int position)
            {
                // The base inset is 2dp, converted to pixels for the current screen density.
                int inset = JSADimensionUtil.dipToPixels(2.0f, fragment.getActivity());

                JSAMergeRecyclerAdapter.LocalAdapter localAdapter = fragment.mMergeAdapter.getLocalAdapter(position);

                if (localAdapter.adapter instanceof JSAMergeRecyclerAdapter.ViewsAdapter)
                {
                    // Plain header views get side insets only, with no top or bottom gap.
                    return new Rect(inset, 0, inset, 0);
                }
                else if (localAdapter.adapter instanceof SDIShopReleaseCardAdapter)
                {
                    // the column decides which sides get only half an inset
                    int column = fragment.mSpanSizeLookup.getSpanIndex(position, SPAN_COUNT);

                    // Outer card edges get a full inset and inner edges get half, so two neighbouring
                    // cards add up to one full inset. For example, a 4px inset gives 2px plus 2px between
                    // cards.
                    if (column == 0)
                    {
                        // First in row has half an inset on the right
                        return new Rect(inset, inset, inset / 2, inset);
                    }
                    else if (column == SPAN_COUNT - fragment.mSpanSizeLookup.getSpanSize(position))
                    {
                        // This is the last card in the row: its span index equals 3 minus its span size,
                        // which is 2 for one-span cards.
                        return new Rect(inset / 2, inset, inset, inset);
                    }
                    else
                    {
                        return new Rect(inset / 2, inset, inset / 2, inset);
                    }
                }
                else
                {
                    // All other rows get no insets.
                    return new Rect(0, 0, 0, 0);
                }
            }
        }));
        mRecyclerView.setAdapter(mMergeAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (fragment.mFragmentListener == null || !fragment.isAdded())
                {
                    return;
                }

                // Shrink the cover image as the list scrolls.
                int imageViewTop;
                if (fragment.mLayoutManager.findFirstVisibleItemPosition() > 0)
                {
                    // In this branch the top is fixed at minus the header height, which drives the cover
                    // to its smallest size.
                    imageViewTop = (int)(-fragment.getResources().getDimension(R.dimen.shop_release_header_height));
                }
                else
                {
                    imageViewTop = fragment.mLayoutManager.getChildAt(0).getTop();
                }

                // Calculate the toolbar height.
                int toolbarHeight = SDIUiUtil.getToolbarHeight(fragment.mFragmentListener.getToolbar());
                int headerHeight = (int)fragment.getResources().getDimension(R.dimen.shop_release_header_height);
                // The height is the header height minus the scrolled distance, but never less than the
                // toolbar. For example, header 300, top -120 and toolbar 56 give 180, and top -280 gives
                // 56.
                fragment.mReleaseCoverImageView.getLayoutParams().height = Math.max(headerHeight - (imageViewTop * -1),
                        toolbarHeight);
                // Changing the layout params alone does not re-measure the view, so a layout pass is
                // requested.
                fragment.mReleaseCoverImageView.requestLayout();

                fragment.mFragmentListener.setTitleRes(imageViewTop);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mErrorLayout.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            final SDIShopReleaseFragment fragment = SDIShopReleaseFragment.this;

            @Override
            public void onClick(View view)
            {
                // Reloads the release, passing true to loadRelease.
                fragment.loadRelease(true);
            }
        });
        rebuildMergeAdapter();
        loadCover();

        if (mRelease != null) {
            // back from the back stack: the page is known already
            mTrackAdapter.setRelease(mRelease);
            mTrackAdapter.setReview(mReview);
            refreshViews();
        } else if (mArgs.releaseId != -1 || mArgs.release != null) {
            loadRelease(true);
        } else {
            mFragmentState = FragmentState.ERROR;
            refreshViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mModel.addListener(this);
    }

    @Override
    public void onStop() {
        mModel.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mReleaseTask != null) {
            mReleaseTask.cancel(true);
        }
        if (mSecondaryTask != null) {
            mSecondaryTask.cancel(true);
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
