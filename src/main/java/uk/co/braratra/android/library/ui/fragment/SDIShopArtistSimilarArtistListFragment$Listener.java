package uk.co.braratra.android.library.ui.fragment;

import android.support.v4.app.Fragment;

import rx.subjects.BehaviorSubject;

/**
 * getScrollOffsetSubject returns a BehaviorSubject, so each new subscriber first receives the
 * latest offset.
 */
interface Listener
{
    boolean isFragmentActive(final Fragment fragment);
    
    int getHeaderHeight();
    
    BehaviorSubject<Integer> getScrollOffsetSubject();
}
