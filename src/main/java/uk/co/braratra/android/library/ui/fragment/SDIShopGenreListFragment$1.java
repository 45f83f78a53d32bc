package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopGenreListFragment$1
        implements View.OnClickListener
{

    public void onClick(View view)
    {
        // Retry click that reloads the genre list for the captured fragment.
        SDIShopGenreListFragment.loadGenres(fragment);
    }

    SDIShopGenreListFragment$1(SDIShopGenreListFragment fragment1)
    {
        fragment = fragment1;
    }

    final SDIShopGenreListFragment fragment;
}
