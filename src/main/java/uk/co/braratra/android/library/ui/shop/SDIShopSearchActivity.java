/*
 * Hosts the store search fragment and acts on two kinds of intent: the one that starts the
 * activity and any later ones delivered to onNewIntent. A search intent's query is handed to the
 * fragment through setQuery, from onPostCreate on first creation or from onNewIntent later. A
 * play-from-search intent's query goes to the data hub's track search, which runs on the io
 * scheduler and delivers its results on the main thread to the player launcher as a queue.
 * getInitialQuery always reads the current intent, so it follows onNewIntent's setIntent.
 */
package uk.co.braratra.android.library.ui.shop;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.shop.fragment.SDIShopSearchFragment;

/**
 * Searches the store: hosts the store search fragment. A search intent runs its query; a "play
 * from search" intent plays the library's tracks that match.
 */
public class SDIShopSearchActivity extends SDIBaseActivity
    implements SDIShopSearchFragment.FragmentListener, SDISnackable, SDIMusicPlayerFragment.FragmentListener {

    @Inject @InjectPublicSharedPreferences SharedPreferences mPublicSharedPreferences;
    @Inject SDIDataHub mDataHub;
    @Inject SDIPlayerServiceLauncher mPlayerLauncher;

    /**
     * The query goes under SearchManager.QUERY, the same extra that getInitialQuery and
     * onNewIntent read.
     */
    public static Intent createIntent(final Context context, final String query) {
        final Intent intent = new Intent(context, SDIShopSearchActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        return intent;
    }

    private SDIShopSearchFragment getSearchFragment() {
        // Returns null while the container holds no fragment, so callers check before using it.
        return (SDIShopSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A play from search intent: the matching tracks of the library are played.
     */
    private boolean handlePlayFromSearch(final Intent intent) {
        // False means the intent was not handled here, so onNewIntent goes on to treat it as a
        // search.
        if (intent == null || !MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intent.getAction())) {
            return false;
        }
        mDataHub.searchTracks(intent.getStringExtra(SearchManager.QUERY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<SDIPlayableItem>>() {
                final SDIShopSearchActivity activity = SDIShopSearchActivity.this;


                @Override
                public void call(List<SDIPlayableItem> items) {
                    activity.mPlayerLauncher.playQueue(items, new SDIPlayerServiceUtil.QueueParams(0, 0, true, true, true));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    // a search that fails plays nothing
                }
            });
        // True is returned once the subscription is made. Playback starts later, when the search
        // emits its results.
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.store_search_activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager, so the fragment
        // is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new SDIShopSearchFragment())
                .commit();
        }
        // The result is ignored here; a search intent is instead handled in onPostCreate.
        handlePlayFromSearch(getIntent());
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the fragment only fills its search view with the query it starts with: the search
        // intent's query is run here, as onNewIntent runs a later one
        final String query = getInitialQuery();
        // A play-from-search intent also carries QUERY, so the action check keeps it out. The
        // saved-state check leaves a restored fragment's query as it was.
        if (savedInstanceState == null && Intent.ACTION_SEARCH.equals(getIntent().getAction()) && query != null && getSearchFragment() != null) {
            getSearchFragment().setQuery(query);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Without this, getInitialQuery would go on returning the query of the first intent.
        setIntent(intent);
        if (handlePlayFromSearch(intent)) {
            return;
        }
        final String query = intent.getStringExtra(SearchManager.QUERY);
        // This runs for any non-play intent that carries a query, whatever its action.
        if (query != null && getSearchFragment() != null) {
            getSearchFragment().setQuery(query);
        }
    }

    //
    // SDIShopSearchFragment.FragmentListener

    @Override
    public String getInitialQuery() {
        // Null when the intent has no query extra.
        return getIntent().getStringExtra(SearchManager.QUERY);
    }

    //
    // SDISnackable

    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.fragment_container);
    }
}
