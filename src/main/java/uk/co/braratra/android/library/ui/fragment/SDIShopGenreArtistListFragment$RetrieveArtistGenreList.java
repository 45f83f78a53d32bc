package uk.co.braratra.android.library.ui.fragment;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Retrieve the list of artists in a given genre
 */
class RetrieveArtistGenreList extends JSANamedAsyncTask<Void, Void, List<SDIArtistShopItem>> {
    final SDIShopGenreArtistListFragment fragment;


    private RetrieveArtistGenreList(final SDIShopGenreArtistListFragment fragment){
        super();

        this.fragment = fragment;
    }


    @Override
    protected List<SDIArtistShopItem> doInBackground( Void... params ) {
        super.doInBackground( params );

        JSATuple consumerTokenAndSecret = fragment.mModel.getConsumerTokenAndSecret();
        String regionId = fragment.mModel.getShopConfig().getCountry();
        String shopId = fragment.mModel.getShopConfig().getShopId();

        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append( SDIConstants.ARTIST_BY_TAG_URL );
            urlBuilder.append( "?tags=" );
            urlBuilder.append( URLEncoder.encode( SDIShopGenreArtistListFragment.getGenreTag( fragment ),"UTF-8" ) );
            urlBuilder.append( "&oauth_consumer_key=" );
            // When there is no consumer tuple, the oauth_consumer_key parameter is sent with an
            // empty value.
            urlBuilder.append( URLEncoder.encode( consumerTokenAndSecret != null ? (String) consumerTokenAndSecret.getFirst() : "","UTF-8" ) );

            // The country and shopId parameters appear only when their values are non-null.
            if ( regionId != null ){
                urlBuilder.append( "&country=" );
                urlBuilder.append( regionId );
            }

            if ( shopId != null ){
                urlBuilder.append( "&shopId=" );
                urlBuilder.append( shopId );
            }

            urlBuilder.append( "&pageSize=" );
            // Asks for a page size of 100. Only this single page is requested.
            urlBuilder.append( URLEncoder.encode( String.valueOf( 100 ),"UTF-8" ) );

            HttpResponse favoritesResponse    = SDIServerUtil.createHttpClient().execute( SDIServerUtil.createGetRequest( urlBuilder.toString(), true, true ) );
            HttpEntity entity                 = favoritesResponse.getEntity();
            InputStream stream                = entity.getContent();

            Header contentEncoding = favoritesResponse.getFirstHeader("Content-Encoding");
            // Decompresses only when Content-Encoding is "gzip", compared case-insensitively.
            // Otherwise the body is read as is.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                stream = new GZIPInputStream(stream);
            }

            String plainResponse = SDIHelper.convertStreamToString(stream);
            // parseArtists returns null for a response it cannot use, which is reported as an
            // error as well.
            return SDIShopGenreArtistListFragmentUtil.parseArtists( plainResponse );

        } catch ( Exception e ) {
            return null;
        }
    }


    @Override
    protected void onPostExecute( List<SDIArtistShopItem> artists ) {
        super.onPostExecute( artists );

        // Only null counts as an error. An empty list is a successful result with no artists.
        SDIShopGenreArtistListFragment.setError( fragment, artists == null );

        if ( artists != null ) {
            // Copies the parsed list into a new list before it is stored and handed to the
            // adapter.
            SDIShopGenreArtistListFragment.setArtists( fragment, new ArrayList<SDIArtistShopItem>( artists ) );
            SDIShopGenreArtistListFragment.getAdapter( fragment ).setItems( SDIShopGenreArtistListFragment.getArtists( fragment ) );
            SDIShopGenreArtistListFragment.getAdapter( fragment ).notifyDataSetChanged();
        }

        SDIShopGenreArtistListFragment.updateViews( fragment );
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears any earlier error before the fetch starts, so stale error views are not shown
        // while loading.
        SDIShopGenreArtistListFragment.setError( fragment, false );
        SDIShopGenreArtistListFragment.updateViews( fragment );
    }
}
