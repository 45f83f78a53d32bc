/*
 * Chooses an image source for album or artist artwork and starts a Volley load into either a
 * NetworkImagePackage or an SDIVolleyNetworkImageView. Each load method sizes the request with
 * SDICoverHelper.getCoverSize on the larger of width and height. It then takes one of three paths:
 * a supplied cover URL, the default resource, or an artist lookup keyed by album id. Request
 * builders carry the crop flag and sizes into requests, and CroppedBitmapImageRequest crops after
 * decoding and adds the crop ratio to the cache key. ArtistManualImageRequest performs its own
 * network calls: it first fetches artist-info XML to find an image URL, and it substitutes a
 * bitmap from the default resource for placeholder or redirected images.
 */
package uk.co.braratra.android.library.imageloader;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.ImageRequestBuilder;
import com.android.volley.toolbox.ManualProxyNetwork;
import com.android.volley.toolbox.NetworkImagePackage;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;

import nz.co.jsalibrary.android.util.JSABitmapUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.message.BasicNameValuePair;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Helpers for loading album art and artist images through volley.
 */
public class SDIVolleyImageLoaderUtil {

    public static String getAlbumArtUrl(String albumArtUrl, int sourceId, long albumId, boolean hasAlbumArt, int width, int height) {
        // generate a url to catalogue service jpeg image (if applicable)
        if (sourceId == 0) {
            return albumArtUrl;

        } else if (hasAlbumArt) {
            // generate a url to a system generated album art image
            final Uri internalImageUri = Uri.parse("content://media/external/audio/albumart");
            return SDIVolleyCache.buildUriCacheKey(ContentUris.withAppendedId(internalImageUri, albumId), width, height);
        }
        return null;
    }

    /**
     * Album art counts as present when the item's unsized cover URL is non-null, while the URL
     * passed on is the one for the requested width, so the two may differ.
     */
    public static String getItemCoverUrl(SDIPlayableItem SDIPlayableItem, int width, int height) {
        final int sourceId = SDIPlayableItem.getSourceType();
        final String albumArtUrl = SDIPlayableItem.getCoverUrl(width);
        final long albumId = SDIPlayableItem.getSourceReleaseId();
        final boolean hasAlbumArt = SDIPlayableItem.getCoverUrl() != null;
        return getAlbumArtUrl(albumArtUrl, sourceId, albumId, hasAlbumArt, width, height);
    }

    /**
     * For use with fixed size square bitmaps.
     *
     * @param context the android context
     * @param imageContainer a bitmap wrapper
     * @param albumArtUrl url to catalogue service jpeg image
     * @param sourceId image source
     * @param albumId used for artist images
     */
    public static void loadImage(Context context, NetworkImagePackage imageContainer, ImageLoader.ImageListener imageListener,
            String albumArtUrl, int sourceId, long albumId, int widthAndHeight) {

        // map the requested dimension to a supported cover size
        widthAndHeight = SDICoverHelper.getCoverSize(widthAndHeight);

        // Both dimensions get the one mapped size and cropping is always on, so the request is
        // square.
        loadImageSized(context, imageContainer, imageListener, albumArtUrl, sourceId, albumId, widthAndHeight, widthAndHeight, true);
    }

    /**
     * A non-empty albumArtUrl is resized to the cover size and fetched directly. Source 1 without
     * a URL starts no request. Any other source falls through to an artist lookup by albumId. The
     * original width and height still go to the container; only the URL and the request builder
     * use the cover size. Example: width 300 and height 200 use getCoverSize(300) for both the URL
     * and the builder.
     */
    public static void loadImageSized(Context context, NetworkImagePackage imageContainer, ImageLoader.ImageListener imageListener,
            String albumArtUrl, int sourceId, long albumId, int width, int height, boolean crop) {

        // validate params
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (imageContainer == null) {
            throw new IllegalArgumentException("image cannot be null");
        }

        // get required cover size
        final int coverSize = SDICoverHelper.getCoverSize(Math.max(width, height));
        if (!TextUtils.isEmpty(albumArtUrl)) {

            // load supplied cataloguse service image
            final String desiredCoverUrl = SDICoverHelper.getCoverUrl(albumArtUrl, coverSize);
            // The builder receives the sized URL, so ArtistManualImageRequest fetches it directly
            // and skips the artist-info lookup.
            final ArtistManualImageRequestBuilder imageRequestBuilder = new ArtistManualImageRequestBuilder(context, desiredCoverUrl, albumId, coverSize, crop, imageContainer.a());
            imageContainer.a(desiredCoverUrl, SDIApplication.getImageLoader(), imageRequestBuilder, imageListener, width, height);

        } else if (sourceId == 1) {
            // load default image
            if (imageContainer.a() != 0) {
                imageContainer.a(imageContainer.a());
            }
            return;

        } else {
            // load artist image (by id)
            final String url = SDICoverHelper.getArtistInfoUrl(albumId);
            // Passing a null URL to the builder makes ArtistManualImageRequest fetch the
            // artist-info XML for albumId first and take the image URL from it.
            final ArtistManualImageRequestBuilder imageRequestBuilder = new ArtistManualImageRequestBuilder(context, null, albumId, coverSize, crop, imageContainer.a());
            imageContainer.a(url, SDIApplication.getImageLoader(), imageRequestBuilder, imageListener, width, height);
            return;
        }
    }


