/*
 * Binds the five view fields of the release adapter's row holder to child views found by id in a
 * source object, using ButterKnife's Finder, and clears them again. inject must run before the
 * holder's fields are read. reset sets each field back to null, so the holder stops referring to
 * the row's views.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIReleaseRecyclerAdapter$RowWrapper$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.helper.adapter.music.SDIReleaseRecyclerAdapter.RowWrapper target, Object source) {
    // primary_textview holds the release title and secondary_textview the artist, matching the ids
    // the release adapter reads.
    target.mReleaseTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mReleaseTextView'");
    target.mArtistTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
    target.mDownloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
    // Cast to the network image view type, so a different view type at release_icon fails at
    // injection.
    target.mReleaseImageView = (uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'");
    target.mNowPlayingIcon = finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");
  }

  public static void reset(uk.co.braratra.android.library.ui.helper.adapter.music.SDIReleaseRecyclerAdapter.RowWrapper target) {
    target.mReleaseTextView = null;
    target.mArtistTextView = null;
    target.mDownloadButton = null;
    target.mReleaseImageView = null;
    target.mNowPlayingIcon = null;
  }
}
