package uk.co.braratra.android.library.util;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;

/**
 * Drives the 'parallax' effects of an expanding list header: as the list scrolls it resizes the
 * header image and the shade view and transitions the status bar, action bar and toolbar items.
 */
public class SDIParallaxHelper implements AbsListView.OnScrollListener {
    /**
     * Shared by every SmoothColoredInterpolator instance; the transition interpolators each build
     * their own evaluator for their animators.
     */
    private static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * The time for which initial scrolling should be allowed to scroll the list as close to the
     * top as possible.
     */
    private static final long MAX_INITIAL_SCROLL_TIME_MILLIS = 500L;
    private final AppCompatActivity activity;
    private final ListView listView;
    private final ImageView imageView;
    private final View placeholderView;
    private final View shadeView;
    private final SDITintHelper tintHelper;
    private ParallaxInterpolator<? super DrawableTarget> statusBarInterpolator;
    private ParallaxInterpolator<? super DrawableTarget> actionBarInterpolator;
    private ParallaxInterpolator<ColorTarget> toolbarInterpolator;
    private Interpolator scrollInterpolator;
    /**
     * Uptime in milliseconds after which performInitialScroll stops scrolling to the top. Each
     * scroll that lands exactly on the threshold moves it 100 ms earlier.
     */
    private long scrollDeadline;