    /**
     * For use with fixed size square bitmaps, drawn directly into an SDIVolleyNetworkImageView.
     *
     * @param context the android context
     * @param imageView the image view
     * @param albumArtUrl url to catalogue service jpeg image
     * @param sourceId image source
     * @param albumId used for artist images
     */
    public static void loadViewImage(Context context, SDIVolleyNetworkImageView imageView,
            String albumArtUrl, int sourceId, long albumId, int widthAndHeight) {

        // map the requested dimension to a supported cover size
        widthAndHeight = SDICoverHelper.getCoverSize(widthAndHeight);

        // As in loadImage, one mapped size serves both dimensions and cropping is on.
        loadViewImageSized(context, imageView, albumArtUrl, sourceId, albumId, widthAndHeight, widthAndHeight, true);
    }

    public static void loadViewImageSized(@NonNull Context context, @NonNull SDIVolleyNetworkImageView imageView,
            String albumArtUrl, int sourceId, long albumId, int width, int height, boolean crop) {

        // get required cover size
        final int coverSize = SDICoverHelper.getCoverSize(Math.max(width, height));
        if (!TextUtils.isEmpty(albumArtUrl)) {

            // load supplied cataloguse service image
            final String desiredCoverUrl = SDICoverHelper.getCoverUrl(albumArtUrl, coverSize);
            // The view's default resource id also goes to the builder, which uses it for the
            // substitute bitmap when the server redirects or returns a placeholder URL.
            final ArtistManualImageRequestBuilder imageRequestBuilder = new ArtistManualImageRequestBuilder(context, desiredCoverUrl, albumId, coverSize, crop, imageView.getDefaultImageResId());
            imageView.setImageUrl(desiredCoverUrl, SDIApplication.getImageLoader(), imageRequestBuilder, width, height);

        } else if (sourceId == 1) {
            // load default image
            if (imageView.getDefaultImageResId() != 0) {
                // When the default resource id is 0 nothing is set, so the view keeps whatever it
                // showed before.
                imageView.setImageResource(imageView.getDefaultImageResId());
            }
            return;

        } else {
            // load artist image (by id)
            final String url = SDICoverHelper.getArtistInfoUrl(albumId);
            final ArtistManualImageRequestBuilder imageRequestBuilder = new ArtistManualImageRequestBuilder(context, null, albumId, coverSize, crop, imageView.getDefaultImageResId());
            // As in loadImageSized, the null URL routes the request through the artist-info
            // lookup.
            imageView.setImageUrl(url, SDIApplication.getImageLoader(), imageRequestBuilder, width, height);
            return;
        }
    }


    // cropped loading from image source
    public static void loadCroppedImage(NetworkImagePackage imageContainer, ImageLoader.ImageListener imageListener,
            String albumArtUrl, int sourceId, long albumId, boolean hasAlbumArt, int width, int height) {
        // Cropping is always on here; loadCroppedImageSized takes the flag.
        loadCroppedImageSized(imageContainer, imageListener, albumArtUrl, sourceId, albumId, hasAlbumArt, width, height, true);
    }

