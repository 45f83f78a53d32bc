/*
 * Draws tutorial hints over a host layout, using a child BackgroundView that reads this overlay's
 * fields each time it draws. Around an optional background target it draws a top and a bottom
 * drawable, then draws a pre-rendered text-and-arrow bitmap beside each shown view in items,
 * either above or below it depending on the space available. The child views are looked up on
 * global layout passes, which also link the BackgroundView back to the overlay and wire up the
 * confirm button and touch handling. Both a confirm click and a qualifying down-touch call the
 * hide listener.
 */
package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSABitmapUtil;
import nz.co.jsalibrary.android.util.JSAMotionEventUtil;
import nz.co.jsalibrary.android.util.JSAViewUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;

public class SDITutorialOverlay extends RelativeLayout {

    private final Paint paint = new Paint();
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    /**
     * The paddings are the default gap between an item's view and its bitmap, used when an item's
     * offset is -1; the minimum paddings are how much room must remain for a bitmap to count as
     * fitting on that side.
     */
    private final int horizontalPadding, verticalPadding, minPaddingAbove, minPaddingBelow;
    private final Drawable topBackground, bottomBackground;

    /**
     * backgroundTarget's getTop() and getBottom() are used as they are, as BackgroundView
     * coordinates, to split the dimmed areas; when it is null no background is drawn and any
     * down-touch hides the overlay.
     */
    private View backgroundTarget, confirmButton;
    private BackgroundView backgroundView;
    private OnHideOverlayListener hideListener;

    public interface OnHideOverlayListener {
        public void onHide();
    }

    /**
     * Does the overlay's actual drawing, so it draws nothing until bindViews has set its overlay
     * reference.
     */
    public static final class BackgroundView extends View {

        private SDITutorialOverlay overlay;

        public BackgroundView(final Context context) {
            super(context);
        }

