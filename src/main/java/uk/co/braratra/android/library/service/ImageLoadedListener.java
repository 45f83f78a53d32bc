package uk.co.braratra.android.library.service;

import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * Posts a metadata refresh only when b() on the response is non-null. The refresh reads the
 * service when it runs, not when it is posted.
 */
class ImageLoadedListener extends VolleyUtil.SimpleImageListener {

	final SDIPlayerService service;

	ImageLoadedListener(SDIPlayerService service) {
		this.service = service;
	}


	@Override
	public void a(final ImageLoader.ImageContainer response, final boolean isImmediate) {
		if (response.b() != null) {
			SDIPlayerService.postMetadataUpdate(this.service, new Runnable() {
				@Override
				public void run() {
					SDIPlayerService.updatePlaybackMetadata(ImageLoadedListener.this.service);
				}
			});
		}
	}
}
