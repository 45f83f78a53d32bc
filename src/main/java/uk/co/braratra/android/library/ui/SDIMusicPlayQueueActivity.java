/*
 * Shows the current play queue together with the player, and closes itself once the queue is gone.
 * The clear-queue menu item tells the player service to empty the queue and then finishes the
 * activity. The queue fragment's done event also finishes it. The activity listens to both the
 * queue fragment and the player fragment.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayQueueFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;

public class SDIMusicPlayQueueActivity extends SDIBaseActivity
	implements SDISnackable, SDIMusicPlayQueueFragment.FragmentListener, SDIMusicPlayerFragment.FragmentListener
{
	@Override
	protected int getContentLayoutId()
	{
		return R.layout.music_playqueue_layout;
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

		// The title string comes from the library module's R class, which is why it is fully
		// qualified and not taken from the imported app R.
		setTitle(uk.co.braratra.android.library.R.string.current_play_queue);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.play_queue_menu, menu);
		// Both menus are inflated into the same Menu: play-queue items first, then cast items.
		inflater.inflate(R.menu.menu_remote_media_cast, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final int itemId = item.getItemId();

		if (itemId == R.id.clear_play_queue)
		{
			// Clearing goes through the service with the application context, and the screen then
			// closes because there is nothing left to show.
			SDIPlayerService.clearPlayQueue(SDIApplication.getInstance().getApplicationContext());

			final Activity activity = getActivity();
			activity.finish();

			return true;
		}
		else
		{
			// Every other item, including the cast items, falls through to the base class.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The play queue fragment is done (the queue was emptied): the screen closes.
	 */
	@Override
	public void onFragmentEvent()
	{
		finish();
	}
}
