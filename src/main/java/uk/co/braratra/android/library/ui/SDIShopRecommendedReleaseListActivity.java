/*
 * Takes a release id and title from the intent that start() builds. The title becomes the action
 * bar subtitle under the fixed "you might also like" title. On first creation a
 * recommended-release list fragment for that id is added into fragment_container under
 * FRAGMENT_TAG. The options menu adds the store search and cast items.
 */
package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopRecommendedReleaseListFragment;

/**
 * "You might also like": the releases the shop recommends for a release, listed by an
 * SDIShopRecommendedReleaseListFragment.
 */
public class SDIShopRecommendedReleaseListActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener {

	private static final String EXTRA_RELEASE_ID = "release_id";
	private static final String EXTRA_RELEASE_TITLE = "release_title";
	/**
	 * The tag under which the list fragment is added and kept by the fragment manager.
	 */
	private static final String FRAGMENT_TAG = "recommended_releases";

	/**
	 * @param releaseId    the release (sdi id) whose recommendations are listed
	 * @param releaseTitle shown as the subtitle, or null
	 */
	public static void start(final Context context, final long releaseId, final String releaseTitle) {
		// onCreate reads these extras back by the same keys. A null title is stored as a null
		// extra.
		context.startActivity(new Intent(context, SDIShopRecommendedReleaseListActivity.class)
				.putExtra(EXTRA_RELEASE_ID, releaseId)
				.putExtra(EXTRA_RELEASE_TITLE, releaseTitle));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.shop_recommended_release_list_activity;
	}

	@Override
	public View getSnackbarContainer() {
		// Snackbars anchor to root_layout here, whereas the artist lists use
		// player_sliding_layout.
		return findViewById(R.id.root_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// A null title clears the subtitle instead of showing text.
			getSupportActionBar().setSubtitle(getIntent().getStringExtra(EXTRA_RELEASE_TITLE));
		}
		setTitle(R.string.you_might_also_like);

		// After recreation the fragment manager restores the fragment, so adding it again would
		// place a second list in the container.
		if (savedInstanceState == null) {
			// A missing release id reaches the fragment as -1.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, SDIShopRecommendedReleaseListFragment.newInstance(getIntent().getLongExtra(EXTRA_RELEASE_ID, -1)), FRAGMENT_TAG)
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_application_wide_search_store, menu);
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
