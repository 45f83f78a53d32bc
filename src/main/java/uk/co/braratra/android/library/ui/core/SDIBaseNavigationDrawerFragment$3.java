package uk.co.braratra.android.library.ui.core;

import android.view.View;

class SDIBaseNavigationDrawerFragment$3 implements android.view.View.OnClickListener {

		SDIBaseNavigationDrawerFragment$3(final SDIBaseNavigationDrawerFragment fragment)
		{
			this.fragment = fragment;
		}

		final SDIBaseNavigationDrawerFragment fragment;

        /**
         * Forwards the click as is. mCallbacks must be set before any click arrives.
         */
        public void onClick(final View v)
        {
			fragment.mCallbacks.onPrimaryButtonClicked();
        }
}
