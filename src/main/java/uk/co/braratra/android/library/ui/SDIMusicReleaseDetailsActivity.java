/*
 * Shows one music release. It is opened by an intent whose extras carry the release id, title,
 * artist id and name, a multiple-artists flag and an image string. The release fragment in
 * R.id.list_fragment reports delete and add requests back here. A delete request opens a confirm
 * dialog, and confirmation runs an async deletion task. An add request opens an add-to dialog that
 * carries the list fragment's tag. A new intent replaces the current one and refreshes the
 * fragment, and in debug mode a test menu item replays that path with the current extras.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.Serializable;

import nz.co.jsalibrary.android.util.JSAActivityUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIDeleteMusicDialogFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;

public class SDIMusicReleaseDetailsActivity extends SDIBaseActivity
	implements SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIMusicReleaseDetailsFragment.FragmentListener,
	SDIDeleteMusicDialogFragment.DeleteMusicDialogFragmentListener
{
    /**
     * Extras use literal string keys, so any reader must use the same keys. The flag is stored as
     * an int, not a boolean (true becomes 1, false becomes 0), so it must be read back with
     * getIntExtra.
     */
    private static Intent createIntent(final Context context, final long releaseId, final String title, final long artistId, final String artistName, boolean hasMultipleArtists, String stringExtra)
    {
        final Intent intent = new Intent(context, SDIMusicReleaseDetailsActivity.class);
        intent.putExtra("extra_release_id", releaseId);
        intent.putExtra("title", title);
        intent.putExtra("sdiartist", artistId);
        intent.putExtra("name", artistName);
        intent.putExtra("hasmultipleartistsflag", hasMultipleArtists ? 1 : 0);
		intent.putExtra("image", stringExtra);

        return intent;
    }

    /**
     * The album-art string is stored under the "image" key; the activity passed in is used both as
     * the intent's context and to start it.
     */
    public static void start(final Activity context, final long releaseId, final String title, final long artistId, final String artistName, boolean hasMultipleArtists, String albumArtUrl)
    {
        final Intent intent = createIntent(context, releaseId, title, artistId, artistName, hasMultipleArtists, albumArtUrl);
        context.startActivity(intent);
    }

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.music_release_details_activity;
	}

	@Override
	public View getSnackbarContainer()
	{
		return findViewById(R.id.root_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Clears the default activity title.
		setTitle(null);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_application_wide_search_music, menu);
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		if (SDIApplication.isDebugMode())
		{
			// The item is identified by the "onNewIntent" label, and onOptionsItemSelected checks
			// for the same label.
			JSAActivityUtil.addTestMenuItem(this, menu, "onNewIntent");
		}

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);

        // update the intent to the one just received
        setIntent(intent);

        // The cast assumes R.id.list_fragment holds an SDIMusicReleaseDetailsFragment. refresh
        // runs after setIntent, so getIntent() already returns the new extras.
        final SDIMusicReleaseDetailsFragment releaseFragment = (SDIMusicReleaseDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        releaseFragment.refresh();
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// the test menu item relaunches this release with the current intent's extras
		if(SDIApplication.isDebugMode() && JSAActivityUtil.isTestMenuItem(this, item, "onNewIntent"))
		{
			// A missing long extra falls back to -1. The multiple-artists flag is always passed as
			// false, whatever the current intent held.
			this.start(this, getIntent().getLongExtra("extra_release_id", -1),
					getIntent().getStringExtra("title"),
					getIntent().getLongExtra("sdiartist", -1),
					getIntent().getStringExtra("name"),
					false,
					getIntent().getStringExtra("image"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDeleteConfirmed(final Serializable details)
	{
		// The Serializable from the dialog is cast to DeleteTrackDetails, so any other type throws
		// ClassCastException here.
		final SDIDeleteTracksAsyncTask deleteTracksAsyncTask = new SDIDeleteTracksAsyncTask(getActivity(), (SDIDeleteTracksAsyncTask.DeleteTrackDetails)details);
		deleteTracksAsyncTask.execute();
	}

	@Override
	public void onDeleteTracks(final long[] trackIds)
	{
		final SDIDeleteMusicDialogFragment fragment = SDIDeleteMusicDialogFragment.newInstance(0, trackIds, null);
		// Cancelable means back or an outside tap dismisses the dialog without calling
		// onDeleteConfirmed.
		fragment.setCancelable(true);
		fragment.show(getSupportFragmentManager(), "DELETE_MUSIC_DIALOG");
	}

	@Override
	public void onAddTracks(final long[] trackIds, final boolean policyForbidsOfflineMode)
	{
		// The list fragment is looked up only to pass its tag into the add-to dialog, together
		// with the track ids and the offline-policy flag.
		final Fragment songFragment = getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		final SDIMusicAddToDialogFragment fragment =
			SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.TrackConfig(trackIds, policyForbidsOfflineMode),
				songFragment.getTag());
		fragment.show(getSupportFragmentManager(), SDIMusicAddToDialogFragment.TAG);
	}

	/**
	 * The release changed: the options menu is brought up to date.
	 */
	@Override
	public void refresh()
	{
		supportInvalidateOptionsMenu();
	}
}
