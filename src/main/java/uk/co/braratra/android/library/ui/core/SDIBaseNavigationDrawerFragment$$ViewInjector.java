package uk.co.braratra.android.library.ui.core;

import android.widget.ListView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

/**
 * ViewInjector for {@link SDIBaseNavigationDrawerFragment}.
 */
public class SDIBaseNavigationDrawerFragment$$ViewInjector {

	/**
	 * Injects the views for the given {@link SDIBaseNavigationDrawerFragment}.
	 */
	public static void inject(final ButterKnife.Finder $finder, final SDIBaseNavigationDrawerFragment $view, final Object $source) {
		// Both ids must exist in the layout held by $source. The list view is cast, and the
		// feedback view stays a plain view.
		$view.mListView = (ListView) $finder.findRequiredView($source, R.id.list_view, "field 'mListView'");
		$view.mFeedbackButton = $finder.findRequiredView($source, R.id.feedback_layout, "field 'mFeedbackButton'");
	}

	/**
	 * Reset the {@link SDIBaseNavigationDrawerFragment} fields.
	 */
	public static void reset(final SDIBaseNavigationDrawerFragment $view) {
		// Drops both view references set by inject.
		$view.mListView = null;
		$view.mFeedbackButton = null;
	}
}
