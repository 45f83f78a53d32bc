package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIMusicWishlistListFragment$1
    implements View.OnClickListener
{
    final SDIMusicWishlistListFragment fragment;

    SDIMusicWishlistListFragment$1(SDIMusicWishlistListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The selection is cleared to -1 before the reload, so the refreshed list starts with
        // nothing selected.
        SDIMusicWishlistListFragment.setSelectedPosition(fragment, -1);
        // The controller may be null. In that case the click only clears the selection.
        if (SDIMusicWishlistListFragment.getListController(fragment) != null)
        {
            SDIMusicWishlistListFragment.getListController(fragment).refresh();
        }
    }
}
