/*
 * Runs each catalogue job, either directly through run() or through the AsyncTask wrappers in
 * SDIServerJobUtil, against the server the base test case points the app at, and checks the seeded
 * catalogue values that come back. Two of the tests first write a locker release into the app's
 * SQLite database with storeLockerRelease. The jobs that supplement server data then have a local
 * row to merge. The artist-details test also reads the database back to confirm that the job
 * stored what it fetched. The album art test feeds the image job a dynamic proxy in place of a
 * real playable item.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIArtistBiography;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItemWrapper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleasePurchasableWrapper;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The catalogue's jobs: genres, release and artist pages, recommendations, reviews, search and
 * album art, each against the server stand-in's catalogue.
 */
public class SDICatalogueJobsTest extends SDIServerJobTestCase {

    @Test
    public void genreResultsAreTheReleasesTaggedWithIt() throws Exception {
        // execute().get() blocks the test until the task's background work has finished and then
        // returns its result.
        final List<? extends SDIShopItem> items = new SDIServerJobUtil.GetGenreResultsAsyncTask(context(), "folk").execute().get();

        // The titles of all the returned items become the failure message, so a wrong count shows
        // which releases came back.
        assertEquals(titles(items), 2, items.size());
        assertEquals(502, items.get(0).getSdiId());
        assertEquals(505, items.get(1).getSdiId());
    }

    @Test
    public void releaseInformationIsSupplementedWithTheLockerRelease() {
        // The locker copy holds only one of the release's tracks, 5012, which is why the later
        // counts differ from the server's.
        final long localId = storeLockerRelease(501, 5012);

        final SDIGetSupplementedReleaseInformationJob.Result result = run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(501));

