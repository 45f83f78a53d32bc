// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSAPagerAdapter (the
// library is not served): a PagerAdapter whose pages are views; SimplePagerAdapter makes each
// page's view when the pager asks for it and drops it when the pager lets it go.
package nz.co.jsalibrary.android.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class JSAPagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    public abstract static class SimplePagerAdapter extends JSAPagerAdapter {

        /**
         * @return A new view for the page at the position (not yet added to the container).
         */
        public abstract View a(ViewGroup container, int position);

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View view = a(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }
    }
}
