package uk.co.braratra.android.library.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Proxy model of the download settings: Wi-Fi only, the format and quality of the downloads, and
 * whether streamed tracks are upgraded to downloads. It reads and writes the public shared
 * preferences, and tells the model's listeners of each change.
 */
public class SDIDownloadModel extends JSAModelProxy
{
	private static final long serialVersionUID = -3702566415287940139L;

	/**
	 * The preferences' keys.
	 */
	public static final String KEY_WIFI_ONLY = "wifi_only_downloads";
	public static final String KEY_PREFERRED_STANDARD_DOWNLOAD_FORMAT = "preferred_standard_download_format";
	public static final String KEY_DOWNLOAD_FLAC_IF_AVAILABLE = "download_flac_if_available";
	public static final String KEY_HIGH_QUALITY_DOWNLOADS = "high_quality_downloads";
	public static final String KEY_UPGRADE_STREAM_TRACKS = "upgrade_stream_tracks";

	/**
	 * The standard download format used until the user picks one.
	 */
	public static final String DEFAULT_STANDARD_DOWNLOAD_FORMAT = "MP3";

	private final transient List<Long> downloadableReleaseIds = new ArrayList<Long>();


	/**********************************************************************************************
	 *
	 * Creates the download settings' model
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIDownloadModel(final JSAModel parent)
	{
		super(parent);
	}

	public boolean isWifiOnly()
	{
		return getPreferences().getBoolean(KEY_WIFI_ONLY, true);
	}

	public void setWifiOnly(final boolean wifiOnly)
	{
		getPreferences().edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
		a("wifi_only", Boolean.valueOf(wifiOnly));
	}

	public String getPreferredStandardDownloadFormat()
	{
		return getPreferences().getString(KEY_PREFERRED_STANDARD_DOWNLOAD_FORMAT, DEFAULT_STANDARD_DOWNLOAD_FORMAT);
	}

	public void setPreferredStandardDownloadFormat(final String format)
	{
		getPreferences().edit().putString(KEY_PREFERRED_STANDARD_DOWNLOAD_FORMAT, format).apply();
		a("preferred_standard_download_format", (Object) format);
	}

	public boolean isDownloadFlacIfAvailable()
	{
		return getPreferences().getBoolean(KEY_DOWNLOAD_FLAC_IF_AVAILABLE, false);
	}

	public void setDownloadFlacIfAvailable(final boolean downloadFlacIfAvailable)
	{
		getPreferences().edit().putBoolean(KEY_DOWNLOAD_FLAC_IF_AVAILABLE, downloadFlacIfAvailable).apply();
		a("download_flac_if_available", Boolean.valueOf(downloadFlacIfAvailable));
	}

	public boolean isHighQualityDownloads()
	{
		return getPreferences().getBoolean(KEY_HIGH_QUALITY_DOWNLOADS, false);
	}

	public void setHighQualityDownloads(final boolean highQualityDownloads)
	{
		getPreferences().edit().putBoolean(KEY_HIGH_QUALITY_DOWNLOADS, highQualityDownloads).apply();
		a("high_quality_downloads", Boolean.valueOf(highQualityDownloads));
	}

	public boolean isUpgradeStreamTracks()
	{
		return getPreferences().getBoolean(KEY_UPGRADE_STREAM_TRACKS, false);
	}

	public void setUpgradeStreamTracks(final boolean upgradeStreamTracks)
	{
		getPreferences().edit().putBoolean(KEY_UPGRADE_STREAM_TRACKS, upgradeStreamTracks).apply();
		a("upgrade_stream_tracks", Boolean.valueOf(upgradeStreamTracks));
	}

	/**
	 * Sets the releases of the library that can be downloaded (none of their tracks is missing
	 * from the device's downloads): the download screens offer them.
	 */
	public void setDownloadableReleaseIds(final List<Long> releaseIds)
	{
		synchronized (b())
		{
			downloadableReleaseIds.clear();
			downloadableReleaseIds.addAll(releaseIds);
		}
		a("downloadable_release_ids", (Object) getDownloadableReleaseIds());
	}

	public List<Long> getDownloadableReleaseIds()
	{
		synchronized (b())
		{
			return new ArrayList<Long>(downloadableReleaseIds);
		}
	}

	private static SharedPreferences getPreferences()
	{
		return SDIApplication.getPublicSharedPreferences();
	}
}
