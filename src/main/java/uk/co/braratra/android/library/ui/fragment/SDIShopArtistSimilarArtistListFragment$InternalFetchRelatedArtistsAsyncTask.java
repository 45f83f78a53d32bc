package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;

import java.util.List;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIFetchRelatedArtistsAsyncTask;

class InternalFetchRelatedArtistsAsyncTask extends SDIFetchRelatedArtistsAsyncTask
{
    final SDIShopArtistSimilarArtistListFragment fragment;
    
    /**
     * Holds the fragment so the callbacks can update its artist list, state and views.
     */
    public InternalFetchRelatedArtistsAsyncTask( final SDIShopArtistSimilarArtistListFragment fragment, final Context context, final SDIApplicationModel sdiApplicationModel, final long artistId, final String countryCode )
    {
        super( context, sdiApplicationModel, artistId, countryCode, 50 );
        this.fragment = fragment;
    }
    
    /**
     * Cancellation resets the fragment to UNINITIALISED and drops the task reference.
     */
    protected void onTaskCancelled( final List<SDIArtistShopItem> list )
    {
        SDIShopArtistSimilarArtistListFragment.setFetchTask( this.fragment, null );
        SDIShopArtistSimilarArtistListFragment.setState( this.fragment, SDIShopArtistSimilarArtistListFragment.FragmentState.UNINITIALISED );
    }
    
    @Override
    protected void onTaskResult( final List<SDIArtistShopItem> list )
    {
        // The base handler runs first. The fragment's list is then cleared, so an error or
        // cancellation leaves it empty.
        super.onTaskResult( list );
        SDIShopArtistSimilarArtistListFragment.setFetchTask( this.fragment, null );
        SDIShopArtistSimilarArtistListFragment.getArtists( this.fragment ).clear();
        final SDIShopArtistSimilarArtistListFragment fragment = this.fragment;
        SDIShopArtistSimilarArtistListFragment.FragmentState state;
        // A cancelled task or a null list counts as ERROR, while an empty list counts as LOADED.
        if ( !this.isCancelled() && list != null )
        {
            state = SDIShopArtistSimilarArtistListFragment.FragmentState.LOADED;
        }
        else
        {
            state = SDIShopArtistSimilarArtistListFragment.FragmentState.ERROR;
        }
        SDIShopArtistSimilarArtistListFragment.setState( fragment, state );
        if ( !this.isCancelled() && list != null )
        {
            SDIShopArtistSimilarArtistListFragment.getArtists( this.fragment ).addAll( list );
            SDIShopArtistSimilarArtistListFragment.getArtistAdapter( this.fragment ).f();
            SDIShopArtistSimilarArtistListFragment.updateViews( this.fragment );
        }
        else
        {
            SDIShopArtistSimilarArtistListFragment.updateViews( this.fragment );
        }
    }
    
    /**
     * The untyped AsyncTask callbacks cast and forward to the typed handlers, so any other result
     * type throws ClassCastException.
     */
    protected void onCancelled( final Object o )
    {
        this.onTaskCancelled( ( List ) o );
    }
    
    @Override
    protected void onPostExecute( final Object o )
    {
        this.onTaskResult( (List ) o);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The views refresh in the LOADING state before the fetch starts.
        SDIShopArtistSimilarArtistListFragment.setState( this.fragment, SDIShopArtistSimilarArtistListFragment.FragmentState.LOADING );
        SDIShopArtistSimilarArtistListFragment.updateViews( this.fragment );
    }
}
