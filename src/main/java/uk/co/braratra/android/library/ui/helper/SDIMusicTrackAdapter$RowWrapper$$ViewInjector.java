/*
 * Looks up a track adapter row's views by id in the source and stores them in the row wrapper, and
 * reset clears all eight fields. Seven of the views are required, so if one is missing, injection
 * fails and the field is named in the message.
 */
package uk.co.braratra.android.library.ui.helper;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicTrackAdapter$RowWrapper$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.RowWrapper target, Object source) {
    target.mTitleTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
    target.mArtistsTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistsTextView'");
    // The grabber view is stored without a cast, so a view of any class at that id is accepted.
    target.mGrabberImageView = finder.findRequiredView(source, R.id.grabber_icon, "field 'mGrabberImageView'");
    target.mDownloadButton = (uk.co.braratra.android.library.ui.widget.SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
    target.mReleaseImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'");
    target.mPlayProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
    target.mNowPlayingImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingImageView'");
    // The duration view is optional: a layout without track_duration_textview leaves this field
    // null, so code that uses it must check for null.
    target.mDurationTextView = (android.widget.TextView) finder.findOptionalView(source, R.id.track_duration_textview);
  }

  public static void reset(uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.RowWrapper target) {
    target.mTitleTextView = null;
    target.mArtistsTextView = null;
    target.mGrabberImageView = null;
    target.mDownloadButton = null;
    target.mReleaseImageView = null;
    target.mPlayProgressBar = null;
    target.mNowPlayingImageView = null;
    target.mDurationTextView = null;
  }
}
