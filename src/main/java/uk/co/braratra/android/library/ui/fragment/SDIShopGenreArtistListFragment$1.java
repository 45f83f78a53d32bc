package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopGenreArtistListFragment$1
    implements android.view.View.OnClickListener
{

    SDIShopGenreArtistListFragment$1(SDIShopGenreArtistListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // updateViews runs after handleClick, so it reflects any state that handleClick has just
        // changed.
        SDIShopGenreArtistListFragment.handleClick(fragment);
        SDIShopGenreArtistListFragment.updateViews(fragment);
    }

    final SDIShopGenreArtistListFragment fragment;
}
