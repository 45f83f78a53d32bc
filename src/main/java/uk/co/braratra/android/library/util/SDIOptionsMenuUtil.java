package uk.co.braratra.android.library.util;

import android.view.Menu;
import android.view.MenuItem;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.core.SDIGlobalActivity;

/**
 * Keeps the application-wide options menu items in step with the application's state.
 */
public class SDIOptionsMenuUtil
{
	/**
	 * Shows the player bar item as checked while the player bar is shown, and titles it for what
	 * a tap does next. Menus without the item are left as they are.
	 */
	public static void updatePlayerBarMenuItem(final SDIGlobalActivity activity, final Menu menu)
	{
		final MenuItem playerBarMenuItem = menu.findItem(R.id.toggle_player_bar);
		if(playerBarMenuItem == null)
		{
			return;
		}

		final boolean playerBarShown = SDIApplication.getApplicationModel().isPlayerBarShown();
		playerBarMenuItem.setChecked(playerBarShown);
		playerBarMenuItem.setTitle(playerBarShown ? R.string.util_hide_player_bar : R.string.util_show_player_bar);
	}
}