    /**
     * Unlike loadImageSized, the source comes from getAlbumArtUrl, so a catalogue URL or a local
     * album-art key can be loaded, but no artist lookup happens. The builder crops to at most
     * width by height, while the URL is sized by getCoverSize on the larger side.
     */
    public static void loadCroppedImageSized(NetworkImagePackage imageContainer, ImageLoader.ImageListener imageListener,
            String albumArtUrl, int sourceId, long albumId, boolean hasAlbumArt, int width, int height, boolean crop) {

        final int coverSize = SDICoverHelper.getCoverSize(Math.max(width, height));
        final String url = getAlbumArtUrl(albumArtUrl, sourceId, albumId, hasAlbumArt, width, height);
        if (!TextUtils.isEmpty(url)) {

            // load image via supplied uri
            final String desiredImageUrl = SDICoverHelper.getCoverUrl(url, coverSize);
            final CroppedBitmapImageRequestBuilder imageRequestBuilder = new CroppedBitmapImageRequestBuilder(crop, width, height);
            imageContainer.a(desiredImageUrl, SDIApplication.getImageLoader(), imageRequestBuilder, imageListener, width, height);

        } else {
            // no image url: show the default image (if any), then request with a null url
            if (imageContainer.a() != 0) {
                // Both calls here run only when a() returns a nonzero value; otherwise the
                // container is left untouched.
                imageContainer.a(imageContainer.a());
                imageContainer.a(null, SDIApplication.getImageLoader(), imageListener);
            }
        }
    }


    /**
     * Reads the item the same way as getItemCoverUrl and loads it cropped to width by height.
     */
    public static void loadItemImage(NetworkImagePackage imageContainer, ImageLoader.ImageListener imageListener, SDIPlayableItem SDIPlayableItem, int width, int height) {
        final int sourceId = SDIPlayableItem.getSourceType();
        final String albumArtUrl = SDIPlayableItem.getCoverUrl(width);
        final long albumId = SDIPlayableItem.getSourceReleaseId();
        final boolean hasAlbumArt = SDIPlayableItem.getCoverUrl() != null;
        loadCroppedImageSized(imageContainer, imageListener, albumArtUrl, sourceId, albumId, hasAlbumArt, width, height, true);
    }


    // fixed size loading into a view
    public static void loadFixedSizeView(SDIVolleyNetworkImageView imageView, String albumArtUrl, int width, int height) {

        // validate params
        if (imageView == null) {
            throw new IllegalArgumentException("image cannot be null");
        }

        // This setImageUrl overload gets no request builder, so no CroppedBitmapImageRequest is
        // involved. sourceId plays no part here, so an empty URL always leads to the
        // default-resource branch.
        final int coverSize = SDICoverHelper.getCoverSize(Math.max(width, height));
        if (!TextUtils.isEmpty(albumArtUrl)) {

            // load image via supplied uri
            final String desiredImageUrl = SDICoverHelper.getCoverUrl(albumArtUrl, coverSize);
            imageView.setImageUrl(desiredImageUrl, SDIApplication.getImageLoader(), width, height);

        } else {
            // load default image
            if (imageView.getDefaultImageResId() != 0) {
                imageView.setImageResource(imageView.getDefaultImageResId());
            }
            return;
        }
    }

    // cropped loading into a view
    public static void loadCroppedView(SDIVolleyNetworkImageView imageView, String albumArtUrl, int sourceId, long albumId, boolean hasAlbumArt, int width, int height) {
        // Cropping is always on; loadCroppedViewSized takes the flag.
        loadCroppedViewSized(imageView, albumArtUrl, sourceId, albumId, hasAlbumArt, width, height, true);
    }

    /**
     * View counterpart of loadCroppedImageSized. With no usable URL it shows the default resource,
     * if there is one, and starts no request.
     */
    public static void loadCroppedViewSized(SDIVolleyNetworkImageView imageView, String albumArtUrl, int sourceId, long albumId, boolean hasAlbumArt, int width, int height, boolean crop) {

        final int coverSize = SDICoverHelper.getCoverSize(Math.max(width, height));
        final String url = getAlbumArtUrl(albumArtUrl, sourceId, albumId, hasAlbumArt, width, height);
        if (!TextUtils.isEmpty(url)) {

            // load image via supplied uri
            final String desiredImageUrl = SDICoverHelper.getCoverUrl(url, coverSize);
            final CroppedBitmapImageRequestBuilder imageRequestBuilder = new CroppedBitmapImageRequestBuilder(crop, width, height);
            imageView.setImageUrl(desiredImageUrl, SDIApplication.getImageLoader(), imageRequestBuilder, width, height);

        } else {
            // no image url: show the default image (if any)
            if (imageView.getDefaultImageResId() != 0) {
                imageView.setImageResource(imageView.getDefaultImageResId());
            }
        }
    }


