// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.JSACyclicViewPagerAdapter (the library is not served):
// the adapter of a JSACyclicViewPager. It shows its pageCount() pages with a copy of the last page
// before the first and of the first after the last (items 0 to pageCount() + 1), so the pager can
// swipe round; each item's view comes from getPageView and is bound with bindPageView. Every page
// is rebound when the data changes.
package nz.co.jsalibrary.android.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class JSACyclicViewPagerAdapter<V extends View> extends PagerAdapter {

    /**
     * @return The number of pages (not counting the two copies).
     */
    public abstract int pageCount();

    /**
     * @return The view for a page (it is bound before it is shown).
     */
    public abstract V getPageView(int pageIndex);

    /**
     * Binds the view of a page, shown at the pager item (0 and pageCount() + 1 are the copies).
     */
    public abstract void bindPageView(V view, int pageIndex, int itemIndex);

    /**
     * Called when the pager lets a page's view go.
     */
    public abstract void recyclePageView(V view, int pageIndex);

    /**
     * @return The page shown at the pager item.
     */
    public int getPageIndex(final int itemIndex) {
        final int pageCount = pageCount();
        return ((itemIndex - 1) % pageCount + pageCount) % pageCount;
    }

    @Override
    public int getCount() {
        final int pageCount = pageCount();
        return pageCount > 0 ? pageCount + 2 : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final int pageIndex = getPageIndex(position);
        final V view = getPageView(pageIndex);
        bindPageView(view, pageIndex, position);
        container.addView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        recyclePageView((V) object, getPageIndex(position));
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }
}
