package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

/**
 * Holder for one purchasable track row. It exposes its buy button to the shared row helpers.
 */
public class SDIShopReleaseTrackListAdapter$RowWrapper extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {
    @InjectView(R.id.row_layout)
    protected View mRowLayout;
    @InjectView(R.id.buy_download_layout)
    protected View mBuyDownloadLayout;
    @InjectView(R.id.left_icon_imageview)
    protected ImageView mLeftIconImageView;
    @InjectView(R.id.track_number_textview)
    protected TextView mTrackNumberTextView;
    @InjectView(R.id.progress_small)
    protected ProgressBar mPlayProgressBar;
    @InjectView(R.id.primary_textview)
    protected TextView mTitleTextView;
    @InjectView(R.id.track_artist_textview)
    protected TextView mTrackArtistTextView;
    @InjectView(R.id.track_duration_textview)
    protected TextView mTrackDurationTextView;
    @InjectView(R.id.buy_release_button)
    protected Button mBuyButton;
    @InjectView(R.id.buy_progress)
    protected ProgressBar mBuyProgressBar;
    @InjectView(R.id.download_button)
    protected SDIDownloadButton mDownloadButton;
    @InjectView(R.id.album_only_textview)
    protected TextView mAlbumOnlyTextView;

    public SDIShopReleaseTrackListAdapter$RowWrapper(final SDIShopReleaseFragment fragment, View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        // The download button shows a tick once a download completes.
        this.mDownloadButton.setDisplayTickOnCompletion(true);
        // the list has a header row, so track positions are offset by one
        getRow().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at click time, so it follows row moves. For example, the
                // row at position 3 reports track index 2.
                fragment.onTrackClick(v, getPosition() - 1);
            }
        });
        // The fragment's return value decides whether the long press is consumed.
        getRow().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return fragment.onTrackLongClick(v, getPosition() - 1);
            }
        });
    }

    public Button getBuyReleaseButton() {
        return this.mBuyButton;
    }

    /**
     * Meets PurchasableRowWrapper by returning the buy release button, which is a TextView
     * subclass.
     */
    @Override
    public TextView getBuyButton() {
        return getBuyReleaseButton();
    }
}
