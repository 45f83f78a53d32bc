/*
 * Fills each row of a play-queue list of playable items with track and artist titles, an indicator
 * for the track the player is on, album art and a download button. updateRow fetches the item for
 * a position and passes it to the private three-argument bindRow. That bindRow reads the player
 * model from the shared application model to choose the indicator, and uses the item's cached,
 * owned and media-type flags to decide the download button. Download clicks go to the listener set
 * through setDownloadButtonClickListener, after a confirmation dialog unless preferences allow
 * downloading without one. The one-argument bindRow override is empty, so rows are bound only
 * through updateRow.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

public class SDIPlayQueueAdapter extends SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIPlayableItem, SDIPlayQueueAdapter.RowWrapper> {

    /**
     * Read again on every bind, so each row shows the current player state and download preference
     * rather than values from construction time.
     */
    private final SDIApplicationModel mApplicationModel;
    private Drawable downloadIcon;

    /**
     * When this is null, download clicks are ignored. It is read at click time, so a listener set
     * after the rows are bound still takes effect.
     */
    private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIPlayQueueAdapter> downloadButtonClickListener;

    public SDIPlayQueueAdapter(Context context, SDIApplicationModel applicationModel, List<SDIPlayableItem> objects) {
        super(RowWrapper.class, context, R.layout.music_generic_item_row, objects);

        mApplicationModel = applicationModel;

        // The icon comes from a theme attribute, so it follows the theme of the given context.
        TypedValue downloadButtonIcon = JSAResourceUtil.resolveAttribute(context, uk.co.braratra.android.library.R.attr.sdi_application_small_download_button_icon);
        downloadIcon = getContext().getResources().getDrawable(downloadButtonIcon.resourceId);
        downloadIcon.setBounds(0, 0, downloadIcon.getIntrinsicWidth(), downloadIcon.getIntrinsicHeight());

    }

    /**
     * position serves twice: it is compared with the player's current index, and it is passed to
     * the download listener so the click can be mapped back to the item.
     */
    private void bindRow(RowWrapper holder, final SDIPlayableItem item, final int position) {

        boolean isCached = item.isCached();
        boolean isPurchasable = item.isSupportedMediaType();
        boolean isOwned = item.isAvailable();

        holder.mTrackTextView.setText(item.getFormattedTrackTitle());
        if (item.getArtistTitle() != null) {
            holder.mArtistTextView.setText(item.getFormattedArtistTitle());
        }
        // INVISIBLE rather than GONE keeps the artist line's space in the layout. When the artist
        // is null the old text is not cleared, only hidden.
        holder.mArtistTextView.setVisibility(item.getArtistTitle() == null ? View.INVISIBLE : View.VISIBLE);

        boolean trackSelected = mApplicationModel.getPlayerModel().getCurrentIndex() == position;
        SDIPlayerServiceUtil.PlayerState playerState = mApplicationModel.getPlayerModel().getPlayerState();
        // A row counts as playing only if both its index and its id match. For example, if one
        // track is queued at positions 2 and 5 and the current index is 5, only row 5 is marked.
        boolean trackPlaying = mApplicationModel.getPlayerModel().getCurrentPlayableId() == item.getTrackDatabaseId() && trackSelected;

        if (trackPlaying) {
            // is preparing
            if (playerState.isPreparing()) {
                // While the player prepares, only the small spinner is shown and the now-playing
                // icon is hidden.
                holder.mPlayProgressBar.setVisibility(View.VISIBLE);
                holder.mNowPlayingImageView.setVisibility(View.GONE);

            } else {
                // The preparing case is handled above, so this test is true here only when the
                // track is playing. Otherwise the track is paused and gets the static paused icon.
                if (playerState.isPlayingOrPreparing()) {
                    holder.mNowPlayingImageView.setBackgroundResource(R.drawable.now_playing_anim);
                    // The animation is started in a posted runnable, so it runs after the new
                    // background has been set and the view has had a chance to attach. The
                    // background is fetched again inside run.
                    holder.mNowPlayingImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationDrawable frameAnimation = (AnimationDrawable) holder.mNowPlayingImageView.getBackground();
                            frameAnimation.start();
                        }
                    });


                } else {
                    holder.mNowPlayingImageView.setBackgroundResource(R.drawable.ic_track_paused);
                }
                holder.mNowPlayingImageView.setVisibility(View.VISIBLE);
                holder.mPlayProgressBar.setVisibility(View.GONE);
            }

        } else {
            // Both indicators are set in every branch, so a row never keeps the indicator of an
            // item it showed earlier.
            holder.mNowPlayingImageView.setVisibility(View.GONE);
            holder.mPlayProgressBar.setVisibility(View.GONE);
        }

        loadAlbumArt(holder, item);

        // in this mode ownership decides whether the track still needs downloading
        if (SDIApplication.getRuntimeConfig().isOwnershipCheckEnabled()) {
            isCached = isOwned;
        }

        // We're only interested in showing the download button if this is not currently playing
        boolean showDownload = !trackPlaying && isPurchasable && !isCached;

        // For example, with the ownership check on, a track that is not playing, has a supported
        // media type and is not owned shows the button. Once it is owned it is treated as cached
        // and the button is hidden.
        holder.mDownloadButton.setTrackId(item.getTrackDatabaseId());
        holder.mDownloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so the captured item and position always match
        // what the row currently shows.
        holder.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadButtonClick(@NonNull final SDIDownloadButton downloadButton) {

                // The field is copied into a local first, so the confirm callback uses the same
                // listener that passed the null check.
                final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = downloadButtonClickListener;
                if (listener == null) {
                    return;
                }

                if (!mApplicationModel.getPreferencesModel().canDownloadWithoutConfirmation()) {
                    // The cast requires that this adapter was built with a FragmentActivity
                    // context. The listener is called only from onConfirm, so cancelling the
                    // dialog starts no download.
                    SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mApplicationModel, new SDIDialogUtil.OnDownloadConfirmListener() {
                        @Override
                        public void onConfirm() {
                            listener.onDownloadButtonClick(downloadButton, SDIPlayQueueAdapter.this, position);
                        }
                    }, item.getTrackDatabaseId());
                } else {
                    listener.onDownloadButtonClick(downloadButton, SDIPlayQueueAdapter.this, position);
                }
            }
        });

        // The touch area is widened only while the button is visible. It is cleared otherwise so a
        // hidden button does not keep an enlarged touch delegate from an earlier bind.
        if (showDownload) {
            SDIUiTrackUtil.expandTouchArea(getContext(), holder.mDownloadButton);
        } else {
            SDIUiTrackUtil.clearTouchDelegate(holder.mDownloadButton);
        }
    }

    /**
     * Does nothing when the holder has no image view. Otherwise it sets a themed placeholder,
     * decides whether the image fades in, and requests a square thumbnail for the item.
     */
    private void loadAlbumArt(RowWrapper holder, final SDIPlayableItem playableItem) {
        if (holder.getImageView() == null) {
            return;
        }

        final SDIVolleyNetworkImageView imageView = holder.getImageView();

        TypedValue placeholderTypedValue = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album);
        imageView.setDefaultImageResId(placeholderTypedValue.resourceId);

        boolean fade = true;
        // With fade tracking on, the fade is keyed by source release id. Once one track of a
        // release has faded in, the other rows of that release show the image without fading.
        if (isFadeInTrackingEnabled()) {
            fade = !hasFadedIn(playableItem.getSourceReleaseId());
        }
        imageView.setFadeIn(fade);

        int sizeInPx = JSADimensionUtil.getThumbnailSize(getContext());
        SDIVolleyImageLoaderUtil.loadItemView(imageView, playableItem, sizeInPx, sizeInPx);
    }

    /**
     * Deliberately empty: binding needs the row position, which only updateRow has.
     */
    @Override
    protected void bindRow(RowWrapper holder, SDIPlayableItem object) { }

    @Override
    protected void updateRow(RowWrapper holder, int position) {

        // A RuntimeException while binding is logged, not thrown. The row may be left partly
        // updated, but the rest of the list still draws.
        try {
            SDIPlayableItem item = getItem(position);
            bindRow(holder, item, position);
        } catch (RuntimeException ex) {
            JSALogUtil.logError("error updating row", ex, JSACustomArrayAdapter.class, getClass());
        }
    }

    public void setDownloadButtonClickListener(SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIPlayQueueAdapter> downloadButtonClickListener) {
        this.downloadButtonClickListener = downloadButtonClickListener;
    }

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {

        @InjectView(R.id.primary_textview) protected TextView mTrackTextView;
        @InjectView(R.id.secondary_textview) protected TextView mArtistTextView;

        @InjectView(R.id.grabber_icon) View mGrabberImageView;
        @InjectView(R.id.progress_small) protected ProgressBar mPlayProgressBar;
        @InjectView(R.id.now_playing_icon) protected ImageView mNowPlayingImageView;
        @InjectView(R.id.download_button) protected SDIDownloadButton mDownloadButton;
        @InjectView(R.id.release_icon) protected ImageView mImageView;

        public RowWrapper(View view) {
            super(view);
            // Must run before the fields below are used, because it is what assigns them.
            ButterKnife.inject(this, view);

            // findImageView returns the field that was just injected, so the same view is kept
            // unless a subclass overrides the method. The art starts hidden, and the drag grabber
            // is always shown.
            mImageView = findImageView(view);
            mImageView.setVisibility(View.GONE);

            mGrabberImageView.setVisibility(View.VISIBLE);

        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // Requires the release_icon view to be an SDIVolleyNetworkImageView; any other type
            // fails with a ClassCastException.
            return (SDIVolleyNetworkImageView) mImageView;
        }


        protected ImageView findImageView(View view) {
            return mImageView;
        }
    }
}
