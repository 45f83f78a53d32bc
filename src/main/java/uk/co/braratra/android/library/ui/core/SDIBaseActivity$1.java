package uk.co.braratra.android.library.ui.core;

import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.R;

/**
 * Runnable that shows a one-time showcase aimed at the action view of the given menu item.
 */
class SDIBaseActivity$1 implements Runnable {

		SDIBaseActivity$1(final SDIBaseActivity activity, final MenuItem menuItem)
		{
			this.activity = activity;
			this.menuItem = menuItem;
		}

	final SDIBaseActivity activity;
	final MenuItem menuItem;

        public void run() {
            // The shown flag is stored before the view is built, so the showcase is not offered
            // again even if building it fails.
            activity.mModel.getSettings().setCastShowcaseShown(true);
            ShowcaseView showcaseView = new ShowcaseView.Builder(
                    activity).setTarget(new ViewTarget(menuItem.getActionView()))
                    .b(R.style.BrandShowcaseTheme)
                    .a(R.string.touch_to_cast_music_to_your_tv)
                    .setShowcaseEventListener(new OnShowcaseEventListener() {
                        public void a(
                                ShowcaseView showcaseView) {
                        }

                        public void b(
                                ShowcaseView showcaseView) {
                        }

                        public void c(
                                ShowcaseView showcaseView) {
                        }
                    }).build();

            // One margin for all four sides: 64dp in pixels for this activity's density. At
            // density 2.0 this is 128 px.
            final int dpSize = JSADimensionUtil.dpToPx(64f, activity);

            final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The showcase button sits at the bottom, centred horizontally, inset by that margin
            // on every side.
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lps.setMargins(dpSize, dpSize, dpSize, dpSize);
            showcaseView.setButtonPosition(lps);

            showcaseView.c();
            showcaseView.d();
		}
}
