package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;

/**
 * Fragment listener.
 *
 */
interface FragmentListener
{
	/**
	 * The scroll listener reads the toolbar height as the minimum cover image height.
	 */
	Toolbar getToolbar();

	void showContent();

	/**
	 * The scroll listener calls this with the cover image's top offset.
	 */
	void setTitleRes(final int stringResId);

	@NonNull
	JDDActivityContainer getActivityContainer();
}
