package uk.co.braratra.android.library.ui.core;

import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

/**
 * ViewInjector for {@link SDIBaseActivity}.
 */
public class SDIBaseActivity$$ViewInjector {

	/**
	 * Injects the views for the given {@link SDIBaseActivity}.
	 */
	public static void inject(final ButterKnife.Finder $finder, final SDIBaseActivity $view, final Object $source) {
		// Each view is optional: an id missing from the layout held by $source leaves its field
		// null. Only the offline label is cast; the other three are assigned as they are found.
		$view.mPlayerView = $finder.findOptionalView($source, R.id.player_fragment);
		$view.mPlayerBarLayout = $finder.findOptionalView($source, R.id.playerbar_layout);
		$view.mPlayerBarView = $finder.findOptionalView($source, R.id.playerbar_fragment);
		$view.mOfflineTextView = (TextView) $finder.findOptionalView($source, R.id.offline_textview);
	}

	/**
	 * Reset the {@link SDIBaseActivity} fields.
	 */
	public static void reset(final SDIBaseActivity $view) {
		// Drops every view reference set by inject, so each of these fields reads null afterwards.
		$view.mPlayerView = null;
		$view.mPlayerBarLayout = null;
		$view.mPlayerBarView = null;
		$view.mOfflineTextView = null;
	}
}
