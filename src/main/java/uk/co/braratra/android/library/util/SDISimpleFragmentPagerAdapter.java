package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import java.util.List;

import nz.co.jsalibrary.android.app.JSAFragmentPagerAdapter;

/**
 * Builds pages from fragment class names and forwards scroll and selection events to pages that
 * implement OnPageChangeListener.
 */
public class SDISimpleFragmentPagerAdapter extends JSAFragmentPagerAdapter implements OnPageChangeListener
{

    /**
     * A page that gives the pager its title.
     */
    public interface FragmentTitle
    {
        String getTitle(Context context);
    }

    private final Context context;

    private final List<String> fragmentClassNames;

    private final List<String> fragmentTags;

    private final boolean reloadOnChange;

    /**
     * Stays 1.0f because this class has no setter, so each page fills the whole pager width.
     */
    private float pageWidth = 1.0f;


    public SDISimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, List<String> fragmentClassNames)
    {
        this(context, fragmentManager, fragmentClassNames, null, false);
    }


    public SDISimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, List<String> fragmentClassNames,
            List<String> fragmentTags, boolean reloadOnChange)
    {
        super(fragmentManager);

        this.context = context;
        this.reloadOnChange = reloadOnChange;
        this.fragmentClassNames = fragmentClassNames;
        // When fragmentTags is given, it needs an entry for every index of fragmentClassNames,
        // because getFragmentTag reads it by position.
        this.fragmentTags = fragmentTags;
    }


    protected Context getContext()
    {
        return context;
    }


    /**
     * Gets the fragment object at position
     *
     * @param position Position to return the fragment
     * @return Fragment instance
     */
    public Fragment getFragment(int position)
    {
        // attempt to fetch fragment
        Fragment fragment = super.fragmentManager.findFragmentByTag(getFragmentTag(position));
        // A fragment the manager already holds under this tag is reused. Otherwise a new instance
        // is created here, without arguments, and it is not added to the manager.
        if (fragment != null)
        {
            return fragment;
        }

        // instantiate the class
        return Fragment.instantiate(context, fragmentClassNames.get(position));
    }


    @Override
    protected String getFragmentTag(int position)
    {
        // With no explicit tag list, the base adapter decides the tag for each position.
        if (fragmentTags == null)
        {
            return super.getFragmentTag(position);
        }
        return fragmentTags.get(position);
    }


    public List<String> getFragmentClassNames()
    {
        return fragmentClassNames;
    }


    /**
     * Gets the number of pages the PagerAdapter should display.
     *
     * @return Count of fragments
     */
    @Override
    public int getCount()
    {
        // The page count follows the class-name list only.
        return fragmentClassNames.size();
    }


    /**
     * Gets the item position to determine whether the item should be recreated or updated.
     *
     * @param object Object
     * @return POSITION_UNCHANGED or POSITION_NONE, depending on the reloadOnChange propety
     */
    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        // POSITION_UNCHANGED keeps the existing pages.
        if (reloadOnChange)
        {
            return POSITION_NONE;
        }
        else
        {
            return POSITION_UNCHANGED;
        }
    }


    /**
     * Gets the title that is required for the FragmentTitle interface. If the page does not implement the interface then it will cause a
     * runtime exception
     *
     * @param position Position to locate the page title and where to display
     * @return Title
     */
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= fragmentClassNames.size())
        {
            return null;
        }

        Fragment fragment = getFragment(position);
        // The title may come from an instance created just for this call, when no fragment is
        // found under the tag.
        if (fragment instanceof SDISimpleFragmentPagerAdapter.FragmentTitle)
        {
            SDISimpleFragmentPagerAdapter.FragmentTitle titleFragment = (SDISimpleFragmentPagerAdapter.FragmentTitle) fragment;
            return titleFragment.getTitle(context);
        }
        else
        {
            throw new RuntimeException("Fragment " + fragment.getClass().getSimpleName() + " should implement FragmentTitle");
        }
    }


    /**
     * Gets the width of the pager.
     *
     * @param position Position of pager
     * @return Pager width
     */
    public float getPageWidth(int position)
    {
        return pageWidth;
    }


    @Override
    public void onPageScrollStateChanged(int i)
    {
        // no impl
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Only pages implementing OnPageChangeListener receive the forwarded event.
        Fragment fragment = getFragment(position);
        if (fragment instanceof OnPageChangeListener)
        {
            ((OnPageChangeListener) fragment).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int i)
    {
        // get the fragment
        Fragment fragment = getFragment(i);

        // handle the render change
        if (fragment instanceof OnPageChangeListener)
        {
            ((OnPageChangeListener) fragment).onPageSelected(i);
        }
    }
}
