/*
 * Binds and releases the view references of a playlist track row with ButterKnife. inject looks up
 * seven child views of source by resource id and stores them on the RowWrapper. reset clears the
 * same seven fields.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

public class SDIPlaylistTrackRecyclerAdapter$RowWrapper$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes inject fail.
   * The quoted field name is used in that failure message.
   */
  public static void inject(Finder finder, SDIPlaylistTrackRecyclerAdapter.RowWrapper target, Object source) {
    target.mTrackTitle = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.primary_textview, "field 'mTrackTitle'");
    target.mTrackArtistNames = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.secondary_textview, "field 'mTrackArtistNames'");
    // No cast here, so the raw View result is stored as-is.
    target.mGrabberImageView = finder.findRequiredView(source, uk.co.braratra.android.R.id.grabber_icon, "field 'mGrabberImageView'");
    target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, uk.co.braratra.android.R.id.download_button, "field 'mDownloadButton'");
    target.mCoverImageView = (ImageView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_icon, "field 'mCoverImageView'");
    target.mPlayProgressBar = (ProgressBar) finder.findRequiredView(source, uk.co.braratra.android.R.id.progress_small, "field 'mPlayProgressBar'");
    target.mNowPlayingImageView = (ImageView) finder.findRequiredView(source, uk.co.braratra.android.R.id.now_playing_icon, "field 'mNowPlayingImageView'");
  }

  /**
   * Nulls every reference inject set, so the wrapper no longer holds the row's views.
   */
  public static void reset(SDIPlaylistTrackRecyclerAdapter.RowWrapper target) {
    target.mTrackTitle = null;
    target.mTrackArtistNames = null;
    target.mGrabberImageView = null;
    target.mDownloadButton = null;
    target.mCoverImageView = null;
    target.mPlayProgressBar = null;
    target.mNowPlayingImageView = null;
  }
}
