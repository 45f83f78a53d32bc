/*
 * Fills the title, artist and download-button fields of a release row holder by looking up each id
 * in source, and nulls all three in reset. Each lookup is required, so a layout missing one of
 * these ids throws during inject, naming the quoted field.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicReleaseRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIMusicReleaseRecyclerAdapter.ViewHolder target, Object source) {
    target.mReleaseTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mReleaseTextView'");
    target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
    target.mDowloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDowloadButton'");
  }

  public static void reset(SDIMusicReleaseRecyclerAdapter.ViewHolder target) {
    target.mReleaseTextView = null;
    target.mArtistTextView = null;
    target.mDowloadButton = null;
  }
}
