package uk.co.braratra.android.library.imageloader;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSAImageUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSANetworkUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Cache that serves uri:// and file:// keys and legacy image urls from local storage,
 * deferring everything else to a fallback cache.
 */
public class SDIVolleyCache implements Cache {
    /**
     * Used to open content streams and to resolve SDIFileCacheUtil files.
     */
    private final Context context;
    /**
     * Consulted before any local source on every get, and the only store that put, invalidate,
     * remove and clear ever touch.
     */
    private final Cache fallbackCache;
    public static final Pattern legacyPattern = Pattern.compile("http.*_(\\d+).jpg");

    public SDIVolleyCache(final Context context,
                          final Cache fallbackCache) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        this.context = context;

        if (fallbackCache == null) {
            throw new IllegalArgumentException("fallback cache cannot be null");
        }
        this.fallbackCache = fallbackCache;
    }

    /**
     * Returns the base file if it is close enough to minimumSize, otherwise the sized file if both
     * of its tuple values are nonzero, otherwise null, which callers treat as a miss.
     */
    private File findSizedFile(final Context context,
                               final String key,
                               final int minimumSize) {
        // Firstly, check if the base image is reasonably close to the minimum size
        final File baseFile = SDIFileCacheUtil.getCacheFile(context, key);

        // See if there is a reasonably good base image
        final boolean hasGoodBaseImage;
        final JSATuple<Integer, Integer> imageSize = JSAImageUtil.a(baseFile);
        // For a positive minimumSize, any first value above minimumSize also has a ratio above
        // 0.5, so in effect anything over half passes: with 200, a value of 120 (0.6) is accepted
        // and 90 (0.45) is rejected.
        if (imageSize != null
            && (imageSize.getFirst() > minimumSize || ((float)imageSize.getFirst()/(float)minimumSize) > 0.5)) {
            hasGoodBaseImage = true;
        }
        else {
            hasGoodBaseImage = false;
        }

        if (hasGoodBaseImage) {
            return baseFile;
        }

        // If the good base image failed, look for the sized file we wanted at first
        final File requestedSizeFile = SDIFileCacheUtil.getSizedCacheFile(context, key, minimumSize);
        final JSATuple<Integer, Integer> requestedSizeImageSize = JSAImageUtil.a(requestedSizeFile);

        // A null tuple or a zero in either value means the sized file is not usable.
        if (requestedSizeImageSize != null
            && requestedSizeImageSize.getFirst() != 0
            && requestedSizeImageSize.getSecond() != 0) {
            return requestedSizeFile;
        }

        return null;
    }

    /**
     * Appends max_width and then max_height through appendQueryParam; if either append throws, the
     * key built so far is returned without the missing parameters, and parseUriKey will then yield
     * null for it.
     */
    public static String buildUriCacheKey(final Uri uri, final int maxWidth, final int maxHeight) {
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }

        String cacheKey = "uri://" + uri.toString();

        try {
            cacheKey = appendQueryParam(cacheKey, new BasicNameValuePair("max_width", Integer.toString(maxWidth)));
            return appendQueryParam(cacheKey, new BasicNameValuePair("max_height", Integer.toString(maxHeight)));
        }
        catch (Exception e) {
            JSALogUtil.logError("error encoding uri url: " + uri, e);
            return cacheKey;
        }
    }

    /**
     * Keeps existing parameters in their order and adds the new one last, so appending a name that
     * is already present leaves both, and getParamValue returns the earlier one.
     */
    public static String appendQueryParam(final String cacheKey, final NameValuePair param) throws UnsupportedEncodingException, URISyntaxException {
        if (cacheKey == null) {
            throw new IllegalArgumentException("cache key cannot be null");
        }

        if (param == null) {
            throw new IllegalArgumentException("param cannot be null");
        }

        // Split out params from base url
        final UrlProperties properties = parseUrlProperties(cacheKey);

        // Append the parameter
        final List<NameValuePair> allParams = new ArrayList<NameValuePair>();
        // UrlProperties has a public constructor, so params may be null when built elsewhere.
        if (properties.params != null) {
            allParams.addAll(properties.params);
        }

        allParams.add(param);

        // Generate the url from scratch
        final String newUrl = properties.baseUrl + "?" + JSANetworkUtil.a(allParams, "UTF-8", '&');

        return newUrl;
    }

    /**
     * Any failure, including a stream that cannot be opened, is logged and turned into null, which
     * makes the UriCacheEntry constructor throw inside getUriEntry's catch.
     */
    private byte[] readUriBytes(final Uri uri) {
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(uri);
            return JSAFileUtil.a(in).toByteArray();
        }
        catch (Exception e) {
            JSALogUtil.logError("error loading uri bytes: " + uri, e);
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // ignore close failure
                }
            }
        }
    }

    /**
     * The buffer is sized from file.length(), and readFully throws EOFException if fewer bytes
     * arrive; a missing file throws FileNotFoundException. Both are IOExceptions and give null.
     */
    private byte[] readFileBytes(final File file) {
        FileInputStream in = null;
        byte[] bytes = null;

        try {
            in = new FileInputStream(file);
            bytes = new byte[(int) file.length()];
            new DataInputStream(in).readFully(bytes);
            in.close();
        }
        catch (IOException e) {
            JSALogUtil.logError("error loading file bytes: " + file, e);
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // ignore close failure
                }
            }
        }

        return bytes;
    }

    public static File fileFromKey(final String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        final String path = key.substring("file://".length());
        final File file = new File(path);
        return file;
    }

    /**
     * A missing max_width or max_height reaches Integer.parseInt(null), which throws; that, like a
     * URISyntaxException, is caught and returns null.
     */
    public static UriBundle parseUriKey(final String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        final String uriString = key.substring("uri://".length());

        try {
            // Split out params from base url
            final UrlProperties properties = parseUrlProperties(uriString);

            final int maxWidth = Integer.parseInt(properties.getParamValue("max_width"));
            final int maxHeight = Integer.parseInt(properties.getParamValue("max_height"));

            return new UriBundle(Uri.parse(properties.baseUrl), maxWidth, maxHeight);
        }
        catch (Exception e) {
            JSALogUtil.logMessage("error decoding uri url: " + key);
            return null;
        }
    }

    /**
     * Without a '?' the whole string is the base and the list is empty. Otherwise java.net.URI
     * validates the full string, throwing URISyntaxException, the base is cut at the first '?' and
     * the query is decoded as UTF-8.
     */
    public static UrlProperties parseUrlProperties(final String uriString) throws URISyntaxException {
        if (uriString == null) {
            throw new IllegalArgumentException();
        }

        final int qIndex = uriString.indexOf("?");

        if (qIndex == -1) {
            return new UrlProperties(uriString, new ArrayList<NameValuePair>());
        }

        final URI uri = new URI(uriString);
        final String baseUrl = uriString.substring(0, qIndex);
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");

        return new UrlProperties(baseUrl, params);
    }

    /**
     * A null bundle or null bytes raises an exception here that is caught, so every failure
     * reaches get as a cache miss.
     */
    private Cache.Entry getUriEntry(final String key) {
        try {
            final UriBundle bundle = parseUriKey(key);
            final byte[] data = readUriBytes(bundle.uri);
            return new UriCacheEntry(bundle.uri, data);
        }
        catch (Exception e) {
            JSALogUtil.logError("error getting cache uri: " + key, e);
            return null;
        }
    }

    /**
     * Same failure handling as getUriEntry: a bad key or unreadable file yields null.
     */
    private Cache.Entry getFileEntry(final String key) {
        try {
            final File file = fileFromKey(key);
            final byte[] data = readFileBytes(file);
            return new FileCacheEntry(file, data);
        }
        catch (Exception e) {
            JSALogUtil.logError("error getting cache file: " + key, e);
            return null;
        }
    }

    private Cache.Entry getLegacyEntry(final String key) {
        if (key == null) {
            return null;
        }

        try {
            final Matcher matcher = legacyPattern.matcher(key);

            if (matcher == null || !matcher.matches()) {
                return null;
            }

            // The group holds only digits, so parsing fails only on overflow, which is caught
            // below.
            final int minimumSize = Integer.parseInt(matcher.group(1));

            // The full key, not only the digits, is handed to SDIFileCacheUtil to locate the
            // files.
            final File file = findSizedFile(context, key, minimumSize);

            if (file == null) {
                return null;
            }

            final byte[] data = readFileBytes(file);

            return new FileCacheEntry(file, data);
        }
        catch (Exception e) {
            JSALogUtil.logError("error getting legacy: " + key, e);
            return null;
        }
    }

    @Override
    public Entry get(String key) {
        // Look for an entry in the fallback cache
        final Cache.Entry fallbackEntry = fallbackCache.get(key);

        if (fallbackEntry != null) {
            return fallbackEntry;
        }

        if (key.startsWith("uri://")) {
            return getUriEntry(key);
        }
        else if (key.startsWith("file://")) {
            return getFileEntry(key);
        }
        else {
            // Fall back to legacy image urls
            return getLegacyEntry(key);
        }
    }

    @Override
    public void initialize() {
        // Defer directly to fallback cache
        fallbackCache.initialize();
    }

    /**
     * Local entries are never stored, so each get that misses the fallback rebuilds them from
     * their source.
     */
    @Override
    public void put(String key, Entry entry) {
        // We don't handle these
        if (key.startsWith("uri://")
            || key.startsWith("file://")) {
            // Ignore
        }
        else {
            fallbackCache.put(key, entry);
        }
    }

    /**
     * Only the fallback is affected, and files or content behind local keys are left untouched.
     */
    @Override
    public void invalidate(String key, boolean fullExpire) {
        // Defer directly to fallback cache
        fallbackCache.invalidate(key, fullExpire);
    }

    @Override
    public void remove(String key) {
        // Defer directly to fallback cache
        fallbackCache.remove(key);
    }

    @Override
    public void clear() {
        // Defer directly to fallback cache
        fallbackCache.clear();
    }

    /**
     * Result of parseUriKey: the source Uri with the size limits read from the key.
     */
    private final static class UriBundle {
        private final Uri uri;
        private final int maxWidth;
        private final int maxHeight;

        private UriBundle(final Uri uri,
                          final int maxWidth,
                          final int maxHeight) {
            this.uri = uri;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    /**
     * A URL split at its first '?' into the base and its decoded query parameters.
     */
    public static class UrlProperties {
        public final String baseUrl;
        public final List<NameValuePair> params;

        public UrlProperties(final String baseUrl,
                             final List<NameValuePair> params) {
            this.baseUrl = baseUrl;
            this.params = params;
        }

        /**
         * Returns the value of the first parameter whose name equals paramName exactly, or null if
         * none does.
         */
        public String getParamValue(final String paramName) {
            for (final NameValuePair param : params) {
                if (param.getName().equals(paramName)) {
                    return param.getValue();
                }
            }

            return null;
        }
    }

    /**
     * Built from bytes already read. ttl and softTtl of Long.MAX_VALUE make Volley treat it as
     * never expired and never due for refresh, and null data throws so that callers return null.
     */
    private static class FileCacheEntry extends Cache.Entry {

        private FileCacheEntry(final File file, final byte[] data) {
            if (data == null) {
                throw new IllegalArgumentException("bitmap cannot be null");
            }
            final long now = System.currentTimeMillis();
            this.data = data;
            this.etag = null;
            this.serverDate = now;
            this.ttl = Long.MAX_VALUE;
            this.softTtl = Long.MAX_VALUE;
        }
    }

    /**
     * Same settings as FileCacheEntry, for bytes read from a content Uri.
     */
    private static class UriCacheEntry extends Cache.Entry {

        private UriCacheEntry(final Uri uri, final byte[] data) {
            if (data == null) {
                throw new IllegalArgumentException("bitmap cannot be null");
            }
            final long now = System.currentTimeMillis();
            this.data = data;
            this.etag = null;
            this.serverDate = now;
            this.ttl = Long.MAX_VALUE;
            this.softTtl = Long.MAX_VALUE;
        }
    }
}
