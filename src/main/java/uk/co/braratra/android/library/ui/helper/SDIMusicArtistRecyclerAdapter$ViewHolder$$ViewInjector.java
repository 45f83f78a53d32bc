/*
 * Fills the four view fields of an artist row holder by looking up each id in source, and nulls
 * them again in reset. Every lookup goes through findRequiredView, so a layout missing one of
 * these ids throws at inject, naming the quoted field.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicArtistRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIMusicArtistRecyclerAdapter.ViewHolder target, Object source) {
    target.mPrimaryTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mPrimaryTextView'");
    target.mSecondaryTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mSecondaryTextView'");
    target.mDowloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDowloadButton'");
    // release_icon is cast only to ImageView here; the holder's getImageView narrows its own
    // base-class image view separately.
    target.mImageView = (ImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'");
  }

  public static void reset(SDIMusicArtistRecyclerAdapter.ViewHolder target) {
    target.mPrimaryTextView = null;
    target.mSecondaryTextView = null;
    target.mDowloadButton = null;
    target.mImageView = null;
  }
}
