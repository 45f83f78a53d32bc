/*
 * Checks that the search suggestion provider offers recently saved queries starting with the typed
 * prefix, newest first, each with the app's suggestion icon. It also checks that an empty query
 * returns no cursor. Saves go through the platform's SearchRecentSuggestions, which writes
 * asynchronously. The test calls its private waitForSave through reflection and idles the main
 * looper after each save, so all three queries are stored before the provider is queried.
 */
package uk.co.braratra.android.library.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDISearchSuggestionProviderImplTest {

    static {
        // Started once, before the first test of this class.
        SDITestServer.start();
    }

    @Test
    public void recentQueriesAreSuggestedForAPrefix() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Built from the same runtime config whose search authority the query helper below uses,
        // so the queries read back what was saved here.
        final SearchRecentSuggestions suggestions = SDISearchSuggestionProviderImpl.createRecentSuggestions(context, SDIApplication.getRuntimeConfig());
        final Method waitForSave = SearchRecentSuggestions.class.getDeclaredMethod("waitForSave");
        waitForSave.setAccessible(true);
        // the search screens' saves in earlier tests leave their permits on the class's count of
        // finished writes: waitForSave would take one of those and return before this test's save ends
        ((Semaphore) ReflectionHelpers.getStaticField(SearchRecentSuggestions.class, "sWritesInProgress")).drainPermits();
        // "jazz" does not match the prefix "ro", and "roots" is saved last.
        for (final String query : new String[]{"rock", "jazz", "roots"}) {
            suggestions.saveRecentQuery(query, null);
            waitForSave.invoke(suggestions);
            // Lets a second of main-looper time pass before the next save.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        final Cursor cursor = query(context, "ro");
        final List<String> texts = new ArrayList<String>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            // The icon is an android.resource URI built from the package name and the drawable's
            // id.
            assertEquals("android.resource://" + context.getPackageName() + "/" + R.drawable.search_suggestion_icon,
                    cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
        }
        cursor.close();
        // Newest first, so "roots", saved last, comes before "rock", and "jazz" is left out.
        assertEquals(Arrays.asList("roots", "rock"), texts);
        // An empty prefix gives a null cursor, not an empty one.
        assertNull(query(context, ""));
    }

    private static Cursor query(final Context context, final String text) {
        final Uri uri = Uri.parse("content://" + SDIApplication.getRuntimeConfig().getSearchAuthority() + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The typed text is passed in selectionArgs against a selection of " ?".
        return context.getContentResolver().query(uri, null, " ?", new String[]{text}, null);
    }
}
