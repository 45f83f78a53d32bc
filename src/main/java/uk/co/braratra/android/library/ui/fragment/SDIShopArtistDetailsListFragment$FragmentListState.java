package uk.co.braratra.android.library.ui.fragment;

/**
 * Load state of the list. The async task moves it to LOADING, then to LOADED or ERROR.
 */
enum FragmentListState {
    UNINITIALISED,
    LOADING,
    LOADED,
    ERROR
}
