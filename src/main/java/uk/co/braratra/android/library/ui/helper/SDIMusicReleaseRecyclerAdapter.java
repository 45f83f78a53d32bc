/*
 * Binds cursor rows of releases into list rows showing the title, artist and album art, for any
 * layout that has the same view ids. bindCursorViewHolder casts the holder and calls bindItem.
 * bindItem resolves the artist line, sets selection from an optional SelectionDelegate, attaches
 * click listeners that capture the cursor position at bind time, and loads the image last through
 * bindImage. setItemClickListener must be called before rows can be clicked, since the handlers
 * dereference the listener directly.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDIMusicReleaseRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIMusicReleaseRecyclerAdapter.ViewHolder> {


    private int thumbnailSize;
    private SDIRecyclerItemClickListener.OnItemClickListener itemClickListener;
    private SelectionDelegate selectionDelegate;


    public SDIMusicReleaseRecyclerAdapter(Context context, Cursor cursor) {
        // Uses music_generic_item_row when no layout is given.
        this(context, cursor, R.layout.music_generic_item_row);
    }


    /**
     * Any layout passed in must contain the ids the ViewHolder injects, and release_icon for the
     * image.
     */
    public SDIMusicReleaseRecyclerAdapter(Context context, Cursor cursor, int layoutResource) {
        super(SDIMusicReleaseRecyclerAdapter.ViewHolder.class, context, cursor, layoutResource, "sdirelease_id");
        thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());
    }


    private void bindImage(SDIMusicReleaseRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        int categoryType = cursor.getInt(cursor.getColumnIndex("releasetype"));
        // The item id is read from column 4 by position, so the query must put the release id
        // there; it keys both the fade-in history and the image request.
        long itemId = cursor.getLong(4);
        int placeHolderId = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId;

        SDIVolleyNetworkImageView imageView = viewHolder.getImageView();
        // Image loading is skipped when the base holder found no image view.
        if (imageView == null) return;

        imageView.setDefaultImageResId(placeHolderId);
        // With tracking off, every bind fades in; with tracking on, only the first bind for an id
        // does.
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


    public void bindItem(SDIMusicReleaseRecyclerAdapter.ViewHolder holder, Cursor cursor) {

        String artistName = null;
        int artistNameColumnIndex = cursor.getColumnIndex("name");
        // A cursor without a name column gives -1 here, which leads to a null value and a hidden
        // artist line.
        String artistNameColumnValue = artistNameColumnIndex == -1 ? null : cursor.getString(artistNameColumnIndex);
        // The various-artists label takes priority over the name column.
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
            // With no resolved artist, the line is removed from layout.
            holder.mArtistTextView.setVisibility(artistName == null ? View.GONE : View.VISIBLE);
        }


        // A click reports this bind-time position, not the holder's current one.
        final int position = cursor.getPosition();
        // Without a delegate the activated state is not reset for recycled rows.
        if (selectionDelegate != null) {
            holder.getRow().setActivated(selectionDelegate.isSelected(position));
        }
        holder.getRow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the listener must be non-null by then.
                itemClickListener.onItemClick(view, position);
            }
        });
        holder.getRow().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return itemClickListener.onItemLongClick(view, position);
            }
        });

        // album image
        bindImage(holder, cursor);
    }


    public void setItemClickListener(SDIRecyclerItemClickListener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
        this.selectionDelegate = selectionDelegate;
    }


    /**
     * The cast assumes holders are this adapter's ViewHolder, the class passed to super in the
     * constructor.
     */
    public void bindCursorViewHolder(JSACustomViewHolder holder, Cursor cursor) {
        bindItem((SDIMusicReleaseRecyclerAdapter.ViewHolder) holder, cursor);
    }

    /**
     * A music_generic_item_row; its release_icon is the holder's image.
     */
    public static class ViewHolder extends JSACustomViewHolder {
        TextView mReleaseTextView;
        TextView mArtistTextView;
        View mDowloadButton;

        public ViewHolder(final View itemView) {
            // Gives the base holder release_icon as its image view id; getImageView below casts
            // that view to SDIVolleyNetworkImageView.
            super(itemView, R.id.release_icon);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) super.getImageView();
        }
    }
}