    /**
     * Goes through loadCroppedView, so crop is always on, and width also picks the item's sized
     * cover URL.
     */
    public static void loadItemView(SDIVolleyNetworkImageView imageView, SDIPlayableItem SDIPlayableItem, int width, int height) {
        final int sourceId = SDIPlayableItem.getSourceType();
        final String albumArtUrl = SDIPlayableItem.getCoverUrl(width);
        final long albumId = SDIPlayableItem.getSourceReleaseId();
        final boolean hasAlbumArt = SDIPlayableItem.getCoverUrl() != null;
        loadCroppedView(imageView, albumArtUrl, sourceId, albumId, hasAlbumArt, width, height);
    }


    /**
     * Specific request to download an image, and then crop it.
     */
    public static class CroppedBitmapImageRequestBuilder implements ImageRequestBuilder {

        /**
         * The crop flag and upper size bounds applied to every request this builder makes.
         */
        private final boolean crop;
        private final int width;
        private final int height;

        public CroppedBitmapImageRequestBuilder(boolean crop, int width, int height) {
            this.crop = crop;
            this.width = width;
            this.height = height;
        }

        /**
         * Clamps Volley's max size to this builder's size. Example: maxWidth 500 with width 300,
         * and maxHeight 500 with height 200, give a 300 by 200 request. A 0 on either side makes
         * that bound 0, and CroppedBitmapImageRequest then skips the crop.
         */
        @Override
        public ImageRequest buildRequest(String requestUrl, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
            return new CroppedBitmapImageRequest(requestUrl, crop, listener, Math.min(maxWidth, width), Math.min(maxHeight, height), decodeConfig, errorListener);
        }
    }

    /**
     * An ImageRequest that can crop the decoded bitmap to its max width and height, and that keys
     * cropped results apart from uncropped ones in the cache.
     */
    public static class CroppedBitmapImageRequest extends ImageRequest {

        /**
         * Decodes and crops one bitmap at a time, so that the bitmaps of several requests are not
         * held in memory together.
         */
        private static final Object DECODE_LOCK = new Object();

        /**
         * The same values are passed to ImageRequest as the max size; a 0 in either disables
         * cropping and the cache-key suffix.
         */
        private final int cropWidth;
        private final int cropHeight;
        private final boolean crop;

