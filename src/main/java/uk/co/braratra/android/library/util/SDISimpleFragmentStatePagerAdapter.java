package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import java.util.List;

/**
 * Serves a caller-supplied list of fragment instances. Pages are taken from that list, never
 * created here.
 */
public class SDISimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter implements OnPageChangeListener
{

    private Context context;

    private List<Fragment> fragments;


    public SDISimpleFragmentStatePagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments)
    {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }


    @Override
    public int getCount()
    {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }


    @Override
    public int getItemPosition(Object object)
    {
        // Always POSITION_NONE, so every notifyDataSetChanged rebuilds all pages from the list.
        return POSITION_NONE;
    }


    /**
     * Gets the title that is required for the FragmentTitle interface. If the page does not implement the interface then it will cause a
     * runtime exception
     *
     * @param position Position to locate the page title and where to display
     * @return Title
     */
    public CharSequence getPageTitle(int position)
    {
        if (position < 0 || position >= fragments.size())
        {
            return null;
        }
        // Out-of-range positions return null first. Any other fragment must implement
        // FragmentTitle, or the cast throws ClassCastException.
        return ((SDISimpleFragmentPagerAdapter.FragmentTitle) fragments.get(position)).getTitle(context);
    }


    @Override
    public void onPageScrollStateChanged(int i)
    {
        // no impl
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Forwarded only to fragments that implement OnPageChangeListener.
        Fragment fragment = getItem(position);
        if (fragment instanceof OnPageChangeListener)
        {
            ((OnPageChangeListener) fragment).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int i)
    {
        // get the fragment
        Fragment fragment = getItem(i);

        // handle the render change
        if (fragment instanceof OnPageChangeListener)
        {
            ((OnPageChangeListener) fragment).onPageSelected(i);
        }
    }
}
