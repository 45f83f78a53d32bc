package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button for list views that does not become pressed while its parent view is already pressed.
 */
public class SDIListViewButton extends Button {

    /**
     * Instantiate a new programmatically created button.
     *
     * @param context The activity context.
     */
    public SDIListViewButton(final Context context) {
        super(context);
    }

    /**
     * Instantiate a button with an attribute set.
     * @param context The activity context.
     * @param attrs The attribute set.
     */
    public SDIListViewButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiate a button with an attribute set and a style.
     * @param context The activity context.
     * @param attrs The attribute set.
     * @param defStyle Then style to use.
     */
    public SDIListViewButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPressed(final boolean pressed) {

        //Disables the call to setPressed(true) if the parent View is already pressed.
        if (!(pressed && (getParent() instanceof View))) {

            // A release always passes through, so the button can never stay stuck pressed. A press
            // also passes through when the parent is not a View.
            super.setPressed(pressed);

        } else if (!(getParent() instanceof View) || !((View) getParent()).isPressed()) {

            // Reached only for a press under a View parent. The press is dropped while that parent
            // is pressed, so pressing the list row doesn't also press the button.
            super.setPressed(pressed);
        }
    }
}
