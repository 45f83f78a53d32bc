/*
 * Looks up the four release-footer views by id in the given source and stores them on a
 * FooterWrapper, and reset nulls the same fields. findRequiredView fails for any absent id, so the
 * footer layout must contain all four.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.wefika.flowlayout.FlowLayout;

import uk.co.braratra.android.R;

public class SDIShopReleaseTrackListAdapter$FooterWrapper$$ViewInjector {
  public static void inject(Finder finder, SDIShopReleaseTrackListAdapter.FooterWrapper target, Object source) {
    // The footer layout and tags group are kept as plain View fields. Only the flow layout and the
    // label are cast to their concrete widget types.
    target.mReleaseFooterLayout = finder.findRequiredView(source, R.id.release_footer_layout, "field 'mReleaseFooterLayout'");
    target.mReleaseTagsGroup = finder.findRequiredView(source, R.id.release_tags_group, "field 'mReleaseTagsGroup'");
    target.mReleaseTagsLayout = (FlowLayout) finder.findRequiredView(source, R.id.release_tags_layout, "field 'mReleaseTagsLayout'");
    target.mReleaseLabelTextView = (TextView) finder.findRequiredView(source, R.id.release_label_textview, "field 'mReleaseLabelTextView'");
  }

  public static void reset(SDIShopReleaseTrackListAdapter.FooterWrapper target) {
    target.mReleaseFooterLayout = null;
    target.mReleaseTagsGroup = null;
    target.mReleaseTagsLayout = null;
    target.mReleaseLabelTextView = null;
  }
}
