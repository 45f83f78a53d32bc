// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAImageUtil (the library is not
// served): the size of an image file, read without decoding its pixels.
package nz.co.jsalibrary.android.util;

import android.graphics.BitmapFactory;

import java.io.File;

import nz.co.jsalibrary.android.tuple.JSATuple;

public final class JSAImageUtil {

    private JSAImageUtil() {
    }

    /**
     * @return The image's width (first) and height (second), or null when the file is missing or
     * holds no image.
     */
    public static JSATuple<Integer, Integer> a(final File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new JSATuple<Integer, Integer>(options.outWidth, options.outHeight);
    }
}
