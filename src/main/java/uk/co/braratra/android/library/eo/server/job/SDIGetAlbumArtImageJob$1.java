package uk.co.braratra.android.library.eo.server.job;

import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.atomic.AtomicBoolean;

import nz.co.jsalibrary.android.util.JSAThreadUtil;

import uk.co.braratra.android.library.download.SDICoverHelper;

/**
 * Posted to the main thread, where Volley's ImageLoader must be called. It records the cache hit
 * in done and releases the waiting thread.
 */
final class SDIGetAlbumArtImageJob$1 implements Runnable {
    final AtomicBoolean done;
    final ImageLoader imageLoader;
    final String url;
    final JSAThreadUtil.BinaryLock lock;

    SDIGetAlbumArtImageJob$1(
            final AtomicBoolean done,
            final ImageLoader imageLoader,
            final String url,
            final JSAThreadUtil.BinaryLock lock) {

        this.done = done;
        this.imageLoader = imageLoader;
        this.url = url;
        this.lock = lock;
    }

    @Override
    public void run() {
        // Volley keys its cache on URL and size, so 800 must match the size used when loading.
        done.set(imageLoader.isCached(SDICoverHelper.getCoverUrl(url, 800), 800, 800));
        // Unlocks whether or not the image is cached, so the waiter is always released.
        lock.unlock();
    }
}
