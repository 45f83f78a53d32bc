package uk.co.braratra.android.library.ui.shop.charts;

/**
 * LOADED_NETWORK and LOADED_DATABASE tell whether rows came from a fresh fetch or the cached
 * fallback. ERROR means the first page failed with nothing cached.
 */
enum FragmentState {
    IDLE,
    LOADING,
    LOADED_NETWORK,
    LOADED_DATABASE,
    ERROR
}
