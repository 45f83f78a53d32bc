package uk.co.braratra.android.library.ui.core;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Keeps the player views, action bar colour and alpha, cast icon scale and offline label in step
 * with the sliding panel. It also records the panel state to restore on resume.
 */
class SDIBaseActivity$2 extends SlidingUpPanelLayout.SimplePanelSlideListener {

		SDIBaseActivity$2(final SDIBaseActivity activity)
		{
			this.activity = activity;
		}		
		
		final SDIBaseActivity activity;
		
        /**
         * Clearing wasPausedByTouch means the next slide captures the action bar colours afresh.
         */
        public void a(View panel) {
            activity.mPlayerView.setVisibility(View.GONE);
            activity.panelStateToResume = SlidingUpPanelLayout.PanelState.b;
            activity.wasPausedByTouch = false;
        }

        public void onPanelSlide(View panel, float slideOffset) {

            // Colour and alpha blending only run on Lollipop and later. Older devices go straight
            // to the scaling below.
            if (JSADeviceUtil.isLollipopOrLater()) {
                if (!activity.wasPausedByTouch) { //change color only ONCE, on first touch
                    activity.wasPausedByTouch = true;
                    // These are captured once per drag, so later slide events blend from the saved
                    // values rather than from an already tinted bar.
                    activity.oldColor = activity.actionBarUtil.getBackgroundColor();
                    activity.oldAlpha = activity.actionBarUtil.getBackgroundAlpha();
                }

                final int startColor = activity.oldColor;
                final int endColor = activity.getResources().getColor(R.color.sdi_base_grey_dark);

                final int blendedColors = activity.actionBarUtil.blendColors(startColor, endColor, slideOffset);
                activity.actionBarUtil.setBackgroundColor(blendedColors);
                final float alphaTarget = 0.5f;
                // Linear blend from the saved alpha towards 0.5. With oldAlpha 1.0 and slideOffset
                // 0.4, this gives 1.0*0.6 + 0.5*0.4 = 0.8.
                final float alphaEndValue = activity.oldAlpha * (1 - slideOffset) + alphaTarget * (slideOffset);
                activity.actionBarUtil.setBackgroundAlpha(alphaEndValue);
            }

            // The cast icon scale and the offline label alpha shrink as the panel opens: offset 0
            // gives 1, and offset 1 gives 0.
            activity.chromeCastScalingUtil.setScale(1 - slideOffset);

            activity.updateActionBarState();

            activity.mOfflineTextView.setAlpha(1 - slideOffset);

            // Any slide sets this resume state until a settled callback overwrites it.
            activity.panelStateToResume = SlidingUpPanelLayout.PanelState.e;

            // The bar and the full player are both shown while sliding, because the settled
            // callbacks may have hidden either one.
            if (activity.mPlayerView.getVisibility() != View.VISIBLE
                    || activity.mPlayerBarView.getVisibility() != View.VISIBLE) {
                if (activity.mPlayerBarView.getVisibility() != View.VISIBLE) {
                    activity.mPlayerBarView.setVisibility(View.VISIBLE);
                }
                if (activity.mPlayerView.getVisibility() != View.VISIBLE) {
                    activity.mPlayerView.setVisibility(View.VISIBLE);
                }
            }

            // Dragging by touch is allowed only while a playable item is present.
            activity.mSlidingUpPanelLayout.setTouchEnabled(activity.mModel.getPlayerState().getCurrentPlayableItem() != null);
        }

        public void b(View panel) {
            activity.mPlayerBarView.setVisibility(View.GONE);
            activity.mOfflineTextView.setVisibility(View.GONE);
            activity.panelStateToResume = SlidingUpPanelLayout.PanelState.a;
        }

         public void d(View panel) {
             activity.panelStateToResume = SlidingUpPanelLayout.PanelState.d;
             activity.wasPausedByTouch = false;

             // Collapse happens only when an item is present and the model asks for it. The change
             // is posted so that it runs after this callback returns.
             final SDIPlayableItem item = activity.mModel.getPlayerState().getCurrentPlayableItem();
             final boolean collapse = activity.mModel.shouldCollapsePlayer();
             final boolean allow = item != null && collapse;

             if (allow) {
                 activity.mSlidingUpPanelLayout.post(new Runnable() {
                     @Override
                     public void run() {
                         activity.mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.b);
                     }
                 });
             }
         }
}