    /**
     * The list must already have its adapter, since a data set observer is registered on it here.
     * headerView must already carry layout parameters. A null shadeView turns the shade updates
     * into no-ops.
     */
    public SDIParallaxHelper(@NonNull final AppCompatActivity activity,
                             @NonNull final SDITintHelper tintHelper,
                             @NonNull final ListView listView,
                             @NonNull final ImageView imageView,
                             @NonNull final View headerView,
                             @NonNull final View placeholderView,
                             @Nullable final View shadeView) {
        this.activity = activity;
        // Must be assigned before the interpolator setters below, because attaching a target to
        // the action bar interpolator pushes its drawable into the tint helper at once.
        this.tintHelper = tintHelper;
        this.listView = listView;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.shadeView = shadeView;

        // With factor 10 the curve is progress to the 20th power, so the shade stays nearly full
        // until late in the scroll. At progress 0.9 the interpolation is about 0.12, and the shade
        // keeps about 88% of its height.
        final AccelerateInterpolator scrollInterpolator = new AccelerateInterpolator(10);

        setStatusBarInterpolator(new TransitionStatusBarInterpolator());
        setActionBarInterpolator(new TransitionActionBarInterpolator(activity));
        setToolbarInterpolator(new TransitionToolbarItemInterpolator(activity));

        // Must be set before updateParallax runs below, because updateShadeView reads it.
        this.scrollInterpolator = scrollInterpolator;

        // Scroll calls within this window keep forcing the list back to the top
        scrollDeadline = SystemClock.uptimeMillis() + MAX_INITIAL_SCROLL_TIME_MILLIS;

        // We directly modify the content of the list header and therefore make an assumption
        // that setting the dimensions in code is preferable to instantiating a new view.

        // Set the height here, as a constant once.
        final ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // Fixed once here; on scroll, the image view and spacer are resized instead of the header
        // itself.
        layoutParams.height = getMaxHeaderHeight();

        // From here on, every scroll event reruns updateParallax and, while the deadline lasts,
        // the top scroll.
        this.listView.setOnScrollListener(this);

        // Keep the image matrix and the spacer height in sync with layout and data changes

        this.imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                // The matrix depends on the view's width and height, so it has to be rebuilt
                // whenever the bounds change.
                updateImageMatrix();
            }
        });

        this.listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                // The spacer height depends on the adapter count, so it is recomputed whenever the
                // data changes.
                updateListHeaderHeight();
            }
        });

        // Update the entire header

        updateParallax(getScrollOffset());
        updateImageMatrix();
        updateListHeaderHeight();

        // Repeated from onScroll until scrollDeadline passes.
        performInitialScroll();
    }

    /**
     * Returns null when the image view has no drawable. Otherwise scales the image to fill the
     * inner width and shifts it by three quarters of the leftover height. Example: an inner width
     * of 1080 and a 540 by 600 drawable give scale 2.0 and a scaled height of 1200. In an 800 px
     * inner height the inset is -400 and the shift is (int) -299.5 = -299, so about 299 px are
     * cropped above and 101 below.
     */
    @Nullable
    private Matrix computeImageMatrix(final ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();

        if (drawable == null) {
            return null;
        }

        // get the drawable (or intrinsic) dimensions
        final int drawableWidth = drawable.getIntrinsicWidth();
        final int drawableHeight = drawable.getIntrinsicHeight();

        final int viewWidth = imageView.getWidth();
        final int paddingLeft = imageView.getPaddingLeft();
        final int paddingRight = imageView.getPaddingRight();

        final int viewHeight = imageView.getHeight();
        final int paddingTop = imageView.getPaddingTop();
        final int paddingBottom = imageView.getPaddingBottom();

        // scale the content to fill the width of the view
        final float scale = (float) (viewWidth - paddingLeft - paddingRight) / (float) drawableWidth;

        // the vertical space left over once the drawable has been scaled
        final float verticalInset = viewHeight - paddingTop - paddingBottom - drawableHeight * scale;

        final Matrix matrix = new Matrix(imageView.getImageMatrix());

        // offset the image from the top, for consistency at least
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, (int) ((verticalInset * 0.75f) + 0.5f));

        return matrix;
    }

    /**
     * Every step takes the same offset. Integer.MAX_VALUE (header scrolled out of view) clamps
     * both progress values to 1 and hides the image and the shade.
     */
    private void updateParallax(final int scrollOffset) {
        updateStatusBarProgress(scrollOffset);
        updateActionBarProgress(scrollOffset);
        updateShadeView(scrollOffset);
        updateHeaderImage(scrollOffset);
        updateListHeaderHeight();
    }

    /**
     * ImageView applies a custom matrix only in MATRIX scale type, so the type is set before the
     * matrix.
     */
    private void updateImageMatrix() {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        final Matrix matrix = computeImageMatrix(imageView);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Progress is the offset divided by the distance the header can collapse before the status and
     * action bars cover it. Example: a 600 header, a 75 status bar and a 168 action bar give 357,
     * so an offset of 178 is about 0.5. The header must be taller than both bars together for this
     * to rise from 0 to 1.
     */
    private void updateStatusBarProgress(final int scrollOffset) {
        final int statusBarOffset = tintHelper.getStatusBarHeight();
        final float progress = Math.min((float) scrollOffset / (getMaxHeaderHeight() - statusBarOffset - tintHelper.getActionBarHeight()), 1);
        statusBarInterpolator.interpolate(progress);
    }

    /**
     * A placeholder without layout parameters is left untouched.
     */
    private void updateListHeaderHeight() {
        final ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();

        if (layoutParams != null) {
            final int newHeight = computeSpacerHeight();

            // If the heights differ, do the adjustment, otherwise, leave it in peace...
            if (layoutParams.height != newHeight) {
                // Skipping equal heights keeps requestLayout out of scroll events that change
                // nothing.
                layoutParams.height = newHeight;
                // INVISIBLE keeps the spacer's space in the list while drawing nothing.
                placeholderView.setVisibility(View.INVISIBLE);
                placeholderView.requestLayout();
            }
        }
    }

    /**
     * The status bar height is used here too, so this progress always equals the status bar
     * progress.
     */
    private void updateActionBarProgress(final int scrollOffset) {
        final int actionBarOffset = tintHelper.getStatusBarHeight();
        final float progress = Math.min((float) scrollOffset / (getMaxHeaderHeight() - actionBarOffset - tintHelper.getActionBarHeight()), 1);

        // Apply the background and icons. Simple enough...
        actionBarInterpolator.interpolate(progress);
        // Toolbar item colours switch on the same progress as the action bar background.
        toolbarInterpolator.interpolate(progress);
    }

    /**
     * Sizes the trailing spacer so the list can still scroll the header to the top. Once the
     * visible range is past the item at count - 2, the spacer takes the screen height. While that
     * item is not yet visible, the spacer gets the height difference. Otherwise it fills the gap
     * between that item's bottom and the list bottom. Example: list height 1600, offset 200 and
     * item bottom 1100 give 1600 - 1300 + 0 = 300. An offset of Integer.MAX_VALUE makes the result
     * negative, and it is floored to 0.
     */
    private int computeSpacerHeight() {
        final int releaseHeaderHeight = getReleaseHeaderHeight();
        final int maxHeaderHeight = getMaxHeaderHeight();
        // Both heights come from the same dimension, so this is 0.
        final int heightDifference = maxHeaderHeight - releaseHeaderHeight;

        // since the spacer view *grows* only when items (release items) will not be filled...
        // we know that two items are filled based on the number of items in the list
        final int firstVisibleItemIndex = listView.getFirstVisiblePosition();
        final int lastVisibleItemIndex = listView.getLastVisiblePosition();
        // -2 because there's the header another item on the other margin of this
        final int lastReleaseIndex = listView.getAdapter().getCount() - 2;

        // lastReleaseIndex is count - 2: with 12 adapter entries it is 10. With an empty adapter
        // it is -2, so the first visible position 0 is past it and the spacer takes the screen
        // height. getChildAt takes an index relative to the first visible position, hence the
        // subtraction below.
        if (lastVisibleItemIndex < lastReleaseIndex) {
            return heightDifference;
        } else if (firstVisibleItemIndex > lastReleaseIndex) {
            return JSADimensionUtil.getScreenHeight(activity);
        } else if (listView.getChildAt(lastReleaseIndex - firstVisibleItemIndex) == placeholderView) {
            // in some cases when the last items in the list are still lower in the list...
            // the spacer can actually be the only thing visible... this is just a distance check
            return JSADimensionUtil.getScreenHeight(activity);
        } else {
            // In order to retain the spacer position (i.e set spacer bottom = content bottom in all cases)
            // we need to define the positions $scrollOffset + itemBottom = listviewHeight
            // since the scroll offset is the distance between the top of the listview and the item top...
            // and simply we compute the height value as follows
            // $listViewHeight - ($scrollOffset + $itemBottom)$
            final int scrollOffset = getScrollOffset();
            // in the case where the scroll offset is actually at the top of the list (placed at the top of the list)
            // we consider that the releaseHeight - item.height (negative) is the distance between the bottom of the
            // list and that item
            final int itemViewBottom = scrollOffset != Integer.MAX_VALUE ? scrollOffset + listView.getChildAt(lastReleaseIndex - firstVisibleItemIndex).getBottom() : Integer.MAX_VALUE;
            // Make sure we don't return a negative value. All we want to do in this method is resize the placeholder
            // so that a scrollListToTop can be carry out. A negative value causes it to crash.
            return Math.max(0, listView.getHeight() - itemViewBottom + heightDifference);
        }
    }

    /**
     * Shade height is actionbar_shade_height times (1 - progress^20). Example: a 200 px shade at
     * progress 0.9 gets (int) (200 * 0.878) = 175 px. The shade view must have layout parameters.
     */
    private void updateShadeView(final int scrollOffset) {
        // No-op on seeing an absent shade view
        if (shadeView == null) {
            return;
        }

        final int statusBarHeight = tintHelper.getStatusBarHeight();

        // The numerical value by which the max header height is distorted, by the height of the overlaid status bar
        final int maxHeight = getMaxHeaderHeight() - statusBarHeight - tintHelper.getActionBarHeight();

        // The full height of the shade, shown when the list is not scrolled
        final int shadeHeight = (int) activity.getResources().getDimension(R.dimen.actionbar_shade_height);

        // Get the normalised 'progress' of the list
        final float progress = Math.min((float) scrollOffset / maxHeight, 1);

        // Get the interpolated 'progress' for this interpolator
        final float interpolation = scrollInterpolator.getInterpolation(progress);

        // Do the interpolation and set the height accordingly.
        shadeView.getLayoutParams().height = (int) (shadeHeight * (1 - interpolation));
        shadeView.requestLayout();
        // Hidden once the offset reaches the collapse distance, which includes Integer.MAX_VALUE.
        shadeView.setVisibility(scrollOffset < maxHeight ? View.VISIBLE : View.GONE);
    }

    private int getReleaseHeaderHeight() {
        return activity.getResources().getDimensionPixelSize(R.dimen.shop_release_header_height);
    }

    /**
     * The image shrinks one pixel for each pixel scrolled. Example: a max of 600 and an offset of
     * 250 leave 350; from 600 on, the image is gone. With Integer.MAX_VALUE, 600 - 2147483647
     * still fits in an int and is floored to 0.
     */
    private void updateHeaderImage(final int scrollOffset) {
        final int maxHeight = getMaxHeaderHeight();
        imageView.getLayoutParams().height = Math.max(0, maxHeight - scrollOffset);

        imageView.requestLayout();
        imageView.setVisibility(scrollOffset < maxHeight ? View.VISIBLE : View.GONE);
    }

    /**
     * Same dimension as getReleaseHeaderHeight, so every max-minus-release difference in this
     * class is 0.
     */
    private int getMaxHeaderHeight() {
        return getReleaseHeaderHeight();
    }

    /**
     * Returns the distance the list has scrolled past the top of its first child while the first
     * visible item is the header (zero when the list has no children), or
     * {@link Integer#MAX_VALUE} once the header has scrolled out of view.
     */
    private int getScrollOffset() {
        final int firstVisibleItem = listView.getFirstVisiblePosition();

        // Integer.MAX_VALUE is a sentinel. Callers must test for it before adding to it, as
        // computeSpacerHeight does.
        if (firstVisibleItem == 0) {
            if (listView.getChildCount() != 0) {
                // Child 0 is the header here; its top goes negative as it scrolls up, so a top of
                // -120 gives 120.
                return -listView.getChildAt(0).getTop();
            }
        } else {
            // If the root child is beyond the view...
            // we need to make sure we can still compute the
            // heights based on the item index yet we still...
            // need to activate the shade view if required...

            // TODO: We need to make this assumption because...
            // some operations (placeholder height update) doesn't make
            // sense to happen if the header isn't being displayed.

            return Integer.MAX_VALUE;
        }

        return 0;
    }

    /**
     * Scrolls the list to the top as appropriate given the list configuration.
     */
    private void performInitialScroll() {
        // Uptime is monotonic and unaffected by wall-clock changes, matching how scrollDeadline
        // was set.
        final long now = SystemClock.uptimeMillis();

        // have we exceeded our initial scroll deadline?
        if (now > scrollDeadline) {
            return;
        }

        // Scroll threshold
        final int maxHeaderHeight = getMaxHeaderHeight();
        final int releaseHeaderHeight = getReleaseHeaderHeight();
        final int threshold = maxHeaderHeight - releaseHeaderHeight;

        // Scroll the list to the top
        scrollListToTop();

        // If we've successfully scrolled to the top
        if (getScrollOffset() == threshold) {
            // Each landing shortens the window, so within the 500 ms window five successful
            // landings end the retries at once. With threshold 0, a landing means the header sits
            // flush with the top.
            scrollDeadline -= 100;
        }
    }

    /**
     * Scrolls the list to the top, given the dimensions of the content in the list header.
     */
    private void scrollListToTop() {
        final int maxHeaderHeight = getMaxHeaderHeight();
        final int releaseHeaderHeight = getReleaseHeaderHeight();

        final int threshold = maxHeaderHeight - releaseHeaderHeight;

        // Offset -threshold puts position 0's top threshold px above the list top, which
        // getScrollOffset reports as threshold, the value performInitialScroll tests for.
        listView.smoothScrollToPositionFromTop(0, -threshold, 0);
    }

    /**
     * The old interpolator loses its target first, so its running animator can no longer write
     * into the tint helper. Attaching last also keeps the target when the same instance is passed
     * again.
     */
    public final void setStatusBarInterpolator(@NonNull ParallaxInterpolator<? super DrawableTarget> interpolator) {
        // If we're swapping the interpolator, replace the interpolator target
        if (statusBarInterpolator != null) {
            statusBarInterpolator.setTarget(null);
        }

        // Set the interpolator, set the new interpolator target
        statusBarInterpolator = interpolator;

        // This must come after the previous change
        interpolator.setTarget(new DrawableTarget() {
            @Override
            public void setAlpha(float alpha) {
                tintHelper.setStatusBarAlpha(alpha);
            }

            @Override
            public void setColor(int color) {
                tintHelper.setStatusBarColor(color);
            }

            @Override
            public void setDrawable(@NonNull Drawable drawable) {
                tintHelper.setStatusBarDrawable(drawable);
            }
        });
    }

    /**
     * Attaching a TransitionAlphaInterpolator hands its drawable to the tint helper immediately.
     */
    public final void setActionBarInterpolator(@NonNull ParallaxInterpolator<? super DrawableTarget> interpolator) {
        // If we're swapping the interpolator, replace the interpolator target
        if (actionBarInterpolator != null) {
            actionBarInterpolator.setTarget(null);
        }

        // Set the interpolator, set the new interpolator target
        actionBarInterpolator = interpolator;

        // This must come after the previous change
        interpolator.setTarget(new DrawableTarget() {
            @Override
            public void setAlpha(float alpha) {
                tintHelper.setActionBarAlpha(alpha);
            }

            @Override
            public void setColor(int color) {
                tintHelper.setActionBarColorValue(color);
            }

            @Override
            public void setDrawable(@NonNull Drawable drawable) {
                tintHelper.setActionBarDrawable(drawable);
            }
        });
    }

    /**
     * Toolbar interpolators only need a colour, which is applied through applyActionBarColor.
     */
    public final void setToolbarInterpolator(@NonNull ParallaxInterpolator<ColorTarget> interpolator) {
        // If we're swapping the interpolator, replace the interpolator target
        if (toolbarInterpolator != null) {
            toolbarInterpolator.setTarget(null);
        }

        // Set the interpolator, set the new interpolator target
        toolbarInterpolator = interpolator;

        // This must come after the previous change
        interpolator.setTarget(new ColorTarget() {
            @Override
            public void setColor(int color) {
                tintHelper.applyActionBarColor(color);
            }
        });
    }

    /**
     * AbsListView.OnScrollListener
     */

    public void onScroll(final AbsListView view,
                         final int firstVisibleItem,
                         final int visibleItemCount,
                         final int totalItemCount) {
        // Called for every scroll change, so all header pieces are recomputed from the fresh
        // offset.
        updateParallax(getScrollOffset());
        // Returns immediately once scrollDeadline has passed.
        performInitialScroll();
    }

    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    /**
     * Targets
     */

    public interface ColorTarget {
        void setColor(int color);
    }

    /**
     * Extending ColorTarget lets colour-only interpolators such as SmoothColoredInterpolator be
     * installed where a ParallaxInterpolator of ? super DrawableTarget is expected.
     */
    public interface DrawableTarget extends ColorTarget {
        void setDrawable(@NonNull Drawable drawable);

        void setAlpha(float alpha);
    }

    public static final class SmoothActionBarInterpolator extends SmoothColoredInterpolator {
        public SmoothActionBarInterpolator(final int startColor,
                                           final int endColor,
                                           final @Nullable Interpolator interpolator) {
            super(startColor, endColor, interpolator);
        }
    }

    public static final class SmoothToolbarItemInterpolator extends SmoothColoredInterpolator {
        public SmoothToolbarItemInterpolator(final int startColor,
                                             final int endColor,
                                             final @Nullable Interpolator interpolator) {
            super(startColor, endColor, interpolator);
        }
    }

    /**
     * Progress values from this helper are clamped to at most 1. setTarget(null) detaches the
     * target, and the implementations here do nothing on interpolate while detached.
     */
    public interface ParallaxInterpolator<T> {
        void interpolate(float progress);

        void setTarget(@Nullable T target);
    }

    /**
     * Colour follows progress directly, with no animation; the optional interpolator eases the
     * progress first. Without it, progress 0.5 blends each ARGB channel halfway.
     */
    public static class SmoothColoredInterpolator implements ParallaxInterpolator<ColorTarget> {
        private final int startColor;
        private final int endColor;
        private final Interpolator colorInterpolator;
        private ColorTarget colorTarget;

        public SmoothColoredInterpolator(final int startColor,
                                         final int endColor,
                                         final @Nullable Interpolator colorInterpolator) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.colorInterpolator = colorInterpolator;
        }

        @Override
        public void interpolate(final float progress) {
            if (colorTarget == null) {
                return;
            }

            float progressApplied = progress;

            if (colorInterpolator != null) {
                progressApplied = colorInterpolator.getInterpolation(progress);
            }

            // Compute the colour value and apply it
            final int color = (Integer) argbEvaluator.evaluate(progressApplied, startColor, endColor);
            colorTarget.setColor(color);
        }

        @Override
        public void setTarget(@Nullable ColorTarget target) {
            this.colorTarget = target;
        }
    }

    /**
     * Two resting states: startAlpha while progress is below threshold, and endAlpha at or above
     * it. Crossing the threshold animates between them over the duration, 250 ms by default. A new
     * instance assumes it starts below the threshold.
     */
    public static class TransitionAlphaInterpolator implements ParallaxInterpolator<DrawableTarget> {
        private final float startAlpha;
        private final float endAlpha;
        private final float threshold;
        private final Drawable drawable;
        private final ValueAnimator animator;
        private DrawableTarget target;
        private boolean forward = true;

        public TransitionAlphaInterpolator(@NonNull final Drawable drawable,
                                           final float startAlpha,
                                           final float endAlpha,
                                           final float threshold) {
            this(drawable,
                    startAlpha,
                    endAlpha,
                    threshold,
                    250L);
        }

        public TransitionAlphaInterpolator(@NonNull final Drawable drawable,
                                           final float startAlpha,
                                           final float endAlpha,
                                           final float threshold,
                                           final long duration) {
            this.drawable = drawable;
            this.startAlpha = startAlpha;
            this.endAlpha = endAlpha;
            this.threshold = threshold;
            // Values run from endAlpha to startAlpha, so start() animates back below the threshold
            // and reverse() animates up to endAlpha.
            this.animator = ValueAnimator.ofObject(new FloatEvaluator(), this.endAlpha, this.startAlpha);
            this.animator.setDuration(duration);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // Read on each frame, because a setter may clear the target while the
                    // animation runs.
                    final DrawableTarget target = TransitionAlphaInterpolator.this.target;

                    if (target != null) {
                        target.setAlpha((Float) animation.getAnimatedValue());
                    }
                }
            });
        }

        private float computeAlpha(final float progress) {
            // Progress equal to threshold counts as past it.
            final boolean goingForward = (progress < threshold);
            final boolean sameDirection = (goingForward == this.forward);

            // If we're continuing our animation, ignore (we're already animating to the correct value)
            if (animator.isRunning() && sameDirection) {
                return (Float) animator.getAnimatedValue();
            }

            // Not animating and no change of direction: use the resting value
            if (sameDirection) {
                return goingForward ? startAlpha : endAlpha;
            }

            // If we're switching direction, we need to make a decision ...
            // based on how the animation is running and in what direction ...
            // we're trying to animate into
            final float alpha;

            // The returned value is where the animation is now, or the old resting value, so the
            // target does not jump before the animator moves.
            if (animator.isRunning()) {
                alpha = (Float) animator.getAnimatedValue();
            } else {
                alpha = this.forward ? startAlpha : endAlpha;
            }

            if (animator.isRunning()) {
                // Reversing a running animator turns it around from its current value.
                animator.reverse();
            } else if (goingForward) {
                animator.start();
            } else {
                // When the animator is not running, reverse() plays from startAlpha to endAlpha.
                animator.reverse();
            }

            this.forward = goingForward;

            return alpha;
        }

        @Override
        public void interpolate(final float progress) {
            final DrawableTarget target = this.target;

            if (target == null) {
                return;
            }

            target.setAlpha(computeAlpha(progress));
        }

        @Override
        public void setTarget(@Nullable DrawableTarget target) {
            this.target = target;

            if (target != null) {
                target.setDrawable(drawable);
            }
        }
    }

    /**
     * Same two-state scheme as TransitionAlphaInterpolator, but with colours. Attaching a target
     * pushes nothing; the colour arrives with the next interpolate call.
     */
    public static class TransitionColoredInterpolator implements ParallaxInterpolator<ColorTarget> {
        private final int startColor;
        private final int endColor;
        private final float threshold;
        private final ValueAnimator animator;
        private ColorTarget target;
        private boolean forward = true;

        public TransitionColoredInterpolator(final int startColor,
                                             final int endColor,
                                             final float threshold) {
            this(startColor,
                    endColor,
                    threshold,
                    250L);
        }

        public TransitionColoredInterpolator(final int startColor,
                                             final int endColor,
                                             final float threshold,
                                             final long duration) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.threshold = threshold;
            // endColor comes first, so start() animates toward startColor and reverse() toward
            // endColor.
            this.animator = ValueAnimator.ofObject(new ArgbEvaluator(), this.endColor, this.startColor);
            this.animator.setDuration(duration);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final ColorTarget target = TransitionColoredInterpolator.this.target;

                    if (target != null) {
                        target.setColor((Integer) animation.getAnimatedValue());
                    }
                }
            });
        }

        private int computeColor(final float progress) {
            final boolean goingForward = (progress < threshold);
            final boolean sameDirection = (goingForward == this.forward);

            // If we're continuing our animation, ignore (we're already animating to the correct value)
            if (animator.isRunning() && sameDirection) {
                return (Integer) animator.getAnimatedValue();
            }

            // Not animating and no change of direction: use the resting value
            if (sameDirection) {
                return goingForward ? startColor : endColor;
            }

            // If we're switching direction, we need to make a decision ...
            // based on how the animation is running and in what direction ...
            // we're trying to animate into
            final int color;

            if (animator.isRunning()) {
                color = (Integer) animator.getAnimatedValue();
            } else {
                color = this.forward ? startColor : endColor;
            }

            if (animator.isRunning()) {
                animator.reverse();
            } else if (goingForward) {
                animator.start();
            } else {
                animator.reverse();
            }

            this.forward = goingForward;

            return color;
        }

        @Override
        public void interpolate(final float progress) {
            final ColorTarget target = this.target;

            if (target == null) {
                return;
            }

            target.setColor(computeColor(progress));
        }

        @Override
        public void setTarget(@Nullable ColorTarget target) {
            this.target = target;
        }
    }

    public static final class SmoothStatusBarInterpolator extends SmoothColoredInterpolator {
        public SmoothStatusBarInterpolator() {
            this(null);
        }

        public SmoothStatusBarInterpolator(@Nullable final Interpolator interpolator) {
            super(Color.argb(0x33, 0x00, 0xFF, 0x00),
                    Color.argb(0xFF, 0xFF, 0, 0),
                    interpolator);
        }
    }

    /**
     * Both colours share red, green and blue; only alpha changes when progress crosses 0.90.
     */
    public static final class TransitionStatusBarInterpolator extends TransitionColoredInterpolator {
        public TransitionStatusBarInterpolator() {
            this(0.90f);
        }

        public TransitionStatusBarInterpolator(final float threshold) {
            super(Color.argb(0x33, 0x18, 0x1F, 0x20),
                    Color.argb(0xFF, 0x18, 0x1F, 0x20),
                    threshold);
        }
    }

    /**
     * The action bar drawable stays at alpha 0 until progress reaches the threshold, then fades to
     * 1. Example: with a 357 px collapse distance and threshold 0.90, the fade starts at offset
     * 322.
     */
    public static final class TransitionActionBarInterpolator extends TransitionAlphaInterpolator {
        public TransitionActionBarInterpolator(final @NonNull Context context) {
            this(context, 0.90f);
        }

        public TransitionActionBarInterpolator(final @NonNull Context context,
                                               final float threshold) {
            super(loadActionBarDrawable(context),
                    0,
                    1,
                    threshold);
        }

        @NonNull
        private static Drawable loadActionBarDrawable(@NonNull final Context context) {
            // The context's theme must define sdi_actionbar_background_drawable.
            return context.getResources().getDrawable(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_actionbar_background_drawable).resourceId);
        }
    }

    /**
     * Toolbar icons are white below the threshold and take the theme's sdi_toolbar_icon_tint at or
     * above it.
     */
    public static final class TransitionToolbarItemInterpolator extends TransitionColoredInterpolator {
        public TransitionToolbarItemInterpolator(final @NonNull Context context) {
            this(context, 0.90f);
        }

        public TransitionToolbarItemInterpolator(final @NonNull Context context,
                                                 final float threshold) {
            super(Color.WHITE,
                    loadToolbarIconColor(context),
                    threshold);
        }

        @SuppressWarnings("deprecation")
        private static int loadToolbarIconColor(final @NonNull Context context) {
            return context.getResources().getColor(JSAResourceUtil.resolveAttribute(context,
                    uk.co.braratra.android.library.R.attr.sdi_toolbar_icon_tint).resourceId);
        }
    }
}
