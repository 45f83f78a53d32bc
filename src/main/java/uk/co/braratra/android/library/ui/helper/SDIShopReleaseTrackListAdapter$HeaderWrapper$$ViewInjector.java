/*
 * Fills a HeaderWrapper with the twelve views of the release header, from the spacer and title
 * through the wishlist, buy, download and review views, and reset clears them. Ids come from two R
 * classes. Spacer and release_title_textview use the imported library R, and the rest use the
 * app-level uk.co.braratra.android.R. The inflated header must therefore carry ids from both.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.library.R;

public class SDIShopReleaseTrackListAdapter$HeaderWrapper$$ViewInjector {
  public static void inject(Finder finder, SDIShopReleaseTrackListAdapter.HeaderWrapper target, Object source) {
    // The spacer, button layout and review layout stay plain View fields. Every other lookup is
    // cast, so a layout holding a different widget type under that id throws ClassCastException
    // here.
    target.mSpacer = finder.findRequiredView(source, R.id.spacer, "field 'mSpacer'");
    target.mReleaseTitleTextView = (TextView) finder.findRequiredView(source, R.id.release_title_textview, "field 'mReleaseTitleTextView'");
    // Written in full because the imported R belongs to the library package and would otherwise be
    // used for this id.
    target.mReleaseArtistTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_artist_textview, "field 'mReleaseArtistTextView'");
    target.mReleaseDateTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_date_textview, "field 'mReleaseDateTextView'");
    target.mReleasePackagesTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_packages_textview, "field 'mReleasePackagesTextView'");
    target.mReleaseStatus = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.release_status_textview, "field 'mReleaseStatus'");
    target.mWishlistButton = (ImageButton) finder.findRequiredView(source, uk.co.braratra.android.R.id.wishlist_imagebutton, "field 'mWishlistButton'");
    target.mBuyDownloadButtonLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.buy_download_button_layout, "field 'mBuyDownloadButtonLayout'");
    target.mBuyButton = (Button) finder.findRequiredView(source, uk.co.braratra.android.R.id.buy_button, "field 'mBuyButton'");
    target.mDownloadButton = (Button) finder.findRequiredView(source, uk.co.braratra.android.R.id.download_button, "field 'mDownloadButton'");
    target.mReviewTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.review_textview, "field 'mReviewTextView'");
    target.mReviewLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.review_layout, "field 'mReviewLayout'");
  }

  /**
   * Nulls every field that inject set, in the same order, so the wrapper keeps no view reference
   * after reset.
   */
  public static void reset(SDIShopReleaseTrackListAdapter.HeaderWrapper target) {
    target.mSpacer = null;
    target.mReleaseTitleTextView = null;
    target.mReleaseArtistTextView = null;
    target.mReleaseDateTextView = null;
    target.mReleasePackagesTextView = null;
    target.mReleaseStatus = null;
    target.mWishlistButton = null;
    target.mBuyDownloadButtonLayout = null;
    target.mBuyButton = null;
    target.mDownloadButton = null;
    target.mReviewTextView = null;
    target.mReviewLayout = null;
  }
}
