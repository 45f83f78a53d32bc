package uk.co.braratra.android.library.download;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.download.SDPoolDownloader;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * Supplies the given logger to the pool downloader.
 */
class SDIDownloader$1 implements SDPoolDownloader.Dependencies
{
	final SDLogger logger;

	SDIDownloader$1(final SDLogger logger) {
		this.logger = logger;
	}

	@Override
	@NonNull
	public SDLogger getLogger() {
		return this.logger;
	}
}
