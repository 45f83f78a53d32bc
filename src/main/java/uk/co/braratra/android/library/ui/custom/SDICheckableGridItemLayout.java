/*
 * Checkable relative layout for grid items that draws its background a second time, over its
 * children, while checked, so the background acts as a selection overlay.
 */
package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import nz.co.jsalibrary.android.widget.JSACheckableLayout;

public class SDICheckableGridItemLayout extends JSACheckableLayout.RelativeLayout {

    public SDICheckableGridItemLayout(Context context) {
        super(context);
    }

    public SDICheckableGridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDICheckableGridItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without a background nothing extra is drawn, and an item that is not checked draws
        // normally.
        if (isChecked() && getBackground() != null) {
            getBackground().draw(canvas);
        }
    }
}
