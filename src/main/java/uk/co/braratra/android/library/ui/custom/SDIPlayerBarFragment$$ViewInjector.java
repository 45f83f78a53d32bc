/*
 * Binds the player bar's views to the fragment's fields and routes play/pause clicks to its
 * handler; reset clears the same three fields.
 */
package uk.co.braratra.android.library.ui.custom;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nz.co.jsalibrary.android.widget.JSAViewPager;

import uk.co.braratra.android.R;

public class SDIPlayerBarFragment$$ViewInjector
{
  public static void inject(final ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment target, Object source)
  {
    // findRequiredView fails with an error quoting this description when the id is absent under
    // source, so the layout must contain all three ids.
    target.mContentLayout =
    finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    View view = finder.findRequiredView(source, R.id.play_pause_imagebutton, "field 'mPlayPauseImageButton' and method 'onPlayPauseButtonClick'");
    target.mPlayPauseImageButton = (ImageButton) view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(
        View v)
      {
        target.onPlayPauseButtonClick();
      }
    });
    target.mPager =
    (JSAViewPager) finder.findRequiredView(source, R.id.pager, "field 'mPager'");
  }

  public static void reset(uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment target) {
    target.mContentLayout = null;
    target.mPlayPauseImageButton = null;
    target.mPager = null;
  }
}
