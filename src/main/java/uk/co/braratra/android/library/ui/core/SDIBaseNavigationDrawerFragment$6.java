package uk.co.braratra.android.library.ui.core;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle that refreshes the options menu whenever the drawer opens or closes.
 */
class SDIBaseNavigationDrawerFragment$6 extends ActionBarDrawerToggle {

	SDIBaseNavigationDrawerFragment$6(final SDIBaseNavigationDrawerFragment fragment, final Activity activity, final DrawerLayout drawerLayout,
			final int intOpenDrawer, final int intCloseDrawer)
	{
		super(activity, drawerLayout, intOpenDrawer, intCloseDrawer);
		this.fragment = fragment;
	}

	final SDIBaseNavigationDrawerFragment fragment;

	@Override
        public void onDrawerClosed(final View drawerView)
        {
            super.onDrawerClosed(drawerView);
            // Callbacks can arrive after the fragment is detached, when getActivity would give
            // null. Only the toggle's own update runs then.
            if (!fragment.isAdded()) {
                return;
            }

            fragment.getActivity().supportInvalidateOptionsMenu();
        }

	@Override
        public void onDrawerOpened(final View drawerView)
        {
            super.onDrawerOpened(drawerView);
            if (!fragment.isAdded()) {
                return;
            }

            // The first open is saved to settings only once. Later opens only refresh the menu.
            if (!fragment.isDrawerOpen) {
                fragment.isDrawerOpen = true;
                fragment.mModel.getSettings().setNavigationDrawerOpened(true);
            }

            fragment.getActivity().supportInvalidateOptionsMenu();
        }
}
