package uk.co.braratra.android.library;

import nz.co.jsalibrary.android.model.JSAModelProxy;

/**
 * A screen's view of the application model: its listeners hear of the application model's
 * changes.
 */
public class SDIUiApplicationModel extends JSAModelProxy {

    private static final long serialVersionUID = 5213785940211663148L;

    /**
     * @param applicationModel The application model to proxy.
     */
    public SDIUiApplicationModel(final SDIApplicationModel applicationModel) {
        super(applicationModel);
    }
}
