package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;

/**
 * Holder for the release header: title, artist, date, packages, status, wishlist, buy and download
 * buttons, and the review area.
 */
public class SDIShopReleaseTrackListAdapter$HeaderWrapper extends JSACustomViewHolder {
    /**
     * The first two ids use the library R class, the others the imported app R. The injector must
     * use the same classes.
     */
    @InjectView(uk.co.braratra.android.library.R.id.spacer)
    View mSpacer;
    @InjectView(uk.co.braratra.android.library.R.id.release_title_textview)
    TextView mReleaseTitleTextView;
    @InjectView(R.id.release_artist_textview)
    TextView mReleaseArtistTextView;
    @InjectView(R.id.release_date_textview)
    TextView mReleaseDateTextView;
    @InjectView(R.id.release_packages_textview)
    TextView mReleasePackagesTextView;
    @InjectView(R.id.release_status_textview)
    TextView mReleaseStatus;
    @InjectView(R.id.wishlist_imagebutton)
    ImageButton mWishlistButton;
    @InjectView(R.id.buy_download_button_layout)
    View mBuyDownloadButtonLayout;
    @InjectView(R.id.buy_button)
    Button mBuyButton;
    /**
     * The tag must hold a Boolean before clicks arrive: true means download, false means
     * unavailable.
     */
    @InjectView(R.id.download_button)
    Button mDownloadButton;
    @InjectView(R.id.review_textview)
    TextView mReviewTextView;
    @InjectView(R.id.review_layout)
    View mReviewLayout;

    /**
     * Views are bound here, so every field is set once construction finishes.
     */
    protected SDIShopReleaseTrackListAdapter$HeaderWrapper(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
