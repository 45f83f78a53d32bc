package uk.co.braratra.android.library.ui.core;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.View;

import uk.co.braratra.android.R;

class SDIBaseNavigationDrawerFragment$2 implements android.view.View.OnClickListener {

		SDIBaseNavigationDrawerFragment$2(final SDIBaseNavigationDrawerFragment fragment)
		{
			this.fragment = fragment;
		}

		final SDIBaseNavigationDrawerFragment fragment;

		/**
		 * The popup is anchored to the header view with right gravity. getActivity must be
		 * non-null, so the fragment has to be attached when clicked.
		 */
		public void onClick(final View v)
		{
			final PopupMenu popup = new PopupMenu(fragment.getActivity(), fragment.mHeaderView, Gravity.RIGHT);
			popup.a(R.menu.nav_drawer_header);
			popup.a(fragment);
			popup.c();
		}
}
