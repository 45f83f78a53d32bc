/*
 * Binds five views of a track page, the cover image, buffering indicator, track and artist text
 * and play progress bar, to fields of TrackPagerAdapterView; reset nulls the same five so the
 * object no longer holds those views.
 */
package uk.co.braratra.android.library.ui.custom;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIPlayerBarFragment$TrackPagerAdapterView$$ViewInjector
{
  public static void inject(final ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment.TrackPagerAdapterView target, Object source)
  {
    // Each lookup fails with an error naming the field if the id is missing under source, so the
    // page layout must contain all five ids.
    target.mCoverImageView =
    (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.player_bar_cover_imageview, "field 'mCoverImageView'");
    // This field is assigned without a cast, unlike the others.
    target.mBufferingProgressBar =
    finder.findRequiredView(source, R.id.buffering_progressbar, "field 'mBufferingProgressBar'");
    target.mTrackTextView =
    (TextView) finder.findRequiredView(source, R.id.track_textview, "field 'mTrackTextView'");
    target.mArtistTextView =
    (TextView) finder.findRequiredView(source, R.id.artist_textview, "field 'mArtistTextView'");
    target.mProgressBar =
    (ProgressBar) finder.findRequiredView(source, R.id.play_progressbar, "field 'mProgressBar'");
  }

  public static void reset(uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment.TrackPagerAdapterView target) {
    target.mCoverImageView = null;
    target.mBufferingProgressBar = null;
    target.mTrackTextView = null;
    target.mArtistTextView = null;
    target.mProgressBar = null;
  }
}
