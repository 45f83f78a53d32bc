/*
 * Serves the recent search queries kept by the framework's SearchRecentSuggestionsProvider, under
 * the search authority from the runtime config. Each icon column is replaced with an app drawable.
 * The constructor pulls dependencies from the application object graph and registers authority and
 * mode with the base class. createRecentSuggestions builds the matching writer, so saved queries
 * land where this provider reads them. query returns null for an empty term and otherwise wraps
 * the base cursor.
 */
package uk.co.braratra.android.library.search;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;

import java.io.File;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;

/**
 * Default implementation for SDISearchSuggestionProvider
 *
 */
public class SDISearchSuggestionProviderImpl extends SearchRecentSuggestionsProvider implements SDISearchSuggestionProvider {
    private final SDIApplicationModel applicationModel;
    private final SDIDbHelper dbHelper;

    /**
     * Has no per-instance state, so one static helper serves every query.
     */
    private static final SearchSuggestionProvider suggestionHelper = new SearchSuggestionProvider();

    public static SearchRecentSuggestions createRecentSuggestions(Context context, SDIRuntimeConfig runtimeConfig) {
        // Uses the same authority and DATABASE_MODE_QUERIES that the constructor passes to
        // setupSuggestions; the writer and this provider must agree on both.
        return new SearchRecentSuggestions(context, runtimeConfig.getSearchAuthority(), DATABASE_MODE_QUERIES);
    }

    public SDISearchSuggestionProviderImpl() {
        applicationModel = JDHInjectUtil.get(SDIApplication.getObjectGraph(), SDIApplicationModel.class);
        dbHelper = JDHInjectUtil.get(SDIApplication.getObjectGraph(), SDIDbHelper.class);
        SDIRuntimeConfig runtimeConfig = JDHInjectUtil.get(SDIApplication.getObjectGraph(), SDIRuntimeConfig.class);
        // Registers authority and mode with the base class before any query reaches it.
        setupSuggestions(runtimeConfig.getSearchAuthority(), DATABASE_MODE_QUERIES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the first selection argument is taken as the typed text; a null or empty array
        // gives null.
        String selectionArg = (selectionArgs != null && selectionArgs.length > 0) ? selectionArgs[0] : null;
        if (TextUtils.isEmpty(selectionArg)) {
            // An empty or missing term returns no cursor at all, so nothing is listed.
            return null;
        }
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        // The query string is handed over, but wrapCursor builds its result from the package name
        // alone.
        cursor = suggestionHelper.wrapCursor(getContext(), cursor, selectionArg);
        return cursor;
    }

     /**
     * Contains logic necessary to construct a nice dynamic version of the search suggestion
     * cursor.
      */
    static class SearchSuggestionProvider {

        private final static String[] iconProjection = new String[]{
                "suggest_format",
                "suggest_icon_1",
                "suggest_text_1",
                "suggest_intent_query",
                "_id",
                "suggest_intent_extra_data",
                "suggest_spinner_while_refreshing",
                "suggest_intent_action"
        };

        private final static String[] textProjection = new String[]{
                "suggest_format",
                "suggest_text_1",
                "suggest_intent_query",
                "_id",
                "suggest_text_2",
                "suggest_intent_extra_data",
                "suggest_spinner_while_refreshing",
                "suggest_intent_action"
        };

        /**
         * Wraps provided base cursor with our dynamic search history cursor.
         */
        public Cursor wrapCursor(Context context, Cursor baseCursor, String query) {
            return new SearchHistoryCursor(baseCursor, context.getPackageName());
        }

        private static class SearchHistoryCursor extends JSACursorProxy {

            private final String packageName;

            public SearchHistoryCursor(Cursor baseCursor, String packageName) {
                super(baseCursor);
                this.packageName = packageName;
            }

            @Override
            public String getString(int columnIndex) {
                // Any read of the suggest_icon_1 column is overridden whatever the row, so every
                // suggestion gets the same icon; all other columns pass through to the base
                // cursor.
                if (JSAObjectUtil.areEqual("suggest_icon_1", getColumnName(columnIndex))) {
                    return "android.resource://" + packageName + File.separator + R.drawable.search_suggestion_icon;
                }
                return super.getString(columnIndex);
            }
        }
    }
}
