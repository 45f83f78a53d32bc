// Stand-in for the app's extension of Volley (not in served Volley 1.2.1):
// com.android.volley.VolleyUtil runs a request described by CacheEntryRequestParams on a RequestQueue
// and waits for its result with its cache entry (CacheEntryResponse); makes cache headers for
// responses made on the device; and has an image listener with empty callbacks. The app calls its
// members under short names, which it keeps.
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public final class VolleyUtil {

    private VolleyUtil() {
    }

    /**
     * @return Response headers that let Volley's cache keep a response for the time: Date (now)
     * and Cache-Control max-age.
     */
    public static Map<String, String> a(final long maxAgeMillis) {
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", format.format(new Date()));
        headers.put("Cache-Control", "max-age=" + maxAgeMillis / 1000L);
        return headers;
    }

    /**
     * Runs the request on the params' queue and waits for it (call it off the main thread). The
     * body is the response's text (in its charset).
     *
     * @throws ExecutionException When it failed; the cause is the VolleyError (a ServerError for an
     * HTTP error status).
     */
    @SuppressWarnings("unchecked")
    public static <T> CacheEntryResponse<T> a(final CacheEntryRequestParams params) throws InterruptedException, ExecutionException {
        return (CacheEntryResponse<T>) execute(new CacheEntryRequest<String>(), params);
    }

    private static <T> CacheEntryResponse<T> execute(final CacheEntryRequest<T> parser, final CacheEntryRequestParams params) throws InterruptedException, ExecutionException {
        parser.mParams = params;
        final RequestFuture<CacheEntryResponse<T>> future = RequestFuture.newFuture();
        final ParamsRequest<T> request = new ParamsRequest<T>(parser, params, future);
        future.setRequest(request);
        params.mRequestQueue.add(request);
        return future.get();
    }

    /**
     * What a request is: its queue, method, URL, headers, body and its caching and retry policy.
     */
    public static class CacheEntryRequestParams {

        private final RequestQueue mRequestQueue;
        private final int mMethod;
        private final String mUrl;
        private final Map<String, String> mHeaders = new HashMap<String, String>();
        private String mBodyContentType;
        private byte[] mBody;
        private boolean mShouldCache = true;
        private RetryPolicy mRetryPolicy;

        /**
         * For subclasses that describe a request in their own way (no queue: it cannot run).
         */
        protected CacheEntryRequestParams() {
            this(null, Request.Method.GET, null);
        }

        /**
         * @param method A Request.Method.
         */
        public CacheEntryRequestParams(final RequestQueue requestQueue, final int method, final String url) {
            mRequestQueue = requestQueue;
            mMethod = method;
            mUrl = url;
        }

        /**
         * Adds a request header.
         */
        public CacheEntryRequestParams a(final String name, final String value) {
            mHeaders.put(name, value);
            return this;
        }

        /**
         * Sets the body's content type.
         */
        public CacheEntryRequestParams a(final String bodyContentType) {
            mBodyContentType = bodyContentType;
            return this;
        }

        /**
         * Sets the body.
         */
        public CacheEntryRequestParams a(final byte[] body) {
            mBody = body;
            return this;
        }

        /**
         * Sets whether the response is cached (true by default).
         */
        public CacheEntryRequestParams a(final boolean shouldCache) {
            mShouldCache = shouldCache;
            return this;
        }

        public CacheEntryRequestParams a(final RetryPolicy retryPolicy) {
            mRetryPolicy = retryPolicy;
            return this;
        }
    }

    /**
     * A result with the cache entry it came with.
     */
    public static class CacheEntryResponse<T> {

        private final T mResult;
        private final Cache.Entry mCacheEntry;

        public CacheEntryResponse(final T result, final Cache.Entry cacheEntry) {
            mResult = result;
            mCacheEntry = cacheEntry;
        }

        /**
         * @return The response's cache entry (null when its headers allow no caching).
         */
        public Cache.Entry b() {
            return mCacheEntry;
        }

        /**
         * @return The parsed body.
         */
        public T c() {
            return mResult;
        }
    }

    /**
     * Turns a request's response into its result (by default its text); subclasses parse it their
     * own way.
     */
    public static class CacheEntryRequest<T> {

        private CacheEntryRequestParams mParams;

        /**
         * @return The params of the request being run.
         */
        public CacheEntryRequestParams y() {
            return mParams;
        }

        /**
         * @return The result of the response (by default the body as text in the charset its
         * headers name).
         */
        @SuppressWarnings("unchecked")
        protected T c(final NetworkResponse response) throws VolleyError {
            try {
                return (T) new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (final UnsupportedEncodingException e) {
                throw new ParseError(e);
            }
        }
    }

    /**
     * An image listener whose callbacks do nothing unless overridden.
     */
    public abstract static class SimpleImageListener implements ImageLoader.ImageListener {

        @Override
        public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
        }
    }

    private static final class ParamsRequest<T> extends Request<CacheEntryResponse<T>> {

        private final CacheEntryRequest<T> mParser;
        private final CacheEntryRequestParams mParams;
        private final RequestFuture<CacheEntryResponse<T>> mListener;

        ParamsRequest(final CacheEntryRequest<T> parser, final CacheEntryRequestParams params, final RequestFuture<CacheEntryResponse<T>> future) {
            super(params.mMethod, params.mUrl, future);
            mParser = parser;
            mParams = params;
            mListener = future;
            setShouldCache(params.mShouldCache);
            if (params.mRetryPolicy != null) {
                setRetryPolicy(params.mRetryPolicy);
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            return mParams.mHeaders;
        }

        @Override
        public String getBodyContentType() {
            return mParams.mBodyContentType != null ? mParams.mBodyContentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mParams.mBody != null ? mParams.mBody : super.getBody();
        }

        /**
         * The waiting caller gets its result here, on the queue's thread: it does not wait for the
         * main thread to deliver it (a busy main thread, or one whose queue is dropped, would
         * hold it forever).
         */
        @Override
        protected Response<CacheEntryResponse<T>> parseNetworkResponse(final NetworkResponse response) {
            Response<CacheEntryResponse<T>> result;
            try {
                final Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                result = Response.success(new CacheEntryResponse<T>(mParser.c(response), entry), entry);
            } catch (final VolleyError e) {
                result = Response.error(e);
            }
            if (result.isSuccess()) {
                mListener.onResponse(result.result);
            } else {
                mListener.onErrorResponse(result.error);
            }
            return result;
        }

        @Override
        protected VolleyError parseNetworkError(final VolleyError error) {
            mListener.onErrorResponse(error);
            return error;
        }

        @Override
        protected void deliverResponse(final CacheEntryResponse<T> response) {
            mListener.onResponse(response);
        }
    }
}
