/*
 * Draws the underline decoration beneath a row of tab views held as this layout's children: a
 * thick coloured bar under the selected tab and a thin translucent border along the whole bottom
 * edge. The owner reports scroll progress through setIndicatorPosition. onDraw then slides the
 * bar's edges and blends its colour between the selected tab and the next one by that fraction.
 * Colours come from the custom colorizer when one is set, otherwise from the built-in one that
 * cycles through a list of colours.
 */
package uk.co.braratra.android.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private int bottomBorderThickness;
    private Paint bottomBorderPaint;
    private int selectedIndicatorThickness;
    private Paint selectedIndicatorPaint;
    private SimpleTabColorizer defaultTabColorizer;

    /**
     * When non-null, onDraw uses this in place of defaultTabColorizer; setSelectedIndicatorColors
     * sets it back to null.
     */
    private SlidingTabLayout.TabColorizer customTabColorizer;

    /**
     * Index of the child the bar starts from, paired with selectionOffset, the fraction of the way
     * toward the next child; onDraw only interpolates when that fraction is above 0.
     */
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context)
    {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // LinearLayout skips onDraw by default when it has no background, so without this neither
        // underline would be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        // The bottom border is the theme's foreground colour at a low alpha.
        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xFF33B5E5);

        // Converts dp to pixels and truncates, e.g. density 1.5 gives (int) 3.0 = 3 px for the
        // border and (int) 4.5 = 4 px for the indicator.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        // Alpha 0x26 is 38 of 255, about 15% opacity, applied to the theme colour's red, green and
        // blue channels.
        bottomBorderPaint.setColor(Color.argb(0x26, Color.red(themeForegroundColor), Color.green(themeForegroundColor), Color.blue(themeForegroundColor)));

        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();
    }

    /**
     * Blends {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will
     *              give an even blend, 0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio)
    {
        // Each channel is a weighted average, e.g. red 200 and red 0 at ratio 0.25 give 200 * 0.25
        // + 0 * 0.75 = 50.
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Color.rgb always yields a fully opaque colour, so any alpha in either input is dropped.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setIndicatorPosition(int position, float positionOffset)
    {
        selectedPosition = position;
        selectionOffset = positionOffset;
        // Schedules a redraw so the bar follows each scroll step.
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer)
    {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors)
    {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        // The varargs array is stored as passed, so a caller passing an explicit array shares it
        // with the colorizer.
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int height = getHeight();
        final int childCount = getChildCount();

        // Thick colored underline below the current selection
        if (childCount > 0) {
            SlidingTabLayout.TabColorizer tabColorizer;
            if(customTabColorizer != null) {
                tabColorizer = customTabColorizer;
            } else {
                tabColorizer = defaultTabColorizer;
            }

            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The last tab has no neighbour to move toward, so there the bar stays on the selected
            // tab at its own colour.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The offset weights nextColor, so offset 0.25 gives 25% of the next tab's
                    // colour and 75% of the current one.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of each edge, e.g. current left 0, next left 100 and offset
                // 0.4 give left 40.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            // The bar fills the bottom selectedIndicatorThickness pixels; the border drawn
            // afterwards is painted over its lower part.
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        @Override
        public final int getIndicatorColor(int position) {
            // Colours repeat by position, e.g. with 3 colours position 4 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }
    }
}
