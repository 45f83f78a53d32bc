package uk.co.braratra.android.library.ui.music.fragment;

/**
 *  Listener notified by the playlist fragment
 */
public interface FragmentListener {

	/**
	 *  Called when the fragment reports its event
	 */
	void onFragmentEvent();
}
