package uk.co.braratra.android.library.ui.fragment;

/**
 * Declares no methods, so any class can implement it.
 */
public interface SDIMusicMainListFragment$FragmentListener {
}
