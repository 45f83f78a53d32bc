package uk.co.braratra.android.library.ui.fragment;

/**
 * Holds the different states the {@link SDIShopMerchandisingListFragment} can be in.
 */
enum FragmentState {

    /** The setup of this fragment is in progress. */
    LOADING,

    /** The fragment has been loaded. */
    LOADED,

    /** The fragment has hit an error. */
    ERROR
}
