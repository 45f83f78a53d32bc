/*
 * Opens one playlist from the id and name passed to start. On first creation it puts a
 * SDIMusicPlaylistFragment for them in fragment_container, it logs a "Playlist" screen view on
 * every resume, and it closes when the fragment reports an event.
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
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Shows one playlist's tracks in a {@link SDIMusicPlaylistFragment}.
 */
public class SDIMusicPlaylistViewActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIMusicPlaylistFragment.FragmentListener {

	private static final String EXTRA_PLAYLIST_ID = "playlist_id";
	private static final String EXTRA_PLAYLIST_NAME = "playlist_name";

	@Inject
	SDIAnalyticsUtil.AnalyticsTracker mTracker;

	/**
	 * The id and name go into the intent under the two extra keys that onCreate reads back.
	 */
	public static void start(final Activity activity, final long playlistId, final String playlistName) {
		final Intent intent = new Intent(activity, SDIMusicPlaylistViewActivity.class);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		intent.putExtra(EXTRA_PLAYLIST_NAME, playlistName);
		activity.startActivity(intent);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.music_playlist_view_activity;
	}

	@Override
	public View getSnackbarContainer() {
		return findViewById(R.id.root_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the fragment itself, so it is added only
		// once and its state is not replaced by a new one.
		if (savedInstanceState == null) {
			// With no id extra the value is -1, which is passed to the fragment unchanged.
			final long playlistId = getIntent().getLongExtra(EXTRA_PLAYLIST_ID, -1);
			final String playlistName = getIntent().getStringExtra(EXTRA_PLAYLIST_NAME);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, SDIMusicPlaylistFragment.newInstance(playlistId, playlistName))
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs each time the screen comes to the front, so a screen view is logged on
		// every return, not only on first opening.
		mTracker.trackScreen("Playlist");
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The music search item comes first, then the cast item.
		inflater.inflate(R.menu.menu_application_wide_search_music, menu);
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The playlist went away (deleted): the screen closes.
	 */
	@Override
	public void onFragmentEvent() {
		finish();
	}
}
