package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIMusicReleaseDetailsFragment$9 implements PopupMenu.OnMenuItemClickListener {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$9(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item id must equal a PopupMenuItems ordinal. An id outside the enum range
        // throws ArrayIndexOutOfBoundsException rather than reaching default.
        switch (SDIMusicReleaseDetailsFragment.PopupMenuItems.values()[item.getItemId()]) {
            case PLAY:
                // Each case records its analytics event before running the action, then reports
                // the click as handled.
                SDIAnalyticsUtil.trackPlay();
                SDIMusicReleaseDetailsFragment.playRelease(this.this$0);
                return true;
            case ADD_TO:
                SDIAnalyticsUtil.trackAddTo();
                SDIMusicReleaseDetailsFragment.addToPlayQueue(this.this$0);
                return true;
            case SHUFFLE:
                SDIAnalyticsUtil.trackShuffle();
                SDIMusicReleaseDetailsFragment.shuffleRelease(this.this$0);
                return true;
            case SHARE:
                SDIAnalyticsUtil.trackShare();
                SDIMusicReleaseDetailsFragment.shareRelease(this.this$0);
                return true;
            case SHOP_FOR_ARTIST:
                SDIAnalyticsUtil.trackShopForArtist();
                SDIMusicReleaseDetailsFragment.shopForArtist(this.this$0);
                return true;
            default:
                return false;
        }
    }
}
