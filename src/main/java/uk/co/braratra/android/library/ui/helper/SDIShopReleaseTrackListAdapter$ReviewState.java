package uk.co.braratra.android.library.ui.helper;

/**
 * The review area is either collapsed or expanded, with no third state.
 */
enum SDIShopReleaseTrackListAdapter$ReviewState {
    COLLAPSED,
    EXPANDED
}
