package uk.co.braratra.android.library.ui.fragment;

/**
 * A single callback with no arguments and no result.
 */
interface FragmentListener {
    void onFragmentAction();
}
