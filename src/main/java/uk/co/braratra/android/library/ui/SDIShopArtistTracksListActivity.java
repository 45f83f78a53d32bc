/*
 * Shows one artist's track list and titles the action bar with the artist name taken from the
 * intent. Extras are read in onCreate and again in onNewIntent. There the new intent replaces the
 * old one before reading, so the title reflects it, and the track list fragment already in the
 * layout is told to reload. On every resume the options menu is rebuilt and, if the shop is
 * disabled, the music main activity is started.
 */
package uk.co.braratra.android.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistTrackListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

public final class SDIShopArtistTracksListActivity extends SDIBaseActivity {

	// -----------------------------------------------------------------------------------------------------------------
	// Variables
	// -----------------------------------------------------------------------------------------------------------------

    private String artistName = "";
    private String home;

	// -----------------------------------------------------------------------------------------------------------------
	// Helper Methods
	// -----------------------------------------------------------------------------------------------------------------

    /**
     * Read the intent extras.
     */
    private void readIntentExtras() {
        // Overwrites the empty-string default; with no "artist_name" extra, the name becomes null.
        artistName = getIntent().getStringExtra("artist_name");
        home = getIntent().getStringExtra("home");

        // Set the artist name in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(artistName);
        }
    }

	// -----------------------------------------------------------------------------------------------------------------
	// Protected Methods
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	protected int getContentLayoutId() {
		return R.layout.shop_artist_tracklist_layout;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Read intent extras
        readIntentExtras();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_application_wide_search_store, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readIntentExtras, which reads getIntent(); otherwise the old
        // extras would be read.
        setIntent(intent);
        readIntentExtras();

        // Set the fragment to reload itself if it already exists in the hierarchy
        final SDIShopArtistTrackListFragment fragment = (SDIShopArtistTrackListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        if (fragment != null) {
            fragment.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Force the menu to be recreated
        supportInvalidateOptionsMenu();

        // The redirect runs after super.onResume and the menu refresh, and this activity is not
        // finished here.
        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }
    }
}
