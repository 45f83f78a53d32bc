/*
 * Shop home screen: three tabs (sections, charts and genres). A push extra can open the charts on
 * a chosen tab. Each onResume first sends the user to the music section when the shop is off.
 * Otherwise it registers for the update-check broadcast and offers an install dialog when the
 * preference flag "admin_pref_update_available" is set. At most once every 24 hours it also starts
 * SDICheckForUpdateService and stores the start time in "admin_pref_update_alarm". The receiver is
 * unregistered and any open dialog is dismissed in onPause.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;

import com.astuetz.PagerSlidingTabStrip;

import java.util.Arrays;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.shop.SDIShopEditorialGridActivity;
import uk.co.braratra.android.library.ui.shop.SDIShopMerchandisingGridActivity;
import uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsContainerFragment;
import uk.co.braratra.android.library.update.SDIAppUpdateHelper;
import uk.co.braratra.android.library.update.SDICheckForUpdateService;
import uk.co.braratra.android.library.util.SDISimpleArgumentFragmentPageAdapter;

/**
 * The shop home: tabs of the merchandising and editorial sections, the charts and the genres, under
 * the shop's navigation drawer. A push page ("extra_initial_page") of the top albums or top tracks
 * opens the charts on that tab. Once a day it starts the update check, and offers a downloaded
 * update for install.
 */
public class SDIShopHomeActivity extends SDIShopHomeBaseActivity implements SDIShopHomeSectionedListFragment.FragmentListener {

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
	 */
	private static final long UPDATE_CHECK_INTERVAL_MILLIS = 24L * 60L * 60L * 1000L;

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	/**
	 * This reference lets showUpdateDialogIfAvailable avoid stacking a second dialog, and lets
	 * onPause dismiss the open one.
	 */
	private AlertDialog mUpdateDialog;

