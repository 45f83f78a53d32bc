/*
 * Hosts the four your-music tabs in a view pager with a tab strip, with each tab built by the
 * inner adapter on the child fragment manager. The sort menu item shows the sort selection dialog
 * in that same child manager, so the dialog picks this fragment as its parent listener. Both sort
 * callbacks run reloadLists, which walks the child fragments and restarts each added list tab's
 * loader. Playlist picks arrive through onItemSelected. Views are bound in onCreateView and
 * unbound in onDestroyView.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.SDIMusicPlaylistViewActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment;

/**
 * Your music: the artists, albums, songs and playlists tabs. Its sort menu item opens the sort
 * selection dialog; a new order reloads the lists, and a chosen playlist opens its own screen.
 */
public class SDIYourMusicContainerFragment extends SDIBaseDaggerFragment
        implements SDISortSelectionDialogFragment.FragmentListener, SDIMusicPlaylistListFragment.FragmentListener {

    @Inject SDIApplicationModel mModel;

    @InjectView(R.id.viewpager) ViewPager mViewPager;
    @InjectView(R.id.indicator) PagerSlidingTabStrip mIndicator;

    /**
     * The tabs, in order: artists, albums, songs, playlists.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter() {
            // The tab fragments live in the child manager, the same one reloadLists walks to find
            // them.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return new SDIMusicMainArtistListFragment();
                case 1:
                    return new SDIMusicMainReleaseListFragment();
                case 2:
                    return new SDIMusicMainTrackListFragment();
                default:
                    // Position 3 is the last of the four that getCount reports, so the default
                    // gives the playlists tab.
                    return new SDIMusicPlaylistListFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            switch (position) {
                case 0:
                    // Each title comes from a new instance of the tab's class that is never added,
                    // only asked for its title.
                    return new SDIMusicMainArtistListFragment().getTitle(getActivity());
                case 1:
                    return new SDIMusicMainReleaseListFragment().getTitle(getActivity());
                case 2:
                    return new SDIMusicMainTrackListFragment().getTitle(getActivity());
                default:
                    return getString(R.string.playlists);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    public static SDIYourMusicContainerFragment newInstance() {
        return new SDIYourMusicContainerFragment();
    }

    /**
     * Reloads each list tab, so a new sort order shows.
     */
    public void reloadLists() {
        // The sort dialog shown in this same manager, and any null entry, fail the instanceof test
        // and are skipped. isAdded skips fragments no longer attached.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof SDIMusicMainListFragment && fragment.isAdded()) {
                ((SDIMusicMainListFragment) fragment).restartLoader();
            }
        }
    }

    //
    // SDISortSelectionDialogFragment.FragmentListener

    @Override
    public void onAZSortSelected() {
        // The dialog saves the new order before calling here.
        reloadLists();
    }

    @Override
    public void onRecentSortSelected() {
        reloadLists();
    }

    //
    // SDIMusicPlaylistListFragment.FragmentListener

    @Override
    public void onItemSelected(final long playlistId, final String playlistName) {
        SDIMusicPlaylistViewActivity.start(getActivity(), playlistId, playlistName);
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.your_music_container_fragment, container, false);
        ButterKnife.inject(this, view);
        mViewPager.setAdapter(new PagerAdapter());
        // With four tabs, a limit of 3 keeps every other page live from any position, so a reload
        // reaches all the list tabs.
        mViewPager.setOffscreenPageLimit(3);
        mIndicator.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the two menu methods below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_your_music, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.sort_item) {
            // Returning true marks the sort item as handled. Other items go to the superclass.
            SDISortSelectionDialogFragment.newInstance().show(getChildFragmentManager(), "sort_selection");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone. onCreateView binds them again.
        ButterKnife.reset(this);
    }
}
