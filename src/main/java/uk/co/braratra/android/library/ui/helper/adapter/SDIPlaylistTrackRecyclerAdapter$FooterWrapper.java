package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

/**
 * View holder for the footer row. It binds no child views.
 */
class FooterWrapper extends JSACustomViewHolder {

    public FooterWrapper(View itemView) {
        super(itemView);
    }
}
