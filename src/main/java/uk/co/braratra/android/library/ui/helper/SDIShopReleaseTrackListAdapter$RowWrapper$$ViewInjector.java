/*
 * Binds twelve views of one track row to a RowWrapper and clears them again in reset. Lookups run
 * top to bottom, and findRequiredView throws at the first missing id. An incomplete row layout
 * therefore leaves the earlier fields assigned and the later ones untouched.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

public class SDIShopReleaseTrackListAdapter$RowWrapper$$ViewInjector {
  public static void inject(Finder finder, SDIShopReleaseTrackListAdapter.RowWrapper target, Object source) {
    target.mRowLayout = finder.findRequiredView(source, R.id.row_layout, "field 'mRowLayout'");
    target.mBuyDownloadLayout = finder.findRequiredView(source, R.id.buy_download_layout, "field 'mBuyDownloadLayout'");
    target.mLeftIconImageView = (ImageView) finder.findRequiredView(source, R.id.left_icon_imageview, "field 'mLeftIconImageView'");
    target.mTrackNumberTextView = (TextView) finder.findRequiredView(source, R.id.track_number_textview, "field 'mTrackNumberTextView'");
    // The play progress bar is found under the generic progress_small id, not a row-specific one.
    target.mPlayProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
    // Uses primary_textview, the same id as the disk header's text view. Each lookup searches only
    // its own source, so the two layouts do not clash.
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
    target.mTrackArtistTextView = (TextView) finder.findRequiredView(source, R.id.track_artist_textview, "field 'mTrackArtistTextView'");
    target.mTrackDurationTextView = (TextView) finder.findRequiredView(source, R.id.track_duration_textview, "field 'mTrackDurationTextView'");
    // The row's buy button comes from buy_release_button rather than the header's buy_button.
    // download_button is shared with the header but is cast here to SDIDownloadButton.
    target.mBuyButton = (Button) finder.findRequiredView(source, R.id.buy_release_button, "field 'mBuyButton'");
    target.mBuyProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.buy_progress, "field 'mBuyProgressBar'");
    target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
    target.mAlbumOnlyTextView = (TextView) finder.findRequiredView(source, R.id.album_only_textview, "field 'mAlbumOnlyTextView'");
  }

  /**
   * Leaves the wrapper with no view references; inject must run again before any of these fields
   * is read.
   */
  public static void reset(SDIShopReleaseTrackListAdapter.RowWrapper target) {
    target.mRowLayout = null;
    target.mBuyDownloadLayout = null;
    target.mLeftIconImageView = null;
    target.mTrackNumberTextView = null;
    target.mPlayProgressBar = null;
    target.mTitleTextView = null;
    target.mTrackArtistTextView = null;
    target.mTrackDurationTextView = null;
    target.mBuyButton = null;
    target.mBuyProgressBar = null;
    target.mDownloadButton = null;
    target.mAlbumOnlyTextView = null;
  }
}
