package uk.co.braratra.android.library.eo.database.model;

/**
 * Clearing always takes PREVIEW and STREAM rows, takes DOWNLOAD only when incomplete, and never
 * takes CATALOG.
 */
enum TrackSource {
    DOWNLOAD,
    STREAM,
    PREVIEW,
    CATALOG
}
