/*
 * Supplies the action bar's media route item with a ThemeableMediaRouteButton, so the cast button
 * gets that class's tinted indicator and drawn label in place of the stock button.
 */
package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;

public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider
{
	public ThemeableMediaRouteActionProvider(final Context context)
	{
		super(context);
	}

	@Override
	public MediaRouteButton onCreateMediaRouteButton()
	{
		return new ThemeableMediaRouteButton(getContext());
	}
}
