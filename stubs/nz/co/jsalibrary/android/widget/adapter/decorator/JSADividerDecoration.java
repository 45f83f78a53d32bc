// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.decorator.JSADividerDecoration (the library is not
// served): draws the theme's list divider (android:listDivider) after each row of a RecyclerView
// (below it when vertical, right of it when horizontal), or after the rows its DividerLookup picks.
package nz.co.jsalibrary.android.widget.adapter.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class JSADividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Picks the rows that have a divider after them.
     */
    public interface DividerLookup {

        boolean hasDivider(int position);
    }

    private final Drawable mDivider;
    private final int mOrientation;
    private final DividerLookup mLookup;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0).
     */
    public JSADividerDecoration(final Context context, final int orientation) {
        this(context, orientation, null);
    }

    public JSADividerDecoration(final Context context, final int orientation, final DividerLookup lookup) {
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
        mOrientation = orientation;
        mLookup = lookup;
    }

    private boolean hasDivider(final View view, final RecyclerView parent) {
        final int position = parent.getChildAdapterPosition(view);
        return mDivider != null && position != RecyclerView.NO_POSITION && (mLookup == null || mLookup.hasDivider(position));
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                final int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                final int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(canvas);
        }
    }
}
