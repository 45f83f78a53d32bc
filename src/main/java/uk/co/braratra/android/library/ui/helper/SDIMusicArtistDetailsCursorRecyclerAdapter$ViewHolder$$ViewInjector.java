/*
 * Fills the five view fields of an artist-details row holder by looking up each id in source, and
 * clears them again. inject fetches every view through the ButterKnife Finder's findRequiredView,
 * so if a layout lacks any of these ids it throws during inject instead of leaving a null field.
 * reset sets all five fields back to null.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIMusicArtistDetailsCursorRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIMusicArtistDetailsCursorRecyclerAdapter.ViewHolder target, Object source) {
    // The quoted field name is used in the error message raised when the id is missing from
    // source.
    target.mReleaseTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mReleaseTextView'");
    target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
    // The download button and now-playing icon are stored as plain View with no cast, so any view
    // type at those ids is accepted.
    target.mDownloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
    target.mReleaseImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'");
    target.mNowPlayingIcon = finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");
  }

  public static void reset(SDIMusicArtistDetailsCursorRecyclerAdapter.ViewHolder target) {
    target.mReleaseTextView = null;
    target.mArtistTextView = null;
    target.mDownloadButton = null;
    target.mReleaseImageView = null;
    target.mNowPlayingIcon = null;
  }
}
