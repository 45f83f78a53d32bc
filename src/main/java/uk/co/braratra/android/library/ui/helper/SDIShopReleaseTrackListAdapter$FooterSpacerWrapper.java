package uk.co.braratra.android.library.ui.helper;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

/**
 * Holder for a spacer row. It has no injected views, so it only wraps the item view.
 */
public class SDIShopReleaseTrackListAdapter$FooterSpacerWrapper extends JSACustomViewHolder {
    protected SDIShopReleaseTrackListAdapter$FooterSpacerWrapper(View itemView) {
        super(itemView);
    }
}
