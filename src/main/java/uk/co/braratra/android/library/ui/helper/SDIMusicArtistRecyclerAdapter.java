/*
 * Binds cursor rows of artists into list rows showing the name, an album count and an artist
 * image. bindCursorViewHolder casts the holder and calls bindItem. bindItem sets both texts, loads
 * the image through bindImage, marks selection through an optional SelectionDelegate, and attaches
 * new click listeners that report the row's position at bind time. setItemClickListener must be
 * called before any row is clicked, because the click handlers call the listener directly.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDIMusicArtistRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIMusicArtistRecyclerAdapter.ViewHolder> {


    /**
     * Computed once in the constructor and passed to every image request as the requested size.
     */
    private final int thumbnailSize;
    private SDIRecyclerItemClickListener.OnItemClickListener itemClickListener;
    private SelectionDelegate selectionDelegate;


    public SDIMusicArtistRecyclerAdapter(Context context, Cursor cursor) {
        super(SDIMusicArtistRecyclerAdapter.ViewHolder.class, context, cursor, R.layout.music_generic_item_row);
        thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());
    }


    protected void bindItem(final SDIMusicArtistRecyclerAdapter.ViewHolder holder, final Cursor cursor) {
        // The artist name is read from column 1 by position; a null name is shown as empty text.
        holder.mPrimaryTextView.setText(cursor.getString(1) != null
                ? SDIHtmlUtil.unescapeHtml(cursor.getString(1))
                : "");

        // With a count of 0 the line is hidden, though its text is still set. A count of 1 gives
        // "1 " plus the album string; a count of 3 gives "3 " plus the albums string.
        int releaseCount = cursor.getInt(cursor.getColumnIndex("sdirelease_count"));
        holder.mSecondaryTextView.setVisibility(releaseCount == 0 ? View.GONE : View.VISIBLE);
        String releaseCountString = releaseCount + " " + getContext().getString(releaseCount == 1 ? R.string.album : R.string.albums);
        holder.mSecondaryTextView.setText(releaseCountString);
        bindImage(holder, cursor);

        // Captured as a final value for the listeners below, so a click reports the position from
        // bind time, not the holder's current position.
        final int position = cursor.getPosition();
        // Without a delegate the activated state is left as it was, so a recycled row keeps its
        // old state.
        if (selectionDelegate != null) {
            holder.getRow().setActivated(selectionDelegate.isSelected(position));
        }
        // Each bind installs new listeners on the row, replacing those from any earlier bind of
        // the recycled holder.
        holder.getRow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so it may be set after binding but
                // must not be null by the time a row is clicked.
                itemClickListener.onItemClick(view, position);
            }
        });
        holder.getRow().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return itemClickListener.onItemLongClick(view, position);
            }
        });

    }


    private void bindImage(SDIMusicArtistRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex("url"));
        // This adapter reads the item id by the column name sdiid; the release adapters read it by
        // position.
        long itemId = cursor.getLong(cursor.getColumnIndex("sdiid"));
        int categoryType = cursor.getInt(cursor.getColumnIndex("artisttype"));

        // The image view is whatever the base holder found at release_icon, cast to
        // SDIVolleyNetworkImageView, so that view in the layout must be of that type.
        SDIVolleyNetworkImageView imageView = viewHolder.getImageView();
        imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
        // Same fade rule as the release adapters: fade unless tracking is on and this id has
        // already faded in.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(itemId));
        SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, imageUrl, categoryType, itemId, thumbnailSize);
    }


    public void setItemClickListener(SDIRecyclerItemClickListener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
        this.selectionDelegate = selectionDelegate;
    }


    @Override
    protected void bindCursorViewHolder(JSACustomViewHolder holder, Cursor cursor) {
        bindItem((SDIMusicArtistRecyclerAdapter.ViewHolder) holder, cursor);
    }

    /**
     * A music_generic_item_row; its release_icon is the holder's image.
     */
    public static class ViewHolder extends JSACustomViewHolder {
        TextView mPrimaryTextView;
        TextView mSecondaryTextView;
        View mDowloadButton;
        ImageView mImageView;

        /**
         * Gives the base holder release_icon as its image view id, then injects the named fields.
         */
        public ViewHolder(final View itemView) {
            super(itemView, R.id.release_icon);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) super.getImageView();
        }
    }
}
