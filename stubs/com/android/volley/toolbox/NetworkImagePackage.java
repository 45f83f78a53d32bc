// Stand-in for the app's extension of Volley (not in served Volley 1.2.1):
// com.android.volley.toolbox.NetworkImagePackage holds an image loaded through an ImageLoader (a
// NetworkImageView without a view): it loads a URL (through an ImageRequestBuilder's request when
// given one), keeps the bitmap and tells a listener. The app calls its members under short names,
// which it keeps: a() the default image's resource id, a(int) show a resource's image,
// a(url, loader, [builder,] listener[, w, h]) load, c() the bitmap.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;

public class NetworkImagePackage {

    private final Context mContext;
    private int mDefaultImageResId;
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;
    private Bitmap mBitmap;

    public NetworkImagePackage(final Context context) {
        mContext = context;
    }

    /**
     * @return The resource id of the default image (0 for none).
     */
    public int a() {
        return mDefaultImageResId;
    }

    /**
     * Stops any load and shows the resource's image (none for 0).
     */
    public void a(final int resId) {
        cancel();
        mUrl = null;
        mBitmap = resId != 0 ? BitmapFactory.decodeResource(mContext.getResources(), resId) : null;
    }

    /**
     * Loads the URL (in full size) and tells the listener; a null URL shows the default image.
     */
    public void a(final String url, final ImageLoader imageLoader, final ImageLoader.ImageListener listener) {
        a(url, imageLoader, null, listener, 0, 0);
    }

    /**
     * Loads the URL within the sizes (0 for no limit), through the builder's request when given
     * one, and tells the listener; a null URL shows the default image.
     */
    public void a(final String url, final ImageLoader imageLoader, final ImageRequestBuilder builder, final ImageLoader.ImageListener listener, final int maxWidth, final int maxHeight) {
        if (url == null) {
            a(mDefaultImageResId);
            return;
        }
        if (url.equals(mUrl) && mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            return;
        }
        cancel();
        mUrl = url;
        final ImageLoader loader = builder != null ? new BuilderImageLoader(imageLoader, builder) : imageLoader;
        mImageContainer = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                if (response.getBitmap() != null) {
                    mBitmap = response.getBitmap();
                }
                if (listener != null) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }, maxWidth, maxHeight);
    }

    /**
     * @return The image loaded (or shown), or null.
     */
    public Bitmap c() {
        return mBitmap;
    }

    /**
     * Stops any load and forgets the image.
     */
    public void reset() {
        cancel();
        mUrl = null;
        mBitmap = null;
    }

    private void cancel() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
    }

    /**
     * An ImageLoader that shares another's queue and cache but makes its requests with a builder.
     */
    private static final class BuilderImageLoader extends ImageLoader {

        private final ImageRequestBuilder mBuilder;

        BuilderImageLoader(final ImageLoader loader, final ImageRequestBuilder builder) {
            super((RequestQueue) field(loader, "mRequestQueue"), (ImageCache) field(loader, "mCache"));
            mBuilder = builder;
        }

        @Override
        protected Request<Bitmap> makeImageRequest(final String requestUrl, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType, final String cacheKey) {
            return mBuilder.buildRequest(requestUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(final Bitmap response) {
                    onGetImageSuccess(cacheKey, response);
                }
            }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    onGetImageError(cacheKey, error);
                }
            });
        }

        private static Object field(final ImageLoader loader, final String name) {
            try {
                final Field field = ImageLoader.class.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(loader);
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read ImageLoader." + name, e);
            }
        }
    }
}
