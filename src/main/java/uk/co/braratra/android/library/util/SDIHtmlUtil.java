package uk.co.braratra.android.library.util;

import android.support.annotation.Nullable;
import android.text.Html;

/**
 * Turns the HTML the server sends in names and titles ("Simon &amp; Garfunkel") into plain text.
 */
public class SDIHtmlUtil
{
	/**
	 * @param html text that may hold HTML entities or tags
	 * @return the text with entities decoded and tags dropped; null for null
	 */
	@Nullable
	public static String unescapeHtml(@Nullable final String html)
	{
		if(html == null)
		{
			return null;
		}
		return Html.fromHtml(html).toString();
	}
}
