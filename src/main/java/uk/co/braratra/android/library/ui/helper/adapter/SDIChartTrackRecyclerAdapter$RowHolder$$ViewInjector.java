/*
 * Looks up the six RowHolder views by id and stores them in RowHolder's package-private fields;
 * ButterKnife.inject in RowHolder's constructor reaches this class. findRequiredView is given each
 * field's name to use in its error when a view is missing. release_icon is not looked up here.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIChartTrackRecyclerAdapter$RowHolder$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.helper.adapter.SDIChartTrackRecyclerAdapter.RowHolder target, Object source) {
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
    target.mChartNumberTextView = (TextView) finder.findRequiredView(source, R.id.number_textview, "field 'mChartNumberTextView'");
    target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
    target.mBuyButton = (Button) finder.findRequiredView(source, R.id.buy_item_button, "field 'mBuyButton'");
    target.mAlbumOnlyTextView = (TextView) finder.findRequiredView(source, R.id.album_only_textview, "field 'mAlbumOnlyTextView'");
    target.mPurchaseProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.buy_progress_small, "field 'mPurchaseProgressBar'");
  }

  /**
   * Sets every field that inject fills back to null, dropping the holder's references to the row's
   * views.
   */
  public static void reset(uk.co.braratra.android.library.ui.helper.adapter.SDIChartTrackRecyclerAdapter.RowHolder target) {
    target.mTitleTextView = null;
    target.mChartNumberTextView = null;
    target.mArtistTextView = null;
    target.mBuyButton = null;
    target.mAlbumOnlyTextView = null;
    target.mPurchaseProgressBar = null;
  }
}
