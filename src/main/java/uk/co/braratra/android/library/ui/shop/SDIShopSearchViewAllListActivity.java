/*
 * Lists every store search result of one type for one query. start packs the query string and a
 * SearchResultType into the intent. onCreate reads both values back into fields, and the fragment
 * reads those fields through the FragmentListener getters. onCreate also builds the action bar
 * title from the type and the query. Each onResume sends the user to the music main screen when
 * the shop is disabled, and logs an analytics screen name chosen by the type.
 */
package uk.co.braratra.android.library.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.shop.fragment.SDIStoreSearchAllListFragment;

/**
 * Simple activity to hold a {@link uk.co.braratra.android.library.ui.shop.fragment.SDIStoreSearchAllListFragment}.
 */
public class SDIShopSearchViewAllListActivity extends SDIBaseActivity implements
        SDIStoreSearchAllListFragment.FragmentListener {

    /*
    * Public
    * */

    /**
     * Start the activity. This method should be used instead of {@link android.content.Context#startActivity(Intent)}.
     *
     * @param ctx        The {@link android.content.Context}.
     * @param searchTerm The string to use to start the search
     * @param type       The type of results to return.
     */
    public static void start(Context ctx, String searchTerm, SDISearchResult.SearchResultType type) {
        Intent starter = new Intent(ctx, SDIShopSearchViewAllListActivity.class);
        starter.putExtra("extra_query", searchTerm);
        // SearchResultType is an enum, so it travels as a Serializable extra, and onCreate reads
        // it back with getSerializableExtra.
        starter.putExtra("extra_type", type);
        ctx.startActivity(starter);
    }

    /*
    * Protected
    * */

    /**
     * {@inheritDoc}
     */
    protected int getContentLayoutId() {
        return R.layout.shop_search_all_list_activity;
    }

    /*
    * FragmentListener
    * */
    private String query;
    /**
     * Stays null until onCreate reads the extras. Both switches dereference it, so callers of
     * start must pass a non-null type.
     */
    private SDISearchResult.SearchResultType searchType;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSearchQuery() {
        return query;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SDISearchResult.SearchResultType getResultType() {
        return searchType;
    }

    /**
     * SDIBaseActivity
     */

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.inject(this);

        // get query/type
        query = getIntent().getStringExtra("extra_query");
        searchType = (SDISearchResult.SearchResultType) getIntent().getSerializableExtra("extra_type");

        // set title
        String titleTextPart = null;
        // This switch has no default branch. A type other than these three leaves titleTextPart
        // null, and String.format then writes it as "null". For TRACK with query "blue", the title
        // is the R.string.tracks text, then ": blue".
        switch (searchType) {
            case TRACK:
                titleTextPart = getString(R.string.tracks);
                break;
            case RELEASE:
                titleTextPart = getString(R.string.albums);
                break;
            case ARTIST:
                titleTextPart = getString(R.string.artists);
                break;
        }
        // The title is set only when getSupportActionBar() is non-null and a query was passed.
        if (getSupportActionBar() != null && query != null) {
            // The up arrow is enabled only inside this check, so when no query was passed the bar
            // shows neither the title nor the arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(String.format("%s: %s", titleTextPart, query));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Starting the music screen neither finishes this activity nor returns early, so the
        // screen tracking below still runs.
        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }

        // track page view
        switch (searchType) {
            case TRACK:
                // Runs on every resume, so each return to the foreground logs one more view. Types
                // outside these three log nothing.
                SDIApplication.getAnalyticsTracker().trackScreen("Store search results - all tracks");
                break;
            case RELEASE:
                SDIApplication.getAnalyticsTracker().trackScreen("Store search results - all albums");
                break;
            case ARTIST:
                SDIApplication.getAnalyticsTracker().trackScreen("Store search results - all artists");
                break;
        }
    }
}
