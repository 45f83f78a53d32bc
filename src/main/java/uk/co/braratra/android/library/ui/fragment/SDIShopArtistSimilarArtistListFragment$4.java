package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import uk.co.braratra.android.R;

class SDIShopArtistSimilarArtistListFragment$4 extends RecyclerView.OnScrollListener
{
    final SDIShopArtistSimilarArtistListFragment fragment;

    SDIShopArtistSimilarArtistListFragment$4( final SDIShopArtistSimilarArtistListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled( RecyclerView recyclerView, int dx, int dy )
    {
        super.onScrolled( recyclerView, dx, dy );

        // Skipped while the fragment is not added, because getResources needs an attached
        // fragment.
        if ( SDIShopArtistSimilarArtistListFragment.isAdded( this.fragment) )
        {
            int offset;
            // When l() is positive, the offset is the negated header height, so a 120px header
            // gives -120. Otherwise the offset is the top of c(0).
            if ( SDIShopArtistSimilarArtistListFragment.getLayoutManager( this.fragment ).l() > 0 )
            {
                offset = -( int ) this.fragment.getResources().getDimension( R.dimen.shop_artist_header_height );
            }
            else
            {
                offset = SDIShopArtistSimilarArtistListFragment.getLayoutManager( this.fragment ).c( 0 ).getTop();
            }

            // Without a listener, the offset is computed but not reported.
            if ( SDIShopArtistSimilarArtistListFragment.getListener( this.fragment ) != null )
            {
                SDIShopArtistSimilarArtistListFragment.getListener( this.fragment ).a_( offset );
            }
        }
    }

    @Override
    public void onScrollStateChanged( RecyclerView recyclerView, int newState )
    {
        super.onScrollStateChanged( recyclerView, newState );
    }
}
