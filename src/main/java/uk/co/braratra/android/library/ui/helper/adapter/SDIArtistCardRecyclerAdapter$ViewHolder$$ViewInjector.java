/*
 * Fills the artist card holder's text and image fields from the views with those ids in source,
 * and sets both back to null in reset.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIArtistCardRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIArtistCardRecyclerAdapter.ViewHolder target, Object source) {
    target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.artist_title_textview, "field 'mArtistTextView'");
    // The release_icon view must be an SDIVolleyNetworkImageView or this cast fails.
    target.releaseImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'releaseImageView'");
  }

  public static void reset(SDIArtistCardRecyclerAdapter.ViewHolder target) {
    target.mArtistTextView = null;
    target.releaseImageView = null;
  }
}
