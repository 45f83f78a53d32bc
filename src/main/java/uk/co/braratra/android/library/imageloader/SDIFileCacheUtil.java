package uk.co.braratra.android.library.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the images downloaded for the legacy image loader are kept: one file per url (and size),
 * named by the url's hash, in the application's cache folder.
 */
public class SDIFileCacheUtil {

    /**
     * The cache's folder, under the application's cache folder.
     */
    private static final String CACHE_FOLDER_NAME = "image_cache";

    private SDIFileCacheUtil() {
    }

    /**
     * @return The cache's folder (made if needed).
     */
    public static File getCacheFolder(@NonNull final Context context) {
        final File folder = new File(context.getCacheDir(), CACHE_FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * @return The file the image of a url is kept in (it may not exist).
     */
    public static File getCacheFile(@NonNull final Context context, @NonNull final String key) {
        return new File(getCacheFolder(context), hashKey(key));
    }

    /**
     * @return The file the image of a url, sized to a size, is kept in (it may not exist).
     */
    public static File getSizedCacheFile(@NonNull final Context context, @NonNull final String key, final int size) {
        return new File(getCacheFolder(context), hashKey(key) + "_" + size);
    }

    /**
     * Deletes every file of the cache.
     */
    public static void clearCache(@NonNull final Context context) {
        final File[] files = getCacheFolder(context).listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            file.delete();
        }
    }

    /**
     * @return The key's SHA-1, in hex: a file name.
     */
    private static String hashKey(final String key) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            final StringBuilder builder = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