        final SDIReleasePurchasableWrapper release = (SDIReleasePurchasableWrapper) result.release;
        assertEquals("Harbour Lights", release.getReleaseTitle());
        // The wrapped release carries the local row id, not the server id 501, which proves the
        // job found and used the stored row.
        assertEquals(localId, release.getRelease().getId());
        // The count is 1 because the locker row has only the single track inserted by
        // storeLockerRelease.
        assertEquals(1, release.getTrackCount());
    }

    @Test
    public void releaseTracksAreSupplementedWithTheLockerTracks() {
        storeLockerRelease(501, 5012);

        final SDIGetSupplementedReleaseTracksJob.Result result = run(new SDIGetSupplementedReleaseTracksJob(), SDIGetSupplementedReleaseTracksJob.createArguments(501, null));

        assertEquals(3, result.tracks.size());
        final List<String> titles = new ArrayList<String>();
        for (final SDIPurchasableTrack track : result.tracks) {
            titles.add(track.getTrackTitle());
        }
        // The server's three tracks come back in release order, with the locker's Gulls kept in
        // its place rather than appended.
        assertEquals("[Low Tide, Gulls, Breakwater]", titles.toString());
        // Only the second entry, Gulls, the track stored in the locker, is expected to be a
        // SDIPreviewTrackShopItemWrapper; the first must not be one.
        assertTrue(result.tracks.get(1) instanceof SDIPreviewTrackShopItemWrapper);
        assertTrue(!(result.tracks.get(0) instanceof SDIPreviewTrackShopItemWrapper));
    }

    @Test
    public void recommendedReleasesAreThoseOfTheRelease() {
        final List<SDIReleaseRecommendedItem> items = run(new SDIGetRecommendedReleasesJob(), SDIGetRecommendedReleasesJob.createArguments(501));

        assertEquals(3, items.size());
        assertEquals(504, items.get(0).getReleaseId());
        assertEquals("Tidewater", items.get(0).getTitle());
        assertEquals("The Quayside", items.get(0).getArtistName());
    }

    @Test
    public void reviewIsTheReleasesReview() {
        final SDIGetReleaseReviewsJob.Response response = run(new SDIGetReleaseReviewsJob(), SDIGetReleaseReviewsJob.createArguments(505));

        assertEquals("Voss plays piano like she is pruning it.", response.editorial.review);
    }

    @Test
    public void artistDetailsAreFetchedAndStored() {
        final SDIArtist artist = run(new SDIGetArtistDetailsJob(), SDIGetArtistDetailsJob.createArgs(1202));

        assertEquals("Ada Fenn", artist.getName());
        // Looks the artist up in the database by its server id, so the assertions check the stored
        // row rather than the returned object.
        final SDIArtist stored = SDIArtist.findBySdiId(SDIApplication.getDatabaseHelper().getReadableDatabase(), 1202, 0);
        assertEquals("Ada Fenn", stored.getName());
        assertEquals("http://img.store.example/artists/1202_150.jpg", stored.getImageUrl());
    }

    @Test
    public void artistReleasesAreItsAlbumsAndSinglesNewestFirst() throws Exception {
        final SDIGetArtistReleasesJob.Result result = new SDIServerJobUtil.GetArtistReleasesAsyncTask(context(), 1201, null, 50).execute().get();

        assertEquals(2, result.releases.size());
        assertEquals("Tidewater", result.releases.get(0).getReleaseTitle());
        assertEquals("Harbour Lights", result.releases.get(1).getReleaseTitle());
    }

    @Test
    public void artistTopTracksFollowTheTrackChart() throws Exception {
        final SDIGetArtistTopTracksJob.Result result = new SDIServerJobUtil.GetArtistChartTracksAsyncTask(context(), 1201).execute().get();

        final List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < result.tracks.size(); i++) {
            ids.add(result.tracks.get(i).getTrackSdiId());
        }
        // The order is the chart's, not track-number order: 5041 from another release sits between
        // 5011 and 5012.
        assertEquals("[5011, 5041, 5012, 5013]", ids.toString());
    }

    @Test
    public void artistBiographiesAreTheLicensedOnes() throws Exception {
        final List<SDIArtistBiography> biographies = new SDIServerJobUtil.GetArtistBiographiesAsyncTask(context(), 1201).execute().get();

        assertEquals(1, biographies.size());
        assertTrue(biographies.get(0).getText().startsWith("The Quayside are a four-piece"));
        assertEquals("Wikipedia", biographies.get(0).getSite());
    }

    @Test
    public void searchFindsTracksArtistsAndReleases() {
        // One search per result type, each with its own query and the same final argument of 4.
        final SDISearchShopJob.Result tracks = run(new SDISearchShopJob(context()), SDISearchShopJob.createBundle(SDISearchResult.SearchResultType.TRACK, "tide", 4));
        final SDISearchShopJob.Result artists = run(new SDISearchShopJob(context()), SDISearchShopJob.createBundle(SDISearchResult.SearchResultType.ARTIST, "fenn", 4));
        final SDISearchShopJob.Result releases = run(new SDISearchShopJob(context()), SDISearchShopJob.createBundle(SDISearchResult.SearchResultType.RELEASE, "orchard", 4));

        final List<String> trackTitles = new ArrayList<String>();
        for (final SDIRawXmlSearchResult result : tracks.getResponse().getSearchResults()) {
            trackTitles.add(result.getTrack().getTitle());
        }
        // "tide" has to match both "Low Tide" and "Tidewater", so the search ignores case and
        // matches within a word.
        assertEquals("[Low Tide, Tidewater]", trackTitles.toString());
        assertEquals("Ada Fenn", artists.getResponse().getSearchResults().get(0).getArtist().getName());
        assertEquals(1, releases.getResponse().getTotalItemCount());
        assertEquals(505, releases.getResponse().getSearchResults().get(0).getRelease().getId());
    }

    @Test
    public void albumArtIsTheCoverScaled() throws Exception {
        // Every call on the proxy returns null except getCoverUrl, which gives a URL with a $size$
        // placeholder; a method with a primitive return type would throw on that null, so the job
        // may only use methods returning objects.
        final SDIPlayableItem item = (SDIPlayableItem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SDIPlayableItem.class},
                (proxy, method, args) -> method.getName().equals("getCoverUrl") ? "http://img.store.example/covers/501_$size$.jpg" : null);

        // The load runs inside whileTimePasses, from the base case, whose result is the returned
        // bitmap.
        final Bitmap bitmap = whileTimePasses(() -> SDIGetAlbumArtImageJob.loadAlbumArt(context(), SDIApplication.getImageLoader(), item, 120, 90));

        assertNotNull(bitmap);
        // The bitmap must come out at exactly the requested 120 by 90 whatever the source image
        // size.
        assertEquals(120, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
    }

    /**
     * Stores a release of the locker with one of its tracks, as the locker sync does.
     *
     * @return The release's row id.
     */
    private static long storeLockerRelease(final long releaseSdiId, final long trackSdiId) {
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        final SDIRelease release = new SDIRelease();
        release.setSdiId(releaseSdiId);
        release.setTitle("Harbour Lights");
        // insert returns the new row id, which the track takes as its release id so the two rows
        // are linked.
        final long releaseId = release.insert(db);
        final SDITrack track = new SDITrack();
        track.setSdiId(trackSdiId);
        track.setReleaseId(releaseId);
        track.setTitle("Gulls");
        track.insert(db);
        return releaseId;
    }

    /**
     * Builds the failure message for the genre test; the list's toString gives the form "[a, b]".
     */
    private static String titles(final List<? extends SDIShopItem> items) {
        final List<String> titles = new ArrayList<String>();
        for (final SDIShopItem item : items) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }
}
