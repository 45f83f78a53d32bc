/*
 * Fills the top-tracks row holder's seven view fields from the views with those ids in source, and
 * sets every one back to null in reset.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

public class SDIChartTopTracksRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIChartTopTracksRecyclerAdapter.ViewHolder target, Object source) {
    // The title comes from primary_textview and the chart number from track_number_textview; each
    // must be a TextView for its cast.
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
    target.mChartNumberTextView = (TextView) finder.findRequiredView(source, R.id.track_number_textview, "field 'mChartNumberTextView'");
    target.mBuyButton = (Button) finder.findRequiredView(source, R.id.buy_release_button, "field 'mBuyButton'");
    target.mAlbumOnlyTextView = (TextView) finder.findRequiredView(source, R.id.album_only_textview, "field 'mAlbumOnlyTextView'");
    // The purchase spinner is buy_progress and the play spinner is progress_small; both must be
    // ProgressBars.
    target.mPurchaseProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.buy_progress, "field 'mPurchaseProgressBar'");
    target.mPlayProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
    // download_button must be an SDIDownloadButton for this cast.
    target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
  }

  /**
   * After reset the holder's view fields are null until inject runs again.
   */
  public static void reset(SDIChartTopTracksRecyclerAdapter.ViewHolder target) {
    target.mTitleTextView = null;
    target.mChartNumberTextView = null;
    target.mBuyButton = null;
    target.mAlbumOnlyTextView = null;
    target.mPurchaseProgressBar = null;
    target.mPlayProgressBar = null;
    target.mDownloadButton = null;
  }
}
