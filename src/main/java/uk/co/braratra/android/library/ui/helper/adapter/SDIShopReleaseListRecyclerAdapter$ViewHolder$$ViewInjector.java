/*
 * Binds a release row holder's six views by id and clears them: inject looks up each required view
 * in source through the finder, casts it and stores it on the holder, while reset sets the same
 * fields back to null.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIShopReleaseListRecyclerAdapter$ViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SDIShopReleaseListRecyclerAdapter.ViewHolder target, Object source)
    {
        // The field name passed with each id lets ButterKnife name the holder field in its error
        // when a required view is missing from source.
        target.mTitleTextView = (TextView)finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
        target.mArtistTextView = (TextView)finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
        target.mNumberTextView = (TextView)finder.findRequiredView(source, R.id.number_textview, "field 'mNumberTextView'");
        // The view at release_icon must be an SDIVolleyNetworkImageView, or this cast throws.
        target.mReleaseImageView = (SDIVolleyNetworkImageView)finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'");
        target.mBuyButton = (Button)finder.findRequiredView(source, R.id.buy_item_button, "field 'mBuyButton'");
        target.mPurchaseProgressBar = (ProgressBar)finder.findRequiredView(source, R.id.buy_progress_small, "field 'mPurchaseProgressBar'");
    }

    /**
     * Clears exactly the six fields inject assigns, so the holder keeps no view references.
     */
    public static void reset(SDIShopReleaseListRecyclerAdapter.ViewHolder target)
    {
        target.mTitleTextView = null;
        target.mArtistTextView = null;
        target.mNumberTextView = null;
        target.mReleaseImageView = null;
        target.mBuyButton = null;
        target.mPurchaseProgressBar = null;
    }
}
