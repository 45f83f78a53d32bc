package uk.co.braratra.android.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * The legacy image loader: images downloaded into a file cache of their own (SDIFileCacheUtil),
 * decoded on the caller's thread.
 */
public class SDIImageLoader {

    public SDIImageLoader() {
    }

    /**
     * Deletes the images of the cache.
     */
    public void clearCache(@NonNull final Context context) {
        SDIFileCacheUtil.clearCache(context);
    }

    /**
     * Hears of an image loaded.
     */
    public interface OnImageLoadCompleteHandler {

        /**
         * @param callbackId  What the caller asked the image for.
         * @param bitmap      The image, or null when it could not be loaded.
         * @param synchronous Whether it was loaded on the caller's thread.
         */
        void onImageLoadComplete(SDIDownloadImageJob.JobItem jobItem, Object callbackId, Bitmap bitmap, boolean synchronous);
    }

    /**
     * Loads an image (downloading it into the cache if needed) and decodes it, then tells its
     * handler, if it has one.
     */
    public static class ImageLoadHandler {

        private final Context mContext;
        private final OnImageLoadCompleteHandler mHandler;

        public ImageLoadHandler(@NonNull final Context context, @Nullable final OnImageLoadCompleteHandler handler) {
            mContext = context;
            mHandler = handler;
        }

        /**
         * @return The image decoded, or null when it does not decode.
         * @throws Exception When it could not be downloaded.
         */
        @Nullable
        public Bitmap loadBitmap(@NonNull final SDIDownloadImageJob.JobItem jobItem, final Object callbackId, @NonNull final SDIDownloadImageJob.Result result) throws Exception {
            final File file = SDIDownloadImageJob.downloadImage(mContext, jobItem, result);
            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (mHandler != null) {
                mHandler.onImageLoadComplete(jobItem, callbackId, bitmap, true);
            }
            return bitmap;
        }
    }
}
