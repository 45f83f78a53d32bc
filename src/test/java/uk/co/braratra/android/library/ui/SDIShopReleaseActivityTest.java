/*
 * Exercises the release page against the test server. It covers the page's full content, a preview
 * played through the player service, the packages offered on buy, wishlisting across two openings,
 * the offline error and retry when opened from a genre card, and the artist page it leads to. open
 * starts the page by release id from a plain activity and returns the activity built from the
 * started intent. Loads finish only as the main looper is idled, so each test waits on shown texts
 * or images before asserting.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.server.job.SDIGetWishlistJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopReleaseActivityTest {

    /**
     * Started once when the class loads, so the server answers before any page opens.
     */
    static final SDITestServer SERVER = SDITestServer.start();

    @Before
    public void useShop() {
        // Before each test: the US shop, so prices read in dollars.
        SDIShopScreens.useShop();
    }

    private static SDIShopReleaseActivity open(final long releaseId) {
        final Activity from = SDIShopScreens.from();
        final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
        extras.releaseSdiId = releaseId;
        SDIShopReleaseActivity.startFromExtras(from, extras, "Search");
        // Throws an AssertionError unless startFromExtras started a release page.
        return SDIShopScreens.next(from, SDIShopReleaseActivity.class);
    }

    @Test
    public void releasePageShowsDiscsSectionsReviewsPlaysAPreviewAndOffersItsPackages() throws Exception {
        final SDIShopReleaseActivity release = open(501);
        final RecyclerView list = (RecyclerView) release.findViewById(R.id.recyclerview);
        awaitText(list, "Northern Roads");
        // The album art is awaited at 50 pixels, the size its image url names; awaitImage compares
        // the bitmap's width.
        SDIShopScreens.awaitImage((ImageView) release.findViewById(R.id.albumart_imageview), 50);
        // Each disc has a heading, and each track gives its number, an empty text and a price
        // before its title. The texts end with the Recommended section's releases.
        assertEquals("[Harbour Lights, The Quayside, 320kbps MP3 + ACC, 16-bit/44.1kHz FLAC, Your wishlist, $7.99, Review, "
                + "A warm, salt-stained debut: eleven minutes of it you will play all summer., Disc 1 of 2, 1, , $0.99, Low Tide, "
                + "2, , $0.99, Gulls, Disc 2 of 2, 1, , $0.99, Breakwater, Tags, Rock, Indie, Standard, More by The Quayside, View all, "
                + "Tidewater, The Quayside, $0.99, Harbour Lights, The Quayside, $7.99, Recommended, View all, Tidewater, The Quayside, $0.99, "
                + "Glass Orchard, Marla Voss, $8.99, Northern Roads, Ada Fenn, $6.99]", texts(list).toString());

        // a track's row plays its preview through the player service
        SDIShopScreens.row(list, "Low Tide").performClick();
        // Idling lets the click start the player service; its intent is then taken from the
        // application, where it was recorded.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent queue = shadowOf(release.getApplication()).getNextStartedService();
        // Gives every media source a 30 000 ms duration and a 10 ms preparation delay, so the
        // shadow player can prepare the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 10));
        // Robolectric doesn't run services on its own, so the player service is created and handed
        // the queued intent as its first start command.
        Robolectric.buildService(SDIPlayerService.class, queue).create().startCommand(0, 1);
        final SDIPlayerModel player = SDIApplication.getApplicationModel().getPlayerModel();
        SDIShopScreens.await(player::isPlaying);
        assertEquals("Low Tide", ((SDIPurchasableTrack) player.getCurrentItem()).getTrackTitle());
        // The stream url asks for a preview of track id 5011 rather than the full track.
        assertTrue(player.getCurrentItem().getStreamUrl(release).endsWith("?type=PREVIEW_TRACK&id=5011"));
        // the queue holds the release's tracks, not its disc headings
        assertEquals("[Low Tide, Gulls, Breakwater]", SDIMusicScreensTestSupport.playQueueTitles().toString());

        // buy: the release has two packages to choose from
        list.findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by its tag once idling has let the buy click show it.
        final DialogFragment packages = (DialogFragment) release.getSupportFragmentManager().findFragmentByTag(SDIShopPackageSelectionDialogFragment.TAG);
        // The dialog's title, then each package's name and price.
        assertEquals("[Purchase options, Standard, $7.99, 16-bit FLAC, $11.99]", texts(packages.getDialog().getWindow().getDecorView()).toString());
    }

    private static ImageButton wishlistButton(final SDIShopReleaseActivity release) throws Exception {
        // Tidewater sits in the artist's releases further down, so waiting for it gives the page
        // time to load, along with the wishlist state the button shows.
        awaitText(release.findViewById(R.id.recyclerview), "Tidewater");
        return (ImageButton) release.findViewById(R.id.wishlist_imagebutton);
    }

    @Test
    public void aWishlistedReleaseOpensAsWishlistedAndItsButtonRemovesIt() throws Exception {
        SDIMusicScreensTestSupport.syncLocker();
        final SDIShopReleaseActivity first = open(504);
        wishlistButton(first).performClick();
        // The click only starts jobs; running them here sends the change to the server before the
        // page is opened again.
        SDIEoTestSupport.runStartedJobs();
        // first is finished but still serves below as the Context for the wishlist request.
        first.finish();

        final ImageButton button = wishlistButton(open(504));
        // The second opening shows the release as wishlisted: the button's description now offers
        // removal.
        assertEquals(button.getContext().getString(R.string.remove_from_wishlist), button.getContentDescription());
        button.performClick();
        SDIEoTestSupport.runStartedJobs();
        // Reads the wishlist straight from the server with the default credentials. No product may
        // still carry release id 504, and an empty wishlist passes too.
        for (final SDIGetWishlistJob.WishlistResponseItem item : SDIGetWishlistJob.requestWishlist(first, SDIServerJobUtil.defaultCredentials(), SDIServerJobUtil.defaultPartnerCredentials()).products) {
            assertFalse(item.releaseId == 504);
        }
    }

    @Test
    public void aReleaseOpenedFromACardShowsItsErrorOfflineAndItsRetryLoadsIt() throws Exception {
        final Activity from = SDIShopScreens.from();
        // The genre screen's release list supplies a card whose release travels in the intent,
        // whereas open passes only an id.
        SDIShopGenreReleaseArtistListsActivity.start(from, "Rock", "rock");
        final SDIShopGenreReleaseArtistListsActivity genre = SDIShopScreens.next(from, SDIShopGenreReleaseArtistListsActivity.class);
        final ListView releases = (ListView) genre.findViewById(android.R.id.list);
        awaitText(releases, "Harbour Lights");
        assertEquals("[Harbour Lights, The Quayside, $7.99]", texts(releases.getChildAt(0)).toString());
        // A one-element array lets the lambda hand the opened activity back out, since a lambda
        // can only capture effectively final locals.
        final SDIShopReleaseActivity[] release = new SDIShopReleaseActivity[1];
        // offline routes every connection through an unreachable proxy while the steps run, and
        // restores the previous selector afterwards even if a step throws.
        SDIShopScreens.offline(() -> {
            // the card's release comes with the intent: its tracks (and artist) can't be had
            releases.performItemClick(releases.getChildAt(0), 0, 0);
            release[0] = SDIShopScreens.next(genre, SDIShopReleaseActivity.class);
            awaitText(release[0].findViewById(R.id.empty_release_list), release[0].getString(R.string.connectivity_lost_try_again));
        });
        // back online, its retry loads it
        release[0].findViewById(R.id.empty_release_list).findViewById(R.id.retry_button).performClick();
        awaitText(release[0].findViewById(R.id.recyclerview), "Breakwater");
    }

    @Test
    public void theArtistPageOpenedFromAReleasePageHasTheArtistsImage() throws Exception {
        final SDIShopReleaseActivity release = open(501);
        final RecyclerView list = (RecyclerView) release.findViewById(R.id.recyclerview);
        awaitText(list, "Northern Roads");
        // Tapping the artist name in the release's header row starts the artist page.
        SDIShopScreens.row(list, "Harbour Lights").findViewById(R.id.release_artist_textview).performClick();
        final Intent artist = shadowOf(release).getNextStartedActivity();
        assertEquals(SDIShopArtistDetailsActivity.class.getName(), artist.getComponent().getClassName());
        // The 150-pixel image url travels as an extra, which is what lets the artist page show the
        // image before its details load.
        assertEquals("http://img.store.example/artists/1201_150.jpg", artist.getStringExtra("artist_image_url"));

        // the page shows it behind the artist's name, before and after the details load, and once
        // the header has been scrolled up and back
        final SDIShopArtistDetailsActivity page = Robolectric.buildActivity(SDIShopArtistDetailsActivity.class, artist).setup().get();
        final ImageView image = (ImageView) page.findViewById(R.id.artist_imageview);
        SDIShopScreens.awaitImage(image, 150);
        awaitText(page.findViewById(R.id.viewpager), "Singles and EPs");
        // Pushing -400 and then 0 into the scroll offset subject stands for scrolling the header
        // up and back, with no touch events.
        page.getScrollOffsetSubject().onNext(-400);
        page.getScrollOffsetSubject().onNext(0);
        SDIShopScreens.awaitImage(image, 150);
        final int[] imageAt = new int[2];
        final int[] nameAt = new int[2];
        image.getLocationInWindow(imageAt);
        final View name = page.findViewById(R.id.artist_title_textview);
        name.getLocationInWindow(nameAt);
        // The name's top and bottom must both fall within the image's vertical extent in window
        // coordinates, so the name lies over the image.
        assertTrue(nameAt[1] >= imageAt[1] && nameAt[1] + name.getHeight() <= imageAt[1] + image.getHeight());
    }
}