	/**
	 * The broadcast comes when the update check finishes; the dialog appears only if the check set
	 * the flag.
	 */
	private final BroadcastReceiver mUpdateCheckCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			showUpdateDialogIfAvailable();
		}
	};

	public static void start(final Activity activity) {
		final Intent intent = new Intent(activity, SDIShopHomeActivity.class);
		// CLEAR_TOP closes any screens above an existing shop home. SINGLE_TOP reuses that
		// instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.shop_home_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.store);

		// "top_albums" maps to the releases tab and "top_tracks" to the tracks tab. Any other
		// value, or no extra, gives null, which leaves the pager on its first page.
		final String page = getIntent().getStringExtra("extra_initial_page");
		final String chartsTab = "top_albums".equals(page) ? SDIShopChartsContainerFragment.TAB_RELEASES
				: "top_tracks".equals(page) ? SDIShopChartsContainerFragment.TAB_TRACKS : null;
		final ViewPager pager = (ViewPager) findViewById(R.id.shop_home_viewpager);
		// Fragments are given by class name, with a parallel array of arguments. Only the charts
		// page (index 1) gets arguments, which carry the chosen tab.
		pager.setAdapter(new SDISimpleArgumentFragmentPageAdapter(this, getSupportFragmentManager(),
				Arrays.asList(SDIShopHomeSectionedListFragment.class.getName(), SDIShopChartsContainerFragment.class.getName(), SDIShopGenreListFragment.class.getName()),
				new Bundle[]{null, SDIShopChartsContainerFragment.newInstance(chartsTab).getArguments(), null}));
		((PagerSlidingTabStrip) findViewById(R.id.shop_home_indicator)).setViewPager(pager);
		if (chartsTab != null) {
			// Index 1 is the charts page in the class list above.
			pager.setCurrentItem(1);
		}
	}

	//
	// SDIShopHomeSectionedListFragment.FragmentListener: a section's view all opens its grid

	@Override
	public void onNavigate(final String title, final String json) {
		onNavigateWithTitle(title, json, null);
	}

	@Override
	public void onNavigateWithTitle(final String title, final String json, final String type) {
		// Only the type "merchandising" opens the merchandising grid. Any other type, including
		// the null passed by onNavigate, opens the editorial grid.
		if ("merchandising".equals(type)) {
			SDIShopMerchandisingGridActivity.start(this, json, title);
		} else {
			SDIShopEditorialGridActivity.startWithKey(this, json, title, "Store home");
		}
	}

	@Override
	public void onNavigateWithExtras(final SDIShopReleaseActivity.ActivityExtras extras, final String title) {
		SDIShopReleaseActivity.startFromExtras(this, extras, "Store home");
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The search and cast menus are added only when the drawer does not want the options menu.
		if (!navigationDrawerFragment.canShowOptionsMenu()) {
			final MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_application_wide_search_store, menu);
			inflater.inflate(R.menu.menu_remote_media_cast, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// return to the music section if the shop isn't available
		if (!SDIShopHelper.isShopEnabled()) {
			SDIMusicMainActivity.start(this);
			return;
		}

		// The broadcast comes from this application only.
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a runtime receiver must be declared exported or not.
			// RECEIVER_NOT_EXPORTED keeps other apps from sending it this action.
			registerReceiver(mUpdateCheckCompleteReceiver, new IntentFilter(SDIApplication.ACTION_UPDATE_CHECK_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mUpdateCheckCompleteReceiver, new IntentFilter(SDIApplication.ACTION_UPDATE_CHECK_COMPLETE));
		}
		// A flag set while the screen was paused is shown here, since the broadcast may have come
		// before the receiver was registered.
		showUpdateDialogIfAvailable();

		// The update check runs at most once a day.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored time of 0 (never run) always gives a difference above the interval. With a
		// check 25 hours ago, 90,000,000 > 86,400,000, so it runs; with one 2 hours ago it does
		// not.
		if (System.currentTimeMillis() - settings.getLong("admin_pref_update_alarm", 0L) > UPDATE_CHECK_INTERVAL_MILLIS) {
			// starts the update check and records when it ran
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// The time is stored when the service is started, not when the check ends, so
					// a check that fails still waits a day.
					startService(new Intent(getApplicationContext(), SDICheckForUpdateService.class));
					settings.edit().putLong("admin_pref_update_alarm", System.currentTimeMillis()).apply();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		try {
			unregisterReceiver(mUpdateCheckCompleteReceiver);
		} catch (final IllegalArgumentException e) {
			// not registered: the shop was unavailable when resumed
		}
		// Dismissing here stops the dialog outliving the paused screen. The next onResume shows it
		// again if the flag is still set.
		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Offers the downloaded update for install while one is waiting.
	 */
	void showUpdateDialogIfAvailable() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns when no update is waiting or a dialog is already showing.
		if (!settings.getBoolean("admin_pref_update_available", false) || (mUpdateDialog != null && mUpdateDialog.isShowing())) {
			return;
		}

		final SDIUpdateDialogListener listener = new SDIUpdateDialogListener(this);
		mUpdateDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.update_available)
				.setMessage(R.string.update_available_message)
				.setPositiveButton(R.string.install, listener)
				.setNegativeButton(R.string.later, listener)
				.show();
	}

	// Click Listener for the Update Dialog
	static class SDIUpdateDialogListener implements DialogInterface.OnClickListener {
		final SDIShopHomeActivity activity;

		SDIUpdateDialogListener(SDIShopHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The negative button needs no code: the dialog closes itself and the flag stays set,
			// so the dialog returns on the next resume.
			if(which == DialogInterface.BUTTON_POSITIVE) {

				// user accepted update

				// remove the update available flag from the preferences
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
				// commit writes the change synchronously, so the flag is already cleared before
				// the installer opens.
				settings.edit().putBoolean("admin_pref_update_available", false).commit();

				// prompt to install the app
				Uri installPath = SDIAppUpdateHelper.getUpdateFileUri(activity.getApplicationContext());
				Intent installIntent = new Intent(Intent.ACTION_VIEW)
						.setDataAndType(installPath, "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(installIntent);
			}
		}
	}
}
