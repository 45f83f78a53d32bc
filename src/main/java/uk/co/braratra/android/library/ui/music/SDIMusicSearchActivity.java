/*
 * Hosts the music search fragment and feeds it queries. onCreate adds the fragment only on first
 * creation, and the fragment pulls its first query from the launching intent through
 * getInitialQuery. Later intents arrive in onNewIntent; they are stored with setIntent and their
 * query is pushed into the fragment with setQueryText.
 */
package uk.co.braratra.android.library.ui.music;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicSearchFragment;

/**
 * Searches your music: hosts the music search fragment, whose search view sits in this
 * activity's toolbar. A search intent (ACTION_SEARCH, or a suggestion) runs its query.
 */
public class SDIMusicSearchActivity extends SDIBaseActivity
    implements SDIMusicSearchFragment.FragmentListener, SDISnackable, SDIMusicPlayerFragment.FragmentListener {

    @Inject @InjectPublicSharedPreferences SharedPreferences mPublicSharedPreferences;

    private SDIMusicSearchFragment getSearchFragment() {
        // Returns whatever fragment sits in the container, cast to the search fragment. It is null
        // until the add transaction from onCreate has run.
        return (SDIMusicSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The query an intent carries: the typed query, or a suggestion's data.
     */
    private static String getQuery(final Intent intent) {
        // A null intent gives null, and so does an intent with neither a query extra nor data.
        if (intent == null) {
            return null;
        }
        final String query = intent.getStringExtra(SearchManager.QUERY);
        if (query == null && intent.getData() != null) {
            // With no typed query, a data URI ending in /music/abc gives abc.
            return intent.getData().getLastPathSegment();
        }
        return query;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.music_search_activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation; after a recreation the manager restores the
        // fragment, and adding another would put two in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new SDIMusicSearchFragment())
                .commit();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent means getInitialQuery, which reads getIntent, returns the latest
        // query if the fragment asks for it again.
        setIntent(intent);
        final String query = getQuery(intent);
        // If the fragment is not there yet, nothing is pushed, but the stored intent still
        // supplies the query through getInitialQuery.
        if (query != null && getSearchFragment() != null) {
            getSearchFragment().setQueryText(query);
        }
    }

    //
    // SDIMusicSearchFragment.FragmentListener

    @Override
    public View getToolbarView() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public String getInitialQuery() {
        return getQuery(getIntent());
    }

    //
    // SDISnackable

    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.fragment_container);
    }
}