        public CroppedBitmapImageRequest(String url, boolean crop, Response.Listener<Bitmap> listener, int width, int height, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
            super(url, listener, width, height, decodeConfig, errorListener);
            this.cropWidth = width;
            this.cropHeight = height;
            this.crop = crop;
            // Replaces Volley's default retry policy with a 3000 ms first timeout, up to 3 retries
            // and a backoff multiplier of 2, so later attempts time out at 9000, 27000 and 81000
            // ms.
            setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2.0f));
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            synchronized (DECODE_LOCK) {
                final Response<Bitmap> parsedResponse = super.parseNetworkResponse(response);
                // cropping
                if (crop && cropWidth != 0 && cropHeight != 0 && parsedResponse.result != null) {
                    // The cropped bitmap is returned with the original cache entry, so that entry
                    // still holds the bytes as received, not the cropped result.
                    return Response.success(JSABitmapUtil.cropBitmap(parsedResponse.result, cropWidth, cropHeight), parsedResponse.cacheEntry);
                } else {
                    // A failed decode, crop turned off or a 0 dimension returns Volley's parse
                    // result unchanged.
                    return parsedResponse;
                }
            }
        }

        /**
         * When cropping, append "crop_ratio" param to cache key url.
         */
        @Override
        public String getCacheKey() {
            // A crop_ratio param with two decimals keeps a cropped result from sharing the plain
            // URL's key. Example: cropWidth 300 and cropHeight 200 give 300/200 = 1.5, formatted
            // as "1.50"; 600 by 400 gives the same value.
            if (crop && cropWidth != 0 && cropHeight != 0) {
                try {
                    final double cropRatio = (double)cropWidth / (double)cropHeight;
                    return SDIVolleyCache.appendQueryParam(super.getCacheKey(), new BasicNameValuePair("crop_ratio", String.format("%.2f", cropRatio)));

                } catch (UnsupportedEncodingException e) {
                    // Either encoding failure is logged and falls back to the plain key.
                    JSALogUtil.logMessage("error encoding cache key parameter: " + super.getCacheKey());
                    return super.getCacheKey();

                } catch (URISyntaxException e) {
                    JSALogUtil.logMessage("error encoding cache key parameter: " + super.getCacheKey());
                    return super.getCacheKey();
                }
            }
            return super.getCacheKey();
        }
    }

    /**
     * Builds cropped requests at a fixed size.
     */
    public static class FixedSizeImageRequestBuilder implements ImageRequestBuilder {

        private final int width;
        private final int height;

        public FixedSizeImageRequestBuilder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Ignores Volley's max size and any crop choice: every request crops to this builder's
         * width and height.
         */
        @Override
        public ImageRequest buildRequest(String requestUrl, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
            return new CroppedBitmapImageRequest(requestUrl, true, listener, width, height, decodeConfig, errorListener);
        }
    }


    /**
     * Its requests fetch either a given cover URL or an artist image found by album id.
     * requestUrl, maxWidth, maxHeight and decodeConfig are not used, and the shorter
     * ArtistManualImageRequest constructor decodes as RGB_565.
     */
    public static class ArtistManualImageRequestBuilder implements ImageRequestBuilder {

        private final Context context;
        private final String url;
        private final long albumId;
        private final int size;
        private final int defaultImageResId;
        private final boolean crop;

        public ArtistManualImageRequestBuilder(Context context, String url, long albumId, int size, boolean crop,
                int defaultImageResId) {
            this.context = context;
            this.url = url;
            this.albumId = albumId;
            this.size = size;
            this.crop = crop;
            this.defaultImageResId = defaultImageResId;
        }

        @Override
        public ImageRequest buildRequest(String requestUrl, Response.Listener<Bitmap> listener,
                int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {

            return new ArtistManualImageRequest(
                    context,
                    url,
                    albumId,
                    defaultImageResId,
                    size,
                    crop,
                    listener,
                    errorListener
            );
        }
    }

    /**
     * An image request that supplies its own NetworkResponse from a(Network), while decoding and
     * cropping stay in CroppedBitmapImageRequest.
     */
    public static class ArtistManualImageRequest extends CroppedBitmapImageRequest implements ManualProxyNetwork.ManualRequest {

        private final Context context;
        private final String url;
        private final long albumId;
        private final int defaultImageResId;
        private final int size;
        private final Bitmap.Config config;

        public ArtistManualImageRequest(Context context, String url, long albumId,
                int defaultImageResId, int size, boolean crop,
                Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {

            // RGB_565 takes two bytes per pixel instead of ARGB_8888's four, but it has no alpha
            // channel.
            this(context, url, albumId, defaultImageResId, size, crop, listener, Bitmap.Config.RGB_565, errorListener);
        }

        public ArtistManualImageRequest(Context context, String url, long albumId,
                int defaultImageResId, int size,boolean crop,
                Response.Listener<Bitmap> listener, Bitmap.Config config,
                Response.ErrorListener errorListener) {

            // In both modes the URL given to Volley is the artist-info URL for albumId, so the
            // cache key depends on the album id and not on url. size serves as both max width and
            // max height, which makes any crop square.
            super(SDICoverHelper.getArtistInfoUrl(albumId), crop, listener, size, size, config, errorListener);
            this.context = context;
            this.url = url;
            this.albumId = albumId;
            this.defaultImageResId = defaultImageResId;
            this.size = size;
            this.config = config;
        }

        /**
         * Fetches targetUrl through the given network with a throwaway ImageRequest whose
         * listeners are null. That request only carries the URL, size, config and retry policy,
         * and the raw NetworkResponse is returned without decoding.
         */
        private NetworkResponse executeUrlRequest(Network network, String targetUrl) throws VolleyError {
            try {
                final ImageRequest imageRequest = new ImageRequest(targetUrl, null, size, size, config, null);

                // 3 second timeout, 3 retries, backoff multiplier 2
                imageRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2f));

                // do not cache this request
                imageRequest.setShouldCache(false);

                return network.performRequest(imageRequest);

            } catch (ServerError e) {
                // A 302 arriving as a ServerError is answered with the default-resource bitmap
                // instead of being followed; any other server error propagates.
                if (e.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // construct our own network response with bitmap from predefined resourceId
                    return createPlaceholderResponse();
                } else {
                    throw e;
                }
            }
        }

        /**
         * Builds a synthetic response from defaultImageResId so that it can be decoded like a
         * downloaded image. A BitmapDrawable is recompressed as JPEG at quality 100; any other
         * drawable type yields an empty body.
         */
        private NetworkResponse createPlaceholderResponse() {

            final Map<String, String> headers = VolleyUtil.a(2592000000L); //30 days

            // construct our own network response with bitmap from predefined resourceId
            final Drawable drawable = context.getResources().getDrawable(defaultImageResId);

            if (drawable instanceof BitmapDrawable) {

                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                return new NetworkResponse(stream.toByteArray(), headers);
            }

            return new NetworkResponse(new byte[0], headers);
        }

        /**
         * Uses url directly when one was given. Otherwise it fetches the artist-info XML for
         * albumId and extracts the image URL. For one of the four fixed placeholder URLs below it
         * returns the default-resource bitmap; for any other URL it fetches that image at size. A
         * missing URL, or a placeholder with defaultImageResId 0, fails with a VolleyError.
         */
        @Override
        public NetworkResponse a(Network network) throws VolleyError {

            // if we have a url, execute a straightforward network request
            if (url != null) {
                return executeUrlRequest(network, url);
            }

            // otherwise, execute an http request to discover an artist image
            final InnerStringRequest imageRequest = new InnerStringRequest(
                    SDICoverHelper.getArtistInfoUrl(albumId), null, null);
            // This lookup keeps the StringRequest's default retry policy, and a ServerError from
            // it is not turned into a substitute bitmap as in executeUrlRequest.
            final NetworkResponse response = network.performRequest(imageRequest);
            // Parsing is done inline to get the body as a string; InnerStringRequest's override
            // makes the protected method callable from this class.
            final Response<String> stringResponse = imageRequest.parseNetworkResponse(response);
            final String imageUrl = fetchArtistImageUrl(stringResponse.result);

            // check for null url
            if (imageUrl == null) {
                throw new VolleyError("parsed url null");
            }

            // check for placeholder url
            final boolean isPlaceholderUrl =
                    imageUrl.equals("http://cdn.images.example/img/artistimages/00/000/002/0000000209") ||
                            imageUrl.equals("http://cdn.images.example/img/artistimages/00/003/145/0000314523") ||
                            imageUrl.equals("http://cdn.images.example/img/artistimages/00/008/770/0000877049") ||
                            imageUrl.equals("http://cdn.images.example/img/artistimages/00/000/000/0000000000");

            // With no resource there is nothing to substitute, so the request fails instead of
            // fetching the placeholder URL.
            if (isPlaceholderUrl && defaultImageResId == 0) {
                throw new VolleyError("no default image resource supplied");
            }

            // return a default image resource response or the actual network response
            return isPlaceholderUrl ? createPlaceholderResponse() : executeUrlRequest(network, SDICoverHelper.getCoverUrl(imageUrl, size));
        }

        /**
         * Append the default image resource id to the cache key.
         */
        @Override
        public String getCacheKey() {
            // The resource id is appended after ":" because substitute bytes differ per resource.
            // The same album loaded with different default resources therefore gets different
            // entries; with no resource the suffix is ":0".
            return super.getCacheKey() + ":" + defaultImageResId;
        }
    }

    /**
     * Parses the artist-info XML with the application's Simple XML serializer and returns the
     * artist image URL. Status is lowercased with Locale.ENGLISH so that the comparison does not
     * depend on the device locale. A status other than ok, or a missing image, throws. A missing
     * status attribute leaves status null, and the resulting NullPointerException is wrapped as an
     * XML parse error.
     */
    private static String fetchArtistImageUrl(String responseContent) throws VolleyError {
        try {
            // process response
            final ArtistInfoXmlResponse response = SDIApplication.getSerializer().read(ArtistInfoXmlResponse.class, responseContent);
            if (!response.status.toLowerCase(Locale.ENGLISH).equals("ok") || response.imageUrl == null) {
                throw new VolleyError("invalid server response: " + responseContent);
            }
            return response.imageUrl;

        } catch (VolleyError e) {
            // Rethrown as is so that the generic catch below does not rewrap it, since VolleyError
            // is itself an Exception.
            throw e;
        } catch (Exception e) {
            throw new VolleyError("error parsing xml: " + e.getMessage());
        }
    }

    /**
     * The artist info XML: the response's status, and the artist's image url.
     */
    @Root(name = "response", strict = false)
    private static class ArtistInfoXmlResponse {

        /**
         * Optional, so a response without a status attribute still reads and leaves this field
         * null.
         */
        @Attribute(name = "status", required = false)
        private String status;

        @Path("artist")
        @Element(name = "image", required = false)
        private String imageUrl;
    }

    /**
     * Adds no behaviour. Redeclaring the protected parseNetworkResponse in this package lets
     * ArtistManualImageRequest call it.
     */
    private static class InnerStringRequest extends StringRequest {
        public InnerStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }
    }
}
