package uk.co.braratra.android.library.ui.music.fragment;

/**
 * Enum to represent the life cycle of the playlist loading in the fragment
 */
enum PLAYLIST_STATE {
    UNINITIALISED,
    LOADING,
    FINISHED,
    SAVING,
    /**
     * Separate from FINISHED, which a load sets only when it completes.
     */
    ERROR,
}
