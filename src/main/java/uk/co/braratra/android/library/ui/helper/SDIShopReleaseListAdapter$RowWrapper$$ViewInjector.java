/*
 * Fills and clears the view fields of a release row holder. inject looks up each widget by id in
 * the source through the ButterKnife finder and casts it to the field's type. reset sets every
 * field back to null so the holder lets go of its views.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIShopReleaseListAdapter$RowWrapper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.helper.SDIShopReleaseListAdapter.RowWrapper target, Object source) {
        // Title, artist and image are required lookups, so ButterKnife throws, naming the field,
        // if the row layout lacks one of these ids.
        target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
        target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
        // Number, buy button and progress bar are optional and stay null when the layout lacks
        // them; the list adapter null-checks the button and progress bar before use.
        target.mNumberTextView = (TextView) finder.findOptionalView(source, R.id.number_textview);
        target.mImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'");
        target.mBuyButton = (Button) finder.findOptionalView(source, R.id.buy_item_button);
        target.mPurchaseProgressBar = (ProgressBar) finder.findOptionalView(source, R.id.buy_progress_small);
    }

    /**
     * Clears all six fields, the optional ones included.
     */
    public static void reset(uk.co.braratra.android.library.ui.helper.SDIShopReleaseListAdapter.RowWrapper target) {
        target.mTitleTextView = null;
        target.mArtistTextView = null;
        target.mNumberTextView = null;
        target.mImageView = null;
        target.mBuyButton = null;
        target.mPurchaseProgressBar = null;
    }
}
