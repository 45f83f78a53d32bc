/*
 * Displays one shop genre as two swipeable lists, releases first and artists second, under an
 * action bar titled with the genre tag from the launching intent. The tablet check gates
 * everything that touches the view pager, in both onCreate and onSaveInstanceState, so the pager,
 * its adapter and the tab strip are only set up off tablets. Page changes go from the tab strip to
 * onPageSelected, which passes them on to the child fragment. The selected page is saved under
 * "index" and restored on recreation. Each resume sends the user to the music section if the shop
 * is disabled.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopGenreArtistListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopGenreReleaseListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.util.SDIRegexUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiUtil;

public class SDIShopGenreReleaseArtistListsActivity extends SDIBaseActivity implements ViewPager.OnPageChangeListener, SDISnackable, SDIMusicPlayerFragment.FragmentListener {

    // genre tag shown in the action bar
    private String mGenreTag = "";

    // views
    private ViewPager viewPager;

    // data members
    private SDISimpleFragmentPagerAdapter pagerAdapter;


    // static members
    public static Intent createIntent(Context context, String genreTag, String genreTagCode) {
        // The key names must match what onCreate reads back: the title comes from EXTRA_GENRE_TAG.
        Intent intent = new Intent(context, SDIShopGenreReleaseArtistListsActivity.class);
        intent.putExtra("EXTRA_GENRE_TAG", genreTag);
        intent.putExtra("EXTRA_GENRE_TAG_CODE", genreTagCode);
        return intent;
    }
    public static void start(Activity activity, String genreTag, String genreTagCode) {
        activity.startActivity(createIntent(activity, genreTag, genreTagCode));
    }

    /**
     * On phones this layout must contain the viewpager and indicator ids, because onCreate casts
     * and uses them without a null check.
     */
    protected int getContentLayoutId() {
        return R.layout.shop_genre_artists_releases_lists_layout;
    }
    @Override
    public View getSnackbarContainer() {
        // Snackbars attach to the player sliding layout, which sits inside this screen's content
        // layout.
        return findViewById(R.id.player_sliding_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, mGenreTag keeps its non-null default, so the toUpperCase call below
        // cannot hit null.
        if (getIntent() != null && getIntent().getStringExtra("EXTRA_GENRE_TAG") != null) {
            mGenreTag = getIntent().getStringExtra("EXTRA_GENRE_TAG");
        }

        // only the phone layout holds the view pager
        if(!JSADeviceUtil.isTablet(getApplicationContext())) {

            // views
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            // create the view pager adapter
            List<String> fragmentNames = new ArrayList<String>();
            // The order of this list fixes the page positions: 0 is the release list and 1 is the
            // artist list, and the saved "index" refers to them.
            fragmentNames.add(SDIShopGenreReleaseListFragment.class.getName());
            fragmentNames.add(SDIShopGenreArtistListFragment.class.getName());
            pagerAdapter = new SDISimpleFragmentPagerAdapter(getApplicationContext(),
                    getSupportFragmentManager(),
                    fragmentNames);
            viewPager.setAdapter(pagerAdapter);

            // setup indicator
            PagerSlidingTabStrip tabBar = (PagerSlidingTabStrip) findViewById(R.id.indicator);
            tabBar.setViewPager(viewPager);
            // The tab strip owns the pager's page-change events and passes them to this activity,
            // so onPageSelected below is reached through it.
            tabBar.setOnPageChangeListener(this);
            SDIUiUtil.setTabTypeface(getActivity(), tabBar);

            // restore the selected page
            int screenId = 0;
            if(savedInstanceState != null) {
                // A first launch has no saved state, so it opens on page 0.
                screenId = savedInstanceState.getInt("index", 0);
            }

            // Changing the current item fires onPageSelected for the new page. When the pager is
            // already on that page, which is the usual case for page 0 on a fresh start, nothing
            // fires, so the fragment is told directly.
            if(viewPager.getCurrentItem() != screenId) {
                viewPager.setCurrentItem(screenId);
            } else {
                // Unlike onPageSelected, this cast does no instanceof check, so the fragment at
                // the restored position must implement OnPageChangeListener.
                ViewPager.OnPageChangeListener changeListener = (ViewPager.OnPageChangeListener) pagerAdapter.getFragment(screenId);
                changeListener.onPageSelected(screenId);
            }
        }

        // show the genre in the action bar
        if(getSupportActionBar() != null) {
            // Decade tags keep their original case; any other tag is upper-cased, so "rock" is
            // shown as "ROCK".
            getSupportActionBar().setTitle(SDIRegexUtil.GenreMatcher.isDecade(mGenreTag) ? mGenreTag : mGenreTag.toUpperCase());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // find inflator to load into action search bar
        MenuInflater inflator = getMenuInflater();

        // inflate the main search bar
        inflator.inflate(R.menu.menu_application_wide_search_store, menu);

        // inflate remote caster button
        inflator.inflate(R.menu.menu_remote_media_cast, menu);

        // super call
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not required
    }

    @Override
    public void onPageScrollStateChanged(int e) {
        // not required
    }

    @Override
    public void onPageSelected(int position) {
        // Only fragments that implement the listener are notified, and the rest are skipped
        // without error.
        Fragment childFragment = pagerAdapter.getFragment(position);
        if (childFragment instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener) childFragment).onPageSelected(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // return to the music section if the shop isn't available
        if(!SDIShopHelper.isShopEnabled()) {
            // This starts the music screen, but this activity is not finished here, and the rest
            // of onResume still runs.
            SDIMusicMainActivity.start(this);
        }

        // refresh the options menu
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // invalidateOptionsMenu exists only from API 11, so earlier versions skip the refresh.
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This mirrors the check in onCreate: viewPager is only assigned off tablets, so reading
        // it on a tablet would fail.
        if(!JSADeviceUtil.isTablet(getApplicationContext())) {
            // save the selected page
            outState.putInt("index", viewPager.getCurrentItem());
        }
    }
}
