/*
 * Hosts the wishlist screen: it sets the up arrow and the wishlist title, and builds a menu whose
 * store search item depends on the runtime config's shop setting.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;

/**
 * The wishlist: the products the user has wished for, listed by the layout's
 * SDIMusicWishlistListFragment.
 */
public class SDIMusicWishlistListActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener {

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	public static void start(final Activity activity) {
		activity.startActivity(new Intent(activity, SDIMusicWishlistListActivity.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.music_wishlist_list_activity;
	}

	@Override
	public View getSnackbarContainer() {
		return findViewById(R.id.root_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The title comes from a string resource and replaces any title the activity had.
		setTitle(R.string.your_wishlist);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The store search is offered only where the build has a shop.
		if (mRuntimeConfig.isShopEnabled()) {
			inflater.inflate(R.menu.menu_application_wide_search_store, menu);
		}
		// The cast item is added whether or not the store search item was, so the menu is never
		// empty.
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
