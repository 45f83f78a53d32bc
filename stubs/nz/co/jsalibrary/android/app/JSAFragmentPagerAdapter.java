// Stand-in for the helper library's nz.co.jsalibrary.android.app.JSAFragmentPagerAdapter (the
// library is not served): a pager adapter of fragments kept in the fragment manager under a tag
// of each position (getFragmentTag), so a page finds its fragment again; a page's fragment comes
// from getFragment when the manager has none under its tag. Pages the pager lets go are detached,
// not removed.
package nz.co.jsalibrary.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class JSAFragmentPagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    private FragmentTransaction mTransaction;
    private Fragment mPrimaryItem;

    public JSAFragmentPagerAdapter(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @return The fragment of the page at the position (the manager's one under the page's tag, or
     * a new one).
     */
    public abstract Fragment getFragment(int position);

    /**
     * @return The tag the page's fragment is kept under.
     */
    protected String getFragmentTag(final int position) {
        return getClass().getName() + ":" + position;
    }

    @Override
    public void startUpdate(final ViewGroup container) {
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (mTransaction == null) {
            mTransaction = fragmentManager.beginTransaction();
        }
        final String tag = getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.getId() == container.getId()) {
            mTransaction.attach(fragment);
        } else {
            if (fragment == null || fragment.isAdded()) {
                fragment = getFragment(position);
            }
            if (fragment.isAdded()) {
                mTransaction.attach(fragment);
            } else {
                mTransaction.add(container.getId(), fragment, tag);
            }
        }
        if (fragment != mPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (mTransaction == null) {
            mTransaction = fragmentManager.beginTransaction();
        }
        mTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != mPrimaryItem) {
            if (mPrimaryItem != null) {
                mPrimaryItem.setMenuVisibility(false);
                mPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return ((Fragment) object).getView() == view;
    }
}
