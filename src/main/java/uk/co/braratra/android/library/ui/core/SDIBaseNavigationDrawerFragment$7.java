package uk.co.braratra.android.library.ui.core;

/**
 * Starts the fragment's sign-out task. mSignoutAsync must be set before this runs.
 */
class SDIBaseNavigationDrawerFragment$7 implements Runnable {

		SDIBaseNavigationDrawerFragment$7(final SDIBaseNavigationDrawerFragment fragment)
		{
			this.fragment = fragment;
		}

		final SDIBaseNavigationDrawerFragment fragment;

		@Override
		public void run()
		{
			fragment.mSignoutAsync.executeSignout();
		}
}
