package uk.co.braratra.android.library.ui.shop.fragment;

/**
 * This interface declares no methods, so implementing it requires nothing.
 */
interface FragmentConfigurator {
    }
