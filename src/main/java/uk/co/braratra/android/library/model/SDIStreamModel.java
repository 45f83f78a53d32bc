package uk.co.braratra.android.library.model;

import android.content.SharedPreferences;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Proxy model of streaming: whether the user streams at all, whether ad hoc playlists (the play
 * queue built from the shop and the library) may stream, and whether streamed tracks are kept in
 * the cache. It reads and writes the public shared preferences, and tells the model's listeners of
 * each change.
 */
public class SDIStreamModel extends JSAModelProxy
{
	private static final long serialVersionUID = 2863164592530264447L;

	/**
	 * The preferences' keys.
	 */
	public static final String KEY_AD_HOC_STREAMING_DISABLED = "ad_hoc_streaming_disabled";
	public static final String KEY_CACHE_TRACKS_ENABLED = "cache_stream_tracks_enabled";


	/**********************************************************************************************
	 *
	 * Creates the streaming model
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIStreamModel(final JSAModel parent)
	{
		super(parent);
	}

	/**
	 * @return Whether tracks may be streamed: the user streams, and ad hoc streaming is not
	 * disabled
	 */
	public boolean isStreamingEnabled()
	{
		return getPreferences().getBoolean(SDIPreferencesModel.KEY_STREAMING_ENABLED, true) && !isAdHocStreamingDisabled();
	}

	public boolean isStreamingDisabled()
	{
		return !isStreamingEnabled();
	}

	public boolean isAdHocStreamingDisabled()
	{
		return getPreferences().getBoolean(KEY_AD_HOC_STREAMING_DISABLED, false);
	}

	public void setAdHocStreamingDisabled(final boolean adHocStreamingDisabled)
	{
		getPreferences().edit().putBoolean(KEY_AD_HOC_STREAMING_DISABLED, adHocStreamingDisabled).apply();
		a("ad_hoc_streaming_disabled", Boolean.valueOf(adHocStreamingDisabled));
	}

	public boolean isCacheTracksEnabled()
	{
		return getPreferences().getBoolean(KEY_CACHE_TRACKS_ENABLED, true);
	}

	public void setCacheTracksEnabled(final boolean cacheTracksEnabled)
	{
		getPreferences().edit().putBoolean(KEY_CACHE_TRACKS_ENABLED, cacheTracksEnabled).apply();
		a("cache_tracks_enabled", Boolean.valueOf(cacheTracksEnabled));
	}

	private static SharedPreferences getPreferences()
	{
		return SDIApplication.getPublicSharedPreferences();
	}
}
