package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDISharableItem;

/**
 * Utility class that carries out share actions.
 */
public class SDIUiShareUtil
{

    /**
     * Gets the URL to follow or creates a URL in case there is no direct link.
     *
     * @param linkUrl    The URL to use if starts with "http"
     * @param searchTerm The search term if the linkUrl is not valid
     */
    public static String getUrlOrSearch(@Nullable String linkUrl, @NonNull String searchTerm)
    {
        // if the link starts without http then we need to formulate a link
        boolean validUrl = !TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http");

        // set the link URL
        if (validUrl == false)
        {
            // A null, empty or non-http link is replaced by a search link. "https" also passes the
            // prefix test. The term is encoded with Uri.encode, so a space becomes %20.
            linkUrl = "http://www.musicstore.example/search/query?search-term=" + Uri.encode(searchTerm);
        }

        return linkUrl;
    }


    /**
     * shares the given artist
     *
     * @param activity The activity context
     * @param artist   The artist
     */
    public static void shareArtist(Activity activity, SDIArtist artist)
    {
        // The subject joins check_out, the name, on and app_name with single spaces. The shared
        // text is the artist link, or a search on the artist name.
        final Intent intent = createShareIntent(JSAArrayUtil.join(
                new String[]{activity.getString(R.string.check_out), artist.getName(), activity.getString(R.string.on),
                        activity.getString(uk.co.braratra.android.library.R.string.app_name)}, " "),
                getUrlOrSearch(artist.getUrl(), artist.getName()));

        // Extra keys are plain string literals, so anything reading them must use these exact
        // names.
        intent.putExtra("ARTISTNAME", artist.getName());
        intent.putExtra("ARTISTID", artist.getSdiId());
        // The cover URL is requested at size 200.
        intent.putExtra("COVERURL", SDICoverHelper.getCoverUrl(artist.getImageUrl(), 200));

        // createChooser shows the system picker every time, even if the user has set a default
        // share target.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }


    /**
     * shares the given release
     *
     * @param activity The activity context
     * @param release  The release
     */
    public static void shareRelease(Activity activity, SDIRelease release, long artistId, String artistName)
    {
        // The artist id and name come from the parameters, not from the release. The link falls
        // back to a search on the release title.
        final Intent intent = createShareIntent(JSAArrayUtil.join(new String[]{activity.getString(R.string.check_out), release.getTitle(), activity.getString(R.string.on), activity.getString(uk.co.braratra.android.library.R.string.app_name)}, " "), getUrlOrSearch(release.getUrl(), release.getTitle()));

        intent.putExtra("ARTISTNAME", artistName);
        intent.putExtra("ARTISTID", artistId);
        intent.putExtra("RELEASETITLE", release.getTitle());
        intent.putExtra("RELEASEID", release.getSdiId());
        intent.putExtra("COVERURL", SDICoverHelper.getCoverUrl(release.getImageUrl(), 200));

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }


    /**
     * shares the given playable item
     *
     * @param activity     The activity context
     * @param playableItem The playable item
     */
    public static void sharePlayableItem(Activity activity, SDIPlayableItem playableItem)
    {
        // The title is trimmed in the subject only. The search fallback and the TRACKTITLE extra
        // use it untrimmed.
        final Intent intent = createShareIntent(JSAArrayUtil.join(new String[]{activity.getString(R.string.check_out), playableItem.getTrackTitle().trim(), activity.getString(R.string.on), activity.getString(uk.co.braratra.android.library.R.string.app_name)}, " "), getUrlOrSearch(((SDISharableItem) playableItem).getShareUrl(), playableItem.getTrackTitle()));

        intent.putExtra("ARTISTNAME", playableItem.getArtistTitle());
        intent.putExtra("ARTISTID", playableItem.getSourceArtistId());
        intent.putExtra("RELEASETITLE", playableItem.getReleaseTitle());
        intent.putExtra("RELEASEID", playableItem.getSourceReleaseId());
        intent.putExtra("TRACKTITLE", playableItem.getTrackTitle());
        intent.putExtra("TRACKID", playableItem.getSourceTrackId());
        intent.putExtra("TRACKVERSION", playableItem.getTrackVersion());
        // The image URL is requested at 200 and then passed through getCoverUrl at 200 again.
        intent.putExtra("COVERURL", SDICoverHelper.getCoverUrl(playableItem.getCoverUrl(200), 200));

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }


    /**
     * prepares the send intent for use within this helper class
     *
     * @param subject The subject
     * @param link    The link (or alternative string contents)
     */
    private static Intent createShareIntent(String subject, String link)
    {
        // Plain-text ACTION_SEND. The link goes in EXTRA_TEXT, and the subject goes in
        // EXTRA_SUBJECT for targets that use one, such as mail.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        return intent;
    }
}