        public BackgroundView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public BackgroundView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);
            if (overlay == null) return;
            // Location of this view in the window, used to draw items relatively
            final int[] backgroundLocation = new int[2];
            getLocationInWindow(backgroundLocation);
            // Determine own bounds
            final Rect parentBounds = JSAViewUtil.getBounds(this);
            // Overlay the background
            if (overlay.backgroundTarget != null) {
                // For example, with a width of 1080, a target spanning 300 to 600 and a height of
                // 1920, the top drawable fills (0,0,1080,300) and the bottom one fills
                // (0,600,1080,1920), leaving the target's band uncovered.
                overlay.topBackground.setBounds(0, 0, getWidth(), overlay.backgroundTarget.getTop());
                overlay.topBackground.draw(canvas);
                overlay.bottomBackground.setBounds(0, overlay.backgroundTarget.getBottom(), getWidth(), getHeight());
                overlay.bottomBackground.draw(canvas);
            }
            // Iterate over overlay items and render
            for (final OverlayItem item : overlay.items) {
                // Hidden items are skipped, so their bitmaps are neither placed nor created.
                if (!item.view.isShown()) continue;
                final int[] itemLocation = new int[2];
                item.view.getLocationInWindow(itemLocation);
                final int gravity = computeGravity(overlay, parentBounds, item);
                final Bitmap bitmap = item.getBitmap(gravity);
                final boolean leftGravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
                // An offset of -1 means the item has no offset of its own, so the overlay's
                // padding is used instead.
                final int x = item.horizontalOffset != -1 ? item.horizontalOffset : overlay.horizontalPadding;
                final boolean aboveGravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
                final int y = item.verticalOffset != -1 ? item.verticalOffset : overlay.verticalPadding;
                // Do draw
                canvas.drawBitmap(
                        bitmap,
                        (leftGravity ? itemLocation[0] + x : itemLocation[0] + item.view.getWidth() - bitmap.getWidth() - x) - backgroundLocation[0],
                        (aboveGravity ? itemLocation[1] - bitmap.getHeight() - y : itemLocation[1] + item.view.getHeight() + y) - backgroundLocation[1],
                        overlay.paint);
            }
        }
    }

    /**
     * Caches one bitmap per gravity value, because computeGravity can flip an item between above
     * and below from frame to frame; bitmapCache, context and text must be set before getBitmap is
     * called.
     */
    private static class OverlayItem {

        private View view;
        private Context context;
        private CharSequence text;
        private SparseArray<Bitmap> bitmapCache;
        private int gravity, horizontalOffset, verticalOffset;

        private Bitmap getBitmap(final int gravity) {
            final Bitmap result = bitmapCache.get(gravity);
            if (result != null) return result;
            final Bitmap newBitmap = createItemBitmap(context, text, gravity);
            bitmapCache.put(gravity, newBitmap);
            return newBitmap;
        }
    }

    /**
     * Each constructor loads the same resources; the (int) casts truncate fractional pixel
     * dimensions.
     */
    public SDITutorialOverlay(final Context context) {
        super(context);
        final Resources resources = getContext().getResources();
        horizontalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_horizontal);
        verticalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_vertical);
        topBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_top);
        bottomBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_bottom);
        minPaddingAbove = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_above);
        minPaddingBelow = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_below);
        registerLayoutListener();
    }

    public SDITutorialOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = getContext().getResources();
        horizontalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_horizontal);
        verticalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_vertical);
        topBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_top);
        bottomBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_bottom);
        minPaddingAbove = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_above);
        minPaddingBelow = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_below);
        registerLayoutListener();
    }

    public SDITutorialOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final Resources resources = getContext().getResources();
        horizontalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_horizontal);
        verticalPadding = (int)resources.getDimension(R.dimen.tutorial_overlay_item_padding_vertical);
        topBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_top);
        bottomBackground = resources.getDrawable(R.drawable.bg_tutorial_overlay_bottom);
        minPaddingAbove = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_above);
        minPaddingBelow = (int)resources.getDimension(R.dimen.tutorial_overlay_item_min_padding_below);
        registerLayoutListener();
    }

    /**
     * The listener is never removed, so bindViews runs on every global layout pass and reassigns
     * the child references and listeners each time.
     */
    private void registerLayoutListener() {
        // Bind our views only once they are created
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                bindViews();
            }
        });
    }

    /**
     * Keeps the item's preferred vertical side if there is room on it, otherwise switches, always
     * keeping the item's horizontal bits; any vertical gravity other than TOP counts as a
     * preference for below. The fit tests compare the gap beyond the padding with the minimum and
     * ignore the bitmap's height. Example: item at window y 200, background at y 50, padding 10
     * and minPaddingAbove 100 gives 150-10=140>100, so it fits above. If it fits on neither side,
     * the result is BOTTOM.
     */
    private static int computeGravity(final SDITutorialOverlay overlay, final Rect parentBounds, final OverlayItem item) {
        // Check preconditions
        if (overlay == null || item == null || parentBounds == null) throw new IllegalArgumentException();
        // Determine if fits based on item gravity
        final boolean wantsAbove = (item.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        // Item position relative to the background view, taken in window coordinates
        final int[] itemLocation = new int[2];
        item.view.getLocationInWindow(itemLocation);
        final int[] backgroundLocation = new int[2];
        // This reads backgroundView, so it relies on bindViews having run; onDraw only reaches
        // this point after that, since the overlay link is set there.
        overlay.backgroundView.getLocationInWindow(backgroundLocation);
        final int itemTop = itemLocation[1] - backgroundLocation[1];
        final int itemBottom = itemTop + item.view.getHeight();
        final boolean fitsAbove = (itemTop
                - (item.verticalOffset != -1 ? item.verticalOffset : overlay.verticalPadding))
                > overlay.minPaddingAbove;
        if (wantsAbove && fitsAbove) return item.gravity;
        // Determine reverse fit
        final boolean fitsBelow = (parentBounds.height()
                - (item.verticalOffset != -1 ? item.verticalOffset : overlay.verticalPadding)
                - itemBottom)
                > overlay.minPaddingBelow;
        if (!wantsAbove && fitsBelow) return item.gravity;
        // Apply other gravity mode
        return (item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | (fitsAbove ? Gravity.TOP : Gravity.BOTTOM);
    }

    /**
     * Inflates a separate layout for above and below placement and renders it to a bitmap; with
     * left gravity the arrow is pinned to the parent's left edge, otherwise to its right edge.
     */
    private static Bitmap createItemBitmap(final Context context, final CharSequence text, final int gravity) {
        // Determine placement characteristics
        final boolean isTop = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        final boolean isLeft = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        // Inflate item view
        final View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                isTop ? R.layout.tutorial_overlay_item_above : R.layout.tutorial_overlay_item_below, null);
        // Apply text to TextView
        final TextView textView = (TextView)view.findViewById(uk.co.braratra.android.library.R.id.textview);
        textView.setText(text);
        // Apply gravity to arrow
        final View arrowImageView = view.findViewById(R.id.arrow_imageview);
        final RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams)arrowImageView.getLayoutParams();
        // addRule with 0 clears the opposite alignment that the inflated layout may already carry,
        // so the two rules cannot both apply.
        arrowLayoutParams.addRule(isLeft ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
        arrowLayoutParams.addRule(isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // INVISIBLE keeps the layout's size, so the bitmap keeps its dimensions and placement but
        // shows neither the text nor the arrow when placement above is turned off in the runtime
        // config.
        if (!SDIApplication.getRuntimeConfig().isOverlayAboveEnabled() && isTop) {
            arrowImageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
        // Pre-draw the view to a bitmap
        return JSABitmapUtil.viewToBitmap(view);
    }

    private void bindViews() {
        backgroundView = (BackgroundView)findViewById(R.id.background_view);
        backgroundView.overlay = this;
        confirmButton = findViewById(R.id.confirmation_button);
        confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                if (hideListener != null) hideListener.onHide();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent event) {
                // Every non-down event is consumed, so only the initial down touch decides whether
                // the overlay hides.
                if (JSAMotionEventUtil.getAction(event) != MotionEvent.ACTION_DOWN) return true;
                final int x = (int)event.getX();
                final int y = (int)event.getY();
                // A down-touch inside the bounds that JSAViewUtil.getBounds reports for the
                // target, or any down-touch when no target is set, hides the overlay and returns
                // false so the event is not consumed; touches anywhere else are swallowed.
                if (backgroundTarget == null || JSAViewUtil.getBounds(backgroundTarget).contains(x, y)) {
                    if (hideListener != null) hideListener.onHide();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The drawing happens in the child BackgroundView, so it must be invalidated too; it stays
     * null until the first layout pass binds the views.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (backgroundView != null) backgroundView.invalidate();
    }

    public void setBackgroundTarget(final View target) {
        this.backgroundTarget = target;
        // Triggers a redraw so the dimmed areas move to the new target straight away.
        invalidate();
    }

    public void setOnHideOverlayListener(final OnHideOverlayListener listener) {
        hideListener = listener;
    }
}
