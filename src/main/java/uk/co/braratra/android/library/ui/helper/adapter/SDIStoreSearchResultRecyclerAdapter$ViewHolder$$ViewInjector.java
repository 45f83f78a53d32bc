/*
 * Looks up the row views of SDIStoreSearchResultRecyclerAdapter.ViewHolder by id in the source
 * through the ButterKnife finder and stores them in the holder's fields. It also clears those
 * fields again. ButterKnife.inject in the ViewHolder constructor leads here, so every field is set
 * before any binding.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIStoreSearchResultRecyclerAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIStoreSearchResultRecyclerAdapter.ViewHolder target, Object source) {
        // findRequiredView fails when the id is missing from the source; the quoted field name is
        // used in that error.
        target.mPrimaryTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mPrimaryTextView'");
        target.mSecondaryTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mSecondaryTextView'");
        target.mBuyButton = (Button) finder.findRequiredView(source, R.id.buy_item_button, "field 'mBuyButton'");
        target.mAlbumOnlyTextView = (TextView) finder.findRequiredView(source, R.id.album_only_textview, "field 'mAlbumOnlyTextView'");
        // mNumberTextView is declared as a plain View, so no cast is needed.
        target.mNumberTextView = finder.findRequiredView(source, R.id.number_textview, "field 'mNumberTextView'");
        target.mBuyLayout = (ViewGroup) finder.findRequiredView(source, R.id.buy_layout, "field 'mBuyLayout'");
        // release_icon is optional, so mReleaseImageView stays null when the layout lacks it, and
        // getImageView then returns null.
        target.mReleaseImageView = (ImageView) finder.findOptionalView(source, R.id.release_icon);
    }

    /**
     * Nulls every field that inject set, so the holder keeps no references to its views.
     */
    public static void reset(SDIStoreSearchResultRecyclerAdapter.ViewHolder target) {
        target.mPrimaryTextView = null;
        target.mSecondaryTextView = null;
        target.mBuyButton = null;
        target.mAlbumOnlyTextView = null;
        target.mNumberTextView = null;
        target.mBuyLayout = null;
        target.mReleaseImageView = null;
    }
}
