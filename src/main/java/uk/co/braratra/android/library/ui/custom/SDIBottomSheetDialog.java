/*
 * Dialog shown as a full-width sheet at the bottom of the screen that the user can drag down to
 * dismiss. onCreate inflates the caller's layout into draggable_layout and reports it to the
 * listener. onStart measures that content and sets both container heights. Touches pass through a
 * gesture detector whose scroll callback moves the sheet by changing its top margin. On release,
 * dispatchTouchEvent either dismisses or animates the margin back to zero; dragOffset, dragging
 * and draggableParams are shared across these steps.
 */
package uk.co.braratra.android.library.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import uk.co.braratra.android.R;

public class SDIBottomSheetDialog extends Dialog {

    private int layoutResId;

    /**
     * Current downward pull in pixels, never negative. It is also the start value for the restore
     * animation.
     */
    private int dragOffset;
    /**
     * Taken from the first onStart and kept on later starts, so the dismiss threshold stays fixed.
     */
    private int maxHeight;
    /**
     * True while a downward drag is under way. While it is set, every touch is consumed and none
     * reaches the content.
     */
    private boolean dragging;

    private FrameLayout rootLayout;
    private FrameLayout draggableLayout;
    private FrameLayout.LayoutParams draggableParams;
    private BottomSheetDialogListener listener;
    private GestureDetectorCompat gestureDetector;
    private boolean draggable;

    public SDIBottomSheetDialog(Context context, int resId, BottomSheetDialogListener listener) {
        super(context, R.style.BottomSheetDialogTheme);

        this.layoutResId = resId;
        this.listener = listener;
        dragging = false;
        draggable = true;
    }

    /**
     * Told once the sheet's content is inflated.
     */
    public interface BottomSheetDialogListener {
        void onContentViewInflated(ViewGroup contentView);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Gestures are fed to the detector first so that a scroll can start a drag. Until one
        // does, touches reach the content as usual.
        if (!dragging) return super.dispatchTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;

            // If we're 1/4 towards the bottom, then dismiss
            if (draggableParams.topMargin > maxHeight / 4) {
                // With maxHeight 400, integer division gives a threshold of 100, so a top margin
                // of 101 or more dismisses the sheet.
                dismiss();
            } else {
                // The animation reads dragOffset as its start value, so it is set to the current
                // margin before starting.
                dragOffset = draggableParams.topMargin;
                BottomSheetRestoreAnimation animation = new BottomSheetRestoreAnimation();
                draggableLayout.setAnimation(animation);
                animation.start();
                ((View)draggableLayout.getParent()).invalidate();
            }
        }

        // Every event during a drag is consumed, including the release.
        return true;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        setContentView(R.layout.bottom_sheet_layout);

        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        draggableLayout = (FrameLayout) findViewById(R.id.draggable_layout);
        // With draggableLayout as parent, inflate returns that container rather than the inflated
        // root; onStart measures its first child.
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(layoutResId, draggableLayout);
        listener.onContentViewInflated(layout);

        // Set to full width, anchored to the bottom
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);


        // dispatchTouchEvent uses this detector, so it needs onCreate to have run.
        gestureDetector = new GestureDetectorCompat(getContext(), new BottomSheetGestureListener());
    }

    @Override
    protected void onStart() {
        super.onStart();

        draggableParams = (FrameLayout.LayoutParams) draggableLayout.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();

        // Calculate the height of the sheet, capped at the maximum sheet height
        int sheetMaxHeightPx = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_max_height);
        View child = draggableLayout.getChildAt(0);
        int sheetWidthPx = getContext().getResources().getDisplayMetrics().widthPixels;
        // The content is measured at full screen width with unbounded height to get its natural
        // height, which is then capped. For example, 900px of content with a 600px cap gives 600.
        child.measure(View.MeasureSpec.makeMeasureSpec(sheetWidthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.min(child.getMeasuredHeight(), sheetMaxHeightPx);

        if (maxHeight == 0) {
            maxHeight = height;
        }
        // The root and draggable containers get the same height, so the sheet has no empty space
        // above its content.
        params.height = height;
        draggableParams.height = height;
    }

    class BottomSheetRestoreAnimation extends Animation {

        public BottomSheetRestoreAnimation() {
            super();
            setInterpolator(new AccelerateDecelerateInterpolator());
            setDuration(200);
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reset the drag offset to 0
                    dragOffset = 0;
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The margin shrinks from dragOffset to 0 over the eased time; for example, an offset
            // of 80 at time 0.5 gives 40.
            draggableParams.topMargin = (int) ((float)dragOffset * (1.f - interpolatedTime));
            draggableLayout.setLayoutParams(draggableParams);
            draggableLayout.requestLayout();
        }
    }

    class BottomSheetGestureListener extends GestureDetector.SimpleOnGestureListener {

        private float startY;

        @Override
        public boolean onDown(MotionEvent e) {

            // A sheet that is not draggable declines the gesture at the down event and keeps no
            // offset.
            if (!draggable) {
                dragOffset = 0;
                return false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!draggable && !dragging) {
                dragOffset = 0;
                return false;
            }

            if (draggable && !dragging) {
                // The first scroll of a drag records its raw Y as the origin, so offsets are
                // measured from there and not from the down point.
                startY = e2.getRawY();
            }

            dragOffset = (int)(e2.getRawY() - startY);
            // A move above the origin clamps to 0 and ends the drag, so the next scroll picks a
            // new origin.
            if (dragOffset < 0) {
                dragOffset = 0;
                dragging = false;
                return true;
            }

            dragging = true;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            getWindow().setAttributes(params);

            // The sheet moves by its top margin; for example, a finger 120px below the origin
            // pushes the sheet down 120px.
            draggableParams.topMargin = dragOffset;
            draggableLayout.setLayoutParams(draggableParams);
            return true;
        }
    }
}
