// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSACyclicViewPager (the library
// is not served): a ViewPager for a JSACyclicViewPagerAdapter, which goes round: it starts at the
// first page, and whenever it rests on one of the adapter's two copies (after a swipe past either
// end, or when the adapter's data changes) it moves, without scrolling, to the page the copy shows.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class JSACyclicViewPager extends ViewPager {

    /**
     * The page change listener of a cyclic pager: when the pager comes to rest on a copy it moves
     * it to the page. Subclasses that override onPageScrollStateChanged call super to keep that.
     */
    public static class OnCyclicPageChangeListener implements ViewPager.OnPageChangeListener {

        private final JSACyclicViewPager mPager;

        public OnCyclicPageChangeListener(final JSACyclicViewPager pager) {
            mPager = pager;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mPager.moveOffCopy();
            }
        }
    }

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            moveOffCopy();
        }
    };
    private PagerAdapter mObservedAdapter;

    public JSACyclicViewPager(final Context context) {
        super(context);
    }

    public JSACyclicViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mObservedAdapter = adapter;
            if (adapter.getCount() > 2) {
                setCurrentItem(1, false);
            }
        }
    }

    /**
     * Moves the pager, without scrolling, from a copy to the page it shows.
     */
    void moveOffCopy() {
        final PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        final int count = adapter.getCount();
        if (count <= 2) {
            return;
        }
        final int item = getCurrentItem();
        if (item == 0) {
            setCurrentItem(count - 2, false);
        } else if (item == count - 1) {
            setCurrentItem(1, false);
        }
    }
}
