/*
 * Fetches a genre's artists over HTTP on a background AsyncTask and shows them in a list with a
 * loading view and a tap-to-retry error view. onActivityCreated reads the genre tag from the
 * activity's intent, builds the adapter over mArtists and draws the initial state. The first
 * onPageSelected call after the adapter exists starts RetrieveArtistGenreList, and each error-view
 * tap starts another. The task's callbacks run on the main thread: they write mError, mArtists and
 * mLoaded on the fragment, refresh the adapter and call updateViews, which derives every
 * visibility from those two flags.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;
import uk.co.braratra.android.library.ui.helper.SDIArtistListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecommendedReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;
import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * A genre's artists (the genre page's second tab); an artist opens its page. Loading starts when
 * the tab is first selected.
 */
public class SDIShopGenreArtistListFragment extends SDIBaseDaggerListFragment
    implements ViewPager.OnPageChangeListener, SDISimpleFragmentPagerAdapter.FragmentTitle {

    /**
     * Retrieve the list of artists in a given genre
     */
    static class RetrieveArtistGenreList extends JSANamedAsyncTask<Void, Void, List<SDIArtistShopItem>> {
        /**
         * The owning fragment: doInBackground reads its model and genre tag, and the main-thread
         * callbacks write its flags, list and adapter.
         */
        final SDIShopGenreArtistListFragment fragment;


        RetrieveArtistGenreList(final SDIShopGenreArtistListFragment fragment){
            super();

            this.fragment = fragment;
        }


        @Override
        protected List<SDIArtistShopItem> doInBackground( Void... params ) {
            // The base class's doInBackground runs first, and its return value is ignored.
            super.doInBackground( params );

            // Credentials and preferences are read here, on the background thread, once per run of
            // the task.
            JSATuple consumerTokenAndSecret = fragment.mModel.getOAuthConsumerCredentials();
            String regionId = fragment.mModel.getPreferencesModel().getCountryCode();
            String shopId = fragment.mModel.getPreferencesModel().getShopId();

            try {
                // With tag "hip hop", consumer key K, country C and shop S, the URL ends
                // "?tags=hip+hop&oauth_consumer_key=K&country=C&shopId=S&pageSize=100". The tag
                // and key go through URLEncoder, while country and shopId are appended as they
                // are.
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append( SDIConstants.ARTIST_BY_TAG_URL );
                urlBuilder.append( "?tags=" );
                // A null mGenreTag makes URLEncoder.encode throw, so the task ends in the catch
                // below and reports an error.
                urlBuilder.append( URLEncoder.encode( fragment.mGenreTag,"UTF-8" ) );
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

                // The request runs synchronously on this background thread, and the whole body is
                // read before parsing.
                HttpResponse favoritesResponse    = SDIServerUtil.createHttpClient().execute( SDIServerUtil.createGetRequest( urlBuilder.toString(), true, true ) );
                HttpEntity entity                 = favoritesResponse.getEntity();
                InputStream stream                = entity.getContent();

                Header contentEncoding = favoritesResponse.getFirstHeader("Content-Encoding");
                // Decompresses only when Content-Encoding is "gzip", compared case-insensitively.
                // Otherwise the body is read as is.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                    stream = new GZIPInputStream(stream);
                }

                String plainResponse = SDIHelper.readStreamAsString(stream);
                // parseArtists returns null for a response it cannot use, which is reported as an
                // error as well.
                return SDIShopGenreArtistListFragmentUtil.parseArtists( plainResponse );

            } catch ( Exception e ) {
                // Any failure here (network, unsupported encoding, gzip or parsing) becomes null,
                // which onPostExecute turns into the error state.
                return null;
            }
        }


        @Override
        protected void onPostExecute( List<SDIArtistShopItem> artists ) {
            // Runs on the main thread, so the fragment's fields and adapter can be changed here
            // without locking.
            super.onPostExecute( artists );

            // Only null counts as an error. An empty list is a successful result with no artists.
            fragment.mError = artists == null;

            // On failure, mArtists and mLoaded keep their earlier values, but updateViews still
            // shows only the error view because mError is checked first.
            if ( artists != null ) {
                // Copies the parsed list into a new list before it is stored and handed to the
                // adapter.
                fragment.mArtists = new ArrayList<SDIArtistShopItem>( artists );
                // mLoaded is never reset to false, so after the first success the loading view
                // does not appear again.
                fragment.mLoaded = true;
                // The adapter is handed the same list instance as mArtists, which onListItemClick
                // indexes by position.
                fragment.mAdapter.setItems( fragment.mArtists );
                fragment.mAdapter.notifyDataSetChanged();
            }

            // This runs on both success and failure, so the views always match the new flags.
            fragment.updateViews();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any earlier error before the fetch starts, so stale error views are not shown
            // while loading.
            fragment.mError = false;
            // With mError false and mLoaded still false, this shows the loading view for a first
            // load.
            fragment.updateViews();
        }
    }

    /**
     * Injected dependencies; the task reads the model's credentials and preferences from its
     * background thread.
     */
    @Inject SDIApplicationModel mModel;
    @Inject SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;

    /**
     * Read from the activity intent in onActivityCreated, and encoded into the request's tags
     * parameter.
     */
    String mGenreTag;
    /**
     * True only after a task has finished with a null result, and cleared again when the next task
     * starts.
     */
    boolean mError;
    /**
     * Replaced by a new list on each successful load, so other code must read this field rather
     * than keep its own reference.
     */
    List<SDIArtistShopItem> mArtists = new ArrayList<>();
    /**
     * Stays null until onActivityCreated, and onPageSelected waits for it before starting a load.
     */
    SDIArtistListAdapter<SDIArtistShopItem> mAdapter;
    private View mLoadingLayout;
    private View mErrorLayout;
    /**
     * Set by the first qualifying onPageSelected so that later page selections do not fetch again;
     * retries do not check it.
     */
    private boolean mRequested;
    private boolean mLoaded;

    /**
     * The error view's retry: the artists are asked for again.
     */
    void handleClick() {
        // Each tap starts a separate task, even while an earlier one is still running.
        new RetrieveArtistGenreList(this).execute();
    }

    /**
     * Shows the artists, loading, or the error.
     */
    void updateViews() {
        // The task can finish before onCreateView has set the views, so this returns early until
        // they exist.
        if (mLoadingLayout == null) {
            return;
        }
        // For example, mError false with mLoaded false shows loading; mError true shows only the
        // error; mError false with mLoaded true shows the list.
        final boolean loaded = !mError && mLoaded;
        mLoadingLayout.setVisibility(!mError && !mLoaded ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mError ? View.VISIBLE : View.GONE);
        getListView().setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.artists);
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // The position indexes mArtists, which matches the adapter's rows because both hold the
        // same list.
        final SDIArtistShopItem artist = mArtists.get(position);
        SDIUiShopUtil.startArtistDetails(getActivity(), artist.getId(), artist.getName(), artist.getImageUrl(), false);
    }

    //
    // OnPageChangeListener: the tab loads once selected

    @Override
    public void onPageSelected(final int position) {
        // The selected position is not checked, so whichever page is selected first triggers the
        // load.
        if (!mRequested && mAdapter != null) {
            mRequested = true;
            new RetrieveArtistGenreList(this).execute();
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The tab layout provides the loading and error views that updateViews toggles.
        final View view = inflater.inflate(R.layout.shop_genre_tab_list_fragment, container, false);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.empty_release_list);
        mErrorLayout.setOnClickListener(new android.view.View.OnClickListener() {


            @Override
            public void onClick(View view)
            {
                // updateViews runs after handleClick, so it reflects any state that handleClick has just
                // changed.
                fragment.handleClick();
                fragment.updateViews();
            }

            final SDIShopGenreArtistListFragment fragment = SDIShopGenreArtistListFragment.this;
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The genre tag comes from the "EXTRA_GENRE_TAG" intent extra and may be null if the extra
        // is absent.
        mGenreTag = getActivity().getIntent().getStringExtra("EXTRA_GENRE_TAG");
        mAdapter = new SDIArtistListAdapter<>(getActivity(), R.layout.shop_genre_artist_row, mArtists);
        setListAdapter(mAdapter);
        // Before any load both flags are false, so this shows the loading view until the tab is
        // selected.
        updateViews();
    }
}
