package uk.co.braratra.android.library.download;

import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;

class SDIDownloadQueue$6 implements MapFunction<SDIDownloadTrack, Long>
{
	final SDIDownloadQueue queue;

	SDIDownloadQueue$6(final SDIDownloadQueue queue) {
		this.queue = queue;
	}

	@Override
	@Nullable
	public Long map(final SDIDownloadTrack sdiDownloadTrack) {
		Long value;
		if (sdiDownloadTrack.getState() != 1) {
			value = sdiDownloadTrack.getTrackId();
		}
		else {
			value = null;
		}
		return value;
	}
}
