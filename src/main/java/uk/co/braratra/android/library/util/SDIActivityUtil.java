package uk.co.braratra.android.library.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import nz.co.jsalibrary.android.util.JSAApplicationUtil;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIGlobalActivity;
import uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;

/**
 * Menu, fragment and task description helpers shared by the app's activities.
 */
public class SDIActivityUtil {

	/**
	 * Gets playerbar fragment from activity.
	 * @param activity activity class
	 * @return playerbar fragment for the specified activity
	 */
	public static SDIPlayerBarFragment getPlayerBarFragment(final SDIGlobalActivity activity) {
		// Returns null when no fragment has this id. The cast throws if the id holds another
		// fragment type.
		return ((SDIPlayerBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerbar_fragment));
	}

	/**
	 * Get music player fragment from activity, if it contains one
	 * @param activity fragment activity containing the music player fragment
	 */
	public static SDIMusicPlayerFragment getMusicPlayerFragment(final SDIGlobalActivity activity) {
		// Returns null when the activity has no player_fragment. The cast throws for any other
		// fragment type.
		return ((SDIMusicPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_fragment));
	}

	/**
	 * on lollipop, sets the title, icon and primary colour shown for the activity in recents
	 * @param activity activity to apply task description for
	 */
	@TargetApi(21)
	public static void applyTaskDescription(final Activity activity) {
		// setTaskDescription exists from API 21 on, and the body runs only when this check passes.
		if (JSADeviceUtil.isLollipopOrLater()) {
			final TypedValue colorPrimaryValue = JSAResourceUtil.resolveAttribute(activity, uk.co.braratra.android.library.R.attr.colorPrimary);
			// The colour is read through the resolved resource id, so colorPrimary must point at a
			// colour resource, not an inline value.
			int toolbarColor = activity.getResources().getColor(colorPrimaryValue.resourceId);
			activity.setTaskDescription(
				new ActivityManager.TaskDescription(activity.getTitle().toString(),
													BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_recents),
													toolbarColor));
		}

	}

	/**
	 * Inflates application wide menu items
	 * @param application application model
	 * @param activity activity
	 * @param menu menu of activity
	 */
	public static void inflateMenu(final SDIApplicationModel application,
								   final SDIGlobalActivity activity,
								   final Menu menu) {

		// get menu inflater
		final MenuInflater menuInflater = activity.getMenuInflater();

		// inflate application wide menu items
		menuInflater.inflate(R.menu.menu_application_wide, menu);

		// check that activity supports playerbar
		if (activity.isPlayerBarSupported()) {
			if (JSAApplicationUtil.a(activity.getActivity())) {
				menuInflater.inflate(R.menu.menu_application_wide_playerbar, menu);
			}
		}

	}

	/**
	 * Prepares the options menu. This is code common to any Activity or Fragment using the options menu.
	 *
	 * @param activity activity
	 * @param menu menu
	 */
	public static void prepareOptionsMenu(final SDIGlobalActivity activity,
										  final Menu menu) {

		// check that shop is available
		final boolean is_shop_available = SDIShopHelper.isShopEnabled();

		// result is not used
		SDIApplication.getApplicationModel();

		// update player bar menu item
		SDIOptionsMenuUtil.updatePlayerBarMenuItem(activity, menu);

		// update add to playlist menu action
		final MenuItem add_playlist_menu_item = menu.findItem(R.id.add_to_playlist);
		// Menus without this item are left as they are. When present, it is shown only while the
		// shop is available.
		if (add_playlist_menu_item != null) {
			add_playlist_menu_item.setVisible(is_shop_available);
		}

		// tint menu items
		final ToolbarTintManager toolbarTintManager = new ToolbarTintManager(activity.getActivity());
		// Every item in the menu is tinted with the theme's toolbar icon tint.
		toolbarTintManager.tintMenu(menu, toolbarTintManager.resolveTint(uk.co.braratra.android.library.R.attr.sdi_toolbar_icon_tint));

	}

	/**
	 * Handles menu item selected from the options menu displayed in application wide activities.
	 * This is code common to any Activity or Fragment using the options menu.
	 *
	 * @param activity activity
	 * @param application application model
	 * @param item item selected
	 * @return true if the menu item was handled
	 */
	@TargetApi(21)
	public static boolean handleOptionsItem(final SDIGlobalActivity activity,
											final SDIApplicationModel application,
											final MenuItem item) {

		final Activity hosting_activity = activity.getActivity();

		// check whether we've hit the home button
		if (item.getItemId() == android.R.id.home) {
			// finishAfterTransition is an API 21 call and is used only when this check passes;
			// otherwise the activity simply finishes.
			if (JSADeviceUtil.isLollipopOrLater()) {
				activity.getActivity().finishAfterTransition();
			} else {
				activity.getActivity().finish();
			}
			return true;
		}

		// check whether playerbar needs to be toggled
		if (item.getItemId() == R.id.toggle_player_bar) {
			// With an empty play queue, and when this check fails, a toast is shown instead of
			// toggling.
			if (application.getPlayerModel().getPlayQueue().isEmpty() && !JSAApplicationUtil.a(activity.getActivity())) {
				SDIApplication.showToast(R.string.no_music_queued, 1);
			} else {
				application.togglePlayerBar();
			}
			// The toggle counts as handled whichever branch ran.
			return true;
		}

		// check whether search should be displayed
		if (item.getItemId() == R.id.search) {

			// set a transparent colour before opening search
			activity.getTintHelper().setStatusBarColor(hosting_activity.getResources().getColor(android.R.color.transparent));

			// display search
			final SearchManager search_manager = (SearchManager) hosting_activity.getSystemService(Context.SEARCH_SERVICE);
			// The search activity is whichever one the host activity's searchable metadata names.
			final SearchableInfo searchable_info = search_manager.getSearchableInfo(hosting_activity.getComponentName());
			final ComponentName search_activity = searchable_info.getSearchActivity();
			final Intent search_intent = new Intent();
			search_intent.setComponent(search_activity);
			hosting_activity.startActivity(search_intent);
			return true;

		}

		// check whether synchronize should be triggered
		if (item.getItemId() == R.id.sync) {

			// analytics and sync
			SDIAnalyticsUtil.trackSync();
			SDIApplication.startLockerSync(false);
			return true;

		}

		// Items not handled here return false so the caller can pass them on.
		return false;
	}

}
