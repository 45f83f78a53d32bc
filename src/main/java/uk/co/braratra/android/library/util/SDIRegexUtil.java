/*
 * Detects decade genre names: Pattern.matches needs the whole string to be digits then "s", as in
 * "80s" or "1990s".
 */
package uk.co.braratra.android.library.util;

import java.util.regex.Pattern;

public class SDIRegexUtil
{
	public static final class GenreMatcher
	{
		public static boolean isDecade(final String name)
		{
			return Pattern.matches("\\b\\d+s\\b", name);
		}
	}
}
