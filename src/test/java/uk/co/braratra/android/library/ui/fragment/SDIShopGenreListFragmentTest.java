/*
 * Robolectric tests of the shop's genre screens, run on a tall 360 by 3000 dp screen so more rows
 * lay out at once. The first test opens the shop home, switches to its third tab and waits for the
 * genre list. It then taps Rock and checks the genre screen's releases tab, then its artists tab.
 * The second test opens the genre screen straight for Blues and waits for its artists tab to hide
 * its loading view. SDIShopScreens.next builds the activity the previous one started, so each
 * screen is reached through its real intent.
 */
package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.android.library.ui.SDIShopScreens;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopGenreListFragmentTest {

    /**
     * Starts the test server when the class loads, before any test, and keeps it in a field.
     */
    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void genresTabListsGenresThenAGenresReleasesAndArtists() throws Exception {
        SDIShopScreens.useShop();
        final Activity from = SDIShopScreens.from();
        SDIShopHomeActivity.start(from);
        final SDIShopHomeActivity home = SDIShopScreens.next(from, SDIShopHomeActivity.class);
        final ViewPager tabs = (ViewPager) home.findViewById(R.id.shop_home_viewpager);
        // Tab index 2 is the genres tab; false jumps there without the scroll animation.
        tabs.setCurrentItem(2, false);
        // The adapter keeps its fragments, so the genres fragment's view comes from it rather than
        // from the pager's children.
        final View genres = ((SDISimpleFragmentPagerAdapter) tabs.getAdapter()).getFragment(2).getView();
        final RecyclerView list = (RecyclerView) genres.findViewById(android.R.id.list);
        awaitText(list, "Rock");
        // Section letters are rows of their own before each genre, so texts gives E before
        // Electronic.
        assertEquals("[E, Electronic, F, Folk, I, Indie, J, Jazz, R, Rock]", texts(list).toString());

        SDIShopScreens.tap(list, "Rock");
        final SDIShopGenreReleaseArtistListsActivity genre = SDIShopScreens.next(home, SDIShopGenreReleaseArtistListsActivity.class);
        final ViewPager pager = (ViewPager) genre.findViewById(R.id.viewpager);
        final View releases = pager.getChildAt(0);
        awaitText(releases, "Tidewater");
        // Each release row gives its title, artist and price in that order, with two releases in
        // Rock.
        assertEquals("[Harbour Lights, The Quayside, $7.99, Tidewater, The Quayside, $0.99]", texts(releases).toString());
        // the artists tab loads once selected
        pager.setCurrentItem(1, false);
        final View artists = pager.getChildAt(1);
        awaitText(artists, "The Quayside");
        // The artists tab lists the one artist behind both releases.
        assertEquals("[The Quayside]", texts(artists).toString());
    }

    @Test
    public void genreWithoutArtistsStopsLoadingItsArtistsTab() throws Exception {
        SDIShopScreens.useShop();
        final Activity from = SDIShopScreens.from();
        SDIShopGenreReleaseArtistListsActivity.start(from, "Blues", "blues");
        final SDIShopGenreReleaseArtistListsActivity genre = SDIShopScreens.next(from, SDIShopGenreReleaseArtistListsActivity.class);
        final ViewPager pager = (ViewPager) genre.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        final View artists = pager.getChildAt(1);
        // Blues has no artists, so the tab counts as done when the loading view goes away, not
        // when rows appear.
        SDIShopScreens.await(() -> artists.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }
}
