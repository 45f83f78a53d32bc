package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;

import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

/**
 * Async Task for grabbing an Artist's top tracks
 */
class SDIFetchArtistTopTracksAsyncTask extends SDIServerJobUtil.GetArtistChartTracksAsyncTask {
    final SDIShopArtistTrackListFragment fragment;


    public SDIFetchArtistTopTracksAsyncTask (final SDIShopArtistTrackListFragment fragment,
                                             final Context context,
                                             final long artistId){
        super( context, artistId );

        this.fragment = fragment;
    }


    /**
     * A cancelled fetch drops the task reference and returns to UNINITIALISED, not ERROR.
     */
    @Override
    protected void onCancelled ( final SDIGetArtistTopTracksJob.Result result ) {
        SDIShopArtistTrackListFragment.setFetchTask( fragment, (SDIFetchArtistTopTracksAsyncTask) null );
        SDIShopArtistTrackListFragment.setState( fragment, SDIShopArtistTrackListFragment.FragmentState.UNINITIALISED);
    }


    @Override
    protected void onPostExecute ( final SDIGetArtistTopTracksJob.Result result ) {
        super.onPostExecute( result );

        // Clear the async task reference as we've now completed the fetch
        SDIShopArtistTrackListFragment.setFetchTask( fragment, (SDIFetchArtistTopTracksAsyncTask) null );
        // Clear the track list
        SDIShopArtistTrackListFragment.getTracks( fragment ).clear();
        // The track list is already empty here, so an ERROR state always leaves no tracks.
        SDIShopArtistTrackListFragment.setState( fragment, ( isCancelled() || ( result.tracks == null )) ? SDIShopArtistTrackListFragment.FragmentState.ERROR : SDIShopArtistTrackListFragment.FragmentState.LOADED );

        if ( isCancelled() || ( result.tracks == null ) ) {
            // Report the error if we have a result
            if ( result != null ){
                SDIShopArtistTrackListFragment.setErrorMessageId( fragment, result.errorMessageId );
            }

            SDIShopArtistTrackListFragment.updateViews( fragment );
        } else {
            // Otherwise fill up the track list
            SDIShopArtistTrackListFragment.getTracks( fragment ).addAll( result.tracks );
            // The adapter is notified after the list is refilled and before updateViews runs.
            SDIShopArtistTrackListFragment.getAdapter( fragment ).notifyDataSetChanged();
            SDIShopArtistTrackListFragment.updateViews( fragment );
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before the background work. The -1 clears any error message id
        // left by an earlier failed fetch.
        SDIShopArtistTrackListFragment.setState( fragment, SDIShopArtistTrackListFragment.FragmentState.LOADING );
        SDIShopArtistTrackListFragment.setErrorMessageId( fragment, -1 );
        SDIShopArtistTrackListFragment.updateViews( fragment );
    }
}
