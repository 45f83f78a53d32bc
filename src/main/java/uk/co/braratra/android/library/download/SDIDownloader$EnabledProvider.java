package uk.co.braratra.android.library.download;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Wraps a provider so downloads can be paused through a stored preference.
 */
final class EnabledProvider<I extends SDDownloader.Item<S>, S extends SDSizeInputStream> implements SDDownloader.Provider<I, S>
{
	@NonNull
	private final SDDownloader.Provider<I, S> provider;

	@NonNull
	private final SharedPreferences preferences;

	EnabledProvider(@NonNull final SDDownloader.Provider<I, S> provider, @NonNull final SharedPreferences preferences) {
		this.provider = provider;
		this.preferences = preferences;
	}

	@Override
	@NonNull
	public List<? extends I> getItems(final int n) {
		List<? extends I> items;
		if (this.isEnabled()) {
			items = this.provider.getItems(n);
		}
		else {
			items = new ArrayList<I>();
		}
		return items;
	}

	@Override
	public void onStarted(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem) {
		this.provider.onStarted(progressItem);
	}

	@Override
	public void onFinished(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem, final boolean b, @Nullable final Exception ex) {
		this.provider.onFinished(progressItem, b, ex);
	}

	@Override
	public void onUpdated(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem) {
		this.provider.onUpdated(progressItem);
	}

	/**
	 * The preference stores the paused state, so the value is inverted on write and on read.
	 */
	public void setEnabled(final boolean b) {
		final SharedPreferences.Editor edit = this.preferences.edit();
		edit.putBoolean("download_paused_pref", !b);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		edit.apply();
	}

	public boolean isEnabled() {
		// With no stored value, downloads count as enabled.
		return this.preferences.getBoolean("download_paused_pref", false) ^ true;
	}
}
