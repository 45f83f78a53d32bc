// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper (the
// library is not served): holds a list row's view (and the context it was made in); the custom
// adapters keep one as the row's tag. Subclasses keep the row's child views.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.view.View;

public class JSACustomRowWrapper {

    protected final Context mContext;
    protected final View mRow;

    public JSACustomRowWrapper(final View row) {
        this(row.getContext(), row);
    }

    public JSACustomRowWrapper(final Context context, final View row) {
        mContext = context;
        mRow = row;
    }

    public View getRow() {
        return mRow;
    }

    public Context getContext() {
        return mContext;
    }
}
