package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.app.JSAFragmentPagerAdapter;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.JSAViewPager;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

/**
 * The charts: release, track and artist tabs. The tab first shown can be chosen with the
 * arguments (releases or tracks).
 */
public class SDIShopChartsContainerFragment extends SDIBaseDaggerFragment implements SDISimpleFragmentPagerAdapter.FragmentTitle {

    public static final String EXTRA_INITIAL_TAB = "initial_tab";
    public static final String TAB_RELEASES = "releases";
    public static final String TAB_TRACKS = "tracks";

    /**
     * The pager's pages are exactly the container's fragment list. Count, tags, titles and positions
     * are all read from it on each call.
     */
    static final class PagerAdapter extends JSAFragmentPagerAdapter implements ViewPager.OnPageChangeListener {

            private final Context context;

            final SDIShopChartsContainerFragment fragment;

            public PagerAdapter(SDIShopChartsContainerFragment fragment, Context context, FragmentManager fm) {
                super(fm);
                this.fragment = fragment;
                this.context = context;
            }

            public Fragment getFragment(int position) {
                return fragment.mFragments.get(position);
            }

            @Override
            protected String getFragmentTag(int position) {
                return getTag(fragment.mFragments.get(position));
            }

            @Override
            public int getCount() {
                return fragment.mFragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // -2 is PagerAdapter.POSITION_NONE. A non-Fragment object, or a fragment whose tag is
                // no longer in the list (index -1), is reported as removed, so the pager drops that
                // page.
                int i = -2;
                if ((object instanceof Fragment)) {
                    Fragment itemFragment = (Fragment) object;
                    String tag = getTag(itemFragment);
                    i = findIndex(tag, fragment.mFragments);
                    if (i == -1) {
                        i = -2;
                    }
                }
                return i;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                CharSequence title;
                // Out-of-range positions get a null title instead of throwing.
                if ((position < 0) || (position >= fragment.mFragments.size())) {
                    title = null;
                }
                else {
                    Fragment pageFragment = fragment.mFragments.get(position);
                    // Every page fragment must implement SDISimpleFragmentPagerAdapter.FragmentTitle,
                    // or this cast throws.
                    title = ((SDISimpleFragmentPagerAdapter.FragmentTitle) pageFragment).getTitle(context);
                }
                return title;
            }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Paging is switched off as soon as the user starts dragging. Nothing in this adapter
            // switches it back on.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                fragment.setPagingEnabled(false);
            }
        }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            // The bounds check keeps getFragment from indexing past the list while the pager is
            // scrolling.
            if (position < getCount()) {
                Fragment fragment = getFragment(position);
                // Scroll events are forwarded only to pages that themselves implement
                // OnPageChangeListener. The local name hides the container field.
                if ((fragment instanceof ViewPager.OnPageChangeListener)) {
                    ((ViewPager.OnPageChangeListener) fragment).onPageScrolled(position, positionOffset, positionOffsetPx);
                }
            }
        }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = this.getFragment(position);
                // Selection is forwarded the same way, with no bounds check on position.
                if ((fragment instanceof ViewPager.OnPageChangeListener)) {
                    ((ViewPager.OnPageChangeListener) fragment).onPageSelected(position);
                }
            }
        }

    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIApplicationModel mModel;

    @InjectView(R.id.indicator) PagerSlidingTabStrip mPageIndicator;
    @InjectView(R.id.viewpager) JSAViewPager mViewPager;
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;

    final List<Fragment> mFragments = new ArrayList<>();
    private boolean mPagingEnabled = true;

    public static SDIShopChartsContainerFragment newInstance(final String initialTab) {
        final SDIShopChartsContainerFragment fragment = new SDIShopChartsContainerFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRA_INITIAL_TAB, initialTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A page's tag: its class name (one page of each kind).
     */
    static String getTag(final Fragment fragment) {
        return fragment.getClass().getName();
    }

    static int findIndex(final String tag, final List<Fragment> fragments) {
        return JSAArrayUtil.indexOf(fragments, new JSAArrayUtil.IndexOfFunction<android.support.v4.app.Fragment>() {


            @Override
            public boolean matches(android.support.v4.app.Fragment fragment) {
                return getTag(fragment).equals(tag);
            }
        });
    }

    /**
     * Once the user drags the pager, the tab named by the arguments is no longer forced.
     */
    void setPagingEnabled(final boolean enabled) {
        mPagingEnabled = enabled;
    }

    private void showInitialTab() {
        final String initialTab = getArguments() != null ? getArguments().getString(EXTRA_INITIAL_TAB) : null;
        if (!mPagingEnabled || initialTab == null) {
            return;
        }
        final int index;
        if (TAB_RELEASES.equals(initialTab)) {
            index = JSAArrayUtil.indexOf(mFragments, new JSAArrayUtil.IndexOfFunction<android.support.v4.app.Fragment>() {

                final SDIShopChartsContainerFragment container = SDIShopChartsContainerFragment.this;


                @Override
                public boolean matches(android.support.v4.app.Fragment fragment) {
                    return (fragment instanceof SDIShopChartsReleaseListFragment);
                }
            });
        } else if (TAB_TRACKS.equals(initialTab)) {
            index = JSAArrayUtil.indexOf(mFragments, new JSAArrayUtil.IndexOfFunction<android.support.v4.app.Fragment>() {

                final SDIShopChartsContainerFragment container = SDIShopChartsContainerFragment.this;


                @Override
                public boolean matches(android.support.v4.app.Fragment fragment) {
                    return (fragment instanceof SDIShopChartsTrackListFragment);
                }
            });
        } else {
            index = -1;
        }
        if (index != -1) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.shop_tab_charts);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_charts_container_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // the pages: restored ones are reused
        final FragmentManager fragmentManager = getChildFragmentManager();
        mFragments.clear();
        for (Class<? extends Fragment> pageClass : new Class[] { SDIShopChartsReleaseListFragment.class, SDIShopChartsTrackListFragment.class, SDIShopChartsArtistListFragment.class }) {
            Fragment page = fragmentManager.findFragmentByTag(pageClass.getName());
            if (page == null) {
                page = Fragment.instantiate(getActivity(), pageClass.getName());
            }
            mFragments.add(page);
        }

        final PagerAdapter adapter = new PagerAdapter(this, getActivity(), fragmentManager);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);
        mPageIndicator.setViewPager(mViewPager);
        mProgressBar.setVisibility(View.GONE);
        showInitialTab();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
