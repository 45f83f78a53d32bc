/*
 * Hosts the download list and lets the user pause or resume the injected downloader from the
 * options menu. Pause shows while mDownloader.isEnabled() is true and resume while it is false.
 * Each menu toggle and each list change reported through onTrackIdsChanged invalidates the menu,
 * so onPrepareOptionsMenu reads the downloader's state again and swaps the two items.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIDownloadListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;

/**
 * Downloads: the queued and recent downloads (the layout's SDIDownloadListFragment), with pause and
 * resume in the menu.
 */
public class SDIDownloadTrackListActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIDownloadListFragment.FragmentListener {

	/**
	 * Injected downloader whose enabled flag decides which menu item shows and which the menu
	 * items switch.
	 */
	@Inject
	SDIDownloader mDownloader;

	public static void start(final Activity activity) {
		activity.startActivity(new Intent(activity, SDIDownloadTrackListActivity.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.download_track_list_activity;
	}

	@Override
	public View getSnackbarContainer() {
		// Snackbars are placed in the root_layout view; findViewById gives null if the layout has
		// no view with that id.
		return findViewById(R.id.root_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.downloads);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The download items are inflated first and the cast item after them, both into the same
		// menu.
		inflater.inflate(R.menu.download_queue_menu, menu);
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// One of pause and resume is offered, as the downloader is running or paused.
		final boolean enabled = mDownloader.isEnabled();
		final MenuItem pauseItem = menu.findItem(R.id.pause_downloads);
		final MenuItem resumeItem = menu.findItem(R.id.resume_downloads);
		// findItem returns null for an id not in the menu, so each item is checked before it is
		// changed.
		if (pauseItem != null) {
			pauseItem.setVisible(enabled);
		}
		if (resumeItem != null) {
			resumeItem.setVisible(!enabled);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.pause_downloads) {
			// Disabling alone would leave the pause item showing, so the menu is invalidated to
			// rebuild it with resume; returning true marks the item handled.
			mDownloader.setEnabled(false);
			supportInvalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.resume_downloads) {
			mDownloader.setEnabled(true);
			supportInvalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The lists changed: the pause and resume items are brought up to date.
	 */
	@Override
	public void onTrackIdsChanged(final long[] trackIds, final boolean onlyDisplayChanges) {
		// The track ids and flag are not read; any change only refreshes the menu.
		supportInvalidateOptionsMenu();
	}
}
