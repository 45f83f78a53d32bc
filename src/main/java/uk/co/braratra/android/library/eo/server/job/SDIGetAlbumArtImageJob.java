package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Loads the album art of a playable item through Volley's image loader (and its cache), at the
 * cover size 800, scaled to the size asked for. The loader is called on the main thread; the
 * calling thread waits for it.
 */
public class SDIGetAlbumArtImageJob extends JSABackgroundJob.SimpleBackgroundJob<Bitmap> {

    public static final String EXTRA_PLAYABLE_ITEM = "playable_item";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";

    /**
     * How long to wait for an image held in the cache, and for one that must be fetched.
     */
    private static final long CACHED_IMAGE_TIMEOUT_MS = 5000L;
    private static final long FETCHED_IMAGE_TIMEOUT_MS = 30000L;

    @Inject
    ImageLoader mImageLoader;

    @Override
    public Bitmap runJob(final Context context, final Bundle args, final Handler handler) throws Exception {
        final SDIPlayableItem item = args.getParcelable(EXTRA_PLAYABLE_ITEM);
        return loadAlbumArt(context, mImageLoader, item, args.getInt(EXTRA_WIDTH), args.getInt(EXTRA_HEIGHT));
    }

    @Override
    public Bitmap onJobError(final Context context, final Bundle args, final Exception e, final Handler handler) {
        if (SDIApplication.isDebugMode()) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
        }
        return null;
    }

    /**
     * Must not be called on the main thread (it waits for it).
     *
     * @return The item's album art scaled to width x height, or null when the item has no cover
     * or it could not be loaded in time.
     */
    public static Bitmap loadAlbumArt(final Context context, final ImageLoader imageLoader, final SDIPlayableItem item, final int width, final int height) {
        final String url = item.getCoverUrl();
        if (url == null) {
            return null;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final AtomicBoolean done = new AtomicBoolean(false);
        final JSAThreadUtil.BinaryLock lock = new JSAThreadUtil.BinaryLock();

        // is the image in the loader's cache?
        lock.lock();
        mainHandler.post(new Runnable() {
            /**
             * Posted to the main thread, where Volley's ImageLoader must be called. It records the cache hit
             * in done and releases the waiting thread.
             */
            @Override
            public void run() {
                // Volley keys its cache on URL and size, so 800 must match the size used when loading.
                done.set(imageLoader.isCached(SDICoverHelper.getCoverUrl(url, 800), 800, 800));
                // Unlocks whether or not the image is cached, so the waiter is always released.
                lock.unlock();
            }
        });
        if (!waitForUnlock(lock, CACHED_IMAGE_TIMEOUT_MS)) {
            return null;
        }

        // load it (from the cache, or fetched)
        final AtomicReference<ImageLoader.ImageContainer> container = new AtomicReference<ImageLoader.ImageContainer>();
        lock.lock();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                container.set(imageLoader.get(SDICoverHelper.getCoverUrl(url, 800), new ImageLoader.ImageListener() {
                    /**
                     * Releases the waiting thread on the first final outcome: an error, a bitmap, or a non-immediate
                     * response.
                     */
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();

                        // The lock is checked first, so callbacks after the release do nothing.
                        if (lock.isLocked()) {
                            lock.unlock();
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // an immediate response without a bitmap means the image is still loading
                        if (response.getBitmap() != null || !isImmediate) {
                            container.set(response);
                            if (lock.isLocked()) {
                                lock.unlock();
                            }
                        }
                    }
                }, 800, 800));
            }
        });
        waitForUnlock(lock, done.get() ? CACHED_IMAGE_TIMEOUT_MS : FETCHED_IMAGE_TIMEOUT_MS);

        final ImageLoader.ImageContainer result = container.get();
        final Bitmap bitmap = result != null ? result.getBitmap() : null;
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * @return False when the thread was interrupted while waiting (its flag is set again).
     */
    private static boolean waitForUnlock(final JSAThreadUtil.BinaryLock lock, final long timeoutMs) {
        try {
            lock.waitForUnlock(timeoutMs);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
