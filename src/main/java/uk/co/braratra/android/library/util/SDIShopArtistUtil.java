/*
 * Opens the shop release screen in one of two ways. One starts from a chart track, copying its
 * release, artist and track fields into the activity extras. The other starts from a release
 * object handed to the extras constructor. Both pass the same "up_home_finish" string.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;

import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

public class SDIShopArtistUtil
{
	/** Launches a {@link SDIShopReleaseActivity} for a release in which the track occurs. */
	public static void openShopReleaseForChartTrack(final Context context, final SDIChartTrack track)
	{
		// track must be non-null. The extras carry the track id as well as the release and artist
		// fields.
		final SDIShopReleaseActivity.ActivityExtras activityExtras = new SDIShopReleaseActivity.ActivityExtras();

		// Release Extras
		activityExtras.releaseSdiId = track.getReleaseId();
		activityExtras.title = track.getReleaseTitle();
		activityExtras.coverUrl = track.getImageUrl();
		activityExtras.version = track.getReleaseVersion();

		// Artist Extras
		activityExtras.artistSdiId = track.getArtistId();
		activityExtras.artistName = track.getArtistName();

		activityExtras.trackSdiId = track.getTrackId();

		SDIShopReleaseActivity.startFromExtras(context, activityExtras, "up_home_finish");
	}
	public static void openShopRelease(final Context context, final SDIShopRelease release)
	{
		SDIShopReleaseActivity.startFromExtras(context, new SDIShopReleaseActivity.ActivityExtras(release), "up_home_finish");
	}
}
