/*
 * Adapts a list of items that have a name, image URL and id into artist rows, laid out either as a
 * list or as a grid. The layout mode chosen in the constructor fixes the row layout, the image
 * size and, for grids, the row height and the hiding of the title and price views. bindRow sets
 * the name text and then loads the image through bindImage. When the grid bitmap is loaded through
 * loadBitmap, it is rescaled to the item height.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIItem;
import uk.co.braratra.android.library.imageloader.SDIDownloadImageJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDIArtistListAdapter<T extends SDIItem> extends SDIImageFadeUtil.ImageFadeInArrayAdapter<T, SDIArtistListAdapter.RowWrapper> {

    /**
     * Enums
     */

    public enum LayoutMode {
        /**
         * LIST uses the row layout passed in by the caller; GRID always uses the shop artist grid
         * layout.
         */
        LIST,
        GRID
    }

    /**
     * Fields
     */

    private final boolean isTablet;
    /**
     * isList and isGrid are derived once from layoutMode and are always opposite, since the enum
     * has only two values.
     */
    private final boolean isList;
    private final boolean isGrid;
    private final LayoutMode layoutMode;
    /**
     * For lists this is the device thumbnail size; for grids it is itemHeight.
     */
    private final int imageSize;

    /**
     * Constructors
     */

    public SDIArtistListAdapter(Context context, int resourceId, List<T> items) {
        // Defaults to list mode with an item height of 0, which is only used by the grid code
        // paths.
        this(context, resourceId, items, LayoutMode.LIST, 0);
    }

    public SDIArtistListAdapter(final Context context, final int resourceId, final List<T> items, final LayoutMode layoutMode,
                                final int itemHeight) {
        // The resource id passed by the caller is ignored in grid mode.
        super(RowWrapper.class, context, (layoutMode == LayoutMode.LIST) ? resourceId : R.layout.shop_artist_grid_row, items);

        // itemHeight is a final field declared at the end of the class and must be set before
        // imageSize is derived from it.
        this.itemHeight = itemHeight;
        this.layoutMode = layoutMode;
        this.isTablet = JSADeviceUtil.isTablet(getContext());
        this.isList = (this.layoutMode == LayoutMode.LIST);
        this.isGrid = (this.layoutMode == LayoutMode.GRID);
        this.imageSize = isList ? JSADimensionUtil.getThumbnailSize(context) : this.itemHeight;
    }

    /**
     * Methods
     */

    public void setItems(List<T> items) {
        // Replaces the contents; a null list simply leaves the adapter empty.
        clear();
        if (items != null) {
            for (SDIItem item : items) {
                // The unchecked cast is safe in practice because every element comes from a
                // List<T>.
                add((T) item);
            }
        }
    }

    private void bindImage(RowWrapper rowWrapper, T album) {
        String imageUrl = album.getImageUrl();
        long id = album.getId();

        SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
        boolean useSquareImage = isTablet || !isGrid;
        imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(id));

        // Artist type 0 is passed to the loader, since list items carry no type.
        SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, imageUrl, 0, id, imageSize);
    }

    /**
     * ImageFadeInArrayAdapter
     */

    @Override
    public Bitmap loadBitmap(SDIDownloadImageJob.JobItem jobItem, Object albumIdAsLong, SDIDownloadImageJob.Result result) throws Exception {
        // Loads the bitmap with a fresh handler for each call.
        Bitmap bitmap = new SDIImageLoader.ImageLoadHandler(getContext(), null).loadBitmap(jobItem, albumIdAsLong, result);
        if (!isList && bitmap != null) {
            // In grid mode the bitmap is resized to itemHeight - 2 wide by itemHeight tall, for
            // example 198 by 200 when itemHeight is 200; a null bitmap is returned unchanged.
            int newHeight = (int) ((double) itemHeight * 1.0);
            bitmap = Bitmap.createScaledBitmap(bitmap, newHeight-2, newHeight, true);
        }
        return (bitmap);
    }

    @Override
    protected View newView(int i, ViewGroup viewGroup) {
        View view = super.newView(i, viewGroup);

        // Grid cells hide the title and price views when the layout has them, and take the fixed
        // itemHeight as their height.
        if (isGrid) {
            View v = view.findViewById(uk.co.braratra.android.library.R.id.release_title_textview);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            v = view.findViewById(R.id.price_textview);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            // Assumes the inflated view already has layout parameters.
            view.getLayoutParams().height = itemHeight;
        }

        return (view);
    }

    @Override
    protected void bindRow(RowWrapper rowWrapper, T album) {

        // set text values
        if (album.getName() != null) {
            rowWrapper.getArtistTextView().setText(SDIHtmlUtil.unescapeHtml(album.getName()));
        } else {
            // Clears the text when the name is null, so a recycled row does not show the previous
            // item's name.
            rowWrapper.getArtistTextView().setText(null);
        }

        bindImage(rowWrapper, album);

    }

    /**
     * Row Wrapper
     */

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {


        /**
         * Fields
         */

        private ImageView imageView;
        private TextView mReleaseTitleTextView;
        private TextView artistTextView;
        private TextView mPriceTextView;

        /**
         * Constructors
         */

        public RowWrapper(View row) {
            super(row);

            imageView = findImageView(row);
        }

        protected ImageView findImageView(View row) {
            // The lookup uses the base class row field, not the row argument.
            return ((ImageView)mRow.findViewById(R.id.release_icon));
        }

        public TextView getArtistTextView() {
            // Each text view is looked up once, on first use, and then kept.
            if (artistTextView == null) {
                artistTextView = (TextView) getRow().findViewById(R.id.secondary_textview);
            }
            return artistTextView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The release_icon view must be an SDIVolleyNetworkImageView, or this cast fails.
            return (SDIVolleyNetworkImageView)imageView;
        }

        public TextView getPriceTextView() {
            if (mPriceTextView == null) {
                mPriceTextView = (TextView) getRow().findViewById(R.id.price_textview);
            }
            return mPriceTextView;
        }

        public TextView getReleaseTitleTextView() {
            if (mReleaseTitleTextView == null) {
                mReleaseTitleTextView = (TextView) getRow()
                        .findViewById(uk.co.braratra.android.library.R.id.release_title_textview);
            }
            return (mReleaseTitleTextView);
        }
    }

    /**
     * Fields
     */

    private final int itemHeight;
}
