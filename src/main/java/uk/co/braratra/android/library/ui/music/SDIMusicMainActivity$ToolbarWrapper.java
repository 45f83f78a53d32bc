package uk.co.braratra.android.library.ui.music;

import android.content.Context;
import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

class ToolbarWrapper extends JSACustomRowWrapper {
    /**
     * The constructor is private, so only this class can create wrappers.
     */
    private ToolbarWrapper(Context pContext, final View pRow) {
        super(pContext, pRow);
    }
}
