/*
 * Picks a track's share link: a non-empty URL containing "h=" is returned unchanged. Otherwise
 * SDITrack.getShareUrl builds one from the title and API id, and the int overload passes that id
 * as decimal text.
 */
package uk.co.braratra.android.library.util;

import android.text.TextUtils;

import uk.co.braratra.android.library.eo.SDITrack;

public class SDIShareUtil
{
    public static String buildShareUrl(final String shareUrl, final String trackTitle, final String apiTrackId)
    {
        if(!TextUtils.isEmpty(shareUrl) && shareUrl.contains("h="))
        {
            return shareUrl;
        }
        else
        {
            return SDITrack.getShareUrl(trackTitle, apiTrackId);
        }
    }

    public static String buildShareUrl(final String shareUrl, final String trackTitle, final int apiTrackId)
    {
        return SDIShareUtil.buildShareUrl(shareUrl, trackTitle, Integer.toString(apiTrackId));
    }
}
