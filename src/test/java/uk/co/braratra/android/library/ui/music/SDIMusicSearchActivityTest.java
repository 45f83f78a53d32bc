/*
 * Robolectric tests of the music search screen against scanned device albums. submit enters a
 * query as the keyboard's search key would, checks the search intent it starts and hands that
 * intent back to the same screen. awaitRows then polls the result list until enough rows show. One
 * test checks the order of hits (albums, artists, then tracks) and that a submitted query comes
 * back as a suggestion. The other checks that a query with no hits empties the list rather than
 * leaving the last results.
 */
package uk.co.braratra.android.library.ui.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicSearchActivityTest {

    static {
        SDITestServer.start();
    }

    /**
     * Types the query into the search screen's box and submits it, as the keyboard's search key
     * does; the search intent that the box starts reaches the screen (single top) as the system
     * delivers it.
     */
    private static SDIMusicSearchActivity submit(final SDIMusicSearchActivity activity, final String query) throws Exception {
        // Passing true submits the query, which makes the box start an ACTION_SEARCH intent
        // instead of only updating its text.
        searchView(activity).setQuery(query, true);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        // The manifest's single top launch mode is what justifies delivering the intent through
        // onNewIntent to this same instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        // The intent is delivered to the running screen, not used to build a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        idle();
        return activity;
    }

    private static SearchView searchView(final SDIMusicSearchActivity activity) {
        // The toolbar sits in the view of the fragment in fragment_container, and its id comes
        // from the library's R rather than the app's.
        final Toolbar toolbar = (Toolbar) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(uk.co.braratra.android.library.R.id.toolbar);
        return SDIMusicScreensTestSupport.findView(toolbar, SearchView.class);
    }

    /** @return The rows shown once the given number of rows (or the wait's end) is reached. */
    private static List<String> awaitRows(final SDIMusicSearchActivity activity, final int count) throws Exception {
        // Results arrive late, so rows are re-read every 100 ms, with the looper drained each
        // time, for up to 10 s.
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // what is searched waits until typing has paused for 400 ms
        List<String> rows = rowTexts(list);
        for (final long deadline = System.currentTimeMillis() + 10_000; rows.size() < count && System.currentTimeMillis() < deadline; rows = rowTexts(list)) {
            Thread.sleep(100);
            idle();
        }
        // When the deadline passes with fewer rows, whatever is shown is returned, so the caller's
        // assertion fails with the actual rows.
        return rows;
    }

    @Test
    public void toolbarSearchFindsArtistsAlbumsAndTracksAndSuggestsTheLastQuery() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Rook", "Rook Songs", "Rookery", "Rain");
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Road Song");
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        // The main screen's search menu item starts the search screen, which startNextActivity
        // then builds.
        shadowOf(main).clickMenuItem(R.id.search);
        final SDIMusicSearchActivity search = submit(SDIMusicScreensTestSupport.<SDIMusicSearchActivity>startNextActivity(main), "rook");

        // albums, artists, then tracks (by title or by their artist)
        assertEquals(Arrays.asList("Rook Songs", "Rook", "Rain", "Rookery"), awaitRows(search, 4));

        // the box suggests the queries searched before while its window shows (shown as the
        // window manager shows it on a device)
        ReflectionHelpers.callInstanceMethod(search.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // One hundred milliseconds of looper time lets the box react to the window becoming
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final SearchView box = searchView(search);
        // Typing "ro" without submitting asks the box for suggestions of earlier queries that
        // match.
        box.setQuery("ro", false);
        final CursorAdapter suggestions = box.getSuggestionsAdapter();
        List<String> suggested = new ArrayList<String>();
        // The suggestions cursor fills asynchronously and may still be null, so the list is
        // rebuilt from it every 100 ms for up to 10 s until "rook" appears.
        for (final long deadline = System.currentTimeMillis() + 10_000; !suggested.contains("rook") && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(100);
            idle();
            suggested = new ArrayList<String>();
            final Cursor cursor = suggestions.getCursor();
            for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                suggested.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        // Only the submitted query is suggested; the typed but unsubmitted "ro" is not.
        assertEquals(Arrays.asList("rook"), suggested);
    }

    @Test
    public void queryWithoutHitsShowsNoneOfTheLastResults() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Rook", "Rook Songs", "Rookery");
        // Here the search screen is built directly, without going through the main screen.
        final SDIMusicSearchActivity activity = Robolectric.buildActivity(SDIMusicSearchActivity.class).setup().get();
        final SearchView search = searchView(activity);
        search.setQuery("rook", false);
        // Three rows: album Rook Songs, artist Rook and track Rookery.
        assertEquals(Arrays.asList("Rook Songs", "Rook", "Rookery"), awaitRows(activity, 3));

        search.setQuery("zzqx", false);
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        List<String> rows = rowTexts(list);
        // This polls every 100 ms for up to 10 s until the list shows no rows.
        for (final long deadline = System.currentTimeMillis() + 10_000; !rows.isEmpty() && System.currentTimeMillis() < deadline; rows = rowTexts(list)) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(Collections.emptyList(), rows);
    }
}
