/*
 * Fills the seven view fields of a track row holder from the source by id. Each uses
 * findRequiredView, so a layout that lacks any of these ids fails at injection instead of leaving
 * a null field, and reset nulls the same seven fields. Each result is cast to its field's type, so
 * a view of another class at that id throws ClassCastException.
 */
package uk.co.braratra.android.library.ui.helper;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicReleaseTrackRecyclerAdapter$TrackRow$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.helper.SDIMusicReleaseTrackRecyclerAdapter.TrackRow target, Object source) {
    target.mRowLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.row_layout, "field 'mRowLayout'");
    target.mTrackNumberTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.track_number_textview, "field 'mTrackNumberTextView'");
    target.mPlayProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
    target.mTitleTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
    target.mArtistTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.track_artist_textview, "field 'mArtistTextView'");
    target.mLeftIconImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.left_icon_imageview, "field 'mLeftIconImageView'");
    // The download button is a custom widget class, so the view at download_button must be of that
    // class for this cast to succeed.
    target.mDownloadButton = (uk.co.braratra.android.library.ui.widget.SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
  }

  public static void reset(uk.co.braratra.android.library.ui.helper.SDIMusicReleaseTrackRecyclerAdapter.TrackRow target) {
    target.mRowLayout = null;
    target.mTrackNumberTextView = null;
    target.mPlayProgressBar = null;
    target.mTitleTextView = null;
    target.mArtistTextView = null;
    target.mLeftIconImageView = null;
    target.mDownloadButton = null;
  }
}
