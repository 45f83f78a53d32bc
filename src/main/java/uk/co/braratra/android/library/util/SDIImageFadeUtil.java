package uk.co.braratra.android.library.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.imageloader.SDIDownloadImageJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 * Adapters whose rows show an image that fades in when it first appears. Each adapter remembers
 * the ids of the items whose images have already faded in, so a row that is scrolled away and
 * back, or rebound, shows its image at once.
 */
public class SDIImageFadeUtil {

    /**
     * The ids of the items whose images have faded in, and whether that is tracked at all.
     */
    static final class FadeTracker {

        private final Set<Long> mFadedInIds = new HashSet<Long>();

        private boolean mFadeInTrackingEnabled = true;

        boolean isFadeInTrackingEnabled() {
            return mFadeInTrackingEnabled;
        }

        /**
         * @return whether the item's image had faded in before; from now on it has
         */
        synchronized boolean hasFadedIn(final long id) {
            return !mFadedInIds.add(id);
        }
    }

    // --------------------------------------------------------------------------------
    // Rows
    // --------------------------------------------------------------------------------

    /**
     * The row of a list adapter, holding the image that fades in.
     */
    public static class ImageFadeInRowWrapper extends JSACustomRowWrapper {

        public ImageFadeInRowWrapper(final View row) {
            super(row);
        }

        /**
         * Finds the row's image view; rows with an image override this.
         */
        @Nullable
        protected ImageView findImageView(final View row) {
            return null;
        }

        /**
         * @return the row's image view
         */
        protected SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) findImageView(getRow());
        }
    }

    /**
     * The view holder of a recycler adapter, holding the image that fades in.
     */
    public static class ImageFadeInViewHolder extends JSACustomViewHolder implements View.OnClickListener {

        public ImageFadeInViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Finds the item's image view; items with an image override this.
         */
        @Nullable
        protected ImageView findImageView(final View itemView) {
            return null;
        }

        @Override
        public void onClick(final View view) {
        }
    }

    // --------------------------------------------------------------------------------
    // Adapters
    // --------------------------------------------------------------------------------

    /**
     * An array adapter whose rows fade their images in once.
     */
    public static abstract class ImageFadeInArrayAdapter<T, W extends ImageFadeInRowWrapper> extends JSACustomArrayAdapter<T, W> {

        private final FadeTracker mFadeTracker = new FadeTracker();

        public ImageFadeInArrayAdapter(final Class<W> rowWrapperClass, final Context context, final int rowLayoutResId, final List<T> items) {
            super(rowWrapperClass, context, rowLayoutResId, items);
        }

        protected boolean isFadeInTrackingEnabled() {
            return mFadeTracker.isFadeInTrackingEnabled();
        }

        /**
         * @return whether the item's image had faded in before; from now on it has
         */
        protected boolean hasFadedIn(final long id) {
            return mFadeTracker.hasFadedIn(id);
        }

        /**
         * Clears a recycled row's image before the row is bound again: its pending load is
         * dropped and it shows nothing.
         */
        protected void resetRow(final W wrapper) {
            final SDIVolleyNetworkImageView imageView = wrapper.getImageView();
            if (imageView == null) {
                return;
            }
            imageView.setImageUrl(null, SDIApplication.getImageLoader(), 0, 0);
            imageView.setImageDrawable(null);
        }

        /**
         * Loads an item's image from the image cache (downloading it if needed) and decodes it.
         */
        public Bitmap loadBitmap(@NonNull final SDIDownloadImageJob.JobItem jobItem, final Object callbackId, @NonNull final SDIDownloadImageJob.Result result) throws Exception {
            return new SDIImageLoader.ImageLoadHandler(getContext(), null).loadBitmap(jobItem, callbackId, result);
        }
    }

    /**
     * A cursor adapter whose rows fade their images in once.
     */
    public static abstract class ImageFadeInCursorAdapter<W extends ImageFadeInRowWrapper> extends JSACustomCursorAdapter<W> {

        private final FadeTracker mFadeTracker = new FadeTracker();

        public ImageFadeInCursorAdapter(final Class<W> rowWrapperClass, final Context context, final Cursor cursor, final int rowLayoutResId) {
            super(rowWrapperClass, context, cursor, rowLayoutResId);
        }

        protected boolean isFadeInTrackingEnabled() {
            return mFadeTracker.isFadeInTrackingEnabled();
        }

        /**
         * @return whether the item's image had faded in before; from now on it has
         */
        protected boolean hasFadedIn(final long id) {
            return mFadeTracker.hasFadedIn(id);
        }
    }

    /**
     * A recycler adapter over a list whose items fade their images in once.
     */
    public static abstract class ImageFadeInRecyclerAdapter<T, H extends JSACustomViewHolder> extends JSACustomArrayRecyclerAdapter<T, H> {

        private final FadeTracker mFadeTracker = new FadeTracker();

        public ImageFadeInRecyclerAdapter(final Class<H> viewHolderClass, final Context context, final int itemLayoutResId, final List<T> items) {
            super(viewHolderClass, context, itemLayoutResId, items);
        }

        protected boolean isFadeInTrackingEnabled() {
            return mFadeTracker.isFadeInTrackingEnabled();
        }

        /**
         * @return whether the item's image had faded in before; from now on it has
         */
        protected boolean hasFadedIn(final long id) {
            return mFadeTracker.hasFadedIn(id);
        }
    }

    /**
     * A recycler adapter over a cursor whose items fade their images in once.
     */
    public static abstract class ImageFadeInCursorRecyclerAdapter<H extends JSACustomViewHolder> extends JSACustomCursorRecyclerAdapter<H> {

        private final FadeTracker mFadeTracker = new FadeTracker();

        public ImageFadeInCursorRecyclerAdapter(final Class<H> viewHolderClass, final Context context, final Cursor cursor, final int itemLayoutResId) {
            super(viewHolderClass, context, cursor, itemLayoutResId);
        }

        /**
         * @param idColumnName the cursor's column of stable item ids
         */
        public ImageFadeInCursorRecyclerAdapter(final Class<H> viewHolderClass, final Context context, final Cursor cursor, final int itemLayoutResId, final String idColumnName) {
            super(viewHolderClass, context, cursor, itemLayoutResId, idColumnName);
        }

        /**
         * Off, every bound image fades in, not only the first time.
         */
        public void setFadeInEnabled(final boolean enabled) {
            mFadeTracker.mFadeInTrackingEnabled = enabled;
        }

        protected boolean isFadeInTrackingEnabled() {
            return mFadeTracker.isFadeInTrackingEnabled();
        }

        /**
         * @return whether the item's image had faded in before; from now on it has
         */
        protected boolean hasFadedIn(final long id) {
            return mFadeTracker.hasFadedIn(id);
        }
    }
}
