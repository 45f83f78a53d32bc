package uk.co.braratra.android.library.ui.core;

/**
 * Marker interface for list fragments whose list can be reset. Implementing it adds no behaviour
 * by itself.
 */
public interface SDIResettableListFragment {
}
