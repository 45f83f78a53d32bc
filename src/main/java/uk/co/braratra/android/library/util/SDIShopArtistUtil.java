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
		// track must not be null; every extra is read from it.
		final SDIShopReleaseActivity.ActivityExtras activityExtras = new SDIShopReleaseActivity.ActivityExtras();

		// Release Extras
		activityExtras.releaseId = track.getReleaseId();
		activityExtras.releaseTitle = track.getReleaseTitle();
		activityExtras.releaseImageUrl = track.getReleaseImageUrl();
		activityExtras.releaseVersion = track.getReleaseVersion();

		// Artist Extras
		activityExtras.artistId = track.getArtistId();
		activityExtras.artistName = track.getArtistName();

		// The chart track id is passed along with the release and artist extras.
		activityExtras.chartTrackId = track.getChartTrackId();

		SDIShopReleaseActivity.launch(context, activityExtras, "up_home_finish");
	}
	/**
	 * Builds the extras from the release itself and uses the same third argument as the
	 * chart-track path.
	 */
	public static void openShopRelease(final Context context, final SDIShopRelease release)
	{
		SDIShopReleaseActivity.launch(context, new SDIShopReleaseActivity.ActivityExtras(release), "up_home_finish");
	}
}
