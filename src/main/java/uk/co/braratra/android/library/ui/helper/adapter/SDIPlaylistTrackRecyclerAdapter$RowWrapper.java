package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

class RowWrapper extends JSACustomViewHolder {
    @InjectView(R.id.release_icon)
    ImageView mCoverImageView;
    @InjectView(R.id.download_button)
    SDIDownloadButton mDownloadButton;
    @InjectView(R.id.grabber_icon)
    View mGrabberImageView;
    @InjectView(R.id.now_playing_icon)
    protected ImageView mNowPlayingImageView;
    @InjectView(R.id.progress_small)
    protected ProgressBar mPlayProgressBar;
    @InjectView(R.id.secondary_textview)
    TextView mTrackArtistNames;
    @InjectView(R.id.primary_textview)
    TextView mTrackTitle;

    /**
     * The cover icon is always hidden in this row, and the grabber shows only when showGrabber is
     * true.
     */
    public RowWrapper(final SDIPlaylistTrackRecyclerAdapter.PlaylistAdapterListener listener, View view, boolean showGrabber) {
        super(view);
        // Must run before the lines below, because the view fields are null until they are bound.
        ButterKnife.inject(this, view);
        mCoverImageView.setVisibility(View.GONE);
        mGrabberImageView.setVisibility(showGrabber ? View.VISIBLE : View.GONE);
        getRow().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPosition() is read at click time, so the reported position follows the holder
                // when it is rebound.
                listener.onRowClick(v, getPosition());
            }
        });
        getRow().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value decides whether the long click is consumed.
                // Returning false lets a normal click follow.
                return listener.onRowLongClick(v, getPosition());
            }
        });
    }
}
