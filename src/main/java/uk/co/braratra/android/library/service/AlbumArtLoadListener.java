package uk.co.braratra.android.library.service;

import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * Posts a notification refresh only when b() on the container is non-null; otherwise it does
 * nothing.
 */
class AlbumArtLoadListener extends VolleyUtil.SimpleImageListener {
    final SDIPlayerService service;

    AlbumArtLoadListener(SDIPlayerService service) {
        this.service = service;
    }

    @Override
    public void a(final ImageLoader.ImageContainer imageContainer, final boolean isImmediate) {
        if (imageContainer.b() != null) {
            SDIPlayerService.postNotificationUpdate(this.service, new Runnable() {
                @Override
                public void run() {
                    service.updateNotification();
                }
            });
        }
    }
}
