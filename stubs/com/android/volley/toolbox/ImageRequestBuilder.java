// Stand-in for the app's extension of Volley (not in served Volley 1.2.1):
// com.android.volley.toolbox.ImageRequestBuilder makes the image request an image load uses in place
// of ImageLoader's own (a cropping request, a request that finds its own URL, ...).
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.Response;

public interface ImageRequestBuilder {

    /**
     * @return A request of the image at the URL, decoded within the sizes (0 for no limit).
     */
    ImageRequest buildRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener);
}
