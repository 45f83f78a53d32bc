package uk.co.braratra.android.library.ui.fragment;

/**
 * Stages of the checkout flow, from idle through to completion or abort.
 */
enum FragmentState {
    IDLE,
    LOADING_CHECKOUT_URL,
    ERROR_LOADING_CHECKOUT_URL,
    SHOWING_CHECKOUT,
    ERROR_SHOWING_CHECKOUT,
    CONFIRMING_PURCHASE,
    ERROR_CONFIRMING_PURCHASE,
    PURCHASE_COMPLETE,
    PURCHASE_ABORTED
}
