package uk.co.braratra.android.library.eo.database.model;

/**
 * The storage folder portal maps these to their constant names as strings.
 */
enum FolderType {
    ROOT_PRIMARY_EXTERNAL,
    USER_FILES_SECONDARY_EXTERNAL,
    CUSTOM_DOWNLOAD_EXTERNAL,
    STREAM_EXTERNAL,
    PREVIEW_EXTERNAL
}
