/*
 * Binds the five view fields of the artist adapter's row holder to child views found by id in a
 * source object, using ButterKnife's Finder, and clears them again. inject must run before the
 * holder's fields are read. reset sets each field back to null, so the holder no longer keeps the
 * row's views.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIArtistRecyclerAdapter$RowWrapper$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.helper.adapter.music.SDIArtistRecyclerAdapter.RowWrapper target, Object source) {
    // The last argument names the field in the error findRequiredView raises when no view with
    // that id exists.
    target.mPrimaryTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mPrimaryTextView'");
    target.mSecondaryTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mSecondaryTextView'");
    target.mDowloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDowloadButton'");
    target.mNowPlayingIcon = finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");
    // Only this field and the two TextViews are cast, so a view of another type at release_icon
    // fails here rather than later.
    target.mImageView = (uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'");
  }

  public static void reset(uk.co.braratra.android.library.ui.helper.adapter.music.SDIArtistRecyclerAdapter.RowWrapper target) {
    target.mPrimaryTextView = null;
    target.mSecondaryTextView = null;
    target.mDowloadButton = null;
    target.mNowPlayingIcon = null;
    target.mImageView = null;
  }
}
