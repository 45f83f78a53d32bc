/*
 * Binds release rows from a cursor into square tiles. Each bind forces the row height, shows the
 * unescaped title in white and loads a cover image cropped to imageSize on both sides. The cover
 * load uses the image and releasetype columns and the value in column 4 as the id. That id also
 * keys fade-in tracking, so a cover that has already faded in appears without fading again.
 * RowWrapper looks up the title and image views once per row.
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

/**
 * Square release cursor adapter
 */
public class SDISquareReleaseAdapter extends SDIImageFadeUtil.ImageFadeInCursorAdapter<SDISquareReleaseAdapter.RowWrapper> {

    /**
     * Height of each row
     */
    private int rowHeight;
    /** Image Height */
    private int imageSize;

    public SDISquareReleaseAdapter(final Context context, final Cursor cursor, final int rowHeight, final int imageSize) {
        super(RowWrapper.class, context, cursor, R.layout.square_release_row);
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

        // Text colour of the release title
        int genericImageId = getContext().getResources().getColor(android.R.color.white);

        // A null title is shown as empty text instead of being unescaped.
        String title = cursor.getString(cursor.getColumnIndex("title"));
        holder.mReleaseTextView.setText(title != null ? SDIHtmlUtil.unescapeHtml(title) : "");
        holder.mReleaseTextView.setTextColor(genericImageId);

        // Load release image
        loadReleaseImage(holder, cursor);
    }

    private void loadReleaseImage(RowWrapper holder, Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        int imageType = cursor.getInt(cursor.getColumnIndex("releasetype"));
        // The id is read by position 4, not by column name, so the projection must keep it fifth.
        long imageId = cursor.getLong(4);
        SDIVolleyNetworkImageView imageView = holder.getImageView();

        // If the row layout has no artist_icon view, getImageView returns null and the row is
        // bound without an image.
        if (imageView == null) {
            return;
        }

        imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(imageId));
        // Width and height are both imageSize, so the cover is cropped square; releasetype goes in
        // the slot where the artist adapter passes its version.
        SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, imageType, imageId, true, imageSize, imageSize);
    }

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {
        final private TextView mReleaseTextView;
        final private ImageView mImageView;

        public RowWrapper(View mRow) {
            super(mRow);

            // Get mRow components
            mReleaseTextView = (TextView) mRow.findViewById(uk.co.braratra.android.library.R.id.release_title_textview);
            // The title id comes from the library's R class, while the image uses the app's
            // artist_icon id.
            mImageView = (ImageView) mRow.findViewById(R.id.artist_icon);
        }

        protected ImageView findImageView(View mRow) {
            return this.mImageView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The cast needs artist_icon to be an SDIVolleyNetworkImageView; a null view passes
            // through as null.
            return (SDIVolleyNetworkImageView) this.mImageView;
        }
    }
}
