/*
 * Runs the shop home's update jobs against the server with run, then checks what they stored,
 * either by raw SQL through rows or through the row classes and the shop home model. rows turns
 * the first three columns of each row into one string and joins all the rows into a single list
 * string. This lets one assertEquals check both the values and their order.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;

import static org.junit.Assert.assertEquals;

/**
 * The shop home's update jobs: the charts and the editorial lists fetched and stored.
 */
public class SDIShopUpdateJobsTest extends SDIServerJobTestCase {

    @Test
    public void chartReleasesAreStoredInChartOrder() {
        // The chart jobs take no arguments, so null is passed as their bundle.
        run(new SDIUpdateChartReleasesJob(), null);

        // Rows read in _id order carry chart numbers 1 to 5, so the insert order follows the
        // chart.
        assertEquals("[501 1 Harbour Lights, 505 2 Glass Orchard, 502 3 Northern Roads, 504 4 Tidewater, 503 5 Static Bloom]",
                rows("SELECT sdiid, chartnumber, title FROM sdichartrelease ORDER BY _id"));
    }

    @Test
    public void chartTracksAreStoredWithTheirReleases() {
        run(new SDIUpdateChartTracksJob(), null);

        final String rows = rows("SELECT sdiid, chartnumber, releasesdiid FROM sdichartrack ORDER BY _id");
        // Each chart track row keeps the sdi id of its release, for example 5012 with release 501.
        assertEquals("[5011 1 501, 5051 2 505, 5021 3 502, 5041 4 504, 5012 5 501, 5031 6 503, 5052 7 505, 5022 8 502, 5013 9 501]", rows);
    }

    @Test
    public void chartArtistsAreStoredWithTheChartsTotal() {
        final SDIUpdateChartArtistsJob.Result result = run(new SDIUpdateChartArtistsJob(context()), null);

        // The job returns code 101.
        assertEquals(101, result.getCode());
        final List<String> names = new ArrayList<String>();
        for (final SDIChartArtist artist : SDIChartArtist.getFirstN(SDIApplication.getDatabaseHelper().getReadableDatabase(), 10)) {
            names.add(artist.getChartNumber() + " " + artist.getName());
        }
        assertEquals("[1 The Quayside, 2 Marla Voss, 3 Ada Fenn, 4 Kilns]", names.toString());
        // The model's total of 4 matches the four artists stored.
        assertEquals(4, model().getShopHomeModel().getTotalArtistCount());
    }

    @Test
    public void editorialListIsStoredAndPublished() {
        run(new SDIUpdateEditorialListJob(), SDIUpdateEditorialListJob.editorialBundle("new-albums"));

        final List<SDIEditorialRelease> stored = SDIEditorialRelease.getByTypes(SDIApplication.getDatabaseHelper().getReadableDatabase(), 5);
        assertEquals("[Glass Orchard, Harbour Lights, Northern Roads]", titles(stored));
        // The list that the model publishes for "new-albums" holds the same titles, in the same
        // order, as the stored rows.
        assertEquals(titles(stored), titles(model().getShopHomeModel().getEditorialReleases("new-albums")));
    }

    private static String titles(final List<SDIEditorialRelease> releases) {
        final List<String> titles = new ArrayList<String>();
        for (final SDIEditorialRelease release : releases) {
            titles.add(release.getTitle());
        }
        return titles.toString();
    }

    private static String rows(final String query) {
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
        final List<String> rows = new ArrayList<String>();
        // getString gives numeric columns as text, the query must select at least three columns,
        // and the try closes the cursor even if an assertion fails later.
        try (Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows.toString();
    }
}
