// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSACheckableLayout (the library
// is not served): layouts that are Checkable (a list's choice mode checks them), with the
// state_checked drawable state.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public final class JSACheckableLayout {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private JSACheckableLayout() {
    }

    /**
     * A checkable RelativeLayout.
     */
    public static class RelativeLayout extends android.widget.RelativeLayout implements Checkable {

        private boolean mChecked;

        public RelativeLayout(final Context context) {
            super(context);
        }

        public RelativeLayout(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public RelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void setChecked(final boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
                invalidate();
            }
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(final int extraSpace) {
            final int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(state, CHECKED_STATE_SET);
            }
            return state;
        }
    }
}
