package uk.co.braratra.utils;

import android.support.annotation.Nullable;

/**
 * Text helpers.
 */
public class SUTextUtil {

	/**
	 * @return true if the text is null or has no characters.
	 */
	public static boolean isEmpty(@Nullable final CharSequence text) {
		return text == null || text.length() == 0;
	}
}
