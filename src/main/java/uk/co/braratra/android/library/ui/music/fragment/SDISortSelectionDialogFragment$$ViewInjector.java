/*
 * Looks up the two sort option views of SDISortSelectionDialogFragment in a source view hierarchy
 * and stores them in its fields, and reset clears both fields again.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

/**
 * Binds the views of {@link SDISortSelectionDialogFragment}.
 */
public class SDISortSelectionDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SDISortSelectionDialogFragment target, Object source) {
    View view;
    // findRequiredView fails with a message naming this field if the id is absent, so the layout
    // must contain both views.
    view = finder.findRequiredView(source, R.id.sort_a_z_checkedtextview, "field 'mAZButton'");
    target.mAZButton = (android.widget.CheckedTextView) view;
    view = finder.findRequiredView(source, R.id.sort_recently_downloaded_checkedtextview, "field 'mRecentlyDownloadedButton'");
    target.mRecentlyDownloadedButton = (android.widget.CheckedTextView) view;
  }

  public static void reset(SDISortSelectionDialogFragment target) {
    target.mAZButton = null;
    target.mRecentlyDownloadedButton = null;
  }
}
