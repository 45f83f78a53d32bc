package uk.co.braratra.android.library.ui.custom;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSAPagerAdapter;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

class SDIPlayerBarFragment$TrackPagerAdapter extends JSAPagerAdapter.SimplePagerAdapter {

    final SDIPlayerBarFragment fragment;
    private List<SDIPlayableItem> items;

    SDIPlayerBarFragment$TrackPagerAdapter(SDIPlayerBarFragment fragment, List<SDIPlayableItem> items) {
        super();
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public View a(final ViewGroup container, final int position) {

        // A new view is created and bound for every page; views are never reused.
        SDIPlayerBarFragment.TrackPagerAdapterView playerBarView = new SDIPlayerBarFragment.TrackPagerAdapterView(fragment.getActivity());
        bindView(playerBarView, position);
        return playerBarView;
    }

    public void bindView(SDIPlayerBarFragment.TrackPagerAdapterView view, final int position) {

        SDIPlayableItem item = items.get(position);
        // The view's id equals its page position.
        view.setId(position);
        view.setTrack(item);

        // A null item still reaches setTrack but never loads a cover. Covers also wait until the
        // fragment is added and loading is enabled.
        if (item != null && fragment.isAdded() && SDIPlayerBarFragment.isCoverLoadingEnabled(fragment)) {

            view.loadCover();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemPosition(final Object object) {

        // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
