package uk.co.braratra.android.library.ui.fragment;

/**
 * LoadReleaseInfoAsyncTask sets LOADING first, then LOADED, ERROR or UNINITIALISED.
 */
enum FragmentState {
    UNINITIALISED,
    LOADING,
    LOADED,
    ERROR
}
