package uk.co.braratra.android.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequestBuilder;

import uk.co.braratra.android.library.SDIApplication;

/**
 * An image view that loads its image from a url through Volley: with the image loader (its
 * memory cache), or with a request an image request builder makes (cropped or looked up). Until
 * the image arrives, and when it fails, it shows its default image; the image may fade in.
 */
public class SDIVolleyNetworkImageView extends ImageView {

    /**
     * How long the image takes to fade in, in milliseconds.
     */
    private static final long FADE_IN_DURATION_MILLIS = 250L;

    private int mDefaultImageResId;
    private boolean mFadeIn;

    private ImageLoader.ImageContainer mImageContainer;
    private Request<Bitmap> mRequest;

    public SDIVolleyNetworkImageView(final Context context) {
        super(context);
    }

    public SDIVolleyNetworkImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SDIVolleyNetworkImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


//	Settings

    /**
     * @param defaultImageResId The image shown while there is no image from the url, 0 for none.
     */
    public void setDefaultImageResId(final int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
    }

    public int getDefaultImageResId() {
        return mDefaultImageResId;
    }

    /**
     * @param fadeIn Whether an image from the network fades in.
     */
    public void setFadeIn(final boolean fadeIn) {
        mFadeIn = fadeIn;
    }


//	Loading

    /**
     * Loads the image of the url through the image loader, at most the size given (the default
     * image for no url).
     */
    public void setImageUrl(@Nullable final String url, final ImageLoader imageLoader, final int maxWidth, final int maxHeight) {
        if (!startLoading(url)) {
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                if (response.getBitmap() != null) {
                    showBitmap(response.getBitmap(), !isImmediate);
                } else {
                    showDefaultImage();
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                showDefaultImage();
            }
        }, maxWidth, maxHeight);
    }

    /**
     * Loads the image of the url with the request the builder makes (the default image for no
     * url), on the application's request queue.
     */
    public void setImageUrl(@Nullable final String url, final ImageLoader imageLoader, final ImageRequestBuilder requestBuilder, final int maxWidth, final int maxHeight) {
        if (!startLoading(url)) {
            return;
        }
        final Request<Bitmap> request = requestBuilder.buildRequest(url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(final Bitmap bitmap) {
                mRequest = null;
                showBitmap(bitmap, true);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                mRequest = null;
                showDefaultImage();
            }
        });
        mRequest = request;
        SDIApplication.getRequestQueue().add(request);
    }

    /**
     * Cancels the load running, and shows the default image while the url's loads.
     *
     * @return Whether there is a url to load.
     */
    private boolean startLoading(@Nullable final String url) {
        cancelLoading();
        showDefaultImage();
        return url != null && url.length() != 0;
    }

    private void cancelLoading() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    private void showBitmap(final Bitmap bitmap, final boolean fromNetwork) {
        setImageBitmap(bitmap);
        if (mFadeIn && fromNetwork) {
            final AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_IN_DURATION_MILLIS);
            startAnimation(fadeIn);
        }
    }

    private void showDefaultImage() {
        if (mDefaultImageResId != 0) {
            setImageResource(mDefaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLoading();
        super.onDetachedFromWindow();
    }
}
