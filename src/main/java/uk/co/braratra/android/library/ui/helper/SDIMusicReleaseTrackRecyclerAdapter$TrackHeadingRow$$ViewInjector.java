/*
 * Looks up the heading row holder's title text view by id in the given source and stores it in the
 * holder, and reset drops that reference. If the view is missing, findRequiredView fails and names
 * the field in its message.
 */
package uk.co.braratra.android.library.ui.helper;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicReleaseTrackRecyclerAdapter$TrackHeadingRow$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.helper.SDIMusicReleaseTrackRecyclerAdapter.TrackHeadingRow target, Object source) {
    target.mTitleTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
  }

  public static void reset(uk.co.braratra.android.library.ui.helper.SDIMusicReleaseTrackRecyclerAdapter.TrackHeadingRow target) {
    target.mTitleTextView = null;
  }
}
