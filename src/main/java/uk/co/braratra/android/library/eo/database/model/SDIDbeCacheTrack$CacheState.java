package uk.co.braratra.android.library.eo.database.model;

/**
 * Clearing queries compare the cache state column with these constant names.
 */
enum CacheState {
    INCOMPLETE,
    COMPLETE
}
