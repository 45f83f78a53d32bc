/*
 * Shows the player on its own screen: the layout supplies the content, the action bar gets an up
 * arrow and no title, and the menu holds only the cast item.
 */
package uk.co.braratra.android.library.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;

/**
 * The player on a screen of its own: it holds the {@link SDIMusicPlayerFragment}.
 */
public class SDIMusicPlayerActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener {

	@Inject
	SDIApplicationModel mModel;

	@Override
	protected int getContentLayoutId() {
		return R.layout.music_player_activity;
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
		// A null title clears the action bar text, leaving only the up arrow.
		setTitle(null);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The cast item is the only menu entry this screen adds.
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
