/*
 * Binds cursor rows of releases into list rows for an artist's details screen: title, artist line,
 * album art, and a dimmed colour for releases that are unavailable or cannot be played.
 * bindCursorViewHolder casts the holder and hands off to bindItem. bindItem reads the row's
 * columns, takes the selection state from the action-mode fragment, sets colours and text, and
 * then calls bindImage to load the thumbnail. Each bound holder keeps a reference to this adapter,
 * so a click reaches whatever listener setOnItemClickListener last stored, even if it was set
 * after binding.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

public class SDIMusicArtistDetailsCursorRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIMusicArtistDetailsCursorRecyclerAdapter.ViewHolder> {

    /**
     * Queried with the cursor position on every bind to decide the row's activated (selected)
     * state.
     */
    private final SDIActionModeRecyclerCursorBaseFragment actionModeFragment;
    /**
     * Cast to SDIStorageFolderStatePortal when checking whether a release can be played, so the
     * model passed in must implement that type or bindItem throws ClassCastException.
     */
    private final SDIApplicationModel applicationModel;
    /**
     * This initialiser runs after the super constructor and before the constructor body; the same
     * size is passed for both thumbnail dimensions.
     */
    private int thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());

    public SDIMusicArtistDetailsCursorRecyclerAdapter(Context context, Cursor cursor, SDIActionModeRecyclerCursorBaseFragment actionModeFragment, SDIApplicationModel applicationModel) {
        super(ViewHolder.class, context, cursor, R.layout.music_generic_item_row);
        this.actionModeFragment = actionModeFragment;
        this.applicationModel = applicationModel;
    }


    /**
     * Sends clicks to the listener of the adapter that last bound this holder, using the
     * holder's adapter position.
     */
    protected static class ViewHolder extends SDIImageFadeUtil.ImageFadeInViewHolder implements View.OnLongClickListener {

        @InjectView(R.id.primary_textview) protected TextView mReleaseTextView;
        @InjectView(R.id.secondary_textview) protected TextView mArtistTextView;
        @InjectView(R.id.download_button) protected View mDownloadButton;
        @InjectView(R.id.release_icon) protected SDIVolleyNetworkImageView mReleaseImageView;
        @InjectView(R.id.now_playing_icon) protected View mNowPlayingIcon;
        /**
         * Assigned on each bind rather than in the constructor. Until the first bind it is null,
         * and clicks are then ignored.
         */
        private SDIMusicArtistDetailsCursorRecyclerAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // Injection must run before the visibility calls below, which would otherwise
            // dereference null fields.
            ButterKnife.inject(this, itemView);
            // The download button and now-playing icon are hidden once per holder, and nothing in
            // this adapter makes them visible again.
            mDownloadButton.setVisibility(View.GONE);
            mNowPlayingIcon.setVisibility(View.GONE);
            // Passing this to setOnClickListener relies on the superclass being a
            // View.OnClickListener, since this class itself only declares OnLongClickListener.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        protected SDIVolleyNetworkImageView getReleaseImageView() {
            return mReleaseImageView;
        }


        /**
         * Both image accessors return the injected release icon and ignore the view argument, so
         * the fade-in base class and bindImage work on the same view.
         */
        @Override protected ImageView findImageView(View view) {
            return mReleaseImageView;
        }


        @Override public SDIVolleyNetworkImageView getImageView() {
            return getReleaseImageView();
        }


        @Override public void onClick(View view) {
            // The base class handles the click first. The listener gets the holder's current
            // adapter position, and its boolean result is discarded here.
            super.onClick(view);
            OnItemClickListener itemClickListener = mAdapter == null ? null : mAdapter.itemClickListener;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }


        @Override public boolean onLongClick(View view) {
            OnItemClickListener itemClickListener = mAdapter == null ? null : mAdapter.itemClickListener;
            // Returns false, leaving the long press unconsumed, when there is no adapter yet or no
            // listener; otherwise the listener's answer decides.
            return itemClickListener != null && itemClickListener.onItemLongClick(view, getAdapterPosition());
        }
    }


    private void bindImage(ViewHolder viewHolder, Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        int categoryType = cursor.getInt(cursor.getColumnIndex("releasetype"));
        // The item id is read from column 4 by position, not by name, so the query must put the
        // release id there. It keys both the fade-in history and the image request.
        long itemId = cursor.getLong(4);
        // The placeholder is resolved from the current theme attribute on every bind.
        int placeHolderId = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId;

        SDIVolleyNetworkImageView imageView = viewHolder.getReleaseImageView();
        if (imageView == null) return;

        imageView.setDefaultImageResId(placeHolderId);
        // Fades in unless tracking is on and this id has already faded in. With tracking off,
        // every bind fades; with tracking on, only the first bind for a given id fades.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(itemId));
        SDIVolleyImageLoaderUtil.loadCroppedView(
                imageView,
                imageUrl,
                categoryType,
                itemId,
                true,
                thumbnailSize,
                thumbnailSize);

    }


    public void bindItem(ViewHolder holder, Cursor cursor) {

        // Set on every bind, so a recycled row drops the selection state of the item it showed
        // before.
        holder.getRow().setActivated(actionModeFragment.isSelected(cursor.getPosition()));
        // Rebinding points a recycled holder at this adapter, so its clicks use this adapter's
        // current listener.
        holder.mAdapter = this;
        // Any non-zero value in sdirelease_available counts as available.
        boolean isReleaseAvailable = cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0;
        boolean canPlayRelease = SDIPlayableUtil.canPlayRelease(
                cursor.getInt(cursor.getColumnIndex("releasetype")),
                SDIRelease.isReleased(cursor.getString(cursor.getColumnIndex("releaseddate"))),
                SDIRelease.CacheState.parseCacheState(
                        cursor.getString(cursor.getColumnIndex("sdirelease_cachestate")),
                        SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED),
                SDIApplication.getPreferencesModel().isStreamingEnabled(),
                SDIApplication.getPreferencesModel().isDownloadEnabled(),
                (SDIStorageFolderStatePortal) applicationModel);

        // Both lines switch colour together. A release that is available but cannot be played
        // still gets the unavailable colour on both the title and artist lines.
        int primaryTextColor = getContext().getResources().getColor(isReleaseAvailable && canPlayRelease
                                                            ? R.color.music_item_row_primary
                                                            : uk.co.braratra.android.library.R.color.sdi_release_unavailable_text);
        int secondaryTextColor = getContext().getResources().getColor(isReleaseAvailable && canPlayRelease
                                                            ? R.color.music_item_row_secondary
                                                            : uk.co.braratra.android.library.R.color.sdi_release_unavailable_text);

        holder.mReleaseTextView.setTextColor(primaryTextColor);
        holder.mArtistTextView.setTextColor(secondaryTextColor);


        // release artist thing
        String artistName = null;
        int artistNameColumnIndex = cursor.getColumnIndex("name");
        // getColumnIndex returns -1 when the cursor has no name column. The value is then null,
        // and the artist line is hidden instead of throwing.
        String artistNameColumnValue = artistNameColumnIndex == -1 ? null : cursor.getString(artistNameColumnIndex);
        // The various-artists label takes priority over any value in the name column.
        if (SDIRelease.isVariousArtists(cursor)) {
            artistName = getContext().getString(uk.co.braratra.android.library.R.string.various_artists);
        }
        else if (artistNameColumnValue != null) {
            artistName = SDIHtmlUtil.unescapeHtml(artistNameColumnValue);
        }


        String releaseName = cursor.getString(cursor.getColumnIndex("title"));

        // release name
        holder.mReleaseTextView.setText(releaseName == null ? "" : SDIHtmlUtil.unescapeHtml(releaseName));

        if (holder.mArtistTextView != null) {
            // album artist
            holder.mArtistTextView.setText(artistName);
            // When no artist name was resolved, the artist line is removed from layout, leaving a
            // single-line row.
            holder.mArtistTextView.setVisibility(artistName == null ? View.GONE : View.VISIBLE);
        }

        // album image
        if (holder.getReleaseImageView() == null) return;
        bindImage(holder, cursor);
    }


    /**
     * The cast assumes holders are this adapter's ViewHolder, the class the constructor passes to
     * super.
     */
    public void bindCursorViewHolder(JSACustomViewHolder holder, Cursor cursor) {
        bindItem((ViewHolder) holder, cursor);
    }


    /**
     * The holder ignores the result of onItemClick; the result of onItemLongClick decides whether
     * the long press is consumed.
     */
    public interface OnItemClickListener {

        boolean onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }


    /**
     * Each adapter instance keeps its own listener, and the reference lives only as long as
     * this adapter.
     */
    private OnItemClickListener itemClickListener;


    /**
     * Can be set or replaced at any time, because bound holders read it through their adapter
     * reference only when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
