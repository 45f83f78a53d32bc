package uk.co.braratra.android.library.util;

import android.annotation.SuppressLint;

import java.text.Normalizer;
import java.util.regex.Pattern;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

public class SDICharacterUtil {

    private static final Pattern diacriticPattern = Pattern.compile("[[\\u0300-\\u036F]\\u0004\\u001b]+");

    @SuppressLint("InlinedApi")
    public static String removeDiacritics(String text) {
        if (text == null) {
            throw new IllegalArgumentException();
        }
        if (!JSADeviceUtil.isGingerbreadOrLater()) {
            return removeDiacriticsFallback(text);
        }
        String decomposedString = Normalizer.normalize(text, Normalizer.Form.NFD);
        String diacriticlessString = diacriticPattern.matcher(decomposedString).replaceAll("");
        return diacriticlessString;
    }

    private static String removeDiacriticsFallback(String text) {
        String accentedChars = "\u00C0\u00E0\u00C8\u00E8\u00CC\u00EC\u00D2\u00F2\u00D9\u00F9\u00C1\u00E1\u00C9\u00E9\u00CD\u00ED\u00D3\u00F3\u00DA\u00FA\u00DD\u00FD\u00C2\u00E2\u00CA\u00EA\u00CE\u00EE\u00D4\u00F4\u00DB\u00FB\u0176\u0177\u00C3\u00E3\u00D5\u00F5\u00D1\u00F1\u00C4\u00E4\u00CB\u00EB\u00CF\u00EF\u00D6\u00F6\u00DC\u00FC\u0178\u00FF\u00C5\u00E5\u00C7\u00E7\u0150\u0151\u0170\u0171";
        String unaccentedChars = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu";

        if (text == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(text.length());
        boolean hasChanged = false;

        for (int i = 0, n = text.length(); i < n; i++) {
            char character = text.charAt(i);
            int pos = (character > 0x7E) ? accentedChars.indexOf(character) : -1;

            if (pos > -1) {
                hasChanged = true;
                sb.append(unaccentedChars.charAt(pos));
            } else {
                sb.append(character);
            }
        }

        if (hasChanged) {
            return sb.toString();
        } else {
            return text;
        }
    }
}
