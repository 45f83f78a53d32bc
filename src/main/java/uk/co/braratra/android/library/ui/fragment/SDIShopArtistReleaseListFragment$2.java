package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class SDIShopArtistReleaseListFragment$2 implements View.OnClickListener {
    
    final SDIShopArtistReleaseListFragment fragment;
    final TextView textView;
    final Button button;
    
    SDIShopArtistReleaseListFragment$2(final SDIShopArtistReleaseListFragment fragment, final TextView textView, final Button button) {
        this.fragment = fragment;
        this.textView = textView;
        this.button = button;
    }
    
    /**
     * Retry handler. A fresh task is built on each click because an AsyncTask can execute only
     * once. getActivity() must be non-null, so the fragment must still be attached.
     */
    @Override
    public void onClick(final View v) {
        this.fragment.mErrorLayout.setVisibility(8);
        SDIShopArtistReleaseListFragment.setFetchTask(this.fragment, new SDIFetchArtistReleasesAsyncTask(this.fragment, this.fragment.getActivity().getApplicationContext(), SDIShopArtistReleaseListFragment.getArtistId(this.fragment), SDIShopArtistReleaseListFragment.getCountryCode(this.fragment)));
        SDIShopArtistReleaseListFragment.getFetchTask(this.fragment).execute(new Bundle[0]);
        this.textView.setVisibility(8);
        this.button.setVisibility(8);
    }
}
