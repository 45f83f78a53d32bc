/*
 * Fills the chart artist holder's three text fields and its buy layout from the views with those
 * ids in source, and sets all four back to null in reset.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIChartArtistRecyclerAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final SDIChartArtistRecyclerAdapter.ViewHolder target, Object source) {
    target.mPrimaryTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mPrimaryTextView'");
    target.mSecondaryTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mSecondaryTextView'");
    target.mChartNumberTextView = (TextView) finder.findRequiredView(source, R.id.number_textview, "field 'mChartNumberTextView'");
    // The buy layout is stored as a plain View, so any view type at buy_layout is accepted.
    target.mBuyLayout = finder.findRequiredView(source, R.id.buy_layout, "field 'mBuyLayout'");
  }

  public static void reset(SDIChartArtistRecyclerAdapter.ViewHolder target) {
    target.mPrimaryTextView = null;
    target.mSecondaryTextView = null;
    target.mChartNumberTextView = null;
    target.mBuyLayout = null;
  }
}
