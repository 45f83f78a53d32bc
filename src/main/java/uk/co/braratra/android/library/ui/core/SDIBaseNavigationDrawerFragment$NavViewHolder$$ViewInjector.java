package uk.co.braratra.android.library.ui.core;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * ViewInjector for {@link SDIBaseNavigationDrawerFragment$NavViewHolder}.
 */
public class SDIBaseNavigationDrawerFragment$NavViewHolder$$ViewInjector {

	/**
	 * Injects the views for the given {@link SDIBaseNavigationDrawerFragment$NavViewHolder}.
	 */
	public static void inject(final ButterKnife.Finder $finder, final SDIBaseNavigationDrawerFragment$NavViewHolder $view, final Object $source) {
		// Uses the platform text id, so the row layout must declare a view with that id.
		$view.itemTextView = (TextView) $finder.a($source, android.R.id.text1);
			// The second view is looked up by a raw numeric id, which the row layout must also
			// contain. It is cast to ImageView.
			$view.mIconImageView = (ImageView) $finder.a($source, 16908295);
	}

	/**
	 * Reset the {@link SDIBaseNavigationDrawerFragment$NavViewHolder} fields.
	 */
	public static void reset(final SDIBaseNavigationDrawerFragment$NavViewHolder $view) {
		// Drops both view references set by inject.
		$view.itemTextView = null;
			$view.mIconImageView = null;
	}
}
