/*
 * A ViewPager adapter that builds each page's fragment from a class name plus an argument Bundle
 * picked by position. It reuses a fragment already held by the FragmentManager under that page's
 * tag. Title and selection requests first resolve the fragment through this class's getFragment,
 * then hand off to the superclass, whose own lookups also go through that override.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SDISimpleArgumentFragmentPageAdapter extends SDISimpleFragmentPagerAdapter
{

    /**
     * Bundles indexed by page position. An array shorter than the page list makes later pages
     * reuse the last bundle. A null or empty array means fragments are created with no arguments.
     */
    private Bundle[] argumentBundles;


    public SDISimpleArgumentFragmentPageAdapter(Context context, FragmentManager fragmentManager, List<String> fragmentClassNames,
            Bundle[] argumentBundles)
    {
        // A null tag list makes the superclass supply default tags, and reloadOnChange false keeps
        // pages in place when the data changes.
        this(context, fragmentManager, fragmentClassNames, argumentBundles, null, false);
    }


    public SDISimpleArgumentFragmentPageAdapter(Context context, FragmentManager fragmentManager, List<String> fragmentClassNames,
            Bundle[] argumentBundles, List<String> fragmentTags, boolean reloadOnChange)
    {
        super(context, fragmentManager, fragmentClassNames, fragmentTags, reloadOnChange);
        this.argumentBundles = argumentBundles;
    }


    @Override
    public Fragment getFragment(int position)
    {
        // attempt to fetch fragment by tag
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(position));
        // A fragment found by tag is returned as it is, so a bundle from the array is never
        // applied to it.
        if (fragment != null)
        {
            return fragment;
        }

        // get relevant arguments (positions past the last bundle reuse the last bundle)
        Bundle arguments = null;
        if (argumentBundles != null && argumentBundles.length > 0)
        {
            // For example, with 3 bundles and position 5, min(5, 2) selects index 2, the last
            // bundle.
            arguments = argumentBundles[Math.min(position, argumentBundles.length - 1)];
        }

        // instantiate
        return Fragment.instantiate(getContext(), getFragmentClassNames().get(position), arguments);
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        getFragment(position);
        return super.getPageTitle(position);
    }


    @Override
    public void onPageSelected(int position)
    {
        getFragment(position);
        super.onPageSelected(position);
    }
}
