package uk.co.braratra.android.library.ui.music;

import android.widget.SpinnerAdapter;
import android.widget.TextView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

class ToolBarAdapter extends JSACustomArrayAdapter<String, ToolbarWrapper> implements SpinnerAdapter {

    /**
     * Assumes each row view is a TextView; any other view type throws ClassCastException.
     */
    @Override
    protected void bindRow(ToolbarWrapper pWrapper, String pItem) {
        ((TextView)pWrapper.getRow()).setText(pItem);
    }
}
