/*
 * Binds artist rows from a cursor into square tiles. Each bind sets the row to the height given at
 * construction, shows the unescaped artist name in white and starts an image load sized imageSize.
 * The image load reads the url, artisttype and sdiid columns. The sdiid also keys the base class's
 * fade-in tracking, so an image that has already faded in is shown without fading again.
 * RowWrapper finds the text and image views once per row, and getImageView casts the image view to
 * the network view type.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDISquareArtistAdapter extends SDIImageFadeUtil.ImageFadeInCursorAdapter<SDISquareArtistAdapter.RowWrapper> {

    /**
     * Height of each row
     */
    private int rowHeight;
    /**
     * Image Height
     */
    private int imageSize;

    public SDISquareArtistAdapter(final Context context, final Cursor cursor, final int rowHeight, final int imageSize) {
        super(RowWrapper.class, context, cursor, R.layout.square_artist_row);
        this.rowHeight = rowHeight;
        this.imageSize = imageSize;
    }

    /**
     * Bind view item
     *
     * @param {RowWrapper} holder
     * @param {Cursor}     cursor
     */
    @Override
    protected void bindRow(RowWrapper holder, Cursor cursor) {

        // Set the height of the view
        holder.getRow().getLayoutParams().height = rowHeight;

        // Text colour of the artist name
        int genericImageId = getContext().getResources().getColor(android.R.color.white);

        // The name is read from column index 1 rather than by column name, so the cursor's
        // projection must keep the artist name in that place; a null name shows as empty text.
        String artistName = cursor.getString(1);
        holder.mArtistTextView.setText(artistName != null ? SDIHtmlUtil.unescapeHtml(artistName) : "");
        // genericImageId holds a colour value, not an image id.
        holder.mArtistTextView.setTextColor(genericImageId);

        // Load Artist image
        loadArtistImage(holder, cursor);
    }

    /**
     * Bind android.widget.ImageView
     *
     * @param holder RowWrapper
     * @param cursor Cursor
     */
    private void loadArtistImage(RowWrapper holder, Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex("url"));
        // The artisttype value is passed to the loader as the image version.
        int imageVersion = cursor.getInt(cursor.getColumnIndex("artisttype"));
        long imageId = cursor.getLong(cursor.getColumnIndex("sdiid"));
        SDIVolleyNetworkImageView imageView = holder.getImageView();
        imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
        // Fade is on when tracking is off, or when this sdiid has not faded in yet; with tracking
        // on and the id already faded, the value is false and there is no fade.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(imageId));
        SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, imageUrl, imageVersion, imageId, imageSize);
    }

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {
        final private TextView mArtistTextView;
        final private ImageView mImageView;

        public RowWrapper(View mRow) {
            super(mRow);

            // Get mRow components
            this.mArtistTextView = (TextView) mRow.findViewById(R.id.secondary_textview);
            this.mImageView = (ImageView) mRow.findViewById(R.id.artist_icon);
        }

        /**
         * Returns the view found in the constructor; the argument is not used.
         */
        protected ImageView findImageView(View mRow) {
            return this.mImageView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The cast throws ClassCastException unless the layout's artist_icon is an
            // SDIVolleyNetworkImageView.
            return (SDIVolleyNetworkImageView) this.mImageView;
        }
    }
}
