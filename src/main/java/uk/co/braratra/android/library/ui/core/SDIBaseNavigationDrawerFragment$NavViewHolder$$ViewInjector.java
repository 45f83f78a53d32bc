package uk.co.braratra.android.library.ui.core;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * ViewInjector for {@link SDIBaseNavigationDrawerFragment.NavViewHolder}.
 */
public class SDIBaseNavigationDrawerFragment$NavViewHolder$$ViewInjector {

	/**
	 * Injects the views for the given {@link SDIBaseNavigationDrawerFragment.NavViewHolder}.
	 */
	public static void inject(final ButterKnife.Finder $finder, final SDIBaseNavigationDrawerFragment.NavViewHolder $view, final Object $source) {
		// Uses the platform text id; both views are optional, so a divider row without them
		// leaves the fields null.
		$view.itemTextView = (TextView) $finder.findOptionalView($source, android.R.id.text1);
			// The second view is the platform icon id (16908295). It is cast to ImageView.
			$view.mIconImageView = (ImageView) $finder.findOptionalView($source, android.R.id.icon);
	}

	/**
	 * Reset the {@link SDIBaseNavigationDrawerFragment.NavViewHolder} fields.
	 */
	public static void reset(final SDIBaseNavigationDrawerFragment.NavViewHolder $view) {
		// Drops both view references set by inject.
		$view.itemTextView = null;
			$view.mIconImageView = null;
	}
}
