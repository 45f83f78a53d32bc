/*
 * Reads the artist id, name and starting tab from the intent that start() builds, and puts the
 * name in the action bar title. It then fills a ViewPager with three list fragments whose class
 * names, argument bundles and tab titles all line up by index with the order of Type. A tab strip
 * drives the pager, and each selected page is reported to analytics as "Artist " plus the Type
 * name at that position. On first creation the pager jumps to the requested tab. onResume sends
 * the user to the music section whenever the shop is disabled.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistTrackListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDISimpleArgumentFragmentPageAdapter;

/**
 * An artist's top tracks, albums and singles in three tabs; the activity opens on the tab its
 * {@link Type} names.
 */
public class SDIShopArtistReleaseTrackListsActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener {

	/**
	 * Declaration order fixes each constant's ordinal, which is also the tab order.
	 */
	public enum Type {
		/**
		 * Tracks is index 0: the track-list fragment under the top tracks title.
		 */
		Tracks,
		/**
		 * Albums (index 1) and Singles (index 2) share the release-list fragment class and differ
		 * only by the "album" or "single" string in their arguments.
		 */
		Albums,
		Singles
	}

	/**
	 * These keys are shared by start() and onCreate, so each side must use the same key for each
	 * value.
	 */
	private static final String EXTRA_ARTIST_ID = "artist_sdiid";
	private static final String EXTRA_ARTIST_NAME = "artist_name";
	private static final String EXTRA_TYPE = "type";

	/**
	 * Used both by the page listener and by onCreate, which reports the Tracks tab itself.
	 */
	@Inject
	SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;

	private ViewPager mViewPager;

	/**
	 * The type travels as its name, not its ordinal, and onCreate turns it back with valueOf. type
	 * must not be null, since name() is called on it here.
	 */
	public static void start(final Activity activity, final long artistId, final String artistName, final Type type) {
		final Intent intent = new Intent(activity, SDIShopArtistReleaseTrackListsActivity.class);
		intent.putExtra(EXTRA_ARTIST_ID, artistId);
		intent.putExtra(EXTRA_ARTIST_NAME, artistName);
		intent.putExtra(EXTRA_TYPE, type.name());
		activity.startActivity(intent);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.shop_artist_release_track_lists_activity;
	}

	@Override
	public View getSnackbarContainer() {
		return findViewById(R.id.player_sliding_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing id becomes -1, which is passed unchanged into the arguments of all three
		// fragments.
		final long artistId = getIntent().getLongExtra(EXTRA_ARTIST_ID, -1);
		final String artistName = getIntent().getStringExtra(EXTRA_ARTIST_NAME);
		final String typeName = getIntent().getStringExtra(EXTRA_TYPE);
		// A missing type falls back to Tracks. A name that matches no constant makes valueOf throw
		// IllegalArgumentException.
		final Type type = typeName != null ? Type.valueOf(typeName) : Type.Tracks;

		// The action bar can be absent, and then the artist name is not shown as a title.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(artistName);
		}

		// The fragment names and argument bundles are matched by index, in the order of Type.
		final List<String> fragments = new ArrayList<String>();
		fragments.add(SDIShopArtistTrackListFragment.class.getName());
		fragments.add(SDIShopArtistReleaseListFragment.class.getName());
		// The same class appears twice. Only the bundles at index 1 and 2 tell albums from
		// singles.
		fragments.add(SDIShopArtistReleaseListFragment.class.getName());

		final Bundle[] bundles = new Bundle[]{
				SDIShopArtistTrackListFragment.createArguments(artistId, artistName),
				SDIShopArtistReleaseListFragment.createArguments(artistId, artistName, "album"),
				SDIShopArtistReleaseListFragment.createArguments(artistId, artistName, "single")};

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// the lists don't title themselves (they are no FragmentTitle): the tabs are titled here
		final int[] titles = new int[]{R.string.top_tracks, R.string.albums, R.string.singles_and_eps};
		// getPageTitle indexes titles by position, so titles, fragments and bundles must each hold
		// three entries in Type order.
		mViewPager.setAdapter(new SDISimpleArgumentFragmentPageAdapter(getApplicationContext(), getSupportFragmentManager(), fragments, bundles) {
			@Override
			public CharSequence getPageTitle(final int position) {
				return getString(titles[position]);
			}
		});

		final PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Type.values()[position] maps the page back to its constant. For example,
				// position 2 gives "Artist Singles".
				mAnalyticsTracker.trackScreen("Artist " + Type.values()[position].name());
			}
		});

		// On recreation the pager restores its own page and nothing is tracked again, so a
		// rotation records no duplicate screen.
		if (savedInstanceState == null) {
			// The ordinal is the page index. For example, Albums has ordinal 1 and opens the
			// second tab.
			mViewPager.setCurrentItem(type.ordinal());
			// a tab other than the first is tracked by the page change listener
			if (type == Type.Tracks) {
				mAnalyticsTracker.trackScreen("Artist " + type.name());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_application_wide_search_store, menu);
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		// Both menu resources are inflated into the same menu, store search first and then the
		// cast item.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// return to the music section if the shop isn't available
		if (!SDIShopHelper.isShopEnabled()) {
			SDIMusicMainActivity.start(this);
		}
	}
}
