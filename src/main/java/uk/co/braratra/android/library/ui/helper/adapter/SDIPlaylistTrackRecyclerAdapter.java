package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.recyclerutil.RecyclerViewAdapter;

/**
 * A playlist's tracks (in playlist order, draggable by their grabber) followed by one footer row.
 * Row events go to the PlaylistAdapterListener (the playlist screen).
 */
public class SDIPlaylistTrackRecyclerAdapter extends RecyclerViewAdapter<SDIPlayableItem, RecyclerView.ViewHolder> {

    static final int VIEW_TYPE_TRACK = 0;
    static final int VIEW_TYPE_FOOTER = 1;

    /**
     * Row events from the playlist adapter. isItemSelected is the only query, and the other
     * methods report events.
     */
    public interface PlaylistAdapterListener {
        void onDownloadClick(int position);

        void onItemMove(int fromPosition, int toPosition);

        void onRowTouchDown(RecyclerView.ViewHolder holder);

        boolean onRowClick(View view, int position);

        void onItemRemove(int position);

        boolean onRowLongClick(View view, int position);

        boolean isItemSelected(int position);
    }

    @Inject
    SDIApplicationModel mModel;
    @Inject
    SDIDeviceState mDeviceState;

    private final Context mContext;
    private final PlaylistAdapterListener mListener;
    private boolean mShowGrabber = true;
    /**
     * The position last pressed, -1 before any.
     */
    private int mTouchedPosition = -1;

    public SDIPlaylistTrackRecyclerAdapter(@NonNull final Context context, @NonNull final PlaylistAdapterListener listener) {
        mContext = context;
        mListener = listener;
        SDIApplication.getObjectGraph().inject(this);
    }

    /**
     * Whether rows show the grabber used to drag them (new rows take it on creation).
     */
    public void setShowGrabber(final boolean showGrabber) {
        mShowGrabber = showGrabber;
        notifyDataSetChanged();
    }

    public int getTouchedPosition() {
        return mTouchedPosition;
    }

    /**
     * Asks the listener to remove the track at the position (a swipe).
     */
    public void removeItem(final int position) {
        mListener.onItemRemove(position);
    }

    /**
     * The number of tracks (without the footer).
     */
    public int getTrackCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getTrackCount() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position < getTrackCount() ? VIEW_TYPE_TRACK : VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterWrapper(inflater.inflate(R.layout.music_playlist_footer_row, parent, false));
        }
        return new RowWrapper(mListener, inflater.inflate(R.layout.music_item_row, parent, false), mShowGrabber);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RowWrapper) {
            bindRow((RowWrapper) holder, position);
        }
    }

    private void bindRow(final RowWrapper wrapper, final int position) {
        final SDIPlayableItem item = getItem(position);

        final CharSequence title = item.getFormattedTrackTitle();
        wrapper.mTrackTitle.setText(title != null ? title : "");
        final CharSequence artist = item.getFormattedArtistTitle();
        wrapper.mTrackArtistNames.setText(artist != null ? artist : "");
        wrapper.mGrabberImageView.setVisibility(mShowGrabber ? View.VISIBLE : View.GONE);
        wrapper.getRow().setActivated(mListener.isItemSelected(position));

        // Now playing: the spinner while preparing, else the animated (or paused) icon.
        final SDIPlayableItem currentItem = mModel.getPlayerModel().getCurrentItem();
        final boolean playing = currentItem != null && currentItem.matchesPlayableItem(item);
        final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
        if (playing && playerState.isPreparing()) {
            wrapper.mPlayProgressBar.setVisibility(View.VISIBLE);
            wrapper.mNowPlayingImageView.setVisibility(View.GONE);
        } else if (playing) {
            wrapper.mPlayProgressBar.setVisibility(View.GONE);
            wrapper.mNowPlayingImageView.setVisibility(View.VISIBLE);
            if (playerState.isPlayingOrPreparing()) {
                wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.now_playing_anim);
                final Drawable drawable = wrapper.mNowPlayingImageView.getBackground();
                /**
                 * Starts the drawable's animation when run. The drawable must be an AnimationDrawable or the cast
                 * throws.
                 */
                wrapper.mNowPlayingImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AnimationDrawable) drawable).start();
                    }
                });
            } else {
                wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.ic_track_paused);
            }
        } else {
            wrapper.mPlayProgressBar.setVisibility(View.GONE);
            wrapper.mNowPlayingImageView.setVisibility(View.GONE);
        }

        // Download: a track of the user's locker (source 0) that is not on the device.
        final SDITrack.CacheState cacheState = item.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        final boolean showDownload = item.getSourceType() == 0 && (cacheState == null || !cacheState.isCached());
        wrapper.mDownloadButton.setTrackId(item.getTrackDatabaseId());
        wrapper.mDownloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        /**
         * Download click handler for one row. The position is read at click time, so it follows the holder.
         */
        wrapper.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadButtonClick(@NonNull SDIDownloadButton button) {
                mListener.onDownloadClick(wrapper.getPosition());
            }
        });

        /**
         * Reports a press on a row to the listener and records which position was touched.
         */
        wrapper.getRow().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // notify the listener as soon as the row is pressed
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mListener.onRowTouchDown(wrapper);
                    mTouchedPosition = wrapper.getPosition();
                }
                // Returning false leaves the event unconsumed, so the row's click and long-click listeners
                // still receive it.
                return false;
            }
        });
    }

    static class RowWrapper extends JSACustomViewHolder {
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

    /**
     * View holder for the footer row. It binds no child views.
     */
    static class FooterWrapper extends JSACustomViewHolder {

        public FooterWrapper(View itemView) {
            super(itemView);
        }
    }
}
