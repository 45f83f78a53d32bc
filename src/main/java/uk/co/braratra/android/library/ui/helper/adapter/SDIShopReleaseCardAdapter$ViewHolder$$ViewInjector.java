/*
 * Binds and releases the view references of a shop release card with ButterKnife. inject fills
 * four ViewHolder fields from source. reset nulls them all.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.android.volley.toolbox.NetworkImageView;

public class SDIShopReleaseCardAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, SDIShopReleaseCardAdapter.ViewHolder target, Object source) {
    target.mTitleTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.library.R.id.release_title_textview, "field 'mTitleTextView'");
    target.mArtistTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.secondary_textview, "field 'mArtistTextView'");
    // findOptionalView leaves mBuyButton null when the layout has no price_textview. The card
    // adapter checks for that null before using it.
    target.mBuyButton = (TextView) finder.findOptionalView(source, uk.co.braratra.android.R.id.price_textview);
    target.mReleaseImageView = (NetworkImageView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_icon, "field 'mReleaseImageView'");
  }

  /**
   * Clears all four references that inject set.
   */
  public static void reset(SDIShopReleaseCardAdapter.ViewHolder target) {
    target.mTitleTextView = null;
    target.mArtistTextView = null;
    target.mBuyButton = null;
    target.mReleaseImageView = null;
  }
}
