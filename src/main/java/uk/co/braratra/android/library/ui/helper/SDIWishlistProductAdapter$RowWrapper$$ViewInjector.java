/*
 * Binds the wishlist RowWrapper's six view fields to views in a row and clears them again. inject
 * looks up each id in source through the finder, casts the view to the field's type and assigns
 * it. findRequiredView fails, naming the field, when an id is missing. reset sets every field back
 * to null so the wrapper no longer holds the row's views.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIWishlistProductAdapter$RowWrapper$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SDIWishlistProductAdapter.RowWrapper target, Object source)
    {
        // Each cast must match the view class used for that id in the layout, otherwise the
        // assignment throws ClassCastException.
        target.mTitleTextView = ((TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'"));
        target.mChartNumberTextView = ((TextView) finder.findRequiredView(source, R.id.number_textview, "field 'mChartNumberTextView'"));
        target.mArtistTextView = ((TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'"));
        target.mBuyButton = ((Button) finder.findRequiredView(source, R.id.buy_item_button, "field 'mBuyButton'"));
        target.mBuyProgressBar = ((ProgressBar) finder.findRequiredView(source, R.id.buy_progress_small, "field 'mBuyProgressBar'"));
        target.mImageView = ((SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'"));
    }

    public static void reset(SDIWishlistProductAdapter.RowWrapper target)
    {
        target.mTitleTextView = null;
        target.mChartNumberTextView = null;
        target.mArtistTextView = null;
        target.mBuyButton = null;
        target.mBuyProgressBar = null;
        target.mImageView = null;
    }
}
