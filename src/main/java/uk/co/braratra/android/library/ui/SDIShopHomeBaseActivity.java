/*
 * Handles the shop home's navigation drawer callbacks. Drawer item type codes are mapped to
 * activity starts, and the drawer's primary and secondary buttons open login and account creation.
 * Snackbars are anchored to the player sliding layout. Subclasses supply the content layout and
 * screen.
 */
package uk.co.braratra.android.library.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment;
import uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

/**
 * Base of the shop home: the shop's navigation drawer leads to your music, the wishlist,
 * downloads, settings, and to signing in or creating an account.
 */
public abstract class SDIShopHomeBaseActivity extends SDINavigationDrawerActivity
		implements SDIBaseNavigationDrawerFragment.NavigationDrawerCallbacks, SDISnackable, SDIMusicPlayerFragment.FragmentListener {

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@Override
	public boolean onNavDrawerItemSelected(@NonNull final SDIBaseNavigationDrawerFragment.NavDrawerItem item) {
		// Only 202 returns true, and it starts nothing. 200, 203, 204 and 201 each start their
		// activity and return false. Any other code returns false without starting anything.
		switch (item.getType()) {
			case 202:
				// the store is this screen
				return true;
			case 200:
				SDIMusicMainActivity.start(this);
				return false;
			case 203:
				SDIDownloadTrackListActivity.start(this);
				return false;
			case 204:
				SDIMusicWishlistListActivity.start(this);
				return false;
			case 201:
				SDIPreferenceActivity.start(this);
				return false;
			default:
				return false;
		}
	}

	@Override
	public void onSelectedNavDrawerItemChanged(@Nullable final SDIBaseNavigationDrawerFragment.NavDrawerItem item) {
	}

	@Override
	public void onPrimaryButtonClicked() {
		SDILoginActivity.start(this);
	}

	@Override
	public void onSecondaryButtonClicked() {
		SDICreateAccountActivity.start(this);
	}

	@Override
	public View getSnackbarContainer() {
		// Any subclass layout needs a view with this id, or findViewById returns null.
		return findViewById(R.id.player_sliding_layout);
	}
}
