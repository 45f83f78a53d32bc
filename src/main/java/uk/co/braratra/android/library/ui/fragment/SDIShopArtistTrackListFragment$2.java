package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Retry handler. It hides the error UI and starts a fresh fetch for the fragment's artist.
 */
class SDIShopArtistTrackListFragment$2 implements View.OnClickListener {
    final SDIShopArtistTrackListFragment fragment;
    final TextView statusView;
    final Button retryButton;


    SDIShopArtistTrackListFragment$2 (final SDIShopArtistTrackListFragment fragment,
                                      final TextView statusView,
                                      final Button retryButton){
        super();
        this.fragment = fragment;
        this.statusView = statusView;
        this.retryButton = retryButton;
    }


    @Override
    public void onClick( View view ) {
        fragment.mErrorLayout.setVisibility( View.GONE );

        // A new task is built on each click because an AsyncTask can execute only once.
        // getActivity() must be non-null here, so the fragment has to be attached.
        SDIShopArtistTrackListFragment.setFetchTask( fragment, new SDIFetchArtistTopTracksAsyncTask(
                fragment,
                fragment.getActivity().getApplicationContext(),
                SDIShopArtistTrackListFragment.getArtistId( fragment )
        ) );

        SDIShopArtistTrackListFragment.getFetchTask( fragment ).execute( new Bundle[0] );

        // execute() runs onPreExecute synchronously before returning, so these views are hidden
        // after the task's first updateViews call.
        statusView.setVisibility( View.GONE );
        retryButton.setVisibility( View.GONE );
    }
}
