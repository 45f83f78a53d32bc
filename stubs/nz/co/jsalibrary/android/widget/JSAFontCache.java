// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSAFontCache (the library is not
// served): what a context (an application or activity) implements to hand out typefaces from its
// assets, loaded once.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.graphics.Typeface;

public interface JSAFontCache {

    /**
     * @param fontName The font's file name in the assets (e.g. "Roboto-Medium.ttf").
     * @return The typeface, or null when it cannot be loaded.
     */
    Typeface getTypeface(Context context, String fontName);
}
