// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration (the library is not served):
// gives each row of a RecyclerView the insets its InsetLookup gives for the row's position.
package nz.co.jsalibrary.android.widget.adapter.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class JSAInsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives a row's insets.
     */
    public interface InsetLookup {

        /**
         * @return The insets (left, top, right, bottom) of the row at the position, or null for
         * none.
         */
        Rect getInsets(int position);
    }

    private final InsetLookup mLookup;

    public JSAInsetDecoration(final InsetLookup lookup) {
        mLookup = lookup;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final Rect insets = position != RecyclerView.NO_POSITION ? mLookup.getInsets(position) : null;
        if (insets != null) {
            outRect.set(insets);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
