package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

/**
 * Holds one row's views so that recycled rows skip repeated lookups. Heading and track rows share
 * it, and heading binding touches only mTitleTextView.
 */
class Wrapper extends JSACustomRowWrapper {
    TextView mArtistTextView;
    SDIDownloadButton mDownloadButton;
    ImageView mLeftIconImageView;
    ProgressBar mPlayProgressBar;
    RelativeLayout mRowLayout;
    TextView mTitleTextView;
    TextView mTrackNumberTextView;

    /**
     * findViewById returns null for an id the inflated layout lacks. Any field can therefore be
     * null for a layout without that view.
     */
    public Wrapper(View convertView) {
        super(convertView);
        this.mRowLayout = (RelativeLayout) convertView.findViewById(R.id.row_layout);
        this.mTrackNumberTextView = (TextView) convertView.findViewById(R.id.track_number_textview);
        this.mPlayProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_small);
        this.mTitleTextView = (TextView) convertView.findViewById(R.id.primary_textview);
        this.mArtistTextView = (TextView) convertView.findViewById(R.id.track_artist_textview);
        this.mLeftIconImageView = (ImageView) convertView.findViewById(R.id.left_icon_imageview);
        this.mDownloadButton = (SDIDownloadButton) convertView.findViewById(R.id.download_button);
    }
}
