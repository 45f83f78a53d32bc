package uk.co.braratra.android.library.ui.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface SDIBaseNavigationDrawerFragment$NavigationDrawerCallbacks {

		/**
		 * Returning true marks the item as selected in the drawer. The drawer closes whatever is
		 * returned.
		 */
		public boolean onNavDrawerItemSelected(@NonNull SDIBaseNavigationDrawerFragment$NavDrawerItem object);

		/**
		 * Receives null when no item is selected.
		 */
		public void onSelectedNavDrawerItemChanged(@Nullable final SDIBaseNavigationDrawerFragment$NavDrawerItem object);

		public void onPrimaryButtonClicked();

		public void onSecondaryButtonClicked();

	}
