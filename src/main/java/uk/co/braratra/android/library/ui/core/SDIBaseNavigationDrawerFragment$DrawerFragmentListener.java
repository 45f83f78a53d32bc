package uk.co.braratra.android.library.ui.core;

/**
 * A single notification that the navigation drawer changed. It carries no detail of what changed.
 */
public interface SDIBaseNavigationDrawerFragment$DrawerFragmentListener {
		public void onNavigationDrawerChanged();
	}
