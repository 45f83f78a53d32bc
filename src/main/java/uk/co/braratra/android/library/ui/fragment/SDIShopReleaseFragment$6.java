package uk.co.braratra.android.library.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

class SDIShopReleaseFragment$6 implements AdapterView.OnItemClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$6(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The item at the clicked position is cast to a track. The row id is ignored.
        SDIShopReleaseFragment.onTrackClick(fragment, (SDIPurchasableTrack) SDIShopReleaseFragment.getTrackAdapter(fragment).getItem(position));
    }
}
