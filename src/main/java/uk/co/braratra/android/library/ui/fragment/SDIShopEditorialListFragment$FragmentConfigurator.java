package uk.co.braratra.android.library.ui.fragment;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
interface FragmentConfigurator {


}
