package uk.co.braratra.android.library.eo.server.job;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import nz.co.jsalibrary.android.util.JSAThreadUtil;

/**
 * Releases the waiting thread on the first final outcome: an error, a bitmap, or a non-immediate
 * response.
 */
final class SDIGetAlbumArtImageJob$2 implements ImageLoader.ImageListener {
    final JSAThreadUtil.BinaryLock lock;

    SDIGetAlbumArtImageJob$2(
            final JSAThreadUtil.BinaryLock lock) {

        this.lock = lock;
    }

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
            if (lock.isLocked()) {
                lock.unlock();
            }
        }
    }
}
