package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJobMultiAsyncTask;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseReviewsJob;

class RetrieveReleaseSecondaryInformationAsyncTask extends JSABackgroundJobMultiAsyncTask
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
            SDIShopReleaseFragment.onTagTypesLoaded(fragment, (List) results.get(0));
        }

        // Check for errors.
        boolean hasErrors = results == null;

        // Set the state based on errors.
        SDIShopReleaseFragment.setFragmentState(fragment,
                hasErrors ? SDIShopReleaseFragment.FragmentState.ERROR
                        : SDIShopReleaseFragment.FragmentState.LOADED);

        // Clear the error message identifier.
        SDIShopReleaseFragment.setErrorMessageId(fragment, -1);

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
                    && artistReleasesResult.errorResId == 0
                    && !JSAArrayUtil.isNullOrEmpty(artistReleasesResult.releases))
            {
                SDIShopReleaseFragment.getArtistReleases(fragment).clear();

                // Keeps at most 3 releases: 7 become 3, and 2 stay 2.
                SDIShopReleaseFragment.getArtistReleases(fragment).addAll(artistReleasesResult.releases
                        .subList(0, artistReleasesResult.releases.size() >= 3
                                ? 3
                                : artistReleasesResult.releases.size()));

                // Create the section if it does not exist yet.
                if (SDIShopReleaseFragment.getArtistReleasesSection(fragment) == null)
                {
                    SDIShopReleaseFragment.createArtistReleasesSection(fragment);
                    // Rebuild the merged adapter.
                    SDIShopReleaseFragment.rebuildMergeAdapter(fragment);
                }

                SDIShopReleaseFragment.getMergeAdapter(fragment).notifyDataSetChanged();
            }

            if (fragment.isAdded())
            {
                // Check for recommended releases.
                if (!JSAArrayUtil.isNullOrEmpty(recommendedReleases))
                {
                    SDIShopReleaseFragment.getRecommendedReleases(fragment).clear();
                    // Recommended releases follow the same cap of 3 and the same create-once rule.
                    SDIShopReleaseFragment.getRecommendedReleases(fragment).addAll(
                            recommendedReleases.subList(0, recommendedReleases.size() >= 3
                                    ? 3
                                    : recommendedReleases.size()
                            )
                    );

                    // Create the section if it does not exist yet.
                    if (SDIShopReleaseFragment.getRecommendedReleasesSection(fragment) == null)
                    {
                        SDIShopReleaseFragment.createRecommendedReleasesSection(fragment);
                        // Rebuild the merged adapter.
                        SDIShopReleaseFragment.rebuildMergeAdapter(fragment);
                    }

                    SDIShopReleaseFragment.getMergeAdapter(fragment).notifyDataSetChanged();
                }

                if (fragment.isAdded())
                {
                    // Store if we have a review.
                    boolean hasReview = reviewsResponse != null
                            && reviewsResponse.editorial != null
                            && reviewsResponse.editorial.review != null;

                    // Without an editorial review, the stored review is cleared to null.
                    SDIShopReleaseFragment.setReview(fragment, hasReview
                            ? reviewsResponse.editorial.review
                            : null);

                    // Cause the fragment to call onCreateOptionsMenu.
                    if (fragment.isAdded())
                    {
                        fragment.getActivity().supportInvalidateOptionsMenu();
                    }

                    // Update the list.
                    SDIShopReleaseFragment.getTrackAdapter(fragment).notifyDataSetChanged();

                    // Trigger the UI to update
                    SDIShopReleaseFragment.updateHeaderViews(fragment);
                    SDIShopReleaseFragment.updateActionButtons(fragment);

                    // No errors occurred.
                    fragment.refreshViews();
                }
            }
        }

    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object o)
    {
        handleResults((List<Object>) o);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        // Reset the state.
        SDIShopReleaseFragment.setFragmentState(fragment,
                SDIShopReleaseFragment.FragmentState.UNINITIALISED);
        // Cancelling resets the fragment to UNINITIALISED.
        fragment.refreshViews();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Marks the fragment as loading and clears the error id, the same as the primary task.
        SDIShopReleaseFragment.setFragmentState(fragment,
                SDIShopReleaseFragment.FragmentState.LOADING);
        SDIShopReleaseFragment.setErrorMessageId(fragment, -1);
    }

    private final SDIShopReleaseFragment fragment;
}
