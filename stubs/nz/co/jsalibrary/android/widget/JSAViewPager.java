// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSAViewPager (the library is not
// served): the library's ViewPager, with a page change listener that hands each call on to several
// listeners.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class JSAViewPager extends ViewPager {

    /**
     * Hands each page change call to the listeners, in order (null entries skipped).
     */
    public static class OnPageChangeListenerProxy implements ViewPager.OnPageChangeListener {

        private final ViewPager.OnPageChangeListener[] mListeners;

        public OnPageChangeListenerProxy(final ViewPager.OnPageChangeListener[] listeners) {
            mListeners = listeners;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            for (final ViewPager.OnPageChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            for (final ViewPager.OnPageChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            for (final ViewPager.OnPageChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    public JSAViewPager(final Context context) {
        super(context);
    }

    public JSAViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
