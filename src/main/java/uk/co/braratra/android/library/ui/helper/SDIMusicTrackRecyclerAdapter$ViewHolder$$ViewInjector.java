/*
 * Looks up the four row views of a music track view holder by id in a source view, assigns them to
 * its fields, and clears those fields again on reset.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

// Generated code from Butter Knife. Do not modify!
public class SDIMusicTrackRecyclerAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required: the quoted field description is used in the error raised when the id
   * is absent, so a layout without one of these ids fails here.
   */
  public static void inject(Finder finder, final SDIMusicTrackRecyclerAdapter.ViewHolder target, Object source) {
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");

    target.mArtistsTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistsTextView'");

    target.mNowPlayingIcon = (ImageView) finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");

    target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
  }

  /**
   * Nulls every injected field so the holder drops its references to the row's views; it undoes
   * inject.
   */
  public static void reset(SDIMusicTrackRecyclerAdapter.ViewHolder target) {
    target.mTitleTextView = null;
    target.mArtistsTextView = null;
    target.mNowPlayingIcon = null;
    target.mDownloadButton = null;
  }
}
