// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSAObservableScrollView (the
// library is not served): a ScrollView that reports its scrolling to a listener.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class JSAObservableScrollView extends ScrollView {

    /**
     * Told each time the view scrolls.
     */
    public interface OnScrollChangedListener {

        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public JSAObservableScrollView(final Context context) {
        super(context);
    }

    public JSAObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public JSAObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(final OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
