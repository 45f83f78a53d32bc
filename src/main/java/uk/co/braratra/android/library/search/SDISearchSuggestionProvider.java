package uk.co.braratra.android.library.search;

/**
 * Provides search suggestions in response to user queries from the system search dialog box.
 */
public interface SDISearchSuggestionProvider {

}
