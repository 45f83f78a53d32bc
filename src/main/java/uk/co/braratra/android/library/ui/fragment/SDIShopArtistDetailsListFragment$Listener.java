package uk.co.braratra.android.library.ui.fragment;

import android.support.v4.app.Fragment;

import rx.subjects.BehaviorSubject;

/**
 * Callbacks to the hosting screen. Callers in this task check for a null listener before each use.
 */
interface Listener {

	void setTitle2(final String artistName);
	boolean isFragmentActive(final Fragment fragment);
	void setSubtitle(final String genres);
    int getHeaderHeight();
    BehaviorSubject<Integer> getScrollOffsetSubject();
}
